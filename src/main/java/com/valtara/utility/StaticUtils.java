/*
 * Holds the app's shared constants and static helpers. These are preference keys, fragment tags,
 * custom-field key names and mutable counters that other screens read and write. The helpers turn
 * SQLite cursors into bean lists, start all twelve upload services, keep the profile picture in
 * app-private storage and share records with another user through Parse. Sharing runs in a fixed
 * chain: showConfirmDialogToShare, then saveSharedRecordsInParse when the user confirms, then
 * pushShareRecordDetails once the save succeeds. None of the cursor readers closes or repositions
 * its cursor for reuse, so the caller owns the cursor and closes it afterwards.
 */
package com.valtara.utility;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.valtara.beans.AcademicsCMEBean;
import com.valtara.beans.AcademicsCasePresentationBean;
import com.valtara.beans.AcademicsConferenceBean;
import com.valtara.beans.AcademicsJournalClubBean;
import com.valtara.beans.AcademicsPaperPresentationBean;
import com.valtara.beans.AcademicsPublicationBean;
import com.valtara.beans.AcademicsSeminarBean;
import com.valtara.beans.BedsideProcedureBean;
import com.valtara.beans.ImagesBean;
import com.valtara.beans.OperativeLogBean;
import com.valtara.beans.PostingBean;
import com.valtara.beans.SurgeryBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadBedsideProcedureService;
import com.valtara.services.UploadCMEsService;
import com.valtara.services.UploadCasePresentationService;
import com.valtara.services.UploadConferenceService;
import com.valtara.services.UploadJournalClubService;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.services.UploadPaperPresentationService;
import com.valtara.services.UploadPostingsService;
import com.valtara.services.UploadPublicationsService;
import com.valtara.services.UploadSeminarService;
import com.surgeonslogbook.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class is used without an instance, and its mutable statics are
 * shared by the whole process with no synchronization.
 */
public class StaticUtils
{
	public static int check;
	public static int FRAGMENT_CURRENT = 0;
	public static int ACADEMICES_DEFAULT = 1;
	public static String SELECTED_KEYWORD = "0";
	/*
	 * Static variables for count of each title displayed
	 */
	public static int POSTINGS_COUNT = 0;
	/**
	 * These counters start at 0 and, being static, keep their value across screens until some code
	 * assigns them again.
	 */
	public static int ACADEMICS_COUNT = 0;
	public static int BEDSIDE_COUNT = 0;
	public static int OPERATIVELOGS_COUNT = 0;
	public static int OPERATIVELOGS_SUR_COUNT = 0;
	public static int OPERATIVELOGS_IMG_COUNT = 0;
	public static int SEMINAR_COUNT = 0;
	public static int JOURNALCLUB_COUNT = 0;
	public static int CASE_PRESENTATION_COUNT = 0;
	public static int CME_COUNT = 0;
	public static int CONFERENCE_COUNT = 0;
	public static int PAPER_PRESENTATION_COUNT = 0;
	public static int PUBLICATION_COUNT = 0;
	
	/**
	 * Each call builds a new Typeface from the asset file and nothing is cached here, so calling
	 * it for many views loads the font repeatedly.
	 */
	public static Typeface sTypeFaceBold(Context mCnxt)
	{
		return Typeface.createFromAsset(mCnxt.getAssets(), "fonts/TerminalDosis-SemiBold.ttf");
	}
	/**
	 * Regular-weight counterpart of sTypeFaceBold, loaded the same way on every call.
	 */
	public static Typeface sTypeFace(Context mCnxt)
	{
		return Typeface
				.createFromAsset(mCnxt.getAssets(), "fonts/TerminalDosis-Regular.ttf");
	}
	
	/**
	 * Ten keys, one per user-defined additional field, each formed as the ADDITIONAL_CUSTOM_FILED
	 * prefix followed by its number from 1 to 10.
	 */
	public static final String ADDITIONAL_CUSTOM_FILED1 = "additaialField1";
	public static final String ADDITIONAL_CUSTOM_FILED2 = "additaialField2";
	public static final String ADDITIONAL_CUSTOM_FILED3 = "additaialField3";
	public static final String ADDITIONAL_CUSTOM_FILED4 = "additaialField4";
	public static final String ADDITIONAL_CUSTOM_FILED5 = "additaialField5";
	public static final String ADDITIONAL_CUSTOM_FILED6 = "additaialField6";
	public static final String ADDITIONAL_CUSTOM_FILED7 = "additaialField7";
	public static final String ADDITIONAL_CUSTOM_FILED8 = "additaialField8";
	public static final String ADDITIONAL_CUSTOM_FILED9 = "additaialField9";
	public static final String ADDITIONAL_CUSTOM_FILED10 = "additaialField10";

	/**
	 * Ten patient-field keys built the same way from the PATIENT_CUSTOM_FILED prefix, numbered 1
	 * to 10.
	 */
	public static final String PATIENT_CUSTOM_FILED1 = "patientField1";
	public static final String PATIENT_CUSTOM_FILED2 = "patientField2";
	public static final String PATIENT_CUSTOM_FILED3 = "patientField3";
	public static final String PATIENT_CUSTOM_FILED4 = "patientField4";
	public static final String PATIENT_CUSTOM_FILED5 = "patientField5";
	public static final String PATIENT_CUSTOM_FILED6 = "patientField6";
	public static final String PATIENT_CUSTOM_FILED7 = "patientField7";
	public static final String PATIENT_CUSTOM_FILED8 = "patientField8";
	public static final String PATIENT_CUSTOM_FILED9 = "patientField9";
	public static final String PATIENT_CUSTOM_FILED10 = "patientField10";
	
	/**
	 * Ten surgery-field keys built the same way from the SURGERY_CUSTOM_FILED prefix, numbered 1
	 * to 10.
	 */
	public static final String SURGERY_CUSTOM_FILED1 = "surgeryField1";
	public static final String SURGERY_CUSTOM_FILED2 = "surgeryField2";
	public static final String SURGERY_CUSTOM_FILED3 = "surgeryField3";
	public static final String SURGERY_CUSTOM_FILED4 = "surgeryField4";
	public static final String SURGERY_CUSTOM_FILED5 = "surgeryField5";
	public static final String SURGERY_CUSTOM_FILED6 = "surgeryField6";
	public static final String SURGERY_CUSTOM_FILED7 = "surgeryField7";
	public static final String SURGERY_CUSTOM_FILED8 = "surgeryField8";
	public static final String SURGERY_CUSTOM_FILED9 = "surgeryField9";
	public static final String SURGERY_CUSTOM_FILED10 = "surgeryField10";
	
