/*
 * Syncs Publication rows for the saved user from the server into the local publication table, page
 * by page in ascending updatedAt. Each pass reads publicationLastSyncTime, fetches up to 1000 rows
 * from that time on, syncs them and stores the last row's time. New local rows raise the
 * publication and academics counters, and a full page that moved the time triggers the next pass.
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

public class DownloadPublicationsService extends IntentService {
	/**
	 * Time in ms of the last row synced, kept across nested passes.
	 */
	private long updatedTime;

	public DownloadPublicationsService(String name) {
		super(name);
	}

	public DownloadPublicationsService() {
		super("DownloadPublicationsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();
	}

	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("publicationLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);
			List<ParseObject> publictionLists = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Publication");
			if (lastSyncTime != 0) {
				// Inclusive bound, so rows sharing the saved time are seen again and found by
				// isObjectPresent.
				query.whereGreaterThanOrEqualTo("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				// Rows written from this device are left out when a device id is saved.
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			// Page size. After a full page, the next pass starts at the 1000th row's updatedAt.
			query.setLimit(1000);
			try {
				publictionLists = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			// A null list means find() failed. Either that or an empty page ends with stopSelf.
			if (publictionLists != null && publictionLists.size() > 0) {

				for (ParseObject listPublication : publictionLists) {
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listPublication.getObjectId(), "_tbl_aca_pub");
					mObj_DB.syncPublicationsToLocalDB(listPublication,
							isObjectPresent);
					if (!isObjectPresent) {
						StaticUtils.PUBLICATION_COUNT++;
						StaticUtils.ACADEMICS_COUNT++;
					}
					updatedTime = listPublication.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("publicationLastSyncTime", updatedTime);
				prefsEditor.commit();
				// Both checks are needed: a short page means the server has no more rows, and an
				// unchanged time means the next query would repeat this page.
				if (publictionLists.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}
}
