package com.valtara.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

// SQLite helper for the surgeon log database: database name and version, the table
// name constants, the singleton holder and the SQL statements that create each table.
public class SurgeonLogDB extends SQLiteOpenHelper {
	/**
	 * This is the file name on disk. Changing it makes the helper create a new empty database, and
	 * the old file stays where it was.
	 */
	private static final String DATABASE_NAME = "SurgeonLog.Db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A higher value runs
	 * onUpgrade, and a lower one runs onDowngrade, which throws by default. Editing a CREATE
	 * string below changes only freshly created files, so existing installs see a schema change
	 * only through an upgrade step and a raised number.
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
	 * These names are concatenated straight into the SQL without quoting, so they must stay valid
	 * bare identifiers. Renaming one does not rename a table that already exists in an installed
	 * file.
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
	 * Every create string is a final field, so each must be assigned exactly once before the
	 * constructor returns. A new table needs both a field and an assignment below.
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
	 * This is a static holder that starts out null. Whatever helper it ends up holding, it keeps
	 * for the life of the process, together with the Context passed to that helper.
	 */
	private static SurgeonLogDB OBJ_DB = null;

	/**
	 * Only the CREATE strings are built here. SQLiteOpenHelper opens or creates the file lazily,
	 * on the first getReadableDatabase or getWritableDatabase call, so constructing this does no
	 * disk work.
	 */
	public SurgeonLogDB(Context pContext) {
		// A null factory means cursors come from the default factory. This call has to come first
		// in the constructor, before any field is set.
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

		// The date columns are declared TIMESTAMP, which SQLite gives NUMERIC affinity. An integer
		// such as 1700000000000 is stored as an integer, while a text like "12 Mar" stays text.
		// The _display_dt column beside each one holds the TEXT form separately.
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

		// Every synced table ends with the same three columns. A row inserted without them gets
		// _is_deleted 'FALSE', _updated_on 0 and _status 'not synced'. Because of NOCASE, 'false'
		// and 'FALSE' compare equal in WHERE clauses, but the stored text keeps its case.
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

		// The layout is the same as seminar and journal club, except that the speaker role here is
		// _aca_cp_presenter and the subject is _aca_cp_case.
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

		// AUTOINCREMENT makes SQLite keep the highest _id in sqlite_sequence. Ids of deleted rows
		// are never handed out again, unlike a plain INTEGER PRIMARY KEY.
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

		// Conference rows have a title and location in place of topic, speaker and moderator, so
		// there are two fewer text columns than in the seminar table.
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

		// The column set is the same as the conference table, only with the _aca_pp_ prefix.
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

		// Publication is the only academic table with no date or display-date column. Queries that
		// sort the other academic tables by date cannot be reused here unchanged.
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

}
