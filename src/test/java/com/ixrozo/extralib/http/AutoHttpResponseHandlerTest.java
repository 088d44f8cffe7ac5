package com.ixrozo.extralib.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrelor.server.ApiServer;
import com.ixrozo.extralib.WJT;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoHttpResponseHandlerTest {

	/** The library's requests reach the back end by its own host name, and its answer comes back parsed. */
	@Test
	public void answersAndFailuresReachTheListener() throws Exception {
		ApiServer.start();
		Application app = RuntimeEnvironment.getApplication();
		WJT.init(app, "api.service.example", 42011, false);
		final String[] got = new String[1];
		new AsyncHttpClient().get(WJT.BaseUrl + "noSuchAction", new AutoHttpResponseHandler(null) {
			@Override
			public void onSuccess(JSONObject response) {
				got[0] = response.optString("reason");
			}
		});
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("未知的请求: noSuchAction", got[0]);
	}
}
