/*
 * Uploads locally pending case presentation records to the Parse class CasePresentation and then
 * starts the matching download service. onHandleIntent reads the user id, loads the rows marked
 * for syncing into casePresentationLogs and uploads the first one. uploadLog saves each record,
 * updates its local sync status and recurses on the shared index i. The download follows the last
 * successful save, or runs at once when no rows are pending.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsCasePresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.ArrayList;

public class UploadCasePresentationService extends IntentService {

    private int i;
    private ArrayList<AcademicsCasePresentationBean> casePresentationLogs;
    private String parseUserObjId;

    public UploadCasePresentationService(String name) {
        super(name);
    }

    public UploadCasePresentationService() {
        super("UploadCasePresentationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        // An empty user id, which is the default when none is stored, skips both the upload and
        // the download.
        if (!parseUserObjId.isEmpty()) {
            i = 0;
            // Clears state left by an earlier intent handled by the same instance, so a run with
            // no pending rows cannot reuse an old list.
            casePresentationLogs = null;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_aca_casepre");
            // The list is built only when the cursor has rows; the cursor is closed right after in
            // either case.
            if (cursor.getCount() > 0) {
                casePresentationLogs = StaticUtils.getListOfCasePresentations(cursor);
            }
            cursor.close();
            if(casePresentationLogs != null && casePresentationLogs.size() > 0){
                uploadLog(casePresentationLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadLog(AcademicsCasePresentationBean data) {
        String objectId = data.getObjectId();
        ParseObject casePresentationObj;
        // A null server id creates a new object; any other value targets that existing row, so
        // save updates it.
        if (objectId == null) {
            casePresentationObj = new ParseObject("CasePresentation");
        } else {
            casePresentationObj = ParseObject.createWithoutData("CasePresentation", objectId);
        }
        casePresentationObj.put("userId", parseUserObjId);
        casePresentationObj.put("presentationDate", data.getPresentationDate());
        casePresentationObj.put("displayDate", data.getPresentationDisplayDate());
        casePresentationObj.put("case", data.getCaseDetails());
        casePresentationObj.put("presenter", data.getPresenter());
        casePresentationObj.put("moderator", data.getModerator());
        casePresentationObj.put("additionalNotes", data.getAdditionalNotes());
        casePresentationObj.put("isDeleted", data.isDeleted());
        casePresentationObj.put("deviceId", StaticUtils.DEVICE_ID);
        try {
            // save is a blocking network call, which is allowed here because onHandleIntent runs
            // on the worker thread.
            casePresentationObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            mObj_DB.updateSyncStatusInLocalDB(data.getId(), casePresentationObj, "_tbl_aca_casepre");
            i++;
            if(casePresentationLogs.size() > i) {
                uploadLog(casePresentationLogs.get(i));
            }
            else {
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadCasePresentationService.class);
        startService(downloadService);
    }
}
