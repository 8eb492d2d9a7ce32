package com.valtara.fragments;

import static com.valtara.fragments.Issue8Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadConferenceService;
import com.valtara.utility.StaticUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ConferenceScreensTest {
	private static final String TABLE = "_tbl_aca_conf";

	private static SurgeonLogDB db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
	}

	private static String titleAt(SLBMainActivity a, int row) {
		ListView list = (ListView) view(a, R.id.lvLogs);
		return ((android.widget.TextView) list.getChildAt(row).findViewById(R.id.listItemTxtPatientId))
				.getText().toString();
	}

	@Test
	public void addShowsErrorsForEmptyFieldsThenSavesAndLists() {
		SLBMainActivity a = startMain();
		int conferences = StaticUtils.CONFERENCE_COUNT, academics = StaticUtils.ACADEMICS_COUNT;
		openAddForm(a, "Conferences");
		AddAcaConferenceFragment form = (AddAcaConferenceFragment) top(a);

		click(a, R.id.actionbar_action_layout);
		assertEquals("This field cannot be empty",
				((TextInputLayout) view(a, R.id.academicConferenceTopicWrapper)).getError());
		type(a, R.id.edtAcademicConferenceTopic, "Trauma update");
		type(a, R.id.txtAcademicConferenceDate, "");
		click(a, R.id.actionbar_action_layout);
		assertEquals(View.VISIBLE, view(a, R.id.txtConferenceDateValidationError).getVisibility());
		assertEquals(0, db().sGetAll_Aca_Case_Conf().getCount());

		click(a, R.id.relAcademicConferenceDate);
		pickDate(form, 2024, 2, 7);
		assertEquals("07 Mar 2024", text(a, R.id.txtAcademicConferenceDate));
		type(a, R.id.edtAcademicConferenceLoc, "Pune");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaConferenceFragment);
		assertEquals("Trauma update", titleAt(a, 0));
		assertEquals("2024-03-07", column(TABLE, 1, "_aca_conf_date"));
		assertEquals("Pune", column(TABLE, 1, "_aca_conf_location"));
		assertEquals(conferences + 1, StaticUtils.CONFERENCE_COUNT);
		assertEquals(academics + 1, StaticUtils.ACADEMICS_COUNT);
	}

	@Test
	public void openFromListAndEditOnTheDetailScreen() {
		db().sInsert_Aca_Conf("2024-03-07", "07 Mar 2024", "Trauma update", "Pune", "Day two");
		SLBMainActivity a = startMain();
		int conferences = StaticUtils.CONFERENCE_COUNT;
		openList(a, "Conferences");
		openRow(a, 0);
		assertTrue(top(a) instanceof ShowAcaConferenceFragment);
		assertEquals("07 Mar 2024", text(a, R.id.txtBedsideViewDateVal));
		assertEquals("Trauma update", text(a, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Pune", text(a, R.id.txtBedsideViewProcedureVal));
		assertEquals("Day two", text(a, R.id.txtBedsideViewAddnoteVal));

		click(a, R.id.actionbar_action_edit);
		assertEquals("07 Mar 2024", text(a, R.id.txtAcademicConferenceDate));
		assertEquals("Trauma update", text(a, R.id.edtAcademicConferenceTopic));
		type(a, R.id.edtAcademicConferenceTopic, "Trauma update 2");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaConferenceFragment);
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Trauma update 2", titleAt(a, 0));
		assertEquals("2024-03-07", column(TABLE, 1, "_aca_conf_date"));
		assertEquals("not synced", column(TABLE, 1, "_status"));
		assertEquals(conferences, StaticUtils.CONFERENCE_COUNT);
	}

	@Test
	public void sortSearchAndClearTheSearch() {
		db().sInsert_Aca_Conf("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		db().sInsert_Aca_Conf("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		db().sInsert_Aca_Conf("2024-02-20", "20 Feb 2024", "Alpha two", "Delhi", "");
		SLBMainActivity a = startMain();
		ListView list = openList(a, "Conferences");
		assertEquals("Beta", titleAt(a, 0));

		click(a, R.id.sortby_lyt);
		choose(SLBMainActivity.dialog_addlog, "Oldest first");
		assertEquals("Alpha", titleAt(a, 0));
		assertEquals("Beta", titleAt(a, 2));
		click(a, R.id.sortby_lyt);
		choose(SLBMainActivity.dialog_addlog, "Newest first");
		assertEquals("Beta", titleAt(a, 0));

		click(a, R.id.search_lyt);
		android.app.Dialog search = latestDialog();
		search.findViewById(R.id.linlaysearch).performClick();
		assertEquals("Please provide search criteria..", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) search.findViewById(R.id.edtBedsidePatientId)).setText("Alpha");
		search.findViewById(R.id.relSubBedsideDate).performClick();
		pickDate(top(a), 2024, 1, 1);
		search.findViewById(R.id.linlaysearch).performClick();
		idle(50);
		list = (ListView) view(a, R.id.lvLogs);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alpha two", titleAt(a, 0));
		assertEquals("Clear Search", text(a, R.id.txtsearchTitle));

		click(a, R.id.search_lyt);
		idle(300);
		assertEquals(3, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals(" Search", text(a, R.id.txtsearchTitle));
	}

	@Test
	public void deleteSelectedCountsDownAndStartsTheUploadInCloudMode() {
		db().sInsert_Aca_Conf("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		db().sInsert_Aca_Conf("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, "someUser").commit();
		SLBMainActivity a = startMain();
		StaticUtils.CONFERENCE_COUNT = 2;
		StaticUtils.ACADEMICS_COUNT = 5;
		openList(a, "Conferences");
		longPress(a);
		assertEquals(View.VISIBLE, view(a, R.id.slbTopBarHeader).getVisibility());
		tickRow(a, 0);
		assertEquals("1 SELECTED", text(a, R.id.xTvSelectCount));
		click(a, R.id.xRelLayDelete);
		confirmDelete();

		assertEquals("TRUE", column(TABLE, 2, "_is_deleted"));
		assertEquals("FALSE", column(TABLE, 1, "_is_deleted"));
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Alpha", titleAt(a, 0));
		assertEquals(1, StaticUtils.CONFERENCE_COUNT);
		assertEquals(4, StaticUtils.ACADEMICS_COUNT);
		assertEquals(UploadConferenceService.class, nextStartedService(a));
	}

	@Test
	public void exportSelectedThenOpenOrSendTheSheet() throws Exception {
		db().sInsert_Aca_Conf("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "n1");
		db().sInsert_Aca_Conf("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "n2");
		SLBMainActivity a = startMain();
		openList(a, "Conferences");
		longPress(a);
		click(a, R.id.xRelLayDLoad);
		idle(100);
		assertEquals("Please select a record.", ShadowToast.getTextOfLatestToast());

		click(a, R.id.chkBox);
		assertEquals("2 SELECTED", text(a, R.id.xTvSelectCount));
		click(a, R.id.xRelLayDLoad);
		Intent open = waitForActivity(a);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		Sheet sheet = new HSSFWorkbook(new FileInputStream(exported(open.getData())))
				.getSheet("ConferenceLogReport");
		assertEquals("Title", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(2, sheet.getLastRowNum());

		click(a, R.id.xRelLayMail);
		Intent send = waitForActivity(a);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		exported((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareSelectedWithAnotherUser() throws Exception {
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw123456");
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, "pw123456");
		SLBMainActivity a = startMain();
		db().sInsert_Aca_Conf("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		upload(UploadConferenceService.class, TABLE);
		openList(a, "Conferences");
		longPress(a);
		click(a, R.id.chkBox);
		click(a, R.id.xRelLayshare);
		enterShareUser("not a mail");
		assertEquals("Please enter a valid emailId.", ShadowToast.getTextOfLatestToast());
		enterShareUser(to);
		assertEquals(to, ((android.widget.TextView) latestDialog().findViewById(R.id.edit_useremail)).getText().toString());
		latestDialog().findViewById(R.id.doneLyt).performClick();

		assertShared(recipient, from, "Conferences", TABLE, objectIdOf(TABLE, 1));
	}
}
