package com.valtara.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

public class SurgeonLogDB extends SQLiteOpenHelper

{

	/**
	 * Returns rows whose _id matches any entry of paramIds, with one bound placeholder per id. The
	 * caller owns the returned cursor and must close it.
	 */
	public Cursor sGet_Case_Pre_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		// paramIds must not be empty. With no ids the statement ends in "WHERE " and SQLite
		// rejects it.
		String[] mCatId = new String[paramIds.size()];
		
		String mQ = "SELECT * FROM _tbl_aca_casepre  WHERE ";

		// Three ids give " _id = ? OR _id = ? OR _id = ?", and mCatId holds the values in the same
		// order.
		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	/**
	 * Overwrites every listed column of row paramId. A null argument is stored as NULL rather than
	 * leaving the old value.
	 */
	public void sUpdate_Case_Pre(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramCase,
			String paramPresenter, String paramModerator, String paramAdd_data)
	{
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cp_date", paramDate);
		mCv.put("_aca_cp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cp_case", paramCase);
		mCv.put("_aca_cp_presenter", paramPresenter);
		mCv.put("_aca_cp_moderator", paramModerator);
		mCv.put("_aca_cp_add_note", paramAdd_data);
		// Every edit flags the row as "not synced", whichever fields changed.
		mCv.put("_status", "not synced");

		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_casepre", mCv, "_id=" + paramId, null);
	}

