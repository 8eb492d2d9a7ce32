package com.valtara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valtara.TestSupport;
import com.valtara.fragments.ScreenSupport;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Helpers of the account-job tests. */
final class AccountScreenSupport {
	private AccountScreenSupport() {
	}

	/** Waits for the screen to start another one or to show a toast; returns what it started. */
	static Intent nextScreen(Activity activity) throws Exception {
		TestSupport.waitFor("the next screen or a message", () -> shadowOf(activity).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Types into a field as the user does after tapping it. */
	static void type(Activity activity, int id, String text) {
		ScreenSupport.type((EditText) activity.findViewById(id), text);
	}

	/** The stand-in mail adapter's record, in the run folder of the backend started from stubs/. */
	static String recordedMails() throws Exception {
		File file = new File("stubs/parse-server/run/mails.jsonl");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
