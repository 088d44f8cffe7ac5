/*
 * Shows purchase records in a two-page ViewPager, with title views that select and highlight pages
 * in the same way as the shop list screen. A refresh is requested by broadcasting ACTION_UPDATE. A
 * BaseShopActivity that is alive receives it and later broadcasts ACTION_UPDATE_COMPLETE. This
 * screen passes that broadcast's fail reason, which is null on success, to each page fragment that
 * implements OnShopUpdateCompleteListener.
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
import com.ixrozo.extralib.fragment.BaseFragment;
import com.ixrozo.extralib.fragment.ShopBuyRecoderFragment;
import com.ixrozo.extralib.fragment.ShopCompleteRecoderFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseShopBuyRecoderActivity extends BaseActivity {

	private List<View> mTitleViews = new ArrayList<View>();
	/**
	 * Fragments are added in init in the same order as the title views, so index i of both lists
	 * refers to the same page.
	 */
	private List<BaseFragment> mBuyRecoderFragments = new ArrayList<BaseFragment>();
	private ViewPager vp_pages;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = mTitleViews.indexOf(v);
			vp_pages.setCurrentItem(position, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_buy_recoder);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		mTitleViews.add(findViewById(R.id.v_page_title_buy_recoder));
		mTitleViews.add(findViewById(R.id.v_page_title_complete_recoder));
		vp_pages = (ViewPager) findViewById(R.id.vp_pages);

	}

	private void init() {
		// The single-argument setTitle hides the right button on this screen.
		setTitle(R.string.shop_buy_recoder_title);
		mBuyRecoderFragments.add(new ShopBuyRecoderFragment());
		mBuyRecoderFragments.add(new ShopCompleteRecoderFragment());
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), mBuyRecoderFragments);
		vp_pages.setAdapter(adapter);
		// Kept registered until onDestroy, so completions are received while this screen is behind
		// others.
		registerReceiver(mUpdateCompleteReceiver, new IntentFilter(
				BaseShopActivity.ACTION_UPDATE_COMPLETE));
	}

	private void setListeners() {
		for (View view : mTitleViews) {
			view.setOnClickListener(mClickListener);
		}
		vp_pages.setOnPageChangeListener(mPageChangeListener);
	}

	/**
	 * Passes page changes to the overridable methods below.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			BaseShopBuyRecoderActivity.this.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			BaseShopBuyRecoderActivity.this.onPageScrolled(position,
					positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Marks only the title at the current position as selected. Unlike the shop screen, nothing
	 * calls it at startup, so no title is selected until the first page change.
	 */
	protected void onPageSelected(int position) {
		for (int i = 0; i < mTitleViews.size(); i++) {
			View view = mTitleViews.get(i);
			if (position == i) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * The refresh runs only if a receiver for ACTION_UPDATE, such as a live BaseShopActivity, is
	 * registered. Otherwise the broadcast has no effect here.
	 */
	public void updateShop() {
		sendBroadcast(new Intent(
				BaseShopActivity.ACTION_UPDATE));
	}

	/**
	 * Implemented by page fragments that want to know when a shop refresh ends. A null message
	 * means the refresh succeeded.
	 */
	public interface OnShopUpdateCompleteListener {
		public void onShopUpdateComplete(String msg);
	}

	private BroadcastReceiver mUpdateCompleteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The value is null when the refresh succeeded, because the extra is added only on
			// failure.
			String msg = intent
					.getStringExtra(BaseShopActivity.KEY_UPDATE_FAIL_REASON);
			for (BaseFragment baseFragment : mBuyRecoderFragments) {
				// A fragment that does not implement the interface throws a ClassCastException
				// here, which is caught so it is skipped. Any exception from the callback itself
				// is also swallowed.
				try {
					OnShopUpdateCompleteListener listener = (OnShopUpdateCompleteListener) baseFragment;
					listener.onShopUpdateComplete(msg);
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateCompleteReceiver);
		super.onDestroy();
	}
}
