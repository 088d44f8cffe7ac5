/*
 * Follows a fresh install from the splash screen through the guide pages to login, with
 * TestHost.next reading the activity each step started.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** A fresh install shows the guide pages, whose end leads to the login screen. */
	@Test
	public void freshStartReachesLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash decides its next screen after setup() returns, so it is read only after
		// settle().
		TestHost.settle();
		Activity guides = TestHost.next(splash);
		assertEquals(GuidesActivity.class, guides.getClass());
		guides.findViewById(R.id.btn_user_guides_end).performClick();
		assertEquals(LoginActivity.class, TestHost.next(guides).getClass());
	}
}
