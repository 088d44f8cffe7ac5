/*
 * A single Robolectric test of the ticket screen through LibraryExample.MyTicketActivity. A code
 * typed into et_code is used by the v_buy click to start an intent with a tel: URI, and a second
 * instance of the screen finds the same code already in the field.
 */
package com.ixrozo.extralib.actvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ixrozo.extralib.R;

import example.LibraryExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTicketActivityTest {

	/** The typed code is handed to the subclass's call and is there again on the next visit. */
	@Test
	public void codeIsSavedAndHandedToCall() {
		Activity ticket = Robolectric.buildActivity(LibraryExample.MyTicketActivity.class).setup().get();
		((TextView) ticket.findViewById(R.id.et_code)).setText("010");
		ticket.findViewById(R.id.v_buy).performClick();
		// The whole data URI of the started intent is checked, and the typed code begins it.
		assertEquals("tel:01095105105", shadowOf(ticket).getNextStartedActivity().getData().toString());
		// This is a new instance rather than a recreate, so the code cannot come from saved
		// instance state.
		ticket = Robolectric.buildActivity(LibraryExample.MyTicketActivity.class).setup().get();
		assertEquals("010", ((TextView) ticket.findViewById(R.id.et_code)).getText().toString());
	}
}
