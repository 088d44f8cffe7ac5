/*
 * Exercises the share screen: the share text loaded from the server for lottery and prize shares,
 * the remaining-character counter, the refusal when no platform is chosen, the system chooser, and
 * the ShareSDK authorise flow with its daily award. open() starts ShareActivity with a share type
 * and a draw position in its intent. authorisePage() clicks a platform row and returns the title
 * bar of the ShareSDKUIShell page that the click started. Expected texts are built from the server
 * catalogue's "share" templates, so the tests track the server's wording.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDKUIShell;
import cn.sharesdk.framework.TitleLayout;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.InviteShare;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * The position selects the lottery grid cell for prize shares; draw shares pass -100.
	 */
	private static Activity open(int type, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra(ShareActivity.KEY_SHARE_TYPE, type).putExtra(ShareActivity.KEY_DRAW_POSITION, position);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The authorise page the tap on an unauthorised row opened, its title bar styled by the manifest's adapter. */
	private static TitleLayout authorisePage(Activity share, View row) throws Exception {
		row.performClick();
		Activity page = TestHost.next(share);
		assertEquals(ShareSDKUIShell.class, page.getClass());
		// The title bar is the first child of the first child of the page's content view, so this
		// cast depends on that layout.
		return (TitleLayout) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** The share text of the lottery and of a prize (the lottery grid's prize of the drawn cell) comes from the server, with its 140-character count; sharing with none checked is refused; "more" opens the system chooser with the text. */
	@Test
	public void shareTextAndChooser() throws Exception {
		Accounts.Account me = TestHost.signIn();
		JSONObject texts = TestHost.server().catalogue.getJSONObject("share");
		Activity draw = open(ShareActivity.SHARE_TYPE_DRAW, -100);
		// The draw template takes one argument, the sharer's kcid.
		String drawText = String.format(texts.getString("drawContent"), me.kcid);
		assertTrue(TestHost.await(() -> text(draw, R.id.et_message).equals(drawText)));

		Activity prize = open(ShareActivity.SHARE_TYPE_PRIZE, 7);
		// The prize template takes the prize name, here the one at cell 7, and then the kcid.
		String prizeText = String.format(texts.getString("prizeContent"), "5分钟通话", me.kcid);
		assertTrue(TestHost.await(() -> text(prize, R.id.et_message).equals(prizeText)));
		Activity money = open(ShareActivity.SHARE_TYPE_PRIZE, 8);
		// Cell 8 holds a money prize, so only its prize phrase is checked.
		assertTrue(TestHost.await(() -> text(money, R.id.et_message).contains("抽中了5元话费，")));
		// The counter shows what is left of 140 characters; a 30-character text would show "110".
		assertEquals(String.valueOf(140 - prizeText.length()), text(prize, R.id.tv_count));

		// No platform is checked yet, so multi-share is refused with a toast.
		prize.findViewById(R.id.btn_multi_share).performClick();
		assertEquals("请选择分享平台!", ShadowToast.getTextOfLatestToast());
		prize.findViewById(R.id.btn_more).performClick();
		Intent chooser = shadowOf(prize).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent as EXTRA_INTENT, and the text sits in that inner
		// intent.
		assertEquals(prizeText, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Authorising Sina Weibo on the styled authorise page checks its row; QZone's page, titled QQ空间, cancelled leaves it unchecked; sharing reports the day's first share, whose award the server credits and whose message shows; the day's second is not reported. */
	@Test
	public void authoriseAndShare() throws Exception {
		Accounts.Account me = TestHost.signIn();
		// Call minutes before sharing, compared with the award afterwards.
		int minutes = me.callTime;
		Activity share = open(ShareActivity.SHARE_TYPE_DRAW, -100);
		TestHost.settle();
		ViewGroup rows = (ViewGroup) share.findViewById(R.id.ll_sns);
		// Child 0 is the Sina Weibo row and child 2 the QZone row; the row between them is not
		// used.
		View sina = rows.getChildAt(0), qzone = rows.getChildAt(2);
		// A row's selected marker stays GONE until that platform is authorised.
		assertEquals(View.GONE, sina.findViewById(R.id.btn_selected).getVisibility());

		// The title bar takes app_main_red as background, white title text and title_height as its
		// height, all from the app's resources.
		TitleLayout title = authorisePage(share, sina);
		assertEquals(share.getResources().getColor(R.color.app_main_red), ((ColorDrawable) title.getBackground()).getColor());
		assertEquals(share.getResources().getColor(R.color.white), title.getTvTitle().getCurrentTextColor());
		assertEquals(share.getResources().getDimensionPixelSize(R.dimen.title_height), title.getLayoutParams().height);
		((ViewGroup) title.getParent()).getChildAt(2).performClick();
		// Authorisation completes asynchronously, so the row's selected state is polled.
		assertTrue(TestHost.await(() -> sina.findViewById(R.id.btn_selected).isSelected()));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

		title = authorisePage(share, qzone);
		assertEquals("QQ空间", title.getTvTitle().getText().toString());
		// Leaving through the back button cancels, and the row stays unchecked.
		title.getBtnBack().performClick();
		assertTrue(TestHost.await(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, qzone.findViewById(R.id.btn_selected).getVisibility());

		share.findViewById(R.id.btn_multi_share).performClick();
		// Only Sina Weibo is checked, so one share goes out; as the day's first it earns 5
		// minutes.
		assertTrue(TestHost.await(() -> TestHost.dialogText().equals("分享到新浪微博成功！今日首次分享获得5分钟通话时长")));
		// The server keeps the reported shares per kcid; this same list is checked again after the
		// second share.
		List<InviteShare.Shared> shared = TestHost.server().inviteShare.shares.get(me.kcid);
		assertEquals(1, shared.size());
		assertEquals("SinaWeibo", shared.get(0).shareTo);
		// The award is credited to the server-side account's call time.
		assertEquals(minutes + 5, me.callTime);

		share.findViewById(R.id.btn_multi_share).performClick();
		// The day's second share reports plain success, with no award text.
		assertTrue(TestHost.await(() -> TestHost.dialogText().equals("分享成功")));
		assertEquals(1, shared.size());
	}
}
