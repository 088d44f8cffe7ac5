/*
 * Checks that each entry on the earn hub starts its matching screen: after signing in, the
 * activity is built and each entry is clicked in turn, with the next started intent compared
 * against the expected class.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarnActivityTest {

	/** The hub's four entries open the VIP, lottery, invite and sign-in screens. */
	@Test
	public void entriesOpenTheirScreens() throws Exception {
		TestHost.signIn();
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		// The two arrays are parallel, so the entry at index i must open the screen at index i;
		// reordering one array without the other breaks the test.
		int[] items = { R.id.item_vip, R.id.item_lottery, R.id.item_invite, R.id.item_singin };
		Class<?>[] screens = { VipActivity.class, LotteryActivity.class, RecommendActivity.class, SigninActivity.class };
		for (int i = 0; i < items.length; i++) {
			earn.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
