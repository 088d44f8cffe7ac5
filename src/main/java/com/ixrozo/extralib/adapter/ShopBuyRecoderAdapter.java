/*
 * Shows the purchase records, one row per ShopBuyRecoder: order id, the title of its ShopInfo, the
 * order time, the price and one state string. The SimpleDateFormat is built once in the
 * constructor and shared by every row, and as SimpleDateFormat is not thread-safe, getView has to
 * run on the thread that drives the list. Rows are inflated once and refilled through a ViewHolder
 * kept in the tag.
 */
package com.ixrozo.extralib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopBuyRecoder;
import com.ixrozo.extralib.data.ShopInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopBuyRecoderAdapter extends BaseAdapter {
	private Context ctx;
	private List<ShopBuyRecoder> recoders;
	/**
	 * Pattern taken from shop_buy_recoder_time_formatter.
	 */
	private SimpleDateFormat mTimeFormat;

	@SuppressLint("SimpleDateFormat")
	public ShopBuyRecoderAdapter(Context ctx, List<ShopBuyRecoder> recoders) {
		this.ctx = ctx;
		this.recoders = recoders;
		// The pattern is read once here rather than for every row.
		this.mTimeFormat = new SimpleDateFormat(ctx.getString(R.string.shop_buy_recoder_time_formatter));
	}

	@Override
	public int getCount() {
		return recoders.size();
	}

	@Override
	public Object getItem(int position) {
		return recoders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and their TextViews cached in the tag for reuse.
		if (convertView == null) {
			// Inflated without a parent, so the list gives the row its own layout params; the lint
			// warning for this is suppressed.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_shop_buy_recoder, null);

			holder = new ViewHolder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopBuyRecoder recoder = recoders.get(position);
		// Title and price come from the record's ShopInfo, not from the record itself.
		ShopInfo info = recoder.getShopInfo();

		holder.tv_id.setText(recoder.getOrderId());
		holder.tv_name.setText(info.getTitle());
		// orderTime is taken as milliseconds.
		holder.tv_time.setText(mTimeFormat.format(new Date(recoder.getOrderTime())));
		// The same money format as ShopAdapter, filled with the ShopInfo price.
		holder.tv_money.setText(ctx.getString(R.string.shop_detail_money_formatter, info.getComPricing()));
		// Every row shows the same state string, whatever the record holds.
		holder.tv_state.setText(R.string.shop_buy_recoder_state_send);

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_id;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_money;
		public TextView tv_state;
	}
}
