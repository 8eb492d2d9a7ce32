package com.valtara.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Helpers of the issue-8 screen tests: the main screen, its menus, dialogs and the backend. */
final class Issue8Support {
	private Issue8Support() {
	}

	/** Runs the main looper while AsyncTasks and Parse calls finish on their own threads. */
	static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			sleep();
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				sleep();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The main screen as sign-in opens it; cloud mode needs a backend user in the prefs first. */
	static SLBMainActivity startMain() {
		TestSupport.prefs().edit().putBoolean("isUserLoggedIn", true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SLBMainActivity activity = Robolectric.buildActivity(SLBMainActivity.class).setup().get();
		idle(50);
		shadowOf(activity.getApplication()).clearStartedServices();
		return activity;
	}

	static Fragment top(SLBMainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static View view(SLBMainActivity activity, int id) {
		return top(activity).getView().findViewById(id);
	}

	static void click(SLBMainActivity activity, int id) {
		view(activity, id).performClick();
		idle(50);
	}

	static void type(SLBMainActivity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	static String text(SLBMainActivity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** Picks an entry of the add-log / academics popup by its text. */
	static void choose(Dialog popup, String entry) {
		ListView list = (ListView) popup.findViewById(R.id.popup_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				idle(50);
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
		idle(300);
		return (ListView) view(activity, R.id.lvLogs);
	}

	static void openRow(SLBMainActivity activity, int position) {
		shadowOf((ListView) view(activity, R.id.lvLogs)).performItemClick(position);
		idle(50);
	}

	/** Long-presses a row of the list to enter selection mode. */
	static void longPress(SLBMainActivity activity) {
		ListView list = (ListView) view(activity, R.id.lvLogs);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		idle(50);
	}

	/** The check box of a laid-out row of the list. */
	static void tickRow(SLBMainActivity activity, int position) {
		ListView list = (ListView) view(activity, R.id.lvLogs);
		list.getChildAt(position).findViewById(R.id.listItemChkBox).performClick();
		idle(50);
	}

	/** Answers the date picker opened on the fragment (months from 0). */
	static void pickDate(Fragment owner, int year, int month, int day) {
		idle(50);
		android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment) owner
				.getChildFragmentManager().findFragmentByTag("fragment_date_picker_name");
		assertNotNull("date picker open", picker);
		ViewGroup layout = (ViewGroup) picker.getView();
		((DatePicker) layout.getChildAt(0)).updateDate(year, month, day);
		layout.getChildAt(1).performClick();
		idle(50);
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The success dialog shown after saving, answered with OK. */
	static void confirmSaved(SLBMainActivity activity) {
		waitFor("success dialog", () -> latestDialog() != null
				&& latestDialog().findViewById(R.id.dialog_btnOk) != null && latestDialog().isShowing());
		Dialog saved = latestDialog();
		assertEquals("shown on the screen", activity,
				((android.content.ContextWrapper) saved.getContext()).getBaseContext());
		saved.findViewById(R.id.dialog_btnOk).performClick();
		idle(300);
	}

	static void confirmDelete() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
	}

	/** Fills the share dialog with a user name and presses its done area. */
	static void enterShareUser(String userName) {
		Dialog enter = latestDialog();
		((EditText) enter.findViewById(R.id.edit_username)).setText(userName);
		enter.findViewById(R.id.doneLyt).performClick();
		idle(50);
	}

	static Intent nextStartedActivity(SLBMainActivity activity) {
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	/** The next activity the screen started (export intents come after the AsyncTask). */
	static Intent waitForActivity(SLBMainActivity activity) {
		waitFor("a started activity",
				() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		return nextStartedActivity(activity);
	}

	static Class<?> nextStartedService(SLBMainActivity activity) {
		Intent i = shadowOf(activity.getApplication()).getNextStartedService();
		if (i == null) {
			return null;
		}
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The file an export intent points at, on the device's external storage. */
	static File exported(Uri uri) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"ValtaRa/AcademicLogReport/" + uri.getLastPathSegment());
		assertTrue(file + " written", file.isFile());
		return file;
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

	/** A master-key GET on the backend named by the app's own setting. */
	static JSONObject backendGet(String path, String where) throws Exception {
		String base = TestSupport.context().getString(R.string.parse_server_url);
		URL url = new URL(base.replaceAll("/$", "") + path
				+ (where == null ? "" : "?where=" + URLEncoder.encode(where, "UTF-8")));
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		http.setRequestProperty("X-Parse-Master-Key", "PARSE_MASTER_KEY");
		return new JSONObject(read(http.getInputStream()));
	}

	/**
	 * What the recipient gets: a SharedRecords entry naming the class and object it can fetch,
	 * and a push to its device.
	 */
	static void assertShared(ParseUser to, String from, String parseClass, String table, String objectId)
			throws Exception {
		String where = new JSONObject().put("toUser", to.getObjectId()).toString();
		waitFor("shared record", () -> backendGet("/classes/SharedRecords", where)
				.getJSONArray("results").length() > 0);
		JSONObject shared = backendGet("/classes/SharedRecords", where).getJSONArray("results").getJSONObject(0);
		assertEquals(from, shared.getString("fromUserName"));
		assertEquals(parseClass, shared.getString("parseTableName"));
		assertEquals(table, shared.getString("localTableName"));
		assertEquals(objectId, shared.getJSONArray("sharedObjectIds").getString(0));
		assertEquals(objectId, backendGet("/classes/" + parseClass + "/" + objectId, null).getString("objectId"));

		String push = new JSONObject().put("query", new JSONObject().put("userName", to.getUsername()).toString())
				.put("status", "succeeded").toString();
		waitFor("push", () -> backendGet("/classes/_PushStatus", push).getJSONArray("results").length() > 0);
		JSONObject status = backendGet("/classes/_PushStatus", push).getJSONArray("results").getJSONObject(0);
		assertEquals(1, status.getInt("numSent"));
		assertTrue(status.getString("payload").contains(from + " shared 1 record with you"));
	}

	/** The recipient's device: an installation under its user name, as push needs. */
	static void registerDevice(String userName) throws Exception {
		String base = TestSupport.context().getString(R.string.parse_server_url);
		HttpURLConnection http = (HttpURLConnection) new URL(base.replaceAll("/$", "") + "/installations")
				.openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		http.setRequestProperty("X-Parse-Master-Key", "PARSE_MASTER_KEY");
		http.setRequestProperty("Content-Type", "application/json");
		JSONObject body = new JSONObject().put("deviceType", "android").put("pushType", "gcm")
				.put("installationId", java.util.UUID.randomUUID().toString())
				.put("deviceToken", "token-" + userName).put("userName", userName);
		OutputStream out = http.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		read(http.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
