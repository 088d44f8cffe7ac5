/*
 * Collects friends to invite, held as the parallel lists contactNames and contactNums, from an
 * incoming phone extra, from ContactsActivity's result, or from an 11-digit number typed into the
 * input box. Each friend is drawn as a button placed by hand in an AbsoluteLayout, in rows that
 * wrap at maxX, and tapping a button animates it out, removes it and re-lays the rest. The
 * recommend button keeps only valid mobile numbers, posts them comma-joined to the server, and on
 * result 0 texts the invitation (which ends with the user's kcid) to each of them, then clears the
 * selection. onResume shows the user's rank from JSON cached under invite.rank.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements OnClickListener {
	private EditText tvRecomNums;
	private TextView tvTotal;
	private TextView myrankTextView;
	private AbsoluteLayout alnCon;
	private ArrayList<String> contactNames;
	private ArrayList<String> contactNums;
	private LayoutParams lp;
	private String msg;
	/**
	 * 用原始方法添加回车时，父布局AbsoluteLayout的实际可用宽度
	 */
	private int maxX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recommending);
		init();
	}

	private void init() {
		setCustomTitle(R.string.recomdtl);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		// The same text is shown on screen and, with spaces removed, sent as the SMS body.
		msg = sForR(R.string.recomdingMSG) + UserData.getInstance().kcid;
		((TextView) findViewById(R.id.recommContent)).setText(msg);
		tvRecomNums = (EditText) findViewById(R.id.recomNums);
		myrankTextView = (TextView) findViewById(R.id.tv_myrank);
		tvRecomNums.addTextChangedListener(watcher);
		findViewById(R.id.btnAddReocm).setOnClickListener(this);
		findViewById(R.id.btnRecommend).setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
		this.contactNames = new ArrayList<String>();
		contactNums = new ArrayList<String>();
		alnCon = (AbsoluteLayout) findViewById(R.id.linCon);
		Intent intent = getIntent();
		if (intent.getStringExtra("phone") != null) {
			String name = intent.getStringExtra("name");
			String phone = intent.getStringExtra("phone");
			// A contact whose name is the "no name" string, or a call-log number with no name, is
			// labelled with its phone number.
			contactNames.add(name == null || name.equals(sForR(R.string.noname)) ? phone : name);
			contactNums.add(phone);
			addRecom();
		}

	}

	/***
	 * 设置排名
	 **/
	@Override
	protected void onResume() {
		super.onResume();
		// A missing key leaves the rank text unchanged, and parse errors are silently ignored.
		String rankJson = getUserPreferences().getString("invite.rank", null);
		if (rankJson != null) {
			try {
				JSONObject json = new JSONObject(rankJson);
				JSONObject myRankObject = json.getJSONObject("currentUser");
				if (myRankObject != null) {
					myrankTextView.setText(myRankObject.get("rank") + "");
				}
			} catch (Exception e) {
				;
			}
		}
	}

	/***
	 * 添加联系人
	 **/
	private void addRecom() {
		// If the input box has not been measured yet, its width is 0 and maxX becomes 3, so the
		// max-width cap below is skipped.
		maxX = tvRecomNums.getMeasuredWidth() + 3;
		alnCon.removeAllViews();
		int ux = 3;
		int uy = 2;
		// 我要添加的高度
		int h = (int) getResources().getDimension(R.dimen.recomContactBtnpw);
		int size = contactNums.size();
		for (int i = 0; i < size; i++) {
			Button tv = (Button) LayoutInflater.from(this).inflate( R.layout.recom_contact_button, null);
			tv.setText(contactNames.get(i));
			tv.setTag(contactNums.get(i));
			if (maxX != 3) {
				// Caps each button at just under half the row, so two fit side by side: a 600px
				// box gives maxX 603 and a cap of 296.
				tv.setMaxWidth(maxX / 2 - 5);
			}

			// The value 5 carries UNSPECIFIED mode bits, so the button is measured at its natural
			// width, which the wrap test below needs.
			tv.measure(5, 5);

			// 先找到最后一个子View的位置
			int ll = alnCon.getChildCount();
			if (ll > 0) {
				View vcs = alnCon.getChildAt(ll - 1);
				LayoutParams lss = (LayoutParams) vcs.getLayoutParams();
				// Places the button 5px right of the previous one. Example: maxX 603 and a
				// previous button at x 300 that is 250 wide give ux 555, so a 100px button (655 >
				// 603) wraps to x 3 on the next row, h + 5 lower.
				ux = lss.x + vcs.getMeasuredWidth() + 5;
				uy = lss.y;

				if (tv.getMeasuredWidth() + ux > maxX) {
					ux = 3;
					uy += h + 5;
				}
			}

			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h, ux, uy);
			tv.setLayoutParams(lp);
			tv.setOnClickListener(contactClicklis);
			alnCon.addView(tv);
			alnCon.invalidate();
		}

		updateTotal();
	}

	/**
	 * 邀请入口
	 */
	private void inviteAction(final String inviteNumbers) {
		showProgressDialog("", "正在连接服务器...", true, false);
        createUEvent("invite", "normal");
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				ContentValues rvs = new ContentValues();
				rvs.put("invitee", inviteNumbers);
				return HttpRequest.requestAction(
						RecommendActivity.this, "mobile/Invite_Notice",
						UserData.getInstance().kcid,
						UserData.getInstance().password, rvs);
			}

			@Override
			protected void onPostExecute(Object result) {
				dismissProgressDialog();
				JSONObject obj = (JSONObject) result;
				String msg = null;
				boolean isSuccess = false;
				try {
					msg = Tools.getJsonReason(obj);
					// Result 0 means the server accepted the invite. countSuc was counted in
					// onClick before the request.
					if (obj != null && obj.getInt("result") == 0) {
                        //提示成功，给好友推送短信。
						showDialog(R.string.comm_pro, "您已经邀请" + countSuc
								+ "个好友!");
                        commitUEvent(obj.getInt("result")+"");
						// SMS goes out only after the server has accepted the invite.
						sendInviteMessage();
						isSuccess = true;
					}
				} catch (Exception e) {
					// Any parse error replaces the server's reason with a fixed message.
					msg = "系统繁忙(886), 请稍后再试!";
				}
				if (!isSuccess){
                    commitUEvent("faild");
					showDialog(R.string.comm_pro, msg);
                }
			}
		}.execute();
	}

	/**
	 * The number of valid numbers in the latest invite, shown in the success dialog.
	 */
	int countSuc = 0;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddReocm:
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putStringArrayListExtra("contactNames", contactNames);
			intent.putStringArrayListExtra("contactNums", contactNums);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.fling_in_right2left,
					R.anim.fling_out_right2left);
			break;
		case R.id.btnRecommend:
			if (contactNums.size() == 0) {
				showToast("请选择您要邀请的好友");
				return;
			}

			countSuc = 0;
			try {
				StringBuilder sb = new StringBuilder();
				int size = contactNums.size();
				for (int i = 0; i < size; i++) {
					// Invalid numbers are reported and skipped, and the rest are joined with a
					// trailing comma, e.g. two valid ones give "n1,n2,".
					String phoneNum = isMobileNumber(contactNums.get(i));
					if (phoneNum != "") {
						++countSuc;
						sb.append(phoneNum).append(",");
					} else {
						showToast("好友："
								+ contactNames.get(i)
								+ " 号码错误!");
					}
				}
				inviteAction(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_record:
			gotoActivity(InviteRankActivity.class);
			break;
		}
	}

	/**
	 * 点击删除按钮效果，并更新视图
	 */
	final OnClickListener contactClicklis = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final Button b = (Button) v;
			try {
				final Animation animation = AnimationUtils.loadAnimation(RecommendActivity.this,
						R.anim.recommedcontact_delete);
				v.startAnimation(animation);
				v.postDelayed(new Runnable() {
					public void run() {
						if (contactNums.indexOf(b.getTag()) >= 0)
							contactNames.remove(contactNums.indexOf(b.getTag()));
						contactNums.remove(b.getTag());
						alnCon.removeView(b);
						updateTotal();

						// 如果本view不是第一个按钮，则处理位置
						int updatex = 3;
						int updatey = 2;
						int h = (int) getResources().getDimension(
								R.dimen.recomContactBtnpw);
						int size = alnCon.getChildCount();
						for (int i = 0; i < size; i++) {
							View vc = alnCon.getChildAt(i);

							if (i != 0) {
								View vcs = alnCon.getChildAt(i - 1);
								LayoutParams lss = (LayoutParams) vcs
										.getLayoutParams();
								updatex = lss.x + vcs.getMeasuredWidth() + 5;

								if (vc.getMeasuredWidth() + updatex > maxX) {
									updatex = 3;
									updatey += h + 5;
								}
							}

							lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
									h, updatex, updatey);
							vc.setLayoutParams(lp);
						}
					}
				}, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 判断是不是手机号
	 */
	private String isMobileNumber(String num) {
		// Input longer than 11 characters keeps only its last 11, so a prefixed number such as
		// "+86" followed by 11 digits reduces to the 11 digits. The regex then requires 1, a digit
		// 3 to 8 and nine more digits. Null or shorter input yields "".
		String phoneNum = "";
		if (num == null) {
			phoneNum = "";
		} else {
			int len = num.length();
			if (len < 11) {
				phoneNum = "";
			} else {
				if (len > 11) {
					num = num.substring(len - 11);
				}
				String regex = "^1[3-8]\\d{9}$";
				if (num.matches(regex)) {
					phoneNum = num;
				} else {
					phoneNum = "";
				}
			}
		}
		return phoneNum;
	}

	/**
	 * 发送短信
	 */
	private void sendInviteMessage() {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the text into SMS-sized parts, sent as one multipart message
			// per number with no sent or delivery callbacks.
			ArrayList<String> texts = smsManager.divideMessage(msg.replaceAll(" ",""));
			int size = contactNums.size();
			for (int i = 0; i < size; i++) {
				String phoneNum = isMobileNumber(contactNums.get(i));
				if (phoneNum != "") {
					smsManager.sendMultipartTextMessage(phoneNum, null, texts, null, null);
				} else {
					showToast("好友："
							+ contactNames.get(i)
							+ " 号码错误!");
				}
			}
			// The selection and its buttons are cleared only after sending, so a new invite starts
			// empty.
			this.contactNames.clear();
			this.contactNums.clear();
			alnCon.removeAllViews();
			updateTotal();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加联系人返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picker's lists replace the current ones wholesale. A cancelled pick leaves them
			// unchanged.
			this.contactNames = data.getStringArrayListExtra("contactNames");
			this.contactNums = data.getStringArrayListExtra("contactNums");
			addRecom();
		}
	}

	/**
	 * 更新联系人数
	 */
	private void updateTotal() {
		if (contactNums.size() == 0) {
			tvTotal.setVisibility(View.GONE);
		} else {
			tvTotal.setVisibility(View.VISIBLE);
			tvTotal.setText(contactNums.size() + "人");
			// The count turns red at 20, the cap that the text watcher enforces on typed numbers.
			if (contactNums.size() == 20) {
				tvTotal.setTextColor(0xFFFF0000);
			} else {
				tvTotal.setTextColor(getResources().getColor(
						R.color.recomtvTotal));
			}
		}
	}

	/**
	 * 实时监测文本框状态
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Once 20 friends are selected, typed input is refused and the keyboard is hidden.
			if (contactNums.size() == 20) {
				showToast("你还可输入0个号码");
				Tools.hidekeypad(tvRecomNums);
				return;
			}

			// The setText calls below re-enter this watcher, but they leave 0 or 10 characters,
			// which fall below this check and stop the recursion.
			if (s.length() >= 11) {
				if (contactNums.contains(s.toString())) {
					showToast("已添加相同号码");
					tvRecomNums.setText("");
					return;
				}

				if (Tools.isMobileNumber(s.toString())) {
					contactNames.add(s.toString());
					contactNums.add(s.toString());
					addRecom();

					tvRecomNums.setText("");
				} else {
					showToast("请输入11位有效手机号码");
					// An invalid entry is cut to its first 10 characters with the cursor at the
					// end, so the user can fix the last digit.
					tvRecomNums.setText(s.toString().substring(0, 10));
					tvRecomNums.setSelection(10);
				}
			}
		}
	};
}
