/*
 * Drives the seminar list and detail screens of a freshly set-up main activity through their
 * refusal paths and checks the toast each one shows. Two seminars are seeded and only one gets an
 * object id, so one counts as synced and the other does not. The test then tries search, share,
 * export and delete with nothing selected, share with the unsynced row checked, share from both
 * detail screens, and finally a malformed recipient address.
 */
package com.valtara.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The guards the academics list and detail actions rest on (the four kinds share this code
 * shape; checked on seminars): no search criteria, nothing selected, records not yet synced, a
 * malformed address.
 */
@RunWith(RobolectricTestRunner.class)
public class SeminarScreensGuardsTest {

	private SLBMainActivity activity;

	/**
	 * Clicks a view of the fragment in R.id.container, then runs the main looper so that work the
	 * click posts is finished before the caller asserts.
	 */
	private void click(int id) {
		activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id)
				.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * String.valueOf turns an absent toast into "null", so a missing toast fails on its text
	 * rather than with a NullPointerException.
	 */
	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast()).trim();
	}

	@Test
	public void listAndDetailActionsRefuseWithoutCriteriaSelectionSyncOrValidAddress() {
		TestSupport.prefs().edit().clear().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.USER_EMAIL, TestSupport.uniqueEmail())
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, "someUserId").commit();
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
		db.sInsert_Aca_Sem("2023-03-05", "05 Mar 2023", "Beta", "Sb", "Mod", "Note");
		db.sInsert_Aca_Sem("2023-01-20", "20 Jan 2023", "Alpha", "Sa", "Mod", "Note");
		// Only Beta gets an object id; the steps below rely on the list showing Beta at position 0
		// and Alpha at position 1.
		db.getWritableDatabase().execSQL("UPDATE _tbl_aca_seminar SET _objectId = ? WHERE _aca_sem_topic = ?",
				new Object[] { "obj1", "Beta" });
		activity = Robolectric.buildActivity(SLBMainActivity.class).setup().get();
		click(R.id.relAcademics);
		ListView chooser = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
		// Item 0 of the academics chooser opens the seminar list seeded above.
		chooser.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.lvLogs);
		TestSupport.waitFor("the list", () -> list.getAdapter() != null);

		click(R.id.search_lyt);
		ShadowDialog.getLatestDialog().findViewById(R.id.linlaysearch).performClick();
		assertEquals("Please provide search criteria..", toast());
		ShadowDialog.getLatestDialog().dismiss();

		// The long click brings up the selection actions but checks no row, so share, export and
		// delete all find nothing selected.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		click(R.id.xRelLayshare);
		assertEquals("Please select a record.", toast());
		click(R.id.xRelLayDLoad);
		// The export answers later than the click returns, hence the wait instead of a direct
		// assertion.
		TestSupport.waitFor("the export's answer", () -> toast().equals("Please select a record."));
		// Cleared so the delete check cannot pass on the toast the export left behind.
		ShadowToast.reset();
		click(R.id.xRelLayDelete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please select a record.", toast());

		// Checks Alpha, the row that has no object id.
		list.getAdapter().getView(1, null, list).findViewById(R.id.listItemChkBox).performClick();
		click(R.id.xRelLayshare);
		assertEquals("Some records are not synced yet", toast());

		list.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		click(R.id.actionbar_action_share);
		assertEquals("This record is not synced yet", toast());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();

		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		click(R.id.actionbar_action_share);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_username)).setText("not-an-address");
		ShadowDialog.getLatestDialog().findViewById(R.id.doneLyt).performClick();
		assertEquals("Please enter a valid emailId.", toast());
	}
}
