/*
 * Shows a form for adding or editing an academic seminar entry: date, topic, speaker, moderator
 * and notes. onCreateView reads arguments that choose the seminar to edit. initViews then runs
 * from onActivityCreated: it binds the views, fills them from that seminar and wires the
 * listeners. Picking a date goes through onDateSet, which sets both the shown text and the stored
 * yyyy-MM-dd string. On save, mCheck_Data copies the inputs into fields that the
 * InsertAcaSemiar_IntoDB task writes to the database off the main thread; a success dialog then
 * clears the form and rebuilds the back stack to show the seminar list.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.SLBDatePickerDialog;
import com.valtara.beans.AcademicsSeminarBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadSeminarService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the date picker callback, so the dialog opened from the date row reports back through
 * onDateSet.
 */
public class AddAcaSeminarFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {

	/**
	 * Root view inflated in onCreateView; initViews finds every child view through it, so
	 * initViews cannot run before onCreateView.
	 */
	private View mainView;
	private onActionBarClickedListner mListener;// Listener for ActionBar

	private RelativeLayout dateLyt, headerMenuLyt, headerSaveLyt;

	private EditText txtDate, edtTopic, edtSpeaker, edtModerator, edtadditionalNotes;

	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo;
	private LinearLayout rootLyt;
	/**
	 * date holds the stored yyyy-MM-dd form, set by onDateSet or setFields. The other strings are
	 * filled by mCheck_Data at save time and read by the background task.
	 */
	private String date, displayDate, topic, speaker, moderator, additionalNotes;
	/**
	 * Seminar passed in the arguments; when it is non-null, save updates this row instead of
	 * inserting a new one.
	 */
	private AcademicsSeminarBean seminarBean;
	/**
	 * Controls only whether today's date is filled in at start; whether save inserts or updates
	 * depends on seminarBean alone.
	 */
	private boolean mIsEditMode;
	private TextInputLayout mAcademicSeminarTopicWrapper;
	private ImageView mImgEdtAcademicSeminarTopicBackGround;
	/**
	 * Kept so a second tap on the date row does not open another picker while one is visible; null
	 * until the row is first tapped.
	 */
	private SLBDatePickerDialog calendarDatePickerDialog;
	private ProgressDialog mProgressDialog;
	private NetworkStatus mNetworkStatus;
	private SharedPreferences prefs;
	private TextView txtAcademicsDateValidationError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_academics_seminar_add,
				container, false);
		// Read the seminar to edit, if any
		Bundle bdl = this.getArguments();
		// Without arguments both fields keep their defaults, null and false, so the screen opens
		// as a new entry.
		if (bdl != null) {
			seminarBean = getArguments().getParcelable(
					"seminar");
			mIsEditMode = getArguments().getBoolean(
					"edit_mode");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here because initViews needs getActivity for preferences, the network
		// helper and the keyboard.
		initViews();
	}

	/**
	 * Initialize views
	 */
	private void initViews() {
		// Same preferences file that onPostExecute reads for the cloud sync flag.
		prefs = getActivity().getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE);

		dateLyt = (RelativeLayout) mainView
				.findViewById(R.id.relAcademicSeminarDate);

		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);

		headerSaveLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_action_layout);

		txtDate = (EditText) mainView.findViewById(R.id.txtAcademicSeminarDate);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);

		txtActionInfo = (TextView) mainView
				.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView
				.findViewById(R.id.actionbar_action_logo);

		txtTitle.setText("SEMINAR");// Header title
		txtActionInfo.setText("SAVE");
		imgActionLogo
				.setBackgroundResource(R.drawable.ic_action_white_tic);

		edtTopic = (EditText) mainView.findViewById(R.id.edtAcademicSeminarTopic);
		edtSpeaker = (EditText) mainView.findViewById(R.id.edtAcademicSeminarSpeaker);
		edtModerator = (EditText) mainView.findViewById(R.id.edtAcademicSeminarMod);
		edtadditionalNotes = (EditText) mainView.findViewById(R.id.edtAcademicSeminarAdditionalNotes);
		mAcademicSeminarTopicWrapper = (TextInputLayout) mainView
				.findViewById(R.id.academicSeminarTopicWrapper);
		mImgEdtAcademicSeminarTopicBackGround = (ImageView) mainView
				.findViewById(R.id.imgEdtAcademicSeminarTopicBackGround);
		txtAcademicsDateValidationError = (TextView) mainView.findViewById(R.id.txtAcademicsDateValidationError);
		mNetworkStatus = new NetworkStatus(getActivity());

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consume clicks on the root layout
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

		if (seminarBean != null) {
			// Fields are filled before setOnClickListnersToViews runs. When edit_mode is false,
			// that method then replaces the loaded stored date and shown date with today's.
			setFields();
		}

		setOnClickListnersToViews();
		setOnTextChangeListeners();

	}

	/**
	 * Register listener for the field Topic
	 */
	private void setOnTextChangeListeners() {
		// Same helper and arguments that mCheck_Data uses, which passes false instead when the
		// topic is empty.
		StaticUtils.setMandatoryValidationForInputField(
				mAcademicSeminarTopicWrapper, edtTopic,
				mImgEdtAcademicSeminarTopicBackGround, true, getActivity());
	}

	/**
	 * Function to set fields when in edit mode
	 */
	private void setFields() {
		// Only the stored date comes from the bean's date field; the shown text is copied directly
		// from the bean's display date, without passing through onDateSet.
		date = seminarBean.getSeminarDate();

		txtDate.setText(seminarBean.getSeminarDisplayDate());
		edtTopic.setText(seminarBean.getTopic());
		edtSpeaker.setText(seminarBean.getSpeaker());
		edtModerator.setText(seminarBean.getModerator());
		edtadditionalNotes.setText(seminarBean.getAdditionalNotes());


		// Places each cursor after the loaded text, so typing appends to it.
		edtTopic.setSelection(edtTopic.getText().length());
		edtSpeaker.setSelection(edtSpeaker.getText().length());
		edtModerator.setSelection(edtModerator.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());


	}

	/**
	 * Set on click listners for the views
	 */
	private void setOnClickListnersToViews() {


		// Keyboard shows on launching screen
		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtTopic);

		// Default to today's date when adding a new seminar
		if (mIsEditMode != true) {
			// Today's day, month and year; MONTH is 0-based, which is what onDateSet expects.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			// calendarDatePickerDialog is still null here; onDateSet never reads its view
			// argument, so that is accepted.
			onDateSet(calendarDatePickerDialog,currentYear,currentMonth,currentDay);

		}

				dateLyt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Calendar now = Calendar.getInstance();


						// The picker always opens on today, not on the date already chosen.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String currentDate = formatter.format(now.getTime());

						String[] separateCurrentDate = currentDate.split("-");
						String year = separateCurrentDate [0 ];    // Extracting Year
						String month = separateCurrentDate [1 ];   // Extracting Month
						String day = separateCurrentDate [2 ];

						// The string parts become plain numbers, for example month "07" becomes 7.
						int currentYear = Integer.parseInt(year);
						int currentMonth = Integer.parseInt(month);
						int currentDay = Integer.parseInt(day);

						// Opens date picker dialog
						if ((calendarDatePickerDialog == null)
								|| !calendarDatePickerDialog.isVisible()) {
							// The 1-based month is lowered by one for the picker, so 7 becomes 6.
							// The child fragment manager ties the dialog to this fragment.
							calendarDatePickerDialog = SLBDatePickerDialog.newInstance(AddAcaSeminarFragment.this, currentYear, currentMonth -1, currentDay);
							calendarDatePickerDialog.show(getChildFragmentManager(),
									"fragment_date_picker_name");
						}

					}
				});


		// Actionbar menu listener
		headerMenuLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes code 100 to the host activity's listener. mListener is set in onAttach,
				// so this needs the fragment to be attached.
				mListener.onActionBarClicked(100);
			}
		});

		// Actionbar save listener
		headerSaveLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mCheck_Data must run first, because it also copies the inputs into the fields
				// that the task reads.
				if (mCheck_Data()) {
					// Insert into db
					new InsertAcaSemiar_IntoDB().execute();
				}
			}
		});

	}

	/**
	 * This Function used To Validate A User Input Before Inserting into
	 * DataBase
	 */

	private boolean mCheck_Data() {
		// Getting data from EditText fields
		boolean isValidData = true;
		// Every value is trimmed, so whitespace-only input counts as empty.
		displayDate = txtDate.getText().toString().trim();
		topic = edtTopic.getText().toString().trim();
		speaker = edtSpeaker.getText().toString().trim();
		moderator = edtModerator.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();

		// Validating fields
		if (((displayDate != null) && (displayDate.trim().length() > 0))) {
			// The date is checked first. When it is empty the topic check is skipped, so only the
			// date error shows even if the topic is empty too.
			txtAcademicsDateValidationError.setVisibility(View.GONE);
			// topic is mandatory
			// so if the data is null or zero length string,
			// show the validation error
			if ((topic != null) && (topic.trim().length() > 0)) {
				StaticUtils.setMandatoryValidationForInputField(
						mAcademicSeminarTopicWrapper, edtTopic,
						mImgEdtAcademicSeminarTopicBackGround, true,
						getActivity());
			} else {
				StaticUtils.setMandatoryValidationForInputField(
						mAcademicSeminarTopicWrapper, edtTopic,
						mImgEdtAcademicSeminarTopicBackGround, false,
						getActivity());
				// An empty topic only marks the field; nothing is saved.
				isValidData = false;
			}
		}
		// If date is null
		else {
			txtAcademicsDateValidationError.setVisibility(View.VISIBLE);
			isValidData = false;
		}

		return isValidData;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the action bar listener; otherwise attaching fails
			// with a ClassCastException.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/*
	 * Called when a date is picked in the date picker dialog, and directly
	 * to set the default date
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		// Builds an unpadded day-month-year string that the dd-MM-yyyy parser still accepts. For
		// example, dayOfMonth 5 and monthOfYear 2 give "5-3-" plus the year.
		String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(year);
		int month = monthOfYear + 1;
		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat(
				"dd-MM-yyyy");
		Date mConvertedDate = null;
		try {
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String mDisplayDate = "dd MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);

		// Shown as "dd MMM yyyy"; the example becomes "05" plus the default locale's March
		// abbreviation and the year.
		txtDate.setText(sdf.format(mConvertedDate));

		String mYear = Integer.toString(year);
		String mMonth;
		String mDay;
		// Single digits get a leading zero; in the example the month becomes "03" and the day
		// "05".
		if (Integer.toString(month).length() == 1)
			mMonth = "0" + Integer.toString(month);
		else
			mMonth = Integer.toString(month);

		if (Integer.toString(dayOfMonth).length() == 1)
			mDay = "0" + Integer.toString(dayOfMonth);
		else
			mDay = Integer.toString(dayOfMonth);
		// The stored form sorts as plain text in date order; the example becomes the year, then
		// "-03-05".
		date = mYear + "-" + mMonth + "-" + mDay;
	}

	// This Class used to Insert Seminar Data into DataBase
	private class InsertAcaSemiar_IntoDB extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Non-cancelable, so the user cannot leave or edit while the write runs; onPostExecute
			// dismisses it.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {


			// Uses the shared database handle from GET_DB_INSTANCE with the current activity.
			SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

			// Update the existing seminar when editing
			int rowId;
			if (seminarBean != null) {
				// An update keeps the bean's own id, so no new row appears.
				dbHandler.sUpdate_Seminar(seminarBean.getId(), "", date, displayDate, topic, speaker, moderator, additionalNotes);
				rowId = seminarBean.getId();
			}
			else {
				dbHandler.sInsert_Aca_Sem(date, displayDate, topic, speaker, moderator, additionalNotes);
				// The counters change only on insert, not when an existing seminar is updated.
				StaticUtils.SEMINAR_COUNT++;// Increment count of seminars
				StaticUtils.ACADEMICS_COUNT++;

				// getting the last insert row id
				rowId = dbHandler.getMaxRowIdOfAcaSeminar();
			}

			// The row id of the saved seminar, as a string.
			return Integer.toString(rowId);

		}

		@Override
		protected void onPostExecute(String paramResult) {
			// the screen may have been left or recreated while the entry was saved
			if (getActivity() == null) {
				return;
			}

			// Dismissed only after the activity check, so the dialog is never touched once the
			// activity is gone.
			mProgressDialog.dismiss();

			mAlertDialogError();

			// Cloud sync defaults to off when the preference has never been set.
			boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);

			// Upload seminars when online and cloud sync is on
			if (mNetworkStatus.isNetworkAvailable() == true &&
					isCloudSyncEnabled == true) {

				// The upload service starts only when the network is available and sync is
				// enabled. Otherwise the entry stays local.
				getActivity().startService(
						new Intent(getActivity(), UploadSeminarService.class));

			}
		}
	}

	private void mAlertDialogError() {

		// Full-screen dialog without a title bar. The backdrop is black at alpha 180 of 255, so
		// the form shows dimly behind it.
		final Dialog dialog_save = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog_save.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_save.setContentView(R.layout.dialog_save_success);
		Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss dialog and clear the input fields
				dialog_save.dismiss();
				// OK clears the form and leaves for the seminar list.
				clearFields();
				// Navigate to the view fragment
				navigateViewFragment();
			}
		});

		dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling with Back only clears the form; the user stays on this screen.
				clearFields();
			}
		});

		try {
			// If showing the dialog throws, the OK path runs directly, so the save still ends on
			// the list.
			dialog_save.show();
		} catch (Exception e) {
			clearFields();
			navigateViewFragment();
		}

	}

	/*
	 * This function should navigate the user to respective Seminar list
	 * fragment.
	 */
	private void navigateViewFragment() {
		// Needs at least one back stack entry, since getBackStackEntryAt(0) throws on an empty
		// stack.
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Popping entry 0 inclusively removes every fragment on the back stack, this form
		// included.
		fragmentManager
				.popBackStack(
						fragmentManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction homeFrgmentTransaction = fragmentManager
				.beginTransaction();
		// Home goes on first, then the seminar list, each with its own back stack entry, so Back
		// from the list returns to home.
		HomeFragment homeFragment = new HomeFragment();
		homeFrgmentTransaction.add(R.id.container, homeFragment,
				"HomeFragment");
		homeFrgmentTransaction.addToBackStack("HomeFragment");
		homeFrgmentTransaction.commit();

		FragmentTransaction fragmentViewTransaction = fragmentManager
				.beginTransaction();
		ViewAcaSeminarFragment viewLogFragment = new ViewAcaSeminarFragment();

		fragmentViewTransaction.add(R.id.container, viewLogFragment,
				"ViewSeminarFragment");
		fragmentViewTransaction.addToBackStack("ViewSeminarFragment");
		fragmentViewTransaction.commit();
	}

	/*
	 * This function should clear all user input fields.
	 */
	private void clearFields() {
		// Set the edit text to empty.
		txtDate.setText("");
		// Only the visible inputs are reset; date and seminarBean keep their values.
		edtTopic.setText("");
		edtSpeaker.setText("");
		edtModerator.setText("");
		edtadditionalNotes.setText("");
	}

}
