/*
 * Sends conference records that the local database marks for syncing to the Parse class
 * Conferences, then starts the conference download service. onHandleIntent builds conferenceLogs
 * and starts at index 0. uploadLog saves one record, stores the sync result locally, increments i
 * and calls itself for the next record until the list is exhausted. It then starts the download.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsConferenceBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.ArrayList;

public class UploadConferenceService extends IntentService {

    /**
     * Position in conferenceLogs; it must be 0 before the first uploadLog call, which
     * onHandleIntent ensures.
     */
    private int i;
    private ArrayList<AcademicsConferenceBean> conferenceLogs;
    private String parseUserObjId;

    public UploadConferenceService(String name) {
        super(name);
    }

    public UploadConferenceService() {
        super("UploadConferenceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        if (!parseUserObjId.isEmpty()) {
            i = 0;
            conferenceLogs = null;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_aca_conf");
            if (cursor.getCount() > 0) {
                conferenceLogs = StaticUtils.getListOfConferences(cursor);
            }
            cursor.close();
            // Example: with no pending rows, conferenceLogs stays null and the download starts
            // without any upload.
            if(conferenceLogs != null && conferenceLogs.size() > 0){
                uploadLog(conferenceLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadLog(AcademicsConferenceBean data) {
        String objectId = data.getObjectId();
        ParseObject conferencesObj;
        if (objectId == null) {
            conferencesObj = new ParseObject("Conferences");
        } else {
            conferencesObj = ParseObject.createWithoutData("Conferences", objectId);
        }
        conferencesObj.put("userId", parseUserObjId);
        conferencesObj.put("conferenceDate", data.getConferenceDate());
        conferencesObj.put("displayDate", data.getConferenceDisplayDate());
        conferencesObj.put("title", data.getTitle());
        conferencesObj.put("location", data.getLocation());
        conferencesObj.put("additionalNotes", data.getAdditionalNotes());
        conferencesObj.put("isDeleted", data.isDeleted());
        conferencesObj.put("deviceId", StaticUtils.DEVICE_ID);
        try {
            conferencesObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            // Records the sync in the local table for the row's local id, using the object just
            // saved.
            mObj_DB.updateSyncStatusInLocalDB(data.getId(), conferencesObj, "_tbl_aca_conf");
            // Example with two rows: row 0 saves, i becomes 1 and 2 > 1, so row 1 is uploaded.
            // Then i is 2 and the download starts.
            i++;
            if(conferenceLogs.size() > i) {
                uploadLog(conferenceLogs.get(i));
            }
            else {
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadConferenceService.class);
        startService(downloadService);
    }

}
