/*
 * Lets the user define up to ten custom field names in each of three tabs (patient, surgery,
 * additional) and saves them for the operative log. Names are read from the "com.surgeonslogbook"
 * shared preferences into three in-memory lists. Dialogs change those lists, and three render
 * methods copy each list into fixed rows of hint-only edit texts. The save handler writes every
 * list back to preferences, passes each name with its 1-based slot to SurgeonLogDB, and may start
 * two upload services. The click handlers decide which list to act on by checking which of three
 * marker views is visible: surgery is checked first, then patient, and anything else counts as
 * additional.
 */
package com.valtara.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.NetworkStatus;
import com.surgeonslogbook.R;

import java.util.ArrayList;

/**
 * Single screen whose working state is the three name lists plus the isAdded flag; nothing reaches
 * preferences or the database until the header save area is tapped.
 */
public class AddNewFieldActivity extends Activity {

	/**
	 * Section containers. The show*Detail methods make exactly one of patient, surgery and
	 * additional visible at a time, and initViews starts with patient.
	 */
	private LinearLayout patientLyt = null;
	private LinearLayout surgeryLyt = null;
	private LinearLayout additionalLyt = null;
	private LinearLayout photoLyt = null;
	private LinearLayout addNewFieldLyt = null;
	private RelativeLayout takePhotoLyt = null;
	private RelativeLayout uploadPhotoLyt = null;
	private RelativeLayout patientTitileLyt = null;
	private RelativeLayout surgeryTitleLyt = null;
	private RelativeLayout headerSaveLyt = null;
	/**
	 * Tab marker views. Their visibility, not the section containers, is what the add and edit
	 * listeners read to choose a tab, so they must stay in step with the section shown.
	 */
	private View patientView;
	private View additionalView;
	private View surgeryView;
	/**
	 * Second add trigger besides addNewFieldLyt; both open the same add dialog for the active tab.
	 */
	private ImageButton imgbAddNewField = null;
	private ScrollView scrollView = null;

	private LinearLayout additionalTitleLyt = null;
	/**
	 * Surgery rows. Slot N (container plus edit text) shows list index N-1. The render methods
	 * only ever make rows visible and never hide them again.
	 */
	private RelativeLayout customSurgeryFieldLyt1 = null;
	private EditText edtSurgeryCustom1 = null;
	private RelativeLayout customSurgeryFieldLyt2 = null;
	private EditText edtSurgeryCustom2 = null;
	private RelativeLayout customSurgeryFieldLyt3 = null;
	private EditText edtSurgeryCustom3 = null;

	private RelativeLayout customSurgeryFieldLyt4 = null;
	private EditText edtSurgeryCustom4 = null;
	private RelativeLayout customSurgeryFieldLyt5 = null;
	private EditText edtSurgeryCustom5 = null;
	private RelativeLayout customSurgeryFieldLyt6 = null;
	private EditText edtSurgeryCustom6 = null;

	private RelativeLayout customSurgeryFieldLyt7 = null;
	private EditText edtSurgeryCustom7 = null;
	private RelativeLayout customSurgeryFieldLyt8 = null;
	private EditText edtSurgeryCustom8 = null;
	private RelativeLayout customSurgeryFieldLyt9 = null;
	private EditText edtSurgeryCustom9 = null;
	private RelativeLayout customSurgeryFieldLyt10 = null;
	private EditText edtSurgeryCustom10 = null;

	/**
	 * Additional rows, laid out slot for slot like the surgery rows.
	 */
	private RelativeLayout customAdditionalFieldLyt1 = null;
	private EditText edtAdditionalCustom1 = null;
	private RelativeLayout customAdditionalFieldLyt2 = null;
	private EditText edtAdditionalCustom2 = null;
	private RelativeLayout customAdditionalFieldLyt3 = null;
	private EditText edtAdditionalCustom3 = null;

	private RelativeLayout customAdditionalFieldLyt4 = null;
	private EditText edtAdditionalCustom4 = null;
	private RelativeLayout customAdditionalFieldLyt5 = null;
	private EditText edtAdditionalCustom5 = null;
	private RelativeLayout customAdditionalFieldLyt6 = null;
	private EditText edtAdditionalCustom6 = null;

	private RelativeLayout customAdditionalFieldLyt7 = null;
	private EditText edtAdditionalCustom7 = null;
	private RelativeLayout customAdditionalFieldLyt8 = null;
	private EditText edtAdditionalCustom8 = null;
	private RelativeLayout customAdditionalFieldLyt9 = null;
	private EditText edtAdditionalCustom9 = null;
	private RelativeLayout customAdditionalFieldLyt10 = null;
	private EditText edtAdditionalCustom10 = null;

	/**
	 * Patient rows, the only tab whose rows are drawn while loading in initViews.
	 */
	private RelativeLayout customPatientFieldLyt1 = null;
	private EditText edtPatientCustom1 = null;
	private RelativeLayout customPatientFieldLyt2 = null;
	private EditText edtPatientCustom2 = null;
	private RelativeLayout customPatientFieldLyt3 = null;
	private EditText edtPatientCustom3 = null;

	private RelativeLayout customPatientFieldLyt4 = null;
	private EditText edtPatientCustom4 = null;
	private RelativeLayout customPatientFieldLyt5 = null;
	private EditText edtPatientCustom5 = null;
	private RelativeLayout customPatientFieldLyt6 = null;
	private EditText edtPatientCustom6 = null;

	private RelativeLayout customPatientFieldLyt7 = null;
	private EditText edtPatientCustom7 = null;
	private RelativeLayout customPatientFieldLyt8 = null;
	private EditText edtPatientCustom8 = null;
	private RelativeLayout customPatientFieldLyt9 = null;
	private EditText edtPatientCustom9 = null;
	private RelativeLayout customPatientFieldLyt10 = null;
	private EditText edtPatientCustom10 = null;


	/**
	 * Edit icons for each row. initViews tags each one with its zero-based slot as a string, so
	 * one shared listener can tell which row was tapped.
	 */
	private ImageView imgSurgeryCustomField1 = null;
	private ImageView imgSurgeryCustomField2 = null;
	private ImageView imgSurgeryCustomField3 = null;
	private ImageView imgSurgeryCustomField4 = null;
	private ImageView imgSurgeryCustomField5 = null;
	private ImageView imgSurgeryCustomField6 = null;
	private ImageView imgSurgerytCustomField7 = null;
	private ImageView imgSurgeryCustomField8 = null;
	private ImageView imgSurgeryCustomField9 = null;
	private ImageView imgSurgeryCustomField10 = null;

