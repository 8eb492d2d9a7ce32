/*
 * Downloads the signed-in user's case presentations from Parse into the local database in pages of
 * up to 1000 rows. The rows are sorted by updatedAt and limited to changes since the stored sync
 * time, and they exclude this device's uploads and deleted rows. Each row is inserted or updated
 * locally, new rows raise the case-presentation and academics counts, and the last row's time is
 * saved so that the next call resumes from it. Paging continues by recursion while pages come back
 * full and the resume time keeps moving.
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

public class DownloadCasePresentationService extends IntentService
{
	public DownloadCasePresentationService(String name)
	{
		super(name);
	}
	public DownloadCasePresentationService()
	{
		super("DownloadBedsideProcedureService");
	}

	protected void onHandleIntent(Intent intent)
	{
		downloadData();
	}
	private long updatedTime;
	public void downloadData()
	{
		SharedPreferences sharedPreferences =  getSharedPreferences("com.surgeonslogbook",MODE_PRIVATE);
		// With the default 0 no updatedAt filter is added, so the first run fetches everything
		// that matches.
		long lastSync = sharedPreferences.getLong("casePresentationLastSyncTime", 0);
		String deviceId  = sharedPreferences.getString("randomUniqueId", null);
		String parseUserObjId = sharedPreferences.getString("parseUserObjectId", "");
		
		// An empty user id skips the whole download.
		if(!parseUserObjId.isEmpty())
		{
			Date lastSyncDate =new Date(lastSync);
			List<ParseObject> list  = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("CasePresentation");	
			if(lastSync != 0)
				query.whereGreaterThanOrEqualTo("updatedAt", lastSyncDate);
			
			query.whereEqualTo("isDeleted","FALSE");			
			query.addAscendingOrder("updatedAt");
			if(deviceId != null)
				query.whereNotEqualTo("deviceId",deviceId);
			
			query.whereEqualTo("userId",parseUserObjId);			
			// Results are sorted by updatedAt and capped at 1000, so the last row's time is where
			// the next page starts. A page ending at 9000 ms leads the next call to ask for
			// updatedAt >= 9000.
			query.setLimit(1000);
		
			try
			{
				list = query.find();
			} catch (ParseException e)
			{
				// On failure list stays null and the service stops below.
				e.printStackTrace();
			}
		
			SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(this);
			boolean isPresent;
			if(list != null && list.size() > 0)
			{
				for(ParseObject obj : list)
				{					
					// The presence check picks insert or update. Only rows not already present add
					// 1 to CASE_PRESENTATION_COUNT and to ACADEMICS_COUNT.
					isPresent = dbHandler.isObjectPresent(	obj.getObjectId(),"_tbl_aca_casepre");
					dbHandler.syncCasePresentationsToLocalDB(obj, isPresent);
					if(!isPresent)
					{ 
						StaticUtils.CASE_PRESENTATION_COUNT += 1;
						StaticUtils.ACADEMICS_COUNT += 1;
					}	
					updatedTime = obj.getUpdatedAt().getTime();
				}			
				
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// The stored time is read back as lastSync by the next call, which re-fetches rows
				// at exactly that time and updates rather than recounts them.
				edit.putLong("casePresentationLastSyncTime", updatedTime);
				edit.commit();
				
				// Fetch the next page while a full page moved the resume point forward
				if(list.size() == 1000 && updatedTime != lastSync)
					downloadData();
			}else
			{
				// Stops once a query returns no rows or fails.
				stopSelf();
			}
	 	}
	}
}
