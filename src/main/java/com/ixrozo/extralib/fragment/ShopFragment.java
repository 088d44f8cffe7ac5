/*
 * Shows the shop goods of one kind, virtual or physical, in a pull-to-refresh list and opens a
 * detail screen for a tapped item. On first build it shows any cached list from Shop.loadMallList,
 * then fetches the latest through Shop.getMallInfo; a pull or an ACTION_UPDATE broadcast repeats
 * that fetch. mShopInfos keeps the full list as received, while shopInfos holds the filtered items
 * the adapter shows, rebuilt by setShopInfos. After each fetch the fragment broadcasts
 * ACTION_UPDATE_COMPLETE, which carries KEY_UPDATE_FAIL_REASON on failure.
 */
package com.ixrozo.extralib.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.actvity.BaseActivity;
import com.ixrozo.extralib.actvity.ShopDetailActivity;
import com.ixrozo.extralib.adapter.ShopAdapter;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.view.pull.PullToRefreshBase;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	public static final String ACTION_UPDATE = "Shop.Update";
	public static final String ACTION_UPDATE_COMPLETE = "Shop.UpdateComplete";
	public static final String KEY_UPDATE_FAIL_REASON = "UpdateFailReason";
	public static final String KEY_IS_VIRTUAL = "IsVirtual";
	
	private PullToRefreshListView ptrlv_content;
	
	private TextView tv_empty;
	
	private boolean isVirtual;
	
	/**
	 * The unfiltered list from the cache or the last successful fetch. Null means nothing has been
	 * loaded yet, which decides whether a progress dialog is shown and whether a failure closes
	 * the screen.
	 */
	private List<ShopInfo> mShopInfos;
	/**
	 * The filtered subset shown by the adapter; onItemClick reads from it.
	 */
	private List<ShopInfo> shopInfos;
	private ShopAdapter mShopAdapter;
	
	private boolean mPullRefresh = false;			//是不是下拉刷新
	
	private ProgressDialog dialog;
	
	/**
	 * isVirtual chooses whether this instance lists virtual or physical goods. The arguments keep
	 * it for the system, which recreates the fragment through the empty constructor.
	 */
	public ShopFragment(boolean isVirtual) {
		this.isVirtual = isVirtual;
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_VIRTUAL, isVirtual);
		setArguments(args);
	}

	public ShopFragment() {
	}
	
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateShop();
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullRefresh = true;
			updateShop();
		}

	};
	
	private Shop.ShopListener mGetMallInfoListener = new Shop.ShopListener() {


		@Override
		public void onGetMallInfoSuccess(boolean isUpdate, List<ShopInfo> shopInfos) {
			// The list is replaced only when isUpdate is true; either way the pull refresh is
			// reset and ACTION_UPDATE_COMPLETE is broadcast. A fragment whose screen was left
			// before the answer has no activity and does nothing.
			if (getActivity() == null) {
				return;
			}
			if (isUpdate) {
				mShopInfos = shopInfos;
				setShopInfos(mShopInfos);
			}
			onShopUpdateComplete(null);
			getActivity().sendBroadcast(new Intent(ACTION_UPDATE_COMPLETE));
			super.onGetMallInfoSuccess(isUpdate, shopInfos);
		}

		@Override
		public void onStart() {
			// The progress dialog appears only when no cached or fetched list exists yet.
			if (mShopInfos == null && getActivity() != null) {
				dialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_query_shops));
			}
			super.onStart();
		}

		@Override
		public void onFailed(String msg) {
			if (getActivity() == null) {
				return;
			}
			// With nothing to show, the error is toasted and the activity finished. Otherwise the
			// old list stays and the failure is reported.
			if (mShopInfos == null) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				getActivity().finish();
			} else {
				onShopUpdateComplete(msg);
				getActivity().sendBroadcast(new Intent(ACTION_UPDATE_COMPLETE).putExtra(KEY_UPDATE_FAIL_REASON, msg));
			}
			super.onFailed(msg);
		}

		@Override
		public void onFinish() {
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onFinish();
		}
		
	};
	
	@SuppressLint("InflateParams")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_shop, null);
		// Arguments must be set before the view is built; the boolean constructor sets them.
		isVirtual = getArguments().getBoolean(KEY_IS_VIRTUAL);
		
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
		mShopInfos = Shop.loadMallList();
		if (mShopInfos != null) {					//有缓存，先用缓存
			setShopInfos(mShopInfos);
		}
		// The receiver is registered once per built view and removed in onDestroy. Because
		// BaseFragment reuses the view, init does not run again when the view is re-created.
		getActivity().registerReceiver(mUpdateReceiver, new IntentFilter(ACTION_UPDATE));
		updateShop();									//再更新最新
	}
	
	public void setShopInfos(List<ShopInfo> shopInfos) {
		 // An item passes only if isShow is true and its kind matches isVirtual. For example, in a
		 // virtual tab an item with type "virtual" and status "Normal" is kept, while type "real"
		 // or status "Hidden" drops it.
		 this.shopInfos = new ArrayList<ShopInfo>();
		 for (ShopInfo shopInfo : shopInfos) {
			 if (shopInfo.isShow()) {
				 if (isVirtual && shopInfo.isVirtual()) {
					 this.shopInfos.add(shopInfo);
				 } else if (!isVirtual && !shopInfo.isVirtual()) {
					 this.shopInfos.add(shopInfo);
				 }
			 }
		 }
		 update();
	}
	
	public void updateShop() {
		Shop.getMallInfo(mGetMallInfoListener);
	}
		
	private void update() {
		// Nothing is bound until the view exists and setShopInfos has produced a list.
		if (ptrlv_content == null || shopInfos == null) {
			return;
		}
		// A new adapter is set on every update, so the list shows the new contents without
		// notifying the old adapter.
		mShopAdapter = new ShopAdapter(getActivity(), shopInfos);
		ptrlv_content.setAdapter(mShopAdapter);
		ptrlv_content.setOnItemClickListener(this);
		if (shopInfos.isEmpty()) {
			tv_empty.setVisibility(View.VISIBLE);
			tv_empty.setText(isVirtual ? R.string.shop_empty_virtal : R.string.shop_empty_real);
		} else {
			tv_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), ShopDetailActivity.class);
		i.putExtra("shop", shopInfos.get((int) id));
		getActivity().startActivity(i);
	}
	
	private void setListeners() {
		ptrlv_content.setOnRefreshListener(mRefreshListener);
	}

	public void onShopUpdateComplete(String msg) {
		// 开始下拉刷新按钮复位动画
		if (mPullRefresh) {
			mPullRefresh = false;
			ptrlv_content.onRefreshComplete();
			// A message means the fetch failed; the toast is best effort, and any exception from
			// it is ignored.
			if (!TextUtils.isEmpty(msg)) {
				try {
					((BaseActivity) getActivity()).toast(msg);
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in init.
		getActivity().unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

}
