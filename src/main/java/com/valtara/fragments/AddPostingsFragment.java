/*
 * Collects a posting's date range, details, supervisor and notes, and saves it to the local
 * database on a background task. It updates the row of a passed-in PostingBean, or inserts a new
 * one when there is none. initViews runs from onActivityCreated and binds the views, prefills them
 * from the bean, and sets today's date on new postings. Date pickers report back through
 * onDateSet, and tempVariable records which end of the range is being picked. On save, mCheck_Data
 * gates InsertPosting_IntoDB, which shows a success dialog and may start an upload service;
 * confirming that dialog rebuilds the back stack to show the postings list.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.valtara.beans.PostingBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPostingsService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fragment to add or edit a posting
 */
public class AddPostingsFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener
{
	private View mainView;
	private ProgressDialog mProgressDialog;

	private LinearLayout rootLyt;
	private RelativeLayout fromDateLyt, toDateLyt, headerMenuLyt, headerSaveLyt;
	private TextView txtTitle, txtActionInfo, txtPostingsFromToDateValidationError;
	private ImageView imgActionLogo;

	private EditText txtFromDate, txtToDate, edtDetails, edtSupervisor, edtadditionalNotes;
	/**
	 * fromDate and toDate hold yyyy-MM-dd strings for storage, while the display fields hold "dd
	 * MMM yyyy" text that is shown and parsed back for the range check.
	 */
	private String fromDate, toDate, fromDisplayDate, toDisplayDate, details, supervisor, additionalNotes;
	private SharedPreferences prefs;
	/**
	 * Set to 1 by the from-date click and 2 by the to-date click; onDateSet writes to the
	 * from-date only on 1 and to the to-date on any other value.
	 */
	private int tempVariable;
	private NetworkStatus mNetworkStatus;
	/**
	 * Kept only for the from-date picker, so a second click while it is visible does not open
	 * another one.
	 */
	private SLBDatePickerDialog calendarDatePickerDialog;
	
	private onActionBarClickedListner mListener;
	/**
	 * Non-null means an existing posting is being edited; it switches the save task from insert to
	 * update.
	 */
	private PostingBean postingBean;
	
