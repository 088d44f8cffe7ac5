/*
 * Shows the user's invitation records. A background task requests "mobile/Invite_Num" with the
 * stored kcid and password, parses the "invite" array into RecomRecord entries enriched from the
 * local contact lookup, and reports the outcome code through commitUEvent. If entries come back,
 * RecomAdapter binds the shared list and the total count is shown. If none come back, an empty
 * panel appears with a ranking filled by initCharts. Any failure reason returned by the background
 * step is shown in a dialog instead.
 */
package com.norrozo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐人记录
 * 
 * 
 */
public class RecommendRecordAct extends BaseActivity {

	ListView lvRecomRecord;
	TextView tvTotal;
	List<RecomRecord> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charts_recommend);

		init();
	}

	private void init() {
		setCustomTitle("邀请记录");
		// The right title button only closes this screen.
		View v = findViewById(R.id.btn_title_right);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvRecomRecord = (ListView) findViewById(R.id.lvRecomList);
		tvTotal = (TextView) findViewById(R.id.tvrecomListTotal);

		// The no-record panel stays hidden until a successful query returns zero entries.
		findViewById(R.id.linNoRecord).setVisibility(View.GONE);
		initData();
	}

	private void initData() {
		list = new ArrayList<RecomRecord>();

		queryAction();
	}

	/**
	 * Builds ten rows of random ranking data for the empty-state chart; nothing comes from the
	 * server. Each account is "23**" plus a number in 100..999, since abs(nextInt() % 900) lies in
	 * 0..899. Totals start at 100 and each row subtracts a random 1..10, so they strictly decrease
	 * and end at 0 or more; for example, deductions of 3 then 7 give totals 97 then 90.
	 */
	private List<Map<String, String>> initCharts() {
		List<Map<String, String>> lm = new ArrayList<Map<String, String>>();

		Random random = new Random();
		int top = 100;
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();

			int sum = Math.abs((random.nextInt() % 900)) + 100;

			map.put("num", "" + (i + 1));
			map.put("account", "23**" + sum);

			int invite = Math.abs((random.nextInt() % 10)) + 1;
			top -= invite;

			map.put("total", "" + top);

			lm.add(map);
		}

		return lm;
	}

	// 查询推荐记录
	private void queryAction() {
		// Clearing makes a repeated query start from an empty list rather than add to earlier
		// results.
		list.clear();

		createUEvent("invite", "record");

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("", "正在查询...", true, true);
			}

			@Override
			protected Object doInBackground(Object... params) {
				JSONObject json;
				// error starts as "404", so a null response, which has no result code, is reported
				// as 404.
				String reason, error = "404";

				json = HttpRequest.requestAction(RecommendRecordAct.this,
						"mobile/Invite_Num", UserData.getInstance().kcid,
						UserData.getInstance().password);
				try {
					// reason is kept as the failure message unless every entry parses, in which
					// case it is cleared below.
					reason = Tools.getJsonReason(json);
					if (json != null) {
						int result = json.getInt("result");
						// error carries the server result code to commitUEvent. It and reason are
						// reset to null only when result is 0 and every entry parsed.
						error = "" + result;
						if (result == 0) {
							String form = "yyyyMMddHHmmss";
							String to = "yyyy年MM月dd日";
							JSONArray array = json.getJSONArray("invite");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String phone = obj.getString("phone");
								String uid = obj.getString("uid");
								String timeString = obj.getString("time");

								ContactData cd = ContactUtil.getInstance()
										.getContactData(phone);

								RecomRecord r = new RecomRecord();
								if (cd != null) {
									r.name = cd.name;
									// Flags each of the contact's phone entries that equals the
									// invited number as invited.
									for (PhoneData pd : cd.phones) {
										if (phone.equals(pd.getPhone())) {
											pd.isInvite = true;
										}
									}
									r.area = cd.getAreaByPhone(phone);
								}
								r.phone = phone;
								r.account = uid;
								if (timeString != null) {

									Date date = Tools.dateParse(timeString,
											form);
									r.date = Tools.Date2String(date, to);
								}
								// Inserting at index 0 reverses the server order, so the last
								// array entry is listed first.
								list.add(0, r);
							}

							error = reason = null;
						}
					}
				} catch (Exception e) {
					// Any exception replaces the outcome with code 886. Entries added before the
					// failure stay in the list but are not shown, because a non-null reason leads
					// to the dialog.
					reason = "系统繁忙(886), 请稍后再试!";
					error = "886";
				}

				// Runs on the background thread; on success error is null.
				commitUEvent(error);

				// The returned reason decides onPostExecute: null means success, anything else is
				// shown as a dialog.
				return reason;
			}

			@Override
			protected void onPostExecute(Object result) {
				dismissProgressDialog();
				if (result != null) {
					showDialog(result.toString());
				} else {
					if (list.size() > 0) {
						lvRecomRecord.setVisibility(View.VISIBLE);
						lvRecomRecord.setAdapter(new RecomAdapter());
						tvTotal.setText("" + list.size());
					} else {
						findViewById(R.id.linNoRecord).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btnRecomNow).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								});

						ListView lv = (ListView) findViewById(R.id.lvcharts);
						SimpleAdapter adapter = new SimpleAdapter(
								RecommendRecordAct.this, initCharts(),
								R.layout.list_item_recom_charts, new String[] {
										"num", "account", "total" },
								new int[] { R.id.tvnum, R.id.tvAccount,
										R.id.tvTotal });

						lv.setAdapter(adapter);
					}
				}
			}
		}.execute();
	}

	/**
	 * Reads the activity's list directly, so the list must not change while this adapter is
	 * attached.
	 */
	class RecomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RecomRecord getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// TextViews cached in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(RecommendRecordAct.this)
						.inflate(R.layout.list_item_recom_record, null);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.phoneTextView = (TextView) convertView
						.findViewById(R.id.tvPhone);
				holder.areaTextView = (TextView) convertView
						.findViewById(R.id.tvArea);
				holder.accountTextView = (TextView) convertView
						.findViewById(R.id.tvAccount);
				holder.dateTextView = (TextView) convertView
						.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RecomRecord r = list.get(position);

			holder.nameTextView.setText(r.name);
			holder.phoneTextView.setText(r.phone);
			holder.areaTextView.setText(r.area);
			holder.accountTextView.setText(r.account);
			holder.dateTextView.setText(r.date);

			return convertView;
		}

		private class ViewHolder {
			TextView nameTextView, phoneTextView, areaTextView,
					accountTextView, dateTextView;
			ImageView ivRech;
		}

	}

	/**
	 * name defaults to "陌生人" so numbers with no matching contact still show a label; area stays
	 * null for them.
	 */
	class RecomRecord {

		String name = "陌生人";
		String phone;
		String account;
		String date;
		String isRech;
		String area;
	}
}
