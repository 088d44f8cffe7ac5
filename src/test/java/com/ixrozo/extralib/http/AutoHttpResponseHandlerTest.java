package com.ixrozo.extralib.http;

import static org.junit.Assert.assertEquals;

import com.dorrelor.TestHost;
import com.ixrozo.extralib.WJT;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoHttpResponseHandlerTest {

	/** The library's requests, on the base URL the application set, reach the back end and its answer comes back parsed. */
	@Test
	public void answerReachesTheListener() throws Exception {
		TestHost.server();
		final String[] got = new String[1];
		new AsyncHttpClient().get(WJT.BaseUrl + "noSuchAction", new AutoHttpResponseHandler(null) {
			@Override
			public void onSuccess(JSONObject response) {
				got[0] = response.optString("reason");
			}
		});
		TestHost.await(() -> got[0] != null);
		assertEquals("未知的请求: noSuchAction", got[0]);
	}
}
