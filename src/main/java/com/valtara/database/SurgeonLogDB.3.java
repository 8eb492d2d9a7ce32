package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

/**
 * Every table built here carries _objectId, _is_deleted, _updated_on and _status, with the
 * defaults 'FALSE', 0 and 'not synced'.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

	// Rebuilds the older tables with object id, deletion and sync columns while keeping their rows,
	// and splits the old operative log into patient, surgery and image tables.
	public void update_one(SQLiteDatabase db) {
		// The old table is renamed first so the new table can take its name. The copy then reads
		// the renamed table, which is dropped only after the copy. The same rename, create, copy
		// and drop order repeats for every table below.
		String temptblposting = "ALTER TABLE _tbl_posting RENAME TO _temp_tbl_posting";

		db.execSQL(temptblposting);
		// _is_deleted and _status use COLLATE NOCASE, so a lookup for 'false' or 'NOT SYNCED'
		// still matches the defaults.
		String mCreatePosting = "CREATE TABLE _tbl_posting (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_posting_frm_dt TIMESTAMP ,_posting_tl_dt TIMESTAMP ,_posting_frm_display_dt TEXT ,_posting_tl_display_dt TEXT ,_posting_details TEXT COLLATE NOCASE,_posting_supervisior TEXT COLLATE NOCASE,_posting_add_data TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreatePosting);
		// _id is not copied, so migrated rows get fresh ids. _objectId stays NULL, and the sync
		// columns take their defaults, which marks every migrated row as not deleted and not
		// synced.
		String MODIFY_TABLE = "INSERT INTO _tbl_posting (_posting_frm_dt,_posting_tl_dt,_posting_frm_display_dt, _posting_tl_display_dt,_posting_details,_posting_supervisior,_posting_add_data ) SELECT _posting_frm_dt,_posting_tl_dt,_posting_frm_display_dt, _posting_tl_display_dt,_posting_details,_posting_supervisior,_posting_add_data FROM _temp_tbl_posting";
		db.execSQL(MODIFY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_posting");

		String temptblsem = "ALTER TABLE _tbl_aca_seminar RENAME TO _temp_tbl_aca_seminar";

		db.execSQL(temptblsem);
		String mCreateAcaSeminar = "CREATE TABLE _tbl_aca_seminar (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_sem_date TIMESTAMP ,_aca_sem_date_display_dt TEXT ,_aca_sem_topic TEXT COLLATE NOCASE,_aca_sem_speaker TEXT COLLATE NOCASE,_aca_sem_moderator TEXT COLLATE NOCASE,_aca_sem_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaSeminar);
		String MODIFY_TABLES = "INSERT INTO _tbl_aca_seminar (_aca_id, _aca_sem_date, _aca_sem_date_display_dt, _aca_sem_topic, _aca_sem_speaker,_aca_sem_moderator, _aca_sem_add_note ) SELECT _aca_id, _aca_sem_date, _aca_sem_date_display_dt, _aca_sem_topic, _aca_sem_speaker,_aca_sem_moderator, _aca_sem_add_note FROM _temp_tbl_aca_seminar";
		db.execSQL(MODIFY_TABLES);
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_seminar");

		String temptblcasepre = "ALTER TABLE _tbl_aca_casepre RENAME TO _temp_tbl_aca_casepre";

		db.execSQL(temptblcasepre);
		String mCreateAcaCasePre = "CREATE TABLE _tbl_aca_casepre (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_cp_date TIMESTAMP ,_aca_cp_date_display_dt TEXT ,_aca_cp_case TEXT COLLATE NOCASE,_aca_cp_presenter TEXT COLLATE NOCASE,_aca_cp_moderator TEXT COLLATE NOCASE,_aca_cp_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaCasePre);
		MODIFY_TABLES = "INSERT INTO _tbl_aca_casepre (_aca_id, _aca_cp_date, _aca_cp_date_display_dt, _aca_cp_case, _aca_cp_presenter,_aca_cp_moderator, _aca_cp_add_note ) SELECT _aca_id, _aca_cp_date, _aca_cp_date_display_dt, _aca_cp_case, _aca_cp_presenter,_aca_cp_moderator, _aca_cp_add_note FROM _temp_tbl_aca_casepre";
		db.execSQL(MODIFY_TABLES);
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_casepre");

		String temptblcme = "ALTER TABLE _tbl_aca_cme RENAME TO _temp_tbl_aca_cme";

		db.execSQL(temptblcme);
		String mCreateAcaCME = "CREATE TABLE _tbl_aca_cme (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_cme_date TIMESTAMP ,_aca_cme_date_display_dt TEXT ,_aca_cme_topic TEXT COLLATE NOCASE,_aca_cme_speaker TEXT COLLATE NOCASE,_aca_cme_location TEXT COLLATE NOCASE,_aca_cme_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaCME);
		MODIFY_TABLES = "INSERT INTO _tbl_aca_cme (_aca_id, _aca_cme_date, _aca_cme_date_display_dt, _aca_cme_topic, _aca_cme_speaker,_aca_cme_location, _aca_cme_add_note ) SELECT _aca_id, _aca_cme_date, _aca_cme_date_display_dt, _aca_cme_topic, _aca_cme_speaker,_aca_cme_location, _aca_cme_add_note FROM _temp_tbl_aca_cme";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_cme");

		String temptblaconf = "ALTER TABLE _tbl_aca_conf RENAME TO _temp_tbl_aca_conf";

		db.execSQL(temptblaconf);
		String mCreatemAcaConf = "CREATE TABLE _tbl_aca_conf (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_conf_date TIMESTAMP ,_aca_conf_date_display_dt TEXT ,_aca_conf_title TEXT COLLATE NOCASE,_aca_conf_location TEXT COLLATE NOCASE,_aca_conf_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreatemAcaConf);
		MODIFY_TABLES = "INSERT INTO _tbl_aca_conf (_aca_id, _aca_conf_date, _aca_conf_date_display_dt, _aca_conf_title,_aca_conf_location, _aca_conf_add_note) SELECT _aca_id, _aca_conf_date, _aca_conf_date_display_dt, _aca_conf_title,_aca_conf_location, _aca_conf_add_note FROM _temp_tbl_aca_conf";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_conf");

		String temptblacappt = "ALTER TABLE _tbl_aca_ppr_pre RENAME TO _temp_tbl_aca_ppr_pre";

		db.execSQL(temptblacappt);
		String mCreateAcaPprPre = "CREATE TABLE _tbl_aca_ppr_pre (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_pp_date TIMESTAMP ,_aca_pp_date_display_dt TEXT ,_aca_pp_title TEXT COLLATE NOCASE,_aca_pp_location TEXT COLLATE NOCASE,_aca_pp_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaPprPre);
		MODIFY_TABLES = "INSERT INTO _tbl_aca_ppr_pre (_aca_id, _aca_pp_date, _aca_pp_date_display_dt, _aca_pp_title,_aca_pp_location, _aca_pp_add_note) SELECT _aca_id, _aca_pp_date, _aca_pp_date_display_dt, _aca_pp_title,_aca_pp_location, _aca_pp_add_note FROM _temp_tbl_aca_ppr_pre";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_ppr_pre");

		String temptblpub = "ALTER TABLE _tbl_aca_pub RENAME TO _temp_tbl_aca_pub";

		db.execSQL(temptblpub);
		String mCreateAcaPub = "CREATE TABLE _tbl_aca_pub (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_pub_title TEXT COLLATE NOCASE,_aca_pub_nature TEXT COLLATE NOCASE,_aca_pub_author TEXT COLLATE NOCASE,_aca_pub_journal TEXT COLLATE NOCASE,_aca_pub_pubmed_id TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateAcaPub);
		MODIFY_TABLES = "INSERT INTO _tbl_aca_pub (_aca_id, _aca_pub_title, _aca_pub_nature, _aca_pub_author,_aca_pub_journal, _aca_pub_pubmed_id) SELECT _aca_id, _aca_pub_title, _aca_pub_nature, _aca_pub_author,_aca_pub_journal, _aca_pub_pubmed_id FROM _temp_tbl_aca_pub";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_aca_pub");

		String temptblpbedsidepro = "ALTER TABLE _tbl_bedsidepro RENAME TO _temp_tbl_bedsidepro";

		db.execSQL(temptblpbedsidepro);
		// _bedsidepro_object_id is a new column and is left NULL for copied rows.
		String mCreateBedSidePro = "CREATE TABLE _tbl_bedsidepro (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_bedsidepro_object_id TEXT ,_bedsidepro_dt TIMESTAMP ,_bedsidepro_display_dt TEXT ,_bedsidepro_patient_id TEXT COLLATE NOCASE,_bedsidepro_name TEXT COLLATE NOCASE,_bedsidepro_procedure TEXT COLLATE NOCASE,_bedsidepro_add_data TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateBedSidePro);
		MODIFY_TABLES = "INSERT INTO _tbl_bedsidepro (_bedsidepro_dt, _bedsidepro_display_dt, _bedsidepro_patient_id, _bedsidepro_name,_bedsidepro_procedure, _bedsidepro_add_data) SELECT _bedsidepro_dt, _bedsidepro_display_dt, _bedsidepro_patient_id, _bedsidepro_name,_bedsidepro_procedure, _bedsidepro_add_data FROM _temp_tbl_bedsidepro";
		db.execSQL(MODIFY_TABLES);

		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_bedsidepro");

		String temptblpoperativelog = "ALTER TABLE _tbl_operativelog RENAME TO _temp_tbl_operativelog";

		db.execSQL(temptblpoperativelog);
		// The custom name and value pairs default to '', so copied rows hold empty strings rather
		// than NULL.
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
		// The old _operativelog_patient_id becomes _patient_id here and in the surgery and image
		// tables, and it is the only link between the three. Each old row yields one patient row,
		// and repeated ids are not merged.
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
		// Each old operative log row also yields one surgery row, and the old procedure column
		// moves into _surgery_details.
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

		// UNION, unlike UNION ALL, drops repeated (patient id, image) pairs, so equal image slots
		// of one patient give a single row. Empty slots holding SQL NULL also collapse into one
		// NULL row per patient.
		db.execSQL(MODIFY_TABLES);

		// The old operative log is dropped only here because the patient, surgery and image copies
		// above all read from it. Moving this drop earlier breaks those copies.
		db.execSQL("DROP TABLE IF EXISTS _temp_tbl_operativelog");

	}

	/**
	 * Adds the journal table with the same sync columns as the other tables. No rows are copied.
	 */
	public void update_two (SQLiteDatabase db) {

		// CREATE TABLE without IF NOT EXISTS throws when the table already exists, so this may run
		// only once per database.
		String mCreateJournal = "CREATE TABLE _tbl_aca_journal (_id INTEGER PRIMARY KEY AUTOINCREMENT ,_objectId TEXT,_aca_id INTEGER ,_aca_journal_date TIMESTAMP ,_aca_journal_date_display_dt TEXT ,_aca_journal_topic TEXT COLLATE NOCASE,_aca_journal_speaker TEXT COLLATE NOCASE,_aca_journal_moderator TEXT COLLATE NOCASE,_aca_journal_add_note TEXT COLLATE NOCASE,_is_deleted TEXT COLLATE NOCASE DEFAULT 'FALSE',_updated_on NUMERIC DEFAULT 0,_status TEXT COLLATE NOCASE DEFAULT 'not synced');";

		db.execSQL(mCreateJournal);

	}

	// Replaces each stored image file name with the encoded bitmap read from external storage
	public void upgradeimg_uris() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Rows holding the text 'null' are skipped. Rows holding SQL NULL drop out too, because !=
		// against NULL yields NULL rather than true.
		String selectQuery = "SELECT _patient_id , _image_uri FROM  _tbl_images where _image_uri != 'null'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.i("", "upgradeimg_uris");
		if (cursor != null) {
			// The do-while reads a row before it tests moveToNext, so an empty result must be
			// caught here.
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {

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

					Bitmap bitmap = BitmapFactory.decodeFile(image_loc);

					// decodeFile gives null for a missing or undecodable file. Such rows keep the
					// stored file name.
					if (bitmap != null) {
						String bitmpstring = BitMapToString(bitmap);

						ContentValues mCv = new ContentValues();
						// The stored file name is overwritten with the string form of the bitmap,
						// so a converted row no longer holds a file name.
						mCv.put("_image_uri", bitmpstring);
						SQLiteDatabase db2 = this.getWritableDatabase();
						db2.update("_tbl_images", mCv,
								"_patient_id= ?",
								new String[] { String.valueOf(patient_id) });
					}

				} while (cursor.moveToNext());

			}

		}
	}

}
