/*
 * Stores the app's log book in one SQLite database. A single shared helper, returned by
 * GET_DB_INSTANCE, opens the database, creates every table on first run and migrates older schemas
 * in onUpgrade. Each kind of record has its own insert, list, keyword search, advanced search,
 * fetch-by-ids, update and delete methods: postings, bedside procedures, seven academic
 * categories, operative logs with their surgeries and images, specialisations and keywords. These
 * methods build SQL strings and return raw Cursors, which callers must close. Most rows carry
 * _is_deleted, _status and _updated_on columns; updates and soft deletes set _status to 'not
 * synced', and the sync methods copy Parse objects in as either 'synced' or 'not synced'. Custom
 * field names for operative logs and surgeries are also kept in shared preferences by slot number,
 * so that later syncs reuse the same column.
 */
package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.parse.ParseObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

// SQLite helper for the surgeon log database: database name and version, the table
// name constants, the singleton holder and the SQL statements that create each table.
public class SurgeonLogDB extends SQLiteOpenHelper {
	/**
	 * File name handed to SQLiteOpenHelper. The database file with this name sits in the app's
	 * private database directory and holds every table below.
	 */
	private static final String DATABASE_NAME = "SurgeonLog.Db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file. When the stored
	 * version is lower, the helper calls onUpgrade with both numbers. onUpgrade only acts on the
	 * pairs 3→4 and 1→4, so raising this value needs a matching branch there.
	 */
	private static final int DATABASE_VERSION = 4;

	// ---------------- operative notes -------------------
	public static final String TABLE_OPERATIVELOG = "_tbl_operativelog";

	// ---------------- patient picture ------------------
	public static final String TABLE_IMAGES = "_tbl_images";

	// ---------------- patient posting ------------------
	public static final String TABLE_POSTING = "_tbl_posting";

	// ---------------- patient bedsidepro------------------
	public static final String TABLE_BEDSIDEPRO = "_tbl_bedsidepro";

	// ---------------- Surgery ------------------
	public static final String TABLE_SURGERY = "_tbl_surgery";

	// ---------------- category specific table ------------------
	public static final String TABLE_ACA_CASE_PRESENTATION = "_tbl_aca_casepre";
	/**
	 * The queries in this class name tables with literal strings such as "_tbl_aca_cme" rather
	 * than these constants. Changing a constant therefore does not change which table the queries
	 * read or write.
	 */
	public static final String TABLE_ACA_CME = "_tbl_aca_cme";
	public static final String TABLE_ACA_CONFERENCE = "_tbl_aca_conf";
	public static final String TABLE_ACA_PAPER_PRESENTATION = "_tbl_aca_ppr_pre";
	public static final String TABLE_ACA_PUBLICATION = "_tbl_aca_pub";
	public static final String TABLE_ACA_SEMINAR = "_tbl_aca_seminar";
	public static final String TABLE_ACA_JOURNALCLUB = "_tbl_aca_journal";

	// Create Posting
	private final String mCreatePosting;

	// Create BedSidePro
	private final String mCreateBedSidePro;

	// -------------------Cateogry Specific Table Create queries------------------
	private final String mCreateAcaSeminar;
	/**
	 * Like the other statement fields, each of these is assigned once in the constructor and is
	 * final from then on.
	 */
	private final String mCreateAcaJournal;
	private final String mCreateAcaCasePre;
	private final String mCreateAcaCME;
	private final String mCreateAcaConf;
	private final String mCreateAcaPprPre;
	private final String mCreateAcaPub;

	// Operative note log table
	private final String mCreateOperativeLog;

	// Surgery table
	private final String mSurgery;

	// images table
	private final String mImages;

	// specialization table
	private final String mCreateSpecialization;

	// keywords table
	private final String mCreateKeyWords;

	/**
	 * Shared helper for the whole process. It starts null, is set by the first GET_DB_INSTANCE
	 * call and is never cleared afterwards.
	 */
	private static SurgeonLogDB OBJ_DB = null;

	/**
	 * Passes a null cursor factory, so queries return the platform's default cursor type. Building
	 * the helper does not open the file; the database is opened, and onCreate or onUpgrade run, on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public SurgeonLogDB(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);

		// create posting table
		mCreatePosting = "CREATE TABLE " + TABLE_POSTING + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_posting_frm_dt TIMESTAMP ,"
				+ "_posting_tl_dt TIMESTAMP ,"
				+ "_posting_frm_display_dt TEXT ,"
				+ "_posting_tl_display_dt TEXT ,"
				+ "_posting_details TEXT COLLATE NOCASE,"
				+ "_posting_supervisior TEXT COLLATE NOCASE,"
				+ "_posting_add_data TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// create bedsidepro table
		mCreateBedSidePro = "CREATE TABLE " + TABLE_BEDSIDEPRO + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_bedsidepro_dt TIMESTAMP ,"
				+ "_bedsidepro_display_dt TEXT ,"
				+ "_bedsidepro_patient_id TEXT COLLATE NOCASE,"
				+ "_bedsidepro_name TEXT COLLATE NOCASE,"
				+ "_bedsidepro_procedure TEXT COLLATE NOCASE,"
				+ "_bedsidepro_add_data TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Every academic statement ends with the same three columns: _is_deleted defaults to
		// 'FALSE', _updated_on to 0 and _status to 'not synced'. The list filters and the sync
		// queries depend on those defaults.
		mCreateAcaSeminar = "CREATE TABLE " + TABLE_ACA_SEMINAR + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_sem_date TIMESTAMP ,"
				+ "_aca_sem_date_display_dt TEXT ,"
				+ "_aca_sem_topic TEXT COLLATE NOCASE,"
				+ "_aca_sem_speaker TEXT COLLATE NOCASE,"
				+ "_aca_sem_moderator TEXT COLLATE NOCASE,"
				+ "_aca_sem_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Journal-club layout, column for column the same as the seminar layout except for the
		// _aca_journal_ prefix.
		mCreateAcaJournal = "CREATE TABLE " + TABLE_ACA_JOURNALCLUB + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_journal_date TIMESTAMP ,"
				+ "_aca_journal_date_display_dt TEXT ,"
				+ "_aca_journal_topic TEXT COLLATE NOCASE,"
				+ "_aca_journal_speaker TEXT COLLATE NOCASE,"
				+ "_aca_journal_moderator TEXT COLLATE NOCASE,"
				+ "_aca_journal_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Case presentations use _aca_cp_case and _aca_cp_presenter where seminars use topic and
		// speaker. Otherwise the layout is the same.
		mCreateAcaCasePre = "CREATE TABLE " + TABLE_ACA_CASE_PRESENTATION
				+ " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_cp_date TIMESTAMP ,"
				+ "_aca_cp_date_display_dt TEXT ,"
				+ "_aca_cp_case TEXT COLLATE NOCASE,"
				+ "_aca_cp_presenter TEXT COLLATE NOCASE,"
				+ "_aca_cp_moderator TEXT COLLATE NOCASE,"
				+ "_aca_cp_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// CME rows store a location where seminars store a moderator.
		mCreateAcaCME = "CREATE TABLE " + TABLE_ACA_CME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_cme_date TIMESTAMP ,"
				+ "_aca_cme_date_display_dt TEXT ,"
				+ "_aca_cme_topic TEXT COLLATE NOCASE,"
				+ "_aca_cme_speaker TEXT COLLATE NOCASE,"
				+ "_aca_cme_location TEXT COLLATE NOCASE,"
				+ "_aca_cme_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Conference rows have a title and a location but no speaker or moderator column.
		mCreateAcaConf = "CREATE TABLE " + TABLE_ACA_CONFERENCE + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_conf_date TIMESTAMP ,"
				+ "_aca_conf_date_display_dt TEXT ,"
				+ "_aca_conf_title TEXT COLLATE NOCASE,"
				+ "_aca_conf_location TEXT COLLATE NOCASE,"
				+ "_aca_conf_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Paper presentations share the conference layout under the _aca_pp_ prefix.
		mCreateAcaPprPre = "CREATE TABLE " + TABLE_ACA_PAPER_PRESENTATION
				+ " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_pp_date TIMESTAMP ,"
				+ "_aca_pp_date_display_dt TEXT ,"
				+ "_aca_pp_title TEXT COLLATE NOCASE,"
				+ "_aca_pp_location TEXT COLLATE NOCASE,"
				+ "_aca_pp_add_note TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Publications have no date column, so the advanced search for publications filters on its
		// text columns only.
		mCreateAcaPub = "CREATE TABLE " + TABLE_ACA_PUBLICATION + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_aca_id INTEGER ,"
				+ "_aca_pub_title TEXT COLLATE NOCASE,"
				+ "_aca_pub_nature TEXT COLLATE NOCASE,"
				+ "_aca_pub_author TEXT COLLATE NOCASE,"
				+ "_aca_pub_journal TEXT COLLATE NOCASE,"
				+ "_aca_pub_pubmed_id TEXT COLLATE NOCASE,"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// operative note table query
		mCreateOperativeLog = "CREATE TABLE " + TABLE_OPERATIVELOG + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_patient_id TEXT COLLATE NOCASE,"
				+ "_operativelog_name TEXT COLLATE NOCASE,"
				+ "_operativelog_gender TEXT COLLATE NOCASE,"
				+ "_operativelog_age TEXT COLLATE NOCASE,"
				+ "_operativelog_diagnosis TEXT COLLATE NOCASE,"
				+ "_operativelog_histopathology TEXT COLLATE NOCASE,"
				+ "_operativelog_followup TEXT COLLATE NOCASE,"
				// custom column 1 to 10
				+ "_custom_col_patient_name1 TEXT DEFAULT '',"
				+ "_custom_col_patient_value1 TEXT DEFAULT '',"
				+ "_custom_col_patient_name2 TEXT DEFAULT '',"
				+ "_custom_col_patient_value2 TEXT DEFAULT '',"
				+ "_custom_col_patient_name3 TEXT DEFAULT '',"
				+ "_custom_col_patient_value3 TEXT DEFAULT '',"
				+ "_custom_col_patient_name4 TEXT DEFAULT '',"
				+ "_custom_col_patient_value4 TEXT DEFAULT '',"
				+ "_custom_col_patient_name5 TEXT DEFAULT '',"
				+ "_custom_col_patient_value5 TEXT DEFAULT '',"
				+ "_custom_col_patient_name6 TEXT DEFAULT '',"
				+ "_custom_col_patient_value6 TEXT DEFAULT '',"
				+ "_custom_col_patient_name7 TEXT DEFAULT '',"
				+ "_custom_col_patient_value7 TEXT DEFAULT '',"
				+ "_custom_col_patient_name8 TEXT DEFAULT '',"
				+ "_custom_col_patient_value8 TEXT DEFAULT '',"
				+ "_custom_col_patient_name9 TEXT DEFAULT '',"
				+ "_custom_col_patient_value9 TEXT DEFAULT '',"
				+ "_custom_col_patient_name10 TEXT DEFAULT '',"
				+ "_custom_col_patient_value10 TEXT DEFAULT '',"
				+ "_custom_col_additional_name1 TEXT DEFAULT '',"
				+ "_custom_col_additional_value1 TEXT DEFAULT '',"
				+ "_custom_col_additional_name2 TEXT DEFAULT '',"
				+ "_custom_col_additional_value2 TEXT DEFAULT '',"
				+ "_custom_col_additional_name3 TEXT DEFAULT '',"
				+ "_custom_col_additional_value3 TEXT DEFAULT '',"
				+ "_custom_col_additional_name4 TEXT DEFAULT '',"
				+ "_custom_col_additional_value4 TEXT DEFAULT '',"
				+ "_custom_col_additional_name5 TEXT DEFAULT '',"
				+ "_custom_col_additional_value5 TEXT DEFAULT '',"
				+ "_custom_col_additional_name6 TEXT DEFAULT '',"
				+ "_custom_col_additional_value6 TEXT DEFAULT '',"
				+ "_custom_col_additional_name7 TEXT DEFAULT '',"
				+ "_custom_col_additional_value7 TEXT DEFAULT '',"
				+ "_custom_col_additional_name8 TEXT DEFAULT '',"
				+ "_custom_col_additional_value8 TEXT DEFAULT '',"
				+ "_custom_col_additional_name9 TEXT DEFAULT '',"
				+ "_custom_col_additional_value9 TEXT DEFAULT '',"
				+ "_custom_col_additional_name10 TEXT DEFAULT '',"
				+ "_custom_col_additional_value10 TEXT DEFAULT '',"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// Surgery table query
		mSurgery = "CREATE TABLE " + TABLE_SURGERY + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_patient_id TEXT COLLATE NOCASE,"
				+ "_surgery_dt TIMESTAMP ,"
				+ "_surgery_display_dt TEXT ,"
				+ "_surgery_details TEXT COLLATE NOCASE,"
				+ "_surgery_role TEXT ,"
				+ "_surgery_contribution TEXT,"
				+ "_surgery_findings TEXT,"
				// custom column 1 to 10
				+ "_custom_col_name1 TEXT DEFAULT '',"
				+ "_custom_col_value1 TEXT DEFAULT '',"
				+ "_custom_col_name2 TEXT DEFAULT '',"
				+ "_custom_col_value2 TEXT DEFAULT '',"
				+ "_custom_col_name3 TEXT DEFAULT '',"
				+ "_custom_col_value3 TEXT DEFAULT '',"
				+ "_custom_col_name4 TEXT DEFAULT '',"
				+ "_custom_col_value4 TEXT DEFAULT '',"
				+ "_custom_col_name5 TEXT DEFAULT '',"
				+ "_custom_col_value5 TEXT DEFAULT '',"
				+ "_custom_col_name6 TEXT DEFAULT '',"
				+ "_custom_col_value6 TEXT DEFAULT '',"
				+ "_custom_col_name7 TEXT DEFAULT '',"
				+ "_custom_col_value7 TEXT DEFAULT '',"
				+ "_custom_col_name8 TEXT DEFAULT '',"
				+ "_custom_col_value8 TEXT DEFAULT '',"
				+ "_custom_col_name9 TEXT DEFAULT '',"
				+ "_custom_col_value9 TEXT DEFAULT '',"
				+ "_custom_col_name10 TEXT DEFAULT '',"
				+ "_custom_col_value10 TEXT DEFAULT '',"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// images table query
		mImages = "CREATE TABLE " + TABLE_IMAGES + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_objectId TEXT,"
				+ "_patient_id TEXT COLLATE NOCASE,"
				+ "_image_uri TEXT ,"
				+ "_image_name TEXT DEFAULT '' ,"
				+ "_image_caption TEXT DEFAULT '',"
				+ "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"
				+ "_updated_on NUMERIC DEFAULT 0,"
				+ "_status TEXT COLLATE NOCASE DEFAULT 'not synced'" + ");";

		// create specialization table
		mCreateSpecialization = "CREATE TABLE _tbl_specialization ("
				+ "_id TEXT PRIMARY KEY ,"
				+ "_spec_lable TEXT ,"
				+ "_spec_on_off TEXT );";

		// create keywords table
		mCreateKeyWords = "CREATE TABLE _tbl_keywords ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "_spec_id TEXT ,"
				+ "_cat_id TEXT ,"
				+ "_word TEXT );";

	}

	/**
	 * Database helper: creates the tables and chooses which upgrade steps
	 * to apply between schema versions.
	 */

	/**
	 * Creates all tables for a fresh install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		/*********POSTING******************************************/
		String CREATE_TBL_POSTING ="CREATE TABLE _tbl_posting ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_objectId TEXT,"+
				"_posting_frm_dt TIMESTAMP ,"+
				"_posting_tl_dt TIMESTAMP ,"+
				"_posting_frm_display_dt TEXT ,"+
				"_posting_tl_display_dt TEXT ,"+
				"_posting_details TEXT COLLATE NOCASE,"+
				"_posting_supervisior TEXT COLLATE NOCASE,"+
				"_posting_add_data TEXT COLLATE NOCASE,"+
				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
				"_updated_on NUMERIC DEFAULT 0,"+
				"_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
		// SQLiteOpenHelper calls onCreate only when the file has no schema yet. These statements
		// must therefore match what update_one and update_two produce, or fresh installs and
		// upgraded installs will end up with different tables.
		db.execSQL(CREATE_TBL_POSTING);

		/****bedsidepro********************************************/
		String CREATE_TBL_BEDSIDE_PRO ="CREATE TABLE _tbl_bedsidepro ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_objectId TEXT,"+
				"_bedsidepro_dt TIMESTAMP ,"+
				"_bedsidepro_display_dt TEXT ,"+
				"_bedsidepro_patient_id TEXT COLLATE NOCASE,"+
				"_bedsidepro_name TEXT COLLATE NOCASE,"+
				"_bedsidepro_procedure TEXT COLLATE NOCASE,"+
				"_bedsidepro_add_data TEXT COLLATE NOCASE,"+
				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
				"_updated_on NUMERIC DEFAULT 0,"+
				"_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
		// Bedside procedures keep their patient id in _bedsidepro_patient_id. The operative tables
		// use _patient_id instead.
		db.execSQL(CREATE_TBL_BEDSIDE_PRO);

        /***tbl_aca_seminar********************************************/
        String CREATE_TBL_ACA_SEMINAR ="CREATE TABLE _tbl_aca_seminar ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_sem_date TIMESTAMP ,"+
                "_aca_sem_date_display_dt TEXT ,"+
                "_aca_sem_topic TEXT COLLATE NOCASE,"+
                "_aca_sem_speaker TEXT COLLATE NOCASE,"+
                "_aca_sem_moderator TEXT COLLATE NOCASE,"+
                "_aca_sem_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // Seminar table. Its columns match those named by sInsert_Aca_Sem and the seminar search
        // queries.
        db.execSQL(CREATE_TBL_ACA_SEMINAR);

        /***tbl_aca_journal********************************************/
        String CREATE_TBL_ACA_JOURNAL ="CREATE TABLE _tbl_aca_journal ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_journal_date TIMESTAMP ,"+
                "_aca_journal_date_display_dt TEXT ,"+
                "_aca_journal_topic TEXT COLLATE NOCASE,"+
                "_aca_journal_speaker TEXT COLLATE NOCASE,"+
                "_aca_journal_moderator TEXT COLLATE NOCASE,"+
                "_aca_journal_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // This is also the only table that update_two creates, so version 1 and version 3
        // databases get it through onUpgrade.
        db.execSQL(CREATE_TBL_ACA_JOURNAL);

        /***tbl_aca_casepre********************************************/
        String CREATE_TBL_ACA_CASEREPO ="CREATE TABLE _tbl_aca_casepre ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_cp_date TIMESTAMP ,"+
                "_aca_cp_date_display_dt TEXT ,"+
                "_aca_cp_case TEXT COLLATE NOCASE,"+
                "_aca_cp_presenter TEXT COLLATE NOCASE,"+
                "_aca_cp_moderator TEXT COLLATE NOCASE,"+
                "_aca_cp_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // Case presentation table, with the same trailing _is_deleted, _updated_on and _status
        // defaults as the others.
        db.execSQL(CREATE_TBL_ACA_CASEREPO);

        /***tbl_aca_cme********************************************/
        String CREATE_TBL_ACA_CME ="CREATE TABLE _tbl_aca_cme ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_cme_date TIMESTAMP ,"+
                "_aca_cme_date_display_dt TEXT ,"+
                "_aca_cme_topic TEXT COLLATE NOCASE,"+
                "_aca_cme_speaker TEXT COLLATE NOCASE,"+
                "_aca_cme_location TEXT COLLATE NOCASE,"+
                "_aca_cme_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // CME table; the search methods read _aca_cme_location in place of a moderator.
        db.execSQL(CREATE_TBL_ACA_CME);

        /***tbl_aca_conf********************************************/
        String CREATE_TBL_ACA_CONF ="CREATE TABLE _tbl_aca_conf ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_conf_date TIMESTAMP ,"+
                "_aca_conf_date_display_dt TEXT ,"+
                "_aca_conf_title TEXT COLLATE NOCASE,"+
                "_aca_conf_location TEXT COLLATE NOCASE,"+
                "_aca_conf_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // Conference table; it has no speaker or moderator column.
        db.execSQL(CREATE_TBL_ACA_CONF);

        /***tbl_aca_ppr_pre********************************************/
        String CREATE_TBL_ACA_PPR_PRE ="CREATE TABLE _tbl_aca_ppr_pre ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_pp_date TIMESTAMP ,"+
                "_aca_pp_date_display_dt TEXT ,"+
                "_aca_pp_title TEXT COLLATE NOCASE,"+
                "_aca_pp_location TEXT COLLATE NOCASE,"+
                "_aca_pp_add_note TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // Paper presentation table, laid out like the conference table.
        db.execSQL(CREATE_TBL_ACA_PPR_PRE);

        /***tbl_aca_pub********************************************/
        String CREATE_TBL_ACA_PUB="CREATE TABLE _tbl_aca_pub ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                "_objectId TEXT,"+
                "_aca_id INTEGER ,"+
                "_aca_pub_title TEXT COLLATE NOCASE,"+
                "_aca_pub_nature TEXT COLLATE NOCASE,"+
                "_aca_pub_author TEXT COLLATE NOCASE,"+
                "_aca_pub_journal TEXT COLLATE NOCASE,"+
                "_aca_pub_pubmed_id TEXT COLLATE NOCASE,"+
                "_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
                "_updated_on NUMERIC DEFAULT 0,"+
                "_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
        // Publication table with five text fields and no date.
        db.execSQL(CREATE_TBL_ACA_PUB);

		/********OPERATIVE LOG****************************************************/
		String CREATE_TBL_OPERATIVE_LOG ="CREATE TABLE _tbl_operativelog ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_objectId TEXT,"+
				"_patient_id TEXT COLLATE NOCASE,"+
				"_operativelog_name TEXT COLLATE NOCASE,"+
				"_operativelog_gender TEXT COLLATE NOCASE,"+
				"_operativelog_age TEXT COLLATE NOCASE,"+
				"_operativelog_diagnosis TEXT COLLATE NOCASE,"+
				"_operativelog_histopathology TEXT COLLATE NOCASE,"+
				"_operativelog_followup TEXT COLLATE NOCASE,"+

				"_custom_col_patient_name1 TEXT DEFAULT '',"+
				"_custom_col_patient_value1 TEXT DEFAULT '',"+
		 		"_custom_col_patient_name2 TEXT DEFAULT '',"+
				"_custom_col_patient_value2 TEXT DEFAULT '',"+
		 		"_custom_col_patient_name3 TEXT DEFAULT '',"+
				"_custom_col_patient_value3 TEXT DEFAULT '',"+
				"_custom_col_patient_name4 TEXT DEFAULT '',"+
				"_custom_col_patient_value4 TEXT DEFAULT '',"+
				"_custom_col_patient_name5 TEXT DEFAULT '',"+
				"_custom_col_patient_value5 TEXT DEFAULT '',"+
				"_custom_col_patient_name6 TEXT DEFAULT '',"+
				"_custom_col_patient_value6 TEXT DEFAULT '',"+
				"_custom_col_patient_name7 TEXT DEFAULT '',"+
				"_custom_col_patient_value7 TEXT DEFAULT '',"+
				"_custom_col_patient_name8 TEXT DEFAULT '',"+
				"_custom_col_patient_value8 TEXT DEFAULT '',"+
				"_custom_col_patient_name9 TEXT DEFAULT '',"+
				"_custom_col_patient_value9 TEXT DEFAULT '',"+
				"_custom_col_patient_name10 TEXT DEFAULT '',"+
				"_custom_col_patient_value10 TEXT DEFAULT '',"+

				"_custom_col_additional_name1 TEXT DEFAULT '',"+
				"_custom_col_additional_value1 TEXT DEFAULT '',"+
		 		"_custom_col_additional_name2 TEXT DEFAULT '',"+
				"_custom_col_additional_value2 TEXT DEFAULT '',"+
		 		"_custom_col_additional_name3 TEXT DEFAULT '',"+
				"_custom_col_additional_value3 TEXT DEFAULT '',"+
				"_custom_col_additional_name4 TEXT DEFAULT '',"+
				"_custom_col_additional_value4 TEXT DEFAULT '',"+
				"_custom_col_additional_name5 TEXT DEFAULT '',"+
				"_custom_col_additional_value5 TEXT DEFAULT '',"+
				"_custom_col_additional_name6 TEXT DEFAULT '',"+
				"_custom_col_additional_value6 TEXT DEFAULT '',"+
				"_custom_col_additional_name7 TEXT DEFAULT '',"+
				"_custom_col_additional_value7 TEXT DEFAULT '',"+
				"_custom_col_additional_name8 TEXT DEFAULT '',"+
				"_custom_col_additional_value8 TEXT DEFAULT '',"+
				"_custom_col_additional_name9 TEXT DEFAULT '',"+
				"_custom_col_additional_value9 TEXT DEFAULT '',"+
				"_custom_col_additional_name10 TEXT DEFAULT '',"+
				"_custom_col_additional_value10 TEXT DEFAULT '',"+

				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
				"_updated_on NUMERIC DEFAULT 0,"+
				"_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
		// Ten patient and ten additional name/value pairs give each operative log twenty custom
		// fields. The sync code maps the Parse keys col_name1-10 onto the patient pairs and
		// col_name11-20 onto the additional pairs.
		db.execSQL(CREATE_TBL_OPERATIVE_LOG);

		/*******SURGERY****************************************************/
		String CREATE_TBL_SURGERY ="CREATE TABLE _tbl_surgery ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_objectId TEXT,"+
				"_patient_id TEXT COLLATE NOCASE,"+
				"_surgery_dt TIMESTAMP ,"+
				"_surgery_display_dt TEXT ,"+
				"_surgery_details TEXT COLLATE NOCASE,"+
				"_surgery_role TEXT ,"+
				"_surgery_contribution TEXT,"+
				"_surgery_findings TEXT,"+

