/*
 * Shows a form for creating or editing one academic case presentation (date, case details,
 * presenter, moderator and notes) and saves it to the local SurgeonLogDB. The host passes an
 * optional bean and an edit flag in the arguments. onActivityCreated then binds the views,
 * pre-fills them from the bean and wires the handlers. Tapping save runs mCheck_Data, which copies
 * the trimmed inputs into fields. A background task then reads those fields to insert or update
 * the row, and afterwards shows a success dialog and may start the upload service. The dialog's OK
 * button rebuilds the back stack as home plus the case presentation list.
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
import com.valtara.beans.AcademicsCasePresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadCasePresentationService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the picker's date listener so that both the picker and the launch-time default date
 * arrive through onDateSet.
 */
public class AddAcaCasePresentationFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {
    private onActionBarClickedListner mListener;
    private View mainView;
    /**
     * These are filled only by mCheck_Data and read by the background task, so validation must run
     * before the task starts.
     */
    private String acadcase, presenter, moderator, additionalNotes;
    private EditText edtCase, edtPresenter, edtModerator, edtadditionalNotes;
    private ProgressDialog mProgressDialog;
    /**
     * date holds the stored yyyy-MM-dd form set by onDateSet or setFields, while displayDate is
     * whatever text the date field shows when validation runs.
     */
    private String date, displayDate;
    private RelativeLayout dateLyt;
    private RelativeLayout headerMenuLyt, headerSaveLyt;
    private ImageView imgActionLogo;
    private TextView txtTitle, txtActionInfo;
    private EditText txtDate;
    private LinearLayout rootLyt;
    /**
     * Stays null until the first tap on the date row, so the launch-time call to onDateSet passes
     * null, which that method never reads.
     */
    SLBDatePickerDialog calendarDatePickerDialog;
    private TextInputLayout mAcademicCPCaseWrapper;
    private ImageView mImgEdtAcademicCPCaseBackGround;
    private TextView txtCPDateValidationError;
    /**
     * Only decides whether today's date is pre-filled; whether the save inserts or updates depends
     * on caseBean being null.
     */
    private boolean mIsEditMode;
    private AcademicsCasePresentationBean caseBean;
    private SharedPreferences prefs;
    private NetworkStatus mNetworkStatus;

