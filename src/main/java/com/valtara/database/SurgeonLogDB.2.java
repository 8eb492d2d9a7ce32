package com.valtara.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper: creates the tables and chooses which upgrade steps
 * to apply between schema versions.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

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
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and runs
		// it inside a transaction. If any statement here throws, none of the tables are kept. A
		// fresh install never goes through onUpgrade, so every table created here must already
		// carry the newest columns.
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
		// Each synced table ends with the same three columns. _is_deleted defaults to 'FALSE' and
		// _status defaults to 'not synced'; both use NOCASE, so 'false' or 'Not Synced' compare
		// equal in queries. _updated_on starts at 0. TIMESTAMP is not a SQLite type name, so those
		// columns get NUMERIC affinity, and the readable form is kept separately in the
		// _display_dt TEXT columns.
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
        // AUTOINCREMENT means an _id is never handed out again after its row is deleted, even the
        // highest one.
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
        // _tbl_aca_pub is the only academic table here with no date or display-date columns.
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
		// The custom fields come as two groups of ten name/value slot pairs, patient and
		// additional. Each slot defaults to '', so an unused slot reads back as an empty string
		// rather than null. An eleventh slot needs a column here and also a migration step for
		// existing databases, since onCreate never runs on them.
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
		// Surgery has a single group of ten name/value slots, with names that differ from the
		// operative log's patient and additional groups.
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
		// Images are tied to a record only by the _patient_id text. No constraint checks it, so
		// deleting a record leaves its image rows in place.
		db.execSQL(CREATE_TBL_IMAGE);

		/***table to store specialization details********************************************/
		String CREATE_TBL_SPECIALIZATION ="CREATE TABLE _tbl_specialization ("+
				"_id TEXT PRIMARY KEY ,"+
				"_spec_lable TEXT ,"+
				"_spec_on_off TEXT );";
		// _id here is TEXT supplied by the caller, not generated. Inserting an id that already
		// exists violates the primary key.
		db.execSQL(CREATE_TBL_SPECIALIZATION);

		/***********************keywords**********************************************/
		String CREATE_TBL_KEYWORDS ="CREATE TABLE _tbl_keywords ("+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"_spec_id TEXT ,"+
				"_cat_id TEXT ,"+
				"_word TEXT );";
		// _spec_id and _cat_id are plain TEXT with no foreign key. Keywords are neither checked
		// nor removed when a specialization row changes.
		db.execSQL(CREATE_TBL_KEYWORDS);

	}

	/**
	 * Applies the needed migrations based on the old and new
	 * database version numbers.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only two version pairs run any step: 3 to 4, and 1 to 4. Any other pair, such as 2 to 4
		// or 1 to 3, matches neither branch and returns with the schema unchanged. A new database
		// version number therefore needs its own branch here.
		if(oldVersion==3&&newVersion==4){
			// The 3 to 4 path runs update_two alone. The 1 to 4 path below runs update_one first
			// and then the same update_two.
			update_two(db);
		}else if(oldVersion==1&&newVersion==4){
			update_one(db);
			update_two(db);
		}
	}

}
