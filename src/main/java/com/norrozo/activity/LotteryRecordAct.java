/*
 * Shows the user's lottery history in a list. Setup attaches RecordAdapter while the array field
 * is still null, so the list starts empty, then asks the server for the log. A successful reply
 * stores its "log" array in the field the adapter reads from and calls notifyDataSetChanged; an
 * empty log hides the list container and shows the tvcharts view instead. Each row shows an
 * entry's "time" and "name", and failure dialogs appear only while the activity is started.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryRecordAct extends BaseActivity {
    private RecordAdapter adapter;
    /**
     * Log entries from the last successful reply; null until then, which getCount treats as no
     * rows.
     */
    private JSONArray array;
    private boolean isActivityRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_charts_lottery);
        init();
    }

    private void init() {
        setCustomTitle(R.string.lotterrecord);

        ListView lvLotteryRecord = (ListView) findViewById(R.id.lvcharts);
        adapter = new RecordAdapter();
        lvLotteryRecord.setAdapter(adapter);

        queryRecordAction();
    }

    /**
     * 查询中奖历史
     */
    private void queryRecordAction() {
        showProgressDialog("", "正在连接服务器", true, true);
        createUEvent("drawing", "record");
        new AsyncHttp(this, new AsyncHttp.Handler() {
            @Override
            public Object doInBackground() {
                return HttpRequest.requestAction(LotteryRecordAct.this, "mobile/getLuckDrawLog", UserData.getInstance().kcid, UserData.getInstance().password);
            }

            @Override
            public void onPostExecute(Object result) {
                dismissProgressDialog();
                JSONObject json = (JSONObject) result;
                System.out.println("抽奖记录请求返回值：----》" + json);
                boolean success = false;
                String reason, code = "404";
                try {
                    reason = Tools.getJsonReason(json);
                    if (json != null && json.getInt("result") == 0) {
                        success = true;
                        code = "0";
                        // A reply without "log" throws here, ending in code "886".
                        array = json.getJSONArray("log");

                        // Switches between the list container and the tvcharts view depending on
                        // whether any entries came back.
                        if (array.length() > 0) {
                            findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvcharts).setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                        } else {
                            findViewById(R.id.lincharts).setVisibility(View.GONE);
                            findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    code = "886";
                    reason = "系统繁忙(886), 请稍后再试!";
                }
                commitUEvent(code);
                // isActivityRun is set in onStart and cleared in onStop, so no dialog appears
                // while the activity is stopped.
                if (!success && isActivityRun)
                    showDialog(reason);
            }
        }).execute();
    }

    class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return array == null ? 0 : array.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the JSON entry; rows read array directly in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their HolderView in the tag, so findViewById runs only when a row
            // is first inflated.
            HolderView hv;
            if (convertView == null) {
                convertView = LayoutInflater.from(LotteryRecordAct.this).inflate(R.layout.list_item_lottery_charts, null);
                hv = new HolderView();
                hv.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
                hv.tvGift = (TextView) convertView.findViewById(R.id.tvPrize);
                convertView.setTag(hv);
            } else {
                hv = (HolderView) convertView.getTag();
            }
            // An entry missing "time" or "name" only prints the stack trace; the row is still
            // returned.
            try {
                JSONObject json = array.getJSONObject(position);
                hv.tvDate.setText(json.getString("time"));
                hv.tvGift.setText(json.getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setBackgroundColor(getResources().getColor(R.color.layout_bg));
            return convertView;
        }

        class HolderView {
            TextView tvDate;
            TextView tvGift;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRun = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRun = false;
    }
}