				"_custom_col_name1 TEXT DEFAULT '',"+
				"_custom_col_value1 TEXT DEFAULT '',"+
				"_custom_col_name2 TEXT DEFAULT '',"+
				"_custom_col_value2 TEXT DEFAULT '',"+
		 		"_custom_col_name3 TEXT DEFAULT '',"+
				"_custom_col_value3 TEXT DEFAULT '',"+
				"_custom_col_name4 TEXT DEFAULT '',"+
				"_custom_col_value4 TEXT DEFAULT '',"+
				"_custom_col_name5 TEXT DEFAULT '',"+
				"_custom_col_value5 TEXT DEFAULT '',"+
				"_custom_col_name6 TEXT DEFAULT '',"+
				"_custom_col_value6 TEXT DEFAULT '',"+
				"_custom_col_name7 TEXT DEFAULT '',"+
				"_custom_col_value7 TEXT DEFAULT '',"+
				"_custom_col_name8 TEXT DEFAULT '',"+
				"_custom_col_value8 TEXT DEFAULT '',"+
				"_custom_col_name9 TEXT DEFAULT '',"+
				"_custom_col_value9 TEXT DEFAULT '',"+
				"_custom_col_name10 TEXT DEFAULT '',"+
				"_custom_col_value10 TEXT DEFAULT '',"+

				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
				"_updated_on NUMERIC DEFAULT 0,"+
				"_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
		// Surgery rows hang off an operative log through _patient_id, so one patient can have many
		// surgeries. Each surgery row has ten custom name/value pairs of its own.
		db.execSQL(CREATE_TBL_SURGERY);

		/***tbl_images********************************************/
		String CREATE_TBL_IMAGE ="CREATE TABLE _tbl_images ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_objectId TEXT,"+
				"_patient_id TEXT COLLATE NOCASE,"+
				"_image_uri TEXT ,"+
				"_image_name TEXT DEFAULT '' ,"+
				"_image_caption TEXT DEFAULT ''," +
				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',"+
				"_updated_on NUMERIC DEFAULT 0,"+
				"_status TEXT COLLATE NOCASE DEFAULT 'not synced');";
		// Image rows also hang off a patient through _patient_id. _image_uri holds whatever text
		// the caller stores for the picture.
		db.execSQL(CREATE_TBL_IMAGE);

		/***table to store specialization details********************************************/
		String CREATE_TBL_SPECIALIZATION ="CREATE TABLE _tbl_specialization ("+
				"_id TEXT PRIMARY KEY ,"+
				"_spec_lable TEXT ,"+
				"_spec_on_off TEXT );";
		// _id is TEXT with no autoincrement. sInsert_Specialization supplies the values "1", "2"
		// and so on itself.
		db.execSQL(CREATE_TBL_SPECIALIZATION);

