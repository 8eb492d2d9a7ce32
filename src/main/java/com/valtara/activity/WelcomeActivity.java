/*
 * Collects a new user's profile details (name, institute, speciality, designation and country) and
 * saves them to the current Parse user. Speciality and designation are picked from a pop-up list
 * built from string arrays, country comes back from CountryListActivity through onActivityResult,
 * and the rest are typed. Save checks connectivity first; validateInputFields then reads every
 * field and, only when all are non-blank, shows the blocking progress dialog and calls
 * updateUserDetails. A successful save copies the values into shared preferences and clears the
 * task into SLBMainActivity, while Cancel goes there directly without saving.
 */
package com.valtara.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

public class WelcomeActivity extends Activity {

	/**
	 * Non-cancelable progress dialog shown while the Parse save runs; each path out of
	 * updateUserDetails dismisses it.
	 */
	private ProgressDialog mPd;
	private EditText edtCountry, edtDesignation, edtInstitute, edtName, edtSpeciality;
	private RelativeLayout cancelLayout, saveLayout, specialityLyt,
			designationLyt, countryLty;
	/**
	 * Last values read from the form or picked from pop-ups; the save callback writes these same
	 * fields into preferences once the Parse save completes.
	 */
	private String name, speciality, country, designation, nameOfInstitute;
	private SharedPreferences prefs;
	private NetworkStatus mNetworkStatus;
	private ImageView imgeditProfilePic;

	/**
	 * Passed to showSpecialityPopup to choose the heading and which field a picked item fills.
	 */
	private final int TYPE_DESIGNATION = 0;
	private final int TYPE_SPECIALITY = 1;

