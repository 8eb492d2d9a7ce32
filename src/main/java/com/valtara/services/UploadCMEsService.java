/*
 * Uploads locally pending CME records to the Parse class CMEs and then starts the CME download
 * service. onHandleIntent fills cmeLogs from the rows marked for syncing and passes the first one
 * to uploadLog. uploadLog saves the record, writes the sync result back locally and recurses with
 * the next index i until the list is done. When nothing is pending, the download starts at once.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsCMEBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.ArrayList;

public class UploadCMEsService extends IntentService {

    /**
     * Index into cmeLogs shared by both methods; onHandleIntent sets it to 0 before the first
     * upload.
     */
    private int i;
    private ArrayList<AcademicsCMEBean> cmeLogs;
    private String parseUserObjId;

    public UploadCMEsService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor; the name goes to
     * IntentService for its worker thread.
     */
    public UploadCMEsService() {
        super("UploadCMEsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        if (!parseUserObjId.isEmpty()) {
            i = 0;
            cmeLogs = null;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_aca_cme");
            if (cursor.getCount() > 0) {
                cmeLogs = StaticUtils.getListOfCMEs(cursor);
            }
            cursor.close();
            if(cmeLogs != null && cmeLogs.size() > 0){
                uploadLog(cmeLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadLog(AcademicsCMEBean data) {
        String objectId = data.getObjectId();
        ParseObject cmesObj;
        if (objectId == null) {
            cmesObj = new ParseObject("CMEs");
        } else {
            cmesObj = ParseObject.createWithoutData("CMEs", objectId);
        }
        cmesObj.put("userId", parseUserObjId);
        cmesObj.put("cmeDate", data.getCmeDate());
        cmesObj.put("displayDate", data.getCmeDisplayDate());
        cmesObj.put("topic", data.getTopic());
        cmesObj.put("speaker", data.getSpeaker());
        cmesObj.put("location", data.getLocation());
        cmesObj.put("additionalNotes", data.getAdditionalNotes());
        cmesObj.put("isDeleted", data.isDeleted());
        // DEVICE_ID is not set in this service; it holds whatever value the static field has when
        // this line runs.
        cmesObj.put("deviceId", StaticUtils.DEVICE_ID);

        try {
            cmesObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            mObj_DB.updateSyncStatusInLocalDB(data.getId(), cmesObj, "_tbl_aca_cme");
            i++;
            if(cmeLogs.size() > i) {
                uploadLog(cmeLogs.get(i));
            }
            else {
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadCMEService.class);
        startService(downloadService);
    }
}
