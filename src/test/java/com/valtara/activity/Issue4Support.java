package com.valtara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valtara.TestSupport;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Helpers of the account-job tests. */
final class Issue4Support {
	private Issue4Support() {
	}

	/** Waits for the screen to start another one or to show a toast; returns what it started. */
	static Intent nextScreen(Activity activity) throws Exception {
		TestSupport.waitFor("the next screen or a message", () -> shadowOf(activity).peekNextStartedActivity() != null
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

	/** The stand-in mail adapter's record, in the run folder of the backend started from stubs/. */
	static String recordedMails() throws Exception {
		File file = new File("stubs/parse-server/run/mails.jsonl");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
