/*
 * Binds ContactData entries to contact-list rows in two modes. In browsing mode, the first row of
 * each alpha group shows a section header. In search mode, name, pinyin and phone are highlighted
 * from the contact's match fields. An index from alpha key to first position, built in
 * setListData, drives both the headers and getAlphaIndexed, which a caller can use to jump to a
 * letter. Passing a listener to the constructor turns on recommend mode, where each row shows a
 * checkbox tagged with its position in place of the call button. The call button's tag holds the
 * number that its click dials or passes to CallingActivity.
 */
package com.norrozo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.activity.CallingActivity;
import com.ixrozo.extralib.utils.Phone;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.view.ColorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录的adapter
 */
public class ContactsAdapter extends BaseAdapter{
	private List<ContactData> list;
	private Context mContext;
	private boolean searchMode;
	/**
	 * Maps each alpha key to the position of its first contact. It is cleared and rebuilt on every
	 * setListData, so it always matches the current list.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * True only when a listener was passed to the constructor, which fixes the mode for the
	 * adapter's lifetime.
	 */
	private boolean isRecommend;
	View.OnClickListener lister;
	/**
	 * Names whose checkbox is shown checked in recommend mode. Only the two-argument setListData
	 * sets them, so recommend mode needs that overload before any row is bound.
	 */
	private ArrayList<String> contactNames;
	public ContactsAdapter(Context context,View.OnClickListener lister){
		this.mContext = context;
		this.isRecommend = (lister != null);
		this.lister = lister;
	}
	
	public void setListData(List<ContactData> list,ArrayList<String> contactNames){
		this.contactNames = contactNames;
		setListData(list);
	}	
	
	/**
	 * The list must be non-null. The first occurrence of each key wins: alphas [A, A, B] give A→0
	 * and B→2. This method does not call notifyDataSetChanged itself.
	 */
	public void setListData(List<ContactData> list){
		this.list = list;
		alphaIndexer.clear();
		for(int i = 0 ; i < list.size() ; i++){
			ContactData cd = list.get(i);
			String key = cd.alpha ;
			if(!alphaIndexer.containsKey(key)){
				alphaIndexer.put(key, i);
			}
		}
		Log.d("ContactsAdapter", "setListData alphaIndexer size = " + alphaIndexer.size());
	}
	
	/**
	 * Returns -1 for a letter with no contacts in the current list.
	 */
	public int getAlphaIndexed(String alpha){
		if(alphaIndexer != null && alphaIndexer.containsKey(alpha)){
			return alphaIndexer.get(alpha);
		}
		return -1;
	}
	
	/**
	 * Null or empty text leaves search mode, and any other text enters it. The list is not redrawn
	 * here, so the caller must supply new data or notify.
	 */
	public void setSearchText(String text){
		searchMode = text != null && text.length() > 0;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public ContactData getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact,null);
			viewHolder = new ViewHolder();
			viewHolder.selectionView = convertView.findViewById(R.id.head_lauout);
			viewHolder.alphaTextView = (TextView) convertView.findViewById(R.id.head_text);
			viewHolder.nameTextView = (ColorTextView) convertView.findViewById(R.id.contact_name);
			viewHolder.phoneTextView = (ColorTextView) convertView.findViewById(R.id.contact_sign);
			viewHolder.pinyinTextView = (ColorTextView) convertView.findViewById(R.id.contact_pinyin);
			viewHolder.areaTextView = (TextView) convertView.findViewById(R.id.contact_area);
			viewHolder.headimg = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.callItem = convertView.findViewById(R.id.callItem);
			viewHolder.callItem.setOnClickListener(callOnclikcLis);
			viewHolder.cbRecommend=(CheckBox)convertView.findViewById(R.id.cbRecommend);
			// The caller's listener gets checkbox clicks. The checkbox tag is reset to the row's
			// position on each bind, so the listener can fetch the contact through getItem.
			viewHolder.cbRecommend.setOnClickListener(lister);
			viewHolder.v_line=(View)convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.cbRecommend.setTag(position);
		ContactData cd = list.get(position);
		PhoneData pd;
        // In search mode the phone that matched the query is shown. Otherwise the contact's
        // default phone is shown.
        if(searchMode){
        	pd = cd.getSearchPhoneData(mContext);
        }else {
        	pd = cd.getDefaultPhoneData(mContext);
        }
        // This lookup always finds the key because setListData indexed every item of this list.
        // The header shows only on the group's first row and never while searching: with A→0, row
        // 0 shows it and row 1 hides it.
        int alphaIndex = alphaIndexer.get(cd.alpha);
        viewHolder.selectionView.setVisibility(alphaIndex == position && !searchMode ? View.VISIBLE : View.GONE);
		viewHolder.alphaTextView.setText(cd.alpha);
		viewHolder.callItem.setTag(pd.getPhone());
		
