/*
 * Pulls JournalClub rows for the saved user in pages of up to 1000, oldest change first, and
 * writes each one into the local journal table. The last row's updatedAt is saved as
 * journalLastSyncTime, and the next page starts from it. Rows new to the local table raise both
 * the journal and academics counters.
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

public class DownloadJournalClubService extends IntentService {
	/**
	 * updatedAt of the last synced row. As a field, it keeps its value between nested passes.
	 */
	private long updatedTime;

	public DownloadJournalClubService(String name) {
		super(name);
	}
	
	public DownloadJournalClubService() {
		super("DownloadJournalService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();

	}

	public void downloadData() {
		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("journalLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Date date = new Date(lastSyncTime);
			List<ParseObject> journalList = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("JournalClub");
			if (lastSyncTime != 0) {
				// Greater-or-equal fetches rows at the watermark itself again. isObjectPresent
				// finds them locally, so they are synced as existing rows and not counted twice.
				query.whereGreaterThanOrEqualTo("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			// A full page that moved the watermark leads to another pass; a shorter page ends the
			// run.
			query.setLimit(1000);
			try {
				// On a ParseException the list stays null and the service stops below.
				journalList = query.find();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			if (journalList != null && journalList.size() > 0) {

				for (ParseObject listJournal : journalList) {
					boolean isObjectPresent = mObj_DB.isObjectPresent(listJournal.getObjectId(), "_tbl_aca_journal");
					mObj_DB.syncJournalToLocalDB(listJournal, isObjectPresent);
					if (!isObjectPresent) {
						StaticUtils.JOURNALCLUB_COUNT++;
						StaticUtils.ACADEMICS_COUNT++;
					}
					updatedTime = listJournal.getUpdatedAt().getTime();
				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("journalLastSyncTime", updatedTime);
				prefsEditor.commit();
				// The inequality check ends the run when all 1000 rows of a full page share the
				// watermark time, since the next query would return that same page.
				if (journalList.size() == 1000 && updatedTime != lastSyncTime) {
					downloadData();
				}

			} else {
				stopSelf();
			}

		}
	}
}
