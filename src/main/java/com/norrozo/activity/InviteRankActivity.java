/*
 * Shows an invitation ranking: the current user's rank, count and amount in a header, plus a list
 * of ranked entries. A successful getTop reply is cached in user preferences, so on start a cached
 * copy is drawn at once and a fresh query runs quietly. Only when no cache exists does the query
 * show a progress dialog and error dialogs. Both paths pass the same JSON shape to updateInfo,
 * which refills the list that RankAdapter reads.
 */
package com.norrozo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteRankActivity extends AdsActivity {
	private static final String THIS_FILE = "InviteRankActivity";

	ListView listView;
	RankAdapter adapter;
	List<RankData> list;

	private TextView myRankTextView;
	private TextView myCountTextView;
	private TextView myAmountTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_invite_rank);

		init();
		initAdsView();
	}

	private void init(){
		setCustomTitle("邀请记录");

		findViewById(R.id.btn_invite_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myRankTextView=(TextView) findViewById(R.id.tv_myrank);
		myCountTextView=(TextView) findViewById(R.id.tv_mycount);
		myCountTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(RecommendRecordAct.class);
			}
		});
		myAmountTextView=(TextView) findViewById(R.id.tv_myamount);

		list=new ArrayList<InviteRankActivity.RankData>();
		listView=(ListView) findViewById(R.id.lvcharts);
		adapter=new RankAdapter();
		listView.setAdapter(adapter);

		// A cached value that fails to parse is only logged, and then no fresh query is started.
		try {
			// Show the cached ranking first, then refresh it quietly
			String result=getUserPreferences().getString("invite.rank", null);
			if(result!=null){
				JSONObject jsonobj=new JSONObject(result);

				updateInfo(jsonobj);
				queryAction(InviteRankActivity.this, false);
			}else {
				queryAction(InviteRankActivity.this, true);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "init error:"+e.toString());
		}
	}


	/**
	 * currentUser may be absent or JSON null, in which case the header keeps its old text;
	 * ranklist must be present, or getJSONArray throws to the caller.
	 */
	private void updateInfo(JSONObject jsonobj) throws Exception {
		if(!jsonobj.isNull("currentUser")){
			JSONObject myobj=jsonobj.getJSONObject("currentUser");
			RankData mydata=new RankData(myobj);
			myRankTextView.setText(mydata.rank);
			myCountTextView.setText(mydata.count);
			myAmountTextView.setText(mydata.amount);
		}

		list.clear();
		JSONArray rankArray=jsonobj.getJSONArray("ranklist");
		for(int i=0;i<rankArray.length();i++){
			JSONObject obj=rankArray.getJSONObject(i);

			RankData data=new RankData(obj);
			list.add(data);

			Log.i(THIS_FILE, i+": "+obj.toString());
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * One ranking row parsed from JSON, with its numbers kept as display strings.
	 */
	private class RankData {
		String rank;
		String uid;
		String count;
		String amount;
		boolean isUp;

		RankData(JSONObject rankObj){
			try {
				String updown=rankObj.getString("upOrDown");
				this.isUp=("up".equals(updown));
				// The rank gets an up arrow only when upOrDown is exactly "up", and any other
				// value gives a down arrow: rank 3 with "up" becomes "3↑", and with "down" becomes
				// "3↓". A missing field stops parsing in the catch, so that field and every later
				// one stay null.
				this.rank=rankObj.getInt("rank")+(isUp?"↑":"↓");
				this.uid=rankObj.getString("uid");
				this.count=rankObj.getInt("count")+"";
				this.amount=rankObj.getInt("amount")+"";
			} catch (Exception e) {
				Log.e(THIS_FILE, "init RankData error:"+e.toString());
			}
		}

	}

	/**
	 * showHUD picks between a visible query, with a progress dialog and an error dialog on
	 * failure, and a silent refresh that changes the screen only on success.
	 */
	private void queryAction(Context context,boolean showHUD) {
		if(showHUD)
			showProgressDialog("", "正在查询...", true, true);

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return HttpRequest.requestAction(InviteRankActivity.this, "mobile/" + "getTop",
						UserData.getInstance().kcid, UserData.getInstance().password);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Dismissal runs on both paths, including the silent one where no dialog was
				// shown.
				dismissProgressDialog();
				JSONObject jsonobj=(JSONObject) result;
				String showMsg=null;
				try {
					// Only a reply whose result field is 0 counts as success; it is stored before
					// it is drawn so that the next launch can show it from the cache.
					if (jsonobj != null&&jsonobj.getInt("result") == 0) {
						getUserPreferences().edit().putString("invite.rank", jsonobj.toString()).commit();
						updateInfo(jsonobj);
					} else {
						showMsg=Tools.getJsonReason(jsonobj);
					}
				} catch (Exception e) {
					Log.e(THIS_FILE, "queryAction error:"+e.toString());
				}

				if(showHUD&&showMsg!=null){
					showDialog(showMsg);
				}
			}
		}.execute();
	}

	class RankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public RankData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if(v==null){
				v=LayoutInflater.from(InviteRankActivity.this).inflate(R.layout.list_item_rank, null);
				holder=new ViewHolder();
				holder.rankTextView=(TextView) v.findViewById(R.id.tv_rank);
				holder.uidTextView=(TextView) v.findViewById(R.id.tv_uid);
				holder.countTextView=(TextView) v.findViewById(R.id.tv_count);
				holder.amountTextView=(TextView) v.findViewById(R.id.tv_amount);

				v.setTag(holder);
			}else {
				holder=(ViewHolder) v.getTag();
			}

			RankData data=list.get(position);
			holder.rankTextView.setText(data.rank);
			holder.uidTextView.setText(data.uid);
			holder.countTextView.setText(data.count);
			holder.amountTextView.setText(data.amount);
			// Rising ranks use app_main_red and all other ranks use dark_gray.
			holder.rankTextView.setTextColor(getResources().getColor(data.isUp?R.color.app_main_red:R.color.dark_gray));

			// Even positions are white and odd positions get a fixed opaque colour; this is set on
			// every call because recycled rows keep their old background.
			v.setBackgroundColor(position%2==0?Color.WHITE:0xfff7f5f1);
			return v;
		}

		private class ViewHolder{
			TextView rankTextView;
			TextView uidTextView;
			TextView countTextView;
			TextView amountTextView;
		}

	}
}