		// Highlighting is chosen in order. A short-pinyin match (matchPY) comes first, then
		// English names by matchPinyin, and otherwise name and full pinyin are highlighted
		// separately.
		if(searchMode){
			if(cd.matchPY != null){
				//如果是匹配的拼音就简拼高亮显示
			
				try {
					// Any exception from the substring math below is caught and printed, leaving
					// whatever text the row already had.
					viewHolder.pinyinTextView.setShortText(cd.pinyin, cd.matchPY);
					// A match as long as the name highlights the whole name.
					if(cd.matchPY.length() == cd.name.length()){
						viewHolder.nameTextView.setShortText(cd.name, cd.name);
					}else{
						// The match's position in the initials string maps to the same characters
						// in the name, one initial per character. PY "ZSF" with matchPY "SF" gives
						// index 1, so name characters 1 to 2 are highlighted.
						int index = cd.PY.indexOf(cd.matchPY);
						viewHolder.nameTextView.setShortText(cd.name,cd.name.substring(index, index+cd.matchPY.length()));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(cd.isEngilshName){
				viewHolder.nameTextView.setText(cd.name, cd.matchPinyin);
			}else {
				viewHolder.pinyinTextView.setText(cd.pinyin, cd.matchPinyin);
				viewHolder.nameTextView.setText(cd.name, cd.matchName);
			}
			viewHolder.phoneTextView.setText(pd.getDisplayPhone(), pd.getHighlightSearchPhone(cd.matchPhone));
			// The pinyin line is hidden for English names and shown for all others.
			viewHolder.pinyinTextView.setVisibility(cd.isEngilshName ? View.GONE : View.VISIBLE);
		}else {
			// Browsing mode hides pinyin and sets plain, unhighlighted text, which also clears
			// highlights left by a recycled search row.
			viewHolder.pinyinTextView.setVisibility(View.GONE);
			viewHolder.nameTextView.setText(cd.name);
			viewHolder.phoneTextView.setText(pd.getDisplayPhone());
		}
		Bitmap headImage = cd.getHeadImage();
		if(headImage == null){
			viewHolder.headimg.setImageResource(R.drawable.contact_photo_list);
		}else {
			viewHolder.headimg.setImageBitmap(headImage);
		}
		
		// Recommend mode swaps the call button for the checkbox, which is checked when the
		// contact's name is in contactNames.
		if(isRecommend){
			viewHolder.callItem.setVisibility(View.GONE);
			viewHolder.cbRecommend.setVisibility(View.VISIBLE);
			viewHolder.cbRecommend.setChecked(contactNames.contains(cd.name));
	   }else {
			boolean recommend=cd.recommend;
			viewHolder.cbRecommend.setVisibility(View.GONE);
			viewHolder.callItem.setVisibility(View.VISIBLE);
		}
		if(cd.alpha=="★"){
			viewHolder.callItem.setVisibility(View.VISIBLE);
			viewHolder.cbRecommend.setVisibility(View.GONE);
		}
		viewHolder.areaTextView.setText(pd.getArea());  
		//++ 去掉58资讯的显示
		if("58资讯".equals(cd.name)){
			viewHolder.phoneTextView.setVisibility(View.GONE);
			viewHolder.v_line.setVisibility(View.GONE);
			viewHolder.callItem.setVisibility(View.GONE);
		}else{
			viewHolder.phoneTextView.setVisibility(View.VISIBLE);
			viewHolder.v_line.setVisibility(View.VISIBLE);
			if(!isRecommend)viewHolder.callItem.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	View.OnClickListener callOnclikcLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same routing as the call-log row: one fixed number is dialed directly through the
			// system, and any other number opens CallingActivity with the "phone" extra.
			String phone = (String) v.getTag();
			//++直接拨打电话部分
			if("4001234567".equals(phone)){
				Phone.getInstance().callBySystem(mContext, phone);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, CallingActivity.class);
			intent.putExtra("phone", phone);
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Holds the cached child views of one inflated row and is stored in that row's tag.
	 */
	private class ViewHolder{
		View selectionView;
		TextView alphaTextView;
		ColorTextView nameTextView;
		ColorTextView phoneTextView;
		ColorTextView pinyinTextView;
		TextView areaTextView;
		ImageView headimg;
		View callItem;
		CheckBox cbRecommend;
		View v_line;
	}
}
