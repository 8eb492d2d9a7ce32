/*
 * Checks that a paper presentation can be shared only after it has been uploaded. The share action
 * on the detail screen is tried first on a row that exists only locally, which must be refused
 * with a toast. The row is then uploaded, the main screen is started again, the same row is
 * reopened and shared with a second cloud user. The shared record is checked on the backend.
 */
package com.valtara.fragments;

import static com.valtara.fragments.AcademicsScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPaperPresentationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paper presentations: sharing from the detail screen, refused until the record is synced
 * (the jobs shared with conferences are in ConferenceAndPaperPresentationScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PaperPresentationScreensTest {
	/**
	 * Local table of paper presentations, passed to upload, objectIdOf and assertShared alike.
	 */
	private static final String TABLE = "_tbl_aca_ppr_pre";

	@Test
	public void shareFromTheDetailScreenWithAnotherUser() throws Exception {
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw123456");
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, "pw123456");
		SLBMainActivity a = startMain();
		SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).sInsert_Aca_Ppr_Pre("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		openList(a, "Paper Presentation");
		openRow(a, 0);
		click(a, R.id.actionbar_action_share);
		// The expected toast keeps its leading and trailing spaces, because the text is compared
		// exactly.
		assertEquals(" This record is not synced yet ", ShadowToast.getTextOfLatestToast());

		upload(UploadPaperPresentationService.class, TABLE);
		// A new main screen is started after the upload, and the list and row are opened again
		// from it in place of the earlier activity.
		a = startMain();
		openList(a, "Paper Presentation");
		openRow(a, 0);
		click(a, R.id.actionbar_action_share);
		enterShareUser(to);
		latestDialog().findViewById(R.id.doneLyt).performClick();

		// The backend name is "PaperPresentation", with no space, while the menu entry is "Paper
		// Presentation".
		assertShared(recipient, from, "PaperPresentation", TABLE, objectIdOf(TABLE, 1));
	}
}
