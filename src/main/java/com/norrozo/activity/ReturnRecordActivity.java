/*
 * Shows a paged list of return records fetched from the server. onCreate builds the list with a
 * "show more" footer and calls queryAction. queryAction requests the current pageNo on a
 * background thread, then passes either the record array or an error reason to updateUI on the UI
 * thread. updateUI splits each record's timeRange into month, day and time, marks records whose
 * month repeats the previous one, stores them in the shared array and refreshes RecordAdapter.
 * Tapping the footer row loads the next page, and array, pageNo, haveNext and curDay carry state
 * between requests.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返还记录
 */
public class ReturnRecordActivity extends BaseActivity{
	/**
	 * Month of the last processed record. It is kept across pages, so a month that spans two pages
	 * gets only one header.
	 */
	private String curDay = "";
	private ListView lv;
	private JSONArray array;
	/**
	 * Set from the server's ifHaveNextPage flag; it decides whether the footer's "show more" row
	 * stays visible.
	 */
	private boolean haveNext;
	/**
	 * Page to request next. It advances only after a successful response, so a failed load asks
	 * for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Root view of the window, used to reach the footer's views by id.
	 */
	private View fv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charts_return);
		init();
	}
	
	private void init() {
		setCustomTitle("返还记录");
		// Both the list container and the empty-state text stay hidden until the first response
		// arrives.
		findViewById(R.id.tvcharts).setVisibility(View.GONE);
		findViewById(R.id.lincharts).setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.lvcharts);
		View v = LayoutInflater.from(this).inflate(R.layout.layout_showmore,null);
		// The footer is added before setAdapter, which older ListView versions require.
		lv.addFooterView(v);
		lv.setOnItemClickListener(listener);
		adapter = new RecordAdapter();
		lv.setAdapter(adapter);
		fv = lv.getRootView();
		queryAction();
	}
	
	private void queryAction() {
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				ContentValues values = new ContentValues(); 
				values.put("pageNo", pageNo);
				// Sends the page number together with the kcid and password held in UserData.
				JSONObject json = HttpRequest.requestAction(ReturnRecordActivity.this, "mobile/search_rebund_rec",
						UserData.getInstance().kcid, UserData.getInstance().password,
						values);
				String reason = null;
				try {
					// The reason is read before the result code is checked, so a non-zero result
					// or a parse exception still returns it.
					reason = Tools.getJsonReason(json);
					if (json != null) {
						int result = json.getInt("result");
						if (result == 0) {
							pageNo++;
							haveNext = "y".equals(json.getString("ifHaveNextPage"));
							return json.getJSONArray("list");
						}
					}
				} catch (Exception e) {
				}
				// On failure this returns the reason string, which may be null. updateUI tells it
				// apart from a JSONArray by the cast.
				return reason;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("", "正在查询...", true, true);
			}

			@Override
			protected void onPostExecute(Object result) {
				dismissProgressDialog();
				// The footer offers the next page again, so a failed load can be retried.
				fv.findViewById(R.id.linshowmore).setVisibility(haveNext ? View.VISIBLE : View.GONE);
				fv.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
				// A null result, meaning no list and no reason, leaves the screen unchanged.
				if (result != null) {
					updateUI(result);
				}
			}
		}.execute();
	}
	
	
	private void updateUI(Object result) {
		try {
			// On the first page the response array itself becomes the backing array; later pages
			// are appended into it entry by entry.
			if(array == null){
				array = (JSONArray) result;
				final int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject jn = array.getJSONObject(i);
					String date = jn.getString("timeRange");//2013-01-11 03:24:43
					String yday = date.substring(0, 7);//2013-01
					String dday = date.substring(8, 10);//11
					String time = date.substring(11);//03:24:43
					jn.put("yday", yday);
					jn.put("dday", dday);
					jn.put("time", time);
					// isgone is true when this record's month equals the previous record's. For
					// example, 2013-01-20 followed by 2013-01-11 both give 2013-01, so the second
					// record hides its month header.
					jn.put("isgone", yday.equals(curDay));
					curDay = yday;
				}
			}else{
				final JSONArray carray = (JSONArray) result;
				final int size = carray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jn = carray.getJSONObject(i);
					String date = jn.getString("timeRange");
					String yday = date.substring(0, 7);
					String dday = date.substring(8, 10);
					String time = date.substring(11);
					jn.put("yday", yday);
					jn.put("dday", dday);
					jn.put("time", time);
					jn.put("isgone", yday.equals(curDay));
					curDay = yday;
					array.put(jn);
				}
			}
			// A first page with no records shows the empty text instead of the list.
			if (array.length() > 0) {
				findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
				findViewById(R.id.tvcharts).setVisibility(View.GONE);
				if (haveNext) {
					fv.findViewById(R.id.linshowmore).setVisibility(View.VISIBLE);
					fv.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
				} else {
					fv.findViewById(R.id.linshowmore).setVisibility(View.GONE);
					fv.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} else {
				findViewById(R.id.lincharts).setVisibility(View.GONE);
				findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
			}
		} catch (ClassCastException e) {
			// Reached when the background task returned its reason string instead of a list; the
			// reason is shown in a dialog.
			showDialog((String) result);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> arg0,
				android.view.View arg1, int arg2, long arg3) {
			// The footer sits after the last record, so its position equals the record count, and
			// only that row starts a load.
			if (arg2 == array.length()) {
				arg1.findViewById(R.id.linshowmore).setVisibility(View.GONE);
				arg1.findViewById(R.id.linshowmoreprog).setVisibility(View.VISIBLE);
				queryAction();
			}
		}
	};
	
	View.OnClickListener callServerclikcLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tools.callServer(ReturnRecordActivity.this);
		}
	};
	private RecordAdapter adapter;

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count covers records only; ListView adds the footer itself.
			return array == null ? 0 : array.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record; callers read records from array
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv;
			// New rows build a HolderView once and keep it in the tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReturnRecordActivity.this).inflate(R.layout.list_item_return_record,
								null);
				hv = new HolderView();
				hv.headtext = (TextView) convertView.findViewById(R.id.head_text);
				hv.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
				hv.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				hv.tvType = (TextView) convertView.findViewById(R.id.tvType);
				hv.tvMeal = (TextView) convertView.findViewById(R.id.tvMeal);
				hv.tvMealname = (TextView) convertView.findViewById(R.id.tvMealname);
				hv.tvState = (TextView) convertView.findViewById(R.id.tvState);
				hv.call_server = (Button) convertView.findViewById(R.id.call_server);
				hv.call_server.setOnClickListener(callServerclikcLis);
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			try {
				JSONObject json = array.getJSONObject(position);
				final boolean isgone = json.getBoolean("isgone");
				final String yday = json.getString("yday");
				final String dday = json.getString("dday");
				final String time = json.getString("time");
				final String type = json.getString("type");
				final String state = json.getString("timeCount");
				final String meal = json.getString("toPkg");
				// The header is set both ways on every bind because a recycled row may still carry
				// the previous record's visibility.
				if (isgone) {
					hv.headtext.setVisibility(View.GONE);
				} else {
					hv.headtext.setVisibility(View.VISIBLE);
					hv.headtext.setText(yday);
				}
				hv.tvDay.setText(dday + "日");
				hv.tvTime.setText(time);
				hv.tvType.setText(type);
				hv.tvMeal.setText(meal);
				// Cleared on every bind so a recycled row never shows stale text.
				hv.tvMealname.setText("");
				hv.tvState.setText(state + "分钟");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Even positions get one color and odd positions another. The color is set on every
			// bind so recycled rows keep the alternating pattern.
			convertView.setBackgroundColor(position % 2 == 0 ? 0xffffffff : 0xfff7f5f1);
			return convertView;
		}
		
		class HolderView{
			TextView headtext;
			TextView tvDay;
			TextView tvTime;
			TextView tvType;
			TextView tvMeal;
			TextView tvMealname;
			TextView tvState;
			Button call_server;
		}
	}
}