	/**
	 * Prefixes shared by the numbered keys above, so a key can be built as prefix plus index; for
	 * example PATIENT_CUSTOM_FILED + 3 gives "patientField3", equal to PATIENT_CUSTOM_FILED3.
	 */
	public static final String ADDITIONAL_CUSTOM_FILED = "additaialField";
	public static final String PATIENT_CUSTOM_FILED = "patientField";
	public static final String SURGERY_CUSTOM_FILED = "surgeryField";
	
	
	// Server
	public static final String PARSE_CLIENT_ID = "YOUR_PARSE_CLIENT_KEY";
	public static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	// Shared Preference
	public static final String APP_SHARED_PREFS ="com.surgeonslogbook";
	/**
	 * Keys into the APP_SHARED_PREFS preferences file. saveSharedRecordsInParse reads
	 * PARSE_USER_OBJECT_ID, USER_NAME and USER_EMAIL from it, and pushShareRecordDetails reads
	 * USER_NAME and USER_EMAIL, so renaming any of these values loses what was stored under the
	 * old name.
	 */
	public static final String IS_USER_LOGGEDIN ="isUserLoggedIn";
	public static final String IS_SYNC_ENABLED ="isCloudSyncEnabled";
	public static final String USER_NAME ="userName";
	public static final String USER_EMAIL ="userEmailId";
	public static final String USER_PASSWORD = "userPassword";
	public static final String USER_CONUTRY = "userCountry";
	public static final String USER_INSTITUTE = "userInstitute";
	public static final String USER_SPECIALITY = "userSpeciality";
	public static final String USER_DESIGNATION = "userDesignation";
	public static final String USER_PROFILEPICPATH = "userprofilepicpath";
	public static final String PARSE_USER_OBJECT_ID = "parseUserObjectId";
	public static final String UNIQUE_DEVICE_ID = "randomUniqueId";
	// Device ID
	public static String DEVICE_ID;
	// Service last synced time
	public static final String OPE_IMG_LAST_SYNC = "opeimgprocedureLastSyncTime";
	/**
	 * Each key must stay distinct from the others, because a shared value would make two streams
	 * overwrite each other's stored time in the same preferences file.
	 */
	public static final String OPE_LAST_SYNC = "opeprocedureLastSyncTime";
	public static final String OPE_SUR_LAST_SYNC = "opesurprocedureLastSyncTime";
	public static final String BEDSIDEPRO_LAST_SYNC = "bedsideprocedureLastSyncTime";
	public static final String POSTINGS_LAST_SYNC = "postingsLastSyncTime";
	//academics Service last Synced time
	public static final String ACA_SEMINAR_LAST_SYNC = "seminarLastSyncTime";
	public static final String ACA_JOURNALCLUB_LAST_SYNC = "journalLastSyncTime";
	public static final String ACA_CASE_PRESENTATION_LAST_SYNC = "casePresentationLastSyncTime";
	public static final String ACA_CME_LAST_SYNC = "cmeLastSyncTime";
	public static final String ACA_CONFERNECE_LAST_SYNC = "acaConferenceLastSyncTime";
	public static final String ACA_PAPER_PRESENTATION_LAST_SYNC = "conferenceLastSyncTime";
	public static final String ACA_PUBLICATION_LAST_SYNC = "publicationLastSyncTime";

	/**
	 * Preference keys for how many custom fields of each group exist, which bounds the numbered
	 * field keys above to counts from 0 to 10.
	 */
	public static final String COUNT_OF_CUSTOM_ADDITIONAL_FIELDS = "countOfNewlyAddedAdditionalFields";
	public static final String COUNT_OF_CUSTOM_PATIENT_FIELDS = "countOfNewlyAddedPatientFields";
	public static final String COUNT_OF_CUSTOM_SURGERY_FIELDS = "countOfNewlyAddedSurgeryFields";

	/*
	 * Fragments constants
	 */
	public static final String FRAGMENT_HOME="HomeFragment";
	public static final String FRAGMENT_SETTINGS="SettingsFragment";
	public static final String FRAGMENT_ADD_OPERATIVE_LOG="AddOperativeLogFragment";
	public static final String FRAGMENT_SHOW_OPERATIVE_LOG="ShowOperativeLogFragment";
	public static final String FRAGMENT_VIEW_OPERATIVE_LOG="ViewOperativeLogFragment";

	public static final String FRAGMENT_ADD_BEDSIDE_PROCEDURE_LOG="AddBedsideProcedureFragment";
	public static final String FRAGMENT_SHOW_BEDSIDE_PROCEDURE_LOG="ShowBedsideProcedureFragment";
	public static final String FRAGMENT_VIEW_BEDSIDE_PROCEDURE_LOG="ViewBedsideProcedureFragment";
	
	public static final String FRAGMENT_ADD_POSTING_LOG="AddPostingFragment";
	public static final String FRAGMENT_SHOW_POSTING_LOG="ShowPostingFragment";
	public static final String FRAGMENT_VIEW_POSTING_LOG="ViewPostingFragment";
	
	//Fragments constants for Academics
	public static final String FRAGMENT_ADD_CASE_PRESENTATION_LOG="AddCasePresentationFragment";
	public static final String FRAGMENT_SHOW_CASE_PRESENTATION_LOG="ShowCasePresentationFragment";
	public static final String FRAGMENT_VIEW_CASE_PRESENTATION_LOG="ViewCasePresentationFragment";
	
	public static final String FRAGMENT_ADD_CME_LOG="AddCMEFragment";
	public static final String FRAGMENT_SHOW_CME_LOG="ShowCMEFragment";
	public static final String FRAGMENT_VIEW_CME_LOG="ViewCMEFragment";
	
	public static final String FRAGMENT_ADD_CONFERENCE_LOG="AddConferenceFragment";
	public static final String FRAGMENT_SHOW_CONFERENCE_LOG="ShowConferenceFragment";
	public static final String FRAGMENT_VIEW_CONFERENCE_LOG="ViewConferenceFragment";
	
	public static final String FRAGMENT_ADD_PAPER_PRESENTATION_LOG="AddPaperPresentationFragment";
	public static final String FRAGMENT_SHOW_PAPER_PRESENTATION_LOG="ShowPaperPresentationFragment";
	public static final String FRAGMENT_VIEW_PAPER_PRESENTATION_LOG="ViewPaperPresentationFragment";
	
	public static final String FRAGMENT_ADD_PUBLICATION_LOG="AddPublicationFragment";
	public static final String FRAGMENT_SHOW_PUBLICATION_LOG="ShowPublicationFragment";
	public static final String FRAGMENT_VIEW_PUBLICATION_LOG="ViewPublicationFragment";
	
	public static final String FRAGMENT_ADD_SEMINAR_LOG="AddSeminarFragment";
	public static final String FRAGMENT_SHOW_SEMINAR_LOG="ShowSeminarFragment";
	public static final String FRAGMENT_VIEW_SEMINAR_LOG="ViewSeminarFragment";
	
	public static final String FRAGMENT_ADD_JOURNAL_CLUB_LOG="AddJournalClubFragment";
	public static final String FRAGMENT_SHOW_JOURNAL_CLUB_LOG="ShowJournalClubFragment";
	public static final String FRAGMENT_VIEW_JOURNAL_CLUB_LOG="ViewJournalClubFragment";
	
	public static final String FRAGMENT_SHARED_RECORD="SharedRecordFragment";
	public static final String FRAGMENT_ABOUT_US="AboutUsFragment";
	public static final String FRAGMENT_HELP="HelpFragment";
	
	// Action bar ids
	public final static int ACTIONBAR_MENU_CLICKED = 100;
	public final static int ACTIONBAR_ACTION_CLICKED = 101;
	
