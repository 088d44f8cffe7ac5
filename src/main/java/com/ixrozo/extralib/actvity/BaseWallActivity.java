/*
 * Shows a screen with two tappable views and sets up the shared AdManager with the subclass's
 * account and brand when it is created. The listener only reacts to v_ad, which opens the offers
 * wall for this activity.
 */
package com.ixrozo.extralib.actvity;

import android.os.Bundle;
import android.view.View;

import com.ixrozo.ads.AdManager;
import com.ixrozo.extralib.R;

public abstract class BaseWallActivity extends BaseActivity {
	private View v_ad;
	private View v_dm;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == v_ad) {
				AdManager.getInstance().showOffersWall(BaseWallActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wall);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		v_ad = findViewById(R.id.v_ad);
		v_dm = findViewById(R.id.v_dm);
	}

	private void init() {
		setTitle(R.string.wall_title);

		// init runs before the listeners are set, so the manager is configured before a tap can
		// open the wall.
		AdManager.getInstance().init(this, getAccount(), getBrand());
	}

	private void setListeners() {
		v_ad.setOnClickListener(mClickListener);
		v_dm.setOnClickListener(mClickListener);
	}

	public abstract String getAccount();

	public abstract String getBrand();

	public abstract String getDMID();
}
