/*
 * Shows every record of one call-log entry, passed in the launching intent, as a row, then lets
 * the user redial or delete. onCreate reads the CallData extra and init builds one row per record,
 * resolving the header name and picture through the contact lookup. A row click starts a call for
 * the entry's number. A long click opens a dialog whose choices delete that one record or every
 * record for the number. Deleting feeds back into the layout: once no row is left, the screen
 * finishes.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.Phone;
import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.CallLogUtil;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.ArrayList;
import java.util.List;

public class CallogDetailAct extends BaseActivity implements View.OnLongClickListener,View.OnClickListener {

	/**
	 * Set once in onCreate from the intent and read by every later handler; every row shows the
	 * same name, number and area from it, and only the per-record type icon and time differ.
	 */
	private CallData calldata;
	private LinearLayout linCallogDetail;
	/**
	 * Holds one drawable, so the index computed in init is always 0.
	 */
	private int[] bgIds = { R.drawable.xq01 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_callog_detail);
		calldata = (CallData) getIntent().getSerializableExtra("calldata");
		init();
	}

	private void init() {
		setCustomTitle(R.string.callogdetailtl);
		ImageView bgImageView = (ImageView) findViewById(R.id.iv_bg);
		// The int-cast time modulo the array length lies between -(length-1) and length-1, and
		// Math.abs folds it into a valid index; with a length of 1 the result is 0.
		bgImageView
				.setImageResource(bgIds[Math.abs((int) System
						.currentTimeMillis()
						% bgIds.length)]);
		linCallogDetail = (LinearLayout) findViewById(R.id.linCallogDetail);
		for (CallData.Record p : calldata.recordList) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.callog_detail_item, null);
			int imgid = 0;
			// Incoming, outgoing and missed calls pick icon_in, icon_out and icon_mis; any other
			// type also gets icon_mis.
			switch (p.type) {
			case Calls.INCOMING_TYPE:
				imgid = R.drawable.icon_in;
				break;
			case Calls.OUTGOING_TYPE:
				imgid = R.drawable.icon_out;
				break;
			case Calls.MISSED_TYPE:
				imgid = R.drawable.icon_mis;
				break;
			default:
				imgid = R.drawable.icon_mis;
				break;
			}
			((ImageView)v.findViewById(R.id.ivCallogDetailtype)).setImageResource(imgid);
			((TextView) v.findViewById(R.id.call_log_name)).setText(calldata.name);
			((TextView) v.findViewById(R.id.call_log_phone)).setText(calldata.getDisplayPhone());
			((TextView) v.findViewById(R.id.call_log_area)).setText(calldata.getArea() != null ? calldata.getArea() : "");
			((TextView)v.findViewById(R.id.call_log_time)).setText(Tools.prettyDateFormat(p.time, true));
			View item = v.findViewById(R.id.lincallogitem);
			item.setOnLongClickListener(this);
			item.setOnClickListener(this);
			// The tag pairs the record with its inflated row, so the long-click dialog can delete
			// the record by id and remove exactly that row.
			item.setTag(new Object[]{p,v});
			linCallogDetail.addView(v);
		}
		// The header starts with the call-log name; a matched contact's non-empty name replaces
		// it, and with no matching contact it is always overwritten by a fixed label chosen from
		// the number.
		TextView nameTextView = (TextView) findViewById(R.id.tvDetailName);
		nameTextView.setText(calldata.name);
		ContactData cd = ContactUtil.getInstance().getContactData(
				calldata.getPhone());
		if (cd != null) {
			if (!TextUtils.isEmpty(cd.name)) {
				nameTextView.setText(cd.name);
			}
			Bitmap headImage = cd.getHeadImage();
			if (headImage != null) {
				((ImageView) findViewById(R.id.head_image))
						.setImageBitmap(headImage);
			} else {
				((ImageView) findViewById(R.id.head_image))
						.setImageResource(R.drawable.contact_photo_list);
			}
		} else {
			// Two fixed numbers get their own label and picture; any other unmatched number gets a
			// generic label and the default picture.
			if ("4000000000".equals(calldata.getPhone())) {
				nameTextView.setText("易贷低息贷款");
				((ImageView) findViewById(R.id.head_image))
						.setImageResource(R.drawable.contact_dk);
			} else if ("075500000000".equals(calldata.getPhone())) {
				nameTextView.setText("巨省钱客服");
				((ImageView) findViewById(R.id.head_image))
						.setImageResource(R.drawable.contact_kf);
			} else {
				nameTextView.setText("未命名");
				((ImageView) findViewById(R.id.head_image))
						.setImageResource(R.drawable.contact_photo_list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both branches treat one fixed number apart from all others: it is dialed directly, while
		// any other number is handed to CallingActivity and this screen finishes.
		switch (v.getId()) {
		case R.id.linCallogDetail:
			if ("4000000000".equals(calldata.getPhone())) {
				Phone.getInstance().callBySystem(CallogDetailAct.this, "4000000000");
			} else {
				Intent intentca = new Intent();
				intentca.setClass(CallogDetailAct.this, CallingActivity.class);
				intentca.putExtra("phone", calldata.getPhone());
				startActivity(intentca);
				finish();
			}
			break;
	
		default:
			// Rows register this listener, so a row click lands here; ACTION_CALL places the call
			// at once rather than opening the dialer, which needs the call permission.
			if ("4000000000".equals(calldata.getPhone())) {
				Uri uri = Uri.parse("tel:4000000000");
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent); 
			} else {
				Intent intentc = new Intent();
				intentc.setClass(CallogDetailAct.this, CallingActivity.class);
				intentc.putExtra("phone", calldata.getPhone());
				startActivity(intentc);
				// The slide animation must be set right after startActivity to apply to this
				// transition.
				overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
				finish();
			}
			break;
		}
	}

	/**
	 * Returning true consumes the long press, so the row's click handler does not also run. The
	 * dialog lists three localized choices, and the pick is recognized by searching the chosen
	 * text for shorter marker strings rather than by its position.
	 */
	@Override
	public boolean onLongClick(final View v) {
		final BaseDialog dialog = new BaseDialog(this);
		dialog.setTitle(R.string.callogtl);
		dialog.setmidconView(R.layout.dialog_listview);
		ListView lv = (ListView) dialog.findViewById(R.id.lvContent);
		final List<String> liststr = new ArrayList<String>();
		liststr.add(sForR(R.string.callog_del_one));
		liststr.add(sForR(R.string.callog_del_group));
		liststr.add(sForR(R.string.callog_calcel));
		lv.setAdapter(new ArrayAdapter(this, R.layout.layout_list_item, liststr));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String getstr=liststr.get(position);
				if (getstr.indexOf(sForR(R.string.del_one))!=-1) {
					Object[] o=(Object[])v.getTag();
						CallLogUtil.getInstance().delelteID(((CallData.Record) o[0]).id);
						linCallogDetail.removeView((View)o[1]);
						// Removing the last row leaves nothing to show, so the screen closes.
						if (linCallogDetail.getChildCount()==0) {
							finish();
						}
					}
				// Deletes every log entry for this number, not only the records shown, then clears
				// the rows and closes.
				if (getstr.indexOf(sForR(R.string.del_group))!=-1) {
						CallLogUtil.getInstance().deletePhone(calldata.getPhone());
						linCallogDetail.removeAllViews();
						finish();
					}
				// Every choice, cancel included, ends by closing the dialog.
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
}
