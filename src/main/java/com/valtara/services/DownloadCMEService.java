/*
 * Downloads the signed-in user's CME records from Parse into the local database, one page at a
 * time. Each page is limited to rows changed since the stored sync time, excludes rows marked with
 * this device's id, and excludes rows flagged as deleted. New rows raise both the CME and
 * academics counts, and the last row's updatedAt becomes the stored sync time. A full page that
 * moves that time forward fetches the next page through a recursive call.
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

public class DownloadCMEService extends IntentService
{
	public DownloadCMEService(String name)
	{
		super(name);
	}

	public DownloadCMEService()
	{
		super("DownloadCMEService");
	}

	protected void onHandleIntent(Intent intent)
	{
		downloadData();
	}
	
	/**
	 * A field, so its value carries over between recursive calls. It is only stored after a
	 * non-empty page has overwritten it.
	 */
	private long updatedTime;
	public void downloadData()
	{
		SharedPreferences sharedPreferences =  getSharedPreferences("com.surgeonslogbook",MODE_PRIVATE);
		// 0 means never synced, so the updatedAt filter is skipped and every matching row is
		// fetched.
		long lastSync = sharedPreferences.getLong("cmeLastSyncTime", 0);
		String deviceId  = sharedPreferences.getString("randomUniqueId",null);
		String parseUserObjId = sharedPreferences.getString("parseUserObjectId", "");
		
		if(!parseUserObjId.isEmpty())
		{
			Date lastSyncDate =new Date(lastSync);
			List<ParseObject> list  = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("CMEs");	
			
			if(lastSync != 0)
				query.whereGreaterThanOrEqualTo("updatedAt", lastSyncDate);
			
			query.whereEqualTo("isDeleted","FALSE");			
			query.addAscendingOrder("updatedAt");
			if(deviceId != null)
				query.whereNotEqualTo("deviceId",deviceId);
			
			query.whereEqualTo("userId",parseUserObjId);
			
			// Ascending updatedAt with a 1000-row cap makes the last row's time the resume point.
			// A page ending at 7000 ms leads the next call to ask for updatedAt >= 7000.
			query.setLimit(1000);
		
			try
			{
				list = query.find();
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		
			SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(this);
			boolean isExists;
			if(list != null &&  list.size() > 0)
			{
				for(ParseObject obj : list)
				{		
					// A record already present is updated rather than counted. Both CME_COUNT and
					// ACADEMICS_COUNT go up for each new one.
					isExists = dbHandler.isObjectPresent(	obj.getObjectId(),"_tbl_aca_cme");					
					dbHandler.syncCMEsToLocalDB(obj, isExists);
					if(!isExists)
					 {
						StaticUtils.CME_COUNT += 1; 
						StaticUtils.ACADEMICS_COUNT += 1;
					}	
					updatedTime = obj.getUpdatedAt().getTime();
				}				
				
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putLong("cmeLastSyncTime", updatedTime);
				edit.commit();
				
				// Fetch the next page while a full page moved the resume point forward
				if(list.size() == 1000 && updatedTime != lastSync)
					downloadData();
			}else
			{
				// Reached on an empty page or when the query threw and left list null.
				stopSelf();
			}
	 	}
	}
	
	
}