	private ImageView mImgEdtPostingDetailsBackGround;
	private ImageView mImgEdtPostingSupervisorBackGround;
	private TextInputLayout mPostingDetailsWrapper;
	private TextInputLayout mPostingSupervisorWrapper;
	/**
	 * Only used to skip filling in today's date; it does not by itself decide insert versus
	 * update.
	 */
	private boolean mIsEditMode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.fragment_postings_add, container, false);
		
		// Without arguments, postingBean stays null and saving always inserts a new row.
		Bundle bdl = getArguments();
		if(bdl != null){
			postingBean = getArguments().getParcelable("posting");
			mIsEditMode = getArguments().getBoolean("edit_mode");
		}
		
		return mainView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so getActivity() and mainView are both available.
        initViews();
    }

	/**
	 *  Method to initialise UI components
	 */
	private void initViews(){
		
		// Read later in onPostExecute for the cloud sync flag.
		prefs= getActivity().getSharedPreferences("com.surgeonslogbook", getActivity().MODE_PRIVATE);
		fromDateLyt = (RelativeLayout) mainView.findViewById(R.id.relPostingsFromDate);
		toDateLyt = (RelativeLayout) mainView.findViewById(R.id.relPostingsToDate);
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
		
		txtFromDate = (EditText) mainView.findViewById(R.id.txtPostingsFromDate);
		txtToDate = (EditText) mainView.findViewById(R.id.txtPostingsToDate);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
		txtPostingsFromToDateValidationError = (TextView) mainView.findViewById(R.id.txtPostingsFromToDateValidationError);
		
		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);;
		// Consumes clicks on the root layout
		rootLyt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
		txtTitle.setText("POSTINGS");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);
		
		edtDetails = (EditText) mainView.findViewById(R.id.edtPostingDetails);
		edtSupervisor = (EditText) mainView.findViewById(R.id.edtPostingSupervisor);
		edtadditionalNotes = (EditText) mainView.findViewById(R.id.edtPostingAdditionalNotes);
		
		mPostingDetailsWrapper = (TextInputLayout) mainView.findViewById(R.id.postingDetailsWrapper);
		mPostingSupervisorWrapper = (TextInputLayout) mainView.findViewById(R.id.postingSupervisorWrapper);
		
		mImgEdtPostingDetailsBackGround = (ImageView) mainView.findViewById(R.id.imgEdtPostingDetailsBackGround);
		mImgEdtPostingSupervisorBackGround = (ImageView) mainView.findViewById(R.id.imgEdtPostingSupervisorBackGround);
		
		mNetworkStatus=new NetworkStatus(getActivity());

		// Must run before the default-date step below, which checks mIsEditMode and not the bean.
		if(postingBean != null){
			setFields();
		}
		
		setOnClickListnersToViews();
		
		setOnTextChangeListeners();
	}
	
	/**
	 * Copies the stored yyyy-MM-dd dates into fromDate and toDate, so saving without re-picking
	 * keeps the original values.
	 */
	private void setFields(){
		fromDate = postingBean.getFromDate();
		toDate   = postingBean.getTillDate();
		txtFromDate.setText(postingBean.getFromDisplayDate());
		txtToDate.setText(postingBean.getTillDisplayDate());
		edtDetails.setText(postingBean.getDetails());
		edtSupervisor.setText(postingBean.getSupervisor());
		edtadditionalNotes.setText(postingBean.getAdditionalNotes());
		
		// Places each cursor after the prefilled text, so typing appends rather than inserts at
		// the start.
		edtDetails.setSelection(edtDetails.getText().length());
		edtSupervisor.setSelection(edtSupervisor.getText().length());
		edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());
		
	}
	
	private void setOnTextChangeListeners() {
		
		// Both mandatory fields start in the passing state, the same state mCheck_Data sets once a
		// field has text.
		StaticUtils.setMandatoryValidationForInputField( mPostingDetailsWrapper, edtDetails, mImgEdtPostingDetailsBackGround, true, getActivity());
		StaticUtils.setMandatoryValidationForInputField( mPostingSupervisorWrapper, edtSupervisor, mImgEdtPostingSupervisorBackGround, true, getActivity());
		
	}

	/**
	 *  Method to initialise all on click listners to views
	 */
	private void setOnClickListnersToViews()
	{
		StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtDetails);

		
		//Setting Default Date as System Date
		if(!mIsEditMode){
			Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(System.currentTimeMillis());
	        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	        int currentMonth = calendar.get(Calendar.MONTH);
	        // Calendar.MONTH is zero-based, which is what setDefaultDate expects.
	        int currentYear = calendar.get(Calendar.YEAR);
	        setDefaultDate(currentYear, currentMonth, currentDay);
		}
		
		fromDateLyt.setOnClickListener(new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	Calendar now = Calendar.getInstance();
				// Formats today as yyyy-MM-dd and splits it into ints, so the month here is
				// one-based (a "03" part gives 3), hence the -1 when creating the picker. The
				// picker always opens on today, not on the chosen date.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(now.getTime());
				String[] separateCurrentDate = currentDate.split("-");
				String year = separateCurrentDate[0];
				String month = separateCurrentDate[1];
				String day = separateCurrentDate[2];
				
				final int currentYear = Integer.parseInt(year);
				final int currentMonth = Integer.parseInt(month);
				final int currentDay = Integer.parseInt(day);
				
				// Must be set before the picker returns, because onDateSet reads it to pick the
				// target field.
				tempVariable = 1;
				
				// The visibility guard only exists for the from-date; the to-date click below
				// always creates a new dialog.
				if(calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()){
					calendarDatePickerDialog = SLBDatePickerDialog.newInstance(AddPostingsFragment.this, currentYear, currentMonth-1, currentDay);
					calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
				}
	        }
	    });
		
		toDateLyt.setOnClickListener(new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	Calendar now = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(now.getTime());
				String[] separateCurrentDate = currentDate.split("-");
				String year = separateCurrentDate[0];
				String month = separateCurrentDate[1];
				String day = separateCurrentDate[2];
				
				final int currentYear = Integer.parseInt(year);
				final int currentMonth = Integer.parseInt(month);
				final int currentDay = Integer.parseInt(day);
				
				tempVariable = 2;
				SLBDatePickerDialog datePickerDialog = SLBDatePickerDialog.newInstance(AddPostingsFragment.this, currentYear, currentMonth-1, currentDay);
				datePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
	        }
	    });	
		
		headerMenuLyt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// mListener is assigned in onAttach; the host activity decides what code 100 does.
				mListener.onActionBarClicked(100);
			}
		});
		
		headerSaveLyt.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mCheck_Data also refreshes the display date, details, supervisor and notes
				// fields from the widgets, and the task then saves those values.
				if(mCheck_Data())
				{
					new InsertPosting_IntoDB().execute();
				}
			}		
		});
	}
	
	/**
	 *  Method to validate user inputed data
	 */
	private boolean mCheck_Data()
	{
		// Returns true only when both date texts are non-empty, from is not after to, and details
		// and supervisor are non-blank. When a date text is empty it returns false without showing
		// any message.
		boolean isValid = false;
		fromDisplayDate = txtFromDate.getText().toString().trim();
		toDisplayDate = txtToDate.getText().toString().trim();
		details = edtDetails.getText().toString().trim();
		supervisor = edtSupervisor.getText().toString().trim();
		additionalNotes = edtadditionalNotes.getText().toString().trim();
		
		
		if(fromDisplayDate.length() > 0 && toDisplayDate.trim().length() > 0) {
			SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd MMM yyyy"); 
			java.util.Date dtFrom = null, dtTo = null;
			try {
				// If parsing fails, the dates stay null, the order check is skipped, and
				// validation continues to the text fields.
				dtFrom = mSmplfrmtr.parse(fromDisplayDate);
				dtTo = mSmplfrmtr.parse(toDisplayDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only a strictly later from-date is rejected, so a single-day posting with equal
			// dates passes.
			if(dtFrom != null && dtTo != null && dtFrom.getTime() > dtTo.getTime()) {
				txtPostingsFromToDateValidationError.setVisibility(View.VISIBLE);
			} else {
				txtPostingsFromToDateValidationError.setVisibility(View.GONE);
				
				if(details != null && details.trim().length() > 0) {
					
					StaticUtils.setMandatoryValidationForInputField( mPostingDetailsWrapper, edtDetails, mImgEdtPostingDetailsBackGround, true, getActivity());
				
					// Supervisor is checked only after details has text, so when both are empty
					// only the details field is flagged.
					if(supervisor != null && supervisor.trim().length() > 0) {
						StaticUtils.setMandatoryValidationForInputField( mPostingSupervisorWrapper, edtSupervisor, mImgEdtPostingSupervisorBackGround, true, getActivity());
						isValid = true;
					} else {
						StaticUtils.setMandatoryValidationForInputField( mPostingSupervisorWrapper, edtSupervisor, mImgEdtPostingSupervisorBackGround, false, getActivity());
					}
			
				} else {
					StaticUtils.setMandatoryValidationForInputField( mPostingDetailsWrapper, edtDetails, mImgEdtPostingDetailsBackGround, false, getActivity());
				}
			} 
		} 
		return isValid;
	}
	
	/**
	 *  Task to insert or update a record in the postings table
	 */
	private class InsertPosting_IntoDB extends AsyncTask<String,Void,String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			int rowId = 0;
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			// An existing bean keeps its id and overwrites its row with the current field values.
			if(postingBean != null){
				mObj_DB.sUpdate_Posting( postingBean.getId(), fromDate, toDate, fromDisplayDate, toDisplayDate, details, supervisor, additionalNotes);
				rowId = postingBean.getId();
			}
			else{
				mObj_DB.sInsert_Posting(fromDate, toDate, fromDisplayDate, toDisplayDate, details, supervisor, additionalNotes);
				// The new row's id is taken as the largest id in the postings table right after
				// the insert.
				rowId = mObj_DB.getMaxRowIdOfPostings();
				// The shared count goes up only for inserts, not for updates.
				StaticUtils.POSTINGS_COUNT++;
			}
			
			return Integer.toString(rowId);
		}

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			// The non-cancelable dialog blocks input until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String paramResult)
		{
			mProgressDialog.dismiss();
			// The success dialog is shown after every save, because doInBackground reports no
			// failure.
			mAlertDialogError();
			// The upload service starts only when the activity is still attached, a network is
			// available, and the sync flag is set; the flag defaults to false.
			boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
			if(getActivity() != null && mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled){
				getActivity().startService(new Intent(getActivity(), UploadPostingsService.class));
			}
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other host fails here with a
            // rethrown ClassCastException.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) 
	{
		// Builds an unpadded d-M-yyyy string that the lenient dd-MM-yyyy parser still accepts. For
		// example, day 5 with monthOfYear 2 gives "5-3-<year>", which is displayed as "05 Mar
		// <year>" in the default locale.
		String mSelectedDate = Integer.toString(dayOfMonth)+"-"+Integer.toString(monthOfYear + 1)+"-"+Integer.toString(year);
		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy"); 
		java.util.Date mConvertedDate = null;
		try 
		{
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e1) 
		{
			e1.printStackTrace();
		}

		String mDisplayDate = "dd MMM yyyy";
		
        SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
        String tempDisplayDate = sdf.format(mConvertedDate);
        
        String mYear = Integer.toString(year);
		String mMonth;
		// Pads month and day to two digits, so the stored value is a sortable yyyy-MM-dd (month 3,
		// day 5 give "03" and "05").
		if(Integer.toString(monthOfYear+1).length()==1){
			mMonth = "0"+Integer.toString(monthOfYear +1);
		}else
			mMonth = Integer.toString(monthOfYear +1);
		
		String mDay;
		if(Integer.toString(dayOfMonth).length()==1){
			mDay = "0"+Integer.toString(dayOfMonth);
		}else
			mDay = Integer.toString(dayOfMonth);
		
        if(tempVariable == 1){
			fromDisplayDate = tempDisplayDate;
			txtFromDate.setText(tempDisplayDate);
        	fromDate = mYear+"-"+mMonth+"-"+mDay;
        }
		else{
			toDisplayDate = tempDisplayDate;
            txtToDate.setText(tempDisplayDate);
            toDate = mYear+"-"+mMonth+"-"+mDay;
		}
		
		// Re-checks the range on every pick, so the error appears or clears at once instead of
		// only on save.
		if(fromDisplayDate != null && toDisplayDate != null && fromDisplayDate.length() > 0 && toDisplayDate.trim().length() > 0) {
			SimpleDateFormat dtFormat = new SimpleDateFormat("dd MMM yyyy"); 
			java.util.Date dtFrom = null, dtTo = null;
			try {
				dtFrom = dtFormat.parse(fromDisplayDate);
				dtTo = dtFormat.parse(toDisplayDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(dtFrom != null && dtTo != null && dtFrom.getTime() > dtTo.getTime()) {
				txtPostingsFromToDateValidationError.setVisibility(View.VISIBLE);
			} else {
				txtPostingsFromToDateValidationError.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Method to set Default Date as System Date
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	private void setDefaultDate(int year, int monthOfYear, int dayOfMonth){
		// Uses the same conversion as onDateSet but writes both ends, so a new posting starts with
		// a valid one-day range.
		String mSelectedDate = Integer.toString(dayOfMonth)+"-"+Integer.toString(monthOfYear + 1)+"-"+Integer.toString(year);
		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy"); 
		java.util.Date mConvertedDate = null;
		try 
		{
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e1) 
		{
			e1.printStackTrace();
		}

		String mDisplayDate = "dd MMM yyyy";
		
        SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
        String tempDisplayDate = sdf.format(mConvertedDate);
        
        String mYear = Integer.toString(year);
		String mMonth;
		if(Integer.toString(monthOfYear+1).length()==1){
			mMonth = "0"+Integer.toString(monthOfYear +1);
		}else
			mMonth = Integer.toString(monthOfYear +1);
		
		String mDay;
		if(Integer.toString(dayOfMonth).length()==1){
			mDay = "0"+Integer.toString(dayOfMonth);
		}else
			mDay = Integer.toString(dayOfMonth);
		
		fromDisplayDate = tempDisplayDate;
		txtFromDate.setText(tempDisplayDate);
    	fromDate = mYear+"-"+mMonth+"-"+mDay;
    	
    	toDisplayDate = tempDisplayDate;
        txtToDate.setText(tempDisplayDate);
        toDate = mYear+"-"+mMonth+"-"+mDay;
	}
	
	/**
	 * Shows the save success dialog
	 */
	private void mAlertDialogError() 
	{
		// Skipped when the fragment is no longer attached, since the dialog needs the activity as
		// its context.
		if(getActivity() != null){
			final Dialog dialog_save = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
			// Alpha 180 of 255 gives a translucent black backdrop behind the success layout.
			dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog_save.setContentView(R.layout.dialog_save_success);

			Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);
	
			btnOk.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dialog_save.dismiss();
					// OK clears and leaves the screen, while cancelling through the back key below
					// only clears and stays here.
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
					
			try {
				dialog_save.show();
			} catch (Exception e) {
				clearFields();
				navigateViewFragment();
			}
		}
		
	}
	
	/**
	 * Method to navigate to view fragment
	 */
	private void navigateViewFragment()
	{
		// Pops everything back to and including the first back stack entry. It then adds
		// HomeFragment and ViewPostingsFragment as two separate entries, so pressing back from the
		// list returns home.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.popBackStack (fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		transaction.add(R.id.container, homeFragment ,"HomeFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();
		
		FragmentTransaction transaction11 = fragmentManager.beginTransaction();
		ViewPostingsFragment viewFragment = new ViewPostingsFragment();
		transaction11.add(R.id.container, viewFragment, "ViewPostingFragment");
		transaction11.addToBackStack("ViewPostingFragment");
		transaction11.commit();
	}
	
	/**
	 *  Method to clear all fields
	 */
	private void clearFields()
	{
		// Clears only the widgets. fromDate, toDate and postingBean keep their values, so a later
		// save without picking dates reuses them.
		txtFromDate.setText("");
		txtToDate.setText("");
		edtDetails.setText("");
		edtSupervisor.setText("");
		edtadditionalNotes.setText("");
	}
}
