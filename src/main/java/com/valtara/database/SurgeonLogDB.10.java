package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.ParseObject;

/**
 * Keeps custom field names in SharedPreferences as 1-based numbered keys, and maps each name to
 * the matching numbered custom column in the local tables.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

	/**
	 * checks the shared prefs for given custom field returns the Nth field
	 * if the field is present. Else returns one past the number of fields
	 * stored in sharedPrefs.
	 */
	public int getColumnNumberAdditional(SharedPreferences prefs,String customFieldName) {
		// The "additaialField" key prefix must stay exactly as written in
		// syncOpertiveLOgToLocalDB, or stored names are never found. Worked example: with a count
		// of 3 and no match, the loop ends at i = 4, so 4 is returned. With a count of 0 it
		// returns 1.
		int countCurrentAdditionalFields = prefs.getInt("countOfNewlyAddedAdditionalFields", 0);
		String storedFieldName = null;
		int i;
		for(i=1; i<=countCurrentAdditionalFields; i++){
			storedFieldName=prefs.getString("additaialField"+String.valueOf(i),"");
			// Matching ignores case, so "BMI" and "bmi" map to the same column.
			if(storedFieldName.equalsIgnoreCase(customFieldName)){
				return i;
			}
		}
		return i;


	}

	
	/**
	 * checks the shared prefs for given surgery field returns the Nth field
	 * if the field is present. Else returns one past the number of fields
	 * stored in sharedPrefs.
	 */
	public int getColumnNumberSurgery(SharedPreferences prefs,String customFieldName) {
		// Works like getColumnNumberAdditional but reads the "surgeryField" keys and the surgery
		// count.
		int countCurrentSurgeryFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		String storedFieldName = null;
		int i;
		for(i=1; i<=countCurrentSurgeryFields; i++){
			storedFieldName=prefs.getString("surgeryField"+String.valueOf(i),"");
			if(storedFieldName.equalsIgnoreCase(customFieldName)){
				return i;
			}
		}
		return i;


	}
	
	

		/**
		 * Returns true only if a stored surgery field name equals fieldName, ignoring case. It
		 * reads the surgery count and keys even though the local variable is named for patient
		 * fields.
		 */
		public boolean checkFieldInPrefSurgery(SharedPreferences prefs,String fieldName) {
			boolean status=false;
		int countCurrentPatientFields = prefs.getInt("countOfNewlyAddedSurgeryFields", 0);
		String storedFieldName = null;
		for(int i=1; i<=countCurrentPatientFields; i++){
			storedFieldName=prefs.getString("surgeryField"+String.valueOf(i),"");
			if(storedFieldName.equalsIgnoreCase(fieldName)){
				status=true;
				break;
			}
		}
		return status;


	}

	
	

	/**
	 * Copies one fetched operative log into _tbl_operativelog and registers any custom field names
	 * not yet stored. col_name1..10 feed the patient custom columns and col_name11..20 feed the
	 * additional ones.
	 */
	public void syncOpertiveLOgToLocalDB(ParseObject obj,Context context, String patientId) {
		ContentValues mCv = new ContentValues();
		SharedPreferences prefs;
		// Field names and counts are read from and written to this preferences file. The lookup
		// helpers receive the same instance.
		prefs = context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		mCv.put("_patient_id",patientId);
		mCv.put("_operativelog_name", obj.getString("name"));
		mCv.put("_operativelog_gender",obj.getString("sex"));
		mCv.put("_operativelog_age", obj.getString("age"));
			
				mCv.put("_operativelog_age", obj.getString("age"));
				mCv.put("_operativelog_diagnosis", obj.getString("diagnosis"));
				mCv.put("_operativelog_histopathology", obj.getString("histopathologyReport"));
				mCv.put("_operativelog_followup", obj.getString("followUp"));
				
				
				// count and countAdditional start at the stored totals and grow as new names are
				// added. The next new field always takes number total + 1, so stored keys stay
				// consecutive from 1.
				int countOfPref = prefs.getInt("countOfNewlyAddedPatientFields",0);
				int count = countOfPref;
				
				int countOfPrefAdditional = prefs.getInt("countOfNewlyAddedAdditionalFields",0);
				int countAdditional = countOfPrefAdditional;
				
				// each custom column is only read when all columns before it were filled
				String customFieldName;
				// At a count of 10 a known name still gets its value, because count <= 10 holds. A
				// new name is dropped because count != 10 fails. The cap is therefore 10 patient
				// custom columns.
				if (!obj.getString("col_name1").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name1");
					// The lookup sees only committed prefs, since editor changes become visible
					// only after commit. A name added earlier in this call is not found again. If
					// the same new name appears twice in one object, it gets two columns.
					if(checkFieldInPref(prefs,customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs,customFieldName),obj.getString("col_value1"));
					}
					else if(count!=10)
						// field not yet stored in shared prefs: add it as a new column
					{
						// Pre-increment is used, so with 3 stored fields the new name goes to key
						// patientField4 and to columns _custom_col_patient_name4/value4.
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name1"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value1"));
					}
				if (!obj.getString("col_name2").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name2");
					if(checkFieldInPref(prefs,customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value2"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name2"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value2"));
					}
				if (!obj.getString("col_name3").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name3");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value3"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name3"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value3"));
					}
				if (!obj.getString("col_name4").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name4");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value4"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name4"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value4"));
					}
				if (!obj.getString("col_name5").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name5");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value5"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name5"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value5"));
					}
				if (!obj.getString("col_name6").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name6");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value6"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name6"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value6"));
					}
				if (!obj.getString("col_name7").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name7");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value7"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name7"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value7"));
					}
				if (!obj.getString("col_name8").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name8");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value8"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name8"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value8"));
					}
				if (!obj.getString("col_name9").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name9");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value9"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name9"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value9"));
					}
				if (!obj.getString("col_name10").isEmpty() && count <= 10) {
					customFieldName=obj.getString("col_name10");
					if(checkFieldInPref(prefs, customFieldName)){
						mCv.put("_custom_col_patient_value"+getColumnNumber(prefs, customFieldName),obj.getString("col_value10"));
					}
					else if(count!=10)
					{
						editor.putString("patientField"+String.valueOf(++count),customFieldName);
						mCv.put("_custom_col_patient_name"+String.valueOf(count),obj.getString("col_name10"));
						mCv.put("_custom_col_patient_value"+String.valueOf(count),obj.getString("col_value10"));
					}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				
				// This chain is nested like the patient one, so col_name12..20 are read only while
				// every earlier name is non-empty. Here the test is countAdditional < 10, so once
				// 10 additional fields exist the whole chain is skipped, and even known names get
				// no value.
				if (!obj.getString("col_name11").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name11");
					// The stored names in prefs are the source of truth for which additional
					// column a name owns. Rows written earlier rely on that numbering staying
					// stable.
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value11"));
					}
					else 
						// field not yet stored in shared prefs: add it as a new column
					{
						// The key prefix must match the one read by getColumnNumberAdditional.
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name11"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value11"));
					}
				if (!obj.getString("col_name12").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name12");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value12"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name12"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value12"));
					}
				if (!obj.getString("col_name13").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name13");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value13"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name13"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value13"));
					}
				if (!obj.getString("col_name14").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name14");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value14"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name14"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value14"));
					}
				
				if (!obj.getString("col_name15").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name15");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value15"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name15"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value15"));
					}
				if (!obj.getString("col_name16").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name16");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value16"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name16"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value16"));
					}
				if (!obj.getString("col_name17").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name17");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value17"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name17"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value17"));
					}
				if (!obj.getString("col_name18").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name18");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value18"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name18"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value18"));
					}
				if (!obj.getString("col_name19").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name19");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value19"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name19"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value19"));
					}
				if (!obj.getString("col_name20").isEmpty() && countAdditional < 10) {
					customFieldName=obj.getString("col_name20");
					if(checkFieldInPrefAdditional(prefs, customFieldName)){
						mCv.put("_custom_col_additional_value"+getColumnNumberAdditional(prefs, customFieldName),obj.getString("col_value20"));
					}
					else 
					{
						editor.putString("additaialField"+String.valueOf(++countAdditional),customFieldName);
						mCv.put("_custom_col_additional_name"+String.valueOf(countAdditional),obj.getString("col_name20"));
						mCv.put("_custom_col_additional_value"+String.valueOf(countAdditional),obj.getString("col_value20"));
					}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				}
				
			// Every row copied from the server is marked "not synced".
			mCv.put("_status", "not synced");
			// Stores the server's last-update time in milliseconds since the epoch.
			mCv.put("_updated_on",obj.getUpdatedAt().getTime());
			mCv.put("_is_deleted",obj.getString("isDeleted"));
			SQLiteDatabase db = this.getWritableDatabase();
			// Every putString above also raised count or countAdditional. These checks therefore
			// commit every new field name. When both counts are 0, no editor changes are pending.
			if(countAdditional>0)
				{
				editor.putInt("countOfNewlyAddedAdditionalFields",countAdditional);
				// The editor is shared, so this commit also writes any pending patientField names.
				editor.commit();
				}
			// Preferences are committed before the insert. New field names stay registered even if
			// insert returns -1 and no row is written.
			if(count>0)
				{
				editor.putInt("countOfNewlyAddedPatientFields",count);
				editor.commit();
				}
			// The row's custom values use the column numbers assigned above. The name columns are
			// filled only when a field is newly registered.
			db.insert("_tbl_operativelog", null, mCv);
	}
}
