package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.ParseObject;

/**
 * Local SQLite store. The sync methods write one row per server object and keep custom column
 * names in the "com.surgeonslogbook" preferences file, so a name maps to the same slot number
 * across rows.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

	/**
	 * Copies one operative log ParseObject into a new _tbl_operativelog row. Its custom column
	 * names are recorded as patientField1 to patientField10 and additaialField1 to
	 * additaialField10.
	 */
	public void syncOpertiveLOgToLocalDB2(ParseObject object, Context context) {
		ContentValues mCv = new ContentValues();
		
		SharedPreferences sharedPreferences=context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		mCv.put("_patient_id", object.getString("patientId"));
		mCv.put("_operativelog_name", object.getString("name"));
		mCv.put("_operativelog_gender", object.getString("sex"));
		mCv.put("_operativelog_age", object.getString("age"));
		mCv.put("_operativelog_age", object.getString("age"));
		mCv.put("_operativelog_diagnosis", object.getString("diagnosis"));
		mCv.put("_operativelog_histopathology", object.getString("histopathologyReport"));
		mCv.put("_operativelog_followup", object.getString("followUp"));
		
		String columnName;
		// These counts restart at 0 for every object, unlike the surgery count. The stored count
		// therefore reflects only the latest object that had any custom name. An object with 5
		// names stores 5, and a later one with 2 stores 2, while patientField3 to patientField5
		// keep their old names.
		int countOfNewlyAddedPatientFileds =0;
		int countOfNewlyAddedAdditionalFileds=0;
		
		// Custom patient columns 1-10, each only read if the previous one is set
		if(!object.getString("col_name1").isEmpty()){
			// Counting stops at the first empty name. If names 1 to 3 are set and 4 is empty, the
			// count is 3, and col_name5 onward is never read.
			countOfNewlyAddedPatientFileds++;
			columnName = object.getString("col_name1");
			editor.putString("patientField1", columnName);
			mCv.put("_custom_col_patient_name1", object.getString("col_name1"));
			mCv.put("_custom_col_patient_value1", object.getString("col_value1"));
			
			if(!object.getString("col_name2").isEmpty()){
				countOfNewlyAddedPatientFileds++;
				columnName = object.getString("col_name2");
				editor.putString("patientField2", columnName);
				mCv.put("_custom_col_patient_name2", object.getString("col_name2"));
				mCv.put("_custom_col_patient_value2", object.getString("col_value2"));
				
				if(!object.getString("col_name3").isEmpty()){
					countOfNewlyAddedPatientFileds++;
					columnName = object.getString("col_name3");
					editor.putString("patientField3", columnName);
					mCv.put("_custom_col_patient_name3", object.getString("col_name3"));
					mCv.put("_custom_col_patient_value3", object.getString("col_value3"));

					if(!object.getString("col_name4").isEmpty()){
						countOfNewlyAddedPatientFileds++;
						columnName = object.getString("col_name4");
						editor.putString("patientField4", columnName);
						mCv.put("_custom_col_patient_name4", object.getString("col_name4"));
						mCv.put("_custom_col_patient_value4", object.getString("col_value4"));

						if(!object.getString("col_name5").isEmpty()){
							countOfNewlyAddedPatientFileds++;
							columnName = object.getString("col_name5");
							editor.putString("patientField5", columnName);
							mCv.put("_custom_col_patient_name5", object.getString("col_name5"));
							mCv.put("_custom_col_patient_value5", object.getString("col_value5"));

							if(!object.getString("col_name6").isEmpty()){
								countOfNewlyAddedPatientFileds++;
								columnName = object.getString("col_name6");
								editor.putString("patientField6", columnName);
								mCv.put("_custom_col_patient_name6", object.getString("col_name6"));
								mCv.put("_custom_col_patient_value6", object.getString("col_value6"));

								if(!object.getString("col_name7").isEmpty()){
									countOfNewlyAddedPatientFileds++;
									columnName = object.getString("col_name7");
									editor.putString("patientField7", columnName);
									mCv.put("_custom_col_patient_name7", object.getString("col_name7"));
									mCv.put("_custom_col_patient_value7", object.getString("col_value7"));

									if(!object.getString("col_name8").isEmpty()){
										countOfNewlyAddedPatientFileds++;
										columnName = object.getString("col_name8");
										editor.putString("patientField8", columnName);
										mCv.put("_custom_col_patient_name8", object.getString("col_name8"));
										mCv.put("_custom_col_patient_value8", object.getString("col_value8"));

										if(!object.getString("col_name9").isEmpty()){
											countOfNewlyAddedPatientFileds++;
											columnName = object.getString("col_name9");
											editor.putString("patientField9", columnName);
											mCv.put("_custom_col_patient_name9", object.getString("col_name9"));
											mCv.put("_custom_col_patient_value9", object.getString("col_value9"));
											
											if(!object.getString("col_name10").isEmpty()){
												countOfNewlyAddedPatientFileds++;
												columnName = object.getString("col_name10");
												editor.putString("patientField10", columnName);
												mCv.put("_custom_col_patient_name10", object.getString("col_name10"));
												mCv.put("_custom_col_patient_value10", object.getString("col_value10"));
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
		
		// Custom additional columns come from col_name11-20
		if(!object.getString("col_name11").isEmpty()){
			countOfNewlyAddedAdditionalFileds++;
			columnName = object.getString("col_name11");
			// col_name11 to col_name20 fill additional slots 1 to 10, so the prefs key and column
			// suffix are the input index minus 10.
			editor.putString("additaialField1", columnName);
			mCv.put("_custom_col_additional_name1", object.getString("col_name11"));
			mCv.put("_custom_col_additional_value1", object.getString("col_value11"));
			
			if(!object.getString("col_name12").isEmpty()){
				countOfNewlyAddedAdditionalFileds++;
				columnName = object.getString("col_name12");
				editor.putString("additaialField2", columnName);
				mCv.put("_custom_col_additional_name2", object.getString("col_name12"));
				mCv.put("_custom_col_additional_value2", object.getString("col_value12"));
				
				if(!object.getString("col_name13").isEmpty()){
					countOfNewlyAddedAdditionalFileds++;
					columnName = object.getString("col_name13");
					editor.putString("additaialField3", columnName);
					mCv.put("_custom_col_additional_name3", object.getString("col_name13"));
					mCv.put("_custom_col_additional_value3", object.getString("col_value13"));

					if(!object.getString("col_name14").isEmpty()){
						countOfNewlyAddedAdditionalFileds++;
						columnName = object.getString("col_name14");
						editor.putString("additaialField4", columnName);
						mCv.put("_custom_col_additional_name4", object.getString("col_name14"));
						mCv.put("_custom_col_additional_value4", object.getString("col_value14"));

						if(!object.getString("col_name15").isEmpty()){
							countOfNewlyAddedAdditionalFileds++;
							columnName = object.getString("col_name15");
							editor.putString("additaialField5", columnName);
							mCv.put("_custom_col_additional_name5", object.getString("col_name15"));
							mCv.put("_custom_col_additional_value5", object.getString("col_value15"));

							if(!object.getString("col_name16").isEmpty()){
								countOfNewlyAddedAdditionalFileds++;
								columnName = object.getString("col_name16");
								editor.putString("additaialField6", columnName);
								mCv.put("_custom_col_additional_name6", object.getString("col_name16"));
								mCv.put("_custom_col_additional_value6", object.getString("col_value16"));

								if(!object.getString("col_name17").isEmpty()){
									countOfNewlyAddedAdditionalFileds++;
									columnName = object.getString("col_name17");
									editor.putString("additaialField7", columnName);
									mCv.put("_custom_col_additional_name7", object.getString("col_name17"));
									mCv.put("_custom_col_additional_value7", object.getString("col_value17"));

									if(!object.getString("col_name18").isEmpty()){
										countOfNewlyAddedAdditionalFileds++;
										columnName = object.getString("col_name18");
										editor.putString("additaialField8", columnName);
										mCv.put("_custom_col_additional_name8", object.getString("col_name18"));
										mCv.put("_custom_col_additional_value8", object.getString("col_value18"));

										if(!object.getString("col_name19").isEmpty()){
											countOfNewlyAddedAdditionalFileds++;
											columnName = object.getString("col_name19");
											editor.putString("additaialField9", columnName);
											mCv.put("_custom_col_additional_name9", object.getString("col_name19"));
											mCv.put("_custom_col_additional_value9", object.getString("col_value19"));
											
											if(!object.getString("col_name20").isEmpty()){
												countOfNewlyAddedAdditionalFileds++;
												columnName = object.getString("col_name20");
												editor.putString("additaialField10", columnName);
												mCv.put("_custom_col_additional_name10", object.getString("col_name20"));
												mCv.put("_custom_col_additional_value10", object.getString("col_value20"));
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
		
		// Every row written by these methods starts as "not synced", whatever state the server
		// copy is in.
		mCv.put("_status", "not synced");
		// Stored as epoch milliseconds. getUpdatedAt() is used without a null check, so the object
		// must carry an update time.
		mCv.put("_updated_on", object.getUpdatedAt().getTime());
		mCv.put("_is_deleted", object.getString("isDeleted"));

		// The database is opened before any commit, so if opening throws, the preferences stay
		// unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Counts are saved only when above 0, so an object with no custom names leaves the earlier
		// counts and names in place.
		if(countOfNewlyAddedAdditionalFileds>0){
			editor.putInt("countOfNewlyAddedAdditionalFields", countOfNewlyAddedAdditionalFileds);
			// This commit also writes the patient name keys already put on the same editor. The
			// patient count put below needs the second commit.
			editor.commit();
		}
		if(countOfNewlyAddedPatientFileds>0){
			editor.putInt("countOfNewlyAddedPatientFields", countOfNewlyAddedPatientFileds);
			editor.commit();
		}
	
		// insert row
		db.insert("_tbl_operativelog", null, mCv);
	}

	/**
	 * Copies one surgery ParseObject into a new _tbl_surgery row. Its custom columns map into the
	 * shared slots 1 to 10 recorded as surgeryField1 to surgeryField10.
	 */
	public void syncSurgeryLogsToLocalDB(ParseObject object, Context context, String patientId) {
		
		ContentValues mCv = new ContentValues();
		SharedPreferences sharedPreferences=context.getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// The patient id comes from the caller, not from the Parse object as it does for the
		// operative log row.
		mCv.put("_patient_id", patientId);
		mCv.put("_surgery_dt", object.getString("surgeryDate"));
		mCv.put("_surgery_display_dt", object.getString("displayDate"));
		mCv.put("_surgery_details", object.getString("surgery"));
		mCv.put("_surgery_role", object.getString("role"));
		mCv.put("_surgery_contribution", object.getString("contribution"));
		mCv.put("_surgery_findings", object.getString("findings"));

		// The slot count carries over between calls because it starts from the stored value. With
		// 3 stored, the first new name here takes slot 4 and is saved as surgeryField4.
		int countOfNewlyAddedSurgeryFileds=sharedPreferences.getInt("countOfNewlyAddedSurgeryFields", 0);
		
		String columnName;
		
		// Known columns reuse their slot; new ones take the next free slot, up to 10
		if(object.getString("col_name1")!=null && !object.getString("col_name1").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
			columnName = object.getString("col_name1");
		
			// Slots assigned earlier in this call wait in the editor and reach sharedPreferences
			// only at the commit below.
			if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
				// Once the count reaches 10, a new name is dropped along with its value, but names
				// already stored still get their values. The <=10 guard alone would let an 11th
				// slot through.
				if(countOfNewlyAddedSurgeryFileds!=10){
					countOfNewlyAddedSurgeryFileds++;
					// A new name takes the incremented count as its slot, so slots fill 1 to 10 in
					// the order names are first seen. This method never moves a saved name to
					// another slot.
					editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
					mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name1"));
					mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value1"));
				}
			}else{
				// A known name writes only the value column for its slot. The name column for that
				// slot is left out of this row.
				int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
				mCv.put("_custom_col_value"+columnNumber, object.getString("col_value1"));
			}
			
			// A null or empty name ends the chain, so later names are skipped even when set.
			if(object.getString("col_name2")!=null && !object.getString("col_name2").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
				columnName = object.getString("col_name2");
				
				if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
					if(countOfNewlyAddedSurgeryFileds!=10){
						countOfNewlyAddedSurgeryFileds++;
						editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
						mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name2"));
						mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value2"));
					}
				}else{
					int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
					mCv.put("_custom_col_value"+columnNumber, object.getString("col_value2"));
				}
				
				if(object.getString("col_name3")!=null && !object.getString("col_name3").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
					columnName = object.getString("col_name3");
					
					if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
						if(countOfNewlyAddedSurgeryFileds!=10){
							countOfNewlyAddedSurgeryFileds++;
							editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
							mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name3"));
							mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value3"));
						}
					}else{
						int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
						mCv.put("_custom_col_value"+columnNumber, object.getString("col_value3"));
					}

					if(object.getString("col_name4")!=null && !object.getString("col_name4").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
						columnName = object.getString("col_name4");
						
						if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
							if(countOfNewlyAddedSurgeryFileds!=10){
								countOfNewlyAddedSurgeryFileds++;
								editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
								mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name4"));
								mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value4"));
							}
						}else{
							int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
							mCv.put("_custom_col_value"+columnNumber, object.getString("col_value4"));
						}
						
						if(object.getString("col_name5")!=null && !object.getString("col_name5").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
							columnName = object.getString("col_name5");
							
							if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
								if(countOfNewlyAddedSurgeryFileds!=10){
									countOfNewlyAddedSurgeryFileds++;
									editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
									mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name5"));
									mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value5"));
								}
							}else{
								int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
								mCv.put("_custom_col_value"+columnNumber, object.getString("col_value5"));
							}

							if(object.getString("col_name6")!=null && !object.getString("col_name6").isEmpty() && countOfNewlyAddedSurgeryFileds<=10){
								columnName = object.getString("col_name6");
								
								if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
									if(countOfNewlyAddedSurgeryFileds!=10){
										countOfNewlyAddedSurgeryFileds++;
										editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
										mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name6"));
										mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value6"));
									}
								}else{
									int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
									mCv.put("_custom_col_value"+columnNumber, object.getString("col_value6"));
								}
								
								if(object.getString("col_name7")!=null && !object.getString("col_name7").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
									columnName = object.getString("col_name7");
									
									if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
										if(countOfNewlyAddedSurgeryFileds!=10){
											countOfNewlyAddedSurgeryFileds++;
											editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
											mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name7"));
											mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value7"));
										}
									}else{
										int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
										mCv.put("_custom_col_value"+columnNumber, object.getString("col_value7"));
									}

									if (object.getString("col_name8") != null && object.getString("col_name8") != null&& !object.getString("col_name8").isEmpty() && countOfNewlyAddedSurgeryFileds<=10) {
										columnName = object.getString("col_name8");
										
										if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
											if(countOfNewlyAddedSurgeryFileds!=10){
												countOfNewlyAddedSurgeryFileds++;
												editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
												mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name8"));
												mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value8"));
											}
										}else{
											int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
											mCv.put("_custom_col_value"+columnNumber, object.getString("col_value8"));
										}
										
										if(object.getString("col_name9")!=null && !object.getString("col_name9").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
											columnName = object.getString("col_name9");
											
											if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
												if(countOfNewlyAddedSurgeryFileds!=10){
													countOfNewlyAddedSurgeryFileds++;
													editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
													mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name9"));
													mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value9"));
												}
											}else{
												int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
												mCv.put("_custom_col_value"+columnNumber, object.getString("col_value9"));
											}
											
											if(object.getString("col_name10")!=null && !object.getString("col_name10").isEmpty()&& countOfNewlyAddedSurgeryFileds<=10){
												columnName = object.getString("col_name10");
												
												if(!checkFieldInPrefSurgery(sharedPreferences, columnName)){
													if(countOfNewlyAddedSurgeryFileds!=10){
														countOfNewlyAddedSurgeryFileds++;
														editor.putString("surgeryField"+String.valueOf(countOfNewlyAddedSurgeryFileds), columnName);
														mCv.put("_custom_col_name"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_name10"));
														mCv.put("_custom_col_value"+String.valueOf(countOfNewlyAddedSurgeryFileds), object.getString("col_value10"));
													}
												}else{
													int columnNumber = getColumnNumberSurgery(sharedPreferences, columnName);
													mCv.put("_custom_col_value"+columnNumber, object.getString("col_value10"));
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
		
		mCv.put("_status", "not synced");
		// Same rule as the operative log: the object must carry an update time, stored here in
		// milliseconds.
		mCv.put("_updated_on", object.getUpdatedAt().getTime());
		mCv.put("_is_deleted", object.getString("isDeleted"));
		SQLiteDatabase db = this.getWritableDatabase();
		// The count is saved only when above 0. Because it starts from the stored value, this
		// method never lowers it.
		if(countOfNewlyAddedSurgeryFileds > 0 ){
			editor.putInt("countOfNewlyAddedSurgeryFields", countOfNewlyAddedSurgeryFileds);
			editor.commit();
		}
		// insert row
		db.insert("_tbl_surgery", null, mCv);
	}
}
