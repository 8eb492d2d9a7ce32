/*
 * Robolectric tests that drive the operative log form through its patient, surgery and additional
 * sections, then read SQLite back with raw queries to check what was stored. Most tests start the
 * app and open the form from the chooser. They type into fields and move on with the action bar
 * button. The form is saved through save, which waits for the confirmation dialog. Tests share the
 * app preferences, the static StaticUtils counters and the static AddOperativeLogFragment.arrPhoto
 * list. The photo list must be empty after a save, or photos would carry into the next test.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.OperativeLogScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.TestSupport;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddOperativeLogTest {

	@Test
	public void addsLogWithTwoSurgeriesCustomFieldsAndPhotos() throws Exception {
		// The custom field names and counts go into preferences before the app starts, so the form
		// is built with them. Patient and additional field 5 and surgery field 1 are the ones
		// checked later; the keys are used exactly as written.
		TestSupport.prefs().edit().putInt("countOfNewlyAddedPatientFields", 5).putString("patientField5", "Ward")
				.putInt("countOfNewlyAddedSurgeryFields", 1).putString("surgeryField1", "Blood loss")
				.putInt("countOfNewlyAddedAdditionalFields", 5).putString("additaialField5", "Drain").commit();
		// The seeded ID P-1000 starts with the new log's ID P-100, so the last image check shows
		// that saving P-100 leaves the other patient's image alone.
		seed("P-1000", "Other", "Male", "", "2023-01-01", "Surgeon", 1);
		SLBMainActivity a = startApp();
		AddOperativeLogFragment f = openAddFromChooser(a);
		// The hint comes from the patientField5 preference set above.
		assertEquals("Ward", ((TextInputLayout) v(f, R.id.opPatientCustomField5Wrapper)).getHint().toString());
		type(f, R.id.edtlPatientCustomField5, "W3");
		type(f, R.id.edtOPPatientID, "P-100");
		type(f, R.id.edtOPName, "Ann Lee");
		// With year 42, no month and day 3, the stored age becomes "42 year(s)3 day(s)"; the empty
		// month part is left out.
		type(f, R.id.edtOPYear, "42");
		type(f, R.id.edtOPDay, "3");
		click(f, R.id.radOPFeMale);
		type(f, R.id.edtOPDiagnosis, "Appendicitis");
		// With a patient ID filled in, the action bar button moves from the patient section to the
		// surgery section.
		click(f, R.id.actionbar_action_layout);
		click(f, R.id.relOPDate);
		// The month argument is zero-based: 4 is stored as 2023-05-09 and 5 later as 2023-06-01.
		pickDate(f, 2023, 4, 9);
		type(f, R.id.edtOPSurgery, "Appendectomy");
		click(f, R.id.relOpLogRole);
		// Item 0 of the role popup is stored as "Surgeon".
		clickItem((ListView) dialogWith(R.id.popup_listview).findViewById(R.id.popup_listview), 0);
		type(f, R.id.edtOPContribution, "Whole");
		type(f, R.id.edtSurgeryCustomField1, "50 ml");
		// This adds a second surgery tab. No role or custom value is entered in it, so its row
		// stores an empty role and empty value but still carries the field name "Blood loss".
		click(f, R.id.imgbAddSurgery);
		click(f, R.id.relOPDate);
		pickDate(f, 2023, 5, 1);
		type(f, R.id.edtOPSurgery, "Drain removal");
		click(f, R.id.actionbar_action_layout);
		type(f, R.id.edtOPFollowup, "Fine");
		// The additional custom field is visible only because countOfNewlyAddedAdditionalFields
		// was set to 5.
		assertEquals(View.VISIBLE, v(f, R.id.relAdditionalCustomField5).getVisibility());
		type(f, R.id.edtlAdditionalCustomField5, "Yes");

		click(f, R.id.relOpLogCamera);
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera activity never runs, so the test writes the PNG at the EXTRA_OUTPUT path
		// itself before returning RESULT_OK.
		png(new File(out.getPath()), 40, 30);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		caption(a, "scar");

		click(f, R.id.relOpLogUploadPhoto);
		ShadowActivity.IntentForResult gal = shadowOf(a).getNextStartedActivityForResult();
		// The gallery result carries the picked file as the intent data URI.
		Intent picked = new Intent().setData(Uri.fromFile(png(new File(TestSupport.context().getCacheDir(), "g.png"), 20, 20)));
		shadowOf(a).receiveResult(gal.intent, Activity.RESULT_OK, picked);
		caption(a, "wound");
		GridView grid = v(f, R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping an existing grid photo reopens its caption, and "scar, healed" replaces "scar".
		grid.performItemClick(row(grid, 0), 0, 0);
		caption(a, "scar, healed");

		save(f);
		fragment(a, "ViewOperativeLogFragment");

		// rows joins columns with spaces and rows with "|", so this is one row. "Female" comes
		// from the radio button and "Fine" from the follow-up field.
		assertEquals("Ann Lee 42 year(s)3 day(s) Female Fine Ward W3 Drain Yes", rows("SELECT _operativelog_name, _operativelog_age,"
				+ " _operativelog_gender, _operativelog_followup, _custom_col_patient_name5, _custom_col_patient_value5,"
				+ " _custom_col_additional_name5, _custom_col_additional_value5 FROM _tbl_operativelog WHERE _patient_id='P-100'"));
		assertEquals("2023-05-09 Appendectomy Surgeon Blood loss 50 ml|2023-06-01 Drain removal  Blood loss ", rows("SELECT _surgery_dt,"
				+ " _surgery_details, _surgery_role, _custom_col_name1, _custom_col_value1 FROM _tbl_surgery WHERE _patient_id='P-100' ORDER BY _id"));
		// Saved images are renamed to patientId_imageN in the order they were added: the camera
		// photo is image1 and the gallery photo image2.
		assertEquals("P-100_image1 scar, healed|P-100_image2 wound",
				rows("SELECT _image_uri, _image_caption FROM _tbl_images WHERE _patient_id='P-100' ORDER BY _image_uri"));
		assertTrue(storage("OperativeLogReportImages/P-100_image1.png").exists());
		assertTrue(storage("OperativeLogReportImages/P-100_image2.png").exists());
		assertEquals("P-1000_image1", rows("SELECT _image_uri FROM _tbl_images WHERE _patient_id='P-1000'"));
		// One seeded log plus the new one gives 2.
		assertEquals(2, StaticUtils.OPERATIVELOGS_COUNT);
		assertTrue(AddOperativeLogFragment.arrPhoto.isEmpty());
	}

	@Test
	public void emptyPatientIdIsRefusedOnEveryWayOn() {
		AddOperativeLogFragment f = openAddFromChooser(startApp());
		type(f, R.id.edtOPName, "No Id");
		// All three ways out of the patient section must refuse when the ID is empty. The form
		// stays on the patient section and shows the error each time.
		for (int id : new int[] {R.id.actionbar_action_layout, R.id.relOPSurgeryTitle, R.id.linlayOPAdditionalTitle}) {
			click(f, id);
			assertEquals(View.VISIBLE, v(f, R.id.linlayOPPatient).getVisibility());
			assertEquals(View.GONE, v(f, R.id.linlayOPSurgery).getVisibility());
			assertEquals("This field cannot be empty", ((TextInputLayout) v(f, R.id.opPatientIDWrapper)).getError());
		}
		type(f, R.id.edtOPPatientID, "P-9");
		click(f, R.id.actionbar_action_layout);
		assertEquals(View.VISIBLE, v(f, R.id.linlayOPSurgery).getVisibility());
	}

	@Test
	public void surgeryTabsAreAddedAndDeletedKeepingOne() {
		AddOperativeLogFragment f = openAddFromChooser(startApp());
		type(f, R.id.edtOPPatientID, "P-7");
		click(f, R.id.actionbar_action_layout);
		type(f, R.id.edtOPSurgery, "First");
		click(f, R.id.imgbAddSurgery);
		type(f, R.id.edtOPSurgery, "Second");
		LinearLayout tabs = v(f, R.id.linlayAddSurgery);
		assertEquals(2, tabs.getChildCount());
		// Delete acts on the tab being shown, which is the second one just added, so the dialog
		// names operation 2.
		click(f, R.id.relativeDelSurgery);
		Dialog ask = dialogWith(R.id.relative_ok);
		assertEquals("Operation:2. This will be deleted", ((TextView) ask.findViewById(R.id.txtView_line2)).getText().toString());
		ask.findViewById(R.id.relative_ok).performClick();
		assertEquals(1, tabs.getChildCount());
		assertEquals("First", text(f, R.id.edtOPSurgery));
		// With one tab left, the delete control is hidden, so the last surgery cannot be removed.
		assertEquals(View.GONE, v(f, R.id.relativeDelSurgery).getVisibility());
	}

	@Test
	public void existingPatientIdOffersToOpenThatLog() throws Exception {
		seed("P-1", "Amy", "Female", "2 year(s)3 month(s)4 day(s)", "2023-03-01", "Surgeon", 1);
		SLBMainActivity a = startApp();
		AddOperativeLogFragment f = openAddFromChooser(a);
		// The lowercase "p-1" still matches the seeded "P-1", which is what raises the
		// open-existing dialog.
		type(f, R.id.edtOPPatientID, "p-1");
		type(f, R.id.edtOPName, "Someone");
		dialogWith(R.id.dialog_btnOk).findViewById(R.id.dialog_btnOk).performClick();
		settle(100);
		// Accepting the dialog replaces the form with a new fragment loaded with the stored log.
		AddOperativeLogFragment opened = fragment(a, "AddOperativeLogFragment");
		assertTrue(opened != f);
		// The stored age "2 year(s)3 month(s)4 day(s)" is split back into the fields 2, 3 and 4.
		assertEquals("P-1|Amy|2|3|4", text(opened, R.id.edtOPPatientID) + "|" + text(opened, R.id.edtOPName) + "|"
				+ text(opened, R.id.edtOPYear) + "|" + text(opened, R.id.edtOPMonth) + "|" + text(opened, R.id.edtOPDay));
		assertTrue(((RadioButton) v(opened, R.id.radOPFeMale)).isChecked());
		assertEquals("01 Mar 2023", text(opened, R.id.txtOPDate));
		// The seeded log's single photo is loaded into the static photo list.
		assertEquals(1, AddOperativeLogFragment.arrPhoto.size());
	}

	/**
	 * Opens the list, taps a row, then uses the detail screen's edit action to reach the form in
	 * edit mode.
	 */
	private static AddOperativeLogFragment editFromDetail(SLBMainActivity a, int row) {
		ViewOperativeLogFragment list = openList(a);
		clickItem((ListView) v(list, R.id.lvLogs), row);
		click(fragment(a, "ShowOperativeLogFragment"), R.id.actionbar_action_edit);
		return fragment(a, "AddOperativeLogFragment");
	}

	/**
	 * On the last section the action bar button saves. The OK dialog appears only after the save
	 * finishes, so the test waits for it before dismissing it and letting the screen settle.
	 */
	private static void save(AddOperativeLogFragment f) {
		click(f, R.id.actionbar_action_layout);
		waitFor("saved", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
		settle(100);
	}

	private static String rows(String sql) {
		Cursor c = SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// The first column of the first row gets no prefix, the first column of every
				// later row gets "|", and other columns get a space. For example, rows (a, b) and
				// (c, d) give "a b|c d".
				out.append(i > 0 ? " " : out.length() > 0 ? "|" : "").append(c.getString(i));
			}
		}
		c.close();
		return out.toString();
	}

	@Test
	public void editsLogDeletingASurgeryAndAPhotoAddingASurgery() throws Exception {
		// The seed gives patient E two images; a second surgery row is then inserted directly.
		seed("E", "Eve", "Female", "2 month(s)", "2023-01-02", "Observer", 2);
		SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).sInsert_Surgery("E", "2023-02-03", "03 Feb 2023", "Second", "Surgeon", "", "");
		// Sync is switched on with a user object ID, so saving starts the upload services checked
		// at the end.
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true).putString(StaticUtils.PARSE_USER_OBJECT_ID, "me").commit();
		SLBMainActivity a = startApp();
		AddOperativeLogFragment f = editFromDetail(a, 0);
		assertEquals("Eve", text(f, R.id.edtOPName));
		click(f, R.id.relOPSurgeryTitle);
		// Keeps the text of the surgery tab about to be deleted, so the soft-deleted row can be
		// matched later.
		String deleted = text(f, R.id.edtOPSurgery);
		click(f, R.id.relativeDelSurgery);
		dialogWith(R.id.relative_ok).findViewById(R.id.relative_ok).performClick();
		// Deleting a surgery while editing reloads the screen as a new fragment instance, so the
		// rest of the test works on edit.
		AddOperativeLogFragment edit = fragment(a, "AddOperativeLogFragment");
		assertTrue(edit != f);
		type(edit, R.id.edtOPName, "Eve Two");
		click(edit, R.id.relOPSurgeryTitle);
		assertEquals(1, ((LinearLayout) v(edit, R.id.linlayAddSurgery)).getChildCount());
		click(edit, R.id.imgbAddSurgery);
		click(edit, R.id.relOPDate);
		// Month 6 is stored as 2023-07-07.
		pickDate(edit, 2023, 6, 7);
		type(edit, R.id.edtOPSurgery, "Third");
		click(edit, R.id.linlayOPAdditionalTitle);
		GridView grid = v(edit, R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		row(grid, 0).findViewById(R.id.imageView_delete).performClick();
		dialogWith(R.id.dialog_btnOk).findViewById(R.id.dialog_btnOk).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Services started before the save are cleared, so the next three checks see only those
		// that the save starts.
		app.clearStartedServices();
		save(edit);

		assertEquals("Eve Two", rows("SELECT _operativelog_name FROM _tbl_operativelog"));
		// The deleted surgery keeps its row and is flagged TRUE.
		assertEquals("TRUE " + deleted, rows("SELECT _is_deleted, _surgery_details FROM _tbl_surgery WHERE _is_deleted = 'TRUE'"));
		assertTrue(rows("SELECT _surgery_dt, _surgery_details FROM _tbl_surgery WHERE _is_deleted = 'FALSE'").endsWith("|2023-07-07 Third"));
		// The deleted photo's row stays flagged TRUE, and the surviving photo is stored as
		// E_image1 again with caption cap2.
		assertEquals("TRUE E_image1 cap1 E|FALSE E_image1 cap2 E", rows("SELECT _is_deleted, _image_uri, _image_caption FROM _tbl_images ORDER BY _id"));
		// The save starts the log, image and surgery upload services in this order.
		assertEquals(UploadOperativeLogService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(UploadOperativeImgService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(UploadOperSurgeryService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		fragment(a, "ViewOperativeLogFragment");
	}

	@Test
	public void editedIdOfAnotherLogOffersMerge() throws Exception {
		seed("P-1", "Amy", "Female", "30 year(s)", "2023-03-01", "Surgeon", 0);
		seed("P-2", "Amy B", "Female", "30 year(s)", "2023-04-01", "Surgeon", 1);
		SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).sInsert_Surgery("P-2", "2023-04-02", "02 Apr 2023", "Second", "Surgeon", "", "");
		// Row 0 is P-2, the later of the two seeded logs.
		AddOperativeLogFragment f = editFromDetail(startApp(), 0);
		assertEquals("P-2", text(f, R.id.edtOPPatientID));
		type(f, R.id.edtOPPatientID, "P-1");
		type(f, R.id.edtOPName, "Amy");
		// Changing the ID to one another log already has offers a merge instead of saving. The
		// expected message has no space after the old ID.
		Dialog merge = dialogWith(R.id.dialog_btnMerge);
		assertEquals("Do you want to merge the patient P-2with patient P-1?", ((TextView) merge.findViewById(R.id.dialog_txtMessage)).getText().toString());
		merge.findViewById(R.id.dialog_btnMerge).performClick();
		waitFor("saved", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk) != null);
		assertEquals("P-1 Amy|P-1 Amy", rows("SELECT _patient_id, _operativelog_name FROM _tbl_operativelog"));
		// All three surgery rows, two from P-2 and one from P-1, now carry P-1.
		assertEquals("P-1|P-1|P-1", rows("SELECT _patient_id FROM _tbl_surgery"));
		assertEquals("P-1", rows("SELECT _patient_id FROM _tbl_images WHERE _is_deleted = 'FALSE'"));
	}

	@Test
	public void eachSurgeryTabKeepsItsOwnDate() {
		AddOperativeLogFragment f = openAddFromChooser(startApp());
		type(f, R.id.edtOPPatientID, "P-8");
		click(f, R.id.actionbar_action_layout);
		click(f, R.id.relOPDate);
		pickDate(f, 2023, 4, 9);
		type(f, R.id.edtOPSurgery, "One");
		click(f, R.id.imgbAddSurgery);
		click(f, R.id.relOPDate);
		pickDate(f, 2023, 5, 1);
		type(f, R.id.edtOPSurgery, "Two");
		((LinearLayout) v(f, R.id.linlayAddSurgery)).getChildAt(0).performClick();
		click(f, R.id.actionbar_action_layout);
		save(f);
		assertEquals("2023-05-09 One|2023-06-01 Two",
				rows("SELECT _surgery_dt, _surgery_details FROM _tbl_surgery WHERE _patient_id='P-8' ORDER BY _id"));
	}
}
