/*
 * Robolectric tests of the ad offer list and its detail screen. The first test signs in, clears
 * AdManager's app list and opens the list from the wall example's v_ad button. It then sets one
 * AppData and rebuilds the list screen to check the row text, row reuse and the click through to
 * AdDetailActivity. The second test installs a package in the shadow package manager and opens its
 * detail. It then removes the package and sends the app-list broadcast, checking the award view's
 * visibility before and after.
 */
package com.ixrozo.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import example.LibraryExample;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBrowerTest {

	/** The wall opens the offer list, empty at first; the offers the service holds are listed, a row is drawn again when recycled, and opens its detail. */
	@Test
	public void wallListsOffersAndOpensDetail() throws Exception {
		TestHost.signIn();
		// With no apps set, the list screen opened next is expected to show its no-app image.
		AdManager.getInstance().setAppList(null);
		Activity wall = Robolectric.buildActivity(LibraryExample.MyWallActivity.class).setup().get();
		wall.findViewById(R.id.v_ad).performClick();
		Activity offers = TestHost.next(wall);
		TestHost.settle();
		assertEquals(View.VISIBLE, offers.findViewById(R.id.iv_noapp_ad).getVisibility());

		AdManager.getInstance().setAppList(Arrays.asList(new AppData("7", "天气预报", "com.example.weather", "1.2", "3.5M",
				"看天气", "七天天气预报", "", new String[0], "http://api.service.example:42011/files/weather.apk", "0.5元", false)));
		// A new list screen is built rather than reusing the first, so it reads the list just set.
		offers = Robolectric.buildActivity(AdBrower.class).setup().get();
		TestHost.settle();
		ListView list = (ListView) offers.findViewById(R.id.lv_ads);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天气预报", ((TextView) row.findViewById(R.id.tv_appname)).getText());
		// The award text is shown with a leading plus sign added to the AppData's award value.
		assertEquals("+0.5元", ((TextView) row.findViewById(R.id.tv_award)).getText());
		// Passing the row back as convertView must return the very same view, so the adapter
		// reuses it rather than inflating a new one.
		assertEquals(row, list.getAdapter().getView(0, row, list));
		list.performItemClick(row, 0, 0);
		Activity detail = TestHost.next(offers);
		assertEquals(AdDetailActivity.class, detail.getClass());
		// The detail shows the version field from the clicked AppData with its label.
		assertEquals("版本:1.2", ((TextView) detail.findViewById(R.id.tv_appversion)).getText());
	}

	/** An installed offer's award is hidden on its detail; once the app is removed, the app-list broadcast shows it again. */
	@Test
	public void detailShowsAwardAgainAfterRemoval() {
		AdManager.mBrand = "DL";
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.weather";
		// Having the package installed before the detail is built makes the offer count as
		// installed, so the award starts hidden.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Intent intent = new Intent().putExtra("AppData", new AppData("7", "天气预报", "com.example.weather", "1.2", "3.5M",
				"看天气", "七天天气预报", "", new String[0], "http://api.service.example:42011/files/weather.apk", "0.5元", false));
		Activity detail = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_award).getVisibility());
		shadowOf(detail.getPackageManager()).removePackage("com.example.weather");
		detail.sendBroadcast(new Intent("com.ixrozo.adsdk.update.applist"));
		// Idling the main looper lets the receiver handle the broadcast before the visibility
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_award).getVisibility());
	}
}
