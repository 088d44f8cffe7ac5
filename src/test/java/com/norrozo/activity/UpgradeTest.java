/*
 * Tests the upgrade check, both the manual one in settings and the one the background service runs
 * after login, against the server's table of released versions. When the server reports version 2,
 * the check shows a BaseDialog whose message contains the release notes. Confirming it hands the
 * apk URL to Robolectric's shadowed DownloadManager, and once that file is complete a later
 * confirm starts the install screen instead. The @After hook sets the released version back to 1
 * and clears UserData, because both tests change them.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.ApiServer;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.utils.DownloadUtil;
import com.norrozo.helper.MessageHelper;
import com.norrozo.service.DotalkService;
import com.norrozo.view.BaseDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * The apk URL served from the test server's file area.
	 */
	private static final String DOWNLOAD = ApiServer.FILES + "dorrelor-1.1.0.apk";

	@After
	public void withdraw() throws Exception {
		// With 1 released, the check reports no new version, as the first manual check expects.
		TestHost.server().userCentre.released.put("com.dorrelor", 1);
		UserData.getInstance().clear();
	}

	/** The dialog that the check leaves open, once it is a BaseDialog with the given text. */
	private static Dialog dialogWith(String text) throws Exception {
		// The await's result is ignored; the assertion after it is what fails with a wrong or
		// missing dialog.
		TestHost.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof BaseDialog && d.isShowing() && messages(d).contains(text);
		});
		assertTrue(messages(ShadowDialog.getLatestDialog()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static String messages(Dialog d) {
		TextView msg = (TextView) d.findViewById(R.id.dialog_msg);
		// Dialogs without a dialog_msg view read as empty, so they never match a text.
		return msg == null ? "" : msg.getText().toString();
	}

	private static ShadowDownloadManager downloads(Context c) {
		return shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Settings' check: no dialog once the user has left; "no new version" at first; after a release the upgrade dialog downloads it, and once downloaded the install dialog opens. */
	@Test
	public void manualCheckDownloadsAndOffersInstall() throws Exception {
		TestHost.signIn();
		// This screen starts a check and is finished and destroyed before the answer, so no
		// upgrade dialog may appear for it.
		ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class).setup();
		left.get().findViewById(R.id.setuprage).performClick();
		left.get().finish();
		left.pause().stop().destroy();
		TestHost.settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof BaseDialog);
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setuprage).performClick();
		dialogWith(setting.getString(R.string.noUprage)).findViewById(R.id.btn_cancel).performClick();

		// A released version of 2 is what makes the check offer the upgrade.
		TestHost.server().userCentre.released.put("com.dorrelor", 2);
		setting.findViewById(R.id.setuprage).performClick();
		dialogWith("通话更清晰").findViewById(R.id.btn_ok).performClick();
		assertEquals(1, downloads(setting).getRequestCount());
		// The request is found by the download id DownloadUtil keeps for this context.
		DownloadManager.Request request = downloads(setting).getRequest(DownloadUtil.getInstace().getDownloadId(setting));
		assertEquals(DOWNLOAD, shadowOf(request).getUri().toString());

		// While it runs, the app started anew offers the upgrade again, and the running download is kept.
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		// Clearing DownloadUtil's static singleton by reflection means the next check cannot rely
		// on that instance's state, as after a restart.
		Field instance = DownloadUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		setting.findViewById(R.id.setuprage).performClick();
		dialogWith("通话更清晰").findViewById(R.id.btn_ok).performClick();
		// Still one request: the running download is kept, not queued again.
		assertEquals(1, downloads(setting).getRequestCount());

		// The system's download manager fetches the file and reports it done.
		File apk = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(DOWNLOAD).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		try {
			setting.findViewById(R.id.setuprage).performClick();
			dialogWith("通话更清晰").findViewById(R.id.btn_ok).performClick();
			Intent install = shadowOf(setting).getNextStartedActivity();
			// With the file complete, confirming starts DialogAct with "com.tallk.downloaded" and
			// queues no new request.
			assertEquals("com.tallk.downloaded", install.getAction());
			assertEquals(DialogAct.class.getName(), install.getComponent().getClassName());
			assertEquals(1, downloads(setting).getRequestCount());
		} finally {
			// Deleted in finally so the file never outlives a failed assertion.
			apk.delete();
		}
	}

	/** After login the service's check queues the upgrade popup, whose "马上更新" starts the download. */
	@Test
	public void serviceCheckAfterLoginQueuesThePopup() throws Exception {
		TestHost.signIn();
		TestHost.server().userCentre.released.put("com.dorrelor", 2);
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.getSharedPreferences("cn.tallk.preferences.default", 0).edit()
				.putString("username", UserData.getInstance().kcid).putString("password", UserData.getInstance().password).commit();
		// the sign-in reminder, whose popup would come first in the day, is off
		about.getSharedPreferences("cn.tallk.preferences." + UserData.getInstance().kcid, 0).edit().putBoolean("remind_signin", false).commit();
		// The service is started with the "cn.tallk.login" intent, as after a login.
		ServiceController<DotalkService> service = Robolectric.buildService(DotalkService.class, new Intent("cn.tallk.login")).create().startCommand(0, 1);
		try {
			// Polls up to 500 times at 20 ms, about 10 seconds, for a queued dialog; if none
			// appears, dialogWith fails next.
			for (int i = 0; i < 500 && !MessageHelper.getInstance().canShowDialog(); i++) {
				Thread.sleep(20);
			}
			// MessageHelper shows the queued popup over the about screen.
			MessageHelper.getInstance().showDialog(about);
			Dialog popup = dialogWith("通话更清晰");
			assertEquals("更新提示", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
			popup.findViewById(R.id.btn_ok).performClick();
			assertEquals(DOWNLOAD, shadowOf(downloads(about).getRequest(DownloadUtil.getInstace().getDownloadId(about))).getUri().toString());
		} finally {
			// Destroyed in finally so the service never outlives the test.
			service.destroy();
		}
	}
}
