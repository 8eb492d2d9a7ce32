/*
 * Drives the publication screens of the running main screen under Robolectric: adding with the
 * empty-title check, opening and editing a record, sorting and searching, deleting, exporting and
 * sharing. Each test seeds the publication table through the database or the add form and starts
 * the main screen with startMain. It then taps views and dialogs through the
 * AcademicsScreenSupport and ScreenSupport helpers. The checks cover list rows, table columns, the
 * StaticUtils counters, the next started activity or service, and the exported sheets. The share
 * tests sign up backend users and pass the table to upload with the publication upload service
 * before sharing.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.fragments.AcademicsScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPublicationsService;
import com.valtara.utility.StaticUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PublicationScreensTest {
	/**
	 * Table the column checks read and the upload and share steps are given.
	 */
	private static final String TABLE = "_tbl_aca_pub";

	/**
	 * Rows inserted through this instance are the ones the screens later load, so seeding here
	 * stands in for earlier use of the app.
	 */
	private static SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	/**
	 * exported() first asserts the file lies under the AcademicLogReport folder on external
	 * storage; the workbook's PublicationLogReport sheet is returned.
	 */
	private static Sheet sheetOf(Uri uri) throws Exception {
		return new HSSFWorkbook(new FileInputStream(exported("AcademicLogReport", uri))).getSheet("PublicationLogReport");
	}

	@Test
	public void addShowsTheTitleErrorThenSavesAndLists() {
		SLBMainActivity a = startMain();
		// Both counters are read before adding, because they are static; a single save must raise
		// each by exactly one.
		int publications = StaticUtils.PUBLICATION_COUNT, academics = StaticUtils.ACADEMICS_COUNT;
		openAddForm(a, "Publication");
		assertTrue(top(a) instanceof AddAcaPublicationFragment);
		type(a, R.id.edtAcademicPublicationAuthors, "Rao K");
		// Saving with only the authors filled puts the empty-field error on the title wrapper and
		// writes nothing (count 0).
		click(a, R.id.actionbar_action_layout);
		assertEquals("This field cannot be empty",
				((TextInputLayout) view(a, R.id.academicPublicationTopicWrapper)).getError());
		assertEquals(0, db().sGetAll_Aca_Pub().getCount());

		type(a, R.id.edtAcademicPublicationTitle, "Hernia outcomes");
		type(a, R.id.edtAcademicPublicationJournal, "BJS");
		type(a, R.id.edtAcademicPublicationID, "123");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaPublicationFragment);
		// List rows reuse patient-named ids: listItemTxtPatientId shows the title and
		// listItemTxtPatientName the authors.
		assertEquals("Hernia outcomes", rowText(a, 0, R.id.listItemTxtPatientId));
		assertEquals("Rao K", rowText(a, 0, R.id.listItemTxtPatientName));
		// The table was empty, so the saved record is row 1.
		assertEquals("BJS", column(TABLE, 1, "_aca_pub_journal"));
		assertEquals(publications + 1, StaticUtils.PUBLICATION_COUNT);
		assertEquals(academics + 1, StaticUtils.ACADEMICS_COUNT);
	}

	@Test
	public void openFromListAndEditOnTheDetailScreen() {
		// Arguments go in as title, type, authors, journal and ID, as the detail screen's fields
		// below show.
		db().sInsert_Aca_Pub("Hernia outcomes", "Original", "Rao K", "BJS", "123");
		SLBMainActivity a = startMain();
		openList(a, "Publication");
		openRow(a, 0);
		assertTrue(top(a) instanceof ShowAcaPublicationFragment);
		// The detail screen reuses bedside ids: the date value shows the title, patient-id the
		// type, name the authors, procedure the journal and add-note the ID.
		assertEquals("Hernia outcomes", text(a, R.id.txtBedsideViewDateVal));
		assertEquals("Original", text(a, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Rao K", text(a, R.id.txtBedsideViewNameVal));
		assertEquals("BJS", text(a, R.id.txtBedsideViewProcedureVal));
		assertEquals("123", text(a, R.id.txtBedsideViewAddnoteVal));

		click(a, R.id.actionbar_action_edit);
		assertEquals("Rao K", text(a, R.id.edtAcademicPublicationAuthors));
		type(a, R.id.edtAcademicPublicationAuthors, "Rao K, Iyer S");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaPublicationFragment);
		assertEquals("Rao K, Iyer S", rowText(a, 0, R.id.listItemTxtPatientName));
		// Row 1 keeps its title and is marked "not synced", so the edit updated the existing row
		// rather than adding one.
		assertEquals("Hernia outcomes", column(TABLE, 1, "_aca_pub_title"));
		assertEquals("not synced", column(TABLE, 1, "_status"));
	}

	@Test
	public void sortByAuthorSearchAndClearTheSearch() {
		db().sInsert_Aca_Pub("Stones", "Review", "Menon", "IJS", "1");
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		db().sInsert_Aca_Pub("Burns", "Original", "Iyer", "BJS", "3");
		SLBMainActivity a = startMain();
		openList(a, "Publication");
		assertEquals("Burns", rowText(a, 0, R.id.listItemTxtPatientId));

		click(a, R.id.sortby_lyt);
		choose(SLBMainActivity.dialog_addlog, "Author");
		// Sorting by author gives Bose, Iyer, Menon, so Bose is first and Menon third.
		assertEquals("Bose", rowText(a, 0, R.id.listItemTxtPatientName));
		assertEquals("Menon", rowText(a, 2, R.id.listItemTxtPatientName));

		click(a, R.id.search_lyt);
		// The fields combine: Hernia and Burns are both Original in BJS, but only Hernia has ID 2,
		// so one row is left.
		Dialog search = latestDialog();
		((EditText) search.findViewById(R.id.edtBedsideName)).setText("Original");
		((EditText) search.findViewById(R.id.edtBedsideAdditionalNotes)).setText("BJS");
		((EditText) search.findViewById(R.id.edtPubMedId)).setText("2");
		search.findViewById(R.id.linlaysearch).performClick();
		settle(50);
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Hernia", rowText(a, 0, R.id.listItemTxtPatientId));
		// While a search is applied the search button reads "Clear Search"; tapping it again
		// restores all three rows and the label " Search", with its leading space.
		assertEquals("Clear Search", text(a, R.id.txtsearchTitle));

		click(a, R.id.search_lyt);
		settle(300);
		assertEquals(3, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(" Search", text(a, R.id.txtsearchTitle));
	}

	@Test
	public void deleteAllSelectedCountsDownAndStartsTheUploadInCloudMode() {
		db().sInsert_Aca_Pub("Stones", "Review", "Menon", "IJS", "1");
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		// Cloud mode must be set before startMain; startMain drops the services started at launch,
		// so nextService later sees only what the deletion starts.
		cloudMode();
		SLBMainActivity a = startMain();
		// Counters are set after launch so the expected values are fixed: deleting both of 2
		// publications leaves 0, and 3 academics drop to 1.
		StaticUtils.PUBLICATION_COUNT = 2;
		StaticUtils.ACADEMICS_COUNT = 3;
		openList(a, "Publication");
		// Long-press enters selection mode and chkBox selects every row.
		longPress(a);
		click(a, R.id.chkBox);
		click(a, R.id.xRelLayDelete);
		confirmDelete();

		// Deletion only flags the rows with _is_deleted "TRUE"; they leave the list but stay in
		// the table.
		assertEquals("TRUE", column(TABLE, 1, "_is_deleted"));
		assertEquals("TRUE", column(TABLE, 2, "_is_deleted"));
		assertEquals(0, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(0, StaticUtils.PUBLICATION_COUNT);
		assertEquals(1, StaticUtils.ACADEMICS_COUNT);
		assertEquals(UploadPublicationsService.class.getName(), nextService());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsNotDeleted() {
		db().sInsert_Aca_Pub("Stones", "Review", "Menon", "IJS", "1");
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		SLBMainActivity a = startMain();
		openList(a, "Publication");
		// Tick row 0, select all, then untick row 0: the row read next is the one that must
		// survive.
		longPress(a);
		tickRow(a, 0);
		click(a, R.id.chkBox);
		tickRow(a, 0);
		String kept = rowText(a, 0, R.id.listItemTxtPatientId);
		click(a, R.id.xRelLayDelete);
		confirmDelete();
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(kept, rowText(a, 0, R.id.listItemTxtPatientId));
	}

	@Test
	public void exportSelectedThenOpenOrSendTheSheet() throws Exception {
		db().sInsert_Aca_Pub("Stones", "Review", "Menon", "IJS", "1");
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		SLBMainActivity a = startMain();
		openList(a, "Publication");
		longPress(a);
		// Only the second row is ticked; the sheet holds a header row plus one data row, whose
		// first cell is Stones.
		tickRow(a, 1);
		click(a, R.id.xRelLayDLoad);
		Intent open = nextActivity(a, null);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		Sheet sheet = sheetOf(open.getData());
		assertEquals(1, sheet.getLastRowNum());
		assertEquals("Stones", sheet.getRow(1).getCell(0).getStringCellValue());

		// Mail reuses the same selection; the sheet travels as EXTRA_STREAM, and sheetOf only
		// checks that it is written and opens.
		click(a, R.id.xRelLayMail);
		Intent send = nextActivity(a, null);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		sheetOf((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void detailShareToAnUnknownUserSendsTheRecordAsASheet() throws Exception {
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "pw123456");
		SLBMainActivity a = startMain();
		db().sInsert_Aca_Pub("Stones", "Review", "Menon", "IJS", "1");
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		// Rows are inserted after launch and passed to upload before the list is opened, so
		// sharing works on uploaded rows.
		upload(UploadPublicationsService.class, TABLE);
		openList(a, "Publication");
		openRow(a, 1);
		click(a, R.id.actionbar_action_share);
		String nobody = TestSupport.uniqueEmail();
		// An e-mail with no account: the dialog keeps it in edit_username, and done then sends the
		// record as a sheet in an ACTION_SEND intent.
		enterShareUser(nobody);
		assertEquals(nobody, ((TextView) latestDialog().findViewById(R.id.edit_username)).getText().toString());
		latestDialog().findViewById(R.id.doneLyt).performClick();

		Intent send = nextActivity(a, null);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Sheet sheet = sheetOf((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, sheet.getLastRowNum());
		assertEquals("Stones", sheet.getRow(1).getCell(0).getStringCellValue());
	}

	@Test
	public void shareSelectedWithAnotherUser() throws Exception {
		// The recipient signs up and gets a device installation under its e-mail; the sender signs
		// up last.
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw123456");
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, "pw123456");
		SLBMainActivity a = startMain();
		db().sInsert_Aca_Pub("Hernia", "Original", "Bose", "BJS", "2");
		upload(UploadPublicationsService.class, TABLE);
		openList(a, "Publication");
		longPress(a);
		tickRow(a, 0);
		click(a, R.id.xRelLayshare);
		enterShareUser(to);
		latestDialog().findViewById(R.id.doneLyt).performClick();

		// The backend's share entry is checked against the recipient, the sender, the kind name,
		// the table and the object id of row 1.
		assertShared(recipient, from, "Publication", TABLE, objectIdOf(TABLE, 1));
	}
}
