package com.valtara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

/**
 * This class contains components for Forgot Password Layout and their calls to
 * initialisation their functionality.
 * 
 */
public class ForgotPasswordActivity extends AppCompatActivity {

	/**
	 * Component for Email and Confirm Email in Forgot Password Layout
	 */
	private EditText edtEmail, edtConfirmEmail;

	/**
	 * Left header back button in Forgot Password Layout
	 */
	private RelativeLayout leftHeaderBtn;

	/**
	 * Right header submit button in Forgot Password Layout
	 */
	private RelativeLayout rightHeaderBtn;

	/**
	 * {@link TextInputLayout} object is used for effectively rendering errors
	 * for {@link EditText}
	 */
	private TextInputLayout mEmailWrapper, mConfirmEmailWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initViews();
	}

	/**
	 * This function perform to initialise layout objects and set click
	 * listeners.
	 */
	private void initViews() {
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtConfirmEmail = (EditText) findViewById(R.id.edtConfirmEmail);
		leftHeaderBtn = (RelativeLayout) findViewById(R.id.headerLeft);
		rightHeaderBtn = (RelativeLayout) findViewById(R.id.headerRight);

		mEmailWrapper = (TextInputLayout) findViewById(R.id.emailWrapper);
		mConfirmEmailWrapper = (TextInputLayout) findViewById(R.id.confirmEmailWrapper);

		setTextInputLayout(edtEmail, mEmailWrapper);
		setTextInputLayout(edtConfirmEmail, mConfirmEmailWrapper);

		leftHeaderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightHeaderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the trimmed text, but the untrimmed text is what gets
				// validated and sent.
				String email = edtEmail.getText().toString();
				String confirmEmail = edtConfirmEmail.getText().toString();
				// Checks run in this order: email empty, confirm empty, email format, confirm
				// format, addresses match. Only the first failure is shown, on its own field.
				if (email != null && email.trim().length() > 0) {
					if (confirmEmail != null && confirmEmail.trim().length() > 0) {
						if (!StaticUtils.isValidEmail(email)) {
							mEmailWrapper.setErrorEnabled(true);
							mEmailWrapper.setError(getResources().getString(R.string.field_email_error_msg));
						} else if (!StaticUtils.isValidEmail(confirmEmail)) {
							mConfirmEmailWrapper.setErrorEnabled(true);
							mConfirmEmailWrapper.setError(getResources().getString(R.string.field_email_error_msg));
						} else if (!email.trim().equalsIgnoreCase(confirmEmail.trim())) {
							mConfirmEmailWrapper.setErrorEnabled(true);
							mConfirmEmailWrapper.setError("Email addresses do not match");
						} else {

							// The reset is requested for the address in the first field.
							ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
								@Override
								public void done(ParseException e) {
									if (e == null) {

										// On success the task is cleared so that sign-in is the
										// only screen left, and back does not return to this form.
										Intent signInIntent = new Intent(ForgotPasswordActivity.this, SignInActivity.class);
										signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										Toast.makeText(ForgotPasswordActivity.this,
												"Please check your email to reset the password", Toast.LENGTH_LONG).show();
										startActivity(signInIntent);
									} else {
										// On failure the Parse error message is shown and the form
										// stays open for another try.
										Toast.makeText(ForgotPasswordActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					} else {
						mConfirmEmailWrapper.setErrorEnabled(true);
						mConfirmEmailWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
					}
				} else {
					mEmailWrapper.setErrorEnabled(true);
					mEmailWrapper.setError(getResources().getString(R.string.field_empty_error_msg));
				}

			}
		});

	}

	/**
	 * Clears the error of the given wrapper as soon as its field is edited.
	 */
	private void setTextInputLayout(EditText editText, final TextInputLayout textInputLayout) {
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				textInputLayout.setErrorEnabled(false);
			}

		});
	}
}
