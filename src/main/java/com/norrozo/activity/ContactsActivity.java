/*
 * Shows the device's contacts with live filtering and an A–Z index, and doubles as a picker for
 * recommended contacts when the starting intent carries a contactNames list. Typing in the search
 * box calls searchText, which posts a filter pass over contactList to the list view and points the
 * adapter at either the full list or the sorted fliterList. In picker mode each row's checkbox
 * goes through chooseRecom, which edits the contactNames and contactNums lists, and the right
 * title button runs addrecomClickLis, which sets RESULT_OK and finishes. In normal mode the title
 * button and the no-result link start adding a contact instead. While the activity exists, a
 * broadcast receiver reloads or redraws the list.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.adapter.ContactsAdapter;
import com.norrozo.utils.Tools;
import com.norrozo.view.AlphaView;
import com.norrozo.view.BaseDialog;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/*
 * 电话本页面,同时也是选择推荐联系人的页面
 * */
public class ContactsActivity extends BaseActivity {
	private static final String THIS_FILE = "ContactsActivity";
	private TextView filtertotal, filterAddContact;
	/**
	 * Event time of the last back press that showed the exit hint; a second press less than 2300
	 * ms later closes the app.
	 */
	private long time;
	private ArrayList<String> contactNames;
	private ArrayList<String> contactNums;
	/**
	 * True only when the intent carried contactNames; it selects picker behaviour in init,
	 * searchText, the back handling and the title button.
	 */
	private boolean isRecommed;

	private ListView listView;
	private List<ContactData> contactList;
	private ContactsAdapter adapter;

	private ImageView btnDelFilter;
	private EditText searchEditText;
	private AlphaView rulerView;
	View linsearch;

