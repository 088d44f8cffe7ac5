/*
 * Subclasses three of the library's base screens, overriding only the hooks each requires. The
 * test signs an account in through TestHost, then builds each screen with Robolectric. After
 * letting it settle, it prints the text of the library's tv_title view.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorrelor.TestHost;
import com.ixrozo.extralib.R;
import com.ixrozo.extralib.actvity.BaseShopActivity;
import com.ixrozo.extralib.actvity.BaseShopBuyRecoderActivity;
import com.ixrozo.extralib.actvity.BaseTicketActivity;
import com.ixrozo.extralib.actvity.BaseWallActivity;
import com.ixrozo.extralib.actvity.ShopDetailActivity;
import com.ixrozo.extralib.utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: an app using the library's shop, offer-wall and train-ticket screens subclasses each with
 * the least it needs. `mvn -q test -Dtest=LibraryExample` starts the three with a signed-in account and prints
 * what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/**
	 * Progress hooks are left empty, so no progress UI appears. The record and detail screens are
	 * the library's own classes, not app subclasses.
	 */
	public static class MyShopActivity extends BaseShopActivity {
		@Override
		protected void showProgress(String msg) {
		}

		@Override
		protected void dismissProgress() {
		}

		@Override
		public Class<?> getShopBuyRecoderActivityClass() {
			return BaseShopBuyRecoderActivity.class;
		}

		@Override
		public Class<?> getShopDetailActivityClass() {
			return ShopDetailActivity.class;
		}
	}

	public static class MyWallActivity extends BaseWallActivity {
		@Override
		public String getAccount() {
			// The wall identifies the user by the kcid held in UserData's shared instance.
			return UserData.getInstance().kcid;
		}

		@Override
		public String getBrand() {
			return "DL";
		}

		@Override
		public String getDMID() {
			return "";
		}
	}

	public static class MyTicketActivity extends BaseTicketActivity {
		@Override
		public void call(String code) {
			// ACTION_DIAL only opens the dialer with the number filled in. The number is the given
			// code followed by PHONE, which is not declared in this class.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + code + PHONE)));
		}
	}

	@Test
	public void run() throws Exception {
		TestHost.signIn();
		// A raw Class array, so the element type is unchecked. Each screen is built and resumed in
		// turn within the same test.
		for (Class<? extends Activity> screen : new Class[] { MyShopActivity.class, MyWallActivity.class, MyTicketActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			TestHost.settle();
			System.out.println("== " + screen.getSimpleName() + ": " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
		}
	}
}
