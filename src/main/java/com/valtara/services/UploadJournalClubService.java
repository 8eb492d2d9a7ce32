/*
 * Uploads pending journal club records to the Parse class JournalClub one at a time and then
 * starts the journal club download service. onHandleIntent loads the rows marked for syncing into
 * journalLogs and passes the first one to uploadLog. Each successful save updates the local sync
 * status and recurses with the next value of the shared index i. The recursion depth equals the
 * number of pending rows.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsJournalClubBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadJournalClubService extends IntentService {

    /**
     * Shared index into journalLogs, reset to 0 for each intent because the same instance can
     * handle several intents.
     */
    private int i = 0;
    private List<AcademicsJournalClubBean> journalLogs;
    private String parseUserObjId;

    public UploadJournalClubService() {
        super("UploadJournalService");
    }

    public UploadJournalClubService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("com.surgeonslogbook", MODE_PRIVATE);
        parseUserObjId = prefs.getString("parseUserObjectId", "");
        // Without a stored user id nothing is uploaded or downloaded.
        if (!parseUserObjId.isEmpty()) {
            i = 0;
            journalLogs = null;
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_aca_journal");
            if (cursor.getCount() > 0) {
                journalLogs = StaticUtils.getListOfJournal(cursor);
            }
            cursor.close();
            if(journalLogs != null && journalLogs.size() > 0){
                uploadLog(journalLogs.get(i));
            }
            else {
                startDownload();
            }
        }

    }

    private void uploadLog(AcademicsJournalClubBean journalClubBean) {
        String objectId = journalClubBean.getObjectId();
        ParseObject journalObj;
        // Only a null server id creates a new object; otherwise save updates the existing row with
        // that id.
        if (objectId == null) {
            journalObj = new ParseObject("JournalClub");
        } else {
            journalObj = ParseObject.createWithoutData("JournalClub", objectId);
        }
        journalObj.put("userId", parseUserObjId);
        journalObj.put("journalDate", journalClubBean.getJournalDate());
        journalObj.put("displayDate", journalClubBean.getJournalDisplayDate());
        journalObj.put("topic", journalClubBean.getTopic());
        journalObj.put("speaker", journalClubBean.getSpeaker());
        journalObj.put("moderator", journalClubBean.getModerator());
        journalObj.put("additionalNotes", journalClubBean.getAdditionalNotes());
        journalObj.put("isDeleted", journalClubBean.isDeleted());
        journalObj.put("deviceId", StaticUtils.DEVICE_ID);
        try {
            // Blocks until the server answers; this runs on the IntentService worker thread, not
            // the main thread.
            journalObj.save();
            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
            mObj_DB.updateSyncStatusInLocalDB(journalClubBean.getId(), journalObj, "_tbl_aca_journal");
            i++;
            if(journalLogs.size() > i) {
                uploadLog(journalLogs.get(i));
            }
            else {
                startDownload();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        Intent downloadService = new Intent(this, DownloadJournalClubService.class);
        startService(downloadService);
    }
}
