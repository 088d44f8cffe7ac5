/*
 * Shows a single small dialog chosen by the starting intent's action: queued notices, a sign-in
 * prompt, a finished-download install prompt, or first-registration account details. Notices go
 * into a static queue. showDialogg shows the head of the queue and onDismiss animates it out, then
 * shows the next one, finishing the activity once the queue is empty. The other dialog kinds set
 * up their buttons once and finish when one is pressed.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.data.MessageData;
import com.norrozo.utils.Tools;
import com.ixrozo.lib.utils.DownloadUtil;

import java.io.File;
import java.util.Vector;

/**
 * 用于弹出公告，签到等对话框的activity
 */
public class DialogAct extends BaseActivity {
	/**
	 * Static, so notices queued by earlier intents stay pending across instances. A Vector
	 * synchronizes each add and remove.
	 */
	private static Vector<MessageData> msgList = new Vector<MessageData>();

	private View dialog;
	private TextView tvTitle, tvMsg;
	private Button btnOk, btnCancel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		dialog = findViewById(R.id.dialog);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvMsg = (TextView) findViewById(R.id.dialog_msg);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// Only these four actions fill the dialog. Any other action leaves the layout as inflated.
		Intent intent = getIntent();
		if ("cn.tallk.notice.pop".equals(intent.getAction())) {
			showNotice(intent);
		} else if ("cn.tallk.signin".equals(intent.getAction())) {
			showSignin(intent);
		} else if ("com.tallk.downloaded".equals(intent.getAction())) {
			downloaded(intent);
		} else if ("firstRegist".equals(intent.getAction())) {
			firstRegist();
		}

	}

	/**
	 * Fills the message with the username and password stored in the default preferences. Missing
	 * keys print as "null".
	 */
	private void firstRegist() {
		((TextView) findViewById(R.id.dialog_msg)).setText("\n你的账号："
				+ getDefaultPreferences().getString("username", null)
				+ ",\n你的密码：" + getDefaultPreferences().getString("password", null) + "。\n请妥善保管！\n");
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(R.string.comm_know);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 文件下载后的跳转
	 * 
	 * @param intent
	 */
	private void downloaded(Intent intent) {
		// With no save path, nothing is filled in or wired.
		final String path = DownloadUtil.getInstace().getSavePath(this);
		if (path != null) {
			// Keeps the text after the last slash. For example "/sdcard/dl/app.apk" becomes
			// "/app.apk", and removing slashes then gives "app.apk".
			String filename = path.substring(path.lastIndexOf('/')).replaceAll(
					"/", "");
			tvMsg.setText("\n" + filename + "已下载完成！\n");
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(R.string.about_instal);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Tools
								.openFile(new File(path));
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			});
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(R.string.later_say);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Per-instance flag, so the queue is only started once here. Later notices are shown through
	 * the onDismiss chain.
	 */
	private boolean isShowing;

	protected void showNotice(Intent intent) {
		MessageData md = (MessageData) intent
				.getSerializableExtra("news");
		if (md != null) {
			msgList.add(md);
		}
		// showDialogg starts the chain only for the first notice. It finishes the activity if the
		// queue is still empty, as when the intent had no news extra.
		if (!isShowing) {
			isShowing = true;
			showDialogg();
		}
	}

	private void showDialogg() {

		try {
			// An empty queue ends the activity. This is how the last dismissed notice closes it.
			if (msgList.size() == 0) {
				finish();
			} else {
				MessageData md = msgList.remove(0);
				String title = md.getTitle();
				String content = md.getContent();
				String action = md.getAction();// 跳转的Activity类名

				tvTitle.setText(title);

				// The span from the first "(" to the last ")" is shown in red. For "Reward (100
				// points) today", first is 7 and last is 19, so "(100 points)" is wrapped in a
				// font tag.
				int first = content.indexOf("(");
				int last = content.lastIndexOf(")") + 1;
				if (first != -1 && last > first) {
					String s = content.substring(first, last);
					StringBuilder msg = new StringBuilder(content.substring(0,
							first));
					msg.append(String.format("<font color=\"#b32919\">%s</font>",
							s));
					msg.append(content.substring(last));
					// Newlines become <br> because Html.fromHtml treats raw line breaks as plain
					// whitespace.
					tvMsg.setText(Html.fromHtml(msg.toString().replaceAll("\n",
							"<br>")));
				} else {
					tvMsg.setText(Html.fromHtml(content.replaceAll("\n",
							"<br>")));
				}
				btnOk.setVisibility(View.VISIBLE);
				btnOk.setText(R.string.comm_know);
				// "Got it" does not finish the activity directly. It runs onDismiss so any further
				// queued notices are shown.
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDismiss();
					}
				});

				// Each notice starts without the "go see" button; only its own action below shows it.
				btnCancel.setVisibility(View.GONE);
				if (null != action) {
					try {
						// The action is a simple class name resolved under "com.norrozo.activity.".
						// If no such class exists, no "go see" button is added.
						final Class<?> activityClass = Class
								.forName("com.norrozo.activity." + action);
						btnCancel.setVisibility(View.VISIBLE);
						btnCancel.setText("去看看");
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoActivity(activityClass);
								onDismiss();
							}
						});
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays the exit animation; when it ends, showDialogg shows the next notice or finishes.
	 * Independently, after 600 ms the enter animation is played on the same view for the next
	 * notice. setFillAfter keeps each animation's end state on the view.
	 */
	public void onDismiss() {
		Animation anima = AnimationUtils.loadAnimation(this,
				R.anim.translucent_exit);
		anima.setFillAfter(true);
		anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showDialogg();
			}
		});
		dialog.startAnimation(anima);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animae = AnimationUtils.loadAnimation(
						DialogAct.this, R.anim.translucent_enter);
				animae.setFillAfter(true);
				dialog.startAnimation(animae);
			}
		}, 600);
	}

	/**
	 * 显示签到
	 * 
	 * @param intent
	 */
	protected void showSignin(Intent intent) {
		// Title and content come straight from the intent extras. Confirming opens SigninActivity
		// and closes this dialog.
		String title = intent
				.getStringExtra("title");
		String content = intent
				.getStringExtra("content");
		tvTitle.setText(title);
		tvMsg.setText(content);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(R.string.comm_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(SigninActivity.class);
				finish();
			}
		});
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(R.string.comm_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The menu key release is reported as unhandled here, and onCreateOptionsMenu returns false,
	 * so this dialog never shows an options menu.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
