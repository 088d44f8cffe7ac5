/*
 * Shows the user's exchange order records in a pull-to-refresh list. Records are loaded from
 * Shop.loadBuyRecoders when the view is built, and again after a refresh that ends without a
 * message. A pull asks the host, which must be a BaseShopBuyRecoderActivity, to update the shop.
 * The outcome arrives through onShopUpdateComplete, and mPullRefresh ties that call to a pull this
 * fragment started.
 */
package com.ixrozo.extralib.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.actvity.BaseActivity;
import com.ixrozo.extralib.actvity.BaseShopBuyRecoderActivity;
import com.ixrozo.extralib.adapter.ShopBuyRecoderAdapter;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopBuyRecoder;
import com.ixrozo.extralib.view.pull.PullToRefreshBase;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.List;

public class ShopBuyRecoderFragment extends BaseFragment
		implements BaseShopBuyRecoderActivity.OnShopUpdateCompleteListener {
	
	private PullToRefreshListView ptrlv_content;
	
	private TextView tv_empty;
	
	private boolean mPullRefresh = false;			//是不是下拉刷新
	
	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullRefresh = true;
			((BaseShopBuyRecoderActivity) getActivity()).updateShop();
		}

	};
	
	@SuppressLint("InflateParams")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_shop_buy_recoder, null);
		
		findViews(root);
		
		init();
		
		setListeners();
		
		return root;
	}
	
	private void findViews(View root) {
		ptrlv_content = (PullToRefreshListView) root.findViewById(R.id.ptrlv_content);
		
		tv_empty = (TextView) root.findViewById(R.id.tv_empty);
	}
	
	private void init() {
		update(); 
	}
	
	private void update() {
		List<ShopBuyRecoder> shopBuyRecoders = Shop.loadBuyRecoders();
		// Walking backwards lets remove(i) run without shifting entries not yet checked; records
		// whose goods were not found are dropped. A null list skips the loop by starting at -1.
		for (int i = shopBuyRecoders == null ? -1 : shopBuyRecoders.size() - 1; i >= 0; --i) {
			if (shopBuyRecoders.get(i).getShopInfo() == null) {
				shopBuyRecoders.remove(i);
			}
		}
		
		// With a null list the adapter and the empty text are left as they were.
		if (shopBuyRecoders != null) {
			ptrlv_content.setAdapter(new ShopBuyRecoderAdapter(getActivity(), shopBuyRecoders));
			if (shopBuyRecoders.isEmpty()) {
				tv_empty.setVisibility(View.VISIBLE);
				tv_empty.setText(R.string.shop_buy_recoder_empty);
			} else {
				tv_empty.setVisibility(View.GONE);
			}
		}
	}
	
	private void setListeners() {
		ptrlv_content.setOnRefreshListener(mRefreshListener);
	}

	@Override
	public void onShopUpdateComplete(String msg) {
		// 开始下拉刷新按钮复位动画
		if (mPullRefresh) {
			mPullRefresh = false;
			ptrlv_content.onRefreshComplete();
			// A non-empty message is treated as a failure: it is shown and the old list is kept.
			// Any exception from the toast, for example with no activity attached, is ignored.
			if (!TextUtils.isEmpty(msg)) {
				try {
					((BaseActivity) getActivity()).toast(msg);
				} catch (Exception e) {
				}
			} else {
				update();
			}
		}
	}

}
