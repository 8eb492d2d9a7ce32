/*
 * Provides the form for adding or editing a paper presentation record with a date, a required
 * topic, a location and notes. Views are bound in onActivityCreated and prefilled from a bean
 * passed in the arguments when one exists. The date is kept twice: as display text in the date box
 * and as a yyyy-MM-dd string in date, both written by onDateSet. Save runs mCheck_Data, which
 * copies the inputs into member fields, then an AsyncTask that updates or inserts the row from
 * those fields. After the write a dialog confirms the save, and confirming rebuilds the back stack
 * with the home and view fragments.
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
import com.valtara.beans.AcademicsPaperPresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPaperPresentationService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddAcaPaperPresentationFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {
	private EditText edtlocation, edtadditionalNotes, edttitle;
	private onActionBarClickedListner mListener;
	/**
	 * Filled by mCheck_Data (title, location, notes) and onDateSet (date) on the main thread, then
	 * read by the background task, so validation must run before the task starts.
	 */
	private String title, additionalNotes, date, location;
	private ProgressDialog mProgressDialog;
	private NetworkStatus mNetworkStatus;
	private RelativeLayout headerMenuLyt, headerSaveLyt, dateLyt;
	/**
	 * Comes from the "edit_mode" argument; when false, the date is prefilled with today even if a
	 * bean was also passed.
	 */
	private boolean mIsEditMode;
	private TextView txtTitle, txtActionInfo,txtPPDateValidationError;
	private ImageView imgActionLogo;
	private EditText txtDate;
	private AcademicsPaperPresentationBean paperPresentationBean;
	private View mainView;
	private SLBDatePickerDialog calendarDatePickerDialog;
	private SharedPreferences prefs;
	/**
	 * Display form of the date as typed in the date box, stored next to date so that both forms
	 * reach the database.
	 */
	private String displayDate;
	private LinearLayout rootLyt;
	private TextInputLayout mAcademicPPTopicWrapper;
	private ImageView mImgEdtAcademicPPTopicBackGround;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(
				R.layout.fragment_academics_paper_presentation_add, container,
				false);
		/** check whether it is from edit mode or not */
		Bundle bdl = getArguments();
		// Arguments are optional; without them the bean stays null and the save path inserts a new
		// row.
		if (bdl != null) {
			paperPresentationBean = getArguments().getParcelable(
					"PaperPresentation");
			mIsEditMode = getArguments().getBoolean("edit_mode");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because initViews needs getActivity() for
		// preferences, the network check and validation helpers.
		initViews();
	}

	/** initializing the views of fragment */
	private void initViews() {
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);
		dateLyt = (RelativeLayout) mainView
				.findViewById(R.id.relAcademicPpresDate);
		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_action_layout);
		txtDate = (EditText) mainView
				.findViewById(R.id.txtAcademicPpresDate);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView
				.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView
				.findViewById(R.id.actionbar_action_logo);
		txtTitle.setText("PAPER PRESENTATION");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);
		edttitle = (EditText) mainView
				.findViewById(R.id.edtAcademicPpresentationTopic);
		edtlocation = (EditText) mainView
				.findViewById(R.id.edtAcademicPpresentationLoc);
		edtadditionalNotes = (EditText) mainView
				.findViewById(R.id.edtAcademicPpresentationAdditionalNotes);
		mAcademicPPTopicWrapper = (TextInputLayout) mainView.findViewById(R.id.academicPPTopicWrapper);
		mImgEdtAcademicPPTopicBackGround = (ImageView) mainView.findViewById(R.id.imgEdtPPTopicBackGround);
		txtPPDateValidationError = (TextView)mainView.findViewById(R.id.txtPPDateValidationError);
		
		mNetworkStatus = new NetworkStatus(getActivity());
		rootLyt = (LinearLayout)mainView.findViewById(R.id.layRoot);
		
		// A click listener makes the root clickable, so taps on empty parts of the form are
		// consumed here instead of reaching views behind it in the shared container.
		rootLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// intentionally empty
				
			}
		});
		
		// Prefill must run before setOnClickListnersToViews, which in add mode then overwrites the
		// date with today.
		if (paperPresentationBean != null)
			setFields();
		setOnClickListnersToViews();
		setOnTextChangeListeners();
	}
	
	/**
	 * Set up validation for the required fields.
	 */
	private void setOnTextChangeListeners() {
		StaticUtils.setMandatoryValidationForInputField(mAcademicPPTopicWrapper, edttitle, 
				mImgEdtAcademicPPTopicBackGround, true,getActivity());
	}

	/** set fields if any previous data has to be set */
	private void setFields() {

		// Both date forms are restored so that a save without touching the picker keeps the stored
		// yyyy-MM-dd value.
		date = paperPresentationBean.getPresentationDate();
		txtDate.setText(paperPresentationBean.getPresentationDisplayDate());
		edttitle.setText(paperPresentationBean.getTitle());
		edtlocation.setText(paperPresentationBean.getLocation());
		edtadditionalNotes.setText(paperPresentationBean.getAdditionalNotes());
		edttitle.setSelection(edttitle.getText().length());
		edtlocation.setSelection(edtlocation.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());
	}

	/** set onclicklisteners to sibling views */
	private void setOnClickListnersToViews() {
		/** show soft keyboard by default on the paper Presentation topic title */
		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edttitle);

		// onDateSet never reads its dialog argument, so it can be called here while
		// calendarDatePickerDialog is still null. Calendar.MONTH is zero-based, which matches what
		// onDateSet expects.
		if (!mIsEditMode) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentDay = calendar.get(Calendar.DATE);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			onDateSet(calendarDatePickerDialog, currentYear, currentMonth,
					currentDay);
		}
		dateLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/** getting the current date and passing to date chooser screen. */

				Calendar now = Calendar.getInstance();

				// The month parsed from "MM" is one-based, so it is reduced by one before going to
				// the picker, which takes a zero-based month like Calendar.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDateString = formatter.format(now.getTime());
				String[] separateCurrentDate = currentDateString.split("-");

				String year = separateCurrentDate[0];
				String month = separateCurrentDate[1];
				String day = separateCurrentDate[2];

				int currentYear = Integer.parseInt(year);
				int currentMonth = Integer.parseInt(month);
				int currentDay = Integer.parseInt(day);
				// Creates a new picker only when none is showing, so repeated taps do not stack
				// dialogs.
				if (calendarDatePickerDialog == null
						|| !calendarDatePickerDialog.isVisible()) {
					calendarDatePickerDialog = SLBDatePickerDialog.newInstance(
							AddAcaPaperPresentationFragment.this, currentYear,
							currentMonth - 1, currentDay);
					calendarDatePickerDialog.show(
							getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			}

		});
		headerMenuLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Forwards the header menu tap to the host activity through the listener set in
				// onAttach.
				mListener.onActionBarClicked(100);
			}
		});
		headerSaveLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The task is started only after validation has copied the current inputs into the
				// member fields it writes.
				if (mCheck_Data()) {
					
					new InsertAcaPaper_IntoDB().execute();
				}
			}
		});
	}

	/** check for the mandatory fields */
	private boolean mCheck_Data() {
		// The date is checked first; the topic is checked and its error state updated only when
		// the date is present, so an empty date alone returns false without changing the topic
		// field's state.
		boolean isValidate = true;

		displayDate = txtDate.getText().toString().trim();	
		title = edttitle.getText().toString().trim();
		location = edtlocation.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();

		if (displayDate == null || displayDate.trim().length() <= 0) {
			isValidate = false;
			txtPPDateValidationError.setVisibility(View.VISIBLE);
		}else {
			txtPPDateValidationError.setVisibility(View.GONE);
			
			if (title == null || title.trim().length() <= 0) {
				isValidate = false;
				StaticUtils.setMandatoryValidationForInputField(mAcademicPPTopicWrapper, edttitle, 
						 mImgEdtAcademicPPTopicBackGround, false,getActivity());
			} else {
				StaticUtils.setMandatoryValidationForInputField(mAcademicPPTopicWrapper, edttitle, 
						 mImgEdtAcademicPPTopicBackGround, true,getActivity());
			}
		}
		return isValidate;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement onActionBarClickedListner; otherwise attaching
			// fails with a ClassCastException.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * called when date is set in date chooser.
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, final int year,
			final int monthOfYear, final int dayOfMonth) {

		// Builds an unpadded day-month-year string and parses it back to a Date for display. For
		// example, monthOfYear 2 and dayOfMonth 5 give "5-3-" plus the year, which is shown as "05
		// Mar" plus the year.
		String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString((monthOfYear + 1)) + "-"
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
		// Pads the one-based month and the day to two digits, so the same input as above stores
		// the year followed by "-03-05".
		if (Integer.toString((monthOfYear + 1)).length() == 1) {
			mMonth = "0" + Integer.toString((monthOfYear + 1));
		} else {
			mMonth = Integer.toString((monthOfYear + 1));
		}

		String mDay;
		if (Integer.toString(dayOfMonth).length() == 1) {
			mDay = "0" + Integer.toString(dayOfMonth);
		} else {
			mDay = Integer.toString(dayOfMonth);
		}

		date = mYear + "-" + mMonth + "-" + mDay;
	}

	

	/** alert dailog box for after saving the data */
	private void mAlertDialogError() {
		if (getActivity() != null) {
			// Shows a full-screen save confirmation with a translucent black background over the
			// form.
			final Dialog dialog_save = new Dialog(getActivity(),
					android.R.style.Theme_Black_NoTitleBar);
			dialog_save.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog_save.setContentView(R.layout.dialog_save_success);

			Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_save.dismiss();
					clearFields();
					navigateViewFragment();
				}
			});
			// Cancelling with back clears the form but stays on this screen, unlike OK, which also
			// navigates away.
			dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					clearFields();
					
				}
			});
			// If the dialog cannot be shown, the code clears the form and navigates as if OK had
			// been pressed.
			try {
				dialog_save.show();
			} catch (Exception e) {
				clearFields();
				navigateViewFragment();
			}
		}
	}

	/** navigate to view page for the successfully entry saved to database */
	private void navigateViewFragment() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Pops everything from the first back stack entry onward, inclusive, then adds
		// HomeFragment and the view fragment as two entries, so back from the view screen returns
		// to home.
		fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0)
				.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		transaction.add(R.id.container, homeFragment, "HomeFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();
		FragmentTransaction transaction11 = fragmentManager
				.beginTransaction();
		ViewAcaPaperPresentationFragment viewFragment = new ViewAcaPaperPresentationFragment();
		transaction11.add(R.id.container, viewFragment,
				"ViewPaperPresentationFragment");
		transaction11.addToBackStack("ViewPaperPresentationFragment");
		transaction11.commit();
	}

	/** clear the edit text fields */
	private void clearFields() {
		// Both date forms are not reset here; only the visible fields are cleared.
		txtDate.setText("");
		edttitle.setText("");
		edtlocation.setText("");
		edtadditionalNotes.setText("");
	}

	/** inner class for inserting data into database in background thread */
	private class InsertAcaPaper_IntoDB extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			SurgeonLogDB mObj_DB = SurgeonLogDB
					.GET_DB_INSTANCE(getActivity());
			int rowId;
			// A bean means edit mode: the existing row is updated by its id. Otherwise a new row
			// is inserted and the shared paper presentation and academics counters each rise by
			// one.
			if(paperPresentationBean!=null){
				mObj_DB.sUpdate_PprPre(paperPresentationBean.getId(),"",date, displayDate, title, location,
						additionalNotes);
				rowId = mObj_DB.getMaxRowIdOfAcaPaper();
			}
			else{
				mObj_DB.sInsert_Aca_Ppr_Pre(date, displayDate, title, location,
						additionalNotes);
				StaticUtils.PAPER_PRESENTATION_COUNT = StaticUtils.PAPER_PRESENTATION_COUNT + 1;
				StaticUtils.ACADEMICS_COUNT = StaticUtils.ACADEMICS_COUNT + 1;
				rowId = mObj_DB.getMaxRowIdOfAcaPaper();
			}
			return Integer.toString(rowId);
		}

		@Override
		protected void onPreExecute() {
			// The non-cancelable progress dialog blocks input until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String paramResult) {
			mProgressDialog.dismiss();
			mAlertDialogError();
			// The upload service starts only when the fragment is still attached, a network is
			// available and the "isCloudSyncEnabled" preference is true, which defaults to false.
			boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
					false);
			if (getActivity() != null && mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
				getActivity().startService(new Intent(getActivity(),
						UploadPaperPresentationService.class));
			}
		}
	}
	
}
