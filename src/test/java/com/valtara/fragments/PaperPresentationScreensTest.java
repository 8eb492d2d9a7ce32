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
import com.valtara.services.UploadPaperPresentationService;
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
public class PaperPresentationScreensTest {
	private static final String TABLE = "_tbl_aca_ppr_pre";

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
		int presentations = StaticUtils.PAPER_PRESENTATION_COUNT, academics = StaticUtils.ACADEMICS_COUNT;
		openAddForm(a, "Paper Presentation");
		AddAcaPaperPresentationFragment form = (AddAcaPaperPresentationFragment) top(a);

		click(a, R.id.actionbar_action_layout);
		assertEquals("This field cannot be empty",
				((TextInputLayout) view(a, R.id.academicPPTopicWrapper)).getError());
		type(a, R.id.edtAcademicPpresentationTopic, "Stoma care");
		type(a, R.id.txtAcademicPpresDate, "");
		click(a, R.id.actionbar_action_layout);
		assertEquals(View.VISIBLE, view(a, R.id.txtPPDateValidationError).getVisibility());
		assertEquals(0, db().sGetAll_Aca_Ppr_Pre().getCount());

		click(a, R.id.relAcademicPpresDate);
		pickDate(form, 2024, 2, 7);
		assertEquals("07 Mar 2024", text(a, R.id.txtAcademicPpresDate));
		type(a, R.id.edtAcademicPpresentationLoc, "Pune");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaPaperPresentationFragment);
		assertEquals("Stoma care", titleAt(a, 0));
		assertEquals("2024-03-07", column(TABLE, 1, "_aca_pp_date"));
		assertEquals("Pune", column(TABLE, 1, "_aca_pp_location"));
		assertEquals(presentations + 1, StaticUtils.PAPER_PRESENTATION_COUNT);
		assertEquals(academics + 1, StaticUtils.ACADEMICS_COUNT);
	}

	@Test
	public void openFromListAndEditOnTheDetailScreen() {
		db().sInsert_Aca_Ppr_Pre("2024-03-07", "07 Mar 2024", "Stoma care", "Pune", "Day two");
		SLBMainActivity a = startMain();
		int presentations = StaticUtils.PAPER_PRESENTATION_COUNT;
		openList(a, "Paper Presentation");
		openRow(a, 0);
		assertTrue(top(a) instanceof ShowAcaPaperPresentationFragment);
		assertEquals("07 Mar 2024", text(a, R.id.txtBedsideViewDateVal));
		assertEquals("Stoma care", text(a, R.id.txtBedsideViewPatientIDVal));
		assertEquals("Pune", text(a, R.id.txtBedsideViewProcedureVal));
		assertEquals("Day two", text(a, R.id.txtBedsideViewAddnoteVal));

		click(a, R.id.actionbar_action_edit);
		assertEquals("07 Mar 2024", text(a, R.id.txtAcademicPpresDate));
		assertEquals("Stoma care", text(a, R.id.edtAcademicPpresentationTopic));
		type(a, R.id.edtAcademicPpresentationTopic, "Stoma care 2");
		click(a, R.id.actionbar_action_layout);
		confirmSaved(a);

		assertTrue(top(a) instanceof ViewAcaPaperPresentationFragment);
		assertEquals(1, ((ListView) view(a, R.id.lvLogs)).getAdapter().getCount());
		assertEquals("Stoma care 2", titleAt(a, 0));
		assertEquals("2024-03-07", column(TABLE, 1, "_aca_pp_date"));
		assertEquals("not synced", column(TABLE, 1, "_status"));
		assertEquals(presentations, StaticUtils.PAPER_PRESENTATION_COUNT);
	}

	@Test
	public void sortSearchAndClearTheSearch() {
		db().sInsert_Aca_Ppr_Pre("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		db().sInsert_Aca_Ppr_Pre("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		db().sInsert_Aca_Ppr_Pre("2024-02-20", "20 Feb 2024", "Alpha two", "Delhi", "");
		SLBMainActivity a = startMain();
		ListView list = openList(a, "Paper Presentation");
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
		db().sInsert_Aca_Ppr_Pre("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		db().sInsert_Aca_Ppr_Pre("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "");
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, "someUser").commit();
		SLBMainActivity a = startMain();
		StaticUtils.PAPER_PRESENTATION_COUNT = 2;
		StaticUtils.ACADEMICS_COUNT = 5;
		openList(a, "Paper Presentation");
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
		assertEquals(1, StaticUtils.PAPER_PRESENTATION_COUNT);
		assertEquals(4, StaticUtils.ACADEMICS_COUNT);
		assertEquals(UploadPaperPresentationService.class, nextStartedService(a));
	}

	@Test
	public void exportSelectedThenOpenOrSendTheSheet() throws Exception {
		db().sInsert_Aca_Ppr_Pre("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "n1");
		db().sInsert_Aca_Ppr_Pre("2024-03-05", "05 Mar 2024", "Beta", "Delhi", "n2");
		SLBMainActivity a = startMain();
		openList(a, "Paper Presentation");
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
				.getSheet("PaperPresentationLogReport");
		assertEquals("Title", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(2, sheet.getLastRowNum());

		click(a, R.id.xRelLayMail);
		Intent send = waitForActivity(a);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		exported((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareFromTheDetailScreenWithAnotherUser() throws Exception {
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw123456");
		registerDevice(to);
		String from = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(from, "pw123456");
		SLBMainActivity a = startMain();
		db().sInsert_Aca_Ppr_Pre("2024-01-10", "10 Jan 2024", "Alpha", "Pune", "");
		openList(a, "Paper Presentation");
		openRow(a, 0);
		click(a, R.id.actionbar_action_share);
		assertEquals(" This record is not synced yet ", ShadowToast.getTextOfLatestToast());

		upload(UploadPaperPresentationService.class, TABLE);
		a = startMain();
		openList(a, "Paper Presentation");
		openRow(a, 0);
		click(a, R.id.actionbar_action_share);
		enterShareUser(to);
		latestDialog().findViewById(R.id.doneLyt).performClick();

		assertShared(recipient, from, "PaperPresentation", TABLE, objectIdOf(TABLE, 1));
	}
}
