/*
 * Backs a list of completed shop records with one row each. Each row shows a formatted line of
 * phone, item title and price, with the price coloured. Rows are recycled through a ViewHolder
 * stored as the view's tag, and the money colour is read once in the constructor.
 */
package com.ixrozo.extralib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopCompleteRecoder;
import com.ixrozo.extralib.data.ShopInfo;

import java.util.List;

public class ShopCompleteRecoderAdapter extends BaseAdapter {
	private Context ctx;
	private List<ShopCompleteRecoder> recoders;
	private int mMoneyColor;

	public ShopCompleteRecoderAdapter(Context ctx, List<ShopCompleteRecoder> recoders) {
		this.ctx = ctx;
		this.recoders = recoders;
		this.mMoneyColor = ctx.getResources().getColor(R.color.shop_complete_recoder_money);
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
		if (convertView == null) {
			// Inflating with a null parent means layout params from the list are not applied to
			// the item root.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_shop_complete_recoder, null);

			holder = new ViewHolder();
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopCompleteRecoder recoder = recoders.get(position);
		ShopInfo info = recoder.getShopInfo();

		String comPricing = String.valueOf(info.getComPricing());
		String msg = ctx.getString(R.string.shop_complete_recoder_formatter, recoder.getPhone(), info.getTitle(), info.getComPricing());
		// Searching from the end picks the price's own occurrence when the same digits also appear
		// earlier in the phone or title.
		int beginIndex = msg.lastIndexOf(comPricing);
		// The span covers the price length plus one more character. For example, a price found at
		// 17 with length 2 gives an end of 20.
		int endIndex = comPricing.length() + beginIndex + 1;

		SpannableStringBuilder builder = new SpannableStringBuilder(msg);
		builder.setSpan(new ForegroundColorSpan(mMoneyColor), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_info.setText(builder);

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_info;
	}
}
