/*
 * Binds a list of CallData entries to the rows of a call-log list. Each row shows a name, the
 * number, the area, a record count, an icon for the last call's type and that call's time, plus a
 * head image. Rows reuse their inflated views through a ViewHolder kept in the view tag. The row's
 * call button holds the entry's raw number in its tag, and one shared listener reads that tag when
 * clicked to either dial directly or open CallingActivity. Until setListData is called, the list
 * shows no rows.
 */
package com.norrozo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.activity.CallingActivity;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.Phone;
import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.List;

public class CallLogAdapter extends BaseAdapter{
	/**
	 * Stays null until setListData is called; getCount treats null as empty, but getItem and
	 * getView expect it to be set.
	 */
	private List<CallData> listData;
	private Context mContext;
	public CallLogAdapter(Context context){
		this.mContext = context;
	}
	/**
	 * Stores the caller's list reference and asks the list view to rebind, so later changes to
	 * that same list show only after another notify.
	 */
	public void setListData(List<CallData> list){
		this.listData = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}
	@Override
	public CallData getItem(int position) {
		return listData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// A new row inflates its layout once and caches every child view in a ViewHolder stored in
		// the tag, so recycled rows skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_call_log,null);
			viewHolder = new ViewHolder();
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.list_item_call_log);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.call_log_name);
			viewHolder.countTextView = (TextView) convertView.findViewById(R.id.call_log_count);
			viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.call_log_phone);
			viewHolder.phoneArea = (TextView) convertView.findViewById(R.id.call_log_area);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.call_log_time);
			viewHolder.typeImageView = (ImageView) convertView.findViewById(R.id.call_log_type);
			viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.callItem = convertView.findViewById(R.id.callItem);
			// The listener is attached only when the row is created. The number it uses comes from
			// the tag that is reset on every bind below, so a recycled row calls its current
			// entry.
			viewHolder.callItem.setOnClickListener(callListener);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CallData cd = listData.get(position);
		String name = cd.name;
		String phone = cd.getDisplayPhone();
		String area = cd.getArea() != null ? cd.getArea() : "";
		String count ;
		// The count appears only for grouped entries: 3 records gives "(3)", while 1 or 0 gives a
		// single space.
		if(cd.getRecordCount() <= 1){
			count = " ";
		} else {
			count = String.format("(%d)", cd.getRecordCount());
		}
		// The tag holds the raw number for the click listener, while the text shows the display
		// form from getDisplayPhone.
		viewHolder.callItem.setTag(cd.getPhone());
		viewHolder.nameTextView.setText(name);
		viewHolder.countTextView.setText(count);
		viewHolder.phoneTextView.setText(phone);
		viewHolder.phoneArea.setText(area);
		// Type and time come from the last record. Any type other than incoming or outgoing,
		// including missed, gets the missed icon.
		int callType = cd.getLastRecord().type;
		long calltime = cd.getLastRecord().time;
		switch (callType) {
		case Calls.INCOMING_TYPE:
			viewHolder.typeImageView.setImageResource(R.drawable.icon_in);
			break;
		case Calls.OUTGOING_TYPE:
			viewHolder.typeImageView.setImageResource(R.drawable.icon_out);
			break;
		case Calls.MISSED_TYPE:
			viewHolder.typeImageView.setImageResource(R.drawable.icon_mis);
			break;
		default:
			viewHolder.typeImageView.setImageResource(R.drawable.icon_mis);
			break;
		}
		viewHolder.timeTextView.setText(Tools.prettyDateFormat(calltime, false));
		viewHolder.nameTextView.setText(cd.name);
		
		// The head image and name come from the contact matched by this number. With no contact or
		// no image the default photo is shown, and with no contact name a fixed placeholder
		// replaces the record's own name.
		ContactData contact= ContactUtil.getInstance().getContactData(cd.getPhone());
		Bitmap headImage = null;
		if(contact != null){
			headImage = contact.getHeadImage();
		}
		if(headImage != null){
			viewHolder.headImageView.setImageBitmap(headImage);
		} else {
			viewHolder.headImageView.setImageResource(R.drawable.contact_photo_list);
		}
		if(contact != null && !TextUtils.isEmpty(contact.name)){
			viewHolder.nameTextView.setText(contact.name);
		} else {
			viewHolder.nameTextView.setText("未命名");
		}
		// ++ 主要是对客服、贷款这两个号码的特殊显示处理 
		String number = "075500000000";
		if(number.equals(cd.getPhone().replaceAll(" ", ""))){
			byte[] bb = Tools.getByteFromResource(mContext,R.drawable.contact_kf);
			viewHolder.headImageView.setImageBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
			viewHolder.nameTextView.setText("巨省钱客服");
		}
		String number1 = "4001234567";
		if(number1.equals(cd.getPhone().replaceAll(" ", ""))){
			byte[] bb = Tools.getByteFromResource(mContext,R.drawable.contact_dk);
			viewHolder.headImageView.setImageBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
			viewHolder.nameTextView.setText("易贷低息贷款");
		}
		return convertView;
	}
	
	View.OnClickListener callListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag set in getView holds the raw number. One fixed number is compared exactly as
			// tagged and dialed through the system call, which skips CallingActivity. Every other
			// number opens CallingActivity with it as the "phone" extra.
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
		LinearLayout item;
		TextView nameTextView;
		TextView countTextView;
		TextView phoneTextView;
		TextView phoneArea;
		TextView timeTextView;
		ImageView typeImageView;
		ImageView headImageView;
		View callItem;
	}
}
