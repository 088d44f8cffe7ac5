/*
 * Fills a list with one row per ShopInfo: the goods icon loaded through the Universal Image Loader
 * singleton, the title, the detail text and the price put through shop_detail_money_formatter.
 * Each row's views are found once and kept in a ViewHolder in the row's tag, so a reused row is
 * only refilled.
 */
package com.ixrozo.extralib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopInfo;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private Context ctx;
	private List<ShopInfo> shopInfos;

	public ShopAdapter(Context ctx, List<ShopInfo> shopInfos) {
		this.ctx = ctx;
		this.shopInfos = shopInfos;
	}

	@Override
	public int getCount() {
		return shopInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shopInfos.get(position);
	}

	/**
	 * The id is the position, which ShopFragment uses as the index into its list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the list gives the row its own layout params; the lint
			// warning for this is suppressed.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_shop, null);

			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopInfo info = shopInfos.get(position);

		// Runs on every bind, a reused row included, so the row shows this item's icon and not the
		// one it showed before.
		ImageLoader.getInstance().displayImage(info.getGoodsIcon(), holder.iv_icon);
		holder.tv_name.setText(info.getTitle());
		holder.tv_info.setText(info.getDetail());
		// getComPricing fills the format argument of the price string.
		holder.tv_price.setText(ctx.getString(R.string.shop_detail_money_formatter, info.getComPricing()));

		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_info;
		public TextView tv_price;
	}
}
