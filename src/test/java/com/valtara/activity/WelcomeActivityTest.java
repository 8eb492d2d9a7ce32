/*
 * Walks through the profile screen shown after sign-up. Speciality and designation come from
 * in-screen popups picked through pick(), the country comes from CountryListActivity started for a
 * result, and name and institute are typed. After saving, the values are checked in preferences
 * and then, after a fresh login, on the Parse user. Both stores must therefore match what was
 * picked.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Assigned inside the test before pick() and text() read it.
	 */
	private WelcomeActivity activity;

	/** Taps a picker row, checks the popup's heading and picks the item at the given position. */
	private String pick(int rowId, String heading, int position) {
		activity.findViewById(rowId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Runs posted work so the popup is fully set up before its heading and list are inspected.
		ShadowLooper.idleMainLooper();
		assertEquals(heading, ((TextView) dialog.findViewById(R.id.popup_heading)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.popup_listview);
		// The item text is read before the click, because picking must close the popup.
		String item = (String) list.getItemAtPosition(position);
		shadowOf(list).performItemClick(position);
		ShadowLooper.idleMainLooper();
		assertEquals(false, dialog.isShowing());
		return item;
	}

	private String text(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileFromThePickersIsSavedToTheUserAndPrefs() throws Exception {
		String email = TestSupport.uniqueEmail();
		// A signed-up cloud user gives the save a Parse user to write the profile to; the test
		// logs in as this user at the end to read it back.
		TestSupport.signUpCloudUser(email, "secret1");
		activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		String speciality = pick(R.id.relSpeciality, "ADD SPECIALITY", 1);
		// Position 1 of the popup must equal index 1 of the specialities array, which ties the
		// popup's order to that array.
		assertEquals(activity.getResources().getStringArray(R.array.specialities)[1], speciality);
		assertEquals(speciality, text(R.id.edtSpeciality));
		String designation = pick(R.id.relDesignation, "ADD DESIGNATION", 2);
		assertEquals(activity.getResources().getStringArray(R.array.designations)[2], designation);
		assertEquals(designation, text(R.id.edtDesignation));

		activity.findViewById(R.id.relCountry).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The screen asks for the country with request code 10; the recorded intent is reused
		// below to hand the result back.
		assertEquals(10, request.requestCode);
		CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, request.intent)
				.setup().get();
		// The country list has no id of its own here, so it is reached as the first child of the
		// content view.
		ListView list = (ListView) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0);
		int india = 0;
		while (!"India".equals(list.getItemAtPosition(india))) {
			india++;
		}
		// getChildAt covers only laid-out rows, so the list is scrolled to India and idled before
		// the row is fetched.
		list.setSelection(india);
		ShadowLooper.idleMainLooper();
		// The child index is the adapter position minus the first visible position; for example,
		// India at position 99 with 97 first visible is child 2.
		TextView row = (TextView) list.getChildAt(india - list.getFirstVisiblePosition());
		assertEquals("India", row.getText().toString());
		list.performItemClick(row, india, india);
		assertEquals(true, countries.isFinishing());
		// Robolectric does not deliver results by itself, so the result code and intent set by the
		// country screen are passed back to the welcome screen.
		shadowOf(activity).receiveResult(request.intent, shadowOf(countries).getResultCode(),
				shadowOf(countries).getResultIntent());
		assertEquals("India", text(R.id.edtCountry));
		// Drains intents still queued from the country step, so the next-screen check after saving
		// reads the save's own intent.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the country list was handled above
		}

		AccountScreenSupport.type(activity, R.id.edtName, "Ann Lee");
		AccountScreenSupport.type(activity, R.id.edtInst, "City Hospital");
		activity.findViewById(R.id.save_layout).performClick();

		Intent next = AccountScreenSupport.nextScreen(activity);
		assertEquals(SLBMainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = TestSupport.prefs();
		assertEquals("Ann Lee", prefs.getString("userName", null));
		assertEquals(speciality, prefs.getString("userSpeciality", null));
		assertEquals("City Hospital", prefs.getString("userInstitute", null));
		assertEquals(designation, prefs.getString("userDesignation", null));
		assertEquals("India", prefs.getString("userCountry", null));
		ParseUser.logOut();
		// A fresh login fetches the user from the server, so the fields below show that the save
		// reached Parse and did not only change preferences.
		ParseUser stored = ParseUser.logIn(email, "secret1");
		assertEquals("Ann Lee", stored.getString("name"));
		assertEquals(speciality, stored.getString("speciality"));
		assertEquals("City Hospital", stored.getString("institute"));
		assertEquals(designation, stored.getString("designation"));
		assertEquals("India", stored.getString("country"));
	}
}
