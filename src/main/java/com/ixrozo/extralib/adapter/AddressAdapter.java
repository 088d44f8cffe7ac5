package com.ixrozo.extralib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrozo.extralib.R;

import java.util.List;

/**
 * Rows of one address wheel (province, city or area); the "" padding rows show empty.
 */
public class AddressAdapter extends BaseAdapter {
	private Context ctx;
	private List<String> addresses;

	public AddressAdapter(Context ctx, List<String> addresses) {
		this.ctx = ctx;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the list so the row keeps its fixed height, which the wheel's
			// snapping relies on; an empty padding row would otherwise shrink.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_address, parent, false);

			holder = new ViewHolder();
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_address.setText(addresses.get(position));

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_address;
	}
}
