/*
 * Checks that a conference row, once uploaded, can be selected on its list screen and shared with
 * a second cloud user. Two accounts are signed up, the row is stored locally and uploaded, and
 * then the list's selection mode, share button and e-mail dialog are driven in that order. The
 * record that reaches the backend is checked at the end.
 */
package com.valtara.fragments;

import static com.valtara.fragments.AcademicsScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadConferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Conferences: sharing selected rows (the jobs shared with paper presentations are in ConferenceAndPaperPresentationScreensTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ConferenceScreensTest {
	/**
	 * Local table of conferences; the same name goes to upload, objectIdOf and assertShared, so
	 * all three refer to the one row stored here.
	 */
	private static final String TABLE = "_tbl_aca_conf";

	@Test
	public void shareSelectedWithAnotherUser() throws Exception {
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw123456");
		registerDevice(to);
		// This second account is the one the final assertion expects the share to come from.
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, "pw123456");
		SLBMainActivity a = startMain();
		SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).sInsert_Aca_Conf("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		// The row is uploaded before the list is opened, and objectIdOf(TABLE, 1) later reads the
		// id of this first row.
		upload(UploadConferenceService.class, TABLE);
		openList(a, "Conferences");
		longPress(a);
		click(a, R.id.chkBox);
		click(a, R.id.xRelLayshare);
		// A malformed address is refused with a toast, and the same dialog then takes the valid
		// address.
		enterShareUser("not a mail");
		assertEquals("Please enter a valid emailId.", ShadowToast.getTextOfLatestToast());
		enterShareUser(to);
		// The confirmation dialog repeats the entered address before done is pressed.
		assertEquals(to, ((TextView) latestDialog().findViewById(R.id.edit_useremail)).getText().toString());
		latestDialog().findViewById(R.id.doneLyt).performClick();

		assertShared(recipient, from, "Conferences", TABLE, objectIdOf(TABLE, 1));
	}
}
