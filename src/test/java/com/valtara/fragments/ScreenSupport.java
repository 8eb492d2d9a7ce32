package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.utility.StaticUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * What the screen tests share: the main screen, the date picker, dialogs, typing, started
 * screens and services, exported files, and the backend read with the master key.
 */
public final class ScreenSupport {
	private ScreenSupport() {
	}

	/** The main screen startMain last started. */
	static ActivityController<SLBMainActivity> main;

	/**
	 * Starts the main screen as sign-in leaves the app (logged in, storage mounted), lets its start
	 * run and drops the services it starts in cloud mode.
	 */
	static SLBMainActivity startMain() {
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_USER_LOGGEDIN, true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(SLBMainActivity.class).setup();
		settle(200);
		shadowOf(main.get().getApplication()).clearStartedServices();
		return main.get();
	}

	/** Cloud mode for a user whose object id is stored, without a backend account. */
	static void cloudMode() {
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, "localUser").commit();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the share dialog's user lookup, which runs in the background, has answered. */
	static void awaitUserLookup() {
		waitFor("the user lookup", () -> !(latestDialog() instanceof ProgressDialog));
	}

	/** Answers the date picker the fragment has opened (months from 0) and taps OK. */
	static void pickDate(Fragment host, int year, int month, int day) {
		settle(50);
		Fragment picker = host.getChildFragmentManager().findFragmentByTag("fragment_date_picker_name");
		assertNotNull("date picker open", picker);
		ViewGroup view = (ViewGroup) picker.getView();
		((DatePicker) view.getChildAt(0)).updateDate(year, month, day);
		view.getChildAt(1).performClick();
		settle(50);
	}

	/**
	 * Does the action, but runs the background work of the AsyncTasks it starts only after
	 * leaveScreen, as when the user leaves or turns the screen while a task is busy.
	 */
	static void finishAfter(Runnable action, Runnable leaveScreen) {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		action.run();
		ShadowPausedAsyncTask.overrideExecutor(null);
		leaveScreen.run();
		for (Runnable work : held) {
			work.run();
		}
		settle(200);
	}

	/** Taps the area that opens the date picker, then answers it. */
	static void pickDate(Fragment host, View area, int year, int month, int day) {
		area.performClick();
		pickDate(host, year, month, day);
	}

	/**
	 * Types into a field as the user does after tapping it. Robolectric's activity reports as
	 * current focus only what is set (the screens hide the keyboard from it): set the focused view.
	 */
	public static void type(EditText field, String text) {
		field.requestFocus();
		Activity activity = (Activity) field.getContext();
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		field.setText(text);
	}

	/** Waits for the next screen the app starts, passing over others until one has the action (null: any). */
	static Intent nextActivity(Activity activity, String action) {
		Intent[] found = new Intent[1];
		waitFor(action == null ? "a started activity" : action,
				() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null
						&& (action == null || action.equals(found[0].getAction())));
		return found[0];
	}

	/** The class name of the next service the app started, or null. */
	static String nextService() {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return service == null ? null : service.getComponent().getClassName();
	}

	/** The exported report an intent points at, checked to be written on external storage. */
	static File exported(String folder, Uri uri) {
		File file = new File(Environment.getExternalStorageDirectory(), "ValtaRa/" + folder + "/"
				+ uri.getLastPathSegment());
		assertTrue(file + " written", file.isFile());
		assertTrue(uri + " names the written file", new File(uri.getPath()).isFile());
		return file;
	}

	/** A REST call to the backend named by the app's setting, with the master key (path from "/"). */
	static JSONObject rest(String method, String path, JSONObject body) throws Exception {
		String base = TestSupport.context().getString(R.string.parse_server_url);
		HttpURLConnection http = (HttpURLConnection) new URL(base.replaceAll("/$", "") + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("X-Parse-Application-Id", StaticUtils.PARSE_APPLICATION_ID);
		http.setRequestProperty("X-Parse-Master-Key", "PARSE_MASTER_KEY");
		if (body != null) {
			http.setRequestProperty("Content-Type", "application/json");
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The results of a master-key GET of a class, with an optional where clause. */
	static JSONArray backendGet(String path, String where) throws Exception {
		return rest("GET", path + (where == null ? "" : "?where=" + URLEncoder.encode(where, "UTF-8")), null)
				.getJSONArray("results");
	}

	/** The recipient's device: an installation under its user name, as the app's sign-in makes on a phone. */
	static void registerDevice(String userName) throws Exception {
		rest("POST", "/installations", new JSONObject().put("deviceType", "android").put("pushType", "gcm")
				.put("installationId", java.util.UUID.randomUUID().toString())
				.put("deviceToken", "token-" + userName).put("userName", userName));
	}

	/** Waits for the one SharedRecords entry the backend holds for the recipient's object id. */
	static JSONObject sharedRecordFor(String toUserId) throws Exception {
		String where = new JSONObject().put("toUser", toUserId).toString();
		waitFor("the shared record", () -> backendGet("/classes/SharedRecords", where).length() == 1);
		return backendGet("/classes/SharedRecords", where).getJSONObject(0);
	}

	/** Waits until the backend has finished a push to the user's devices; its status (numSent, payload). */
	static JSONObject pushTo(String userName) throws Exception {
		String where = new JSONObject().put("query", new JSONObject().put("$regex", userName))
				.put("status", "succeeded").toString();
		waitFor("push to " + userName, () -> backendGet("/classes/_PushStatus", where).length() > 0);
		return backendGet("/classes/_PushStatus", where).getJSONObject(0);
	}
}
