/*
 * Runs the postings screens end to end on a device with Robolectric. Rows are either seeded
 * straight into the local table or entered through the add form. The tests then drive the list,
 * detail, search, selection, export and share screens with the shared helpers, and check the
 * results in three places: what the screens show, the raw _tbl_posting rows, and the intents or
 * backend records that are produced.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.ListScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.valtara.services.UploadPostingsService;
import com.valtara.utility.StaticUtils;


import org.json.JSONObject;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Postings: add, edit, list, sort, search, open, delete, export, e-mail, share. */
@RunWith(RobolectricTestRunner.class)
public class PostingsTest {

	/**
	 * The app's own database instance; seeding and the raw queries both go through it, so they see
	 * what the screens wrote.
	 */
	private static SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	/**
	 * Stores one posting with ISO dates and their display forms. Its notes are "notes " plus the
	 * details, which the export test reads back as the fifth column.
	 */
	private static void seed(String from, String till, String details, String supervisor) {
		db().sInsert_Posting(from, till, display(from), display(till), details, supervisor, "notes " + details);
	}

	/**
	 * Turns "yyyy-MM-dd" into "dd MMM yyyy" with English month names. For example, "2024-02-29"
	 * splits into [2024, 02, 29], and month 2 minus 1 picks "Feb", giving "29 Feb 2024". The day
	 * keeps the leading zero it had in the input.
	 */
	private static String display(String date) {
		String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		String[] p = date.split("-");
		return p[2] + " " + months[Integer.parseInt(p[1]) - 1] + " " + p[0];
	}

