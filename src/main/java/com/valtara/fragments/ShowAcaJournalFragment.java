/*
 * Shows one journal-club record, passed as a Parcelable under "journal", and lets the user edit
 * it, share it with another user, or export it to a spreadsheet. onCreateView reads the record,
 * onActivityCreated calls initViews to bind views and wire click handlers, and setFields then
 * fills the values. Sharing checks the entered email and looks the user up in the background; a
 * match hands the record's objectId to a confirm dialog, while no match opens a dialog whose OK
 * runs SaveToExcelSheet. That task queries the local database, saveExcelFile writes an .xls to
 * external storage, and onPostExecute sends it through ACTION_SEND, reading the location from the
 * subfolder and xlsFileName fields.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.beans.AcademicsJournalClubBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The host activity must implement onActionBarClickedListner, which onAttach enforces before any
 * view exists.
 */
public class ShowAcaJournalFragment extends Fragment {

	/**
	 * Assigned in onAttach. The header click uses it to send code 100 to the host.
	 */
	private onActionBarClickedListner mListener;
	private View mainView;
	private TextView txtTitle, txtDate, txtTopic, txtSpeaker, txtModerator,
			txtAdditionalNote, txtTopicTitle, txtSpeakerTitle,
			txtModeratorTitle;

	/**
	 * Stays null when no arguments are given, yet setFields and the click handlers read it
	 * unconditionally, so callers must supply the "journal" argument.
	 */
	private AcademicsJournalClubBean journalBean;
	private RelativeLayout headerMenuLyt;
	private LinearLayout rootLyt;
	private ImageView imgActionedit, imgActionshare;
	/**
	 * Path of the last workbook written by saveExcelFile, which also uses it in its log lines.
	 */
	private java.io.File file;
	/**
	 * Set inside saveExcelFile on the background thread and read in onPostExecute, which runs only
	 * after doInBackground has returned.
	 */
	private File subfolder;
	/**
	 * Timestamped name built in doInBackground and joined with subfolder in onPostExecute to find
	 * the file to send.
	 */
	private String xlsFileName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses a layout whose view ids are named for bedside records; initViews overwrites the
		// labels to suit journal-club fields.
		mainView = inflater.inflate(R.layout.fragment_view_list, container,
				false);
		Bundle bdl = this.getArguments();
		if (bdl != null) {
			journalBean = getArguments()
					.getParcelable("journal");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here rather than in onCreateView because initViews needs getActivity()
		// for shared preferences and the fragment manager.
		initViews();
	}

	private void initViews() {
		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);

		// The bedside value slots are repurposed: patient ID shows the topic, name shows the
		// speaker, procedure shows the moderator.
		txtDate = (TextView) mainView.findViewById(R.id.txtBedsideViewDateVal);
		txtTopic = (TextView) mainView
				.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtSpeaker = (TextView) mainView
				.findViewById(R.id.txtBedsideViewNameVal);
		txtModerator = (TextView) mainView
				.findViewById(R.id.txtBedsideViewProcedureVal);

		txtAdditionalNote = (TextView) mainView
				.findViewById(R.id.txtBedsideViewAddnoteVal);

		txtTopicTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewPatientID);
		txtSpeakerTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewName);
		txtModeratorTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewProcedure);

		imgActionedit = (ImageView) mainView
				.findViewById(R.id.actionbar_action_edit);
		imgActionshare = (ImageView) mainView
				.findViewById(R.id.actionbar_action_share);
		txtTitle.setText("JOURNAL CLUB");
		txtTopicTitle.setText("Topic");
		txtSpeakerTitle.setText("Speaker");
		txtModeratorTitle.setText("Moderator");

		// The share icon appears only when the isCloudSyncEnabled preference is true; a missing
		// key defaults to false and hides it.
		boolean isCloudSyncEnabled = getActivity().getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE).getBoolean(
				"isCloudSyncEnabled", false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}
		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// An empty listener makes the root clickable, so taps are consumed here instead of
		// reaching views stacked beneath this fragment.
		rootLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		headerMenuLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onActionBarClicked(100);
			}
		});
		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null objectId means the record has no server copy yet, and sharing needs that
				// id, so the user only gets a toast.
				if (journalBean.getObjectId() != null) {
					// Full-screen dialog over a translucent black backdrop (alpha 180 of 255);
					// ADJUST_RESIZE keeps the email field above the soft keyboard.
					final Dialog dialog_sort = new Dialog(getActivity(),
							android.R.style.Theme_Black_NoTitleBar);
					dialog_sort.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.argb(180, 0, 0, 0)));
					dialog_sort.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);
					final EditText edit_username = (EditText) dialog_sort
							.findViewById(R.id.edit_username);
					LinearLayout ok_text = (LinearLayout) dialog_sort
							.findViewById(R.id.doneLyt);
					LinearLayout cancel_text = (LinearLayout) dialog_sort
							.findViewById(R.id.cancelLyt);
					ok_text.setOnClickListener(new OnClickListener() {

						private ProgressDialog mPd;

						@Override
						public void onClick(View v) {
							final String userName = edit_username.getText()
									.toString();
							// The input must be non-blank after trimming and match the platform
							// email pattern; anything else, such as only spaces, falls to the
							// toast below.
							if (userName != null
									&& (userName == null || userName.trim()
											.length() != 0)
									&& android.util.Patterns.EMAIL_ADDRESS
											.matcher(userName).matches()) {
								// The progress dialog cannot be cancelled, so input stays blocked
								// until the lookup callback dismisses it.
								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> userDetails, ParseException e) {
										// The lookup can finish after the fragment has left its
										// activity; returning early avoids touching dialogs or
										// creating toasts without a context.
										if (getActivity() == null) {
											return;
										}
										if (mPd != null && mPd.isShowing()) {
											mPd.dismiss();
										}
										// Only the first matching user is used. The record is
										// identified by its server objectId together with the
										// table name and label passed along.
										if (userDetails != null
												&& userDetails.size() > 0) {
											dialog_sort.dismiss();
											ArrayList<String> sharedRecords = new ArrayList<String>();
											sharedRecords.add(journalBean.getObjectId());
											StaticUtils.showConfirmDialogToShare(
													getActivity(), userDetails.get(0),
													"_tbl_aca_journal",
													"JournalClub", sharedRecords);
										} else {
											// With no match, the lookup dialog closes and a second
											// dialog shows the entered email, offering an export
											// instead.
											dialog_sort.dismiss();
											showErrorDialog(userName);
										}
									}
								});
							} else {
								Toast.makeText(getActivity(),
										"Please enter a valid emailId.",
										Toast.LENGTH_LONG).show();
							}

						}

						// Builds the no-match dialog from the same view ids; OK closes it and
						// starts the export, Cancel only closes it.
						private void showErrorDialog(String username) {
							final Dialog dialog_sort = new Dialog(
									getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialog_sort.setContentView(R.layout.showshare_userdetails);
							TextView show_username = (TextView) dialog_sort
									.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialog_sort
									.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialog_sort
									.findViewById(R.id.cancelLyt);
							show_username.setText(username);
							ok_text.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_sort.dismiss();
									// A fresh task is created on each click because an AsyncTask
									// instance can be executed only once.
									new SaveToExcelSheet().execute();

								}

							});
							cancel_text.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_sort.dismiss();
								}
							});
							dialog_sort.show();
						}
					});
					cancel_text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog_sort.dismiss();
						}
					});
					dialog_sort.show();
				} else {
					Toast.makeText(getActivity(),
							" This record is not synced yet ",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		imgActionedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// AddAcaJournalClubFragment is added on top of this one, not replacing it, and put
				// on the back stack so Back returns here; edit_mode tells it to load the passed
				// record.
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				AddAcaJournalClubFragment journalFragment = new AddAcaJournalClubFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("journal", journalBean);
				bundle.putBoolean("edit_mode", true);
				journalFragment.setArguments(bundle);
				transaction.add(R.id.container, journalFragment,
						"AddJournalClubFragment");
				transaction.addToBackStack("AddJournalClubFragment");
				transaction.commit();
			}
		});
		// Runs last, after every view field has been bound.
		setFields();
	}

	private void setFields() {
		txtDate.setText(journalBean.getJournalDisplayDate());
		txtTopic.setText(journalBean.getTopic());
		txtSpeaker.setText(journalBean.getSpeaker());
		txtModerator.setText(journalBean.getModerator());
		txtAdditionalNote.setText(journalBean.getAdditionalNotes());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the activity does not implement the listener, attaching fails at once with a
			// ClassCastException naming the activity.
			mListener = (onActionBarClickedListner) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * Ignores its parameters. doInBackground returns "Success" or "error" from saveExcelFile, or
	 * "no_data" when the query finds nothing, and onPostExecute maps these to a send intent or a
	 * toast.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// On success the path is rebuilt from subfolder and xlsFileName, and the chooser of
			// apps that accept an application/excel attachment takes the file URI.
			if (result.equalsIgnoreCase("Success")) {

				@SuppressWarnings("unused")
				Intent target = new Intent(Intent.ACTION_VIEW);
				File file = new File(subfolder, xlsFileName);
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("application/excel");
				i.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(file));
				startActivity(i);
			} else if (result.equalsIgnoreCase("error")) {
				Toast.makeText(getActivity(), "Error while exporting.",
						Toast.LENGTH_LONG).show();
			} else if (result.equalsIgnoreCase("no_data_selected")) {
				Toast.makeText(getActivity(), "Please select a record.",
						Toast.LENGTH_LONG).show();
			} else {
				// "no_data" from doInBackground lands here.
				Toast.makeText(getActivity(), "There is no data found.",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected String doInBackground(String... arg0) {
			String s = null;
			// The query uses the local integer id, not the server objectId, wrapped as a
			// one-element string list.
			int id = journalBean.getId();
			ArrayList<String> idlist;

			idlist = new ArrayList<String>();
			idlist.add(Integer.toString(id));

			Cursor mCur;
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			mCur = mObj_DB.sGet_Journal_Bsd_on_Ids(idlist);
			Log.e("Log", "" + mCur.getCount());
			if (mCur.getCount() > 0) {
				// The file name comes from the current time, for example hour 9, minute 7, second
				// 3 gives "_9-7-3.xls"; parts are not zero-padded and the month abbreviation
				// follows the default locale, so two exports in the same second share a name.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				String time = hours + "-" + minutes + "-" + second;
				xlsFileName = formattedDate + "_" + time + ".xls";
				s = saveExcelFile(getActivity(), xlsFileName, mCur);
			} else {
				// Only this empty path closes the cursor here; on the non-empty path saveExcelFile
				// closes it.
				mCur.close();
				s = "no_data";
			}
			return s;
		}
	}

	/**
	 * Writes a header row and one row per cursor row, returning "Success" or "error". The cursor
	 * must hold at least one row, because the do-while reads the current row before calling
	 * moveToNext.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		String stat = "error";
		// Positions the cursor on its first row so the first loop pass reads real data.
		mCur.moveToFirst();

		// Storage must be mounted read-write; otherwise the cursor is closed and "error" is
		// returned before any workbook is built.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return stat;
		}

		@SuppressWarnings("deprecation")
		Workbook wb = new HSSFWorkbook();
		Cell c = null;

		// cs is the plain default style for data cells; cs1 styles the header with a solid 25%
		// grey fill.
		CellStyle cs = wb.createCellStyle();
		CellStyle cs1 = wb.createCellStyle();
		cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
		// Each side gets a grey border colour and a thin border.
		cs1.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderRight(HSSFCellStyle.BORDER_THIN);

		// Row 0 holds the headers, and their column order 0 to 4 matches the switch cases that
		// fill data rows.
		Sheet sheet = wb.createSheet("JournalClubLogReport");
		Row row = sheet.createRow(0);

		c = row.createCell(0);
		c.setCellValue("Date");
		c.setCellStyle(cs1);

		c = row.createCell(1);
		c.setCellValue("Topic");
		c.setCellStyle(cs1);

		c = row.createCell(2);
		c.setCellValue("Speaker");
		c.setCellStyle(cs1);

		c = row.createCell(3);
		c.setCellValue("Moderator");
		c.setCellStyle(cs1);

		c = row.createCell(4);
		c.setCellValue("Additional Notes");
		c.setCellStyle(cs1);

		// Data rows start at index 1 and advance once per cursor row, so three cursor rows fill
		// sheet rows 1 to 3.
		int i = 1;
		do {
			row = sheet.createRow(i);
			// Each column index selects one database column by name, so header and value columns
			// stay aligned.
			for (int j = 0; j <= 4; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_date_display_dt")));
					c.setCellStyle(cs);
					break;
				case 1:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_topic")));
					c.setCellStyle(cs);
					break;
				case 2:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_speaker")));
					c.setCellStyle(cs);
					break;
				case 3:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_moderator")));
					c.setCellStyle(cs);
					break;
				case 4:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_add_note")));
					c.setCellStyle(cs);
					break;
				default:
					break;
				}

			}/* for end of j loop */
			i++;
		} while (mCur.moveToNext());
		mCur.close();

		// POI widths are in 1/256 of a character, so 1000 is about 4 characters and 15 * 500 =
		// 7500 is about 29.
		sheet.setColumnWidth(0, 1000);
		sheet.setColumnWidth(1, 1000);
		sheet.setColumnWidth(2, (15 * 500));
		sheet.setColumnWidth(3, (15 * 500));
		sheet.setColumnWidth(4, (15 * 500));

		// The export folder lives at the external storage root; mkdir creates one level at a time,
		// hence the two steps below.
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/ValtaRa");

		// Both branches leave subfolder pointing at ValtaRa/AcademicLogReport on external
		// storage. onPostExecute shares the file from this same folder.
		if (!folder.exists()) {
			folder.mkdir();
			subfolder = new File(folder, "/AcademicLogReport");
			if (!subfolder.exists()) {
				subfolder.mkdir();
			}
		} else {
			subfolder = new File(folder, "/AcademicLogReport");
			if (!subfolder.exists()) {
				subfolder.mkdir();
			}
		}
		// Kept in the field so the log lines below can name the path.
		file = new File(subfolder, fileName);
		FileOutputStream fos = null;
		// stat becomes "Success" only after the whole workbook has been written; any exception is
		// logged and leaves "error". The finally block closes the stream and ignores close
		// failures.
		try {
			fos = new FileOutputStream(file);
			wb.write(fos);
			Log.w("FileUtils", "Writing file" + file);
			stat = "Success";
		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
		} finally {
			try {
				if (null != fos)
					fos.close();
			} catch (Exception ex) {
			}
		}
		return stat;
	}

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		// Static and stateless; combined with isExternalStorageAvailable in saveExcelFile to
		// require a writable mount.
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted for read and write */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		// Only the fully mounted state counts as available, so removed, unmounted and read-only
		// states all return false.
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}
}
