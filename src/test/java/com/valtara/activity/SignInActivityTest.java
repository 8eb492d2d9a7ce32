/*
 * Drives the sign-in screen under Robolectric against the Parse server. Each test sets up server
 * and preference state through TestSupport, opens the activity with launch(), types through
 * AccountScreenSupport and clicks the sign-in layout. A successful sign-in is read back from the
 * next started intent, the shared preferences and the current installation. Failed attempts are
 * checked through the toast, the field errors and the absence of a started activity. The activity
 * field is set by launch() and read by the small helpers, so every test calls launch() before
 * using them.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	/**
	 * Set by launch() and read by type(), error() and startedActivity(); these helpers would see a
	 * null activity if called before it.
	 */
	private SignInActivity activity;

	/** Opens sign-in with the first field focused, as a device does for this target-22 app. */
	private SignInActivity launch() {
		activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.edtSignInUserName));
		return activity;
	}

	private void type(int id, String text) {
		AccountScreenSupport.type(activity, id, text);
	}

	/**
	 * Errors are set on the TextInputLayout wrapper rather than the EditText, so callers pass the
	 * wrapper id; a null result means no error is shown.
	 */
	private CharSequence error(int wrapperId) {
		return ((TextInputLayout) activity.findViewById(wrapperId)).getError();
	}

	private Intent startedActivity() throws Exception {
		return AccountScreenSupport.nextScreen(activity);
	}

	@Test
	public void goodCredentialsLogInReadTheProfileAndOpenMain() throws Exception {
		String email = TestSupport.uniqueEmail();
		ParseUser user = TestSupport.signUpCloudUser(email, "secret1");
		// The profile fields are saved on the server user so the test can check that sign-in
		// copies each of them into preferences.
		user.put("name", "Ann Lee");
		user.put("country", "India");
		user.put("designation", "Resident");
		user.put("institute", "City Hospital");
		user.put("speciality", "General Surgery");
		user.save();
		// Logging out and clearing preferences leaves the screen with no session, so every value
		// asserted below must come from this sign-in.
		ParseUser.logOut();
		TestSupport.prefs().edit().clear().commit();

		launch();
		type(R.id.edtSignInUserName, email);
		type(R.id.edtSignInPassword, "secret1");
		activity.findViewById(R.id.layout_signin).performClick();

		Intent next = startedActivity();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(SLBMainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = TestSupport.prefs();
		assertEquals(user.getObjectId(), prefs.getString("parseUserObjectId", null));
		assertEquals(email, prefs.getString("userEmailId", null));
		assertNull("no password kept in plain text", prefs.getString("userPassword", null));
		assertEquals("Ann Lee", prefs.getString("userName", null));
		assertEquals("India", prefs.getString("userCountry", null));
		assertEquals("Resident", prefs.getString("userDesignation", null));
		assertEquals("City Hospital", prefs.getString("userInstitute", null));
		assertEquals("General Surgery", prefs.getString("userSpeciality", null));
		// The default here is false, so the assertion passes only when sign-in wrote the flag as
		// true.
		assertTrue(prefs.getBoolean("isCloudSyncEnabled", false));
		assertTrue(prefs.getBoolean("isUserLoggedIn", false));
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		assertNotNull("installation saved on the server", installation.getObjectId());
		assertEquals(email, installation.getString("userName"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String email = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(email, "secret1");
		ParseUser.logOut();
		TestSupport.prefs().edit().clear().commit();

		launch();
		type(R.id.edtSignInUserName, email);
		type(R.id.edtSignInPassword, "wrong");
		activity.findViewById(R.id.layout_signin).performClick();

		// A null intent means the failed login opened no other screen.
		assertNull(startedActivity());
		assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
		// contains is used instead of getBoolean, so even a stored false would fail the check.
		assertFalse(TestSupport.prefs().contains("isUserLoggedIn"));
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void emptyOrInvalidFieldsAreRefusedOnTheirField() {
		launch();
		// With both fields empty, only the user-name error is asserted; the password error is
		// checked below, once the name has been filled.
		activity.findViewById(R.id.layout_signin).performClick();
		String empty = activity.getString(R.string.field_empty_error_msg);
		assertEquals(empty, error(R.id.signInUserNameWrapper));

		type(R.id.edtSignInUserName, "someone@example.com");
		assertNull("typing clears the error", error(R.id.signInUserNameWrapper));
		activity.findViewById(R.id.layout_signin).performClick();
		assertEquals(empty, error(R.id.signInPasswordWrapper));

		// A non-empty value that is not an address gets the email error, while the filled password
		// leaves its wrapper with no error.
		type(R.id.edtSignInUserName, "not-an-address");
		type(R.id.edtSignInPassword, "secret1");
		activity.findViewById(R.id.layout_signin).performClick();
		assertEquals(activity.getString(R.string.field_email_error_msg), error(R.id.signInUserNameWrapper));
		assertNull(error(R.id.signInPasswordWrapper));
		// Runs posted main-thread work first, so a screen started from that work would still be
		// caught by the null check.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void skipSignUpGoesLocalOnlyToMain() {
		launch();
		activity.findViewById(R.id.txtSkip).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SKIP SIGNUP", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The default is true, so assertFalse passes only when skipping wrote the flag as false.
		assertFalse(TestSupport.prefs().getBoolean("isCloudSyncEnabled", true));
		assertTrue(TestSupport.prefs().getBoolean("isUserLoggedIn", false));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SLBMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