	/**
	 * Touching the list hides the keyboard and schedules the search box to lose focus. Returning
	 * false lets the list still scroll and handle clicks.
	 */
	View.OnTouchListener onTouchLis = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Tools.hidekeypad(searchEditText);
			clearEditTextFocus();
			return false;
		}
	};

	/**
	 * The adapter position is used directly, so the row opened matches whichever list (full or
	 * filtered) the adapter currently holds.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			/* 点击详情页 */

			ContactData cv = adapter.getItem(arg2);
			Intent intent = new Intent();
			intent.setClass(ContactsActivity.this, ContactDetailAct.class);
			intent.putExtra("contactData", cv);
			startActivity(intent);

		}
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before init(), because init reads isRecommed to choose the adapter, hint and
		// title button.
		contactNames = getIntent().getStringArrayListExtra("contactNames");
		if (contactNames != null) {
			isRecommed = true;
		}
		setContentView(R.layout.layout_tab_contact);
		init();
		// Registered here and unregistered in onDestroy, so list refreshes arrive for the whole
		// life of the activity, including while it is in the background.
		IntentFilter filter = new IntentFilter(
				"cn.tallk.contact.update");
		filter.addAction("com.ixrozo.contact.update");
		filter.addAction("com.ixrozo.place.init.completed");
		registerReceiver(receiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Back first clears a non-empty search. With nothing to clear, picker mode closes normally and
	 * the contact tab hides the app instead of finishing.
	 */
	public void onBackPressed() {
		if (searchEditText.length() > 0) {
			searchEditText.setText("");
		} else if (isRecommed) {
			super.onBackPressed();
		} else {
			Tools.hideApp(this);
		}
	}

	/**
	 * Back key presses reach this before onBackPressed. Outside picker mode an empty search needs
	 * two presses: at event times 1000 and 2500 ms the gap is 1500 < 2300, so the app closes. A
	 * gap of 3000 ms only shows the hint again. Picker mode falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchEditText.length() > 0) {
				searchEditText.setText("");
				return true;
			} else if (!isRecommed) {
				if (event.getEventTime() - time < 2300) {
					closeApp();
					return true;
				} else {
					showToast("再按一次退出");
					time = event.getEventTime();
					return true;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initActionBar() {
	}

	private void init() {
		setCustomTitle(R.string.contacttl);
		linsearch = findViewById(R.id.lininput_search);
		searchEditText = (EditText) findViewById(R.id.input_search_edittext_activity);
		searchEditText.addTextChangedListener(searchWacher);
		btnDelFilter = (ImageView) findViewById(R.id.delete_input_activity);
		btnDelFilter.setOnClickListener(onDelFileterClickLis);
		filtertotal = (TextView) findViewById(R.id.total);
		filterAddContact = (TextView) findViewById(R.id.filter_addContact);
		filterAddContact.setOnClickListener(addContactClickLis);
		linlaycountTitleView = findViewById(R.id.lin_contact_total);
		// Created before any text change can call searchText, which clears and refills this list.
		fliterList = new ArrayList<ContactData>();
		listView = (ListView) findViewById(R.id.all_contact_list);
		listView.setOnTouchListener(onTouchLis);
		listView.setOnItemClickListener(onItemClickListener);
		// contactList comes from the shared ContactUtil list and is read again when the contact
		// update broadcast arrives.
		contactList = ContactUtil.getInstance().getList();
		// Picker mode hands the adapter the checkbox listener and the already-chosen names so rows
		// can show as checked. The normal tab passes no listener.
		if (isRecommed) {
			contactNums = getIntent().getStringArrayListExtra("contactNums");
			searchEditText.setHint(R.string.contact_recomhint);
			adapter = new ContactsAdapter(this, cbRecommendClicklis);
			adapter.setListData(contactList, contactNames);
			setTitleButton("确定", TITLE_BUTTON_RIGHT);
		} else {
			adapter = new ContactsAdapter(this, null);
			adapter.setListData(contactList);
			setTitleButton(R.drawable.icon_add, TITLE_BUTTON_RIGHT);
		}
		listView.setAdapter(adapter);

		rulerView = (AlphaView) findViewById(R.id.aazz);
		rulerView.setOnRulerChangedListener(rulerListener);

		clearEditTextFocus();
	}

	/**
	 * The clear runs 500 ms later on a Handler bound to the calling thread's looper, so focus the
	 * view takes during the current event is also dropped.
	 */
	private void clearEditTextFocus() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEditText.clearFocus();
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A-Z索引触摸监听
	 */
	private AlphaView.OnAlphaChangedListener rulerListener = new AlphaView.OnAlphaChangedListener() {

		@Override
		public void onTextChanged(char text) {
			if (adapter != null) {
				String key = text + "";
				// getAlphaIndexed returns -1 when no row starts with that letter, and the list
				// then stays where it is.
				int position = adapter.getAlphaIndexed(key);
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		}

		@Override
		public void onSearchPressed() {
		}

		// When the finger goes down on the index, the search box loses focus; when it lifts, the
		// keyboard is hidden.
		@Override
		public void onActionChanged(boolean isUp) {
			if (!isUp) {
				clearEditTextFocus();
			} else {
				Tools.hidekeypad(searchEditText);
			}
		}

	};
	private View linlaycountTitleView;

	/**
	 * 输入过滤输入框内容变化监听
	 */
	private TextWatcher searchWacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The delete icon only shows while there is text. Every edit, including setText("") from
		// back or delete, refilters the list.
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				btnDelFilter.setVisibility(View.GONE);
			} else {
				btnDelFilter.setVisibility(View.VISIBLE);
			}
			searchText(s.toString());
		}
	};

	/**
	 * Holds the current search matches. When it is empty, checkbox positions are taken to index
	 * contactList instead.
	 */
	private List<ContactData> fliterList;
	/**
	 * A digits-only search is passed on as the new contact's number and any other text as its
	 * name. For example "13800" fills the number and "Li" fills the name.
	 */
	View.OnClickListener addContactClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String s = searchEditText.getText().toString().trim();
			if (s == null || s.length() == 0) {
				Tools.addContact(ContactsActivity.this, "", "");
			} else if (s.matches("[0-9]+")) {
				Tools.addContact(ContactsActivity.this, s, "");
			} else {
				Tools.addContact(ContactsActivity.this, "", s);
			}
		}
	};
	/**
	 * 删除过滤输入框内容
	 */
	View.OnClickListener onDelFileterClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			searchEditText.setText("");
		}
	};

	View.OnClickListener addrecomClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			intent.putStringArrayListExtra("contactNames", contactNames);
			intent.putStringArrayListExtra("contactNums", contactNums);
			finish();
		}
	};
	/**
	 * Only two actions have branches here. A contact update reloads the shared list and reapplies
	 * the current search so the filtered view matches the new data. The place-init action only
	 * redraws the rows.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ixrozo.contact.update")) {
				contactList = ContactUtil.getInstance().getList();
				adapter.setListData(contactList);
				adapter.notifyDataSetChanged();
				searchText(searchEditText.getText().toString());
			} else if ("com.ixrozo.place.init.completed".equals(intent
					.getAction())) {
				adapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * 加为推荐联系人
	 */
	ContactData cv = null;
	/**
	 * The checkbox tag holds its row position as text. It is resolved against fliterList while a
	 * search has matches, otherwise against contactList, and the contact is left in cv for
	 * chooseRecom.
	 */
	View.OnClickListener cbRecommendClicklis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			int position = Integer.parseInt(v.getTag().toString());
			if (fliterList.size() == 0) {
				cv = contactList.get(position);
			} else {
				cv = fliterList.get(position);
			}
			chooseRecom(cb);
		}
	};

	/**
	 * The right title button means "confirm picks" in picker mode and "add contact" otherwise.
	 * Both listeners are called with a null view, which neither of them reads.
	 */
	protected void onTitleButtonAction(int item) {
		if (item == TITLE_BUTTON_RIGHT) {
			if (isRecommed) {
				addrecomClickLis.onClick(null);
			} else {
				addContactClickLis.onClick(null);
			}
		}
	}

	/**
	 * 根据过滤框内容过滤本机联系人列表：转义 + * ? 后作为正则表达式匹配联系人，并对结果排序
	 * 
	 * @param keyword
	 */
	private void searchText(String keyword) {
		// Only + * ? are escaped, so "+86" is matched as the literal text "+86". Other regex
		// characters stay active, and if compiling fails the exception is caught with the list
		// left empty, so the no-result views appear.
		final String text = keyword.replace("+", "\\+").replace("*", "\\*")
				.replace("?", "\\?");
		// Posting to the list view runs the whole pass on the UI thread after the current text
		// change finishes, which makes it safe to swap the adapter data there.
		listView.post(new Runnable() {
			@Override
			public void run() {

				// The list is emptied first, so an empty search also resets the checkbox lookup
				// back to contactList.
				fliterList.clear();
				if (text == null || text.length() <= 0) {
					adapter.setSearchText(text);
					if (isRecommed) {
						adapter.setListData(contactList, contactNames);
					} else {
						adapter.setListData(contactList);
					}
					linlaycountTitleView.setVisibility(View.GONE);
					filterAddContact.setVisibility(View.GONE);
					rulerView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);

				} else {
					// The keyword is upper-cased before compiling. p and the same pattern anchored
					// with "^" are both handed to matchContact, which decides how each contact is
					// tested.
					String regex = text.toUpperCase();
					try {
						Pattern p = Pattern.compile(regex);
						Pattern ps = Pattern.compile("^" + regex);
						for (int i = 0; i < contactList.size(); i++) {
							ContactData cd = contactList.get(i);
							if (cd.matchContact(p, ps))
								fliterList.add(cd);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					int size = fliterList.size();
					// With no matches, the list and index are hidden. Outside picker mode the
					// add-contact link appears so the typed text can become a new contact.
					if (size == 0) {
						rulerView.setVisibility(View.GONE);
						filterAddContact.setVisibility(isRecommed ? View.GONE
								: View.VISIBLE);
						linlaycountTitleView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					} else {
						// Matches are reordered by FilterCompare before display. A sort failure is
						// caught, so the unsorted matches are still shown.
						try {
							Collections.sort(fliterList, new FilterCompare());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (isRecommed) {
							adapter.setListData(fliterList, contactNames);
						} else {
							adapter.setListData(fliterList, contactNames);
						}
						adapter.setSearchText(text);
						filtertotal.setText(size + "");
						rulerView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						linlaycountTitleView
								.setVisibility(isRecommed ? View.GONE
										: View.VISIBLE);
						filterAddContact.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Contacts are ordered by where the first character of matchPY first appears in pinyin. For
	 * example, with pinyin "ZHANGSAN" and matchPY "S" the index is 5, and with "SUN" and "S" it is
	 * 0, so SUN sorts first. If either matchPY is null the pair counts as equal.
	 */
	class FilterCompare implements Comparator<ContactData> {
		@Override
		public int compare(ContactData lhs, ContactData rhs) {
			int i = 0;
			if (lhs.matchPY != null && rhs.matchPY != null) {
				Integer lhsIndex = lhs.pinyin.indexOf(lhs.matchPY.charAt(0));
				Integer rhsIndex = rhs.pinyin.indexOf(rhs.matchPY.charAt(0));
				i = lhsIndex.compareTo(rhsIndex);
			}
			return i;
		}
	}

	/**
	 * The checkbox's new state decides the action: checked adds a number and name, unchecked
	 * removes them. Any exception is caught and printed.
	 */
	private void chooseRecom(final CheckBox cb) {

		try {
			if (cb.isChecked()) {
				// At most 20 numbers can be picked. At the limit a toast is shown and the box is
				// unchecked again.
				if (contactNums.size() < 20) {
					// A contact with several numbers gets a dialog that lists only numbers whose
					// isInvite is false. The choice is added only if that number is not already
					// picked.
					if (cv.phones.size() > 1) {
						final BaseDialog dialog = new BaseDialog(this);
						dialog.setTitle(R.string.addrecom);
						dialog.setmidconView(R.layout.dialog_listview);
						ListView lv = (ListView) dialog
								.findViewById(R.id.lvContent);
						final List<String> liststr = new ArrayList<String>();
						for (PhoneData p : cv.phones) {
							if (!p.isInvite) {
								liststr.add(p.getPhone());
							}
						}
						ArrayAdapter<String> lvadapter = new ArrayAdapter<String>(
								this, R.layout.layout_list_item, liststr);
						lv.setAdapter(lvadapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!contactNums.contains(liststr.get(position))) {
									contactNums.add(liststr.get(position));
									contactNames.add(cv.name);
								}
								dialog.dismiss();
							}
						});
						// Backing out of the dialog unchecks the box, since no number was added.
						// Returning false lets the dialog still close.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									cb.setChecked(false);
								}
								return false;
							}
						});
						dialog.show();
					} else if (!contactNums.contains(cv.getDefaultPhoneData(
							ContactsActivity.this).getPhone())) {
						// A contact with a single number adds its default phone, skipped when that
						// number is already in contactNums.
						contactNums.add(cv.getDefaultPhoneData(this).getPhone());
						contactNames.add(cv.name);
					}
				} else {
					showToast(R.string.recomlimit);
					cb.setChecked(false);
				}
			} else {
				// Unchecking removes one occurrence of the contact's name and every one of its
				// phone numbers found in contactNums.
				if (contactNames.contains(cv.name))
					contactNames.remove(cv.name);
				for (PhoneData p : cv.phones) {
					if (contactNums.contains(p.getPhone()))
						contactNums.remove(p.getPhone());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
