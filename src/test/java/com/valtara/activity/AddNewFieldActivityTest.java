/*
 * Robolectric tests of the screen that names custom operative-log fields, reached from the
 * settings fragment of SLBMainActivity. The helper enter clicks an opener, fills the latest
 * dialog's name field and taps done, then returns the dialog so a test can see whether it closed.
 * The first test adds, refuses, renames and saves names in the patient, surgery and additional
 * sections. It then checks prefs, database columns, the upload services started and the reopened
 * screen. The second test covers saving with nothing added and the ten-field cap.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings opens the custom operative-log fields screen; names are added, renamed, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddNewFieldActivityTest {

	/** Types the name into the add/edit popup that {@code opener} shows and confirms it. */
	private static Dialog enter(View opener, String name) {
		// The click must show the popup before getLatestDialog runs, or the helper would type into
		// an older dialog.
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtNewFieldName)).setText(name);
		dialog.findViewById(R.id.doneLyt).performClick();
		return dialog;
	}

	private static String hint(AddNewFieldActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getHint().toString();
	}

	/**
	 * This reads column 0 of the first row, so the table needs at least one row. The first test
	 * inserts one operative log and one surgery for this.
	 */
	private static String column(String sql) {
		Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	@Test
	public void fieldsAreAddedRenamedAndSavedFromSettings() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
		// These seeded rows give _tbl_operativelog and _tbl_surgery one row each, and the saved
		// names are later read back from them.
		db.sInsert_OperativeLog("P1", "Name", "F", "30", "Goitre", "", "");
		db.sInsert_Surgery("P1", "2024-01-06", "06 Jan 2024", "Thyroidectomy", "Surgeon", "", "");
		SLBMainActivity main = SLBMainActivityTest.start();
		main.findViewById(R.id.sidemenu_settings_lyt).performClick();
		View settings = SLBMainActivityTest.shown(main).getView();
		assertEquals("SETTINGS", ((TextView) settings.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.editProfileLyt).getVisibility());
		settings.findViewById(R.id.addLogLyt).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AddNewFieldActivity.class.getName(), intent.getComponent().getClassName());

		// Cloud mode is switched on before the activity is built, so that saving starts the two
		// upload services asserted at the end.
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true).commit();
		AddNewFieldActivity activity = Robolectric.buildActivity(AddNewFieldActivity.class, intent).setup().get();
		View add = activity.findViewById(R.id.linlayAdditionalField);
		assertEquals(View.GONE, activity.findViewById(R.id.relPatientCustomField1).getVisibility());
		// The surrounding spaces are trimmed away and the popup closes, because the name was
		// accepted into the first patient row.
		assertFalse(enter(add, " Blood group ").isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relPatientCustomField1).getVisibility());
		assertEquals("Blood group", hint(activity, R.id.edtPatientCustomField1));

		// the same name in other letter case is refused and the popup stays; so is a blank one
		Dialog duplicate = enter(add, "blood GROUP");
		// The duplicate check ignores letter case. A refused name keeps the popup open, so the
		// test must cancel it itself.
		assertTrue(duplicate.isShowing());
		assertEquals("FieldName Already Exists", ShadowToast.getTextOfLatestToast());
		duplicate.findViewById(R.id.cancelLyt).performClick();
		enter(add, "   ").findViewById(R.id.cancelLyt).performClick();
		assertEquals("Please enter a valid field name", ShadowToast.getTextOfLatestToast());
		// Neither refused name took the second patient row.
		assertEquals(View.GONE, activity.findViewById(R.id.relPatientCustomField2).getVisibility());

		// the row's edit icon renames the field in place
		activity.findViewById(R.id.imgPatientCustomField1).performClick();
		// The edit icon reopens the same popup, prefilled with the current name and with UPDATE as
		// its done label.
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("Blood group", ((EditText) edit.findViewById(R.id.edtNewFieldName)).getText().toString());
		assertEquals("UPDATE", ((TextView) edit.findViewById(R.id.txtdone)).getText().toString());
		// Cancelling leaves the name unchanged, and the next enter call then works on a newly
		// shown dialog.
		edit.cancel();
		enter(activity.findViewById(R.id.imgPatientCustomField1), "Blood type");
		assertEquals("Blood type", hint(activity, R.id.edtPatientCustomField1));

		// Tapping the section title switches to the surgery section, whose add button is
		// imgbAdditionalField.
		activity.findViewById(R.id.relOPSurgeryTitle).performClick();
		enter(activity.findViewById(R.id.imgbAdditionalField), "Implant");
		assertEquals("Implant", hint(activity, R.id.edtSurgeryCustomField1));
		// In the additional section, the same linlayAdditionalField add view now adds additional
		// fields, and the patient section is hidden.
		activity.findViewById(R.id.linlayOPAdditionalTitle).performClick();
		enter(add, "Outcome");
		assertEquals(View.GONE, activity.findViewById(R.id.linlayOPPatient).getVisibility());

		activity.findViewById(R.id.actionbar_action_layout).performClick();
		assertEquals("Additional Fields are Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("Blood type", TestSupport.prefs().getString(StaticUtils.PATIENT_CUSTOM_FILED1, ""));
		assertEquals(1, TestSupport.prefs().getInt("countOfNewlyAddedPatientFields", 0));
		assertEquals("Implant", TestSupport.prefs().getString(StaticUtils.SURGERY_CUSTOM_FILED1, ""));
		assertEquals("Outcome", TestSupport.prefs().getString(StaticUtils.ADDITIONAL_CUSTOM_FILED1, ""));
		assertEquals("Blood type", column("SELECT _custom_col_patient_name1 FROM _tbl_operativelog"));
		assertEquals("Outcome", column("SELECT _custom_col_additional_name1 FROM _tbl_operativelog"));
		assertEquals("Implant", column("SELECT _custom_col_name1 FROM _tbl_surgery"));
		// in cloud mode the operative uploads start
		assertEquals(UploadOperativeLogService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The services start in order, operative log first and surgery second, and each
		// getNextStartedService call takes the next one off the queue.
		assertEquals(UploadOperSurgeryService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// opened again, the screen shows the saved names
		AddNewFieldActivity again = Robolectric.buildActivity(AddNewFieldActivity.class).setup().get();
		// This activity is built without an intent, so what it shows comes from the names saved
		// earlier in prefs.
		assertEquals(View.VISIBLE, again.findViewById(R.id.relPatientCustomField1).getVisibility());
		assertEquals("Blood type", hint(again, R.id.edtPatientCustomField1));
		again.findViewById(R.id.relOPSurgeryTitle).performClick();
		assertEquals("Implant", hint(again, R.id.edtSurgeryCustomField1));
	}

	@Test
	public void saveWithoutAdditionsStaysAndTenFieldsAreTheMost() {
		// Sync is off in this test, so saving here starts no upload service.
		AddNewFieldActivity activity = Robolectric.buildActivity(AddNewFieldActivity.class).setup().get();
		activity.findViewById(R.id.actionbar_action_layout).performClick();
		// The expected toast text really does end with a space.
		assertEquals("Please add Additional Fields ", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(0, TestSupport.prefs().getInt("countOfNewlyAddedPatientFields", 0));

		// The ten names fill patient rows 1 to 10 in order.
		for (int i = 1; i <= 10; i++) {
			enter(activity.findViewById(R.id.linlayAdditionalField), "Field " + i);
		}
		assertEquals("Field 10", hint(activity, R.id.edtPatientCustomField10));
		// An eleventh name is refused with a toast, yet the popup closes. It does not stay open as
		// it does for a duplicate.
		assertFalse(enter(activity.findViewById(R.id.linlayAdditionalField), "Field 11").isShowing());
		assertEquals("You can not add more than 10 fields", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.actionbar_action_layout).performClick();
		// The saved count is 10, not 11, and the tenth name is kept under PATIENT_CUSTOM_FILED10.
		assertEquals(10, TestSupport.prefs().getInt("countOfNewlyAddedPatientFields", 0));
		assertEquals("Field 10", TestSupport.prefs().getString(StaticUtils.PATIENT_CUSTOM_FILED10, ""));
		assertTrue(activity.isFinishing());
	}
}
