/*
 * Shows the phone keypad screen: a call log that can be narrowed by call type, plus a contact
 * search that narrows as digits are typed. Each digit tap appends to callNum and the number field,
 * then filterContact turns the digits into a letter-aware regex, matches it against ContactUtil's
 * list on the UI thread and switches between the call list, contact list and add-contact prompt.
 * Call data from CallLogUtil is kept in mList; filterCallLog picks either mList or a filtered copy
 * in listcallogFilter for callAdapter, and updateUI then sets the title and empty views. A
 * receiver registered in onCreate and unregistered in onDestroy drives keypad show/hide animation,
 * balance refresh, clearing the number and reloading the log. init must run before updateCallList,
 * because filterCallLog needs listcallogFilter and callAdapter to exist.
 */
package com.norrozo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelor.R;
import com.norrozo.adapter.CallLogAdapter;
import com.norrozo.adapter.FilterAdapter;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.norrozo.view.BaseDialog.ActionListener;
import com.norrozo.view.PopView;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.objects.CallData.Record;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.CallLogUtil;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class KeypadActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnItemClickListener,
		OnLongClickListener {

	/**
	 * Digits in key order; a digit's index here selects its entry in KEYS, KEY_PAD_NUMBER and
	 * TONES, so "1" is index 0 and "0" is index 9.
	 */
	public static final String KEY = "1234567890";
	/**
	 * Indexed by a digit button's tag. init tags buttons 0 to 9 in the order of ids, so the tenth
	 * button, DigitButton11, inserts "0".
	 */
	public static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "0" };
	/**
	 * One regex character class per digit: the digit itself plus the upper- and lower-case letters
	 * printed on that phone key. For example, typing "26" builds "[2ABCacb][6MNOmno]", which
	 * matches "2m", "An" or "co".
	 */
	public static final String[] KEY_PAD_NUMBER = { "[1]", "[2ABCacb]",
			"[3DEFdef]", "[4GHIghi]", "[5JKLjkl]", "[6MNOmno]", "[7PQRSpqrs]",
			"[8TUVtuv]", "[9WXYZwxyz]", "[0]" };
	private static final String THIS_FILE = "KeypadActivity";
	private View keypadView;
	private TextView tv_title;
	private ListView callListView, contactListView;
	private EditText callNumberEditText;
	private StringBuilder callNum;
	private Vibrator mVibrator;
	private long time;
	private TextView tv_balance;
	private ImageView displayImageView;
	private View ivRefresh;
	private ProgressBar prbRefresh;
	/**
	 * Ten digit buttons in the same order as KEYS. DigitButton10 and DigitButton12 are left out
	 * because they act as add-contact and delete.
	 */
	final int[] ids = { R.id.DigitButton01, R.id.DigitButton02,
			R.id.DigitButton03, R.id.DigitButton04, R.id.DigitButton05,
			R.id.DigitButton06, R.id.DigitButton07, R.id.DigitButton08,
			R.id.DigitButton09, R.id.DigitButton11, };
	private CallLogAdapter callAdapter;
	private FilterAdapter filterAdapter;

	private static final int UPDATE_CALLOG = 0;
	private static final int UPDATE_CONTACT = 1;

	private ImageView ivspiicon;
	private View addContactView;
	private PopupWindow pop;
	private View calllogTitle;
	/**
	 * Current call-log filter: 0 all, 1 incoming, 2 outgoing, 3 missed. These values are passed to
	 * filterCallLog, used to pick the delete-all label and sent to the detail screen.
	 */
	private int callType = 0;

	/**
	 * Last keypad state taken from a broadcast; it lets the receiver skip the animation when the
	 * state has not changed.
	 */
	private boolean isKeypadShow = true;
	/**
	 * DTMF tones in the same index order as KEYS, so a button's tag picks both the digit and its
	 * tone.
	 */
	static final int[] TONES = { ToneGenerator.TONE_DTMF_1,
			ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
			ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
			ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
			ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_S,
			ToneGenerator.TONE_DTMF_P, };
	/**
	 * Created the first time a key sounds with key voice enabled, and released in onDestroy.
	 */
	private ToneGenerator tonePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tab_keypad);
		init();
		updateCallList();
		// Every action below is handled in receiver; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("cn.tallk.keypad.state");
		filter.addAction("cn.tallk.balance.update");
		filter.addAction("cn.tallk.balance.will.update");
		filter.addAction("cn.tallk.calllog.update");
		filter.addAction("cn.tallk.clear.kepadnum");
		filter.addAction("cn.tallk.locating.calllog.update");
		filter.addAction("cn.tallk.contact.update");
		filter.addAction("com.ixrozo.place.init.completed");
		filter.addAction("com.ixrozo.callog.update");
		registerReceiver(receiver, filter);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Leaves the previous text in place when no balance is known yet. It also refreshes the
	 * caller-display toggle, because balance broadcasts may follow account changes.
	 */
	private void updateBalance() {
		if (UserData.getInstance().balance != null) {
			tv_balance
					.setText(UserData.getInstance().balance + "元");
		}
		updateShowcall();
	}

	@Override
	protected void initActionBar() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (tonePlayer != null) {
			tonePlayer.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the call-type popup so it does not stay attached while the screen is paused.
		pop.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Goes through mHandler so the call list is redrawn after the message queue has run.
		mHandler.sendEmptyMessage(UPDATE_CALLOG);
		updateShowcall();
	}

	private void updateShowcall() {
		// Selected only when the user has the display feature and the "call.display" preference is
		// true; a missing preference counts as off.
		displayImageView.setSelected(!UserData.getInstance()
				.isNoneDisplay()
				&& getUserPreferences().getBoolean("call.display", false));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first hides a visible keypad by broadcast. Otherwise a second back press within
		// 2300 ms of the last one closes the app, and a slower press only shows a "press again to
		// exit" toast and resets the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keypadView.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent("com.tallk.keypad.number");
				intent.setPackage(getPackageName());
				intent.putExtra("keypadshow", false);
				sendBroadcast(intent);

			} else if (event.getEventTime() - time < 2300) {
				closeApp();
			} else {
				showToast("再按一次退出");
				time = event.getEventTime();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		keypadView = findViewById(R.id.dialpad);

		// Sets the keypad's minimum height from the width Tools.getWindowsWidth(1) returns; a
		// width of 720 gives 720 / 1.28 = 562.
		int height = (int) (Tools.getWindowsWidth(1) / 1.28);
		keypadView.setMinimumHeight(height);
		int size = ids.length;
		// Each button's tag is its index in ids; digitClickListener reads it to choose from KEYS
		// and TONES.
		for (int i = 0; i < size; i++) {
			findViewById(ids[i]).setOnClickListener(digitClickListener);
			findViewById(ids[i]).setTag(i);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);

		ivRefresh = findViewById(R.id.ivRefresh);
		prbRefresh = (ProgressBar) findViewById(R.id.prbRefresh);
		ivspiicon = (ImageView) findViewById(R.id.spiicon);
		callNum = new StringBuilder();
		calllogTitle = findViewById(R.id.calllog_title);
		calllogTitle.setOnClickListener(this);
		findViewById(R.id.DeleteCharacterButton).setOnClickListener(this);
		findViewById(R.id.keypad_balance).setOnClickListener(this);
		findViewById(R.id.DigitButton10).setOnClickListener(this);
		findViewById(R.id.DigitButton12).setOnClickListener(this);
		findViewById(R.id.call_display).setOnClickListener(this);
		// Long press on the delete key clears the whole number (see onLongClick).
		findViewById(R.id.DigitButton12).setOnLongClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		callNumberEditText = (EditText) findViewById(R.id.et_call_number);
		displayImageView = (ImageView) findViewById(R.id.call_display);
		// Replaces the activity-level click listener set on call_display above. The selection is
		// flipped first; for users without the display feature it is reset and a dialog offers to
		// open DisplayActivity, otherwise the new state is saved to "call.display" and confirmed
		// in a toast.
		displayImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				displayImageView.setSelected(!displayImageView.isSelected());
				if (UserData.getInstance().isNoneDisplay()) {
					displayImageView.setSelected(false);
					final BaseDialog dialog = new BaseDialog(KeypadActivity.this);
					dialog.setTitle(R.string.comm_pro);
					dialog.setMessage("您还没有开通去显功能");
					dialog.setCancelButton(R.string.comm_know);
					dialog.setOtherButtons(new String[] { "立即开通" });
					dialog.setListener(new ActionListener() {
						@Override
						public void onClick(BaseDialog dialog, int buttonIndex) {
							if (BaseDialog.ACTION_OK == buttonIndex) {
								gotoActivity(DisplayActivity.class);
							}
						}
					});
					dialog.show();
				} else {
					getUserPreferences()
							.edit()
							.putBoolean("call.display",
									displayImageView.isSelected()).commit();
					showToast("去电显示已经"
							+ (displayImageView.isSelected() ? "开启" : "关闭"));
				}
			}
		});
		addContactView = findViewById(R.id.tv_add_contact);

		addContactView.setOnClickListener(this);
		findViewById(R.id.ll_none_call).setOnClickListener(this);
		// Must exist before filterCallLog runs at the end of init.
		listcallogFilter = new ArrayList<CallData>();
		callAdapter = new CallLogAdapter(this);
		callListView = (ListView) findViewById(R.id.call_list);
		// Both lists share this listener, so touching either one hides the keypad.
		callListView.setOnTouchListener(lvOnTouchLis);

		callListView.setAdapter(callAdapter);
		callListView.setVisibility(View.VISIBLE);
		callListView.setOnItemClickListener(this);
		callListView.setOnItemLongClickListener(callogItemLongClickLis);
		contactListView = (ListView) findViewById(R.id.cotnact_list);
		contactListView.setOnTouchListener(lvOnTouchLis);
		filterAdapter = new FilterAdapter(this);
		contactListView.setAdapter(filterAdapter);
		contactListView.setOnItemClickListener(this);
		// The popup is built with this activity as its click listener, so its tvAll, tvMis, tvIn
		// and tvOut rows are handled in onClick.
		pop = PopView.createChooseTypePop(this, this);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 恢复下拉箭头
				ivspiicon.setImageResource(R.drawable.arrow_down_icon);
			}
		});
		// callType is still 0 here, so this takes the unfiltered branch before updateCallList has
		// loaded mList.
		filterCallLog(callType);
		updateBalance();
		// When launched with extra "first" equal to "1", BootstrapActivity is opened on top.
		boolean first = "1".equals(getIntent().getStringExtra("first"));
		if(first){
			Intent intent = new Intent(this, BootstrapActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * While the call-type popup is showing, any touch only dismisses it and is consumed, so the
	 * tap does not reach the views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean pass = false;
		if (pop.isShowing()) {
			pop.dismiss();
			return true;
		} else {
			pass = super.dispatchTouchEvent(ev);
		}
		return pass;
	}

	/**
	 * Returns false so the list still scrolls and handles clicks after the hide-keypad broadcast
	 * is sent.
	 */
	OnTouchListener lvOnTouchLis = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Intent intent = new Intent("cn.tallk.keypad.state");
			intent.setPackage(getPackageName());
			intent.putExtra("state", false);
			sendBroadcast(intent);
			return false;
		}
	};

	/**
	 * Rows with a negative id are ignored. Contact rows are looked up by id, call-log rows by
	 * position, and each opens its detail screen with a slide-in transition.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id >= 0) {
			if (parent == contactListView) {
				ContactData cd = filterAdapter.getItem((int) id);
				Intent intent = new Intent(this, ContactDetailAct.class);
				intent.putExtra("contactData", cd);
				startActivity(intent);
				overridePendingTransition(R.anim.fling_in_right2left,
						R.anim.fling_out_right2left);
			} else if (parent == callListView) {
				CallData cd = callAdapter.getItem(position);
				Intent intent = new Intent(this, CallogDetailAct.class);
				intent.putExtra("calldata", cd);
				// The detail screen receives the current filter and the row position.
				intent.putExtra("callType", callType);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.fling_in_right2left,
						R.anim.fling_out_right2left);
			}
		}
	}

	private List<CallData> listcallogFilter;
	private List<CallData> mList;

	/**
	 * Tag 0 hands mList to the adapter unchanged. Tag 3 keeps entries whose last record type is 3
	 * or higher, so later CallLog types count as missed; tags 1 and 2 need an exact match.
	 * position is the entry's index in mList: with last types [1,3,2,5] and tag 3, entries 1 and 3
	 * are kept with positions 1 and 3.
	 */
	private void filterCallLog(int tag) {
		listcallogFilter.clear();
		if (tag != 0) {
			int position = 0;
			for (CallData cd : mList) {
				Record record = cd.getLastRecord();
				if (tag == 3) {
					if (record.type >= tag) {
						cd.position = position;
						listcallogFilter.add(cd);
					}
				} else {
					if (record.type == tag) {
						cd.position = position;
						listcallogFilter.add(cd);
					}
				}
				// Counts every entry, not only kept ones, so position stays an index into mList.
				position++;
			}
			callAdapter.setListData(listcallogFilter);
		} else {
			callAdapter.setListData(mList);
		}
		callAdapter.notifyDataSetChanged();
		updateUI();
	}

	/**
	 * While a number is typed, the call-log title and the "no calls" view are hidden. Otherwise
	 * the title shows and the empty view appears only when mList is null or empty.
	 */
	private void updateUI() {
		View linTitle = findViewById(R.id.lin_title);
		View noneCallView = findViewById(R.id.ll_none_call);
		if (isFilterMode()) {
			noneCallView.setVisibility(View.GONE);
			linTitle.setVisibility(View.GONE);
		} else {
			linTitle.setVisibility(View.VISIBLE);
			if (mList != null && mList.size() > 0) {
				noneCallView.setVisibility(View.GONE);
			} else {
				noneCallView.setVisibility(View.VISIBLE);
			}
		}
		// Refreshes both adapters so visibility changes and new data appear together.
		mHandler.sendEmptyMessage(UPDATE_CALLOG);
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Filter mode is defined by the number field, not by callNum.
	 */
	private boolean isFilterMode() {
		return !TextUtils.isEmpty(callNumberEditText.getText().toString());
	}

	/**
	 * 过滤手机号码
	 * 
	 * @param number
	 */
	private void filterContact(final String number) {

		// When ContactUtil has no list, nothing changes and no number broadcast is sent.
		final List<ContactData> allContacts = ContactUtil.getInstance()
				.getList();
		if (allContacts != null) {
			// The work is posted to the list view's queue, so it runs later on the UI thread and
			// reads whatever number was passed in.
			contactListView.post(new Runnable() {
				@Override
				public void run() {

					// Each typed character adds one class from KEY_PAD_NUMBER, so the regex has
					// one class per digit.
					StringBuilder sb = new StringBuilder();
					try {
						Pattern p;
						for (int i = 0; i < number.length(); i++) {
							char c = number.charAt(i);
							String keyPattern = "";
							if(c=='+'){
								keyPattern =KEY_PAD_NUMBER[10];
							}else{
								int keyIndex = KEY.indexOf(c);
								keyPattern=KEY_PAD_NUMBER[keyIndex];
							}
							sb.append(keyPattern);
						}
						String regex = sb.toString();
						// The add-contact prompt is hidden first and shown again only when a
						// non-empty search finds nothing.
						addContactView.setVisibility(View.GONE);
						if (regex.length() > 0) {
							List<ContactData> filterList = new ArrayList<ContactData>();
							regex.replace("+", "\\+");
							regex.replace("*", "\\*");
							p = Pattern.compile(regex);
							// p matches the digit pattern anywhere, while ps requires it at the
							// start; isMatch gets both.
							Pattern ps = Pattern.compile("^" + regex);
							for (ContactData contactData : allContacts) {
								if (contactData.isMatch(p, ps)) {
									filterList.add(contactData);
								}
							}
							// Both lists are hidden before the contact list is shown again only if
							// something matched, so the call list stays hidden throughout a
							// search.
							callListView.setVisibility(View.GONE);
							contactListView.setVisibility(View.GONE);
							// Ranks matches by MarchComparator before they reach the adapter.
							Collections
									.sort(filterList, new MarchComparator());
							if (filterList.size() > 0) {
								contactListView.setVisibility(View.VISIBLE);
								filterAdapter.setListData(filterList);
								tv_title.setText(R.string.contacttl);
								// Disabling the title stops the call-type popup from opening while
								// contact results are shown.
								calllogTitle.setEnabled(false);
								ivspiicon.setVisibility(View.GONE);
							} else {
								addContactView.setVisibility(View.VISIBLE);
							}
						} else {
							// An empty number restores the full call log view and resets the
							// filter state to "all".
							contactListView.setVisibility(View.GONE);
							callListView.setVisibility(View.VISIBLE);
							tv_title.setText(R.string.callogall);
							callType = 0;
							calllogTitle.setEnabled(true);
							ivspiicon.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even after a caught exception, then announces the current number to
					// other components in this package.
					updateUI();
					Intent intent = new Intent("com.tallk.keypad.number");
					intent.setPackage(getPackageName());
					intent.putExtra("number", number);
					sendBroadcast(intent);
				}
			});
		}
	}

	/**
	 * Orders search results. When both contacts lack matchPY, one with matchPinyin (rank 0) comes
	 * before one without (rank 100). Otherwise each contact ranks by the index of PY in matchPY,
	 * or 100 when matchPY is null, so index 0 sorts before 2 and both sort before a missing match.
	 * Collections.sort is stable, so ties keep ContactUtil's order.
	 */
	class MarchComparator implements Comparator<ContactData> {
		@Override
		public int compare(ContactData src, ContactData dest) {
			int result = 0;
			if (src.matchPY == null && dest.matchPY == null) {
				if (src.matchPinyin != null || dest.matchPinyin != null) {
					Integer srcIndex = src.matchPinyin != null ? 0 : 100;
					Integer destIndex = dest.matchPinyin != null ? 0 : 100;
					result = srcIndex.compareTo(destIndex);
				}
			} else {
				Integer srcIndex = src.matchPY != null ? src.matchPY
						.indexOf(src.PY) : 100;
				Integer destIndex = dest.matchPY != null ? dest.matchPY
						.indexOf(dest.PY) : 100;
				result = srcIndex.compareTo(destIndex);
			}

			return result;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Falls through to the add-contact case, using the digits typed so far.
		case R.id.DigitButton10:
			// 添加到通讯录
		case R.id.tv_add_contact: // 添加联系人
			Tools.addContact(this, callNum.toString(), null);
			break;
		// Removes the last character and rebuilds callNum from the result so the two stay in step.
		// For example, "1234" becomes "123" and contacts are filtered again; on an empty field the
		// call list is just shown.
		case R.id.DigitButton12: // 删除
			String number = callNumberEditText.getText().toString();
			int length = number.length();
			if (length > 0) {
				String temp = number.substring(0, length - 1);
				callNumberEditText.setText(temp);
				callNum = new StringBuilder(temp);
				filterContact(temp);
			} else {
				callListView.setVisibility(View.VISIBLE);
			}
			break;
		// Fewer than 7 digits shows a format error toast. Exactly 7 or 8 digits asks for an area
		// code. Nine or more digits are dialed.
		case R.id.DeleteCharacterButton: // 拨打电话
			String str = callNum.toString();
			if (str.length()<7) {
				Toast.makeText(this, "号码格式错误", Toast.LENGTH_SHORT).show();
			} else {
				if (str.length() == 8 || str.length() == 7) {
					Toast.makeText(this, "固话前请加拨区号", Toast.LENGTH_SHORT).show();
				} else {
					callPhone(str);
				}
			}
			break;
		// Opens the call-type popup just under the arrow icon. With a visible top of 100 and an
		// icon height of 40, it is placed at y = 142. The dismiss listener turns the arrow back
		// down.
		case R.id.calllog_title:
			ivspiicon.setImageResource(R.drawable.arrow_up_icon);
			Rect r = new Rect();
			ivspiicon.getGlobalVisibleRect(r);
			pop.setAnimationStyle(R.style.animtranslucent_pop);
			pop.showAtLocation(ivspiicon, Gravity.TOP, 0, r.top
					+ ivspiicon.getHeight() + 2);
			break;

		case R.id.tvAll:
			// 全部
			callType = 0;
			tv_title.setText(R.string.spiAll);
			pop.dismiss();
			filterCallLog(0);
			break;
		case R.id.tvMis:
			// 未接
			callType = 3;
			tv_title.setText(R.string.spiMis);
			pop.dismiss();
			filterCallLog(3);
			break;
		case R.id.tvIn:
			// 呼入
			callType = 1;
			tv_title.setText(R.string.spiIn);
			pop.dismiss();
			filterCallLog(1);
			break;
		case R.id.tvOut:
			// 呼出
			callType = 2;
			tv_title.setText(R.string.spiOut);
			pop.dismiss();
			filterCallLog(2);
			break;
		// The empty call-log view opens the main tabs on the contacts tab.
		case R.id.ll_none_call:

			Intent intentm = new Intent();
			intentm.putExtra("tab", "ContactsActivity");
			intentm.setClass(this, MainTabActivity.class);
			this.startActivity(intentm);
			break;
		case R.id.keypad_balance:
			// Only starts the update; the result arrives through the balance broadcasts handled in
			// receiver.
			getApp().updateBalance();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.DigitButton12:
			// Empties callNum in place, clears contact results, then mirrors the empty value in
			// the field.
			callNum.delete(0, callNum.length());
			filterContact("");
			callNumberEditText.setText(callNum);
			break;
		case R.id.DeleteCharacterButton:
			callNumberEditText.setText("");
			filterContact("");
			callListView.setVisibility(View.VISIBLE);
			mVibrator.vibrate(new long[] { 0, 10 }, -1);

			break;
		}
		// Returning true consumes the long press, so the normal click does not also fire.
		return true;
	}

	/**
	 * 长按监听
	 */
	OnItemLongClickListener callogItemLongClickLis = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Builds a five-item action menu for the pressed call-log entry. The delete-all label
			// depends on callType, with 3 and any other value falling to the missed-calls label.
			final CallData cd = callAdapter.getItem(position);
			final BaseDialog dialog = new BaseDialog(KeypadActivity.this);
			dialog.setTitle(R.string.callogtl);
			dialog.setmidconView(R.layout.dialog_listview);
			ListView lv = (ListView) dialog.findViewById(R.id.lvContent);
			final List<Object> liststr = new ArrayList<Object>();
			liststr.add(sForR(R.string.callog_add));
			liststr.add(sForR(R.string.callog_recom));
			liststr.add(sForR(R.string.callog_del_one));
			String str = sForR(R.string.callog_del_all);

			switch (callType) {
			case 0:
				str = sForR(R.string.callog_del_all);
				break;
			case 1:
				str = sForR(R.string.callog_del_inall);
				break;
			case 2:
				str = sForR(R.string.callog_del_outall);
				break;

			default:
				str = sForR(R.string.callog_del_misall);
				break;
			}
			liststr.add(str);
			liststr.add(sForR(R.string.callog_calcel));
			lv.setAdapter(new ArrayAdapter(KeypadActivity.this,
					R.layout.layout_list_item, liststr));
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int positionc, long id) {
					// The chosen label is compared against string resources with separate if
					// checks rather than else-if, so every check runs for each tap.
					String getstr = liststr.get(positionc).toString();
					if (getstr.indexOf(sForR(R.string.callog_add)) != -1) {
						Tools.addContact(KeypadActivity.this, cd.getPhone(), "");
					}
					if (getstr.indexOf(sForR(R.string.callog_recom)) != -1) {
						Intent intent = new Intent();
						intent.setClass(KeypadActivity.this,
								RecommendActivity.class);
						intent.putExtra("phone", cd.getPhone());
						intent.putExtra("name", cd.name);
						startActivity(intent);
						overridePendingTransition(R.anim.fling_in_right2left,
								R.anim.fling_out_right2left);
					}
					if (getstr.indexOf(sForR(R.string.del_one)) != -1) {
						CallLogUtil.getInstance().deletePhone(cd.getPhone());
						mHandler.sendEmptyMessage(UPDATE_CALLOG);
					}
					// These deletions work from listcallogFilter, the list built by the most
					// recent non-zero filter.
					if (getstr.indexOf(sForR(R.string.del_inall)) != -1) {
						CallLogUtil.getInstance().delCallLog(listcallogFilter,
								Calls.INCOMING_TYPE,
								KeypadActivity.this);
						mHandler.sendEmptyMessage(UPDATE_CALLOG);
					}
					if (getstr.indexOf(sForR(R.string.del_outall)) != -1) {
						CallLogUtil.getInstance().delCallLog(listcallogFilter,
								Calls.OUTGOING_TYPE,
								KeypadActivity.this);
						mHandler.sendEmptyMessage(UPDATE_CALLOG);
					}
					if (getstr.indexOf(sForR(R.string.del_misall)) != -1) {
						CallLogUtil.getInstance().delCallLog(listcallogFilter,
								Calls.MISSED_TYPE,
								KeypadActivity.this);
						mHandler.sendEmptyMessage(UPDATE_CALLOG);
					}
					// Deleting everything first asks for confirmation, then removes every number
					// in mList whatever filter is active.
					if (getstr.indexOf(sForR(R.string.del_all)) != -1) {
						BaseDialog confirmDialog = new BaseDialog(
								KeypadActivity.this);
						confirmDialog.setTitle(R.string.comm_pro);
						confirmDialog.setMessage(R.string.del_allpro);
						confirmDialog.setOtherButtons(new int[] { R.string.comm_ok });
						confirmDialog.setCancelButton(R.string.comm_cancel);
						confirmDialog
								.setListener(new ActionListener() {

									@Override
									public void onClick(BaseDialog dialog,
											int buttonIndex) {
										if (buttonIndex == BaseDialog.ACTION_OK) {
											List<String> lt = new ArrayList<String>();
											for (CallData cd : mList) {
												lt.add(cd.getPhone());
											}
											CallLogUtil.getInstance()
													.deletePhones(lt);
										}
									}
								});
						confirmDialog.show();
					}
					// The menu closes after any choice, including cancel.
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}
	};
	/**
	 * Rebuilds callNum from the field before appending, so the digit string follows whatever the
	 * field holds, then filters contacts on the new value.
	 */
	View.OnClickListener digitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String number = callNumberEditText.getText().toString();
			String cnum = KEYS[Integer.parseInt(v.getTag().toString())];
			callNum = new StringBuilder(number);
			String temp = callNum.append(cnum).toString();
			callNumberEditText.setText(temp);
			filterContact(temp);
			// Plays a 100 ms DTMF tone on the system stream at volume 90 only when the
			// "openKeyVoice" preference is on. The same tag that chose the digit picks the tone.
			if (getDefaultPreferences().getBoolean("openKeyVoice", false)) {
				try {
					if (tonePlayer == null) {
						tonePlayer = new ToneGenerator(
								AudioManager.STREAM_SYSTEM, 90);
					}
					tonePlayer.startTone(TONES[Integer.parseInt(v.getTag()
							.toString())], 100);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Showing sets the keypad visible when the animation starts, so it can animate in, and closes
	 * the popup. Hiding sets it to GONE only when the animation ends, so the slide-out stays
	 * visible.
	 */
	private void keypadAnim(final boolean show) {
		Animation ani = AnimationUtils.loadAnimation(this,
				show ? R.anim.keypad_show : R.anim.keypad_hidden);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (show) {
					keypadView.setVisibility(View.VISIBLE);
					pop.dismiss();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					keypadView.setVisibility(View.GONE);
				}
			}
		});
		keypadView.startAnimation(ani);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, "onReceive action:" + intent.getAction());
			if ("cn.tallk.keypad.state".equals(intent.getAction())) {
				boolean show = intent.getBooleanExtra("state", false);
				// Skips repeated broadcasts with the same state so the animation is not restarted.
				if (isKeypadShow != show) {
					isKeypadShow = show;
					keypadAnim(show);
				}
			} else if ("cn.tallk.balance.will.update".equals(intent
					.getAction())) {
				// 更新余额
				ivRefresh.setVisibility(View.GONE);
				prbRefresh.setVisibility(View.VISIBLE);
			} else if ("cn.tallk.balance.update"
					.equals(intent.getAction())) {
				// 更新余额
				ivRefresh.setVisibility(View.VISIBLE);
				prbRefresh.setVisibility(View.GONE);
				updateBalance();
			} else if ("cn.tallk.calllog.update".equals(intent
					.getAction())) {
				// Reapplies the current filter to the refreshed data and hides the call-log
				// loading indicator.
				filterCallLog(callType);
				findViewById(R.id.pbCalllog).setVisibility(View.GONE);
			} else if ("cn.tallk.clear.kepadnum".equals(intent
					.getAction())) {
				// Clears both the field and callNum, then restores the unfiltered call-log view.
				callNumberEditText.setText("");
				callNum = new StringBuilder();
				filterContact("");
				callListView.setVisibility(View.VISIBLE);
			} else if ("cn.tallk.locating.calllog.update"
					.equals(intent.getAction())) {
				filterCallLog(callType);
			} else if ("cn.tallk.contact.update".equals(intent
					.getAction())) {
				filterCallLog(callType);
			} else if ("com.ixrozo.place.init.completed".equals(intent
					.getAction())) {
				// Only redraws rows, because the entries themselves are unchanged.
				callAdapter.notifyDataSetChanged();
			} else if ("com.ixrozo.callog.update".equals(intent
					.getAction())) {
				updateCallList();
			}

		}
	};
	/**
	 * Runs on the thread that created the activity. UPDATE_CALLOG only redraws the call list from
	 * its current data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CALLOG:
				callAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null result leaves the previous mList and the current adapter data in place.
	 */
	private void updateCallList() {
		mList = CallLogUtil.getInstance().getList();
		if (mList != null) {
			filterCallLog(callType);
		}
	}
}
