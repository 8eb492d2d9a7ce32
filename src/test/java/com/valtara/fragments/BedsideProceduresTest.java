/*
 * Robolectric tests for the bedside procedure screens. Rows are seeded through the app's own
 * insert, and the main activity is driven from the side menu or the dashboard. Results are checked
 * in the _tbl_bedsidepro table, in StaticUtils.BEDSIDE_COUNT and in the services the app starts.
 * The tests also check the Excel file an export opens, read with Apache POI. Selection mode starts
 * with a long press; its ticks, select all, delete, export, mail and share act on the shown list.
 * The sharing test signs up real users on the cloud backend and checks the shared record and push
 * it creates.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.ListScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadBedsideProcedureService;
import com.valtara.utility.StaticUtils;

import org.json.JSONObject;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

/** Bedside procedures: add, edit, list, sort, search, filter, open, delete, export, share. */
@RunWith(RobolectricTestRunner.class)
public class BedsideProceduresTest {

	private static SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	/**
	 * Notes are always "notes " plus the patient ID, so detail and export checks can predict them.
	 */
	private static void seed(String date, String display, String patientId, String name, String procedure) {
		db().sInsert_BedSidePro(date, display, patientId, name, procedure, "notes " + patientId);
	}

	/**
	 * The rows are inserted out of date order, so the newest-first list reads P-200, P-300, P-100,
	 * which differs from insertion order. Two of the names contain "Ravi" for the filter tests.
	 */
	private static void seedThree() {
		seed("2024-01-10", "10 Jan 2024", "P-100", "Ravi", "Lumbar puncture");
		seed("2024-03-10", "10 Mar 2024", "P-200", "Sita", "Central line");
		seed("2024-02-10", "10 Feb 2024", "P-300", "Ravi Kumar", "Chest drain");
	}

	/**
	 * Ordered by _id, so position matches insertion order whatever the list shows.
	 */
	private static Cursor rows() {
		return db().getReadableDatabase().rawQuery("SELECT * FROM _tbl_bedsidepro ORDER BY _id", null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the list's laid-out children, so callers first wait through listOf for the
	 * expected row count.
	 */
	private static String ids(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			b.append(i == 0 ? "" : ",").append(rowText(list, i, R.id.listItemTxtPatientId));
		}
		return b.toString();
	}

	private static ViewBedsideProFragment openList(SLBMainActivity activity) {
		click(activity.getWindow().getDecorView(), R.id.sidemenu_bedsidepro_lyt);
		return top(activity, ViewBedsideProFragment.class);
	}

	/** Exports the ticked rows and reads the sheet the export opens. */
	private static HSSFSheet exportedSheet(SLBMainActivity activity, ViewBedsideProFragment screen) throws Exception {
		click(screen.getView(), R.id.xRelLayDLoad);
		// The export ends by starting an ACTION_VIEW activity whose data URI points at the written
		// workbook.
		Intent view = nextActivity(activity, Intent.ACTION_VIEW);
		return new HSSFWorkbook(new FileInputStream(exported("BedSideProLogReport", view.getData())))
				.getSheet("BedSideProcedureLogReport");
	}

	@Test
	public void addFromTheDashboardListChecksThePatientIdSavesAndShowsTheList() {
		// Cloud mode makes the save start the upload service checked below.
		cloudMode();
		SLBMainActivity activity = startMain();
		click(top(activity, HomeFragment.class).getView(), R.id.relBedSideProcedure);
		click(top(activity, ViewBedsideProFragment.class).getView(), R.id.actionbar_action_layout);
		AddBedsideProcedureFragment add = top(activity, AddBedsideProcedureFragment.class);
		View form = add.getView();

		// Saving with an empty patient ID sets the wrapper error and writes no row.
		click(form, R.id.actionbar_action_layout);
		assertEquals(activity.getString(R.string.field_empty_error_msg),
				((TextInputLayout) form.findViewById(R.id.bedsidePatientIdWrapper)).getError());
		assertEquals(0, rows().getCount());
		// The month is zero-based: 4 gives "2024-05-07" stored and "07 May 2024" shown.
		pickDate(add, form.findViewById(R.id.relBedsideDate), 2024, 4, 7);
		((EditText) form.findViewById(R.id.edtBedsidePatientId)).setText("P-42");
		((EditText) form.findViewById(R.id.edtBedsidePro)).setText("Lumbar puncture");
		save(form);
		Cursor c = rows();
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getCount());
		assertEquals("2024-05-07", c.getString(c.getColumnIndex("_bedsidepro_dt")));
		assertEquals("07 May 2024", c.getString(c.getColumnIndex("_bedsidepro_display_dt")));
		assertEquals("P-42", c.getString(c.getColumnIndex("_bedsidepro_patient_id")));
		assertEquals(1, StaticUtils.BEDSIDE_COUNT);
		assertEquals(UploadBedsideProcedureService.class.getName(), nextService());

		// Dismissing the saved dialog returns to the list, which shows only day and month.
		latestDialog().findViewById(R.id.dialog_btnOk).performClick();
		ListView list = listOf(top(activity, ViewBedsideProFragment.class), 1);
		assertEquals("07 May", rowText(list, 0, R.id.listItemTxtDate));
		assertEquals("P-42", rowText(list, 0, R.id.listItemTxtPatientId));
	}