	/**
	 * Each id is removed by its own statement with no enclosing transaction. If one delete throws,
	 * the rows removed before it stay removed.
	 */
	public void sDelete_Case_Pre(ArrayList<String> paramDelIds)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i = 0; i < paramDelIds.size(); i++)
		{
			db.delete("_tbl_aca_casepre", "_id=" + paramDelIds.get(i),
					null);

		}
	}

	/*
	 * BELOW CME FOR ALL MODEs CREATE, UPDATE, DELETE AND FETCH
	 */

	public void sInsert_Aca_CMEs(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTopic, String paramSpeaker,
			String paramLocation, String paramAdd_Note)
	{

		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cme_date", paramDate);
		mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cme_topic", paramTopic);
		mCv.put("_aca_cme_speaker", paramSpeaker);
		mCv.put("_aca_cme_location", paramLocation);
		// _status and _is_deleted are not set here, so the new row takes whatever the table gives
		// those columns.
		mCv.put("_aca_cme_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		// insert reports failure by returning -1 instead of throwing, and this method does not
		// pass that value on.
		db.insert("_tbl_aca_cme", null, mCv);

	}

	public Cursor sGetAll_Aca_Case_CMEs()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// LIKE without wildcards works as a case-insensitive equality for ASCII, so 'false' also
		// matches. Highest _id comes first.
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_cme WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	/**
	 * Matches the keyword anywhere in topic, speaker or location. A row matches if any one of the
	 * three matches, and _is_deleted is not checked.
	 */
	public Cursor sGetAllSearch_CMEs(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// For keyword "knee" the pattern is "%knee%". A % or _ typed by the user still acts as a
		// LIKE wildcard.
		String pattern = "%" + keyword + "%";
		Cursor c_CME = db.rawQuery("Select *from _tbl_aca_cme where "
				+ "_aca_cme_topic like ? OR _aca_cme_speaker like ? "
				+ "OR _aca_cme_location like ?", new String[] { pattern,
				pattern, pattern });

		return c_CME;
	}

	/**
	 * Builds the query from whichever filters are non-empty. Text fields combine with AND, dates
	 * bound _aca_cme_date, and soft-deleted rows are always excluded through q3.
	 */
	public Cursor sGetAdvSrc_Cmes(String paramDate, String paramTillDate,
			String paramTopic, String paramSpeaker, String paramLocation)
	{
		// Double single quotes so the values cannot break out of the SQL
		// string literals
		paramDate = paramDate.replace("'", "''");
		// For example, O'Brien becomes O''Brien, which SQL reads back as O'Brien inside the quoted
		// literal.
		paramTillDate = paramTillDate.replace("'", "''");
		paramTopic = paramTopic.replace("'", "''");
		paramSpeaker = paramSpeaker.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		String q = "";
		String q2 = "";
		// Appended last to every query, so each fragment before it must end in a complete
		// condition for this AND to attach to.
		String q3 = "AND _is_deleted like 'FALSE' ";
		String q11 = "";
		String q1 = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_Cmes = null;

		// The date tests here use the raw length, while the later branches compare trimmed
		// lengths.
		if ((paramDate.length() == 0) && ((paramTillDate.length() == 0)))
		{
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");

			// Only one of the seven non-empty combinations of topic, speaker and location can
			// match, so q is set at most once.
			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' ";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_speaker like '%" + paramSpeaker
						+ "%' ";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_location like '%" + paramLocation
						+ "%' ";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%'";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_location like '%"
						+ paramLocation + "%'";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_cme WHERE "
						+ "_aca_cme_topic like '%" + paramTopic + "%' "
						+ "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%'";
			}

			c_Cmes = db.rawQuery(q + q3, null);

		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& (paramTopic.trim().length() == 0)
				&& (paramSpeaker.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' ";
			c_Cmes = db.rawQuery(q11 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() > 0)
				&& (paramTopic.trim().length() == 0)
				&& (paramSpeaker.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			q1 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' " + "AND "
					+ "_aca_cme_date <= '" + paramTillDate + "'";
			c_Cmes = db.rawQuery(q1 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& ((paramTopic.trim().length() != 0)
						|| (paramSpeaker.trim().length() != 0) || (paramLocation
						.trim().length() != 0)))
		{
			// From date plus at least one text field. q2 wraps the text conditions in parentheses
			// after the date bound.
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' ";

			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{
				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%')";

			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%')";

			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";

			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%')";

			}

			c_Cmes = db.rawQuery(q11 + q2 + q3, null);

		} else
		{
			// Reached when a till date is set together with at least one text field, and also for
			// any combination the earlier branches do not match.
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");

			// Both bounds are inclusive, so a row dated exactly paramTillDate is returned.
			q1 = "Select *from _tbl_aca_cme WHERE "
					+ "_aca_cme_date >= '" + paramDate + "' " + "AND "
					+ "_aca_cme_date <= '" + paramTillDate + "'";

			if ((paramTopic.length() != 0) && (paramSpeaker.length() == 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%')";
			} else if ((paramTopic.length() == 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_speaker like '%" + paramSpeaker
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_location like '%"
						+ paramLocation + "%')";
			} else if ((paramTopic.length() != 0)
					&& (paramSpeaker.length() != 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_cme_topic like '%" + paramTopic
						+ "%' " + "AND _aca_cme_speaker like '%"
						+ paramSpeaker + "%'" + "AND _aca_cme_location"
						+ " like '%" + paramLocation + "%')";

			}

			c_Cmes = db.rawQuery(q1 + q2 + q3, null);

		}

		return c_Cmes;
	}

	/**
	 * Same placeholder scheme as sGet_Case_Pre_Bsd_on_Ids, applied to _tbl_aca_cme. paramIds must
	 * not be empty.
	 */
	public Cursor sGet_CMEs_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM _tbl_aca_cme  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	/**
	 * Overwrites every listed column of row paramId and marks it "not synced". A null argument
	 * clears that column.
	 */
	public void sUpdate_Cmes(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramTopic,
			String paramSpeakerr, String paramLocation, String paramAdd_data)
	{
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_cme_date", paramDate);
		mCv.put("_aca_cme_date_display_dt", paramDateDisplay);
		mCv.put("_aca_cme_topic", paramTopic);
		mCv.put("_aca_cme_speaker", paramSpeakerr);
		mCv.put("_aca_cme_location", paramLocation);
		mCv.put("_aca_cme_add_note", paramAdd_data);
		mCv.put("_status", "not synced");
		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_cme", mCv, "_id=" + paramId, null);

	}

	/**
	 * One delete per id with no transaction. A failure partway leaves the earlier deletions in
	 * place.
	 */
	public void sDelete_Cmes(ArrayList<String> paramDelIds)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++)
		{
			db.delete("_tbl_aca_cme", "_id=" + paramDelIds.get(i), null);
		}
	}

	/*
	 * BELOW CONFERENCES FOR ALL MODEs CREATE, UPDATE, DELETE AND FETCH
	 */

	public void sInsert_Aca_Conf(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTitle, String paramLocation,
			String paramAdd_Note)
	{

		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_conf_date", paramDate);
		mCv.put("_aca_conf_date_display_dt", paramDateDisplay);
		mCv.put("_aca_conf_title", paramTitle);
		mCv.put("_aca_conf_location", paramLocation);
		mCv.put("_aca_conf_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("_tbl_aca_conf", null, mCv);

	}

	/**
	 * Lists only rows whose _is_deleted is 'FALSE', compared case-insensitively, with the highest
	 * _id first.
	 */
	public Cursor sGetAll_Aca_Case_Conf()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_conf WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	/**
	 * Matches the keyword in title or location, without regard to _is_deleted.
	 */
	public Cursor sGetAllSearch_Case_Conf(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		String pattern = "%" + keyword + "%";
		Cursor c_conf = db.rawQuery("Select *from _tbl_aca_conf where "
				+ "_aca_conf_title like ? OR _aca_conf_location like ?",
				new String[] { pattern, pattern });

		return c_conf;
	}

	/**
	 * Same filter scheme as sGetAdvSrc_Cmes, with title and location as the only text fields.
	 */
	public Cursor sGetAdvSrc_Conf(String paramDate, String paramTillDate,
			String paramTitle, String paramLocation)
	{
		// Double single quotes so the values cannot break out of the SQL
		// string literals
		paramDate = paramDate.replace("'", "''");
		paramTillDate = paramTillDate.replace("'", "''");
		paramTitle = paramTitle.replace("'", "''");
		paramLocation = paramLocation.replace("'", "''");

		String q = "";
		// This default space is only used when no text branch below assigns q2.
		String q2 = " ";
		String q3 = "AND _is_deleted like 'FALSE' ";
		String q11 = "";
		String q1 = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c_Conf = null;

		if ((paramDate.length() == 0) && ((paramTillDate.length() == 0)))
		{
			System.out.println("DB ---- --- -- >>NO DATE BUT SOME VALUE");

			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_title like '%" + paramTitle + "%' ";
			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_location like '%" + paramLocation
						+ "%'";
			}

			// This is checked after the if/else-if above. That chain never matches when both
			// fields are set, so the three cases stay exclusive.
			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{
				q = "Select *from _tbl_aca_conf WHERE "
						+ "_aca_conf_title like '%" + paramTitle + "%' "
						+ "AND _aca_conf_location like '%"
						+ paramLocation + "%'";
			}

			c_Conf = db.rawQuery(q + q3, null);

		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& (paramTitle.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' ";
			c_Conf = db.rawQuery(q11 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() > 0)
				&& (paramTitle.trim().length() == 0)
				&& (paramLocation.trim().length() == 0))
		{
			System.out.println("DB ---- --- -- >>NO VALUES BUT ONLY BOTH DATES");
			q1 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' " + "AND "
					+ "_aca_conf_date <= '" + paramTillDate + "'";
			c_Conf = db.rawQuery(q1 + q3, null);
		} else if (paramDate.trim().length() > 0
				&& (paramTillDate.trim().length() == 0)
				&& ((paramTitle.trim().length() != 0) || (paramLocation.trim()
						.length() != 0)))
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND ONLY FROM DATE");
			q11 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' ";

			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%')";
			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			// Both title and location must match when both are given.
			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%' " + "AND _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			c_Conf = db.rawQuery(q11 + q2 + q3, null);

		} else
		{
			System.out.println("DB ---- --- -- >>SOME VALUES AND  BOTH DATES");

			q1 = "Select *from _tbl_aca_conf WHERE "
					+ "_aca_conf_date >= '" + paramDate + "' " + "AND "
					+ "_aca_conf_date <= '" + paramTillDate + "'";

			if ((paramTitle.length() != 0) && (paramLocation.length() == 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%')";

			} else if ((paramTitle.length() == 0)
					&& (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			if ((paramTitle.length() != 0) && (paramLocation.length() != 0))
			{

				q2 = "AND ( _aca_conf_title like '%" + paramTitle
						+ "%' " + "AND _aca_conf_location like '%"
						+ paramLocation + "%')";
			}

			c_Conf = db.rawQuery(q1 + q2 + q3, null);

		}

		return c_Conf;
	}

	/**
	 * One placeholder per id, joined with OR. paramIds must not be empty, or the statement ends in
	 * "WHERE ".
	 */
	public Cursor sGet_Conference_Bsd_on_Ids(ArrayList<String> paramIds)
	{
		String[] mCatId = new String[paramIds.size()];

		String mQ = "SELECT * FROM _tbl_aca_conf  WHERE ";

		for (int i = 0; i < mCatId.length; i++)
		{
			mCatId[i] = paramIds.get(i);

			if (i == 0)
			{
				mQ += " _id = ?";
			} else
			{
				mQ += " OR _id = ?";
			}
		}

		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(mQ, mCatId);
	}

	/**
	 * Overwrites every listed column of row paramId and marks it "not synced".
	 */
	public void sUpdate_Conf(int paramId, String paramAcaId,
			String paramDate, String paramDateDisplay, String paramTitle,
			String paramLocation, String paramAdd_data)
	{
		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_conf_date", paramDate);
		mCv.put("_aca_conf_date_display_dt", paramDateDisplay);
		mCv.put("_aca_conf_title", paramTitle);
		mCv.put("_aca_conf_location", paramLocation);
		mCv.put("_aca_conf_add_note", paramAdd_data);
		mCv.put("_status", "not synced");
		SQLiteDatabase db = this.getWritableDatabase();

		db.update("_tbl_aca_conf", mCv, "_id=" + paramId, null);

	}

	/**
	 * One delete per id with no transaction. An exception partway leaves the earlier rows removed.
	 */
	public void sDelete_Conf(ArrayList<String> paramDelIds)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < paramDelIds.size(); i++)
		{
			db.delete("_tbl_aca_conf", "_id=" + paramDelIds.get(i), null);
		}
	}

	/*
	 * BELOW PAPER PRESENTATIONS FOR CREATE AND FETCH
	 */

	public void sInsert_Aca_Ppr_Pre(String paramAcaId, String paramDate,
			String paramDateDisplay, String paramTitle, String paramLocation,
			String paramAdd_Note)
	{

		ContentValues mCv = new ContentValues();

		mCv.put("_aca_id", paramAcaId);
		mCv.put("_aca_pp_date", paramDate);
		mCv.put("_aca_pp_date_display_dt", paramDateDisplay);
		mCv.put("_aca_pp_title", paramTitle);
		mCv.put("_aca_pp_location", paramLocation);
		mCv.put("_aca_pp_add_note", paramAdd_Note);

		SQLiteDatabase db = this.getWritableDatabase();
		// Failure comes back as -1 from insert and is not passed on to the caller.
		db.insert("_tbl_aca_ppr_pre", null, mCv);

	}

	public Cursor sGetAll_Aca_Ppr_Pre()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		// Only rows whose _is_deleted is 'FALSE', compared case-insensitively, with the highest
		// _id first.
		Cursor c_aca_case = db.rawQuery(
				"Select *from _tbl_aca_ppr_pre WHERE _is_deleted LIKE 'FALSE' ORDER BY _id DESC",
				null);

		return c_aca_case;
	}

	/**
	 * Matches the keyword in title or location, without regard to _is_deleted. For example,
	 * "spine" becomes "%spine%".
	 */
	public Cursor sGetAllSearch_Ppr_Pre(String keyword)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		String pattern = "%" + keyword + "%";
		Cursor c_ppr_pre = db.rawQuery("Select *from _tbl_aca_ppr_pre where "
				+ "_aca_pp_title like ? OR _aca_pp_location like ?",
				new String[] { pattern, pattern });

		return c_ppr_pre;
	}

}
