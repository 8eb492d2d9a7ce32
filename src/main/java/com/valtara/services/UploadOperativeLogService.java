/*
 * Pushes pending operative log rows to the Parse "OperativeLog" class one at a time, then starts
 * DownloadOperLogService. onHandleIntent loads the stored user id, the twenty custom column titles
 * from preferences and the pending rows of _tbl_operativelog, and it sets StaticUtils.DEVICE_ID.
 * uploadOperProcedure saves one record and, on success, marks it synced and calls itself for the
 * next index, which is held in the field i. The download starts after the last record saves, or at
 * once when no rows are pending. Without a stored user id the service does nothing.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtara.beans.OperativeLogBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.util.List;

public class UploadOperativeLogService extends IntentService {
	/**
	 * Pending rows for the current intent; stays null when the query returns no rows.
	 */
	private List<OperativeLogBean> opLogs;
	/**
	 * Index of the record being uploaded, shared between onHandleIntent and each recursive
	 * uploadOperProcedure call; reset to 0 on every intent so a new run starts from the first row.
	 */
	private int i = 0;
	private String parseUserObjId;
	private SharedPreferences prefs;
	/**
	 * Column titles sent with every record: colName1 to colName10 hold the patient field titles
	 * and colName11 to colName20 the additional field titles, read from preferences again on each
	 * intent.
	 */
	String colName1, colName2, colName3, colName4, colName5, colName6, colName7,
			colName8, colName9, colName10, colName11, colName12, colName13,
			colName14, colName15, colName16, colName17, colName18, colName19,
			colName20;

	public UploadOperativeLogService() {
		super("UploadOperProcedureService");
	}

	public UploadOperativeLogService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		opLogs = null;
		i = 0;
		prefs = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);
		parseUserObjId = prefs.getString("parseUserObjectId", "");
		if (!parseUserObjId.isEmpty()) {
			// The additional field titles fill the upper ten slots, which line up with col_value11
			// to col_value20 holding the bean's custom fields.
			colName11 = prefs.getString("additaialField1", "");
			colName12 = prefs.getString("additaialField2", "");
			colName13 = prefs.getString("additaialField3", "");
			colName14 = prefs.getString("additaialField4", "");
			colName15 = prefs.getString("additaialField5", "");
			colName16 = prefs.getString("additaialField6", "");
			colName17 = prefs.getString("additaialField7", "");
			colName18 = prefs.getString("additaialField8", "");
			colName19 = prefs.getString("additaialField9", "");
			colName20 = prefs.getString("additaialField10", "");
			colName1 = prefs.getString("patientField1", "");
			colName2 = prefs.getString("patientField2", "");
			colName3 = prefs.getString("patientField3", "");
			colName4 = prefs.getString("patientField4", "");
			colName5 = prefs.getString("patientField5", "");
			colName6 = prefs.getString("patientField6", "");
			colName7 = prefs.getString("patientField7", "");
			colName8 = prefs.getString("patientField8", "");
			colName9 = prefs.getString("patientField9", "");
			colName10 = prefs.getString("patientField10", "");
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			Cursor cursor = mObj_DB
					.getDataToBeSynced("_tbl_operativelog");
			if (cursor.getCount() > 0) {
				opLogs = StaticUtils.getListOfOOperativeLogs(this, cursor);
			}
			// The cursor is closed once the beans are built and before any network call.
			cursor.close();

			StaticUtils.DEVICE_ID =getSharedPreferences(
				      "com.surgeonslogbook", Context.MODE_PRIVATE).getString("randomUniqueId", null);

			// Starts the chain at index 0; every later record is uploaded from inside
			// uploadOperProcedure.
			if (opLogs != null && opLogs.size() > 0) {
				uploadOperProcedure(opLogs.get(i));
			} else {
				startDownload();
			}
		}
	}

	/**
	 * Each successful save makes one recursive call for the next record, so call depth grows with
	 * the number of pending rows. On ParseException the chain stops: later rows stay pending and
	 * the download service is not started.
	 */
	private void uploadOperProcedure(OperativeLogBean operativeProcedureBean)

	{

		String objectId = operativeProcedureBean.getObjectId();
		ParseObject operativeParseObj;
		// A null or empty id creates a new server object; otherwise the existing object is
		// referenced by id and given the values put below.
		if (objectId != null && !objectId.isEmpty()) {
			operativeParseObj = ParseObject.createWithoutData("OperativeLog",
					objectId);
		} else {
			operativeParseObj = new ParseObject("OperativeLog");
		}

		operativeParseObj.put("userId", parseUserObjId);
		operativeParseObj.put("patientId", operativeProcedureBean.getPatientId());
		operativeParseObj.put("name", operativeProcedureBean.getName());
		operativeParseObj.put("age", operativeProcedureBean.getAge());
		operativeParseObj.put("sex", operativeProcedureBean.getSex());
		// A null diagnosis is sent as an empty string; the other bean values are put exactly as
		// they are returned.
		operativeParseObj.put("diagnosis", operativeProcedureBean
				.getDiagnosis() != null ? operativeProcedureBean.getDiagnosis()
				: "");
		operativeParseObj
				.put("followUp", operativeProcedureBean.getFollowUp());
		operativeParseObj.put("histopathologyReport",
				operativeProcedureBean.getHistopathologyReport());
		
		// Every record carries the same twenty titles, so col_nameN on the server labels
		// col_valueN. For example, col_name3 is the third patient field title and col_value3 is
		// the third custom patient value.
		operativeParseObj.put("col_name1", colName1);
		operativeParseObj.put("col_name2", colName2);
		operativeParseObj.put("col_name3", colName3);
		operativeParseObj.put("col_name4", colName4);
		operativeParseObj.put("col_name5", colName5);
		operativeParseObj.put("col_name6", colName6);
		operativeParseObj.put("col_name7", colName7);
		operativeParseObj.put("col_name8", colName8);
		operativeParseObj.put("col_name9", colName9);
		operativeParseObj.put("col_name10", colName10);
		operativeParseObj.put("col_name11", colName11);
		operativeParseObj.put("col_name12", colName12);
		operativeParseObj.put("col_name13", colName13);
		operativeParseObj.put("col_name14", colName14);
		operativeParseObj.put("col_name15", colName15);
		operativeParseObj.put("col_name16", colName16);
		operativeParseObj.put("col_name17", colName17);
		operativeParseObj.put("col_name18", colName18);
		operativeParseObj.put("col_name19", colName19);
		operativeParseObj.put("col_name20", colName20);

		operativeParseObj.put("col_value1",
				operativeProcedureBean.getCustomPatientField1());
		operativeParseObj.put("col_value2",
				operativeProcedureBean.getCustomPatientField2());
		operativeParseObj.put("col_value3",
				operativeProcedureBean.getCustomPatientField3());
		operativeParseObj.put("col_value4",
				operativeProcedureBean.getCustomPatientField4());
		operativeParseObj.put("col_value5",
				operativeProcedureBean.getCustomPatientField5());
		operativeParseObj.put("col_value6",
				operativeProcedureBean.getCustomPatientField6());
		operativeParseObj.put("col_value7",
				operativeProcedureBean.getCustomPatientField7());
		operativeParseObj.put("col_value8",
				operativeProcedureBean.getCustomPatientField8());
		operativeParseObj.put("col_value9",
				operativeProcedureBean.getCustomPatientField9());
		operativeParseObj.put("col_value10",
				operativeProcedureBean.getCustomPatientField10());
		operativeParseObj.put("col_value11",
				operativeProcedureBean.getCustomField1());
		operativeParseObj.put("col_value12",
				operativeProcedureBean.getCustomField2());
		operativeParseObj.put("col_value13",
				operativeProcedureBean.getCustomField3());
		operativeParseObj.put("col_value14",
				operativeProcedureBean.getCustomField4());
		operativeParseObj.put("col_value15",
				operativeProcedureBean.getCustomField5());
		operativeParseObj.put("col_value16",
				operativeProcedureBean.getCustomField6());
		operativeParseObj.put("col_value17",
				operativeProcedureBean.getCustomField7());
		operativeParseObj.put("col_value18",
				operativeProcedureBean.getCustomField8());
		operativeParseObj.put("col_value19",
				operativeProcedureBean.getCustomField9());
		operativeParseObj.put("col_value20",
				operativeProcedureBean.getCustomField10());
	
		operativeParseObj.put("isDeleted", operativeProcedureBean.isDeleted());
		operativeParseObj.put("deviceId", StaticUtils.DEVICE_ID);

		try {
			operativeParseObj.save();
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			
			// Marks the local row synced using the saved object, which holds its server id after
			// save().
			mObj_DB.updateSyncStatusInLocalDB(operativeProcedureBean.getId(), operativeParseObj, "_tbl_operativelog");
			
			i++;
			// With 3 pending rows, i becomes 1 and then 2 for the recursive calls, and 3 after the
			// last save, when the download starts.
			if (opLogs.size() > i) {
				uploadOperProcedure(opLogs.get(i));
			} else {
				startDownload();
			}
		} catch (ParseException e1) {

			e1.printStackTrace();
		}

	}

	private void startDownload() {
		Intent intent = new Intent(this, DownloadOperLogService.class);
		startService(intent);
	}
}
