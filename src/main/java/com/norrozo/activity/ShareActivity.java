/*
 * Lets the user share promotional text to social platforms or through the system share sheet. init
 * fills an editor with cached or fallback text, asks the server for fresh content, and builds one
 * selectable row per platform in SHARE_TYPES, ticked when the platform is already authorized. Row
 * clicks either toggle the tick or run authorization. The multi-share button gathers the ticked
 * rows and passes text, link and platform names to ShareUtils.share. A successful share reports
 * its status to the server once, and the status or failure callbacks close the progress dialog
 * opened when the share starts.
 */
package com.norrozo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dorrelor.R;
import com.ixrozo.extralib.core.Share;
import com.ixrozo.extralib.data.ShareContent;
import com.ixrozo.extralib.data.ShareStatus;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.share.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Only feeds the remaining-character counter, which shows this minus the current text length:
	 * 120 characters display 20 and 150 display -10.
	 */
	private final int TEXT_MAX_LENGTH = 140;
	/**
	 * Fallback share text, used when Share.loadShareContent returns nothing; its single %s
	 * receives the user's kcid.
	 */
	private String message = "我在用示例通网络电话，打长途低至5分钱/分钟，超省！注册就送15分钟，音质好，使用方便，各种免费话费赠送，赶快试试吧>>>http://wap.share.example/a%s（来自@示例通）";
	
	private EditText etMessage;
	private TextView tvCount;
	/**
	 * Built once when the activity object is constructed, so it uses the kcid held by UserData at
	 * that moment. It is passed as the link for platform shares; the system share sends only the
	 * text.
	 */
	private final String SHARE_URL = "http://wap.share.example/a" + UserData.getInstance().kcid;
	/**
	 * Intent extra key read in init. A missing value falls back to SHARE_TYPE_SHARE, and the type
	 * selects both the cached content and the server-provided content.
	 */
	public static final String KEY_SHARE_TYPE = "ShareType";
	public static final String KEY_DRAW_POSITION = "DrawPosition";
	public static final int SHARE_TYPE_SHARE = 1;
	public static final int SHARE_TYPE_DRAW = 2;
	public static final int SHARE_TYPE_PRIZE = 3;
	/**
	 * Set only after init() returns; it is read from click callbacks, which run later.
	 */
	private Context mContext;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
		setCustomTitle(R.string.share_title);
		init();
		mContext = this;
	}

	private void init(){
		TextView tvshare = (TextView)findViewById(R.id.tv_share);
    	tvshare.setText(Html.fromHtml(sForR(R.string.share_pro)));
		
		int shareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_TYPE_SHARE);
		// A missing draw position becomes -100 and is sent to the server as the string "-100".
		int drawPosition = getIntent().getIntExtra(KEY_DRAW_POSITION, -100);
		
		// Cached content for this share type is shown first; the server query at the end of init
		// may replace it.
		String defaultContent = Share.loadShareContent(shareType);
		if(TextUtils.isEmpty(defaultContent)){
			defaultContent = String.format(message, UserData.getInstance().kcid);
		}
		tvCount = (TextView)findViewById(R.id.tv_count);
		etMessage = (EditText)findViewById(R.id.et_message);
		// The watcher is added before setText so the counter is filled in from the default content
		// straight away.
		etMessage.addTextChangedListener(watcher);
		etMessage.setText(defaultContent);
		// Places the cursor after the last character.
		etMessage.setSelection(defaultContent.length());
		findViewById(R.id.btn_multi_share).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		
		LinearLayout snsLayout = (LinearLayout)findViewById(R.id.ll_sns);
		snsLayout.removeAllViews();
		// SHARE_TYPES and shareSelector are parallel arrays read with the same index, so both must
		// keep the same length and order.
		for(int i = 0; i < SHARE_TYPES.length; i++){
			boolean auth = ShareUtils.isAuthorized(this, SHARE_TYPES[i]);
			View mediaView = RelativeLayout.inflate(this, R.layout.widget_share_media, null);
			mediaView.setPadding(6, 0, 8, 0);
			// The tag holds the platform name; both click handlers read it back with toString() to
			// decide which platform to authorize or share to.
			mediaView.setTag(SHARE_TYPES[i]);
			mediaView.setOnClickListener(shareClickListener);
			snsLayout.addView(mediaView);
			// An authorized platform starts selected with a visible tick. An unauthorized one has
			// its icon disabled and its tick hidden until authorization completes.
			mediaView.setSelected(auth);
			ImageView btnShare = (ImageView) mediaView.findViewById(R.id.btn_share);
			btnShare.setImageResource(shareSelector[i]);
			btnShare.setEnabled(auth);
			ImageView selectedView = (ImageView) mediaView.findViewById(R.id.btn_selected);
			selectedView.setSelected(auth);
			selectedView.setImageResource(selectedView.isSelected() ? R.drawable.check_on : R.drawable.check_off);
			selectedView.setVisibility(auth ? View.VISIBLE : View.GONE);
		}
		
		Share.queryShareContent(shareType, ""+drawPosition, mQueryShareConetntListener);
		
	}
	
	/**
	 * Replaces the editor text only when the server content is non-empty, so an empty reply keeps
	 * the cached or fallback text.
	 */
	private Share.ShareListener mQueryShareConetntListener = new Share.ShareListener(){
		@Override
		public void onQueryShareContentSuccess(ShareContent sc) {
			String content = sc.getContent();
			if(!TextUtils.isEmpty(content)){
				etMessage.setText(content);
				etMessage.setSelection(content.length());
			}
			super.onQueryShareContentSuccess(sc);
		}
	};
	
	private static final String[] SHARE_TYPES = new String[] { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME };
	private static final int[] shareSelector = new int[]{ 
		R.drawable.share_sina_selector, R.drawable.share_tencent_selector, R.drawable.share_qzone_selector
		};
	
	/**
	 * Tapping an authorized row toggles both the row and its tick. Tapping an unauthorized row
	 * starts authorization under a progress dialog; success enables the icon and shows the tick
	 * already checked, so the platform is included in the next multi-share.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			String media = v.getTag().toString();
			if(ShareUtils.isAuthorized(mContext, media)){
				v.setSelected(!v.isSelected());
				ImageView selectedView = (ImageView) v.findViewById(R.id.btn_selected);
				selectedView.setSelected(!selectedView.isSelected());
				selectedView.setImageResource(selectedView.isSelected() ? R.drawable.check_on : R.drawable.check_off);
			} else {
				showProgressDialog("", "授权中...", true, true);
				ShareUtils.authorize(mContext, media, new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						dismissProgressDialog();
						showToast("授权失败");
					}
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						dismissProgressDialog();
						showToast("授权成功");
						ImageView iv = (ImageView)v.findViewById(R.id.btn_share);
						iv.setEnabled(true);
						ImageView selectedView = (ImageView) v.findViewById(R.id.btn_selected);
						selectedView.setVisibility(View.VISIBLE);
						selectedView.setSelected(true);
						selectedView.setImageResource(selectedView.isSelected() ? R.drawable.check_on : R.drawable.check_off);
					}
					@Override
					public void onCancel(Platform platform, int action) {
						dismissProgressDialog();
						showToast("授权取消");
					}
				});
			}
		}
	};
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText calls in init and in the query
			// listener.
			tvCount.setText((TEXT_MAX_LENGTH-s.length())+"");
		}
	};

	@Override
	public void onClick(View v) {
		// Platforms are collected from the tick view of each row rather than from the row's own
		// selected state. At least one must be ticked, or a toast is shown and nothing is sent.
		if(v.getId() == R.id.btn_multi_share) {
			LinearLayout snsLayout = (LinearLayout)findViewById(R.id.ll_sns);
			
			List<String> shareList = new ArrayList<String>();
			for(int i = 0; i < snsLayout.getChildCount(); i++){
				View mediaView = snsLayout.getChildAt(i);
				View selectedView = mediaView.findViewById(R.id.btn_selected);
				if(selectedView.isSelected()) shareList.add(mediaView.getTag().toString());
			}
			if(shareList.size() == 0) {
				Toast.makeText(mContext, "请选择分享平台!", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new listener is created for each share; its constructor opens the progress dialog
			// before the share starts.
			ShareUtils.share(this, SHARE_URL, etMessage.getText().toString(), shareList, new MyShareListener());
		} else if(v.getId() == R.id.btn_more) {
		    //调用系统分享
            Intent intent=new Intent(Intent.ACTION_SEND);        
            intent.setType("text/plain"); //纯文本
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share"); 
            intent.putExtra(Intent.EXTRA_TEXT, etMessage.getText().toString()); 
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser lists the apps that accept plain text and is titled with this activity's
            // title.
            startActivity(Intent.createChooser(intent, getTitle()));
		}
	}
	
	/**
	 * One listener serves all selected platforms. The first platform to complete triggers a single
	 * commit of share status to the server, and later completions only keep mSuccess true. For
	 * example, with two platforms ticked and both succeeding, only the first platform's name is
	 * committed. On error or cancel the progress dialog is closed here directly.
	 */
	private class MyShareListener implements PlatformActionListener {
		
		private boolean mSuccess = false;
		
		public MyShareListener(){
			showProgressDialog("", "分享中...", true, true);
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			dismissProgressDialog();
			showDialog("分享失败, 请重试!");
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			if(!mSuccess){
				//提交分享至服务器
				Share.commitUserShareStatus(platform.getName(), mCommitStatusListener);
			}
			mSuccess = true;
		}
		@Override
		public void onCancel(Platform platform, int action) {
			dismissProgressDialog();
			showToast("分享取消");
		}
	}
	
	/**
	 * Shows the server's message, or a default success text when that message is empty. onFinish
	 * closes the progress dialog left open by MyShareListener.onComplete.
	 */
	private Share.ShareListener mCommitStatusListener = new Share.ShareListener() {
		
		@Override
		public void onCommitShareStatusSuccess(ShareStatus ss) {
			String s = TextUtils.isEmpty(ss.getMsg())? "分享成功" : ss.getMsg();
			showDialog(s);
			super.onCommitShareStatusSuccess(ss);
		}
		
		@Override
		public void onFinish() {
			dismissProgressDialog();
			super.onFinish();
		}
		
	};

}
