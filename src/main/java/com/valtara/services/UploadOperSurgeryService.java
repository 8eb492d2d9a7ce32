/*
 * Uploads locally pending surgery records to the Parse class Surgery, then starts the surgery
 * download service. Each record carries ten user-defined column labels from preferences and its
 * ten matching custom values. onHandleIntent reads the user id and labels, loads the rows marked
 * for syncing and hands the first one to uploadOpersurProcedure. That method saves the record,
 * records the sync locally and recurses with the shared index i. The labels are read once per
 * intent, so every record in a run carries the same ones.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.SurgeryBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadOperSurgeryService extends IntentService {
    /**
     * Index into opsurLogs shared by both methods.
     */
    private int i = 0;
    /**
     * Labels for the ten custom fields, read from the preference keys surgeryField1 to
     * surgeryField10 and sent as col_name1 to col_name10 with each record.
     */
    String colName1;
    String colName2;
    String colName3;
    String colName4;
    String colName5;
    String colName6;
    String colName7;
    String colName8;
    String colName9;
    String colName10;
    private List<SurgeryBean> opsurLogs;
    private String parseUserObjId;
    private SharedPreferences prefs;

    public UploadOperSurgeryService() {
        super("UploadOperProcedureService");
    }

    public UploadOperSurgeryService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset before the user-id check, so state from an earlier intent on this instance never
        // carries over.
        opsurLogs = null;
        i = 0;
        prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        if (!parseUserObjId.isEmpty()) {
            // A label never set in preferences is sent as an empty string.
            colName1 = prefs.getString("surgeryField1","");
            colName2 = prefs.getString("surgeryField2","");
            colName3 = prefs.getString("surgeryField3","");
            colName4 = prefs.getString("surgeryField4","");
            colName5 = prefs.getString("surgeryField5","");
            colName6 = prefs.getString("surgeryField6","");
            colName7 = prefs.getString("surgeryField7","");
            colName8 = prefs.getString("surgeryField8","");
            colName9 = prefs.getString("surgeryField9","");
            colName10 = prefs.getString("surgeryField10","");
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_surgery");
            if (cursor.getCount() > 0) {
                opsurLogs = StaticUtils.getListOfOperativeSurgeProcedures(cursor);
            }
            cursor.close();
            // Sets the static device id sent as deviceId with each record below; it is null when
            // the preference is missing.
            StaticUtils.DEVICE_ID = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE).getString("randomUniqueId", null);
            if(opsurLogs != null && opsurLogs.size() > 0){
                uploadOpersurProcedure(opsurLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadOpersurProcedure(SurgeryBean operativesurProcedureBean) {
        String objectId = operativesurProcedureBean.getObjectId();
        ParseObject operativesurParseObj;
        // A null or empty server id creates a new object; otherwise createWithoutData targets the
        // existing row, so save updates it.
        if (objectId == null || objectId.isEmpty()) {
            operativesurParseObj = new ParseObject("Surgery");
        } else {
            operativesurParseObj = ParseObject.createWithoutData("Surgery", objectId);
        }
        operativesurParseObj.put("userId", parseUserObjId);
        operativesurParseObj.put("patientId", operativesurProcedureBean.getPatientId());
        operativesurParseObj.put("surgeryDate", operativesurProcedureBean.getDate());
        operativesurParseObj.put("displayDate", operativesurProcedureBean.getDisplayDate());
        operativesurParseObj.put("surgery", operativesurProcedureBean.getSurgery());
        operativesurParseObj.put("role", operativesurProcedureBean.getRole());
        operativesurParseObj.put("contribution", operativesurProcedureBean.getContribution());
        operativesurParseObj.put("findings", operativesurProcedureBean.getFindings());
        // Label n and value n travel as a pair: col_nameN holds the label and col_valueN holds the
        // record's custom field N.
        operativesurParseObj.put("col_name1",colName1);
        operativesurParseObj.put("col_name2",colName2);
        operativesurParseObj.put("col_name3",colName3);
        operativesurParseObj.put("col_name4",colName4);
        operativesurParseObj.put("col_name5",colName5);
        operativesurParseObj.put("col_name6",colName6);
        operativesurParseObj.put("col_name7",colName7);
        operativesurParseObj.put("col_name8",colName8);
        operativesurParseObj.put("col_name9",colName9);
        operativesurParseObj.put("col_name10",colName10);
        operativesurParseObj.put("col_value1",operativesurProcedureBean.getCustomField1());
        operativesurParseObj.put("col_value2",operativesurProcedureBean.getCustomField2());
        operativesurParseObj.put("col_value3",operativesurProcedureBean.getCustomField3());
        operativesurParseObj.put("col_value4",operativesurProcedureBean.getCustomField4());
        operativesurParseObj.put("col_value5",operativesurProcedureBean.getCustomField5());
        operativesurParseObj.put("col_value6",operativesurProcedureBean.getCustomField6());
        operativesurParseObj.put("col_value7",operativesurProcedureBean.getCustomField7());
        operativesurParseObj.put("col_value8",operativesurProcedureBean.getCustomField8());
        operativesurParseObj.put("col_value9",operativesurProcedureBean.getCustomField9());
        operativesurParseObj.put("col_value10",operativesurProcedureBean.getCustomField10());
        operativesurParseObj.put("isDeleted", operativesurProcedureBean.isDeleted());
        operativesurParseObj.put("deviceId", StaticUtils.DEVICE_ID);

        try {
            // Blocking save; onHandleIntent runs on the IntentService worker thread, so this does
            // not block the main thread.
            operativesurParseObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            mObj_DB.updateSyncStatusInLocalDB(operativesurProcedureBean.getId(), operativesurParseObj, "_tbl_surgery");
            // Example with two rows: row 0 saves, i becomes 1 and 2 > 1, so row 1 is uploaded. i
            // then becomes 2, the test fails and the download starts.
            i++;
            if (opsurLogs.size() > i) {
                uploadOpersurProcedure(opsurLogs.get(i));
            }
            else{
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadSurgeryService.class);
        startService(downloadService);
    }

}
