/*
 * Shows the offer text passed in the msg extra, with a fallback text when it is absent, plus a
 * button that opens RechargeActivity and closes this screen.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;

public class FreeActionActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_freeaction);
    
    setCustomTitle(R.string.setfree);
    String msg = getIntent().getStringExtra("msg");
    String remark = null;
    if (msg == null) {
      msg = "暂无优惠信息";
    }
    ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(msg.replaceAll(
        "\n", "<br>")));
    TextView remarktv = ((TextView) findViewById(R.id.zhushi));
    LinearLayout llremarktv = (LinearLayout) findViewById(R.id.remark);
    // The remark row is shown only for a non-empty remark and is set to GONE otherwise.
    if (!TextUtils.isEmpty(remark)) {
      llremarktv.setVisibility(View.VISIBLE);
      remarktv.setText(remark);
    }
    else {
      llremarktv.setVisibility(View.GONE);
    }
    findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoActivity(RechargeActivity.class);
        finish();
      }
    });
  }
}
