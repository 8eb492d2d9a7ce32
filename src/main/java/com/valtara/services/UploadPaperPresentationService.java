/*
 * Uploads the pending rows of _tbl_aca_ppr_pre to the Parse "PaperPresentation" class, then starts
 * DownloadPaperPresentationService. onHandleIntent checks for a stored user id, loads the rows and
 * passes the first one to uploadLog. uploadLog saves that row, marks it synced and recurses for
 * the next index kept in i. The download begins once the last row saves, or right away if no rows
 * are pending. A ParseException ends the chain without a download.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsPaperPresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.ArrayList;

public class UploadPaperPresentationService extends IntentService {
	private String parseUserObjId;
	private ArrayList<AcademicsPaperPresentationBean> pptLogs;
	private int i;

	public UploadPaperPresentationService(String name) {
		super(name);
	}

	public UploadPaperPresentationService() {
		super("UploadPaperPresentationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		parseUserObjId = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE).getString("parseUserObjectId", "");

		if (!parseUserObjId.isEmpty()) {
			pptLogs = null;
			i = 0;
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			Cursor cursor = mObj_DB
					.getDataToBeSynced("_tbl_aca_ppr_pre");

			if (cursor.getCount() > 0) {
				pptLogs = StaticUtils.getListOfPresentations(cursor);
			}
			cursor.close();

			if (pptLogs != null && pptLogs.size() > 0) {

				uploadLog(pptLogs.get(i));
			} else {
				startDownload();
			}
		}

	}

	/**
	 * Only a null objectId creates a new object; any other value refers to an existing server
	 * object by id. The deviceId sent is whatever StaticUtils.DEVICE_ID already holds, because
	 * this service does not set it.
	 */
	private void uploadLog(AcademicsPaperPresentationBean bean) {

		ParseObject pptObj;

		String objectId = bean.getObjectId();
		if (objectId == null) {
			pptObj = new ParseObject("PaperPresentation");
		} else {
			pptObj = ParseObject.createWithoutData("PaperPresentation",
					objectId);
		}

		pptObj.put("userId", parseUserObjId);
		pptObj.put("presentationDate", bean.getPresentationDate());
		pptObj.put("displayDate", bean.getPresentationDisplayDate());
		pptObj.put("title", bean.getTitle());
		pptObj.put("location", bean.getLocation());
		pptObj.put("additionalNotes", bean.getAdditionalNotes());

		pptObj.put("isDeleted", bean.isDeleted());
		pptObj.put("deviceId", StaticUtils.DEVICE_ID);
		try {
			pptObj.save();
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			mObj_DB.updateSyncStatusInLocalDB(bean.getId(), pptObj,
					"_tbl_aca_ppr_pre");
			i++;
			// i counts saved rows, so the chain ends when it reaches the list size.
			if (pptLogs.size() > i) {
				uploadLog(pptLogs.get(i));
			} else {
				startDownload();
			}
		} catch (ParseException e1) {

			e1.printStackTrace();
		}
	}

	private void startDownload() {
		Intent intent = new Intent(this, DownloadPaperPresentationService.class);
		startService(intent);
	}

}
