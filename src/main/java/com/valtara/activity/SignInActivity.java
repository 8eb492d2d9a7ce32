/*
 * Signs a user in with an email and password through Parse, or lets them continue without an
 * account. A sign-in runs three background steps in order: log in, query the user record to copy
 * profile fields into the shared "com.surgeonslogbook" preferences, then link the current
 * ParseInstallation to the user. Only when that last save succeeds is isUserLoggedIn set and the
 * main screen opened. The progress dialog mPd is shown before loginUser, and every end of this
 * chain dismisses it, whether it succeeds or fails. The same preference keys are written by the
 * sign-up screen.
 */
package com.valtara.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

import java.util.List;

/**
 * userName and password hold the values captured at the last sign-in tap; loginUser and its
 * callbacks read these fields rather than the edit texts.
 */
public class SignInActivity extends AppCompatActivity {

    private String userName;
    private String password;
    private EditText edtUserName, edtPassword;
    private TextView txtSignUp, txtForgotPassword, txtSkip;
    private RelativeLayout layoutSignIn;
    private ProgressDialog mPd;
    private NetworkStatus mNetworkStatus;
    private TextInputLayout mSignInPasswordWrapper, mSignInUserNameWrapper;
    /**
     * Preference file shared with the sign-up screen; it holds the login and cloud-sync flags and
     * the cached profile.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        mNetworkStatus = new NetworkStatus(this);
        edtUserName = (EditText) findViewById(R.id.edtSignInUserName);
        edtPassword = (EditText) findViewById(R.id.edtSignInPassword);
        prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        txtSignUp = (TextView) findViewById(R.id.txtSignUp);
        txtForgotPassword = (TextView) findViewById(R.id.txtFrgtpaswd);
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        layoutSignIn = (RelativeLayout) findViewById(R.id.layout_signin);

        mSignInPasswordWrapper = (TextInputLayout) findViewById(R.id.signInPasswordWrapper);
        mSignInUserNameWrapper = (TextInputLayout) findViewById(R.id.signInUserNameWrapper);

        setInputLayout(mSignInUserNameWrapper, edtUserName);
        setInputLayout(mSignInPasswordWrapper, edtPassword);

        // Not cancelable, so the user cannot dismiss it while a Parse call is running; only the
        // callbacks close it.
        mPd = new ProgressDialog(this);
        mPd.setCancelable(false);
        mPd.setTitle("Surgeon's Log");
        mPd.setMessage("Please wait...");

        layoutSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: network, blank email, blank
                // password, then email format. A value of only spaces counts as blank because of
                // trim(). Each error stays on its field until the text watcher from setInputLayout
                // clears it on the next edit.
                if (mNetworkStatus.isNetworkAvailable()) {
                    userName = edtUserName.getText().toString();
                    password = edtPassword.getText().toString();
                    if ((userName != null && userName.trim().length() > 0)) {
                        if (password != null && (password.trim().length() > 0)) {
                            if (!StaticUtils.isValidEmail(userName)) {
                                mSignInUserNameWrapper.setError(getResources().getString(R.string.field_email_error_msg));
                                mSignInUserNameWrapper.setErrorEnabled(true);
                            } else {
                                // Shown here and dismissed in loginUser or updateParseInstalltion
                                // on whichever path ends the attempt.
                                mPd.show();
                                loginUser();
                            }
                        } else {
                            mSignInPasswordWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
                            mSignInPasswordWrapper.setErrorEnabled(true);
                        }
                    } else {
                        mSignInUserNameWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
                        mSignInUserNameWrapper.setErrorEnabled(true);
                    }
                } else {
                    Toast.makeText(SignInActivity.this, "No network connection, Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgotIntent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                startActivity(forgotIntent);
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming sets isCloudSyncEnabled to false but isUserLoggedIn to true. Skipping
                // therefore counts as logged in, in local-only mode, without any Parse call.
                new AlertDialog.Builder(SignInActivity.this)
                        .setTitle("SKIP SIGNUP")
                        .setMessage("You will not able to store the data on cloud and can never " +
                                "sign up again. Are you sure you want to skip SIGN UP?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("isCloudSyncEnabled", false);
                                editor.putBoolean("isUserLoggedIn", true);
                                editor.commit();
                                moveToMainScreen();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signupIntent = new Intent(SignInActivity.this, SignUpActivity.class);
                // The typed email is passed to the sign-up screen only when it is not blank; that
                // screen reads it from the "userName" extra.
                if (edtUserName.getText().toString() != null && edtUserName.getText().toString().trim().length() != 0) {
                    signupIntent.putExtra("userName", edtUserName.getText().toString());
                }
                startActivity(signupIntent);
            }
        });
    }

    /**
     * Attaches a watcher that turns off the wrapper's error as soon as the field's text changes.
     * The before and on-change hooks are left empty.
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

    /**
     * A non-null user means the credentials were accepted. A second query by username then loads
     * the stored row so that its custom columns can be cached. When user is null, e carries the
     * failure and its message is shown in a toast.
     */
    protected void loginUser() {
        ParseUser.logInInBackground(userName, password, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                if (user != null) {
                    ParseQuery<ParseUser> registeredQuery = ParseUser.getQuery();
                    registeredQuery.whereEqualTo("username", userName);
                    registeredQuery.findInBackground(new FindCallback<ParseUser>() {
                        @Override
                        public void done(List<ParseUser> parseUser, ParseException e) {
                            if (e == null) {
                                // Takes the first match for the username that just logged in.
                                ParseUser user = parseUser.get(0);
                                SharedPreferences.Editor editor = prefs.edit();
                                // userEmailId is set to userName because the sign-in form accepts
                                // only a valid email as the username. Any stored "userPassword"
                                // entry is removed, and cloud sync is switched on.
                                editor.putString("parseUserObjectId", user.getObjectId());
                                editor.putString("userEmailId", userName);
                                editor.remove("userPassword");
                                editor.putString("userName", user.getString("name"));
                                editor.putString("userCountry", user.getString("country"));
                                editor.putString("userDesignation", user.getString("designation"));
                                editor.putString("userInstitute", user.getString("institute"));
                                editor.putString("userSpeciality", user.getString("speciality"));
                                editor.putBoolean("isCloudSyncEnabled", true);
                                editor.commit();
                                StaticUtils.clearProfilePictures(SignInActivity.this);
                                // The dialog stays up through this step; isUserLoggedIn is not set
                                // yet.
                                updateParseInstalltion();
                            } else {
                                if (mPd != null && mPd.isShowing()) {
                                    mPd.dismiss();
                                }
                                e.printStackTrace();
                                Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    if (mPd != null && mPd.isShowing()) {
                        mPd.dismiss();
                    }
                    e.printStackTrace();
                    Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The NEW_TASK and CLEAR_TASK flags start the main screen as the only activity in a fresh
     * task, so Back cannot return to sign-in. The soft keyboard is hidden first, using the window
     * that currently has focus.
     */
    private void moveToMainScreen() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Intent loginIntent = new Intent(this, SLBMainActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /**
     * Stores a pointer to the current Parse user and its username on this device's installation
     * record. isUserLoggedIn becomes true only after that save succeeds. On failure the error is
     * shown and the activity finishes without setting the flag, although the profile fields and
     * cloud-sync flag from loginUser are already saved.
     */
    private void updateParseInstalltion() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            String userName = user.getUsername();
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("user", user);
            installation.put("userName", userName);
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (mPd != null && mPd.isShowing()) {
                        mPd.dismiss();
                    }
                    if (e == null) {
                        Log.d("BOL", "Successfully registered to Parse");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("isUserLoggedIn", true);
                        editor.commit();
                        // finish() is called before the new activity starts, so sign-in is closed
                        // either way; CLEAR_TASK also clears the old task.
                        finish();
                        moveToMainScreen();
                    } else {
                        e.printStackTrace();
                        Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
        } else {
            // Reached when Parse reports no current user even though the login callback succeeded;
            // the user is only asked to try again.
            if (mPd != null && mPd.isShowing()) {
                mPd.dismiss();
            }
            Toast.makeText(this, "Please try again....", Toast.LENGTH_LONG).show();
        }
    }
}
