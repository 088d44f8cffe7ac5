/*
 * Runs the app's main screen as a four-tab TabHost (keypad, contacts, recharge, user center),
 * driven either by a custom bottom bar of buttons or, when UserData's findMethod flag is set, by
 * action-bar tabs built through reflection and a dynamic proxy. onCreate first sends anyone who
 * has not passed splash and login to SplashActivity. Otherwise it builds the tab intents, buttons
 * and tabs, then registers one receiver for keypad, notice, sign-in, tab-slide and download
 * broadcasts. Clicks, action-bar callbacks, onNewIntent and broadcasts all end in keypadShow or
 * slideTab, which keep currentSelected, isKeypadShow, the icon views and the TabHost in step.
 */
package com.norrozo.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.helper.MessageHelper;
import com.norrozo.utils.SmartBarUtils;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.NetTools;
import com.ixrozo.lib.utils.DownloadUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

@SuppressLint("NewApi") public class MainTabActivity extends TabActivity implements View.OnClickListener, InvocationHandler {
    private static final String SHOWVIDEOCHAT = "main.showvideochattab";
    private static final int MENU_ADD_CONTACT_ID = 2;
    private static final int MENU_CALL_ID = 1;

    private static final String THIS_FILE = "MainTabActivity";

    public static final String TAG_KEYPAD="KeypadActivity";
    public static final String TAG_CONTACTS="ContactsActivity";
    public static final String TAG_RECHARGE="RechargeActivity";
    public static final String TAG_USER_CENTER="UserCenterActivity";

    /**
     * Same order as the tabs added in setupIntent and the tag array used by slideTab.
     */
    public static final String [] MAIN_TABS=new String[]{
        TAG_KEYPAD,
        TAG_CONTACTS,
        TAG_RECHARGE,
        TAG_USER_CENTER
    };

    /**
     * Linear search by equals, so a null name returns false and "ContactsActivity" returns true.
     */
    public static boolean isMainTab(String activityName){
        boolean result=false;
        for(String tab:MAIN_TABS){
            if(tab.equals(activityName)){
                result=true;
                break;
            }
        }
        return result;
    }
    
    private Intent rechargeIntent, contactsIntent, keypadIntent, settingIntent,earnIntent;
    /**
     * Holds the view id of the selected bottom button, not a tab index; button1 matches the keypad
     * tab shown first.
     */
    private int currentSelected = R.id.button1;
    /**
     * Set only by onTabSelected, from the action-bar tab's position.
     */
    private int curTabPosition = 0;
    private View selectedView;
    private View keypadIconShowView;
    private View keypadIconHiddenView;
    /**
     * Last number reported by a keypad broadcast; null or empty makes callViewShowAuto pass false.
     */
    private String keypadNumber = "";
    private boolean isKeypadShow = true;
    private TabHost mHost;
    /**
     * True only once the receiver is registered, so onDestroy does not unregister after a redirect
     * to splash.
     */
    private boolean init;
    private View[] tabButtons;
    private TextView messageCountTextView;

    private RelativeLayout rlVideoChat;
    /**
     * Left at its default 0 when initButtons runs, so the indicator starts at a quarter of the
     * window width.
     */
    private int isShowVideoTab;
    private float width;

