/*
 * Exercises the help list and a help detail page. The list works as an accordion: opening one item
 * hides any other open item, and a second tap on the same item closes it. The detail page receives
 * a string resource id in the "resid" extra. Its title, its content and whether the recharge
 * button shows all follow from that id.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * Returns the raw visibility constant so that callers can tell GONE from INVISIBLE and
	 * VISIBLE.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Tapping a help item opens its text and closes the others; tapping it again closes it. */
	@Test
	public void itemsExpandOneAtATime() throws Exception {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(View.GONE, shown(help, R.id.tvfree1));
		help.findViewById(R.id.free1).performClick();
		assertEquals(View.VISIBLE, shown(help, R.id.tvfree1));
		// The text of item one must mention the 0.15 figure.
		assertTrue(((TextView) help.findViewById(R.id.tvfree1)).getText().toString().contains("0.15"));
		help.findViewById(R.id.free4).performClick();
		assertEquals(View.GONE, shown(help, R.id.tvfree1));
		assertEquals(View.VISIBLE, shown(help, R.id.tvfree4));
		// tvfree3 already holds text even though item three was never opened.
		assertTrue(((TextView) help.findViewById(R.id.tvfree3)).getText().length() > 0);
		help.findViewById(R.id.free4).performClick();
		assertEquals(View.GONE, shown(help, R.id.tvfree4));
	}

	/** A help page shows its title and text; the expenses page's recharge button opens the recharge tab, the sign-in rule page has none. */
	@Test
	public void helpPageWithRechargeButton() throws Exception {
		TestHost.signIn();
		// The extra carries the resource id itself, not the text, and the page reads both title
		// and content from it.
		Intent intent = new Intent().putExtra("resid", R.string.expenses);
		Activity page = Robolectric.buildActivity(HelpChildActivity.class, intent).setup().get();
		assertEquals(page.getString(R.string.title_expenses_explain), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(page.getString(R.string.expenses), ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
		page.findViewById(R.id.btn_recharge).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// Recharge is reached by opening MainTabActivity with tab=RechargeActivity, not by
		// starting RechargeActivity directly.
		assertEquals("RechargeActivity", next.getStringExtra("tab"));

		Activity rule = Robolectric.buildActivity(HelpChildActivity.class, new Intent().putExtra("resid", R.string.signrule)).setup().get();
		// With signrule, mealpro is shown and the recharge button is GONE.
		assertEquals(View.VISIBLE, shown(rule, R.id.mealpro));
		assertEquals(View.GONE, shown(rule, R.id.btn_recharge));
	}
}
