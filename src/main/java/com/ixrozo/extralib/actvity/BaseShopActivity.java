/*
 * Shows the shop list in a two-page ViewPager, where each title view at index i selects page i. At
 * creation it shows any list cached by Shop.loadMallList and then always asks Shop.getMallInfo for
 * fresh data. The listener passes new lists to both ShopFragments and broadcasts
 * ACTION_UPDATE_COMPLETE, which includes a fail reason when the request fails. Other screens can
 * ask for a refresh by broadcasting ACTION_UPDATE, which the receiver hears from init until
 * onDestroy. Subclasses supply the progress UI and the activity classes for purchase records and
 * item details.
 */
package com.ixrozo.extralib.actvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.adapter.FragmentAdapter;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShopActivity extends BaseActivity {

	/**
	 * Broadcast actions used between the shop screens. ACTION_UPDATE asks for a refresh, and
	 * ACTION_UPDATE_COMPLETE reports that one has ended.
	 */
	public final static String ACTION_UPDATE = "Shop." + "Update";
	public final static String ACTION_UPDATE_COMPLETE = "Shop."
			+ "UpdateComplete";
	private List<View> mTitleViews = new ArrayList<View>();
	private List<ShopFragment> mShopFragments = new ArrayList<ShopFragment>();
	private ViewPager vp_pages;
	private List<ShopInfo> mShopInfos;
	/**
	 * Extra key set on ACTION_UPDATE_COMPLETE only when the refresh failed. Its value is the
	 * failure message.
	 */
	public final static String KEY_UPDATE_FAIL_REASON = "UpdateFailReason";
	/**
	 * Callbacks for one getMallInfo request. They update the fragments and tell other screens
	 * through broadcasts.
	 */
	private Shop.ShopListener mGetMallInfoListener = new Shop.ShopListener() {

		@Override
		public void onGetMallInfoSuccess(boolean needUpdate, List<ShopInfo> list) {
			// The stored list and the fragments are replaced only when the result says an update
			// is needed. Otherwise the current data stays.
			if (needUpdate) {
				mShopInfos = list;
				setFragmentData();
			}
			// The fragments are told the refresh is done even when the data did not change. A null
			// message stands for success.
			for (ShopFragment fragment : mShopFragments) {
				fragment.onShopUpdateComplete(null);
			}
			sendBroadcast(new Intent(ACTION_UPDATE_COMPLETE));
			super.onGetMallInfoSuccess(needUpdate, list);
		}

		@Override
		public void onStart() {
			// A progress indicator is shown only when nothing is on screen yet, so a refresh over
			// cached data happens without one.
			if (mShopInfos == null) {
				showProgress(getString(R.string.progress_query_shops));
			}
			super.onStart();
		}

		@Override
		public void onFailed(String msg) {
			// When data is already shown, the failure goes to the fragments and the broadcast and
			// the screen stays open. With nothing to show, the message is toasted and the activity
			// closes.
			if (mShopInfos != null) {
				for (ShopFragment fragment : mShopFragments) {
					fragment.onShopUpdateComplete(msg);
				}
				sendBroadcast(new Intent(ACTION_UPDATE_COMPLETE).putExtra(
						KEY_UPDATE_FAIL_REASON, msg));
			} else {
				toast(msg);
				finish();
			}
			super.onFailed(msg);
		}

		@Override
		public void onFinish() {
			// Runs whether or not onStart showed progress, so dismissProgress must allow a call
			// when nothing is showing.
			dismissProgress();
			super.onFinish();
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position in mTitleViews is used as the page index, so the title order must match
			// the fragment order.
			int position = mTitleViews.indexOf(v);
			vp_pages.setCurrentItem(position, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		// The list order sets each pairing: index 0 pairs v_page_title_real with
		// ShopFragment(false), and index 1 pairs v_page_title_virtual with ShopFragment(true).
		mTitleViews.add(findViewById(R.id.v_page_title_real));
		mTitleViews.add(findViewById(R.id.v_page_title_virtual));
		mShopFragments.add(new ShopFragment(false));
		mShopFragments.add(new ShopFragment(true));
		vp_pages = (ViewPager) findViewById(R.id.vp_pages);
	}

	private void init() {
		setTitle(R.string.shop_title, R.string.shop_buy_recoder);
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), mShopFragments);
		vp_pages.setAdapter(adapter);
		// The cached list may be null. In that case the fragments get data only after the network
		// request succeeds.
		mShopInfos = Shop.loadMallList();
		if (mShopInfos != null) {
			setFragmentData();
		}
		// Registered here and unregistered in onDestroy, so refresh requests are handled only
		// while this activity exists.
		registerReceiver(mUpdateReceiver, new IntentFilter(ACTION_UPDATE));
		vp_pages.setCurrentItem(0);
		// Called directly because the page listener is attached later in setListeners, and setting
		// page 0 again would not fire it anyway.
		onPageSelected(0);
		// A refresh always starts, even when cached data was found.
		updateShop();
	}

	public void updateShop() {
		Shop.getMallInfo(mGetMallInfoListener);
	}

	private void setFragmentData() {
		for (ShopFragment fragment : mShopFragments) {
			fragment.setShopInfos(mShopInfos);
		}
	}

	private void setListeners() {
		for (View view : mTitleViews) {
			view.setOnClickListener(mClickListener);
		}
		vp_pages.setOnPageChangeListener(mPageChangeListener);
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			BaseShopActivity.this.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			BaseShopActivity.this.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	protected void onPageSelected(int position) {
		// Marks only the title at the current position as selected and clears all the others.
		for (int i = 0; i < mTitleViews.size(); i++) {
			View view = mTitleViews.get(i);
			if (position == i) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	/**
	 * Empty hook that the page listener forwards scroll progress to. Subclasses can override it,
	 * for example to move an indicator.
	 */
	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	protected abstract void showProgress(String msg);

	protected abstract void dismissProgress();

	@Override
	protected void onRightClick(View v) {
		// The right button opens the subclass's purchase-record screen, which setTitle labelled
		// with shop_buy_recoder.
		startActivity(new Intent(this, getShopBuyRecoderActivityClass()));
		super.onRightClick(v);
	}

	public abstract Class<?> getShopBuyRecoderActivityClass();

	public abstract Class<?> getShopDetailActivityClass();

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each ACTION_UPDATE broadcast starts a new getMallInfo request through the same
			// listener.
			updateShop();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}
}
