/*
 * Tests the call-log detail screen for one number. It seeds the device's call log, loads it as
 * sign-in does, and opens the first group. It then checks that long-press menus delete one record
 * or the whole group, in both the view and the device log, and that a tap places a call. longPress
 * builds real touch events so that the screen's own long-press timing decides the outcome.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrelor.R;
import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.utils.CallLogUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallogDetailActTest {

	/** Holds a finger on the view, y pixels from its top, past the long-press time, then lifts it. */
	static void longPress(View v, int y) {
		// Both events carry the same down time t, which ties the up to its down as one gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		// Idling the looper for 1 s of virtual time passes the long-press timeout while the finger
		// is down, so the long click fires before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A number's records are listed; a long press deletes the pressed record (and calls no one), then the whole number; a tap calls back. */
	@Test
	public void detailDeletesRecordsAndCallsBack() throws Exception {
		KeypadActivityTest.Device.install("13800000002", Calls.OUTGOING_TYPE, 10, "13800000002", Calls.INCOMING_TYPE, 20,
				"13800000002", Calls.MISSED_TYPE, 30);
		KeypadActivityTest.signInAndLoad();
		// The first group holds all three calls of the single seeded number.
		CallData calls = CallLogUtil.getInstance().getList().get(0);
		CallogDetailAct detail = Robolectric.buildActivity(CallogDetailAct.class,
				new Intent().putExtra("calldata", calls)).setup().get();
		LinearLayout rows = detail.findViewById(R.id.linCallogDetail);
		assertEquals(3, rows.getChildCount());
		assertEquals("138 0000 0002", KeypadActivityTest.text(rows.getChildAt(1), R.id.call_log_phone));

		// A y of 2 presses near the top edge of the row; no activity may start, because the lift
		// after a long press must not count as a tap.
		longPress(rows.getChildAt(1).findViewById(R.id.lincallogitem), 2);
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Deleting the pressed incoming record must remove it from the screen and from the device
		// log, leaving 2 of 3.
		KeypadActivityTest.pick(R.string.callog_del_one);
		assertEquals(2, rows.getChildCount());
		assertEquals(0, KeypadActivityTest.Device.count("type = " + Calls.INCOMING_TYPE));
		assertEquals(2, KeypadActivityTest.Device.count(null));

		rows.getChildAt(0).findViewById(R.id.lincallogitem).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000002", call.getStringExtra("phone"));

		// performLongClick is enough here, since no following tap has to be ruled out.
		rows.getChildAt(0).findViewById(R.id.lincallogitem).performLongClick();
		KeypadActivityTest.pick(R.string.callog_del_group);
		assertEquals(0, KeypadActivityTest.Device.count(null));
		// Once the whole group is deleted, nothing is left to show, so the screen closes.
		assertTrue(detail.isFinishing());
	}
}
