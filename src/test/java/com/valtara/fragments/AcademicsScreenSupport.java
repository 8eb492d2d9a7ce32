package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers of the conference, paper-presentation and publication screen tests: the main screen's
 * menus, lists and forms; the shared ones are in ScreenSupport.
 */
final class AcademicsScreenSupport {
	private AcademicsScreenSupport() {
	}

	static Fragment top(SLBMainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static View view(SLBMainActivity activity, int id) {
		return top(activity).getView().findViewById(id);
	}

	static void click(SLBMainActivity activity, int id) {
		view(activity, id).performClick();
		settle(50);
	}

	static void type(SLBMainActivity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	static String text(SLBMainActivity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** A text view of a laid-out row of the list. */
	static String rowText(SLBMainActivity activity, int row, int id) {
		ListView list = (ListView) view(activity, R.id.lvLogs);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Picks an entry of the add-log / academics popup by its text. */
	static void choose(Dialog popup, String entry) {
		ListView list = (ListView) popup.findViewById(R.id.popup_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				settle(50);
				return;
			}
		}
		throw new AssertionError("no popup entry " + entry);
	}

	/** Home's "add log" action, then Academics and the kind: the kind's add form. */
	static void openAddForm(SLBMainActivity activity, String kind) {
		click(activity, R.id.actionbar_action);
		choose(SLBMainActivity.dialog_addlog, "Academics");
		choose(SLBMainActivity.dialog_addlog, kind);
	}

	/** Home's Academics tile, then the kind: the kind's list, loaded. */
	static ListView openList(SLBMainActivity activity, String kind) {
		click(activity, R.id.relAcademics);
		choose(SLBMainActivity.dialog_addlog, kind);
		settle(300);
		return (ListView) view(activity, R.id.lvLogs);
	}

	static void openRow(SLBMainActivity activity, int position) {
		shadowOf((ListView) view(activity, R.id.lvLogs)).performItemClick(position);
		settle(50);
	}

	/** Long-presses a row of the list to enter selection mode. */
	static void longPress(SLBMainActivity activity) {
		ListView list = (ListView) view(activity, R.id.lvLogs);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		settle(50);
	}

	/** The check box of a laid-out row of the list. */
	static void tickRow(SLBMainActivity activity, int position) {
		ListView list = (ListView) view(activity, R.id.lvLogs);
		list.getChildAt(position).findViewById(R.id.listItemChkBox).performClick();
		settle(50);
	}

	/** The success dialog shown after saving, answered with OK. */
	static void confirmSaved(SLBMainActivity activity) {
		waitFor("success dialog", () -> latestDialog() != null
				&& latestDialog().findViewById(R.id.dialog_btnOk) != null && latestDialog().isShowing());
		Dialog saved = latestDialog();
		assertEquals("shown on the screen", activity,
				((android.content.ContextWrapper) saved.getContext()).getBaseContext());
		saved.findViewById(R.id.dialog_btnOk).performClick();
		settle(300);
	}

	static void confirmDelete() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
	}

	/** Fills the share dialog with a user name and presses its done area. */
	static void enterShareUser(String userName) {
		Dialog enter = latestDialog();
		((EditText) enter.findViewById(R.id.edit_username)).setText(userName);
		enter.findViewById(R.id.doneLyt).performClick();
		awaitUserLookup();
	}

	/** Uploads the kind's unsynced rows with its own upload service, as the app starts it. */
	static void upload(Class<? extends Service> service, String table) {
		Robolectric.buildService(service, new Intent()).create().startCommand(0, 1);
		waitFor("upload of " + table, () -> {
			Cursor c = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).getDataToBeSynced(table);
			int left = c.getCount();
			c.close();
			return left == 0;
		});
	}

	static String objectIdOf(String table, int id) {
		Cursor c = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).getWritableDatabase()
				.rawQuery("SELECT _objectId FROM " + table + " WHERE _id = ?", new String[] {"" + id});
		c.moveToFirst();
		String objectId = c.getString(0);
		c.close();
		return objectId;
	}

	static String column(String table, int id, String column) {
		Cursor c = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).getWritableDatabase()
				.rawQuery("SELECT " + column + " FROM " + table + " WHERE _id = ?", new String[] {"" + id});
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/**
	 * What the recipient gets: a SharedRecords entry naming the class and object it can fetch,
	 * and a push to its device.
	 */
	static void assertShared(ParseUser to, String from, String parseClass, String table, String objectId)
			throws Exception {
		JSONObject shared = sharedRecordFor(to.getObjectId());
		assertEquals(from, shared.getString("fromUserName"));
		assertEquals(parseClass, shared.getString("parseTableName"));
		assertEquals(table, shared.getString("localTableName"));
		assertEquals(objectId, shared.getJSONArray("sharedObjectIds").getString(0));
		assertEquals(objectId, rest("GET", "/classes/" + parseClass + "/" + objectId, null).getString("objectId"));
		JSONObject push = pushTo(to.getUsername());
		assertEquals(1, push.getInt("numSent"));
		assertTrue(push.getString("payload").contains(from + " shared 1 record with you"));
	}
}
