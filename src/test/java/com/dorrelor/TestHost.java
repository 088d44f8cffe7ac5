package com.dorrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrelor.server.Accounts;
import com.dorrelor.server.ApiServer;
import com.ixrozo.extralib.utils.UserData;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the back-end stand-in, the passing of time on the main looper, and the next screen. */
public class TestHost {

	private static final AtomicInteger phones = new AtomicInteger(1000);

	public static ApiServer server() throws Exception {
		return ApiServer.start();
	}

	/** Lets the app's threads and the main looper run for about three seconds of the app's time. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds, ten seconds at most; answers the condition. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return condition.getAsBoolean();
	}

	/** Starts the screen that the given one asked for, as Android would; null when it asked for none. */
	public static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** The message of the latest dialog shown, without the newlines the screens pad it with; "" when it has none. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.dialog_msg);
		return msg == null ? "" : msg.getText().toString().trim();
	}

	/** A new phone number that no other test has used. */
	public static String newPhone() {
		return "1380013" + phones.incrementAndGet();
	}

	/** A new account on the server, signed in as BaseRLActivity.login leaves the app. */
	public static Accounts.Account signIn() throws Exception {
		Accounts.Account account = server().accounts.create(newPhone(), "123456");
		UserData.getInstance().isLogin = true;
		UserData.getInstance().kcid = account.kcid;
		UserData.getInstance().password = account.password;
		UserData.getInstance().phone = account.phone;
		return account;
	}
}
