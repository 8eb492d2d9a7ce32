package com.valtara;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.utility.StaticUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Shared helpers of the tests: waiting on the main looper, prefs, backend users. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Runs the main looper and background tasks until the condition holds, or fails after 30 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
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

	/** Runs queued main-looper work for about the given time while real threads finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return context().getSharedPreferences(StaticUtils.APP_SHARED_PREFS, Context.MODE_PRIVATE);
	}

	/** An e-mail address no other test run has used. */
	public static String uniqueEmail() {
		return "u" + System.nanoTime() + "@example.com";
	}

	/** Signs a new user up on the backend (it stays logged in) and puts the app in cloud mode for it. */
	public static ParseUser signUpCloudUser(String email, String password) throws ParseException {
		ParseUser user = new ParseUser();
		user.setUsername(email);
		user.setEmail(email);
		user.setPassword(password);
		user.signUp();
		prefs().edit().putBoolean(StaticUtils.IS_SYNC_ENABLED, true)
				.putString(StaticUtils.USER_EMAIL, email)
				.putString(StaticUtils.PARSE_USER_OBJECT_ID, user.getObjectId()).commit();
		return user;
	}

}
