/*
 * Copies OperativeLog rows for the saved user into the local operative log table, in pages of up
 * to 1000 ordered by updatedAt from opeprocedureLastSyncTime. After each row it recounts the
 * sorted local logs and pushes that count to OperativeLogObservable, so observers see the total
 * grow during the sync. The last row's updatedAt becomes the new watermark.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.valtara.database.SurgeonLogDB;
import com.valtara.observable.OperativeLogObservable;
import com.valtara.utility.StaticUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DownloadOperLogService extends IntentService {

	/**
	 * updatedAt of the last processed row. It is kept across the nested passes and stored as the
	 * watermark.
	 */
	private long updatedTime;

	public DownloadOperLogService(String name) {
		super(name);

	}

	public DownloadOperLogService() {
		super("DownloadOperProcedureService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();

	}

	/**
	 * There is no empty-user check here and no deviceId filter, so with no saved user id the query
	 * matches userId "".
	 */
	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("opeprocedureLastSyncTime", 0);
		settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		Date date = new Date(lastSyncTime);
		DateFormat mDateFormat = DateFormat.getTimeInstance();
		mDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));

		List<ParseObject> operativelogList = null;
		ParseQuery<ParseObject> query = ParseQuery.getQuery("OperativeLog");

		StringBuilder qery_string = new StringBuilder();
		// A watermark of 0 means nothing has synced yet, so all of the user's rows are fetched
		// from the oldest.
		if (lastSyncTime != 0) {
			qery_string.append("updatedAt : " + date);
			query.whereGreaterThanOrEqualTo("updatedAt", date);
		}

		qery_string.append("isDeleted : FALSE");
		query.whereEqualTo("isDeleted", "FALSE");
		query.addAscendingOrder("updatedAt");
		
		qery_string.append("userId : " + parseUserObjectId);
		query.whereEqualTo("userId", parseUserObjectId);

		query.setLimit(1000);
		try {
			// On a ParseException the list stays null and the else branch stops the service.
			operativelogList = query.find();
		} catch (ParseException parseException) {
			parseException.printStackTrace();
		}
		
		SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);

		if (operativelogList != null && operativelogList.size() > 0) {
			int x = 0;

			for (ParseObject listOperativeLog : operativelogList) {
				x++;

				SurgeonLogDB mObj_DB1 = SurgeonLogDB.GET_DB_INSTANCE(this);
				String mObjectId = listOperativeLog.getString("patientId");

				// Checked before the sync, so only rows new to _tbl_operativelog raise
				// OPERATIVELOGS_COUNT.
				boolean isObjectPresent = mObj_DB.isObjectPresent(
						listOperativeLog.getObjectId(), "_tbl_operativelog");
				mObj_DB.syncOpertiveLOgToLocalDB(listOperativeLog,
						isObjectPresent, this);
				if (!isObjectPresent)
					StaticUtils.OPERATIVELOGS_COUNT++;
				
				//update operative log observable.
				Cursor mOperativeLogsSortedCursor = mObj_DB1
						.getOperativeSortedLogs(
								"_tbl_operativelog",
								"_surgery_dt",
								0);
				// The count is pushed only when the cursor has rows. The cursor is closed after
				// every row, so none stays open across the loop.
				if (mOperativeLogsSortedCursor != null
						&& mOperativeLogsSortedCursor.getCount() > 0) {
					int mCount = mOperativeLogsSortedCursor.getCount();
					OperativeLogObservable.getInstance(this)
							.setOperativeLogCount(mCount);
				}
				if (mOperativeLogsSortedCursor != null) {
					mOperativeLogsSortedCursor.close();
				}

				updatedTime = listOperativeLog.getUpdatedAt().getTime();
			}

			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.putLong("opeprocedureLastSyncTime", updatedTime);
			prefsEditor.commit();

			// Repeats while a full page moved the watermark forward. An empty or failed query stops
			// the service.
			if (operativelogList.size() == 1000 && updatedTime != lastSyncTime) {
				downloadData();
			}

		} else {
			stopSelf();
		}
	}
}
