/*
 * Creates a Parse account from an email, a password and a confirmation, then links this device's
 * ParseInstallation to the new user. A Next tap checks the network, calls validateFields and then
 * registerUser, and that chain ends in updateParseInstalltion. This activity shows mPd before
 * registering, and every outcome of the chain dismisses it. On success it opens the welcome screen
 * in a new task and writes the login and sync flags to the shared "com.surgeonslogbook"
 * preferences. The email field is pre-filled from a "userName" extra when the caller provides one.
 */
package com.valtara.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

public class SignUpActivity extends AppCompatActivity {

    private EditText edtUserName, edtPassword, edtConfirmPassword;

    private RelativeLayout layoutNext;
    private TextView txtCancel;
    private ProgressDialog mPd;
    /**
     * Values captured by validateFields and read later by registerUser.
     */
    private String userName, password, confirmPassword;
    private SharedPreferences preference;
    private NetworkStatus mNetworkStatus;
    private TextInputLayout signUpUserNameWrapper, signUpPasswordWrapper, confirmPasswordWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);
        initViews();
    }

    /**
     * Turns off the wrapper's error on any edit, so a validation message stays until the user
     * changes that field.
     */
    private void setInputLayout(final TextInputLayout textInputLayout, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textInputLayout.setErrorEnabled(false);
            }
        });
    }

    private void initViews() {
        preference = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        edtUserName = (EditText) findViewById(R.id.edtSignUpUserName);
        edtPassword = (EditText) findViewById(R.id.edtSignUpPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtSignUpConfirmPassword);
        layoutNext = (RelativeLayout) findViewById(R.id.layout_signup);
        txtCancel = (TextView) findViewById(R.id.txtCancel);

        signUpUserNameWrapper = (TextInputLayout) findViewById(R.id.signUpUserNameWrapper);
        signUpPasswordWrapper = (TextInputLayout) findViewById(R.id.signUpPasswordWrapper);
        confirmPasswordWrapper = (TextInputLayout) findViewById(R.id.confirmPasswordWrapper);

        setInputLayout(signUpUserNameWrapper, edtUserName);
        setInputLayout(signUpPasswordWrapper, edtPassword);
        setInputLayout(confirmPasswordWrapper, edtConfirmPassword);

        // A "userName" extra, when present, pre-fills the email field.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("userName") != null) {
                edtUserName.setText(getIntent().getExtras().getString("userName"));
            }
        }

        mNetworkStatus = new NetworkStatus(this);
        mPd = new ProgressDialog(this);
        // Not cancelable; only the registration callbacks close it.
        mPd.setCancelable(false);
        mPd.setTitle("Surgeon's Log");
        mPd.setMessage("Please wait...");

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });
        layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNetworkStatus.isNetworkAvailable()) {
                    validateFields();
                } else {
                    Toast.makeText(SignUpActivity.this, "No internet Connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void validateFields() {
        // Runs on every Next tap, before any field check, even when validation then fails.
        StaticUtils.clearProfilePictures(this);
        userName = edtUserName.getText().toString();
        password = edtPassword.getText().toString();
        confirmPassword = edtConfirmPassword.getText().toString();

        // Checks run in order and stop at the first failure: blank email, blank password, blank
        // confirmation, email format, then password match. Values of only spaces count as blank.
        // Only the first failing field gets an error.
        if ((userName != null && userName.trim().length() > 0)) {
            if ((password != null && password.trim().length() > 0)) {
                if (confirmPassword != null && confirmPassword.trim().length() > 0) {
                    if (!StaticUtils.isValidEmail(userName)) {
                        signUpUserNameWrapper.setError(getResources().getString(R.string.field_email_error_msg));
                    } else if (!password.equals(confirmPassword)) {
                        confirmPasswordWrapper.setError("Passwords are mismatching");
                    } else {
                        mPd.show();
                        registerUser();
                    }
                } else {
                    confirmPasswordWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
                }
            } else {
                signUpPasswordWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
            }
        } else {
            signUpUserNameWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
        }
    }

    /**
     * The email is used as both the Parse username and the "email" column, which lets the sign-in
     * screen later log in and query by the email.
     */
    private void registerUser() {
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setPassword(password);
        user.put("email", userName);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    updateParseInstalltion();
                } else {
                    if (mPd != null && mPd.isShowing()) {
                        mPd.dismiss();
                    }
                    Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateParseInstalltion() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // Read after signUpInBackground has succeeded, when the current user has an object id.
            // The values are kept as finals so the save callback can write them to preferences.
            final String userName = user.getUsername();
            final String parseUserObjectId = user.getObjectId();
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("user", user);
            installation.put("userName", userName);
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (mPd != null && mPd.isShowing()) {
                        mPd.dismiss();
                    }
                    // The activity is left only after the installation save succeeds. The welcome
                    // screen starts with NEW_TASK and CLEAR_TASK, so Back cannot return here. The
                    // flags are then committed: logged in, cloud sync on, email and object id
                    // cached, any "userPassword" entry removed.
                    if (e == null) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        Intent welcomeIntent = new Intent(SignUpActivity.this, WelcomeActivity.class);
                        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(welcomeIntent);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putBoolean("isUserLoggedIn", true);
                        editor.remove("userPassword");
                        editor.putString("userEmailId", userName);
                        editor.putBoolean("isCloudSyncEnabled", true);
                        editor.putString("parseUserObjectId", parseUserObjectId);
                        editor.commit();
                    } else {
                        Log.d("BOL", "Exception: " + e.getMessage());
                        Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
        } else {
            // No current user after sign-up: the dialog is closed and the activity finishes
            // without any message.
            if (mPd != null && mPd.isShowing()) {
                mPd.dismiss();
            }
            finish();
        }
    }
}
