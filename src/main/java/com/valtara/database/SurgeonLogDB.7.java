package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

/**
 * Query helper for the academic paper presentation, publication, bedside procedure and operative
 * log tables. Every returned Cursor is open and must be closed by the caller. SQLiteOpenHelper
 * reuses one open database across the getReadableDatabase and getWritableDatabase calls.
 */
public class SurgeonLogDB extends SQLiteOpenHelper {

	/*****Academic - Paper Presentation*****/

	/*Search with Advanced search from _tbl_aca_ppr_pre*/
	public Cursor sGetAdvSrc_Ppr_Pre(String paramDate, String paramTillDate, String paramTitle,
			String paramLocation) {
		// Every query below ends with a condition and then has q3 appended, so q3 opens with AND
		// and ends with a space. Rows are shown only while their _is_deleted flag is the text
		// FALSE; SQLite LIKE ignores ASCII case, so 'false' also matches.
		String q3 = "AND _is_deleted like 'FALSE' ";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramDate = paramDate.replace("'", "''");
		if (paramTillDate != null)
			paramTillDate = paramTillDate.replace("'", "''");
		// Quote doubling turns it's into it''s. Only quotes are changed, so a % or _ in the input
		// still acts as a LIKE wildcard.
		paramTitle = paramTitle.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		// An empty string means a field was left blank. The branches below choose the query shape
		// from which of the two dates and two text fields are blank.
		if (paramDate.length() == 0 && paramTillDate.length() == 0)
		{
			String q = "";
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");
			// Example: with title "ab" and no dates or location, the final text is "Select *from
			// _tbl_aca_ppr_pre WHERE _aca_pp_title like '%ab%' AND _is_deleted like 'FALSE' ".
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_title like '%"+paramTitle+"%' ";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_location like '%"+paramLocation+"%' ";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_title like '%"+paramTitle+"%' " +
						"AND _aca_pp_location like '%"+paramLocation+"%'";
			mC = this.getReadableDatabase().rawQuery(q+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& paramTitle.trim().length() == 0 && paramLocation.trim().length() == 0)
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			// Dates compare as text, so the stored _aca_pp_date must sort lexically in date order,
			// such as year-month-day with fixed-width fields. The display column holds the
			// user-facing form.
			String q11 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' ";
			mC = this.getReadableDatabase().rawQuery(q11+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() > 0
				&& paramTitle.trim().length() == 0 && paramLocation.trim().length() == 0)
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			String q21 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' " +
					"AND _aca_pp_date <= '"+paramTillDate+"'";
			mC = this.getReadableDatabase().rawQuery(q21+q3, null);
		}
		else if (paramDate.trim().length() > 0 && paramTillDate.trim().length() == 0
				&& (paramTitle.trim().length() != 0 || paramLocation.trim().length() != 0))
		{
			String q2 = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			String q11 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' ";
			// The text conditions are wrapped in parentheses and joined with AND after the date
			// condition.
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%')";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_location like '%"+paramLocation+"%')";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%' AND _aca_pp_location " +
						"like '%"+paramLocation+"%')";
			mC = this.getReadableDatabase().rawQuery(q11+q2+q3, null);
		}
		else
		{
			String q2 = "";
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");
			String q1 = "Select *from _tbl_aca_ppr_pre WHERE _aca_pp_date >= '"+paramDate+"' " +
					"AND _aca_pp_date <= '"+paramTillDate+"'";
			if (paramTitle.length() != 0 && paramLocation.length() == 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%')";
			else if (paramTitle.length() == 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_location like '%"+paramLocation+"%')";
			else if (paramTitle.length() != 0 && paramLocation.length() != 0)
				q2 = "AND ( _aca_pp_title like '%"+paramTitle+"%' AND _aca_pp_location " +
						"like '%"+paramLocation+"%')";
			mC = this.getReadableDatabase().rawQuery(q1+q2+q3, null);
		}
		return mC;
	}

	/*Get Given ids data from _tbl_aca_ppr_pre*/
	public Cursor sGet_Ppr_Pre_Bsd_on_Ids(ArrayList<String> paramIds) {
		// Binds one placeholder per id. For three ids the clause is "WHERE  _id = ? OR _id = ? OR
		// _id = ?". The list must be non-empty so the WHERE has a condition. Rows are fetched by
		// id whatever their _is_deleted flag.
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_aca_ppr_pre  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}

	/*Update data in _tbl_aca_ppr_pre*/
	public void sUpdate_PprPre(int paramId, String paramAcaId, String paramDate, String paramDateDisplay,
			String paramTitle, String paramLocation, String paramAdd_data) {
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pp_date", paramDate);
		mCv.put("_aca_pp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_pp_title", paramTitle);
		mCv.put("_aca_pp_location", paramLocation);
		mCv.put("_aca_pp_add_note", paramAdd_data);
		// Any edit marks the row as needing sync again.
		mCv.put("_status", "not synced");
		this.getWritableDatabase().update("_tbl_aca_ppr_pre", mCv, "_id"+ "="+paramId, null);
	}

	/*Delete data from _tbl_aca_ppr_pre*/
	public void sDelete_PprPre(ArrayList<String> paramDelIds) {
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			// Deletes one row per id, removing it outright rather than setting the _is_deleted
			// flag that the lists filter on.
			db.delete("_tbl_aca_ppr_pre", "_id"+ "="+paramDelIds.get(i), null);
		}
	}

