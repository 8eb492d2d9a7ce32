/*
 * Runs each test once for every Kind (seminar, journal club, case presentation, CME), whose fields
 * hold all that differs between them. @Before clears the preferences and mounts storage. Each test
 * seeds rows through Kind.seed or the add form and calls launch, then taps views and dialogs,
 * idling the main looper after each tap. It checks the rows through rows() and tableRow(), the
 * StaticUtils counters, the next started activity or service, and the exported sheets. turn() and
 * finishAfter cover a picker, save, export or share that ends after the screen is rebuilt. The
 * share tests use real backend accounts and read the result back through ScreenSupport's REST
 * helpers.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadCMEsService;
import com.valtara.services.UploadCasePresentationService;
import com.valtara.services.UploadJournalClubService;
import com.valtara.services.UploadSeminarService;
import com.valtara.utility.StaticUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONObject;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/**
 * Seminars, journal clubs, case presentations and CMEs share one code shape, so each job runs
 * once for each kind through the running main screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SeminarJournalCasePresentationCMEScreensTest {

	/** What differs between the four kinds: chooser row, table, columns, form ids, sync service. */
	enum Kind {
		/**
		 * The first argument is the kind's position in the academics chooser; seminar and journal
		 * club share every form id and differ only in row, table, column prefix and upload
		 * service.
		 */
		SEMINAR(0, "_tbl_aca_seminar", "_aca_sem", "topic", UploadSeminarService.class,
				R.id.relAcademicSeminarDate, R.id.txtAcademicSeminarDate, R.id.txtAcademicsDateValidationError,
				R.id.academicSeminarTopicWrapper, R.id.edtAcademicSeminarTopic, R.id.edtAcademicSeminarSpeaker),
		JOURNAL_CLUB(1, "_tbl_aca_journal", "_aca_journal", "topic", UploadJournalClubService.class,
				R.id.relAcademicSeminarDate, R.id.txtAcademicSeminarDate, R.id.txtAcademicsDateValidationError,
				R.id.academicSeminarTopicWrapper, R.id.edtAcademicSeminarTopic, R.id.edtAcademicSeminarSpeaker),
		/**
		 * The main column here is "case", and the date, error and field ids differ from the other
		 * kinds.
		 */
		CASE_PRESENTATION(2, "_tbl_aca_casepre", "_aca_cp", "case", UploadCasePresentationService.class,
				R.id.relAcademicDate, R.id.txtBedsideDate, R.id.txtCPDateValidationError,
				R.id.academicCaseWrapper, R.id.edtAcademicCase, R.id.edtAcademicPresenter),
		CME(3, "_tbl_aca_cme", "_aca_cme", "topic", UploadCMEsService.class,
				R.id.relAcademicCmeDate, R.id.txtAcademicCmeDate, R.id.txtCMEDateValidationError,
				R.id.academicCMETopicWrapper, R.id.edtAcademicCmeTopic, R.id.edtAcademicCmeSpeaker);

		/**
		 * Row is the chooser position; table and prefix name the SQLite table and its column
		 * prefix; upload is the kind's sync service; the last six are view ids on the add form.
		 */
		final int row;
		final String table, prefix, mainColumn;
		final Class<? extends IntentService> upload;
		final int dateLyt, date, dateError, wrapper, main, second;

		Kind(int row, String table, String prefix, String main, Class<? extends IntentService> upload,
				int dateLyt, int date, int dateError, int wrapper, int mainId, int secondId) {
			this.row = row;
			this.table = table;
			this.prefix = prefix;
			// For CASE_PRESENTATION, "_aca_cp" + "_" + "case" gives "_aca_cp_case"; for SEMINAR it
			// is "_aca_sem_topic".
			this.mainColumn = prefix + "_" + main;
			this.upload = upload;
			this.dateLyt = dateLyt;
			this.date = date;
			this.dateError = dateError;
			this.wrapper = wrapper;
			this.main = mainId;
			this.second = secondId;
		}

		/**
		 * Reads the kind's static counter; the default branch is reached only by CME.
		 */
		int count() {
			switch (this) {
			case SEMINAR: return StaticUtils.SEMINAR_COUNT;
			case JOURNAL_CLUB: return StaticUtils.JOURNALCLUB_COUNT;
			case CASE_PRESENTATION: return StaticUtils.CASE_PRESENTATION_COUNT;
			default: return StaticUtils.CME_COUNT;
			}
		}

		/** Puts a row in the table the way the app's own insert does. */
		void seed(SurgeonLogDB db, String date, String display, String main, String second) {
			// The date is stored as yyyy-MM-dd next to its display form. The fourth value is "Mod"
			// for three kinds and "Place" for CME, and the note is "Note"; assertDetails relies on
			// these constants.
			switch (this) {
			case SEMINAR: db.sInsert_Aca_Sem(date, display, main, second, "Mod", "Note"); break;
			case JOURNAL_CLUB: db.sInsert_Aca_Journal(date, display, main, second, "Mod", "Note"); break;
			case CASE_PRESENTATION: db.sInsert_Aca_Case_Pre(date, display, main, second, "Mod", "Note"); break;
			default: db.sInsert_Aca_CMEs(date, display, main, second, "Place", "Note"); break;
			}
		}
	}

	/**
	 * "{0}" names each run after its Kind.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> kinds() {
		return Arrays.asList(new Object[][] { { Kind.SEMINAR }, { Kind.JOURNAL_CLUB },
				{ Kind.CASE_PRESENTATION }, { Kind.CME } });
	}

	private final Kind k;
	private ActivityController<SLBMainActivity> controller;
	private SLBMainActivity activity;

	public SeminarJournalCasePresentationCMEScreensTest(Kind kind) {
		this.k = kind;
	}

	@Before
	public void localMode() {
		// Every test starts with no stored preferences; tests that need cloud mode write them with
		// cloudPrefs before launch. Mounted storage lets exports write their files.
		TestSupport.prefs().edit().clear().commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---------------------------------------------------------------- helpers

	private SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	/**
	 * Inserted out of date order (Mar, Jan, Jul): newest first reads Gamma,Beta,Alpha, oldest
	 * first Alpha,Beta,Gamma, insertion order Beta,Alpha,Gamma.
	 */
	private void seedThree() {
		k.seed(db(), "2023-03-05", "05 Mar 2023", "Beta", "Sb");
		k.seed(db(), "2023-01-20", "20 Jan 2023", "Alpha", "Sa");
		k.seed(db(), "2023-07-11", "11 Jul 2023", "Gamma", "Sc");
	}

	private void launch() {
		// Unlike ScreenSupport.startMain, this sets no logged-in flag and keeps the started
		// services.
		controller = Robolectric.buildActivity(SLBMainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
	}

	/** Turns the device: the main screen is destroyed and rebuilt from its saved state. */
	private void turn() {
		// The activity field must be refreshed, because recreate builds a new instance.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
	}

	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Ids are looked up in the fragment shown in the container, not in dialogs.
	 */
	private View find(int id) {
		return top().getView().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void clickInDialog(int id) {
		latestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The row view is built from the adapter, and the position also serves as the item id.
	 */
	private static void pickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Chooses the kind in the academics chooser dialog just shown. */
	private void chooseKind() {
		pickItem((ListView) latestDialog().findViewById(R.id.popup_listview), k.row);
	}

	/** Opens the kind's add form from the action bar's add-log chooser. */
	private void openAddForm() {
		// Both picks go to the same ListView: position 2 first, then the kind's row.
		click(R.id.actionbar_action);
		ListView chooser = (ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview);
		pickItem(chooser, 2);
		pickItem(chooser, k.row);
	}

	/** Opens the kind's list from the dashboard's academics tile and waits for it to load. */
	private ListView openListFromDashboard() {
		click(R.id.relAcademics);
		chooseKind();
		return loadedList();
	}

	private ListView loadedList() {
		final ListView list = (ListView) find(R.id.lvLogs);
		// The list counts as loaded once its adapter is set.
		waitFor("the list", () -> list.getAdapter() != null);
		return list;
	}

	/** The main (topic or case) text of each row the list shows. */
	private static String rows(ListView list) {
		// Row views are built fresh from the adapter, so rows off screen are counted too; texts
		// are joined with commas.
		ListAdapter adapter = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			s.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.listItemTxtPatientId)).getText());
		}
		return s.toString();
	}

	/** Long-presses the list into selection mode and ticks the given rows. */
	private static void select(ListView list, int... positions) {
		// The long-click listener is called directly with position 0 and no view, which enters
		// selection mode without ticking a row; each position's checkbox is then clicked on a
		// freshly built row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		for (int p : positions) {
			list.getAdapter().getView(p, null, list).findViewById(R.id.listItemChkBox).performClick();
		}
	}

	/** Saves the form shown, waits for the success dialog and presses OK. */
	private void saveAndConfirm() {
		click(R.id.actionbar_action_layout);
		// Save runs in the background, so the test waits until a showing dialog has the OK button.
		waitFor("the success dialog",
				() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.dialog_btnOk) != null);
		clickInDialog(R.id.dialog_btnOk);
	}

	/** Count of the table's rows whose column holds the value (all rows for a null column), then
	 *  the date, main text and deletion flag of the last of them. */
	private String[] tableRow(String column, String value) {
		// Sorted by _id, so moveToLast lands on the newest matching row. One save of "Sepsis"
		// gives {"1","2023-03-05","Sepsis","FALSE",id}. With no match only the count "0" is set,
		// and the other slots stay null.
		Cursor c = db().getReadableDatabase().query(k.table,
				new String[] { k.prefix + "_date", k.mainColumn, "_is_deleted", "_id" },
				column == null ? null : column + " = ?", column == null ? null : new String[] { value },
				null, null, "_id");
		String[] out = new String[] { String.valueOf(c.getCount()), null, null, null, null };
		if (c.moveToLast()) {
			for (int i = 0; i < 4; i++) {
				out[i + 1] = c.getString(i);
			}
		}
		c.close();
		return out;
	}

	private static String sheetColumn(File file, int column) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			StringBuilder s = new StringBuilder();
			// Row 0 is the header, so data starts at row 1.
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				s.append(r == 1 ? "" : ",").append(sheet.getRow(r).getCell(column).getStringCellValue());
			}
			return s.toString();
		}
	}

	/** Cloud mode for a user of the given e-mail (no backend account needed unless made). */
	private static void cloudPrefs(String email, String objectId) {
		// Writes only the preferences, so no backend account is needed unless a test signs one up.
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.USER_EMAIL, email)
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, objectId).commit();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void addFromTheAddLogChooserChecksDateAndMainFieldThenSaves() {
		launch();
		openAddForm();
		Fragment form = top();
		EditText date = (EditText) find(k.date);
		// The form opens with today's date in dd MMM yyyy.
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), date.getText().toString());

		// An empty date shows the date error. Month 2 is March, because months count from 0, so
		// the picked date reads "05 Mar 2023". The next save clears the date error but stops at
		// the empty main field, and nothing is written.
		date.setText("");
		click(R.id.actionbar_action_layout);
		assertEquals(View.VISIBLE, find(k.dateError).getVisibility());
		click(k.dateLyt);
		pickDate(form, 2023, 2, 5);
		assertEquals("05 Mar 2023", date.getText().toString());
		click(R.id.actionbar_action_layout);
		assertEquals(View.GONE, find(k.dateError).getVisibility());
		assertEquals("This field cannot be empty", String.valueOf(((TextInputLayout) find(k.wrapper)).getError()));
		assertEquals("0", tableRow(null, null)[0]);

		((EditText) find(k.main)).setText("Sepsis");
		((EditText) find(k.second)).setText("Dr Rao");
		saveAndConfirm();
		assertEquals("Sepsis", rows(loadedList()));
		// The table stores "2023-03-05" while the form shows "05 Mar 2023", and the new row is not
		// deleted.
		assertEquals(Arrays.asList("1", "2023-03-05", "Sepsis", "FALSE"), Arrays.asList(tableRow(null, null)).subList(0, 4));
		assertEquals(1, k.count());
	}

	@Test
	public void aDatePickedAndASaveEndingAfterATurnReachTheForm() {
		launch();
		openAddForm();
		// The picker is still open when the screen turns; it must answer the rebuilt form found
		// through top().
		click(k.dateLyt);
		turn();
		pickDate(top(), 2023, 2, 5);
		assertEquals("05 Mar 2023", ((EditText) find(k.date)).getText().toString());
		((EditText) find(k.main)).setText("Sepsis");
		// The save's background work is held until after a second turn, and the row must still
		// reach the table.
		finishAfter(() -> find(R.id.actionbar_action_layout).performClick(), this::turn);
		assertEquals(Arrays.asList("1", "2023-03-05", "Sepsis", "FALSE"), Arrays.asList(tableRow(null, null)).subList(0, 4));
	}

	@Test
	public void sideMenuListsTheRecordsNewestFirst() {
		seedThree();
		launch();
		click(R.id.actionbar_header);
		activity.findViewById(R.id.sidemenu_academics_lyt).performClick();
		ShadowLooper.idleMainLooper();
		chooseKind();
		ListView list = loadedList();
		assertEquals("Gamma,Beta,Alpha", rows(list));
		View first = list.getAdapter().getView(0, null, list);
		// The row splits the date into "11 Jul" and the year "2023".
		assertEquals("11 Jul", ((TextView) first.findViewById(R.id.listItemTxtDate)).getText().toString());
		assertEquals("2023", ((TextView) first.findViewById(R.id.listItemTxtYear)).getText().toString());
	}

	@Test
	public void sortByDateBothWays() {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		click(R.id.sortby_lyt);
		// In the sort dialog, position 1 sorts oldest first and position 0 newest first.
		pickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 1);
		assertEquals("Alpha,Beta,Gamma", rows((ListView) find(R.id.lvLogs)));
		click(R.id.sortby_lyt);
		pickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 0);
		assertEquals("Gamma,Beta,Alpha", rows(list));
	}

	@Test
	public void advancedSearchFromADateAndClearingIt() {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		click(R.id.search_lyt);
		Dialog search = latestDialog();
		search.findViewById(R.id.relSubBedsideDate).performClick();
		// A from-date of 01 Mar 2023 keeps Beta (05 Mar) and Gamma (11 Jul) and drops Alpha (20
		// Jan).
		pickDate(top(), 2023, 2, 1);
		assertEquals("01 Mar 2023", ((TextView) search.findViewById(R.id.txtBedsideDate)).getText().toString());
		search.findViewById(R.id.linlaysearch).performClick();
		assertEquals("Beta,Gamma", rows(list));
		assertEquals("Clear Search", ((TextView) find(R.id.txtsearchTitle)).getText().toString());

		click(R.id.search_lyt);
		// Clearing reloads the list in the background, so the test waits for all three rows.
		waitFor("the full list", () -> rows(list).equals("Gamma,Beta,Alpha"));
		assertEquals(" Search", ((TextView) find(R.id.txtsearchTitle)).getText().toString());
	}

	@Test
	public void aDatePickedInADismissedSearchDoesNotFilterTheNextOne() {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		click(R.id.search_lyt);
		Dialog search = latestDialog();
		search.findViewById(R.id.relSubBedsideDate).performClick();
		pickDate(top(), 2023, 2, 1);
		search.dismiss();
		click(R.id.search_lyt);
		((EditText) search.findViewById(R.id.edtBedsidePatientId)).setText("Alpha");
		search.findViewById(R.id.linlaysearch).performClick();
		assertEquals("Alpha", rows(list));
	}

	@Test
	public void openingARecordShowsItsDetails() throws Exception {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		// Position 1 is Beta, the second newest.
		pickItem(list, 1);
		assertTrue(top().getClass().getSimpleName().startsWith("ShowAca"));
		assertDetails();
		// After the process is gone Android rebuilds the screen from its arguments kept in a Parcel.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(top().getArguments());
		parcel.setDataPosition(0);
		// The fragment is rebuilt from its parcelled arguments alone and added with commitNow, so
		// top() returns it at once.
		Fragment restored = top().getClass().newInstance();
		restored.setArguments(parcel.readBundle(getClass().getClassLoader()));
		activity.getSupportFragmentManager().beginTransaction().add(R.id.container, restored).commitNow();
		assertDetails();
	}

	private void assertDetails() {
		assertEquals("05 Mar 2023", ((TextView) find(R.id.txtBedsideViewDateVal)).getText().toString());
		assertEquals("Beta", ((TextView) find(R.id.txtBedsideViewPatientIDVal)).getText().toString());
		assertEquals("Sb", ((TextView) find(R.id.txtBedsideViewNameVal)).getText().toString());
		assertEquals(k == Kind.CME ? "Place" : "Mod",
				((TextView) find(R.id.txtBedsideViewProcedureVal)).getText().toString());
		assertEquals("Note", ((TextView) find(R.id.txtBedsideViewAddnoteVal)).getText().toString());
	}

	@Test
	public void editFromTheDetailScreenUpdatesTheRecord() {
		seedThree();
		launch();
		// Editing must leave the kind's counter unchanged.
		int before = k.count();
		pickItem(openListFromDashboard(), 1);
		click(R.id.actionbar_action_edit);
		EditText main = (EditText) find(k.main);
		assertEquals("Beta", main.getText().toString());
		assertEquals("05 Mar 2023", ((EditText) find(k.date)).getText().toString());
		main.setText("Beta revised");
		saveAndConfirm();
		assertEquals("Gamma,Beta revised,Alpha", rows(loadedList()));
		assertEquals("3", tableRow(null, null)[0]);
		// The edited row keeps its stored date.
		assertEquals("2023-03-05", tableRow(k.mainColumn, "Beta revised")[1]);
		assertEquals(before, k.count());
	}

	@Test
	public void selectAndDeleteLowersCountsAndStartsTheKindsUpload() {
		seedThree();
		cloudPrefs(TestSupport.uniqueEmail(), "someUserId");
		launch();
		ListView list = openListFromDashboard();
		// Services started at launch are dropped so that nextService sees only what the deletion
		// starts.
		shadowOf(activity.getApplication()).clearStartedServices();
		// Rows 0 and 2 are Gamma and Alpha, so only Beta stays on the list.
		select(list, 0, 2);
		assertEquals("2 SELECTED", ((TextView) find(R.id.xTvSelectCount)).getText().toString());
		click(R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Beta", rows(list));
		assertEquals("2", tableRow("_is_deleted", "TRUE")[0]);
		// Three were seeded and two deleted; both counters read 1 afterwards.
		assertEquals(1, k.count());
		assertEquals(1, StaticUtils.ACADEMICS_COUNT);
		assertEquals(k.upload.getName(), nextService());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsNotDeleted() {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		select(list, 0);
		click(R.id.chkBox);
		// After select-all, row 0 (Gamma) is unticked again, so only Gamma survives, with its flag
		// still "FALSE".
		list.getAdapter().getView(0, null, list).findViewById(R.id.listItemChkBox).performClick();
		click(R.id.xRelLayDelete);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Gamma", rows(list));
		assertEquals("FALSE", tableRow(k.mainColumn, "Gamma")[3]);
	}

	@Test
	public void exportWritesTheSelectedRecordsAndOpensTheSheet() throws Exception {
		seedThree();
		launch();
		ListView list = openListFromDashboard();
		// Nothing is ticked by hand; select-all picks every row. Column 1 of the sheet then lists
		// the main texts in insertion order, Beta,Alpha,Gamma, not in list order.
		select(list);
		click(R.id.chkBox);
		click(R.id.xRelLayDLoad);
		Intent view = nextActivity(activity, null);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.ms-excel", view.getType());
		assertEquals("Beta,Alpha,Gamma", sheetColumn(exported("AcademicLogReport", view.getData()), 1));
		// an export that ends after the screen turned
		finishAfter(() -> find(R.id.xRelLayDLoad).performClick(), this::turn);
	}

	@Test
	public void emailSendsTheExportedSheetOfTheSelection() throws Exception {
		seedThree();
		launch();
		// Row 2 is Alpha, the oldest.
		select(openListFromDashboard(), 2);
		click(R.id.xRelLayMail);
		Intent send = nextActivity(activity, null);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("Alpha", sheetColumn(exported("AcademicLogReport", stream), 1));
	}

	@Test
	public void shareWithAnotherUserSavesSharedRecordsAndPushes() throws Exception {
		String pw = "secret1";
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, pw);
		// The recipient's session is ended before the sender signs up.
		ParseUser.logOut();
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, pw);
		seedThree();
		launch();
		// In cloud mode the main screen starts the upload services; the kind's one syncs the rows.
		Intent upload = null;
		// All started services are drained, keeping the last one of the kind's upload class. It is
		// then run at once with handleIntent, and the Beta row must hold an object id afterwards.
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null;) {
			upload = i.getComponent().getClassName().equals(k.upload.getName()) ? i : upload;
		}
		Robolectric.buildIntentService(k.upload, upload).create().handleIntent();
		String objectId = objectIdOf("Beta");
		assertTrue(objectId != null);

		ListView list = openListFromDashboard();
		// Position 1 ticks Beta.
		select(list, 1);
		click(R.id.xRelLayshare);
		((EditText) latestDialog().findViewById(R.id.edit_username)).setText(to);
		clickInDialog(R.id.doneLyt);
		// The first done starts the user lookup. Once edit_useremail shows the recipient, the
		// second done shares the record.
		awaitUserLookup();
		assertEquals(to, ((TextView) latestDialog().findViewById(R.id.edit_useremail)).getText().toString());
		clickInDialog(R.id.doneLyt);

		JSONObject record = sharedRecordFor(recipient.getObjectId());
		assertEquals(k.table, record.getString("localTableName"));
		// The share lists exactly Beta's object id, and the push text reads "<sender> shared 1
		// record with you".
		assertEquals("[\"" + objectId + "\"]", record.getJSONArray("sharedObjectIds").toString());
		assertTrue(pushTo(to).getString("payload").contains(from + " shared 1 record with you"));
	}

	private String objectIdOf(String main) {
		Cursor c = db().getReadableDatabase().query(k.table, new String[] { "_objectId" },
				k.mainColumn + " = ?", new String[] { main }, null, null, null);
		// The row is read from the first match for the main text.
		c.moveToFirst();
		String id = c.getString(0);
		c.close();
		return id;
	}

	@Test
	public void sharingFromTheDetailScreenWithAnUnknownUserSendsTheSheetInstead() throws Exception {
		cloudPrefs(TestSupport.uniqueEmail(), "someUserId");
		seedThree();
		ContentValues synced = new ContentValues();
		// Gamma gets an object id written straight into the table instead of running the upload;
		// position 0 then opens Gamma.
		synced.put("_objectId", "obj1");
		db().getWritableDatabase().update(k.table, synced, k.mainColumn + " = ?", new String[] { "Gamma" });
		launch();
		pickItem(openListFromDashboard(), 0);
		click(R.id.actionbar_action_share);
		String stranger = TestSupport.uniqueEmail();
		((EditText) latestDialog().findViewById(R.id.edit_username)).setText(stranger);
		clickInDialog(R.id.doneLyt);
		awaitUserLookup();
		assertEquals(stranger, ((TextView) latestDialog().findViewById(R.id.edit_username)).getText().toString());
		// Earlier activities are cleared so nextActivity returns the send that this share starts.
		shadowOf(activity).clearNextStartedActivities();
		clickInDialog(R.id.doneLyt);
		Intent send = nextActivity(activity, null);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("Gamma", sheetColumn(exported("AcademicLogReport", stream), 1));

		// the same export, ending after the screen turned
		click(R.id.actionbar_action_share);
		((EditText) latestDialog().findViewById(R.id.edit_username)).setText(stranger);
		clickInDialog(R.id.doneLyt);
		awaitUserLookup();
		// The second share with the same stranger runs its background work only after a turn.
		finishAfter(() -> latestDialog().findViewById(R.id.doneLyt).performClick(), this::turn);
	}
}
