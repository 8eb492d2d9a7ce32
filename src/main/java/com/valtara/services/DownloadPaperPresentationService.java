/*
 * Syncs PaperPresentation rows for the saved user into the local table, one page of up to 1000 per
 * pass, oldest change first. Each pass starts at conferenceLastSyncTime and ends by storing the
 * last row's updatedAt there. Rows not yet stored locally raise the paper presentation and
 * academics counters.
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

public class DownloadPaperPresentationService extends IntentService {
	/**
	 * Last synced updatedAt in ms. It survives between passes because it is a field, not a local.
	 */
	private long updatedTime;

	public DownloadPaperPresentationService(String name) {
		super(name);
	}
	
	public DownloadPaperPresentationService() {
		super("DownloadPaperPresentationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();
	}

	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("conferenceLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		// With no saved user id nothing is queried and the service is not stopped here.
		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);
			List<ParseObject> paperPresentationList = null;
			ParseQuery<ParseObject> query = ParseQuery
					.getQuery("PaperPresentation");
			if (lastSyncTime != 0) {
				// From the watermark on, so rows sharing its time that a full page cut off come too.
				query.whereGreaterThanOrEqualTo("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				// Skips rows tagged with this device's id. With no saved id, all devices' rows
				// come back.
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			query.setLimit(1000);
			try {
				// A failed find() leaves the list null, and the else branch then stops the
				// service.
				paperPresentationList = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			if (paperPresentationList != null
					&& paperPresentationList.size() > 0) {

				for (ParseObject listPaperPresentation : paperPresentationList) {
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listPaperPresentation.getObjectId(), "_tbl_aca_ppr_pre");

					mObj_DB.syncPaperPresentationsToLocalDB(listPaperPresentation,
							isObjectPresent);

					// isObjectPresent was read before the sync, so rows fetched again at the
					// watermark are not counted twice.
					if (!isObjectPresent) {
						StaticUtils.PAPER_PRESENTATION_COUNT++;
						StaticUtils.ACADEMICS_COUNT++;
					}

					updatedTime = listPaperPresentation.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				// Stored even when the page was short, so the next intent starts from here.
				prefsEditor.putLong("conferenceLastSyncTime", updatedTime);
				prefsEditor.commit();

				// Each pass is a nested call, adding one stack frame per full page that moved the
				// watermark.
				if (paperPresentationList.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}
}
