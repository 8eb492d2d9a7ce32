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

public class DownloadConferenceService extends IntentService
{
	public DownloadConferenceService(String name)
	{
		super(name);
	}

	public DownloadConferenceService()
	{
		super("DownloadConferenceService");
	}

	protected void onHandleIntent(Intent intent)
	{
		downloadData();
	}

	private long updatedTime;
	public void downloadData()
	{
		SharedPreferences sharedPreferences =  getSharedPreferences("com.surgeonslogbook",MODE_PRIVATE);
		// A value of 0 skips the updatedAt filter, so every matching conference row is fetched.
		long lastSync = sharedPreferences.getLong("acaConferenceLastSyncTime", 0);
		String deviceId  = sharedPreferences.getString("randomUniqueId", null);
		String parseUserObjId = sharedPreferences.getString("parseUserObjectId", "");
		
		// Sync waits until a Parse user object ID has been stored.
		if(!parseUserObjId.isEmpty())
		{
			Date lastSyncDate =new Date(lastSync);
			List<ParseObject> list  = null;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Conferences");	
			if(lastSync != 0)
				query.whereGreaterThanOrEqualTo("updatedAt", lastSyncDate);
			
			query.whereEqualTo("isDeleted","FALSE");		
			query.addAscendingOrder("updatedAt");
			
			// Rows uploaded from this device are left out because they are already local.
			if(deviceId != null)
				query.whereNotEqualTo("deviceId",deviceId);
			
			query.whereEqualTo("userId",parseUserObjId);			
			// With ascending updatedAt and at most 1000 rows, the last row's time is stored and
			// read back at the start of the next call. A page ending at 4000 ms leads the next
			// call to ask for updatedAt >= 4000.
			query.setLimit(1000);
		
			try
			{
				// If the query fails, list stays null and the service stops.
				list = query.find();
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		
			SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(this);
			boolean isPresent;
			
			if(list != null && list.size() > 0)
			{
				for(ParseObject obj : list)
				{			
					isPresent = dbHandler.isObjectPresent(obj.getObjectId(),"_tbl_aca_conf");					
					dbHandler.syncConferencesToLocalDB(obj, isPresent);
					// A new conference raises both the conference count and the academics total.
					// Existing rows are only updated.
					if(!isPresent)
					{
						StaticUtils.CONFERENCE_COUNT += 1;
						StaticUtils.ACADEMICS_COUNT += 1;
					}	
					updatedTime = obj.getUpdatedAt().getTime();
				}		
				
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putLong("acaConferenceLastSyncTime", updatedTime);
				edit.commit();
				
				// Fetch the next page while a full page moved the resume point forward
				if(list.size() == 1000 && updatedTime != lastSync)
					downloadData();
			}else
			{
				stopSelf();
			}
	 	}
	}
}
