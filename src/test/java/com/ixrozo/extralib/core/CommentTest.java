/*
 * Checks that once a user is signed in, the asynchronous comment-prompt query hands a true answer
 * to its listener.
 */
package com.ixrozo.extralib.core;

import static org.junit.Assert.assertEquals;

import com.dorrelor.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** The server's answer on the comment prompt reaches the listener. */
	@Test
	public void serverAnswerReachesListener() throws Exception {
		TestHost.signIn();
		// A one-element array lets the anonymous listener write a result; null means no answer has
		// arrived yet.
		final Boolean[] shown = new Boolean[1];
		Comment.getIsShowComment(new Comment.CommentListener() {
			@Override
			public void onShowCommnet(boolean isShow) {
				shown[0] = isShow;
			}
		});
		// The query answers on another thread after getIsShowComment returns, so the test waits
		// for the listener.
		TestHost.await(() -> shown[0] != null);
		assertEquals(Boolean.TRUE, shown[0]);
	}
}
