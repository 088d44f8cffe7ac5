/*
 * Shows the account summary: balance, phone, VIP state, gift and rebate totals, and one row per
 * package with minutes left. init wires the views, registers a receiver for the balance-update
 * action, fills the screen from the UserData singleton, then asks the app to refresh the balance.
 * Each time that broadcast arrives, updateInfo redraws everything from UserData again. Clicks open
 * the gift or rebate record screens or a web bill page.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.MD5;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.ContactUtil;

import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvRefreshDate;
	private ImageView userImg;
	private TextView phoneTextView;
	private TextView nameTextView;
	private TextView balanceTextView;
	private TextView tvGiveSum;
	private TextView tvReturnSum;
	private LinearLayout linContent;
	private TextView tvVipDay;
	private View isVip,becomeVip,linVip;
	/**
	 * Registered in init and unregistered in onDestroy; only the balance-update action triggers a
	 * redraw.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("cn.tallk.balance.update".equals(intent.getAction())){
				updateInfo();
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance);
		init();
	}
	/**
	 * 初始化控件 
	 */
	private void init() {
		setCustomTitle(R.string.balance_detail);
		View btnBillDetail=findViewById(R.id.btn_title_right);
		btnBillDetail.setVisibility(View.VISIBLE);
		btnBillDetail.setOnClickListener(this);
		findViewById(R.id.user_detail_image).setVisibility(View.GONE);
		
		/** 更新时间 */
		tvRefreshDate=(TextView) findViewById(R.id.tvRefreshDate);
		userImg=(ImageView) findViewById(R.id.user_info_image);
		/** 是否是vip */
		isVip=findViewById(R.id.user_info_vip);
		becomeVip=findViewById(R.id.v_buy);
		linVip=findViewById(R.id.item);
		tvVipDay=(TextView) findViewById(R.id.tv_time);
		balanceTextView=(TextView) findViewById(R.id.tv_money);
		phoneTextView=(TextView) findViewById(R.id.user_info_phone);
		nameTextView=(TextView) findViewById(R.id.user_info_name);
		tvGiveSum=(TextView) findViewById(R.id.tvGiveTotal);
		tvReturnSum=(TextView) findViewById(R.id.tvReTotal);
		linContent=(LinearLayout) findViewById(R.id.linContent);
		TextView tvCheckGive=(TextView)findViewById(R.id.tvCheckGive);
		Tools.underlineTextView(tvCheckGive);
		tvCheckGive.setOnClickListener(this);
		TextView tvCheckRe=(TextView)findViewById(R.id.tvCheckRe);
		Tools.underlineTextView(tvCheckRe);
		tvCheckRe.setOnClickListener(this);
		
		/** 注册余额更新广播接收器 */
		IntentFilter filter=new IntentFilter("cn.tallk.balance.update");
		// The receiver is registered before updateBalance is requested, so a broadcast of this
		// action sent after the request reaches updateInfo.
		registerReceiver(receiver, filter);
		// Cached UserData is shown at once, before any refreshed values arrive.
		updateInfo();
		/** 发起获取余额请求 */
		getApp().updateBalance();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 注销广播 */
		unregisterReceiver(receiver);
	}
	/**
	 * 更新ui
	 */
	public void updateInfo(){
		tvRefreshDate.setText(UserData.getInstance().refreshDate);
		phoneTextView.setText(UserData.getInstance().phone);
		nameTextView.setText(UserData.getInstance().kcid);
		int totalCallTime=UserData.getInstance().totalCallTime;
		String balance=UserData.getInstance().balance;
		// A null balance shows three spaces; otherwise balance "12.5" with 30 minutes yields
		// "12.5元 （30分钟）".
		balanceTextView.setText(balance==null?"   ":String.format("%s元 （%s分钟）", balance,totalCallTime));
		
		ContactData cd = ContactUtil.getInstance().getContactData(
				UserData.getInstance().phone);
		// The default contact photo is used both when no contact matches the phone and when the
		// contact has no head image.
		if (cd != null) {
			Bitmap bitmap = cd.getHeadImage();
			if (bitmap != null) {
				userImg.setImageBitmap(bitmap);
			}else{
				userImg.setImageResource(R.drawable.contact_photo_list);
			}
		}else{
			userImg.setImageResource(R.drawable.contact_photo_list);
		}
		
		// An empty vipValidTime means non-VIP: the badge and days row are hidden and the buy view
		// shown; otherwise the days are printed with the 天 suffix.
		if(UserData.getInstance().vipValidTime.length()==0){
			isVip.setVisibility(View.GONE);
			becomeVip.setVisibility(View.VISIBLE);
			linVip.setVisibility(View.GONE);
		}else{
			isVip.setVisibility(View.VISIBLE);
			becomeVip.setVisibility(View.GONE);
			linVip.setVisibility(View.VISIBLE);
			tvVipDay.setText(UserData.getInstance().vipValidTime+"天");
		}
		
		LayoutInflater inflater=LayoutInflater.from(this);
		View giveBalance=inflater.inflate(R.layout.layout_item_givebalance, null);
		TextView tvGiveTime=(TextView) giveBalance.findViewById(R.id.tvGiveTime);
		tvGiveTime.setText(UserData.getInstance().giftbalance==null?"":UserData.getInstance().giftbalance);
		tvGiveSum.setText(UserData.getInstance().giftsum==null?"":UserData.getInstance().giftsum+"分钟");
		tvReturnSum.setText(UserData.getInstance().rebundsum==null?"":UserData.getInstance().rebundsum+"分钟");
		try {
			// The list is rebuilt from scratch on every call so repeated broadcasts don't
			// duplicate rows, and the gift row always comes first.
			linContent.removeAllViews();
			linContent.addView(giveBalance);
			if(UserData.getInstance().packagelist!=null){
				int nCurPos = 0;
				int nListLen = UserData.getInstance().packagelist.length();
				for(int i=0;i<nListLen;i++){
					JSONObject pItem=UserData.getInstance().packagelist.getJSONObject(i);
					String packageTitle = pItem.getString("packagetitle");    // 套餐标题
					String packagename = pItem.getString("packagename");      // 套餐显示名称
					String call_time = pItem.getString("call_time");             // 剩余分钟
					String effTime = pItem.getString("eff_time");               // 套餐生效时间
					String expTime = pItem.getString("exp_time");               // 套餐结束时间
					// Only packages with positive minutes get a row. The first such row shows its
					// ivActivity badge while the gift row's badge is hidden. A missing key or
					// non-numeric call_time throws, and the catch below stops the loop, keeping
					// rows added so far.
					if (Integer.parseInt(call_time) > 0) {
						giveBalance.findViewById(R.id.ivActivity).setVisibility(View.GONE);
						View item=inflater.inflate(R.layout.layout_item_balance, null);
						ImageView ivmeal=(ImageView) item.findViewById(R.id.ivmeal);
						// A title equal to "包年" picks user_icon_114; any other title picks
						// user_icon_72.
						ivmeal.setImageResource("包年".equals(packageTitle)?R.drawable.user_icon_114:R.drawable.user_icon_72);
						TextView tvMealName=(TextView) item.findViewById(R.id.tvMealName);
						tvMealName.setText(packagename);
						TextView tv =(TextView) item.findViewById(R.id.tvGiveTime);
						tv.setText(call_time+"分钟");
						tv=(TextView) item.findViewById(R.id.tvValidTime);
						tv.setText(effTime+"至"+expTime);
						ivmeal=(ImageView) item.findViewById(R.id.ivActivity);
						ivmeal.setVisibility(nCurPos==0?View.VISIBLE:View.GONE);
						nCurPos++;
						linContent.addView(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvCheckGive:
			gotoActivity(GiveRecordAct.class);
			break;
		case R.id.tvCheckRe:
			gotoActivity(ReturnRecordActivity.class);
			break;
		case R.id.btn_title_right:
			String kc=UserData.getInstance().kcid;
			String pwd=UserData.getInstance().password;
			// The bill page URL carries kcid, the password and an MD5 of kcid followed by
			// password, and opens in the browser.
			String sign=MD5.md5(kc+pwd);
			String url=String.format("http://wap.example/mbill.php?act=bill&kc=%s&pwd=%s&sign=%s", kc,pwd,sign );
			Tools.browseWeb(this,url);
			break;
			default:
				break;
		}
	}

}