	/*****Academic - Publication*****/

	/*Insert data in _tbl_aca_pub*/
	public void sInsert_Aca_Pub(String paramAcaId, String paramtitle, String paramNature, 
			String paramAuthor, String paramJournal, String paramPubmedId) {
		ContentValues mCv = new ContentValues();
		
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pub_title", paramtitle);
		mCv.put("_aca_pub_nature", paramNature);
		mCv.put("_aca_pub_author", paramAuthor);
		mCv.put("_aca_pub_journal", paramJournal);
		mCv.put("_aca_pub_pubmed_id", paramPubmedId);
		this.getWritableDatabase().insert("_tbl_aca_pub", null, mCv);
	}
	
	/*Get All data from _tbl_aca_pub*/
	public Cursor sGetAll_Aca_Pub() {
		// Newest rows first, by descending _id.
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_aca_pub WHERE _is_deleted " +
				"LIKE 'FALSE' ORDER BY _id DESC", null);
		return mC;
	}
	
	/*Search given string from _tbl_aca_pub*/
	public Cursor sGetAllSearch_Pub(String str)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (str != null)
			str = str.replace("'", "''");
		// One keyword is matched against five columns with OR, so a row matches if any column
		// contains it.
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_aca_pub where " +
				"_aca_pub_title like '%"+str+"%' OR _aca_pub_nature like '%"+str+"%' OR _aca_pub_author " +
				"like '%"+str+"%' OR _aca_pub_journal like '%"+str+"%'"+" OR _aca_pub_pubmed_id like '%"+str+"%'", null);
		return mC;
	}

	/*Search with Advanced search from _tbl_aca_pub*/
	public Cursor sGetAdvSrc_Pub(String paramTitle, String paramNature, String paramAuthor, 
			String paramJournal, String paramPubMedId) {
		String q3 = "AND _is_deleted like 'FALSE' ";
		// Fixed prefix. mSrtMagic_1 collects the field conditions joined by AND, with no AND
		// before the first one.
		String mSrtMagic = "Select *from _tbl_aca_pub WHERE ";
		String mSrtMagic_1 = "";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramTitle = paramTitle.replace("'", "''");
		paramNature = paramNature.replace("'", "''");
		paramAuthor = paramAuthor.replace("'", "''");
		paramJournal = paramJournal.replace("'", "''");
		paramPubMedId = paramPubMedId.replace("'", "''");

		// Initial Quary Setup Completed
		if (paramTitle.trim().length() > 0)
			mSrtMagic_1 += " _aca_pub_title like '%" + paramTitle + "%'";
		// Blank checks use trim, so a field of only spaces adds no condition. A kept value keeps
		// its spaces inside the pattern.
		if (paramNature.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_nature like '%"+paramNature+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_nature like '%"+paramNature+"%' ";
		}
		if (paramAuthor.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_author like '%"+paramAuthor+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_author like '%"+paramAuthor+"%' ";
		}
		if (paramJournal.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_journal like '%"+paramJournal+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_journal like '%"+paramJournal+"%' ";
		}
		if (paramPubMedId.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _aca_pub_pubmed_id like '%"+paramPubMedId+"%' ";
			else
				mSrtMagic_1 = " _aca_pub_pubmed_id like '%"+paramPubMedId+"%' ";
		}

		// Final Search
		mC = this.getReadableDatabase().rawQuery(mSrtMagic+mSrtMagic_1+q3, null);
		// At least one field must be non-blank so that a condition stands between WHERE and q3's
		// AND.
		return mC;
	}
	
	/*Get Given ids data from _tbl_aca_pub*/
	public Cursor sGet_Pub_Bsd_on_Ids(ArrayList<String> paramIds) {
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_aca_pub  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}
	
	/*Delete data from _tbl_aca_pub*/
	public void sDelete_Publication(ArrayList<String> paramDelIds) {		
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			db.delete("_tbl_aca_pub", "_id"+ "="+paramDelIds.get(i), null);
		}
	}
	
	/**************Bedside -Procedure***************/
	
	/*Insert data in _tbl_bedsidepro*/
	public void sInsert_BedSidePro(String paramDate,String paramDateDisplay,String paramPatientId,
			String paramName,String paramProcedure,String paramAdd_Note) {
		ContentValues mCv = new ContentValues();
		
		mCv.put("_bedsidepro_dt",paramDate);
		mCv.put("_bedsidepro_display_dt", paramDateDisplay);
		mCv.put("_bedsidepro_patient_id",paramPatientId);
		mCv.put("_bedsidepro_name",paramName);
		mCv.put("_bedsidepro_procedure",paramProcedure);
		mCv.put("_bedsidepro_add_data",paramAdd_Note);
		this.getWritableDatabase().insert("_tbl_bedsidepro", null, mCv);
	}
	
	/*Get All data from _tbl_bedsidepro*/
	public Cursor sGetAll_BedSidePro() {
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_bedsidepro WHERE " +
				"_is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
		return mC;
	}
	
	/*Search given string from _tbl_bedsidepro*/
	public Cursor sGetAllSearch_BedSidePro(String keyword)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (keyword != null)
			keyword = keyword.replace("'", "''");
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_bedsidepro where " +
				"_bedsidepro_patient_id like '%"+keyword+"%' OR _bedsidepro_name like '%"+keyword+"%' OR " +
				"_bedsidepro_procedure like '%"+keyword+"%' OR "+"_bedsidepro_add_data " +
				"like '%"+keyword+"%'", null);
		return mC;
	}
	
	/*Search with Advanced search from _tbl_bedsidepro*/
	public Cursor sGetAdvSrc_BedSidePro(String paramDate, String paramTillDate, 
			String paramPatId, String paramName, String paramProcedure) {
		String q3 = "AND _is_deleted like 'FALSE' ";
		// The date range is built straight onto mSrtMagic. The patient, name and procedure
		// conditions go in mSrtMagic_1 and are joined to it below.
		String mSrtMagic = "Select *from _tbl_bedsidepro WHERE ";
		String mSrtMagic_1 = "";
		Cursor mC;

		// Double single quotes so each value stays inside its SQL string literal
		paramDate = paramDate.replace("'", "''");
		// Unlike the presentation search, paramTillDate is not null-checked here, so every
		// argument must be a non-null string.
		paramTillDate = paramTillDate.replace("'", "''");
		paramPatId = paramPatId.replace("'", "''");
		paramName = paramName.replace("'", "''");
		paramProcedure = paramProcedure.replace("'", "''");

		// Initial Quary Setup Completed
		if (paramDate.trim().length() > 0)
			mSrtMagic = mSrtMagic + "_bedsidepro_dt >= '"+paramDate+"' ";

		if (paramTillDate.trim().length() > 0)
		{
			// The upper bound needs AND only when a lower bound was already added.
			if (paramDate.trim().length() > 0)
				mSrtMagic = mSrtMagic + " AND _bedsidepro_dt <= '"+paramTillDate+"'";
			else
				mSrtMagic = mSrtMagic + " _bedsidepro_dt <= '"+paramTillDate+"'";
		}

		// The patient id, when given, is always the first text condition, so it needs no leading
		// AND.
		if (paramPatId.trim().length() > 0)
			mSrtMagic_1 = " _bedsidepro_patient_id like '%"+paramPatId+"%' ";
		if (paramName.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _bedsidepro_name like '%"+paramName+"%' ";
			else
				mSrtMagic_1 = " _bedsidepro_name like '%"+paramName+"%' ";
		}
		if (paramProcedure.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
				mSrtMagic_1 = mSrtMagic_1 + " AND _bedsidepro_procedure like '%"+paramProcedure+"%' ";
			else
				mSrtMagic_1 = " _bedsidepro_procedure like '%"+paramProcedure+"%' ";
		}

		// Final Search
		if (paramDate.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
			{
				// The date range already forms the first condition, so the text conditions follow
				// with AND. mSrtMagic_1 begins with a space, which separates it from AND.
				mSrtMagic = mSrtMagic + " AND" + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}
		else if (paramDate.trim().length() == 0 && paramTillDate.trim().length() > 0)
		{
			if (mSrtMagic_1.trim().length() > 0)
			{   
				mSrtMagic = mSrtMagic + " AND" + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);	
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}
		else if (paramDate.trim().length() == 0)
		{   		
			if (mSrtMagic_1.trim().length() > 0)
			{
				// With no date, the text conditions open the WHERE clause directly.
				mSrtMagic = mSrtMagic + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				// With no dates and no text fields, WHERE is followed directly by q3's AND.
				// Callers must supply at least one field.
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}	
		else if (paramTillDate.trim().length() == 0)
		{	
			if (mSrtMagic_1.trim().length() > 0)
			{
				mSrtMagic = mSrtMagic + mSrtMagic_1;
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
			else
			{
				mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
			}
		}	
		else
		{
			mC = this.getReadableDatabase().rawQuery(mSrtMagic+q3, null);
		}			 
		return mC;
	}
	
	/*Get Given ids data from _tbl_bedsidepro*/
	public Cursor sGet_BedSidePro_Bsd_on_Ids(ArrayList<String> paramIds) {
		String [] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * " +
				"FROM _tbl_bedsidepro  WHERE ";
		Cursor mC;

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);
			if (i == 0) 
				mQ += " _id = ?";
			else 
				mQ += " OR _id = ?";
		}
		mC = this.getWritableDatabase().rawQuery(mQ, mCatId);
		return mC;
	}

	/*Update data in _tbl_bedsidepro*/
	public void sUpdate_BedSidePro(int paramId, String paramDate, String paramDateDisplay, String paramPatId,
			String paramName, String paramProcedure, String paramAddNotes) {
		ContentValues mCv = new ContentValues();

		mCv.put("_bedsidepro_dt",paramDate);
		mCv.put("_bedsidepro_display_dt", paramDateDisplay);
		mCv.put("_bedsidepro_patient_id",paramPatId);
		mCv.put("_bedsidepro_name",paramName);
		mCv.put("_bedsidepro_procedure",paramProcedure);
		mCv.put("_bedsidepro_add_data",paramAddNotes);
		mCv.put("_status", "not synced");
		this.getWritableDatabase().update("_tbl_bedsidepro", mCv, "_id"+ "="+paramId, null);
	}
	
	/*Delete data from _tbl_bedsidepro*/
	public void sDelete_BedSidePro(ArrayList<String> paramDelIds) {		
		SQLiteDatabase db;
		db = this.getWritableDatabase(); 

		for (int i=0; i<paramDelIds.size();i++)
		{
			db.delete("_tbl_bedsidepro", "_id"+ "="+paramDelIds.get(i), null);
		}
	}

	/**************Operative Log***************/

	/*Insert data in _tbl_operativelog*/
	public void sInsert_OperativeLog(String paramDate, String paramDateDisplay, String paramPatientId,
			String paramName, String paramgender, String paramage, String paramDiagnosis, String paramProcedure,
			String paramRole, String paramcont, String paramfind, String paramFrstimage, String paramSndimage,
			String paramThrdImage, String paramFrthImage, String paramFifthImage, String paramhist,
			String paramfolwup, String paramAdd_Note) {
		ContentValues mCv = new ContentValues();

		mCv.put("_operativelog_dt",paramDate);
		mCv.put("_operativelog_display_dt", paramDateDisplay);
		mCv.put("_operativelog_patient_id",paramPatientId);
		mCv.put("_operativelog_name",paramName);
		mCv.put("_operativelog_gender",paramgender);
		mCv.put("_operativelog_age",paramage);
		mCv.put("_operativelog_diagnosis",paramDiagnosis);
		mCv.put("_operativelog_procedure",paramProcedure);
		mCv.put("_operativelog_role",paramRole);
		mCv.put("_operativelog_contribution",paramcont);
		mCv.put("_operativelog_findings",paramfind);
		mCv.put("_operativelog_first_image",paramFrstimage);
		mCv.put("_operativelog_second_image",paramSndimage);
		mCv.put("_operativelog_third_image",paramThrdImage);
		mCv.put("_operativelog_fourth_image",paramFrthImage);
		mCv.put("_operativelog_fifth_image",paramFifthImage);
		mCv.put("_operativelog_histopathology",paramhist);
		mCv.put("_operativelog_followup",paramfolwup);
		mCv.put("_operativelog_add_notes",paramAdd_Note);
		// The _status and _is_deleted columns are not set here; they keep whatever the table gives
		// a new row.
		this.getWritableDatabase().insert("_tbl_operativelog", null, mCv);
	}

	/*Get All data from _tbl_operativelog*/
	public Cursor sGetAll_OperativeLog() {
		Cursor mC = this.getReadableDatabase().rawQuery("Select *from _tbl_operativelog WHERE " +
				"_is_deleted LIKE 'FALSE'  ORDER BY _id DESC", null);
		return mC;
	}

	/*Search given string from _tbl_operativelog*/
	public Cursor sGetAllSearch_OperativeLog(String keyword)
	{
		// Double single quotes so the value stays inside its SQL string literal
		if (keyword != null)
			keyword = keyword.replace("'", "''");
		// One keyword is matched with OR against twelve text columns. The image columns are not
		// searched.
		Cursor mC=this.getReadableDatabase().rawQuery("Select *from _tbl_operativelog where " +
				"_operativelog_patient_id like '%"+keyword+"%' OR _operativelog_name like '%"+keyword+"%' OR " +
				"_operativelog_gender like '%"+keyword+"%' OR _operativelog_age like '%"+keyword+"%'OR " +
				"_operativelog_diagnosis like '%"+keyword+"%' OR _operativelog_procedure like '%"+keyword+"%' OR " +
				"_operativelog_role like '%"+keyword+"%' OR _operativelog_contribution like '%"+keyword+"%' OR " +
				"_operativelog_findings like '%"+keyword+"%' OR _operativelog_histopathology " +
				"like '%"+keyword+"%'OR _operativelog_followup like '%"+keyword+"%' OR " +
				"_operativelog_add_notes like '%"+keyword+"%'", null);
		return mC;
	}

}
