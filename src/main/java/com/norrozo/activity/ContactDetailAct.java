/*
 * Shows one contact passed in the launching intent: a header with name and picture, then one row
 * per phone number. Each row carries its PhoneData as a tag, so the shared click handler dials
 * that number, while the row's invite view opens RecommendActivity for it. For one fixed contact
 * name the phone section is hidden and three entries are shown instead, each opening
 * WebViewActivity through setUrlIntent with a title and a fixed address.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;

public class ContactDetailAct extends BaseActivity implements View.OnClickListener {
	ContactData cd;
	LinearLayout linContactDetail;
	/**
	 * Holds a single drawable, so init always picks index 0.
	 */
	private int[] bgIds = { R.drawable.xq01 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact_detail);
		cd = (ContactData) getIntent().getSerializableExtra("contactData");
		init();
	}

	private void init() {
		setCustomTitle(R.string.contactdetailtl);
		ImageView bgImageView = (ImageView) findViewById(R.id.iv_bg);
		bgImageView
				.setImageResource(bgIds[Math.abs((int) System
						.currentTimeMillis()
						% bgIds.length)]);

		linContactDetail = (LinearLayout) findViewById(R.id.linContactDetail);
		// One row height serves both as the fixed height of every phone row and as the unit of
		// space reserved beside the number.
		int height=(int)getResources().getDimension(R.dimen.listHeight);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
		((TextView) findViewById(R.id.tvDetailName)).setText(cd.name);
		for (final PhoneData p : cd.phones) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.contact_detail_item, null);
			// All rows share one LayoutParams instance with full width and the fixed height; the
			// label below indexes PhoneData.TYPE_STRING by the phone's type, so the type must be a
			// valid index into that array.
			v.setLayoutParams(lp);
			((TextView) v.findViewById(R.id.tvcontactDetaillable))
					.setText(PhoneData.TYPE_STRING[p.type]);
			TextView tvPhone = (TextView) v
					.findViewById(R.id.tvcontactDetailPhone);
			TextView tvArea = (TextView) v
					.findViewById(R.id.tvcontactDetailArea);
			TextView tvRecom = (TextView) v.findViewById(R.id.tv_invite);

			tvPhone.setText(p.getDisplayPhone());
			tvArea.setText(p.getArea());
			// The number may use the window width minus two row heights, leaving room for the
			// views beside it; for a 720-pixel width and a 90-pixel height that is 540.
			tvPhone.setMaxWidth(Tools.getWindowsWidth(1.0) - height * 2);
			View item = v.findViewById(R.id.lincontactitem);
			// The tag is what onClick reads back to find the number to dial.
			item.setTag(p);
			item.setOnClickListener(this);
			linContactDetail.addView(v);
			// The listener captures this loop's PhoneData, so each invite view sends its own
			// number along with the contact's name.
			tvRecom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ContactDetailAct.this, RecommendActivity.class);
					intent.putExtra("phone", p.getPhone());
					intent.putExtra("name", cd.name);
					startActivity(intent);
					overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
				}
			});
		}

		Bitmap headImage = cd.getHeadImage();
		if (headImage != null) {
			((ImageView) findViewById(R.id.head_image))
					.setImageBitmap(headImage);
		} else {
			((ImageView) findViewById(R.id.head_image))
					.setImageResource(R.drawable.contact_photo_list);
		}
		// Only an exact match on this fixed name swaps the phone section for the three entries and
		// registers them with this activity's click handler.
		if ("58资讯".equals(cd.name)) {
			findViewById(R.id.linc).setVisibility(View.GONE);
			findViewById(R.id.llyt_zixun).setVisibility(View.VISIBLE);
			for (int idd : new int[] { R.id.llyt_zhaopin,
					R.id.llyt_zufang, R.id.llyt_jiazheng }) {
				findViewById(idd).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views reaching here are the phone rows and, for that one contact, the three entries;
		// anything else falls to the default and does nothing.
		switch (v.getId()) {
		case R.id.lincontactitem:
			String phone = ((PhoneData) v.getTag()).getPhone();
			callPhone(phone);
			break;
		case R.id.llyt_zhaopin:
			setUrlIntent(
					"58招聘",
					"http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5gGCmyqkpy3hHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZuhdaH17kyMIyRyGYRhOcHM78mgRbiN7bXjKv0yEkp7TVPg-wwdRCgv9kHDVyPyI8RhOgwNQ8nH-n0hCOnRKJmbqEij-yRyI8RMRauAFFXg7x0ZbLuMPPwYPVXg7o0Zb1p7RCNBddEN-onj7uNE&lat=39.904214&lon=116.40741300000002");
			break;
		case R.id.llyt_zufang:
			setUrlIntent(
					"58租房",
					"http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5yu6UhIWpA78FbQk5gKpIdbkpbPh0Luur7KcrH6VIM7y0LuAiMPvPhuFudTV0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE3Iy9LrZRvNDPVXHPCRy6isgRKiy_knR-w&lat=39.904214&lon=116.40741300000002");
			break;
		case R.id.llyt_jiazheng:
			setUrlIntent(
					"58家政",
					"http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5y6dmyOMXyNhHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZwvdMwYPdXNqP0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE307GiP-RCiNqdpgN3Ig-imMRni1DdiDE&lat=39.904214&lon=116.40741300000002");
			break;
		default:

			break;
		}
	}

	/**
	 * Passes the title and address as extras to WebViewActivity; this screen is not finished, so
	 * going back returns to it.
	 */
	private void setUrlIntent(String title, String url) {
		Intent intent = new Intent(ContactDetailAct.this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

}
