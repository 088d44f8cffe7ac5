/*
 * Checks how BaseActivity.slideActivity turns a name into navigation from a given activity. A
 * screen name starts that activity directly. A main-tab name sends a broadcast with a "tab" extra
 * and also starts MainTabActivity. A URL becomes an intent that carries it as data. After UserData
 * is cleared, the name starts nothing.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrelor.TestHost;
import com.ixrozo.extralib.utils.UserData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/** A screen name opens that screen, a main tab's name brings the main tabs to that tab, an http name the browser; logged out, a name opens nothing. */
	@Test
	public void slideActivityByName() throws Exception {
		TestHost.signIn();
		Activity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
		BaseActivity.slideActivity(from, "BoBoTreatyActivity");
		// TestHost.next(from) resolves the started intent into the activity it opens, so the class
		// comparison checks the real target.
		assertEquals(BoBoTreatyActivity.class, TestHost.next(from).getClass());
		BaseActivity.slideActivity(from, "FreeActionActivity");
		assertEquals(FreeActionActivity.class, TestHost.next(from).getClass());

		BaseActivity.slideActivity(from, "UserCenterActivity");
		// The broadcast is read from the application's shadow, not the activity's. The last entry
		// is the one the UserCenterActivity call just sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("UserCenterActivity", sent.get(sent.size() - 1).getStringExtra("tab"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

		BaseActivity.slideActivity(from, "http://wap.share.example/");
		assertEquals("http://wap.share.example/", shadowOf(from).getNextStartedActivity().getDataString());

		// Clearing UserData logs out. The assertNull shows the name is dropped and nothing is
		// queued for later.
		UserData.getInstance().clear();
		BaseActivity.slideActivity(from, "KFActivity");
		assertNull(shadowOf(from).getNextStartedActivity());
	}
}
