/*
 * Tests the SurgeonLogDB SQLite helper under Robolectric. It covers the schema a fresh install
 * gets, upgrades from version 1 and version 3 files to version 4, and the insert, search, update,
 * soft-delete and export queries for postings, case presentations and operative logs. All access
 * goes through the singleton returned by GET_DB_INSTANCE. forgetHelper clears that singleton by
 * reflection, so a file changed behind the helper's back is reopened and upgraded. Each test
 * expects to start with an empty database, so auto-increment ids begin at 1 and the counts
 * asserted are exact.
 */
package com.valtara.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SurgeonLogDBTest {

	/**
	 * Every table the version 4 schema must contain; the tests check containment, so extra tables
	 * do not make them fail.
	 */
	private static final Set<String> V4_TABLES = new HashSet<String>(Arrays.asList("_tbl_posting",
			"_tbl_bedsidepro", "_tbl_aca_seminar", "_tbl_aca_journal", "_tbl_aca_casepre", "_tbl_aca_cme",
			"_tbl_aca_conf", "_tbl_aca_ppr_pre", "_tbl_aca_pub", "_tbl_operativelog", "_tbl_surgery",
			"_tbl_images", "_tbl_specialization", "_tbl_keywords"));

	private final Context context = TestSupport.context();

	private static Set<String> tables(SQLiteDatabase db) {
		Set<String> names = new HashSet<String>();
		// Underscore is a LIKE wildcard, so it is escaped to match a literal leading underscore.
		// This keeps the app's tables and drops system tables such as sqlite_sequence and
		// android_metadata.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE '\\_%' ESCAPE '\\'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	private static String one(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		// Returns the first column of the first row as text, or null when there are no rows; a
		// COUNT comes back as a string such as "2".
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/** Drops the helper so the next GET_DB_INSTANCE opens the file again and runs onUpgrade. */
	private static void forgetHelper() throws Exception {
		Field db = SurgeonLogDB.class.getDeclaredField("OBJ_DB");
		db.setAccessible(true);
		((SurgeonLogDB) db.get(null)).close();
		db.set(null, null);
	}

	@Test
	public void freshDatabaseHasEveryTable() {
		Set<String> created = tables(SurgeonLogDB.GET_DB_INSTANCE(context).getReadableDatabase());
		// The set itself is the failure message, so a failure lists the tables that were actually
		// created.
		assertTrue(created.toString(), created.containsAll(V4_TABLES));
	}

	@Test
	public void upgradeFromVersion1SplitsOperativeLogAndKeepsRows() {
		// The file is written at the database path the helper opens, so the helper finds this
		// version 1 file instead of creating a new one.
		File file = context.getDatabasePath("SurgeonLog.Db");
		// The databases directory may not exist yet in a fresh test, and openOrCreateDatabase
		// needs it to create the file.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE _tbl_posting (_id INTEGER PRIMARY KEY, _posting_frm_dt, _posting_tl_dt, _posting_frm_display_dt, _posting_tl_display_dt, _posting_details, _posting_supervisior, _posting_add_data)");
		old.execSQL("CREATE TABLE _tbl_aca_seminar (_id INTEGER PRIMARY KEY, _aca_id, _aca_sem_date, _aca_sem_date_display_dt, _aca_sem_topic, _aca_sem_speaker, _aca_sem_moderator, _aca_sem_add_note)");
		old.execSQL("CREATE TABLE _tbl_aca_casepre (_id INTEGER PRIMARY KEY, _aca_id, _aca_cp_date, _aca_cp_date_display_dt, _aca_cp_case, _aca_cp_presenter, _aca_cp_moderator, _aca_cp_add_note)");
		old.execSQL("CREATE TABLE _tbl_aca_cme (_id INTEGER PRIMARY KEY, _aca_id, _aca_cme_date, _aca_cme_date_display_dt, _aca_cme_topic, _aca_cme_speaker, _aca_cme_location, _aca_cme_add_note)");
		old.execSQL("CREATE TABLE _tbl_aca_conf (_id INTEGER PRIMARY KEY, _aca_id, _aca_conf_date, _aca_conf_date_display_dt, _aca_conf_title, _aca_conf_location, _aca_conf_add_note)");
		old.execSQL("CREATE TABLE _tbl_aca_ppr_pre (_id INTEGER PRIMARY KEY, _aca_id, _aca_pp_date, _aca_pp_date_display_dt, _aca_pp_title, _aca_pp_location, _aca_pp_add_note)");
		old.execSQL("CREATE TABLE _tbl_aca_pub (_id INTEGER PRIMARY KEY, _aca_id, _aca_pub_title, _aca_pub_nature, _aca_pub_author, _aca_pub_journal, _aca_pub_pubmed_id)");
		old.execSQL("CREATE TABLE _tbl_bedsidepro (_id INTEGER PRIMARY KEY, _bedsidepro_dt, _bedsidepro_display_dt, _bedsidepro_patient_id, _bedsidepro_name, _bedsidepro_procedure, _bedsidepro_add_data)");
		// In version 1 a single operative-log row holds the patient, the surgery details and five
		// image columns; the assertions below expect the upgrade to split them.
		old.execSQL("CREATE TABLE _tbl_operativelog (_id INTEGER PRIMARY KEY, _operativelog_patient_id, _operativelog_name, _operativelog_gender, _operativelog_age, _operativelog_diagnosis, _operativelog_histopathology, _operativelog_followup, _operativelog_dt, _operativelog_display_dt, _operativelog_procedure, _operativelog_role, _operativelog_contribution, _operativelog_findings, _operativelog_first_image, _operativelog_second_image, _operativelog_third_image, _operativelog_fourth_image, _operativelog_fifth_image)");
		old.execSQL("CREATE TABLE _tbl_specialization (_id INTEGER PRIMARY KEY, name)");
		old.execSQL("CREATE TABLE _tbl_keywords (_id INTEGER PRIMARY KEY, name)");
		old.execSQL("INSERT INTO _tbl_posting (_posting_frm_dt, _posting_details) VALUES ('2015-01-01', 'Ward 5')");
		old.execSQL("INSERT INTO _tbl_operativelog (_operativelog_patient_id, _operativelog_name, _operativelog_procedure, _operativelog_first_image, _operativelog_second_image) VALUES ('P7', 'Ann', 'Appendicectomy', 'P7_image1', 'P7_image2')");
		// Stamping version 1 and closing the file makes the helper run its upgrade from version 1
		// when it next opens it.
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = SurgeonLogDB.GET_DB_INSTANCE(context).getReadableDatabase();
		assertEquals(4, db.getVersion());
		assertTrue(tables(db).containsAll(V4_TABLES));
		// The old posting survives, and the columns added by the upgrade read as not deleted and
		// not synced.
		assertEquals("Ward 5", one(db, "SELECT _posting_details FROM _tbl_posting WHERE _is_deleted = 'FALSE' AND _status = 'not synced'"));
		assertEquals("Ann", one(db, "SELECT _operativelog_name FROM _tbl_operativelog WHERE _patient_id = 'P7'"));
		// The old row's procedure moves to _tbl_surgery keyed by patient id, and its two filled
		// image columns become two rows in _tbl_images.
		assertEquals("Appendicectomy", one(db, "SELECT _surgery_details FROM _tbl_surgery WHERE _patient_id = 'P7'"));
		assertEquals("2", one(db, "SELECT COUNT(*) FROM _tbl_images WHERE _patient_id = 'P7' AND _image_uri LIKE 'P7_image%'"));
	}

	@Test
	public void upgradeFromVersion3AddsJournalTableAndKeepsRows() throws Exception {
		SurgeonLogDB helper = SurgeonLogDB.GET_DB_INSTANCE(context);
		// A posting inserted through the current helper must survive the upgrade.
		helper.sInsert_Posting("2016-02-01", "2016-03-01", "01-02-2016", "01-03-2016", "Ortho unit", "Dr Rao", "");
		// Dropping the journal table and stamping version 3 makes the file look like a version 3
		// install before the helper is forgotten and reopened.
		helper.getWritableDatabase().execSQL("DROP TABLE _tbl_aca_journal");
		helper.getWritableDatabase().setVersion(3);
		forgetHelper();

		SQLiteDatabase db = SurgeonLogDB.GET_DB_INSTANCE(context).getReadableDatabase();
		assertEquals(4, db.getVersion());
		assertTrue(tables(db).contains("_tbl_aca_journal"));
		assertEquals("Ortho unit", one(db, "SELECT _posting_details FROM _tbl_posting"));
	}

	@Test
	public void postingRoundTripAndSoftDeletedRowsLeaveTheList() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(context);
		db.sInsert_Posting("2016-01-01", "2016-02-01", "01-01-2016", "01-02-2016", "Surgery unit 1", "Dr Iyer", "night duty");
		db.sInsert_Posting("2016-03-01", "2016-04-01", "01-03-2016", "01-04-2016", "Trauma unit", "Dr Sen", "");
		// On an empty table the two inserts get ids 1 and 2, so the maximum row id is 2.
		assertEquals(2, db.getMaxRowIdOfPostings());

		// Iyer appears only as the first posting's supervisor, so the search finds exactly one
		// row.
		Cursor found = db.sGetAllSearch_Posting("Iyer");
		assertEquals(1, found.getCount());
		found.moveToFirst();
		int id = found.getInt(found.getColumnIndex("_id"));
		found.close();

		db.sUpdate_Posting(id, "2016-01-01", "2016-05-01", "01-01-2016", "01-05-2016", "Surgery unit 2", "Dr Iyer", "");
		// Only the updated details contain "unit 2", so one row matches; the empty arguments do
		// not exclude it.
		Cursor advanced = db.sGetAdvSrc_Posting("", "", "unit 2", "");
		assertEquals(1, advanced.getCount());
		advanced.close();

		// newest till date first
		Cursor list = db.getLogsToShow("_tbl_posting", "_posting_tl_dt");
		assertEquals(2, list.getCount());
		list.moveToFirst();
		// Dates are stored as yyyy-MM-dd text, so sorting the strings orders them by date: the
		// updated 2016-05-01 sorts ahead of 2016-04-01.
		assertEquals("Surgery unit 2", list.getString(list.getColumnIndex("_posting_details")));
		list.close();

		// Deleting is soft: the row leaves the list but stays in the table.
		db.sdelete_data("_tbl_posting", id);
		list = db.getLogsToShow("_tbl_posting", "_posting_tl_dt");
		assertEquals(1, list.getCount());
		list.moveToFirst();
		assertEquals("Trauma unit", list.getString(list.getColumnIndex("_posting_details")));
		list.close();
		// Fetching by id still returns the deleted row, now flagged TRUE and still marked not
		// synced.
		Cursor ids = db.sGet_Postings_Bsd_on_Ids(new ArrayList<String>(Arrays.asList(String.valueOf(id))));
		ids.moveToFirst();
		assertEquals("TRUE", ids.getString(ids.getColumnIndex("_is_deleted")));
		assertEquals("not synced", ids.getString(ids.getColumnIndex("_status")));
		ids.close();
	}

	/**
	 * Reads the row count and closes the cursor, so a test can count in one expression.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void casePresentationSearchUsesTheCaseTextAndSkipsDeletedRows() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(context);
		db.sInsert_Aca_Case_Pre("2024-01-10", "10 Jan 2024", "Pancreatitis", "Haddad", "Nakamura", "");
		db.sInsert_Aca_Case_Pre("2024-01-12", "12 Jan 2024", "Cholangitis", "Haddad", "Nakamura", "");
		// Only the first row mentions Pancreatitis; the three calls check an open range, a
		// from-date only, and a full range around 10 January.
		assertEquals(1, count(db.sGetAdvSrc_Case_Pre("", "", "Pancreatitis", "Haddad", "Nakamura")));
		assertEquals(1, count(db.sGetAdvSrc_Case_Pre("2024-01-01", "", "Pancreatitis", "Haddad", "Nakamura")));
		assertEquals(1, count(db.sGetAdvSrc_Case_Pre("2024-01-01", "2024-01-31", "Pancreatitis", "Haddad", "Nakamura")));

		// Id 1 is the Pancreatitis row, the first one inserted into the empty table; once
		// soft-deleted it drops out even with presenter and moderator left empty.
		db.sdelete_data("_tbl_aca_casepre", 1);
		assertEquals(0, count(db.sGetAdvSrc_Case_Pre("2024-01-01", "2024-01-31", "Pancreatitis", "", "")));
	}

	@Test
	public void operativeExportLeavesOutDeletedSurgeriesAndImages() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(context);
		// One operative log with two surgeries and two images for patient P-5; the second surgery
		// and the second image are then deleted by their id, 2.
		db.sInsert_OperativeLog("P-5", "Omar", "M", "40", "Hernia", "", "");
		db.sInsert_Surgery("P-5", "2024-01-10", "10 Jan 2024", "Mesh repair", "Surgeon", "", "");
		db.sInsert_Surgery("P-5", "2024-01-12", "12 Jan 2024", "Re-look", "Assistant", "", "");
		db.sInsert_images("P-5", "file:///a.jpg", "before", "a.jpg");
		db.sInsert_images("P-5", "file:///b.jpg", "after", "b.jpg");
		db.sDelete_Surgery(2);
		db.sdelete_operativeimages("_tbl_images", 2);
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList("P-5"));

		// Export by patient id leaves out the deleted Re-look surgery, so only Mesh repair
		// remains; the image query below likewise keeps only the "before" image.
		Cursor surgeries = db.sGet_OperativeLog_Bsd_on_Ids(ids);
		assertEquals(1, surgeries.getCount());
		surgeries.moveToFirst();
		assertEquals("Mesh repair", surgeries.getString(surgeries.getColumnIndex("_surgery_details")));
		surgeries.close();
		Cursor images = db.sGet_OperativeLogImage_Bsd_on_Ids(ids);
		assertEquals(1, images.getCount());
		images.moveToFirst();
		assertEquals("before", images.getString(images.getColumnIndex("_image_caption")));
		images.close();
	}

	@Test
	public void lastMonthCountsEachLogNotYetUploaded() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(context);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		// Day 10 exists in every month, so setting it after stepping back a month never rolls
		// over. For example, run on 31 March, the add gives the end of February and the set gives
		// 10 February.
		cal.set(Calendar.DAY_OF_MONTH, 10);
		String lastMonth = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		// Each patient gets one operative log and one surgery dated last month, so the query is
		// expected to return two rows.
		for (String patient : new String[] {"P-1", "P-2"}) {
			db.sInsert_OperativeLog(patient, "Name", "F", "50", "Goitre", "", "");
			db.sInsert_Surgery(patient, lastMonth, lastMonth, "Thyroidectomy", "Surgeon", "", "");
		}
		assertEquals(2, count(db.getLastMontLog()));
	}
}