    public AddAcaCasePresentationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(
                R.layout.fragment_academics_case_presentation_add, container,
                false);
        // Without arguments, caseBean stays null, the form starts empty and the save inserts a new
        // row.
        Bundle bdl = getArguments();
        if (bdl != null) {
            caseBean = getArguments().getParcelable("casePresentation");
            mIsEditMode = getArguments().getBoolean("edit_mode");
        }

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Read after saving to check the cloud sync flag.
        prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        dateLyt = (RelativeLayout) mainView.findViewById(R.id.relAcademicDate);
        headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        txtDate = (EditText) mainView.findViewById(R.id.txtBedsideDate);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
        txtTitle.setText("CASE PRESENTATION");
        txtActionInfo.setText("SAVE");
        imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);

        edtCase = (EditText) mainView.findViewById(R.id.edtAcademicCase);
        edtPresenter = (EditText) mainView.findViewById(R.id.edtAcademicPresenter);
        edtModerator = (EditText) mainView.findViewById(R.id.edtAcademicMod);
        edtadditionalNotes = (EditText) mainView.findViewById(R.id.edtAcademicAdditionalNotes);
        mAcademicCPCaseWrapper = (TextInputLayout) mainView.findViewById(R.id.academicCaseWrapper);
        mImgEdtAcademicCPCaseBackGround = (ImageView) mainView.findViewById(R.id.imgEdtCPCaseBackGround);
        txtCPDateValidationError = (TextView) mainView.findViewById(R.id.txtCPDateValidationError);
        mNetworkStatus = new NetworkStatus(getActivity());
        rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
        // Consumes clicks on the root layout so they don't reach views below
        rootLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (caseBean != null) {
            setFields();
        }
        setOnClickListnersToViews();
        setOnTextChangeListeners();
    }

    private void setOnTextChangeListeners() {
        // Starts the case field in the state that mCheck_Data later switches to false when the
        // case is empty and back to true when it is not.
        StaticUtils.setMandatoryValidationForInputField(mAcademicCPCaseWrapper, edtCase, mImgEdtAcademicCPCaseBackGround, true, getActivity());
    }

    private void setFields() {
        date = caseBean.getPresentationDate();
        txtDate.setText(caseBean.getPresentationDisplayDate());
        edtCase.setText(caseBean.getCaseDetails());
        // Puts the cursor after the pre-filled text so typing appends instead of inserting at the
        // start.
        edtCase.setSelection(edtCase.getText().length());
        edtPresenter.setText(caseBean.getPresenter());
        edtPresenter.setSelection(edtPresenter.getText().length());
        edtModerator.setText(caseBean.getModerator());
        edtModerator.setSelection(edtModerator.getText().length());
        edtadditionalNotes.setText(caseBean.getAdditionalNotes());
        edtadditionalNotes.setSelection(edtadditionalNotes.getText().length());
    }

    private void setOnClickListnersToViews() {
        StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtCase);
        // A new entry gets today's date in both the visible field and the stored date, so it
        // passes date validation without opening the picker.
        if (!mIsEditMode) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            onDateSet(calendarDatePickerDialog, currentYear, currentMonth, currentDay);
        }
        dateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                // The formatted month is 1-based, so it is reduced by one for the 0-based picker;
                // for example, "03" parses to 3 and the picker opens on month index 2.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String mCurrentDate = formatter.format(now.getTime());
                String str[] = mCurrentDate.split("-");
                String mfacyear = str[0];
                String mfacmonth = str[1];
                String mfacday = str[2];

                int mCurrentYear = Integer.parseInt(mfacyear);
                int mCurrentMonth = Integer.parseInt(mfacmonth);
                int mCurrentaDay = Integer.parseInt(mfacday);

                // Prevents stacking a second picker while one is already showing.
                if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {

                    calendarDatePickerDialog = SLBDatePickerDialog.
                            newInstance(AddAcaCasePresentationFragment.this, mCurrentYear, mCurrentMonth - 1, mCurrentaDay);
                    calendarDatePickerDialog.show(getChildFragmentManager(),
                            "fragment_date_picker_name");

                }
            }
        });

        headerMenuLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the menu tap to the host activity with code 100; the host decides what it
                // means.
                mListener.onActionBarClicked(100);
            }
        });

        headerSaveLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save task starts only when the date and case fields are both non-empty.
                if (mCheck_Data()) {
                    new InsertAcaCasePresentation_IntoDB().execute();
                }
            }
        });
    }

    /**
     * The date is checked first, and the case is checked only when a date is present, so an empty
     * date with an empty case shows just the date error. Presenter, moderator and notes are
     * optional and may be saved empty.
     */
    private boolean mCheck_Data() {
        displayDate = txtDate.getText().toString().trim();
        acadcase = edtCase.getText().toString().trim();
        presenter = edtPresenter.getText().toString().trim();
        moderator = edtModerator.getText().toString().trim();
        additionalNotes = edtadditionalNotes.getText().toString().trim();

        boolean isValid = true;

        if (displayDate == null || displayDate.trim().length() <= 0) {
            txtCPDateValidationError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            txtCPDateValidationError.setVisibility(View.GONE);
            if (acadcase == null || acadcase.trim().length() <= 0) {
                StaticUtils.setMandatoryValidationForInputField(mAcademicCPCaseWrapper, edtCase, mImgEdtAcademicCPCaseBackGround, false, getActivity());
                isValid = false;
            } else {
                StaticUtils.setMandatoryValidationForInputField(mAcademicCPCaseWrapper, edtCase, mImgEdtAcademicCPCaseBackGround, true, getActivity());
            }
        }
        return isValid;
    }


    /**
     * Runs the database write off the main thread; the dialog handling is done in onPreExecute and
     * onPostExecute on the main thread.
     */
    private class InsertAcaCasePresentation_IntoDB extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            SurgeonLogDB mObj_DB = SurgeonLogDB
                    .GET_DB_INSTANCE(getActivity());
            int rowId;
            // A bean from the arguments means an existing row, so that row is updated by its id
            // and the row id comes from the bean.
            if (caseBean != null) {
                mObj_DB.sUpdate_Case_Pre(caseBean.getId(), "", date, displayDate,
                        acadcase, presenter, moderator, additionalNotes);
                rowId = caseBean.getId();
            } else {
                mObj_DB.sInsert_Aca_Case_Pre(date, displayDate,
                        acadcase, presenter, moderator, additionalNotes);
                // These shared counters grow only on insert, so an update leaves the counts
                // unchanged.
                StaticUtils.CASE_PRESENTATION_COUNT++;
                StaticUtils.ACADEMICS_COUNT++;
                // Takes the largest row id as the id of the newly inserted row; the returned
                // string is not used by onPostExecute.
                rowId = mObj_DB.getMaxRowIdOfAcaCase();
            }
            return Integer.toString(rowId);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the form stays blocked until onPostExecute
            // dismisses it.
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
            // The upload service starts only when a network is available and the sync flag is set;
            // a missing flag counts as false.
            boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
            if (mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled)
                getActivity().startService(new Intent(getActivity(), UploadCasePresentationService.class));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the action bar listener, or attaching fails with a
            // ClassCastException.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }


    @Override
    public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Builds a d-M-yyyy string and parses it, formats it as "dd MMM yyyy" for display, then
        // builds the zero-padded yyyy-MM-dd form separately for storage.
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
        String mMonth, mDay;
        // Pads single digits to two; for example, monthOfYear 0 becomes "01" and dayOfMonth 7
        // becomes "07".
        if ((Integer.toString(monthOfYear + 1)).length() == 1) {
            mMonth = "0" + Integer.toString(monthOfYear + 1);
        } else {
            mMonth = Integer.toString(monthOfYear + 1);
        }

        if ((Integer.toString(dayOfMonth)).length() == 1) {
            mDay = "0" + Integer.toString(dayOfMonth);
        } else {
            mDay = Integer.toString(dayOfMonth);
        }
        date = mYear + "-" + mMonth + "-" + mDay;

    }

    private void mAlertDialogError() {
        // A full-screen, title-less dialog whose window is black at alpha 180 of 255, so the form
        // shows through dimmed.
        final Dialog dialog_save = new Dialog(getActivity(),
                android.R.style.Theme_Black_NoTitleBar);
        dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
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
        // If the dialog cannot be shown, the code clears the form and navigates just as the OK
        // button would.
        try {
            dialog_save.show();
        } catch (Exception e) {
            clearFields();
            navigateViewFragment();
        }

    }

    /**
     * Expects at least one back stack entry, because entry 0 is read before popping. Popping
     * inclusively from that entry empties the stack. HomeFragment and then the list are each added
     * on their own back stack entry, so pressing back from the list returns to home.
     */
    private void navigateViewFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Tag for the HomeFragment is constant
        final String HOME_FRAGMENT_TAG = "HomeFragment";

        // Clear the whole back stack, including its first entry
        FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
        fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction1 = fragmentManager.beginTransaction();

        // HomeFragment object
        HomeFragment homeFragment = new HomeFragment();

        // Add HomeFragment at the bottom of the back stack
        transaction1.add(R.id.container, homeFragment, HOME_FRAGMENT_TAG);
        transaction1.addToBackStack(HOME_FRAGMENT_TAG);
        transaction1.commit();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Tag for the ViewAcaCasePresentationFragment is constant
        final String VIEW_CASE_PRESENTATION_FRAGMENT_TAG = "ViewCasePresentationFragment";

        // ViewAcaCasePresentationFragment object
        ViewAcaCasePresentationFragment viewFragment = new ViewAcaCasePresentationFragment();

        // Show the case presentation list on top of HomeFragment
        transaction.add(R.id.container, viewFragment, VIEW_CASE_PRESENTATION_FRAGMENT_TAG);
        transaction.addToBackStack(VIEW_CASE_PRESENTATION_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * Resets the inputs only; the date field and the text fields keep their last values until the
     * next save or date pick.
     */
    private void clearFields() {
        txtDate.setText("");
        edtCase.setText("");
        edtPresenter.setText("");
        edtModerator.setText("");
        edtadditionalNotes.setText("");
    }

}
