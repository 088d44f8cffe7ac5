/*
 * Lists the user's completed exchanges in a pull-to-refresh list, loading them from
 * Shop.loadCompleteRecoders when the view is first built and after each successful refresh.
 * Pulling sets mPullRefresh and asks the host activity, which must be a
 * BaseShopBuyRecoderActivity, for a shop update. The matching onShopUpdateComplete call ends the
 * refresh animation and then either shows the failure message or reloads the records.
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
import com.ixrozo.extralib.adapter.ShopCompleteRecoderAdapter;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopCompleteRecoder;
import com.ixrozo.extralib.view.pull.PullToRefreshBase;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.List;

public class ShopCompleteRecoderFragment extends BaseFragment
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
		View root = inflater.inflate(R.layout.fragment_shop_complete_recoder, null);
		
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
		List<ShopCompleteRecoder> shopCompleteRecoders = Shop.loadCompleteRecoders();
		// Iterating from the end keeps indices valid while records without matching goods are
		// removed. For example, with three records where only index 1 has no goods, index 2 is
		// kept and then index 1 is removed.
		for (int i = shopCompleteRecoders == null ? -1 : shopCompleteRecoders.size() - 1; i >= 0; --i) {
			if (shopCompleteRecoders.get(i).getShopInfo() == null) {
				shopCompleteRecoders.remove(i);
			}
		}
		
		// A null list leaves whatever adapter and empty text the view already had.
		if (shopCompleteRecoders != null) {
			ptrlv_content.setAdapter(new ShopCompleteRecoderAdapter(getActivity(), shopCompleteRecoders));
			if (shopCompleteRecoders.isEmpty()) {
				tv_empty.setVisibility(View.VISIBLE);
				tv_empty.setText(R.string.shop_buy_recoder_complete_empty);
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
