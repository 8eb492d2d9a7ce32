/*
 * Copies Seminar rows for the saved user into the local seminar table, querying up to 1000 at a
 * time ordered by updatedAt from seminarLastSyncTime. Each pass saves the last row's updatedAt as
 * the new watermark and repeats only when the page was full and that time moved. Seminars not yet
 * stored locally raise both the seminar and academics counters.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.Date;
import java.util.List;

public class DownloadSeminarsService extends IntentService {
	/**
	 * Last synced updatedAt in ms, shared by the nested passes through the field.
	 */
	private long updatedTime;

	public DownloadSeminarsService(String name) {
		super(name);
	}

	public DownloadSeminarsService() {
		super("DownloadSeminarsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();
	}

	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("seminarLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);
			List<ParseObject> seminarList = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Seminar");
			// With no saved time, every seminar for the user is requested from the oldest.
			if (lastSyncTime != 0) {
				query.whereGreaterThanOrEqualTo("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			query.setLimit(1000);
			try {
				// A ParseException leaves the list null, so the service stops below.
				seminarList = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			if (seminarList != null && seminarList.size() > 0) {

				for (ParseObject listSeminar : seminarList) {
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listSeminar.getObjectId(), "_tbl_aca_seminar");
					mObj_DB.syncSeminarToLocalDB(listSeminar,
							isObjectPresent);
					// Only rows missing from _tbl_aca_seminar are counted.
					if (!isObjectPresent) {
						StaticUtils.SEMINAR_COUNT++;
						StaticUtils.ACADEMICS_COUNT++;
					}
					updatedTime = listSeminar.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("seminarLastSyncTime", updatedTime);
				prefsEditor.commit();
				// Ends the run on a short page, or on a full page whose last time equals the saved
				// one.
				if (seminarList.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}
}
