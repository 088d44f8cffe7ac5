/*
 * Checks several information screens: about, customer service, the terms, the offers page and a
 * notice. Each test builds its activity, clicks its controls and inspects the next started intent,
 * the clipboard or the text views. Customer service is opened by its class name through
 * BaseActivity.slideActivity after signing in, and TestHost.next picks up the started screen.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Reads the first item of the primary clip as text; when nothing was copied, getPrimaryClip
	 * returns null and this throws, so calling it also asserts that a copy happened.
	 */
	private static String clip(Activity a) {
		return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** About shows "V"+version, calls the service line, copies the service number and opens the weibo page. */
	@Test
	public void aboutScreen() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The label is "V" followed by the version name, which is 1.0.0 under test.
		assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		about.findViewById(R.id.tv_serverPhone).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		// The number travels in the "phone" extra and must equal the service_phone string.
		assertEquals(about.getString(R.string.service_phone), call.getStringExtra("phone"));
		about.findViewById(R.id.btn_copy).performClick();
		// The copied number is checked against a literal rather than a resource.
		assertEquals("800123456", clip(about));
		about.findViewById(R.id.tv_sina).performClick();
		// The weibo page opens as the intent's data URI, which must equal the help_sinac string.
		assertEquals(about.getString(R.string.help_sinac), shadowOf(about).getNextStartedActivity().getDataString());
	}

	/** Customer service (opened by name) calls the service line, copies the number and opens each link's own text. */
	@Test
	public void customerService() throws Exception {
		TestHost.signIn();
		Activity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The target is named by a string, so renaming KFActivity would not be caught at compile
		// time.
		BaseActivity.slideActivity(from, "KFActivity");
		Activity kf = TestHost.next(from);
		kf.findViewById(R.id.btn_call).performClick();
		assertEquals(CallingActivity.class.getName(), shadowOf(kf).getNextStartedActivity().getComponent().getClassName());
		kf.findViewById(R.id.btn_copy).performClick();
		assertEquals("800123456", clip(kf));
		kf.findViewById(R.id.tv_web).performClick();
		assertEquals(kf.getString(R.string.help_wwwc), shadowOf(kf).getNextStartedActivity().getDataString());
	}

	/** The terms show every line of the array, headings at 20sp, half-width digits, the rest at 16sp. */
	@Test
	public void termsWithSizedLines() throws Exception {
		Activity terms = Robolectric.buildActivity(BoBoTreatyActivity.class).setup().get();
		LinearLayout content = (LinearLayout) terms.findViewById(R.id.content);
		String[] lines = terms.getResources().getStringArray(R.array.bobotreaty);
		assertEquals(lines.length, content.getChildCount());
		// getTextSize returns pixels, so sizes in sp are multiplied by scaledDensity; for example,
		// 20sp is 20 * scaledDensity.
		float sp = terms.getResources().getDisplayMetrics().scaledDensity;
		// Child 14 must be a heading and child 15 body text, so reordering the bobotreaty array
		// shifts these indexes.
		assertEquals(20 * sp, ((TextView) content.getChildAt(14)).getTextSize(), 0.1);
		assertEquals(16 * sp, ((TextView) content.getChildAt(15)).getTextSize(), 0.1);
		// Child 2 must begin with a half-width "1.".
		assertTrue(((TextView) content.getChildAt(2)).getText().toString().startsWith("1."));
	}

	/** The offers page shows the offer text and its recharge button opens the recharge screen in its place. */
	@Test
	public void offersLeadToRecharge() throws Exception {
		Intent intent = new Intent().putExtra("msg", "充100送20\n限时优惠");
		Activity offers = Robolectric.buildActivity(FreeActionActivity.class, intent).setup().get();
		assertEquals("充100送20\n限时优惠", ((TextView) offers.findViewById(R.id.tvContent)).getText().toString());
		// The remark view is hidden on this page.
		assertEquals(View.GONE, offers.findViewById(R.id.remark).getVisibility());
		offers.findViewById(R.id.btn_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
		// The page finishes as it starts recharge, so recharge takes its place rather than
		// stacking above it.
		assertTrue(offers.isFinishing());
	}

	/** A notice shows its title and text, and its action "Class|Label" becomes a button opening that screen. */
	@Test
	public void noticeWithActionButton() throws Exception {
		// The action extra is split at "|" into a screen name and a button label.
		Intent intent = new Intent().putExtra("title", "VIP上线").putExtra("content", "开通VIP享更低资费")
				.putExtra("action", "VipActivity|查看VIP特权");
		Activity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
		assertEquals("VIP上线", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("开通VIP享更低资费", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
		Button button = (Button) notice.findViewById(R.id.btn_recharge);
		assertEquals("查看VIP特权", button.getText().toString());
		button.performClick();
		assertEquals(VipActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
	}
}
