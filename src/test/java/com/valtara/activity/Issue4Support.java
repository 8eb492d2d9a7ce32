package com.valtara.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Helpers of the account-job tests (issue 4). TestSupport.waitFor flushes the background scheduler,
 * which the default PAUSED looper mode refuses, so waiting here only idles the main looper while the
 * SDK's real threads talk to the backend.
 */
final class Issue4Support {
	private Issue4Support() {
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the screen to start another one or to show a toast; returns what it started. */
	static Intent nextScreen(Activity activity) throws Exception {
		waitFor("the next screen or a message", () -> shadowOf(activity).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Types into a field as the user does after tapping it. Robolectric keeps no focus for
	 * Activity.getCurrentFocus (the screens hide the keyboard from it), so the tap's focus is set here.
	 */
	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** The stand-in mail adapter's record (run/mails.jsonl next to the running backend's index.js). */
	static String recordedMails() throws Exception {
		File file = new File("stubs/parse-server/run/mails.jsonl");
		File[] procs = new File("/proc").listFiles();
		for (int i = 0; procs != null && i < procs.length; i++) {
			File cmdline = new File(procs[i], "cmdline");
			if (!procs[i].getName().matches("\\d+") || !cmdline.canRead()) {
				continue;
			}
			try {
				for (String arg : new String(Files.readAllBytes(cmdline.toPath()), StandardCharsets.UTF_8).split("\0")) {
					if (arg.endsWith("parse-server/index.js")) {
						file = new File(new File(arg).getParentFile(), "run/mails.jsonl");
					}
				}
			} catch (java.io.IOException gone) {
				// the process ended meanwhile
			}
		}
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
