/*
 * Checks password reset from sign-in. The test signs up a fresh user and logs out, opens the reset
 * screen through sign-in's link, and submits with a confirmation that differs. That must show an
 * error on the confirmation field and start no screen. The matching submit must show a toast, open
 * sign-in and lead to a recorded password-reset mail for that address.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Test
	public void resetMailIsSentAndSignInOpens() throws Exception {
		String email = TestSupport.uniqueEmail();
		TestSupport.signUpCloudUser(email, "secret1");
		// Logging out leaves sign-in as a signed-out user would see it.
		ParseUser.logOut();

		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.txtFrgtpaswd).performClick();
		Intent intent = shadowOf(signIn).getNextStartedActivity();
		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
		AccountScreenSupport.type(activity, R.id.edtEmail, email);
		// The confirmation differs from the email only by a leading character.
		AccountScreenSupport.type(activity, R.id.edtConfirmEmail, "x" + email);
		activity.findViewById(R.id.headerRight).performClick();
		assertEquals("Email addresses do not match",
				((TextInputLayout) activity.findViewById(R.id.confirmEmailWrapper)).getError().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		AccountScreenSupport.type(activity, R.id.edtConfirmEmail, email);
		activity.findViewById(R.id.headerRight).performClick();

		// The toast is read only after the next screen has been started, so it belongs to the
		// successful submit.
		Intent next = AccountScreenSupport.nextScreen(activity);
		assertEquals("Please check your email to reset the password", ShadowToast.getTextOfLatestToast());
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
		// The mail goes out asynchronously, so this polls the recorded mail text for an entry
		// whose "to" field is this user's address.
		TestSupport.waitFor("the reset mail", () -> AccountScreenSupport.recordedMails().contains("\"to\":\"" + email + "\""));
		String mail = AccountScreenSupport.recordedMails();
		// The text is cut from this user's entry to the end of its line, so the reset action is
		// checked on that entry alone.
		mail = mail.substring(mail.indexOf("\"to\":\"" + email + "\""));
		assertTrue(mail.substring(0, mail.indexOf('\n')).contains("request_password_reset"));
	}
}