    /**
     * Clicking the already-selected button matters only for button1, where it toggles the keypad.
     * A new button switches the TabHost by tag, stores its id in currentSelected, and marks only
     * that button selected. rlVideoChat shares this listener; its id matches no case, so the tab
     * stays put while all four buttons are deselected.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == currentSelected) {
                if (MainTabActivity.this.currentSelected == R.id.button1) {
                    keypadShow(!isKeypadShow);
                }
            } else {
                switch (v.getId()) {
                    case R.id.button1:
                        mHost.setCurrentTabByTag(TAG_KEYPAD);
                        // Returning to the keypad always reopens it, whatever state it was left
                        // in.
                        keypadShow(true);
                        break;
                    case R.id.button2:
                        mHost.setCurrentTabByTag(TAG_CONTACTS);
                        break;
                    case R.id.button3:
                        mHost.setCurrentTabByTag(TAG_RECHARGE);
                        break;
                    case R.id.button4:
                        mHost.setCurrentTabByTag(TAG_USER_CENTER);
                        break;	
                    default:
                        break;
                }
                MainTabActivity.this.currentSelected = v.getId();
                if (MainTabActivity.this.currentSelected != R.id.button1) {
                    MainTabActivity.this.callViewShow(false);
                }
                for (View b : tabButtons) {
                    b.setSelected(b.getId() == v.getId());
                }
            }
        }
    };
	private boolean findMethod;
	private Object actionBar;
	private Object proxyHandler;
	private Object actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either flag is false, the user goes to SplashActivity, this activity finishes,
        // nothing below runs and init stays false.
        if (!UserData.getInstance().isSplash) {
            gotoSplash();
        } else if (!UserData.getInstance().isLogin) {
            gotoSplash();
        } else {
            // Joins BaseActivity's activity list, which closeAllActivity uses; onDestroy removes
            // it again.
            BaseActivity.addActvity(this);

            findMethod = UserData.getInstance().findMethod;
            // Without action-bar mode the title bar is removed; requestWindowFeature has to come
            // before setContentView below, or the platform throws.
            if (!findMethod) {
                try {
					Method setUiOptions = getWindow().getClass().getMethod("setUiOptions", Integer.TYPE);
					setUiOptions.invoke(getWindow(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
                requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
            setContentView(R.layout.layout_tab_main);

            Intent inkeypad=new Intent(this, KeypadActivity.class);
            // Forwards the launching intent's "first" extra to the keypad tab.
            inkeypad.putExtra("first", getIntent().getStringExtra("first"));
			keypadIntent=inkeypad;
			contactsIntent = new Intent(this, ContactsActivity.class);

			rechargeIntent = new Intent(this, RechargeActivity.class);
            earnIntent = new Intent(this, EarnActivity.class);
			settingIntent = new Intent(this, UserCenterActivity.class);

            // initButtons needs the layout set above, and setupIntent needs the intents just
            // built.
            initButtons();
            setupIntent();

            // In action-bar mode the TabHost's own widget and the custom bar are hidden, and
            // action-bar tabs drive the TabHost through onTabSelected. The proxy implements both
            // TabListener and ActionMode.Callback, so one object receives both kinds of callback
            // and routes them through invoke.
            if (findMethod) {
                try {
                    getTabWidget().setVisibility(View.GONE);
                    findViewById(R.id.tabbar).setVisibility(View.GONE);

                    Class[] interfaces = new Class[] { Class.forName("android.app.ActionBar$TabListener"), Class.forName("android.view.ActionMode$Callback") };
                    proxyHandler = Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, this);
                    actionBar = BaseActivity.getActionBarObject(this);
                    Method setNavigationMode = actionBar.getClass().getMethod("setNavigationMode", Integer.TYPE);
                    setNavigationMode.invoke(actionBar, ActionBar.NAVIGATION_MODE_TABS);

                    // Passing 0 skips setIcon, because the keypad tab gets a custom layout; the
                    // next two tabs get selector drawables, giving positions 0, 1 and 2.
                    Object tabKeypad = addTab2ActionBar(0);
                    Method setCustomView = tabKeypad.getClass().getMethod("setCustomView", Integer.TYPE);
                    setCustomView.invoke(tabKeypad, R.layout.layout_tab_keypad_item);

                    addTab2ActionBar(R.drawable.ic_tab_contact_selector);
                    addTab2ActionBar(R.drawable.ic_tab_recharge_selector);
					
					Method getCustomView = tabKeypad.getClass().getMethod("getCustomView");
					View customView = (View) getCustomView.invoke(tabKeypad);
					customView.setSelected(true);

                    // Replaces the icon views found in initButtons, so keypadShow toggles the
                    // icons inside the action-bar tab.
                    keypadIconShowView = customView.findViewById(R.id.tab_dial_imb_new);
                    keypadIconHiddenView = customView.findViewById(R.id.tab_dial_hidden_imb_new);
                    SmartBarUtils.setActionBarTabsShowAtBottom(actionBar, true);
                    SmartBarUtils.setActionModeHeaderHidden(actionBar, false);
                    
                    Method setDisplayOptions = actionBar.getClass().getMethod("setDisplayOptions", Integer.TYPE);
                    setDisplayOptions.invoke(actionBar, 0);
                } catch (Exception e) {
                	Log.e(THIS_FILE,"findMethod exception:"+e.toString());
				}
			}

            IntentFilter filter = new IntentFilter("com.tallk.keypad.number");
            filter.addAction("cn.tallk.keypad.state");
            filter.addAction("cn.tallk.notice.pop");
            filter.addAction("cn.tallk.notice.center");
            filter.addAction("cn.tallk.signin");
            filter.addAction("com.tallk.downloaded");
            filter.addAction("cn.tallk.slide.tab");
            
			// Not exported where the platform allows it, so only this app's own broadcasts reach
			// these actions. The download manager is another app, so its action is registered apart.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Set after both registrations; the single unregisterReceiver in onDestroy removes
            // every filter registered for this receiver.
            init = true;
            // Opens the keypad at start and broadcasts that state.
            keypadShow(true);
            messageCountTextView = (TextView) findViewById(R.id.tv_message_count);
            messageCountTextView.setVisibility(View.GONE);
            updateMessageCount();
        }
    }

    /**
     * Zero unread messages for the current kcid hides the badge; any other count is shown as text,
     * so 3 shows "3". The null check covers calls made before the view is found.
     */
    private void updateMessageCount() {
        if (messageCountTextView != null) {
            int count = MessageHelper.getInstance().queryUnreadCount(UserData.getInstance().kcid);
            if (count == 0) {
                messageCountTextView.setVisibility(View.GONE);
            } else {
                messageCountTextView.setVisibility(View.VISIBLE);
                messageCountTextView.setText(count + "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume asks MessageHelper to show its dialog for this activity.
        MessageHelper.getInstance().showDialog(this);
    }

	/**
	 * Creates a tab with newTab, sets the proxy as its listener, adds an icon unless resId is 0,
	 * appends it and returns it. actionBar and proxyHandler have to be set first, and each call
	 * adds one more position.
	 */
	private Object addTab2ActionBar(int resId) throws Exception {
		Class<?> clazz = Class.forName("android.app.ActionBar$TabListener");

		Method newTab = actionBar.getClass().getMethod("newTab");
		Object tab = newTab.invoke(actionBar);
		Method setListener = tab.getClass().getMethod("setTabListener", clazz);
		setListener.invoke(tab, proxyHandler);
		if(resId!= 0){
			Method setIcon = tab.getClass().getMethod("setIcon", Integer.TYPE);
			setIcon.invoke(tab, resId);
		}
		
		Method addTab = actionBar.getClass().getMethod("addTab", Class.forName("android.app.ActionBar$Tab"));
		addTab.invoke(actionBar, tab);

		return tab;
	}
	
	/**
	 * Private-mode preferences stored under a fixed file name.
	 */
	public SharedPreferences getDefaultPreferences() {
        return getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
    }

    private void gotoSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing removes this activity, so Back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeActivity(this);
        // The receiver is registered only when onCreate reached the end, which init records.
        if (init) {
            unregisterReceiver(receiver);
        }

    }

    private void initButtons() {
        rlVideoChat = (RelativeLayout) findViewById(R.id.rlVideoChat);
        rlVideoChat.setOnClickListener(tabClickListener);
    	keypadIconShowView = (ImageView)findViewById(R.id.tab_dial_imb_new);
        keypadIconHiddenView= findViewById(R.id.tab_dial_hidden_imb_new);

        int with = Tools.getWindowsWidth(0.2);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(
                        R.dimen.tabbar_height));
        flp.setMargins(with, 0,0,0);//left
        flp.gravity = Gravity.RIGHT;

        selectedView = findViewById(R.id.tab_selected);
        setSelectedView(isShowVideoTab);

        tabButtons = new View[4];
        tabButtons[0] = findViewById(R.id.button1);
        tabButtons[1] = findViewById(R.id.button2);
        tabButtons[2] = findViewById(R.id.button3);
        tabButtons[3] = findViewById(R.id.button4);
        // All four buttons share tabClickListener, and only button1 starts selected, matching
        // currentSelected.
        for (View b : tabButtons) {
            b.setOnClickListener(tabClickListener);
            b.setSelected(b.getId() == R.id.button1);
        }

    }

    /**
     * A value of 1 sizes the indicator with fraction 0.2 of the window width (five slots); any
     * other value uses 0.25 (four slots).
     */
    private void setSelectedView(int isShowTab) {
    	if (isShowTab == 1) {
    		width = Tools.getWindowsWidth(0.2);
		} else {
			width = Tools.getWindowsWidth(0.25);
		}
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) width, FrameLayout.LayoutParams.MATCH_PARENT);
        selectedView.setLayoutParams(lp);
	}

	/**
	 * Records the state, swaps the icons (the hide icon shows while the keypad is open), updates
	 * the call view, and broadcasts the state with "from" set to THIS_FILE. This activity's own
	 * receiver also gets that broadcast and applies the same state again.
	 */
	private void keypadShow(boolean show) {
        isKeypadShow = show;
        if (show) {
            keypadIconShowView.setVisibility(View.GONE);
            keypadIconHiddenView.setVisibility(View.VISIBLE);
            callViewShowAuto();
        } else {
            keypadIconShowView.setVisibility(View.VISIBLE);
            keypadIconHiddenView.setVisibility(View.GONE);
            callViewShow(false);
        }
        Intent intent = new Intent("cn.tallk.keypad.state");
        intent.putExtra("state", show);
        intent.putExtra("from", THIS_FILE);
        sendBroadcast(intent);
    }

    private void callViewShow(boolean show) {
    }

    /**
     * A non-empty number asks for the call view; null or "" passes false.
     */
    private void callViewShowAuto() {
        callViewShow(keypadNumber != null && keypadNumber.length() > 0);
    }

    /**
     * The order tabs are added gives indices 0 to 3, which onTabSelected passes to setCurrentTab.
     */
    private void setupIntent() {
        mHost = this.getTabHost();
        mHost.addTab(buildTabSpec(TAG_KEYPAD, R.string.app_name,
                R.drawable.icon, keypadIntent));
        mHost.addTab(buildTabSpec(TAG_CONTACTS, R.string.app_name,
                R.drawable.icon, contactsIntent));
        mHost.addTab(buildTabSpec(TAG_RECHARGE,
                R.string.app_name, R.drawable.icon, rechargeIntent));
		mHost.addTab(buildTabSpec(TAG_USER_CENTER,
                R.string.app_name, R.drawable.icon, settingIntent));
    }

    /**
     * Each tab gets a label string, a drawable indicator and an activity intent as its content.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
            final Intent content) {
        return mHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon)).setContent(content);
    }

    @Override
    public void onClick(View v) {
    }

    // receiver
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The "keypadshow" extra defaults to true. When true the number is stored, and a null
        	// number skips the refresh; when false the keypad closes, and keypadShow broadcasts
        	// the new state.
        	if ("com.tallk.keypad.number".equals(intent.getAction())) {
                boolean showkeypad = intent.getBooleanExtra("keypadshow", true);
                if (showkeypad) {
                    keypadNumber = intent.getStringExtra("number");
                    if (keypadNumber != null) {
                        callViewShowAuto();
                    }
                } else {
                    keypadShow(false);
                }
            }
            // Mirrors keypadShow but sends no broadcast, so receiving a state change does not
            // start another round of broadcasts.
            if ("cn.tallk.keypad.state".equals(intent.getAction())) {
                boolean show = intent.getBooleanExtra("state", false);
                isKeypadShow = show;
                if (show) {
                    keypadIconShowView.setVisibility(View.GONE);
                    keypadIconHiddenView.setVisibility(View.VISIBLE);
                    callViewShowAuto();
                } else {
                    keypadIconShowView
                            .setVisibility(View.VISIBLE);
                    keypadIconHiddenView.setVisibility(View.GONE);
                    callViewShow(false);
                }
            } else if ("cn.tallk.notice.center".equals(intent.getAction())) {
                updateMessageCount();
                MessageHelper.getInstance().showDialog(MainTabActivity.this);
            } else if ("cn.tallk.notice.pop".equals(intent.getAction())) {
                updateMessageCount();
                MessageHelper.getInstance().showDialog(MainTabActivity.this);
            } else if ("cn.tallk.signin".equals(intent.getAction())) {
                // Reuses the received intent with its action and extras, redirected to DialogAct.
                intent.setClass(MainTabActivity.this, DialogAct.class);
                startActivity(intent);
            }else if ("com.tallk.downloaded".equals(intent.getAction())) {
            	
            }else if ("cn.tallk.slide.tab".equals(intent.getAction())) {
    			String tab = intent.getStringExtra("tab");
    			// A missing tab extra ends handling here.
    			if(tab == null) return;
    			slideTab(tab);
            }
            // A missing id extra reads as 0. DialogAct opens only when the id matches the one
            // DownloadUtil stored.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            	long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            	if(DownloadUtil.getInstace().getDownloadId(MainTabActivity.this) == downloadId){
            		Intent it = new Intent("com.tallk.downloaded");
            		it.setClass(MainTabActivity.this, DialogAct.class);
            		startActivity(it);
            	}
            }  
        }
    };
    
    @Override
    protected void onNewIntent(Intent intent) {
    	// A relaunch that carries a "tab" extra switches to that tab; without one the current tab
    	// stays.
    	super.onNewIntent(intent);
		String tab = intent.getStringExtra("tab");
		if(tab != null){
			slideTab(tab);
		}
    }
    
    /**
     * Deselects every button, then selects the one whose tag matches; "RechargeActivity" gives
     * index 2 and button3. An unknown tag leaves all buttons deselected, index 0 and
     * currentSelected unchanged.
     */
    private void slideTab(String tab) {
        Log.i(THIS_FILE, "tab = " + tab);
        int tabindex = 0;
		String[] TAB_HOST = new String[] { 
				TAG_KEYPAD, 
				TAG_CONTACTS,
				TAG_RECHARGE,
				TAG_USER_CENTER
		};
		int[] ids = new int[]{
				R.id.button1,
				R.id.button2,
				R.id.button3,
				R.id.button4
		};
		for (int i = 0; i < TAB_HOST.length; i++) {
			tabButtons[i].setSelected(false);
			if (TAB_HOST[i].equals(tab)) {
				tabindex = i;
				currentSelected = ids[i];
				tabButtons[i].setSelected(true);
			}
		}

		mHost.setCurrentTabByTag(tab);
		// Records the chosen tab in the activity's current intent.
		getIntent().putExtra("tab", tab);
		try {
			// Only action-bar mode has an actionBar, so in button mode this step is skipped.
			if(actionBar!=null){
				Method setSelectedNavigationItem = actionBar.getClass().getMethod("setSelectedNavigationItem", Integer.TYPE);
				setSelectedNavigationItem.invoke(actionBar, tabindex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void slideToTab(View v) {
        // Moves the indicator from its own left edge to the target's over 300 ms. Only the drawing
        // moves during a TranslateAnimation, so the end listener writes the new left into the
        // layout params to keep it there.
        float distance = v.getLeft() - selectedView.getLeft();
        Animation am = new TranslateAnimation(0, distance, 0, 0);
        am.setDuration(300);
        selectedView.startAnimation(am);
        am.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AbsoluteLayout.LayoutParams selectedParams = (AbsoluteLayout.LayoutParams) selectedView
                        .getLayoutParams();
                selectedParams.x = v.getLeft();
                selectedView.setLayoutParams(selectedParams);
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		// Action-bar mode inflates menu_more and returns true so the menu shows; otherwise the
		// default handling decides.
		if (findMethod) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_more, menu);
		} else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_userc:
			Intent intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_exit:
			// Exit closes every activity tracked by BaseActivity, then calls UserData's exit.
			BaseActivity.closeAllActivity();
			UserData.getInstance().exit();
			break;
		default:
			break;
		}

		closeOptionsMenu();
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Starts at most one action mode. Activity.startActionMode is looked up by reflection and
     * given the proxy as callback, and the result is kept until onDestroyActionMode clears it.
     */
    public void startActionMode() {
    	if(actionMode == null){
	    	try {
	    		Class<?> clazz = Class.forName("android.view.ActionMode$Callback");
				Method startActionMode = getClass().getMethod("startActionMode", clazz);
				actionMode = startActionMode.invoke(this, proxyHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    public void stopActionMode() {
    	if(actionMode!=null){
			try {
				// Finishing the mode leads the platform to call onDestroyActionMode through the
				// proxy, which clears actionMode.
				Method finish = actionMode.getClass().getMethod("finish");
				finish.invoke(actionMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }	

    // tab callback
	public void onTabReselected(Object tab, Object fragment) {
		// Reselecting position 0 toggles the keypad; reselecting any other tab ends the action
		// mode.
		try {
			Method getPosition = tab.getClass().getMethod("getPosition");
			int position = (Integer)getPosition.invoke(tab);
			if (position == 0) {
				keypadShow(!isKeypadShow);
			} else {
				stopActionMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTabSelected(Object tab, Object fragment) {
		// The action-bar position is used directly as the TabHost index, so position 1 shows
		// contacts. Position 0 reopens the keypad, and other positions end the action mode.
		try {
			Method getPosition = tab.getClass().getMethod("getPosition");
			int position = (Integer)getPosition.invoke(tab);
			TabHost tabHost = getTabHost();
			curTabPosition = position;
			tabHost.setCurrentTab(position);
			if (curTabPosition == 0) {
				keypadShow(true);
			} else {
				stopActionMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTabUnselected(Object tab, Object fragment) {
		
	}
	
    // actionbar callback
	public boolean onCreateActionMode(Object actionMode, Menu menu) {
		// While a mode is active the action bar is collapsed, its mode header hidden and its
		// display options cleared.
		try {
			SmartBarUtils.setActionBarViewCollapsable(actionBar, true);
			SmartBarUtils.setActionModeHeaderHidden(actionBar, true);
			
			Method setDisplayOptions = actionBar.getClass().getMethod("setDisplayOptions", Integer.TYPE);
			setDisplayOptions.invoke(actionBar, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Item ids 1 and 2 come from MENU_CALL_ID and MENU_ADD_CONTACT_ID. Returning true lets the
		// mode start.
		menu.add(0, MENU_CALL_ID, 0, "呼叫").setIcon(R.drawable.ic_call);
		menu.add(0, MENU_ADD_CONTACT_ID, 0, "添加至联系人").setIcon(R.drawable.ic_add_contactbar);
		return true;
	}

	public void onDestroyActionMode(Object actionmode) {
		// Clearing the field lets startActionMode begin a new mode.
		MainTabActivity.this.actionMode = null;
	}

	public boolean onPrepareActionMode(Object actionmode, Menu menu) {
		// Returning false reports that the menu was not changed.
		return false;
	}

	// Dispatches ActionBar.TabListener and ActionMode.Callback calls made on the proxy.
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Routes proxy calls by method name. Void callbacks return null, and onActionItemClicked
		// returns false so item clicks are not consumed. Any other name, onTabUnselected included,
		// also returns null.
		String name = method.getName();
		if("onPrepareActionMode".equals(name)){
			return onPrepareActionMode(args[0], (Menu)args[1]);
		}else if("onDestroyActionMode".equals(name)){
			onDestroyActionMode(args[0]);
		}else if("onActionItemClicked".equals(name)){
			return false;
		}else if("onCreateActionMode".equals(name)){
			return onCreateActionMode(args[0], (Menu)args[1]);
		}else if("onTabReselected".equals(name)){
			onTabReselected(args[0], args[1]);
		}else if("onTabSelected".equals(name)){
			onTabSelected(args[0], args[1]);
		}
		return null;
	}
	
	/**
	 * 判断是否显示 视频通讯Tab
	 * @param phone 当前号码
	 */
	private void queryIsShowVideoTab(final String phone) {
		// The background step sends "sysInit" with the phone as both uid and phone. On the result,
		// p2pVideo 1 shows rlVideoChat and stores 1 under SHOWVIDEOCHAT; any other value hides it
		// and stores 0. The same value then resizes the indicator, while a null result changes
		// nothing.
		AsyncHttp.Handler handler = new AsyncHttp.Handler() {
			@Override
			public Object doInBackground() {
				ContentValues attr = new ContentValues();
				attr.put("uid", phone);
				attr.put("phone", phone);
				return NetTools.getInstance().requestAction("sysInit",
						attr);
			}

			@Override
			public void onPostExecute(Object result) {
				JSONObject json = (JSONObject) result;
				try {
					if (json != null) {
						// A missing p2pVideo key throws JSONException, which the catch below only
						// prints.
						if (json.getInt("p2pVideo") == 1) {
							rlVideoChat.setVisibility(View.VISIBLE);
							Tools.getDefaultPreferences(MainTabActivity.this).edit().putInt(SHOWVIDEOCHAT, 1)
									.commit();
						} else {
							rlVideoChat.setVisibility(View.GONE);
							Tools.getDefaultPreferences(MainTabActivity.this).edit().putInt(SHOWVIDEOCHAT, 0)
									.commit();
						}
						setSelectedView(json.getInt("p2pVideo"));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
			// Runs the handler: doInBackground first, then onPostExecute with its result.
			new AsyncHttp(this, handler).execute();
		}
}
