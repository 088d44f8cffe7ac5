/*
 * Lists gift records one server page at a time. queryAction posts the current pageNo in the
 * background and returns either the page's JSON list or an error text. updateUI appends a list to
 * the shared array that the adapter reads, or shows the text in a dialog. The list footer acts as
 * a load-more row: tapping it hides its label, shows its spinner and fetches the next page.
 * updateUI then shows or hides the footer according to the server's next-page flag.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠送记录
 */
public class GiveRecordAct extends BaseActivity {

  private static final String THIS_FILE = "GiveRecordAct";

  private ListView lv;
  private View fv;
  private RecordAdapter adapter;
  private JSONArray array;
  /**
   * Set from ifHaveNextPage; only the exact string "y" counts as having another page.
   */
  private boolean haveNext;
  /**
   * The next page to request. It advances only after a page returns with result 0, so a failed
   * load retries the same page.
   */
  private int pageNo = 1;

  AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      // 点击更多
      if (arg2 == array.length()) {
        arg1.findViewById(R.id.linshowmore).setVisibility(View.GONE);
        arg1.findViewById(R.id.linshowmoreprog).setVisibility(View.VISIBLE);
        queryAction();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_charts_give);
    init();

  }

  private void init() {
    setCustomTitle("赠送记录");
    findViewById(R.id.tvcharts).setVisibility(View.GONE);
    findViewById(R.id.lincharts).setVisibility(View.GONE);
    lv = (ListView) findViewById(R.id.lvcharts);
    View v = LayoutInflater.from(this).inflate(R.layout.layout_showmore, null);
    lv.addFooterView(v);
    lv.setOnItemClickListener(listener);
    adapter = new RecordAdapter();
    lv.setAdapter(adapter);
    // updateUI looks up the footer's child views through this root view when it toggles them.
    fv = lv.getRootView();

    queryAction();
  }

  /** 请求赠送记录 */
  private void queryAction() {
    new AsyncTask<Object, Object, Object>() {

      @Override
      protected Object doInBackground(Object... params) {
        ContentValues values = new ContentValues();
        values.put("pageNo", pageNo);
        JSONObject json = HttpRequest.requestAction(GiveRecordAct.this, "mobile/search_gift_rec",
                UserData.getInstance().kcid, UserData.getInstance().password, values);

        try {
          String reason = Tools.getJsonReason(json);
          // Returns a JSONArray on success and a String otherwise; updateUI tells them apart by
          // the cast.
          if (json != null) {
            int result = json.getInt("result");
            if (result == 0) {
              pageNo++;
              haveNext = "y".equals(json.getString("ifHaveNextPage"));
              return json.getJSONArray("list");
            }
          }
          // For a null response or a non-zero result the reason text is returned; if it is null,
          // onPostExecute skips updateUI.
          return reason;
        }
        catch (Exception e) {
          Log.e(THIS_FILE, "ExceptionrecomRecord=" + e.getMessage());
          // Parsing errors become a fixed busy message, which updateUI shows in a dialog.
          return "系统繁忙(886), 请稍后再试!";
        }
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog("", "正在查询...", true, true);
      }

      @Override
      protected void onPostExecute(Object result) {
        dismissProgressDialog();
        if (result != null) {
          updateUI(result);
        }
      }
    }.execute();
  }

  private void updateUI(Object result) {
    try {
      // The first page becomes the array itself and later pages are appended item by item, so
      // earlier rows keep their positions.
      if (array == null) {
        array = (JSONArray) result;
      }
      else {
        JSONArray carray = (JSONArray) result;
        int size = carray.length();
        for (int i = 0; i < size; i++) {
          array.put(carray.getJSONObject(i));
        }
      }
      // An empty first result hides the list area and shows tvcharts instead; the footer is left
      // as it was.
      if (array.length() > 0) {
        findViewById(R.id.lincharts).setVisibility(View.VISIBLE);
        findViewById(R.id.tvcharts).setVisibility(View.GONE);
        // Without a next page both the footer label and its spinner are hidden, leaving the footer
        // empty.
        if (haveNext) {
          fv.findViewById(R.id.linshowmore).setVisibility(View.VISIBLE);
          fv.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
        }
        else {
          fv.findViewById(R.id.linshowmore).setVisibility(View.GONE);
          fv.findViewById(R.id.linshowmoreprog).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
      }
      else {
        findViewById(R.id.lincharts).setVisibility(View.GONE);
        findViewById(R.id.tvcharts).setVisibility(View.VISIBLE);
      }
    }
    catch (ClassCastException e) {
      // the result is an error message instead of a list
      showDialog((String) result);
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  class RecordAdapter extends BaseAdapter {
    public int getCount() {
      return array == null ? 0 : array.length();
    }

    public Object getItem(int position) {
      // getView reads rows straight from array, so the position itself serves as the item.
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      HolderView hv;
      // Rows are recycled, and the holder in the tag keeps the three text views so a reused row
      // skips the lookups.
      if (convertView == null) {
        convertView = LayoutInflater.from(GiveRecordAct.this).inflate(R.layout.list_item_give_record, null);
        hv = new HolderView();
        hv.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        hv.tvType = (TextView) convertView.findViewById(R.id.tvType);
        hv.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
        convertView.setTag(hv);
      }
      else {
        hv = (HolderView) convertView.getTag();
      }
      try {
        JSONObject json = array.getJSONObject(position);
        hv.tvDate.setText(json.getString("giveTime"));
        hv.tvType.setText(json.getString("type"));
        // If a field is missing, the fields after it keep the text of the recycled row.
        hv.tvTotal.setText(json.getString("timeCount") + "分钟");// 转格式
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Even rows are white and odd rows light beige, giving alternating stripes.
      convertView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.rgb(247, 245, 241));
      return convertView;
    }

    class HolderView {
      TextView tvType;
      TextView tvDate;
      TextView tvTotal;
    }
  }
}