	/**
	 * Request code for the country picker; onActivityResult handles a result only when it carries
	 * this code.
	 */
	private final int RANDOM_INT_FOR_ACTIVITY_START = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup_welcome);
		initViews();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful return from the picker started with request code 10 is handled; a
		// cancelled picker leaves the country field unchanged.
		if (requestCode == RANDOM_INT_FOR_ACTIVITY_START
				&& resultCode == RESULT_OK) {
			country = data.getStringExtra("countryName");
			edtCountry.setText(country);
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	private void initViews() {
		// Initialise edittext
		edtCountry = (EditText) findViewById(R.id.edtCountry);
		edtDesignation = (EditText) findViewById(R.id.edtDesignation);
		edtInstitute = (EditText) findViewById(R.id.edtInst);
		edtName = (EditText) findViewById(R.id.edtName);
		edtSpeciality = (EditText) findViewById(R.id.edtSpeciality);
		cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
		saveLayout = (RelativeLayout) findViewById(R.id.save_layout);
		mNetworkStatus = new NetworkStatus(this);
		mPd = new ProgressDialog(this);
		mPd.setCancelable(false);
		mPd.setTitle("Surgeon's Log");
		mPd.setMessage("Please wait...");
		specialityLyt = (RelativeLayout) findViewById(R.id.relSpeciality);
		designationLyt = (RelativeLayout) findViewById(R.id.relDesignation);
		countryLty = (RelativeLayout) findViewById(R.id.relCountry);
		prefs = getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		imgeditProfilePic = (ImageView)findViewById(R.id.imgEditProfilePic);

		setOnClickListners();
	}

	/**
	 * Each picker has two triggers, the text field and its surrounding row, and both open the same
	 * pop-up or activity so a tap anywhere on the row behaves the same.
	 */
	private void setOnClickListners() {
		edtSpeciality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The array is reloaded on every tap and passed in, so a pop-up position maps
				// straight back into it.
				final String[] speciality_list = getResources().getStringArray(
						R.array.specialities);
				showSpecialityPopup(speciality_list, TYPE_SPECIALITY);
			}
		});

		specialityLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] speciality_list = getResources().getStringArray(
						R.array.specialities);
				showSpecialityPopup(speciality_list, TYPE_SPECIALITY);
			}
		});
		
		imgeditProfilePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent profilePicIntent = new Intent(WelcomeActivity.this,EditProfilePictureActivity.class);
				startActivity(profilePicIntent);
			}
		});

		designationLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] designation_list = getResources()
						.getStringArray(R.array.designations);
				showSpecialityPopup(designation_list, TYPE_DESIGNATION);
			}
		});

		edtDesignation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] designation_list = getResources()
						.getStringArray(R.array.designations);
				showSpecialityPopup(designation_list, TYPE_DESIGNATION);
			}
		});

		edtCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent countryIntent = new Intent(WelcomeActivity.this,
						CountryListActivity.class);
				// Started for a result so onActivityResult can fill the country field, matched by
				// the same request code.
				startActivityForResult(countryIntent,
						RANDOM_INT_FOR_ACTIVITY_START);
			}
		});

		countryLty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent countryIntent = new Intent(WelcomeActivity.this,
						CountryListActivity.class);
				startActivityForResult(countryIntent,
						RANDOM_INT_FOR_ACTIVITY_START);
			}
		});

		saveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before validation, so an offline user gets the network
				// message even when fields are empty.
				if (mNetworkStatus.isNetworkAvailable()) {
					validateInputFields();
				} else {
					Toast.makeText(WelcomeActivity.this,
							"No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without saving; nothing is written to Parse or preferences.
				moveToHome();
			}
		});
	}

	/**
	 * Reads all five fields afresh, so text typed over a pop-up choice is what gets saved.
	 */
	private void validateInputFields() {
		// Read all the data
		country = edtCountry.getText().toString();
		designation = edtDesignation.getText().toString();
		nameOfInstitute = edtInstitute.getText().toString();
		name = edtName.getText().toString();
		speciality = edtSpeciality.getText().toString();

		// Check whether any of the fields are empty
		if (country == null || country.trim().length() == 0
				|| designation == null || designation.trim().length() == 0
				|| nameOfInstitute == null
				|| nameOfInstitute.trim().length() == 0 || name == null
				|| name.trim().length() == 0 || speciality == null
				|| speciality.trim().length() == 0) {
			showToast("Please enter all the details");
		} else {
			// Shown before the asynchronous save so the form cannot be touched until the callback
			// dismisses the dialog.
			mPd.show();
			// Update user details parse
			updateUserDetails();
		}
	}

	private void moveToHome() {
		Intent mainIntent = new Intent(WelcomeActivity.this,
				SLBMainActivity.class);
		// NEW_TASK with CLEAR_TASK drops this screen and everything below it, so Back from the
		// main screen cannot return to this form.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a picture changed in EditProfilePictureActivity shows on
		// return; with no stored bitmap the bundled default image is used.
		Bitmap bitmap = StaticUtils.getImageBitmap(this);
		if(bitmap!=null)
		{
			imgeditProfilePic.setImageBitmap(bitmap);
		}
		else
		{
			imgeditProfilePic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage));
		}
	}

	private void showSpecialityPopup(final String[] list, final int type) {
		// A full-screen no-title theme with a black background at alpha 180 of 255 gives a dimmed
		// overlay behind the list.
		final Dialog dialog_speciality = new Dialog(WelcomeActivity.this,
				android.R.style.Theme_Black_NoTitleBar);
		dialog_speciality.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_speciality.setContentView(R.layout.popup_layout);
		TextView header = (TextView) dialog_speciality
				.findViewById(R.id.popup_heading);
		ListView listView = (ListView) dialog_speciality
				.findViewById(R.id.popup_listview);
		// A type other than the two constants keeps the layout's heading, and a tap then only
		// closes the dialog.
		if (type == TYPE_DESIGNATION) {
			header.setText("ADD DESIGNATION");
		} else if (type == TYPE_SPECIALITY) {
			header.setText("ADD SPECIALITY");
		}
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				WelcomeActivity.this, R.layout.simple_list_item_1, list);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (type == TYPE_DESIGNATION) {
					// The adapter is backed by the same array, so position indexes list directly.
					designation = list[position];
					edtDesignation.setText(designation);
				} else if (type == TYPE_SPECIALITY) {
					speciality = list[position];
					edtSpeciality.setText(speciality);
				}
				dialog_speciality.dismiss();
			}
		});

		dialog_speciality.show();
	}

	private void updateUserDetails() {
		// With no logged-in user nothing is saved and the app goes to sign-in instead.
		ParseUser user = ParseUser.getCurrentUser();
		if (user != null) {
			user.put("country", country);
			user.put("designation", designation);
			user.put("institute", nameOfInstitute);
			user.put("name", name);
			user.put("speciality", speciality);
			// The save runs off the main thread; done is called with null on success or with the
			// failure.
			user.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					// The dialog is closed first on both outcomes so a failure does not leave the
					// screen blocked.
					if (mPd != null && mPd.isShowing()) {
						mPd.dismiss();
					}
					if (e == null) {
						// Preferences are written only after a save without error, so the local
						// copy matches what Parse accepted.
						Editor edit = prefs.edit();
						edit.putString("userName", name);
						edit.putString("userSpeciality", speciality);
						edit.putString("userInstitute", nameOfInstitute);
						edit.putString("userDesignation", designation);
						edit.putString("userCountry", country);
						// commit writes synchronously, so the values are stored before moveToHome
						// starts the next screen.
						edit.commit();
						moveToHome();
					} else {
						// On failure the user stays on the form with every field intact and can
						// press Save again.
						Toast.makeText(WelcomeActivity.this,
								e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			if (mPd != null && mPd.isShowing()) {
				mPd.dismiss();
			}
			Intent mainIntent = new Intent(WelcomeActivity.this,
					SignInActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}
	}

	private void showToast(String toastMsg) {
		Toast.makeText(WelcomeActivity.this, toastMsg, Toast.LENGTH_LONG)
				.show();
	}
}
