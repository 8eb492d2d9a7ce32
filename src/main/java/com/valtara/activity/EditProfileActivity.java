/*
 * Lets the signed-in user edit profile details loaded from the "com.surgeonslogbook" shared
 * preferences, saves them to the current ParseUser, then copies them back into those preferences.
 * Speciality and designation are chosen from string-array lists in a popup dialog, and country
 * comes back from CountryListActivity as an activity result. The picture is refreshed from
 * StaticUtils on every resume. Saving needs a network connection and runs validateInputFields,
 * which either saves directly or, when a password change is requested, first checks the current
 * password by logging in. The String fields hold what updateUserDetails writes, so they are
 * refreshed from the inputs before every save.
 */
package com.valtara.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

public class EditProfileActivity extends Activity{

	
	   private EditText edtCountry;
	   private EditText edtDesignation; 
	   private EditText edtInstitute;
	   private EditText edtName;
	   private EditText edtSpeciality;
	   private RelativeLayout headerBackLyt;
	   private RelativeLayout headerSaveLyt;
	   private RelativeLayout specialityLyt;
	   private RelativeLayout designationLyt;
	   private RelativeLayout  countryLty;
	   private EditText edtCurrentPassword;
	   private EditText edtNewPassword;
	   private EditText edtUserName;
	   private ImageView  imgeditProfilePic;
	   private String country;
	   private String designation; 
	   private String nameOfInstitute;
	   private String name;
	   private String speciality;
	   private String currentPassword;
	   private String newPassword;
	   private String userName; 
	   /**
	    * Selects which list the popup shows and which field the chosen item is written to.
	    */
	   private final int TYPE_DESIGNATION = 0;
	   private final int TYPE_SPECIALITY = 1;
	   private SharedPreferences prefs;
	   private NetworkStatus mNetworkStatus;
	   private ProgressDialog mPd; 
	   /**
	    * Request code for the country picker; onActivityResult accepts a country only for this
	    * code.
	    */
	   private final int RANDOM_INT_FOR_ACTIVITY_START = 10;
	   
	   

	   
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		   
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_profile);
		initViews();
		
		
	}
	   
	   
	   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked country arrives in the "countryName" extra; a cancelled picker leaves the
		// current country unchanged.
		if(requestCode == RANDOM_INT_FOR_ACTIVITY_START && resultCode == RESULT_OK){
		  country = data.getStringExtra("countryName"); 
		  edtCountry.setText(country);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	   
	   @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a picture changed in EditProfilePictureActivity is shown on
		// return; with no stored bitmap the bundled default image is used.
		Bitmap b = StaticUtils.getImageBitmap(EditProfileActivity.this);
		if (b != null) {
			imgeditProfilePic.setImageBitmap(b);
		} else {
			imgeditProfilePic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profileimage));
		}
	}

	private void initViews(){
	   edtCountry = (EditText) findViewById(R.id.edtEditProfileCountry);
	   edtDesignation = (EditText) findViewById(R.id.edtEditProfileDesignation); 
	   edtInstitute = (EditText) findViewById(R.id.edtEditProfileInst);
	   edtName = (EditText) findViewById(R.id.edtEditProfileName);
	   edtSpeciality = (EditText) findViewById(R.id.edtEditProfileSpeciality);
	   headerBackLyt = (RelativeLayout) findViewById(R.id.cancel_layout);
	   headerSaveLyt = (RelativeLayout) findViewById(R.id.save_layout);
	   edtCurrentPassword = (EditText)findViewById(R.id.edtEditProfileCurrentPassword); 
	   edtNewPassword = (EditText)findViewById(R.id.edtEditProfileNewPassword);
	   edtUserName = (EditText)findViewById(R.id.edtEditProfileUserName);
	   imgeditProfilePic = (ImageView) findViewById(R.id.imgEditProfilePic);
	   mNetworkStatus = new NetworkStatus(this);
	   mPd = new ProgressDialog(this);
	   mPd.setCancelable(false);
	   mPd.setTitle("Surgeon's Log");
	   mPd.setMessage("Please wait...");
	   specialityLyt = (RelativeLayout)findViewById(R.id.relEditProfileSpeciality);
	   designationLyt = (RelativeLayout)findViewById(R.id.relEditProfileDesignation);
	   countryLty = (RelativeLayout)findViewById(R.id.relEditProfileCountry);
	   prefs = getSharedPreferences("com.surgeonslogbook",
			    Context.MODE_PRIVATE);
	   // Each value defaults to an empty string when its key is absent; the user name input is
	   // prefilled from userEmailId, and its trimmed text becomes the login name for the password
	   // check.
	   country = prefs.getString("userCountry", "");
	   designation = prefs.getString("userDesignation", "");
	   userName = prefs.getString("userEmailId", "");
	   nameOfInstitute = prefs.getString("userInstitute", "");
	   name = prefs.getString("userName", "");
	   speciality = prefs.getString("userSpeciality", "");
	   
	   // Values must be loaded from preferences before setFields copies them into the inputs.
	   setFields();
	   
	   setOnClickListners();
	   	
   }
	   
 /**
  * Each input and its surrounding row open the same picker, so a tap anywhere on the row works for
  * speciality, designation and country.
  */
 private void setOnClickListners() {
	   
	   edtSpeciality.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] speciality_list = getResources()
					.getStringArray(R.array.specialities);
			showSpecialityPopup(speciality_list, TYPE_SPECIALITY);
		}
	});
	   
	imgeditProfilePic.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent profilePicIntent = new Intent(EditProfileActivity.this, EditProfilePictureActivity.class);
			startActivity(profilePicIntent);
		}
	});
	   
	
	specialityLyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] speciality_list = getResources()
					.getStringArray(R.array.specialities);
			showSpecialityPopup(speciality_list, TYPE_SPECIALITY);
		}
	});
	
	designationLyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] designation_list = getResources()
					.getStringArray(R.array.designations);
			showSpecialityPopup(designation_list, TYPE_DESIGNATION);
		}
	});
	
	   edtDesignation.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String[] designation_list = getResources()
					.getStringArray(R.array.designations);
			showSpecialityPopup(designation_list, TYPE_DESIGNATION);
		}
	});
	   
	   edtCountry.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent countryIntent = new Intent(EditProfileActivity.this, CountryListActivity.class);
			startActivityForResult(countryIntent, RANDOM_INT_FOR_ACTIVITY_START);
		}
	});
	   
	   countryLty.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent countryIntent = new Intent(EditProfileActivity.this, CountryListActivity.class);
			startActivityForResult(countryIntent, RANDOM_INT_FOR_ACTIVITY_START);
		}
	});
	   
	   headerSaveLyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Saving is refused offline before any validation, because both the password check and
			// the save go to the Parse server.
			if(mNetworkStatus.isNetworkAvailable()) {
				validateInputFields();
			} else {
				Toast.makeText(EditProfileActivity.this, "Please connect to network to update the details", Toast.LENGTH_LONG).show();
			}
		}
	});
	   
	   headerBackLyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}

	 private void setFields() {
		
		 edtCountry.setText(country);
		 edtDesignation.setText(designation);
		 edtSpeciality.setText(speciality);
		 edtName.setText(name);
		 edtInstitute.setText(nameOfInstitute);
		 edtUserName.setText(userName);
		 // Places the cursor at the end of the prefilled text in the three fields the user types
		 // into.
		 edtCountry.setSelection(edtCountry.getText().length());
		 edtInstitute.setSelection(edtInstitute.getText().length());
		 edtName.setSelection(edtName.getText().length());
			
		}

	/**
	 * Trimmed input values overwrite the String fields, which updateUserDetails then writes.
	 * Country, designation, institute, name and speciality must all be non-empty; the user name is
	 * not checked. The password fields decide the path: both empty saves without a password
	 * change, both filled first logs in with userName and the current password and then saves with
	 * the new one, and exactly one filled is rejected.
	 */
	private void validateInputFields() {
		country = edtCountry.getText().toString().trim();
		designation = edtDesignation.getText().toString().trim();
		nameOfInstitute = edtInstitute.getText().toString().trim();
		name = edtName.getText().toString().trim();
		speciality = edtSpeciality.getText().toString().trim();
		currentPassword = edtCurrentPassword.getText().toString().trim();
		newPassword = edtNewPassword.getText().toString().trim();
		userName = edtUserName.getText().toString().trim();
		
		if( country == null || country.trim().length() == 0 || designation == null || designation.trim().length() == 0 || nameOfInstitute == null || nameOfInstitute.trim().length() == 0 || name == null || name.trim().length() == 0 || speciality == null || speciality.trim().length() == 0) {
			showToast("Please enter all the details");
		}else if(currentPassword.length() ==0 && newPassword.length() ==0){
			// The progress dialog is shown before the asynchronous save and is dismissed in its
			// callback.
			mPd.show();
			updateUserDetails(false);
			
		}else if(currentPassword.length() != 0 && newPassword.length() != 0){
			mPd.show();
			// Verify the current password before changing it
			ParseUser.logInInBackground(userName, currentPassword, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException e) {
					if (e == null) {
						updateUserDetails(true);
					} else {
						// A failed login, for a wrong password or any other error, stops here
						// without saving any profile field.
						mPd.dismiss();
						showToast("Please check your current password");
					}
				}
			});
		}else{
			showToast("Please enter correct values");
		}
		
	}
	
	/**
	 * Opens a full-screen dialog over a black background at alpha 180 of 255 listing the given
	 * items. A tap stores the item in designation or speciality according to type, shows it in the
	 * matching input and closes the dialog.
	 */
	private void showSpecialityPopup(final String[] list, final int type) {
		final Dialog dialog_speciality = new Dialog(EditProfileActivity.this,
				android.R.style.Theme_Black_NoTitleBar);
		dialog_speciality.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_speciality.setContentView(R.layout.popup_layout);
		TextView header = (TextView) dialog_speciality
				.findViewById(R.id.popup_heading);
		ListView listView = (ListView) dialog_speciality
				.findViewById(R.id.popup_listview);
		if (type == TYPE_DESIGNATION) {
			header.setText("ADD DESIGNATION");
		} else if (type == TYPE_SPECIALITY) {
			header.setText("ADD SPECIALITY");
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, list);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (type == TYPE_DESIGNATION) {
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
	
	/**
	 * Writes the profile fields onto the current ParseUser, adding the new password only when
	 * isPasswordChange is true, and saves it in the background. On success the same values go into
	 * preferences and the activity closes; on failure the exception message is shown and the
	 * screen stays open for another try. With no current user it opens SignInActivity in a cleared
	 * task instead.
	 */
	private void updateUserDetails(final boolean isPasswordChange){
		 ParseUser user = ParseUser.getCurrentUser();
		if(user != null){
			
			user.put("country", country);
			user.put("designation", designation);
			user.put("institute", nameOfInstitute);
			user.put("name", name);
			user.put("speciality", speciality);
			user.put("img_uri", "user");
			if(isPasswordChange){
				user.setPassword(newPassword);
			}
			user.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(ParseException e) {
					// The dialog is dismissed first on both outcomes, so it never stays up after
					// the callback.
					if (mPd != null && mPd.isShowing())
						mPd.dismiss();
					if (e == null) {
						SharedPreferences.Editor edit = prefs.edit();
						// A stored "userPassword" is removed when a new password was entered, so
						// the old one is not kept in preferences; commit writes the changes
						// synchronously before finish.
						if(!newPassword.isEmpty()){
							edit.remove("userPassword");
						}
						edit.putString("userName", name);
						edit.putString("userSpeciality", speciality);
						edit.putString("userInstitute", nameOfInstitute);
						edit.putString("userDesignation", designation);
						edit.putString("userCountry", country);
						edit.commit();
						Toast.makeText(EditProfileActivity.this, "Details updated Successfully", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(EditProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}else{
			if (mPd != null && mPd.isShowing())
				mPd.dismiss();
			Intent mainIntent = new Intent(this,
					SignInActivity.class);
			// Clearing the task removes this screen and any beneath it, so back does not return to
			// the profile.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
		}
		
	}

	/**
	 * All validation messages here use a long toast.
	 */
	private void showToast(String toastMsg){
		Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
	}

}
