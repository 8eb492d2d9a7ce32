/*
 * Form screen that creates a bedside procedure entry or edits one passed in through the arguments
 * bundle. onActivityCreated wires the views, fills them from the bean when one is present, and in
 * new mode presets today's date by calling onDateSet directly. The date is kept in two forms: the
 * field `date` holds yyyy-MM-dd for storage, while txtDate shows dd MMM yyyy. Tapping save runs
 * mCheck_Data, which snapshots the trimmed inputs into fields, then InsertBedSidePro_IntoDB writes
 * them on a background thread and, when done, shows the success dialog and may start the upload
 * service.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valtara.beans.BedsideProcedureBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadBedsideProcedureService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the picker's OnDateSetListener so a chosen date comes back through onDateSet, the
 * same method used to preset today's date.
 */
public class AddBedsideProcedureFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {

	private RelativeLayout headerMenuLyt, headerSaveLyt, dateLyt;
	private EditText edtPatientId, edtName, edtProcedure, edtadditionalNotes;
	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo,mImgEdtBedsidePatientIDBackGround;
	private LinearLayout rootLyt;

	private View mainView;
	private onActionBarClickedListner mListener;
	private SLBDatePickerDialog calendarDatePickerDialog;
	private NetworkStatus mNetworkStatus;

	private EditText txtDate;
	/**
	 * Snapshots filled by mCheck_Data on the UI thread and read later by the background task, so
	 * they must be set before the task is executed; `date` is instead set by onDateSet or
	 * setFields.
	 */
	private String date, displayDate, patientId, name, procedure,
			additionalNotes;

	/**
	 * A non-null bean makes the save an update of that row instead of an insert; see
	 * doInBackground.
	 */
	private BedsideProcedureBean bedsideBean;

	/**
	 * Only decides whether today's date is preset; insert versus update depends on bedsideBean,
	 * not on this flag.
	 */
	private boolean mIsEditMode;
	private ProgressDialog mProgressDialog;
	
