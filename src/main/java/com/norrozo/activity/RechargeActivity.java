/*
 * Shows a list of recharge goods built from a JSON document whose goodsList array holds, in its
 * first element, a list of items. onCreate renders the JSON cached in per-user preferences, or the
 * bundled raw charge file when nothing is cached. onResume, while the static needUpdate flag is
 * set, fetches goods from the server in the background, then caches the response and its showSeq
 * and re-renders if the list is non-empty. list and jsonlist are filled in lockstep, so a row's
 * index picks both the parsed goods and its raw JSON, which onClick passes to RechargeWayActivity.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.objects.PayGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private static final String THIS_FILE = "RechargeActivity";

	private LinearLayout chargeLinearLayout;
	
	List<PayGoods> list;
	List<JSONObject> jsonlist;
	private static final String PREFS_CHARGE = "chargeJson";
	private static final String PREFS_SHOWSEQ = "showSeq";
	/**
	 * Static and public, so it is shared by every instance and other classes can set it to force a
	 * refresh on the next onResume.
	 */
	public static boolean needUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_recharge);
		init();
		try {
			// Any failure here, including a malformed cache, is only logged and leaves the list
			// empty.
			String jsonString =getChargePreferences().getString(PREFS_CHARGE, null);
			if (jsonString == null) {
				jsonString = openRawText(R.raw.charge);
			}
			JSONObject json = new JSONObject(jsonString);
			initData(json);
		}catch (Exception e) {
			Log.e(THIS_FILE, "get jsonString exception:\t" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needUpdate) {
			// Cleared before the request starts, so resuming again while it runs does not start a
			// second query.
			needUpdate = false;
			queryGoods();
		}
	}

	private void init(){
		setCustomTitle("充值");
		setTitleButton("客服",TITLE_BUTTON_RIGHT);
		chargeLinearLayout = (LinearLayout) findViewById(R.id.ll_charge_list);
		chargeLinearLayout.removeAllViews();
	}

	@Override
	protected void onTitleButtonAction(int position) {
		Tools.callServer(RechargeActivity.this);
	}

	public SharedPreferences getChargePreferences() {
		// The file name includes the user's kcid, so each account keeps its own cached goods and
		// showSeq.
		return getSharedPreferences("cn.tallk.charge." + UserData.getInstance().kcid,MODE_PRIVATE);
	}

	/**
	 * Rebuilds both lists from scratch. Because the try wraps the whole loop, one bad item ends
	 * parsing but keeps earlier ones: if item 2 lacks the required price, items 0 and 1 are still
	 * shown.
	 */
	private void initData(JSONObject json){

		list = new ArrayList<PayGoods>();
		jsonlist = new ArrayList<JSONObject>();
		try {
			Log.i(THIS_FILE, "init data:" + json.toString());
			JSONObject goodsObject = json.getJSONArray("goodsList").getJSONObject(0);
			JSONArray array = goodsObject.getJSONArray("list");
			for (int i = 0; i < array.length(); ++i) {
				PayGoods goods = new PayGoods();
				JSONObject object = array.getJSONObject(i);
				Log.i(THIS_FILE, "goods:" + object);
				// Missing or JSON-null optional fields become Java null rather than throwing.
				goods.title = object.isNull("title") ? null :object.getString("title");
				goods.gift = object.isNull("gift") ? null :object.getString("gift");
				goods.money = object.getInt("price");
				goods.detail = object.isNull("detail") ? null :object.getString("detail");
				goods.type = object.getInt("type");
				goods.tag = object.isNull("tag") ? null :object.getString("tag");
				goods.goodsId = object.isNull("goodsId") ? null :object.getString("goodsId");
				jsonlist.add(object);
				list.add(goods);
			}
		}catch (Exception e) {
			Log.e(THIS_FILE, "initData exception:" + e.getMessage());
		}

		// With nothing parsed, the rows already on screen are left alone.
		if (list.size() > 0) {
			chargeLinearLayout.removeAllViews();
			for (int i = 0; i < list.size(); ++i) {
				PayGoods goods = list.get(i);
				/**动态加载布局，并添加相应的数据*/
				View view = LinearLayout.inflate(this, R.layout.include_charge_item, null);
				TextView nameTextView = (TextView) view.findViewById(R.id.tv_name);
				TextView giftTextView = (TextView) view.findViewById(R.id.tv_gift);
				nameTextView.setText(goods.title);
				nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, getDrawableResId(goods), 0);
				nameTextView.setTextColor(getResources().getColorStateList(
						TextUtils.isEmpty(goods.tag) ? R.drawable.color_black2white : R.drawable.color_red2white));
				giftTextView.setText(goods.detail);
				giftTextView.setVisibility(TextUtils.isEmpty(goods.detail) ? View.GONE : View.VISIBLE);
				// The row's position is read back in onClick to index both lists.
				view.setTag(i);
				view.setOnClickListener(this);
				chargeLinearLayout.addView(view);
			}
		}
	}

	private int getDrawableResId(PayGoods goods) {
		// "hot" matches ignoring case and the other three tags match exactly. A null or unknown
		// tag yields 0, which sets no right-hand icon.
		return "hot".equalsIgnoreCase(goods.tag) ? R.drawable.hot_icon : ("特惠".equals(goods.tag) ? R.drawable.special_icon : (
				"促销".equals(goods.tag) ? R.drawable.ic_reward : ("限时促销".equals(goods.tag) ? R.drawable.ic_timer_reward : 0)));
	}

	@Override
	public void onClick(View view) {
		int index = (Integer) view.getTag();/**根据这个步骤可以将点击的对应的item的位置获取到*/
		Intent intent = new Intent(this, RechargeWayActivity.class);
		PayGoods goods = list.get(index);
		intent.putExtra("goods",goods);/**这个步骤是将某一项整个数据都发送过去*/
		// The raw item JSON travels too, so the next screen can read fields PayGoods does not
		// hold.
		intent.putExtra("goodsJson",jsonlist.get(index).toString());
		gotoActivity(intent);
	}

	private void queryGoods() {
		AsyncHttp http = new AsyncHttp(this, new AsyncHttp.Handler() {
			@Override
			public Object doInBackground() {
				// The last stored showSeq is sent, or 0 when none has been saved.
				int showSeq = getChargePreferences().getInt(PREFS_SHOWSEQ, 0);
				ContentValues values = new ContentValues();
				values.put("showSeq", showSeq);
				values.put("phone", UserData.getInstance().phone);
				return HttpRequest.requestAction(RechargeActivity.this, "mobile/getGoods", UserData.getInstance().kcid, UserData.getInstance().password, values);
			}

			@Override
			public void onPostExecute(Object result) {
				// A null result throws on the next line and is only logged.
				JSONObject json = (JSONObject) result;
				try {
					int showSeq = json.getInt("showSeq");
					
					JSONObject goodsObject = json.getJSONArray("goodsList").getJSONObject(0);					
					JSONArray array = goodsObject.getJSONArray("list");
					// Only a non-empty list replaces the cache and the rows, so an empty reply
					// keeps the previous goods.
					if (array.length() > 0) {
						getChargePreferences().edit().putString(PREFS_CHARGE, json.toString()).commit();
						getChargePreferences().edit().putInt(PREFS_SHOWSEQ, showSeq).commit();
						initData(json);
					}
				} catch (Exception e) {
					Log.e(THIS_FILE, "queryGoods exception:" + e.getMessage());
				}
			}
		});
		http.execute();
	}

}