	@Test
	public void rowOpensItsDetailScreenWhoseEditUpdatesTheRecord() {
		seed("2024-01-10", "10 Jan 2024", "P-100", "Ravi", "Lumbar puncture");
		SLBMainActivity activity = startMain();
		ListView list = listOf(openList(activity), 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		View show = top(activity, ShowBedsideProFragment.class).getView();
		assertEquals("10 Jan 2024", text(show, R.id.txtBedsideViewDateVal));
		assertEquals("P-100", text(show, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Lumbar puncture", text(show, R.id.txtBedsideViewProcedureVal));
		assertEquals("notes P-100", text(show, R.id.txtBedsideViewAddnoteVal));

		click(show, R.id.actionbar_action_edit);
		View form = top(activity, AddBedsideProcedureFragment.class).getView();
		assertEquals("10 Jan 2024", text(form, R.id.txtBedsideDate));
		((EditText) form.findViewById(R.id.edtBedsidePro)).setText("Pleural tap");
		save(form);
		latestDialog().findViewById(R.id.dialog_btnOk).performClick();
		listOf(top(activity, ViewBedsideProFragment.class), 1);
		Cursor c = rows();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Pleural tap", c.getString(c.getColumnIndex("_bedsidepro_procedure")));
		// An edit keeps the original date, resets the status to "not synced" and leaves the count
		// at 1, since no row is added.
		assertEquals("2024-01-10", c.getString(c.getColumnIndex("_bedsidepro_dt")));
		assertEquals("not synced", c.getString(c.getColumnIndex("_status")));
		assertEquals(1, StaticUtils.BEDSIDE_COUNT);
	}

	@Test
	public void listIsNewestFirstSortsBothWaysSearchesAndClearsTheSearch() {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		View root = screen.getView();
		assertEquals("P-200,P-300,P-100", ids(listOf(screen, 3)));

		click(root, R.id.sortby_lyt);
		((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview)).performItemClick(null, 1, 0);
		settle(200);
		assertEquals("P-100,P-300,P-200", ids(listOf(screen, 3)));

		click(root, R.id.search_lyt);
		Dialog search = latestDialog();
		// A search with no criteria shows a toast and leaves the list alone.
		click(search.getWindow().getDecorView(), R.id.linlaysearch);
		assertEquals("Please provide search criteria..", ShadowToast.getTextOfLatestToast());
		// Month 1 is February. Only P-300 meets both criteria: P-100 also matches "ravi" in any
		// case, but its January date falls outside the picked date.
		pickDate(screen, search.findViewById(R.id.relSubBedsideDate), 2024, 1, 1);
		((EditText) search.findViewById(R.id.edtBedsideName)).setText("ravi");
		click(search.getWindow().getDecorView(), R.id.linlaysearch);
		assertEquals("P-300", ids(listOf(screen, 1)));
		assertEquals("Clear Search", text(root, R.id.txtsearchTitle));

		// Tapping search again while it reads "Clear Search" clears it and restores all three
		// rows.
		click(root, R.id.search_lyt);
		assertEquals("P-200,P-300,P-100", ids(listOf(screen, 3)));
		assertEquals(" Search", text(root, R.id.txtsearchTitle));
	}

	@Test
	public void typingFiltersTheListAndATappedRowOpensItsOwnRecord() {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		listOf(screen, 3);
		((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("Ravi");
		// "Ravi" matches two names and keeps newest-first order. Row 0 then opens P-300, showing
		// that taps use positions in the filtered list.
		ListView list = listOf(screen, 2);
		assertEquals("P-300,P-100", ids(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("P-300", text(top(activity, ShowBedsideProFragment.class).getView(),
				R.id.txtBedsideViewPatientIDVal));
	}

	@Test
	public void selectAllDeletesSoftlyCountsDownAndUploads() {
		seed("2024-01-10", "10 Jan 2024", "P-100", "Ravi", "Lumbar puncture");
		seed("2024-03-10", "10 Mar 2024", "P-200", "Sita", "Central line");
		cloudMode();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		View root = screen.getView();
		// The long press enters selection mode; select all then ticks both rows.
		longPress(listOf(screen, 2), 0);
		click(root, R.id.chkBox);
		assertEquals("2 SELECTED", text(root, R.id.xTvSelectCount));
		click(root, R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		listOf(screen, 0);
		assertEquals(View.GONE, root.findViewById(R.id.slbTopBarHeader).getVisibility());
		Cursor c = db().getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM _tbl_bedsidepro WHERE _is_deleted = 'TRUE'", null);
		c.moveToFirst();
		// Delete is soft: both rows stay, flagged TRUE, and the counter drops to 0.
		assertEquals(2, c.getInt(0));
		assertEquals(0, StaticUtils.BEDSIDE_COUNT);
		assertEquals(UploadBedsideProcedureService.class.getName(), nextService());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsNotDeleted() {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		ListView list = listOf(screen, 3);
		longPress(list, 0);
		// Row 0 is ticked and select all is pressed; row 0 is then unticked, so only the other two
		// rows are deleted and row 0's ID is all that remains.
		click(list.getChildAt(0), R.id.listItemChkBox);
		click(screen.getView(), R.id.chkBox);
		click(list.getChildAt(0), R.id.listItemChkBox);
		String kept = rowText(list, 0, R.id.listItemTxtPatientId);
		click(screen.getView(), R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals(kept, ids(listOf(screen, 1)));
	}

	@Test
	public void selectedRowsExportToAnExcelFileThatOpensOrIsSent() throws Exception {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		ListView list = listOf(screen, 3);
		longPress(list, 0);
		// In newest-first order, row 1 is P-300, the only row exported.
		click(list.getChildAt(1), R.id.listItemChkBox);
		HSSFSheet sheet = exportedSheet(activity, screen);
		// getLastRowNum is zero-based, so 1 means the header plus one data row.
		assertEquals(1, sheet.getLastRowNum());
		String[][] expected = {{"Date", "Patient ID", "Name", "Procedure", "Additional Notes"},
				{"10 Feb 2024", "P-300", "Ravi Kumar", "Chest drain", "notes P-300"}};
		assertSheet(sheet, expected);

		// Mail sends the same export file as the EXTRA_STREAM of an ACTION_SEND intent.
		click(screen.getView(), R.id.xRelLayMail);
		Intent send = nextActivity(activity, Intent.ACTION_SEND);
		exported("BedSideProLogReport", (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aSelectionEndsWithTheActionItWasMadeFor() throws Exception {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		View root = screen.getView();
		ListView list = listOf(screen, 3);
		longPress(list, 0);
		click(list.getChildAt(0), R.id.listItemChkBox);
		click(list.getChildAt(1), R.id.listItemChkBox);
		// Two ticked rows give two data rows; back then leaves selection mode.
		assertEquals(2, exportedSheet(activity, screen).getLastRowNum());
		click(root, R.id.xLinLayBACK);

		longPress(list, 0);
		// Row 2 is P-100, deleted in the second selection. The export that follows has one data
		// row, so ticks from the first selection did not carry over.
		click(list.getChildAt(2), R.id.listItemChkBox);
		click(root, R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		list = listOf(screen, 2);
		assertEquals("P-200,P-300", ids(list));
		click(list.getChildAt(1), R.id.listItemChkBox);
		HSSFSheet sheet = exportedSheet(activity, screen);
		assertEquals(1, sheet.getLastRowNum());
		assertEquals("P-300", sheet.getRow(1).getCell(1).getStringCellValue());
	}

	@Test
	public void selectAllUnderTheQuickFilterSelectsOnlyTheShownRows() throws Exception {
		seedThree();
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		listOf(screen, 3);
		((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("Sita");
		// Select all under the filter counts only the one shown row, and the export has one data
		// row.
		longPress(listOf(screen, 1), 0);
		click(screen.getView(), R.id.chkBox);
		assertEquals("1 SELECTED", text(screen.getView(), R.id.xTvSelectCount));
		assertEquals(1, exportedSheet(activity, screen).getLastRowNum());
	}

	@Test
	public void sharingFindsTheUserOnTheBackendOrOffersMailForAnAddressWithoutAccount() throws Exception {
		String to = TestSupport.uniqueEmail();
		String recipient = TestSupport.signUpCloudUser(to, "secret1").getObjectId();
		// The recipient's device is registered so the push sent by the share can be counted.
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		String sender = TestSupport.signUpCloudUser(from, "secret2").getObjectId();
		seed("2024-01-10", "10 Jan 2024", "P-100", "Ravi", "Lumbar puncture");
		// A unique object ID is written to the only row, so the shared record found on the backend
		// belongs to this run.
		String objectId = "b" + System.nanoTime();
		db().getWritableDatabase().execSQL("UPDATE _tbl_bedsidepro SET _objectId = ?", new Object[] {objectId});
		SLBMainActivity activity = startMain();
		ViewBedsideProFragment screen = openList(activity);
		ListView list = listOf(screen, 1);
		longPress(list, 0);
		click(list.getChildAt(0), R.id.listItemChkBox);

		// A new address has no account. After the lookup, a dialog keeps the address, and
		// confirming it sends the export by mail.
		String stranger = TestSupport.uniqueEmail();
		click(screen.getView(), R.id.xRelLayshare);
		((EditText) latestDialog().findViewById(R.id.edit_username)).setText(stranger);
		click(latestDialog().getWindow().getDecorView(), R.id.doneLyt);
		awaitUserLookup();
		View noAccount = latestDialog().getWindow().getDecorView();
		assertEquals(stranger, text(noAccount, R.id.edit_username));
		click(noAccount, R.id.doneLyt);
		exported("BedSideProLogReport", (Uri) nextActivity(activity, Intent.ACTION_SEND)
				.getParcelableExtra(Intent.EXTRA_STREAM));

		// A signed-up address is found. Confirming creates a shared record for the recipient
		// naming the sender, both table names and the row's object ID, and sends one push.
		click(screen.getView(), R.id.xRelLayshare);
		((EditText) latestDialog().findViewById(R.id.edit_username)).setText(to);
		click(latestDialog().getWindow().getDecorView(), R.id.doneLyt);
		awaitUserLookup();
		click(latestDialog().getWindow().getDecorView(), R.id.doneLyt);
		JSONObject shared = sharedRecordFor(recipient);
		assertEquals(sender, shared.getString("fromUser"));
		assertEquals("_tbl_bedsidepro", shared.getString("localTableName"));
		assertEquals("BedsideProcedure", shared.getString("parseTableName"));
		assertEquals("[\"" + objectId + "\"]", shared.getJSONArray("sharedObjectIds").toString());
		assertEquals(1, pushTo(to).getInt("numSent"));
	}
}