		/***********************keywords**********************************************/
		String CREATE_TBL_KEYWORDS ="CREATE TABLE _tbl_keywords ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_spec_id TEXT ,"+
				"_cat_id TEXT ,"+
				"_word TEXT );";
		// Keywords belong to a specialisation and a category through the two text ids. _word is
		// the keyword itself.
		db.execSQL(CREATE_TBL_KEYWORDS);

	}

	/**
	 * Applies the needed migrations based on the old and new
	 * database version numbers.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only two upgrade paths exist. From version 3 the journal table is added; from version 1
		// the old tables are rebuilt first and the journal table is added afterwards. Any other
		// pair of versions runs no statements here.
		if(oldVersion==3&&newVersion==4){
			// update_two creates the journal table without IF NOT EXISTS, so it is only run on a
			// schema that lacks that table.
			update_two(db);
		}else if(oldVersion==1&&newVersion==4){
			// Order matters: update_one rebuilds the tables that version 1 had, and update_two
			// then adds the journal table that version 1 did not have.
			update_one(db);
			update_two(db);
		}
	}


	// Rebuilds the older tables with object id, deletion and sync columns while keeping their rows,
	// and splits the old operative log into patient, surgery and image tables.
	public void update_one(SQLiteDatabase db) {
		// Every table below goes through the same four steps: rename it to a _temp_ name, create
		// the new layout under the old name, copy the shared columns across by name, then drop the
		// temp table. SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception in any
		// step rolls the whole upgrade back.
		String temptblposting = "ALTER TABLE _tbl_posting RENAME TO _temp_tbl_posting";

		db.execSQL(temptblposting);
		String mCreatePosting = "CREATE TABLE _tbl_posting (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_posting_frm_dt TIMESTAMP ,_posting_tl_dt TIMESTAMP ,_posting_frm_display_dt TEXT ,_posting_tl_display_dt TEXT ,_posting_details TEXT COLLATE NOCASE,_posting_supervisior TEXT COLLATE NOCASE,_posting_add_data TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreatePosting);
		// The copy names its columns explicitly and leaves out _id. Rows therefore get new _id
		// values, and _objectId, _is_deleted, _updated_on and _status take their column defaults,
		// which is 'not synced' for the status.
		String MODIFY_TABLE = "INSERT INTO _tbl_posting (_posting_frm_dt,_posting_tl_dt,_posting_frm_display_dt, _posting_tl_display_dt,_posting_details,_posting_supervisior,_posting_add_data ) SELECT _posting_frm_dt,_posting_tl_dt,_posting_frm_display_dt, _posting_tl_display_dt,_posting_details,_posting_supervisior,_posting_add_data FROM _temp_tbl_posting";
		db.execSQL(MODIFY_TABLE);
		// The temp table is dropped only after the copy succeeded. IF EXISTS keeps this statement
		// from failing if it is ever run twice.
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_posting");

		String temptblsem = "ALTER TABLE _tbl_aca_seminar RENAME TO _temp_tbl_aca_seminar";

		db.execSQL(temptblsem);
		String mCreateAcaSeminar = "CREATE TABLE _tbl_aca_seminar (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_sem_date TIMESTAMP ,_aca_sem_date_display_dt TEXT ,_aca_sem_topic TEXT COLLATE NOCASE,_aca_sem_speaker TEXT COLLATE NOCASE,_aca_sem_moderator TEXT COLLATE NOCASE,_aca_sem_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaSeminar);
		// The seminar copy keeps _aca_id together with the date, topic, speaker, moderator and
		// note columns.
		String MODIFY_TABLES = "INSERT INTO _tbl_aca_seminar (_aca_id, _aca_sem_date, _aca_sem_date_display_dt, _aca_sem_topic, _aca_sem_speaker,_aca_sem_moderator, _aca_sem_add_note ) SELECT _aca_id, _aca_sem_date, _aca_sem_date_display_dt, _aca_sem_topic, _aca_sem_speaker,_aca_sem_moderator, _aca_sem_add_note FROM _temp_tbl_aca_seminar";
		db.execSQL(MODIFY_TABLES);
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_seminar");

		String temptblcasepre = "ALTER TABLE _tbl_aca_casepre RENAME TO _temp_tbl_aca_casepre";

		db.execSQL(temptblcasepre);
		String mCreateAcaCasePre = "CREATE TABLE _tbl_aca_casepre (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_cp_date TIMESTAMP ,_aca_cp_date_display_dt TEXT ,_aca_cp_case TEXT COLLATE NOCASE,_aca_cp_presenter TEXT COLLATE NOCASE,_aca_cp_moderator TEXT COLLATE NOCASE,_aca_cp_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaCasePre);
		// The case presentation copy brings over _aca_id and all six content columns.
		MODIFY_TABLES = "INSERT INTO _tbl_aca_casepre (_aca_id, _aca_cp_date, _aca_cp_date_display_dt, _aca_cp_case, _aca_cp_presenter,_aca_cp_moderator, _aca_cp_add_note ) SELECT _aca_id, _aca_cp_date, _aca_cp_date_display_dt, _aca_cp_case, _aca_cp_presenter,_aca_cp_moderator, _aca_cp_add_note FROM _temp_tbl_aca_casepre";
		db.execSQL(MODIFY_TABLES);
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_casepre");

		String temptblcme = "ALTER TABLE _tbl_aca_cme RENAME TO _temp_tbl_aca_cme";

		db.execSQL(temptblcme);
		String mCreateAcaCME = "CREATE TABLE _tbl_aca_cme (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_cme_date TIMESTAMP ,_aca_cme_date_display_dt TEXT ,_aca_cme_topic TEXT COLLATE NOCASE,_aca_cme_speaker TEXT COLLATE NOCASE,_aca_cme_location TEXT COLLATE NOCASE,_aca_cme_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaCME);
		// The CME copy moves the location column along with the rest.
		MODIFY_TABLES = "INSERT INTO _tbl_aca_cme (_aca_id, _aca_cme_date, _aca_cme_date_display_dt, _aca_cme_topic, _aca_cme_speaker,_aca_cme_location, _aca_cme_add_note ) SELECT _aca_id, _aca_cme_date, _aca_cme_date_display_dt, _aca_cme_topic, _aca_cme_speaker,_aca_cme_location, _aca_cme_add_note FROM _temp_tbl_aca_cme";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_cme");

		String temptblaconf = "ALTER TABLE _tbl_aca_conf RENAME TO _temp_tbl_aca_conf";

		db.execSQL(temptblaconf);
		String mCreatemAcaConf = "CREATE TABLE _tbl_aca_conf (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_conf_date TIMESTAMP ,_aca_conf_date_display_dt TEXT ,_aca_conf_title TEXT COLLATE NOCASE,_aca_conf_location TEXT COLLATE NOCASE,_aca_conf_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreatemAcaConf);
		// The conference copy has no speaker or moderator to move.
		MODIFY_TABLES = "INSERT INTO _tbl_aca_conf (_aca_id, _aca_conf_date, _aca_conf_date_display_dt, _aca_conf_title,_aca_conf_location, _aca_conf_add_note) SELECT _aca_id, _aca_conf_date, _aca_conf_date_display_dt, _aca_conf_title,_aca_conf_location, _aca_conf_add_note FROM _temp_tbl_aca_conf";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_conf");

		String temptblacappt = "ALTER TABLE _tbl_aca_ppr_pre RENAME TO _temp_tbl_aca_ppr_pre";

		db.execSQL(temptblacappt);
		String mCreateAcaPprPre = "CREATE TABLE _tbl_aca_ppr_pre (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_pp_date TIMESTAMP ,_aca_pp_date_display_dt TEXT ,_aca_pp_title TEXT COLLATE NOCASE,_aca_pp_location TEXT COLLATE NOCASE,_aca_pp_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaPprPre);
		// Paper presentation rows are copied the same way as conference rows.
		MODIFY_TABLES = "INSERT INTO _tbl_aca_ppr_pre (_aca_id, _aca_pp_date, _aca_pp_date_display_dt, _aca_pp_title,_aca_pp_location, _aca_pp_add_note) SELECT _aca_id, _aca_pp_date, _aca_pp_date_display_dt, _aca_pp_title,_aca_pp_location, _aca_pp_add_note FROM _temp_tbl_aca_ppr_pre";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_ppr_pre");

		String temptblpub = "ALTER TABLE _tbl_aca_pub RENAME TO _temp_tbl_aca_pub";

		db.execSQL(temptblpub);
		String mCreateAcaPub = "CREATE TABLE _tbl_aca_pub (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_pub_title TEXT COLLATE NOCASE,_aca_pub_nature TEXT COLLATE NOCASE,_aca_pub_author TEXT COLLATE NOCASE,_aca_pub_journal TEXT COLLATE NOCASE,_aca_pub_pubmed_id TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaPub);
		// The publication copy keeps _aca_id and the five text fields; there is no date to carry.
		MODIFY_TABLES = "INSERT INTO _tbl_aca_pub (_aca_id, _aca_pub_title, _aca_pub_nature, _aca_pub_author,_aca_pub_journal, _aca_pub_pubmed_id) SELECT _aca_id, _aca_pub_title, _aca_pub_nature, _aca_pub_author,_aca_pub_journal, _aca_pub_pubmed_id FROM _temp_tbl_aca_pub";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_pub");

		String temptblpbedsidepro = "ALTER TABLE _tbl_bedsidepro RENAME TO _temp_tbl_bedsidepro";

		db.execSQL(temptblpbedsidepro);
		String mCreateBedSidePro = "CREATE TABLE _tbl_bedsidepro (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_bedsidepro_object_id TEXT ,_bedsidepro_dt TIMESTAMP ,_bedsidepro_display_dt TEXT ,_bedsidepro_patient_id TEXT COLLATE NOCASE,_bedsidepro_name TEXT COLLATE NOCASE,_bedsidepro_procedure TEXT COLLATE NOCASE,_bedsidepro_add_data TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateBedSidePro);
		// Only the six content columns of a bedside procedure are copied; every other column takes
		// its default.
		MODIFY_TABLES = "INSERT INTO _tbl_bedsidepro (_bedsidepro_dt, _bedsidepro_display_dt, _bedsidepro_patient_id, _bedsidepro_name,_bedsidepro_procedure, _bedsidepro_add_data) SELECT _bedsidepro_dt, _bedsidepro_display_dt, _bedsidepro_patient_id, _bedsidepro_name,_bedsidepro_procedure, _bedsidepro_add_data FROM _temp_tbl_bedsidepro";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_bedsidepro");

		String temptblpoperativelog = "ALTER TABLE _tbl_operativelog RENAME TO _temp_tbl_operativelog";

		// The old operative log is renamed but kept until the end of this method, because three
		// new tables are filled from it.
		db.execSQL(temptblpoperativelog);
		String mCreateOperativeLog = "CREATE TABLE _tbl_operativelog (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_patient_id TEXT COLLATE NOCASE,_operativelog_name TEXT COLLATE NOCASE,_operativelog_gender TEXT ,_operativelog_age TEXT ,_operativelog_diagnosis TEXT COLLATE NOCASE,_operativelog_histopathology TEXT COLLATE NOCASE,_operativelog_followup TEXT COLLATE NOCASE,"
				+ "_custom_col_patient_name1 TEXT DEFAULT '',"
				+ "_custom_col_patient_value1 TEXT DEFAULT ''," +
				"_custom_col_patient_name2 TEXT DEFAULT '',"
				+ "_custom_col_patient_value2 TEXT DEFAULT ''," +
				"_custom_col_patient_name3 TEXT DEFAULT '',"
				+ "_custom_col_patient_value3 TEXT DEFAULT ''," +
				"_custom_col_patient_name4 TEXT DEFAULT '',"
				+ "_custom_col_patient_value4 TEXT DEFAULT ''," +
				"_custom_col_patient_name5 TEXT DEFAULT '',"
				+ "_custom_col_patient_value5 TEXT DEFAULT ''," +
				"_custom_col_patient_name6 TEXT DEFAULT '',"
				+ "_custom_col_patient_value6 TEXT DEFAULT ''," +
				"_custom_col_patient_name7 TEXT DEFAULT '',"
				+ "_custom_col_patient_value7 TEXT DEFAULT ''," +
				"_custom_col_patient_name8 TEXT DEFAULT '',"
				+ "_custom_col_patient_value8 TEXT DEFAULT ''," +
				"_custom_col_patient_name9 TEXT DEFAULT '',"
				+ "_custom_col_patient_value9 TEXT DEFAULT ''," +
				"_custom_col_patient_name10 TEXT DEFAULT '',"
				+ "_custom_col_patient_value10 TEXT DEFAULT ''," +

				"_custom_col_additional_name1 TEXT DEFAULT ''," +
				"_custom_col_additional_value1 TEXT DEFAULT ''," +
				"_custom_col_additional_name2 TEXT DEFAULT ''," +
				"_custom_col_additional_value2 TEXT DEFAULT ''," +
				"_custom_col_additional_name3 TEXT DEFAULT ''," +
				"_custom_col_additional_value3 TEXT DEFAULT ''," +
				"_custom_col_additional_name4 TEXT DEFAULT ''," +
				"_custom_col_additional_value4 TEXT DEFAULT ''," +
				"_custom_col_additional_name5 TEXT DEFAULT ''," +
				"_custom_col_additional_value5 TEXT DEFAULT ''," +
				"_custom_col_additional_name6 TEXT DEFAULT ''," +
				"_custom_col_additional_value6 TEXT DEFAULT ''," +
				"_custom_col_additional_name7 TEXT DEFAULT ''," +
				"_custom_col_additional_value7 TEXT DEFAULT ''," +
				"_custom_col_additional_name8 TEXT DEFAULT ''," +
				"_custom_col_additional_value8 TEXT DEFAULT ''," +
				"_custom_col_additional_name9 TEXT DEFAULT ''," +
				"_custom_col_additional_value9 TEXT DEFAULT ''," +
				"_custom_col_additional_name10 TEXT DEFAULT ''," +
				"_custom_col_additional_value10 TEXT DEFAULT ''," +

				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateOperativeLog);
		// The old _operativelog_patient_id column becomes _patient_id. That is the key that later
		// joins operative logs to surgeries and images.
		MODIFY_TABLES = "INSERT INTO _tbl_operativelog (_patient_id, _operativelog_name, _operativelog_gender, _operativelog_age,_operativelog_diagnosis, _operativelog_histopathology,_operativelog_followup) SELECT _operativelog_patient_id,_operativelog_name, _operativelog_gender, _operativelog_age,_operativelog_diagnosis, _operativelog_histopathology,_operativelog_followup FROM _temp_tbl_operativelog";
		db.execSQL(MODIFY_TABLES);

		String mSurgery = "CREATE TABLE _tbl_surgery (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_patient_id TEXT COLLATE NOCASE,_surgery_dt TIMESTAMP ,_surgery_display_dt TEXT ,_surgery_details TEXT COLLATE NOCASE,_surgery_role TEXT ,_surgery_contribution TEXT,_surgery_findings TEXT"
				+ ",_custom_col_name1 TEXT DEFAULT '',"
				+ "_custom_col_value1 TEXT DEFAULT ''," +
				"_custom_col_name2 TEXT DEFAULT '',"
				+ "_custom_col_value2 TEXT DEFAULT ''," +
				"_custom_col_name3 TEXT DEFAULT '',"
				+ "_custom_col_value3 TEXT DEFAULT ''," +
				"_custom_col_name4 TEXT DEFAULT '',"
				+ "_custom_col_value4 TEXT DEFAULT ''," +
				"_custom_col_name5 TEXT DEFAULT '',"
				+ "_custom_col_value5 TEXT DEFAULT ''," +
				"_custom_col_name6 TEXT DEFAULT '',"
				+ "_custom_col_value6 TEXT DEFAULT ''," +
				"_custom_col_name7 TEXT DEFAULT '',"
				+ "_custom_col_value7 TEXT DEFAULT ''," +
				"_custom_col_name8 TEXT DEFAULT '',"
				+ "_custom_col_value8 TEXT DEFAULT ''," +
				"_custom_col_name9 TEXT DEFAULT '',"
				+ "_custom_col_value9 TEXT DEFAULT ''," +
				"_custom_col_name10 TEXT DEFAULT '',"
				+ "_custom_col_value10 TEXT DEFAULT ''," +

				"_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mSurgery);
		// Each old operative log row also produces one surgery row under the same patient id. The
		// old date, display date, procedure, role, contribution and findings fill the matching
		// surgery columns.
		MODIFY_TABLES = "INSERT INTO _tbl_surgery (_patient_id, _surgery_dt, _surgery_display_dt, _surgery_details,_surgery_role, _surgery_contribution, _surgery_findings) SELECT _operativelog_patient_id,_operativelog_dt, _operativelog_display_dt, _operativelog_procedure,_operativelog_role, _operativelog_contribution, _operativelog_findings FROM _temp_tbl_operativelog";
		db.execSQL(MODIFY_TABLES);

		String mImages = "CREATE TABLE _tbl_images (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT ,_patient_id TEXT COLLATE NOCASE,_image_uri TEXT ,_image_name TEXT ,_image_caption TEXT ,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mImages);
		// The five image columns of the old operative log become rows of the images table
		MODIFY_TABLES = "INSERT INTO _tbl_images (_patient_id, _image_uri) "
				+ "SELECT _operativelog_patient_id,_operativelog_first_image FROM _temp_tbl_operativelog UNION "
				+ "SELECT _operativelog_patient_id,_operativelog_second_image FROM _temp_tbl_operativelog UNION "
				+ "SELECT _operativelog_patient_id,_operativelog_third_image FROM _temp_tbl_operativelog UNION "
				+ "SELECT _operativelog_patient_id,_operativelog_fourth_image FROM _temp_tbl_operativelog UNION "
				+ "SELECT _operativelog_patient_id,_operativelog_fifth_image FROM _temp_tbl_operativelog";

		// UNION, unlike UNION ALL, removes duplicate (patient id, image) pairs. For example, a
		// patient whose five columns hold A, B, A, '' and '' ends up with three rows: A, B and ''.
		// Empty image columns still produce one row per patient.
		db.execSQL(MODIFY_TABLES);

		// Dropped last because the surgery copy and the image copy both read from this temp table.
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_operativelog");

	}

	/**
	 * Adds the journal table with the same layout that onCreate uses. It is a single CREATE TABLE
	 * and throws if the table already exists.
	 */
	public void update_two (SQLiteDatabase db) {

		String mCreateJournal = "CREATE TABLE _tbl_aca_journal (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_journal_date TIMESTAMP ,_aca_journal_date_display_dt TEXT ,_aca_journal_topic TEXT COLLATE NOCASE,_aca_journal_speaker TEXT COLLATE NOCASE,_aca_journal_moderator TEXT COLLATE NOCASE,_aca_journal_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateJournal);

	}

	// Replaces each stored image file name with the encoded bitmap read from external storage
	public void upgradeimg_uris() {
		// Expects each _image_uri to hold a bare file name with no extension. Every row whose file
		// decodes is rewritten to hold Base64 PNG text, so running this a second time looks for
		// files named after that text.
		SQLiteDatabase db = this.getReadableDatabase();
		// The filter compares with the four-letter text 'null', not with SQL NULL. For a NULL
		// _image_uri the != test yields NULL, so such rows are skipped as well.
		String selectQuery = "SELECT _id , _patient_id , _image_uri FROM  _tbl_images where _image_uri != 'null'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.i("", "upgradeimg_uris");
		if (cursor != null) {
			// moveToFirst is called only after the count check, so the do-while never reads an
			// empty cursor.
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {

					String row_id = cursor.getString(cursor
							.getColumnIndex("_id"));
					String patient_id = cursor.getString(cursor
							.getColumnIndex("_patient_id"));
					String imge_uri = cursor.getString((cursor
							.getColumnIndex("_image_uri")));

					// For example, a stored name "case1" is read from the external storage root
					// plus /ValtaRa/OperativeLogReportImages/case1.png.
					String image_loc = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"+"ValtaRa/OperativeLogReportImages/"
							+ imge_uri
							+ "."
							+ "png";

					// decodeFile returns null when the file is missing or cannot be decoded. Those
					// rows keep their current value.
					Bitmap bitmap = BitmapFactory.decodeFile(image_loc);

					if (bitmap != null) {
						// The bitmap is encoded again through BitMapToString, so the stored text
						// is always PNG, whatever format the file on disk used.
						String bitmpstring = BitMapToString(bitmap);

						ContentValues mCv = new ContentValues();
						mCv.put("_image_uri", bitmpstring);
						// Each row is updated by binding its _id string as the argument, so only
						// that single row changes.
						SQLiteDatabase db2 = this.getWritableDatabase();
						db2.update("_tbl_images", mCv,
								"_id= ?",
								new String[] { row_id });
					}

				} while (cursor.moveToNext());

			}
			// The cursor is closed only after the loop has finished, once every update has been
			// issued.
			cursor.close();

		}
	}


	// method for bitmap to base64
	public String BitMapToString(Bitmap bitmap) {
		// PNG is lossless, so the quality value 100 has no effect on the result. The bytes are
		// compressed in memory before being encoded.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Base64.DEFAULT wraps the output with line breaks. StringToBitMap decodes with the same
		// flag, so the two methods round-trip.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	// method for base64 to bitmap; returns null if decoding fails
	public Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {
			// Base64.decode throws IllegalArgumentException on malformed input. That exception,
			// and any other failure, ends in the catch with bitmap still null.
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			// decodeByteArray returns null instead of throwing when the bytes are not an image, so
			// callers must check the result for null either way.
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
		}
		return bitmap;
	}

	public static SurgeonLogDB GET_DB_INSTANCE(Context paramCon) {
		// Later calls ignore paramCon and return the helper built by the first call.
		if (OBJ_DB == null) {
			OBJ_DB = new SurgeonLogDB(paramCon);
		}
		return OBJ_DB;
	}
	//Insert posting data
	public void sInsert_Posting(String paramFrmDate, String paramTillDate, String paramFrmDateDisplay, String paramTillDateDisplay,String paramDetails,String paramSupervisor,String paramAdd_data) {
		// Only the seven content columns are set. _objectId stays NULL, _is_deleted 'FALSE',
		// _updated_on 0 and _status 'not synced' from the table defaults, so the new row shows in
		// lists and is returned by getDataToBeSynced.
		ContentValues mCv = new ContentValues();
		mCv.put("_posting_frm_dt", paramFrmDate);
		mCv.put("_posting_tl_dt", paramTillDate);
		mCv.put("_posting_frm_display_dt", paramFrmDateDisplay);
		mCv.put("_posting_tl_display_dt", paramTillDateDisplay);
		mCv.put("_posting_details", paramDetails);
		mCv.put("_posting_supervisior", paramSupervisor);
		mCv.put("_posting_add_data", paramAdd_data);
		SQLiteDatabase mDb = this.getWritableDatabase();
		// insert returns -1 on failure instead of throwing, and that return value is not used
		// here.
		mDb.insert("_tbl_posting", null, mCv);
	}

	//Get all postings that are not deleted, newest first
	public Cursor sGetAll_Posting() {
		// LIKE in SQLite is case-insensitive for ASCII, so 'false' or 'False' coming from a sync
		// also counts as not deleted. Ordering by _id DESC puts the most recently inserted row
		// first.
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_posting" + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mCur;
	}

	/**
	 * Removes rows outright, unlike the soft delete in sdelete_data, so removed rows no longer
	 * reach getDataToBeSynced. Each id is pasted into the clause as written; for example "7" gives
	 * _id=7. An empty list deletes nothing.
	 */
	public void sDelete_Postings(ArrayList<String> paramDelIds) {
		SQLiteDatabase mDb = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++) {
			mDb.delete("_tbl_posting", "_id=" + paramDelIds.get(i), null);
		}
	}

	//Search function for details, supervisor and additional data of postings
	public  Cursor sGetAllSearch_Posting(String keyword){
		// Double single quotes so the keyword stays inside the SQL string literal
		if (keyword != null) {
			keyword = keyword.replace("'", "''");
		}
		final SQLiteDatabase mDb = this.getReadableDatabase();
		// The % on both sides makes this a substring match; for example "ort" finds
		// "Orthopaedics". The columns use NOCASE and LIKE ignores ASCII case. A null keyword
		// becomes the text null inside the pattern, and no _is_deleted filter is applied here.
		Cursor mCur = mDb
				.rawQuery(
						"Select *from "
								+ "_tbl_posting"
								+" where _posting_details like '%"+keyword+"%' OR _posting_supervisior like '%"+keyword+"%' OR _posting_add_data like '%"+keyword+"%'", null);
		return mCur;
	}

	//Advance search fetch all data from posting/timeline
	public Cursor sGetAdvSrc_Posting(String paramFrmDate,String paramTillDate,String paramDetails,String paramSuperVisor) {
		// Double single quotes so the values stay inside the SQL string literals
		paramFrmDate = paramFrmDate.replace("'", "''");
		// Every argument must be non-null, because replace is called on each one before any test.
		paramTillDate = paramTillDate.replace("'", "''");
		paramDetails = paramDetails.replace("'", "''");
		paramSuperVisor = paramSuperVisor.replace("'", "''");
		// Branches are chosen by which inputs are non-empty: no dates; from date only; both dates
		// only; from date with text filters; and a final else for the rest, which includes a till
		// date without a from date.
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = null;
		// Appended to every query so that deleted rows never appear. It starts with AND, so the
		// text before it must end with a complete condition.
		String mConcate = "AND _is_deleted like 'FALSE' ";
		String mQuery = "";
		// This test uses length(), while the later ones use trim(). A date made only of spaces
		// therefore fails this branch and the three trim() branches, and lands in the final else.
		if (paramFrmDate.length() == 0 && paramTillDate.length() == 0) {//if there is no date but some value in other fields
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				mQuery="Select *from "+"_tbl_posting"+" WHERE _posting_supervisior like '%"+paramSuperVisor+"%' ";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				mQuery="Select *from "+"_tbl_posting"+" WHERE _posting_details like '%"+paramDetails+"%' ";
			}else{ // otherwise match both details and supervisor
				// Reached when both text fields are empty or both are filled. With both empty the
				// patterns are '%%', which match every non-null value, so all undeleted postings
				// with non-null details and supervisor come back.
				mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_details like '%"+paramDetails+"%' AND _posting_supervisior like '%"+paramSuperVisor+"%'";
			}
			mCur = mDb.rawQuery(mQuery+mConcate, null);
			}else if (paramFrmDate.trim().length() > 0 && paramTillDate.trim().length()==0
				&& paramDetails.trim().length()==0 && paramSuperVisor.trim().length()==0 ) { //if only from date
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			// Dates are compared as text, so the result follows the stored string order. A
			// year-month-day format is what makes string order match time order.
			mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' ";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if(paramFrmDate.trim().length() > 0 && paramTillDate.trim().length()>0
				&& paramDetails.trim().length()==0 && paramSuperVisor.trim().length()==0 ) { //if there is no other values if only both dates
					System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
					// The posting's start is tested against the lower bound and its end against
					// the upper bound, so only postings that lie wholly inside the range match.
					mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' AND _posting_tl_dt <= '"+paramTillDate+"'";
					mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if (paramFrmDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramDetails.trim().length() != 0 || paramSuperVisor.trim().length() != 0)) { //if there is some value and only from date
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' ";
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				// qParam starts with AND and mQuery ends with a space, so the parts join into one
				// WHERE clause.
				qParam = "AND ( _posting_supervisior like '%"+paramSuperVisor+"%')";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				qParam = "AND ( _posting_details like '%"+paramDetails+"%')";
			}else if (paramDetails.length() != 0 && paramSuperVisor.length() != 0){ // if values in both details and supervisor
				qParam = "AND ( _posting_details like '%"+paramDetails+"%' AND _posting_supervisior like '%"+paramSuperVisor+"%' )";
			}
			// Combined order is the from-date test, then the text filter, then the deletion test.
			mCur = mDb.rawQuery(mQuery + qParam + mConcate, null);
		}else{// if there is some value and both dates
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			// With only a till date, paramFrmDate is empty and >= '' is true for any non-null
			// text. The search then works as an upper bound only.
			String mQuery1 = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' AND _posting_tl_dt <= '"+paramTillDate+"'";
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				qParam = "AND ( _posting_supervisior like '%"+paramSuperVisor+"%')";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				qParam = "AND ( _posting_details like '%"+paramDetails+"%')";
			}else if (paramDetails.length() != 0 && paramSuperVisor.length() != 0){ // if values in both details and supervisor
				// With both dates set, a row matches when either the details or the supervisor
				// contains its text.
				qParam = "AND ( _posting_details like '%"+paramDetails+"%' OR _posting_supervisior like '%"+paramSuperVisor+"%' )";
			}
			// mQuery1 ends with a closing quote, and qParam starts with AND, so no space is
			// needed: the quote already ends the literal.
			mCur = mDb.rawQuery(mQuery1+qParam+mConcate , null);
		}

		return mCur;

	}

	/**
	 * Builds one ? per id joined with OR; for example three ids give "_id = ? OR _id = ? OR _id =
	 * ?". The ids are bound as text, and SQLite's integer affinity on _id converts them for the
	 * comparison. Expects at least one id, and deleted rows are not excluded.
	 */
	public Cursor sGet_Postings_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM " + "_tbl_posting" + "  WHERE ";
		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ = mQ + " _id = ?";
			} else {
				mQ = mQ + " OR _id = ?";

			}
		}
		SQLiteDatabase mDBCon = this.getWritableDatabase();
		// Either handle can serve a SELECT; the writable one is used here.
		return mDBCon.rawQuery(mQ, mCatId);
	}

	/**
	 * All seven content columns are rewritten, so callers pass every value, not only the changed
	 * ones. Resetting _status to 'not synced' returns the row from getDataToBeSynced again, while
	 * _objectId and _updated_on stay as they were.
	 */
	public void sUpdate_Posting(int paramId, String paramFrmDate,String paramTillDate,String paramFrmDateDisplay,String paramTillDateDisplay,String paramDetails,String paramSupervisor,String paramAdd_data){
		ContentValues mCv = new ContentValues();
		mCv.put("_posting_frm_dt", paramFrmDate);
		mCv.put("_posting_tl_dt", paramTillDate);
		mCv.put("_posting_frm_display_dt", paramFrmDateDisplay);
		mCv.put("_posting_tl_display_dt", paramTillDateDisplay);
		mCv.put("_posting_details", paramDetails);
		mCv.put("_posting_supervisior", paramSupervisor);
		mCv.put("_posting_add_data", paramAdd_data);
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.update("_tbl_posting", mCv, "_id=" + paramId, null);
	}
	
	// Marks a surgery as deleted instead of removing the row
	public void sDelete_Surgery(int id) {
		// A soft delete: the row stays in the table with _is_deleted 'TRUE', so the list queries
		// skip it while the change is still waiting for sync. Putting _id into the values writes
		// the same id back.
		ContentValues mCv = new ContentValues();
		mCv.put("_id", id);
		mCv.put("_is_deleted", "TRUE");
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.update("_tbl_surgery", mCv, "_id=" + id, null);
		System.out.print("succcessfully Deleted");
	}

	//-------------------------
			//SPECIALIZATION
	//-------------------------
	public void sInsert_Specialization(ArrayList<String> paramLable) {
		// Ids follow list position starting at "1", so the third label gets "3". Inserting the
		// same list a second time hits the TEXT primary key, and insert returns -1 for each
		// duplicate instead of throwing. Every new row starts with _spec_on_off "0".
		SQLiteDatabase mDb = this.getWritableDatabase();
		for (int i = 0; i < paramLable.size(); i++) {
			int j=(i+1);
			ContentValues mCv = new ContentValues();
			mCv.put("_id", Integer.toString(j));
			mCv.put("_spec_lable", paramLable.get(i));
			mCv.put("_spec_on_off", "0");
			mDb.insert("_tbl_specialization", null, mCv);
		}
	}
	
	//Getall specialization	
	public Cursor sGetAllSpecialization() {
		// No ORDER BY, so rows come back in whatever order SQLite reads them.
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_specialization", null);
		return mCur;
	}
	
	//Update the on/off status of a specialization
	public void sUpdateSpecialization_OnOff_Status(String paramId,
			String paramOnOff) {
		SQLiteDatabase mDt = this.getWritableDatabase();
		// paramId goes into the clause unquoted, so "3" gives _id =3. The TEXT affinity of _id
		// turns the literal into '3' for the comparison, so the row still matches.
		String strFilter = "_id =" + paramId;
		ContentValues args = new ContentValues();
		args.put("_spec_on_off", paramOnOff);
		mDt.update("_tbl_specialization", args, strFilter, null);
	}
	
	//Function for display Name Of Specialization In Surgery Module Setting
	public String sGetSpecializationName(String paramId) {
		// Double single quotes so the id stays inside the SQL string literal
		if (paramId != null) {
			paramId = paramId.replace("'", "''");
		}
		// Returns the label of the first matching row, or an empty string when the id is unknown.
		// The cursor is closed before the method returns.
		String mName = "";
		SQLiteDatabase mDb = this.getReadableDatabase();
		String mQuery = "Select *from " + "_tbl_specialization" + " WHERE _id = '"
				+ paramId					+ "'";
		Cursor mCur = mDb.rawQuery(mQuery, null);
		if (mCur.getCount() > 0) {
			mCur.moveToFirst();
			mName = mCur.getString(mCur.getColumnIndex("_spec_lable"));
		}
		mCur.close();
		return mName;
	}

	//-------------------------
	//All Seminar
	//-------------------------

	public void sInsert_Aca_Sem(String paramAcaId, String paramDate, String paramDateDisplay, String paramTopic,
								  String paramSpeaker,String paramMode,String paramAdd_Note) {
			// _aca_id is stored as passed in. The column is INTEGER, so SQLite keeps a numeric
			// string as a number.
			ContentValues mCv = new ContentValues();
			mCv.put("_aca_id", paramAcaId);
			mCv.put("_aca_sem_date", paramDate);
			mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
			mCv.put("_aca_sem_topic", paramTopic);
			mCv.put("_aca_sem_speaker", paramSpeaker);
			mCv.put("_aca_sem_moderator", paramMode);
			mCv.put("_aca_sem_add_note", paramAdd_Note);
			SQLiteDatabase mDb = this.getWritableDatabase();
			mDb.insert("_tbl_aca_seminar", null, mCv);
		}

	//Get all seminars that are not deleted, newest first
	public Cursor sGetAll_Aca_Sem() {
		// Same listing rule as postings: undeleted rows only, newest insert first.
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_aca_seminar" + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mCur;
	}

	//Search function for topic, speaker and moderator of seminars
	public  Cursor sGetAllSearch_Sem(String keyword){
		// Double single quotes so the keyword stays inside the SQL string literal
		if (keyword != null) {
			keyword = keyword.replace("'", "''");
		}
		final SQLiteDatabase mDb = this.getReadableDatabase();
		// Matches topic, speaker or moderator but not the additional note. The pattern is a
		// substring match, and no deletion filter is applied here.
		Cursor mCur = mDb
				.rawQuery(
						"Select *from "
								+ "_tbl_aca_seminar"
								+" where _aca_sem_topic like '%"+keyword+"%' OR _aca_sem_speaker like '%"+keyword+"%' OR _aca_sem_moderator like '%"+keyword+"%'", null);
		return mCur;
	}
	//Advance search fetch all data from seminars
	public Cursor sGetAdvSrc_Seminar(String paramDate,String paramTillDate,String paramTopic,String paramSpeaker,String paramModerator) {
		// Double single quotes so the values stay inside the SQL string literals
		paramDate = paramDate.replace("'", "''");
		paramTillDate = paramTillDate.replace("'", "''");
		paramTopic = paramTopic.replace("'", "''");
		paramSpeaker = paramSpeaker.replace("'", "''");
		paramModerator = paramModerator.replace("'", "''");
		// Every argument must be non-null because of the replace calls above. The branch structure
		// is the same as in the posting search, with three text fields instead of two.
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = null;
		String mConcate = "AND _is_deleted like 'FALSE' ";
		String mQuery = "";
		if (paramDate.length() == 0 && paramTillDate.length() == 0) {//if there is no date but some value in other fields
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			// Without dates, each non-empty combination of topic, speaker and moderator has its
			// own query, and the fields in it are joined with AND.
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0 ){ // if value only in topic
				mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' ";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_speaker like '%"+paramSpeaker+"%' ";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
			mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_moderator like '%"+paramModerator+"%' ";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if values in topic and speaker
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_speaker like '%"+paramSpeaker+"%'";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if values in speaker and moderator
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_speaker like '%"+paramSpeaker+"%' AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if values in topic and moderator
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if values in topic, speaker and moderator
					// The pieces join as ...%'AND _aca_sem_moderator... with no space between
					// them. SQLite still parses this because the closing quote ends the literal.
					mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_speaker like '%"+paramSpeaker+"%'" +
					"AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		}else if (paramDate.trim().length() > 0 && paramTillDate.trim().length()==0
				&& paramTopic.trim().length()==0 && paramSpeaker.trim().length()==0
				&& paramModerator.trim().length()==0) { //if only from date
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			mQuery = "Select *from "+"_tbl_aca_seminar" +" WHERE _aca_sem_date >= '"+ paramDate +"' ";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if(paramDate.trim().length() > 0 && paramTillDate.trim().length()>0
				&& paramTopic.trim().length()==0 && paramSpeaker.trim().length()==0
				&& paramModerator.trim().length()==0) { //if there is no other values if only both dates
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			// Both bounds are tested on the single seminar date, and the range includes both ends.
			mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_date >= '"+paramDate+"' AND _aca_sem_date <= '"+paramTillDate+"'";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramTopic.trim().length() != 0 ||paramSpeaker.trim().length() != 0 || paramModerator.trim().length() != 0 )) { //if there is some value and only from date
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			mQuery = "Select *from "+"_tbl_aca_seminar" +" WHERE _aca_sem_date >= '"+ paramDate +"' ";
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){ // if value only in topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
				qParam = "AND (_aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value in speaker and topic
				// After a from date, two or three text fields are joined with OR inside the
				// parentheses, so one matching field is enough.
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in speaker and moderator
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value in topic and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in topic, speaker and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%'" +
						"OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}
			mCur = mDb.rawQuery(mQuery + qParam + mConcate, null);
		}else{// if there is some value and both dates
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			// With only a till date, paramDate is empty and >= '' holds for every text date, so
			// only the upper bound filters. The text fields are joined with OR, as in the branch
			// above.
			String mQuery1 = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_date >= '"+paramDate+"' AND _aca_sem_date <= '"+paramTillDate+"'";
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){ // if value only in topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
				qParam = "AND (_aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value in speaker and topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in speaker and moderator
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value in topic and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in topic, speaker and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%'" +
						"OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}
			mCur = mDb.rawQuery(mQuery1+qParam+mConcate, null);
		}
		return mCur;
	}

	/**
	 * Same id list as the posting version, run against the seminar table. At least one id is
	 * needed.
	 */
	public Cursor sGet_Seminar_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM " + "_tbl_aca_seminar" + "  WHERE ";
		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ = mQ + " _id = ?";
			} else {
				mQ = mQ + " OR _id = ?";

			}
		}
		SQLiteDatabase mDBCon = this.getWritableDatabase();
		return mDBCon.rawQuery(mQ, mCatId);
	}

	/**
	 * Rewrites the seminar's content and _aca_id, and resets _status so the row syncs again.
	 */
	public void sUpdate_Seminar(int paramId, String paramAcaId, String paramDate,
								String paramDateDisplay, String paramTopic,String paramSpeaker,String paramModerator,String paramAdd_data){
		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_sem_date", paramDate);
		mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
		mCv.put("_aca_sem_topic", paramTopic);
		mCv.put("_aca_sem_speaker", paramSpeaker);
		mCv.put("_aca_sem_moderator", paramModerator);
		mCv.put("_aca_sem_add_note", paramAdd_data);
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.update("_tbl_aca_seminar", mCv, "_id=" + paramId, null);
	}

	/**
	 * Hard delete by pasted _id, without the soft-delete flag used elsewhere.
	 */
	public void sDelete_Seminar(ArrayList<String> paramDelIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i=0; i<paramDelIds.size(); i++) {
			db.delete("_tbl_aca_seminar", "_id=" + paramDelIds.get(i), null);
		}
	}

	// **** ACADEMIA : JOURNAL ****** //
	public void sInsert_Aca_Journal(String paramAcaId, String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {

		// This overload stores _aca_id; the six-argument overload further down leaves it NULL.
		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_journal_date", paramDate);
		mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
		mCv.put("_aca_journal_topic", paramTopic);
		mCv.put("_aca_journal_speaker", paramSpeaker);
		mCv.put("_aca_journal_moderator", paramMode);
		mCv.put("_aca_journal_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_journal", null, mCv);
	}
	public Cursor sGetAll_Aca_Journal() {
		// Lists undeleted journal entries with the newest insert first.
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_journal WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
	}
	public Cursor sGetAllSearch_Journal(String keyword) {
		// escapeSqlText passes null through, so a null keyword shows up as the text null in the
		// pattern.
		keyword = escapeSqlText(keyword);
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_journal where _aca_journal_topic like '%"+keyword+"%' OR "
				+"_aca_journal_speaker like '%"+keyword+"%' OR "
				+"_aca_journal_moderator like '%"+keyword+"%'", null);
	}
	public Cursor sGetAdvSrc_Journal(String paramDate, String paramTillDate, String paramTopic, String paramSpeaker, String paramModerator) {
		Cursor mC = null;
		String mQ = "", mBal = "";
		// escapeSqlText returns null for null input, and the length() calls below would then
		// throw. Pass "" for any field that is not used.
		paramDate = escapeSqlText(paramDate);
		paramTillDate = escapeSqlText(paramTillDate);
		paramTopic = escapeSqlText(paramTopic);
		paramSpeaker = escapeSqlText(paramSpeaker);
		paramModerator = escapeSqlText(paramModerator);
		String mWhr_del =  "AND _is_deleted like 'FALSE' ";

		//IF BOTH DATES ARE EMPTY, SEARCH BY THE OTHER FIELDS ONLY
		if(paramDate.length() == 0 && paramTillDate.length() == 0) {
			System.out.println("DB ---- --- -- >>"+"NO DATE BUT SOME VALUE");

			// With no dates, the text fields present are joined with AND, in the same seven
			// combinations as the seminar search.
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' ";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_speaker like '%" + paramSpeaker + "%' ";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_moderator like '%" + paramModerator + "%' ";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_speaker like '%" + paramSpeaker + "%'" ;

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_speaker like '%" + paramSpeaker +"%' AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'" ;
			}
			// mWhr_del starts with AND, so each query string above must end in a complete
			// condition.
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE FOR SEARCH AND TO DATE IS EMPTY WITH NO VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && paramTopic.trim().length()==0
				&& paramSpeaker.trim().length()==0 && paramModerator.trim().length()==0 ){
			System.out.println("DB ---- --- -- >>"+"ONLY FROM DATE");
			// Dates are compared as text; only rows whose journal date sorts at or after the given
			// string match.
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate + "' ";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF BOTH DATE HAS VALUES BUT NO VALUES AVAILABLE IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()>0 && paramTopic.trim().length()==0
				&& paramSpeaker.trim().length()==0 && paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"NO VALUES BUT ONLY BOTH DATES");
			// Inclusive range on the single journal date.
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate +"' AND "
					+"_aca_journal_date <= '"+ paramTillDate+"'";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE BUT TO DATE IS EMPTY WITH SOME VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && 
				(paramTopic.trim().length()!=0 ||paramSpeaker.trim().length()!=0 || paramModerator.trim().length()!=0)){
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND ONLY FROM DATE");

			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate+"' ";

			// After a from date, multiple text fields are joined with OR, so any one matching
			// field qualifies.
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker +"%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";
			}
			mQ = mQ + mBal +mWhr_del; 
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//OTHERWISE SEARCH BETWEEN BOTH DATES WITH THE VALUES IN OTHER FIELDS
		else {
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND  BOTH DATES");

			// This else also runs when only the till date is given. The empty lower bound then
			// matches every non-null date.
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate +"' AND _aca_journal_date <= '"+ paramTillDate+"'";

			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker +"%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";
			}
			mQ = mQ + mBal + mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		return mC;
	}
	/**
	 * One ? per id joined with OR; needs at least one id and does not skip deleted rows.
	 */
	public Cursor sGet_Journal_Bsd_on_Ids(ArrayList<String> paramIds) {

		String[] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * FROM _tbl_aca_journal  WHERE ";

		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ += " _id = ?";
			} else {
				mQ += " OR _id = ?";
			}
		}
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}
	/**
	 * Writes the fields the caller passes and resets _status to 'not synced'.
	 */
	public void sUpdate_Journal(int paramId, String paramAcaId, String paramDate, String paramDateDisplay,
			String paramTopic, String paramSpeaker, String paramModerator, String paramAdd_data) {

		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_journal_date", paramDate);
		mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
		mCv.put("_aca_journal_topic", paramTopic);
		mCv.put("_aca_journal_speaker", paramSpeaker);
		mCv.put("_aca_journal_moderator", paramModerator);
		mCv.put("_aca_journal_add_note", paramAdd_data);
		mCv.put("_status", "not synced");

		SQLiteDatabase db = this.getWritableDatabase();
		db.update("_tbl_aca_journal", mCv, "_id=" + paramId, null);
	}
	/**
	 * Hard delete; the rows are gone rather than flagged.
	 */
	public void sDelete_Journal(ArrayList<String> paramDelIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i=0; i<paramDelIds.size(); i++) {
			db.delete("_tbl_aca_journal", "_id=" + paramDelIds.get(i), null);
		}
	}

	// **** ACADEMIA : Case Presentation ****** //
	public void sInsert_Aca_Case_Pre(String paramAcaId, String paramDate, String paramDateDisplay, String paramCase, String paramPresenter, String paramMode, String paramAdd_Note) {

		// Stores _aca_id together with the six case presentation fields.
		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cp_date", paramDate);
		mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cp_case", paramCase);
		mCv.put("_aca_cp_presenter", paramPresenter);
		mCv.put("_aca_cp_moderator", paramMode);
		mCv.put("_aca_cp_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_casepre", null, mCv);
	}
	public Cursor sGetAll_Aca_Case_Pre() {
		// Undeleted case presentations, newest insert first.
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_casepre WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
	}
	public Cursor sGetAllSearch_Case_Pre(String keyword) {
		keyword = escapeSqlText(keyword);
		// Searches the case, presenter and moderator columns but not the note. Quotes in keyword
		// are doubled first.
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_casepre where _aca_cp_case like '%"+keyword+"%' OR "
				+"_aca_cp_presenter like '%"+keyword+"%' OR "
				+"_aca_cp_moderator like '%"+keyword+"%'" , null);
	}
	public Cursor sGetAdvSrc_Case_Pre(String paramDate, String paramTillDate, String paramCase, String paramPresenter, String paramModerator) {
		Cursor mC = null;
		String mQ ="", mBal = "";
		// All five arguments must be non-null, for the same reason as in the journal search.
		paramDate = escapeSqlText(paramDate);
		paramTillDate = escapeSqlText(paramTillDate);
		paramCase = escapeSqlText(paramCase);
		paramPresenter = escapeSqlText(paramPresenter);
		paramModerator = escapeSqlText(paramModerator);
		String mWhr_del =  "AND _is_deleted like 'FALSE' ";

		//IF BOTH DATES ARE EMPTY, SEARCH BY THE OTHER FIELDS ONLY
		if(paramDate.length() == 0 && paramTillDate.length() == 0 ) {
			System.out.println("DB ---- --- -- >>"+"NO DATE BUT SOME VALUE");


			// In this search, text fields are joined with AND in every branch, both with and
			// without dates.
			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_moderator like '%" + paramModerator + "%'" ;

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase +"%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				// The three-field query lists presenter, moderator and case in a different order
				// from the parameters. AND makes that order irrelevant to the result.
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_case like '%" + paramCase + "%'";
			}
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE FOR SEARCH AND TO DATE IS EMPTY WITH NO VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 
				&& paramCase.trim().length()==0 && paramPresenter.trim().length()==0&& paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"ONLY FROM DATE");
			// A from date alone gives every undeleted case presented on or after it, compared as
			// text.
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate + "' ";

			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF BOTH DATE HAS VALUES BUT NO VALUES AVAILABLE IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()>0 && paramCase.trim().length()==0
				&& paramPresenter.trim().length()==0 && paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"NO VALUES BUT ONLY BOTH DATES");
			// Inclusive range on _aca_cp_date.
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate +"' AND "
					+"_aca_cp_date <= '"+ paramTillDate+"'";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE BUT TO DATE IS EMPTY WITH SOME VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && 
				(paramCase.trim().length()!=0 ||paramPresenter.trim().length()!=0 || paramModerator.trim().length()!=0)){
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND ONLY FROM DATE");

			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate+"' ";

			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				// Case and presenter must both match here, because the fields are joined with AND.
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter +"%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter +"%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_case like '%" + paramCase + "%')";
			}
			mQ = mQ + mBal +mWhr_del; 
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//OTHERWISE SEARCH BETWEEN BOTH DATES WITH THE VALUES IN OTHER FIELDS
		else {
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND  BOTH DATES");

			// Also covers a till date given alone; the empty lower bound matches any non-null text
			// date.
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate +"' AND "
					+"_aca_cp_date <= '"+ paramTillDate+"'";

			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter +"%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_case like '%" + paramCase + "%')";
			}
			mQ = mQ + mBal +mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		return mC;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal.
	private static String escapeSqlText(String value) {
		// Turns it's into it''s, which SQLite reads back as it's inside a quoted literal. Null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}

	public Cursor sGet_Case_Pre_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		// The id array and the placeholders are built in the same loop, so argument i always lines
		// up with the i-th ?.
		String[] mCatId = new String[paramIds.size()];
		
		String mQ = "SELECT * FROM _tbl_aca_casepre  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	public void sUpdate_Case_Pre(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramCase,
			String paramPresenter, String paramModerator, String paramAdd_data)
	{
		// Rewrites all content columns for the row with _id paramId and flags it for sync.
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cp_date", paramDate);
		mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cp_case", paramCase);
		mCv.put("_aca_cp_presenter", paramPresenter);
		mCv.put("_aca_cp_moderator", paramModerator);
		mCv.put("_aca_cp_add_note", paramAdd_data);
		mCv.put("_status", "not synced");

		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_casepre", mCv, "_id=" + paramId, null);
	}

	public void sDelete_Case_Pre(ArrayList<String> paramDelIds)
	{
		// Hard delete of each listed id from the case presentation table.
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < paramDelIds.size(); i++)
		{
			db.delete("_tbl_aca_casepre", "_id=" + paramDelIds.get(i),
					null);

		}
	}

	/*
	 * BELOW CME FOR ALL MODEs CREATE, UPDATE, DELETE AND FETCH
	 */

	public void sInsert_Aca_CMEs(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTopic, String paramSpeaker,
			String paramLocation, String paramAdd_Note)
	{

		// Stores _aca_id along with the six CME fields.
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cme_date", paramDate);
		mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cme_topic", paramTopic);
		mCv.put("_aca_cme_speaker", paramSpeaker);
		mCv.put("_aca_cme_location", paramLocation);
		mCv.put("_aca_cme_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_cme", null, mCv);

	}

	public Cursor sGetAll_Aca_Case_CMEs()
	{

		// Undeleted CME rows with the newest insert first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_cme WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	public Cursor sGetAllSearch_CMEs(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// The same pattern is bound three times, once per ?, so quotes in keyword need no
		// escaping. A % or _ typed by the user still acts as a LIKE wildcard, and a null keyword
		// gives %null%.
		String pattern = "%" + keyword + "%";
		Cursor c_CME = db.rawQuery("Select *from _tbl_aca_cme where "
				+ "_aca_cme_topic like ? OR _aca_cme_speaker like ? "
				+ "OR _aca_cme_location like ?", new String[] { pattern,
				pattern, pattern });

		return c_CME;
	}

	public Cursor sGetAdvSrc_Cmes(String paramDate, String paramTillDate,
			String paramTopic, String paramSpeaker, String paramLocation)
	{
		// Double single quotes so the values cannot break out of the SQL
		// string literals
		paramDate = paramDate.replace("'", "''");
		// All five arguments must be non-null because replace is called on each one.
		paramTillDate = paramTillDate.replace("'", "''");
		paramTopic = paramTopic.replace("'", "''");
		paramSpeaker = paramSpeaker.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		String q = "";
		String q2 = "";
		String q3 = "AND _is_deleted like 'FALSE' ";
		String q11 = "";
		String q1 = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_Cmes = null;

		// Each branch builds its own prefix (q, q11 or q1), and q2 holds any text filters. q3 is
		// always the last piece.
		if ((paramDate.length() == 0) && ((paramTillDate.length() == 0)))
		{
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");

			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' ";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_speaker like '%" + paramSpeaker
						+ "%' ";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_location like '%" + paramLocation
						+ "%' ";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%'";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_location like '%"
						+ paramLocation + "%'";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%'";
			}

			// Without dates, the text fields are joined with AND.
			c_Cmes = db.rawQuery(q + q3, null);

		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& (paramTopic.trim().length() == 0)
				&& (paramSpeaker.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' ";
			// A from date with no text filters gives every undeleted CME on or after that date.
			c_Cmes = db.rawQuery(q11 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() > 0)
				&& (paramTopic.trim().length() == 0)
				&& (paramSpeaker.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			q1 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' " + "AND "
					+ "_aca_cme_date <= '" + paramTillDate + "'";
			// Inclusive range on _aca_cme_date.
			c_Cmes = db.rawQuery(q1 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& ((paramTopic.trim().length() != 0)
						|| (paramSpeaker.trim().length() != 0) || (paramLocation
						.trim().length() != 0)))
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' ";

			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{
				// In both dated branches the CME text fields are also joined with AND.
				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%')";

			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%')";

			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%')";

			}

			// Order is date clause, then text clause, then deletion test.
			c_Cmes = db.rawQuery(q11 + q2 + q3, null);

		} else
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");

			q1 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' " + "AND "
					+ "_aca_cme_date <= '" + paramTillDate + "'";

			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%')";

			}

			// Reached for both dates with text, and also for a till date given alone, where the
			// empty lower bound matches every non-null date.
			c_Cmes = db.rawQuery(q1 + q2 + q3, null);

		}

		return c_Cmes;
	}

	public Cursor sGet_CMEs_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		String[] mCatId = new String[paramIds.size()];

		// Same id placeholder scheme as the other fetch-by-ids methods; needs at least one id.
		String mQ = "SELECT * FROM _tbl_aca_cme  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	public void sUpdate_Cmes(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramTopic,
			String paramSpeakerr, String paramLocation, String paramAdd_data)
	{
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cme_date", paramDate);
		mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cme_topic", paramTopic);
		// paramSpeakerr fills the speaker column.
		mCv.put("_aca_cme_speaker", paramSpeakerr);
		mCv.put("_aca_cme_location", paramLocation);
		mCv.put("_aca_cme_add_note", paramAdd_data);
		// Flags the row 'not synced' so the edit is returned by getDataToBeSynced.
		mCv.put("_status", "not synced");
		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_cme", mCv, "_id=" + paramId, null);

	}

	public void sDelete_Cmes(ArrayList<String> paramDelIds)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++)
		{
			// Hard delete for each id.
			db.delete("_tbl_aca_cme", "_id=" + paramDelIds.get(i), null);
		}
	}

	/*
	 * BELOW CONFERENCES FOR ALL MODEs CREATE, UPDATE, DELETE AND FETCH
	 */

	public void sInsert_Aca_Conf(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTitle, String paramLocation,
			String paramAdd_Note)
	{

		ContentValues mCv = new ContentValues();

		// Stores _aca_id together with the five conference fields.
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_conf_date", paramDate);
		mCv.put("_aca_conf_date_display_dt", paramDateDisplay);
		mCv.put("_aca_conf_title", paramTitle);
		mCv.put("_aca_conf_location", paramLocation);
		mCv.put("_aca_conf_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_conf", null, mCv);

	}

	public Cursor sGetAll_Aca_Case_Conf()
	{

		// Undeleted conferences, newest insert first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_conf WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	public Cursor sGetAllSearch_Case_Conf(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// The pattern is bound to both placeholders, so only title and location are searched,
		// case-insensitively for ASCII.
		String pattern = "%" + keyword + "%";
		Cursor c_conf = db.rawQuery("Select *from _tbl_aca_conf where "
				+ "_aca_conf_title like ? OR _aca_conf_location like ?",
				new String[] { pattern, pattern });

		return c_conf;
	}

	public Cursor sGetAdvSrc_Conf(String paramDate, String paramTillDate,
			String paramTitle, String paramLocation)
	{
		// Double single quotes so the values cannot break out of the SQL
		// string literals
		paramDate = paramDate.replace("'", "''");
		// All four arguments must be non-null because of these replace calls.
		paramTillDate = paramTillDate.replace("'", "''");
		paramTitle = paramTitle.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		String q = "";
		// q2 starts as a single space rather than empty, so when no text filter is added the date
		// clause and q3 are still separated.
		String q2 = " ";
		String q3 = "AND _is_deleted like 'FALSE' ";
		String q11 = "";
		String q1 = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_Conf = null;

		if ((paramDate.length() == 0) && ((paramTillDate.length() == 0)))
		{
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");

			// When both title and location are set, neither branch of this if/else fires; the
			// separate check just below then builds the AND query.
			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_title like '%" + paramTitle + "%' ";
			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_location like '%" + paramLocation
						+ "%'";
			}

			// Kept apart from the chain above, so it alone decides the query when both fields are
			// filled.
			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_title like '%" + paramTitle + "%' "
						+ "AND _aca_conf_location like '%"
						+ paramLocation + "%'";
			}

			c_Conf = db.rawQuery(q + q3, null);

		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& (paramTitle.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' ";
			// A from date alone gives every undeleted conference on or after it.
			c_Conf = db.rawQuery(q11 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() > 0)
				&& (paramTitle.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			q1 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' " + "AND "
					+ "_aca_conf_date <= '" + paramTillDate + "'";
			// Inclusive range on _aca_conf_date.
			c_Conf = db.rawQuery(q1 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& ((paramTitle.trim().length() != 0) || (paramLocation.trim()
						.length() != 0)))
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' ";

			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%')";
			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			// As in the no-date branch, both filled fields override any single-field clause and
			// are joined with AND.
			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%' " + "AND _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			c_Conf = db.rawQuery(q11 + q2 + q3, null);

		} else
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");

			q1 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' " + "AND "
					+ "_aca_conf_date <= '" + paramTillDate + "'";

			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%')";

			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%' " + "AND _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			// Covers both dates with text, and also a till date given alone.
			c_Conf = db.rawQuery(q1 + q2 + q3, null);

		}

		return c_Conf;
	}

	public Cursor sGet_Conference_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		// Needs at least one id; deleted rows are included.
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM _tbl_aca_conf  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	public void sUpdate_Conf(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramTitle,
			String paramLocation, String paramAdd_data)
	{
		// Rewrites the conference content columns and flags the row for sync.
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_conf_date", paramDate);
		mCv.put("_aca_conf_date_display_dt", paramDateDisplay);
		mCv.put("_aca_conf_title", paramTitle);
		mCv.put("_aca_conf_location", paramLocation);
		mCv.put("_aca_conf_add_note", paramAdd_data);
		mCv.put("_status", "not synced");
		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_conf", mCv, "_id=" + paramId, null);

	}

	public void sDelete_Conf(ArrayList<String> paramDelIds)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++)
		{
			// Hard delete by pasted id.
			db.delete("_tbl_aca_conf", "_id=" + paramDelIds.get(i), null);
		}
	}

	/*
	 * BELOW PAPER PRESENTATIONS FOR CREATE AND FETCH
	 */

	public void sInsert_Aca_Ppr_Pre(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTitle, String paramLocation,
			String paramAdd_Note)
	{

		ContentValues mCv = new ContentValues();

		// Stores _aca_id together with the five paper presentation fields.
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pp_date", paramDate);
		mCv.put("_aca_pp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_pp_title", paramTitle);
		mCv.put("_aca_pp_location", paramLocation);
		mCv.put("_aca_pp_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_ppr_pre", null, mCv);

	}

	public Cursor sGetAll_Aca_Ppr_Pre()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// Undeleted paper presentations, newest insert first.
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_ppr_pre WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	public Cursor sGetAllSearch_Ppr_Pre(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// Binds one %keyword% pattern to the title and location placeholders.
		String pattern = "%" + keyword + "%";
		Cursor c_ppr_pre = db.rawQuery("Select *from _tbl_aca_ppr_pre where "
				+ "_aca_pp_title like ? OR _aca_pp_location like ?",
				new String[] { pattern, pattern });

		return c_ppr_pre;
	}


	/*****Academic - Paper Presentation*****/

	/*Search with Advanced search from _tbl_aca_ppr_pre*/
	public Cursor sGetAdvSrc_Ppr_Pre(String paramDate, String paramTillDate, String paramTitle,
			String paramLocation) {
		String q3 = "AND _is_deleted like 'FALSE' ";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramDate = paramDate.replace("'", "''");
		// Every other argument is used without a null check, so callers pass "" for any unused
		// field.
		if (paramTillDate != null)
			paramTillDate = paramTillDate.replace("'", "''");
		paramTitle = paramTitle.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		// Same five-way split as the conference search. Title and location are joined with AND
		// whenever both are given.
		if (paramDate.length() == 0 && paramTillDate.length() == 0)
		{
			String q = "";
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_title like '%"+paramTitle+"%' ";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_location like '%"+paramLocation+"%' ";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_title like '%"+paramTitle+"%' " +
						"AND _aca_pp_location like '%"+paramLocation+"%'";
			mC = this.getReadableDatabase().rawQuery(q+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& paramTitle.trim().length() == 0 && paramLocation.trim().length() == 0)
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			String q11 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' ";
			// A from date alone matches every undeleted row on or after it, compared as text.
			mC = this.getReadableDatabase().rawQuery(q11+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() > 0
				&& paramTitle.trim().length() == 0 && paramLocation.trim().length() == 0)
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			String q21 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' " +
					"AND _aca_pp_date <= '"+paramTillDate+"'";
			// Inclusive range on _aca_pp_date.
			mC = this.getReadableDatabase().rawQuery(q21+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramTitle.trim().length() != 0 || paramLocation.trim().length() != 0))
		{
			String q2 = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			String q11 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' ";
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%')";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_location like '%"+paramLocation+"%')";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%' AND _aca_pp_location " +
						"like '%"+paramLocation+"%')";
			// Order is date clause, text clause, deletion test.
			mC = this.getReadableDatabase().rawQuery(q11+q2+q3, null);
		}
		else
		{
			String q2 = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			String q1 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' " +
					"AND _aca_pp_date <= '"+paramTillDate+"'";
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%')";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_location like '%"+paramLocation+"%')";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%' AND _aca_pp_location " +
						"like '%"+paramLocation+"%')";
			// Also used when only the till date is set; the empty lower bound then matches every
			// non-null date.
			mC = this.getReadableDatabase().rawQuery(q1+q2+q3, null);
		}
		return mC;
	}

	/*Get Given ids data from _tbl_aca_ppr_pre*/
	public Cursor sGet_Ppr_Pre_Bsd_on_Ids(ArrayList<String> paramIds) {
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_aca_ppr_pre  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		// Runs the OR-joined id query; needs at least one id.
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}

	/*Update data in _tbl_aca_ppr_pre*/
	public void sUpdate_PprPre(int paramId, String paramAcaId, String paramDate, String paramDateDisplay,
			String paramTitle, String paramLocation, String paramAdd_data) {
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pp_date", paramDate);
		mCv.put("_aca_pp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_pp_title", paramTitle);
		mCv.put("_aca_pp_location", paramLocation);
		mCv.put("_aca_pp_add_note", paramAdd_data);
		mCv.put("_status", "not synced");
		// "_id" + "=" + paramId gives a clause such as _id=5. _status goes back to 'not synced'.
		this.getWritableDatabase().update("_tbl_aca_ppr_pre", mCv, "_id"+ "="+paramId, null);
	}

	/*Delete data from _tbl_aca_ppr_pre*/
	public void sDelete_PprPre(ArrayList<String> paramDelIds) {
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			// Hard delete per id.
			db.delete("_tbl_aca_ppr_pre", "_id"+ "="+paramDelIds.get(i), null);
		}
	}

	/*****Academic - Publication*****/

	/*Insert data in _tbl_aca_pub*/
	public void sInsert_Aca_Pub(String paramAcaId, String paramtitle, String paramNature, 
			String paramAuthor, String paramJournal, String paramPubmedId) {
		ContentValues mCv = new ContentValues();
		
		// Stores _aca_id together with the five publication text fields; there is no date column.
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pub_title", paramtitle);
		mCv.put("_aca_pub_nature", paramNature);
		mCv.put("_aca_pub_author", paramAuthor);
		mCv.put("_aca_pub_journal", paramJournal);
		mCv.put("_aca_pub_pubmed_id", paramPubmedId);
		this.getWritableDatabase().insert("_tbl_aca_pub", null, mCv);
	}
	
	/*Get All data from _tbl_aca_pub*/
	public Cursor sGetAll_Aca_Pub() {
		// Undeleted publications, newest insert first.
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_aca_pub WHERE _is_deleted " +
				"LIKE 'FALSE' ORDER BY _id DESC", null);
		return mC;
	}
	
	/*Search given string from _tbl_aca_pub*/
	public Cursor sGetAllSearch_Pub(String str)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (str != null)
			str = str.replace("'", "''");
		// The same substring is searched in all five text columns. Deleted rows are not filtered
		// out here.
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_aca_pub where " +
				"_aca_pub_title like '%"+str+"%' OR _aca_pub_nature like '%"+str+"%' OR _aca_pub_author " +
				"like '%"+str+"%' OR _aca_pub_journal like '%"+str+"%'"+" OR _aca_pub_pubmed_id like '%"+str+"%'", null);
		return mC;
	}

	/*Search with Advanced search from _tbl_aca_pub*/
	public Cursor sGetAdvSrc_Pub(String paramTitle, String paramNature, String paramAuthor, 
			String paramJournal, String paramPubMedId) {
		// Chains each non-empty field with AND. For example, title "knee" and author "ab" give
		// _aca_pub_title like '%knee%' AND _aca_pub_author like '%ab%'.
		String q3 = "AND _is_deleted like 'FALSE' ";
		String mSrtMagic = "Select *from _tbl_aca_pub WHERE ";
		String mSrtMagic_1 = "";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramTitle = paramTitle.replace("'", "''");
		paramNature = paramNature.replace("'", "''");
		paramAuthor = paramAuthor.replace("'", "''");
		paramJournal = paramJournal.replace("'", "''");
		paramPubMedId = paramPubMedId.replace("'", "''");

		// Initial Quary Setup Completed
		if (paramTitle.trim().length() > 0)
			mSrtMagic_1 += " _aca_pub_title like '%" + paramTitle + "%'";
		// A field already in the clause is followed by " AND"; otherwise the field starts the
		// clause. The same rule repeats for author, journal and PubMed id.
		if (paramNature.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_nature like '%"+paramNature+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_nature like '%"+paramNature+"%' ";
		}
		if (paramAuthor.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_author like '%"+paramAuthor+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_author like '%"+paramAuthor+"%' ";
		}
		if (paramJournal.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_journal like '%"+paramJournal+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_journal like '%"+paramJournal+"%' ";
		}
		if (paramPubMedId.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_pubmed_id like '%"+paramPubMedId+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_pubmed_id like '%"+paramPubMedId+"%' ";
		}

		// Final Search
		mC = this.getReadableDatabase().rawQuery(mSrtMagic+mSrtMagic_1+q3, null);
		return mC;
	}
	
	/*Get Given ids data from _tbl_aca_pub*/
	public Cursor sGet_Pub_Bsd_on_Ids(ArrayList<String> paramIds) {
		// Needs at least one id; deleted publications are included.
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_aca_pub  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}
	
	/*Delete data from _tbl_aca_pub*/
	public void sDelete_Publication(ArrayList<String> paramDelIds) {		
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			// Hard delete per id.
			db.delete("_tbl_aca_pub", "_id"+ "="+paramDelIds.get(i), null);
		}
	}
	
	/**************Bedside -Procedure***************/
	
	/*Insert data in _tbl_bedsidepro*/
	public void sInsert_BedSidePro(String paramDate,String paramDateDisplay,String paramPatientId,
			String paramName,String paramProcedure,String paramAdd_Note) {
		ContentValues mCv = new ContentValues();
		
		// Stores the six content columns; the sync and deletion columns take their defaults.
		mCv.put("_bedsidepro_dt",paramDate);
		mCv.put("_bedsidepro_display_dt", paramDateDisplay);
		mCv.put("_bedsidepro_patient_id",paramPatientId);
		mCv.put("_bedsidepro_name",paramName);
		mCv.put("_bedsidepro_procedure",paramProcedure);
		mCv.put("_bedsidepro_add_data",paramAdd_Note);
		this.getWritableDatabase().insert("_tbl_bedsidepro", null, mCv);
	}
	
	/*Get All data from _tbl_bedsidepro*/
	public Cursor sGetAll_BedSidePro() {
		// Undeleted procedures, newest insert first.
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_bedsidepro WHERE " +
				"_is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mC;
	}
	
	/*Search given string from _tbl_bedsidepro*/
	public Cursor sGetAllSearch_BedSidePro(String keyword)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (keyword != null)
			keyword = keyword.replace("'", "''");
		// Searches patient id, name, procedure and additional notes with the same substring,
		// including deleted rows.
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_bedsidepro where " +
				"_bedsidepro_patient_id like '%"+keyword+"%' OR _bedsidepro_name like '%"+keyword+"%' OR " +
				"_bedsidepro_procedure like '%"+keyword+"%' OR "+"_bedsidepro_add_data " +
				"like '%"+keyword+"%'", null);
		return mC;
	}
	
	/*Search with Advanced search from _tbl_bedsidepro*/
	public Cursor sGetAdvSrc_BedSidePro(String paramDate, String paramTillDate, 
			String paramPatId, String paramName, String paramProcedure) {
		// Builds the date part directly onto the WHERE in mSrtMagic and the text part separately
		// in mSrtMagic_1, then joins the two depending on which dates were given.
		String q3 = "AND _is_deleted like 'FALSE' ";
		String mSrtMagic = "Select *from _tbl_bedsidepro WHERE ";
		String mSrtMagic_1 = "";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramDate = paramDate.replace("'", "''");
		paramTillDate = paramTillDate.replace("'", "''");
		paramPatId = paramPatId.replace("'", "''");
		paramName = paramName.replace("'", "''");
		paramProcedure = paramProcedure.replace("'", "''");

		// Initial Quary Setup Completed
		if (paramDate.trim().length() > 0)
			mSrtMagic = mSrtMagic + "_bedsidepro_dt >= '"+paramDate+"' ";

		// The till bound gets a leading AND only when a from bound is already in place; otherwise
		// it starts the clause.
		if (paramTillDate.trim().length() > 0)
		{
			if (paramDate.trim().length() > 0)
				mSrtMagic = mSrtMagic + " AND _bedsidepro_dt <= '"+paramTillDate+"'";
			else
				mSrtMagic = mSrtMagic + " _bedsidepro_dt <= '"+paramTillDate+"'";
		}

		// The first text filter assigns rather than appends, since nothing comes before it.
		if (paramPatId.trim().length() > 0)
			mSrtMagic_1 = " _bedsidepro_patient_id like '%"+paramPatId+"%' ";
		if (paramName.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _bedsidepro_name like '%"+paramName+"%' ";
			else
				mSrtMagic_1 = " _bedsidepro_name like '%"+paramName+"%' ";
		}
		if (paramProcedure.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _bedsidepro_procedure like '%"+paramProcedure+"%' ";
			else
				mSrtMagic_1 = " _bedsidepro_procedure like '%"+paramProcedure+"%' ";
		}

		// Final Search
		if (paramDate.trim().length() > 0)
		{
			// With a from date, the date clause and the text clause are joined by " AND".
			// mSrtMagic_1 starts with a space, so the words stay separate.
			if (mSrtMagic_1.trim().length() > 0)
			{
				mSrtMagic = mSrtMagic + " AND" + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}
		else if (paramDate.trim().length() == 0 && paramTillDate.trim().length() > 0)
		{
			// A till date alone is handled in the same way, with the upper bound standing as the
			// date clause.
			if (mSrtMagic_1.trim().length() > 0)
			{   
				mSrtMagic = mSrtMagic + " AND" + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);	
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}
		else if (paramDate.trim().length() == 0)
		{   		
			// With no dates, the text clause follows WHERE directly.
			if (mSrtMagic_1.trim().length() > 0)
			{
				mSrtMagic = mSrtMagic + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}	
		else if (paramTillDate.trim().length() == 0)
		{	
			if (mSrtMagic_1.trim().length() > 0)
			{
				mSrtMagic = mSrtMagic + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}	
		else
		{
			mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
		}			 
		return mC;
	}
	
	/*Get Given ids data from _tbl_bedsidepro*/
	public Cursor sGet_BedSidePro_Bsd_on_Ids(ArrayList<String> paramIds) {
		// Needs at least one id; deleted procedures are included.
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_bedsidepro  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}

	/*Update data in _tbl_bedsidepro*/
	public void sUpdate_BedSidePro(int paramId, String paramDate, String paramDateDisplay, String paramPatId,
			String paramName, String paramProcedure, String paramAddNotes) {
		// Rewrites all six content columns and resets _status.
		ContentValues mCv = new ContentValues();

		mCv.put("_bedsidepro_dt",paramDate);
		mCv.put("_bedsidepro_display_dt", paramDateDisplay);
		mCv.put("_bedsidepro_patient_id",paramPatId);
		mCv.put("_bedsidepro_name",paramName);
		mCv.put("_bedsidepro_procedure",paramProcedure);
		mCv.put("_bedsidepro_add_data",paramAddNotes);
		mCv.put("_status", "not synced");
		this.getWritableDatabase().update("_tbl_bedsidepro", mCv, "_id"+ "="+paramId, null);
	}
	
	/*Delete data from _tbl_bedsidepro*/
	public void sDelete_BedSidePro(ArrayList<String> paramDelIds) {		
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			// Hard delete per id.
			db.delete("_tbl_bedsidepro", "_id"+ "="+paramDelIds.get(i), null);
		}
	}

	/**************Operative Log***************/

	/*Insert data in _tbl_operativelog*/
	public void sInsert_OperativeLog(String paramDate, String paramDateDisplay, String paramPatientId,
			String paramName, String paramgender, String paramage, String paramDiagnosis, String paramProcedure,
			String paramRole, String paramcont, String paramfind, String paramFrstimage, String paramSndimage,
			String paramThrdImage, String paramFrthImage, String paramFifthImage, String paramhist,
			String paramfolwup, String paramAdd_Note) {
		ContentValues mCv = new ContentValues();

		mCv.put("_operativelog_dt",paramDate);
		mCv.put("_operativelog_display_dt", paramDateDisplay);
		mCv.put("_operativelog_patient_id",paramPatientId);
		mCv.put("_operativelog_name",paramName);
		mCv.put("_operativelog_gender",paramgender);
		mCv.put("_operativelog_age",paramage);
		mCv.put("_operativelog_diagnosis",paramDiagnosis);
		mCv.put("_operativelog_procedure",paramProcedure);
		mCv.put("_operativelog_role",paramRole);
		mCv.put("_operativelog_contribution",paramcont);
		mCv.put("_operativelog_findings",paramfind);
		mCv.put("_operativelog_first_image",paramFrstimage);
		mCv.put("_operativelog_second_image",paramSndimage);
		mCv.put("_operativelog_third_image",paramThrdImage);
		mCv.put("_operativelog_fourth_image",paramFrthImage);
		mCv.put("_operativelog_fifth_image",paramFifthImage);
		mCv.put("_operativelog_histopathology",paramhist);
		mCv.put("_operativelog_followup",paramfolwup);
		mCv.put("_operativelog_add_notes",paramAdd_Note);
		this.getWritableDatabase().insert("_tbl_operativelog", null, mCv);
	}

	/*Get All data from _tbl_operativelog*/
	public Cursor sGetAll_OperativeLog() {
		// Undeleted operative logs, newest insert first, with no surgery data joined in.
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_operativelog WHERE " +
				"_is_deleted LIKE 'FALSE'  ORDER BY _id DESC", null);
		return mC;
	}

	/*Search given string from _tbl_operativelog*/
	public Cursor sGetAllSearch_OperativeLog(String keyword)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (keyword != null)
			keyword = keyword.replace("'", "''");
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_operativelog where " +
				"_operativelog_patient_id like '%"+keyword+"%' OR _operativelog_name like '%"+keyword+"%' OR " +
				"_operativelog_gender like '%"+keyword+"%' OR _operativelog_age like '%"+keyword+"%'OR " +
				"_operativelog_diagnosis like '%"+keyword+"%' OR _operativelog_procedure like '%"+keyword+"%' OR " +
				"_operativelog_role like '%"+keyword+"%' OR _operativelog_contribution like '%"+keyword+"%' OR " +
				"_operativelog_findings like '%"+keyword+"%' OR _operativelog_histopathology " +
				"like '%"+keyword+"%'OR _operativelog_followup like '%"+keyword+"%' OR " +
				"_operativelog_add_notes like '%"+keyword+"%'", null);
		return mC;
	}


	/************ SELECT  Database Coloumn Field **************/

	public Cursor sGetAdvSrc_OperativeLog(String paramFrmDate, String paramTillDate,			
			String paramId, String paramName, String paramDiagnosis, String paramRole, String surgery, String paramContribution, String hispothology) {

		// Left-joins each log to every surgery with the same patient id. A patient with three
		// surgeries gives three combined rows before GROUP BY folds them into one, and a patient
		// with no surgery still appears with NULL surgery columns.
		String mSrtMagic = "SELECT * FROM (SELECT * FROM _tbl_operativelog"
				+ " a LEFT JOIN (SELECT * FROM _tbl_surgery"
				+ ") b ON a._patient_id"
				+ " = b._patient_id) tempTable ";

		String q3 = " WHERE tempTable._is_deleted";
		q3 += " like 'FALSE' ";
		mSrtMagic += q3;

		String mSrtMagic_1 = "";
		String mSrtMagic2 = null;

		// values bound to the date clauses and to the other filters, in query order
		ArrayList<String> mDateArgs = new ArrayList<String>();
		ArrayList<String> mArgs = new ArrayList<String>();

		// mSrtMagic2 stays null until a date is given. It then holds the base query plus the date
		// clauses, and the code below prefers it over mSrtMagic.
		if (paramFrmDate.trim().length() > 0)
		{
			mSrtMagic2 = mSrtMagic + " AND tempTable._surgery_dt"
					+ " >= ? ";
			mDateArgs.add(paramFrmDate);
		}
		// A till date alone starts mSrtMagic2 with just the upper bound.
		if (paramTillDate.trim().length() > 0)
		{
			if (mSrtMagic2 != null)
			{
				mSrtMagic2 += " AND tempTable._surgery_dt"
						+ " <= ?";
			}
			else
			{
				mSrtMagic2 = mSrtMagic + " AND tempTable._surgery_dt"
						+ " <= ?";
			}
			mDateArgs.add(paramTillDate);
		}
		
		// Both branches add the same clause. Each text filter starts with AND because the base
		// query already ends in a WHERE condition.
		if (paramId.trim().length() > 0) 
		{
			if (mSrtMagic2 != null) 
			{
				mSrtMagic_1 = " AND tempTable._patient_id"
						+ " like ? ";
		
			} 
			else 
			{
				mSrtMagic_1 = " AND tempTable._patient_id"
						+ " like ? ";
			}
			// Wildcards go into the bound value, not into the SQL, so the user's text needs no
			// quoting; for example "12" is bound as %12%.
			mArgs.add("%" + paramId + "%");
		}
		// Each later filter is appended with +=, so every field that is filled narrows the result
		// further.
		if (paramName.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_name"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_name"
						+ " like ? ";
			}
			mArgs.add("%" + paramName + "%");
		}
		if (paramRole.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_role"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_role"
						+ " like ? ";
			}
			mArgs.add("%" + paramRole + "%");
		}
		
		if (paramDiagnosis.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_diagnosis"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_diagnosis"
						+ " like ? ";
			}
			mArgs.add("%" + paramDiagnosis + "%");
		}
		if (surgery.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_details"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_details"
						+ " like ? ";
			}
			mArgs.add("%" + surgery + "%");
		}
		if (paramContribution.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_contribution"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_contribution"
						+ " like ? ";
			}
			mArgs.add("%" + paramContribution + "%");
		}
		if (hispothology.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_histopathology"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_histopathology"
						+ " like ? ";
			}
			mArgs.add("%" + hispothology + "%");
		}

		// the date clauses, when present, always come before the other filters
		mDateArgs.addAll(mArgs);
		// Argument order must match the order of the ? marks in the final SQL: date placeholders
		// come first, then the text filters in the order the fields were checked above.
		String[] mSelArgs = mDateArgs.toArray(new String[0]);

		Cursor cursor = null;

		// The first two branches do the same thing whatever the from date holds: attach the text
		// filters to the dated query when one exists, otherwise to the base query.
		if (paramFrmDate.trim().length() > 0 && mSrtMagic_1.trim().length() > 0) {
			if (mSrtMagic2 == null)
			{
				mSrtMagic += mSrtMagic_1;
			}
			else
			{
				mSrtMagic = mSrtMagic2 + mSrtMagic_1;
			}
			
			// GROUP BY _patient_id leaves one row per patient. SQLite takes the remaining columns
			// from one row of the group.
			mSrtMagic += " GROUP BY _patient_id";
			
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(mSrtMagic, mSelArgs);

		} else if (paramFrmDate.trim().length() == 0 && mSrtMagic_1.trim().length() > 0) {
			
			if (mSrtMagic2 == null)
			{
				mSrtMagic += mSrtMagic_1;
			}
			else
			{
				mSrtMagic = mSrtMagic2 + mSrtMagic_1;
			}
			mSrtMagic += " GROUP BY _patient_id";
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(mSrtMagic, mSelArgs);

		} else {
			// With no text filters, either the base query or the dated query runs. mSelArgs then
			// holds only date values, or nothing at all.
			mSrtMagic += " GROUP BY _patient_id";
			if (mSrtMagic2 == null)
			{
				SQLiteDatabase db = this.getReadableDatabase();
				cursor = db.rawQuery(mSrtMagic, mSelArgs);
			}
			else
			{
				mSrtMagic2 += " GROUP BY _patient_id";
				SQLiteDatabase db = this.getReadableDatabase();
				cursor = db.rawQuery(mSrtMagic2, mSelArgs);
			}
		}
		return cursor; 
	}
	
	/**
	 * Returns operative log rows for the given patient ids, one placeholder per id joined by OR.
	 * The inner join skips deleted surgeries and drops logs that have no surgery row left.
	 * Expects at least one id.
	 */
	public Cursor sGet_OperativeLog_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String tableName = "_tbl_operativelog"
				+ " a JOIN _tbl_surgery"
				+ " b ON a._patient_id = b._patient_id AND b._is_deleted LIKE 'FALSE'";

		String mQ = "SELECT * FROM " + tableName + "  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0)
			{
				mQ += " a._patient_id = ?";
			}
			else
			{
				mQ += " OR a._patient_id = ?";
			}
		}

		// The patient ids are bound as text and compared with a._patient_id.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	/************ Delete - (_tbl_operativelog) ***********/
	public void sDelete_OperativeLog(ArrayList<String> paramDelIds) 
	{
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < paramDelIds.size(); i++)
		{
			// Hard delete by row id; surgeries and images for the patient are left in their
			// tables.
			db.delete("_tbl_operativelog", "_id="+ paramDelIds.get(i), null);
		}
	}
	
	public void sDelete_Image(ArrayList<String> paramId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> imageName = new ArrayList<String>();
		File file;
		// Files are looked for under the app's image folder on external storage, with .png added
		// to each stored name.
		String mImagesPath = Environment.getExternalStorageDirectory() + "/ValtaRa/OperativeLogReportImages/";
		
		for (int i = 0; i < paramId.size(); i++)
		{
			Cursor c = db.rawQuery("SELECT * FROM _tbl_operativelog WHERE _id ="+paramId.get(i), null);
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				if(c.getString(c.getColumnIndex("_operativelog_first_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_first_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_second_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_second_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_third_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_third_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_fourth_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_fourth_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_fifth_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_fifth_image")));
				}
			}
			for(int j = 0; j < imageName.size(); j++)
			{
				file = new File(mImagesPath + imageName.get(j) + ".png");
				// exists is checked first, so a file that is already gone is simply skipped.
				if (file.exists())
				{
					file.delete();
				}
			}
			// removeAll on the list itself empties it, so names are not carried over to the next
			// id.
			imageName.removeAll(imageName);
			c.close();
			// The row is removed after its files, whether or not any file was found.
			db.delete("_tbl_operativelog", "_id="+ paramId.get(i), null);
		}
	}
	
	
	public Cursor getPatientId(String paramId)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Exact match on the bound patient id, undeleted rows only.
		Cursor c = db.rawQuery("Select * from _tbl_operativelog where _patient_id = ? AND _is_deleted LIKE 'FALSE'", new String[] { paramId });
		return c;
	}
	
	
	///////////////////////////////////////// Insert in Keywords Table/////////////////////////////////////////////
				public String sInsert_KeyWords(String paramSid, String paramCid, String paraWord) 
				{
					// Returns "success" after inserting, or "unsuccess" without inserting when the
					// same word, compared ignoring case, already exists for that specialisation
					// and category. For example "Femur" is refused when "femur" is stored.
					String mResult = "success";

					Cursor mCur = this.getReadableDatabase()
							.rawQuery(
									"Select * from _tbl_keywords"
											+ " where _spec_id"
											+ " = ? and "
											+ "_cat_id = ?", new String[] { paramSid, paramCid });
					// The scan stops at the first case-insensitive match.
					if (mCur.getCount() > 0)
					{
						mCur.moveToFirst();
						do
						{
							if (paraWord
									.equalsIgnoreCase(mCur.getString(mCur
											.getColumnIndex("_word")))) 
							{
								mResult = "unsuccess";
								break;
							}
							
						} while (mCur.moveToNext());
					}
					mCur.close();

					// Only an unmatched word is written; the new row takes an autoincrement _id.
					if (mResult.equalsIgnoreCase("success")) {

						ContentValues mCv = new ContentValues();

						mCv.put("_spec_id", paramSid);
						mCv.put("_cat_id", paramCid);
						mCv.put("_word", paraWord);

						this.getWritableDatabase().insert("_tbl_keywords", null, mCv);
					}
					return mResult;
				}
				
				public String sUpdate_KeyWords(String paramSid, String paramCid,
						String paraWord, String paramWordId) {
					// Same duplicate check as sInsert_KeyWords. The row being edited is included
					// in the scan, so saving a word unchanged, or changing only its case as in
					// "femur" to "Femur", returns "unsuccess".
					String mResult = "success";

					Cursor mCur = this.getReadableDatabase()
							.rawQuery(
									"Select * from _tbl_keywords"
											+ " where _spec_id"
											+ " = ? and "
											+ "_cat_id = ?", new String[] { paramSid, paramCid });
					if (mCur.getCount() > 0) {
						mCur.moveToFirst();
						do {
							if (paraWord
									.equalsIgnoreCase(mCur.getString(mCur
											.getColumnIndex("_word")))) {
								mResult = "unsuccess";
								break;
							}

						} while (mCur.moveToNext());
					}
					mCur.close();

					if (mResult.equalsIgnoreCase("success")) {
						ContentValues mCv = new ContentValues();

						mCv.put("_word", paraWord);

						SQLiteDatabase db = this.getWritableDatabase();
						// paramWordId is pasted into the clause unquoted, so it must be the
						// numeric row id.
						db.update("_tbl_keywords", mCv, "_id="
								+ paramWordId, null);
					}
					return mResult;
				}
				
				public Cursor sGetAllKeywords(String paramSpecId, String paramCat) {

					Cursor mC;
					// Category "0" returns every keyword of the specialisation, unsorted. Any
					// other category returns only its own words, sorted case-insensitively.
					if (paramCat.equalsIgnoreCase("0")) {

						mC = this.getReadableDatabase().rawQuery(
								"Select * from _tbl_keywords where "
										+ "_spec_id = ?", new String[] { paramSpecId });

					} else {

						mC = this.getReadableDatabase().rawQuery(
								"Select * from _tbl_keywords where "
										+ "_spec_id = ? and "
										+ "_cat_id = ? ORDER BY "
										+ "_word COLLATE NOCASE", new String[] { paramSpecId, paramCat });
					}
					return mC;
				}
				
				public Cursor sGetSpecificKeywords(String paramSpecId, String paramCat, String keyword) 
				{
					// Substring match through a bound pattern, so quotes in keyword need no
					// escaping. Results are sorted ignoring case.
					Cursor mC = this.getReadableDatabase().rawQuery(
									"Select * from _tbl_keywords where "
											+ "_spec_id = ? and "
											+ "_cat_id = ? AND " 
											+ "_word  like ? ORDER BY "
											+ "_word COLLATE NOCASE", new String[] { paramSpecId, paramCat, "%" + keyword + "%" });
					return mC;
				}
				
				public int sGetKeywordsCount(String paramSpecId) {
					
					// Counts by walking a full SELECT * cursor rather than running COUNT(*). The
					// cursor is closed before returning.
					Cursor mC = this.getReadableDatabase().rawQuery("Select * from _tbl_keywords where "
									+ "_spec_id = ?", new String[] { paramSpecId });
					int mCount = mC.getCount();
					mC.close();
					return mCount;
				}
				
				/************ Delete - A Keywords ***********/
				public void sDelete_A_Keywords(String paramId) {

					// Hard delete of one keyword by pasted id.
					SQLiteDatabase db = this.getWritableDatabase();

					db.delete("_tbl_keywords", "_id="
							+ paramId, null);
				}
				
				
				/**
				 * Runs any SQL string and always returns a two-element list. Index 0 holds the
				 * result cursor only when that cursor has at least one row and is null otherwise;
				 * index 1 holds a one-column cursor with "Success" or the exception message.
				 */
				public ArrayList<Cursor> getData(String Query){
					//get writable database
					SQLiteDatabase sqlDB = this.getWritableDatabase();
					// Readers of the status cursor must ask for this column name exactly as
					// spelled here.
					String[] columns = new String[] { "mesage" };
					//an array list of cursor to save two cursors one has results from the query 
					//other cursor stores error message if any errors are triggered
					ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
					MatrixCursor Cursor2= new MatrixCursor(columns);
					// Both slots are filled with null up front, so set(0, ...) and set(1, ...)
					// below never go out of range.
					alc.add(null);
					alc.add(null);


					
					try{
						//execute the query results will be save in Cursor c
						Cursor c = sqlDB.rawQuery(Query, null);

						
						//add value to cursor2
						Cursor2.addRow(new Object[] { "Success" });

						alc.set(1,Cursor2);
						// An empty result leaves slot 0 null. Callers cannot tell an empty SELECT
						// from a statement that returns no rows.
						if (null != c && c.getCount() > 0) {
							

							alc.set(0,c);
							// Positioned on the first row, so the caller can read it straight
							// away.
							c.moveToFirst();
							
							return alc ;
						}
						return alc;
					} catch(SQLException sqlEx){
						Log.d("printing exception", sqlEx.getMessage());
						//if any exceptions are triggered save the error message to cursor an return the arraylist
						Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
						// A SQL error still returns normally; the message travels in slot 1 and
						// slot 0 stays null.
						alc.set(1,Cursor2);
						return alc;
					}
					catch(Exception ex){

						Log.d("printing exception", ex.getMessage());

						//if any exceptions are triggered save the error message to cursor an return the arraylist
						Cursor2.addRow(new Object[] { ""+ex.getMessage() });
						alc.set(1,Cursor2);
						return alc;
					}


				}
				public void updateSyncStatusInLocalDB(int _id, ParseObject parseObj, String tableName) 
				{
					// Stores the server's object id and its update time in epoch milliseconds for
					// the local row _id, and marks the row 'synced'. That removes it from
					// getDataToBeSynced results.
					ContentValues mCv = new ContentValues();

					SQLiteDatabase db = this.getWritableDatabase();

					mCv.put("_status", "synced");
					mCv.put("_updated_on", parseObj.getUpdatedAt().getTime());
					mCv.put("_objectId", parseObj.getObjectId());
					// tableName is pasted into the statement, so it must name a table that has
					// _status, _updated_on and _objectId.
					db.update(tableName, mCv, "_id=" + _id, null);
				}
				
				public int getMaxRowIdOfBedsidePro() 
				{
				    // Returns COUNT(*) over all rows, deleted ones included, not the largest _id.
				    // With ids 1-5 and row 2 hard-deleted it returns 4, while the largest id is 5.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_bedsidepro";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    // COUNT(*) yields exactly one row, so the loop body runs once; an empty table
				    // still gives 0.
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaSeminar() 
				{
				    // Row count of the seminar table, including soft-deleted rows.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_seminar";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaJournal() 
				{
				    // Row count of the journal table, computed the same way.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_journal";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaPublication() 
				{
				    // Row count of the publication table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_pub";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaCme() 
				{
				    // Row count of the CME table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_cme";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaConf() 
				{
				    // Row count of the conference table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_conf";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaPaper() 
				{
				    // Row count of the paper presentation table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_ppr_pre";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaCase() 
				{
				    // Row count of the case presentation table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_casepre";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfPostings() 
				{
				    // Row count of the posting table.
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_posting";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public Cursor getDataToBeSynced(String tableName) {
			          SQLiteDatabase db = this.getReadableDatabase();
			          // Returns every column of the rows whose _status equals 'not synced'. The =
			          // follows the column's NOCASE collation, so case is ignored. _is_deleted is
			          // not tested, so soft-deleted rows come back too. tableName must be a table
			          // with a _status column.
			          String selection = "_status =?";
			          String[] selectionArgs = { "not synced" };
			          return db.query(tableName, null, selection, selectionArgs, null, null, null);
			 }
				
				public Cursor getOperDataToBeSynced(String tableName) {
			          SQLiteDatabase db = this.getReadableDatabase();
			          // Inner join: a log with two surgeries comes back twice, and a log with no
			          // surgery is left out. Only the log's own _status is tested.
			          Cursor mCursor = db.rawQuery("SELECT * FROM _tbl_operativelog a JOIN _tbl_surgery b ON a._patient_id = b._patient_id" 
					+ " where a._status LIKE 'not synced'", null);
			          return mCursor;
			 }
				
				
				public void sInsert_Aca_Sem(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {
					// Overload without _aca_id; the column stays NULL and everything else matches
					// the seven-argument version.
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_sem_date", paramDate);
					mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
					mCv.put("_aca_sem_topic", paramTopic);
					mCv.put("_aca_sem_speaker", paramSpeaker);
					mCv.put("_aca_sem_moderator", paramMode);
					mCv.put("_aca_sem_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_seminar", null, mCv);
				}
				
				public void sInsert_Aca_Journal(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {
					// Journal overload that leaves _aca_id NULL.
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_journal_date", paramDate);
					mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
					mCv.put("_aca_journal_topic", paramTopic);
					mCv.put("_aca_journal_speaker", paramSpeaker);
					mCv.put("_aca_journal_moderator", paramMode);
					mCv.put("_aca_journal_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_journal", null, mCv);
				}
				
				public void sInsert_Aca_Case_Pre(String paramDate, String paramDateDisplay, String paramCase, String paramPresenter, String paramMode, String paramAdd_Note) {
					// Case presentation overload that leaves _aca_id NULL.
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_cp_date", paramDate);
					mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
					mCv.put("_aca_cp_case", paramCase);
					mCv.put("_aca_cp_presenter", paramPresenter);
					mCv.put("_aca_cp_moderator", paramMode);
					mCv.put("_aca_cp_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_casepre", null, mCv);
				}
				
				public void sInsert_Aca_CMEs(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramLocation, String paramAdd_Note) {
					// CME overload that leaves _aca_id NULL.
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_cme_date", paramDate);
					mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
					mCv.put("_aca_cme_topic", paramTopic);
					mCv.put("_aca_cme_speaker", paramSpeaker);
					mCv.put("_aca_cme_location", paramLocation);
					mCv.put("_aca_cme_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_cme", null, mCv);
				}


    //aca_conf
    public void sInsert_Aca_Conf(String paramDate, String paramDateDisplay, String paramTitle,
                                 String paramLocation, String paramAdd_Note) {

        // Conference overload without _aca_id; the sync and deletion columns take their defaults.
        ContentValues mCv = new ContentValues();
        mCv.put("_aca_conf_date", paramDate);
        mCv.put("_aca_conf_date_display_dt", paramDateDisplay);
        mCv.put("_aca_conf_title", paramTitle);
        mCv.put("_aca_conf_location", paramLocation);
        mCv.put("_aca_conf_add_note", paramAdd_Note);

        getWritableDatabase().insert("_tbl_aca_conf", null, mCv);
    }

    //aca_ppr_pre
    public void sInsert_Aca_Ppr_Pre(String paramDate, String paramDateDisplay, String paramTitle,
                                    String paramLocation, String paramAdd_Note) {
        // Paper presentation overload without _aca_id.
        ContentValues mCv = new ContentValues();
        mCv.put("_aca_pp_date", paramDate);
        mCv.put("_aca_pp_date_display_dt", paramDateDisplay);
        mCv.put("_aca_pp_title", paramTitle);
        mCv.put("_aca_pp_location", paramLocation);
        mCv.put("_aca_pp_add_note", paramAdd_Note);

        getWritableDatabase().insert("_tbl_aca_ppr_pre", null, mCv);
    }

    //aca_pub
    public void sInsert_Aca_Pub(String paramtitle, String paramNature, String paramAuthor,
                                String paramJournal, String paramPubmedId) {
        // Publication overload without _aca_id.
        ContentValues mCv = new ContentValues();
        mCv.put("_aca_pub_title", paramtitle);
        mCv.put("_aca_pub_nature", paramNature);
        mCv.put("_aca_pub_author", paramAuthor);
        mCv.put("_aca_pub_journal", paramJournal);
        mCv.put("_aca_pub_pubmed_id", paramPubmedId);
        getWritableDatabase().insert("_tbl_aca_pub", null, mCv);
    }

    //operative log table
    public void sInsert_OperativeLog(String paramPatientId, String paramName, String paramGender,
                                     String paramAge, String paramDiagnosis, String paramhist,
                                     String paramfolwup) {
        // Writes only the fixed patient columns; the custom columns keep their '' defaults.
        // Nothing makes _patient_id unique, so calling this twice with the same id stores two logs
        // for that patient.
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_operativelog_name", paramName);
        mCv.put("_operativelog_gender", paramGender);
        mCv.put("_operativelog_age", paramAge);
        mCv.put("_operativelog_diagnosis", paramDiagnosis);
        mCv.put("_operativelog_histopathology", paramhist);
        mCv.put("_operativelog_followup", paramfolwup);

        getWritableDatabase().insert("_tbl_operativelog", null, mCv);
    }

    public void sInsert_OperativeLog(String paramPatientId, String paramName, String paramGender,
                                     String paramAge, String paramDiagnosis, String paramhist,
                                     String paramfolwup, String colName1, String colValue1,
                                     String colName2, String colValue2, String colName3,String colValue3,
                                     String colName4, String colValue4,String colName5, String colValue5,
                                     String colName6, String colValue6,String colName7, String colValue7,
                                     String colName8, String colValue8,String colName9, String colValue9,
                                     String colName10, String colValue10,String colName11, String colValue11,
                                     String colName12, String colValue12,String colName13, String colValue13,
                                     String colName14, String colValue14,String colName15, String colValue15,
                                     String colName16, String colValue16,String colName17, String colValue17,
                                     String colName18, String colValue18,String colName19, String colValue19,
                                     String colName20, String colValue20){
        // colName1-10 fill the patient slots and colName11-20 fill additional slots 1-10; for
        // example colName13 lands in _custom_col_additional_name3. Passing null for a slot stores
        // SQL NULL instead of the column's '' default.
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_operativelog_name", paramName);
        mCv.put("_operativelog_gender", paramGender);
        mCv.put("_operativelog_age", paramAge);
        mCv.put("_operativelog_diagnosis", paramDiagnosis);
        mCv.put("_operativelog_histopathology", paramhist);
        mCv.put("_operativelog_followup", paramfolwup);

        mCv.put("_custom_col_patient_name1",colName1);
        mCv.put("_custom_col_patient_value1",colValue1);
        mCv.put("_custom_col_patient_name2",colName2);
        mCv.put("_custom_col_patient_value2",colValue2);
        mCv.put("_custom_col_patient_name3",colName3);
        mCv.put("_custom_col_patient_value3",colValue3);
        mCv.put("_custom_col_patient_name4",colName4);
        mCv.put("_custom_col_patient_value4",colValue4);
        mCv.put("_custom_col_patient_name5",colName5);
        mCv.put("_custom_col_patient_value5",colValue5);
        mCv.put("_custom_col_patient_name6",colName6);
        mCv.put("_custom_col_patient_value6",colValue6);
        mCv.put("_custom_col_patient_name7",colName7);
        mCv.put("_custom_col_patient_value7",colValue7);
        mCv.put("_custom_col_patient_name8",colName8);
        mCv.put("_custom_col_patient_value8",colValue8);
        mCv.put("_custom_col_patient_name9",colName9);
        mCv.put("_custom_col_patient_value9",colValue9);
        mCv.put("_custom_col_patient_name10",colName10);
        mCv.put("_custom_col_patient_value10",colValue10);

        mCv.put("_custom_col_additional_name1",colName11);
        mCv.put("_custom_col_additional_value1",colValue11);
        mCv.put("_custom_col_additional_name2",colName12);
        mCv.put("_custom_col_additional_value2",colValue12);
        mCv.put("_custom_col_additional_name3",colName13);
        mCv.put("_custom_col_additional_value3",colValue13);
        mCv.put("_custom_col_additional_name4",colName14);
        mCv.put("_custom_col_additional_value4",colValue14);
        mCv.put("_custom_col_additional_name5",colName15);
        mCv.put("_custom_col_additional_value5",colValue15);
        mCv.put("_custom_col_additional_name6",colName16);
        mCv.put("_custom_col_additional_value6",colValue16);
        mCv.put("_custom_col_additional_name7",colName17);
        mCv.put("_custom_col_additional_value7",colValue17);
        mCv.put("_custom_col_additional_name8",colName18);
        mCv.put("_custom_col_additional_value8",colValue18);
        mCv.put("_custom_col_additional_name9",colName19);
        mCv.put("_custom_col_additional_value9",colValue19);
        mCv.put("_custom_col_additional_name10",colName20);
        mCv.put("_custom_col_additional_value10",colValue20);

        getWritableDatabase().insert("_tbl_operativelog", null, mCv);

    }

    //surgery table
    public void sInsert_Surgery(String paramPatientId, String paramDate,String paramDisplayDate, String paramSurgeryDetails,
                                String paramRole, String paramContribution, String paramFindings){
        // Each call adds a new surgery row for the patient; the ten custom pairs keep their ''
        // defaults.
        ContentValues     mCv = new ContentValues();
        mCv.put("_patient_id",paramPatientId);
        mCv.put("_surgery_dt",paramDate);
        mCv.put("_surgery_display_dt",paramDisplayDate);
        mCv.put("_surgery_details",paramSurgeryDetails);
        mCv.put("_surgery_role",paramRole);
        mCv.put("_surgery_contribution",paramContribution);
        mCv.put("_surgery_findings",paramFindings);

        getWritableDatabase().insert("_tbl_surgery",null,mCv);
    }

    public void sdeletpatient()
    {
        String Table = "_tbl_operativelog";
        String Where = null;
        // A null where clause makes delete remove every row of the table. Nothing is flagged, so
        // nothing is left to sync.
        getWritableDatabase().delete(Table, Where, null);
    }

    public void sdeletimages()
    {
        String Table = "_tbl_images";
        String Where = null;
        // Removes every image row, for all patients.
        getWritableDatabase().delete(Table, Where, null);
    }

    public void sdeletsurgery()
    {
        String Table = "_tbl_surgery";
        String Where = null;
        // Removes every surgery row, for all patients.
        getWritableDatabase().delete(Table, Where, null);
    }

    public void sInsert_images(String paramPatientId, String imgUri, String imgcaption, String imgname)
    {
        // _objectId stays NULL and _status defaults to 'not synced'.
        ContentValues     mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_image_uri", imgUri);
        mCv.put("_image_caption", imgcaption);
        mCv.put("_image_name", imgname);
        getWritableDatabase().insert("_tbl_images", null, mCv);
    }

    public void updaterecordimage(int tabid, String paramPatientId, String imgUri, String imgcaption, String imgname)
    {
        // Rewrites the four image columns of row tabid. Unlike sUpdate_OperativeLogImage, it
        // leaves _status unchanged.
        ContentValues     mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_image_uri", imgUri);
        mCv.put("_image_caption", imgcaption);
        mCv.put("_image_name", imgname);
        SQLiteDatabase db = this.getWritableDatabase();

        db.update("_tbl_images", mCv, "_id=" + tabid, null);
    }

    public Cursor sget_images() {
        // Undeleted images of all patients, in no particular order.
        String selectQuery = "SELECT * FROM _tbl_images WHERE _is_deleted LIKE 'FALSE'";
        return getReadableDatabase().rawQuery(selectQuery, null);
    }

    public void sUpdate_Publication( int paramId,String paramAcaId, String title, String nature, String author, String journal, String pubmed_id){

        // Rewrites the publication's _aca_id and text fields, and resets _status to 'not synced'.
        ContentValues cv=new ContentValues();
        cv.put("_aca_id",paramAcaId);
        cv.put("_aca_pub_title", title);
        cv.put("_aca_pub_nature", nature);
        cv.put("_aca_pub_author", author);
        cv.put("_aca_pub_journal", journal);
        cv.put("_aca_pub_pubmed_id", pubmed_id);
        cv.put("_status", "not synced");

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("_tbl_aca_pub", cv, "_id=" + paramId, null);

    }

    public boolean isObjectPresent(String objectId, String tableName) {

        // LIKE makes the test case-insensitive for ASCII, so ids that differ only in case count as
        // present. A null objectId cannot be bound and throws. tableName is pasted in and must
        // have an _objectId column.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE _objectId LIKE ?";

        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, new String[]{objectId});

        // The cursor is closed on both paths before the answer is returned.
        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public void syncBedsideProcedureToLocalDB(ParseObject obj){

        // Inserts a new local row from a Parse object without storing its object id, and marks it
        // 'not synced', so getDataToBeSynced returns it.
        ContentValues mCv = new ContentValues();

        mCv.put("_bedsidepro_dt", obj.getString("procedureDate"));
        mCv.put("_bedsidepro_display_dt", obj.getString("displayDate"));
        mCv.put("_bedsidepro_patient_id", obj.getString("patientId"));
        mCv.put("_bedsidepro_name", obj.getString("name"));
        mCv.put("_bedsidepro_procedure", obj.getString("procedure"));
        mCv.put("_bedsidepro_add_data", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        // getUpdatedAt gives a Date, and getTime turns it into epoch milliseconds for the NUMERIC
        // column.
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        // If the object has no isDeleted string, NULL is stored, and the LIKE 'FALSE' list filters
        // then hide the row.
        mCv.put("_is_deleted", obj.getString("isDeleted"));
        getWritableDatabase().insert("_tbl_bedsidepro", null, mCv);

    }


    public void syncBedsideProcedureToLocalDB(ParseObject obj, boolean isExists){

        ContentValues mCv = new ContentValues();

        mCv.put("_bedsidepro_dt", obj.getString("procedureDate"));
        mCv.put("_bedsidepro_display_dt", obj.getString("displayDate"));
        mCv.put("_bedsidepro_patient_id", obj.getString("patientId"));
        mCv.put("_bedsidepro_name", obj.getString("name"));
        mCv.put("_bedsidepro_procedure", obj.getString("procedure"));
        mCv.put("_bedsidepro_add_data", obj.getString("additionalNotes"));
        // This overload keeps the server's object id and marks the row 'synced', so it is not
        // returned by getDataToBeSynced.
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase db = getWritableDatabase();
        // When isExists is true, every local row with this object id is rewritten; if none match,
        // nothing is written. Otherwise a new row is inserted.
        if(isExists){
            db.update("_tbl_bedsidepro", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            db.insert("_tbl_bedsidepro", null, mCv);
        }

    }

    public void syncOpertiveLOgToLocalDB(ParseObject obj, boolean isExists, Context context){

        ContentValues mCv = new ContentValues();
        int count = 0;
        int count1 = 0;
        // Custom field names are recorded in this preferences file: patient slot N under
        // patientFieldN and additional slot N under additaialFieldN. The counts are stored under
        // countOfNewlyAddedPatientFields and countOfNewlyAddedAdditionalFields.
        SharedPreferences prefs = context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        mCv.put("_patient_id",obj.getString("patientId"));
        mCv.put("_operativelog_name",obj.getString("name"));
        mCv.put("_operativelog_gender",obj.getString("sex"));
        mCv.put("_operativelog_age",obj.getString("age"));
        mCv.put("_operativelog_age",obj.getString("age"));
        mCv.put("_operativelog_diagnosis",obj.getString("diagnosis"));
        mCv.put("_operativelog_histopathology",obj.getString("histopathologyReport"));
        mCv.put("_operativelog_followup",obj.getString("followUp"));

        // Patient fields are filled in order; the first empty name ends the chain
        if(!obj.getString("col_name1").isEmpty())
        {
            // count ends as the number of leading non-empty patient names. For example,
            // col_name1-3 set and col_name4 empty gives 3, even when col_name5 is set.
            count = count+1;
            String colName = obj.getString("col_name1");
            // Slot numbers in preferences match the column numbers written in the same step, so
            // patientField2 names _custom_col_patient_name2.
            edit.putString("patientField1",colName);
            mCv.put("_custom_col_patient_name1",obj.getString("col_name1"));
            mCv.put("_custom_col_patient_value1",obj.getString("col_value1"));
            if(!obj.getString("col_name2").isEmpty())
            {
                count = count+1;
                String colName1 = obj.getString("col_name2");
                edit.putString("patientField2",colName1);
                mCv.put("_custom_col_patient_name2",obj.getString("col_name2"));
                mCv.put("_custom_col_patient_value2",obj.getString("col_value2"));
                if(!obj.getString("col_name3").isEmpty())
                {
                    count = count+1;
                    String colName2 = obj.getString("col_name3");
                    edit.putString("patientField3",colName2);
                    mCv.put("_custom_col_patient_name3",obj.getString("col_name3"));
                    mCv.put("_custom_col_patient_value3",obj.getString("col_value3"));
                    if(!obj.getString("col_name4").isEmpty())
                    {
                        count = count+1;
                        String colName3 = obj.getString("col_name4");
                        edit.putString("patientField4",colName3);
                        mCv.put("_custom_col_patient_name4",obj.getString("col_name4"));
                        mCv.put("_custom_col_patient_value4",obj.getString("col_value4"));
                        if(!obj.getString("col_name5").isEmpty())
                        {
                            count = count+1;
                            String colName4 = obj.getString("col_name5");
                            edit.putString("patientField5",colName4);
                            mCv.put("_custom_col_patient_name5",obj.getString("col_name5"));
                            mCv.put("_custom_col_patient_value5",obj.getString("col_value5"));
                            if(!obj.getString("col_name6").isEmpty())
                            {
                                count = count+1;
                                String colName5 = obj.getString("col_name6");
                                edit.putString("patientField6",colName5);
                                mCv.put("_custom_col_patient_name6",obj.getString("col_name6"));
                                mCv.put("_custom_col_patient_value6",obj.getString("col_value6"));
                                if(!obj.getString("col_name7").isEmpty())
                                {
                                    count = count+1;
                                    String colName6 = obj.getString("col_name7");
                                    edit.putString("patientField7",colName6);
                                    mCv.put("_custom_col_patient_name7",obj.getString("col_name7"));
                                    mCv.put("_custom_col_patient_value7",obj.getString("col_value7"));
                                    if(!obj.getString("col_name8").isEmpty())
                                    {
                                        count = count+1;
                                        String colName7 = obj.getString("col_name8");
                                        edit.putString("patientField8",colName7);
                                        mCv.put("_custom_col_patient_name8",obj.getString("col_name8"));
                                        mCv.put("_custom_col_patient_value8",obj.getString("col_value8"));
                                        if(!obj.getString("col_name9").isEmpty())
                                        {
                                            count = count+1;
                                            String colName8 = obj.getString("col_name9");
                                            edit.putString("patientField9",colName8);
                                            mCv.put("_custom_col_patient_name9",obj.getString("col_name9"));
                                            mCv.put("_custom_col_patient_value9",obj.getString("col_value9"));
                                            if(!obj.getString("col_name10").isEmpty())
                                            {
                                                count = count+1;
                                                String colName9 = obj.getString("col_name10");
                                                edit.putString("patientField10",colName9);
                                                mCv.put("_custom_col_patient_name10",obj.getString("col_name10"));
                                                mCv.put("_custom_col_patient_value10",obj.getString("col_value10"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Additional fields come from col_name11 to col_name20
        if(!obj.getString("col_name11").isEmpty())
        {
            // The additional chain runs on its own, so additional fields are stored even when
            // col_name1 is empty.
            count1=count1+1;
            String colAddName = obj.getString("col_name11");
            // Additional names are stored under the preference key spelled additaialFieldN; the
            // lookup methods below read the same spelling.
            edit.putString("additaialField1", colAddName);
            mCv.put("_custom_col_additional_name1", obj.getString("col_name11"));
            mCv.put("_custom_col_additional_value1", obj.getString("col_value11"));
            if(!obj.getString("col_name12").isEmpty())
            {
                count1=count1+1;
                String colAddName1 = obj.getString("col_name12");
                edit.putString("additaialField2", colAddName1);
                mCv.put("_custom_col_additional_name2", obj.getString("col_name12"));
                mCv.put("_custom_col_additional_value2", obj.getString("col_value12"));
                if(!obj.getString("col_name13").isEmpty())
                {
                    count1=count1+1;
                    String colAddName2 = obj.getString("col_name13");
                    edit.putString("additaialField3", colAddName2);
                    mCv.put("_custom_col_additional_name3", obj.getString("col_name13"));
                    mCv.put("_custom_col_additional_value3", obj.getString("col_value13"));
                    if(!obj.getString("col_name14").isEmpty())
                    {
                        count1=count1+1;
                        String colAddName3 = obj.getString("col_name14");
                        edit.putString("additaialField4", colAddName3);
                        mCv.put("_custom_col_additional_name4", obj.getString("col_name14"));
                        mCv.put("_custom_col_additional_value4", obj.getString("col_value14"));
                        if(!obj.getString("col_name15").isEmpty())
                        {
                            count1=count1+1;
                            String colAddName4 = obj.getString("col_name15");
                            edit.putString("additaialField5", colAddName4);
                            mCv.put("_custom_col_additional_name5", obj.getString("col_name15"));
                            mCv.put("_custom_col_additional_value5", obj.getString("col_value15"));
                            if(!obj.getString("col_name16").isEmpty())
                            {
                                count1=count1+1;
                                String colAddName5 = obj.getString("col_name16");
                                edit.putString("additaialField6", colAddName5);
                                mCv.put("_custom_col_additional_name6", obj.getString("col_name16"));
                                mCv.put("_custom_col_additional_value6", obj.getString("col_value16"));
                                if(!obj.getString("col_name17").isEmpty())
                                {
                                    count1=count1+1;
                                    String colAddName6 = obj.getString("col_name17");
                                    edit.putString("additaialField7", colAddName6);
                                    mCv.put("_custom_col_additional_name7", obj.getString("col_name17"));
                                    mCv.put("_custom_col_additional_value7", obj.getString("col_value17"));
                                    if(!obj.getString("col_name18").isEmpty())
                                    {
                                        count1=count1+1;
                                        String colAddName7 = obj.getString("col_name18");
                                        edit.putString("additaialField8", colAddName7);
                                        mCv.put("_custom_col_additional_name8", obj.getString("col_name18"));
                                        mCv.put("_custom_col_additional_value8", obj.getString("col_value18"));
                                        if(!obj.getString("col_name19").isEmpty())
                                        {
                                            count1 = count1 + 1;
                                            String colAddName8 = obj.getString("col_name19");
                                            edit.putString("additaialField9", colAddName8);
                                            mCv.put("_custom_col_additional_name9", obj.getString("col_name19"));
                                            mCv.put("_custom_col_additional_value9", obj.getString("col_value19"));
                                            if(!obj.getString("col_name20").isEmpty())
                                            {
                                                count1 = count1+1;
                                                String colAddName9 = obj.getString("col_name20");
                                                edit.putString("additaialField10",colAddName9);
                                                mCv.put("_custom_col_additional_name10",obj.getString("col_name20"));
                                                mCv.put("_custom_col_additional_value10",obj.getString("col_value20"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }



            // Server identity and the 'synced' status are set for both the update path and the
            // insert path.
            mCv.put("_objectId",obj.getObjectId());
            mCv.put("_status","synced");
            mCv.put("_updated_on", obj.getUpdatedAt().getTime());
            mCv.put("_is_deleted", obj.getString("isDeleted"));

            SQLiteDatabase db = getWritableDatabase();

            // A count is written only when positive, so an object without custom fields leaves the
            // stored count alone. A positive count replaces the stored value instead of adding to
            // it. commit writes synchronously.
            if(count1 > 0)
            {
                edit.putInt("countOfNewlyAddedAdditionalFields", count1);
               edit.commit();
            }

             if(count > 0)
            {
                edit.putInt("countOfNewlyAddedPatientFields", count);
               edit.commit();
            }

            // Update matches on _objectId, so the row must have been stored with that id by an
            // earlier synced insert.
            if(isExists)
            {
                db.update("_tbl_operativelog", mCv, "_objectId = ?",
                new String[]{obj.getObjectId()});
             }
            else
            {
                db.insert("_tbl_operativelog",null,mCv);
             }


    }

    public boolean checkFieldInPref(SharedPreferences prefs, String columnName){
        // Compares ignoring case against patientField1 up to the stored count. For example, with
        // count 2 and stored "BMI" and "Side", the name "side" returns true; slots beyond the
        // count are never looked at.
        boolean isDuplicate = false;
        for (int i = 1; i <= prefs.getInt("countOfNewlyAddedPatientFields", 0); i ++){
            if(prefs.getString("patientField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    public int getColumnNumber(SharedPreferences prefs, String columnName){
        // With count 3 and the name stored in patientField2 it returns 2.
        int i;
        for (i = 1; i <= prefs.getInt("countOfNewlyAddedPatientFields", 0); i ++){
            if(prefs.getString("patientField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                break;
            }
        }

        // Returning detected column number, or count + 1 when not found
        return i;
    }

    public boolean checkFieldInPrefAdditional(SharedPreferences prefs, String columnName){
        // Same check for the additional slots, reading the additaialField keys up to
        // countOfNewlyAddedAdditionalFields.
        boolean isDuplicate = false;
        for (int i = 1; i <= prefs.getInt("countOfNewlyAddedAdditionalFields", 0); i ++){
            if(prefs.getString("additaialField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }


	/**
	 * checks the shared prefs for given custom field returns the Nth field
	 * if the field is present. Else returns one past the number of fields
	 * stored in sharedPrefs.
	 */
	public int getColumnNumberAdditional(SharedPreferences prefs,String customFieldName) {
		int countCurrentAdditionalFields = prefs.getInt("countOfNewlyAddedAdditionalFields", 0);
		String storedFieldName = null;
		int i;
		// The loop returns as soon as a case-insensitive match is found, so the first slot holding
		// that name wins.
		for(i=1; i<=countCurrentAdditionalFields; i++){
			storedFieldName=prefs.getString("additaialField"+String.valueOf(i),"");
			if(storedFieldName.equalsIgnoreCase(customFieldName)){
				return i;
			}
		}
		return i;


	}

	
	/**
	 * checks the shared prefs for given surgery field returns the Nth field
	 * if the field is present. Else returns one past the number of fields
	 * stored in sharedPrefs.
	 */
	public int getColumnNumberSurgery(SharedPreferences prefs,String customFieldName) {
		int countCurrentSurgeryFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		String storedFieldName = null;
		int i;
		// Reads surgeryField1 up to the stored surgery count; a name stored twice resolves to its
		// lower slot.
		for(i=1; i<=countCurrentSurgeryFields; i++){
			storedFieldName=prefs.getString("surgeryField"+String.valueOf(i),"");
			if(storedFieldName.equalsIgnoreCase(customFieldName)){
				return i;
			}
		}
		return i;


	}
	
	

		public boolean checkFieldInPrefSurgery(SharedPreferences prefs,String fieldName) {
			// Case-insensitive membership test over the stored surgery field names.
			boolean status=false;
		int countCurrentPatientFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		String storedFieldName = null;
		for(int i=1; i<=countCurrentPatientFields; i++){
			storedFieldName=prefs.getString("surgeryField"+String.valueOf(i),"");
			if(storedFieldName.equalsIgnoreCase(fieldName)){
				status=true;
				break;
			}
		}
		return status;


	}

	
	

	public void syncOpertiveLOgToLocalDB(ParseObject obj,Context context, String patientId) {
		// Takes _patient_id from the argument rather than from the Parse object, and merges custom
		// fields with the slots already recorded in preferences instead of copying them slot for
		// slot.
		ContentValues mCv = new ContentValues();
		SharedPreferences prefs;
		prefs = context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		mCv.put("_patient_id",patientId);
		mCv.put("_operativelog_name", obj.getString("name"));
		mCv.put("_operativelog_gender",obj.getString("sex"));
		mCv.put("_operativelog_age", obj.getString("age"));
			
				mCv.put("_operativelog_age", obj.getString("age"));
				mCv.put("_operativelog_diagnosis", obj.getString("diagnosis"));
				mCv.put("_operativelog_histopathology", obj.getString("histopathologyReport"));
				mCv.put("_operativelog_followup", obj.getString("followUp"));
				
				
				// count starts from the stored number of patient fields, so new names are appended
				// after them.
				int countOfPref = prefs.getInt("countOfNewlyAddedPatientFields",0);
				int count = countOfPref;
				
				int countOfPrefAdditional = prefs.getInt("countOfNewlyAddedAdditionalFields",0);
				int countAdditional = countOfPrefAdditional;
				
				// each custom column is only read when all columns before it were filled
				String customFieldName;
				// A known name writes only its value into the slot recorded for it, and a new name
				// takes slot count+1. For example, with stored "A" and "B" (count 2), an incoming
				// "B" fills _custom_col_patient_value2 and "C" becomes slot 3. New names are only
				// in the editor, so the lookups do not see them; the same new name given twice
				// takes two slots.
				if (!obj.getString("col_name1").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name1");
					if(checkFieldInPref(prefs,customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs,customFieldName),obj.getString("col_value1"));
					}
					else if(count!=10)
						// field not yet stored in shared prefs: add it as a new column
					{
						// Pre-increment: count goes up before it is used as the slot number and
						// the preference key.
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name1"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value1"));
					}
				if (!obj.getString("col_name2").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name2");
					if(checkFieldInPref(prefs,customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value2"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name2"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value2"));
					}
				if (!obj.getString("col_name3").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name3");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value3"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name3"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value3"));
					}
				if (!obj.getString("col_name4").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name4");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value4"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name4"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value4"));
					}
				if (!obj.getString("col_name5").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name5");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value5"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name5"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value5"));
					}
				if (!obj.getString("col_name6").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name6");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value6"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name6"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value6"));
					}
				if (!obj.getString("col_name7").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name7");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value7"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name7"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value7"));
					}
				if (!obj.getString("col_name8").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name8");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value8"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name8"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value8"));
					}
				if (!obj.getString("col_name9").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name9");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value9"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name9"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value9"));
					}
				if (!obj.getString("col_name10").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name10");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value10"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name10"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value10"));
					}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				
				// Additional fields use the same merge with countAdditional < 10 as the only
				// guard, so an unknown name always gets a slot while one is free.
				if (!obj.getString("col_name11").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name11");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value11"));
					}
					else 
						// field not yet stored in shared prefs: add it as a new column
					{
						// The new additional name is recorded under the next free additaialField
						// key and written to the matching column pair.
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name11"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value11"));
					}
				if (!obj.getString("col_name12").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name12");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value12"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name12"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value12"));
					}
				if (!obj.getString("col_name13").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name13");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value13"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name13"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value13"));
					}
				if (!obj.getString("col_name14").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name14");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value14"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name14"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value14"));
					}
				
				if (!obj.getString("col_name15").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name15");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value15"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name15"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value15"));
					}
				if (!obj.getString("col_name16").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name16");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value16"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name16"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value16"));
					}
				if (!obj.getString("col_name17").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name17");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value17"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name17"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value17"));
					}
				if (!obj.getString("col_name18").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name18");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value18"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name18"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value18"));
					}
				if (!obj.getString("col_name19").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name19");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value19"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name19"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value19"));
					}
				if (!obj.getString("col_name20").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name20");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value20"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name20"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value20"));
					}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				
			// No _objectId is stored and the row is marked 'not synced', so getDataToBeSynced
			// returns it.
			mCv.put("_status", "not synced");
			mCv.put("_updated_on",obj.getUpdatedAt().getTime());
			mCv.put("_is_deleted",obj.getString("isDeleted"));
			SQLiteDatabase db = this.getWritableDatabase();
			// These counts are the stored ones plus any names appended here, so writing them back
			// keeps the earlier slots.
			if(countAdditional>0)
				{
				editor.putInt("countOfNewlyAddedAdditionalFields",countAdditional);
				editor.commit();
				}
			if(count>0)
				{
				editor.putInt("countOfNewlyAddedPatientFields",count);
				editor.commit();
				}
			// This variant always inserts and has no update path.
			db.insert("_tbl_operativelog", null, mCv);
	}


	public void syncOpertiveLOgToLocalDB2(ParseObject object, Context context) {
		// Copies custom fields slot for slot with counts starting at 0, like the isExists variant,
		// but always inserts, stores no _objectId and marks the row 'not synced'. The patient id
		// comes from the Parse object.
		ContentValues mCv = new ContentValues();
		
		SharedPreferences sharedPreferences=context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		mCv.put("_patient_id", object.getString("patientId"));
		mCv.put("_operativelog_name", object.getString("name"));
		mCv.put("_operativelog_gender", object.getString("sex"));
		mCv.put("_operativelog_age", object.getString("age"));
		mCv.put("_operativelog_age", object.getString("age"));
		mCv.put("_operativelog_diagnosis", object.getString("diagnosis"));
		mCv.put("_operativelog_histopathology", object.getString("histopathologyReport"));
		mCv.put("_operativelog_followup", object.getString("followUp"));
		
		String columnName;
		int countOfNewlyAddedPatientFileds =0;
		int countOfNewlyAddedAdditionalFileds=0;
		
		// Custom patient columns 1-10, each only read if the previous one is set
		if(!object.getString("col_name1").isEmpty()){
			// The count of leading non-empty names becomes the new stored count whenever it is
			// positive.
			countOfNewlyAddedPatientFileds++;
			columnName = object.getString("col_name1");
			editor.putString("patientField1", columnName);
			mCv.put("_custom_col_patient_name1", object.getString("col_name1"));
			mCv.put("_custom_col_patient_value1", object.getString("col_value1"));
			
			if(!object.getString("col_name2").isEmpty()){
				countOfNewlyAddedPatientFileds++;
				columnName = object.getString("col_name2");
				editor.putString("patientField2", columnName);
				mCv.put("_custom_col_patient_name2", object.getString("col_name2"));
				mCv.put("_custom_col_patient_value2", object.getString("col_value2"));
				
				if(!object.getString("col_name3").isEmpty()){
					countOfNewlyAddedPatientFileds++;
					columnName = object.getString("col_name3");
					editor.putString("patientField3", columnName);
					mCv.put("_custom_col_patient_name3", object.getString("col_name3"));
					mCv.put("_custom_col_patient_value3", object.getString("col_value3"));

					if(!object.getString("col_name4").isEmpty()){
						countOfNewlyAddedPatientFileds++;
						columnName = object.getString("col_name4");
						editor.putString("patientField4", columnName);
						mCv.put("_custom_col_patient_name4", object.getString("col_name4"));
						mCv.put("_custom_col_patient_value4", object.getString("col_value4"));

						if(!object.getString("col_name5").isEmpty()){
							countOfNewlyAddedPatientFileds++;
							columnName = object.getString("col_name5");
							editor.putString("patientField5", columnName);
							mCv.put("_custom_col_patient_name5", object.getString("col_name5"));
							mCv.put("_custom_col_patient_value5", object.getString("col_value5"));

							if(!object.getString("col_name6").isEmpty()){
								countOfNewlyAddedPatientFileds++;
								columnName = object.getString("col_name6");
								editor.putString("patientField6", columnName);
								mCv.put("_custom_col_patient_name6", object.getString("col_name6"));
								mCv.put("_custom_col_patient_value6", object.getString("col_value6"));

								if(!object.getString("col_name7").isEmpty()){
									countOfNewlyAddedPatientFileds++;
									columnName = object.getString("col_name7");
									editor.putString("patientField7", columnName);
									mCv.put("_custom_col_patient_name7", object.getString("col_name7"));
									mCv.put("_custom_col_patient_value7", object.getString("col_value7"));

									if(!object.getString("col_name8").isEmpty()){
										countOfNewlyAddedPatientFileds++;
										columnName = object.getString("col_name8");
										editor.putString("patientField8", columnName);
										mCv.put("_custom_col_patient_name8", object.getString("col_name8"));
										mCv.put("_custom_col_patient_value8", object.getString("col_value8"));

										if(!object.getString("col_name9").isEmpty()){
											countOfNewlyAddedPatientFileds++;
											columnName = object.getString("col_name9");
											editor.putString("patientField9", columnName);
											mCv.put("_custom_col_patient_name9", object.getString("col_name9"));
											mCv.put("_custom_col_patient_value9", object.getString("col_value9"));
											
											if(!object.getString("col_name10").isEmpty()){
												countOfNewlyAddedPatientFileds++;
												columnName = object.getString("col_name10");
												editor.putString("patientField10", columnName);
												mCv.put("_custom_col_patient_name10", object.getString("col_name10"));
												mCv.put("_custom_col_patient_value10", object.getString("col_value10"));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Custom additional columns come from col_name11-20
		if(!object.getString("col_name11").isEmpty()){
			// The additional chain is checked even when no patient field was present.
			countOfNewlyAddedAdditionalFileds++;
			columnName = object.getString("col_name11");
			editor.putString("additaialField1", columnName);
			mCv.put("_custom_col_additional_name1", object.getString("col_name11"));
			mCv.put("_custom_col_additional_value1", object.getString("col_value11"));
			
			if(!object.getString("col_name12").isEmpty()){
				countOfNewlyAddedAdditionalFileds++;
				columnName = object.getString("col_name12");
				editor.putString("additaialField2", columnName);
				mCv.put("_custom_col_additional_name2", object.getString("col_name12"));
				mCv.put("_custom_col_additional_value2", object.getString("col_value12"));
				
				if(!object.getString("col_name13").isEmpty()){
					countOfNewlyAddedAdditionalFileds++;
					columnName = object.getString("col_name13");
					editor.putString("additaialField3", columnName);
					mCv.put("_custom_col_additional_name3", object.getString("col_name13"));
					mCv.put("_custom_col_additional_value3", object.getString("col_value13"));

					if(!object.getString("col_name14").isEmpty()){
						countOfNewlyAddedAdditionalFileds++;
						columnName = object.getString("col_name14");
						editor.putString("additaialField4", columnName);
						mCv.put("_custom_col_additional_name4", object.getString("col_name14"));
						mCv.put("_custom_col_additional_value4", object.getString("col_value14"));

						if(!object.getString("col_name15").isEmpty()){
							countOfNewlyAddedAdditionalFileds++;
							columnName = object.getString("col_name15");
							editor.putString("additaialField5", columnName);
							mCv.put("_custom_col_additional_name5", object.getString("col_name15"));
							mCv.put("_custom_col_additional_value5", object.getString("col_value15"));

							if(!object.getString("col_name16").isEmpty()){
								countOfNewlyAddedAdditionalFileds++;
								columnName = object.getString("col_name16");
								editor.putString("additaialField6", columnName);
								mCv.put("_custom_col_additional_name6", object.getString("col_name16"));
								mCv.put("_custom_col_additional_value6", object.getString("col_value16"));

								if(!object.getString("col_name17").isEmpty()){
									countOfNewlyAddedAdditionalFileds++;
									columnName = object.getString("col_name17");
									editor.putString("additaialField7", columnName);
									mCv.put("_custom_col_additional_name7", object.getString("col_name17"));
									mCv.put("_custom_col_additional_value7", object.getString("col_value17"));

									if(!object.getString("col_name18").isEmpty()){
										countOfNewlyAddedAdditionalFileds++;
										columnName = object.getString("col_name18");
										editor.putString("additaialField8", columnName);
										mCv.put("_custom_col_additional_name8", object.getString("col_name18"));
										mCv.put("_custom_col_additional_value8", object.getString("col_value18"));

										if(!object.getString("col_name19").isEmpty()){
											countOfNewlyAddedAdditionalFileds++;
											columnName = object.getString("col_name19");
											editor.putString("additaialField9", columnName);
											mCv.put("_custom_col_additional_name9", object.getString("col_name19"));
											mCv.put("_custom_col_additional_value9", object.getString("col_value19"));
											
											if(!object.getString("col_name20").isEmpty()){
												countOfNewlyAddedAdditionalFileds++;
												columnName = object.getString("col_name20");
												editor.putString("additaialField10", columnName);
												mCv.put("_custom_col_additional_name10", object.getString("col_name20"));
												mCv.put("_custom_col_additional_value10", object.getString("col_value20"));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		mCv.put("_status", "not synced");
		mCv.put("_updated_on", object.getUpdatedAt().getTime());
		mCv.put("_is_deleted", object.getString("isDeleted"));

		SQLiteDatabase db = this.getWritableDatabase();
		
		// Each positive count replaces the stored value, so slots beyond the new count are no
		// longer seen by the lookup methods.
		if(countOfNewlyAddedAdditionalFileds>0){
			editor.putInt("countOfNewlyAddedAdditionalFields", countOfNewlyAddedAdditionalFileds);
			editor.commit();
		}
		if(countOfNewlyAddedPatientFileds>0){
			editor.putInt("countOfNewlyAddedPatientFields", countOfNewlyAddedPatientFileds);
			editor.commit();
		}
	
		// insert row
		db.insert("_tbl_operativelog", null, mCv);
	}

	public void syncSurgeryLogsToLocalDB(ParseObject object, Context context, String patientId) {
		
		// Surgery counterpart of the merging operative-log sync. _patient_id comes from the
		// argument, surgeryDate fills _surgery_dt and displayDate fills _surgery_display_dt.
		ContentValues mCv = new ContentValues();
		SharedPreferences sharedPreferences=context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		mCv.put("_patient_id", patientId);
		mCv.put("_surgery_dt", object.getString("surgeryDate"));
		mCv.put("_surgery_display_dt", object.getString("displayDate"));
		mCv.put("_surgery_details", object.getString("surgery"));
		mCv.put("_surgery_role", object.getString("role"));
		mCv.put("_surgery_contribution", object.getString("contribution"));
		mCv.put("_surgery_findings", object.getString("findings"));

		// Starting from the stored count means new names are appended after the slots already in
		// use.
		int countOfNewlyAddedSurgeryFileds=sharedPreferences.getInt("countOfNewlyAddedSurgeryFields", 0);
		
		String columnName;
		
		// Known columns reuse their slot; new ones take the next free slot, up to 10
		if(object.getString("col_name1")!=null && !object.getString("col_name1").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
			columnName = object.getString("col_name1");
		
			// For example, with stored surgeryField1 "Blood loss" and count 1, an incoming
			// "Implant" takes slot 2, while "blood loss" writes its value to _custom_col_value1.
			if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
				// Once ten names are stored, an unknown name is dropped, though known names still
				// update their values.
				if(countOfNewlyAddedSurgeryFileds!=10){
					countOfNewlyAddedSurgeryFileds++;
					editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
					mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name1"));
					mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value1"));
				}
			}else{
				int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
				mCv.put("_custom_col_value"+columnNumber, object.getString("col_value1"));
			}
			
			// Each later name is checked only when the one before it was non-empty.
			if(object.getString("col_name2")!=null && !object.getString("col_name2").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
				columnName = object.getString("col_name2");
				
				if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
					if(countOfNewlyAddedSurgeryFileds!=10){
						countOfNewlyAddedSurgeryFileds++;
						editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
						mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name2"));
						mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value2"));
					}
				}else{
					int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
					mCv.put("_custom_col_value"+columnNumber, object.getString("col_value2"));
				}
				
				if(object.getString("col_name3")!=null && !object.getString("col_name3").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
					columnName = object.getString("col_name3");
					
					if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
						if(countOfNewlyAddedSurgeryFileds!=10){
							countOfNewlyAddedSurgeryFileds++;
							editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
							mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name3"));
							mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value3"));
						}
					}else{
						int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
						mCv.put("_custom_col_value"+columnNumber, object.getString("col_value3"));
					}

					if(object.getString("col_name4")!=null && !object.getString("col_name4").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
						columnName = object.getString("col_name4");
						
						if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
							if(countOfNewlyAddedSurgeryFileds!=10){
								countOfNewlyAddedSurgeryFileds++;
								editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
								mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name4"));
								mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value4"));
							}
						}else{
							int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
							mCv.put("_custom_col_value"+columnNumber, object.getString("col_value4"));
						}
						
						if(object.getString("col_name5")!=null && !object.getString("col_name5").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
							columnName = object.getString("col_name5");
							
							if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
								if(countOfNewlyAddedSurgeryFileds!=10){
									countOfNewlyAddedSurgeryFileds++;
									editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
									mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name5"));
									mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value5"));
								}
							}else{
								int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
								mCv.put("_custom_col_value"+columnNumber, object.getString("col_value5"));
							}

							if(object.getString("col_name6")!=null && !object.getString("col_name6").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
								columnName = object.getString("col_name6");
								
								if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
									if(countOfNewlyAddedSurgeryFileds!=10){
										countOfNewlyAddedSurgeryFileds++;
										editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
										mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name6"));
										mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value6"));
									}
								}else{
									int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
									mCv.put("_custom_col_value"+columnNumber, object.getString("col_value6"));
								}
								
								if(object.getString("col_name7")!=null && !object.getString("col_name7").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
									columnName = object.getString("col_name7");
									
									if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
										if(countOfNewlyAddedSurgeryFileds!=10){
											countOfNewlyAddedSurgeryFileds++;
											editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
											mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name7"));
											mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value7"));
										}
									}else{
										int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
										mCv.put("_custom_col_value"+columnNumber, object.getString("col_value7"));
									}

									if (object.getString("col_name8") != null && object.getString("col_name8") != null&& !object.getString("col_name8").isEmpty() && countOfNewlyAddedSurgeryFileds<=10) {
										columnName = object.getString("col_name8");
										
										if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
											if(countOfNewlyAddedSurgeryFileds!=10){
												countOfNewlyAddedSurgeryFileds++;
												editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
												mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name8"));
												mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value8"));
											}
										}else{
											int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
											mCv.put("_custom_col_value"+columnNumber, object.getString("col_value8"));
										}
										
										if(object.getString("col_name9")!=null && !object.getString("col_name9").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
											columnName = object.getString("col_name9");
											
											if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
												if(countOfNewlyAddedSurgeryFileds!=10){
													countOfNewlyAddedSurgeryFileds++;
													editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
													mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name9"));
													mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value9"));
												}
											}else{
												int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
												mCv.put("_custom_col_value"+columnNumber, object.getString("col_value9"));
											}
											
											if(object.getString("col_name10")!=null && !object.getString("col_name10").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
												columnName = object.getString("col_name10");
												
												if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
													if(countOfNewlyAddedSurgeryFileds!=10){
														countOfNewlyAddedSurgeryFileds++;
														editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
														mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name10"));
														mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value10"));
													}
												}else{
													int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
													mCv.put("_custom_col_value"+columnNumber, object.getString("col_value10"));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Inserted without an object id and as 'not synced'.
		mCv.put("_status", "not synced");
		mCv.put("_updated_on", object.getUpdatedAt().getTime());
		mCv.put("_is_deleted", object.getString("isDeleted"));
		SQLiteDatabase db = this.getWritableDatabase();
		// The count is stored only when positive; it may have grown by the names appended above.
		if(countOfNewlyAddedSurgeryFileds > 0 ){
			editor.putInt("countOfNewlyAddedSurgeryFields", countOfNewlyAddedSurgeryFileds);
			editor.commit();
		}
		// insert row
		db.insert("_tbl_surgery", null, mCv);
	}

	// Copies Parse objects for surgery, operative images, case presentations, CME, conferences, paper
	// presentations, postings, publications, seminars and journal entries into local SQLite tables.

    public void syncSurgeryLogsToLocalDB(ParseObject obj, boolean isExists, Context ctx) {
        // Copies the server's custom columns slot for slot and overwrites surgeryField1..N, so the
        // server's order becomes the local slot order.
        ContentValues mCv = new ContentValues();
        SharedPreferences mSharedPreferences = ctx.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        mCv.put("_patient_id", obj.getString("patientId"));
        mCv.put("_surgery_dt", obj.getString("surgeryDate"));
        mCv.put("_surgery_display_dt", obj.getString("displayDate"));
        mCv.put("_surgery_details", obj.getString("surgery"));
        mCv.put("_surgery_role", obj.getString("role"));
        mCv.put("_surgery_contribution", obj.getString("contribution"));
        mCv.put("_surgery_findings", obj.getString("findings"));


        // Custom columns are filled in order; the first empty name stops the chain.
        int count = 0;
        if (obj.getString("col_name1") != null &&
                !obj.getString("col_name1").isEmpty()) {
            count++;
            String newField1 = obj.getString("col_name1");
            // Slot N's preference key and column number always match within this chain.
            mEditor.putString("surgeryField1", newField1);
            mCv.put("_custom_col_name1", obj.getString("col_name1"));
            mCv.put("_custom_col_value1", obj.getString("col_value1"));

            if (obj.getString("col_name2") != null &&
                    !obj.getString("col_name2").isEmpty()) {
                count++;
                String newField2 = obj.getString("col_name2");
                mEditor.putString("surgeryField2", newField2);
                mCv.put("_custom_col_name2", obj.getString("col_name2"));
                mCv.put("_custom_col_value2", obj.getString("col_value2"));

                if (obj.getString("col_name3") != null &&
                        !obj.getString("col_name3").isEmpty()) {
                    count++;
                    String newField3 = obj.getString("col_name3");
                    mEditor.putString("surgeryField3", newField3);
                    mCv.put("_custom_col_name3", obj.getString("col_name3"));
                    mCv.put("_custom_col_value3", obj.getString("col_value3"));

                    if (obj.getString("col_name4") != null &&
                            !obj.getString("col_name4").isEmpty()) {
                        count++;
                        String newField4 = obj.getString("col_name4");
                        mEditor.putString("surgeryField4", newField4);
                        mCv.put("_custom_col_name4", obj.getString("col_name4"));
                        mCv.put("_custom_col_value4", obj.getString("col_value4"));

                        if (obj.getString("col_name5") != null &&
                                !obj.getString("col_name5").isEmpty()) {
                            count++;
                            String newField5 = obj.getString("col_name5");
                            mEditor.putString("surgeryField5", newField5);
                            mCv.put("_custom_col_name5", obj.getString("col_name5"));
                            mCv.put("_custom_col_value5", obj.getString("col_value5"));

                            if (obj.getString("col_name6") != null &&
                                    !obj.getString("col_name6").isEmpty()) {
                                count++;
                                String newField6 = obj.getString("col_name6");
                                mEditor.putString("surgeryField6", newField6);
                                mCv.put("_custom_col_name6", obj.getString("col_name6"));
                                mCv.put("_custom_col_value6", obj.getString("col_value6"));

                                if (obj.getString("col_name7") != null &&
                                        !obj.getString("col_name7").isEmpty()) {
                                    count++;
                                    String newField7 = obj.getString("col_name7");
                                    mEditor.putString("surgeryField7", newField7);
                                    mCv.put("_custom_col_name7", obj.getString("col_name7"));
                                    mCv.put("_custom_col_value7", obj.getString("col_value7"));

                                    if (obj.getString("col_name8") != null &&
                                            !obj.getString("col_name8").isEmpty()) {
                                        count++;
                                        String newField8 = obj.getString("col_name8");
                                        mEditor.putString("surgeryField8", newField8);
                                        mCv.put("_custom_col_name8", obj.getString("col_name8"));
                                        mCv.put("_custom_col_value8", obj.getString("col_value8"));

                                        if (obj.getString("col_name9") != null &&
                                                !obj.getString("col_name9").isEmpty()) {
                                            count++;
                                            String newField9 = obj.getString("col_name9");
                                            mEditor.putString("surgeryField9", newField9);
                                            mCv.put("_custom_col_name9", obj.getString("col_name9"));
                                            mCv.put("_custom_col_value9", obj.getString("col_value9"));

                                            if (obj.getString("col_name10") != null &&
                                                    !obj.getString("col_name10").isEmpty()) {
                                                count++;
                                                String newField10 = obj.getString("col_name10");
                                                mEditor.putString("surgeryField10", newField10);
                                                mCv.put("_custom_col_name10", obj.getString("col_name10"));
                                                mCv.put("_custom_col_value10", obj.getString("col_value10"));

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();
        // count replaces the stored surgery field count only when it is positive.
        if (count > 0) {
            mEditor.putInt("countOfNewlyAddedSurgeryFields", count);
            mEditor.commit();
        }


        // When isExists is true, every local surgery with this object id is rewritten; otherwise a
        // new synced row is inserted.
        if (isExists) {
            mSQLDb.update("_tbl_surgery", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_surgery", null, mCv);
        }
    }

    public void syncOpertiveImgLOgToLocalDB(ParseObject obj, String uuid) {
        // Stores the image under the given uuid as _patient_id instead of the object's patientId,
        // with no object id and as 'not synced'.
        ContentValues mCv = new ContentValues();

        mCv.put("_patient_id", uuid);
        // The Parse key img_uri fills _image_uri unchanged, whatever text it holds.
        mCv.put("_image_uri", obj.getString("img_uri"));
        mCv.put("_image_name", obj.getString("imageName"));
        mCv.put("_image_caption", obj.getString("imageCaption"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_images", null, mCv);

    }

    public void syncOpertiveImgLOgToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // This overload keeps the object's own patientId and object id and marks the row 'synced'.
        mCv.put("_patient_id", obj.getString("patientId"));
        mCv.put("_image_uri", obj.getString("img_uri"));
        mCv.put("_image_name", obj.getString("imageName"));
        mCv.put("_image_caption", obj.getString("imageCaption"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_images", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_images", null, mCv);
        }
    }

    public void syncCasePresentationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // presentationDate fills _aca_cp_date. _aca_id is not set here and stays NULL.
        mCv.put("_aca_cp_date", obj.getString("presentationDate"));
        mCv.put("_aca_cp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cp_case", obj.getString("case"));
        mCv.put("_aca_cp_presenter", obj.getString("presenter"));
        mCv.put("_aca_cp_moderator", obj.getString("moderator"));
        mCv.put("_aca_cp_add_note", obj.getString("additionalNotes"));
        // Marked 'not synced' with no object id, so getDataToBeSynced returns it.
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_casepre", null, mCv);

    }

    public void syncCasePresentationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_cp_date", obj.getString("presentationDate"));
        mCv.put("_aca_cp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cp_case", obj.getString("case"));
        mCv.put("_aca_cp_presenter", obj.getString("presenter"));
        mCv.put("_aca_cp_moderator", obj.getString("moderator"));
        mCv.put("_aca_cp_add_note", obj.getString("additionalNotes"));
        // The synced overload stores the object id so later updates can find this row.
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // ex chooses between updating rows with this object id and inserting a new one.
        if (ex) {
            mSQLDb.update("_tbl_aca_casepre", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_casepre", null, mCv);
        }

    }

    public void syncCMEsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // cmeDate fills _aca_cme_date and location fills _aca_cme_location.
        mCv.put("_aca_cme_date", obj.getString("cmeDate"));
        mCv.put("_aca_cme_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cme_topic", obj.getString("topic"));
        mCv.put("_aca_cme_speaker", obj.getString("speaker"));
        mCv.put("_aca_cme_location", obj.getString("location"));
        mCv.put("_aca_cme_add_note", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_aca_cme", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_cme", null, mCv);
        }

    }

    public void syncCMEsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced CME copy without an object id.
        mCv.put("_aca_cme_date", obj.getString("cmeDate"));
        mCv.put("_aca_cme_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cme_topic", obj.getString("topic"));
        mCv.put("_aca_cme_speaker", obj.getString("speaker"));
        mCv.put("_aca_cme_location", obj.getString("location"));
        mCv.put("_aca_cme_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_cme", null, mCv);

    }

    public void syncConferencesToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // conferenceDate fills _aca_conf_date; _aca_id is left alone.
        mCv.put("_aca_conf_date", obj.getString("conferenceDate"));
        mCv.put("_aca_conf_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_conf_title", obj.getString("title"));
        mCv.put("_aca_conf_location", obj.getString("location"));
        mCv.put("_aca_conf_add_note", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_aca_conf", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_conf", null, mCv);
        }

    }

    public void syncConferencesToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced conference copy without an object id.
        mCv.put("_aca_conf_date", obj.getString("conferenceDate"));
        mCv.put("_aca_conf_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_conf_title", obj.getString("title"));
        mCv.put("_aca_conf_location", obj.getString("location"));
        mCv.put("_aca_conf_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_conf", null, mCv);

    }

    public void syncPaperPresentationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // The paper presentation date comes from the same presentationDate key used for case
        // presentations.
        mCv.put("_aca_pp_date", obj.getString("presentationDate"));
        mCv.put("_aca_pp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_pp_title", obj.getString("title"));
        mCv.put("_aca_pp_location", obj.getString("location"));
        mCv.put("_aca_pp_add_note", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_aca_ppr_pre", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_ppr_pre", null, mCv);
        }

    }

    public void syncPaperPresentationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced paper presentation copy without an object id.
        mCv.put("_aca_pp_date", obj.getString("presentationDate"));
        mCv.put("_aca_pp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_pp_title", obj.getString("title"));
        mCv.put("_aca_pp_location", obj.getString("location"));
        mCv.put("_aca_pp_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_ppr_pre", null, mCv);

    }

    public void syncPostingsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // fromDate and tillDate fill the two stored date columns; the display dates come from
        // their own keys.
        mCv.put("_posting_frm_dt", obj.getString("fromDate"));
        mCv.put("_posting_tl_dt", obj.getString("tillDate"));
        mCv.put("_posting_frm_display_dt", obj.getString("fromDisplayDate"));
        mCv.put("_posting_tl_display_dt", obj.getString("tillDisplayDate"));
        mCv.put("_posting_details", obj.getString("details"));
        mCv.put("_posting_supervisior", obj.getString("supervisor"));
        mCv.put("_posting_add_data", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_posting", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_posting", null, mCv);
        }

    }

    public void syncPostingsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced posting copy without an object id.
        mCv.put("_posting_frm_dt", obj.getString("fromDate"));
        mCv.put("_posting_tl_dt", obj.getString("tillDate"));
        mCv.put("_posting_frm_display_dt", obj.getString("fromDisplayDate"));
        mCv.put("_posting_tl_display_dt", obj.getString("tillDisplayDate"));
        mCv.put("_posting_details", obj.getString("details"));
        mCv.put("_posting_supervisior", obj.getString("supervisor"));
        mCv.put("_posting_add_data", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_posting", null, mCv);

    }

    public void syncPublicationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_pub_title", obj.getString("title"));
        mCv.put("_aca_pub_nature", obj.getString("nature"));
        // The Parse key authors fills the singular _aca_pub_author column.
        mCv.put("_aca_pub_author", obj.getString("authors"));
        mCv.put("_aca_pub_journal", obj.getString("journal"));
        mCv.put("_aca_pub_pubmed_id", obj.getString("pubMedId"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_aca_pub", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_pub", null, mCv);
        }

    }

    public void syncPublicationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced publication copy without an object id.
        mCv.put("_aca_pub_title", obj.getString("title"));
        mCv.put("_aca_pub_nature", obj.getString("nature"));
        mCv.put("_aca_pub_author", obj.getString("authors"));
        mCv.put("_aca_pub_journal", obj.getString("journal"));
        mCv.put("_aca_pub_pubmed_id", obj.getString("pubMedId"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_pub", null, mCv);

    }

    public void syncSeminarToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // seminarDate fills _aca_sem_date; _aca_id stays NULL.
        mCv.put("_aca_sem_date", obj.getString("seminarDate"));
        mCv.put("_aca_sem_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_sem_topic", obj.getString("topic"));
        mCv.put("_aca_sem_speaker", obj.getString("speaker"));
        mCv.put("_aca_sem_moderator", obj.getString("moderator"));
        mCv.put("_aca_sem_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_seminar", null, mCv);

    }

    /**
     * Synced seminar overload; it keeps the object id for later updates.
     */
    public void syncSeminarToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_sem_date", obj.getString("seminarDate"));
        mCv.put("_aca_sem_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_sem_topic", obj.getString("topic"));
        mCv.put("_aca_sem_speaker", obj.getString("speaker"));
        mCv.put("_aca_sem_moderator", obj.getString("moderator"));
        mCv.put("_aca_sem_add_note", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // Update by object id when ex is true, otherwise insert.
        if (ex) {
            mSQLDb.update("_tbl_aca_seminar", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_seminar", null, mCv);
        }

    }

    public void syncJournalToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        // Unsynced journal copy: journalDate fills _aca_journal_date and _aca_id stays NULL.
        mCv.put("_aca_journal_date", obj.getString("journalDate"));
        mCv.put("_aca_journal_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_journal_topic", obj.getString("topic"));
        mCv.put("_aca_journal_speaker", obj.getString("speaker"));
        mCv.put("_aca_journal_moderator", obj.getString("moderator"));
        mCv.put("_aca_journal_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_journal", null, mCv);

    }

	/**
	 * Syncs journal records into local storage and performs query, insert,
	 * update and soft-delete operations on the operative log, surgery, and
	 * image tables.
	 */

    /**
     * Inserts/Updates a Journal record to Local DB
     */
    public void syncJournalToLocalDB(ParseObject paramObj, boolean isUpdate) {
        // Same field mapping as the unsynced overload, plus the object id and the 'synced' status.
        ContentValues mCv = new ContentValues();
        mCv.put("_aca_journal_date", paramObj.getString("journalDate"));
        mCv.put("_aca_journal_date_display_dt", paramObj.getString("displayDate"));
        mCv.put("_aca_journal_topic", paramObj.getString("topic"));
        mCv.put("_aca_journal_speaker", paramObj.getString("speaker"));
        mCv.put("_aca_journal_moderator", paramObj.getString("moderator"));
        mCv.put("_aca_journal_add_note", paramObj.getString("additionalNotes"));

        mCv.put("_objectId", paramObj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", paramObj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", paramObj.getString("isDeleted"));
        SQLiteDatabase db = this.getWritableDatabase();
        // An update changes every row with this object id; when none exist, nothing is written.
        if (isUpdate) {
            db.update("_tbl_aca_journal", mCv, "_objectId = ?",
                    new String[]{paramObj.getObjectId()});
        } else {
            db.insert("_tbl_aca_journal", null, mCv);
        }
    }

    /**
     * Gets the non-deleted operative logs joined with their surgery rows
     */
    public Cursor getOperatLogsToShow(String colName1) {
        // The subquery keeps one surgery row per patient, and the inner join drops logs that have
        // no surgery. Only the log's _is_deleted is checked, so the surgery shown may be a
        // soft-deleted one.
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM _tbl_operativelog a JOIN (SELECT * FROM "
                        + "_tbl_surgery GROUP BY _patient_id ORDER BY _id DESC) "
                        + "b ON a._patient_id = b._patient_id "
                        + "AND a._is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);

    }

    /**
     * Gets the Operative log object ids, or null when there are none
     */
    public ArrayList<String> getObjectIdsOfOperativeLog(String coloumn_name) {
        // Returns null, not an empty list, when no undeleted log exists, so callers must check for
        // null. Logs that were never synced add null entries.
        Cursor objCursor = this.getReadableDatabase().rawQuery(
                "SELECT _objectId FROM _tbl_operativelog where _is_deleted LIKE 'FALSE'",
                null);
        ArrayList<String> objectIds = new ArrayList<String>();
        // getCount is checked first so that the empty case can return null instead of an empty
        // list.
        if (objCursor.getCount() > 0) {
            if (objCursor.moveToFirst()) {
                do {
                    objectIds.add(objCursor.getString(objCursor
                            .getColumnIndex("_objectId")));
                } while (objCursor.moveToNext());
            }
        } else {
            objectIds = null;
        }
        objCursor.close();
        return objectIds;
    }

    /**
     * Gets the non-deleted logs sorted descending by the given column
     */
    public Cursor getLogsToShow(String TableName, String ColValue) {
        // TableName and ColValue are pasted into the SQL as written. For example ("_tbl_posting",
        // "_posting_frm_dt") lists undeleted postings by descending text value of the from date.
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TableName
                        + " WHERE _is_deleted LIKE 'FALSE' ORDER BY "
                        + ColValue + " DESC", null);
    }

    /**
     * Deletes Data from Data Base(Makes Value of Column is_Deleted= TRUE) and
     * Result in Not showing in any List
     */
    public void sdelete_data(String TableName, int ColValueID) {
        // Soft delete of the row with _id ColValueID in any table that has _is_deleted and
        // _status; flagging 'not synced' lets the deletion be synced.
        ContentValues mCv = new ContentValues();
        mCv.put("_is_deleted", "TRUE");
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TableName, mCv, "_id=" + ColValueID, null);
    }

    /**
     * Deletes Data from Data Base(Makes Value of Column is_Deleted= TRUE) and
     * Result in Not showing in any List
     */
    public void sdelete_operativedata(String TableName, String patientid) {
        // Soft-deletes the patient's rows in TableName and every surgery and image row with the
        // same patient id, all flagged 'not synced'. String.valueOf turns a null id into the text
        // null.
        ContentValues mCv = new ContentValues();
        mCv.put("_is_deleted", "TRUE");
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{String.valueOf(patientid)};
        db.update(TableName, mCv, "_patient_id=?", args);
        db.update("_tbl_surgery", mCv, "_patient_id=?", args);
        db.update("_tbl_images", mCv, "_patient_id=?", args);
    }

    /**
     * Deletes Data from Data Base(Makes Value of Column is_Deleted= TRUE) and
     * Result in Not showing in any List
     */
    public void sdelete_operativeimages(String TableName, int ColValueID) {
        // Soft-deletes one image row by _id and flags it for sync.
        ContentValues mCv = new ContentValues();
        mCv.put("_is_deleted", "TRUE");
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("_tbl_images", mCv, "_id=" + ColValueID, null);
    }

    /**
     * Sorts by the display-date text, so the order follows that string's characters. TableName
     * must have _bedsidepro_display_dt.
     */
    public Cursor getLogsToShowbydate(String TableName) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT * FROM "
                                + TableName
                                + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _bedsidepro_display_dt DESC",
                        null);
    }

    /**
     * Descending by procedure name text; TableName must have _bedsidepro_name.
     */
    public Cursor getLogsToShowbyName(String TableName) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT * FROM "
                                + TableName
                                + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _bedsidepro_name DESC",
                        null);
    }

    /**
     * Returns every _surgery_dt whose patient id contains patientid as a substring, with no
     * ordering and deleted rows included. For example "12" also matches "312".
     */
    public Cursor getLatestSurgerydate(String TableName, String patientid) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT  _surgery_dt from "
                                + TableName
                                + " WHERE _patient_id LIKE ?",
                        new String[]{"%" + patientid + "%"});
    }

    public Cursor getSortedLogs(String TableName, String sortedLetter, int sortColumn) {
        Cursor res;
        String mQ;
        // sortColumn 0 sorts descending and any other value ascending. sortedLetter is a column
        // name pasted into ORDER BY.
        if (0 == sortColumn) {
            mQ = "SELECT * FROM " + TableName
                    + " WHERE _is_deleted LIKE 'FALSE' ORDER BY " + sortedLetter
                    + " DESC";
            res = this.getReadableDatabase().rawQuery(mQ, null);
        } else {
            mQ = "SELECT * FROM " + TableName
                    + " WHERE _is_deleted LIKE 'FALSE' ORDER BY " + sortedLetter
                    + " ASC";
            res = this.getReadableDatabase().rawQuery(mQ, null);
        }
        return res;
    }

    public Cursor getSortedLogsByName(String TableName, String sortedLetter) {
        // No direction is given, so SQLite sorts ascending.
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TableName
                        + " WHERE _is_deleted LIKE 'FALSE' ORDER BY "
                        + sortedLetter, null);
    }

    public Cursor getOperativeSortedLogs(String TableName, String sortedLetter,
                                  int sortColumn) {
        Cursor res;
        // One row per patient from the left join, so logs without a surgery are still listed.
        String mQ = "SELECT * "
                + " FROM (SELECT * FROM _tbl_operativelog a LEFT JOIN _tbl_surgery  b"
                + " ON a._patient_id = b._patient_id)"
                + " tempTable WHERE tempTable._is_deleted LIKE 'FALSE' GROUP BY tempTable._patient_id ";
        // sortColumn 0 or 2 sorts descending and 1 ascending. Any other value leaves the grouped
        // rows without an ORDER BY.
        if (0 == sortColumn || 2 == sortColumn) {
            mQ += " ORDER BY tempTable." + sortedLetter + " DESC";
        } else if (1 == sortColumn) {
            mQ = mQ + " ORDER BY tempTable." + sortedLetter + " ASC";
        }
        res = this.getReadableDatabase().rawQuery(mQ, null);
        return res;
    }

    public Cursor getSurgeryLogsToShow(String TableName, String patientid) {
        // LIKE on the bound id without wildcards works as a case-insensitive equality test. Newest
        // _updated_on comes first, so local rows still at the default 0 sort last.
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TableName
                        + " WHERE _is_deleted LIKE 'FALSE' AND _patient_id LIKE ?"
                        + " ORDER BY _updated_on DESC",
                new String[]{String.valueOf(patientid)});
    }

    /**
     * NOT LIKE '' drops rows with an empty _image_uri. Rows with a NULL uri are dropped too, since
     * the test then yields NULL.
     */
    public Cursor getImagesToShow(String TableName, String patientid) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT * FROM "
                                + TableName
                                + " WHERE _is_deleted LIKE 'FALSE' AND _patient_id LIKE ?"
                                + " AND _image_uri NOT LIKE ''",
                        new String[]{String.valueOf(patientid)});
    }

    /**
     * Matches patient ids, not row ids, and does not skip deleted surgeries. Needs at least one
     * id.
     */
    public Cursor sGet_OperativeLogSurgery_Bsd_on_Ids(ArrayList<String> obj_id) {
        Cursor res;
        int noOfIDs = obj_id.size();
        String[] mCatId = new String[noOfIDs];
        String mQ = "";
        int i;
        String TableName = "_tbl_surgery";
        mQ = "SELECT * FROM " + TableName + "  WHERE ";
        for (i = 0; i < noOfIDs; i++) {
            mCatId[i] = obj_id.get(i);
            if (i == 0) {
                mQ = mQ + " _patient_id = ?";
            } else {
                mQ = mQ + " OR _patient_id = ?";
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        res = db.rawQuery(mQ, mCatId);
        return res;
    }

    /**
     * Inserts A Row in SurgeryTab
     */
    public void sInsert_Surgery(String patientid, String surgery_dt,
                         String surgery_dt_display_dt, String surgery_details,
                         String surgery_role, String surgery_contribution,
                         String surgery_findings,
                         String custom_column_name1, String custom_column_value1,
                         String custom_column_name2, String custom_column_value2,
                         String custom_column_name3, String custom_column_value3,
                         String custom_column_name4, String custom_column_value4,
                         String custom_column_name5, String custom_column_value5,
                         String custom_column_name6, String custom_column_value6,
                         String custom_column_name7, String custom_column_value7,
                         String custom_column_name8, String custom_column_value8,
                         String custom_column_name9, String custom_column_value9,
                         String custom_column_name10, String custom_column_value10) {
        // Custom slot N is written to _custom_col_nameN and _custom_col_valueN; a null argument
        // stores SQL NULL.
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", patientid);
        mCv.put("_surgery_dt", surgery_dt);
        mCv.put("_surgery_display_dt", surgery_dt_display_dt);
        mCv.put("_surgery_details", surgery_details);
        mCv.put("_surgery_role", surgery_role);
        mCv.put("_surgery_contribution", surgery_contribution);
        mCv.put("_surgery_findings", surgery_findings);
        mCv.put("_custom_col_name1", custom_column_name1);
        mCv.put("_custom_col_value1", custom_column_value1);
        mCv.put("_custom_col_name2", custom_column_name2);
        mCv.put("_custom_col_value2", custom_column_value2);
        mCv.put("_custom_col_name3", custom_column_name3);
        mCv.put("_custom_col_value3", custom_column_value3);
        mCv.put("_custom_col_name4", custom_column_name4);
        mCv.put("_custom_col_value4", custom_column_value4);
        mCv.put("_custom_col_name5", custom_column_name5);
        mCv.put("_custom_col_value5", custom_column_value5);
        mCv.put("_custom_col_name6", custom_column_name6);
        mCv.put("_custom_col_value6", custom_column_value6);
        mCv.put("_custom_col_name7", custom_column_name7);
        mCv.put("_custom_col_value7", custom_column_value7);
        mCv.put("_custom_col_name8", custom_column_name8);
        mCv.put("_custom_col_value8", custom_column_value8);
        mCv.put("_custom_col_name9", custom_column_name9);
        mCv.put("_custom_col_value9", custom_column_value9);
        mCv.put("_custom_col_name10", custom_column_name10);
        mCv.put("_custom_col_value10", custom_column_value10);
        SQLiteDatabase mDb = this.getWritableDatabase();
        mDb.insert("_tbl_surgery", null, mCv);
    }

    /**
     * Same query shape and preconditions as sGet_OperativeLogSurgery_Bsd_on_Ids, run against
     * _tbl_images. Deleted rows are skipped.
     */
    public Cursor sGet_OperativeLogImage_Bsd_on_Ids(ArrayList<String> obj_id) {
        Cursor res;
        int noOfIDs = obj_id.size();
        String[] mCatId = new String[noOfIDs];
        String mQ = "";
        int i;
        String TableName = "_tbl_images";
        // The opening parenthesis groups the OR list, so the deletion test applies to every id.
        // Without it, "_is_deleted AND a OR b" would bind as "(deletion test AND a) OR b".
        mQ = "SELECT * FROM " + TableName + "  WHERE _is_deleted LIKE 'FALSE' AND (";
        for (i = 0; i < noOfIDs; i++) {
            mCatId[i] = obj_id.get(i);
            if (i == 0) {
                mQ = mQ + " _patient_id = ?";
            } else {
                mQ = mQ + " OR _patient_id = ?";
            }
        }
        // Closes the group opened with the WHERE clause; with no ids the query would end in "()".
        mQ = mQ + ")";
        SQLiteDatabase db = this.getWritableDatabase();
        res = db.rawQuery(mQ, mCatId);
        return res;
    }

    /**
     * Updates A Row in the operative log table
     */
    public void sUpdate_OperativeLog(int ID, String patientid, String name,
                              String gender, String age, String diagnosis, String hist,
                              String followup, String colName1, String colValue1,
                              String colName2, String colValue2, String colName3,
                              String colValue3, String colName4, String colValue4,
                              String colName5, String colValue5, String colName6,
                              String colValue6, String colName7, String colValue7,
                              String colName8, String colValue8, String colName9,
                              String colValue9, String colName10, String colValue10,
                              String addColName1, String addColValue1, String addColName2,
                              String addColValue2, String addColName3, String addColValue3,
                              String addColName4, String addColValue4, String addColName5,
                              String addColValue5, String addColName6, String addColValue6,
                              String addColName7, String addColValue7, String addColName8,
                              String addColValue8, String addColName9, String addColValue9,
                              String addColName10, String addColValue10) {
        // Rewrites every fixed and custom column of the row with _id ID, including _patient_id,
        // and resets _status to 'not synced'.
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", patientid);
        mCv.put("_operativelog_name", name);
        mCv.put("_operativelog_gender", gender);
        mCv.put("_operativelog_age", age);
        mCv.put("_operativelog_diagnosis", diagnosis);
        mCv.put("_operativelog_histopathology", hist);
        mCv.put("_operativelog_followup", followup);
        mCv.put("_custom_col_patient_name1", colName1);
        mCv.put("_custom_col_patient_value1", colValue1);
        mCv.put("_custom_col_patient_name2", colName2);
        mCv.put("_custom_col_patient_value2", colValue2);
        mCv.put("_custom_col_patient_name3", colName3);
        mCv.put("_custom_col_patient_value3", colValue3);
        mCv.put("_custom_col_patient_name4", colName4);
        mCv.put("_custom_col_patient_value4", colValue4);
        mCv.put("_custom_col_patient_name5", colName5);
        mCv.put("_custom_col_patient_value5", colValue5);
        mCv.put("_custom_col_patient_name6", colName6);
        mCv.put("_custom_col_patient_value6", colValue6);
        mCv.put("_custom_col_patient_name7", colName7);
        mCv.put("_custom_col_patient_value7", colValue7);
        mCv.put("_custom_col_patient_name8", colName8);
        mCv.put("_custom_col_patient_value8", colValue8);
        mCv.put("_custom_col_patient_name9", colName9);
        mCv.put("_custom_col_patient_value9", colValue9);
        mCv.put("_custom_col_patient_name10", colName10);
        mCv.put("_custom_col_patient_value10", colValue10);
        mCv.put("_custom_col_additional_name1", addColName1);
        mCv.put("_custom_col_additional_value1", addColValue1);
        mCv.put("_custom_col_additional_name2", addColName2);
        mCv.put("_custom_col_additional_value2", addColValue2);
        mCv.put("_custom_col_additional_name3", addColName3);
        mCv.put("_custom_col_additional_value3", addColValue3);
        mCv.put("_custom_col_additional_name4", addColName4);
        mCv.put("_custom_col_additional_value4", addColValue4);
        mCv.put("_custom_col_additional_name5", addColName5);
        mCv.put("_custom_col_additional_value5", addColValue5);
        mCv.put("_custom_col_additional_name6", addColName6);
        mCv.put("_custom_col_additional_value6", addColValue6);
        mCv.put("_custom_col_additional_name7", addColName7);
        mCv.put("_custom_col_additional_value7", addColValue7);
        mCv.put("_custom_col_additional_name8", addColName8);
        mCv.put("_custom_col_additional_value8", addColValue8);
        mCv.put("_custom_col_additional_name9", addColName9);
        mCv.put("_custom_col_additional_value9", addColValue9);
        mCv.put("_custom_col_additional_name10", addColName10);
        mCv.put("_custom_col_additional_value10", addColValue10);
        mCv.put("_status", "not synced");
        SQLiteDatabase mDb = this.getWritableDatabase();
        int no_of_rows_affected = mDb.update("_tbl_operativelog", mCv, "_id="
                + ID, null);
        // update returns the number of rows changed, which is 0 when no row has this ID.
        Log.i("DB", "no of rows affected" + no_of_rows_affected);

    }

    public void sUpdate_OperativeLogImage(int ID, String patientid,
                                   String img_byte_string, String imgcaption, String imgname) {
        // Rewrites the image text, caption and name of one row and flags it 'not synced'.
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", patientid);
        mCv.put("_image_uri", img_byte_string);
        mCv.put("_image_caption", imgcaption);
        mCv.put("_image_name", imgname);
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("_tbl_images", mCv, "_id=" + ID, null);
    }

    /**
     * Update A Row in SurgeryTab, inserting it when no row was updated
     */
    public void sUpdate_OperativeLogSurgery(int ID, String patientid,
                                     String surgery_dt, String surgery_dt_display_dt,
                                     String surgery_details, String surgery_role,
                                     String surgery_contribution, String surgery_findings,
                                     String custom_column_name1, String custom_column_value1,
                                     String custom_column_name2, String custom_column_value2,
                                     String custom_column_name3, String custom_column_value3,
                                     String custom_column_name4, String custom_column_value4,
                                     String custom_column_name5, String custom_column_value5,
                                     String custom_column_name6, String custom_column_value6,
                                     String custom_column_name7, String custom_column_value7,
                                     String custom_column_name8, String custom_column_value8,
                                     String custom_column_name9, String custom_column_value9,
                                     String custom_column_name10, String custom_column_value10) {
        ContentValues mCv = new ContentValues();
        mCv.put("_patient_id", patientid);
        mCv.put("_surgery_dt", surgery_dt);
        mCv.put("_surgery_display_dt", surgery_dt_display_dt);
        mCv.put("_surgery_details", surgery_details);
        mCv.put("_surgery_role", surgery_role);
        mCv.put("_surgery_contribution", surgery_contribution);
        mCv.put("_surgery_findings", surgery_findings);
        mCv.put("_custom_col_name1", custom_column_name1);
        mCv.put("_custom_col_value1", custom_column_value1);
        mCv.put("_custom_col_name2", custom_column_name2);
        mCv.put("_custom_col_value2", custom_column_value2);
        mCv.put("_custom_col_name3", custom_column_name3);
        mCv.put("_custom_col_value3", custom_column_value3);
        mCv.put("_custom_col_name4", custom_column_name4);
        mCv.put("_custom_col_value4", custom_column_value4);
        mCv.put("_custom_col_name5", custom_column_name5);
        mCv.put("_custom_col_value5", custom_column_value5);
        mCv.put("_custom_col_name6", custom_column_name6);
        mCv.put("_custom_col_value6", custom_column_value6);
        mCv.put("_custom_col_name7", custom_column_name7);
        mCv.put("_custom_col_value7", custom_column_value7);
        mCv.put("_custom_col_name8", custom_column_name8);
        mCv.put("_custom_col_value8", custom_column_value8);
        mCv.put("_custom_col_name9", custom_column_name9);
        mCv.put("_custom_col_value9", custom_column_value9);
        mCv.put("_custom_col_name10", custom_column_name10);
        mCv.put("_custom_col_value10", custom_column_value10);
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        int i = db.update("_tbl_surgery", mCv, "_id=" + ID, null);
        // update returns the number of rows changed. With 0, the same values are inserted as a new
        // row under a fresh _id, so the caller's ID is not reused.
        if (i <= 0) {
            db.insert("_tbl_surgery", null, mCv);
        }
    }

    /**
     * Updates A Column Name in SurgeryTab
     */
    public void setColoumnName(String coloumnName, int unique_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues mCv = new ContentValues();
        // A null where clause renames slot unique_id in every surgery row and flags them all 'not
        // synced'. unique_id must be 1 to 10 for the column to exist; for example 3 writes
        // _custom_col_name3.
        mCv.put("_custom_col_name" + unique_id, coloumnName);
        mCv.put("_status", "not synced");
        long x = db.update("_tbl_surgery", mCv, null, null);
        System.out.print(x);
    }

    /**
     * Updates A Column Name in the operative log table
     */
    public void setColoumnName(String coloumnName, int unique_id, int isFromOps) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues mCv = new ContentValues();
        // isFromOps 0 picks the patient slot and any other value the additional slot. Every
        // operative log row is changed.
        if (isFromOps == 0) {
            mCv.put("_custom_col_patient_name" + unique_id, coloumnName);
        } else {
            mCv.put("_custom_col_additional_name" + unique_id, coloumnName);
        }
        mCv.put("_status", "not synced");

        long x = db.update("_tbl_operativelog", mCv, null, null);
        System.out.print(x);
    }

    /**
     * Returns the _patient_id of each non-deleted patient with a surgery dated in the previous
     * calendar month: from the 1st of last month, up to but not including the 1st of this month.
     * Run on the 15th of month M, it covers the 1st of M-1 through the last day of M-1. The bounds
     * are compared as text, so _surgery_dt must be stored as yyyy-MM-dd for the range to be
     * chronological.
     */
    public Cursor getLastMontLog() {
        Calendar cal1 = Calendar.getInstance();
        // Only the day is changed, so the time of day is kept; the date format below drops it.
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        long currentMonthTimeInMilisecond = cal1.getTimeInMillis();

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateCurrentMonth = df1
                .format(currentMonthTimeInMilisecond);

        Calendar cal = Calendar.getInstance();
        // The month is subtracted before the day is set. On the 31st, Calendar clamps to a shorter
        // month's last day, and the day is then reset to 1.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long lastMonthTimeInMilisecond = cal.getTimeInMillis();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateLastMonth = df.format(lastMonthTimeInMilisecond);

        // Only the log's _is_deleted is checked. GROUP BY gives one row for a patient with several
        // surgeries in the month.
        String strQuery = "SELECT a._patient_id FROM _tbl_operativelog a JOIN _tbl_surgery b ON a._patient_id = b._patient_id "
                + " WHERE a._is_deleted LIKE 'FALSE' AND b._surgery_dt >='"
                + formattedDateLastMonth
                + "' AND "
                + " b._surgery_dt < '"
                + formattedDateCurrentMonth + "' GROUP BY a._patient_id ";
        Log.i("DB", "current date : " + formattedDateCurrentMonth + ", last date : "
                + formattedDateLastMonth);

        return this.getReadableDatabase().rawQuery(strQuery, null);
    }

    public void sDelete_OperativeLogimage(String patientid) {
        // Hard delete of every image row for the patient, bound as an argument.
        SQLiteDatabase mDb = this.getWritableDatabase();
        mDb.delete("_tbl_images", "_patient_id = ?", new String[]{patientid});

    }

    public void deleteLocalimagesDB() {
        SQLiteDatabase mDb = this.getWritableDatabase();
        // LIKE '' with no wildcards matches only empty text, so rows with NULL uris are kept.
        mDb.delete("_tbl_images", " _image_uri like ''", null);
    }

    public Cursor sGetObject_OperativeLog(String patientid) {

        // Object ids of the patient's undeleted logs, newest insert first; logs never synced give
        // NULL.
        String strQuery = "Select _objectId from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                + "  ORDER BY _id DESC";
        return this.getReadableDatabase().rawQuery(strQuery, new String[]{String.valueOf(patientid)});
    }

    /**
     * Full undeleted rows for an exact patient id, newest insert first.
     */
    public Cursor sGet_OperativeLog(String patientid) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "Select * from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                                + "  ORDER BY _id DESC", new String[]{String.valueOf(patientid)});
    }

    public Cursor sCheckPatientId_OperativeLog(String patientid) {

        // Same rows as sGet_OperativeLog, selected by the same exact patient id and order.
        String strQuery = "Select * from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                + "  ORDER BY _id DESC";
        return this.getReadableDatabase().rawQuery(strQuery, new String[]{String.valueOf(patientid)});
    }

}
