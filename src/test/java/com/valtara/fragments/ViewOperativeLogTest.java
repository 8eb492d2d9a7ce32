/*
 * Drives the operative-log list screen in Robolectric: seeded logs, sorting, searching, quick
 * filtering, the detail screen with its photos, deletion and export. Each test seeds patients,
 * opens the list from a started app and then acts on views and dialogs as a user would, reading
 * back the ids the list shows. The sort and role pickers are read from the activity's shared
 * dialog_addlog, so each pick has to follow the click that opens that popup. Later tests also
 * check what an action leaves behind: soft-delete flags in three tables, photo files, started
 * upload services and the zipped workbook handed to mail.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.OperativeLogScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.activity.SLBMainActivity;
import com.valtara.activity.ShowImageActivity;
import com.valtara.TestSupport;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.StaticUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ViewOperativeLogTest {

	/**
	 * Seeds three patients whose surgery dates are 1 March (id 1), 1 May (id 11) and 1 April (id
	 * 7). The last argument matches the number of photos the other tests find for a patient, so 0
	 * leaves Cid without images.
	 */
	private ViewOperativeLogFragment listOfThree() throws Exception {
		seed("1", "Amy", "Female", "30 year(s)", "2023-03-01", "Surgeon", 1);
		seed("11", "Bob", "Male", "40 year(s)", "2023-05-01", "Assistant", 1);
		seed("7", "Cid", "Male", "50 year(s)", "2023-04-01", "Surgeon", 0);
		ViewOperativeLogFragment f = openList(startApp());
		return f;
	}

	@Test
	public void sortsBySurgeryDateAndSearchesByRoleAndDate() throws Exception {
		ViewOperativeLogFragment f = listOfThree();
		// Newest surgery date comes first: 11 (May), 7 (April), 1 (March). Sorting the ids as text
		// gives 1 11 7 one way and 7 11 1 the other, so this order can only come from the dates.
		assertEquals("11 7 1", shownIds(f));
		click(f, R.id.sortby_lyt);
		// Item 1 of the sort popup lists oldest first; item 0, picked next, brings back newest
		// first.
		clickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 1);
		assertEquals("1 7 11", shownIds(f));
		click(f, R.id.sortby_lyt);
		clickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 0);
		assertEquals("11 7 1", shownIds(f));

		click(f, R.id.search_lyt);
		Dialog search = ShadowDialog.getLatestDialog();
		// The role field opens the same shared popup, and item 0 is Surgeon, as the next assertion
		// shows.
		search.findViewById(R.id.relBedsidePro).performClick();
		clickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 0);
		assertEquals("Surgeon", ((TextView) search.findViewById(R.id.edtBedsidePro)).getText().toString());
		search.findViewById(R.id.relSubBedsideDate).performClick();
		// The picker's month is zero-based, so this is 15 March 2023. With role Surgeon, Bob drops
		// out as an Assistant and Amy's 1 March log is earlier than the date, which leaves only 7.
		pickDate(f, 2023, 2, 15);
		search.findViewById(R.id.txtsearch).performClick();
		settle(100);
		assertEquals("7", shownIds(f));
		// While a search is active the title offers to clear it, and tapping the same layout again
		// clears the search instead of opening the dialog.
		assertEquals("Clear Search", ((TextView) v(f, R.id.txtsearchTitle)).getText().toString());
		click(f, R.id.search_lyt);
		// The full list is polled with waitFor rather than asserted at once, and the restored
		// title starts with a space.
		waitFor("full list again", () -> shownIds(f).equals("11 7 1"));
		assertEquals(" Search", ((TextView) v(f, R.id.txtsearchTitle)).getText().toString());
	}

	/** A log that arrives while the list is open, as a sync brings it, can be ticked once a sort shows it. */
	@Test
	public void aLogListedAfterTheScreenOpenedCanBeTicked() throws Exception {
		seed("1", "Amy", "Female", "30 year(s)", "2023-03-01", "Surgeon", 0);
		seed("11", "Bob", "Male", "40 year(s)", "2023-05-01", "Assistant", 0);
		ViewOperativeLogFragment f = openList(startApp());
		// Seeded after the list opened, so the first load held two rows; the sort below reloads
		// all three in date order.
		seed("7", "Cid", "Male", "50 year(s)", "2023-04-01", "Surgeon", 0);
		click(f, R.id.sortby_lyt);
		clickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 1);
		assertEquals("1 7 11", shownIds(f));
		// Position 2 is the third row (id 11), which exists only because the sort reloaded the
		// list with the late log; one tick gives the label 1 SELECTED.
		select(f, 2);
		assertEquals("1 SELECTED", text(f, R.id.xTvSelectCount));
	}

	@Test
	public void quickFilterThenTapOpensTheShownPatient() throws Exception {
		ViewOperativeLogFragment f = listOfThree();
		// Lowercase amy matches Amy, so the quick filter ignores case and one row remains.
		type(f, R.id.edtSearch, "amy");
		assertEquals("1", shownIds(f));
		// Position 0 of the full list is 11, so getting Amy's detail shows the tap follows the
		// filtered rows.
		clickItem((ListView) v(f, R.id.lvLogs), 0);
		ShowOperativeLogFragment show = fragment(f.getActivity(), "ShowOperativeLogFragment");
		assertEquals("1", ((TextView) v(show, R.id.txtPatientIdVal)).getText().toString());
		assertEquals("Amy", ((TextView) v(show, R.id.txtPatienNameVal)).getText().toString());
	}

	@Test
	public void detailShowsSurgeriesAndOpensAPhotoFullSize() throws Exception {
		// Eve gets two photos, and the extra surgery row for patient 5 gives the detail screen a
		// second surgery tab.
		seed("5", "Eve", "Female", "2 month(s)", "2023-01-02", "Observer", 2);
		SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).sInsert_Surgery("5", "2023-02-03", "03 Feb 2023", "Second", "Surgeon", "", "");
		ViewOperativeLogFragment list = openList(startApp());
		clickItem((ListView) v(list, R.id.lvLogs), 0);
		ShowOperativeLogFragment f = fragment(list.getActivity(), "ShowOperativeLogFragment");
		assertEquals("2 month(s)|Female", text(f, R.id.txtPatienAgeVal) + "|" + text(f, R.id.txtPatienSexVal));
		// Opening the surgery section builds one tab per surgery, and the second tab has to show
		// details different from the first.
		click(f, R.id.relOPSurgeryTitle);
		LinearLayout tabs = v(f, R.id.linlayAddSurgery);
		assertEquals(2, tabs.getChildCount());
		String first = text(f, R.id.txtSurgeryDetailsVal);
		tabs.getChildAt(1).performClick();
		assertTrue(!first.equals(text(f, R.id.txtSurgeryDetailsVal)));
		click(f, R.id.linlayOPAdditionalTitle);
		assertEquals("Follow Eve", text(f, R.id.txtAdditionalFollowupVal));
		GridView grid = v(f, R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second photo; the intent carries its image name, its caption and the
		// patient id, which ShowImageActivity shows as its title.
		grid.performItemClick(row(grid, 1), 1, 0);
		Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals("5_image2|cap2 5|5", open.getStringExtra("imageUrl") + "|" + open.getStringExtra("caption") + "|" + open.getStringExtra("ID"));
		ShowImageActivity photo = Robolectric.buildActivity(ShowImageActivity.class, open).setup().get();
		assertEquals("5", ((TextView) photo.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("cap2 5", ((TextView) photo.findViewById(R.id.txtOPPhotoCaption)).getText().toString());
		assertNotNull(((ImageView) photo.findViewById(R.id.imgOPPhoto)).getDrawable());
	}

	@Test
	public void deletesSelectedLogWithItsSurgeriesPhotosAndFilesOnly() throws Exception {
		seed("1", "Amy", "Female", "30 year(s)", "2023-03-01", "Surgeon", 1);
		seed("11", "Bob", "Male", "40 year(s)", "2023-05-01", "Assistant", 1);
		// Sync is on with a stored user id, so the delete is expected to start the upload services
		// checked at the end.
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true).putString(StaticUtils.PARSE_USER_OBJECT_ID, "me").commit();
		ViewOperativeLogFragment f = openList(startApp());
		// OPERATIVELOGS_COUNT is a static count that matches the logs shown: 2 here and 1 after
		// the delete.
		assertEquals(2, StaticUtils.OPERATIVELOGS_COUNT);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Services started while the app opened are cleared, so the next three are the ones the
		// delete starts.
		app.clearStartedServices();
		// Newest first puts 11 at position 0, so position 1 ticks Amy's log, id 1.
		select(f, 1);
		click(f, R.id.xRelLayDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);

		assertEquals("11", shownIds(f));
		assertEquals(1, StaticUtils.OPERATIVELOGS_COUNT);
		// Rows are soft deleted. Patient 1's log, surgery and image rows stay in place with
		// _is_deleted TRUE, where the uploads can still pick them up, while 11 stays FALSE.
		for (String table : new String[] {"_tbl_operativelog", "_tbl_surgery", "_tbl_images"}) {
			assertEquals(table, "TRUE 1|FALSE 11", flags(table));
		}
		// Only the deleted patient's photo file is removed; 11's stays on disk.
		assertFalse(storage("OperativeLogReportImages/1_image1.png").exists());
		assertTrue(storage("OperativeLogReportImages/11_image1.png").exists());
		// The delete starts the log, image and surgery uploads, in that order.
		assertEquals(UploadOperativeLogService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(UploadOperativeImgService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(UploadOperSurgeryService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Lists each row as its _is_deleted flag and patient id joined by |. Ordering by the text
	 * column puts 1 before 11, giving TRUE 1|FALSE 11, and an empty table gives an empty string.
	 */
	private static String flags(String table) {
		Cursor c = SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT _is_deleted, _patient_id FROM " + table + " ORDER BY _patient_id", null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(out.length() > 0 ? "|" : "").append(c.getString(0)).append(' ').append(c.getString(1));
		}
		c.close();
		return out.toString();
	}

	@Test
	public void exportsSelectedLogsAsWorkbookAndPhotosZipped() throws Exception {
		seed("1", "Amy", "Female", "30 year(s)", "2023-03-01", "Surgeon", 2);
		seed("7", "Cid", "Male", "50 year(s)", "2023-04-01", "Surgeon", 0);
		// Names the first custom patient and surgery columns; the header row places Ward after
		// Diagnosis and Blood loss after Findings, filled for patient 1 by the updates below.
		TestSupport.prefs().edit().putString("patientField1", "Ward").putString("surgeryField1", "Blood loss").commit();
		SQLiteDatabase db = SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("UPDATE _tbl_operativelog SET _custom_col_patient_value1 = ? WHERE _patient_id = '1'", new Object[] {"W3"});
		db.execSQL("UPDATE _tbl_surgery SET _custom_col_value1 = ? WHERE _patient_id = '1'", new Object[] {"50 ml"});
		ViewOperativeLogFragment f = openList(startApp());
		// After select starts selection, chkBox ticks every log, which is why rows for both 1 and
		// 7 are exported.
		select(f);
		click(f, R.id.chkBox);
		// Mail hands over one zip through EXTRA_STREAM, holding patient 1's two photos and, as its
		// first entry, the .xls workbook.
		click(f, R.id.xRelLayMail);
		Intent send = sent();
		ZipFile zip = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(zip.getEntry("1_image1.png") != null && zip.getEntry("1_image2.png") != null);
		ZipEntry xls = zip.entries().nextElement();
		assertTrue(xls.getName(), xls.getName().endsWith(".xls"));
		HSSFWorkbook wb = new HSSFWorkbook(zip.getInputStream(xls));
		Sheet surgeries = wb.getSheet("OperativeLogSurgery");
		assertEquals("Patient ID|Patient Name|Age|Sex|Diagnosis|Ward|Date|Surgery|Role|Contribution|Findings|Blood loss|Follow up|Histopathology Report",
				line(surgeries.getRow(0)));
		// The order of the data rows is not fixed here, so both rows are joined and searched, and
		// Cid's row is checked only through its leading fields.
		String rows = line(surgeries.getRow(1)) + "\n" + line(surgeries.getRow(2));
		assertTrue(rows, rows.contains("1|Amy|30 year(s)|Female|Dx Amy|W3|01 Mar 2023|Surgery Amy|Surgeon|Part Amy|Found Amy|50 ml|Follow Amy|Histo Amy"));
		assertTrue(rows, rows.contains("7|Cid|50 year(s)|Male|"));
		Sheet images = wb.getSheet("OperativeLogImages");
		// A header plus patient 1's two photos; row 2 is the second photo, with an empty third
		// cell before its caption.
		assertEquals(3, images.getPhysicalNumberOfRows());
		assertEquals("1|1_image2.png||cap2 1", line(images.getRow(2)));
		zip.close();
	}

	/**
	 * Joins a row's cells with |. getLastCellNum is one past the last index, so the loop covers
	 * each cell, and every cell is read as a string.
	 */
	private static String line(Row row) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.getLastCellNum(); i++) {
			out.append(i > 0 ? "|" : "").append(row.getCell(i).getStringCellValue());
		}
		return out.toString();
	}
}
