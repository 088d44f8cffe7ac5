/*
 * Shows the earn-credit screen, with four entries that open the VIP, lottery, invite and sign-in
 * screens, plus one row per message group that MessageHelper returns for the current kcid.
 * loadData rebuilds the rows and collects their icon views, each tagged with its group's category.
 * updatePageIconImage fills those icons from bitmaps held by iconUA and adds a whitened copy for
 * the pressed, focused and selected states. A broadcast receiver reloads the rows on
 * "cn.tallk.notice.center", and mHandler reapplies icons on message 3.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;
import com.norrozo.helper.UpdateADS;
import com.ixrozo.extralib.utils.UserData;

import java.util.List;

public class EarnActivity extends AdsActivity implements View.OnClickListener	{
	private LinearLayout  contentView;
	/**
	 * Event time of the last back press that showed the exit toast.
	 */
	private long time;
	/**
	 * Built in init with mHandler; getBitmap is looked up by category.
	 */
	private UpdateADS iconUA;
	/**
	 * Groups from the last loadData; onClick indexes into it with a row's tag, so it must match
	 * the rows on screen.
	 */
	private List<MessageData> list;
	private View noneTipsView; 
	/**
	 * One icon view per row, in list order, replaced by each loadData.
	 */
	private ImageView[] pageImageView;
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.tallk.notice.center".equals(intent.getAction())) {
				loadData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_earn);
		init();
		initAdsView();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.tallk.notice.center");
		// Registered after init, so the views that loadData uses already exist; onDestroy
		// unregisters it.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		updateAds();
	}


	private void init(){
		setCustomTitle("赚话费");
		int[] controls = new int[] {
				R.id.item_vip, R.id.item_lottery, R.id.item_invite, R.id.item_singin
		};
		for (int i : controls) {
			findViewById(i).setOnClickListener(this);
		}

		iconUA = new UpdateADS(this, "mobile/QueryNewsImg", mHandler, "News");
		iconUA.updateADS();
		noneTipsView = findViewById(R.id.none_tips);
		contentView = (LinearLayout) findViewById(R.id.ll_news_content);
		// init must find contentView and noneTipsView first, because loadData uses both.
		loadData();
	}
	
	private void loadData(){
		list = MessageHelper.getInstance().queryGroup(UserData.getInstance().kcid);
		// Every call rebuilds all rows from scratch, dropping the previous ones.
		contentView.removeAllViews();
		
		pageImageView= new ImageView[list.size()];
		for(int i=0; i<list.size(); i++){
			MessageData md = list.get(i);
			
			View v = LinearLayout.inflate(this, R.layout.include_news_item, null);
			ImageView iconImageView = (ImageView) v.findViewById(R.id.iv_icon);
			TextView typeTextView = (TextView) v.findViewById(R.id.tv_type);
			TextView contentTextView = (TextView) v.findViewById(R.id.tv_content);
			TextView timeTextView = (TextView) v.findViewById(R.id.tv_time);
			View countTextView = v.findViewById(R.id.tv_message_count);

			int count = MessageHelper.getInstance().queryUnreadCount(UserData.getInstance().kcid, md.getCategory());
			// The unread badge is hidden when the category has no unread messages.
			countTextView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			typeTextView.setText(md.getCategory());
			contentTextView.setText(md.getContent());
			timeTextView.setText(md.getTimeString());
			// The category tag is the key updatePageIconImage passes to iconUA.getBitmap.
			iconImageView.setTag(md.getCategory());
			pageImageView[i] = iconImageView;

			contentView.addView(v);
			// onClick reads this index tag back to find the row's MessageData.
			v.setTag(i);
			v.setOnClickListener(this);
		}
		
		noneTipsView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		
		updatePageIconImage();
	}
	
	private void updatePageIconImage() 	{
		// Returns early when there are no rows; icons with no bitmap yet keep their layout image.
		if(pageImageView==null||pageImageView.length<=0)return;

		for (ImageView iv: pageImageView) {
			String page = (String) iv.getTag();
			Bitmap bitmap = iconUA.getBitmap(page);
			if (bitmap != null) {
				StateListDrawable sld = new StateListDrawable();
				Bitmap whiteBp = toWhitescale(bitmap);
				if (whiteBp != null) {
					BitmapDrawable wbd = new BitmapDrawable(whiteBp);
					// These states go in before the empty state set, because a StateListDrawable
					// uses the first matching entry and an empty set matches everything.
					sld.addState(new int[] { android.R.attr.state_pressed }, wbd);
					sld.addState(new int[] { android.R.attr.state_focused }, wbd);
					sld.addState(new int[] { android.R.attr.state_selected }, wbd);
				}
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				sld.addState(new int[] {}, bd);
				iv.setImageDrawable(sld);
			}
		}
	}
	
	/**
	 * What 3 reapplies bitmaps to the icons from the last loadData; other values are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)	{
			super.handleMessage(message);
			switch (message.what)		{
			case 3:
				updatePageIconImage();
				break;
			}
		}
	};
	
	/**
	 * Returns a same-size copy with every opaque pixel turned white; null input gives null.
	 */
	private Bitmap toWhitescale(Bitmap bmpOriginal){
		Bitmap bmpGrayscale = null;
		if (bmpOriginal != null) {
			int height = bmpOriginal.getHeight();
			int width = bmpOriginal.getWidth();

			bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			// 把饱和度调为0，当然饱和度可调，这里只是不透明色处理成白色
			float[] o = { 0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 0, 0,
					1, 0 };
			// set replaces the saturation matrix. R, G and B each become G+B+A clamped to 255,
			// while alpha is kept, so an opaque (10,20,30,255) pixel becomes white and a fully
			// transparent black pixel stays transparent.
			cm.set(o);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bmpOriginal, 0, 0, paint);
		}
		return bmpGrayscale;
	}
	
	@Override
	protected void initActionBar() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A row built by loadData arrives here, and its Integer index tag opens MessageActivity
		// for that row's category.
		case R.id.llyt_news:
			int index = (Integer) v.getTag();
			MessageData md = list.get(index);
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("category", md.getCategory());
			gotoActivity(intent);
			break;
        case R.id.item_vip:
            gotoActivity(VipActivity.class);
            break;
		case R.id.item_singin:
			gotoActivity(SigninActivity.class);
			break;
		case R.id.item_invite:
			gotoActivity(RecommendActivity.class);
			break;
			case R.id.item_lottery:
				gotoActivity(LotteryActivity.class);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = true;
		// Double-press exit applies only when findActionBarTabsShowAtBottom is false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !this.findActionBarTabsShowAtBottom()) {

			// For example, a first press at 10000 ms shows the toast and records that time. A
			// second press at 11500 (1500 < 2300) closes the app, while one at 13000 shows the
			// toast again and becomes the new reference.
			if ((event.getEventTime() - this.time) < 2300) {
				closeApp();
			} else {
				showToast("再按一次退出");
				this.time = event.getEventTime();
			}
		} else {
			// Other keys, and back while tabs sit at the bottom, go to the base handling.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	// 广告
	public SharedPreferences getADSPreferences() {
		return getSharedPreferences("cn.tallk.award",	MODE_PRIVATE);
	}
}
