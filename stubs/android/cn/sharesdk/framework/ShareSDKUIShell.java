/*
 * Stand-in for cn.sharesdk.framework.ShareSDKUIShell (ShareSDK): the SDK's page where the user
 * authorises this app on a platform. The platform's login page cannot be had here, so the page
 * asks the user to grant or refuse. As the SDK does, it builds its title bar (a TitleLayout) and
 * hands it to the adapter that the app names in this activity's manifest meta-data:
 * "QZoneWebShareAdapter" for QQ空间, "AuthorizeAdapter" for the other platforms.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.Map;

public class ShareSDKUIShell extends Activity {

	private static final String EXTRA_PLATFORM = "platform";
	/** The platforms waiting for the user's answer, by name. */
	private static final Map<String, Platform> waiting = new HashMap<String, Platform>();

	private Platform platform;

	/** Opens the page for a platform; the answer goes to the platform. */
	static void show(Context context, Platform platform) {
		synchronized (waiting) {
			waiting.put(platform.getName(), platform);
		}
		Intent intent = new Intent(context, ShareSDKUIShell.class);
		intent.putExtra(EXTRA_PLATFORM, platform.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (waiting) {
			platform = waiting.remove(getIntent().getStringExtra(EXTRA_PLATFORM));
		}
		if (platform == null) {
			finish();
			return;
		}
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TitleLayout title = new TitleLayout(this);
		title.getTvTitle().setText("授权");
		title.getBtnBack().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		title.getBtnBack().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		page.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView ask = new TextView(this);
		ask.setText(getApplicationInfo().loadLabel(getPackageManager()) + " 请求使用你的" + platform.getName()
				+ "帐号分享内容");
		page.addView(ask);
		Button grant = new Button(this);
		grant.setText("授权");
		grant.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				platform.granted();
				finish();
			}
		});
		page.addView(grant);
		setContentView(page);

		AuthorizeAdapter adapter = adapter(QZone.NAME.equals(platform.getName()) ? "QZoneWebShareAdapter"
				: "AuthorizeAdapter");
		if (adapter != null) {
			adapter.setTitleLayout(title);
			adapter.onCreate();
		}
	}

	/** Leaving the page without granting cancels, as closing the SDK's page does. */
	@Override
	public void onBackPressed() {
		platform.cancelled();
		finish();
	}

	private AuthorizeAdapter adapter(String key) {
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData;
			String name = meta == null ? null : meta.getString(key);
			return name == null ? null : (AuthorizeAdapter) Class.forName(name).newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
