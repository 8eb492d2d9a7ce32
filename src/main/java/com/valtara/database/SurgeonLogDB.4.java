package com.valtara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Database helper for the logbook's posting, specialization, surgery and seminar tables. Every
 * method that returns a Cursor leaves it open, so the caller must close it.
 */
public class SurgeonLogDB extends SQLiteOpenHelper{

	// method for bitmap to base64
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The Base64 text is about four
		// thirds the size of the PNG bytes, and DEFAULT flags add a line break every 76
		// characters.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return temp;
	}

	// method for base64 to bitmap; returns null if decoding fails
	public Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {
			// A null or badly padded string throws and is caught below. Bytes that are valid
			// Base64 but not an image make decodeByteArray return null.
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
		}
		// Null here means the input was not Base64 or not a decodable image. Callers must check
		// for it before use.
		return bitmap;
	}

	private static SurgeonLogDB OBJ_DB = null;

	public static SurgeonLogDB GET_DB_INSTANCE(Context paramCon) {
		// The helper is created on the first call and reused after that. Only the Context passed
		// on that first call reaches the constructor; later arguments are ignored.
		if (OBJ_DB == null) {
			OBJ_DB = new SurgeonLogDB(paramCon);
		}
		return OBJ_DB;
	}
	//Insert posting data
	public void sInsert_Posting(String paramFrmDate, String paramTillDate, String paramFrmDateDisplay, String paramTillDateDisplay,String paramDetails,String paramSupervisor,String paramAdd_data) {
		ContentValues mCv = new ContentValues();
		// The searches compare the _dt columns with >= and <= as text. The stored form must
		// therefore sort as text in date order, while the _display_ columns hold the form shown to
		// the user.
		mCv.put("_posting_frm_dt", paramFrmDate);
		mCv.put("_posting_tl_dt", paramTillDate);
		mCv.put("_posting_frm_display_dt", paramFrmDateDisplay);
		mCv.put("_posting_tl_display_dt", paramTillDateDisplay);
		mCv.put("_posting_details", paramDetails);
		mCv.put("_posting_supervisior", paramSupervisor);
		mCv.put("_posting_add_data", paramAdd_data);
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.insert("_tbl_posting", null, mCv);
	}

	//Get all postings that are not deleted, newest first
	public Cursor sGetAll_Posting() {
		SQLiteDatabase mDb = this.getReadableDatabase();
		// LIKE with no wildcard is a case-insensitive equality test for ASCII text. Rows whose
		// _is_deleted is NULL are left out, and the insert above does not set that column.
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_posting" + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mCur;
	}

	public void sDelete_Postings(ArrayList<String> paramDelIds) {
		SQLiteDatabase mDb = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++) {
			// This removes rows outright, unlike sDelete_Surgery, which only flags them. Each id
			// goes into the clause unquoted, so it must be a number. An empty list does nothing.
			mDb.delete("_tbl_posting", "_id=" + paramDelIds.get(i), null);
		}
	}

	//Search function for details, supervisor and additional data of postings
	public  Cursor sGetAllSearch_Posting(String keyword){
		// Double single quotes so the keyword stays inside the SQL string literal
		if (keyword != null) {
			// Doubling the quotes keeps the keyword inside the literal. % and _ in the keyword
			// still act as LIKE wildcards. A null keyword becomes the text null, giving the
			// pattern '%null%'.
			keyword = keyword.replace("'", "''");
		}
		final SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb
				.rawQuery(
						"Select *from "
								+ "_tbl_posting"
								+" where _posting_details like '%"+keyword+"%' OR _posting_supervisior like '%"+keyword+"%' OR _posting_add_data like '%"+keyword+"%'", null);
		return mCur;
	}

	//Advance search fetch all data from posting/timeline
	public Cursor sGetAdvSrc_Posting(String paramFrmDate,String paramTillDate,String paramDetails,String paramSuperVisor) {
		// Double single quotes so the values stay inside the SQL string literals
		paramFrmDate = paramFrmDate.replace("'", "''");
		paramTillDate = paramTillDate.replace("'", "''");
		paramDetails = paramDetails.replace("'", "''");
		paramSuperVisor = paramSuperVisor.replace("'", "''");
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = null;
		String mConcate = "AND _is_deleted like 'FALSE' ";
		String mQuery = "";
		// The branches are tested in order. A till date given without a from date reaches the last
		// branch, where _posting_frm_dt >= '' matches every non-null text value.
		if (paramFrmDate.length() == 0 && paramTillDate.length() == 0) {//if there is no date but some value in other fields
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				mQuery="Select *from "+"_tbl_posting"+" WHERE _posting_supervisior like '%"+paramSuperVisor+"%' ";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				mQuery="Select *from "+"_tbl_posting"+" WHERE _posting_details like '%"+paramDetails+"%' ";
			}else{ // otherwise match both details and supervisor
				// This branch also runs when neither field is given. Both patterns then become
				// '%%', which matches any non-null value.
				mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_details like '%"+paramDetails+"%' AND _posting_supervisior like '%"+paramSuperVisor+"%'";
			}
			mCur = mDb.rawQuery(mQuery+mConcate, null);
			}else if (paramFrmDate.trim().length() > 0 && paramTillDate.trim().length()==0
				&& paramDetails.trim().length()==0 && paramSuperVisor.trim().length()==0 ) { //if only from date
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			// Only the start of the posting is limited; the till date is not checked.
			mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' ";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if(paramFrmDate.trim().length() > 0 && paramTillDate.trim().length()>0
				&& paramDetails.trim().length()==0 && paramSuperVisor.trim().length()==0 ) { //if there is no other values if only both dates
					System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
					// The posting must lie wholly inside the range: it starts on or after the from
					// date and ends on or before the till date.
					mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' AND _posting_tl_dt <= '"+paramTillDate+"'";
					mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if (paramFrmDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramDetails.trim().length() != 0 || paramSuperVisor.trim().length() != 0)) { //if there is some value and only from date
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			mQuery = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' ";
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				// mConcate begins with AND. Each fragment must end in a space, quote or
				// parenthesis so the two do not run together.
				qParam = "AND ( _posting_supervisior like '%"+paramSuperVisor+"%')";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				qParam = "AND ( _posting_details like '%"+paramDetails+"%')";
			}else if (paramDetails.length() != 0 && paramSuperVisor.length() != 0){ // if values in both details and supervisor
				qParam = "AND ( _posting_details like '%"+paramDetails+"%' AND _posting_supervisior like '%"+paramSuperVisor+"%' )";
			}
			mCur = mDb.rawQuery(mQuery + qParam + mConcate, null);
		}else{// if there is some value and both dates
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			String mQuery1 = "Select *from "+"_tbl_posting"+" WHERE _posting_frm_dt >= '"+paramFrmDate+"' AND _posting_tl_dt <= '"+paramTillDate+"'";
			if(paramDetails.length() == 0 && paramSuperVisor.length() != 0){ // if value in supervisor
				qParam = "AND ( _posting_supervisior like '%"+paramSuperVisor+"%')";
			}else if(paramSuperVisor.length() == 0 && paramDetails.length() != 0){ // if value in details
				qParam = "AND ( _posting_details like '%"+paramDetails+"%')";
			}else if (paramDetails.length() != 0 && paramSuperVisor.length() != 0){ // if values in both details and supervisor
				// With both dates given, a match in either details or supervisor is enough.
				qParam = "AND ( _posting_details like '%"+paramDetails+"%' OR _posting_supervisior like '%"+paramSuperVisor+"%' )";
			}
			mCur = mDb.rawQuery(mQuery1+qParam , null);
		}

		return mCur;

	}

	/**
	 * One ? placeholder is added per id, and the ids are bound rather than pasted in. For example,
	 * three ids give "_id = ? OR _id = ? OR _id = ?". An empty list leaves nothing after WHERE,
	 * and the query fails.
	 */
	public Cursor sGet_Postings_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM " + "_tbl_posting" + "  WHERE ";
		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ = mQ + " _id = ?";
			} else {
				mQ = mQ + " OR _id = ?";

			}
		}
		SQLiteDatabase mDBCon = this.getWritableDatabase();
		return mDBCon.rawQuery(mQ, mCatId);
	}

	public void sUpdate_Posting(int paramId, String paramFrmDate,String paramTillDate,String paramFrmDateDisplay,String paramTillDateDisplay,String paramDetails,String paramSupervisor,String paramAdd_data){
		ContentValues mCv = new ContentValues();
		mCv.put("_posting_frm_dt", paramFrmDate);
		mCv.put("_posting_tl_dt", paramTillDate);
		mCv.put("_posting_frm_display_dt", paramFrmDateDisplay);
		mCv.put("_posting_tl_display_dt", paramTillDateDisplay);
		mCv.put("_posting_details", paramDetails);
		mCv.put("_posting_supervisior", paramSupervisor);
		mCv.put("_posting_add_data", paramAdd_data);
		// Every edit resets _status to "not synced", whatever its value was before.
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		// The id is an int, so it needs no quoting. If no row has that id, nothing changes.
		mDb.update("_tbl_posting", mCv, "_id=" + paramId, null);
	}
	
	// Marks a surgery as deleted instead of removing the row
	public void sDelete_Surgery(int id) {
		ContentValues mCv = new ContentValues();
		mCv.put("_id", id);
		mCv.put("_is_deleted", "TRUE");
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.update("_tbl_surgery", mCv, "_id=" + id, null);
		System.out.print("succcessfully Deleted");
	}

	//-------------------------
			//SPECIALIZATION
	//-------------------------
	public void sInsert_Specialization(ArrayList<String> paramLable) {
		SQLiteDatabase mDb = this.getWritableDatabase();
		// The ids are 1..n in list order, so an item's position in the list fixes its id. Every
		// entry starts switched off ("0"). If _id is the key, calling this again on a filled table
		// makes each insert return -1 instead of throwing.
		for (int i = 0; i < paramLable.size(); i++) {
			int j=(i+1);
			ContentValues mCv = new ContentValues();
			mCv.put("_id", Integer.toString(j));
			mCv.put("_spec_lable", paramLable.get(i));
			mCv.put("_spec_on_off", "0");
			mDb.insert("_tbl_specialization", null, mCv);
		}
	}
	
	//Getall specialization	
	public Cursor sGetAllSpecialization() {
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_specialization", null);
		return mCur;
	}
	
	//Update the on/off status of a specialization
	public void sUpdateSpecialization_OnOff_Status(String paramId,
			String paramOnOff) {
		SQLiteDatabase mDt = this.getWritableDatabase();
		// The id goes into the filter unquoted, so it must be numeric.
		String strFilter = "_id =" + paramId;
		ContentValues args = new ContentValues();
		args.put("_spec_on_off", paramOnOff);
		mDt.update("_tbl_specialization", args, strFilter, null);
	}
	
	//Function for display Name Of Specialization In Surgery Module Setting
	public String sGetSpecializationName(String paramId) {
		// Double single quotes so the id stays inside the SQL string literal
		if (paramId != null) {
			paramId = paramId.replace("'", "''");
		}
		String mName = "";
		SQLiteDatabase mDb = this.getReadableDatabase();
		String mQuery = "Select *from " + "_tbl_specialization" + " WHERE _id = '"
				+ paramId					+ "'";
		Cursor mCur = mDb.rawQuery(mQuery, null);
		// Returns "" when no row matches. This method closes its own cursor because it returns a
		// String.
		if (mCur.getCount() > 0) {
			mCur.moveToFirst();
			mName = mCur.getString(mCur.getColumnIndex("_spec_lable"));
		}
		mCur.close();
		return mName;
	}

	//-------------------------
	//All Seminar
	//-------------------------

	public void sInsert_Aca_Sem(String paramAcaId, String paramDate, String paramDateDisplay, String paramTopic,
								  String paramSpeaker,String paramMode,String paramAdd_Note) {
			ContentValues mCv = new ContentValues();
			mCv.put("_aca_id", paramAcaId);
			// _aca_sem_date is compared as text in the searches, so it must use a form whose text
			// order is date order.
			mCv.put("_aca_sem_date", paramDate);
			mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
			mCv.put("_aca_sem_topic", paramTopic);
			mCv.put("_aca_sem_speaker", paramSpeaker);
			mCv.put("_aca_sem_moderator", paramMode);
			mCv.put("_aca_sem_add_note", paramAdd_Note);
			SQLiteDatabase mDb = this.getWritableDatabase();
			mDb.insert("_tbl_aca_seminar", null, mCv);
		}

	//Get all seminars that are not deleted, newest first
	public Cursor sGetAll_Aca_Sem() {
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb.rawQuery("Select *from "
				+ "_tbl_aca_seminar" + " WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mCur;
	}

	//Search function for topic, speaker and moderator of seminars
	public  Cursor sGetAllSearch_Sem(String keyword){
		// Double single quotes so the keyword stays inside the SQL string literal
		if (keyword != null) {
			keyword = keyword.replace("'", "''");
		}
		final SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = mDb
				.rawQuery(
						"Select *from "
								+ "_tbl_aca_seminar"
								+" where _aca_sem_topic like '%"+keyword+"%' OR _aca_sem_speaker like '%"+keyword+"%' OR _aca_sem_moderator like '%"+keyword+"%'", null);
		return mCur;
	}
	//Advance search fetch all data from seminars
	public Cursor sGetAdvSrc_Seminar(String paramDate,String paramTillDate,String paramTopic,String paramSpeaker,String paramModerator) {
		// Double single quotes so the values stay inside the SQL string literals
		paramDate = paramDate.replace("'", "''");
		paramTillDate = paramTillDate.replace("'", "''");
		paramTopic = paramTopic.replace("'", "''");
		paramSpeaker = paramSpeaker.replace("'", "''");
		paramModerator = paramModerator.replace("'", "''");
		SQLiteDatabase mDb = this.getReadableDatabase();
		Cursor mCur = null;
		String mConcate = "AND _is_deleted like 'FALSE' ";
		String mQuery = "";
		if (paramDate.length() == 0 && paramTillDate.length() == 0) {//if there is no date but some value in other fields
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			// Without a date, every text field given must match (AND). In the branches below that
			// have a date, one matching field is enough (OR).
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0 ){ // if value only in topic
				mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' ";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_speaker like '%"+paramSpeaker+"%' ";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
			mQuery="Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_moderator like '%"+paramModerator+"%' ";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if values in topic and speaker
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_speaker like '%"+paramSpeaker+"%'";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if values in speaker and moderator
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_speaker like '%"+paramSpeaker+"%' AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if values in topic and moderator
				mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if values in topic, speaker and moderator
					mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_topic like '%"+paramTopic+"%' AND _aca_sem_speaker like '%"+paramSpeaker+"%'" +
					"AND _aca_sem_moderator like '%"+paramModerator+"%'";
			}
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		}else if (paramDate.trim().length() > 0 && paramTillDate.trim().length()==0
				&& paramTopic.trim().length()==0 && paramSpeaker.trim().length()==0
				&& paramModerator.trim().length()==0) { //if only from date
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			// This finds seminars on or after the date, with no upper bound.
			mQuery = "Select *from "+"_tbl_aca_seminar" +" WHERE _aca_sem_date >= '"+ paramDate +"' ";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if(paramDate.trim().length() > 0 && paramTillDate.trim().length()>0
				&& paramTopic.trim().length()==0 && paramSpeaker.trim().length()==0
				&& paramModerator.trim().length()==0) { //if there is no other values if only both dates
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			// Both bounds apply to the single seminar date and are inclusive.
			mQuery = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_date >= '"+paramDate+"' AND _aca_sem_date <= '"+paramTillDate+"'";
			mCur = mDb.rawQuery(mQuery+mConcate, null);
		} else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramTopic.trim().length() != 0 ||paramSpeaker.trim().length() != 0 || paramModerator.trim().length() != 0 )) { //if there is some value and only from date
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			mQuery = "Select *from "+"_tbl_aca_seminar" +" WHERE _aca_sem_date >= '"+ paramDate +"' ";
			// Each combination of filled fields gets its own fragment. The fragment starts with
			// AND so it can follow the date condition directly.
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){ // if value only in topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
				qParam = "AND (_aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value in speaker and topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in speaker and moderator
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value in topic and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in topic, speaker and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%'" +
						"OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}
			mCur = mDb.rawQuery(mQuery + qParam + mConcate, null);
		}else{// if there is some value and both dates
			String qParam = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			String mQuery1 = "Select *from "+"_tbl_aca_seminar"+" WHERE _aca_sem_date >= '"+paramDate+"' AND _aca_sem_date <= '"+paramTillDate+"'";
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){ // if value only in topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value only in speaker
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value only in moderator
				qParam = "AND (_aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0){ // if value in speaker and topic
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%')";
			}else if(paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in speaker and moderator
				qParam = "AND (_aca_sem_speaker like '%"+paramSpeaker+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0){ // if value in topic and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}else if(paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0){ // if value in topic, speaker and moderator
				qParam = "AND (_aca_sem_topic like '%"+paramTopic+"%' OR _aca_sem_speaker like '%"+paramSpeaker+"%'" +
						"OR _aca_sem_moderator like '%"+paramModerator+"%')";
			}
			mCur = mDb.rawQuery(mQuery1+qParam+mConcate, null);
		}
		return mCur;
	}

	/**
	 * This works the same way as sGet_Postings_Bsd_on_Ids: one bound placeholder per id, and it
	 * needs at least one id.
	 */
	public Cursor sGet_Seminar_Bsd_on_Ids(ArrayList<String> paramIds) {
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM " + "_tbl_aca_seminar" + "  WHERE ";
		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ = mQ + " _id = ?";
			} else {
				mQ = mQ + " OR _id = ?";

			}
		}
		SQLiteDatabase mDBCon = this.getWritableDatabase();
		return mDBCon.rawQuery(mQ, mCatId);
	}

	public void sUpdate_Seminar(int paramId, String paramAcaId, String paramDate,
								String paramDateDisplay, String paramTopic,String paramSpeaker,String paramModerator,String paramAdd_data){
		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_sem_date", paramDate);
		mCv.put("_aca_sem_date_display_dt", paramDateDisplay);
		mCv.put("_aca_sem_topic", paramTopic);
		mCv.put("_aca_sem_speaker", paramSpeaker);
		mCv.put("_aca_sem_moderator", paramModerator);
		mCv.put("_aca_sem_add_note", paramAdd_data);
		// The edit marks the seminar "not synced", the same as posting updates.
		mCv.put("_status", "not synced");
		SQLiteDatabase mDb = this.getWritableDatabase();
		mDb.update("_tbl_aca_seminar", mCv, "_id=" + paramId, null);
	}


}
