/*
 * Lets the user add a new academic conference entry or edit an existing one, then saves it to the
 * local database and returns to the conference list. onCreateView reads the arguments, and
 * onActivityCreated wires the views, fills them from the passed bean and, when not in edit mode,
 * prefills today's date. The save button runs mCheck_Data and then the InsertAcaConf_IntoDB task,
 * whose onPostExecute shows a success dialog and may start the upload service. The fields date,
 * displayDate, title, location and additionalNotes are shared: onDateSet, setFields and
 * mCheck_Data fill them, and the background task reads them.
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
import com.valtara.beans.AcademicsConferenceBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadConferenceService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for add acadamic conference details.
 */
public class AddAcaConferenceFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

    private onActionBarClickedListner                       mListener;
    private View                                            mainView;
    private RelativeLayout                                  dateLyt,headerSaveLyt,headerMenuLyt;
    private SharedPreferences                               prefs;
    private EditText                                        txtDate,edttitle,edtlocation,edtadditionalNotes;
    private TextView                                        txtTitle,txtActionInfo,txtConferenceDateValidationError;
    private ImageView                                       imgActionLogo,mImgEdtAcademicConferenceTopicBackGround;
    private SLBDatePickerDialog calendarDatePickerDialog;
    private ProgressDialog                                  mProgressDialog;
    /**
     * date holds the storage form yyyy-MM-dd, set by onDateSet or setFields, while displayDate and
     * the text fields are snapshots taken by mCheck_Data just before the save task reads them.
     */
    private String                                          date,title,displayDate,location,additionalNotes;
    private NetworkStatus                                   mNetworkStatus;
    private LinearLayout                                    rootLyt;
    /**
     * Only decides whether today's date is prefilled; the choice between insert and update depends
     * on confBean alone.
     */
    private boolean                                         mIsEditMode;
    private TextInputLayout                                 mAcademicConferenceTopicWrapper;
    /**
     * Non-null means the save task updates this entry's row instead of inserting a new one.
     */
    private AcademicsConferenceBean                         confBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView            = inflater.inflate(R.layout.fragment_academics_conference_add, container, false);

        // Without arguments, confBean stays null and edit mode stays false, so the screen starts
        // as a new entry.
        Bundle bdl = getArguments();
        if(bdl != null) {
            confBean        = getArguments().getParcelable("Conference");
            mIsEditMode     = getArguments().getBoolean("edit_mode");
        }

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs both mainView from onCreateView and a non-null activity, so it runs here
        // rather than earlier.
        initViews();
    }

    /**
     *
     * initialization of all views
     *
     */
    private void initViews() {
        // These preferences are read after a save to check the "isCloudSyncEnabled" flag.
        prefs                                         = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        dateLyt                                       = (RelativeLayout) mainView.findViewById(R.id.relAcademicConferenceDate);
        headerMenuLyt                                 = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerSaveLyt                                 = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        txtDate                                       = (EditText) mainView.findViewById(R.id.txtAcademicConferenceDate);
        txtTitle                                      = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtActionInfo                                 = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        imgActionLogo                                 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
        txtTitle.setText("CONFERENCE");
        txtActionInfo.setText("SAVE");
        imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);
        edttitle                                      = (EditText) mainView.findViewById(R.id.edtAcademicConferenceTopic);
        edtlocation                                   = (EditText) mainView.findViewById(R.id.edtAcademicConferenceLoc);
        edtadditionalNotes                            = (EditText) mainView.findViewById(R.id.edtAcademicConferenceAdditionalNotes);               
        mAcademicConferenceTopicWrapper               = (TextInputLayout) mainView.findViewById(R.id.academicConferenceTopicWrapper);
        mImgEdtAcademicConferenceTopicBackGround      = (ImageView) mainView.findViewById(R.id.imgEdtConferenceTopicBackGround);
        txtConferenceDateValidationError              = (TextView) mainView.findViewById(R.id.txtConferenceDateValidationError);
        mNetworkStatus                                = new NetworkStatus(getActivity());
        rootLyt                                       = (LinearLayout) mainView.findViewById(R.id.layRoot);
        // Consumes clicks on the root layout
        rootLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // setFields runs before setOnClickListnersToViews, so when a bean is passed but edit_mode
        // is false, the bean's date is replaced by today's date.
        if(confBean != null) {
            setFields();
        }

        setOnClickListnersToViews();
        setOnTextChangeListeners();

    }

    /**
     * Method to set on text change listener to fields
     * which requires validation, on text change events.
     *
     */
    private void setOnTextChangeListeners()
    {
        // Passes true, which is the same value mCheck_Data passes for a non-empty topic;
        // mCheck_Data passes false when the topic is empty.
        StaticUtils.setMandatoryValidationForInputField(mAcademicConferenceTopicWrapper,edttitle,mImgEdtAcademicConferenceTopicBackGround,true,getActivity());
    }
    private void setFields()
    {
        // The stored date comes straight from the bean while the field shows its display date, and
        // saving writes both back unchanged unless a new date is picked.
        date                                = confBean.getConferenceDate();
        txtDate.setText(confBean.getConferenceDisplayDate());
        edttitle.setText(confBean.getTitle());
        edtlocation.setText(confBean.getLocation());
        edtadditionalNotes.setText(confBean.getAdditionalNotes());

        // Places each cursor after the prefilled text.
        edttitle.setSelection(edttitle.getText().length());
        edtlocation.setSelection(edtlocation.getText().length());
        edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());

    }

    /**
     *
     * set onclick listners to views
     */
    private void setOnClickListnersToViews() {

        StaticUtils.showKeyboardOnLaunchScreen(getActivity(),edttitle);

        // onDateSet is called directly with today's values, before any picker exists, so the
        // dialog argument is null at this point; Calendar.MONTH is zero-based, which matches
        // onDateSet adding one.
        if (!mIsEditMode) {
            Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentDay      = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            int currentMonth    = calendar.get(java.util.Calendar.MONTH);
            int currentYear     = calendar.get(java.util.Calendar.YEAR);
            onDateSet(calendarDatePickerDialog, currentYear, currentMonth,
                    currentDay);
        }

        dateLyt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final java.util.Calendar c = java.util.Calendar.getInstance();
                // Formats today as yyyy-MM-dd and splits it, so the parsed month is one-based;
                // this is why mMonth - 1 is passed to the picker below.
                SimpleDateFormat _date_format = new SimpleDateFormat("yyyy-MM-dd");
                String _current_date = _date_format.format(c.getTime());
                String[] _sep_current_date = _current_date.split("-");
                String _current_year  = _sep_current_date[0];
                String _current_month = _sep_current_date[1];
                String _current_day   = _sep_current_date[2];
                int mYear  = Integer.parseInt(_current_year);
                int mMonth = Integer.parseInt(_current_month);
                int mDay   = Integer.parseInt(_current_day);

                // Opens a new picker only when none is showing, so repeated taps do not stack
                // dialogs; the picker always opens on today, not on the chosen date.
                if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {
                    calendarDatePickerDialog = SLBDatePickerDialog.newInstance(AddAcaConferenceFragment.this, mYear, mMonth - 1, mDay);
                    calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
                }
            }});

        headerMenuLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the menu tap to the host activity with the code 100.
                mListener.onActionBarClicked(100);
            }
        });

        headerSaveLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation also copies the trimmed field values into the shared fields the
                // background task reads, so the task must start only after it.
                if (mCheck_Data())
                {
                    new InsertAcaConf_IntoDB().execute();
                }
            }
        });
    }

    /**
     *
     * this method checks manadatory field
     * @return true or false
     */
    private boolean mCheck_Data() {
        // The date is checked first, and the topic is checked only when a date is present; with an
        // empty date, the result is false and the topic's marking is left untouched.
        boolean mIsValid = true;
        displayDate         = txtDate.getText().toString().trim();
        title               = edttitle.getText().toString().trim();
        location            = edtlocation.getText().toString().trim();
        additionalNotes     = edtadditionalNotes.getText().toString().trim();

        if(displayDate != null && displayDate.trim().length() > 0) {
            txtConferenceDateValidationError.setVisibility(View.GONE);

            if(title != null && title.trim().length() > 0) {
                StaticUtils.setMandatoryValidationForInputField(mAcademicConferenceTopicWrapper, edttitle, mImgEdtAcademicConferenceTopicBackGround, true, getActivity());
            } else {
                StaticUtils.setMandatoryValidationForInputField(mAcademicConferenceTopicWrapper, edttitle, mImgEdtAcademicConferenceTopicBackGround, false, getActivity());
                mIsValid = false;
            }
        } else {
            txtConferenceDateValidationError.setVisibility(View.VISIBLE);
            mIsValid = false;
        }
        return mIsValid;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Any host activity that lacks the interface fails at attach time rather than at the
            // first menu tap.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear,int dayOfMonth) {

        // Builds an unpadded d-M-yyyy string and parses it with dd-MM-yyyy, which accepts single
        // digits, then shows it as "dd MMM yyyy"; for example, day 7 with month index 2 yields
        // "7-3-…" and a display such as "07 Mar …", where the month name follows the default
        // locale.
        String mSelectedDate = Integer.toString(dayOfMonth)
                + "-"
                + Integer.toString(monthOfYear + 1)
                + "-"
                + Integer.toString(year);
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
        txtDate.setText(sdf.format(mConvertedDate));

        String mYear;
        String mMonth;
        String mDay;

        mYear = Integer.toString(year);
        // Zero-pads month and day for the storage form: month index 2 gives "03" and day 7 gives
        // "07", so date becomes year-03-07.
        if (Integer.toString(monthOfYear + 1).length() == 1) {
            mMonth = "0"
                    + Integer.toString(monthOfYear + 1);
        } else {
            mMonth = Integer.toString(monthOfYear + 1);
        }
        if (Integer.toString(dayOfMonth).length() == 1) {
            mDay = "0" + Integer.toString(dayOfMonth);
        } else {
            mDay = Integer.toString(dayOfMonth);
        }
        date  = mYear + "-"
                + mMonth + "-"
                + mDay;
    }

    /**
     * Does the database write off the UI thread and returns the affected row id as a string.
     */
    private class InsertAcaConf_IntoDB extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            int rowId;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
            // Updates the passed entry in place, keeping its id; otherwise it inserts a row,
            // increments the two static counters and takes the largest row id as the new entry's
            // id.
            if(confBean != null) {
            	mObj_DB.sUpdate_Conf(confBean.getId(),"",date,displayDate,title,location,additionalNotes);
               rowId = confBean.getId();
            } else {
	            mObj_DB.sInsert_Aca_Conf(date, displayDate, title,location,additionalNotes);
	            StaticUtils.CONFERENCE_COUNT = StaticUtils.CONFERENCE_COUNT+1;
	            StaticUtils.ACADEMICS_COUNT = StaticUtils.ACADEMICS_COUNT+1;
	            rowId = mObj_DB.getMaxRowIdOfAcaConf();
            }
            return Integer.toString(rowId);
        }

        @Override
        protected void onPreExecute() {

            // A non-cancelable progress dialog blocks further taps, so Save cannot start a second
            // task while one is running.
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

            // The progress dialog is dismissed before the success dialog appears.
            mProgressDialog.dismiss();

            mAlertDialogError();

            // The upload service starts only when both the network is available and the preference
            // is on; otherwise the entry stays local.
            boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);

            if(mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
                getActivity().startService(new Intent(getActivity(), UploadConferenceService.class));
            }

        }
    }

    /**
     *
     * this method shows successful message after insertion
     */
    private void mAlertDialogError() {

        // A full-screen, no-title dialog with a black background at alpha 180 of 255, so the
        // screen shows dimly behind it.
        final Dialog dialog_save = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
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

        // Backing out of the dialog clears the form but stays on this screen, while OK clears the
        // form and navigates to the list.
        dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearFields();
            }
        });

        // If showing the dialog throws, the form is still cleared and the list still opened, so
        // the user is not left on a half-finished screen.
        try
        {
            dialog_save.show();
        }
        catch(Exception exp)
        {
            clearFields();
            navigateViewFragment();
        }
    }

    /**
     *
     * this method is used navigate to view fragment
     */
    private void navigateViewFragment() {

        FragmentManager mFragmentManager = getActivity()
                .getSupportFragmentManager();

        // Requires at least one back stack entry; popping the first one inclusively empties the
        // whole back stack before Home and the conference list are added back.
        int id = mFragmentManager.getBackStackEntryAt(0).getId();
        mFragmentManager.popBackStack(id,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Home and the list are committed as two separate back stack entries, so pressing back
        // from the list returns to Home.
        FragmentTransaction mFragmentTransaction1 = mFragmentManager
                .beginTransaction();
        HomeFragment fragment1 = new HomeFragment();
        mFragmentTransaction1.add(R.id.container, fragment1,
                "HomeFragment");
        mFragmentTransaction1.addToBackStack("HomeFragment");
        mFragmentTransaction1.commit();

        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        ViewAcaConferenceFragment fragment = new ViewAcaConferenceFragment();
        mFragmentTransaction.add(R.id.container, fragment,
                "ViewConferenceFragment");
        mFragmentTransaction.addToBackStack("ViewConferenceFragment");
        mFragmentTransaction.commit();
    }

    /**
     *
     * Method to clear all fields of Academics Conference
     *
     */
    private void clearFields() {
        // Clears only the visible fields; the date string held in date keeps its last value.
        txtDate.setText("");
        edttitle.setText("");
        edtlocation.setText("");
        edtadditionalNotes.setText("");
    }
}
