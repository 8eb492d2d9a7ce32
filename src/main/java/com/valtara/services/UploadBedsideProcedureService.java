/*
 * Uploads locally pending bedside procedure records to the Parse class BedsideProcedure, one
 * blocking save at a time, and then starts the bedside download service. onHandleIntent loads the
 * pending rows and hands the first one to uploadBedsideProcedure. That method saves the record,
 * updates it in the local database and calls itself with the next value of the index i. The
 * download starts after the last row saves, or at once when no rows are pending.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.BedsideProcedureBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadBedsideProcedureService extends IntentService {

    /**
     * Shared position in bedsideLogs, reset to 0 for each intent because one service instance can
     * handle several intents in turn.
     */
    private int i = 0;
    private List<BedsideProcedureBean> bedsideLogs;
    private String parseUserObjId;

    public UploadBedsideProcedureService() {
        super("UploadBedsideProcedureService");
    }

    public UploadBedsideProcedureService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        // Without a stored user id nothing is uploaded and no download is started.
        if (!parseUserObjId.isEmpty()) {
            i = 0;
            bedsideLogs = null;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_bedsidepro");
            if (cursor.getCount() > 0) {
                bedsideLogs = StaticUtils.getListOfBedsideProcedures(cursor);
            }
            cursor.close();
            // Sets the static device id that every record saved below sends as deviceId.
            StaticUtils.DEVICE_ID = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE).getString("randomUniqueId", null);
            if(bedsideLogs != null && bedsideLogs.size() > 0){
                uploadBedsideProcedure(bedsideLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadBedsideProcedure(BedsideProcedureBean bedsideProcedureBean) {
        String objectId = bedsideProcedureBean.getObjectId();
        ParseObject bedsideParseObj;
        // A record with no server id yet (null or empty) becomes a new object; otherwise
        // createWithoutData targets the existing row, so save updates it.
        if (objectId == null || objectId.isEmpty()) {
            bedsideParseObj = new ParseObject("BedsideProcedure");
        } else {
            bedsideParseObj = ParseObject.createWithoutData("BedsideProcedure", objectId);
        }
        bedsideParseObj.put("userId", parseUserObjId);
        bedsideParseObj.put("procedureDate", bedsideProcedureBean.getDate());
        bedsideParseObj.put("displayDate", bedsideProcedureBean.getDisplayDate());
        bedsideParseObj.put("patientId", bedsideProcedureBean.getPatientId());
        bedsideParseObj.put("name", bedsideProcedureBean.getName());
        bedsideParseObj.put("procedure", bedsideProcedureBean.getProcedure());
        bedsideParseObj.put("additionalNotes", bedsideProcedureBean.getAdditionalNotes());
        bedsideParseObj.put("isDeleted", bedsideProcedureBean.isDeleted());
        bedsideParseObj.put("deviceId", StaticUtils.DEVICE_ID);

        try {
            bedsideParseObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            mObj_DB.updateSyncStatusInLocalDB(bedsideProcedureBean.getId(), bedsideParseObj, "_tbl_bedsidepro");
            // Example with three rows: after row 0 saves, i is 1 and 3 > 1, so the method recurses
            // to row 1 and then row 2. Then i is 3, the test fails and the download starts. A
            // ParseException below stops the chain, so later rows and the download are skipped.
            i++;
            if (bedsideLogs.size() > i) {
                uploadBedsideProcedure(bedsideLogs.get(i));
            }
            else{
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadBedsideProcedureService.class);
        startService(downloadService);
    }

}