	private ImageView imgAdditionalCustomField1 = null;
	private ImageView imgAdditionalCustomField2 = null;
	private ImageView imgAdditionalCustomField3 = null;
	private ImageView imgAdditionalCustomField4 = null;
	private ImageView imgAdditionalCustomField5 = null;
	private ImageView imgAdditionalCustomField6 = null;
	private ImageView imgAdditionalCustomField7 = null;
	private ImageView imgAdditionalCustomField8 = null;
	private ImageView imgAdditionalCustomField9 = null;
	private ImageView imgAdditionalCustomField10 = null;

	
	private ImageView imgPatientCustomField1 = null;
	private ImageView imgPatientCustomField2 = null;
	private ImageView imgPatientCustomField3 = null;
	private ImageView imgPatientCustomField4 = null;
	private ImageView imgPatientCustomField5 = null;
	private ImageView imgPatientCustomField6 = null;
	private ImageView imgPatientCustomField7 = null;
	private ImageView imgPatientCustomField8 = null;
	private ImageView imgPatientCustomField9 = null;
	private ImageView imgPatientCustomField10 = null;
	
	
	
	private TextView txtTitle;
	private TextView txtActionInfo;
	private ImageView imgActionLogo;
	/**
	 * Working copies of the custom names. List index i matches preference key suffix i+1 and row
	 * i+1. The dialog caps each list at ten entries, and no code path makes a list shorter.
	 */
	private ArrayList<String> fieldsSurgery = new ArrayList<String>();
	private ArrayList<String> fieldsAdditional = new ArrayList<String>();
	private ArrayList<String> fieldsPatient = new ArrayList<String>();
	private ImageView imgBack;
	/**
	 * Counts read from preferences at start, used only to bound the load loops. The save handler
	 * writes the list sizes instead.
	 */
	int countOfCustomSurgeryFields =0 ;
	int countOfCustomAdditionalFields =0 ;
	int countOfCustomPatientFields =0 ;
	
	/**
	 * Set true whenever the dialog's confirm button is pressed with non-blank text, even if the
	 * name is then rejected as a duplicate or over the limit. The save handler uses it to choose
	 * between the prompt toast and finishing.
	 */
	private boolean isAdded = false;

	/**
	 * Android requires window features to be requested before content is set, so
	 * requestWindowFeature must stay ahead of setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_operative_log_addnew_fields);

		initViews();
	}

	/**
	 * Wires the whole screen in one pass. It looks up views, tags the icons, loads the saved
	 * names, then attaches listeners. The listeners read the lists and views set earlier, so this
	 * order matters.
	 */
	private void initViews() {

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		patientView = findViewById(R.id.vwOPPatient);
		surgeryView = findViewById(R.id.vwOPSurgery);
		additionalView = findViewById(R.id.vwOPAdditional);
		headerSaveLyt = (RelativeLayout) findViewById(R.id.actionbar_action_layout);
		patientTitileLyt = (RelativeLayout) findViewById(R.id.relOPPatientTitle);
		surgeryTitleLyt = (RelativeLayout) findViewById(R.id.relOPSurgeryTitle);
		additionalTitleLyt = (LinearLayout) findViewById(R.id.linlayOPAdditionalTitle);

		patientLyt = (LinearLayout) findViewById(R.id.linlayOPPatient);
		surgeryLyt = (LinearLayout) findViewById(R.id.linlayOPSurgery);
		additionalLyt = (LinearLayout) findViewById(R.id.linlayOPAdditional);

		addNewFieldLyt = (LinearLayout) findViewById(R.id.linlayAdditionalField);

		takePhotoLyt = (RelativeLayout) findViewById(R.id.relOpLogCamera);
		uploadPhotoLyt = (RelativeLayout) findViewById(R.id.relOpLogUploadPhoto);
		photoLyt = (LinearLayout) findViewById(R.id.linlayPhoto);

		txtTitle = (TextView) findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) findViewById(R.id.actionbar_action_logo);

