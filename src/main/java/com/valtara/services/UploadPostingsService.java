/*
 * Uploads the pending rows of _tbl_posting to the Parse "Posting" class, then starts
 * DownloadPostingsService. onHandleIntent resets its state, checks for a stored user id, loads the
 * rows and hands the first one to uploadLog. uploadLog saves that row, marks it synced and
 * recurses for the next index kept in i. The download begins after the last save, or at once if no
 * rows are pending. A ParseException stops the chain with no download.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.PostingBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.ArrayList;

public class UploadPostingsService extends IntentService {
	private ArrayList<PostingBean> postingLogs;
	private int i;
	String parseUserObjId;
	SharedPreferences prefs;

	public UploadPostingsService(String name) {
		super(name);
	}

	public UploadPostingsService() {
		super("UploadPostingsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		postingLogs = null;
		i = 0;
		prefs = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);
		parseUserObjId = prefs.getString("parseUserObjectId", "");
		if (!parseUserObjId.isEmpty()) {
			
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			Cursor cursor = mObj_DB
					.getDataToBeSynced("_tbl_posting");

			if (cursor.getCount() > 0) {
				postingLogs = StaticUtils.getListOfPostings(cursor);
			}
			cursor.close();

			if (postingLogs != null && postingLogs.size() > 0) {

				uploadLog(postingLogs.get(i));
			} else {
				startDownload();
			}
		}

	}

	private void uploadLog(PostingBean bean) {

		// A null bean is skipped without a recursive call or a download start, which ends this
		// sync run.
		if (bean != null) {
			ParseObject postingObj;

			String objectId = bean.getObjectId();
			// A null objectId means the posting has no server copy yet; otherwise the existing
			// Posting is updated by id.
			if (objectId == null) {
				postingObj = new ParseObject("Posting");
			} else {
				postingObj = ParseObject.createWithoutData("Posting", objectId);
			}

			postingObj.put("userId", parseUserObjId);
			// The stored dates and their display forms are sent as separate fields.
			postingObj.put("fromDate", bean.getFromDate());
			postingObj.put("tillDate", bean.getTillDate());
			postingObj.put("fromDisplayDate", bean.getFromDisplayDate());
			postingObj.put("tillDisplayDate", bean.getTillDisplayDate());
			postingObj.put("details", bean.getDetails());
			postingObj.put("supervisor", bean.getSupervisor());
			postingObj.put("additionalNotes", bean.getAdditionalNotes());

			postingObj.put("isDeleted", bean.isDeleted());
			postingObj.put("deviceId", StaticUtils.DEVICE_ID);
			try {
				postingObj.save();
				SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
				mObj_DB.updateSyncStatusInLocalDB(bean.getId(), postingObj,
						"_tbl_posting");
				i++;
				if (postingLogs.size() > i) {
					uploadLog(postingLogs.get(i));
				} else {
					startDownload();
				}
			} catch (ParseException e1) {

				e1.printStackTrace();
			}
		}

	}

	private void startDownload() {
		Intent intent = new Intent(this, DownloadPostingsService.class);
		startService(intent);
	}

}
