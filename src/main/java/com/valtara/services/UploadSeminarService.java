/*
 * Uploads the pending rows of _tbl_aca_seminar to the Parse "Seminar" class, then starts
 * DownloadSeminarsService. onHandleIntent resets the list and index, checks for a stored user id,
 * loads the rows and passes the first one to uploadLog. uploadLog saves that row, marks it synced
 * and recurses for the next index in i. The download runs after the last save, or immediately if
 * no rows are pending. A ParseException ends the chain with no download.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsSeminarBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadSeminarService extends IntentService {

	private List<AcademicsSeminarBean> seminarLogs;
	private int i = 0;
	private String parseUserObjId;

	public UploadSeminarService() {
		super("UploadSeminarService");
	}

	public UploadSeminarService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Reset before the user id check, so a list from an earlier intent is never reused.
		seminarLogs = null;
		i = 0;
		parseUserObjId = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE).getString("parseUserObjectId", "");
		if (!parseUserObjId.isEmpty()) {

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			Cursor cursor = mObj_DB.getDataToBeSynced("_tbl_aca_seminar");

			if (cursor.getCount() > 0) {
				seminarLogs = StaticUtils.getListOfSeminars(cursor);
			}
			cursor.close();

			if (seminarLogs != null && seminarLogs.size() > 0) {

				uploadLog(seminarLogs.get(i));
			} else {
				startDownload();
			}
		}

	}

	/**
	 * Only a null objectId creates a new Seminar; any other id updates that server object.
	 * deviceId is whatever StaticUtils.DEVICE_ID already holds, because this service does not set
	 * it.
	 */
	private void uploadLog(AcademicsSeminarBean bean) {
		ParseObject seminarObj;

		String objectId = bean.getObjectId();
		if (objectId == null) {
			seminarObj = new ParseObject("Seminar");
		} else {
			seminarObj = ParseObject.createWithoutData("Seminar", objectId);
		}

		seminarObj.put("userId", parseUserObjId);
		seminarObj.put("seminarDate", bean.getSeminarDate());
		seminarObj.put("displayDate", bean.getSeminarDisplayDate());
		seminarObj.put("topic", bean.getTopic());
		seminarObj.put("speaker", bean.getSpeaker());
		seminarObj.put("moderator", bean.getModerator());
		seminarObj.put("additionalNotes", bean.getAdditionalNotes());
		seminarObj.put("isDeleted", bean.isDeleted());
		seminarObj.put("deviceId", StaticUtils.DEVICE_ID);

		try {
			seminarObj.save();
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			mObj_DB.updateSyncStatusInLocalDB(bean.getId(), seminarObj,
					"_tbl_aca_seminar");
			i++;
			if (seminarLogs.size() > i) {
				uploadLog(seminarLogs.get(i));
			} else {
				startDownload();
			}
		} catch (ParseException e1) {

			e1.printStackTrace();
		}

	}

	private void startDownload() {
		Intent intent = new Intent(this, DownloadSeminarsService.class);
		startService(intent);
	}
}