	//Input Fields
	private TextInputLayout mBedsidePatientIdWrapper;	
	private SharedPreferences prefs;
	private TextView txtBDDateValidationError;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_bedside_procedure_add,
				container, false);
		// Without arguments bedsideBean stays null and mIsEditMode false, so the form opens empty
		// as a new entry.
		Bundle bdl = getArguments();
		if (bdl != null) {
			bedsideBean = getArguments().getParcelable("bedside");
			mIsEditMode = getArguments().getBoolean("edit_mode");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * All View initialization ond OnClick listener sets here
	 */
	private void initViews() {

		// Read after a save to decide whether the upload service is started.
		prefs = getActivity().getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE);

		dateLyt = (RelativeLayout) mainView.findViewById(R.id.relBedsideDate);
		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_action_layout);
		txtDate = (EditText) mainView.findViewById(R.id.txtBedsideDate);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView
				.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView
				.findViewById(R.id.actionbar_action_logo);

		txtTitle.setText("BEDSIDE PROCEDURE");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);

		edtPatientId = (EditText) mainView
				.findViewById(R.id.edtBedsidePatientId);
		edtName = (EditText) mainView.findViewById(R.id.edtBedsideName);
		edtProcedure = (EditText) mainView.findViewById(R.id.edtBedsidePro);
		edtadditionalNotes = (EditText) mainView
				.findViewById(R.id.edtBedsideAdditionalNotes);

		//Input Fields
		mBedsidePatientIdWrapper = (TextInputLayout)mainView.findViewById(R.id.bedsidePatientIdWrapper);
		 
		//ImageView
		mImgEdtBedsidePatientIDBackGround = (ImageView)mainView.findViewById(R.id.imgEdtBedsidePatientIDBackGround);
		//TextView
		txtBDDateValidationError = (TextView)mainView.findViewById(R.id.txtBDDateValidationError);
		
		mNetworkStatus = new NetworkStatus(getActivity());
		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consumes clicks so they do not reach views underneath
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Runs before setOnClickListnersToViews, so in new mode today's preset date is written
		// after any bean values.
		if (bedsideBean != null)
			setFields();

		setOnClickListnersToViews();
		
		//Mandatory validation on input fields
		setOnTextChangeListeners();
					
	}
	//Mandatory validation on input fields
	private void setOnTextChangeListeners(){
		//PatientId
		StaticUtils.setMandatoryValidationForInputField(mBedsidePatientIdWrapper,edtPatientId,mImgEdtBedsidePatientIDBackGround,true,getActivity());
	}
			
	/**
	 * Bind value to different fields
	 */
	private void setFields() {
		// The storage date is copied unchanged, so saving an edit without picking a new date keeps
		// the stored value; displayDate is read back from txtDate in mCheck_Data.
		date = bedsideBean.getDate();
		txtDate.setText(bedsideBean.getDisplayDate());
		edtPatientId.setText(bedsideBean.getPatientId());
		edtName.setText(bedsideBean.getName());
		edtProcedure.setText(bedsideBean.getProcedure());
		edtadditionalNotes.setText(bedsideBean.getAdditionalNotes());

		// Place your cursor at the end of the text.
		edtPatientId.setSelection(edtPatientId.getText().length());
		edtName.setSelection(edtName.getText().length());
		edtProcedure.setSelection(edtProcedure.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());
	}

	/**
	 * OnclickListener with all views
	 */
	private void setOnClickListnersToViews() {

		// Display Keyboard
		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtPatientId);

		// The picker argument is still null here; onDateSet does not read it. Calendar.MONTH is
		// 0-based, matching what the picker delivers.
		if (!mIsEditMode) {
			final Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			int cDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			int cMonth = mCalendar.get(Calendar.MONTH);
			int cYear = mCalendar.get(Calendar.YEAR);

			onDateSet(calendarDatePickerDialog, cYear, cMonth, cDay);
		}

		dateLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current date is formatted and split to seed the picker, so it opens on today
				// rather than on the date already chosen; the parsed month is 1-based, hence the
				// minus one below.
				Calendar mCalendar = Calendar.getInstance();
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
				String cDate = s.format(mCalendar.getTime());
				String cDate_Arr[] = cDate.split("-");
				String cDate_Year = cDate_Arr[0];
				String cDate_Month = cDate_Arr[1];
				String cDate_Day = cDate_Arr[2];
				int cYear = Integer.parseInt(cDate_Year);
				int cMonth = Integer.parseInt(cDate_Month);
				int cDay = Integer.parseInt(cDate_Day);

				// Prevents a second picker from being stacked while one is already showing.
				if (calendarDatePickerDialog == null
						|| !calendarDatePickerDialog.isVisible()) {
					calendarDatePickerDialog = SLBDatePickerDialog.newInstance(
							AddBedsideProcedureFragment.this, cYear, cMonth - 1,
							cDay);
					calendarDatePickerDialog.show(getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			}
		});

		headerMenuLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the code 100 to the host activity, which onAttach requires to implement
				// the listener.
				mListener.onActionBarClicked(100);
			}
		});

		headerSaveLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCheck_Data()) {
					new InsertBedSidePro_IntoDB().execute();
				}
			}
		});
	}

	/**
	 * Data Validation
	 */
	private boolean mCheck_Data() {

		// Returns true only when both the date text and the patient ID are non-empty after
		// trimming.
		boolean mFlag_Result = false;

		displayDate = txtDate.getText().toString().trim();
		patientId = edtPatientId.getText().toString().trim();
		name = edtName.getText().toString().trim();
		procedure = edtProcedure.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();

		// The date is checked first; when it is empty the patient ID is not checked, so only the
		// date error is shown.
		if (displayDate == null || displayDate.trim().length() <= 0) {
			txtBDDateValidationError.setVisibility(View.VISIBLE);
		} else {
			txtBDDateValidationError.setVisibility(View.GONE);
			if (patientId == null || patientId.trim().length() <= 0) {
				// Passes false here, where setOnTextChangeListeners passed true when attaching the
				// field's validation.
				StaticUtils.setMandatoryValidationForInputField(mBedsidePatientIdWrapper, edtPatientId, mImgEdtBedsidePatientIDBackGround,false,getActivity());
			} else {
			
				mFlag_Result = true;
			}
		}
		
		return mFlag_Result;
	}

	/**
	 * OnAttached
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails fast at attach time if the host does not implement the listener, since the
			// menu click relies on mListener.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * DatePickerInterface interface Implementation
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {

		// Builds an unpadded d-M-yyyy string that the dd-MM-yyyy parser still accepts; for day 5
		// and month index 2 this gives "5-3-" plus the year, shown as "05 Mar" plus the year. MMM
		// uses the default locale.
		final String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(year);

		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
		Date mConvertedDate = null;
		try {
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		final String mDisplayDate = "dd MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);

		txtDate.setText(sdf.format(mConvertedDate));

		String mYear = Integer.toString(year);

        String mMonth;
        // Zero-pads to two digits: month index 8 gives "9", padded to "09", while month index 10
        // gives "11" unchanged; the day is padded the same way.
        if (Integer.toString(monthOfYear + 1).length() == 1) {
            mMonth = "0"+ Integer.toString(monthOfYear + 1);
        } else {
            mMonth = Integer.toString(monthOfYear + 1);
        }

        String mDay;
        if (Integer.toString(dayOfMonth).length() == 1) {
            mDay = "0"+ Integer.toString(dayOfMonth);
        } else {
            mDay = Integer.toString(dayOfMonth);
        }

		// Storage form yyyy-MM-dd, the value the background task writes as the date.
		date = mYear + "-" + mMonth + "-" + mDay;

	}

	/**
	 * Alert Dialog For Success data
	 */

	private void mAlertDialogError() {

		// Full-screen theme with a black background at alpha 180 so the screen behind stays
		// faintly visible.
		final Dialog dialog_save = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog_save.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.argb(180, 0, 0, 0)));
		dialog_save.setContentView(R.layout.dialog_save_success);

		Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog_save.dismiss();
				// OK clears the form and leaves the screen; cancelling the dialog only clears the
				// form and stays here.
				clearFields();
				navigateViewFragment();

			}
		});

		dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clearFields();
			}
		});

		dialog_save.show();

	}

	/**
	 * navigateViewFragment
	 */
	private void navigateViewFragment() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Pops every back-stack entry from the first one inclusive, then adds HomeFragment and
		// ViewBedsideProFragment as two back-stack entries, so back from the list returns to Home.
		fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0)
				.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		transaction.add(R.id.container, homeFragment,
				"HomeFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();

		FragmentTransaction transaction11 = fragmentManager
				.beginTransaction();
		ViewBedsideProFragment viewLogFragment = new ViewBedsideProFragment();
		transaction11.add(R.id.container, viewLogFragment,
				"ViewBedsideProcedureFragment");
		transaction11.addToBackStack("ViewBedsideProcedureFragment");
		transaction11.commit();

	}

	/**
	 * CLear all Fields
	 */

	private void clearFields() {

		txtDate.setText("");
		edtPatientId.setText("");
		edtName.setText("");
		edtProcedure.setText("");
		edtadditionalNotes.setText("");

	}

	/**
	 * Writes the snapshot fields to the database off the UI thread; the String result is the saved
	 * row id.
	 */
	private class InsertBedSidePro_IntoDB extends AsyncTask<String, Void
	, String> {

		@Override
		protected String doInBackground(String... params) {
			int rowId;
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

			// Updates the existing row in place and reuses its id; otherwise inserts, bumps the
			// shared BEDSIDE_COUNT, and takes the highest row id as the id of the new row.
			if (bedsideBean != null) {
				mObj_DB.sUpdate_BedSidePro(bedsideBean.getId(), date,
						displayDate, patientId, name, procedure,
						additionalNotes);
				rowId = bedsideBean.getId();
			} else {
				mObj_DB.sInsert_BedSidePro(date, displayDate, patientId, name, procedure,
						additionalNotes);
				StaticUtils.BEDSIDE_COUNT += 1;
				rowId = mObj_DB.getMaxRowIdOfBedsidePro();
			}

			return Integer.toString(rowId);
		}

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the form cannot be changed or saved again while the write runs.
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
			mProgressDialog.dismiss();
			mAlertDialogError();
			// The upload service starts only when the network is available and the cloud-sync
			// preference, false by default, is on.
			boolean isCloudSyncEnabled  = prefs.getBoolean("isCloudSyncEnabled", false);
			if (mNetworkStatus.isNetworkAvailable()&&isCloudSyncEnabled) {
				getActivity().startService(
						new Intent(getActivity(),
								UploadBedsideProcedureService.class));
			}
		}
	}
}