	/*
	 * Broad SurgeryDetails Report
	 */
	public static String SELECTED_SPECIALIZATION = "";
	/**
	 * One counter per specialization; each is a static that starts at 0 and keeps its value until
	 * reassigned, so a report that recounts must reset them first.
	 */
	public static int GENERALSURGERYCount = 0;
	public static int PAEDIATRICSURGERYCount = 0;
	public static int PLASTICSURGERYCount = 0;
	public static int UROLOGYCount = 0;
	public static int NEUROSURGERYCount = 0;
	public static int CARDIOTHORACICSURGERYCount = 0;
	public static int VASCULARSURGERYCount = 0;
	public static int ORTHOPAEDICSURGERYCount = 0;
	public static int GISURGERYCount = 0;
	public static int OPHTHALMOLOGYCount = 0;
	public static int OBSTETRICSANDGYNAECOLOGYCount = 0;
	public static int ENTSURGERYCount = 0;
	public static int HEADANDNECKSURGERYCount = 0;
	public static int ONCOSURGERYCount = 0;
	public static int BREASTSURGERYCount = 0;
	public static int OTHERSCount = 0;
	
	/**
	 * Scans the services the ActivityManager reports as running and compares each one's component
	 * class name with serviceClass.getName(), the fully qualified name, returning true at the
	 * first match and false when none matches.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass,
			Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no match is missed because of a
		// result cap.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps every row of a surgery cursor to a SurgeryBean in cursor order, including the deleted
	 * flag, update time and sync status that getListOfSurgeryDetails leaves out.
	 */
	public static ArrayList<SurgeryBean> getListOfOperativeSurgeProcedures(
			Cursor cursor) {

		ArrayList<SurgeryBean> listOfLogs = new ArrayList<SurgeryBean>();

		// moveToFirst returns false for an empty cursor, which skips the do-while, so an empty
		// cursor yields an empty list rather than an exception.
		if (cursor.moveToFirst()) {
			do {

				SurgeryBean bean = new SurgeryBean();
				// getColumnIndex returns -1 for a column the cursor lacks and reading index -1
				// throws, so the cursor must come from a query that selects every column read
				// below.
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("_surgery_dt")));
				bean.setDisplayDate(cursor.getString(cursor.getColumnIndex("_surgery_display_dt")));
				bean.setSurgery(cursor.getString(cursor.getColumnIndex("_surgery_details")));
				bean.setRole(cursor.getString(cursor.getColumnIndex("_surgery_role")));
				bean.setContribution(cursor.getString(cursor.getColumnIndex("_surgery_contribution")));
				bean.setFindings(cursor.getString(cursor.getColumnIndex("_surgery_findings")));
				bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				bean.setCustomField1(cursor.getString(cursor.getColumnIndex("_custom_col_value1")));
				bean.setCustomField2(cursor.getString(cursor.getColumnIndex("_custom_col_value2")));
				bean.setCustomField3(cursor.getString(cursor.getColumnIndex("_custom_col_value3")));
				bean.setCustomField4(cursor.getString(cursor.getColumnIndex("_custom_col_value4")));
				bean.setCustomField5(cursor.getString(cursor.getColumnIndex("_custom_col_value5")));
				bean.setCustomField6(cursor.getString(cursor.getColumnIndex("_custom_col_value6")));
				bean.setCustomField7(cursor.getString(cursor.getColumnIndex("_custom_col_value7")));
				bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_value8")));
				bean.setCustomField9(cursor.getString(cursor.getColumnIndex("_custom_col_value9")));
				bean.setCustomField10(cursor.getString(cursor.getColumnIndex("_custom_col_value10")));
				// The update time is read with getLong so values beyond the int range are kept
				// intact, which getInt would not do.
				bean.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("_updated_on")));
				bean.setSyncStatus(cursor.getString(cursor.getColumnIndex("_status")));

				listOfLogs.add(bean);

			} while (cursor.moveToNext());
		}

		return listOfLogs;
	}

	/**
	 * Full reader for operative-log rows: besides the core patient fields it copies the ten
	 * patient custom columns into customPatientField1 to 10 and the ten additional custom columns
	 * into customField1 to 10, so the cursor must carry all twenty of them.
	 */
	public static ArrayList<OperativeLogBean> getListOfOOperativeLogs(
			Context ctx, Cursor cursor) {

		ArrayList<OperativeLogBean> listOfLogs = new ArrayList<OperativeLogBean>();

		if (cursor.moveToFirst()) {

			do {
				OperativeLogBean bean = new OperativeLogBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("_operativelog_name")));
				bean.setSex(cursor.getString(cursor.getColumnIndex("_operativelog_gender")));
				bean.setAge(cursor.getString(cursor.getColumnIndex("_operativelog_age")));
				bean.setDiagnosis(cursor.getString(cursor.getColumnIndex("_operativelog_diagnosis")));
				bean.setHistopathologyReport(cursor.getString(cursor.getColumnIndex("_operativelog_histopathology")));
				bean.setFollowUp(cursor.getString(cursor.getColumnIndex("_operativelog_followup")));
				bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				bean.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("_updated_on")));
				bean.setSyncStatus(cursor.getString(cursor.getColumnIndex("_status")));
				bean.setCustomPatientField1(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value1")));
				bean.setCustomPatientField2(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value2")));
				bean.setCustomPatientField3(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value3")));
				bean.setCustomPatientField4(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value4")));
				bean.setCustomPatientField5(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value5")));
				bean.setCustomPatientField6(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value6")));
				bean.setCustomPatientField7(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value7")));
				bean.setCustomPatientField8(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value8")));
				bean.setCustomPatientField9(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value9")));
				bean.setCustomPatientField10(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value10")));
				bean.setCustomField1(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value1")));
				bean.setCustomField2(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value2")));
				bean.setCustomField3(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value3")));
				bean.setCustomField4(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value4")));
				bean.setCustomField5(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value5")));
				bean.setCustomField6(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value6")));
				bean.setCustomField7(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value7")));
				bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value8")));
				bean.setCustomField9(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value9")));
				bean.setCustomField10(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value10")));

				listOfLogs.add(bean);

			} while (cursor.moveToNext());
		}
		return listOfLogs;
	}

	/**
	 * Lighter operative-log reader that leaves every custom field unset and fills the display date
	 * only when the cursor has a _surgery_display_dt column. This lets it work on cursors both
	 * with and without that column; isPatientExistsInOperativeLogs relies on it for its scan.
	 */
	public static ArrayList<OperativeLogBean> getListOfOperativeLogs(
			Context ctx, Cursor cursor) {

		ArrayList<OperativeLogBean> listOfLogs = new ArrayList<OperativeLogBean>();

		if (cursor.moveToFirst()) {

			do {
				OperativeLogBean bean = new OperativeLogBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("_operativelog_name")));
				bean.setSex(cursor.getString(cursor.getColumnIndex("_operativelog_gender")));
				bean.setAge(cursor.getString(cursor.getColumnIndex("_operativelog_age")));
				bean.setDiagnosis(cursor.getString(cursor.getColumnIndex("_operativelog_diagnosis")));
				bean.setHistopathologyReport(cursor.getString(cursor.getColumnIndex("_operativelog_histopathology")));
				bean.setFollowUp(cursor.getString(cursor.getColumnIndex("_operativelog_followup")));
				bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				bean.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("_updated_on")));
				bean.setSyncStatus(cursor.getString(cursor.getColumnIndex("_status")));
				
				// The -1 test keeps a cursor without this column from throwing, and the null test
				// leaves the bean's display date at its default when the row holds no value.
				if (cursor.getColumnIndex("_surgery_display_dt") != -1
						&& cursor.getString(cursor
								.getColumnIndex("_surgery_display_dt")) != null
						&& cursor.getString(cursor
								.getColumnIndex("_surgery_display_dt")).trim() != null) {
					bean.setDisplayDate(cursor.getString(cursor
							.getColumnIndex("_surgery_display_dt")));
				}

				listOfLogs.add(bean);

			} while (cursor.moveToNext());
		}
		return listOfLogs;
	}

	/**
	 * Maps every image row, including rows whose URI is null or empty, unlike
	 * getListOfImageDetails, which drops those rows.
	 */
	public static ArrayList<ImagesBean> getListOfOperativeImages(Cursor cursor) {

		ArrayList<ImagesBean> listOfLogs = new ArrayList<ImagesBean>();

		if (cursor.moveToFirst()) {

			do {
				ImagesBean bean = new ImagesBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setImageUri(cursor.getString(cursor.getColumnIndex("_image_uri")));
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("_image_name")));
				bean.setCaption(cursor.getString(cursor.getColumnIndex("_image_caption")));
				bean.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("_updated_on")));
				bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				listOfLogs.add(bean);
			} while (cursor.moveToNext());
		}

		return listOfLogs;
	}

	/**
	 * Reads the bedside columns plus the deleted flag; no update time or sync status is copied
	 * here.
	 */
	public static ArrayList<BedsideProcedureBean> getListOfBedsideProcedures(
			Cursor cursor) {

		ArrayList<BedsideProcedureBean> listOfLogs = new ArrayList<BedsideProcedureBean>();

		if (cursor.moveToFirst()) {

			do {
				BedsideProcedureBean bean = new BedsideProcedureBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("_bedsidepro_dt")));
				bean.setDisplayDate(cursor.getString(cursor.getColumnIndex("_bedsidepro_display_dt")));
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_bedsidepro_patient_id")));
				bean.setName(cursor.getString(cursor.getColumnIndex("_bedsidepro_name")));
				bean.setProcedure(cursor.getString(cursor.getColumnIndex("_bedsidepro_procedure")));
				bean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_bedsidepro_add_data")));
				bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				listOfLogs.add(bean);

			} while (cursor.moveToNext());
		}
		return listOfLogs;
	}

	/**
	 * A posting spans two dates, so both the stored and the display forms of the from and till
	 * dates are copied into the bean.
	 */
	public static ArrayList<PostingBean> getListOfPostings(Cursor cursor) {

		ArrayList<PostingBean> listOfLogs = new ArrayList<PostingBean>();

		if (cursor.moveToFirst()) {

			do {
				PostingBean postingBean = new PostingBean();
				postingBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
				postingBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				postingBean.setFromDate(cursor.getString(cursor.getColumnIndex("_posting_frm_dt")));
				postingBean.setTillDate(cursor.getString(cursor.getColumnIndex("_posting_tl_dt")));
				postingBean.setFromDisplayDate(cursor.getString(cursor.getColumnIndex("_posting_frm_display_dt")));
				postingBean.setTillDisplayDate(cursor.getString(cursor.getColumnIndex("_posting_tl_display_dt")));
				postingBean.setDetails(cursor.getString(cursor.getColumnIndex("_posting_details")));
				postingBean.setSupervisor(cursor.getString(cursor.getColumnIndex("_posting_supervisior")));
				postingBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_posting_add_data")));
				postingBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				listOfLogs.add(postingBean);

			} while (cursor.moveToNext());
		}
		return listOfLogs;
	}
	
	/**
	 * Maps each case-presentation row, with its stored date and display date, into a bean; an
	 * empty cursor gives an empty list.
	 */
	public static ArrayList<AcademicsCasePresentationBean> getListOfCasePresentations(Cursor cursor) {
		
		ArrayList<AcademicsCasePresentationBean> listOfCasePresentation = new ArrayList<AcademicsCasePresentationBean>();
		
		if (cursor.moveToFirst()) {
			
			do {
				AcademicsCasePresentationBean caseBean = new AcademicsCasePresentationBean();
				caseBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
				caseBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
				caseBean.setPresentationDate(cursor.getString(cursor.getColumnIndex("_aca_cp_date")));
				caseBean.setPresentationDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_cp_date_display_dt")));
				caseBean.setCaseDetails(cursor.getString(cursor.getColumnIndex("_aca_cp_case")));
				caseBean.setPresenter(cursor.getString(cursor.getColumnIndex("_aca_cp_presenter")));
				caseBean.setModerator(cursor.getString(cursor.getColumnIndex("_aca_cp_moderator")));
				caseBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_cp_add_note")));
				caseBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				listOfCasePresentation.add(caseBean);
				
			} while (cursor.moveToNext());
		}
		return listOfCasePresentation;
	}
	
	/**
	 * Maps each CME row, with its stored date and display date, into a bean; an empty cursor gives
	 * an empty list.
	 */
	public static ArrayList<AcademicsCMEBean> getListOfCMEs(Cursor cursor) {
		
		ArrayList<AcademicsCMEBean> listOfCme = new ArrayList<AcademicsCMEBean>();
		
		if (cursor.moveToFirst()) {
			
			do {
				AcademicsCMEBean cmeBean = new AcademicsCMEBean();
				cmeBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
				cmeBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
				cmeBean.setCmeDate(cursor.getString(cursor.getColumnIndex("_aca_cme_date")));
				cmeBean.setCmeDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_cme_date_display_dt")));
				cmeBean.setTopic(cursor.getString(cursor.getColumnIndex("_aca_cme_topic")));
				cmeBean.setSpeaker(cursor.getString(cursor.getColumnIndex("_aca_cme_speaker")));
				cmeBean.setLocation(cursor.getString(cursor.getColumnIndex("_aca_cme_location")));
				cmeBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_cme_add_note")));
				cmeBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
				listOfCme.add(cmeBean);
				
			} while (cursor.moveToNext());
		}
		return listOfCme;
	}
	
	/**
	 * Maps each conference row into a bean, using the same column layout as the other academics
	 * readers.
	 */
	public static ArrayList<AcademicsConferenceBean> getListOfConferences(Cursor cursor) {
		
		ArrayList<AcademicsConferenceBean> listOfConf = new ArrayList<AcademicsConferenceBean>();
		// The result of moveToFirst is not tested, so the loop body reads a row before any check,
		// and this reader needs a cursor holding at least one row.
		cursor.moveToFirst();
		do {
			AcademicsConferenceBean confBean = new AcademicsConferenceBean();
			confBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			confBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
			confBean.setConferenceDate(cursor.getString(cursor.getColumnIndex("_aca_conf_date")));
			confBean.setConferenceDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_conf_date_display_dt")));
			confBean.setTitle(cursor.getString(cursor.getColumnIndex("_aca_conf_title")));
			confBean.setLocation(cursor.getString(cursor.getColumnIndex("_aca_conf_location")));
			confBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_conf_add_note")));
			confBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfConf.add(confBean);
			
		} while (cursor.moveToNext());
		
		return listOfConf;
	}
	
	
	/**
	 * Maps paper-presentation rows the same way as getListOfConferences, with the same need for a
	 * cursor holding at least one row.
	 */
	public static ArrayList<AcademicsPaperPresentationBean> getListOfPresentations(Cursor cursor) {
	
		ArrayList<AcademicsPaperPresentationBean> listOfPresentations = new ArrayList<AcademicsPaperPresentationBean>();
		// As in getListOfConferences, the first row is read without testing moveToFirst.
		cursor.moveToFirst();
		do {
			AcademicsPaperPresentationBean presentationBean = new AcademicsPaperPresentationBean();
			presentationBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			presentationBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
			presentationBean.setPresentationDate(cursor.getString(cursor.getColumnIndex("_aca_pp_date")));
			presentationBean.setPresentationDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_pp_date_display_dt")));
			presentationBean.setTitle(cursor.getString(cursor.getColumnIndex("_aca_pp_title")));
			presentationBean.setLocation(cursor.getString(cursor.getColumnIndex("_aca_pp_location")));
			presentationBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_pp_add_note")));
			presentationBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfPresentations.add(presentationBean);
			
		} while (cursor.moveToNext());
		
		return listOfPresentations;
	
	}
	
	/**
	 * Publications carry no date column, so only title, nature, authors, journal and the PubMed id
	 * are copied besides the ids and deleted flag.
	 */
	public static ArrayList<AcademicsPublicationBean> getListOfPublications(Cursor cursor) {
		
		ArrayList<AcademicsPublicationBean> listOfPublications = new ArrayList<AcademicsPublicationBean>();
		// The first row is read without testing moveToFirst, so the cursor needs at least one row.
		cursor.moveToFirst();
		do {
			AcademicsPublicationBean publBean = new AcademicsPublicationBean();
			publBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			publBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
			publBean.setTitle(cursor.getString(cursor.getColumnIndex("_aca_pub_title")));
			publBean.setNature(cursor.getString(cursor.getColumnIndex("_aca_pub_nature")));
			publBean.setAuthors(cursor.getString(cursor.getColumnIndex("_aca_pub_author")));
			publBean.setJournal(cursor.getString(cursor.getColumnIndex("_aca_pub_journal")));
			publBean.setPubMedId(cursor.getString(cursor.getColumnIndex("_aca_pub_pubmed_id")));
			publBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfPublications.add(publBean);
			
		} while (cursor.moveToNext());
		
		return listOfPublications;
	
	}
	
	/**
	 * Maps seminar rows, including the moderator, with the same need for a cursor holding at least
	 * one row as the other unguarded readers.
	 */
	public static ArrayList<AcademicsSeminarBean> getListOfSeminars(Cursor cursor) {
		
		ArrayList<AcademicsSeminarBean> listOfSeminars = new ArrayList<AcademicsSeminarBean>();
		// The first row is read without testing moveToFirst, so the cursor needs at least one row.
		cursor.moveToFirst();
		do {
			AcademicsSeminarBean seminarBean = new AcademicsSeminarBean();
			seminarBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			seminarBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
			seminarBean.setSeminarDate(cursor.getString(cursor.getColumnIndex("_aca_sem_date")));
			seminarBean.setSeminarDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_sem_date_display_dt")));
			seminarBean.setTopic(cursor.getString(cursor.getColumnIndex("_aca_sem_topic")));
			seminarBean.setSpeaker(cursor.getString(cursor.getColumnIndex("_aca_sem_speaker")));
			seminarBean.setModerator(cursor.getString(cursor.getColumnIndex("_aca_sem_moderator")));
			seminarBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_sem_add_note")));
			seminarBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfSeminars.add(seminarBean);
			
		} while (cursor.moveToNext());
		
		return listOfSeminars;
	}
	
	/**
	 * Maps journal-club rows with the same fields as seminars, read from the _aca_journal_
	 * columns.
	 */
	public static ArrayList<AcademicsJournalClubBean> getListOfJournal(Cursor cursor) {
		
		ArrayList<AcademicsJournalClubBean> listOfJournal = new ArrayList<AcademicsJournalClubBean>();
		// The first row is read without testing moveToFirst, so the cursor needs at least one row.
		cursor.moveToFirst();
		do {
			AcademicsJournalClubBean journalBean = new AcademicsJournalClubBean();
			journalBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			journalBean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));;
			journalBean.setJournalDate(cursor.getString(cursor.getColumnIndex("_aca_journal_date")));
			journalBean.setJournalDisplayDate(cursor.getString(cursor.getColumnIndex("_aca_journal_date_display_dt")));
			journalBean.setTopic(cursor.getString(cursor.getColumnIndex("_aca_journal_topic")));
			journalBean.setSpeaker(cursor.getString(cursor.getColumnIndex("_aca_journal_speaker")));
			journalBean.setModerator(cursor.getString(cursor.getColumnIndex("_aca_journal_moderator")));
			journalBean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_aca_journal_add_note")));
			journalBean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfJournal.add(journalBean);
			
		} while (cursor.moveToNext());
		
		return listOfJournal;
	}
	
	/**
	 * Like getListOfOperativeSurgeProcedures but without the deleted flag, update time or sync
	 * status, so the cursor needs only the detail and custom columns plus the ids.
	 */
	public static ArrayList<SurgeryBean> getListOfSurgeryDetails(Context ctx,
			Cursor cursor) {
		ArrayList<SurgeryBean> listOfLogs = new ArrayList<SurgeryBean>();
		if (cursor.moveToFirst()) {

			do {
				SurgeryBean bean = new SurgeryBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));				
				bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("_surgery_dt")));
				bean.setDisplayDate(cursor.getString(cursor.getColumnIndex("_surgery_display_dt")));
				bean.setSurgery(cursor.getString(cursor.getColumnIndex("_surgery_details")));
				bean.setRole(cursor.getString(cursor.getColumnIndex("_surgery_role")));
				bean.setContribution(cursor.getString(cursor.getColumnIndex("_surgery_contribution")));
				bean.setFindings(cursor.getString(cursor.getColumnIndex("_surgery_findings")));
				bean.setCustomField1(cursor.getString(cursor.getColumnIndex("_custom_col_value1")));
				bean.setCustomField2(cursor.getString(cursor.getColumnIndex("_custom_col_value2")));
				bean.setCustomField3(cursor.getString(cursor.getColumnIndex("_custom_col_value3")));
				bean.setCustomField4(cursor.getString(cursor.getColumnIndex("_custom_col_value4")));
				bean.setCustomField5(cursor.getString(cursor.getColumnIndex("_custom_col_value5")));
				bean.setCustomField6(cursor.getString(cursor.getColumnIndex("_custom_col_value6")));
				bean.setCustomField7(cursor.getString(cursor.getColumnIndex("_custom_col_value7")));
				bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_value8")));
				bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_value8")));
				bean.setCustomField9(cursor.getString(cursor.getColumnIndex("_custom_col_value9")));
				bean.setCustomField10(cursor.getString(cursor.getColumnIndex("_custom_col_value10")));

				listOfLogs.add(bean);

			} while (cursor.moveToNext());
		}

		return listOfLogs;
	}

	/**
	 * Rows whose _image_uri is null or empty are skipped, so the list can be shorter than the
	 * cursor; for example, three rows with URIs "a", "" and null give a list of one bean.
	 */
	public static ArrayList<ImagesBean> getListOfImageDetails(Context ctx,
			Cursor cursor) {
		ArrayList<ImagesBean> listOfImages = new ArrayList<ImagesBean>();

		if (cursor.moveToFirst()) {

			do {
				// The null test must come first because calling isEmpty on a null string would
				// throw.
				if (cursor.getString(cursor.getColumnIndex("_image_uri")) != null
						&& !cursor.getString(cursor.getColumnIndex("_image_uri")).isEmpty()) {
					ImagesBean bean = new ImagesBean();
					bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
					bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
					bean.setImageUri(cursor.getString(cursor.getColumnIndex("_image_uri")));
					bean.setName(cursor.getString(cursor.getColumnIndex("_image_name")));;
					bean.setCaption(cursor.getString(cursor.getColumnIndex("_image_caption")));
					listOfImages.add(bean);
				}

			} while (cursor.moveToNext());
		}

		return listOfImages;
	}

	/**
	 * Calls startService for each of the twelve upload services in a fixed order. startService
	 * only queues each start, so the services run independently and can finish in any order.
	 * Calling this while a service is already running delivers another start command to that
	 * instance rather than creating a second one.
	 */
	public static void startUploadServices(Context context) {

		Intent uploadOperativeLogService = new Intent(context,
				UploadOperativeLogService.class);
		context.startService(uploadOperativeLogService);

		Intent uploadOperativeSurService = new Intent(context,
				UploadOperSurgeryService.class);
		context.startService(uploadOperativeSurService);

		Intent uploadOperativeImgService = new Intent(context,
				UploadOperativeImgService.class);
		context.startService(uploadOperativeImgService);

		Intent uploadBedsideService = new Intent(context,
				UploadBedsideProcedureService.class);
		context.startService(uploadBedsideService);

		Intent uploadPostingsService = new Intent(context,
				UploadPostingsService.class);
		context.startService(uploadPostingsService);
		
		Intent uploadcasePresentationsService = new Intent(context, 
				UploadCasePresentationService.class);
		context.startService(uploadcasePresentationsService);
		
		Intent uploadCMEService = new Intent(context,
				UploadCMEsService.class);
		context.startService(uploadCMEService);
		
		Intent uploadConferenceService = new Intent(context,
				UploadConferenceService.class);
		context.startService(uploadConferenceService);
		
		Intent uploadPPTservice = new Intent(context,
				UploadPaperPresentationService.class);
		context.startService(uploadPPTservice);
		
		Intent uploadPublicationService = new Intent(context, 
				UploadPublicationsService.class);
		context.startService(uploadPublicationService);
		
		Intent uploadSeminarService = new Intent(context, 
				UploadSeminarService.class);
		context.startService(uploadSeminarService);
		
		Intent uploadJournalService = new Intent(context,
				UploadJournalClubService.class);
		context.startService(uploadJournalService);
	}

	/**
	 * Reads only the first row. With an empty cursor it returns a fresh bean with nothing set
	 * rather than null, so callers detect a missing record by checking its fields, not by a null
	 * test.
	 */
	public static BedsideProcedureBean getBedsideProcedure(Cursor cursor) {

		BedsideProcedureBean listOfLogs = new BedsideProcedureBean();

		if (cursor.moveToFirst()) {

			BedsideProcedureBean bean = new BedsideProcedureBean();
			bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));				
			bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
			bean.setDate(cursor.getString(cursor.getColumnIndex("_bedsidepro_dt")));
			bean.setDisplayDate(cursor.getString(cursor.getColumnIndex("_bedsidepro_display_dt")));
			bean.setPatientId(cursor.getString(cursor.getColumnIndex("_bedsidepro_patient_id")));
			bean.setName(cursor.getString(cursor.getColumnIndex("_bedsidepro_name")));
			bean.setProcedure(cursor.getString(cursor.getColumnIndex("_bedsidepro_procedure")));
			bean.setAdditionalNotes(cursor.getString(cursor.getColumnIndex("_bedsidepro_add_data")));
			bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			listOfLogs = bean;
		}

		return listOfLogs;
	}

	/**
	 * Single-row form of getListOfOOperativeLogs: it reads the first row with all twenty custom
	 * columns, and returns an unfilled bean, not null, for an empty cursor.
	 */
	public static OperativeLogBean getOperativeLogs(Context ctx, Cursor cursor) {

		OperativeLogBean bean = new OperativeLogBean();

		if (cursor.moveToFirst()) {

			bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			bean.setObjectId(cursor.getString(cursor.getColumnIndex("_objectId")));
			bean.setPatientId(cursor.getString(cursor.getColumnIndex("_patient_id")));
			bean.setName(cursor.getString(cursor.getColumnIndex("_operativelog_name")));
			bean.setSex(cursor.getString(cursor.getColumnIndex("_operativelog_gender")));
			bean.setAge(cursor.getString(cursor.getColumnIndex("_operativelog_age")));
			bean.setDiagnosis(cursor.getString(cursor.getColumnIndex("_operativelog_diagnosis")));
			bean.setHistopathologyReport(cursor.getString(cursor.getColumnIndex("_operativelog_histopathology")));
			bean.setFollowUp(cursor.getString(cursor.getColumnIndex("_operativelog_followup")));
			bean.setIsDeleted(cursor.getString(cursor.getColumnIndex("_is_deleted")));
			bean.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("_updated_on")));
			bean.setSyncStatus(cursor.getString(cursor.getColumnIndex("_status")));
			bean.setCustomPatientField1(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value1")));
			bean.setCustomPatientField2(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value2")));
			bean.setCustomPatientField3(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value3")));
			bean.setCustomPatientField4(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value4")));
			bean.setCustomPatientField5(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value5")));
			bean.setCustomPatientField6(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value6")));
			bean.setCustomPatientField7(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value7")));
			bean.setCustomPatientField8(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value8")));
			bean.setCustomPatientField9(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value9")));
			bean.setCustomPatientField10(cursor.getString(cursor.getColumnIndex("_custom_col_patient_value10")));
			bean.setCustomField1(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value1")));
			bean.setCustomField2(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value2")));
			bean.setCustomField3(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value3")));
			bean.setCustomField4(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value4")));
			bean.setCustomField5(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value5")));
			bean.setCustomField6(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value6")));
			bean.setCustomField7(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value7")));
			bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value8")));
			bean.setCustomField8(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value8")));
			bean.setCustomField9(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value9")));
			bean.setCustomField10(cursor.getString(cursor.getColumnIndex("_custom_col_additional_value10")));
		}

		return bean;
	}

	/**
	 * Deletes the file named "profile" in app-private storage, the same file saveImage writes and
	 * getImageBitmap reads; the result of delete is ignored, so a failed delete goes unreported.
	 */
	public static void clearProfilePictures(Context context) {
		File dir = context.getFilesDir();
		File file = new File(dir, "profile");

		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Replaces the private "profile" file with the bitmap as JPEG at quality 90; MODE_PRIVATE
	 * truncates any earlier file, and errors are printed rather than rethrown.
	 */
	public static void saveImage(Context context, Bitmap b) {

		try {
			FileOutputStream out = context.openFileOutput("profile", Context.MODE_PRIVATE);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no profile file exists, because openFileInput then throws and the catch
	 * sets null, and also when the data can't be decoded, since decodeStream returns null for
	 * undecodable input.
	 */
	public static Bitmap getImageBitmap(Context context) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = context.openFileInput("profile");
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();

		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;

	}

	/**
	 * Blocking lookup by username: query.find() holds the calling thread until the server answers,
	 * so this belongs on a background thread. On a ParseException it returns null, not an empty
	 * list, so callers must test for both.
	 */
	public static List<ParseUser> getUserDetails(String userName) {
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", userName);
		List<ParseUser> usersList = null;
		try {
			usersList = query.find();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return usersList;
	}

	/**
	 * The getUserDetails query run in the background. The callback gets the matching users, or
	 * null and the error when the query fails, on the main thread.
	 */
	public static void getUserDetailsInBackground(String userName, FindCallback<ParseUser> callback) {
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", userName);
		query.findInBackground(callback);
	}

	/**
	 * Builds a full-screen dialog showing the target user's picture, name and email. Pressing done
	 * dismisses it and passes the user's objectId and username to saveSharedRecordsInParse; cancel
	 * only dismisses. The parameters are final because the click listeners capture them.
	 */
	public static void showConfirmDialogToShare(final Context context,
			final ParseUser user, final String localTableName,
			final String parseTableName,
			final List<String> sharedRecords) {
		final Dialog dialog_sort = new Dialog(context,
				android.R.style.Theme_Black_NoTitleBar);
		// Alpha 180 of 255, about 70 percent, darkens the screen behind while still letting it
		// show through.
		dialog_sort.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_sort.setContentView(R.layout.share_confirmdialog);
		ImageView show_user_img = (ImageView) dialog_sort
				.findViewById(R.id.edit_username1);
		// Picasso loads the user's stored image from its URL, resized to 50 by 50 pixels, and
		// shows the default profile drawable while loading or on error; without an imageFile the
		// view keeps whatever the layout gives it.
		ParseFile fileObject = (ParseFile) user.get("imageFile");
		if (fileObject != null) {

			Picasso.with(context).load(fileObject.getUrl()).resize(50, 50)
					.placeholder(R.drawable.profileimage)
					.error(R.drawable.profileimage).into(show_user_img);
		}
		TextView show_username = (TextView) dialog_sort
				.findViewById(R.id.edit_username);
		TextView show_useremail = (TextView) dialog_sort
				.findViewById(R.id.edit_useremail);

		LinearLayout ok_text = (LinearLayout) dialog_sort
				.findViewById(R.id.doneLyt);
		LinearLayout cancel_text = (LinearLayout) dialog_sort
				.findViewById(R.id.cancelLyt);
		// The name view is left as laid out when the user has no name, while the email view always
		// gets the username, which the done handler also treats as the receiver's email.
		String name = user.getString("name");
		if (name != null && !name.isEmpty()) {
			show_username.setText(user.getString("name"));
		}
		show_useremail.setText(user.getUsername());
		ok_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog is dismissed before the save starts, so it does not stay on
				// screen beneath the progress dialog that saveSharedRecordsInParse shows.
				dialog_sort.dismiss();
				String toUserObject = user.getObjectId();
				String toUserEmail = user.getUsername();
				saveSharedRecordsInParse(context, toUserObject, toUserEmail, localTableName,
						parseTableName, sharedRecords);
			}
		});
		cancel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog_sort.dismiss();
			}
		});
		dialog_sort.show();
	}

	/**
	 * Creates one SharedRecords object holding the sender id and display name, the receiver id,
	 * both table names and the list of shared objectIds. It then saves that object in the
	 * background behind a spinner. When the preferences hold no PARSE_USER_OBJECT_ID, nothing is
	 * saved and no message is shown.
	 */
	public static void saveSharedRecordsInParse(final Context context,
			final String toUserObject, final String toUserEmail, final String localTableName, final String parseTablenName,
			final List<String> objectIdsOfSharedRecords) {
		SharedPreferences prefs = context.getSharedPreferences(
				StaticUtils.APP_SHARED_PREFS, Context.MODE_PRIVATE);
		String parseUserObjId = prefs.getString(
				StaticUtils.PARSE_USER_OBJECT_ID, "");
		// An empty string is the default for a missing key, so this single test covers both an
		// unset and a blank id.
		if (!parseUserObjId.isEmpty()) {
			final ProgressDialog progress = new ProgressDialog(context);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setTitle(null);
			progress.setMessage("Sharing Records...");
			progress.show();
			ParseObject shareRecordsParseObject = new ParseObject(
					"SharedRecords");
			shareRecordsParseObject.put("fromUser", parseUserObjId);
			String nameOrEmail = "";
			// The sender shown to the receiver is the stored user name, falling back to the stored
			// email when the name is empty.
			if (!prefs.getString(StaticUtils.USER_NAME, "").isEmpty()) {
				nameOrEmail = prefs.getString(StaticUtils.USER_NAME, "");
			} else {
				nameOrEmail = prefs.getString(StaticUtils.USER_EMAIL, "");
			}
			shareRecordsParseObject.put("fromUserName", nameOrEmail);
			shareRecordsParseObject.put("toUser", toUserObject);
			shareRecordsParseObject.put("localTableName", localTableName);
			shareRecordsParseObject.put("parseTableName", parseTablenName);
			shareRecordsParseObject.put("sharedObjectIds",objectIdsOfSharedRecords);
			// Parse runs this callback on the main thread, which is why it can dismiss the
			// progress dialog and show a Toast directly.
			shareRecordsParseObject.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					progress.dismiss();
					if (e == null) {

						// The receiver is told only after the save succeeds, and the count passed
						// is the size of the id list, for example 3 for three shared records.
						pushShareRecordDetails(context, toUserEmail,
								objectIdsOfSharedRecords.size());

					} else {
						Toast.makeText(context, "Sharing records failed. Please try again.",
								Toast.LENGTH_LONG).show();
					}

				}
			});
		}

	}

	/**
	 * Builds the alert text and a data payload, then calls the "sendpush" cloud function with the
	 * receiver's user name and that payload; the function's result does not change anything in the
	 * app.
	 */
	public static void pushShareRecordDetails(Context context, String toUser,
			int countOfSharedRecords) {
		SharedPreferences prefs = context.getSharedPreferences(
				StaticUtils.APP_SHARED_PREFS, Context.MODE_PRIVATE);
		String emailid = "";
		if (!prefs.getString(StaticUtils.USER_NAME, "").isEmpty()) {
			emailid = prefs.getString(StaticUtils.USER_NAME, "");
		} else {
			emailid = prefs.getString(StaticUtils.USER_EMAIL, "");
		}

		ParseInstallation
				.getQuery()
				.whereEqualTo(
						"userName",
						toUser);
		new ParsePush();
		Map<String, Object> params = new HashMap<String, Object>();
		try {

			// Singular or plural follows the count: 1 gives "<sender> shared 1 record with you"
			// and 3 gives "<sender> shared 3 records with you", while 0 also takes the singular
			// because only counts above 1 are plural.
			String alert = emailid + " shared " + countOfSharedRecords
					+ (countOfSharedRecords > 1 ? " records " : " record ")
					+ "with you";
			// recordsCount is stored as an Integer, while every other payload value is a string,
			// so any reader of the payload must expect that number type.
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("action",
					"com.valtara.utility.STATUS_CHANGE");
			dataMap.put("sound", "chime");
			dataMap.put("alert", alert);
			dataMap.put("content-available", "1");
			dataMap.put("value", "statustype");
			dataMap.put("statusFrom", emailid);
			dataMap.put("recordsCount", countOfSharedRecords);

			// params is exactly what the cloud function receives: the receiver under userName and
			// the payload map under data. If the try block fails part-way, params may reach the
			// function incomplete.
			params.put("userName", toUser);
			params.put("data", dataMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The push itself is sent by the "sendpush" cloud function
		ParseCloud.callFunctionInBackground("sendpush", params,
				new FunctionCallback<Map<String, Object>>() {

					@Override
					public void done(Map<String, Object> mapObject,
							ParseException e) {
						if (e == null) {

							System.out.println("");
						} else {
							System.out.println("");
						}

					}
				});

	}

	/**
	 * Uses the most accurate byte-size call the running Android level offers. Before HONEYCOMB_MR1
	 * it computes row bytes times height, and up to JELLY_BEAN_MR2 it uses getByteCount. From
	 * KITKAT it uses getAllocationByteCount, which counts the whole buffer even when a reused
	 * bitmap is smaller than it. For example, a 100 by 50 ARGB_8888 bitmap gives 400 times 50,
	 * which is 20000 bytes, on the first path.
	 */
	public static int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {

			return data.getRowBytes() * data.getHeight();

		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			return data.getByteCount();

		} else {

			return data.getAllocationByteCount();

		}
	}

	/**
	 * Writes the bitmap as PNG to external storage under ValtaRa/OperativeLogReportImages,
	 * with ".png" added to the given name. For example, "report1" becomes
	 * .../ValtaRa/OperativeLogReportImages/report1.png. Any IOException is printed and
	 * swallowed, so callers are not told when the write fails.
	 */
	public static void BitMapToFile(Bitmap bmp, String filename) {
		File path = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/ValtaRa/OperativeLogReportImages/",
				filename + ".png");
		try {

			String folder_main = "ValtaRa";
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ folder_main, "OperativeLogReportImages");
			// A .nomedia file in the folder tells the media scanner to keep these report images
			// out of gallery apps.
			File f1 = new File(f, ".nomedia");
			// The .nomedia file is created together with the folder on first use, and created
			// again later if it has been removed while the folder remains.
			if (!f.exists()) {
				// mkdirs() creates ValtaRa and OperativeLogReportImages in one call when
				// neither exists.
				f.mkdirs();
				f1.createNewFile();
			} else {
				if (!f1.exists()) {
					f1.createNewFile();
				}
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] bitmapdata = bos.toByteArray();

			// write the bytes in file

			OutputStream stream = new FileOutputStream(path);
			try {
				// PNG is lossless, so the quality argument 0 is ignored and the image is not
				// degraded.
				bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
				stream.write(bitmapdata);
			} finally {
				stream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to check whether the entered patient id already
	 * exists or not in operative logs table.
	 * 
	 * @param context
	 * @param patient_id
	 * @return
	 */
	public static boolean isPatientExistsInOperativeLogs(Context context,
			String patient_id) {
		boolean isPatientExists = false;
		if (context != null) {
			// Loads every operative log through getOperativeSortedLogs, sorted by _surgery_dt, and
			// scans it in memory, so the cost grows with the size of the table.
			Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(context)
					.getOperativeSortedLogs(
							"_tbl_operativelog",
							"_surgery_dt", 0);
			ArrayList<OperativeLogBean> operativeLogBeans = StaticUtils
					.getListOfOperativeLogs(context, cursor);
			// The cursor is closed here because getListOfOperativeLogs leaves it open and has
			// already copied every row into beans.
			cursor.close();
			Iterator<OperativeLogBean> iterator = operativeLogBeans.iterator();
			while (iterator.hasNext()) {
				OperativeLogBean operativeLogBean = iterator.next();
				String operativeLogBeanPatientId = operativeLogBean
						.getPatientId();
				// Both ids are trimmed and compared ignoring case, so " ab12 " matches "AB12". A
				// null or blank id on either side never matches, so a blank patient_id, like a
				// null context, always returns false.
				if (operativeLogBeanPatientId != null
						&& operativeLogBeanPatientId.trim().length() > 0
						&& patient_id != null && patient_id.trim().length() > 0
						&& operativeLogBeanPatientId.trim().equalsIgnoreCase(
								patient_id.trim())) {
					isPatientExists = true;
					break;
				}
			}
		}
		return isPatientExists;
	}
	
	/*
	 * This method is used to open a key board while launching the new screen
	 */
	public static void showKeyboardOnLaunchScreen(Context context, EditText editText) {
		// With a null context or field nothing happens. SHOW_IMPLICIT is only a soft request, so
		// the system may still keep the keyboard hidden, for example when a hardware keyboard is
		// attached.
		if(context != null && editText != null) {
			editText.clearFocus();
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			InputMethodManager imm =  (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Applies the field's error or normal look at once from mValidation, and adds a watcher that
	 * restores the normal look when the text becomes non-blank. With false it shows the
	 * field-empty error and a red border; with true it clears the error and aligns the background
	 * image to the bottom of the TextInputLayout. Each call adds one more watcher, and none is
	 * ever removed.
	 */
	public static void setMandatoryValidationForInputField(final TextInputLayout textInputLayout, 
			final EditText editText, final ImageView mImgEditBackGround, final boolean mValidation, final Context context) {
		if(textInputLayout != null && editText != null && mImgEditBackGround != null && context != null) {
			try {
				// The layout's id is read once and captured by the watcher; the ALIGN_BOTTOM rules
				// below refer to the layout through this id.
				final int id = textInputLayout.getId();
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only text counts as empty, so typing spaces leaves the error in
					// place. Clearing the text back to empty does not bring the error back; only a
					// later call with false does.
					if(s != null && s.toString().trim().length() > 0) {
						textInputLayout.setErrorEnabled(false);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// ALIGN_BOTTOM with the layout's id lines up the image's bottom edge with
						// the TextInputLayout, a RelativeLayout rule that applies only when both
						// views share the same RelativeLayout parent.
						layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
						mImgEditBackGround.setLayoutParams(layoutParams);
						mImgEditBackGround.setAdjustViewBounds(true);
						mImgEditBackGround.setScaleType(ImageView.ScaleType.FIT_XY);
						mImgEditBackGround.setImageResource(R.drawable.edittext);
						editText.setBackgroundResource(R.drawable.rect_transparent);
					}
				}
			});
			if(!mValidation) {
				textInputLayout.setErrorEnabled(true);
				textInputLayout.setError(context.getResources().getString(R.string.field_empty_error_msg));
				editText.setBackgroundResource(R.drawable.rect_red);
				mImgEditBackGround.setImageResource(R.drawable.rect_transparent);
			} else {
				textInputLayout.setErrorEnabled(false);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
				mImgEditBackGround.setLayoutParams(layoutParams);
				mImgEditBackGround.setAdjustViewBounds(true);
				mImgEditBackGround.setScaleType(ImageView.ScaleType.FIT_XY);
				mImgEditBackGround.setImageResource(R.drawable.edittext);
				editText.setBackgroundResource(R.drawable.rect_transparent);
			}
		} catch (Exception e) {
			Log.e("StaticUtils", e.getMessage(), e);
		}
		}
	}
	
	/**
	 * Returns whether the given CharSequence contains valid e-mail address.
	 * @param target The character sequence that is to be checked for an e-mail address.
	 * @return <code>true</code> if the target is valid e-mail address otherwise <code>false</code>
	 */
	public final static boolean isValidEmail(CharSequence target) {
	    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
