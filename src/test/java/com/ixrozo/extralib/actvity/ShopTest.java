/*
 * Robolectric tests of the extralib shop: the two-page list screen, the detail with its address
 * check, the payment screen, the purchase records, and helpers in Utils and App. Each test signs
 * in a new account through TestHost and builds screens with Robolectric. TestHost.settle or await
 * runs the app's threads and the main looper, and goods and orders are read from
 * TestHost.server(). The helpers at the end collect each PullToRefreshListView's inner list, read
 * the first text of each row and fetch one good from the server catalogue by id.
 */
package com.ixrozo.extralib.actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.ApiServer;
import com.dorrelor.server.Mall;
import com.ixrozo.extralib.R;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopAddress;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.fragment.ShopFragment;
import com.ixrozo.extralib.utils.App;
import com.ixrozo.extralib.utils.SP;
import com.ixrozo.extralib.utils.Utils;
import com.ixrozo.extralib.view.BannerView;
import com.ixrozo.extralib.view.pull.PullToRefreshListView;

import example.LibraryExample;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** The shop lists the server's goods on shown real and virtual pages, and a row opens its detail. */
	@Test
	public void listsGoodsOnTwoPagesAndOpensDetail() throws Exception {
		TestHost.signIn();
		Activity shop = Robolectric.buildActivity(LibraryExample.MyShopActivity.class).setup().get();
		TestHost.settle();
		// lists walks the view tree depth-first, so the pages come in the order their lists appear
		// in it.
		List<ListView> pages = lists(shop.getWindow().getDecorView(), new ArrayList<ListView>());
		assertEquals("[蓝牙耳机]", titles(pages.get(0)).toString());
		assertEquals("[30元话费]", titles(pages.get(1)).toString());
		// The click passes a null view at position 0, and the started intent carries the good as
		// the Serializable extra "shop".
		pages.get(1).performItemClick(null, 0, 0);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("30元话费", ((ShopInfo) detail.getSerializableExtra("shop")).getTitle());
	}

	/** The recreated shop keeps each page's kind; leaving before the server's answer is quiet. */
	@Test
	public void shopOutlivesItsScreen() throws Exception {
		TestHost.signIn();
		// The controller is kept so the test can reach the activity after recreate and can destroy
		// it.
		ActivityController<LibraryExample.MyShopActivity> controller = Robolectric.buildActivity(LibraryExample.MyShopActivity.class).setup();
		TestHost.settle();
		Activity shop = controller.recreate().get();
		TestHost.settle();
		// After the recreate, the second page still lists the virtual good.
		assertEquals("[30元话费]", titles(lists(shop.getWindow().getDecorView(), new ArrayList<ListView>()).get(1)).toString());
		((ShopFragment) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pages + ":1")).updateShop();
		// The screen is destroyed right after page 1 is asked to update, so the answer comes with
		// no screen; settle runs it, and the test passes if nothing throws.
		controller.destroy();
		TestHost.settle();
	}

	/** A physical good without an address asks for one; the form checks its fields, and the saved address shows. */
	@Test
	public void physicalGoodNeedsAnAddress() throws Exception {
		TestHost.signIn();
		ShopInfo good = good(102);
		Activity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop", good)).setup().get();
		BannerView banner = (BannerView) detail.findViewById(R.id.bv_banner);
		// New pictures replace the banner's row of dots: the pager and one row.
		banner.setBanners(Arrays.asList(ApiServer.FILES + "goods_card.png", ApiServer.FILES + "goods_headset.png"));
		banner.setBanners(Arrays.asList(ApiServer.FILES + "goods_headset.png", ApiServer.FILES + "goods_card.png"));
		// If the second call had added a dot row instead of replacing it, the count would be 3.
		assertEquals(2, banner.getChildCount());
		// Buying with no saved address shows the error toast and starts the address form, which
		// TestHost.next builds.
		detail.findViewById(R.id.v_buy).performClick();
		assertEquals(detail.getString(R.string.shop_detail_error_address), ShadowToast.getTextOfLatestToast());
		Activity form = TestHost.next(detail);
		TextView name = (TextView) form.findViewById(R.id.et_name);
		TextView phone = (TextView) form.findViewById(R.id.et_phone);
		// A five-digit number fails the form's phone check, so the save sets an error on the field
		// and the form stays open.
		phone.setText("12345");
		name.setText("张三");
		form.findViewById(R.id.v_save).performClick();
		assertEquals(form.getString(R.string.shop_address_error_phone_number), phone.getError().toString());
		phone.setText("13800138000");
		((TextView) form.findViewById(R.id.et_area)).setText("广东省深圳市南山区");
		((TextView) form.findViewById(R.id.et_street)).setText("科技园1号");
		((TextView) form.findViewById(R.id.et_post_code)).setText("518000");
		// With every field filled, the save finishes the form.
		form.findViewById(R.id.v_save).performClick();
		assertTrue(form.isFinishing());
		// A new detail for the same good reads the saved address, and buying now opens
		// ShopPayActivity.
		detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop", good)).setup().get();
		assertTrue(((TextView) detail.findViewById(R.id.tv_address)).getText().toString().contains("广东省深圳市南山区科技园1号"));
		detail.findViewById(R.id.v_buy).performClick();
		assertEquals(ShopPayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** Paying makes the order on the server, which stays unpaid, and the payment's failure is shown. */
	@Test
	public void payRecordsAnUnpaidOrder() throws Exception {
		Accounts.Account account = TestHost.signIn();
		Mall mall = TestHost.server().mall;
		// The order's address is expected as area, street and post code joined with nothing
		// between them.
		Intent intent = new Intent().putExtra("shop", good(102)).putExtra("address", new ShopAddress("张三", "13800138000", "北京市朝阳区", "一号", "100000"));
		Activity pay = Robolectric.buildActivity(ShopPayActivity.class, intent).setup().get();
		// Set before the click; the test then waits for the failure toast with code 4000.
		PayTask.setPaid(false);
		pay.findViewById(R.id.v_alipay).performClick();
		// await idles the main looper for up to ten seconds until the toast appears.
		assertTrue(TestHost.await(() -> "支付失败(4000)".equals(ShadowToast.getTextOfLatestToast())));
		// The order just made is the last one in mall.orders.
		Mall.Order order = mall.orders.get(mall.orders.size() - 1);
		assertEquals(account.kcid, order.kcid);
		assertEquals("北京市朝阳区一号100000", order.address);
		assertFalse(order.paid);
		pay.findViewById(R.id.v_union).performClick();
		// The union button starts an activity for result; its "tn" extra is "TN" followed by the
		// newest order id.
		assertTrue(TestHost.await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
		Intent plugin = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals("TN" + mall.orders.get(mall.orders.size() - 1).orderId, plugin.getStringExtra("tn"));
		// An answer without pay_result is passed over.
		shadowOf(pay).receiveResult(plugin, Activity.RESULT_CANCELED, new Intent());
	}

	/** The records show my paid orders and others' exchanges; with none of mine, the empty text. */
	@Test
	public void recordsShowPaidOrders() throws Exception {
		TestHost.signIn();
		// Shop's static SP field is read by reflection and cleared, so nothing stored is left from
		// earlier tests.
		Field stored = Shop.class.getDeclaredField("SP");
		stored.setAccessible(true);
		((SP) stored.get(null)).clear();
		// As on a fresh install, with nothing stored the records open.
		Robolectric.buildActivity(BaseShopBuyRecoderActivity.class).setup();
		// The shop screen fetches the data that the records screen shows afterwards. The first
		// records screen shows the empty text for my own orders, and page 1 lists others'
		// exchanges.
		Activity shop = Robolectric.buildActivity(LibraryExample.MyShopActivity.class).setup().get();
		TestHost.settle();
		Activity records = Robolectric.buildActivity(BaseShopBuyRecoderActivity.class).setup().get();
		assertEquals(records.getString(R.string.shop_buy_recoder_empty), ((TextView) records.findViewById(R.id.tv_empty)).getText());
		List<ListView> pages = lists(records.getWindow().getDecorView(), new ArrayList<ListView>());
		assertTrue(titles(pages.get(1)).toString().contains("139****5678 兑换了 30元话费"));

		Mall mall = TestHost.server().mall;
		Intent intent = new Intent().putExtra("shop", good(101));
		Activity pay = Robolectric.buildActivity(ShopPayActivity.class, intent).setup().get();
		pay.findViewById(R.id.v_alipay).performClick();
		TestHost.settle();
		// The newest order is marked paid on the server. The shop's ACTION_UPDATE broadcast
		// refreshes the data, and a new records screen then lists the order on page 0.
		mall.paid(mall.orders.get(mall.orders.size() - 1).orderId);
		shop.sendBroadcast(new Intent(BaseShopActivity.ACTION_UPDATE));
		TestHost.settle();
		records = Robolectric.buildActivity(BaseShopBuyRecoderActivity.class).setup().get();
		assertTrue(titles(lists(records.getWindow().getDecorView(), new ArrayList<ListView>()).get(0)).toString().contains("30元话费"));
	}

	/** The library's helpers: a web address in a text links through the counted span; closing all but one screen keeps that one for the next close. */
	@Test
	public void utilsLinkAndCloseAll() {
		Activity kept = Robolectric.buildActivity(LibraryExample.MyTicketActivity.class).setup().get();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(kept);
		// A text with one web address must get exactly one clickable span that is not a URLSpan,
		// and clicking it starts an activity whose data is that address.
		text.setText("详见 http://www.example.com 。");
		Utils.linkUrlInTextView(text);
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertFalse(links[0] instanceof URLSpan);
		links[0].onClick(text);
		assertEquals("http://www.example.com", shadowOf(kept).getNextStartedActivity().getDataString());

		// Both screens are registered with App. Closing all but MyTicketActivity finishes only the
		// other screen, and a later closeAllActivities finishes the kept one too.
		App.getInstance().saveActivity(kept);
		App.getInstance().saveActivity(other);
		App.getInstance().closeAllActivities(LibraryExample.MyTicketActivity.class);
		assertTrue(other.isFinishing());
		assertFalse(kept.isFinishing());
		App.getInstance().closeAllActivities();
		assertTrue(kept.isFinishing());
	}

	/**
	 * Searches the catalogue's mall.goods array for the id and rebuilds the match from its string,
	 * so ShopInfo gets its own JSONObject; returns null when no good has that id.
	 */
	private static ShopInfo good(int goodsId) throws Exception {
		org.json.JSONArray goods = TestHost.server().catalogue.getJSONObject("mall").getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getInt("goodsId") == goodsId) {
				return new ShopInfo(new JSONObject(goods.getJSONObject(i).toString()));
			}
		}
		return null;
	}

	/**
	 * The children of a PullToRefreshListView are not searched further; only its refreshable view
	 * is added.
	 */
	private static List<ListView> lists(View view, List<ListView> found) {
		if (view instanceof PullToRefreshListView) {
			found.add(((PullToRefreshListView) view).getRefreshableView());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** The first text of each row the list's adapter draws. */
	private static List<String> titles(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, and each row is drawn without a convertView, so it
		// is made new.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows that have tv_name are read from it, and other rows from tv_info.
			TextView text = (TextView) row.findViewById(row.findViewById(R.id.tv_name) != null ? R.id.tv_name : R.id.tv_info);
			rows.add(text.getText().toString());
		}
		return rows;
	}
}
