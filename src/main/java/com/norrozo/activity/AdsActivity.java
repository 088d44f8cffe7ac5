/*
 * Base screen for pages with an ad banner. initAdsView hides the banner, hands mHandler to a new
 * UpdateADS and starts a load. A message with what 3 makes showAdsView scale each bitmap, fill the
 * ViewFlipper and a row of dot indicators, and start a runnable that flips every 3 seconds.
 * initAdsView looks views up, so it needs the content view set first, and updateAds needs ua from
 * it. onDestroy removes the pending runnable.
 */
package com.norrozo.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dorrelor.R;
import com.norrozo.helper.UpdateADS;
import com.norrozo.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AdsActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String THIS_FILE = "AdsActivity";
	private String page = this.getClass().getSimpleName();
	private View defaultAdsImageView, adsView;
	private ViewFlipper vffree;
	private LinearLayout dotView;
	private ImageView[] ivs;
	private ImageView[] dots;
	private int currIndex = 0;
	private UpdateADS ua;
	/**
	 * Each banner image carries its list index as its tag, and ua maps that tag to the action
	 * handed to slideActivity.
	 */
	private View.OnClickListener adsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String action = ua.getAction(v.getTag());
			slideActivity(AdsActivity.this, action);
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself before flipping so the cycle continues; currIndex wraps
			// modulo ivs.length (with 3 images, 2 goes to 0), and only the dot at currIndex is
			// disabled, marking the image now showing.
			mHandler.postDelayed(this, 3000);
			currIndex = (1 + currIndex) % ivs.length;
			vffree.showNext();
			for (int i = 0; i < dots.length; i++) {
				dots[i].setEnabled(currIndex != i);
			}
		}
	};

	protected void initAdsView() {
		defaultAdsImageView = (View) this.findViewById(R.id.iv_ads_default);
		adsView = this.findViewById(R.id.adsView);
		// Without both banner views in the layout it returns before ua is created, so no ads load.
		if (defaultAdsImageView == null || adsView == null) {
			return;
		}
		adsView.setVisibility(View.GONE);
		vffree = (ViewFlipper) findViewById(R.id.vffree);
		dotView = (LinearLayout) findViewById(R.id.dotView);
		ua = new UpdateADS(this, mHandler, page);
		ua.updateADS();
	}

	protected void updateAds() {
		ua.updateADS();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(runnable);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				showAdsView();
				break;
			default:
				break;
			}
		}
	};

	private void showAdsView() {
		List<Bitmap> list = new ArrayList<Bitmap>();
		// Null bitmaps are dropped, so the list can be shorter than getAdsCount; an empty list
		// leaves the default image in place.
		for (int i = 0; i < ua.getAdsCount(); i++) {
			Bitmap bit = ua.getBitmap(i);
			bit = zoomImg(bit);
			if (bit != null) {
				list.add(bit);
			}
		}
		if (list.size() == 0) {
			return;
		}
		defaultAdsImageView.setVisibility(View.GONE);
		adsView.setVisibility(View.VISIBLE);
		View flipperLayout = this.findViewById(R.id.linfliper);
		int flipperW = Tools.getWindowsWidth(1.0);
		int flipperH = Tools.getWindowsWidth(0.25);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(flipperW, flipperH);
		flipperLayout.setLayoutParams(lp);

		// Old images, dots and any pending flip are cleared so a repeated load does not stack
		// views or timers.
		vffree.removeAllViews();
		dotView.removeAllViews();
		mHandler.removeCallbacks(runnable);
		ivs = new ImageView[list.size()];
		dots = new ImageView[list.size()];
		float scale = 0;
		for (int i = 0; i < ivs.length; i++) {
			Bitmap bitmap = list.get(i);

			ivs[i] = new ImageView(this);
			ivs[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ivs[i].setImageBitmap(bitmap);
			ivs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivs[i].setTag(i);
			vffree.addView(ivs[i]);
			ivs[i].setOnClickListener(adsListener);

			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.drawable.index_select);
			dots[i].setPadding(5, 5, 5, 5);
			dotView.addView(dots[i]);
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float sl = h / w;
			scale = Math.max(scale, sl);
		}
		// The first dot starts disabled to match the first image the flipper shows.
		dots[0].setEnabled(false);
		findViewById(R.id.adsView).setVisibility(View.VISIBLE);
		int delay = 100;
		// Flipping is scheduled only for two or more images; a single image hides its lone dot.
		if (list.size() > 1) {
			mHandler.postDelayed(runnable, delay);
		} else {
			for (int i = 0; i < dots.length; i++) {
				dots[i].setVisibility(View.GONE);
			}
		}

	}

	public Bitmap zoomImg(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int newWidth = Tools.getWindowsWidth(1.0);
		int newHeight = Tools.getWindowsWidth(0.25);
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Width and height are scaled separately, so aspect ratio is not kept; for example, a
		// 540x270 bitmap aimed at a 1080x270 banner gets scales 2.0 and 1.0.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return newbm;
	}

}
