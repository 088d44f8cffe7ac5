/*
 * Shows the about screen: it sizes the logo area as a square, prints the version string, and sends
 * taps on the service phone, the two social links and the copy button through the single onClick
 * below.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.lib.HttpRequest;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		init();
	}

	private void init() {
		setCustomTitle(R.string.about_tl);
		LinearLayout imgLogo=(LinearLayout)findViewById(R.id.img_logo);
		//设置logo显示区域大小
		int w=Tools.getWindowsWidth(1.0);
		int h=(int)(Tools.getWindowsHeight(1.0)*0.5);
		// The logo side is 60% of the smaller of w and h, where h is half of what Tools reports as
		// the window height; for example, w 720 and h 640 give a side of (int)(640*0.6) = 384.
		int wh=(int)(( w>h?h:w)*0.6);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(wh,wh);
		imgLogo.setLayoutParams(lp);
		//版本号显示
		TextView textView=(TextView)findViewById(R.id.txt_version);
		textView.setText("V"+HttpRequest.VERSION);
		
		findViewById(R.id.tv_serverPhone).setOnClickListener(this);
		findViewById(R.id.tv_tencent).setOnClickListener(this);
		findViewById(R.id.tv_sina).setOnClickListener(this);
		findViewById(R.id.btn_copy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sina://新浪微博
				Tools.browseWeb(this, sForR(R.string.help_sinac));
				break;
			case R.id.tv_tencent://腾讯微信
				Tools.browseWeb(this, sForR(R.string.help_tencentc));
				break;
			case R.id.tv_serverPhone:
				//客服电话
				Tools.callServer(this);
				break;
			// The toast appears before the copy, and the fixed number is written through the older
			// android.text.ClipboardManager setText call.
			case R.id.btn_copy://复制客服电话
				showToast("已复制到您的剪切板中");
				ClipboardManager cmb=(ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
				cmb.setText("800123456");
				break;	
			default:
				break;		
		}	
	}
	
}
