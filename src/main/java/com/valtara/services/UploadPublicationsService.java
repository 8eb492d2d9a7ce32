/*
 * Uploads the pending rows of _tbl_aca_pub to the Parse "Publication" class, then starts
 * DownloadPublicationsService. When a user id is stored, onHandleIntent resets the list and index,
 * loads the rows and passes the first one to uploadLog. uploadLog saves that row, marks it synced
 * and calls itself for the next index in i. The download starts after the final save, or at once
 * if no rows are pending. A ParseException halts the chain before the download.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.AcademicsPublicationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadPublicationsService extends IntentService {

	private List<AcademicsPublicationBean> publicationsLogs;
	private int i = 0;
	private String parseUserObjId;

	public UploadPublicationsService() {
		super("UploadPublicationsService");
	}

	public UploadPublicationsService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		parseUserObjId = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE).getString("parseUserObjectId", "");

		if (!parseUserObjId.isEmpty()) {

			// Reset only when a user id is stored; without one, no upload or download happens.
			publicationsLogs = null;
			i = 0;
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			Cursor cursor = mObj_DB
					.getDataToBeSynced("_tbl_aca_pub");

			if (cursor.getCount() > 0) {
				publicationsLogs = StaticUtils.getListOfPublications(cursor);
			}
			cursor.close();

			if (publicationsLogs != null && publicationsLogs.size() > 0) {

				uploadLog(publicationsLogs.get(i));
			} else {
				startDownload();
			}
		}

	}

	/**
	 * Only a null objectId creates a new object; any other id updates that server object. deviceId
	 * comes from StaticUtils.DEVICE_ID as it stands, since this service does not assign it.
	 */
	private void uploadLog(AcademicsPublicationBean bean) {
		ParseObject publicationObj;
		String objectId = bean.getObjectId();
		if (objectId == null) {
			publicationObj = new ParseObject("Publication");
		} else {
			publicationObj = ParseObject.createWithoutData("Publication",
					objectId);
		}

		publicationObj.put("userId", parseUserObjId);
		publicationObj.put("title", bean.getTitle());
		publicationObj.put("nature", bean.getNature());
		publicationObj.put("authors", bean.getAuthors());
		publicationObj.put("journal", bean.getJournal());
		publicationObj.put("pubMedId", bean.getPubMedId());
		publicationObj.put("isDeleted", bean.isDeleted());
		publicationObj.put("deviceId", StaticUtils.DEVICE_ID);
		
		try {
			publicationObj.save();
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			mObj_DB.updateSyncStatusInLocalDB(bean.getId(), publicationObj,
					"_tbl_aca_pub");
			// With 2 pending rows, i becomes 1 for the second call and 2 after it, which starts
			// the download.
			i++;
			if (publicationsLogs.size() > i) {
				uploadLog(publicationsLogs.get(i));
			} else {
				startDownload();
			}
		} catch (ParseException e1) {

			e1.printStackTrace();
		}

	}

	private void startDownload() {
		Intent intent = new Intent(this, DownloadPublicationsService.class);
		
		startService(intent);
	}
}
