/*
 * Customer-service screen whose six buttons and link views share one click handler. One copies a
 * fixed contact number to the clipboard, one starts a call through Tools.callServer, and the four
 * link views open their own text in a browser.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;

public class KFActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_kf_detail);

		init();
	}

	private int[] ids=new int[]{R.id.btn_call,R.id.btn_copy,R.id.tv_weibo_sina,R.id.tv_weibo_tencent,R.id.tv_web,R.id.tv_wap};
	private void init(){
		this.setCustomTitle("巨省钱客服");

		// Every id in ids must exist in the layout, because the result of findViewById is used
		// without a check.
		for(int i=0;i<ids.length;i++){
			findViewById(ids[i]).setOnClickListener(this);
		}
		// tv_web gets the click listener but, unlike the other three links, is not underlined.
		Tools.underlineTextView((TextView) findViewById(R.id.tv_weibo_sina));
		Tools.underlineTextView((TextView) findViewById(R.id.tv_weibo_tencent));
		Tools.underlineTextView((TextView) findViewById(R.id.tv_wap));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_copy:
				showToast("已复制到您的剪切板中");
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText("800123456");
				break;
			case R.id.btn_call:
				Tools.callServer(KFActivity.this);
				break;
			case R.id.tv_weibo_sina:
			case R.id.tv_weibo_tencent:
			case R.id.tv_wap:
			case R.id.tv_web:
				// The link text itself is the address to open
				TextView tv=(TextView) v;
				String url=tv.getText().toString();
				Tools.browseWeb(KFActivity.this, url);
				break;
			default:
				break;
		}
	}
}