		// Action bar labels for this screen; the SAVE area is the headerSaveLyt handled below.
		txtTitle.setText("CUSTOMISE OPERATIVE LOG");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.white_tic);

		imgBack = (ImageView) findViewById(R.id.action_bar_menu);
		imgBack.setBackgroundResource(R.drawable.ic_back);

		// Initial state: only the patient section and the add row are shown, and the camera,
		// upload and photo areas stay hidden for the whole life of this screen.
		surgeryLyt.setVisibility(View.GONE);
		additionalLyt.setVisibility(View.GONE);
		takePhotoLyt.setVisibility(View.GONE);
		uploadPhotoLyt.setVisibility(View.GONE);
		photoLyt.setVisibility(View.GONE);

		patientLyt.setVisibility(View.VISIBLE);
		patientLyt.setFocusable(false);
		patientLyt.setFocusableInTouchMode(false);

		addNewFieldLyt.setVisibility(View.VISIBLE);

		imgbAddNewField = (ImageButton) findViewById(R.id.imgbAdditionalField);

		// Tags "0" to "9" repeat in all three tabs. The listener turns the tag into a list index
		// and then uses the active tab to pick which list and row it means.
		imgPatientCustomField1 = (ImageView) findViewById(R.id.imgPatientCustomField1);
		imgPatientCustomField1.setTag("0");
		imgPatientCustomField2 = (ImageView) findViewById(R.id.imgPatientCustomField2);
		imgPatientCustomField2.setTag("1");
		imgPatientCustomField3 = (ImageView) findViewById(R.id.imgPatientCustomField3);
		imgPatientCustomField3.setTag("2");
		imgPatientCustomField4 = (ImageView) findViewById(R.id.imgPatientCustomField4);
		imgPatientCustomField4.setTag("3");
		imgPatientCustomField5 = (ImageView) findViewById(R.id.imgPatientCustomField5);
		imgPatientCustomField5.setTag("4");
		imgPatientCustomField6 = (ImageView) findViewById(R.id.imgPatientCustomField6);
		imgPatientCustomField6.setTag("5");
		imgPatientCustomField7 = (ImageView) findViewById(R.id.imgPatientCustomField7);
		imgPatientCustomField7.setTag("6");
		imgPatientCustomField8 = (ImageView) findViewById(R.id.imgPatientCustomField8);
		imgPatientCustomField8.setTag("7");
		imgPatientCustomField9 = (ImageView) findViewById(R.id.imgPatientCustomField9);
		imgPatientCustomField9.setTag("8");
		imgPatientCustomField10 = (ImageView) findViewById(R.id.imgPatientCustomField10);
		imgPatientCustomField10.setTag("9");

		imgSurgeryCustomField1 = (ImageView) findViewById(R.id.imgSurgeryCustomField1);
		imgSurgeryCustomField1.setTag("0");
		imgSurgeryCustomField2 = (ImageView) findViewById(R.id.imgSurgeryCustomField2);
		imgSurgeryCustomField2.setTag("1");
		imgSurgeryCustomField3 = (ImageView) findViewById(R.id.imgSurgeryCustomField3);
		imgSurgeryCustomField3.setTag("2");
		imgSurgeryCustomField4 = (ImageView) findViewById(R.id.imgSurgeryCustomField4);
		imgSurgeryCustomField4.setTag("3");
		imgSurgeryCustomField5 = (ImageView) findViewById(R.id.imgSurgeryCustomField5);
		imgSurgeryCustomField5.setTag("4");
		imgSurgeryCustomField6 = (ImageView) findViewById(R.id.imgSurgeryCustomField6);
		imgSurgeryCustomField6.setTag("5");
		imgSurgerytCustomField7 = (ImageView) findViewById(R.id.imgSurgeryCustomField7);
		imgSurgerytCustomField7.setTag("6");
		imgSurgeryCustomField8 = (ImageView) findViewById(R.id.imgSurgeryCustomField8);
		imgSurgeryCustomField8.setTag("7");
		imgSurgeryCustomField9 = (ImageView) findViewById(R.id.imgSurgeryCustomField9);
		imgSurgeryCustomField9.setTag("8");
		imgSurgeryCustomField10 = (ImageView) findViewById(R.id.imgSurgeryCustomField10);
		imgSurgeryCustomField10.setTag("9");

		imgAdditionalCustomField1 = (ImageView) findViewById(R.id.imgAdditionalCustomField1);
		imgAdditionalCustomField1.setTag("0");
		imgAdditionalCustomField2 = (ImageView) findViewById(R.id.imgAdditionalCustomField2);
		imgAdditionalCustomField2.setTag("1");
		imgAdditionalCustomField3 = (ImageView) findViewById(R.id.imgAdditionalCustomField3);
		imgAdditionalCustomField3.setTag("2");
		imgAdditionalCustomField4 = (ImageView) findViewById(R.id.imgAdditionalCustomField4);
		imgAdditionalCustomField4.setTag("3");
		imgAdditionalCustomField5 = (ImageView) findViewById(R.id.imgAdditionalCustomField5);
		imgAdditionalCustomField5.setTag("4");
		imgAdditionalCustomField6 = (ImageView) findViewById(R.id.imgAdditionalCustomField6);
		imgAdditionalCustomField6.setTag("5");
		imgAdditionalCustomField7 = (ImageView) findViewById(R.id.imgAdditionalCustomField7);
		imgAdditionalCustomField7.setTag("6");
		imgAdditionalCustomField8 = (ImageView) findViewById(R.id.imgAdditionalCustomField8);
		imgAdditionalCustomField8.setTag("7");
		imgAdditionalCustomField9 = (ImageView) findViewById(R.id.imgAdditionalCustomField9);
		imgAdditionalCustomField9.setTag("8");
		imgAdditionalCustomField10 = (ImageView) findViewById(R.id.imgAdditionalCustomField10);
		imgAdditionalCustomField10.setTag("9");

		customSurgeryFieldLyt1 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField1);
		edtSurgeryCustom1 = (EditText) findViewById(R.id.edtSurgeryCustomField1);

		customSurgeryFieldLyt2 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField2);
		edtSurgeryCustom2 = (EditText) findViewById(R.id.edtSurgeryCustomField2);

		customSurgeryFieldLyt3 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField3);
		edtSurgeryCustom3 = (EditText) findViewById(R.id.edtSurgeryCustomField3);

		customSurgeryFieldLyt4 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField4);
		edtSurgeryCustom4 = (EditText) findViewById(R.id.edtSurgeryCustomField4);

		customSurgeryFieldLyt5 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField5);
		edtSurgeryCustom5 = (EditText) findViewById(R.id.edtSurgeryCustomField5);

		customSurgeryFieldLyt6 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField6);
		edtSurgeryCustom6 = (EditText) findViewById(R.id.edtSurgeryCustomField6);

		customSurgeryFieldLyt7 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField7);
		edtSurgeryCustom7 = (EditText) findViewById(R.id.edtSurgeryCustomField7);

		customSurgeryFieldLyt8 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField8);
		edtSurgeryCustom8 = (EditText) findViewById(R.id.edtSurgeryCustomField8);

		customSurgeryFieldLyt9 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField9);
		edtSurgeryCustom9 = (EditText) findViewById(R.id.edtSurgeryCustomField9);

		customSurgeryFieldLyt10 = (RelativeLayout) findViewById(R.id.relSurgeryCustomField10);
		edtSurgeryCustom10 = (EditText) findViewById(R.id.edtSurgeryCustomField10);

		customAdditionalFieldLyt1 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField1);
		edtAdditionalCustom1 = (EditText) findViewById(R.id.edtAdditionalCustomField1);

		customAdditionalFieldLyt2 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField2);
		edtAdditionalCustom2 = (EditText) findViewById(R.id.edtAdditionalCustomField2);

		customAdditionalFieldLyt3 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField3);
		edtAdditionalCustom3 = (EditText) findViewById(R.id.edtAdditionalCustomField3);

		customAdditionalFieldLyt4 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField4);
		edtAdditionalCustom4 = (EditText) findViewById(R.id.edtAdditionalCustomField4);

		customAdditionalFieldLyt5 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField5);
		edtAdditionalCustom5 = (EditText) findViewById(R.id.edtlAdditionalCustomField5);

		customAdditionalFieldLyt6 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField6);
		edtAdditionalCustom6 = (EditText) findViewById(R.id.edtAdditionalCustomField6);

		customAdditionalFieldLyt7 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField7);
		edtAdditionalCustom7 = (EditText) findViewById(R.id.edtAdditionalCustomField7);

		customAdditionalFieldLyt8 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField8);
		edtAdditionalCustom8 = (EditText) findViewById(R.id.edtAdditionalCustomField8);

		customAdditionalFieldLyt9 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField9);
		edtAdditionalCustom9 = (EditText) findViewById(R.id.edtAdditionalCustomField9);

		customAdditionalFieldLyt10 = (RelativeLayout) findViewById(R.id.relAdditionalCustomField10);
		edtAdditionalCustom10 = (EditText) findViewById(R.id.edtAdditionalCustomField10);

		customPatientFieldLyt1 = (RelativeLayout) findViewById(R.id.relPatientCustomField1);
		edtPatientCustom1 = (EditText) findViewById(R.id.edtPatientCustomField1);

		customPatientFieldLyt2 = (RelativeLayout) findViewById(R.id.relPatientCustomField2);
		edtPatientCustom2 = (EditText) findViewById(R.id.edtPatientCustomField2);

		customPatientFieldLyt3 = (RelativeLayout) findViewById(R.id.relPatientCustomField3);
		edtPatientCustom3 = (EditText) findViewById(R.id.edtPatientCustomField3);

		customPatientFieldLyt4 = (RelativeLayout) findViewById(R.id.relPatientCustomField4);
		edtPatientCustom4 = (EditText) findViewById(R.id.edtPatientCustomField4);

		customPatientFieldLyt5 = (RelativeLayout) findViewById(R.id.relPatientCustomField5);
		edtPatientCustom5 = (EditText) findViewById(R.id.edtlPatientCustomField5);

		customPatientFieldLyt6 = (RelativeLayout) findViewById(R.id.relPatientCustomField6);
		edtPatientCustom6 = (EditText) findViewById(R.id.edtPatientCustomField6);

		customPatientFieldLyt7 = (RelativeLayout) findViewById(R.id.relPatientCustomField7);
		edtPatientCustom7 = (EditText) findViewById(R.id.edtPatientCustomField7);

		customPatientFieldLyt8 = (RelativeLayout) findViewById(R.id.relPatientCustomField8);
		edtPatientCustom8 = (EditText) findViewById(R.id.edtPatientCustomField8);

		customPatientFieldLyt9 = (RelativeLayout) findViewById(R.id.relPatientCustomField9);
		edtPatientCustom9 = (EditText) findViewById(R.id.edtPatientCustomField9);

		customPatientFieldLyt10 = (RelativeLayout) findViewById(R.id.relPatientCustomField10);
		edtPatientCustom10 = (EditText) findViewById(R.id.edtPatientCustomField10);
		

		// Same preference file and mode as the save handler, so names written there are what this
		// load reads back next time.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);

		// Reads the saved surgery count (default 0) and loads keys surgeryField1 up to
		// surgeryField<count>, each defaulting to "". Example: a count of 3 loads surgeryField1, 2
		// and 3. A count above 10 adds nothing past the tenth key, because no branch matches i of
		// 10 or more. The surgery rows are not drawn here; showSurgeryDetail draws them when that
		// tab opens.
		countOfCustomSurgeryFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		for (int i = 0; i < countOfCustomSurgeryFields; i++) {
			if (i == 0) {

				fieldsSurgery.add(prefs.getString("surgeryField1", ""));

			} else if (i == 1) {
				fieldsSurgery.add(prefs.getString("surgeryField2", ""));

			} else if (i == 2) {
				fieldsSurgery.add(prefs.getString("surgeryField3", ""));

			} else if (i == 3) {
				fieldsSurgery.add(prefs.getString("surgeryField4", ""));

			} else if (i == 4) {
				fieldsSurgery.add(prefs.getString("surgeryField5", ""));

			} else if (i == 5) {
				fieldsSurgery.add(prefs.getString("surgeryField6", ""));

			} else if (i == 6) {
				fieldsSurgery.add(prefs.getString("surgeryField7", ""));

			} else if (i == 7) {
				fieldsSurgery.add(prefs.getString("surgeryField8", ""));

			} else if (i == 8) {
				fieldsSurgery.add(prefs.getString("surgeryField9", ""));

			} else if (i == 9) {
				fieldsSurgery.add(prefs.getString("surgeryField10", ""));
			}
		}
		
		// Same scheme for the additional list. The key prefix "additaialField" must match the
		// prefix written in the save handler, or saved names will not load.
		countOfCustomAdditionalFields = prefs.getInt("countOfNewlyAddedAdditionalFields", 0);
		for (int i = 0; i < countOfCustomAdditionalFields; i++) {
			if (i == 0) {

				fieldsAdditional.add(prefs.getString("additaialField1", ""));

			} else if (i == 1) {
				fieldsAdditional.add(prefs.getString("additaialField2", ""));

			} else if (i == 2) {
				fieldsAdditional.add(prefs.getString("additaialField3", ""));

			} else if (i == 3) {
				fieldsAdditional.add(prefs.getString("additaialField4", ""));

			} else if (i == 4) {
				fieldsAdditional.add(prefs.getString("additaialField5", ""));

			} else if (i == 5) {
				fieldsAdditional.add(prefs.getString("additaialField6", ""));

			} else if (i == 6) {
				fieldsAdditional.add(prefs.getString("additaialField7", ""));

			} else if (i == 7) {
				fieldsAdditional.add(prefs.getString("additaialField8", ""));

			} else if (i == 8) {
				fieldsAdditional.add(prefs.getString("additaialField9", ""));

			} else if (i == 9) {
				fieldsAdditional.add(prefs.getString("additaialField10", ""));
			}
		}
		
		// Patient names load like the others, but the patient rows are drawn inside the loop. The
		// render call runs once per loaded name, each time drawing every name loaded so far. With
		// a count of 0 it never runs, and all patient rows keep their layout state.
		countOfCustomPatientFields = prefs.getInt("countOfNewlyAddedPatientFields", 0);
		for (int i = 0; i < countOfCustomPatientFields; i++) {
			if (i == 0) {

				fieldsPatient.add(prefs.getString("patientField1", ""));

			} else if (i == 1) {
				fieldsPatient.add(prefs.getString("patientField2", ""));

			} else if (i == 2) {
				fieldsPatient.add(prefs.getString("patientField3", ""));

			} else if (i == 3) {
				fieldsPatient.add(prefs.getString("patientField4", ""));

			} else if (i == 4) {
				fieldsPatient.add(prefs.getString("patientField5", ""));

			} else if (i == 5) {
				fieldsPatient.add(prefs.getString("patientField6", ""));

			} else if (i == 6) {
				fieldsPatient.add(prefs.getString("patientField7", ""));

			} else if (i == 7) {
				fieldsPatient.add(prefs.getString("patientField8", ""));

			} else if (i == 8) {
				fieldsPatient.add(prefs.getString("patientField9", ""));

			} else if (i == 9) {
				fieldsPatient.add(prefs.getString("patientField10", ""));
			}
			
			setAdditionalFieldsForPatient();
		}
		
		// Shared edit handler for all thirty icons. It parses the tag into a position, reads the
		// current name from the hint of the matching edit text in the active tab, and opens the
		// dialog in "EDIT FIELD" mode so that confirming replaces the entry at that position.
		OnClickListener onclickListner = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every icon got a numeric tag in initViews, so parsing always yields a value from
				// 0 to 9 for the views this listener is attached to.
				int position = Integer.parseInt(v.getTag().toString());

				String headerTitle = "";
				String textToEdit = "";
				String tab = "";
				if (surgeryView.getVisibility() == View.VISIBLE) {

				} else if (patientView.getVisibility() == View.VISIBLE) {

				} else {

				}

				// Each case maps a position to its row: position p reads edit text p+1 of the
				// surgery, patient or additional group. Example: tapping the third patient icon
				// (tag "2") while the patient marker is visible sends tab "patient", position 2
				// and edtPatientCustom3's hint.
				switch (position) {
				case 0:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						// The hint holds the stored name because the render methods put list
						// entries into hints, not into the text.
						textToEdit = edtSurgeryCustom1.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom1.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom1.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 1:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom2.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom2.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom2.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 2:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom3.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom3.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom3.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 3:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom4.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom4.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom4.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 4:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom5.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom5.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom5.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 5:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom6.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom6.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom6.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 6:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom7.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom7.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom7.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 7:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom8.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom8.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom8.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 8:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom9.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom9.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom9.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;
				case 9:
					headerTitle = "EDIT FIELD";
					if (surgeryView.getVisibility() == View.VISIBLE) {
						tab = "surgery";
						textToEdit = edtSurgeryCustom10.getHint().toString();
					} else if (patientView.getVisibility() == View.VISIBLE) {
						tab = "patient";
						textToEdit = edtPatientCustom10.getHint().toString();
					} else {
						tab = "additional";
						textToEdit = edtAdditionalCustom10.getHint().toString();
					}
					showDialogs(tab,headerTitle, position, textToEdit);
					break;

				// Not reached by the attached icons, whose tags only cover 0 to 9.
				default:
					break;
				}

			}
		};
		
		imgPatientCustomField1.setOnClickListener(onclickListner);
		imgPatientCustomField2.setOnClickListener(onclickListner);
		imgPatientCustomField3.setOnClickListener(onclickListner);
		imgPatientCustomField4.setOnClickListener(onclickListner);
		imgPatientCustomField5.setOnClickListener(onclickListner);
		imgPatientCustomField6.setOnClickListener(onclickListner);
		imgPatientCustomField7.setOnClickListener(onclickListner);
		imgPatientCustomField8.setOnClickListener(onclickListner);
		imgPatientCustomField9.setOnClickListener(onclickListner);
		imgPatientCustomField10.setOnClickListener(onclickListner);
		
		imgSurgeryCustomField1.setOnClickListener(onclickListner);
		imgSurgeryCustomField2.setOnClickListener(onclickListner);
		imgSurgeryCustomField3.setOnClickListener(onclickListner);
		imgSurgeryCustomField4.setOnClickListener(onclickListner);
		imgSurgeryCustomField5.setOnClickListener(onclickListner);
		imgSurgeryCustomField6.setOnClickListener(onclickListner);
		imgSurgerytCustomField7.setOnClickListener(onclickListner);
		imgSurgeryCustomField8.setOnClickListener(onclickListner);
		imgSurgeryCustomField9.setOnClickListener(onclickListner);
		imgSurgeryCustomField10.setOnClickListener(onclickListner);

		imgAdditionalCustomField1.setOnClickListener(onclickListner);
		imgAdditionalCustomField2.setOnClickListener(onclickListner);
		imgAdditionalCustomField3.setOnClickListener(onclickListner);
		imgAdditionalCustomField4.setOnClickListener(onclickListner);
		imgAdditionalCustomField5.setOnClickListener(onclickListner);
		imgAdditionalCustomField6.setOnClickListener(onclickListner);
		imgAdditionalCustomField7.setOnClickListener(onclickListner);
		imgAdditionalCustomField8.setOnClickListener(onclickListner);
		imgAdditionalCustomField9.setOnClickListener(onclickListner);
		imgAdditionalCustomField10.setOnClickListener(onclickListner);

		// Save handler. For each list it writes one key per entry plus the list size as the count,
		// and passes the name with its 1-based slot to SurgeonLogDB.
		headerSaveLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// save these fields
				SharedPreferences prefs = getApplicationContext().getSharedPreferences(
						"com.surgeonslogbook", Context.MODE_PRIVATE);
				// A new editor is opened and committed on each pass, so each entry is stored
				// synchronously before the next. The count written equals the final list size on
				// every pass. An empty list skips its loop entirely and leaves the stored keys and
				// count unchanged.
				for (int i = 0; i < fieldsSurgery.size(); i++) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("surgeryField" + String.valueOf(i + 1), fieldsSurgery.get(i));
					edit.putInt("countOfNewlyAddedSurgeryFields", fieldsSurgery.size());
					SurgeonLogDB objSurgeonLogDB = SurgeonLogDB
							.GET_DB_INSTANCE(getApplicationContext());
					// The surgery list uses the two-argument setColoumnName. The additional and
					// patient loops add a third argument of 1 and 0 respectively; the slot passed
					// is always i+1.
					objSurgeonLogDB.setColoumnName(fieldsSurgery.get(i), i + 1);
					edit.commit();
				}
				
				for (int i = 0; i < fieldsAdditional.size(); i++) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("additaialField" + String.valueOf(i + 1), fieldsAdditional.get(i));
					edit.putInt("countOfNewlyAddedAdditionalFields", fieldsAdditional.size());
					SurgeonLogDB objSurgeonLogDB = SurgeonLogDB
							.GET_DB_INSTANCE(getApplicationContext());
					// Same slot numbering as the key suffix, so preference key N and database slot
					// N always refer to the same name.
					objSurgeonLogDB.setColoumnName(fieldsAdditional.get(i), i + 1,1);
					edit.commit();
				}
				
				for (int i = 0; i < fieldsPatient.size(); i++) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("patientField" + String.valueOf(i + 1), fieldsPatient.get(i));
					edit.putInt("countOfNewlyAddedPatientFields", fieldsPatient.size());
					SurgeonLogDB objSurgeonLogDB = SurgeonLogDB
							.GET_DB_INSTANCE(getApplicationContext());
					objSurgeonLogDB.setColoumnName(fieldsPatient.get(i), i + 1,0);
					edit.commit();
				}
				
				// With no dialog confirmation this session the user only gets a prompt and stays
				// on screen. Otherwise, if any list holds between 1 and 10 names, a success toast
				// is shown and finish is called. Example: isAdded true and two patient names lead
				// to finish.
				if (!isAdded) {
					Toast.makeText(getApplicationContext(),
							"Please add Additional Fields ", Toast.LENGTH_SHORT).show();
				} else if ((fieldsSurgery.size() > 0 && fieldsSurgery.size() <=10)
						|| (fieldsAdditional.size() > 0 && fieldsAdditional.size() <=10)
						|| (fieldsPatient.size() > 0 && fieldsPatient.size() <=10)) {
					if (isAdded) {
						Toast.makeText(getApplicationContext(),
								"Additional Fields are Saved", Toast.LENGTH_SHORT).show();
						finish();
					}
				}

				// This runs after the toast branch whatever its outcome, because finish does not
				// end the current method. Both upload services start only when the network check
				// passes and the stored isCloudSyncEnabled flag is true (default false).
				NetworkStatus netInstance = new NetworkStatus(AddNewFieldActivity.this);
				boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
				if (netInstance.isNetworkAvailable()) {
					if (isCloudSyncEnabled) {
						Intent iUploadOperativeLogService = new Intent(AddNewFieldActivity.this,
								UploadOperativeLogService.class);
						startService(iUploadOperativeLogService);

						Intent iUploadOperativeSurgeryLogService = new Intent(
								AddNewFieldActivity.this, UploadOperSurgeryService.class);
						startService(iUploadOperativeSurgeryLogService);
					}
				}

			}
		});

		// Closes without writing anything, so changes made to the lists in this session are
		// dropped.
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Opens the add dialog for the active tab. Position 0 is passed only to fill the
		// parameter; add mode appends and never reads it. The prefilled text is empty.
		addNewFieldLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String headerTitle = "ADD NEW FIELD";
				String textToEdit = "";
				String tab = "";
				if (surgeryView.getVisibility() == View.VISIBLE) {
					tab = "surgery";
					showDialogs(tab,headerTitle, 0, textToEdit);
				} else if (patientView.getVisibility() == View.VISIBLE) {
					tab = "patient";
					showDialogs(tab, headerTitle, 0, textToEdit);
				} else {
					tab = "additional";
					showDialogs(tab, headerTitle, 0, textToEdit);
				}

			}
		});
		
		// Same behaviour as the add row above, so both triggers always target the same tab.
		imgbAddNewField.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String headerTitle = "ADD NEW FIELD";
				String textToEdit = "";
				String tab = "";
				if (surgeryView.getVisibility() == View.VISIBLE) {
					tab = "surgery";
					showDialogs(tab,headerTitle, 0, textToEdit);
				} else if (patientView.getVisibility() == View.VISIBLE) {
					tab = "patient";
					showDialogs(tab, headerTitle, 0, textToEdit);
				} else {
					tab = "additional";
					showDialogs(tab, headerTitle, 0, textToEdit);
				}

			}
		});

		// Tab headers switch the visible section and marker view, which changes which list later
		// add and edit actions use.
		patientTitileLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPatientDetails();

			}
		});

		surgeryTitleLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSurgeryDetail();

			}
		});

		additionalTitleLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAdditionalDetails();

			}
		});

	}

	/**
	 * Case-insensitive linear search. Returns 1 when name equals any entry and 0 otherwise,
	 * including for an empty list. Example: "bmi" against ["BMI", "Age"] returns 1 at the first
	 * entry and stops. Callers pass the trimmed name.
	 */
	public int checkFieldName(String name, ArrayList<String> fields) {

		boolean alreadyExists = false;
		for (int i = 0; i < fields.size(); i++) {

			if (name.equalsIgnoreCase(fields.get(i))) {
				alreadyExists = true;
				break;
			}
		}

		if (alreadyExists) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Builds and shows the add/edit dialog. tab picks the list, headerTitle picks add or replace,
	 * position is the index to replace, and textToEdit prefills the input. Everything is captured
	 * as final for the inner listeners.
	 */
	private void showDialogs(final String tab,final String headerTitle, final int position, String textToEdit) {

		// Full-screen dialog whose window background is black at alpha 180 of 255, so the form
		// behind it stays faintly visible.
		final Dialog dialog_addlog = new Dialog(AddNewFieldActivity.this,
				android.R.style.Theme_Black_NoTitleBar);

		dialog_addlog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		// ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, keeping the input
		// and buttons on screen.
		dialog_addlog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog_addlog.setContentView(R.layout.add_field_popup);
		TextView header = (TextView) dialog_addlog.findViewById(R.id.popup_heading);
		header.setText(headerTitle);

		final EditText newFieldName = (EditText) dialog_addlog
				.findViewById(R.id.edtNewFieldName);

		newFieldName.setText(textToEdit);

		// Places the cursor after the prefilled name; for "BMI" the selection index is 3, ready
		// for appending or deleting.
		newFieldName.setSelection(newFieldName.getText().toString().length());


		LinearLayout cancelLyt = (LinearLayout) dialog_addlog.findViewById(R.id.cancelLyt);
		LinearLayout addLyt = (LinearLayout) dialog_addlog.findViewById(R.id.doneLyt);
		TextView txtDone = (TextView) dialog_addlog.findViewById(R.id.txtdone);
		// The title string is the only mode switch. The same case-insensitive comparison picks the
		// button label here and the add-or-replace branch on confirm, so callers must pass exactly
		// "ADD NEW FIELD" to add.
		if (headerTitle.equalsIgnoreCase("ADD NEW FIELD")) {
			txtDone.setText("ADD");
		}else {
			txtDone.setText("UPDATE");
		}
		
		// Cancelling leaves the lists and rows untouched.
		cancelLyt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog_addlog.cancel();

			}
		});

		addLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text that is empty after trimming, such as "   ", is rejected with a toast, and
				// the dialog stays open.
				if (newFieldName.getText().toString().trim().isEmpty()) {
					Toast.makeText(AddNewFieldActivity.this, "Please enter a valid field name",
							Toast.LENGTH_SHORT).show();
				} else {
					// Set before the duplicate and limit checks, so any non-blank confirmation
					// counts as an addition for the save handler.
					isAdded = true;
					if (tab.equalsIgnoreCase("patient")) {
						// A duplicate name (trimmed, any case) shows a toast and keeps the dialog
						// open. Every other outcome re-renders and closes it.
						if (checkFieldName(newFieldName.getText().toString().trim(), fieldsPatient) == 0) {
							if (headerTitle.equalsIgnoreCase("ADD NEW FIELD")) {
								// At ten names the add is refused with a toast. The code still
								// falls through to the re-render and cancel below, so the dialog
								// closes anyway.
								if (fieldsPatient.size() == 10) {
									Toast.makeText(getApplicationContext(),
											"You can not add more than 10 fields",
											Toast.LENGTH_SHORT).show();
								} else {
									fieldsPatient.add(newFieldName.getText().toString().trim());
								}
							} else {
								// Replacement keeps list order and size. Example: [A, B, C] with
								// position 1 and new name X becomes [A, C] after remove, then [A,
								// X, C] after add.
								fieldsPatient.remove(position);
								fieldsPatient.add(position, newFieldName.getText().toString().trim());
							}
							// Re-rendering writes the new name into the row hint before the dialog
							// closes.
							setAdditionalFieldsForPatient();
							dialog_addlog.cancel();
						} else {
							Toast.makeText(getApplicationContext(),
									"FieldName Already Exists", Toast.LENGTH_SHORT).show();
						}
					} else if (tab .equalsIgnoreCase("surgery")) {
						// Surgery branch, the same rules applied to fieldsSurgery and redrawn with
						// setAdditionalFieldsForSurgery.
						if (checkFieldName(newFieldName.getText().toString().trim(), fieldsSurgery) == 0) {
							if (headerTitle.equalsIgnoreCase("ADD NEW FIELD")) {
								if (fieldsSurgery.size() == 10) {
									Toast.makeText(getApplicationContext(),
											"You can not add more than 10 fields",
											Toast.LENGTH_SHORT).show();
								} else {
									fieldsSurgery.add(newFieldName.getText().toString().trim());
								}
							} else {
								fieldsSurgery.remove(position);
								fieldsSurgery.add(position, newFieldName.getText().toString().trim());
							}
							setAdditionalFieldsForSurgery();
							dialog_addlog.cancel();
						} else {
							Toast.makeText(getApplicationContext(),
									"FieldName Already Exists", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Any tab other than patient or surgery goes to the additional list and
						// its renderer.
						if (checkFieldName(newFieldName.getText().toString().trim(), fieldsAdditional) == 0) {
							if (headerTitle.equalsIgnoreCase("ADD NEW FIELD")) {
								if (fieldsAdditional.size() == 10) {
									Toast.makeText(getApplicationContext(),
											"You can not add more than 10 fields",
											Toast.LENGTH_SHORT).show();
								} else {
									fieldsAdditional.add(newFieldName.getText().toString().trim());
								}
							} else {
								fieldsAdditional.remove(position);
								fieldsAdditional.add(position, newFieldName.getText().toString().trim());
							}
							setAdditionalFields();
							dialog_addlog.cancel();
						} else {
							Toast.makeText(getApplicationContext(),
									"FieldName Already Exists", Toast.LENGTH_SHORT).show();
						}
					}

				}

			}
		});

		dialog_addlog.show();
	}

	/**
	 * Copies each patient name into the hint of row i+1 and makes that row visible. Rows past the
	 * list size are left as they are. The edit texts are made non-focusable so the rows act as
	 * labels and cannot be typed into.
	 */
	private void setAdditionalFieldsForPatient() {
		for (int i = 0; i < fieldsPatient.size(); i++) {
			if (i == 0) {
				edtPatientCustom1.setHint(fieldsPatient.get(i));
				customPatientFieldLyt1.setVisibility(View.VISIBLE);
				edtPatientCustom1.setFocusable(false);
				edtPatientCustom1.setFocusableInTouchMode(false);
			} else if (i == 1) {
				edtPatientCustom2.setHint(fieldsPatient.get(i));
				customPatientFieldLyt2.setVisibility(View.VISIBLE);
				edtPatientCustom2.setFocusable(false);
				edtPatientCustom2.setFocusableInTouchMode(false);

			} else if (i == 2) {
				edtPatientCustom3.setHint(fieldsPatient.get(i));
				customPatientFieldLyt3.setVisibility(View.VISIBLE);
				edtPatientCustom3.setFocusable(false);
				edtPatientCustom3.setFocusableInTouchMode(false);
			} else if (i == 3) {
				edtPatientCustom4.setHint(fieldsPatient.get(i));
				customPatientFieldLyt4.setVisibility(View.VISIBLE);
				edtPatientCustom4.setFocusable(false);
				edtPatientCustom4.setFocusableInTouchMode(false);
			} else if (i == 4) {
				edtPatientCustom5.setHint(fieldsPatient.get(i));
				customPatientFieldLyt5.setVisibility(View.VISIBLE);
				edtPatientCustom5.setFocusable(false);
				edtPatientCustom5.setFocusableInTouchMode(false);
			} else if (i == 5) {
				edtPatientCustom6.setHint(fieldsPatient.get(i));
				customPatientFieldLyt6.setVisibility(View.VISIBLE);
				edtPatientCustom6.setFocusable(false);
				edtPatientCustom6.setFocusableInTouchMode(false);
			} else if (i == 6) {
				edtPatientCustom7.setHint(fieldsPatient.get(i));
				customPatientFieldLyt7.setVisibility(View.VISIBLE);
				edtPatientCustom7.setFocusable(false);
				edtPatientCustom7.setFocusableInTouchMode(false);
			} else if (i == 7) {
				edtPatientCustom8.setHint(fieldsPatient.get(i));
				customPatientFieldLyt8.setVisibility(View.VISIBLE);
				edtPatientCustom8.setFocusable(false);
				edtPatientCustom8.setFocusableInTouchMode(false);
			} else if (i == 8) {
				edtPatientCustom9.setHint(fieldsPatient.get(i));
				customPatientFieldLyt9.setVisibility(View.VISIBLE);
				edtPatientCustom9.setFocusable(false);
				edtPatientCustom9.setFocusableInTouchMode(false);
			} else if (i == 9) {
				edtPatientCustom10.setHint(fieldsPatient.get(i));
				customPatientFieldLyt10.setVisibility(View.VISIBLE);
				edtPatientCustom10.setFocusable(false);
				edtPatientCustom10.setFocusableInTouchMode(false);
			} 
		}

		// Scrolls to the bottom of the form so the last rows, where new names appear, come into
		// view.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	
	/**
	 * Surgery renderer, the same per-slot rules as the patient one. It is called on opening the
	 * surgery tab and after each surgery dialog confirmation.
	 */
	private void setAdditionalFieldsForSurgery() {
		for (int i = 0; i < fieldsSurgery.size(); i++) {
			if (i == 0) {
				edtSurgeryCustom1.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt1.setVisibility(View.VISIBLE);
				edtSurgeryCustom1.setFocusable(false);
				edtSurgeryCustom1.setFocusableInTouchMode(false);
			} else if (i == 1) {
				edtSurgeryCustom2.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt2.setVisibility(View.VISIBLE);
				edtSurgeryCustom2.setFocusable(false);
				edtSurgeryCustom2.setFocusableInTouchMode(false);

			} else if (i == 2) {
				edtSurgeryCustom3.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt3.setVisibility(View.VISIBLE);
				edtSurgeryCustom3.setFocusable(false);
				edtSurgeryCustom3.setFocusableInTouchMode(false);
			} else if (i == 3) {
				edtSurgeryCustom4.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt4.setVisibility(View.VISIBLE);
				edtSurgeryCustom4.setFocusable(false);
				edtSurgeryCustom4.setFocusableInTouchMode(false);
			} else if (i == 4) {
				edtSurgeryCustom5.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt5.setVisibility(View.VISIBLE);
				edtSurgeryCustom5.setFocusable(false);
				edtSurgeryCustom5.setFocusableInTouchMode(false);
			} else if (i == 5) {
				edtSurgeryCustom6.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt6.setVisibility(View.VISIBLE);
				edtSurgeryCustom6.setFocusable(false);
				edtSurgeryCustom6.setFocusableInTouchMode(false);
			} else if (i == 6) {
				edtSurgeryCustom7.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt7.setVisibility(View.VISIBLE);
				edtSurgeryCustom7.setFocusable(false);
				edtSurgeryCustom7.setFocusableInTouchMode(false);
			} else if (i == 7) {
				edtSurgeryCustom8.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt8.setVisibility(View.VISIBLE);
				edtSurgeryCustom8.setFocusable(false);
				edtSurgeryCustom8.setFocusableInTouchMode(false);
			} else if (i == 8) {
				edtSurgeryCustom9.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt9.setVisibility(View.VISIBLE);
				edtSurgeryCustom9.setFocusable(false);
				edtSurgeryCustom9.setFocusableInTouchMode(false);
			} else if (i == 9) {
				edtSurgeryCustom10.setHint(fieldsSurgery.get(i));
				customSurgeryFieldLyt10.setVisibility(View.VISIBLE);
				edtSurgeryCustom10.setFocusable(false);
				edtSurgeryCustom10.setFocusableInTouchMode(false);
			} 
		}
		
		// Same scroll-to-bottom step as the patient renderer.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	/**
	 * Additional renderer. It is the only path that draws additional rows, both after loading (on
	 * opening the tab) and after each confirmed change.
	 */
	private void setAdditionalFields() {
		for (int i = 0; i < fieldsAdditional.size(); i++) {
			if (i == 0) {
				edtAdditionalCustom1.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt1.setVisibility(View.VISIBLE);
				edtAdditionalCustom1.setFocusable(false);
				edtAdditionalCustom1.setFocusableInTouchMode(false);
			} else if (i == 1) {
				edtAdditionalCustom2.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt2.setVisibility(View.VISIBLE);
				edtAdditionalCustom2.setFocusable(false);
				edtAdditionalCustom2.setFocusableInTouchMode(false);

			} else if (i == 2) {
				edtAdditionalCustom3.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt3.setVisibility(View.VISIBLE);
				edtAdditionalCustom3.setFocusable(false);
				edtAdditionalCustom3.setFocusableInTouchMode(false);
			} else if (i == 3) {
				edtAdditionalCustom4.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt4.setVisibility(View.VISIBLE);
				edtAdditionalCustom4.setFocusable(false);
				edtAdditionalCustom4.setFocusableInTouchMode(false);
			} else if (i == 4) {
				edtAdditionalCustom5.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt5.setVisibility(View.VISIBLE);
				edtAdditionalCustom5.setFocusable(false);
				edtAdditionalCustom5.setFocusableInTouchMode(false);
			} else if (i == 5) {
				edtAdditionalCustom6.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt6.setVisibility(View.VISIBLE);
				edtAdditionalCustom6.setFocusable(false);
				edtAdditionalCustom6.setFocusableInTouchMode(false);
			} else if (i == 6) {
				edtAdditionalCustom7.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt7.setVisibility(View.VISIBLE);
				edtAdditionalCustom7.setFocusable(false);
				edtAdditionalCustom7.setFocusableInTouchMode(false);
			} else if (i == 7) {
				edtAdditionalCustom8.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt8.setVisibility(View.VISIBLE);
				edtAdditionalCustom8.setFocusable(false);
				edtAdditionalCustom8.setFocusableInTouchMode(false);
			} else if (i == 8) {
				edtAdditionalCustom9.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt9.setVisibility(View.VISIBLE);
				edtAdditionalCustom9.setFocusable(false);
				edtAdditionalCustom9.setFocusableInTouchMode(false);
			} else if (i == 9) {
				edtAdditionalCustom10.setHint(fieldsAdditional.get(i));
				customAdditionalFieldLyt10.setVisibility(View.VISIBLE);
				edtAdditionalCustom10.setFocusable(false);
				edtAdditionalCustom10.setFocusableInTouchMode(false);
			} 
		}
		
		// Scroll to the bottom of the form after drawing.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Switches to the patient tab without re-rendering, since patient rows were drawn during
	 * loading and after each patient dialog.
	 */
	private void showPatientDetails() {

		patientLyt.setVisibility(View.VISIBLE);
		surgeryLyt.setVisibility(View.GONE);
		additionalLyt.setVisibility(View.GONE);

		patientView.setVisibility(View.VISIBLE);
		surgeryView.setVisibility(View.GONE);
		additionalView.setVisibility(View.GONE);
		addNewFieldLyt.setVisibility(View.VISIBLE);

	}

	/**
	 * Switches to surgery and draws its rows. This call is what first shows the surgery names
	 * loaded from preferences.
	 */
	private void showSurgeryDetail() {

		patientLyt.setVisibility(View.GONE);
		surgeryLyt.setVisibility(View.VISIBLE);
		additionalLyt.setVisibility(View.GONE);

		patientView.setVisibility(View.GONE);
		surgeryView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
		addNewFieldLyt.setVisibility(View.VISIBLE);
		setAdditionalFieldsForSurgery();
	}

	/**
	 * Switches to the additional tab and draws its rows. The marker view change makes later add
	 * and edit taps fall into the additional branch.
	 */
	private void showAdditionalDetails() {

		patientLyt.setVisibility(View.GONE);
		surgeryLyt.setVisibility(View.GONE);
		additionalLyt.setVisibility(View.VISIBLE);

		patientView.setVisibility(View.GONE);
		surgeryView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		addNewFieldLyt.setVisibility(View.VISIBLE);
		setAdditionalFields();

	}
}
