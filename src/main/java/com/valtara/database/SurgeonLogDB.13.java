package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.parse.ParseObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Syncs journal records into local storage and performs query, insert,
 * update and soft-delete operations on the operative log, surgery, and
 * image tables.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

    /**
     * Inserts/Updates a Journal record to Local DB
     */
    public void syncJournalToLocalDB(ParseObject paramObj, boolean isUpdate) {
        ContentValues mCv = new ContentValues();
        mCv.put("_aca_journal_date", paramObj.getString("journalDate"));
        mCv.put("_aca_journal_date_display_dt", paramObj.getString("displayDate"));
        mCv.put("_aca_journal_topic", paramObj.getString("topic"));
        mCv.put("_aca_journal_speaker", paramObj.getString("speaker"));
        mCv.put("_aca_journal_moderator", paramObj.getString("moderator"));
        mCv.put("_aca_journal_add_note", paramObj.getString("additionalNotes"));

        mCv.put("_objectId", paramObj.getObjectId());
        // Rows coming from the server are marked "synced", unlike local edits, which write "not
        // synced".
        mCv.put("_status", "synced");
        // Stored as epoch milliseconds, so the value compares numerically with other _updated_on
        // values.
        mCv.put("_updated_on", paramObj.getUpdatedAt().getTime());
        // isDeleted is copied as the server's string, and the list queries compare it with LIKE
        // 'FALSE'.
        mCv.put("_is_deleted", paramObj.getString("isDeleted"));
        SQLiteDatabase db = this.getWritableDatabase();
        // The update matches on _objectId. If no local row has that id, nothing is written,
        // because there is no fallback insert.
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
        // The subquery keeps one surgery row per patient, so each operative log appears at most
        // once in the result.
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
        Cursor objCursor = this.getReadableDatabase().rawQuery(
                "SELECT _objectId FROM _tbl_operativelog where _is_deleted LIKE 'FALSE'",
                null);
        // Returns null rather than an empty list when no non-deleted logs exist, so callers must
        // check for null before iterating.
        ArrayList<String> objectIds = new ArrayList<String>();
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
        return objectIds;
    }

    /**
     * Gets the non-deleted logs sorted descending by the given column
     */
    public Cursor getLogsToShow(String TableName, String ColValue) {
        // LIKE is case-insensitive for ASCII in SQLite, so "false" and "FALSE" both count as not
        // deleted, and rows set to "TRUE" by the sdelete methods are excluded. ColValue is placed
        // into the SQL as a column name.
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
        // Setting _status to "not synced" distinguishes locally changed rows from the "synced"
        // rows written by syncJournalToLocalDB.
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
        // Soft-deletes a patient across three tables. TableName controls only the first update;
        // the surgery and image rows are always marked in their fixed tables. String.valueOf turns
        // a null patientid into the text "null".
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
        ContentValues mCv = new ContentValues();
        mCv.put("_is_deleted", "TRUE");
        mCv.put("_status", "not synced");
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("_tbl_images", mCv, "_id=" + ColValueID, null);
    }

    public Cursor getLogsToShowbydate(String TableName) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT * FROM "
                                + TableName
                                + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _bedsidepro_display_dt DESC",
                        null);
    }

    public Cursor getLogsToShowbyName(String TableName) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT * FROM "
                                + TableName
                                + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _bedsidepro_name DESC",
                        null);
    }

    public Cursor getLatestSurgerydate(String TableName, String patientid) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "SELECT  _surgery_dt from "
                                + TableName
                                + " WHERE _patient_id LIKE ?",
                        new String[]{"%" + patientid + "%"});
    }

    /**
     * A sortColumn of 0 sorts descending and any other value sorts ascending. sortedLetter is
     * placed in the SQL as a column name and must exist in TableName.
     */
    public Cursor getSortedLogs(String TableName, String sortedLetter, int sortColumn) {
        Cursor res;
        String mQ;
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

    /**
     * No direction is given, so SQLite sorts ascending by sortedLetter.
     */
    public Cursor getSortedLogsByName(String TableName, String sortedLetter) {
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TableName
                        + " WHERE _is_deleted LIKE 'FALSE' ORDER BY "
                        + sortedLetter, null);
    }

    /**
     * Returns one row per patient. The LEFT JOIN keeps logs that have no surgery rows, and GROUP
     * BY collapses a patient's surgeries, so the surgery columns come from only one of them.
     * sortColumn 0 or 2 sorts descending and 1 ascending. Any other value adds no ORDER BY.
     */
    public Cursor getOperativeSortedLogs(String TableName, String sortedLetter,
                                  int sortColumn) {
        Cursor res;
        String mQ = "SELECT * "
                + " FROM (SELECT * FROM _tbl_operativelog a LEFT JOIN _tbl_surgery  b"
                + " ON a._patient_id = b._patient_id)"
                + " tempTable WHERE tempTable._is_deleted LIKE 'FALSE' GROUP BY tempTable._patient_id ";
        if (0 == sortColumn || 2 == sortColumn) {
            // Column names cannot be bound with ?, so sortedLetter goes into the SQL text and must
            // name a column of the joined rows.
            mQ += " ORDER BY tempTable." + sortedLetter + " DESC";
        } else if (1 == sortColumn) {
            mQ = mQ + " ORDER BY tempTable." + sortedLetter + " ASC";
        }
        res = this.getReadableDatabase().rawQuery(mQ, null);
        return res;
    }

    public Cursor getSurgeryLogsToShow(String TableName, String patientid) {
        return this.getReadableDatabase().rawQuery(
                "SELECT * FROM " + TableName
                        + " WHERE _is_deleted LIKE 'FALSE' AND _patient_id LIKE ?"
                        + " ORDER BY _updated_on DESC",
                new String[]{String.valueOf(patientid)});
    }

    /**
     * NOT LIKE '' drops rows whose _image_uri is an empty string. A NULL _image_uri makes the
     * condition NULL, so those rows are dropped as well.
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
     * Builds one placeholder per id, so ids [a, b, c] give "WHERE _patient_id = ? OR _patient_id =
     * ? OR _patient_id = ?". The list must hold at least one id; an empty list leaves nothing
     * after WHERE and the query fails. Very long lists can exceed SQLite's limit on bound
     * parameters. Soft-deleted rows are not filtered out.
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
        // Every custom name and value pair is written even when null. _status is not set here.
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
     * _tbl_images. Deleted rows are included.
     */
    public Cursor sGet_OperativeLogImage_Bsd_on_Ids(ArrayList<String> obj_id) {
        Cursor res;
        int noOfIDs = obj_id.size();
        String[] mCatId = new String[noOfIDs];
        String mQ = "";
        int i;
        String TableName = "_tbl_images";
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
        // The int ID cannot carry SQL text into the where clause. When the count is 0, no row had
        // that _id and nothing is inserted, unlike sUpdate_OperativeLogSurgery.
        int no_of_rows_affected = mDb.update("_tbl_operativelog", mCv, "_id="
                + ID, null);
        Log.i("DB", "no of rows affected" + no_of_rows_affected);

    }

    /**
     * Updates one image row by _id and flags it "not synced". The image data is stored as text in
     * _image_uri.
     */
    public void sUpdate_OperativeLogImage(int ID, String patientid,
                                   String img_byte_string, String imgcaption, String imgname) {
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
        // Acts as an upsert: when no row has this _id, the same values are inserted as a new row,
        // and that row also carries "not synced".
        int i = db.update("_tbl_surgery", mCv, "_id=" + ID, null);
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
        mCv.put("_custom_col_name" + unique_id, coloumnName);
        mCv.put("_status", "not synced");
        // A null where clause updates every row in _tbl_surgery, so the custom column name is
        // shared by all surgeries and marks each of them "not synced". unique_id must be 1 to 10
        // to match the _custom_col_name columns that sInsert_Surgery writes.
        long x = db.update("_tbl_surgery", mCv, null, null);
        System.out.print(x);
    }

    /**
     * Updates A Column Name in the operative log table
     */
    public void setColoumnName(String coloumnName, int unique_id, int isFromOps) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues mCv = new ContentValues();
        // 0 selects the patient custom columns; any other value selects the additional ones. In
        // both cases unique_id must be 1 to 10.
        if (isFromOps == 0) {
            mCv.put("_custom_col_patient_name" + unique_id, coloumnName);
        } else {
            mCv.put("_custom_col_additional_name" + unique_id, coloumnName);
        }
        mCv.put("_status", "not synced");

        // With no where clause, every operative log row is renamed and flagged "not synced".
        long x = db.update("_tbl_operativelog", mCv, null, null);
        System.out.print(x);
    }

    /**
     * Returns the _objectId of each non-deleted patient with a surgery dated in the previous
     * calendar month: from the 1st of last month, up to but not including the 1st of this month.
     * Run on the 15th of month M, it covers the 1st of M-1 through the last day of M-1. The bounds
     * are compared as text, so _surgery_dt must be stored as yyyy-MM-dd for the range to be
     * chronological.
     */
    public Cursor getLastMontLog() {
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        long currentMonthTimeInMilisecond = cal1.getTimeInMillis();

        // Only the date part is formatted, so the time of day carried over from getInstance()
        // never affects the bounds.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateCurrentMonth = df1
                .format(currentMonthTimeInMilisecond);

        Calendar cal = Calendar.getInstance();
        // Calendar rolls the year back when needed, so in January the lower bound is the 1st of
        // December of the previous year.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long lastMonthTimeInMilisecond = cal.getTimeInMillis();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateLastMonth = df.format(lastMonthTimeInMilisecond);

        String strQuery = "SELECT DISTINCT a._objectId FROM _tbl_operativelog a JOIN _tbl_surgery b ON a._patient_id = b._patient_id "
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
        SQLiteDatabase mDb = this.getWritableDatabase();
        mDb.delete("_tbl_images", "_patient_id like ?", new String[]{"%" + patientid + "%"});

    }

    /**
     * This is a hard delete, unlike the sdelete methods. It removes only image rows whose
     * _image_uri is an empty string.
     */
    public void deleteLocalimagesDB() {
        SQLiteDatabase mDb = this.getWritableDatabase();
        mDb.delete("_tbl_images", " _image_uri like ''", null);
    }

    public Cursor sGetObject_OperativeLog(String patientid) {

        String strQuery = "Select _objectId from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                + "  ORDER BY _id DESC";
        return this.getReadableDatabase().rawQuery(strQuery, new String[]{String.valueOf(patientid)});
    }

    /**
     * Matches _patient_id exactly with =, not by pattern. Newest rows come first.
     */
    public Cursor sGet_OperativeLog(String patientid) {
        return this
                .getReadableDatabase()
                .rawQuery(
                        "Select * from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                                + "  ORDER BY _id DESC", new String[]{String.valueOf(patientid)});
    }

    /**
     * Uses the same query as sGet_OperativeLog. An empty cursor means no non-deleted log has this
     * patient id.
     */
    public Cursor sCheckPatientId_OperativeLog(String patientid) {

        String strQuery = "Select * from _tbl_operativelog WHERE _is_deleted LIKE 'FALSE' AND _patient_id=?"
                + "  ORDER BY _id DESC";
        return this.getReadableDatabase().rawQuery(strQuery, new String[]{String.valueOf(patientid)});
    }

}
