/*
 * Downloads the signed-in user's bedside procedures from Parse into the local database, one page
 * at a time. Each page is limited to rows changed since the stored sync time, excludes rows marked
 * with this device's id, and excludes rows flagged as deleted. Every row is inserted or updated
 * locally, new rows raise the bedside count, and the last row's updatedAt is stored as the next
 * sync time. A full page that moves the sync time forward triggers another call.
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

public class DownloadBedsideProcedureService extends IntentService
{
	public DownloadBedsideProcedureService(String name)
	{
		super(name);
	}

	public DownloadBedsideProcedureService()
	{
		super("DownloadBedsideProcedureService");
	}

	protected void onHandleIntent(Intent intent)
	{
		downloadData();
	}

	public void downloadData()
	{
		SharedPreferences sharedPreferences =  getSharedPreferences("com.surgeonslogbook",MODE_PRIVATE);
		// A stored value of 0 (never synced) leaves off the updatedAt filter, so every matching
		// row is fetched.
		long lastSync = sharedPreferences.getLong("bedsideprocedureLastSyncTime", 0);
		String deviceId  = sharedPreferences.getString("randomUniqueId", null);
		String parseUserObjId = sharedPreferences.getString("parseUserObjectId", "");
		
		// Without a stored Parse user id nothing is queried and nothing is stored.
		if(!parseUserObjId.isEmpty())
		{
			Date lastSyncDate =new Date(lastSync);
			List<ParseObject> list  = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("BedsideProcedure");	
			
			if(lastSync != 0)
				query.whereGreaterThanOrEqualTo("updatedAt", lastSyncDate);
			
			// isDeleted is matched against the string "FALSE".
			query.whereEqualTo("isDeleted","FALSE");		
			query.addAscendingOrder("updatedAt");
			// Rows whose deviceId matches this install are left out of the download.
			if(deviceId != null)
				query.whereNotEqualTo("deviceId",deviceId);
			
			query.whereEqualTo("userId",parseUserObjId);			
			// Rows are sorted by updatedAt and capped at 1000 per page. The last row's time marks
			// where this page ended. For example, a page ending at 5000 ms leads the next call to
			// ask for updatedAt >= 5000.
			query.setLimit(1000);
		
			try
			{
				list = query.find();
			} catch (ParseException e)
			{
				// A failed query leaves list null, which falls through to stopSelf below.
				e.printStackTrace();
			}
		
			SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(this);
			long updatedTime = 0;
			boolean isPresent = false;
			
			if(list != null && list.size() > 0)
			{
				for(ParseObject obj : list)
				{  
					// The presence check decides whether the sync inserts or updates. Only rows
					// not already present raise BEDSIDE_COUNT.
					isPresent = dbHandler.isObjectPresent(obj.getObjectId(),"_tbl_bedsidepro");				
					dbHandler.syncBedsideProcedureToLocalDB(obj, isPresent);
					if(!isPresent)
						StaticUtils.BEDSIDE_COUNT +=1;
					updatedTime = obj.getUpdatedAt().getTime();	
				}			
				
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// Reached only with a non-empty page, so the value stored is the last row's time
				// and never the initial 0.
				edit.putLong("bedsideprocedureLastSyncTime", updatedTime);
				edit.commit();
				
				// Fetch the next page while a full page moved the resume point forward
				if(list.size() == 1000 && updatedTime != lastSync)
					downloadData();
			}else
			{
				// Called when the page is empty or the query failed.
				stopSelf();
			}
	 	}
	}
}
