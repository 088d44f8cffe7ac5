/*
 * Tests the contact detail screen with the phone book that ContactsActivityTest installs. open
 * takes the ContactData out of ContactUtil's loaded list, so baseContacts and load must run before
 * it; otherwise contact returns null. One test covers an ordinary contact's numbers, call and
 * invite. The other covers the information contact, whose tiles open web pages in place of
 * numbers.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActTest {

	static ContactDetailAct open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailAct.class);
		// The ContactData goes into the intent under the extra key the screen reads.
		intent.putExtra("contactData", ContactsActivityTest.contact(name));
		return Robolectric.buildActivity(ContactDetailAct.class, intent).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The detail shows the name, photo and each number with its type and place; a number calls, the invite link opens the invite screen. */
	@Test
	public void detailShowsNumbersCallsAndInvites() throws Exception {
		ContactsActivityTest.baseContacts();
		ContactsActivityTest.load();
		ContactDetailAct a = open("张三");
		assertEquals("联系人详情", text(a, R.id.tv_title));
		assertEquals("张三", text(a, R.id.tvDetailName));
		// Every photo query to the test phone book answers one 8×8 PNG, so a width of 8 proves the
		// photo came from that provider.
		assertEquals(8, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.head_image)).getDrawable()).getBitmap().getWidth());
		ViewGroup numbers = a.findViewById(R.id.linContactDetail);
		// The base phone book gives this contact three numbers under the same contact id.
		assertEquals(3, numbers.getChildCount());
		View mobile = numbers.getChildAt(0);
		assertEquals("手机", text(mobile, R.id.tvcontactDetaillable));
		// The mobile number stored without spaces is shown grouped 3-4-4.
		assertEquals("135 0000 1234", text(mobile, R.id.tvcontactDetailPhone));
		assertEquals("广东广州", text(mobile, R.id.tvcontactDetailArea));
		assertEquals("家庭", text(numbers.getChildAt(1), R.id.tvcontactDetaillable));

		// The second row is the "+86 139 0000 1234" number; the call must receive it without the
		// country code and spaces.
		numbers.getChildAt(1).findViewById(R.id.lincontactitem).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13900001234", call.getStringExtra("phone"));
		// The invite link passes the row's normalised number together with the contact's name.
		mobile.findViewById(R.id.tv_invite).performClick();
		Intent invite = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("13500001234", invite.getStringExtra("phone"));
		assertEquals("张三", invite.getStringExtra("name"));
	}

	/** The information contact shows its three pages instead of numbers, each opening in the web view under its title. */
	@Test
	public void informationContactOpensItsPages() throws Exception {
		ContactsActivityTest.baseContacts();
		ContactsActivityTest.load();
		ContactDetailAct a = open("58资讯");
		// This contact hides the number list and shows the tiles in its place.
		assertEquals(View.GONE, a.findViewById(R.id.linc).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyt_zixun).getVisibility());
		int[] tiles = { R.id.llyt_zhaopin, R.id.llyt_zufang, R.id.llyt_jiazheng };
		String[] titles = { "58招聘", "58租房", "58家政" };
		for (int i = 0; i < 3; i++) {
			a.findViewById(tiles[i]).performClick();
			// peek leaves the intent queued, so TestHost.next can still start the page it
			// describes.
			String url = shadowOf(a).peekNextStartedActivity().getStringExtra("url");
			assertTrue(url.startsWith("http://jump.luna.58.com/jump/sclk?url="));
			WebViewActivity page = (WebViewActivity) TestHost.next(a);
			assertEquals(titles[i], text(page, R.id.tv_title));
			// The web view must load exactly the URL passed in the intent, and the page's title
			// must match its tile.
			assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}
}
