/*
 * Binds search-result contacts to the rows of a filter list, always in search presentation. Each
 * row shows the phone that matched the search, with name, pinyin and phone highlighted from the
 * contact's match fields. Rows reuse views through a ViewHolder kept in the tag. The call button
 * carries the shown number in its tag, and its click opens CallingActivity for that number.
 * setListData only stores the list, so the caller must notify for the list to redraw.
 */
package com.norrozo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.activity.CallingActivity;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.view.ColorTextView;

import java.util.List;

public class FilterAdapter extends BaseAdapter{
	/**
	 * Null until setListData is called; getCount treats null as empty.
	 */
	private List<ContactData> list;
	private Context mContext;
	public FilterAdapter(Context context){
		this.mContext = context;
	}
	/**
	 * Stores the reference without calling notifyDataSetChanged.
	 */
	public void setListData(List<ContactData> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public ContactData getItem(int location) {
		return list.get(location);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_filter,null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.nameTextView = (ColorTextView) convertView.findViewById(R.id.contact_name);
			viewHolder.phoneTextView = (ColorTextView) convertView.findViewById(R.id.contact_sign);
			viewHolder.pinyinTextView = (ColorTextView) convertView.findViewById(R.id.contact_pinyin);
			viewHolder.areaTextView = (TextView) convertView.findViewById(R.id.contact_area);
			viewHolder.callItem = convertView.findViewById(R.id.callItem);
			viewHolder.callItem.setOnClickListener(callOnclikcLis);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactData cd = list.get(position);
		// Rows always use the matched phone, never the default one.
		PhoneData pd = cd.getSearchPhoneData(mContext);
		// The raw number goes into the tag for the click listener, while the text shows the
		// display form.
		viewHolder.callItem.setTag(pd.getPhone());
		
		// Short-pinyin matches take precedence, then English names, then separate name and
		// full-pinyin highlights. Exceptions from the substring math are caught and printed.
		if(cd.matchPY != null){
			//如果是匹配的拼音就简拼高亮显示
		
			try {
				viewHolder.pinyinTextView.setShortText(cd.pinyin, cd.matchPY);
				if(cd.matchPY.length() == cd.name.length()){
					viewHolder.nameTextView.setShortText(cd.name, cd.name);
				}else{
					// Initials map one per character: PY "ZSF" with matchPY "SF" gives index 1, so
					// name characters 1 to 2 are highlighted.
					int index = cd.PY.indexOf(cd.matchPY);
					viewHolder.nameTextView.setShortText(cd.name,cd.name.substring(index, index+cd.matchPY.length()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(cd.isEngilshName){
			viewHolder.nameTextView.setText(cd.name, cd.matchPinyin);
		}else {
			viewHolder.nameTextView.setText(cd.name, cd.matchName);
			viewHolder.pinyinTextView.setText(cd.pinyin, cd.matchPinyin);
		}
		// Set on every bind, because a recycled row may come from an English-name contact whose
		// pinyin line was hidden.
		viewHolder.pinyinTextView.setVisibility(cd.isEngilshName ? View.GONE : View.VISIBLE);
		// The matched digits in the shown number are highlighted using matchPhone.
		viewHolder.phoneTextView.setText(pd.getDisplayPhone(), pd.getHighlightSearchPhone(cd.matchPhone));
		viewHolder.areaTextView.setText(pd.getArea());  
		Bitmap headImage = cd.getHeadImage();
		if(headImage != null){
			viewHolder.headImageView.setImageBitmap(headImage);
		}else {
			viewHolder.headImageView.setImageResource(R.drawable.contact_photo_list);
		}
		return convertView;
	}
	
	View.OnClickListener callOnclikcLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every number opens CallingActivity here; no number is dialed directly.
			String phone = (String) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setClass(mContext, CallingActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Holds the cached child views of one inflated row and is stored in that row's tag.
	 */
	private class ViewHolder{
		ImageView headImageView;
		ColorTextView nameTextView;
		ColorTextView phoneTextView;
		ColorTextView pinyinTextView;
		TextView areaTextView;
		View callItem;
	}
}
