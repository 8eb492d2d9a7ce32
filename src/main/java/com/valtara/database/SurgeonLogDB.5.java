package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

public class SurgeonLogDB extends SQLiteOpenHelper {

	public void sDelete_Seminar(ArrayList<String> paramDelIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i=0; i<paramDelIds.size(); i++) {
			// Removes each row outright, one delete call per id. Each id is spliced into the
			// clause, so it must be a bare numeric id. An empty list deletes nothing.
			db.delete("_tbl_aca_seminar", "_id=" + paramDelIds.get(i), null);
		}
	}

	// **** ACADEMIA : JOURNAL ****** //
	public void sInsert_Aca_Journal(String paramAcaId, String paramDate, String paramDateDisplay, String paramTopic, String paramSpeaker, String paramMode, String paramAdd_Note) {

		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_journal_date", paramDate);
		mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
		mCv.put("_aca_journal_topic", paramTopic);
		mCv.put("_aca_journal_speaker", paramSpeaker);
		mCv.put("_aca_journal_moderator", paramMode);
		mCv.put("_aca_journal_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		// insert returns -1 on failure instead of throwing, and that result is not used here.
		db.insert("_tbl_aca_journal", null, mCv);
	}
	public Cursor sGetAll_Aca_Journal() {
		// SQLite LIKE ignores ASCII case, so 'false' and 'False' also match. Rows are ordered by
		// _id, highest first. The caller owns the returned cursor and must close it.
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_journal WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
	}
	/**
	 * Matches the keyword in any of the three columns. No _is_deleted filter is applied here.
	 */
	public Cursor sGetAllSearch_Journal(String keyword) {
		// Quotes are doubled, but % and _ are not escaped, so they still act as LIKE wildcards. A
		// null keyword is concatenated as the text null.
		keyword = escapeSqlText(keyword);
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_journal where _aca_journal_topic like '%"+keyword+"%' OR "
				+"_aca_journal_speaker like '%"+keyword+"%' OR "
				+"_aca_journal_moderator like '%"+keyword+"%'", null);
	}
	/**
	 * Builds a journal search from an optional date range and three optional text fields. No
	 * argument may be null: escapeSqlText passes null through, and the length() checks below then
	 * throw. Dates are compared as text, so the stored _aca_journal_date format must sort in date
	 * order as a string, for example year first with zero-padded month and day.
	 */
	public Cursor sGetAdvSrc_Journal(String paramDate, String paramTillDate, String paramTopic, String paramSpeaker, String paramModerator) {
		Cursor mC = null;
		String mQ = "", mBal = "";
		paramDate = escapeSqlText(paramDate);
		paramTillDate = escapeSqlText(paramTillDate);
		paramTopic = escapeSqlText(paramTopic);
		paramSpeaker = escapeSqlText(paramSpeaker);
		paramModerator = escapeSqlText(paramModerator);
		String mWhr_del =  "AND _is_deleted like 'FALSE' ";

		//IF BOTH DATES ARE EMPTY, SEARCH BY THE OTHER FIELDS ONLY
		if(paramDate.length() == 0 && paramTillDate.length() == 0) {
			System.out.println("DB ---- --- -- >>"+"NO DATE BUT SOME VALUE");

			// At least one of topic, speaker or moderator must be non-empty here. If none is, mQ
			// stays empty and the query run is only the deleted filter text.
			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' ";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_speaker like '%" + paramSpeaker + "%' ";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_moderator like '%" + paramModerator + "%' ";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_speaker like '%" + paramSpeaker + "%'" ;

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_speaker like '%" + paramSpeaker +"%' AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_topic like '%" + paramTopic + "%' AND "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'AND "
						+"_aca_journal_moderator like '%" + paramModerator + "%'" ;
			}
			// mWhr_del begins with AND, so it is only valid once a WHERE clause has been built. A
			// literal followed directly by AND, as in '%x%'AND, still parses because the closing
			// quote ends the token.
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE FOR SEARCH AND TO DATE IS EMPTY WITH NO VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && paramTopic.trim().length()==0
				&& paramSpeaker.trim().length()==0 && paramModerator.trim().length()==0 ){
			System.out.println("DB ---- --- -- >>"+"ONLY FROM DATE");
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate + "' ";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF BOTH DATE HAS VALUES BUT NO VALUES AVAILABLE IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()>0 && paramTopic.trim().length()==0
				&& paramSpeaker.trim().length()==0 && paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"NO VALUES BUT ONLY BOTH DATES");
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate +"' AND "
					+"_aca_journal_date <= '"+ paramTillDate+"'";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE BUT TO DATE IS EMPTY WITH SOME VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && 
				(paramTopic.trim().length()!=0 ||paramSpeaker.trim().length()!=0 || paramModerator.trim().length()!=0)){
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND ONLY FROM DATE");

			// In the branches that have a date, the text fields are joined with OR inside the
			// parentheses, unlike the AND used when no date is given. A row then needs just one
			// field to match alongside the date.
			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate+"' ";

			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker +"%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";
			}
			mQ = mQ + mBal +mWhr_del; 
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//OTHERWISE SEARCH BETWEEN BOTH DATES WITH THE VALUES IN OTHER FIELDS
		else {
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND  BOTH DATES");

			mQ = "Select *from _tbl_aca_journal WHERE _aca_journal_date >= '"+ paramDate +"' AND _aca_journal_date <= '"+ paramTillDate+"'";

			if(paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() == 0){
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker + "%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%')";

			}else if (paramTopic.length() == 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_speaker like '%" + paramSpeaker +"%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";

			}else if (paramTopic.length() != 0 && paramSpeaker.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND (_aca_journal_topic like '%" + paramTopic + "%' OR "
						+"_aca_journal_speaker like '%" + paramSpeaker +"%'OR "
						+"_aca_journal_moderator like '%" + paramModerator + "%')";
			}
			mQ = mQ + mBal + mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		return mC;
	}
	/**
	 * Adds one ? per id and binds the values as arguments. For three ids the clause is "_id = ? OR
	 * _id = ? OR _id = ?". The list must not be empty, or the query ends in WHERE with no
	 * condition. Rows come back regardless of _is_deleted.
	 */
	public Cursor sGet_Journal_Bsd_on_Ids(ArrayList<String> paramIds) {

		String[] mCatId = new String[paramIds.size()];
		String mQ = "SELECT * FROM _tbl_aca_journal  WHERE ";

		for (int i = 0; i < mCatId.length; i++) {
			mCatId[i] = paramIds.get(i);
			if (i == 0) {
				mQ += " _id = ?";
			} else {
				mQ += " OR _id = ?";
			}
		}
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}
	public void sUpdate_Journal(int paramId, String paramAcaId, String paramDate, String paramDateDisplay,
			String paramTopic, String paramSpeaker, String paramModerator, String paramAdd_data) {

		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_journal_date", paramDate);
		mCv.put("_aca_journal_date_display_dt", paramDateDisplay);
		mCv.put("_aca_journal_topic", paramTopic);
		mCv.put("_aca_journal_speaker", paramSpeaker);
		mCv.put("_aca_journal_moderator", paramModerator);
		mCv.put("_aca_journal_add_note", paramAdd_data);
		// Every update resets _status to "not synced". The insert leaves _status to the column
		// default.
		mCv.put("_status", "not synced");

		SQLiteDatabase db = this.getWritableDatabase();
		// paramId is an int, so the concatenated clause is always a plain number comparison.
		db.update("_tbl_aca_journal", mCv, "_id=" + paramId, null);
	}
	public void sDelete_Journal(ArrayList<String> paramDelIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i=0; i<paramDelIds.size(); i++) {
			// Rows are removed outright rather than flagged through _is_deleted, which the read
			// queries check. Each id is spliced into the clause as text, so it must be a bare
			// numeric id. An empty list deletes nothing.
			db.delete("_tbl_aca_journal", "_id=" + paramDelIds.get(i), null);
		}
	}

	// **** ACADEMIA : Case Presentation ****** //
	public void sInsert_Aca_Case_Pre(String paramAcaId, String paramDate, String paramDateDisplay, String paramCase, String paramPresenter, String paramMode, String paramAdd_Note) {

		ContentValues mCv = new ContentValues();
		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cp_date", paramDate);
		mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cp_case", paramCase);
		mCv.put("_aca_cp_presenter", paramPresenter);
		mCv.put("_aca_cp_moderator", paramMode);
		mCv.put("_aca_cp_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		// insert returns -1 on failure instead of throwing, and that result is not used here.
		db.insert("_tbl_aca_casepre", null, mCv);
	}
	public Cursor sGetAll_Aca_Case_Pre() {
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_casepre WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC", null);
	}
	public Cursor sGetAllSearch_Case_Pre(String keyword) {
		keyword = escapeSqlText(keyword);
		return this.getReadableDatabase().rawQuery("Select *from _tbl_aca_casepre where _aca_cp_case like '%"+keyword+"%' OR "
				+"_aca_cp_presenter like '%"+keyword+"%' OR "
				+"_aca_cp_moderator like '%"+keyword+"%'" , null);
	}
	/**
	 * Case presentation search over _tbl_aca_casepre, with the same branch layout as the journal
	 * search. Every argument must be non-null, and _aca_cp_date is compared as text, so its stored
	 * format must sort in date order.
	 */
	public Cursor sGetAdvSrc_Case_Pre(String paramDate, String paramTillDate, String paramCase, String paramPresenter, String paramModerator) {
		Cursor mC = null;
		String mQ ="", mBal = "";
		paramDate = escapeSqlText(paramDate);
		paramTillDate = escapeSqlText(paramTillDate);
		paramCase = escapeSqlText(paramCase);
		paramPresenter = escapeSqlText(paramPresenter);
		paramModerator = escapeSqlText(paramModerator);
		String mWhr_del =  "AND _is_deleted like 'FALSE' ";

		//IF BOTH DATES ARE EMPTY, SEARCH BY THE OTHER FIELDS ONLY
		if(paramDate.length() == 0 && paramTillDate.length() == 0 ) {
			System.out.println("DB ---- --- -- >>"+"NO DATE BUT SOME VALUE");


			// At least one of case, presenter or moderator must be non-empty, otherwise mQ is left
			// empty before the deleted filter is appended.
			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_moderator like '%" + paramModerator + "%'" ;

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase +"%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter + "%'" ;

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_case like '%" + paramCase + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_moderator = '" + paramModerator+"'";
			}
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE FOR SEARCH AND TO DATE IS EMPTY WITH NO VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 
				&& paramCase.trim().length()==0 && paramPresenter.trim().length()==0&& paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"ONLY FROM DATE");
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate + "' ";

			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF BOTH DATE HAS VALUES BUT NO VALUES AVAILABLE IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()>0 && paramCase.trim().length()==0
				&& paramPresenter.trim().length()==0 && paramModerator.trim().length()==0){
			System.out.println("DB ---- --- -- >>"+"NO VALUES BUT ONLY BOTH DATES");
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate +"' AND "
					+"_aca_cp_date <= '"+ paramTillDate+"'";
			mQ = mQ+mWhr_del;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//IF START DATE HAS VALUE BUT TO DATE IS EMPTY WITH SOME VALUES IN OTHER FIELDS
		else if(paramDate.trim().length()>0 && paramTillDate.trim().length()==0 && 
				(paramCase.trim().length()!=0 ||paramPresenter.trim().length()!=0 || paramModerator.trim().length()!=0)){
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND ONLY FROM DATE");

			// In the date branches of this search, the fields inside the parentheses are joined
			// with AND, so every filled field must match.
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate+"' ";

			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter +"%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter +"%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_moderator = '" + paramModerator+"')";
			}
			mQ = mQ + mBal +mWhr_del; 
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		//OTHERWISE SEARCH BETWEEN BOTH DATES WITH THE VALUES IN OTHER FIELDS
		else {
			System.out.println("DB ---- --- -- >>"+"SOME VALUES AND  BOTH DATES");

			// With only a till date set, the lower bound is '', which every text date satisfies.
			mQ = "Select *from _tbl_aca_casepre WHERE _aca_cp_date >= '"+ paramDate +"' AND "
					+"_aca_cp_date <= '"+ paramTillDate+"'";

			if(paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() == 0){
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() == 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_presenter like '%" + paramPresenter +"%')";

			}else if (paramCase.length() == 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() == 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_case like '%" + paramCase + "%'AND "
						+"_aca_cp_moderator like '%" + paramModerator + "%')";

			}else if (paramCase.length() != 0 && paramPresenter.length() != 0 && paramModerator.length() != 0) {
				mBal = "AND ( _aca_cp_presenter like '%" + paramPresenter + "%'" +
						"AND _aca_cp_moderator like '%" + paramModerator + "%'AND "
						+"_aca_cp_moderator = '" + paramModerator+"')";
			}
			mQ = mQ + mBal;
			mC = this.getReadableDatabase().rawQuery(mQ, null);
		}
		return mC;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal.
	private static String escapeSqlText(String value) {
		// For example, it's becomes it''s, which reads back as it's inside '...'. Null is returned
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
