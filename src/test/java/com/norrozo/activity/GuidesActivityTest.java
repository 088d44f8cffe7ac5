/*
 * Covers the first-run guide pager and the new-user overlay. The first test jumps to the last page
 * through its dot indicator and then swipes left to reach login. The second marks the user as
 * logged in, so the end button leads to the main tabs and passes along the launch intent's "first"
 * extra. The overlay must finish on a single touch.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrelor.R;
import com.ixrozo.extralib.utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidesActivityTest {

	/** Tapping the last dot shows the last page, where a left swipe goes on to the login screen. */
	@Test
	public void lastPageSwipeLeadsToLogin() throws Exception {
		GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class).setup().get();
		LinearLayout dots = guides.findViewById(R.id.layPoint);
		// Index 3 is the fourth dot, the last page; after the click that dot must show point_black
		// and the first dot point_white.
		dots.getChildAt(3).performClick();
		assertEquals(R.drawable.point_black, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_white, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// A down at x=300 and an up at x=280 is a 20-pixel move to the left, which the last page
		// must treat as a left swipe.
		guides.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
		guides.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 280, 200, 0));
		assertEquals(LoginActivity.class.getName(), shadowOf(guides).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged in, the end button opens the main tabs with the "first" flag; the new-user overlay closes on a touch. */
	@Test
	public void loggedInGoesToMainTabsAndOverlayCloses() throws Exception {
		// UserData is a shared singleton, so setting isLogin here selects the logged-in branch of
		// the end button.
		UserData.getInstance().isLogin = true;
		GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class, new Intent().putExtra("first", "1")).setup().get();
		guides.findViewById(R.id.btn_user_guides_end).performClick();
		Intent next = shadowOf(guides).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("first"));

		BootstrapActivity overlay = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
		// Only an ACTION_DOWN is dispatched; the overlay must finish on that event alone.
		overlay.findViewById(R.id.ivGuide).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(overlay.isFinishing());
	}
}
