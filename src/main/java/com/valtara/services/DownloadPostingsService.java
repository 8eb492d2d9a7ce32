/*
 * Downloads Posting rows for the saved user that changed at or after postingsLastSyncTime, in
 * ascending updatedAt and up to 1000 per query, and writes each into the local posting table.
 * After a page it stores the last row's updatedAt and, when the page was full and the time moved,
 * runs again from that point. Rows new to the local table raise POSTINGS_COUNT.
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

public class DownloadPostingsService extends IntentService {
	/**
	 * updatedAt of the last stored posting, carried between passes and saved as the watermark.
	 */
	private long updatedTime;

	public DownloadPostingsService(String name) {
		super(name);

	}

	public DownloadPostingsService() {
		super("DownloadPostingsService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();

	}

	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("postingsLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);

			List<ParseObject> postingList = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Posting");
			// Zero means no earlier sync, so no time bound is set.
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
				postingList = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);

			// An empty or failed query stops the service. Only a non-empty page updates the
			// watermark.
			if (postingList != null && postingList.size() > 0) {

				for (ParseObject listPosting : postingList) {
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listPosting.getObjectId(), "_tbl_posting");

					mObj_DB.syncPostingsToLocalDB(listPosting,
							isObjectPresent);

					if (!isObjectPresent) {
						StaticUtils.POSTINGS_COUNT++;
					}

					updatedTime = listPosting.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("postingsLastSyncTime", updatedTime);
				prefsEditor.commit();

				// Another pass needs a full page whose last time differs from the saved one. For
				// example, a saved time of 7000 and a full page ending at 7000 stops here.
				if (postingList.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}
}
