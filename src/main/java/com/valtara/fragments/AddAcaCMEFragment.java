/*
 * Form screen that creates or edits a single CME record. When a parcelled bean is passed in, its
 * values fill the fields; a new entry gets today's date by default. A date and a topic must be
 * present before saving. Saving runs on a background task that either updates the bean's row or
 * inserts a new row and bumps the shared counters. It then shows a success dialog and, when cloud
 * sync is enabled and a network is available, starts the upload service. Pressing OK in that
 * dialog rebuilds the back stack as home followed by the CME list.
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
import com.valtara.beans.AcademicsCMEBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadCMEsService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the date picker's callback, and onDateSet is also called directly to seed today's date.
 */
public class AddAcaCMEFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

	private View mainView;
	private RelativeLayout dateLyt, headerMenuLyt, headerSaveLyt;
	private EditText txtDate, edtTopic, edtSpeaker, edtlocation, edtadditionalNotes;
	private TextView txtTitle;
	private TextView txtActionInfo;
	private ImageView imgActionLogo;
	private NetworkStatus mNetworkStatus;

	/**
	 * date holds the zero-padded yyyy-MM-dd form set by onDateSet or setFields. The other strings
	 * are trimmed snapshots of the field texts, taken by mCheck_Data and read by the save task.
	 */
	private String date, displayDate, topic, speaker, location, additionalNotes;
	private onActionBarClickedListner mListener;
	private ProgressDialog mProgressDialog;

	private SLBDatePickerDialog calendarDatePickerDialog;
	private SharedPreferences prefs;
	/**
	 * When non-null, the fields are prefilled and saving updates this record's row instead of
	 * inserting a new one.
	 */
	private AcademicsCMEBean cmeBean;
	/**
	 * Decides only whether the date defaults to today; whether the save updates or inserts depends
	 * on cmeBean.
	 */
	private boolean mIsEditMode;
	private LinearLayout rootLyt;
	private TextInputLayout mAcademicCMETopicWrapper;
	private ImageView mImgEdtAcademicCMETopicBackGround;
	private TextView txtCMEDateValidationError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_academics_cme_add, container, false);
		Bundle bdl = getArguments();
		// Arguments are optional, and without them the form starts empty as a new entry.
		if (bdl != null) {
			cmeBean = getArguments().getParcelable("CME");
			mIsEditMode = getArguments().getBoolean("edit_mode");
		}

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mainView is already inflated and the arguments have been
		// read.
		initViews();
	}

	private void initViews() {
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		dateLyt = (RelativeLayout) mainView.findViewById(R.id.relAcademicCmeDate);
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);

		txtDate = (EditText) mainView.findViewById(R.id.txtAcademicCmeDate);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);

		txtTitle.setText("CME's");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);

		edtTopic = (EditText) mainView.findViewById(R.id.edtAcademicCmeTopic);
		edtSpeaker = (EditText) mainView.findViewById(R.id.edtAcademicCmeSpeaker);
		edtlocation = (EditText) mainView.findViewById(R.id.edtAcademicCmeLoc);
		edtadditionalNotes = (EditText) mainView.findViewById(R.id.edtAcademicCmeAdditionalNotes);
		mAcademicCMETopicWrapper = (TextInputLayout) mainView.findViewById(R.id
				.academicCMETopicWrapper);
		mImgEdtAcademicCMETopicBackGround = (ImageView) mainView.findViewById(R.id
				.imgEdtCMETopicBackGround);
		txtCMEDateValidationError = (TextView) mainView.findViewById(R.id.txtCMEDateValidationError);
		mNetworkStatus = new NetworkStatus(getActivity());
		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// The empty listener makes the root clickable, so touches on blank areas do not pass
		// through to fragments underneath.
		rootLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Prefill runs first, and setOnClickListnersToViews then overwrites the date with today
		// unless edit_mode was true.
		if(cmeBean != null){
			setFields();
		}

		setOnClickListnersToViews();
		setOnTextChangeListeners();
	}

	private void setOnTextChangeListeners() {
		// Passes true, the same flag mCheck_Data uses for a non-empty topic, so the topic field
		// starts in its valid state.
		StaticUtils.setMandatoryValidationForInputField(mAcademicCMETopicWrapper,edtTopic,
				mImgEdtAcademicCMETopicBackGround,true,getActivity());
	}

	private void setFields() {
		date = cmeBean.getCmeDate();
		txtDate.setText(cmeBean.getCmeDisplayDate());
		edtTopic.setText(cmeBean.getTopic());
		edtSpeaker.setText(cmeBean.getSpeaker());
		edtlocation.setText(cmeBean.getLocation());
		edtadditionalNotes.setText(cmeBean.getAdditionalNotes());
		// Places each cursor after the prefilled text.
		edtTopic.setSelection(edtTopic.getText().length());
		edtSpeaker.setSelection(edtSpeaker.getText().length());
		edtlocation.setSelection(edtlocation.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());
	}

	private void setOnClickListnersToViews() {
		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtTopic);
		// New entries default to today. Calendar.MONTH is zero-based, which matches what onDateSet
		// expects, and onDateSet does not read its dialog argument.
		if(!mIsEditMode){
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			final int currentMonth = calendar.get(Calendar.MONTH);
			final int currentYear = calendar.get(Calendar.YEAR);
			onDateSet(calendarDatePickerDialog, currentYear, currentMonth, currentDay);
		}

		dateLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calender = Calendar.getInstance();
				// The picker always opens at today's date, not at the date currently in the field.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDay = formatter.format(calender.getTime());
				String[] separateCurrentDate = currentDay.split("-");
				String year = separateCurrentDate[0];
				String month = separateCurrentDate[1];
				String day = separateCurrentDate[2];
				int currentYear = Integer.parseInt(year);
				int currentMonth = Integer.parseInt(month);
				int currentDay_ = Integer.parseInt(day);
				// A new picker is created only when none is showing, so repeated taps do not stack
				// dialogs.
				if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {
					calendarDatePickerDialog = SLBDatePickerDialog.newInstance(AddAcaCMEFragment.this,
							currentYear, currentMonth - 1, currentDay_);
					calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
				}

			}
		});

		headerMenuLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onActionBarClicked(100);
			}
		});

		headerSaveLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When validation fails, nothing is saved, and mCheck_Data has already shown the
				// matching error.
				if (mCheck_Data()) {
					new InsertAcaCME_IntoDB().execute();
				}
			}
		});

	}

	/**
	 * Copies the trimmed field texts into the fields the save task reads, then validates them. An
	 * empty date shows the date error and returns false. Otherwise the date error is hidden, and
	 * the result depends on the topic, whose error state is set to valid (true) or invalid
	 * (false). Speaker, location and notes may be empty.
	 */
	private boolean mCheck_Data() {
		displayDate = txtDate.getText().toString().trim();
		topic = edtTopic.getText().toString().trim();
		speaker = edtSpeaker.getText().toString().trim();
		location = edtlocation.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();
		if ((displayDate == null) || (displayDate.trim().length() <= 0)) {
			txtCMEDateValidationError.setVisibility(View.VISIBLE);
			return false;
		}
		txtCMEDateValidationError.setVisibility(View.GONE);
		if ((topic != null) && topic.trim().length() > 0) {
			StaticUtils.setMandatoryValidationForInputField(mAcademicCMETopicWrapper,edtTopic,
					mImgEdtAcademicCMETopicBackGround,true,getActivity());
			return true;
		}
		StaticUtils.setMandatoryValidationForInputField(mAcademicCMETopicWrapper,edtTopic,
				mImgEdtAcademicCMETopicBackGround,false,getActivity());
		return false;
	}

	private class InsertAcaCME_IntoDB extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			// Back presses cannot dismiss the progress dialog while the database write runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			int rowIdInserted;
			
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			// An edit keeps the bean's id. A new entry reports the highest row id in the CME
			// table, which is taken as the row just inserted.
			if(cmeBean != null){
				// Updates the bean's row with the current snapshots, passing an empty string as
				// the second argument.
				mObj_DB.sUpdate_Cmes(cmeBean.getId(), "", date, displayDate,
						topic, speaker, location, additionalNotes);	
				rowIdInserted = cmeBean.getId();
			}else{
				// Inserting new CME into SurgeonLogDB
				mObj_DB.sInsert_Aca_CMEs(date, displayDate, topic, speaker,
						location, additionalNotes);
				
				// The shared counters are bumped only for inserts, not for edits.
				StaticUtils.CME_COUNT++;
				StaticUtils.ACADEMICS_COUNT++;
				
				rowIdInserted = mObj_DB.getMaxRowIdOfAcaCme();
			}

			return Integer.toString(rowIdInserted);
		}

		@Override
		protected void onPostExecute(String paramResult) {
			// the screen may have been left or recreated while the entry was saved
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();
			// The success dialog follows the progress dialog, and its buttons decide whether the
			// screen navigates away.
			mAlertDialogError();

			// The upload starts only when cloud sync is enabled (the default is off) and a network
			// is available; otherwise no upload is started here.
			boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
			if(mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled){
				getActivity().startService(new Intent(getActivity(), UploadCMEsService.class));
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching fails with a ClassCastException that includes the activity's description if
		// the host lacks the action-bar listener.
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear,
						  int dayOfMonth) {
		// Receives a zero-based month. The picked values are joined as d-M-yyyy, parsed with the
		// dd-MM-yyyy pattern (which also accepts single digits), and reformatted as dd MMM yyyy
		// for the field. date gets a zero-padded yyyy-MM-dd string for storage. For example, month
		// index 0 and day 7 give the parts 01 and 07.
		String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(year);

		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
		Date mConvertedDate = null;
		try {
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String mDisplayDate = "dd MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
		txtDate.setText(sdf.format(mConvertedDate));
		String mYear = Integer.toString(year);
		String mMonth;
		if (Integer.toString(monthOfYear + 1).length() == 1) {
			mMonth = "0" + Integer.toString(monthOfYear + 1);
		} else {
			mMonth = Integer.toString(monthOfYear + 1);
		}
		String mDay;
		if (Integer.toString(dayOfMonth).length() == 1) {
			mDay = "0" + Integer.toString(dayOfMonth);
		} else {
			mDay = Integer.toString(dayOfMonth);
		}
		date = mYear + "-" + mMonth + "-" + mDay;
	}

	private void mAlertDialogError( ) {

		// Title-less dialog whose window is filled with black at alpha 180 of 255, which dims the
		// form behind it.
		final Dialog dialog_save = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog_save.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));

		dialog_save.setContentView(R.layout.dialog_save_success);
		Button dialog_btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);
		// OK clears the form and rebuilds the back stack, while cancelling with back only clears
		// the form and stays on this screen.
		dialog_btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				clearFields();
				navigateViewFragment( );
			}
		});

		dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clearFields();
			}
		});

		// If the dialog cannot be shown, the same clear-and-navigate path runs, so the save still
		// ends on the list.
		try {
			dialog_save.show();
		} catch (Exception e) {
			clearFields();
			navigateViewFragment();
		}
	}

	private void navigateViewFragment( ) {

		// Pops every back-stack entry, including the first, then adds home and the CME list as two
		// separate entries, so back from the list returns to home. Needs at least one entry on the
		// stack because entry 0 is read.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);// Pop all the stack.
		// Load HomeFragment first
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		HomeFragment fragment = new HomeFragment();
		fragmentTransaction.add(R.id.container, fragment, "HomeFragment");
		fragmentTransaction.addToBackStack("HomeFragment");
		fragmentTransaction.commit();
		// Then load the CME list on top of it
		FragmentTransaction fragmentTransaction11 = fm.beginTransaction();
		ViewAcaCMEFragment cmeListFragment = new ViewAcaCMEFragment();
		fragmentTransaction11.add(R.id.container, cmeListFragment,
				"ViewCMEFragment");
		fragmentTransaction11.addToBackStack("ViewCMEFragment");
		fragmentTransaction11.commit();
	}

	/**
	 * Empties only the inputs; the date, the text snapshots and cmeBean keep their values.
	 */
	private void clearFields() {
		txtDate.setText("");
		edtTopic.setText("");
		edtSpeaker.setText("");
		edtlocation.setText("");
		edtadditionalNotes.setText("");
	}
	
}
