/*
 * Fetches Surgery rows for the saved user changed at or after opesurprocedureLastSyncTime, in
 * pages of up to 1000 by ascending updatedAt. Each row is synced into the local surgery table with
 * this service as context. No counter is raised, and the last row's updatedAt is stored as the
 * next watermark.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.valtara.database.SurgeonLogDB;

import java.util.Date;
import java.util.List;

public class DownloadSurgeryService extends IntentService {
	/**
	 * updatedAt of the last synced surgery row, carried across nested passes.
	 */
	private long updatedTime;

	public DownloadSurgeryService(String name) {
		super(name);

	}

	public DownloadSurgeryService() {
		super("DownloadOperProcedureService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();
	}

	public void downloadData() {

		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("opesurprocedureLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);

			List<ParseObject> surgeryList = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Surgery");
			if (lastSyncTime != 0) {
				// Inclusive, so rows at the watermark time are fetched again and synced as already
				// present.
				query.whereGreaterThanOrEqualTo("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				// Excludes this device's own rows when a device id has been saved.
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			query.setLimit(1000);
			try {
				surgeryList = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);

			if (surgeryList != null && surgeryList.size() > 0) {

				for (ParseObject listSurgery : surgeryList) {
					// Tells the sync whether the row already exists in _tbl_surgery.
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listSurgery.getObjectId(), "_tbl_surgery");

					mObj_DB.syncSurgeryLogsToLocalDB(listSurgery,
							isObjectPresent, this);

					updatedTime = listSurgery.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("opesurprocedureLastSyncTime", updatedTime);
				prefsEditor.commit();

				// Repeats only when a full page moved the watermark. A short page ends the run
				// without stopSelf.
				if (surgeryList.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}

}
