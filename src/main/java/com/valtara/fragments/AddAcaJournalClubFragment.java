/*
 * A form screen for adding a new journal club entry or editing an existing one, with fields for
 * date, topic, speaker, moderator and notes. onCreateView reads an optional "journal" bean and an
 * "edit_mode" flag from the arguments. onActivityCreated then binds the views, prefills them from
 * the bean and, for new entries, puts in today's date through onDateSet. Save first runs
 * mCheck_Data, which copies the trimmed inputs into fields, and then the AsyncTask writes those
 * fields to SurgeonLogDB. After that a success dialog clears the form and rebuilds the back stack,
 * and an upload service is started if conditions allow.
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
import com.valtara.beans.AcademicsJournalClubBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadJournalClubService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the picker's OnDateSetListener, so each chosen day fills both the visible date text and
 * the stored date string.
 */
public class AddAcaJournalClubFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

    /**
     * Created on the first tap of the date row. Until then it is null, so the initial call to
     * onDateSet for a new entry receives null as its dialog, which onDateSet never reads.
     */
    private SLBDatePickerDialog calendarDatePickerDialog;
	private RelativeLayout headerMenuLyt, headerSaveLyt, dateLyt;
	private EditText txtDate;
	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo;

	private View mainView;

	private EditText edtTopic, edtSpeaker, edtModerator,
			edtadditionalNotes;

	private TextInputLayout mAcademicJCTopicWrapper;

	private ImageView mImgEdtAcademicJCTopicBackGround;

	private SharedPreferences prefs;

	/**
	 * Snapshot of the form. The date is set by onDateSet or setFields in yyyy-MM-dd form; the
	 * other values are filled by mCheck_Data and read by the save task off the main thread.
	 */
	private String date, displayDate, topic, speaker, moderator,
			additionalNotes;

	private LinearLayout rootLyt;

	/**
	 * When non-null, the save task updates the row with this bean's id instead of inserting a new
	 * one.
	 */
	private AcademicsJournalClubBean journalBean;

	private TextView txtJCDateValidationError;

	private onActionBarClickedListner mListener;

	private ProgressDialog mProgressDialog;

	private NetworkStatus mNetworkStatus;
	/**
	 * When false, setOnClickListnersToViews puts today's date into the form.
	 */
	private boolean mIsEditMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_academics_seminar_add,
				container, false);
		// Without arguments, journalBean stays null and mIsEditMode stays false, so the screen
		// behaves as a new entry.
		Bundle bdl = getArguments();
		if (bdl != null) {
			journalBean = getArguments()
					.getParcelable("journal");
			mIsEditMode = getArguments().getBoolean("edit_mode");
		}

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Binding waits until here because initViews needs getActivity for preferences, network
		// status and the keyboard.
		initViews();
	}

	/**
	 * Method to initialize views defined in layout file
	 */
	private void initViews() {
		// Read later in onPostExecute to get the cloud-sync flag.
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);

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

		txtTitle.setText("JOURNAL CLUB");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);

		edtTopic = (EditText) mainView
				.findViewById(R.id.edtAcademicSeminarTopic);
		edtSpeaker = (EditText) mainView
				.findViewById(R.id.edtAcademicSeminarSpeaker);
		edtModerator = (EditText) mainView
				.findViewById(R.id.edtAcademicSeminarMod);
		edtadditionalNotes = (EditText) mainView
				.findViewById(R.id.edtAcademicSeminarAdditionalNotes);
		mAcademicJCTopicWrapper = (TextInputLayout) mainView
				.findViewById(R.id.academicSeminarTopicWrapper);
		mImgEdtAcademicJCTopicBackGround = (ImageView) mainView
				.findViewById(R.id.imgEdtAcademicSeminarTopicBackGround);
		txtJCDateValidationError = (TextView) mainView
				.findViewById(R.id.txtAcademicsDateValidationError);
		mNetworkStatus = new NetworkStatus(getActivity());

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consumes clicks on the root so they do not reach views underneath
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
          // Prefilling also copies the bean's stored date into date, so saving an edit without
          // touching the picker keeps the original value.
          if(journalBean!=null)
           setFields();
		
		setOnClickListnersToViews();
		setOnTextChangeListeners();
	}

	private void setOnTextChangeListeners() {
		// Applies the topic field's mandatory-input styling in its valid state (true) at the
		// start; mCheck_Data passes false when the topic is empty.
		StaticUtils.setMandatoryValidationForInputField(mAcademicJCTopicWrapper,
				edtTopic, mImgEdtAcademicJCTopicBackGround, true, getActivity());

	}

	private void setFields() {
		date = journalBean
				.getJournalDate();
		txtDate.setText(journalBean
				.getJournalDisplayDate());
		edtTopic.setText(journalBean.getTopic());
		edtSpeaker.setText(journalBean.getSpeaker());
		edtModerator.setText(journalBean
				.getModerator());
		edtadditionalNotes.setText(journalBean
				.getAdditionalNotes());

		// Moves each cursor to the end of its prefilled text.
		edtTopic.setSelection(edtTopic.getText().length());
		edtSpeaker.setSelection(edtSpeaker.getText().length());
		edtModerator.setSelection(edtModerator.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());

	}

	private void setOnClickListnersToViews() {

		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtTopic);

		// For a new entry this passes today's year, zero-based month and day to onDateSet, so both
		// the date text and the date string start filled.
		if (!mIsEditMode) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			onDateSet(calendarDatePickerDialog, currentYear, currentMonth,
					currentDay);
		}

		dateLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar now = Calendar.getInstance();

				// Formats today as yyyy-MM-dd and splits it. The month part is 1-based, so it is
				// reduced by 1 for the picker, which takes zero-based months as Calendar does. The
				// picker opens on today, not on the previously chosen date.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				String[] separateCurrentDate = formatter.format(now.getTime())
						.split("-");

				String year = separateCurrentDate[0];
				String month = separateCurrentDate[1];
				String day = separateCurrentDate[2];

				int currentYear = Integer.parseInt(year);
				int currentMonth = Integer.parseInt(month);
				int currentDay = Integer.parseInt(day);

				// A new picker is built and shown only when none is visible, so repeated taps do
				// not stack dialogs.
				if (calendarDatePickerDialog == null
						|| !calendarDatePickerDialog.isVisible()) {
					calendarDatePickerDialog = SLBDatePickerDialog.newInstance(
							AddAcaJournalClubFragment.this, currentYear,
							currentMonth - 1, currentDay
							);

					calendarDatePickerDialog.show(
							getChildFragmentManager(),
							"fragment_date_picker_name");

				}

			}
		});

		headerMenuLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Forwards the menu tap to the host activity with the code 100.
				mListener.onActionBarClicked(100);

			}
		});

		headerSaveLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The task runs only when validation passes. That call also fills the fields the
				// task writes, so it must come first.
				if (mCheck_Data()) {

					new InsertAcaJournal_IntoDB().execute();
				}
			}
		});
	}

	/**
	 * Copies the trimmed inputs into fields and then validates them. An empty date shows the date
	 * error and skips the topic check. With a date present, an empty topic is styled invalid. The
	 * method returns true only when both date and topic are non-empty; speaker, moderator and
	 * notes are optional.
	 */
	private boolean mCheck_Data() {
		boolean status = true;

		displayDate = txtDate.getText().toString().trim();
		topic = edtTopic.getText().toString().trim();
		speaker = edtSpeaker.getText().toString().trim();

		moderator = edtModerator.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();

		if (displayDate != null && (displayDate.trim().length() > 0)) {
			txtJCDateValidationError.setVisibility(View.GONE);
			if (topic != null && (topic.trim().length() > 0)) {
				StaticUtils.setMandatoryValidationForInputField(
						mAcademicJCTopicWrapper, edtTopic,
						mImgEdtAcademicJCTopicBackGround, true, getActivity());

			} else {

				StaticUtils.setMandatoryValidationForInputField(
						mAcademicJCTopicWrapper, edtTopic,
						mImgEdtAcademicJCTopicBackGround, false, getActivity());
				status = false;
			}

		} else {

			txtJCDateValidationError.setVisibility(View.VISIBLE);
			status = false;

		}

		return status;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here at attach time rather than at
			// the first menu tap.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {

		// Builds a day-month-year string with a 1-based month and parses it with dd-MM-yyyy. The
		// resulting Date is then formatted as "dd MMM yyyy" for display.
		String mSelectedDate = Integer.toString(dayOfMonth) + "-" + Integer.toString(monthOfYear + 1)
				+ "-" + Integer.toString(year);
		SimpleDateFormat mSmplfrmtr = null;
		Date mConvertedDate = null;

		mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");

		try {

			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String mDisplayDate = "dd MMM yyyy";

		SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);

		txtDate.setText(sdf.format(mConvertedDate));

		// For Database String month should converted by appending 0 to single
		// digit date

		String mYear = Integer.toString(year);
		String mMonth = null;
		// For example, monthOfYear 2 becomes "3" and then "03", and dayOfMonth 5 becomes "05",
		// which keeps the stored string at a fixed yyyy-MM-dd width.
		if (Integer.toString(monthOfYear + 1).length() == 1) {
			mMonth = "0" + Integer.toString(monthOfYear + 1);
		} else {
			mMonth = Integer.toString((monthOfYear + 1));
		}

		// For Database String date should converted by appending 0 to single
		// digit date
		String mDay;
		if (Integer.toString(dayOfMonth).length() == 1) {
			mDay = "0" + Integer.toString(dayOfMonth);
		} else {
			mDay = Integer.toString(dayOfMonth);
		}
		// This is the value the save task stores alongside the display text taken from txtDate.
		date = mYear + "-" + mMonth + "-" + mDay;

	}

	/**
	 * Saves the snapshot fields on a background thread and returns the row id as a string, which
	 * onPostExecute does not use.
	 */
	private class InsertAcaJournal_IntoDB extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			SurgeonLogDB dbHandler = SurgeonLogDB
					.GET_DB_INSTANCE(getActivity());
			int rowId;
			if (journalBean != null) {
				dbHandler.sUpdate_Journal(journalBean.getId(), "", date,
						displayDate, topic, speaker, moderator, additionalNotes);
				rowId = journalBean.getId();
			} else {
				dbHandler.sInsert_Aca_Journal(date, displayDate, topic,
						speaker, moderator, additionalNotes);
				// These static counters grow only on inserts; edits leave them unchanged.
				StaticUtils.JOURNALCLUB_COUNT = StaticUtils.JOURNALCLUB_COUNT + 1;
				StaticUtils.ACADEMICS_COUNT = StaticUtils.ACADEMICS_COUNT + 1;

				// The new row's id is taken as the highest row id in the journal table.
				rowId = dbHandler.getMaxRowIdOfAcaJournal();
			}
			return Integer.toString(rowId);

		}

		@Override
		protected void onPreExecute() {

			// A non-cancelable progress dialog blocks the form while the write runs.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String paramResult) {
			// the screen may have been left or recreated while the entry was saved
			if (getActivity() == null) {
				return;
			}
			// Shows the success dialog. The upload service starts only when the network is
			// available and the "isCloudSyncEnabled" preference, which defaults to false, is true.
			mProgressDialog.dismiss();
			mAlertDialogError();
			boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
			if (mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
				getActivity().startService(
						new Intent(getActivity(),
								UploadJournalClubService.class));
			}
		}
	}

	private void mAlertDialogError() {

		// A full-screen dialog with no title, over a black backdrop at alpha 180 of 255.
		final Dialog dialog_save = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog_save.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_save.setContentView(R.layout.dialog_save_success);
		Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);

		// OK clears the form and navigates to the list. Cancelling, for example with back, only
		// clears the form and stays on this screen.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				clearFields();
				navigateViewFragment();
			}
		});

		dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				clearFields();
			}
		});

		// If showing the dialog throws, the form is cleared and navigation happens directly, so
		// the user still leaves the form.
		try {
			dialog_save.show();
		} catch (Exception e) {
			clearFields();
			navigateViewFragment();
		}

	}

	/**
	 * Pops every back stack entry down to and including the first, which needs at least one entry
	 * because index 0 is read. It then adds HomeFragment and the journal club list in two
	 * separately committed transactions, each on the back stack, so back from the list returns to
	 * home.
	 */
	private void navigateViewFragment() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0)
				.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = fragmentManager.beginTransaction();

		HomeFragment mHomeFrgmnt = new HomeFragment();

		ft.add(R.id.container, mHomeFrgmnt, "HomeFragment");
		ft.addToBackStack("HomeFragment");
		ft.commit();

		FragmentTransaction ft1 = fragmentManager.beginTransaction();
		ViewAcaJournalClubFragment mViewJournalClubFrgmnt = null;
		mViewJournalClubFrgmnt = new ViewAcaJournalClubFragment();

		ft1.add(R.id.container, mViewJournalClubFrgmnt, "ViewJournalClubFragment");
		ft1.addToBackStack("ViewJournalClubFragment");
		ft1.commit();
	}

	/**
	 * Empties each visible input. The date string field keeps its last value.
	 */
	private void clearFields() {
		txtDate.setText("");
		edtTopic.setText("");
		edtSpeaker.setText("");
		edtModerator.setText("");
		edtadditionalNotes.setText("");

	}

}
