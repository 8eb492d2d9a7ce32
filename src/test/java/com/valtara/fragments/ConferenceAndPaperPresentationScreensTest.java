/*
 * Parameterized Robolectric tests that run each test once per Kind, conferences and paper
 * presentations. Each Kind carries the table, column prefix, sheet name, upload service, fragment
 * classes, form view ids and sample title that differ between the two. Tests drive the main
 * activity with AcademicsScreenSupport helpers that act on the topmost screen. They then check
 * table columns by row, the static per-kind and academics counters, started services and the
 * exported workbook. The counters are static and outlive a test, so tests either read them before
 * acting or set them after start.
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadConferenceService;
import com.valtara.services.UploadPaperPresentationService;
import com.valtara.utility.StaticUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collection;

/**
 * Conferences and paper presentations are one code shape (title, date, location), so each
 * job runs once for each kind; their share paths differ and are tested in ConferenceScreensTest and
 * PaperPresentationScreensTest.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ConferenceAndPaperPresentationScreensTest {

	/** What differs between the kinds: chooser entry, table, sheet, service, screens, form ids, title. */
	enum Kind {
		/**
		 * Arguments follow the constructor order: chooser entry, table, prefix, sheet, service,
		 * add, list and show screens, then view ids and the sample title.
		 */
		CONFERENCE("Conferences", "_tbl_aca_conf", "_aca_conf", "ConferenceLogReport",
				UploadConferenceService.class, AddAcaConferenceFragment.class, ViewAcaConferenceFragment.class,
				ShowAcaConferenceFragment.class, R.id.academicConferenceTopicWrapper, R.id.edtAcademicConferenceTopic,
				R.id.txtAcademicConferenceDate, R.id.txtConferenceDateValidationError,
				R.id.relAcademicConferenceDate, R.id.edtAcademicConferenceLoc, "Trauma update"),
		PAPER_PRESENTATION("Paper Presentation", "_tbl_aca_ppr_pre", "_aca_pp", "PaperPresentationLogReport",
				UploadPaperPresentationService.class, AddAcaPaperPresentationFragment.class,
				ViewAcaPaperPresentationFragment.class, ShowAcaPaperPresentationFragment.class,
				R.id.academicPPTopicWrapper, R.id.edtAcademicPpresentationTopic, R.id.txtAcademicPpresDate,
				R.id.txtPPDateValidationError, R.id.relAcademicPpresDate, R.id.edtAcademicPpresentationLoc,
				"Stoma care");

		final String entry, table, prefix, sheet, title;
		final Class<?> upload;
		final Class<? extends Fragment> add, list, show;
		/**
		 * View ids of the form: topic wrapper and field, date text, date error, date tap area and
		 * location field.
		 */
		final int wrapper, topic, date, dateError, dateArea, location;

		Kind(String entry, String table, String prefix, String sheet, Class<?> upload,
				Class<? extends Fragment> add, Class<? extends Fragment> list, Class<? extends Fragment> show,
				int wrapper, int topic, int date, int dateError, int dateArea, int location, String title) {
			this.entry = entry;
			this.table = table;
			this.prefix = prefix;
			this.sheet = sheet;
			this.upload = upload;
			this.add = add;
			this.list = list;
			this.show = show;
			this.wrapper = wrapper;
			this.topic = topic;
			this.date = date;
			this.dateError = dateError;
			this.dateArea = dateArea;
			this.location = location;
			this.title = title;
		}

		/**
		 * Reads the static counter for this kind, so tests can compare it before and after an
		 * action.
		 */
		int count() {
			return this == CONFERENCE ? StaticUtils.CONFERENCE_COUNT : StaticUtils.PAPER_PRESENTATION_COUNT;
		}

		/**
		 * Lets a test fix the counter after the app starts, so later decrements are predictable.
		 */
		void setCount(int count) {
			if (this == CONFERENCE) {
				StaticUtils.CONFERENCE_COUNT = count;
			} else {
				StaticUtils.PAPER_PRESENTATION_COUNT = count;
			}
		}

		/** Puts a row in the table the way the app's own insert does. */
		void insert(String date, String display, String title, String location, String notes) {
			if (this == CONFERENCE) {
				db().sInsert_Aca_Conf(date, display, title, location, notes);
			} else {
				db().sInsert_Aca_Ppr_Pre(date, display, title, location, notes);
			}
		}

		/**
		 * Counts rows through the app's own get-all query for this kind.
		 */
		int stored() {
			return (this == CONFERENCE ? db().sGetAll_Aca_Case_Conf() : db().sGetAll_Aca_Ppr_Pre()).getCount();
		}
	}

	/**
	 * The name pattern puts the enum name in each test's name, so failures show which kind ran.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> kinds() {
		return Arrays.asList(new Object[][] {{Kind.CONFERENCE}, {Kind.PAPER_PRESENTATION}});
	}

	private final Kind k;

	public ConferenceAndPaperPresentationScreensTest(Kind kind) {
		this.k = kind;
	}

	private static SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	/**
	 * List rows of both kinds show the title in the view with the patient ID id.
	 */
	private static String titleAt(SLBMainActivity a, int row) {
		return rowText(a, row, R.id.listItemTxtPatientId);
	}

	@Test
	public void addShowsErrorsForEmptyFieldsThenSavesAndLists() {
		SLBMainActivity a = startMain();
		// The counters are captured first because static values carry over from earlier tests.
		int kindCount = k.count(), academics = StaticUtils.ACADEMICS_COUNT;
		openAddForm(a, k.entry);
		Fragment form = k.add.cast(top(a));

		click(a, R.id.actionbar_action_layout);
		assertEquals("This field cannot be empty", ((TextInputLayout) view(a, k.wrapper)).getError());
		type(a, k.topic, k.title);
		// With the topic filled but the date cleared, saving shows the date error and stores
		// nothing.
		type(a, k.date, "");
		click(a, R.id.actionbar_action_layout);
		assertEquals(View.VISIBLE, view(a, k.dateError).getVisibility());
		assertEquals(0, k.stored());

		click(a, k.dateArea);
		// The month is zero-based: 2 gives "07 Mar 2024" shown and "2024-03-07" stored.
		pickDate(form, 2024, 2, 7);
		assertEquals("07 Mar 2024", text(a, k.date));
		type(a, k.location, "Pune");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(k.list.isInstance(top(a)));
		assertEquals(k.title, titleAt(a, 0));
		assertEquals("2024-03-07", column(k.table, 1, k.prefix + "_date"));
		assertEquals("Pune", column(k.table, 1, k.prefix + "_location"));
		// Saving raises both the kind's counter and the academics counter by one.
		assertEquals(kindCount + 1, k.count());
		assertEquals(academics + 1, StaticUtils.ACADEMICS_COUNT);
	}

	@Test
	public void openFromListAndEditOnTheDetailScreen() {
		k.insert("2024-03-07", "07 Mar 2024", k.title, "Pune", "Day two");
		SLBMainActivity a = startMain();
		int kindCount = k.count();
		openList(a, k.entry);
		openRow(a, 0);
		assertTrue(k.show.isInstance(top(a)));
		// The detail screen reuses the bedside procedure view ids for date, title, location and
		// notes.
		assertEquals("07 Mar 2024", text(a, R.id.txtBedsideViewDateVal));
		assertEquals(k.title, text(a, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Pune", text(a, R.id.txtBedsideViewProcedureVal));
		assertEquals("Day two", text(a, R.id.txtBedsideViewAddnoteVal));

		click(a, R.id.actionbar_action_edit);
		assertEquals("07 Mar 2024", text(a, k.date));
		assertEquals(k.title, text(a, k.topic));
		type(a, k.topic, k.title + " 2");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(k.list.isInstance(top(a)));
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(k.title + " 2", titleAt(a, 0));
		assertEquals("2024-03-07", column(k.table, 1, k.prefix + "_date"));
		// Editing resets the status to "not synced" and leaves the counter alone, since no row is
		// added.
		assertEquals("not synced", column(k.table, 1, "_status"));
		assertEquals(kindCount, k.count());
	}

	@Test
	public void sortSearchAndClearTheSearch() {
		k.insert("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		k.insert("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		k.insert("2024-02-20", "20 Feb 2024", "Alpha two", "Delhi", "");
		SLBMainActivity a = startMain();
		openList(a, k.entry);
		// The newest date, 05 Mar 2024, comes first by default.
		assertEquals("Beta", titleAt(a, 0));

		click(a, R.id.sortby_lyt);
		choose(SLBMainActivity.dialog_addlog, "Oldest first");
		assertEquals("Alpha", titleAt(a, 0));
		assertEquals("Beta", titleAt(a, 2));
		click(a, R.id.sortby_lyt);
		choose(SLBMainActivity.dialog_addlog, "Newest first");
		assertEquals("Beta", titleAt(a, 0));

		click(a, R.id.search_lyt);
		Dialog search = latestDialog();
		search.findViewById(R.id.linlaysearch).performClick();
		assertEquals("Please provide search criteria..", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edtBedsidePatientId)).setText("Alpha");
		pickDate(top(a), search.findViewById(R.id.relSubBedsideDate), 2024, 1, 1);
		search.findViewById(R.id.linlaysearch).performClick();
		settle(50);
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Alpha two", titleAt(a, 0));
		assertEquals("Clear Search", text(a, R.id.txtsearchTitle));

		// Clearing the search reloads all three rows; the wait gives the reload time to finish.
		click(a, R.id.search_lyt);
		settle(300);
		assertEquals(3, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(" Search", text(a, R.id.txtsearchTitle));
	}

	@Test
	public void deleteSelectedCountsDownAndStartsTheUploadInCloudMode() {
		k.insert("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		k.insert("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		cloudMode();
		SLBMainActivity a = startMain();
		// After start the counters are set to 2 and 5, so one delete should leave 1 and 4.
		k.setCount(2);
		StaticUtils.ACADEMICS_COUNT = 5;
		openList(a, k.entry);
		longPress(a);
		assertEquals(View.VISIBLE, view(a, R.id.slbTopBarHeader).getVisibility());
		// Row 0 is Beta, the newest and the second insert, so row 2 in the table is flagged TRUE.
		tickRow(a, 0);
		assertEquals("1 SELECTED", text(a, R.id.xTvSelectCount));
		click(a, R.id.xRelLayDelete);
		confirmDelete();

		assertEquals("TRUE", column(k.table, 2, "_is_deleted"));
		assertEquals("FALSE", column(k.table, 1, "_is_deleted"));
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Alpha", titleAt(a, 0));
		assertEquals(1, k.count());
		assertEquals(4, StaticUtils.ACADEMICS_COUNT);
		assertEquals(k.upload.getName(), nextService());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsNotDeleted() {
		k.insert("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		k.insert("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		SLBMainActivity a = startMain();
		openList(a, k.entry);
		longPress(a);
		// Row 0 (Beta) is ticked and select all is pressed; row 0 is then unticked, so only Alpha,
		// table row 1, is deleted.
		tickRow(a, 0);
		click(a, R.id.chkBox);
		tickRow(a, 0);
		click(a, R.id.xRelLayDelete);
		confirmDelete();
		assertEquals("TRUE", column(k.table, 1, "_is_deleted"));
		assertEquals("FALSE", column(k.table, 2, "_is_deleted"));
	}

	@Test
	public void exportSelectedThenOpenOrSendTheSheet() throws Exception {
		k.insert("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "n1");
		k.insert("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "n2");
		SLBMainActivity a = startMain();
		openList(a, k.entry);
		longPress(a);
		// Exporting with nothing ticked shows a toast instead of writing a file.
		click(a, R.id.xRelLayDLoad);
		settle(100);
		assertEquals("Please select a record.", ShadowToast.getTextOfLatestToast());

		click(a, R.id.chkBox);
		assertEquals("2 SELECTED", text(a, R.id.xTvSelectCount));
		click(a, R.id.xRelLayDLoad);
		Intent open = nextActivity(a, null);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Both kinds write a file named AcademicLogReport and differ only in the sheet name.
		Sheet sheet = new HSSFWorkbook(new FileInputStream(exported("AcademicLogReport", open.getData())))
				.getSheet(k.sheet);
		assertEquals("Title", sheet.getRow(0).getCell(1).getStringCellValue());
		// getLastRowNum is zero-based, so 2 is the header plus both rows.
		assertEquals(2, sheet.getLastRowNum());

		click(a, R.id.xRelLayMail);
		Intent send = nextActivity(a, null);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		exported("AcademicLogReport", (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
