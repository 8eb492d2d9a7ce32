/*
 * Displays one stored operative log, loaded by the patient id passed in the "op" argument, as
 * three switchable sections: patient, surgeries, and additional notes with photos. The user can
 * also edit or share the log from this screen. initViews binds every view and then loads the
 * patient record into opBean, the surgeries into listOfSurgery and the photos into arrPhoto, in
 * that order, because the photo query reads opBean's patient id. Tapping a section title calls
 * showPatientDetails, showSurgeryDetail or showAdditionalDetails, which swap the visible layout;
 * how many custom fields each section shows comes from counts in shared preferences. Sharing looks
 * up a user by email in the background; if none matches, the error dialog can start
 * SaveToExcelSheet, which writes an .xls workbook, zips it with the record's photos on external
 * storage and hands the zip to a send intent.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.activity.ShowImageActivity;
import com.valtara.beans.ImagesBean;
import com.valtara.beans.OperativeLogBean;
import com.valtara.beans.SurgeryBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The host activity must implement onActionBarClickedListner, which onAttach checks. Fields
 * outlive a rebuilt view, so onCreateView resets the photo list and the label counters that
 * getImageDetails and showSurgeryOptions append to.
 */
public class ShowOperativeLogFragment extends Fragment {

	private View mainView;
	private RelativeLayout headerMenuLyt;
	private TextView txtTitle,txtPatientId,txtPatientName,txtAge,txtSex,txtDiagnosis,txtDate,txtSurgery,txtRole,
			txtContribution,txtFindings,txtFollowups,txtReports;
	private ScrollView scrollview;
	private RelativeLayout patientTitileLyt,surgeryTitleLyt;
	private LinearLayout additionalTitleLyt;
	private View patientView,surgeryView,additionalView;
	private LinearLayout patientLyt,surgeryLyt,additionalLyt,surgeryOptionLyt;
	private int visible,gone;
	private ImageView imgActionedit,imgActionshare;
	/**
	 * Surgeries for the patient, in reverse cursor order. It stays null when the query returns no
	 * rows, and showSurgeryOptions, showSurgeryDetail and setSurgeryDetails each check for null
	 * before using it.
	 */
	private ArrayList<SurgeryBean> listOfSurgery;
	/**
	 * The displayed record. Every showPatientDetails call refills it from the database, and the
	 * photo query, the share button, the edit button and the export all read it.
	 */
	private OperativeLogBean opBean;
	/**
	 * Patient id from the "op" argument; both the operative log query and the surgery query select
	 * by it.
	 */
	private String opPatientId;
	/**
	 * Image rows whose order matches arrPhoto, so one grid position indexes both lists;
	 * getImageDetails_ also reassigns it during export.
	 */
	private ArrayList<ImagesBean> listOfImages;
	private LinearLayout rootLyt;
	GridView gridView;
	/**
	 * How many of the ten fixed custom slots each section shows, read from preferences. Slot views
	 * are looked up only when the count is above zero, and a count above ten still shows only the
	 * ten slots.
	 */
	private int countOfCustomSurgeryFields,countOfCustomAdditioanalFields,countOfCustomPatientFields;
	private RelativeLayout customSurgeryFieldLyt1,customSurgeryFieldLyt2,customSurgeryFieldLyt3,customSurgeryFieldLyt4,customSurgeryFieldLyt5,
			customSurgeryFieldLyt6,customSurgeryFieldLyt7,customSurgeryFieldLyt8,customSurgeryFieldLyt9,customSurgeryFieldLyt10;
	private RelativeLayout customAdditionalFieldLyt1,customAdditionalFieldLyt2, customAdditionalFieldLyt3,customAdditionalFieldLyt4,customAdditionalFieldLyt5,
			customAdditionalFieldLyt6,customAdditionalFieldLyt7,customAdditionalFieldLyt8,customAdditionalFieldLyt9,customAdditionalFieldLyt10;
	private RelativeLayout customPatientFieldLyt1,customPatientFieldLyt2,customPatientFieldLyt3,customPatientFieldLyt4,customPatientFieldLyt5,
			customPatientFieldLyt6,customPatientFieldLyt7,customPatientFieldLyt8,customPatientFieldLyt9,customPatientFieldLyt10;
	private TextView customSurgeryFieldValue1, customSurgeryFieldValue2, customSurgeryFieldValue3,customSurgeryFieldValue4,customSurgeryFieldValue5,
			customSurgeryFieldValue6,customSurgeryFieldValue7,customSurgeryFieldValue8,customSurgeryFieldValue9,customSurgeryFieldValue10,
			customSurgeryFieldName1, customSurgeryFieldName2, customSurgeryFieldName3,customSurgeryFieldName4,customSurgeryFieldName5,
			customSurgeryFieldName6,customSurgeryFieldName7,customSurgeryFieldName8,customSurgeryFieldName9,customSurgeryFieldName10;
	private TextView customAdditionalFieldValue1, customAdditionalFieldValue2, customAdditionalFieldValue3,customAdditionalFieldValue4,customAdditionalFieldValue5,
			customAdditionalFieldValue6,customAdditionalFieldValue7,customAdditionalFieldValue8,customAdditionalFieldValue9,customAdditionalFieldValue10,
			customAdditionalFieldName1, customAdditionalFieldName2, customAdditionalFieldName3,customAdditionalFieldName4,customAdditionalFieldName5,
			customAdditionalFieldName6,customAdditionalFieldName7,customAdditionalFieldName8,customAdditionalFieldName9,customAdditionalFieldName10;
	private TextView customPatientFieldValue1, customPatientFieldValue2, customPatientFieldValue3,customPatientFieldValue4,customPatientFieldValue5,
	customPatientFieldValue6,customPatientFieldValue7,customPatientFieldValue8,customPatientFieldValue9,customPatientFieldValue10,
	customPatientFieldName1, customPatientFieldName2, customPatientFieldName3,customPatientFieldName4,customPatientFieldName5,
	customPatientFieldName6,customPatientFieldName7,customPatientFieldName8,customPatientFieldName9,customPatientFieldName10;
	private View view1,view2,view3,view4,view5,view6,view7,view8,view9,view10;
	private View viewAdditional1, viewAdditional2, viewAdditional3,viewAdditional4,viewAdditional5,
	viewAdditional6,viewAdditional7,viewAdditional8,viewAdditional9,viewAdditional10;
	private View viewPatient1, viewPatient2, viewPatient3,viewPatient4,viewPatient5,
	viewPatient6,viewPatient7,viewPatient8,viewPatient9, viewPatient10;
	/**
	 * The host activity, cast in onAttach; taps on the title bar are reported to it.
	 */
	private onActionBarClickedListner mListener;
	/**
	 * Set by saveExcelFile to the written workbook file and to its OperativeLogReport folder.
	 */
	private File file, subfolder;
	private SharedPreferences prefs;
	/**
	 * Export names built from the current date and time. xlsFileName1 is the same stem without
	 * .xls; doInBackground sets it and onPostExecute reuses it to find the zip, so both build the
	 * same zip path.
	 */
	private String xlsFileName, xlsFileName1;
	/**
	 * Decoded photos in the same order as listOfImages. The grid adapter reads this list directly,
	 * so it must be cleared before reloading or each photo would appear twice.
	 */
	public ArrayList<Bitmap> arrPhoto = new ArrayList<Bitmap>();
	/**
	 * surgeryCount is the next child index and view id for an operation label, and count is the
	 * 1-based number printed on it. Both grow by one per label and are reset in onCreateView.
	 */
	private int surgeryCount=0, count=1;
	/**
	 * Image URIs to put in the export zip; getImageDetails_ clears and refills it before each
	 * export.
	 */
	private ArrayList<String> listOfimageName = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This method only inflates the layout and resets state; views are bound later in
		// initViews, which onActivityCreated calls.
		mainView 				= inflater.inflate(R.layout.fragment_view_list_op, container, false);
		Bundle bdl = this.getArguments();
		if (bdl != null) {
			opPatientId = getArguments().getString("op");
		}
		// The fields survive while the view is rebuilt. addView at index surgeryCount would throw
		// on the new, empty label layout if surgeryCount still held the old label count, and
		// photos would otherwise be added a second time.
		arrPhoto.clear();
		surgeryCount = 0;
		count = 1;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	/**
	 * Binds views, loads data and wires every listener. The three load calls near the end must
	 * keep their order: showPatientDetails fills opBean, and getImageDetails plus the share and
	 * edit handlers read it.
	 */
	private void initViews() {

		headerMenuLyt					= (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		txtTitle						= (TextView) mainView.findViewById(R.id.actionbar_title);
		scrollview						= (ScrollView) mainView.findViewById(R.id.scrollviewOP);
		patientView						= mainView.findViewById(R.id.vwOPPatient);
		surgeryView						= mainView.findViewById(R.id.vwOPSurgery);
		additionalView					= mainView.findViewById(R.id.vwOPAdditional);
		patientTitileLyt				= (RelativeLayout) mainView.findViewById(R.id.relOPPatientTitle);
		surgeryTitleLyt					= (RelativeLayout) mainView.findViewById(R.id.relOPSurgeryTitle);
		additionalTitleLyt				= (LinearLayout) mainView.findViewById(R.id.linlayOPAdditionalTitle);
		surgeryOptionLyt				= (LinearLayout) mainView.findViewById(R.id.linlayAddSurgery);
		patientLyt						= (LinearLayout) mainView.findViewById(R.id.linlayOPPatient);
		surgeryLyt						= (LinearLayout) mainView.findViewById(R.id.linlaySurgery);
		additionalLyt					= (LinearLayout) mainView.findViewById(R.id.linlayAdditional);
		surgeryLyt.setVisibility(gone);
		additionalLyt.setVisibility(gone);
		imgActionedit					= (ImageView) mainView.findViewById(R.id.actionbar_action_edit);
		imgActionshare						= (ImageView) mainView.findViewById(R.id.actionbar_action_share);
		
		txtTitle.setText("OPERATIVE LOG");

		txtPatientId 					= (TextView) mainView.findViewById(R.id.txtPatientIdVal);
		txtPatientName					= (TextView) mainView.findViewById(R.id.txtPatienNameVal);
		txtAge							= (TextView) mainView.findViewById(R.id.txtPatienAgeVal);
		txtSex							= (TextView) mainView.findViewById(R.id.txtPatienSexVal);
		txtDiagnosis					= (TextView) mainView.findViewById(R.id.txtPatienDiagnosisVal);
		txtDate							= (TextView) mainView.findViewById(R.id.txtSurgeryDateVal);
		txtSurgery						= (TextView) mainView.findViewById(R.id.txtSurgeryDetailsVal);
		txtRole							= (TextView) mainView.findViewById(R.id.txtSurgeryRoleVal);
		txtContribution					= (TextView) mainView.findViewById(R.id.txtSurgeryContributionVal);
		txtFindings						= (TextView) mainView.findViewById(R.id.txtSurgeryFindingsVal);
		// This one preferences file holds the cloud sync flag, the custom field counts and the
		// custom field labels that the section methods read.
		prefs 							= getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);

		// Sharing is offered only when cloud sync is enabled. The share handler also requires the
		// record to have a server object id.
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}

