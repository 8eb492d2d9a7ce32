/*
 * Robolectric tests of EditProfileActivity against a real backend user. Before each test, a fresh
 * user signs up with the password old-pw, its profile fields are saved on the backend and the same
 * values are copied into prefs. The screen then shows them. The first test changes speciality and
 * designation through popup lists, country through the CountryListActivity result, and name,
 * institute and password, then checks prefs and the backend. The second test checks that three
 * refused saves change neither.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile and changing the password against the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditProfileActivityTest {
	private String email;

	@Before
	public void signedInWithProfile() throws Exception {
		// A unique e-mail lets every run sign up a new backend user without clashing with earlier
		// ones.
		email = TestSupport.uniqueEmail();
		ParseUser user = TestSupport.signUpCloudUser(email, "old-pw");
		user.put("name", "Ann Lee");
		user.put("institute", "City Hospital");
		user.put("speciality", "Neurosurgery");
		user.put("designation", "Resident");
		user.put("country", "India");
		user.save();
		TestSupport.prefs().edit().putString("userName", "Ann Lee")
				.putString("userInstitute", "City Hospital").putString("userSpeciality", "Neurosurgery")
				.putString("userDesignation", "Resident").putString("userCountry", "India").commit();
	}

	/** Opens the screen with the intent the side menu's edit button starts. */
	private EditProfileActivity open() {
		return Robolectric.buildActivity(EditProfileActivity.class,
				new Intent(TestSupport.context(), EditProfileActivity.class)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * This taps a position in the list of the most recent popup. Position 1 in speciality gives
	 * Orthopaedics and position 3 in designation gives Consultant, as asserted below.
	 */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
		list.performItemClick(null, position, position);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void savesProfileAndNewPasswordToBackendAndPrefs() throws Exception {
		EditProfileActivity edit = open();
		assertEquals("Ann Lee", text(edit, R.id.edtEditProfileName));
		assertEquals("City Hospital", text(edit, R.id.edtEditProfileInst));
		assertEquals(email, text(edit, R.id.edtEditProfileUserName));

		edit.findViewById(R.id.relEditProfileSpeciality).performClick();
		pick(1);
		edit.findViewById(R.id.edtEditProfileDesignation).performClick();
		pick(3);
		edit.findViewById(R.id.relEditProfileCountry).performClick();
		// The country row starts CountryListActivity for a result. The test builds that activity,
		// taps Kenya, then passes its result code and intent back to the edit screen by hand.
		Intent countries = shadowOf(edit).getNextStartedActivityForResult().intent;
		CountryListActivity countryList = Robolectric.buildActivity(CountryListActivity.class, countries)
				.setup().get();
		// The list is the first child of the content frame. Kenya's position is looked up by name,
		// so the test does not depend on the list's order.
		ListView listView = (ListView) ((ViewGroup) countryList.findViewById(android.R.id.content)).getChildAt(0);
		int kenya = ((ArrayAdapter<String>) listView.getAdapter()).getPosition("Kenya");
		listView.performItemClick(null, kenya, kenya);
		shadowOf(edit).receiveResult(countries, shadowOf(countryList).getResultCode(),
				shadowOf(countryList).getResultIntent());
		type(edit, R.id.edtEditProfileName, "Ann Mwangi");
		type(edit, R.id.edtEditProfileInst, "Nairobi General");
		type(edit, R.id.edtEditProfileCurrentPassword, "old-pw");
		type(edit, R.id.edtEditProfileNewPassword, "new-pw");
		edit.findViewById(R.id.save_layout).performClick();
		// The save finishes the activity only after its backend calls complete, so waitFor runs
		// the looper until isFinishing is true.
		TestSupport.waitFor("save", edit::isFinishing);

		assertEquals("Details updated Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann Mwangi", TestSupport.prefs().getString("userName", ""));
		assertEquals("Kenya", TestSupport.prefs().getString("userCountry", ""));
		// The password must not be stored in prefs at all.
		assertEquals("no password kept in plain text", "", TestSupport.prefs().getString("userPassword", ""));
		// This login succeeds only if the password change reached the backend. The returned user
		// also carries the saved profile fields.
		ParseUser saved = ParseUser.logIn(email, "new-pw");
		assertEquals("Ann Mwangi", saved.getString("name"));
		assertEquals("Nairobi General", saved.getString("institute"));
		assertEquals("Orthopaedics", saved.getString("speciality"));
		assertEquals("Consultant", saved.getString("designation"));
		assertEquals("Kenya", saved.getString("country"));
	}

	private static void saveRefused(Activity edit, String toast) {
		// Resetting the toasts clears the previous refusal, so the wait below stops only when this
		// save's own toast appears.
		ShadowToast.reset();
		edit.findViewById(R.id.save_layout).performClick();
		TestSupport.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void refusesEmptyFieldOnePasswordOrWrongCurrentPassword() throws Exception {
		EditProfileActivity edit = open();
		// A whitespace-only institute counts as empty.
		type(edit, R.id.edtEditProfileInst, "  ");
		saveRefused(edit, "Please enter all the details");
		type(edit, R.id.edtEditProfileInst, "Nairobi General");
		// A new password entered without the current one is refused.
		type(edit, R.id.edtEditProfileNewPassword, "new-pw");
		saveRefused(edit, "Please enter correct values");
		// A wrong current password is refused.
		type(edit, R.id.edtEditProfileCurrentPassword, "not-my-pw");
		saveRefused(edit, "Please check your current password");

		// After all three refusals, prefs and the backend still hold the original institute, and
		// old-pw still logs in.
		assertEquals("City Hospital", TestSupport.prefs().getString("userInstitute", ""));
		assertEquals("City Hospital", ParseUser.logIn(email, "old-pw").getString("institute"));
	}
}
