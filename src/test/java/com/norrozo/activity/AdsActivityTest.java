/*
 * Drives the login screen against the test server and checks its ads. It waits for the ads to
 * appear, then advances the main looper's virtual clock to check that the flipper pages and dots
 * turn. It then checks that tapping an ad opens its link and that a second update does not ask the
 * server again.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	/** The login screen shows its page's ads with dots, turning every 3 s; a tap follows the ad's action; they are fetched once a day. */
	@Test
	public void loginScreenShowsItsAds() throws Exception {
		// The server must exist before the activity is built, so that the screen's first ad
		// request reaches it.
		TestHost.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(TestHost.await(() -> login.findViewById(R.id.adsView).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, login.findViewById(R.id.iv_ads_default).getVisibility());
		ViewFlipper flipper = (ViewFlipper) login.findViewById(R.id.vffree);
		LinearLayout dots = (LinearLayout) login.findViewById(R.id.dotView);
		assertEquals(2, flipper.getChildCount());
		assertEquals(2, dots.getChildCount());
		int shown = flipper.getDisplayedChild();
		// Advances the looper's virtual clock by 3 s instead of sleeping; with two pages the shown
		// index flips between 0 and 1, hence 1 - shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1 - shown, flipper.getDisplayedChild());
		// The dot of the page now shown is the disabled one, and the other dot is enabled again.
		assertFalse(dots.getChildAt(1 - shown).isEnabled());
		assertTrue(dots.getChildAt(shown).isEnabled());

		flipper.getChildAt(0).performClick();
		assertEquals("http://wap.share.example/ad/login1", shadowOf(login).getNextStartedActivity().getDataString());

		// Snapshot of this screen's ad-request count; after updateAds and settling, an unchanged
		// count proves no second fetch was made.
		int asked = TestHost.server().news.adRequests.get("LoginActivity");
		login.updateAds();
		TestHost.settle();
		assertEquals(asked, (int) TestHost.server().news.adRequests.get("LoginActivity"));
	}
}
