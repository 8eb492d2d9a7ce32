package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.parse.ParseObject;
import java.io.File;
import java.util.ArrayList;

/**
 * Open helper for the logbook database. Cursors returned by these methods are left open, and the
 * caller must close them.
 */
public class SurgeonLogDB extends SQLiteOpenHelper{

	/************ SELECT  Database Coloumn Field **************/

	public Cursor sGetAdvSrc_OperativeLog(String paramFrmDate, String paramTillDate,			
			String paramId, String paramName, String paramDiagnosis, String paramRole, String surgery, String paramContribution, String hispothology) {

		// The operative log is left-joined to surgery by patient id, so a log row with no surgery
		// row is still listed, with null surgery columns.
		String mSrtMagic = "SELECT * FROM (SELECT * FROM _tbl_operativelog"
				+ " a LEFT JOIN (SELECT * FROM _tbl_surgery"
				+ ") b ON a._patient_id"
				+ " = b._patient_id) tempTable ";

		// Rows flagged as deleted are kept in the table; this clause hides them. LIKE makes the
		// match case-insensitive for ASCII, so 'false' matches as well.
		String q3 = " WHERE tempTable._is_deleted";
		q3 += " like 'FALSE' ";
		mSrtMagic += q3;

		String mSrtMagic_1 = "";
		String mSrtMagic2 = null;

		// values bound to the date clauses and to the other filters, in query order
		ArrayList<String> mDateArgs = new ArrayList<String>();
		ArrayList<String> mArgs = new ArrayList<String>();

		// Every text parameter is trimmed, so none may be null. An empty or blank value turns its
		// filter off, but the untrimmed value is what gets bound.
		if (paramFrmDate.trim().length() > 0)
		{
			// The date clauses go into a separate string so that mSrtMagic stays the bare base
			// query for the cases with no date.
			mSrtMagic2 = mSrtMagic + " AND tempTable._surgery_dt"
					+ " >= ? ";
			mDateArgs.add(paramFrmDate);
		}
		if (paramTillDate.trim().length() > 0)
		{
			if (mSrtMagic2 != null)
			{
				mSrtMagic2 += " AND tempTable._surgery_dt"
						+ " <= ?";
			}
			else
			{
				mSrtMagic2 = mSrtMagic + " AND tempTable._surgery_dt"
						+ " <= ?";
			}
			mDateArgs.add(paramTillDate);
		}
		
		// This is the first non-date filter, so both branches set the same clause; only later
		// filters need to append.
		if (paramId.trim().length() > 0) 
		{
			if (mSrtMagic2 != null) 
			{
				mSrtMagic_1 = " AND tempTable._patient_id"
						+ " like ? ";
		
			} 
			else 
			{
				mSrtMagic_1 = " AND tempTable._patient_id"
						+ " like ? ";
			}
			// Wrapping in % makes this a substring match. A % or _ typed by the user also acts as
			// a wildcard.
			mArgs.add("%" + paramId + "%");
		}
		if (paramName.trim().length() > 0) {
			// mSrtMagic_1 starts empty, so appending and assigning give the same text here. Each
			// filter adds one placeholder and one argument in the same order.
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_name"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_name"
						+ " like ? ";
			}
			mArgs.add("%" + paramName + "%");
		}
		if (paramRole.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_role"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_role"
						+ " like ? ";
			}
			mArgs.add("%" + paramRole + "%");
		}
		
		if (paramDiagnosis.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_diagnosis"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_diagnosis"
						+ " like ? ";
			}
			mArgs.add("%" + paramDiagnosis + "%");
		}
		if (surgery.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_details"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_details"
						+ " like ? ";
			}
			mArgs.add("%" + surgery + "%");
		}
		if (paramContribution.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._surgery_contribution"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._surgery_contribution"
						+ " like ? ";
			}
			mArgs.add("%" + paramContribution + "%");
		}
		if (hispothology.trim().length() > 0) {
			if (mSrtMagic_1.trim().length() > 0 || mSrtMagic2 != null) {

				mSrtMagic_1 += " AND tempTable._operativelog_histopathology"
						+ " like ? ";

			} else {
				mSrtMagic_1 = " AND tempTable._operativelog_histopathology"
						+ " like ? ";
			}
			mArgs.add("%" + hispothology + "%");
		}

		// the date clauses, when present, always come before the other filters
		mDateArgs.addAll(mArgs);
		// Example: with a from-date and a name, the query ends "... _surgery_dt >= ? AND ...
		// _operativelog_name like ?" and the args are [from, "%name%"].
		String[] mSelArgs = mDateArgs.toArray(new String[0]);

		Cursor cursor = null;

		// The first two branches build the same query. Either way the date clauses come before
		// mSrtMagic_1, which keeps placeholder order equal to mSelArgs.
		if (paramFrmDate.trim().length() > 0 && mSrtMagic_1.trim().length() > 0) {
			if (mSrtMagic2 == null)
			{
				mSrtMagic += mSrtMagic_1;
			}
			else
			{
				mSrtMagic = mSrtMagic2 + mSrtMagic_1;
			}
			
			// The join can give one row per surgery; grouping keeps one row per patient. With
			// SELECT *, SQLite fills the other columns from one row of each group.
			mSrtMagic += " GROUP BY _patient_id";
			
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(mSrtMagic, mSelArgs);

		} else if (paramFrmDate.trim().length() == 0 && mSrtMagic_1.trim().length() > 0) {
			
			if (mSrtMagic2 == null)
			{
				mSrtMagic += mSrtMagic_1;
			}
			else
			{
				mSrtMagic = mSrtMagic2 + mSrtMagic_1;
			}
			mSrtMagic += " GROUP BY _patient_id";
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(mSrtMagic, mSelArgs);

		} else {
			// No non-date filter was given. The dated query is used when any date was set, and the
			// bare base query otherwise.
			mSrtMagic += " GROUP BY _patient_id";
			if (mSrtMagic2 == null)
			{
				SQLiteDatabase db = this.getReadableDatabase();
				cursor = db.rawQuery(mSrtMagic, mSelArgs);
			}
			else
			{
				mSrtMagic2 += " GROUP BY _patient_id";
				SQLiteDatabase db = this.getReadableDatabase();
				cursor = db.rawQuery(mSrtMagic2, mSelArgs);
			}
		}
		return cursor; 
	}
	
	/**
	 * Returns operative log rows for the given patient ids, one placeholder per id joined by OR.
	 * The inner join drops logs that have no surgery row. Expects at least one id.
	 */
	public Cursor sGet_OperativeLog_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String tableName = "_tbl_operativelog"
				+ " a JOIN _tbl_surgery"
				+ " b ON a._patient_id = b._patient_id";

		String mQ = "SELECT * FROM " + tableName + "  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0)
			{
				mQ += " a._patient_id = ?";
			}
			else
			{
				mQ += " OR a._patient_id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	/************ Delete - (_tbl_operativelog) ***********/
	public void sDelete_OperativeLog(ArrayList<String> paramDelIds) 
	{
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < paramDelIds.size(); i++)
		{
			// The id is written into the where clause as is, so each entry must be a plain row id.
			db.delete("_tbl_operativelog", "_id="+ paramDelIds.get(i), null);
		}
	}
	
	/**
	 * For each row id, deletes the row's non-blank image files from external storage and then the
	 * row. The image columns must not be null, since they are trimmed.
	 */
	public void sDelete_Image(ArrayList<String> paramId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> imageName = new ArrayList<String>();
		File file;
		String mImagesPath = Environment.getExternalStorageDirectory() + "/ValtaRa/OperativeLogReportImages/";
		
		for (int i = 0; i < paramId.size(); i++)
		{
			Cursor c = db.rawQuery("SELECT * FROM _tbl_operativelog WHERE _id ="+paramId.get(i), null);
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				if(c.getString(c.getColumnIndex("_operativelog_first_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_first_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_second_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_second_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_third_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_third_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_fourth_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_fourth_image")));
				}
				if(c.getString(c.getColumnIndex("_operativelog_fifth_image")).trim().length() > 0)
				{
					imageName.add(c.getString(c.getColumnIndex("_operativelog_fifth_image")));
				}
			}
			// This runs even when no row matched; the list is then empty, so no file is touched.
			for(int j = 0; j < imageName.size(); j++)
			{
				// Files are named from the stored image value plus ".png" under mImagesPath.
				file = new File(mImagesPath + imageName.get(j) + ".png");
				if (file.exists())
				{
					file.delete();
				}
			}
			// The list is emptied for each row so that files of an earlier row are not deleted
			// again.
			imageName.removeAll(imageName);
			c.close();
			db.delete("_tbl_operativelog", "_id="+ paramId.get(i), null);
		}
	}
	
	
	public Cursor getPatientId(String paramId)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns only rows not marked deleted.
		Cursor c = db.rawQuery("Select * from _tbl_operativelog where _patient_id = ? AND _is_deleted LIKE 'FALSE'", new String[] { paramId });
		return c;
	}
	
	
	///////////////////////////////////////// Insert in Keywords Table/////////////////////////////////////////////
				public String sInsert_KeyWords(String paramSid, String paramCid, String paraWord) 
				{
					String mResult = "success";

					Cursor mCur = this.getReadableDatabase()
							.rawQuery(
									"Select * from _tbl_keywords"
											+ " where _spec_id"
											+ " = ? and "
											+ "_cat_id = ?", new String[] { paramSid, paramCid });
					if (mCur.getCount() > 0)
					{
						mCur.moveToFirst();
						do
						{
							// The comparison is done in Java with equalsIgnoreCase, so "Abc" and
							// "abc" count as the same word.
							if (paraWord
									.equalsIgnoreCase(mCur.getString(mCur
											.getColumnIndex("_word")))) 
							{
								mResult = "unsuccess";
								break;
							}
							
						} while (mCur.moveToNext());
					}
					mCur.close();

					if (mResult.equalsIgnoreCase("success")) {

						ContentValues mCv = new ContentValues();

						mCv.put("_spec_id", paramSid);
						mCv.put("_cat_id", paramCid);
						mCv.put("_word", paraWord);

						this.getWritableDatabase().insert("_tbl_keywords", null, mCv);
					}
					return mResult;
				}
				
				/**
				 * Uses the same duplicate check as insert, and the check includes the row being
				 * edited. Saving a word unchanged, or changing only its case, returns "unsuccess"
				 * and leaves the row as it is.
				 */
				public String sUpdate_KeyWords(String paramSid, String paramCid,
						String paraWord, String paramWordId) {
					String mResult = "success";

					Cursor mCur = this.getReadableDatabase()
							.rawQuery(
									"Select * from _tbl_keywords"
											+ " where _spec_id"
											+ " = ? and "
											+ "_cat_id = ?", new String[] { paramSid, paramCid });
					if (mCur.getCount() > 0) {
						mCur.moveToFirst();
						do {
							if (paraWord
									.equalsIgnoreCase(mCur.getString(mCur
											.getColumnIndex("_word")))) {
								mResult = "unsuccess";
								break;
							}

						} while (mCur.moveToNext());
					}
					mCur.close();

					if (mResult.equalsIgnoreCase("success")) {
						ContentValues mCv = new ContentValues();

						mCv.put("_word", paraWord);

						SQLiteDatabase db = this.getWritableDatabase();
						db.update("_tbl_keywords", mCv, "_id="
								+ paramWordId, null);
					}
					return mResult;
				}
				
				public Cursor sGetAllKeywords(String paramSpecId, String paramCat) {

					Cursor mC;
					// A category of "0" means every category of the spec; only the single-category
					// result is sorted.
					if (paramCat.equalsIgnoreCase("0")) {

						mC = this.getReadableDatabase().rawQuery(
								"Select * from _tbl_keywords where "
										+ "_spec_id = ?", new String[] { paramSpecId });

					} else {

						mC = this.getReadableDatabase().rawQuery(
								"Select * from _tbl_keywords where "
										+ "_spec_id = ? and "
										+ "_cat_id = ? ORDER BY "
										+ "_word COLLATE NOCASE", new String[] { paramSpecId, paramCat });
					}
					return mC;
				}
				
				public Cursor sGetSpecificKeywords(String paramSpecId, String paramCat, String keyword) 
				{
					// Substring match on _word, sorted without regard to case.
					Cursor mC = this.getReadableDatabase().rawQuery(
									"Select * from _tbl_keywords where "
											+ "_spec_id = ? and "
											+ "_cat_id = ? AND " 
											+ "_word  like ? ORDER BY "
											+ "_word COLLATE NOCASE", new String[] { paramSpecId, paramCat, "%" + keyword + "%" });
					return mC;
				}
				
				public int sGetKeywordsCount(String paramSpecId) {
					
					Cursor mC = this.getReadableDatabase().rawQuery("Select * from _tbl_keywords where "
									+ "_spec_id = ?", new String[] { paramSpecId });
					int mCount = mC.getCount();
					mC.close();
					return mCount;
				}
				
				/************ Delete - A Keywords ***********/
				public void sDelete_A_Keywords(String paramId) {

					SQLiteDatabase db = this.getWritableDatabase();

					db.delete("_tbl_keywords", "_id="
							+ paramId, null);
				}
				
				
				/**
				 * Runs arbitrary SQL. Index 0 holds the result cursor, moved to its first row, or
				 * null when there are no rows or an error. Index 1 holds a one-column cursor with
				 * "Success" or the exception message.
				 */
				public ArrayList<Cursor> getData(String Query){
					//get writable database
					SQLiteDatabase sqlDB = this.getWritableDatabase();
					String[] columns = new String[] { "mesage" };
					//an array list of cursor to save two cursors one has results from the query 
					//other cursor stores error message if any errors are triggered
					ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
					MatrixCursor Cursor2= new MatrixCursor(columns);
					alc.add(null);
					alc.add(null);


					
					try{
						String maxQuery = Query ;
						//execute the query results will be save in Cursor c
						Cursor c = sqlDB.rawQuery(maxQuery, null);

						
						//add value to cursor2
						Cursor2.addRow(new Object[] { "Success" });

						alc.set(1,Cursor2);
						if (null != c && c.getCount() > 0) {
							

							alc.set(0,c);
							c.moveToFirst();
							
							return alc ;
						}
						return alc;
					} catch(SQLException sqlEx){
						Log.d("printing exception", sqlEx.getMessage());
						//if any exceptions are triggered save the error message to cursor an return the arraylist
						Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
						alc.set(1,Cursor2);
						return alc;
					}
					catch(Exception ex){

						Log.d("printing exception", ex.getMessage());

						//if any exceptions are triggered save the error message to cursor an return the arraylist
						Cursor2.addRow(new Object[] { ""+ex.getMessage() });
						alc.set(1,Cursor2);
						return alc;
					}


				}
				/**
				 * Marks a local row as synced and stores the server object id and update time in
				 * milliseconds. getTime() is called directly, so parseObj must carry an update
				 * time.
				 */
				public void updateSyncStatusInLocalDB(int _id, ParseObject parseObj, String tableName) 
				{
					ContentValues mCv = new ContentValues();

					SQLiteDatabase db = this.getWritableDatabase();

					mCv.put("_status", "synced");
					mCv.put("_updated_on", parseObj.getUpdatedAt().getTime());
					mCv.put("_objectId", parseObj.getObjectId());
					db.update(tableName, mCv, "_id=" + _id, null);
				}
				
				/**
				 * Returns the number of rows in the table, not the value of a row id. COUNT(*)
				 * yields exactly one row, so the loop reads it once.
				 */
				public int getMaxRowIdOfBedsidePro() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_bedsidepro";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaSeminar() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_seminar";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaJournal() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_journal";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaPublication() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_pub";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaCme() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_cme";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaConf() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_conf";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaPaper() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_ppr_pre";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfAcaCase() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_aca_casepre";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				public int getMaxRowIdOfPostings() 
				{
				    final String maxRowIdQuery = "SELECT COUNT(*) FROM _tbl_posting";
				    final SQLiteDatabase db = this.getReadableDatabase();
				    Cursor cursor = db.rawQuery(maxRowIdQuery, null);
				    int count = 0;
				    if (cursor.moveToFirst()) 
				    {
				    	do 
				    	{
				    		count = cursor.getInt(0); // 0 is the index of our count(*)
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    return count;
				}
				
				/**
				 * Matches _status exactly against "not synced", the value that
				 * updateSyncStatusInLocalDB replaces with "synced".
				 */
				public Cursor getDataToBeSynced(String tableName) {
			          SQLiteDatabase db = this.getReadableDatabase();
			          String selection = "_status =?";
			          String[] selectionArgs = { "not synced" };
			          return db.query(tableName, null, selection, selectionArgs, null, null, null);
			 }
				
				public Cursor getOperDataToBeSynced(String tableName) {
			          SQLiteDatabase db = this.getReadableDatabase();
			          // Only the operative log's status is checked, using LIKE, so case does not
			          // matter. The inner join leaves out logs that have no surgery row.
			          Cursor mCursor = db.rawQuery("SELECT * FROM _tbl_operativelog a JOIN _tbl_surgery b ON a._patient_id = b._patient_id" 
					+ " where a._status LIKE 'not synced'", null);
			          return mCursor;
			 }
				
				
				/**
				 * Each academic insert stores the date twice, once in the form given as paramDate
				 * and once as the display text.
				 */
				public void sInsert_Aca_Sem(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_sem_date", paramDate);
					mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
					mCv.put("_aca_sem_topic", paramTopic);
					mCv.put("_aca_sem_speaker", paramSpeaker);
					mCv.put("_aca_sem_moderator", paramMode);
					mCv.put("_aca_sem_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_seminar", null, mCv);
				}
				
				public void sInsert_Aca_Journal(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_journal_date", paramDate);
					mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
					mCv.put("_aca_journal_topic", paramTopic);
					mCv.put("_aca_journal_speaker", paramSpeaker);
					mCv.put("_aca_journal_moderator", paramMode);
					mCv.put("_aca_journal_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_journal", null, mCv);
				}
				
				public void sInsert_Aca_Case_Pre(String paramDate, String paramDateDisplay, String paramCase, String paramPresenter, String paramMode, String paramAdd_Note) {
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_cp_date", paramDate);
					mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
					mCv.put("_aca_cp_case", paramCase);
					mCv.put("_aca_cp_presenter", paramPresenter);
					mCv.put("_aca_cp_moderator", paramMode);
					mCv.put("_aca_cp_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_casepre", null, mCv);
				}
				
				public void sInsert_Aca_CMEs(String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramLocation, String paramAdd_Note) {
					ContentValues mCv = new ContentValues();

					mCv.put("_aca_cme_date", paramDate);
					mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
					mCv.put("_aca_cme_topic", paramTopic);
					mCv.put("_aca_cme_speaker", paramSpeaker);
					mCv.put("_aca_cme_location", paramLocation);
					mCv.put("_aca_cme_add_note", paramAdd_Note);

					this.getWritableDatabase().insert("_tbl_aca_cme", null, mCv);
				}
				
}
