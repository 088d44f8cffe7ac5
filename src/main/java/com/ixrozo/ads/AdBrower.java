/*
 * Shows a scrolling list of ad apps that can be downloaded, with a hint banner the user can
 * dismiss for the rest of the day. onCreate picks a layout from AdManager.mBrand, wires the views
 * and an AdsAdapter, asks AdManager to query the app list, and registers a receiver for the
 * "com.ixrozo.adsdk.update.applist" broadcast. That receiver, not onCreate, fills adsList from
 * AdManager.getAppList() and chooses between the list, a retry panel and a no-app image. Each
 * row's state button maps the AppData state to download, install, open or the download list. The
 * receiver registered in onCreate is released in onDestroy.
 */
package com.ixrozo.ads;

import android.app.Activity;
import com.dorrelor.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the ads held by AdManager and redraws them whenever the "com.ixrozo.adsdk.update.applist"
 * broadcast arrives. Tapping a row opens AdDetailActivity for that AppData.
 */
public class AdBrower extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private AdsAdapter myAdapter;
	/**
	 * Null until a broadcast arrives with the "flesh" extra set to true; the adapter reports zero
	 * rows while it is null.
	 */
	private List<AppData> adsList;
	private View viewpros;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private TextView tv_tishi_ad;
	private ImageView iv_del_ad;
	private RelativeLayout rlyt_tishi_ad;
	private ImageView iv_noapp_ad;
	private SharedPreferences sharedPreferences;
	private boolean hideTishi;
	/**
	 * Layout resource chosen per brand code in onCreate.
	 */
	private int layoutId;
	private LinearLayout llyt_lianxi_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared ImageLoader singleton is initialised before any displayImage call. The
		// options show the launcher icon while loading, for an empty URI and on failure, cache in
		// memory and on disk, and draw icons with corners rounded by 20 pixels.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(AdBrower.this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// Each brand code maps to its own list layout, and every one of these layouts must contain
		// all the view ids looked up below.
		if ("THF".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_taophone;
		} else if ("BoBo".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_bobo;
		} else if ("HT".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_huatong;
		} else if ("JSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_jsq;
		} else if ("MoL".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_mcall;
		} else if ("CSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_csq;
		} else if ("TSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist_tsq;
		}else if ("DL".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_adslist;
		} 

		setContentView(layoutId);

		viewpros = findViewById(R.id.progressBar1);

		listView = (ListView) findViewById(R.id.lv_ads);
		listView.setOnItemClickListener(this);

		tv_tishi_ad = (TextView) findViewById(R.id.tv_tishi_ad);
		iv_del_ad = (ImageView) findViewById(R.id.iv_del_ad);
		rlyt_tishi_ad = (RelativeLayout) findViewById(R.id.rlyt_tishi_ad);

		// Private preferences hold two values: the day the hint was last dismissed, under
		// DATE_TODAY, and an optional hint text, under ADBROWER_TITLE, which the receiver reads.
		sharedPreferences = getSharedPreferences("com.ixrozo.AdBrower",
				Activity.MODE_PRIVATE);

		String dateStr = sharedPreferences.getString("DATE_TODAY", "");

		// The day key is compared as a plain yyyy_MM_dd string, so a stored dismissal stops
		// matching once the formatted day changes, and the hint then shows again.
		final String today = new SimpleDateFormat("yyyy_MM_dd")
				.format(new Date());

		// The hint is hidden once it has been dismissed today
		hideTishi = today.equals(dateStr);

		if (hideTishi) {
			rlyt_tishi_ad.setVisibility(View.GONE);
		} else {
			rlyt_tishi_ad.setVisibility(View.VISIBLE);
		}

		iv_del_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlyt_tishi_ad.setVisibility(View.GONE);
				// Storing today's key is what keeps the hint hidden on later launches during the
				// same day.
				sharedPreferences.edit().putString("DATE_TODAY", today).commit();
			}
		});

		iv_noapp_ad = (ImageView) findViewById(R.id.iv_noapp_ad);
		llyt_lianxi_ad = (LinearLayout) findViewById(R.id.llyt_lianxi_ad);

		// The adapter is attached while adsList is still null, so the list starts empty.
		myAdapter = new AdsAdapter();
		listView.setAdapter(myAdapter);

		// The list is filled only by the receiver below, which reads AdManager.getAppList() when
		// the update broadcast arrives.
		AdManager.getInstance().queryAppList();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixrozo.adsdk.update.applist");
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);

		findViewById(R.id.v_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("AdBrower", "onItemClick:" + position);

		Intent intent = new Intent(this, AdDetailActivity.class);
		// The position indexes adsList directly because the adapter's rows follow adsList order.
		// AdDetailActivity reads the ad back with getSerializableExtra under the same "AppData"
		// key.
		AppData ad = adsList.get(position);
		intent.putExtra("AppData", ad);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows so that getView recomputes each state label from AppData when the user
		// returns to this screen.
		myAdapter.notifyDataSetChanged();
	}

	private class AdsAdapter extends BaseAdapter {

		public int getCount() {
			// Zero rows while adsList is null, that is, before the first refreshing broadcast.
			return adsList != null ? adsList.size() : 0;
		}

		public AppData getItem(int position) {
			return adsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			View view = convertView;

			// Rows are recycled. A row is inflated and its children cached in a ViewHolder tag
			// only when convertView is null, so every field below must be set on every call, or
			// values from a previous row would show through.
			if (convertView == null) {
				view = RelativeLayout.inflate(parent.getContext(), R.layout.item_list_ads,
						null);

				holder = new ViewHolder();

				holder.imageIcon = (ImageView) view.findViewById(R.id.iv_appicon);
				holder.nameTV = (TextView) view.findViewById(R.id.tv_appname);
				holder.desTV = (TextView) view.findViewById(R.id.tv_appdes);
				holder.sizeTV = (TextView) view.findViewById(R.id.tv_appsize);

				holder.awordTV = (TextView) view.findViewById(R.id.tv_award);
				holder.stateTV = (TextView) view.findViewById(R.id.tv_state);
				holder.item = view.findViewById(R.id.item);

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			AppData ad = getItem(position);
			holder.nameTV.setText(ad.getName());
			holder.desTV.setText(ad.getDes());

			holder.stateTV.setText(ad.getStateString(AdBrower.this));
			holder.sizeTV.setText("大小:" + ad.getSize());

			// done selects the finished styling: blue award text and a blue state button when
			// true, and red award text with a green button otherwise.
			boolean done = ad.hasDone();

			holder.awordTV.setVisibility(View.VISIBLE);

			// A pending award reads "+" followed by the award, a done one shows a fixed claimed
			// label, and the label is hidden when the award text is empty.
			if (!TextUtils.isEmpty(ad.getAward())) {
				holder.awordTV.setText(done ? "已领取" : "+" + ad.getAward());
			} else {
				holder.awordTV.setVisibility(View.GONE);
			}

			// Also hides the award for ads that are not done, not valid and have no download id
			// (-1). Because visibility was reset to VISIBLE above, a recycled row does not keep an
			// earlier GONE.
			if (!ad.hasDone() && !ad.isValid(AdBrower.this)
					&& ad.getDownloadId(AdBrower.this) == -1) {
				holder.awordTV.setVisibility(View.GONE);
			}

			holder.awordTV.setTextColor(done ? Color.parseColor("#007aff")
					: Color.parseColor("#FF0000"));

			holder.stateTV.setBackgroundResource(done ? R.drawable.sl_bt_color_blue
					: R.drawable.sl_bt_color_green);
			holder.stateTV.setTextColor(done ? Color.parseColor("#007aff")
					: Color.parseColor("#11d31d"));

			holder.item.setTag(ad.getAppId());
			// The state button carries its row's AppData in its tag, and clickListener reads it
			// back to pick the action.
			holder.stateTV.setTag(ad);
			holder.stateTV.setOnClickListener(clickListener);

			imageLoader.displayImage(ad.getIconUrl(), holder.imageIcon,
					options, loadingListener);
			return view;
		}

	}

	/**
	 * Static and shared by all rows. displayedImages remembers URIs that have already faded in, so
	 * later loads of the same URI, for example in recycled rows, appear without animation. The
	 * list is synchronized and only ever grows.
	 */
	private static SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	};

	private static class ViewHolder {
		public TextView awordTV;
		public TextView stateTV;
		public ImageView imageIcon;
		public TextView desTV;
		public TextView nameTV;
		public TextView sizeTV;
		public View item;
	}

	/**
	 * Shows the retry panel with the error code in its label; for example, code 500 puts (500)
	 * into the server-busy text. The button hides the panel and queries again, and the next
	 * broadcast decides what is shown.
	 */
	private void showRetay(int code) {

		View v = findViewById(R.id.llyt_retry);
		v.setVisibility(View.VISIBLE);

		String lable = String.format("服务器繁忙(%d),", code);
		TextView retryTextView = (TextView) findViewById(R.id.tv_retry);
		retryTextView.setText(lable);
		findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.llyt_retry).setVisibility(View.GONE);
				AdManager.getInstance().queryAppList();
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag was set to this row's AppData in getView. Any state not listed in the switch
			// does nothing.
			AppData ad = (AppData) v.getTag();
			int state = ad.getState(AdBrower.this);

			switch (state) {
			case AppData.STATE_NORMAL:
				ad.download(AdBrower.this);
				break;
			case AppData.STATE_DOWNLOAD_COMPLETED:
				ad.install(AdBrower.this);
				break;

			case AppData.STATE_OPEN:
				ad.openApp(AdBrower.this);
				break;
			case AppData.STATE_DOWNLOAD_PAUSE:
				ad.openDownloadList(AdBrower.this);
				break;
			default:
				break;
			}

		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ixrozo.adsdk.update.applist".equals(intent.getAction())) {

				// Any update broadcast ends the loading state, whatever its result.
				viewpros.setVisibility(View.GONE);

				// adsList is replaced only when the "flesh" extra is true; otherwise the rows
				// already held are simply redrawn.
				boolean fleash = intent.getBooleanExtra("flesh", false);

				if (fleash) {
					adsList = AdManager.getInstance().getAppList();
				}

				myAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				
				// An empty stored title falls back to the tishi_ad string resource.
				String msgStr = sharedPreferences.getString("ADBROWER_TITLE", "");
				if("".equals(msgStr)){
					tv_tishi_ad.setText(R.string.tishi_ad);
				}else{
					tv_tishi_ad.setText(msgStr);
				}

				// Code 0 means success, and a missing extra counts as 404. A failure with no list
				// hides the list and shows the retry panel. Success with a list hides both
				// overlays. Success without a list shows the no-app image. A failure while an
				// earlier list is held changes none of these views, so the old rows stay visible.
				int code = intent.getIntExtra("code", 404);

				if (code != 0 && adsList == null) {
					listView.setVisibility(View.INVISIBLE);
					showRetay(code);
					iv_noapp_ad.setVisibility(View.GONE);
				} else if (code == 0 && adsList != null) {
					iv_noapp_ad.setVisibility(View.GONE);
					findViewById(R.id.llyt_retry).setVisibility(View.GONE);
				} else if (code == 0 && adsList == null) {
					iv_noapp_ad.setVisibility(View.VISIBLE);
					findViewById(R.id.llyt_retry).setVisibility(View.GONE);
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};
}
