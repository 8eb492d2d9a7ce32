package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.ParseObject;

/**
 * Helper for the logbook tables. Each insert or update opens the writable database and runs as its
 * own statement.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

    //aca_conf
    public void sInsert_Aca_Conf(String paramDate, String paramDateDisplay, String paramTitle,
                                 String paramLocation, String paramAdd_Note) {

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

    /**
     * colName1 to colName10 go to the patient custom slots, and colName11 to colName20 go to the
     * additional slots 1 to 10. A null name or value is stored as SQL NULL.
     */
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

    /**
     * A null where clause removes every row in the table, not the rows of a single patient.
     */
    public void sdeletpatient()
    {
        String Table = "_tbl_operativelog";
        String Where = null;
        getWritableDatabase().delete(Table, Where, null);
    }

    /**
     * Removes every row of _tbl_images.
     */
    public void sdeletimages()
    {
        String Table = "_tbl_images";
        String Where = null;
        getWritableDatabase().delete(Table, Where, null);
    }

    /**
     * Removes every row of _tbl_surgery.
     */
    public void sdeletsurgery()
    {
        String Table = "_tbl_surgery";
        String Where = null;
        getWritableDatabase().delete(Table, Where, null);
    }

    public void sInsert_images(String paramPatientId, String imgUri, String imgcaption, String imgname)
    {
        ContentValues     mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_image_uri", imgUri);
        mCv.put("_image_caption", imgcaption);
        mCv.put("_image_name", imgname);
        getWritableDatabase().insert("_tbl_images", null, mCv);
    }

    /**
     * Overwrites all four image columns of the row with _id equal to tabid. If no row has that id,
     * nothing changes.
     */
    public void updaterecordimage(int tabid, String paramPatientId, String imgUri, String imgcaption, String imgname)
    {
        ContentValues     mCv = new ContentValues();
        mCv.put("_patient_id", paramPatientId);
        mCv.put("_image_uri", imgUri);
        mCv.put("_image_caption", imgcaption);
        mCv.put("_image_name", imgname);
        SQLiteDatabase db = this.getWritableDatabase();

        db.update("_tbl_images", mCv, "_id=" + tabid, null);
    }

    /**
     * Only rows whose _is_deleted matches 'FALSE' are returned, in any ASCII case. Rows with a
     * NULL _is_deleted never match. The caller owns the returned cursor and must close it.
     */
    public Cursor sget_images() {
        String selectQuery = "SELECT * FROM _tbl_images WHERE _is_deleted LIKE 'FALSE'";
        return getReadableDatabase().rawQuery(selectQuery, null);
    }

    /**
     * Rewrites the publication with _id equal to paramId. It sets _status to "not synced", while
     * the sync methods set "synced" after mirroring the server copy.
     */
    public void sUpdate_Publication( int paramId,String paramAcaId, String title, String nature, String author, String journal, String pubmed_id){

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

    /**
     * tableName is concatenated into the SQL text, so it must be a fixed table name that has an
     * _objectId column. objectId is bound as a LIKE pattern. SQLite LIKE ignores ASCII case, and
     * any % or _ in the value acts as a wildcard. The cursor is closed on both paths.
     */
    public boolean isObjectPresent(String objectId, String tableName) {

        String selectQuery = "SELECT * FROM " + tableName + " WHERE _objectId LIKE ?";

        Cursor cursor = getReadableDatabase().rawQuery(selectQuery, new String[]{objectId});

        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * The row gets "not synced" and no _objectId. Lookups by object id, as in isObjectPresent or
     * the update in the overload below, do not match it.
     */
    public void syncBedsideProcedureToLocalDB(ParseObject obj){

        ContentValues mCv = new ContentValues();

        mCv.put("_bedsidepro_dt", obj.getString("procedureDate"));
        mCv.put("_bedsidepro_display_dt", obj.getString("displayDate"));
        mCv.put("_bedsidepro_patient_id", obj.getString("patientId"));
        mCv.put("_bedsidepro_name", obj.getString("name"));
        mCv.put("_bedsidepro_procedure", obj.getString("procedure"));
        mCv.put("_bedsidepro_add_data", obj.getString("additionalNotes"));
        mCv.put("_status", "not synced");
        // _updated_on holds epoch milliseconds from the server timestamp.
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));
        getWritableDatabase().insert("_tbl_bedsidepro", null, mCv);

    }


    /**
     * Upserts by server object id. Unlike the single-argument version, it stores _objectId and
     * marks the row "synced".
     */
    public void syncBedsideProcedureToLocalDB(ParseObject obj, boolean isExists){

        ContentValues mCv = new ContentValues();

        mCv.put("_bedsidepro_dt", obj.getString("procedureDate"));
        mCv.put("_bedsidepro_display_dt", obj.getString("displayDate"));
        mCv.put("_bedsidepro_patient_id", obj.getString("patientId"));
        mCv.put("_bedsidepro_name", obj.getString("name"));
        mCv.put("_bedsidepro_procedure", obj.getString("procedure"));
        mCv.put("_bedsidepro_add_data", obj.getString("additionalNotes"));
        mCv.put("_objectId", obj.getObjectId());
        mCv.put("_status", "synced");
        mCv.put("_updated_on", obj.getUpdatedAt().getTime());
        mCv.put("_is_deleted", obj.getString("isDeleted"));

        SQLiteDatabase db = getWritableDatabase();
        if(isExists){
            db.update("_tbl_bedsidepro", mCv, "_objectId = ?", new String[]{obj.getObjectId()});
        } else {
            db.insert("_tbl_bedsidepro", null, mCv);
        }

    }

    /**
     * Mirrors one server operative-log object into _tbl_operativelog and records its custom field
     * names in shared preferences. The col_name1 to col_name20 keys are expected to hold strings,
     * possibly empty, because isEmpty is called on each result. getUpdatedAt must be set, as for
     * any object fetched from the server.
     */
    public void syncOpertiveLOgToLocalDB(ParseObject obj, boolean isExists, Context context){

        ContentValues mCv = new ContentValues();
        int count = 0;
        int count1 = 0;
        // The readers below take a SharedPreferences parameter. They see these keys only when
        // given this same "com.surgeonslogbook" file.
        SharedPreferences prefs = context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        mCv.put("_patient_id",obj.getString("patientId"));
        mCv.put("_operativelog_name",obj.getString("name"));
        mCv.put("_operativelog_gender",obj.getString("sex"));
        mCv.put("_operativelog_age",obj.getString("age"));
        // Puting the same key again replaces the earlier value, so age is stored once.
        mCv.put("_operativelog_age",obj.getString("age"));
        mCv.put("_operativelog_diagnosis",obj.getString("diagnosis"));
        mCv.put("_operativelog_histopathology",obj.getString("histopathologyReport"));
        mCv.put("_operativelog_followup",obj.getString("followUp"));

        // Patient fields are filled in order; the first empty name ends the chain
        if(!obj.getString("col_name1").isEmpty())
        {
            // After the chain, count equals the index of the last stored patient slot, so
            // patientField1 to patientFieldN are always contiguous.
            count = count+1;
            String colName = obj.getString("col_name1");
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
            count1=count1+1;
            String colAddName = obj.getString("col_name11");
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



            // These bookkeeping columns are set after the custom slots and apply to both the
            // update and the insert below.
            mCv.put("_objectId",obj.getObjectId());
            mCv.put("_status","synced");
            mCv.put("_updated_on", obj.getUpdatedAt().getTime());
            mCv.put("_is_deleted", obj.getString("isDeleted"));

            SQLiteDatabase db = getWritableDatabase();

            // The counts are written only when non-zero. An object without custom fields leaves
            // the previous counts and names in place. Otherwise the stored counts reflect the last
            // synced object that had any fields. Keys numbered above the stored count may survive
            // from an earlier sync, but the readers below stop at the count.
            if(count1 > 0)
            {
                edit.putInt("countOfNewlyAddedAdditionalFields", count1);
               // commit writes synchronously. The field names staged earlier in the editor are
               // only persisted by one of these two commits. If both counts are zero, nothing is
               // written to preferences.
               edit.commit();
            }

             if(count > 0)
            {
                edit.putInt("countOfNewlyAddedPatientFields", count);
               edit.commit();
            }

            // isExists is expected to come from isObjectPresent on the same table. Updating by
            // _objectId replaces the mirrored columns of every row holding that id. A custom slot
            // that was not put keeps its old value on update.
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

    /**
     * Reports whether columnName is already among patientField1 to patientFieldN, ignoring case,
     * where N is the stored count. A count of zero always gives false.
     */
    public boolean checkFieldInPref(SharedPreferences prefs, String columnName){
        boolean isDuplicate = false;
        for (int i = 1; i <= prefs.getInt("countOfNewlyAddedPatientFields", 0); i ++){
            if(prefs.getString("patientField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    /**
     * Gives the 1-based slot of columnName among the stored patient field names, compared
     * case-insensitively. When there is no match, the loop runs past the end and returns count +
     * 1. For example, with fields "Weight" and "BMI", "bmi" gives 2 and "Height" gives 3. With no
     * stored fields, any name gives 1.
     */
    public int getColumnNumber(SharedPreferences prefs, String columnName){
        int i;
        for (i = 1; i <= prefs.getInt("countOfNewlyAddedPatientFields", 0); i ++){
            if(prefs.getString("patientField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                break;
            }
        }

        // Returning detected column number, or count + 1 when not found
        return i;
    }

    /**
     * Same check as checkFieldInPref, applied to the additaialField keys and their own count.
     */
    public boolean checkFieldInPrefAdditional(SharedPreferences prefs, String columnName){
        boolean isDuplicate = false;
        for (int i = 1; i <= prefs.getInt("countOfNewlyAddedAdditionalFields", 0); i ++){
            if(prefs.getString("additaialField" + String.valueOf(i), "").equalsIgnoreCase(columnName)){
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

}
