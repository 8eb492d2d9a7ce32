/*
 * Checks account creation. openFromSignIn carries an address from the sign-in screen into the
 * sign-up screen through the intent that sign-in starts; the tests then fill the password fields
 * and click the sign-up layout. A valid sign-up is verified on the Parse user, in preferences, on
 * the installation and by logging in again. A password mismatch must leave no current user and no
 * next screen.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

	/** Types the address on sign-in and taps "Sign Up", then opens the screen that asked for. */
	private SignUpActivity openFromSignIn(String email) {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		AccountScreenSupport.type(signIn, R.id.edtSignInUserName, email);
		signIn.findViewById(R.id.txtSignUp).performClick();
		// Robolectric does not launch started activities by itself, so the intent sign-in produced
		// is fed into a new SignUpActivity.
		Intent intent = shadowOf(signIn).getNextStartedActivity();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
		// Asserting the prefilled name here makes every test depend on the address being handed
		// over from sign-in.
		assertEquals(email, ((EditText) signUp.findViewById(R.id.edtSignUpUserName)).getText().toString());
		return signUp;
	}

	@Test
	public void newUserIsSignedUpAndWelcomed() throws Exception {
		String email = TestSupport.uniqueEmail();
		SignUpActivity activity = openFromSignIn(email);
		AccountScreenSupport.type(activity, R.id.edtSignUpPassword, "secret1");
		AccountScreenSupport.type(activity, R.id.edtSignUpConfirmPassword, "secret1");
		activity.findViewById(R.id.layout_signup).performClick();

		Intent next = AccountScreenSupport.nextScreen(activity);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		ParseUser user = ParseUser.getCurrentUser();
		assertEquals(email, user.getUsername());
		assertEquals(user.getObjectId(), TestSupport.prefs().getString("parseUserObjectId", null));
		assertEquals(email, TestSupport.prefs().getString("userEmailId", null));
		assertNull("no password kept in plain text", TestSupport.prefs().getString("userPassword", null));
		assertTrue(TestSupport.prefs().getBoolean("isCloudSyncEnabled", false));
		assertTrue(TestSupport.prefs().getBoolean("isUserLoggedIn", false));
		assertNotNull("installation saved", ParseInstallation.getCurrentInstallation().getObjectId());
		assertEquals(email, ParseInstallation.getCurrentInstallation().getString("userName"));
		// Logging out and back in with the same password shows the server kept the credentials:
		// the login returns the same object id as the signed-up user.
		ParseUser.logOut();
		assertEquals(user.getObjectId(), ParseUser.logIn(email, "secret1").getObjectId());
	}

	@Test
	public void mismatchingPasswordsAreRefused() throws Exception {
		SignUpActivity activity = openFromSignIn(TestSupport.uniqueEmail());
		AccountScreenSupport.type(activity, R.id.edtSignUpPassword, "secret1");
		AccountScreenSupport.type(activity, R.id.edtSignUpConfirmPassword, "secret2");
		activity.findViewById(R.id.layout_signup).performClick();
		// Runs pending main-thread work, so a screen started from posted work would be seen by the
		// null check below.
		ShadowLooper.idleMainLooper();

		assertEquals("Passwords are mismatching",
				((TextInputLayout) activity.findViewById(R.id.confirmPasswordWrapper)).getError().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A null current user means the mismatch left no signed-in session behind.
		assertNull(ParseUser.getCurrentUser());
	}
}