	/**
	 * Returns every posting row in _id order, soft-deleted ones included, so that the tests can
	 * read the _is_deleted flags.
	 */
	private static Cursor rows() {
		return db().getReadableDatabase().rawQuery(
				"SELECT * FROM _tbl_posting ORDER BY _id", null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void addFromTheChooserChecksFieldsSavesAndShowsTheList() {
		cloudMode();
		SLBMainActivity activity = startMain();
		click(top(activity, HomeFragment.class).getView(), R.id.actionbar_action);
		ListView chooser = (ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview);
		// Item 3 of the home screen's add chooser opens the postings form.
		chooser.performItemClick(null, 3, 0);
		AddPostingsFragment add = top(activity, AddPostingsFragment.class);
		View form = add.getView();

		// Saving the empty form marks the details field with the empty-field error.
		click(form, R.id.actionbar_action_layout);
		assertEquals(activity.getString(R.string.field_empty_error_msg),
				((TextInputLayout) form.findViewById(R.id.postingDetailsWrapper)).getError());
		((EditText) form.findViewById(R.id.edtPostingDetails)).setText("Surgical unit 2");
		((EditText) form.findViewById(R.id.edtPostingSupervisor)).setText("Dr Rao");
		// pickDate takes a zero-based month, so (2024, 2, 10) is 10 March, which is stored below
		// as "2024-03-10".
		pickDate(add, form.findViewById(R.id.relPostingsFromDate), 2024, 2, 10);
		// A till date of 5 March falls before the from date of 10 March. This shows the validation
		// error, and the save that follows writes nothing.
		pickDate(add, form.findViewById(R.id.relPostingsToDate), 2024, 2, 5);
		assertEquals(View.VISIBLE, form.findViewById(R.id.txtPostingsFromToDateValidationError).getVisibility());
		click(form, R.id.actionbar_action_layout);
		assertEquals(0, rows().getCount());

		// Month 5 is June, so the till date of 30 June is after 10 March and the error is hidden
		// again.
		pickDate(add, form.findViewById(R.id.relPostingsToDate), 2024, 5, 30);
		assertEquals(View.GONE, form.findViewById(R.id.txtPostingsFromToDateValidationError).getVisibility());
		save(form);
		Cursor c = rows();
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getCount());
		assertEquals("2024-03-10", c.getString(c.getColumnIndex("_posting_frm_dt")));
		assertEquals("30 Jun 2024", c.getString(c.getColumnIndex("_posting_tl_display_dt")));
		assertEquals("Surgical unit 2", c.getString(c.getColumnIndex("_posting_details")));
		// In cloud mode, a save is expected to leave one pending posting and to start the upload
		// service.
		assertEquals(1, StaticUtils.POSTINGS_COUNT);
		assertEquals(UploadPostingsService.class.getName(), nextService());

		latestDialog().findViewById(R.id.dialog_btnOk).performClick();
		ListView list = listOf(top(activity, ViewPostingsFragment.class), 1);
		assertEquals("Surgical unit 2", rowText(list, 0, R.id.listItemTxtPatientName));
		// The list row shows only the day and month of the till date.
		assertEquals("30 Jun", rowText(list, 0, R.id.listItemTxtYear));
	}

	@Test
	public void rowOpensItsDetailScreenWhoseEditUpdatesTheRecord() {
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Old");
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ListView list = listOf(top(activity, ViewPostingsFragment.class), 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		View show = top(activity, ShowPostingsFragment.class).getView();
		// The detail screen reuses the bedside-procedure ids. The date field holds the from date,
		// the patient-id field the till date, the name field the details, and the procedure field
		// the supervisor.
		assertEquals("01 Jan 2024", text(show, R.id.txtBedsideViewDateVal));
		assertEquals("31 Jan 2024", text(show, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Casualty", text(show, R.id.txtBedsideViewNameVal));
		assertEquals("Dr Old", text(show, R.id.txtBedsideViewProcedureVal));

		click(show, R.id.actionbar_action_edit);
		View form = top(activity, AddPostingsFragment.class).getView();
		assertEquals("01 Jan 2024", text(form, R.id.txtPostingsFromDate));
		((EditText) form.findViewById(R.id.edtPostingSupervisor)).setText("Dr New");
		save(form);
		latestDialog().findViewById(R.id.dialog_btnOk).performClick();
		list = listOf(top(activity, ViewPostingsFragment.class), 1);
		assertEquals("Dr New", rowText(list, 0, R.id.listItemTxtPatientId));
		Cursor c = rows();
		// Editing updates the same row in place: the count stays at 1, the till date is unchanged,
		// and the status goes back to "not synced".
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Dr New", c.getString(c.getColumnIndex("_posting_supervisior")));
		assertEquals("2024-01-31", c.getString(c.getColumnIndex("_posting_tl_dt")));
		assertEquals("not synced", c.getString(c.getColumnIndex("_status")));
		assertEquals(1, StaticUtils.POSTINGS_COUNT);
	}

	@Test
	public void aPostingWhoseShownDatesTheFormCannotReadStillSaves() {
		// The display dates use month names that the form cannot parse; the save is still expected
		// to go through.
		db().sInsert_Posting("2024-03-01", "2024-03-31", "01 Mär 2024", "31 Mär 2024", "Ward", "Dr Old", "n");
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ListView list = listOf(top(activity, ViewPostingsFragment.class), 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(top(activity, ShowPostingsFragment.class).getView(), R.id.actionbar_action_edit);
		View form = top(activity, AddPostingsFragment.class).getView();
		((EditText) form.findViewById(R.id.edtPostingSupervisor)).setText("Dr New");
		save(form);
		Cursor c = rows();
		c.moveToFirst();
		assertEquals("Dr New", c.getString(c.getColumnIndex("_posting_supervisior")));
	}

	/**
	 * Joins the details of the laid-out rows with commas, in screen order. listOf has already
	 * waited until the child count equals the adapter count.
	 */
	private static String details(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			b.append(i == 0 ? "" : ",").append(rowText(list, i, R.id.listItemTxtPatientName));
		}
		return b.toString();
	}

	@Test
	public void listIsNewestFirstSortsBothWaysSearchesAndClearsTheSearch() {
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Rao");
		seed("2024-03-01", "2024-03-31", "Surgery ward", "Dr Iyer");
		seed("2024-02-01", "2024-02-29", "Surgery OPD", "Dr Rao");
		seed("2024-02-05", "2024-02-20", "Surgery ICU", "Dr Rao");
		// The fourth posting, _id 4, is removed before the screen opens, so only three rows are
		// ever listed.
		db().sdelete_data("_tbl_posting", 4);
		SLBMainActivity activity = startMain();
		click(top(activity, HomeFragment.class).getView(), R.id.relPosting);
		ViewPostingsFragment screen = top(activity, ViewPostingsFragment.class);
		View root = screen.getView();
		// The default order is newest from date first: March, February, January.
		assertEquals("Surgery ward,Surgery OPD,Casualty", details(listOf(screen, 3)));

		click(root, R.id.sortby_lyt);
		((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview)).performItemClick(null, 1, 0);
		settle(200);
		assertEquals("Casualty,Surgery OPD,Surgery ward", details(listOf(screen, 3)));
		click(root, R.id.sortby_lyt);
		((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview)).performItemClick(null, 0, 0);
		settle(200);
		assertEquals("Surgery ward,Surgery OPD,Casualty", details(listOf(screen, 3)));

		click(root, R.id.search_lyt);
		Dialog search = latestDialog();
		click(search.getWindow().getDecorView(), R.id.linlaysearch);
		// Searching with no criteria shows a toast and leaves the dialog open.
		assertEquals("Please provide search criteria..", ShadowToast.getTextOfLatestToast());
		assertTrue(search.isShowing());
		pickDate(screen, search.findViewById(R.id.relSubBedsideDate), 2024, 1, 1);
		// With zero-based months, the range runs from 1 February to 31 March. Together with the
		// lower-case "surgery", it matches the March and February postings and excludes January's
		// Casualty.
		pickDate(screen, search.findViewById(R.id.relBedsideDate1), 2024, 2, 31);
		assertEquals("01 Feb 2024", text(search.getWindow().getDecorView(), R.id.txtBedsideDate));
		((EditText) search.findViewById(R.id.edtBedsidePatientId)).setText("surgery");
		click(search.getWindow().getDecorView(), R.id.linlaysearch);
		assertFalse(search.isShowing());
		assertEquals("Surgery ward,Surgery OPD", details(listOf(screen, 2)));
		assertEquals("Clear Search", text(root, R.id.txtsearchTitle));

		// While a search is active the same button clears it: all three rows return and the title
		// goes back to " Search", with its leading space.
		click(root, R.id.search_lyt);
		assertEquals("Surgery ward,Surgery OPD,Casualty", details(listOf(screen, 3)));
		assertEquals(" Search", text(root, R.id.txtsearchTitle));
	}

	@Test
	public void longPressSelectsRowsThatDeleteSoftlyAndUpload() {
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Rao");
		seed("2024-02-01", "2024-02-29", "Surgery OPD", "Dr Rao");
		seed("2024-03-01", "2024-03-31", "Surgery ward", "Dr Iyer");
		cloudMode();
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ViewPostingsFragment screen = top(activity, ViewPostingsFragment.class);
		View root = screen.getView();
		ListView list = listOf(screen, 3);
		// The long press opens selection mode without ticking row 1, which is why two ticks give
		// "2 SELECTED".
		longPress(list, 1);
		assertEquals(View.VISIBLE, root.findViewById(R.id.slbTopBarHeader).getVisibility());
		click(list.getChildAt(0), R.id.listItemChkBox);
		click(list.getChildAt(2), R.id.listItemChkBox);
		assertEquals("2 SELECTED", text(root, R.id.xTvSelectCount));

		click(root, R.id.xRelLayDelete);
		AlertDialog confirm = (AlertDialog) latestDialog();
		// Rows are listed newest first, so rows 0 and 2 are _id 3 and _id 1. Those two become TRUE
		// in _is_deleted while staying in the table, and only _id 2 stays listed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals("Surgery OPD", rowText(listOf(screen, 1), 0, R.id.listItemTxtPatientName));
		Cursor c = rows();
		String deleted = "";
		while (c.moveToNext()) {
			deleted += c.getString(c.getColumnIndex("_is_deleted")) + " ";
		}
		assertEquals("TRUE FALSE TRUE ", deleted);
		assertEquals(1, StaticUtils.POSTINGS_COUNT);
		assertEquals(UploadPostingsService.class.getName(), nextService());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsNotDeleted() {
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Rao");
		seed("2024-02-01", "2024-02-29", "Surgery OPD", "Dr Iyer");
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ViewPostingsFragment screen = top(activity, ViewPostingsFragment.class);
		ListView list = listOf(screen, 2);
		longPress(list, 0);
		click(list.getChildAt(0), R.id.listItemChkBox);
		// Select-all follows a single tick, and row 0 is then unticked again. Only row 1 should be
		// deleted, and the name of row 0 is read before the delete.
		click(screen.getView(), R.id.chkBox);
		click(list.getChildAt(0), R.id.listItemChkBox);
		String kept = rowText(list, 0, R.id.listItemTxtPatientName);
		click(screen.getView(), R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals(kept, rowText(listOf(screen, 1), 0, R.id.listItemTxtPatientName));
	}

	@Test
	public void selectedRowsExportToAnExcelFileThatOpensOrIsSent() throws Exception {
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Rao");
		seed("2024-02-01", "2024-02-29", "Surgery OPD", "Dr Iyer");
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ViewPostingsFragment screen = top(activity, ViewPostingsFragment.class);
		View root = screen.getView();
		longPress(listOf(screen, 2), 0);
		click(root, R.id.chkBox);
		assertEquals("2 SELECTED", text(root, R.id.xTvSelectCount));

		click(root, R.id.xRelLayDLoad);
		Intent view = nextActivity(activity, Intent.ACTION_VIEW);
		assertEquals("application/vnd.ms-excel", view.getType());
		File report = exported("PostingLogReport", view.getData());
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(report)).getSheet("PostingLogReport");
		// getLastRowNum is zero-based, so 2 means a header row plus one row per selected posting.
		assertEquals(2, sheet.getLastRowNum());
		// The export lists the postings oldest first, January then February, although the screen
		// shows them newest first.
		String[][] expected = {{"From Date", "Till Date", "Details", "Supervisor", "Additional Notes"},
				{"01 Jan 2024", "31 Jan 2024", "Casualty", "Dr Rao", "notes Casualty"},
				{"01 Feb 2024", "29 Feb 2024", "Surgery OPD", "Dr Iyer", "notes Surgery OPD"}};
		assertSheet(sheet, expected);

		click(root, R.id.xRelLayMail);
		// Mailing produces a send intent with a different MIME type, but its stream points to the
		// same report.
		Intent send = nextActivity(activity, Intent.ACTION_SEND);
		assertEquals("application/excel", send.getType());
		exported("PostingLogReport", (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void selectedRowsAreSharedWithAnotherUserOnTheBackend() throws Exception {
		String to = TestSupport.uniqueEmail();
		String recipient = TestSupport.signUpCloudUser(to, "secret1").getObjectId();
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		String sender = TestSupport.signUpCloudUser(from, "secret2").getObjectId();
		seed("2024-01-01", "2024-01-31", "Casualty", "Dr Rao");
		seed("2024-02-01", "2024-02-29", "Surgery OPD", "Dr Iyer");
		// The nanoTime prefix keeps object ids apart between runs against the shared backend. The
		// UPDATE appends each row's _id, so the row with _id 2 gets the prefix followed by "2".
		String objectId = "p" + System.nanoTime();
		db().getWritableDatabase().execSQL("UPDATE _tbl_posting SET _objectId = ? || _id", new Object[] {objectId});
		SLBMainActivity activity = startMain();
		click(activity.getWindow().getDecorView(), R.id.sidemenu_postings_lyt);
		ViewPostingsFragment screen = top(activity, ViewPostingsFragment.class);
		ListView list = listOf(screen, 2);
		longPress(list, 0);
		// Row 0 of the newest-first list is Surgery OPD, which has _id 2. That is why the shared
		// ids are expected to be exactly the prefix plus "2".
		click(list.getChildAt(0), R.id.listItemChkBox);
		click(screen.getView(), R.id.xRelLayshare);
		Dialog enter = latestDialog();
		((EditText) enter.findViewById(R.id.edit_username)).setText(to);
		click(enter.getWindow().getDecorView(), R.id.doneLyt);
		// The user name is looked up before the confirmation dialog appears. The test waits for
		// that lookup and then reads the address shown in the new latest dialog.
		awaitUserLookup();
		Dialog confirm = latestDialog();
		assertEquals(to, text(confirm.getWindow().getDecorView(), R.id.edit_useremail));
		click(confirm.getWindow().getDecorView(), R.id.doneLyt);

		JSONObject shared = sharedRecordFor(recipient);
		assertEquals(sender, shared.getString("fromUser"));
		assertEquals(from, shared.getString("fromUserName"));
		assertEquals("_tbl_posting", shared.getString("localTableName"));
		assertEquals("Posting", shared.getString("parseTableName"));
		assertEquals("[\"" + objectId + "2\"]", shared.getJSONArray("sharedObjectIds").toString());
		// One push is expected, sent to the recipient's registered device.
		assertEquals(1, pushTo(to).getInt("numSent"));
	}
}
