/*
 * Shows a single ad app in detail: icon, name, size, version, description, a horizontal strip of
 * description images, and a state button with an award label like the list rows have. The AppData
 * arrives as a serializable intent extra under "AppData" and is read once in onCreate. updateUI
 * redraws the button and award from it, first at startup and then on every
 * "com.ixrozo.adsdk.update.applist" broadcast. The button maps the ad's state to download,
 * install, open or the download list. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.ixrozo.ads;

import android.app.Activity;
import com.dorrelor.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdDetailActivity extends Activity {

	/**
	 * Set from the launching intent; onCreate and updateUI use it without a null check, so the
	 * extra must be present.
	 */
	private AppData ad;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int layoutId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(AdDetailActivity.this));
		// Same placeholders and caching as the list screen, but without rounded corners; used for
		// both the icon and the description images.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();

		// The brand code selects the layout, which must provide every id looked up below,
		// including the HorizontalListView with id listview.
		if ("THF".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_taophone;
		} else if ("BoBo".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_bobo;
		} else if ("HT".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_huatong;
		} else if ("JSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_jsq;
		} else if ("MoL".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_mcall;
		} else if ("CSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_csq;
		} else if ("TSQ".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail_tsq;
		} else if ("DL".equals(AdManager.mBrand)) {
			layoutId = R.layout.activity_ad_detail;
		}

		setContentView(layoutId);

		ad = (AppData) getIntent().getSerializableExtra("AppData");

		ImageView iconIV = (ImageView) findViewById(R.id.iv_appicon);
		TextView nameTV = (TextView) findViewById(R.id.tv_appname);
		TextView sizeTV = (TextView) findViewById(R.id.tv_appsize);
		TextView versionTV = (TextView) findViewById(R.id.tv_appversion);
		TextView desTV = (TextView) findViewById(R.id.tv_description);

		nameTV.setText(ad.getName());
		sizeTV.setText("大小:" + ad.getSize());
		versionTV.setText("版本:" + ad.getVersion());
		desTV.setText(ad.getDetail());

		HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);
		// The strip has one cell per entry in the URL array.
		listview.setAdapter(new ImageAdapter(ad.getDesImagesUrl()));

		findViewById(R.id.v_title_back).setOnClickListener(clicklis);

		imageLoader.displayImage(ad.getIconUrl(), iconIV, options,
				loadingListener);

		// Draws the initial state before the receiver is registered; later broadcasts then refresh
		// it.
		updateUI();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixrozo.adsdk.update.applist");
		registerReceiver(receiver, filter);
	}

	/**
	 * Recomputes the button and award from ad on each call. A done ad gets a blue button and the
	 * claimed label. Otherwise the button is green and the award reads "+" plus the award in red.
	 * Unlike list rows, the hidden award uses INVISIBLE, so it keeps its space in the layout.
	 */
	private void updateUI() {

		boolean done = ad.hasDone();

		TextView stateTV = (TextView) findViewById(R.id.tv_state);
		stateTV.setBackgroundResource(done ? R.drawable.sl_bt_color_blue
				: R.drawable.sl_bt_color_green);
		stateTV.setTextColor(done ? Color.parseColor("#007aff") : Color
				.parseColor("#11d31d"));
		stateTV.setText(ad.getStateString(this));
		// The same clicklis handles the back view as well; the two are told apart by view id.
		stateTV.setOnClickListener(clicklis);

		TextView awardTV = (TextView) findViewById(R.id.tv_award);
		awardTV.setText(done ? "已领取" : "+" + ad.getAward());
		awardTV.setTextColor(done ? Color.parseColor("#007aff") : Color
				.parseColor("#FF0000"));

		if (!ad.hasDone() && !ad.isValid(this)
				&& ad.getDownloadId(this) == -1) {
			awardTV.setVisibility(View.INVISIBLE);
		} else {
			awardTV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The back id finishes the activity, and any other view runs the action for the ad's current
	 * state. STATE_DOWNLOAD_PAUSE falls through to default, which only breaks.
	 */
	View.OnClickListener clicklis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.v_title_back) {
				finish();
			} else {
				int state = ad.getState(AdDetailActivity.this);

				switch (state) {
				case AppData.STATE_NORMAL:
					ad.download(AdDetailActivity.this);
					break;
				case AppData.STATE_DOWNLOAD_COMPLETED:
					ad.install(AdDetailActivity.this);
					break;

				case AppData.STATE_OPEN:
					ad.openApp(AdDetailActivity.this);
					break;
				case AppData.STATE_DOWNLOAD_PAUSE:
					ad.openDownloadList(AdDetailActivity.this);
				default:
					break;
				}
			}

		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the update action is registered, so every broadcast received here refreshes the
			// button and the award.
			if (intent.getAction().equals("com.ixrozo.adsdk.update.applist")) {
				updateUI();
			} else if ("ads.action.installed".equals(intent.getAction())) {

			}
		}
	};

	/**
	 * Static, so a URI that has faded in once is remembered across detail screens in the same
	 * process; here it is used only for the icon.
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

	class ImageAdapter extends BaseAdapter {

		private String[] images;

		private LayoutInflater inflater;

		ImageAdapter(String[] imageUrls) {
			images = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new cell on every call and shows its spinner from the start of loading until
		 * completion or failure.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View imageLayout = inflater.inflate(R.layout.item_list_image,
					parent, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageLoader.displayImage(images[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
							default:
								break;
							}

							// The spinner is hidden after any failure, whatever its type.
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			return imageLayout;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView text;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	};
}
