/*
 * Runs a three-step form that creates or edits an operative log: patient details, one or more
 * operations shown as tabs, then additional fields and photos. The header action moves through the
 * sections one at a time and saves from the last one. The inputs of the operation on screen are
 * copied into SurgeryBeans in listOfSurgery, indexed by each tab's view id, and photos sit in
 * public static lists shown by ImageAdapter. Saving chains three AsyncTasks, each started from the
 * previous one's onPostExecute, which write the log, its operations and then its images to
 * SurgeonLogDB. A non-null opBean turns the log and operation inserts into updates by row id.
 */
package com.valtara.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.SLBDatePickerDialog;
import com.valtara.activity.CameraAddPhotoActivity;
import com.valtara.beans.ImagesBean;
import com.valtara.beans.OperativeLogBean;
import com.valtara.beans.SurgeryBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddOperativeLogFragment extends Fragment implements
        SLBDatePickerDialog.OnDateSetListener {

    /**
     * Request code for the camera intent; onActivityResult compares it with ACTIVITY_SELECT_IMAGE
     * to route each result, so the two values only need to differ from each other.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Request code for the gallery chooser; a result with this code and non-null data is handed to
     * the getPath task for decoding.
     */
    private static final int ACTIVITY_SELECT_IMAGE = 22;
    /**
     * Root view inflated in onCreateView; initViews and the gender listener look up every child
     * through it, so it must exist before onActivityCreated runs.
     */
    private View mainView;
    /**
     * Patient form inputs. The ten patient custom EditTexts are looked up only when
     * countOfPatientCustomFields is above zero and stay null otherwise, so every use of them sits
     * behind that same count check.
     */
    private EditText edtPatientId, edtName, edtAgeYears, edtAgeMonths, edtAgeDays,
            edtDiagnosis, edtSurgery, edtRole, edtContribution, edtFindings,
            edtFollowUp, edtHistopathologyReport, edtPatientCustom1, edtPatientCustom2,
            edtPatientCustom3, edtPatientCustom4, edtPatientCustom5, edtPatientCustom6,
            edtPatientCustom7, edtPatientCustom8, edtPatientCustom9, edtPatientCustom10;
    /**
     * txtDate shows the operation date as "dd MMM yyyy", and whether it is empty is the date check
     * in several handlers; the additional and surgery custom inputs follow the same
     * null-unless-counted rule as the patient ones.
     */
    private EditText txtDate, edtAdditionalCustom1, edtAdditionalCustom2,
            edtAdditionalCustom3, edtAdditionalCustom4, edtAdditionalCustom5, edtAdditionalCustom6,
            edtAdditionalCustom7, edtAdditionalCustom8, edtAdditionalCustom9, edtAdditionalCustom10,
            edtSurgeryCustom1, edtSurgeryCustom2, edtSurgeryCustom3, edtSurgeryCustom4, edtSurgeryCustom5,
            edtSurgeryCustom6, edtSurgeryCustom7, edtSurgeryCustom8, edtSurgeryCustom9, edtSurgeryCustom10;
    private RadioButton rdBtnMale, rdBtnFemale;
    private RadioGroup rdGrpGender;
    private LinearLayout patientLyt, additionalLyt, surgeryLyt, photoLyt, addSurgeryLyt, additionalTitleLyt, rootLyt;
    private ImageButton imgAddSurgery;
    private HorizontalScrollView hor;
    /**
     * Row containers. The custom field rows stay hidden until the set*Fields methods make the
     * first N visible, N being the stored count for that section.
     */
    private RelativeLayout dateLyt, headerMenuLyt, headerSaveLyt, roleLyt, takePhotoLyt, uploadPhotoLyt,
            patientTitileLyt, surgeryTitleLyt, customAdditionalFieldLyt1, customAdditionalFieldLyt2, customAdditionalFieldLyt3,
            customAdditionalFieldLyt4, customAdditionalFieldLyt5, customAdditionalFieldLyt6, customAdditionalFieldLyt7,
            customAdditionalFieldLyt8, customAdditionalFieldLyt9, customAdditionalFieldLyt10, customSurgeryFieldLyt1, customSurgeryFieldLyt2,
            customSurgeryFieldLyt3, customSurgeryFieldLyt4, customSurgeryFieldLyt5, customSurgeryFieldLyt6, customSurgeryFieldLyt7,
            customSurgeryFieldLyt8, customSurgeryFieldLyt9, customSurgeryFieldLyt10, customPatientFieldLyt1, customPatientFieldLyt2,
            customPatientFieldLyt3, customPatientFieldLyt4, customPatientFieldLyt5, customPatientFieldLyt6, customPatientFieldLyt7,
            customPatientFieldLyt8, customPatientFieldLyt9, customPatientFieldLyt10, relativeDelSurgery, relative_cancel, relative_ok;
    /**
     * Indicator views under the three section titles; the show*Details methods toggle them to mark
     * which section is open.
     */
    private View patientView, surgeryView, additionalView;
    private String[] roles;

    private TextView txtTitle, txtActionInfo, txtOPSurgeryDateValidationError;
    private ImageView imgActionLogo, mImgEdtOPPatientIDBackGround;
    /**
     * Plain-text mirrors of the form. date holds the yyyy-MM-dd form written by onDateSet or
     * setSurgeryDetails, displayDate the text in txtDate, and capturePath the file reserved for
     * the camera before it is launched and read back in onActivityResult.
     */
    private String date = "", displayDate = "", capturePath, patientId = "", name = "",
            age = "", gender = "", diagnosis = "", surgery = "", role = "", contribution = "",
            findings = "", followUp = "", histopathologyReport = "", surg_custom1 = "",
            surg_custom2 = "", surg_custom3 = "", surg_custom4 = "", surg_custom5 = "",
            surg_custom6 = "", surg_custom7 = "", surg_custom8 = "", surg_custom9 = "",
            surg_custom10 = "", addtn_custom1 = "", addtn_custom2 = "", addtn_custom3 = "",
            addtn_custom4 = "", addtn_custom5 = "", addtn_custom6 = "", addtn_custom7 = "",
            addtn_custom8 = "", addtn_custom9 = "", addtn_custom10 = "";

    /**
     * Patient custom values, read from their inputs only inside InsertOperativeLog_IntoDB and only
     * when patient custom fields exist.
     */
    String patient_custom1 = "", patient_custom2 = "", patient_custom3 = "", patient_custom4 = "", patient_custom5 = "",
            patient_custom6 = "", patient_custom7 = "", patient_custom8 = "", patient_custom9 = "", patient_custom10 = "";

    private SharedPreferences prefs;
    /**
     * The custom field counts come from preferences. surgeryCount counts the operation tabs built
     * so far and doubles as the view id, and list index, given to the next tab.
     */
    int countOfAdditionalCustomFields, countOfSurgeryCustomFields, countOfPatientCustomFields,surgeryCount = 0, position = 0;

    /**
     * The log being edited, or null for a new one; a non-null value makes the save tasks update
     * existing rows and is what resetWithBackStackFragmentUpdate passes on to the rebuilt screens.
     */
    OperativeLogBean opBean;
    /**
     * One SurgeryBean per operation tab. Index i belongs to the tab whose view id is i, which is
     * how tab clicks find their data.
     */
    private ArrayList<SurgeryBean> listOfSurgery = new ArrayList<SurgeryBean>();

    private NetworkStatus mNetworkStatus;
    private ProgressDialog mProgressDialog;
    /**
     * Image rows loaded for the opened log. Entry i matches arrPhoto entry i for images already
     * saved, which lets InsertImages_IntoDB update the row ids of the first listOfImages.size()
     * photos and insert the rest.
     */
    private ArrayList<ImagesBean> listOfImages = new ArrayList<ImagesBean>();

    /**
     * count numbers the tab labels when tabs are rebuilt; clickedPostion is the list index whose
     * data is in the form now, and prevposition the one shown before the last tab change.
     */
    int count = 1, prevposition = -1,clickedPostion = 0;
    /**
     * Static photo state shared by every instance and kept across screens; arrPhoto and captions
     * are indexed together, so any removal must hit both lists at the same index.
     */
    public static ArrayList<Bitmap> arrPhoto = new ArrayList<Bitmap>();
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> captions = new ArrayList<String>();
    public static Bitmap photo;
    GridView gridView;
    ImageAdapter myImageAdapter;

    /**
     * Set from the "edit_mode" argument. When false, the date defaults to today and a duplicate
     * patient ID offers to open the existing log; when true, a duplicate ID offers a merge
     * instead.
     */
    private boolean mIsEditMode;
    private boolean mIsExistsPatient = false;
    private TextInputLayout mOPPatientIDWrapper, mOPPatientCustomField1Wrapper,
            mOPPatientCustomField2Wrapper, mOPPatientCustomField3Wrapper, mOPPatientCustomField4Wrapper,
            mOPPatientCustomField5Wrapper, mOPPatientCustomField6Wrapper, mOPPatientCustomField7Wrapper,
            mOPPatientCustomField8Wrapper, mOPPatientCustomField9Wrapper, mOPPatientCustomField10Wrapper,
            mOPSurgeryCustomField1Wrapper, mOPSurgeryCustomField2Wrapper, mOPSurgeryCustomField3Wrapper,
            mOPSurgeryCustomField4Wrapper, mOPSurgeryCustomField5Wrapper, mOPSurgeryCustomField6Wrapper,
            mOPSurgeryCustomField7Wrapper, mOPSurgeryCustomField8Wrapper, mOPSurgeryCustomField9Wrapper,
            mOPSurgeryCustomField10Wrapper, mOPAdditionalCustomField1Wrapper, mOPAdditionalCustomField2Wrapper,
            mOPAdditionalCustomField3Wrapper, mOPAdditionalCustomField4Wrapper, mOPAdditionalCustomField5Wrapper,
            mOPAdditionalCustomField6Wrapper, mOPAdditionalCustomField7Wrapper, mOPAdditionalCustomField8Wrapper,
            mOPAdditionalCustomField9Wrapper, mOPAdditionalCustomField10Wrapper;

    /**
     * Host activity cast in onAttach; the menu area forwards its taps through it.
     */
    private onActionBarClickedListner mListener;
    /**
     * Last date picker shown, kept so that a tap while it is still visible does not open a second
     * one.
     */
    SLBDatePickerDialog calendarDatePickerDialog;


    /**
     * Inflates the layout and reads the "op" bean and "edit_mode" flag; the views are wired later
     * in onActivityCreated, once the activity that initViews needs for preferences and
     * NetworkStatus is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_operative_log_add, container, false);
        Bundle bdl  = getArguments();
        if(bdl != null){
            opBean = getArguments().getParcelable("op");
            mIsEditMode = getArguments().getBoolean("edit_mode");
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds the form, then attaches a fresh ImageAdapter; gridView is only assigned inside
        // initViews, so this order is required.
        super.onActivityCreated(savedInstanceState);
        initViews();
        Log.i("", "arrPhoto  "+arrPhoto.size());
        myImageAdapter = new ImageAdapter();
        gridView.setAdapter(myImageAdapter);
    }

    /*initialize views of layout to use it's reference */
    private void initViews() {
        patientView = mainView.findViewById(R.id.vwOPPatient);
        surgeryView = mainView.findViewById(R.id.vwOPSurgery);
        additionalView = mainView.findViewById(R.id.vwOPAdditional);
        dateLyt = (RelativeLayout) mainView.findViewById(R.id.relOPDate);
        headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        patientTitileLyt = (RelativeLayout) mainView.findViewById(R.id.relOPPatientTitle);
        surgeryTitleLyt = (RelativeLayout) mainView.findViewById(R.id.relOPSurgeryTitle);
        takePhotoLyt = (RelativeLayout) mainView.findViewById(R.id.relOpLogCamera);
        uploadPhotoLyt = (RelativeLayout) mainView.findViewById(R.id.relOpLogUploadPhoto);
        additionalTitleLyt = (LinearLayout) mainView.findViewById(R.id.linlayOPAdditionalTitle);
        patientLyt = (LinearLayout) mainView.findViewById(R.id.linlayOPPatient);
        surgeryLyt = (LinearLayout) mainView.findViewById(R.id.linlayOPSurgery);
        additionalLyt = (LinearLayout) mainView.findViewById(R.id.linlayOPAdditional);
        // Only the patient section starts open; the surgery and additional sections, the tab strip
        // and the delete button are shown later by the show*Details methods.
        surgeryLyt.setVisibility(View.GONE);
        additionalLyt.setVisibility(View.GONE);
        addSurgeryLyt = (LinearLayout) mainView.findViewById(R.id.linlayAddSurgery);
        imgAddSurgery = (ImageButton) mainView.findViewById(R.id.imgbAddSurgery);
        relativeDelSurgery = (RelativeLayout) mainView.findViewById(R.id.relativeDelSurgery);
        relativeDelSurgery.setVisibility(View.GONE);
        hor = (HorizontalScrollView) mainView.findViewById(R.id.horizontalScroll);
        addSurgeryLyt.setVisibility(View.GONE);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);

        // The action label reads NEXT on the first two sections and becomes SAVE in
        // showAdditionalDetails, matching what headerSaveLyt's handler does in each section.
        txtTitle.setText("OPERATIVE LOG");
        txtActionInfo.setText("NEXT");
        imgActionLogo.setBackgroundResource(R.drawable.next_arrow_ic);
        photoLyt = (LinearLayout) mainView.findViewById(R.id.linlayPhoto);

        edtPatientId = (EditText) mainView.findViewById(R.id.edtOPPatientID);
        edtName = (EditText) mainView.findViewById(R.id.edtOPName);
        edtAgeYears = (EditText) mainView.findViewById(R.id.edtOPYear);
        edtAgeMonths = (EditText) mainView.findViewById(R.id.edtOPMonth);
        edtAgeDays = (EditText) mainView.findViewById(R.id.edtOPDay);
        edtDiagnosis = (EditText) mainView.findViewById(R.id.edtOPDiagnosis);
        rdGrpGender = (RadioGroup) mainView.findViewById(R.id.radOPSex);
        edtSurgery = (EditText) mainView.findViewById(R.id.edtOPSurgery);

        roleLyt = (RelativeLayout) mainView.findViewById(R.id.relOpLogRole);
        edtRole = (EditText) mainView.findViewById(R.id.edtOpLogRole);

        txtDate = (EditText) mainView.findViewById(R.id.txtOPDate);
        edtContribution = (EditText) mainView.findViewById(R.id.edtOPContribution);
        edtFindings = (EditText) mainView.findViewById(R.id.edtOPFindings);
        edtFollowUp = (EditText) mainView.findViewById(R.id.edtOPFollowup);
        edtHistopathologyReport = (EditText) mainView.findViewById(R.id.edtOPHisto);
        gridView = (GridView) mainView.findViewById(R.id.grid_view);
        // NetworkStatus gates the upload services started after a save and after a saved operation
        // is deleted.
        mNetworkStatus = new NetworkStatus(getActivity());
        rdBtnMale = (RadioButton) mainView.findViewById(R.id.radOPMale);
        rdBtnFemale = (RadioButton) mainView.findViewById(R.id.radOPFeMale);

        mOPPatientIDWrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientIDWrapper);
        mOPPatientCustomField1Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField1Wrapper);
        mOPPatientCustomField2Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField2Wrapper);
        mOPPatientCustomField3Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField3Wrapper);
        mOPPatientCustomField4Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField4Wrapper);
        mOPPatientCustomField5Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField5Wrapper);
        mOPPatientCustomField6Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField6Wrapper);
        mOPPatientCustomField7Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField7Wrapper);
        mOPPatientCustomField8Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField8Wrapper);
        mOPPatientCustomField9Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField9Wrapper);
        mOPPatientCustomField10Wrapper = (TextInputLayout) mainView.findViewById(R.id.opPatientCustomField10Wrapper);

        mOPSurgeryCustomField1Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField1Wrapper);
        mOPSurgeryCustomField2Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField2Wrapper);
        mOPSurgeryCustomField3Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField3Wrapper);
        mOPSurgeryCustomField4Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField4Wrapper);
        mOPSurgeryCustomField5Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField5Wrapper);
        mOPSurgeryCustomField6Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField6Wrapper);
        mOPSurgeryCustomField7Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField7Wrapper);
        mOPSurgeryCustomField8Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField8Wrapper);
        mOPSurgeryCustomField9Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField9Wrapper);
        mOPSurgeryCustomField10Wrapper = (TextInputLayout) mainView.findViewById(R.id.opSurgeryCustomField10Wrapper);

        mOPAdditionalCustomField1Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField1Wrapper);
        mOPAdditionalCustomField2Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField2Wrapper);
        mOPAdditionalCustomField3Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField3Wrapper);
        mOPAdditionalCustomField4Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField4Wrapper);
        mOPAdditionalCustomField5Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField5Wrapper);
        mOPAdditionalCustomField6Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField6Wrapper);
        mOPAdditionalCustomField7Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField7Wrapper);
        mOPAdditionalCustomField8Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField8Wrapper);
        mOPAdditionalCustomField9Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField9Wrapper);
        mOPAdditionalCustomField10Wrapper = (TextInputLayout) mainView.findViewById(R.id.opOPAdditionalCustomField10Wrapper);

        // The background image and the date error text are the validation indicators that the
        // handlers below switch for the patient ID and the operation date.
        mImgEdtOPPatientIDBackGround = (ImageView) mainView.findViewById(R.id.imgEdtOPPatientIDBackGround);
        txtOPSurgeryDateValidationError = (TextView) mainView.findViewById(R.id.txtOPSurgeryDateValidationError);
        rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
        rootLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Preferences hold each section's custom field count and labels under keys such as
        // "surgeryField1"; the same keys are read again as the column labels passed to the save
        // calls.
        prefs = getActivity().getSharedPreferences(
                "com.surgeonslogbook", Context.MODE_PRIVATE);

        // number of user-defined fields per section
        countOfSurgeryCustomFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
        countOfAdditionalCustomFields = prefs.getInt("countOfNewlyAddedAdditionalFields", 0);
        countOfPatientCustomFields = prefs.getInt("countOfNewlyAddedPatientFields", 0);

        // All ten inputs of a section are looked up whenever its count is positive, even when
        // fewer rows are shown, because the clear, fill and save code touches all ten behind a
        // single count check. A count of 0 leaves them null.
        if (countOfSurgeryCustomFields > 0) {
            customSurgeryFieldLyt1 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField1);
            edtSurgeryCustom1 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField1);

            customSurgeryFieldLyt2 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField2);
            edtSurgeryCustom2 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField2);

            customSurgeryFieldLyt3 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField3);
            edtSurgeryCustom3 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField3);

            customSurgeryFieldLyt4 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField4);
            edtSurgeryCustom4 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField4);

            customSurgeryFieldLyt5 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField5);
            edtSurgeryCustom5 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField5);

            customSurgeryFieldLyt6 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField6);
            edtSurgeryCustom6 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField6);

            customSurgeryFieldLyt7 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField7);
            edtSurgeryCustom7 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField7);

            customSurgeryFieldLyt8 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField8);
            edtSurgeryCustom8 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField8);

            customSurgeryFieldLyt9 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField9);
            edtSurgeryCustom9 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField9);

            customSurgeryFieldLyt10 = (RelativeLayout) mainView.findViewById(R.id.relSurgeryCustomField10);
            edtSurgeryCustom10 = (EditText) mainView.findViewById(R.id.edtSurgeryCustomField10);
        }

        if (countOfAdditionalCustomFields > 0) {
            customAdditionalFieldLyt1 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField1);
            edtAdditionalCustom1 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField1);

            customAdditionalFieldLyt2 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField2);
            edtAdditionalCustom2 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField2);

            customAdditionalFieldLyt3 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField3);
            edtAdditionalCustom3 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField3);

            customAdditionalFieldLyt4 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField4);
            edtAdditionalCustom4 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField4);

            customAdditionalFieldLyt5 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField5);
            edtAdditionalCustom5 = (EditText) mainView.findViewById(R.id.edtlAdditionalCustomField5);

            customAdditionalFieldLyt6 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField6);
            edtAdditionalCustom6 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField6);

            customAdditionalFieldLyt7 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField7);
            edtAdditionalCustom7 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField7);

            customAdditionalFieldLyt8 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField8);
            edtAdditionalCustom8 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField8);

            customAdditionalFieldLyt9 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField9);
            edtAdditionalCustom9 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField9);

            customAdditionalFieldLyt10 = (RelativeLayout) mainView.findViewById(R.id.relAdditionalCustomField10);
            edtAdditionalCustom10 = (EditText) mainView.findViewById(R.id.edtAdditionalCustomField10);
        }

        if (countOfPatientCustomFields > 0) {
            customPatientFieldLyt1 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField1);
            edtPatientCustom1 = (EditText) mainView.findViewById(R.id.edtPatientCustomField1);

            customPatientFieldLyt2 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField2);
            edtPatientCustom2 = (EditText) mainView.findViewById(R.id.edtPatientCustomField2);

            customPatientFieldLyt3 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField3);
            edtPatientCustom3 = (EditText) mainView.findViewById(R.id.edtPatientCustomField3);

            customPatientFieldLyt4 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField4);
            edtPatientCustom4 = (EditText) mainView.findViewById(R.id.edtPatientCustomField4);

            customPatientFieldLyt5 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField5);
            edtPatientCustom5 = (EditText) mainView.findViewById(R.id.edtlPatientCustomField5);

            customPatientFieldLyt6 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField6);
            edtPatientCustom6 = (EditText) mainView.findViewById(R.id.edtPatientCustomField6);

            customPatientFieldLyt7 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField7);
            edtPatientCustom7 = (EditText) mainView.findViewById(R.id.edtPatientCustomField7);

            customPatientFieldLyt8 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField8);
            edtPatientCustom8 = (EditText) mainView.findViewById(R.id.edtPatientCustomField8);

            customPatientFieldLyt9 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField9);
            edtPatientCustom9 = (EditText) mainView.findViewById(R.id.edtPatientCustomField9);

            customPatientFieldLyt10 = (RelativeLayout) mainView.findViewById(R.id.relPatientCustomField10);
            edtPatientCustom10 = (EditText) mainView.findViewById(R.id.edtPatientCustomField10);
        }
        // Reveal and label the custom rows before setFields runs, so stored custom values land in
        // rows that are visible.
        setAdditionalFieldsForSurgery();
        setAdditionalFields();
        setPatientFields();

        // An opBean with a patient ID fills the form from it and builds the tabs from the
        // database; with no opBean a first blank operation tab is created. An opBean without a
        // patient ID gets neither.
        if (opBean != null) {
            if (opBean.getPatientId() != null) {
                setFields();
            }
        } else {
            addSurgerview();
        }
        // Listeners go on last; for a new log setOnClickListnersToViews also ends by writing
        // today's date into txtDate and date.
        setOnClickListnersToViews();
        setOnTextChangeListeners();
    }

    /**
     * Applies the patient ID field's mandatory-field display once at start-up, with the same true
     * flag the handlers pass when the ID is filled in.
     */
    private void setOnTextChangeListeners() {
       StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper,edtPatientId,
               mImgEdtOPPatientIDBackGround,true,getActivity());
    }

    /**
     * Resetting the adapter on every resume makes the grid show whatever arrPhoto holds at that
     * moment; the list is public and static, so it can change outside this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gridView != null && arrPhoto != null) {
            gridView.setAdapter(new ImageAdapter());
        }
    }

    /**
     * Camera results must be RESULT_OK and hand the reserved capturePath to
     * CameraAddPhotoActivity; gallery results only need non-null data and are decoded off the main
     * thread by getPath. A null capturePath, as when this instance never launched the camera,
     * shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            if (capturePath != null) {
                Intent myIntent = new Intent(getActivity(),
                        CameraAddPhotoActivity.class);
                myIntent.putExtra("picturePath", capturePath);
                getActivity().startActivity(myIntent);
            } else {
                Toast.makeText(getActivity(), "Something went wrong, try again",
                        500).show();
            }
        } else if (requestCode == ACTIVITY_SELECT_IMAGE && data != null) {
            new getPath().execute(data);
        }
    }

    /**
     * Sizes the grid so all rows show without scrolling, by measuring the first item and
     * multiplying its height by a row count; the first item's height stands for every row.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int items = listAdapter.getCount();
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();

        // Rows are items / columns + 1 once items exceed columns: 7 items in 3 columns give 7 / 3
        // = 2, so the height is 3 rows, while 3 or fewer items keep one row.
        if (items > columns) {
            int x = 1;
            x = (items / columns);
            totalHeight *= (x + 1);
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /*set click listners to views of layout*/
    private void setOnClickListnersToViews() {
        // Opens the keyboard on the patient ID field as the form appears.
        StaticUtils.showKeyboardOnLaunchScreen(getActivity(), edtPatientId);
        // Tapping a photo opens CameraAddPhotoActivity with the grid position and the gridPhoto
        // flag instead of a file path.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent myIntent = new Intent(getActivity(),
                        CameraAddPhotoActivity.class);
                myIntent.putExtra("gridPhoto", true);
                myIntent.putExtra("position", position);
                getActivity().startActivity(myIntent);
            }
        });

        // Opens the picker on today's date. The current date is formatted as yyyy-MM-dd and split
        // into numbers; the month is 1-based there, so 1 is subtracted for the picker, whose month
        // onDateSet treats as 0-based by adding 1 back.
        dateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                String year = "", month = "", day = "";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = formatter.format(now.getTime());
                String[] separateCurrentDate = currentDate.split("-");
                year = separateCurrentDate[0];
                month = separateCurrentDate[1];
                day = separateCurrentDate[2];
                int currentYear = Integer.parseInt(year);
                int currentMonth = Integer.parseInt(month);
                int currentDay = Integer.parseInt(day);
                // A new picker is created only when none exists or the last one is no longer
                // visible, so repeated taps do not stack dialogs.
                if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {
                    calendarDatePickerDialog = SLBDatePickerDialog.newInstance(AddOperativeLogFragment.this, currentYear, currentMonth - 1, currentDay);
                    calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
                }
            }
        });

        // Forwards the fixed code 100 to the host activity set in onAttach.
        headerMenuLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onActionBarClicked(100);
            }
        });

        // The patient title always reopens the patient section, with no checks.
        patientTitileLyt.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                showPatientDetails();

            }
        });

        // Entering the operation section needs a patient ID; without one only the ID field's error
        // state is shown.
        surgeryTitleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtPatientId.getText().toString() != null &&
                        edtPatientId.getText().toString().trim().length() != 0) {
                    StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                            mImgEdtOPPatientIDBackGround, true, getActivity());
                    showSurgeryDetail();

                    // The delete-operation button appears only when more than one tab exists, so
                    // the last operation cannot be removed from here.
                    if (addSurgeryLyt != null && addSurgeryLyt.getChildCount() > 1) {
                        relativeDelSurgery.setVisibility(View.VISIBLE);
                    } else {
                        relativeDelSurgery.setVisibility(View.GONE);
                    }
                } else {
                    StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                            mImgEdtOPPatientIDBackGround, false, getActivity());
                }
            }
        });

        // The role row and its text field both open the same role list dialog.
        roleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLogDialog();
            }
        });

        edtRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddLogDialog();
            }
        });

        // The additional section needs a patient ID and a non-empty date for the operation in the
        // form; when both are present the duplicate-ID check runs as the section opens.
        additionalTitleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtPatientId.getText().toString().trim().length() == 0) {
                    StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                            mImgEdtOPPatientIDBackGround, false, getActivity());
                }
                else {
                    StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                            mImgEdtOPPatientIDBackGround, true, getActivity());
                    if (txtDate.getText().toString().trim().length() == 0) {
                        txtOPSurgeryDateValidationError.setVisibility(View.VISIBLE);
                    } else {
                        txtOPSurgeryDateValidationError.setVisibility(View.GONE);
                        showAdditionalDetails();
                        checkForPatientIDExists();
                    }

                }



            }
        });

        // Reserves a uniquely named PNG in the app's image folder on external storage and asks the
        // camera to write there through EXTRA_OUTPUT, so onActivityResult only needs the path kept
        // in capturePath.
        takePhotoLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                File f1 = new File(Environment.getExternalStorageDirectory(), "/ValtaRa/OperativeLogReportImages");
                if (!f1.exists()) {
                    f1.mkdirs();
                }
                capturePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath() +
                        "/ValtaRa/OperativeLogReportImages/" + UUID.randomUUID() +
                        ".png";
                File newfile = new File(capturePath);
                try {
                    // An IOException here is ignored and the intent is still sent with the same
                    // URI.
                    newfile.createNewFile();
                } catch (IOException e) {
                }

                Uri outputFileUri = Uri.fromFile(newfile);

                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });

        // Lets the user pick any image through a chooser; the result arrives in onActivityResult
        // under ACTIVITY_SELECT_IMAGE.
        uploadPhotoLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

                Intent chooserIntent = Intent.createChooser(intent, "Choose an image");
                startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
            }

        });

        // The header action follows the visible section: from patient it stores ID, name and
        // diagnosis and moves on if the ID is filled; from surgery it stores the operation text
        // and moves on if the date is filled; from additional it saves.
        headerSaveLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (patientLyt.getVisibility() == View.VISIBLE) {
                    patientId = edtPatientId.getText().toString().trim();
                    name = edtName.getText().toString().trim();
                    diagnosis = edtDiagnosis.getText().toString().trim();
                    if (patientId.length() > 0) {
                        StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                                mImgEdtOPPatientIDBackGround, true, getActivity());
                        showSurgeryDetail();
                    } else {
                        StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                                mImgEdtOPPatientIDBackGround, false, getActivity());
                    }
                } else if (surgeryLyt.getVisibility() == View.VISIBLE) {
                    displayDate = txtDate.getText().toString().trim();
                    surgery = edtSurgery.getText().toString().trim();
                    role = edtRole.getText().toString().trim();
                    contribution = edtContribution.getText().toString().trim();
                    findings = edtFindings.getText().toString().trim();
                    if (displayDate.length() > 0) {
                        showAdditionalDetails();
                        txtOPSurgeryDateValidationError.setVisibility(View.GONE);
                    } else {
                        txtOPSurgeryDateValidationError.setVisibility(View.VISIBLE);
                    }


                } else {
                    savePatient();
                }

            }
        });

        // Gender is taken from the checked button's label text, so changing the button labels
        // changes the stored value.
        rdGrpGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId of -1, which RadioGroup reports after clearCheck, leaves gender at
                // its previous value.
                if (checkedId != -1) {
                    RadioButton rb = (RadioButton) mainView.findViewById(checkedId);
                    gender = rb.getText().toString();
                }
            }
        });

        // Adds a new operation tab after storing the one in the form; isAddClicked records that
        // the strip was opened by this button.
        imgAddSurgery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSurgeryLyt.setVisibility(View.VISIBLE);
                isAddClicked = true;
                addSurgerview();
            }
        });

        // Leaving the patient ID field checks whether that ID already has a log.
        edtPatientId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                   checkForPatientIDExists();
                }
            }
        });

        // Taps on the additional section and on the action label also run the duplicate-ID check;
        // the label's handler does nothing else.
        additionalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForPatientIDExists();
            }
        });

        txtActionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForPatientIDExists();
            }
        });
        // For a new log the date starts as today; onDateSet ignores its dialog argument, so the
        // picker field is passed even while still null.
        if(!mIsEditMode){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            onDateSet(calendarDatePickerDialog,currentYear,currentMonth,currentDay);
        }
    }

    /**
     * Collects every patient and operation input, requires a patient ID and a date, stores the
     * form into its tab entry, checks that every operation has a date, then starts the save chain.
     */
    private void savePatient() {
        patientId = edtPatientId.getText().toString().trim();
        name = edtName.getText().toString().trim();
        String year = edtAgeYears.getText().toString().trim();
        String month = edtAgeMonths.getText().toString().trim();
        String day = edtAgeDays.getText().toString().trim();
        if (year.length() <= 0 && month.length() <= 0 && day.length() <= 0) {
            age = "";
        } else {
            // build the age text from the parts that are set and not zero
            if ((!year.equalsIgnoreCase("0") && !year.equalsIgnoreCase("")) || (!month.equalsIgnoreCase("0") && !month.equalsIgnoreCase("")) || (!day.equalsIgnoreCase("0") && !day.equalsIgnoreCase(""))) {
                // Each nested test rules out one part being the only one set, so the innermost
                // block is reached only with at least two parts. Example: year "5", month "0", day
                // "2" keeps year and day and gives "5 year(s)2 day(s)", while "0", "0", "0" passes
                // the emptiness test but ends as "". setFields parses this exact format back.
                if ((!year.equalsIgnoreCase("0") && !year.equalsIgnoreCase("")) || (!month.equalsIgnoreCase("0") && !month.equalsIgnoreCase(""))) {
                    if ((!year.equalsIgnoreCase("0") && !year.equalsIgnoreCase("")) || (!day.equalsIgnoreCase("0") && !day.equalsIgnoreCase(""))) {
                        if ((!month.equalsIgnoreCase("0") && !month.equalsIgnoreCase("")) || (!day.equalsIgnoreCase("0") && !day.equalsIgnoreCase(""))) {
                            if ((!year.equalsIgnoreCase("0") && !year.equalsIgnoreCase(""))) {
                                if ((!month.equalsIgnoreCase("0") && !month.equalsIgnoreCase(""))) {
                                    if ((!day.equalsIgnoreCase("0") && !day.equalsIgnoreCase(""))) {
                                        age = year + " year(s)" + month + " month(s)" + day + " day(s)";
                                    } else {
                                        age = year + " year(s)" + month + " month(s)";
                                    }
                                } else {
                                    age = year + " year(s)" + day + " day(s)";
                                }
                            } else {
                                age = month + " month(s)" + day + " day(s)";
                            }
                        } else {
                            age = year + " year(s)";
                        }
                    } else {
                        age = month + " month(s)";
                    }
                } else {
                    age = day + " day(s)";
                }

            } else {
                age = "";
            }
        }
        diagnosis = edtDiagnosis.getText().toString().trim();
        displayDate = txtDate.getText().toString().trim();
        surgery = edtSurgery.getText().toString().trim();
        role = edtRole.getText().toString().trim();
        contribution = edtContribution.getText().toString().trim();
        findings = edtFindings.getText().toString().trim();
        followUp = edtFollowUp.getText().toString().trim();
        histopathologyReport = edtHistopathologyReport.getText().toString().trim();
        // Both the patient ID and the date now in txtDate must be non-empty; otherwise only the ID
        // field's error state is set, even when the missing part is the date.
        if (patientId.length() > 0 && displayDate.length() > 0) {
            StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                    mImgEdtOPPatientIDBackGround, true, getActivity());
            // Writes the form into listOfSurgery at clickedPostion, appending when that index
            // equals the list size, so the save includes the operation still on screen.
            updateSurgeryDetails(clickedPostion, false,clickedPostion);
            // mCheck_Data checks every stored operation, not only the one shown; a missing date on
            // any tab shows the date error and stops the save.
            if (mCheck_Data()) {
                txtOPSurgeryDateValidationError.setVisibility(View.GONE);
                new InsertOperativeLog_IntoDB().execute();
            } else {
                txtOPSurgeryDateValidationError.setVisibility(View.VISIBLE);
            }
        } else {
            StaticUtils.setMandatoryValidationForInputField(mOPPatientIDWrapper, edtPatientId,
                    mImgEdtOPPatientIDBackGround, false, getActivity());
        }
    }

    /**
     * Looks for another log with the typed patient ID, skipping the check when it matches the
     * opened log's ID ignoring case. Example: editing log "A1" and typing "a1" asks nothing;
     * typing an existing "B2" asks to merge in edit mode, or to open B2 otherwise.
     */
    private void checkForPatientIDExists() {
        String c_patient_id = "";
        if (opBean != null) {
            c_patient_id = opBean.getPatientId();
        }
        String patient_id = edtPatientId.getText().toString().trim();
        if (patient_id != null && patient_id.length() > 0 && (c_patient_id == null
                || !c_patient_id.equalsIgnoreCase(patient_id))) {
            mIsExistsPatient = StaticUtils.isPatientExistsInOperativeLogs(getActivity(), patient_id);
            if (mIsExistsPatient) {
                if(mIsEditMode){
                    alertForMerge();
                }else {
                    mAlertDialogAskUserToEdit(patient_id);
                }
            }
        }
    }

    /**
     * Set once the add-operation button is used; showSurgeryDetail reads it.
     */
    private boolean isAddClicked = false;

    /*This method is used for adding surgery view*/
    private void addSurgerview() {
        // Stores the current form in its tab, clears it and appends a new tab labelled OPERATION
        // n. The new tab's view id is the list index its data will use, and the form now stands
        // for that index.
        edtSurgery.setFocusable(true);
        edtSurgery.setFocusableInTouchMode(true);
        edtSurgery.requestFocus();
        // prevposition takes clickedPostion, which starts at 0, so on the first call the blank
        // form is appended as entry 0. On the second call entry 0 is overwritten with the form and
        // clickedPostion becomes 1, an index that gets its entry the next time the form is stored.
        prevposition = clickedPostion;
        clickedPostion = surgeryCount;
        if (prevposition != -1) {
            updateSurgeryDetails(prevposition, false,clickedPostion);
            // addSurgeryDetails only refreshes the String mirrors; the bean it builds is not kept.
            addSurgeryDetails();
        } else {
            addSurgeryDetails();
        }
        clearSurgeryFields();

        final TextView lblname = new TextView(getActivity());

        // Labels are 1-based while ids and list indexes are 0-based, so the tab with id 2 reads
        // OPERATION 3. The trailing spaces are part of the text that the highlight loops compare.
        int operationNumber = surgeryCount + 1;
        lblname.setText("OPERATION " + operationNumber + "   ");
        lblname.setId(surgeryCount);
        // Clicking a tab stores the form into the previous tab's entry and, through the true flag,
        // loads the clicked tab's entry; then only this label is drawn black.
        lblname.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                prevposition = clickedPostion;
                clickedPostion = lblname.getId();
                if (prevposition != -1) {
                    updateSurgeryDetails(prevposition, true,clickedPostion);
                } else {
                    addSurgeryDetails();
                }
                lblname.setTextColor(Color.BLACK);
                for (int i = 0; i < addSurgeryLyt.getChildCount(); i++) {
                    TextView tv = (TextView) addSurgeryLyt.getChildAt(i);
                    if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {
                        tv.setTextColor(Color.BLACK);
                    } else {
                        tv.setTextColor(Color.GRAY);
                    }
                }

            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 5, 0);
        lblname.setLayoutParams(params);


        addSurgeryLyt.addView(lblname);

        // Scrolls the strip to its end so the new tab is in view, then moves surgeryCount on to
        // the next free id.
        hor.fullScroll(View.FOCUS_RIGHT);
        surgeryCount++;

        // Highlights the new tab and greys the others by comparing label text.
        for (int i = 0; i < addSurgeryLyt.getChildCount(); i++) {
            TextView tv = (TextView) addSurgeryLyt.getChildAt(i);
            edtSurgery.setFocusable(true);
            edtSurgery.setFocusableInTouchMode(true);
            edtSurgery.requestFocus();
            if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {
                tv.setTextColor(Color.BLACK);
            } else {
                tv.setTextColor(Color.GRAY);
            }
        }

        // A new log's fresh tab starts with today's date, because clearSurgeryFields above emptied
        // txtDate.
        if(!mIsEditMode){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);
            onDateSet(calendarDatePickerDialog,currentYear,currentMonth,currentDay);
        }

        // Delete shows only when at least two tabs exist.
        if(addSurgeryLyt != null && addSurgeryLyt.getChildCount() > 1){
            relativeDelSurgery.setVisibility(View.VISIBLE);
        }else{
            relativeDelSurgery.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when the list is non-empty and every entry has a non-empty display date;
     * an empty list gives false because the flag starts false. Example: two entries where the
     * second has an empty date give false.
     */
    private boolean mCheck_Data() {
        boolean _flag = false;
        for (int i = 0; i < listOfSurgery.size(); i++) {
            SurgeryBean surgeryBean = listOfSurgery.get(i);
            if (surgeryBean.getDisplayDate().isEmpty()) {
                _flag = false;
                break;
            } else {
                _flag = true;
            }
        }
        return _flag;
    }


    /**
     * Builds a bean from the form only for its side effect of refreshing the String mirrors; the
     * bean is dropped.
     */
    private void addSurgeryDetails() {
        getValuesFromFields();
    }

    /*This method is used for adding and updating surgery details into array*/
    private void updateSurgeryDetails(int position, boolean check,int clickedPosition) {
        // Stores the form as the entry at position: a position equal to the list size appends, a
        // smaller one replaces the entry but keeps its id so later saves update the same database
        // row. A position above the size makes ArrayList.add throw.
        SurgeryBean opSurgery = getValuesFromFields();
        if (position == listOfSurgery.size()) {
            listOfSurgery.add(position, opSurgery);
        } else {
            opSurgery.setId(listOfSurgery.get(position).getId());
            listOfSurgery.remove(position);
            listOfSurgery.add(position, opSurgery);
        }
        // With check true the entry at the field clickedPostion is loaded into the form; otherwise
        // the form is cleared and the delete button is bound to the clickedPosition argument.
        if (check) {
            setSurgeryDetails(clickedPostion);
        } else {
            clearSurgeryFields();
            relativeDelSurgery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteSurgeryDetails(clickedPosition);
                }
            });

        }

    }

    /*this method is used for showing add role dialog*/
    private void showAddLogDialog() {
        // Role names come from the roles array resource; tapping one writes it into the role field
        // and closes the dialog.
        roles = getResources().getStringArray(R.array.roles);
        final Dialog dialog_addrole = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog_addrole.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
        dialog_addrole.setContentView(R.layout.popup_layout);
        TextView header = (TextView) dialog_addrole.findViewById(R.id.popup_heading);
        ListView listView = (ListView) dialog_addrole.findViewById(R.id.popup_listview);

        header.setText("ADD ROLE");
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, roles);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                edtRole.setText(roles[position]);
                dialog_addrole.dismiss();
            }
        });
        dialog_addrole.show();
    }

    /**
     * The host must implement onActionBarClickedListner; any other host fails attach with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Stores the chosen day twice: txtDate gets the "dd MMM yyyy" text and date gets zero-padded
     * yyyy-MM-dd. monthOfYear is 0-based, so 1 is added; monthOfYear 2 and dayOfMonth 5 give the
     * parts 03 and 05.
     */
    @Override
    public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The dd-MM-yyyy string only serves to build a Date for the display format;
        // SimpleDateFormat parsing accepts unpadded parts such as 5-3.
        String mSelectedDate = Integer.toString(dayOfMonth) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(year);
        SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
        Date mConvertedDate = null;
        try {
            mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The display pattern uses the default locale's month abbreviations, and
        // InsertSurgery_IntoDB parses this same pattern when an entry lacks a machine date.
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

    /**
     * Shows the dialog confirming that the log was saved.
     */
    private void mAlertDialogError() {
        // Shown after a save completes. OK clears the form and rebuilds the back stack ending at
        // the log list; backing out only clears the form.
        final Dialog dialog_save = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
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

        dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearFields();
            }
        });
        dialog_save.show();
    }

    /**
     * Pops the whole back stack from its first entry inclusive, then pushes HomeFragment and
     * ViewOperativeLogFragment, so back from the list returns to home. The back stack must hold at
     * least one entry, or getBackStackEntryAt(0) throws.
     */
    private void navigateViewFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        transaction1.add(R.id.container, homeFragment, "HomeFragment");
        transaction1.addToBackStack("HomeFragment");
        transaction1.commit();
        // Committed as a second transaction so each fragment gets its own back-stack entry.
        FragmentTransaction transaction11 = fragmentManager.beginTransaction();
        ViewOperativeLogFragment viewLogFragment = new ViewOperativeLogFragment();
        transaction11.add(R.id.container, viewLogFragment, "ViewOperativeLogFragment");
        transaction11.addToBackStack("ViewOperativeLogFragment");
        transaction11.commit();
    }


    /**
     * Asks the user whether to open the existing log of this patient for editing.
     */
    private void mAlertDialogAskUserToEdit(final String patient_id) {
        // OK loads the existing log for patient_id and adds a new instance of this fragment over
        // the current one in edit mode. Cancel only closes; backing out clears the form.
        final Dialog dialog_save = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
        dialog_save.setContentView(R.layout.dialog_ask_to_allow_edit_op_log);
        Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);
        Button btnCancel = (Button) dialog_save.findViewById(R.id.dialog_btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_save.dismiss();
                SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                Cursor cursor = dbHandler.sGet_OperativeLog(patient_id);
                OperativeLogBean operativeLogBean = null;
                if (cursor != null && cursor.getCount() > 0) {
                    operativeLogBean = StaticUtils.getOperativeLogs(getActivity(), cursor);
                }
                cursor.close();
                if(operativeLogBean != null){
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    AddOperativeLogFragment opFragment = new AddOperativeLogFragment();
                    Bundle bundle = new Bundle();
                    // Setting opBean on this instance as well makes any later save from this
                    // screen update the loaded log.
                    opBean = operativeLogBean;
                    bundle.putParcelable("op", operativeLogBean);
                    bundle.putBoolean("edit_mode", true);
                    opFragment.setArguments(bundle);
                    transaction.add(R.id.container, opFragment, "AddOperativeLogFragment");
                    transaction.addToBackStack("AddOperativeLogFragment");
                    transaction.commit();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_save.dismiss();
            }
        });
        dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearFields();
            }
        });
        dialog_save.show();
        // Every way of closing, OK included, returns focus to the patient ID field; the listener
        // is set after show but before any dismissal can happen.
        dialog_save.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                edtPatientId.requestFocus();
            }
        });
    }



    /**
     * Asks the user whether to merge the edited patient with an existing one.
     */
    private void alertForMerge() {
        // Edit-mode counterpart of the open prompt: Merge saves the form under the typed ID
        // through savePatient. It reads opBean directly, so it needs an opened log.
        final Dialog dialog_save = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
        dialog_save.setContentView(R.layout.dialog_ask_to_allow_merge_op_log);
        Button btnMerge = (Button) dialog_save.findViewById(R.id.dialog_btnMerge);
        Button btnCancel = (Button) dialog_save.findViewById(R.id.dialog_btnCancel);
        TextView msg = (TextView) dialog_save.findViewById(R.id.dialog_txtMessage);
        String txt_msg;
        // The message names both IDs only when both are non-blank, otherwise it falls back to a
        // generic question.
        String c_patient_id = opBean.getPatientId();
        String patient_id = edtPatientId.getText().toString().trim();
        if(c_patient_id != null && c_patient_id.trim().length() > 0 && patient_id != null &&
                patient_id.trim().length() > 0) {
            txt_msg = "Do you want to merge the patient " + c_patient_id + "with patient " +
                patient_id + "?";
        }else{
            txt_msg = "Do you want to merge this patient?";
        }

        msg.setText(txt_msg);
        btnMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_save.dismiss();
                savePatient();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_save.dismiss();
            }
        });
        dialog_save.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearFields();
            }
        });
        dialog_save.show();
        dialog_save.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                edtPatientId.requestFocus();
            }
        });
    }

    /*this method is used for clearing all input fields*/
    private void clearFields() {
        // Empties the patient inputs, the additional inputs and the shown operation's inputs;
        // listOfSurgery, the tabs and the photo lists are untouched.
        edtPatientId.setText("");
        edtName.setText("");
        edtAgeYears.setText("");
        edtAgeMonths.setText("");
        edtAgeDays.setText("");
        edtDiagnosis.setText("");
        rdGrpGender.clearCheck();
        edtFollowUp.setText("");
        edtHistopathologyReport.setText("");
        clearPatientFields();
        clearAdditionalFields();
        clearSurgeryFields();
    }

    /**
     * Both custom clear methods do nothing when their section has no custom fields, as the inputs
     * are null then.
     */
    private void clearAdditionalFields() {
        if (countOfAdditionalCustomFields > 0) {
            edtAdditionalCustom1.setText("");
            edtAdditionalCustom2.setText("");
            edtAdditionalCustom3.setText("");
            edtAdditionalCustom4.setText("");
            edtAdditionalCustom5.setText("");
            edtAdditionalCustom6.setText("");
            edtAdditionalCustom7.setText("");
            edtAdditionalCustom8.setText("");
            edtAdditionalCustom9.setText("");
            edtAdditionalCustom10.setText("");
        }
    }

    private void clearPatientFields() {
        if (countOfPatientCustomFields > 0) {
            edtPatientCustom1.setText("");
            edtPatientCustom2.setText("");
            edtPatientCustom3.setText("");
            edtPatientCustom4.setText("");
            edtPatientCustom5.setText("");
            edtPatientCustom6.setText("");
            edtPatientCustom7.setText("");
            edtPatientCustom8.setText("");
            edtPatientCustom9.setText("");
            edtPatientCustom10.setText("");
        }
    }
    /* These methods switch between the patient, surgery
    * and additional sections of the layout
    */

    private void showPatientDetails() {
        // Each show method sets the same group of views and differs only in which section,
        // indicator and action label is active; the keyboard is hidden first using the focused
        // view's window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        photoLyt.setVisibility(View.GONE);
        txtActionInfo.setText("NEXT");
        imgActionLogo.setBackgroundResource(R.drawable.next_arrow_ic);

        patientLyt.setVisibility(View.VISIBLE);
        surgeryLyt.setVisibility(View.GONE);
        additionalLyt.setVisibility(View.GONE);
        addSurgeryLyt.setVisibility(View.GONE);

        // additionalView becomes INVISIBLE rather than GONE, keeping its space in the layout,
        // while the surgery indicator is GONE here.
        patientView.setVisibility(View.VISIBLE);
        surgeryView.setVisibility(View.GONE);
        additionalView.setVisibility(View.INVISIBLE);

        imgAddSurgery.setVisibility(View.GONE);
        relativeDelSurgery.setVisibility(View.GONE);
    }

    /**
     * Opens the operation section and focuses the operation name field.
     */
    private void showSurgeryDetail() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        photoLyt.setVisibility(View.GONE);
        txtActionInfo.setText("NEXT");
        imgActionLogo.setBackgroundResource(R.drawable.next_arrow_ic);
        patientLyt.setVisibility(View.GONE);
        edtSurgery.setFocusable(true);
        edtSurgery.setFocusableInTouchMode(true);
        edtSurgery.requestFocus();
        // The tab strip is made visible in every branch here.
        if (listOfSurgery != null && listOfSurgery.size() > 1) {
            addSurgeryLyt.setVisibility(View.VISIBLE);
        } else {
            if (isAddClicked) {
                addSurgeryLyt.setVisibility(View.VISIBLE);
            } else {
                addSurgeryLyt.setVisibility(View.VISIBLE);
            }
        }

        surgeryLyt.setVisibility(View.VISIBLE);
        additionalLyt.setVisibility(View.GONE);
        imgAddSurgery.setVisibility(View.VISIBLE);
        if (addSurgeryLyt != null && addSurgeryLyt.getChildCount() > 1) {
            relativeDelSurgery.setVisibility(View.VISIBLE);
        } else {
            relativeDelSurgery.setVisibility(View.GONE);
        }

        patientView.setVisibility(View.GONE);
        surgeryView.setVisibility(View.VISIBLE);
        additionalView.setVisibility(View.INVISIBLE);

    }

    private void showAdditionalDetails() {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), 0);
        // The photo area appears only in this last section, and the action switches to SAVE so
        // that headerSaveLyt's handler saves.
        photoLyt.setVisibility(View.VISIBLE);
        txtActionInfo.setText("SAVE");
        imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);
        patientLyt.setVisibility(View.GONE);
        surgeryLyt.setVisibility(View.GONE);
        additionalLyt.setVisibility(View.VISIBLE);
        addSurgeryLyt.setVisibility(View.GONE);
        imgAddSurgery.setVisibility(View.GONE);
        relativeDelSurgery.setVisibility(View.GONE);

        patientView.setVisibility(View.GONE);
        surgeryView.setVisibility(View.INVISIBLE);
        additionalView.setVisibility(View.VISIBLE);
    }



    /*set patient details*/
    private void setFields() {

        // Fills the patient section from opBean, then the custom fields, the operation tabs from
        // the database and the photos. Name, age and sex are read without null checks, so opBean
        // must carry them.
        edtPatientId.setText(opBean.getPatientId().toString());
        edtPatientId.setSelection(edtPatientId.getText().length());
        edtName.setText(opBean.getName().toString());
        edtName.setSelection(edtName.getText().length());
        // Age text is split back into parts by letter and only element 0 of each split is used.
        // The patterns rely on the format built in savePatient, where 'y' also occurs inside
        // "day(s)".
        String year[] = null, month[] = null, day[] = null;
        String age = opBean.getAge();
        // Example "5 year(s)3 month(s)2 day(s)": splitting on y gives "5 ", "ear(s)3 month(s)2 da"
        // and "(s)"; skipping "ear(s)" leaves "3 month(s)2 da", which split on m gives "3 ";
        // skipping "onth(s)" leaves "2 da", which split on d gives "2 ". Years 5, months 3, days
        // 2.
        if (age.contains("year(s)") && age.contains("month(s)") && age.contains("day(s)")) {
            String ageStr[] = age.split("y");
            year = ageStr;
            String str = ageStr[1].substring(6);
            String str1[] = str.split("m");
            month = str1;
            String str2 = str1[1].substring(7);
            String str3[] = str2.split("d");
            day = str3;
        } else if (age.contains("year(s)") && age.contains("month(s)")) {
            year = age.split("y");
            String str = year[1].substring(6);
            String str1[] = str.split("m");
            month = str1;
        } else if (age.contains("year(s)") && age.contains("day(s)")) {
            year = age.split("y");
            String str = year[1].substring(6);
            String str1[] = str.split("d");
            day = str1;
        } else if (age.contains("day(s)") && age.contains("month(s)")) {
            month = age.split("m");
            String str = month[1].substring(7);
            String str1[] = str.split("d");
            day = str1;
        } else if (age.contains("year(s)")) {
            year = age.split("y");
        } else if (age.contains("month(s)")) {
            month = age.split("m");
        } else if (age.contains("day(s)")) {
            day = age.split("d");
        } else {
            // Text without the year(s), month(s) or day(s) markers is read as a number followed by
            // a unit: "7 YEARS" gives 7 years, text containing MONTH goes to months, and anything
            // else to days.
            String str[] = age.split(" ");
            if (age.contains("YEAR")) {
                edtAgeYears.setText(str[0].trim());
            } else if (age.contains("MONTH")) {
                edtAgeMonths.setText(str[0].trim());
            } else {
                edtAgeDays.setText(str[0].trim());
            }
        }

        // Each loop runs its body once because of the break, writing only the first split element.
        if (year != null) {
            for (int i = 0; i <= year.length; i++) {
                edtAgeYears.setText(year[0].trim());
                break;
            }
        }

        if (month != null) {
            for (int i = 0; i <= month.length; i++) {
                edtAgeMonths.setText(month[0].trim());
                break;
            }
        }

        if (day != null) {
            for (int i = 0; i <= day.length; i++) {

                edtAgeDays.setText(day[0].trim());
                break;
            }
        }

        edtAgeYears.setSelection(edtAgeYears.getText().length());
        edtAgeMonths.setSelection(edtAgeMonths.getText().length());
        edtAgeDays.setSelection(edtAgeDays.getText().length());
        edtDiagnosis.setText(opBean.getDiagnosis());
        edtDiagnosis.setSelection(edtDiagnosis.getText().length());
        // Any sex other than "Male", compared ignoring case, checks the female button; gender
        // keeps the stored text either way.
        if (opBean.getSex().equalsIgnoreCase("Male")) {
            rdBtnMale.setChecked(true);
        } else {
            rdBtnFemale.setChecked(true);
        }
        gender = opBean.getSex();
        edtFollowUp.setText(opBean.getFollowUp());
        edtFollowUp.setSelection(edtFollowUp.getText().length());
        edtHistopathologyReport.setText(opBean.getHistopathologyReport());
        edtHistopathologyReport.setSelection(edtHistopathologyReport.getText().length());

        // showSurgeryOptions fills the operation section through setSurgeryDetails(0), and
        // getImageDetails reloads the static photo lists.
        setPatientCustomFields();
        setAdditionalCustomFields();
        showSurgeryOptions();
        getImageDetails();
    }

    /**
     * Clears first, then writes only non-empty stored values, so blanks stay blank and the cursor
     * ends at the end of each filled field.
     */
    private void setAdditionalCustomFields() {
        clearAdditionalFields();
        if (countOfAdditionalCustomFields > 0) {
            if (!opBean.getCustomField1().isEmpty()) {
                edtAdditionalCustom1.setText(opBean.getCustomField1());
                edtAdditionalCustom1.setSelection(edtAdditionalCustom1.getText().length());
            }

            if (!opBean.getCustomField2().isEmpty()) {
                edtAdditionalCustom2.setText(opBean.getCustomField2());
                edtAdditionalCustom2.setSelection(edtAdditionalCustom2.getText().length());
            }

            if (!opBean.getCustomField3().isEmpty()) {
                edtAdditionalCustom3.setText(opBean.getCustomField3());
                edtAdditionalCustom3.setSelection(edtAdditionalCustom3.getText().length());
            }

            if (!opBean.getCustomField4().isEmpty()) {
                edtAdditionalCustom4.setText(opBean.getCustomField4());
                edtAdditionalCustom4.setSelection(edtAdditionalCustom4.getText().length());
            }

            if (!opBean.getCustomField5().isEmpty()) {
                edtAdditionalCustom5.setText(opBean.getCustomField5());
                edtAdditionalCustom5.setSelection(edtAdditionalCustom5.getText().length());
            }

            if (!opBean.getCustomField6().isEmpty()) {
                edtAdditionalCustom6.setText(opBean.getCustomField6());
                edtAdditionalCustom6.setSelection(edtAdditionalCustom6.getText().length());
            }

            if (!opBean.getCustomField7().isEmpty()) {
                edtAdditionalCustom7.setText(opBean.getCustomField7());
                edtAdditionalCustom7.setSelection(edtAdditionalCustom7.getText().length());
            }

            if (!opBean.getCustomField8().isEmpty()) {
                edtAdditionalCustom8.setText(opBean.getCustomField8());
                edtAdditionalCustom8.setSelection(edtAdditionalCustom8.getText().length());
            }

            if (!opBean.getCustomField9().isEmpty()) {
                edtAdditionalCustom9.setText(opBean.getCustomField9());
                edtAdditionalCustom9.setSelection(edtAdditionalCustom9.getText().length());
            }

            if (!opBean.getCustomField10().isEmpty()) {
                edtAdditionalCustom10.setText(opBean.getCustomField10());
                edtAdditionalCustom10.setSelection(edtAdditionalCustom10.getText().length());
            }

        }
    }

    /**
     * Same pattern as setAdditionalCustomFields, for the patient custom values.
     */
    private void setPatientCustomFields() {
        clearPatientFields();
        if (countOfPatientCustomFields > 0) {
            if (!opBean.getCustomPatientField1().isEmpty()) {
                edtPatientCustom1.setText(opBean.getCustomPatientField1());
                edtPatientCustom1.setSelection(edtPatientCustom1.getText().length());
            }

            if (!opBean.getCustomPatientField2().isEmpty()) {
                edtPatientCustom2.setText(opBean.getCustomPatientField2());
                edtPatientCustom2.setSelection(edtPatientCustom2.getText().length());
            }

            if (!opBean.getCustomPatientField3().isEmpty()) {
                edtPatientCustom3.setText(opBean.getCustomPatientField3());
                edtPatientCustom3.setSelection(edtPatientCustom3.getText().length());
            }

            if (!opBean.getCustomPatientField4().isEmpty()) {
                edtPatientCustom4.setText(opBean.getCustomPatientField4());
                edtPatientCustom4.setSelection(edtPatientCustom4.getText().length());
            }

            if (!opBean.getCustomPatientField5().isEmpty()) {
                edtPatientCustom5.setText(opBean.getCustomPatientField5());
                edtPatientCustom5.setSelection(edtPatientCustom5.getText().length());
            }

            if (!opBean.getCustomPatientField6().isEmpty()) {
                edtPatientCustom6.setText(opBean.getCustomPatientField6());
                edtPatientCustom6.setSelection(edtPatientCustom6.getText().length());
            }

            if (!opBean.getCustomPatientField7().isEmpty()) {
                edtPatientCustom7.setText(opBean.getCustomPatientField7());
                edtPatientCustom7.setSelection(edtPatientCustom7.getText().length());
            }

            if (!opBean.getCustomPatientField8().isEmpty()) {
                edtPatientCustom8.setText(opBean.getCustomPatientField8());
                edtPatientCustom8.setSelection(edtPatientCustom8.getText().length());
            }

            if (!opBean.getCustomPatientField9().isEmpty()) {
                edtPatientCustom9.setText(opBean.getCustomPatientField9());
                edtPatientCustom9.setSelection(edtPatientCustom9.getText().length());
            }

            if (!opBean.getCustomPatientField10().isEmpty()) {
                edtPatientCustom10.setText(opBean.getCustomPatientField10());
                edtPatientCustom10.setSelection(edtPatientCustom10.getText().length());
            }

        }

    }

    /**
     * Replaces the static photo lists with this log's images: each row's image URI names a PNG in
     * the app folder on external storage, which is decoded to a bitmap. A file that cannot be
     * decoded yields a null bitmap that still takes a slot, keeping indexes aligned with
     * listOfImages.
     */
    private void getImageDetails() {
        //clear the array list
        arrPhoto.clear();
        names.clear();
        captions.clear();

        SurgeonLogDB dbHandler = SurgeonLogDB
                .GET_DB_INSTANCE(getActivity());
        Cursor cursorimages = dbHandler.getImagesToShow(
                "_tbl_images", opBean.getPatientId());
        // With no rows the photo lists stay empty and listOfImages keeps whatever it held before.
        if (cursorimages.getCount() > 0) {
            listOfImages = StaticUtils.getListOfImageDetails(getActivity(), cursorimages);

            for (int i = 0; i < listOfImages.size(); i++) {

                String imagename = listOfImages.get(i).getImageUri();
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ValtaRa/OperativeLogReportImages/" + imagename + ".png", null);
                arrPhoto.add(bitmap);
                // names gets an empty string in both branches; captions gets the stored caption or
                // an empty string, never null.
                if (listOfImages.get(i).getName() != null) {
                    names.add("");
                } else {
                    names.add("");
                }

                if (listOfImages.get(i).getCaption() != null) {
                    captions.add(listOfImages.get(i).getCaption());
                } else {
                    captions.add("");
                }
            }
        }
        cursorimages.close();
    }


    /**
     * Asks for confirmation before deleting a saved surgery.
     */
    private void showDialog(final int position) {

        // Delete confirmation for a saved log; it cannot be dismissed by back or outside taps,
        // only by its buttons.
        final Dialog dialogue = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        dialogue.setContentView(R.layout.popup_alert);
        dialogue.setCancelable(false);
        dialogue.show();

        relative_cancel = (RelativeLayout) dialogue.findViewById(R.id.relative_cancel);
        relative_ok = (RelativeLayout) dialogue.findViewById(R.id.relative_ok);
        TextView txtView_line2 = (TextView) dialogue.findViewById(R.id.txtView_line2);
        txtView_line2.setText("Operation:" + (position + 1) + ". This will be deleted");

        relative_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogue.dismiss();
            }
        });

        relative_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogue.dismiss();
                SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                // Confirming deletes the database row by the entry's id, drops the entry, starts
                // UploadOperSurgeryService when a network is available, then rebuilds the screens
                // from the back stack. An out-of-range position skips the delete but still
                // rebuilds.
                if (listOfSurgery.size() > position) {
                    db.sDelete_Surgery(listOfSurgery.get(position).getId());
                    listOfSurgery.remove(position);
                    if (mNetworkStatus.isNetworkAvailable()) {
                        Intent uploadOperativeSurService = new Intent(getActivity(), UploadOperSurgeryService.class);
                        getActivity().startService(uploadOperativeSurService);
                    }
                }
                resetWithBackStackFragmentUpdate();
            }
        });
    }

    /**
     * Rebuilds the tab strip from the database rows for opBean's patient in cursor order and loads
     * entry 0 into the form. The list is replaced only when rows exist.
     */
    private void updateSurgeryLayout() {
        clickedPostion = 0;
        surgeryCount = 0;
        addSurgeryLyt.removeAllViews();
        SurgeonLogDB dbHandler = SurgeonLogDB
                .GET_DB_INSTANCE(getActivity());
        Cursor cursorSurgery = dbHandler.getSurgeryLogsToShow(
                "_tbl_surgery", opBean.getPatientId());
        if (cursorSurgery.getCount() > 0) {
            listOfSurgery = StaticUtils.getListOfSurgeryDetails(getActivity(), cursorSurgery);
        }
        // setSurgeryDetails(0) runs before the tabs exist; with an empty list it only clears the
        // form.
        setSurgeryDetails(0);
        count = 1;
        for (int j = 0; j < listOfSurgery.size(); j++) {
            final TextView lblname = new TextView(getActivity());
            lblname.setText("OPERATION " + count);

            // Tab ids run 0, 1, 2 in step with list indexes, while labels read OPERATION 1, 2, 3.
            lblname.setId(surgeryCount);


            if (j == 0) {
                lblname.setTextColor(Color.BLACK);
            } else {
                lblname.setTextColor(Color.GRAY);
            }

            // On click the form is first stored back into the previously shown entry, then the
            // clicked entry is loaded; updateSurgeryDetails clears the form and rebinds delete
            // before setSurgeryDetails fills it.
            lblname.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    lblname.setTextColor(Color.BLACK);
                    for (int i = 0; i < addSurgeryLyt.getChildCount(); i++) {
                        TextView tv = (TextView) addSurgeryLyt.getChildAt(i);
                        if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {

                            // Before any tab click prevposition is -1 and is taken as 0, the entry
                            // loaded when the tabs were built.
                            if (prevposition == -1) {
                                prevposition = 0;
                            } else {
                                prevposition = clickedPostion;
                            }

                            clickedPostion = lblname.getId();
                            updateSurgeryDetails(prevposition, false,clickedPostion);
                            setSurgeryDetails(clickedPostion);

                            tv.setTextColor(Color.BLACK);

                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                    }

                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            lblname.setLayoutParams(params);
            addSurgeryLyt.addView(lblname, surgeryCount);
            hor.fullScroll(View.FOCUS_RIGHT);
            surgeryCount++;
            count++;

        }
    }


    /**
     * Deletes the surgery at the given position, keeping at least one.
     *
     * @param position index of the surgery to delete
     */
    private void deleteSurgeryDetails(final int position) {
        // With a saved log the one-operation rule counts the database rows; otherwise it counts
        // listOfSurgery. Deleting position 0 of a single operation shows a toast instead of the
        // confirmation.
        if (opBean != null) {
            SurgeonLogDB dbHandler = SurgeonLogDB
                    .GET_DB_INSTANCE(getActivity());
            Cursor cursorSurgery = dbHandler.getSurgeryLogsToShow(
                    "_tbl_surgery", opBean.getPatientId());

            ArrayList<SurgeryBean> listOfSurgeryTemp = new ArrayList<SurgeryBean>();

            if (cursorSurgery.getCount() > 0) {
                listOfSurgeryTemp = StaticUtils.getListOfSurgeryDetails(getActivity(), cursorSurgery);
            }
            cursorSurgery.close();

            System.out.print("List: " + listOfSurgeryTemp.size());
            System.out.print("Surgery Count" + surgeryCount);

            if (listOfSurgeryTemp.size() == 1 && position == 0) {
                Toast.makeText(getActivity(), "Atleast One Surgery should be maintained", Toast.LENGTH_SHORT).show();
            } else {
                showDialog(position);
            }
        }
        else {
            if (listOfSurgery.size() == 1 && position == 0) {
                Toast.makeText(getActivity(), "Atleast One Surgery should be maintained", Toast.LENGTH_SHORT).show();
            } else {
                showDialogWhenNoPatientId(position);
            }
        }


    }

    /**
     * Asks for confirmation before deleting a surgery that is not saved yet.
     */
    private void showDialogWhenNoPatientId(final int position_two) {

        // Unsaved-log version of the delete confirmation: confirming only drops the list entry and
        // rebuilds the tabs, touching no database rows.
        final Dialog dialogue = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        dialogue.setContentView(R.layout.popup_alert);
        dialogue.setCancelable(false);
        dialogue.show();

        relative_cancel = (RelativeLayout) dialogue.findViewById(R.id.relative_cancel);
        relative_ok = (RelativeLayout) dialogue.findViewById(R.id.relative_ok);
        TextView txtView_line2 = (TextView) dialogue.findViewById(R.id.txtView_line2);
        txtView_line2.setText("Operation:" + (position_two + 1) + ". This will be deleted");

        relative_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogue.dismiss();
            }
        });

        relative_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogue.dismiss();
                int i = position_two - 1;
                System.out.println(position_two + "######");
                // A position at or past the end of the list removes nothing; the tabs are rebuilt
                // either way.
                if (listOfSurgery.size() > position_two) {
                    listOfSurgery.remove(position_two);
                }
                updateSurgeryLayoutWhenNoPatientId();
            }
        });
    }

    /**
     * Same rebuild as updateSurgeryLayout but from the in-memory list, ending with the same
     * two-tab rule for the delete button used elsewhere.
     */
    private void updateSurgeryLayoutWhenNoPatientId() {
        clickedPostion = 0;
        surgeryCount = 0;
        addSurgeryLyt.removeAllViews();
        setSurgeryDetails(0);
        count = 1;
        for (int j = 0; j < listOfSurgery.size(); j++) {
            final TextView lblname = new TextView(getActivity());
            lblname.setText("OPERATION " + count);

            lblname.setId(surgeryCount);


            if (j == 0) {
                lblname.setTextColor(Color.BLACK);
            } else {
                lblname.setTextColor(Color.GRAY);
            }

            // Same tab switch as in updateSurgeryLayout: store the previous entry, then load the
            // clicked one.
            lblname.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    lblname.setTextColor(Color.BLACK);
                    for (int i = 0; i < addSurgeryLyt.getChildCount(); i++) {
                        TextView tv = (TextView) addSurgeryLyt.getChildAt(i);
                        if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {

                            if (prevposition == -1) {
                                prevposition = 0;
                            } else {
                                prevposition = clickedPostion;
                            }

                            clickedPostion = lblname.getId();
                            updateSurgeryDetails(prevposition, false,clickedPostion);
                            setSurgeryDetails(clickedPostion);

                            tv.setTextColor(Color.BLACK);

                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                    }

                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            lblname.setLayoutParams(params);
            addSurgeryLyt.addView(lblname, surgeryCount);
            hor.fullScroll(View.FOCUS_RIGHT);
            surgeryCount++;
            count++;

        }

        if(addSurgeryLyt != null && addSurgeryLyt.getChildCount() > 1){
            relativeDelSurgery.setVisibility(View.VISIBLE);
        }else{
            relativeDelSurgery.setVisibility(View.GONE);
        }
    }


    /**
     * Method used for entering surgery details into edit text according to the
     * surgery updated user tap on particular surgery tv and position based on tv
     * value
     *
     * @param position is surgery details stored in array
     */
    public void setSurgeryDetails(final int position) {

        // Loads entry position into the form. Clearing first matters because custom values are
        // written only when non-empty; the delete button is rebound to this position, and date is
        // restored so a later save keeps this entry's machine date. position must be within the
        // list when the list is non-empty.
        clearSurgeryFields();

        if (listOfSurgery.size() > 0) {

            relativeDelSurgery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteSurgeryDetails(position);
                }
            });

            txtDate.setText(listOfSurgery.get(position).getDisplayDate());
            date = listOfSurgery.get(position).getDate();
            edtSurgery.setText(listOfSurgery.get(position).getSurgery());
            edtRole.setText(listOfSurgery.get(position).getRole());
            edtContribution.setText(listOfSurgery.get(position).getContribution());
            edtFindings.setText(listOfSurgery.get(position).getFindings());

            if (countOfSurgeryCustomFields > 0) {

                if (!listOfSurgery.get(position).getCustomField1().isEmpty()) {
                    edtSurgeryCustom1.setText(listOfSurgery.get(position).getCustomField1());
                    edtSurgeryCustom1.setSelection(edtSurgeryCustom1.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField2().isEmpty()) {
                    edtSurgeryCustom2.setText(listOfSurgery.get(position).getCustomField2());
                    edtSurgeryCustom2.setSelection(edtSurgeryCustom2.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField3().isEmpty()) {
                    edtSurgeryCustom3.setText(listOfSurgery.get(position).getCustomField3());
                    edtSurgeryCustom3.setSelection(edtSurgeryCustom3.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField4().isEmpty()) {
                    edtSurgeryCustom4.setText(listOfSurgery.get(position).getCustomField4());
                    edtSurgeryCustom4.setSelection(edtSurgeryCustom4.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField5().isEmpty()) {
                    edtSurgeryCustom5.setText(listOfSurgery.get(position).getCustomField5());
                    edtSurgeryCustom5.setSelection(edtSurgeryCustom5.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField6().isEmpty()) {
                    edtSurgeryCustom6.setText(listOfSurgery.get(position).getCustomField6());
                    edtSurgeryCustom6.setSelection(edtSurgeryCustom6.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField7().isEmpty()) {
                    edtSurgeryCustom7.setText(listOfSurgery.get(position).getCustomField7());
                    edtSurgeryCustom7.setSelection(edtSurgeryCustom7.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField8().isEmpty()) {
                    edtSurgeryCustom8.setText(listOfSurgery.get(position).getCustomField8());
                    edtSurgeryCustom8.setSelection(edtSurgeryCustom8.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField9().isEmpty()) {
                    edtSurgeryCustom9.setText(listOfSurgery.get(position).getCustomField9());
                    edtSurgeryCustom9.setSelection(edtSurgeryCustom9.getText().length());
                }

                if (!listOfSurgery.get(position).getCustomField10().isEmpty()) {
                    edtSurgeryCustom10.setText(listOfSurgery.get(position).getCustomField10());
                    edtSurgeryCustom10.setSelection(edtSurgeryCustom10.getText().length());
                }

            }

        }

    }

    /**
     * Loads this patient's operations from the database in reverse cursor order, shows the first
     * and builds one tab per operation. count and surgeryCount keep their current values, which
     * are 1 and 0 on a fresh instance.
     */
    private void showSurgeryOptions() {
        SurgeonLogDB dbHandler = SurgeonLogDB
                .GET_DB_INSTANCE(getActivity());
        Cursor cursorSurgery = dbHandler.getSurgeryLogsToShow(
                "_tbl_surgery", opBean.getPatientId());
        if (cursorSurgery.getCount() > 0) {
            listOfSurgery = StaticUtils.getListOfSurgeryDetails(getActivity(), cursorSurgery);
            // Reversing puts the last cursor row first, so OPERATION 1 shows the final row the
            // cursor returns.
            Collections.reverse(listOfSurgery);
        }
        cursorSurgery.close();
        setSurgeryDetails(0);


        for (int j = 0; j < listOfSurgery.size(); j++) {
            final TextView lblname = new TextView(getActivity());
            lblname.setText("OPERATION " + count);

            lblname.setId(surgeryCount);


            if (j == 0) {
                lblname.setTextColor(Color.BLACK);
            } else {
                lblname.setTextColor(Color.GRAY);
            }

            // Same tab switch as in updateSurgeryLayout, which is also what edit mode uses after
            // setFields.
            lblname.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    lblname.setTextColor(Color.BLACK);
                    for (int i = 0; i < addSurgeryLyt.getChildCount(); i++) {
                        TextView tv = (TextView) addSurgeryLyt.getChildAt(i);
                        if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {

                            if (prevposition == -1) {
                                prevposition = 0;
                            } else {
                                prevposition = clickedPostion;
                            }

                            clickedPostion = lblname.getId();
                            updateSurgeryDetails(prevposition, false,clickedPostion);
                            setSurgeryDetails(clickedPostion);

                            tv.setTextColor(Color.BLACK);

                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                    }

                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            lblname.setLayoutParams(params);
            addSurgeryLyt.addView(lblname, surgeryCount);
            hor.fullScroll(View.FOCUS_RIGHT);
            surgeryCount++;
            count++;

        }

    }

    /**
     * Shows the first countOfSurgeryCustomFields surgery rows with hints from "surgeryField1"
     * onward; a count above 10 still shows ten because no branch matches the higher values.
     */
    private void setAdditionalFieldsForSurgery() {

        for (int i = 1; i <= countOfSurgeryCustomFields; i++) {

            if (i == 1) {
                customSurgeryFieldLyt1.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField1Wrapper.setHint(prefs.getString("surgeryField1", ""));
            } else if (i == 2) {
                customSurgeryFieldLyt2.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField2Wrapper.setHint(prefs.getString("surgeryField2", ""));
            } else if (i == 3) {
                customSurgeryFieldLyt3.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField3Wrapper.setHint(prefs.getString("surgeryField3", ""));
            } else if (i == 4) {
                customSurgeryFieldLyt4.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField4Wrapper.setHint(prefs.getString("surgeryField4", ""));
            } else if (i == 5) {
                customSurgeryFieldLyt5.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField5Wrapper.setHint(prefs.getString("surgeryField5", ""));
            } else if (i == 6) {
                customSurgeryFieldLyt6.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField6Wrapper.setHint(prefs.getString("surgeryField6", ""));
            } else if (i == 7) {
                customSurgeryFieldLyt7.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField7Wrapper.setHint(prefs.getString("surgeryField7", ""));
            } else if (i == 8) {
                customSurgeryFieldLyt8.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField8Wrapper.setHint(prefs.getString("surgeryField8", ""));
            } else if (i == 9) {
                customSurgeryFieldLyt9.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField9Wrapper.setHint(prefs.getString("surgeryField9", ""));
            } else if (i == 10) {
                customSurgeryFieldLyt10.setVisibility(View.VISIBLE);
                mOPSurgeryCustomField10Wrapper.setHint(prefs.getString("surgeryField10", ""));
            }

        }

    }

    /**
     * Patient custom rows use the "patientField" keys, the same keys InsertOperativeLog_IntoDB
     * passes as patient column labels.
     */
    private void setPatientFields() {

        for (int i = 1; i <= countOfPatientCustomFields; i++) {

            if (i == 1) {
                customPatientFieldLyt1.setVisibility(View.VISIBLE);
                mOPPatientCustomField1Wrapper.setHint(prefs.getString("patientField1", ""));
            } else if (i == 2) {
                customPatientFieldLyt2.setVisibility(View.VISIBLE);
                mOPPatientCustomField2Wrapper.setHint(prefs.getString("patientField2", ""));
            } else if (i == 3) {
                customPatientFieldLyt3.setVisibility(View.VISIBLE);
                mOPPatientCustomField3Wrapper.setHint(prefs.getString("patientField3", ""));
            } else if (i == 4) {
                customPatientFieldLyt4.setVisibility(View.VISIBLE);
                mOPPatientCustomField4Wrapper.setHint(prefs.getString("patientField4", ""));
            } else if (i == 5) {
                customPatientFieldLyt5.setVisibility(View.VISIBLE);
                mOPPatientCustomField5Wrapper.setHint(prefs.getString("patientField5", ""));
            } else if (i == 6) {
                customPatientFieldLyt6.setVisibility(View.VISIBLE);
                mOPPatientCustomField6Wrapper.setHint(prefs.getString("patientField6", ""));
            } else if (i == 7) {
                customPatientFieldLyt7.setVisibility(View.VISIBLE);
                mOPPatientCustomField7Wrapper.setHint(prefs.getString("patientField7", ""));
            } else if (i == 8) {
                customPatientFieldLyt8.setVisibility(View.VISIBLE);
                mOPPatientCustomField8Wrapper.setHint(prefs.getString("patientField8", ""));
            } else if (i == 9) {
                customPatientFieldLyt9.setVisibility(View.VISIBLE);
                mOPPatientCustomField9Wrapper.setHint(prefs.getString("patientField9", ""));
            } else if (i == 10) {
                customPatientFieldLyt10.setVisibility(View.VISIBLE);
                mOPPatientCustomField10Wrapper.setHint(prefs.getString("patientField10", ""));
            }

        }

    }

    /**
     * Additional custom rows use the "additaialField" keys, which InsertOperativeLog_IntoDB reads
     * too.
     */
    private void setAdditionalFields() {

        for (int i = 1; i <= countOfAdditionalCustomFields; i++) {

            if (i == 1) {
                customAdditionalFieldLyt1.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField1Wrapper.setHint(prefs.getString("additaialField1", ""));
            } else if (i == 2) {
                customAdditionalFieldLyt2.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField2Wrapper.setHint(prefs.getString("additaialField2", ""));
            } else if (i == 3) {
                customAdditionalFieldLyt3.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField3Wrapper.setHint(prefs.getString("additaialField3", ""));
            } else if (i == 4) {
                customAdditionalFieldLyt4.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField4Wrapper.setHint(prefs.getString("additaialField4", ""));
            } else if (i == 5) {
                customAdditionalFieldLyt5.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField5Wrapper.setHint(prefs.getString("additaialField5", ""));
            } else if (i == 6) {
                customAdditionalFieldLyt6.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField6Wrapper.setHint(prefs.getString("additaialField6", ""));
            } else if (i == 7) {
                customAdditionalFieldLyt7.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField7Wrapper.setHint(prefs.getString("additaialField7", ""));
            } else if (i == 8) {
                customAdditionalFieldLyt8.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField8Wrapper.setHint(prefs.getString("additaialField8", ""));
            } else if (i == 9) {
                customAdditionalFieldLyt9.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField9Wrapper.setHint(prefs.getString("additaialField9", ""));
            } else if (i == 10) {
                customAdditionalFieldLyt10.setVisibility(View.VISIBLE);
                mOPAdditionalCustomField10Wrapper.setHint(prefs.getString("additaialField10", ""));
            }

        }

    }

    /*this method is used for clearing surgery edit text fields*/
    private void clearSurgeryFields() {
        // Clears the operation inputs only; the String date is not reset here and keeps its value
        // until onDateSet or setSurgeryDetails writes it.
        txtDate.setText("");
        edtSurgery.setText("");
        edtRole.setText("");
        edtContribution.setText("");
        edtFindings.setText("");
        if (countOfSurgeryCustomFields > 0) {
            edtSurgeryCustom1.setText("");
            edtSurgeryCustom2.setText("");
            edtSurgeryCustom3.setText("");
            edtSurgeryCustom4.setText("");
            edtSurgeryCustom5.setText("");
            edtSurgeryCustom6.setText("");
            edtSurgeryCustom7.setText("");
            edtSurgeryCustom8.setText("");
            edtSurgeryCustom9.setText("");
            edtSurgeryCustom10.setText("");
        }

    }

    /**
     * Method used for getting surgery details entered by user
     *
     * @return SurgeryBean
     */
    private SurgeryBean getValuesFromFields() {
        // date comes from the last onDateSet call or the surgery last shown, while displayDate is
        // read from txtDate.
        // InsertSurgery_IntoDB rebuilds date from displayDate only when date is empty.
        patientId = edtPatientId.getText().toString().trim();
        displayDate = txtDate.getText().toString().trim();
        surgery = edtSurgery.getText().toString().trim();
        role = edtRole.getText().toString().trim();
        contribution = edtContribution.getText().toString().trim();
        findings = edtFindings.getText().toString().trim();
        SurgeryBean opSurgery = new SurgeryBean();

        // Without surgery custom fields the bean's custom values are left as SurgeryBean sets
        // them.
        if (countOfSurgeryCustomFields > 0) {
            surg_custom1 = edtSurgeryCustom1.getText().toString().trim();
            opSurgery.setCustomField1(surg_custom1);
            surg_custom2 = edtSurgeryCustom2.getText().toString().trim();
            opSurgery.setCustomField2(surg_custom2);
            surg_custom3 = edtSurgeryCustom3.getText().toString().trim();
            opSurgery.setCustomField3(surg_custom3);
            surg_custom4 = edtSurgeryCustom4.getText().toString().trim();
            opSurgery.setCustomField4(surg_custom4);
            surg_custom5 = edtSurgeryCustom5.getText().toString().trim();
            opSurgery.setCustomField5(surg_custom5);
            surg_custom6 = edtSurgeryCustom6.getText().toString().trim();
            opSurgery.setCustomField6(surg_custom6);
            surg_custom7 = edtSurgeryCustom7.getText().toString().trim();
            opSurgery.setCustomField7(surg_custom7);
            surg_custom8 = edtSurgeryCustom8.getText().toString().trim();
            opSurgery.setCustomField8(surg_custom8);
            surg_custom9 = edtSurgeryCustom9.getText().toString().trim();
            opSurgery.setCustomField9(surg_custom9);
            surg_custom10 = edtSurgeryCustom10.getText().toString().trim();
            opSurgery.setCustomField10(surg_custom10);
        }
        // The bean carries the form's patient ID at build time; InsertSurgery_IntoDB sets it again
        // from patientId before saving.
        opSurgery.setDate(date);
        opSurgery.setPatientId(patientId);
        opSurgery.setDisplayDate(displayDate);
        opSurgery.setSurgery(surgery);
        opSurgery.setRole(role);
        opSurgery.setContribution(contribution);
        opSurgery.setFindings(findings);
        return opSurgery;
    }

    /**
     * Maps a content URI to a file path through MediaStore's DATA column. On API 19 and above the
     * ID is the part after ':' in the last path segment, so "image:42" and "42" both give "42",
     * and it is looked up by _ID in the external or internal image table.
     */
    public String getAbsolutePath(Uri uri) {
        String result = null;
        if (Build.VERSION.SDK_INT >= 19) {
            String wholeID = "";
            if (uri.getLastPathSegment().split(":").length > 1) {
                wholeID = uri.getLastPathSegment().split(":")[1];
            } else if (uri.getLastPathSegment().split(":").length > 0) {
                wholeID = uri.getLastPathSegment().split(":")[0];
            }

            if (wholeID.length() > 0) {
                String[] imageColumns = {MediaStore.Images.Media.DATA};
                String imageOrderBy = null;
                Uri tempUri = getUri();
                Cursor imageCursor = getActivity().getContentResolver().query(tempUri,
                        imageColumns, MediaStore.Images.Media._ID + "=?", new String[]{wholeID}, imageOrderBy);
                if (imageCursor.moveToFirst()) {
                    result = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }

            }
        } else {
            // Older versions query the URI itself; a null cursor leaves the result null.
            String[] proj = new String[1];
            proj[0] = MediaStore.Images.Media.DATA;
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
        }

        return result;
    }

    /**
     * Uses the internal image table only when external storage is not mounted.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Loads a picked image off the main thread, shrinks it, writes it as a file under a random id
     * and returns that file's path for CameraAddPhotoActivity.
     */
    private class getPath extends AsyncTask<Intent, Void, String> {
        /**
         * Created together with the task, so the fragment must be attached when the task is
         * constructed.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(Intent... params) {
            String picturePath = null;
            Intent data = params[0];
            try {
                // A stream that decodes to no bitmap returns null straight away.
                InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (bitmap == null) {
                    return null;
                }
                int byteCount = StaticUtils.sizeOf(bitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // downsample until the image fits in 2 MB
                while (byteCount > 2097152) {
                    bitmap.recycle();
                    inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    // Each pass reopens the stream, since the previous one is consumed, and
                    // doubles inSampleSize, so the image decodes at 1/2, 1/4, 1/8 of each side
                    // until its size falls within the limit.
                    options.inSampleSize *= 2;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    byteCount = StaticUtils.sizeOf(bitmap);

                }
                // The returned path is built from the same folder and the random id given to
                // BitMapToFile.
                String randomId = UUID.randomUUID().toString();
                StaticUtils.BitMapToFile(bitmap, randomId);

                picturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ValtaRa/OperativeLogReportImages/" + randomId + ".png";
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Null when the picked stream could not be opened or read, or is not a decodable
            // image; onPostExecute then shows a toast instead of opening the photo screen.
            return picturePath;

        }

        @Override
        protected void onPostExecute(String result) {

            // The progress dialog from onPreExecute is closed before either outcome.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {
                Intent myIntent = new Intent(getActivity(),
                        CameraAddPhotoActivity.class);
                myIntent.putExtra("picturePath", result);
                getActivity().startActivity(myIntent);
            } else {
                Toast.makeText(getActivity(),
                        "can't upload this message", 500).show();
            }
        }

        /**
         * Shows a blocking progress dialog while the image is decoded; onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            pd.setMessage("Loading Image...");
            pd.setCancelable(false);
            pd.show();
        }
    }





    /**
     * Method to insert a operative log with surgery details
     */
    private class InsertOperativeLog_IntoDB extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is a fragment field rather than a task field because it stays up through
            // InsertSurgery_IntoDB and InsertImages_IntoDB and is closed only by the last task or
            // on a duplicate ID.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setTitle("Surgeon's Log");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            SurgeonLogDB mObj_DB = SurgeonLogDB
                    .GET_DB_INSTANCE(getActivity());
            // A new log whose patient ID already has a row returns "no_data" and writes nothing;
            // when opBean is set the same ID is expected and the row is updated by opBean's id.
            Cursor c = mObj_DB.getPatientId(patientId);
            if (c.getCount() > 0 && opBean == null) {
                c.close();
                return "no_data";
            } else {
                c.close();
                // Custom values are read straight from the inputs here, and each section only when
                // its count is positive.
                if (countOfAdditionalCustomFields > 0) {
                    addtn_custom1 = edtAdditionalCustom1.getText().toString().trim();
                    addtn_custom2 = edtAdditionalCustom2.getText().toString().trim();
                    addtn_custom3 = edtAdditionalCustom3.getText().toString().trim();
                    addtn_custom4 = edtAdditionalCustom4.getText().toString().trim();
                    addtn_custom5 = edtAdditionalCustom5.getText().toString().trim();
                    addtn_custom6 = edtAdditionalCustom6.getText().toString().trim();
                    addtn_custom7 = edtAdditionalCustom7.getText().toString().trim();
                    addtn_custom8 = edtAdditionalCustom8.getText().toString().trim();
                    addtn_custom9 = edtAdditionalCustom9.getText().toString().trim();
                    addtn_custom10 = edtAdditionalCustom10.getText().toString().trim();
                }

                if (countOfPatientCustomFields > 0) {
                    patient_custom1 = edtPatientCustom1.getText().toString().trim();
                    patient_custom2 = edtPatientCustom2.getText().toString().trim();
                    patient_custom3 = edtPatientCustom3.getText().toString().trim();
                    patient_custom4 = edtPatientCustom4.getText().toString().trim();
                    patient_custom5 = edtPatientCustom5.getText().toString().trim();
                    patient_custom6 = edtPatientCustom6.getText().toString().trim();
                    patient_custom7 = edtPatientCustom7.getText().toString().trim();
                    patient_custom8 = edtPatientCustom8.getText().toString().trim();
                    patient_custom9 = edtPatientCustom9.getText().toString().trim();
                    patient_custom10 = edtPatientCustom10.getText().toString().trim();
                }

                // Each custom value travels with the label it was entered under, taken from the
                // same preference keys that labelled the rows.
                String customColName11 = prefs.getString("additaialField1", "");
                String customColName12 = prefs.getString("additaialField2", "");
                String customColName13 = prefs.getString("additaialField3", "");
                String customColName14 = prefs.getString("additaialField4", "");
                String customColName15 = prefs.getString("additaialField5", "");
                String customColName16 = prefs.getString("additaialField6", "");
                String customColName17 = prefs.getString("additaialField7", "");
                String customColName18 = prefs.getString("additaialField8", "");
                String customColName19 = prefs.getString("additaialField9", "");
                String customColName20 = prefs.getString("additaialField10", "");

                String customColName1 = prefs.getString("patientField1", "");
                String customColName2 = prefs.getString("patientField2", "");
                String customColName3 = prefs.getString("patientField3", "");
                String customColName4 = prefs.getString("patientField4", "");
                String customColName5 = prefs.getString("patientField5", "");
                String customColName6 = prefs.getString("patientField6", "");
                String customColName7 = prefs.getString("patientField7", "");
                String customColName8 = prefs.getString("patientField8", "");
                String customColName9 = prefs.getString("patientField9", "");
                String customColName10 = prefs.getString("patientField10", "");

                if (opBean != null) {
                    mObj_DB.sUpdate_OperativeLog(opBean.getId(),
                            patientId, name,
                            gender, age, diagnosis,
                            histopathologyReport,
                            followUp, customColName1, patient_custom1, customColName2, patient_custom2,
                            customColName3, patient_custom3, customColName4, patient_custom4,
                            customColName5, patient_custom5, customColName6, patient_custom6,
                            customColName7, patient_custom7, customColName8, patient_custom8,
                            customColName9, patient_custom9, customColName10, patient_custom10,
                            customColName11, addtn_custom1, customColName12, addtn_custom2,
                            customColName13, addtn_custom3, customColName14, addtn_custom4,
                            customColName15, addtn_custom5, customColName16, addtn_custom6,
                            customColName17, addtn_custom7, customColName18, addtn_custom8,
                            customColName19, addtn_custom9, customColName20, addtn_custom10);
                } else {
                    mObj_DB.sInsert_OperativeLog(
                            patientId, name,
                            gender, age, diagnosis,
                            histopathologyReport,
                            followUp, customColName1, patient_custom1, customColName2, patient_custom2,
                            customColName3, patient_custom3, customColName4, patient_custom4,
                            customColName5, patient_custom5, customColName6, patient_custom6,
                            customColName7, patient_custom7, customColName8, patient_custom8,
                            customColName9, patient_custom9, customColName10, patient_custom10,
                            customColName11, addtn_custom1, customColName12, addtn_custom2,
                            customColName13, addtn_custom3, customColName14, addtn_custom4,
                            customColName15, addtn_custom5, customColName16, addtn_custom6,
                            customColName17, addtn_custom7, customColName18, addtn_custom8,
                            customColName19, addtn_custom9, customColName20, addtn_custom10);
                }
                return "data";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Only a duplicate ID ends the chain here; otherwise the operations are written next.
            if (result.equals("no_data")) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Patient ID already exists",
                        Toast.LENGTH_SHORT).show();
            } else {
                new InsertSurgery_IntoDB().execute();
            }
        }
    }

    private class InsertSurgery_IntoDB extends
            AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            SurgeonLogDB mObj_DB = SurgeonLogDB
                    .GET_DB_INSTANCE(getActivity());
            // Surgery column labels come from the same keys that set the surgery row hints.
            String customColName1 = prefs.getString("surgeryField1", "");
            String customColName2 = prefs.getString("surgeryField2", "");
            String customColName3 = prefs.getString("surgeryField3", "");
            String customColName4 = prefs.getString("surgeryField4", "");
            String customColName5 = prefs.getString("surgeryField5", "");
            String customColName6 = prefs.getString("surgeryField6", "");
            String customColName7 = prefs.getString("surgeryField7", "");
            String customColName8 = prefs.getString("surgeryField8", "");
            String customColName9 = prefs.getString("surgeryField9", "");
            String customColName10 = prefs.getString("surgeryField10", "");


            // Each pass overwrites the fragment fields date, displayDate and the rest, and every
            // surgery takes the patientId entered in the form. After the loop they hold the last
            // surgery's values, and InsertImages_IntoDB names its files and rows from that patientId.
            for (int i = 0; i < listOfSurgery.size(); i++) {

                listOfSurgery.get(i).setPatientId(patientId);
                date = listOfSurgery.get(i).getDate();
                // Entries without a machine date get one from their display text: text in "dd MMM
                // yyyy" form is parsed and reformatted as yyyy-MM-dd.
                if (date == null || date.equals("")) {
                    DateFormat formatter = new SimpleDateFormat(
                            "dd MMM yyyy");
                    Date date1 = null;
                    try {
                        date1 = formatter.parse(listOfSurgery.get(i).getDisplayDate());
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    date = formatter1.format(date1);
                }

                displayDate = listOfSurgery.get(i).getDisplayDate();
                surgery = listOfSurgery.get(i).getSurgery();
                role = listOfSurgery.get(i).getRole();
                contribution = listOfSurgery.get(i).getContribution();
                findings = listOfSurgery.get(i).getFindings();

                surg_custom1 = listOfSurgery.get(i).getCustomField1();
                surg_custom2 = listOfSurgery.get(i).getCustomField2();
                surg_custom3 = listOfSurgery.get(i).getCustomField3();
                surg_custom4 = listOfSurgery.get(i).getCustomField4();
                surg_custom5 = listOfSurgery.get(i).getCustomField5();
                surg_custom6 = listOfSurgery.get(i).getCustomField6();
                surg_custom7 = listOfSurgery.get(i).getCustomField7();
                surg_custom8 = listOfSurgery.get(i).getCustomField8();
                surg_custom9 = listOfSurgery.get(i).getCustomField9();
                surg_custom10 = listOfSurgery.get(i).getCustomField10();

                // When opBean is set every entry is written with sUpdate_OperativeLogSurgery using
                // the entry's id; for a new log each entry is inserted.
                if (opBean != null) {
                    mObj_DB.sUpdate_OperativeLogSurgery(listOfSurgery.get(i).getId(),
                            patientId, date,
                            displayDate, surgery, role, contribution, findings, customColName1, surg_custom1, customColName2, surg_custom2,
                            customColName3, surg_custom3, customColName4, surg_custom4,
                            customColName5, surg_custom5, customColName6, surg_custom6,
                            customColName7, surg_custom7, customColName8, surg_custom8,
                            customColName9, surg_custom9, customColName10, surg_custom10);

                } else {
                    mObj_DB.sInsert_Surgery(patientId, date,
                            displayDate, surgery, role, contribution, findings, customColName1, surg_custom1, customColName2, surg_custom2,
                            customColName3, surg_custom3, customColName4, surg_custom4,
                            customColName5, surg_custom5, customColName6, surg_custom6,
                            customColName7, surg_custom7, customColName8, surg_custom8,
                            customColName9, surg_custom9, customColName10, surg_custom10);
                }
            }
            return null;
        }

        /**
         * Images are written only after all operations.
         */
        @Override
        protected void onPostExecute(Void result) {
            new InsertImages_IntoDB().execute();
        }

    }

    /**
     * Method to insert a operative log images into database
     */
    private class InsertImages_IntoDB extends
            AsyncTask<String, Void, Void> {

        /**
         * Writes each photo on a pool thread and blocks until all finish, then clears the static
         * photo lists and refreshes the stored log count.
         */
        @Override
        protected Void doInBackground(String... params) {
            final SurgeonLogDB mObj_DB = SurgeonLogDB
                    .GET_DB_INSTANCE(getActivity());
            if (arrPhoto.size() > 0) {
                // The pool has one thread per photo, so every write can run at once.
                ExecutorService executor = Executors.newFixedThreadPool(arrPhoto.size());
                // When opBean is set, photo i updates image row i of listOfImages while one exists
                // and inserts a new row for later photos, which relies on arrPhoto and
                // listOfImages sharing indexes.
                if (opBean != null) {
                    for (int i = 0; i < arrPhoto.size(); i++) {
                        if (i < listOfImages.size()) {
                            final int rowIdToUpdate = listOfImages.get(i)
                                    .getId();
                            Runnable worker = new WorkerThread(mObj_DB,
                                    arrPhoto.get(i), i, rowIdToUpdate);
                            executor.execute(worker);
                        } else {
                            Runnable worker = new WorkerThread(mObj_DB,
                                    arrPhoto.get(i), i, -1);
                            executor.execute(worker);
                        }
                    }

                } else {
                    //delete previous
                    mObj_DB.sDelete_OperativeLogimage(patientId);
                    // A new log first removes image rows for this patient ID, then inserts every
                    // photo.
                    for (int i = 0; i < arrPhoto.size(); i++) {
                        Runnable worker = new WorkerThread(mObj_DB,
                                arrPhoto.get(i), i, -1);
                        executor.execute(worker);
                    }
                }
                // shutdown accepts no new work; the loop spins until the running workers have all
                // ended, keeping the clearing below after the last write.
                executor.shutdown();
                // Wait until all threads are finish
                while (!executor.isTerminated()) {
                }
            }
            // The lists are cleared even when no photos existed, so the next form starts empty.
            arrPhoto.clear();
            names.clear();
            captions.clear();
            // StaticUtils.OPERATIVELOGS_COUNT is refreshed from a full read of the log table after
            // each save.
            Cursor allLogs = mObj_DB.sGetAll_OperativeLog();
            StaticUtils.OPERATIVELOGS_COUNT = allLogs.getCount();
            allLogs.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the screen may have been left or recreated while the log was saved
            if (getActivity() == null) {
                return;
            }
            mProgressDialog.dismiss();
            mAlertDialogError();
            // The three upload services start only when a network is available and the
            // isCloudSyncEnabled preference is true; the confirmation dialog is shown either way.
            boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
            if (mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
                Intent uploadOperativeLogService = new Intent(getActivity(), UploadOperativeLogService.class);
                getActivity().startService(uploadOperativeLogService);
                Intent uploadOperativeImgService = new Intent(getActivity(), UploadOperativeImgService.class);
                getActivity().startService(uploadOperativeImgService);
                Intent uploadOperSurgeryService = new Intent(getActivity(), UploadOperSurgeryService.class);
                getActivity().startService(uploadOperSurgeryService);
            }

        }

        /**
         * Writes one bitmap to a file named from the patient ID and the 1-based index, then
         * inserts or updates its image row. Example: patient ID "P7" and index 0 give "P7_image1".
         */
        public class WorkerThread implements Runnable {
            Bitmap bitmap;
            int i, updateRowId;
            SurgeonLogDB dbObject;

            public WorkerThread(SurgeonLogDB mObj_DB, Bitmap bitmap, int i, int updateRowId) {
                this.bitmap = bitmap;
                this.i = i;
                this.dbObject = mObj_DB;
                this.updateRowId = updateRowId;
            }

            @Override
            public void run() {
                // Null bitmaps, such as files that failed to decode in getImageDetails, are
                // skipped without writing a file or a row.
                if (bitmap != null) {
                    StaticUtils.BitMapToFile(bitmap, patientId
                            + "_image" + (i + 1));
                    // updateRowId -1 means there is no existing row, so a new one is inserted;
                    // otherwise that row is updated. captions must hold an entry at index i.
                    if (updateRowId == -1) {
                        dbObject.sInsert_images(patientId, patientId
                                        + "_image" + (i + 1), captions.get(i),
                                "");
                    } else {
                        dbObject.updaterecordimage(updateRowId, patientId, patientId
                                        + "_image" + (i + 1), captions.get(i),
                                "");
                    }
                }
            }
        }
    }

    /* CUSTOM ADAPTER FOR GRIDVIEW IMAGES */
    public class ImageAdapter extends BaseAdapter {

        /**
         * Grid size follows arrPhoto, the static list, so the adapter holds no data of its own.
         */
        @Override
        public int getCount() {
            return arrPhoto.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView through its ViewHolder tag, shows the bitmap at position and
         * rebinds the delete icon on every call, because the click handler captures this call's
         * position and a recycled row may now stand for another one.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = null;
            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {

                view = inflator.inflate(R.layout.grid_item, parent, false);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.imgPhoto = (ImageView) view
                        .findViewById(R.id.imgGridPhotoItem);
                viewHolder.imgDelete = (ImageView) view.findViewById(R.id.imageView_delete);

                view.setTag(viewHolder);
            } else {
                view = convertView;
            }

            final ViewHolder holder1 = (ViewHolder) view.getTag();
            holder1.imgPhoto.setImageBitmap(arrPhoto.get(position));
            holder1.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog_save = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
                    dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
                    dialog_save.setContentView(R.layout.dialog_delete_confimation);
                    Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);
                    Button btnCancel = (Button) dialog_save.findViewById(R.id.dialog_btnCancel);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog_save.dismiss();
                            // Saved images, with an index below listOfImages.size(), lose their
                            // list entries and their database row; unsaved ones only leave
                            // arrPhoto and captions. A new adapter is set so the grid redraws with
                            // the shifted indexes.
                            if (position < listOfImages.size()) {
                                if (listOfImages.size() > 0) {
                                    int tablid = listOfImages.get(position).getId();
                                    arrPhoto.remove(position);
                                    captions.remove(position);
                                    listOfImages.remove(position);
                                    myImageAdapter = new ImageAdapter();
                                    gridView.setAdapter(myImageAdapter);
                                    SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                                    dbHandler.sdelete_operativeimages("_tbl_images", tablid);
                                    dbHandler.close();
                                }
                            } else {
                                arrPhoto.remove(position);
                                captions.remove(position);
                                myImageAdapter = new ImageAdapter();
                                gridView.setAdapter(myImageAdapter);
                            }

                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_save.dismiss();
                        }
                    });

                    dialog_save.show();
                }
            });
            return view;

        }
    }

    /* Holds the views of a grid item */
    public class ViewHolder {
        /**
         * Holds the two grid item views so recycled rows skip findViewById.
         */
        ImageView imgPhoto, imgDelete;
    }

    /**
     * Rebuilds the screens after a saved operation is deleted, walking the back stack names and
     * adding a fresh fragment for each known one. The HomeFragment case first pops everything from
     * entry 0 inclusive; names without a case are skipped.
     */
    private void resetWithBackStackFragmentUpdate() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {


            for (int i = 0; i < count; i++) {

                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                String name = backStackEntry.getName();
                Log.i("Names", name);

                switch (name) {
                    case "HomeFragment":
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        HomeFragment homeFragment = new HomeFragment();
                        transaction.add(R.id.container, homeFragment, "HomeFragment");
                        transaction.addToBackStack("HomeFragment");
                        transaction.commit();
                        break;

                    case "ViewOperativeLogFragment":
                        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                        ViewOperativeLogFragment viewOperativeLogFragment = new ViewOperativeLogFragment();
                        transaction1.add(R.id.container, viewOperativeLogFragment, "ViewOperativeLogFragment");
                        transaction1.addToBackStack("ViewOperativeLogFragment");
                        transaction1.commit();
                        break;

                    // ShowOperativeLogFragment receives the patient ID as its "op" string and
                    // AddOperativeLogFragment the current opBean in edit mode; both need opBean,
                    // which is set whenever showDialog, the only caller, is reached.
                    case "ShowOperativeLogFragment":
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        ShowOperativeLogFragment showOPerativeLogFragment = new ShowOperativeLogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("op", opBean.getPatientId());
                        showOPerativeLogFragment.setArguments(bundle);
                        transaction2.add(R.id.container, showOPerativeLogFragment, "ShowOperativeLogFragment");
                        transaction2.addToBackStack("ShowOperativeLogFragment");
                        transaction2.commit();
                        break;

                    case "AddOperativeLogFragment":
                        FragmentTransaction transaction3 = fragmentManager.beginTransaction();
                        AddOperativeLogFragment addOPerativeLogFragment = new AddOperativeLogFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelable("op", opBean);
                        bundle1.putBoolean("edit_mode",true);
                        addOPerativeLogFragment.setArguments(bundle1);
                        transaction3.add(R.id.container, addOPerativeLogFragment, "AddOperativeLogFragment");
                        transaction3.addToBackStack("AddOperativeLogFragment");
                        transaction3.commit();
                        break;


                }
            }
        }


    }
}
