package com.valtara.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.doomonafireball.betterpickers.calendardatepicker.SLBDatePickerDialog;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Helpers of issue 6's tests (postings, bedside procedures). The waits idle the main looper while
 * real threads (AsyncTask, Parse) run, which works in Robolectric's PAUSED looper mode.
 */
final class Issue6Support {
	private Issue6Support() {
	}

	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	static void settle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the main screen as sign-in does; in cloud mode drops the services it starts. */
	static SLBMainActivity startMain() {
		SLBMainActivity activity = Robolectric.buildActivity(SLBMainActivity.class).setup().get();
		settle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		return activity;
	}

	/** Cloud mode for a user whose object id is stored, without a backend account. */
	static void cloudMode() {
		TestSupport.prefs().edit().putBoolean("isCloudSyncEnabled", true)
				.putString("parseUserObjectId", "localUser").commit();
	}

	/** The fragment on top of the main screen's container, once it is of the given type. */
	static <T extends Fragment> T top(final SLBMainActivity activity, final Class<T> type) {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container));
			}
		});
		return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
	}

	static ListView listOf(Fragment fragment, final int rows) {
		final ListView list = (ListView) fragment.getView().findViewById(R.id.lvLogs);
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows
						&& list.getChildCount() == rows;
			}
		});
		return list;
	}

	static String rowText(ListView list, int position, int id) {
		return ((android.widget.TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		settle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the date picker by clicking the area, picks the date (month from 0) and taps OK. */
	static void pickDate(Fragment host, View area, int year, int month, int day) {
		area.performClick();
		settle();
		SLBDatePickerDialog picker = (SLBDatePickerDialog) host.getChildFragmentManager()
				.findFragmentByTag("fragment_date_picker_name");
		ViewGroup view = (ViewGroup) picker.getView();
		((DatePicker) view.getChildAt(0)).updateDate(year, month, day);
		view.getChildAt(1).performClick();
		settle();
	}

	static Intent nextActivity(SLBMainActivity activity, final String action) {
		final Intent[] found = new Intent[1];
		final SLBMainActivity a = activity;
		waitFor(action, new Callable<Boolean>() {
			public Boolean call() {
				found[0] = shadowOf(a).getNextStartedActivity();
				return found[0] != null && action.equals(found[0].getAction());
			}
		});
		return found[0];
	}

	static void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The exported report named by the last path segment of an export intent's file URI. */
	static File exported(String folder, android.net.Uri uri) {
		return new File(Environment.getExternalStorageDirectory(), "ValtaRa/" + folder + "/"
				+ uri.getLastPathSegment());
	}

	/** A REST call to the backend with the master key (set-up and checks the app cannot do). */
	static JSONObject rest(String method, String path, String body) throws Exception {
		String base = TestSupport.context().getString(R.string.parse_server_url);
		HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/$", "") + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", "PARSE_MASTER_KEY");
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(text);
	}

	/** Registers a push device for the recipient, as the app's sign-in does on a phone. */
	static void registerDevice(String userName) throws Exception {
		rest("POST", "/installations", new JSONObject().put("deviceType", "android")
				.put("deviceToken", "token-" + System.nanoTime())
				.put("installationId", java.util.UUID.randomUUID().toString())
				.put("userName", userName).toString());
	}

	/** Waits until the backend reports a push to the recipient sent to one device. */
	static void waitForPushTo(final String userName) {
		waitFor("push to " + userName, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONArray pushes = rest("GET", "/classes/_PushStatus?order=-createdAt&limit=50", null)
						.getJSONArray("results");
				for (int i = 0; i < pushes.length(); i++) {
					JSONObject push = pushes.getJSONObject(i);
					if (push.optString("query").contains(userName) && push.optInt("numSent") == 1) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