		rootLyt 						= (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Setting a listener makes the root clickable, so taps on empty space are consumed here
		// and do not reach views stacked below this fragment in the container.
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		txtFollowups					= (TextView) mainView.findViewById(R.id.txtAdditionalFollowupVal);
		txtReports						= (TextView) mainView.findViewById(R.id.txtAdditionalReportVal);
		gridView			     		= (GridView) mainView.findViewById(R.id.grid_view);

		// Each count defaults to 0 when it was never saved, which skips that section's slot
		// lookups below and hides all of its custom slots.
		countOfCustomSurgeryFields      = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		countOfCustomAdditioanalFields  = prefs.getInt("countOfNewlyAddedAdditionalFields", 0);
		countOfCustomPatientFields      = prefs.getInt("countOfNewlyAddedPatientFields", 0);

		// Slot views are looked up only when this section has at least one custom field. With a
		// count of 0 they stay null, and the section loops never touch them because they run from
		// 1 to the count.
		if(countOfCustomSurgeryFields > 0 ){
			view1 = mainView.findViewById(R.id.customSurgeryView1);
			customSurgeryFieldLyt1 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt1);
			customSurgeryFieldName1 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName1);
			customSurgeryFieldValue1 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue1);

			view2 = mainView.findViewById(R.id.customSurgeryView2);
			customSurgeryFieldLyt2 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt2);
			customSurgeryFieldName2 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName2);
			customSurgeryFieldValue2 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue2);

			view3 = mainView.findViewById(R.id.customSurgeryView3);
			customSurgeryFieldLyt3 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt3);
			customSurgeryFieldName3 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName3);
			customSurgeryFieldValue3 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue3);

			view4 = mainView.findViewById(R.id.customSurgeryView4);
			customSurgeryFieldLyt4 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt4);
			customSurgeryFieldName4 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName4);
			customSurgeryFieldValue4 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue4);

			view5 = mainView.findViewById(R.id.customSurgeryView5);
			customSurgeryFieldLyt5 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt5);
			customSurgeryFieldName5 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName5);
			customSurgeryFieldValue5 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue5);

			view6 = mainView.findViewById(R.id.customSurgeryView6);
			customSurgeryFieldLyt6 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt6);
			customSurgeryFieldName6 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName6);
			customSurgeryFieldValue6 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue6);

			view7 = mainView.findViewById(R.id.customSurgeryView7);
			customSurgeryFieldLyt7 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt7);
			customSurgeryFieldName7 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName7);
			customSurgeryFieldValue7 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue7);

			view8 = mainView.findViewById(R.id.customSurgeryView8);
			customSurgeryFieldLyt8 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt8);
			customSurgeryFieldName8 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName8);
			customSurgeryFieldValue8 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue8);

			view9 = mainView.findViewById(R.id.customSurgeryView9);
			customSurgeryFieldLyt9 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt9);
			customSurgeryFieldName9 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName9);
			customSurgeryFieldValue9 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue9);

			view10 = mainView.findViewById(R.id.customSurgeryView10);
			customSurgeryFieldLyt10 = (RelativeLayout)mainView.findViewById(R.id.customSurgeryLyt10);
			customSurgeryFieldName10 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryName10);
			customSurgeryFieldValue10 = (TextView)mainView.findViewById(R.id.txtCustomSurgeryValue10);
		}

		if(countOfCustomAdditioanalFields > 0){
			viewAdditional1 = mainView.findViewById(R.id.customAdditionalView1);
			customAdditionalFieldLyt1 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt1);
			customAdditionalFieldName1 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName1);
			customAdditionalFieldValue1 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue1);

			viewAdditional2 = mainView.findViewById(R.id.customAdditionalView2);
			customAdditionalFieldLyt2 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt2);
			customAdditionalFieldName2 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName2);
			customAdditionalFieldValue2 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue2);

			viewAdditional3 = mainView.findViewById(R.id.customAdditionalView3);
			customAdditionalFieldLyt3 = (RelativeLayout)mainView.findViewById(R.id.customAdditionaLyt3);
			customAdditionalFieldName3 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName3);
			customAdditionalFieldValue3 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue3);

			viewAdditional4 = mainView.findViewById(R.id.customAdditionalView4);
			customAdditionalFieldLyt4 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt4);
			customAdditionalFieldName4 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName4);
			customAdditionalFieldValue4 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue4);

			viewAdditional5 = mainView.findViewById(R.id.customAdditionalView5);
			customAdditionalFieldLyt5 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt5);
			customAdditionalFieldName5 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName5);
			customAdditionalFieldValue5 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue5);

			viewAdditional6 = mainView.findViewById(R.id.customAdditionalView6);
			customAdditionalFieldLyt6 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt6);
			customAdditionalFieldName6 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName6);
			customAdditionalFieldValue6 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue6);

			viewAdditional7 = mainView.findViewById(R.id.customAdditionalView7);
			customAdditionalFieldLyt7 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt7);
			customAdditionalFieldName7 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName7);
			customAdditionalFieldValue7 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue7);

			viewAdditional8 = mainView.findViewById(R.id.customAdditionalView8);
			customAdditionalFieldLyt8 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt8);
			customAdditionalFieldName8 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName8);
			customAdditionalFieldValue8 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue8);

			viewAdditional9 = mainView.findViewById(R.id.customAdditionalView9);
			customAdditionalFieldLyt9 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt9);
			customAdditionalFieldName9 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName9);
			customAdditionalFieldValue9 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue9);

			viewAdditional10 = mainView.findViewById(R.id.customAdditionalView10);
			customAdditionalFieldLyt10 = (RelativeLayout)mainView.findViewById(R.id.customAdditionalLyt10);
			customAdditionalFieldName10 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalName10);
			customAdditionalFieldValue10 = (TextView)mainView.findViewById(R.id.txtCustomAdditionalValue10);
		}

		if (countOfCustomPatientFields > 0) {
			viewPatient1 = mainView.findViewById(R.id.customPatientView1);
			customPatientFieldLyt1 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt1);
			customPatientFieldName1 = (TextView)mainView.findViewById(R.id.txtCustomPatientName1);
			customPatientFieldValue1 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue1);

			viewPatient2 = mainView.findViewById(R.id.customPatientView2);
			customPatientFieldLyt2 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt2);
			customPatientFieldName2 = (TextView)mainView.findViewById(R.id.txtCustomPatientName2);
			customPatientFieldValue2 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue2);

			viewPatient3 = mainView.findViewById(R.id.customPatientView3);
			customPatientFieldLyt3 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt3);
			customPatientFieldName3 = (TextView)mainView.findViewById(R.id.txtCustomPatientName3);
			customPatientFieldValue3 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue3);

			viewPatient4 = mainView.findViewById(R.id.customPatientView4);
			customPatientFieldLyt4 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt4);
			customPatientFieldName4 = (TextView)mainView.findViewById(R.id.txtCustomPatientName4);
			customPatientFieldValue4 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue4);

			viewPatient5 = mainView.findViewById(R.id.customPatientView5);
			customPatientFieldLyt5 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt5);
			customPatientFieldName5 = (TextView)mainView.findViewById(R.id.txtCustomPatientName5);
			customPatientFieldValue5 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue5);

			viewPatient6 = mainView.findViewById(R.id.customPatientView6);
			customPatientFieldLyt6 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt6);
			customPatientFieldName6 = (TextView)mainView.findViewById(R.id.txtCustomPatientName6);
			customPatientFieldValue6 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue6);

			viewPatient7 = mainView.findViewById(R.id.customPatientView7);
			customPatientFieldLyt7 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt7);
			customPatientFieldName7 = (TextView)mainView.findViewById(R.id.txtCustomPatientName7);
			customPatientFieldValue7 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue7);

			viewPatient8 = mainView.findViewById(R.id.customPatientView8);
			customPatientFieldLyt8 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt8);
			customPatientFieldName8 = (TextView)mainView.findViewById(R.id.txtCustomPatientName8);
			customPatientFieldValue8 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue8);

			viewPatient9 = mainView.findViewById(R.id.customPatientView9);
			customPatientFieldLyt9 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt9);
			customPatientFieldName9 = (TextView)mainView.findViewById(R.id.txtCustomPatientName9);
			customPatientFieldValue9 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue9);

			viewPatient10 = mainView.findViewById(R.id.customPatientView10);
			customPatientFieldLyt10 = (RelativeLayout)mainView.findViewById(R.id.customPatientLyt10);
			customPatientFieldName10 = (TextView)mainView.findViewById(R.id.txtCustomPatientName10);
			customPatientFieldValue10 = (TextView)mainView.findViewById(R.id.txtCustomPatientValue10);
		}

		// The custom-field loops pass these fields to setVisibility, so they must hold these
		// values before those loops run.
		visible = View.VISIBLE;
		gone    = View.GONE;
		// This call must come before getImageDetails because it loads opBean, whose patient id the
		// image query uses. It also makes the patient section the one shown first.
		showPatientDetails();
		// Loads the surgeries, fills the surgery fields with the first one and adds one label per
		// surgery, all while the surgery section is still hidden.
		showSurgeryOptions();
		getImageDetails();

		imgActionshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A record without a server object id cannot be shared, so the user gets a toast
				// instead of the email dialog.
				if (opBean.getObjectId() !=null ) {
					final Dialog dialog_sort = new Dialog(getActivity(),
							android.R.style.Theme_Black_NoTitleBar);
					// An alpha of 180 out of 255 dims the screen behind the full-screen dialog to
					// about 70 percent black.
					dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
					// The window is resized when the keyboard opens, rather than the keyboard
					// covering the email field and buttons.
					dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);

					final EditText edit_username = (EditText) dialog_sort.findViewById(R.id.edit_username);
					LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
					LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);

					ok_text.setOnClickListener(new View.OnClickListener() {
						// Kept as a field of the listener so the lookup callback can dismiss it.
						private ProgressDialog mPd;

						@Override
						public void onClick(View view) {
							final String userName = edit_username.getText().toString();
							// Only input that matches Android's email pattern starts a lookup;
							// blank or malformed input gets the toast below.
							if (userName != null && (userName == null || userName.trim().length() != 0) && Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
								mPd = new ProgressDialog(getActivity());
								// Not cancelable, so the progress dialog stays up until the lookup
								// callback dismisses it.
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");

								mPd.show();
								// The lookup runs in the background and reports to done; the email
								// dialog stays open until the callback decides to share or to show
								// the error.
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> userDetails, ParseException e) {
										// The callback can arrive after the fragment has left its
										// activity; returning early keeps it from building dialogs
										// without an activity.
										if (getActivity() == null) {
											return;
										}
										if (mPd != null && mPd.isShowing()) {
											mPd.dismiss();
										}

										// The first matching user is passed, together with a
										// one-element list holding this record's object id, to the
										// confirm dialog that does the sharing.
										if (userDetails != null && userDetails.size() > 0) {
											dialog_sort.dismiss();
											ArrayList<String> sharedRecords = new ArrayList<>();
											sharedRecords.add(opBean.getObjectId());
											StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_operativelog", "OperativeLog", sharedRecords);
										} else {
											dialog_sort.dismiss();
											showErrorDialog(userName);
										}
									}
								});
							} else {
								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							}
						}
						// Shows the email that matched no user. Its OK button starts the
						// spreadsheet export instead of sharing, and Cancel only closes the
						// dialog.
						private void showErrorDialog(String username) {
							final Dialog dialog_sort = new Dialog(getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialog_sort.setContentView(R.layout.showshare_userdetails);

							final TextView show_username = (TextView) dialog_sort.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);

							show_username.setText(username);

							ok_text.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog_sort.dismiss();
									// The export runs off the main thread; its onPostExecute then
									// starts the send intent or shows a toast.
									new SaveToExcelSheet().execute();
								}
							});

							cancel_text.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog_sort.dismiss();
								}
							});

							dialog_sort.show();
						}
					});

					cancel_text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog_sort.dismiss();
						}
					});
					dialog_sort.show();
				} else {
					Toast.makeText(getActivity()," This record is not synced yet ",Toast.LENGTH_LONG).show();
				}
			}

			// end onClick
		});

		// position indexes listOfImages, while the grid shows arrPhoto; this works because
		// getImageDetails fills arrPhoto in the same order.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent showImgIntent = new Intent(getActivity(), ShowImageActivity.class);
				showImgIntent.putExtra("imageUrl", listOfImages.get(position).getImageUri());

				// The caption extra is added only when the caption is neither null nor empty.
				if (listOfImages.get(position).getCaption() != null && !listOfImages.get(position).getCaption().equalsIgnoreCase("")) {
					showImgIntent.putExtra("caption", listOfImages.get(position).getCaption());
				}
				showImgIntent.putExtra("ID",listOfImages.get(position).getPatientId());
				startActivity(showImgIntent);
			}
		});

		headerMenuLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header tap is reported to the host activity with the code 100.
				mListener.onActionBarClicked(100);
			}
		});


		imgActionedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// The editor receives the current opBean with edit_mode true. Using add rather
				// than replace leaves this fragment in the container beneath the editor, and the
				// back stack entry removes the editor on Back.
				AddOperativeLogFragment opFragment = new AddOperativeLogFragment();
				Bundle bundle  = new Bundle();
				bundle.putParcelable("op", opBean);
				bundle.putBoolean("edit_mode", true);
				opFragment.setArguments(bundle);
				transaction.add(R.id.container, opFragment, "AddOperativeLogFragment");
				transaction.addToBackStack("AddOperativeLogFragment");
				transaction.commit();
			}
		});

		patientTitileLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap reloads the record from the database, so changes saved elsewhere appear
				// here.
				showPatientDetails();
			}
		});

		surgeryTitleLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSurgeryDetail();
			}
		});

		additionalTitleLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAdditionalDetails();
			}
		});
	}

	/**
	 * Reloads opBean, shows the patient layout and its marker view, hides the other sections and
	 * the operation labels, and fills the fixed and custom patient fields.
	 */
	@SuppressWarnings("deprecation")
	private void showPatientDetails() {

		scrollview.fullScroll(ScrollView.FOCUS_UP);
		getPatientDetails();
		patientLyt.setVisibility(View.VISIBLE);
		surgeryLyt.setVisibility(View.GONE);
		additionalLyt.setVisibility(View.GONE);
		surgeryOptionLyt.setVisibility(View.GONE);
		patientView.setVisibility(View.VISIBLE);
		surgeryView.setVisibility(View.GONE);
		additionalView.setVisibility(View.INVISIBLE);
		txtPatientId.setText(opBean.getPatientId());
		txtPatientName.setText(opBean.getName());
		txtAge.setText(opBean.getAge());
		txtSex.setText(opBean.getSex());
		txtDiagnosis.setText(opBean.getDiagnosis());

		// Slots 1 to the count are shown with their preference label and their value, and an empty
		// value shows NA. For example, a count of 3 shows slots 1 to 3 and leaves 4 to 10 as the
		// layout set them. An i above 10 matches no branch, so at most ten slots appear.
		if(countOfCustomPatientFields > 0){
			for (int i = 1; i <= countOfCustomPatientFields; i++) {
				if (i == 1) {
					viewPatient1.setVisibility(visible);
					customPatientFieldLyt1.setVisibility(visible);
					customPatientFieldName1.setText(prefs.getString("patientField1", ""));
					customPatientFieldValue1.setText(opBean.getCustomPatientField1().isEmpty() ? "NA" : opBean.getCustomPatientField1());
				} else if (i == 2) {
					viewPatient2.setVisibility(visible);
					customPatientFieldLyt2.setVisibility(visible);
					customPatientFieldName2.setText(prefs.getString("patientField2", ""));
					customPatientFieldValue2.setText(opBean.getCustomPatientField2().isEmpty() ? "NA" : opBean.getCustomPatientField2());
				} else if (i == 3) {
					viewPatient3.setVisibility(visible);
					customPatientFieldLyt3.setVisibility(visible);
					customPatientFieldName3.setText(prefs.getString("patientField3", ""));
					customPatientFieldValue3.setText(opBean.getCustomPatientField3().isEmpty() ? "NA" : opBean.getCustomPatientField3());
				} else if (i == 4) {
					viewPatient4.setVisibility(visible);
					customPatientFieldLyt4.setVisibility(visible);
					customPatientFieldName4.setText(prefs.getString("patientField4", ""));
					customPatientFieldValue4.setText(opBean.getCustomPatientField4().isEmpty() ? "NA" : opBean.getCustomPatientField4());
				} else if (i == 5) {
					viewPatient5.setVisibility(visible);
					customPatientFieldLyt5.setVisibility(visible);
					customPatientFieldName5.setText(prefs.getString("patientField5", ""));
					customPatientFieldValue5.setText(opBean.getCustomPatientField5().isEmpty() ? "NA" : opBean.getCustomPatientField5());
				} else if (i == 6) {
					viewPatient6.setVisibility(visible);
					customPatientFieldLyt6.setVisibility(visible);
					customPatientFieldName6.setText(prefs.getString("patientField6", ""));
					customPatientFieldValue6.setText(opBean.getCustomPatientField6().isEmpty() ? "NA" : opBean.getCustomPatientField6());
				} else if (i == 7) {
					viewPatient7.setVisibility(visible);
					customPatientFieldLyt7.setVisibility(visible);
					customPatientFieldName7.setText(prefs.getString("patientField7", ""));
					customPatientFieldValue7.setText(opBean.getCustomPatientField7().isEmpty() ? "NA" : opBean.getCustomPatientField7());
				} else if (i == 8) {
					viewPatient8.setVisibility(visible);
					customPatientFieldLyt8.setVisibility(visible);
					customPatientFieldName8.setText(prefs.getString("patientField8", ""));
					customPatientFieldValue8.setText(opBean.getCustomPatientField8().isEmpty() ? "NA" : opBean.getCustomPatientField8());
				} else if (i == 9) {
					viewPatient9.setVisibility(visible);
					customPatientFieldLyt9.setVisibility(visible);
					customPatientFieldName9.setText(prefs.getString("patientField9", ""));
					customPatientFieldValue9.setText(opBean.getCustomPatientField9().isEmpty() ? "NA" : opBean.getCustomPatientField9());
				} else if (i == 10) {
					viewPatient10.setVisibility(visible);
					customPatientFieldLyt10.setVisibility(visible);
					customPatientFieldName10.setText(prefs.getString("patientField10",""));
					customPatientFieldValue10.setText(opBean.getCustomPatientField10().isEmpty() ? "NA" : opBean.getCustomPatientField10());
				}
			}
		}

	}

	/**
	 * Only swaps visibility. The surgery text was filled by setSurgeryDetails during
	 * showSurgeryOptions or by a label tap, so returning to this section keeps the last selected
	 * operation.
	 */
	private void showSurgeryDetail() {

		scrollview.fullScroll(ScrollView.FOCUS_UP);
		patientLyt.setVisibility(View.GONE);
		surgeryLyt.setVisibility(View.VISIBLE);
		additionalLyt.setVisibility(View.GONE);
		if(listOfSurgery !=null && listOfSurgery.size() >1)
			surgeryOptionLyt.setVisibility(View.VISIBLE);
		else
			surgeryOptionLyt.setVisibility(View.VISIBLE);
		patientView.setVisibility(View.GONE);
		surgeryView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds one tappable OPERATION label per surgery in surgeryOptionLyt, with the first label
	 * black as selected and the rest gray, and shows the first surgery's details.
	 */
	@SuppressWarnings("deprecation")
	private void showSurgeryOptions() {

		getSurgeryDetails();
		// Runs whether or not any surgeries exist; setSurgeryDetails does nothing when
		// listOfSurgery is null, which is the case when the patient has no surgery rows.
		setSurgeryDetails(0);
		if (listOfSurgery != null && listOfSurgery.size() > 0) {
			for (int j = 0; j < listOfSurgery.size(); j++) {
				final TextView lblname = new TextView(getActivity());
				lblname.setText("OPERATION " + count);
				// The id equals the child index at which the label is inserted below.
				lblname.setId(surgeryCount);
				if (j == 0)
					lblname.setTextColor(Color.BLACK);
				else
					lblname.setTextColor(Color.GRAY);

				// A tap finds the label among the layout's children by its text, shows the surgery
				// at that child's index and grays every other label. This relies on label j
				// sitting at child index j with unique texts; with three surgeries, tapping
				// OPERATION 2 matches child 1 and calls setSurgeryDetails(1).
				lblname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lblname.setTextColor(Color.BLACK);
						for (int i = 0; i < surgeryOptionLyt.getChildCount(); i++) {
							TextView tv = (TextView) surgeryOptionLyt.getChildAt(i);
							if (tv.getText().toString().equalsIgnoreCase(lblname.getText().toString())) {
								setSurgeryDetails(i);
								tv.setTextColor(Color.BLACK);
							} else {
								tv.setTextColor(Color.GRAY);
							}
						}

					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 25 on the left and right spaces the labels apart.
				params.setMargins(25, 0, 25, 0);
				lblname.setLayoutParams(params);
				// Inserting at surgeryCount appends the labels in order. The index must not exceed
				// the layout's current child count, which is why onCreateView resets surgeryCount.
				surgeryOptionLyt.addView(lblname, surgeryCount);

				surgeryCount += 1;
				count += 1;
			}
		}

	}

	/**
	 * Fills the surgery fields from listOfSurgery at position, which must be a valid index
	 * whenever the list exists; a missing display date shows NA.
	 */
	public void  setSurgeryDetails(int position) {

		if (listOfSurgery != null && listOfSurgery.get(position) != null) {

			if (listOfSurgery.get(position).getDisplayDate() != null) {
				txtDate.setText(listOfSurgery.get(position).getDisplayDate());
			} else {
				txtDate.setText("NA");
			}
			txtSurgery.setText(listOfSurgery.get(position).getSurgery());
			txtRole.setText(listOfSurgery.get(position).getRole());
			txtContribution.setText(listOfSurgery.get(position).getContribution());
			txtFindings.setText(listOfSurgery.get(position).getFindings());
			// Uses the same slot rules as the patient section, but the values come from the
			// selected surgery, so switching operations rewrites every shown slot.
			if (countOfCustomSurgeryFields > 0) {
				for (int i = 1; i <= countOfCustomSurgeryFields; i++) {
					if (i == 1) {
						view1.setVisibility(visible);
						customSurgeryFieldLyt1.setVisibility(visible);
						customSurgeryFieldName1.setText(prefs.getString("surgeryField1", ""));
						customSurgeryFieldValue1.setText(listOfSurgery.get(position).getCustomField1().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField1());
					} else if (i == 2) {
						view2.setVisibility(visible);
						customSurgeryFieldLyt2.setVisibility(visible);
						customSurgeryFieldName2.setText(prefs.getString("surgeryField2", ""));
						customSurgeryFieldValue2.setText(listOfSurgery.get(position).getCustomField2().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField2());
					} else if (i == 3) {
						view3.setVisibility(visible);
						customSurgeryFieldLyt3.setVisibility(visible);
						customSurgeryFieldName3.setText(prefs.getString("surgeryField3", ""));
						customSurgeryFieldValue3.setText(listOfSurgery.get(position).getCustomField3().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField3());
					} else if (i == 4) {
						view4.setVisibility(visible);
						customSurgeryFieldLyt4.setVisibility(visible);
						customSurgeryFieldName4.setText(prefs.getString("surgeryField4", ""));
						customSurgeryFieldValue4.setText(listOfSurgery.get(position).getCustomField4().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField4());
					} else if (i == 5) {
						view5.setVisibility(visible);
						customSurgeryFieldLyt5.setVisibility(visible);
						customSurgeryFieldName5.setText(prefs.getString("surgeryField5", ""));
						customSurgeryFieldValue5.setText(listOfSurgery.get(position).getCustomField5().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField5());
					} else if (i == 6) {
						view6.setVisibility(visible);
						customSurgeryFieldLyt6.setVisibility(visible);
						customSurgeryFieldName6.setText(prefs.getString("surgeryField6", ""));
						customSurgeryFieldValue6.setText(listOfSurgery.get(position).getCustomField6().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField6());
					} else if (i == 7) {
						view7.setVisibility(visible);
						customSurgeryFieldLyt7.setVisibility(visible);
						customSurgeryFieldName7.setText(prefs.getString("surgeryField7", ""));
						customSurgeryFieldValue7.setText(listOfSurgery.get(position).getCustomField7().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField7());
					} else if (i == 8) {
						view8.setVisibility(visible);
						customSurgeryFieldLyt8.setVisibility(visible);
						customSurgeryFieldName8.setText(prefs.getString("surgeryField8",""));
						customSurgeryFieldValue8.setText(listOfSurgery.get(position).getCustomField8().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField8());
					} else if (i == 9) {
						view9.setVisibility(visible);
						customSurgeryFieldLyt9.setVisibility(visible);
						customSurgeryFieldName9.setText(prefs.getString("surgeryField9",""));
						customSurgeryFieldValue9.setText(listOfSurgery.get(position).getCustomField9().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField9());
					} else if (i == 10) {
						view10.setVisibility(visible);
						customSurgeryFieldLyt10.setVisibility(visible);
						customSurgeryFieldName10.setText(prefs.getString("surgeryField10", ""));
						customSurgeryFieldValue10.setText(listOfSurgery.get(position).getCustomField10().isEmpty() ? "NA" : listOfSurgery.get(position).getCustomField10());
					}
				}
			}
		}
	}

	/**
	 * Leaves listOfSurgery unchanged when the cursor is empty. Reversing the list puts the last
	 * row the query returned first, so that row becomes OPERATION 1. The cursor is closed on both
	 * paths.
	 */
	private void getSurgeryDetails() {
		SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
		// opPatientId selects the rows here and in getPatientDetails through the same database
		// method, called with a different table name.
		Cursor cursorSurgery = dbHandler.getSurgeryLogsToShow("_tbl_surgery", opPatientId);
		if (cursorSurgery.getCount() > 0) {
			listOfSurgery = StaticUtils.getListOfSurgeryDetails(getActivity(), cursorSurgery);
			Collections.reverse(listOfSurgery);
		}
		cursorSurgery.close();
	}

	/**
	 * With no matching row, opBean keeps its earlier value, which is null on the first load.
	 */
	private void getPatientDetails() {
		SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
		Cursor cursorOP = dbHandler.getSurgeryLogsToShow("_tbl_operativelog", opPatientId);
		if (cursorOP.getCount() > 0) {
			opBean = StaticUtils.getOperativeLogs(getActivity(), cursorOP);
		}
		cursorOP.close();
	}

	/**
	 * Reads each photo from a fixed external storage folder, named by its URI plus .png, and
	 * decodes it into arrPhoto. RGB_565 uses two bytes per pixel instead of four, halving the
	 * memory the grid holds, and an inSampleSize of 1 keeps full resolution.
	 */
	private void getImageDetails() {
		SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
		// Queries by opBean's patient id rather than opPatientId, so opBean must already be
		// loaded.
		Cursor cursorimages = dbHandler.getImagesToShow("_tbl_images", opBean.getPatientId());

		if (cursorimages.getCount() > 0) {
			listOfImages = StaticUtils.getListOfImageDetails(getActivity(), cursorimages);

			for (int i = 0; i < listOfImages.size(); i++) {
				String imagename = listOfImages.get(i).getImageUri();
				// This is the same folder from which the export later zips the photos.
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/OperativeLogReportImages/" + imagename + ".png";
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				// decodeFile returns null for a missing or undecodable file. The null is still
				// added, which keeps arrPhoto aligned with listOfImages, and setImageBitmap(null)
				// then leaves that grid cell without an image.
				Bitmap bitmap = BitmapFactory.decodeFile(file_path, options);
				arrPhoto.add(bitmap);
			}
		}
		cursorimages.close();

	}

	/**
	 * Decodes Base64 text into a bitmap. Malformed Base64 or any other exception yields null, as
	 * do bytes that BitmapFactory cannot decode.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * Shows the additional section and its marker view, fills the follow-up, histopathology and
	 * custom fields, and gives the grid a new adapter over arrPhoto each time the section opens.
	 */
	private void showAdditionalDetails() {

		scrollview.fullScroll(ScrollView.FOCUS_UP);
		patientLyt.setVisibility(View.GONE);
		surgeryLyt.setVisibility(View.GONE);
		additionalLyt.setVisibility(View.VISIBLE);
		surgeryOptionLyt.setVisibility(View.GONE);
		patientView.setVisibility(View.GONE);
		surgeryView.setVisibility(View.INVISIBLE);
		additionalView.setVisibility(View.VISIBLE);
		txtFollowups.setText(opBean.getFollowUp());
		txtReports.setText(opBean.getHistopathologyReport());

		// Labels come from the additaialField keys, and values come from opBean's CustomField
		// getters, not from the CustomPatientField ones.
		if (countOfCustomAdditioanalFields > 0) {
			for (int i = 1; i <= countOfCustomAdditioanalFields; i++) {
				if (i == 1) {
					viewAdditional1.setVisibility(visible);
					customAdditionalFieldLyt1.setVisibility(visible);
					customAdditionalFieldName1.setText(prefs.getString("additaialField1",""));
					customAdditionalFieldValue1.setText(opBean.getCustomField1().isEmpty()? "NA" : opBean.getCustomField1());
				} else if (i == 2) {
					viewAdditional2.setVisibility(visible);
					customAdditionalFieldLyt2.setVisibility(visible);
					customAdditionalFieldName2.setText(prefs.getString("additaialField2",""));
					customAdditionalFieldValue2.setText(opBean.getCustomField2().isEmpty()? "NA" : opBean.getCustomField2());
				} else if (i == 3) {
					viewAdditional3.setVisibility(visible);
					customAdditionalFieldLyt3.setVisibility(visible);
					customAdditionalFieldName3.setText(prefs.getString("additaialField3",""));
					customAdditionalFieldValue3.setText(opBean.getCustomField3().isEmpty()? "NA" : opBean.getCustomField3());
				} else if (i == 4) {
					viewAdditional4.setVisibility(visible);
					customAdditionalFieldLyt4.setVisibility(visible);
					customAdditionalFieldName4.setText(prefs.getString("additaialField4",""));
					customAdditionalFieldValue4.setText(opBean.getCustomField4().isEmpty()? "NA" : opBean.getCustomField4());
				} else if (i == 5) {
					viewAdditional5.setVisibility(visible);
					customAdditionalFieldLyt5.setVisibility(visible);
					customAdditionalFieldName5.setText(prefs.getString("additaialField5",""));
					customAdditionalFieldValue5.setText(opBean.getCustomField5().isEmpty()? "NA" : opBean.getCustomField5());
				} else if (i == 6) {
					viewAdditional6.setVisibility(visible);
					customAdditionalFieldLyt6.setVisibility(visible);
					customAdditionalFieldName6.setText(prefs.getString("additaialField6",""));
					customAdditionalFieldValue6.setText(opBean.getCustomField6().isEmpty()? "NA" : opBean.getCustomField6());
				} else if (i == 7) {
					viewAdditional7.setVisibility(visible);
					customAdditionalFieldLyt7.setVisibility(visible);
					customAdditionalFieldName7.setText(prefs.getString("additaialField7",""));
					customAdditionalFieldValue7.setText(opBean.getCustomField7().isEmpty()? "NA" : opBean.getCustomField7());
				} else if (i == 8) {
					viewAdditional8.setVisibility(visible);
					customAdditionalFieldLyt8.setVisibility(visible);
					customAdditionalFieldName8.setText(prefs.getString("additaialField8",""));
					customAdditionalFieldValue8.setText(opBean.getCustomField8().isEmpty()? "NA" : opBean.getCustomField8());
				} else if (i == 9) {
					viewAdditional9.setVisibility(visible);
					customAdditionalFieldLyt9.setVisibility(visible);
					customAdditionalFieldName9.setText(prefs.getString("additaialField9",""));
					customAdditionalFieldValue9.setText(opBean.getCustomField9().isEmpty()? "NA" : opBean.getCustomField9());
				} else if (i == 10) {
					viewAdditional10.setVisibility(visible);
					customAdditionalFieldLyt10.setVisibility(visible);
					customAdditionalFieldName10.setText(prefs.getString("additaialField10",""));
					customAdditionalFieldValue10.setText(opBean.getCustomField10().isEmpty()? "NA" : opBean.getCustomField10());
				}
			}
		}
		// A fresh adapter makes the grid redraw from arrPhoto as it is at this moment.
		gridView.setAdapter(new ImageAdapter());

	}

	/**
	 * Shows arrPhoto in the grid. getItem and getItemId return placeholders, so the click handler
	 * resolves a tapped photo through listOfImages by position.
	 */
	public class ImageAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rows are reused through the ViewHolder stored in the tag; only newly inflated rows
			// look up their views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.imageView_delete);
				// The delete button stays hidden, so this view-only grid offers no delete action.
				viewHolder.imgDelete.setVisibility(View.GONE);
				viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgGridPhotoItem);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.imgPhoto.setImageBitmap(arrPhoto.get(position));

			return convertView;
		}

	}

	/**
	 * Caches a grid cell's two image views in its tag, so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		ImageView imgPhoto;
		ImageView imgDelete;
	}

	/**
	 * Casts the host to onActionBarClickedListner. A host that does not implement it fails here
	 * with a ClassCastException rather than later on a header tap.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * Exports this record off the main thread. doInBackground writes the workbook and the zip and
	 * returns a status word, which onPostExecute acts on back on the main thread. The status is
	 * only ever Success, error or no_data.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}

			// The zip path is rebuilt from xlsFileName1, which doInBackground set, so it names the
			// file just written.
			if (result.equalsIgnoreCase("Success")) {
				Intent i = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "recipient@mail.example", null));

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("application/excel");
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ValtaRa/OperativeLogReport/OperativeLogReport"+xlsFileName1+".zip")));

				startActivity(i);

			}
			else
				if (result.equalsIgnoreCase("error")) {
					Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
				} else if (result.equalsIgnoreCase("no_data_selected")) {
					Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The result is no_data when the query returns no rows, and error when the workbook
			// or the zip cannot be written.
			String result = "Success";
			// Selects by the record's patient id, wrapped in a list because the query method
			// accepts several ids.
			String id = opBean.getPatientId();
			ArrayList<String> idlist = new ArrayList<String>();
			idlist.add(id);
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			Cursor mCur = mObj_DB.sGet_OperativeLog_Bsd_on_Ids(idlist);
			Log.e("Log", "getCount   " + mCur.getCount() + "  id   " + id);

			// With no rows the cursor is closed in the else branch, because saveExcelFile, which
			// would otherwise close it, is never called.
			if (mCur.getCount() > 0) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// The time parts are not zero padded, so 9:05:07 gives 9-5-7 and a workbook named
				// <date>_9-5-7.xls.
				String time = hours + "-" + minutes + "-" + second;
				xlsFileName = formattedDate + "_" + time + ".xls";
				xlsFileName1=formattedDate + "_" + time;
				// saveExcelFile closes the cursor
				result = saveExcelFile(getActivity(), xlsFileName, mCur);
				// On failure the status is returned at once, and no zip is attempted.
				if (!result.equalsIgnoreCase("Success"))
					return result;
				// These two folders must match where saveExcelFile writes the workbook and where
				// getImageDetails reads the photos.
				String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/OperativeLogReport/";
				String inputImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/OperativeLogReportImages/";


				// Fills listOfimageName for the same ids, clearing any names left from an earlier
				// export.
				getImageDetails_(idlist);


				// The array has one slot per photo plus one for the workbook. After the loop, i
				// equals the photo count, so the workbook takes the last slot: with 2 photos,
				// slots 0 and 1 hold PNG paths and slot 2 holds the .xls.
				String[] filePaths = new String[1 + listOfimageName.size()];
				int i;
				for (i = 0; i < listOfimageName.size(); i++) {

					filePaths[i] = inputImagePath + listOfimageName.get(i).toString()+".png";

				}

				filePaths[i] = inputPath + xlsFileName;

				// zip deletes its output on any failure, so the existence check below is what
				// turns a failed zip into error.
				zip(filePaths, inputPath + "OperativeLogReport" + xlsFileName1 + ".zip");
				if (!new File(inputPath + "OperativeLogReport" + xlsFileName1 + ".zip").exists())
					result = "error";
			} else {
				mCur.close();
				result = "no_data";
			}
			return result;


		}

	}

	/**
	 * Collects the image URIs for the given patient ids into listOfimageName and replaces
	 * listOfImages with the same rows. An empty cursor leaves the name list empty, so the zip then
	 * holds only the workbook.
	 */
	private void getImageDetails_(ArrayList<String> idlist) {
		listOfimageName.clear();
		SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
		Cursor cursorimages = dbHandler.sGet_OperativeLogImage_Bsd_on_Ids(idlist);

		if (cursorimages.getCount() > 0) {
			listOfImages = StaticUtils.getListOfImageDetails(getActivity(), cursorimages);
			for (int i = 0; i < listOfImages.size(); i++) {
				listOfimageName.add(listOfImages.get(i).getImageUri());

			}
		}
		cursorimages.close();

	}

	/**
	 * Writes a one-sheet .xls with a gray header row and one row per cursor row into
	 * ValtaRa/OperativeLogReport on external storage, returning Success or error. It closes the
	 * cursor both on the storage failure path and after reading. The cursor must hold at least one
	 * row, because the do-while reads the first row without checking.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		String result = "error";
		mCur.moveToFirst();
		// check if available and not read only
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return result;
		}

		// Create a new workbook
		Workbook wb = new HSSFWorkbook();
		Cell c = null;
		// Cell style for data rows
		CellStyle cs = wb.createCellStyle();
		// Cell style for header row
		CellStyle cs1 = wb.createCellStyle();
		// Header cells get a solid 25 percent gray fill with thin gray borders on all four sides;
		// data cells use the default style cs.
		cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderBottom(CellStyle.BORDER_THIN);
		cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderLeft(CellStyle.BORDER_THIN);
		cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderTop(CellStyle.BORDER_THIN);
		cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderRight(CellStyle.BORDER_THIN);

		// Create a new sheet
		Sheet sheet = wb.createSheet("OperativeLogReport");
		// Create a row and put some cells in it. Rows are 0 based.
		Row row = sheet.createRow(0);

		// Header columns 0 to 11 must follow the same order as the cases of the switch below.
		c = row.createCell(0);
		c.setCellValue("Patient ID");
		c.setCellStyle(cs1);
		c = row.createCell(1);
		c.setCellValue("Patient Name");
		c.setCellStyle(cs1);
		c = row.createCell(2);
		c.setCellValue("Age");
		c.setCellStyle(cs1);
		c = row.createCell(3);
		c.setCellValue("Sex");
		c.setCellStyle(cs1);
		c = row.createCell(4);
		c.setCellValue("Diagnosis");
		c.setCellStyle(cs1);
		c = row.createCell(5);
		c.setCellValue("Date");
		c.setCellStyle(cs1);
		c = row.createCell(6);
		c.setCellValue("Surgery");
		c.setCellStyle(cs1);
		c = row.createCell(7);
		c.setCellValue("Role");
		c.setCellStyle(cs1);
		c = row.createCell(8);
		c.setCellValue("Contribution");
		c.setCellStyle(cs1);
		c = row.createCell(9);
		c.setCellValue("Findings");
		c.setCellStyle(cs1);
		c = row.createCell(10);
		c.setCellValue("Follow up");
		c.setCellStyle(cs1);
		c = row.createCell(11);
		c.setCellValue("Histopathology Report");
		c.setCellStyle(cs1);

		int i = 1;

		// A do-while is used because moveToFirst already positioned the cursor. Sheet row i holds
		// cursor row i-1, with row 0 being the header.
		do {
			row = sheet.createRow((short) i);

			// Each case reads one column by name, so the query must return all twelve column names
			// used below.
			for (int j = 0; j <= 11; j++) {
				switch (j) {

					case 0:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_patient_id")));
						c.setCellStyle(cs);
						break;
					case 1:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_name")));
						c.setCellStyle(cs);
						break;
					case 2:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_age")));
						c.setCellStyle(cs);
						break;
					case 3:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_gender")));
						c.setCellStyle(cs);
						break;
					case 4:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_diagnosis")));

						c.setCellStyle(cs);
						break;
					case 5:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_display_dt")));

						c.setCellStyle(cs);
						break;
					case 6:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_details")));

						c.setCellStyle(cs);
						break;
					case 7:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_role")));

						c.setCellStyle(cs);
						break;
					case 8:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_contribution")));

						c.setCellStyle(cs);
						break;
					case 9:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_findings")));
						c.setCellStyle(cs);
						break;
					case 10:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_followup")));
						c.setCellStyle(cs);
						break;
					case 11:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_histopathology")));
						c.setCellStyle(cs);
						break;

				}

			}

			i++;
		} while (mCur.moveToNext());
		mCur.close();
		// Column widths are in units of 1/256 of a character, so 7500 is about 29 characters,
		// applied to the Age and Sex columns.
		sheet.setColumnWidth(2, 7500);
		sheet.setColumnWidth(3, 7500);
		// mkdir creates only one level, so the ValtaRa folder is made before OperativeLogReport.
		// Both branches leave subfolder set.
		File folder = new File(Environment.getExternalStorageDirectory() + "/ValtaRa");
		if (!folder.exists()) {
			folder.mkdir();
			subfolder = new File(folder, "/OperativeLogReport");
			if (!subfolder.exists()) {
				subfolder.mkdir();
			}
		} else {
			subfolder = new File(folder, "/OperativeLogReport");
			if (!subfolder.exists()) {
				subfolder.mkdir();
			}
		}

		// file keeps the workbook path; doInBackground rebuilds the same path from inputPath and
		// xlsFileName for the zip.
		file = new File(subfolder, fileName);
		FileOutputStream os = null;

		try {
			// FileOutputStream replaces any existing file with the same name.
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);

			result = "Success";
		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
			result = "error";
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
			result = "error";
		} finally {
			// Close errors are ignored; result already records whether the write itself succeeded.
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}

		return result;
	}

	/**
	 * True only when storage is mounted read-only; storage that is not mounted at all counts as
	 * not read-only.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when storage is mounted read-write.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds each path as an entry named by its last path segment, so entries are flat and the same
	 * file name twice makes putNextEntry throw. Any exception, such as a missing input file, is
	 * printed, stops the remaining entries and deletes the zip, so no zip file is left.
	 */
	public void zip(String[] _files, String zipFileName) {
		// 80000 bytes serves both as the input buffer size and as the size of each copied chunk.
		int BUFFER = 80000;
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		try {
			FileOutputStream dest = new FileOutputStream(zipFileName);
			out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < _files.length; i++) {
				Log.v("Compress", "Adding: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER);

				ZipEntry entry = new ZipEntry(_files[i].substring(_files[i]
						.lastIndexOf("/") + 1));
				// putNextEntry also closes the previous entry, so the entries are written one
				// after another.
				out.putNextEntry(entry);
				int count;

				// read returns -1 at end of file; each chunk of up to 80000 bytes is written as
				// soon as it is read.
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}

			// Closing the zip stream writes the archive's directory; the file is not a complete
			// zip until this point.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			new File(zipFileName).delete();
		} finally {
			// After an exception this closes whatever is still open. After a normal finish,
			// calling close again has no further effect.
			try {
				if (origin != null)
					origin.close();
			} catch (Exception ex) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
		}

	}

}
