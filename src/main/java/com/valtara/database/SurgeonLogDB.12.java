package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.ParseObject;

// Copies Parse objects for surgery, operative images, case presentations, CME, conferences, paper
// presentations, postings, publications, seminars and journal entries into local SQLite tables.
public class SurgeonLogDB extends SQLiteOpenHelper {

    /**
     * Copies one surgery record into _tbl_surgery and saves its custom column names and their
     * count in the "com.surgeonslogbook" preferences. isExists must say whether a row with this
     * objectId is already stored.
     */
    public void syncSurgeryLogsToLocalDB(ParseObject obj, boolean isExists, Context ctx) {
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
        // The chain stops at the first custom name that is null or empty, so later slots are
        // skipped even if they are filled. For example, names "A", "B", "", "D" give count 2, and
        // slot 4 is never read. Values are copied without a null check, so a present name with a
        // missing value stores null.
        if (obj.getString("col_name1") != null &&
                !obj.getString("col_name1").isEmpty()) {
            count++;
            String newField1 = obj.getString("col_name1");
            // Each name overwrites the preference slot with the same number, so the last record
            // synced sets the labels for slots 1 to count. Slots above count keep whatever names
            // were saved earlier.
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

        // _objectId is the key the update branch below matches on.
        mCv.put("_objectId", obj.getObjectId());
        // Rows copied with their server objectId are marked "synced". The overloads without the
        // flag store no _objectId and write "not synced".
        mCv.put("_status", "synced");
        // getUpdatedAt() must be set on obj, since a null date throws NullPointerException here.
        // The stored value is milliseconds since the epoch.
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        // isDeleted is read as a string and stored as given. A missing field becomes a null column
        // value.
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        // Opening the writable database can create or upgrade it on first use.
        SQLiteDatabase mSQLDb = getWritableDatabase();
        // Preferences change only when at least one custom name exists. A record with none leaves
        // the names and count saved by earlier records as they were.
        if (count > 0) {
            mEditor.putInt("countOfNewlyAddedSurgeryFields", count);
            // commit() writes synchronously and runs before the table write, so the preferences
            // are already updated whatever the insert or update below stores.
            mEditor.commit();
        }


        // isExists picks the statement. update matches rows by _objectId and adds nothing when
        // none match. insert adds a row without checking whether one already holds that _objectId.
        if (isExists) {
            mSQLDb.update("_tbl_surgery", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_surgery", null, mCv);
        }
    }

    /**
     * Insert-only copy of an image record. The patient id comes from uuid rather than the object's
     * patientId field, no _objectId is stored, and the row is marked "not synced". Each call adds
     * another row.
     */
    public void syncOpertiveImgLOgToLocalDB(ParseObject obj, String uuid) {
        ContentValues mCv = new ContentValues();

        mCv.put("_patient_id", uuid);
        mCv.put("_image_uri", obj.getString("img_uri"));
        mCv.put("_image_name", obj.getString("imageName"));
        mCv.put("_image_caption", obj.getString("imageCaption"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_images", null, mCv);

    }

    /**
     * Image copy that keeps the server objectId. ex selects an update matched on _objectId over an
     * insert of a new row.
     */
    public void syncOpertiveImgLOgToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_patient_id", obj.getString("patientId"));
        mCv.put("_image_uri", obj.getString("img_uri"));
        mCv.put("_image_name", obj.getString("imageName"));
        mCv.put("_image_caption", obj.getString("imageCaption"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        // With ex true and no row holding this _objectId, nothing is written.
        if (ex) {
            mSQLDb.update("_tbl_images", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_images", null, mCv);
        }
    }

    /**
     * Insert-only copy of a case presentation, marked "not synced" with no _objectId. Each call
     * adds another row.
     */
    public void syncCasePresentationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_cp_date", obj.getString("presentationDate"));
        mCv.put("_aca_cp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cp_case", obj.getString("case"));
        mCv.put("_aca_cp_presenter", obj.getString("presenter"));
        mCv.put("_aca_cp_moderator", obj.getString("moderator"));
        mCv.put("_aca_cp_add_note", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        mSQLDb.insert("_tbl_aca_casepre", null, mCv);

    }

    /**
     * Case presentation copy marked "synced". ex selects an update matched on _objectId or a plain
     * insert.
     */
    public void syncCasePresentationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_cp_date", obj.getString("presentationDate"));
        mCv.put("_aca_cp_date_display_dt", obj.getString("displayDate"));
        mCv.put("_aca_cp_case", obj.getString("case"));
        mCv.put("_aca_cp_presenter", obj.getString("presenter"));
        mCv.put("_aca_cp_moderator", obj.getString("moderator"));
        mCv.put("_aca_cp_add_note", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        if (ex) {
            mSQLDb.update("_tbl_aca_casepre", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_casepre", null, mCv);
        }

    }

    /**
     * CME copy marked "synced". ex selects an update matched on _objectId or a plain insert.
     */
    public void syncCMEsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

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

        if (ex) {
            mSQLDb.update("_tbl_aca_cme", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_cme", null, mCv);
        }

    }

    /**
     * Insert-only CME copy with no _objectId, marked "not synced". Repeated calls for the same
     * object add duplicate rows.
     */
    public void syncCMEsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

    /**
     * Conference copy marked "synced". ex selects an update matched on _objectId or a plain
     * insert.
     */
    public void syncConferencesToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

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

        if (ex) {
            mSQLDb.update("_tbl_aca_conf", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_conf", null, mCv);
        }

    }

    /**
     * Insert-only conference copy with no _objectId, marked "not synced".
     */
    public void syncConferencesToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

    /**
     * Paper presentation copy marked "synced". ex selects an update matched on _objectId or a
     * plain insert.
     */
    public void syncPaperPresentationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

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

        if (ex) {
            mSQLDb.update("_tbl_aca_ppr_pre", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_ppr_pre", null, mCv);
        }

    }

    /**
     * Insert-only paper presentation copy with no _objectId, marked "not synced".
     */
    public void syncPaperPresentationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

    /**
     * Posting copy marked "synced". ex selects an update matched on _objectId or a plain insert.
     */
    public void syncPostingsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        // A posting keeps both the raw and the display form of its from and till dates, read from
        // separate fields.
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

        if (ex) {
            mSQLDb.update("_tbl_posting", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_posting", null, mCv);
        }

    }

    /**
     * Insert-only posting copy with no _objectId, marked "not synced".
     */
    public void syncPostingsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

    /**
     * Publication copy marked "synced". ex selects an update matched on _objectId or a plain
     * insert. Publications carry no date field, so _updated_on is the only time value stored.
     */
    public void syncPublicationsToLocalDB(ParseObject obj, boolean ex) {
        ContentValues mCv = new ContentValues();

        mCv.put("_aca_pub_title", obj.getString("title"));
        mCv.put("_aca_pub_nature", obj.getString("nature"));
        mCv.put("_aca_pub_author", obj.getString("authors"));
        mCv.put("_aca_pub_journal", obj.getString("journal"));
        mCv.put("_aca_pub_pubmed_id", obj.getString("pubMedId"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase mSQLDb = getWritableDatabase();

        if (ex) {
            mSQLDb.update("_tbl_aca_pub", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_pub", null, mCv);
        }

    }

    /**
     * Insert-only publication copy with no _objectId, marked "not synced".
     */
    public void syncPublicationsToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

    /**
     * Insert-only seminar copy with no _objectId, marked "not synced".
     */
    public void syncSeminarToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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
     * Seminar copy marked "synced". ex selects an update matched on _objectId or a plain insert.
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

        if (ex) {
            mSQLDb.update("_tbl_aca_seminar", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            mSQLDb.insert("_tbl_aca_seminar", null, mCv);
        }

    }

    /**
     * Journal entries have only the insert-only form here: no _objectId is stored, the row is
     * marked "not synced", and each call adds another row.
     */
    public void syncJournalToLocalDB(ParseObject obj) {
        ContentValues mCv = new ContentValues();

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

}
