/*
 * Displays one CME record passed in through the fragment arguments, with editing and, when cloud
 * sync is on, sharing from its action bar. onAttach stores the host as the action-bar listener.
 * onCreateView inflates the layout and reads the bean, then onActivityCreated wires the views and
 * fills them through setFields. Sharing asks for an email, looks the user up through StaticUtils
 * and passes the record's object id to a share confirmation. When nobody matches, the record can
 * be exported instead: SaveToExcelSheet reads it from SurgeonLogDB, writes an .xls with Apache POI
 * and sends it, sharing xlsFileName and subfolder between the worker thread and onPostExecute.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Patterns;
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
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.valtara.beans.AcademicsCMEBean;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ShowAcaCMEFragment extends Fragment {

	/**
	 * Set in onAttach from the host activity; header clicks are forwarded to it, so the host must
	 * implement onActionBarClickedListner.
	 */
	private onActionBarClickedListner mListener;
	private RelativeLayout headerMenuLyt;
	private TextView txtDate, txtTopic, txtSpeaker, txtLocation,
			txtAdditionalNote, txtTopicTitle, txtSpeakerTitle, txtLocationTitle,
			txtTitle;
	private ImageView imgActionshare, imgActionedit;
	private LinearLayout rootLyt;
	private AcademicsCMEBean cmeBean;
	private View mainView;
	/**
	 * Opened in initViews and read only for the cloud sync flag that decides whether sharing is
	 * offered.
	 */
	private SharedPreferences prefs;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute to rebuild the path
	 * of the file to send.
	 */
	private String xlsFileName;
	/**
	 * Both are set by saveExcelFile; subfolder is read again in onPostExecute, so it holds the
	 * folder of the latest export.
	 */
	private File file, subfolder;
	ProgressDialog progress;
	List<ParseUser> user_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mainView = inflater.inflate(R.layout.fragment_view_list, container,
				false);

		// cmeBean stays null when no arguments are given, yet setFields and every action read it,
		// so callers must pass the record under the "CME" key, the same key used when handing it
		// to the edit screen.
		Bundle bdl = getArguments();
		if (bdl != null) {
			cmeBean = getArguments().getParcelable("CME");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has set mainView, which initViews searches for every view.
		initViews();
	}

	/**
	 * this method is todo the tasks for this fragment.
	 * 
	 */
	private void initViews() {

		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);

		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);

		txtDate = (TextView) mainView
				.findViewById(R.id.txtBedsideViewDateVal);
		txtTopic = (TextView) mainView
				.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtSpeaker = (TextView) mainView
				.findViewById(R.id.txtBedsideViewNameVal);
		txtLocation = (TextView) mainView
				.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote = (TextView) mainView
				.findViewById(R.id.txtBedsideViewAddnoteVal);

		txtTopicTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewPatientID);
		txtSpeakerTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewName);
		txtLocationTitle = (TextView) mainView
				.findViewById(R.id.txtBedsideViewProcedure);

		imgActionedit = (ImageView) mainView
				.findViewById(R.id.actionbar_action_edit);
		imgActionshare = (ImageView) mainView
				.findViewById(R.id.actionbar_action_share);

		// set Title
		txtTitle.setText("CME");
		// The labels are set here because the layout's ids follow other names: by the code, the
		// PatientID pair shows the topic, Name the speaker and Procedure the location.
		txtTopicTitle.setText("Topic");
		txtSpeakerTitle.setText("Speaker");
		txtLocationTitle.setText("Location");

		prefs = getActivity().getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
				false);

		// The flag defaults to false, so the share icon stays hidden until the preference is set
		// to true.
		if (isCloudSyncEnabled) {

			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// An empty listener still makes the root clickable, so taps on blank areas are consumed
		// here instead of reaching whatever view lies beneath this fragment.
		rootLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		headerMenuLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The code 100 is passed to the host unchanged; its meaning lives in the host's
				// onActionBarClicked.
				mListener.onActionBarClicked(100);
			}
		});

		// Set onClick to imgActionshare
		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null object id means the record has no server copy to share, so only a toast
				// is shown.
				if (cmeBean.getObjectId() != null) {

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

							final String userName = edit_username.getText().toString();
							// getText().toString() does not return null, so in practice only blank
							// or all-space input takes this branch.
							if (userName == null
									|| (userName != null && userName.trim().length() == 0)) {
								Toast.makeText(getActivity(),
										"Please enter a valid emailId.",
										Toast.LENGTH_LONG).show();

							} else {
								Pattern emailPattern = Patterns.EMAIL_ADDRESS;
								Matcher matchPattern = emailPattern
										.matcher(userName);
								// matches() checks the whole untrimmed string, so input with a
								// leading or trailing space is rejected even when the rest is a
								// valid address.
								if (matchPattern.matches()) {
									mPd = new ProgressDialog(
											ShowAcaCMEFragment.this
													.getActivity());
									// It cannot be cancelled, so the user waits for the lookup
									// callback, the only place it is dismissed.
									mPd.setCancelable(false);
									mPd.setTitle("Surgeon's Log");
									mPd.setMessage("Searching the user...");
									mPd.show();

									StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
										@Override
										public void done(List<ParseUser> userDetails, ParseException e) {
											// The callback can arrive after the fragment is
											// detached; without an activity the dialogs and toasts
											// below cannot be built, so it stops here.
											if (getActivity() == null) {
												return;
											}
											if (mPd != null && mPd.isShowing()) {
												mPd.dismiss();
											}

											// A failed lookup gives a null or empty list and ends
											// in the error dialog; when several users match, only
											// the first is used.
											if (userDetails != null
													&& userDetails.size() > 0) {
												dialog_sort.dismiss();
												ArrayList<String> sharedRecords = new ArrayList<>();
												// Only the server object id is shared, as a one-item
												// list, together with the table name and the label
												// shown to the user.
												sharedRecords.add(cmeBean
														.getObjectId());
												StaticUtils
														.showConfirmDialogToShare(
																ShowAcaCMEFragment.this
																		.getActivity(),
																userDetails.get(0),
																"_tbl_aca_cme", "CMEs",
																sharedRecords);
											} else {
												dialog_sort.dismiss();
												showErrorDialog(userName);
											}
										}
									});
								} else {
									Toast.makeText(
											getActivity(),
											"Please enter a valid emailId.",
											Toast.LENGTH_LONG).show();
								}
							}
						}

						private void showErrorDialog(String username) {

							// Shown when no user matches; it echoes the entered name, and its
							// confirm button starts an export of this record instead of a share.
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

									// The export runs off the UI thread; its status comes back
									// through onPostExecute, which either hands the file to a send
									// intent or shows a toast.
									new SaveToExcelSheet().execute();
									/* method to save the excel to sd-card */
								}
							});

							cancel_text
									.setOnClickListener(new OnClickListener() {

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
					// Shown only after both buttons are wired.
					dialog_sort.show();
				} else {
					Toast.makeText(getActivity(),
							" This record is not synced yet ",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Edit view
		imgActionedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// The edit screen gets the same bean plus edit_mode true; add rather than replace
				// keeps this fragment underneath, and the back stack entry lets Back return here.
				AddAcaCMEFragment cmeFragment = new AddAcaCMEFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("CME", cmeBean);
				bundle.putBoolean("edit_mode", true);
				cmeFragment.setArguments(bundle);
				transaction.add(R.id.container, cmeFragment, "AddCMEFragment");
				transaction.addToBackStack("AddCMEFragment");
				transaction.commit();
			}
		});

		// Called last, once every view reference above is set.
		setFields();
	}

	static List<ParseUser> existed_user_list = null;

	/**
	 * Runs a blocking server query on the calling thread and keeps the matches in the static
	 * existed_user_list; a ParseException is logged and treated as no match, so the method returns
	 * false.
	 */
	public static boolean check_username_exists(String username) {
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", username);
		try {
			existed_user_list = query.find();
		} catch (ParseException e) {
			e.printStackTrace();
			existed_user_list = new ArrayList<>();
		}
		return existed_user_list.size() > 0;
	}

	/**
	 * this method is to set the respective data to specific views
	 * 
	 */
	private void setFields() {

		// Each value is read straight from the bean; a null field shows as empty text.
		txtDate.setText(cmeBean.getCmeDisplayDate());
		txtTopic.setText(cmeBean.getTopic());
		txtSpeaker.setText(cmeBean.getSpeaker());
		txtLocation.setText(cmeBean.getLocation());
		txtAdditionalNote.setText(cmeBean.getAdditionalNotes());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
							+ " must implement OnArticleSelectedListener");
		}
	}
	/**
	 * Writes the cursor's rows to an .xls file under ValtaRa/AcademicLogReport on external
	 * storage and returns "Success" or "error", the strings onPostExecute compares against. The
	 * cursor must hold at least one row, and it is closed on every path that returns a status.
	 */
	private String saveExcelFile(Context context, String fileName,
			Cursor mCur) {

		String saved = "error";
		// The cursor must sit on its first row, because the do-while below reads the current row
		// before its first moveToNext.
		mCur.moveToFirst();

		// Writing needs the MEDIA_MOUNTED state; a missing card or a read-only mount returns
		// "error" before any workbook is built.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return saved;
		}
		FileOutputStream os = null;
		Workbook wb = new HSSFWorkbook();
		// cs keeps the defaults for data cells; cs1 gives header cells a 25% grey fill with thin
		// grey borders on all four sides.
		CellStyle cs = wb.createCellStyle();
		CellStyle cs1 = wb.createCellStyle();

		cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderBottom(CellStyle.BORDER_THIN);
		cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderLeft(CellStyle.BORDER_THIN);
		cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderTop(CellStyle.BORDER_THIN);
		cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderRight(CellStyle.BORDER_THIN);

		Sheet sheet = wb.createSheet("CMELogReport");

		// Row 0 is the header; its five titles match, in order, the five columns the loop below
		// fills.
		Row row = sheet.createRow(0); // brand new row

		Cell c = row.createCell(0);// brand new cell
		c.setCellValue("Date");
		c.setCellStyle(cs1);

		c = row.createCell(1);// new cell
		c.setCellValue("Topic");
		c.setCellStyle(cs1);
		c = row.createCell(2);// new cell
		c.setCellValue("Speaker");

		c.setCellStyle(cs1);
		c = row.createCell(3);// new cell
		c.setCellValue("Location");

		c.setCellStyle(cs1);
		c = row.createCell(4);// new cell
		c.setCellValue("Additional Notes");

		c.setCellStyle(cs1);

		// Data starts at row 1, below the header; i grows once per cursor row, so three records
		// fill sheet rows 1 to 3.
		int i = 1;
		do {
			row = sheet.createRow(i);
			// Each j picks one column by name, and the getColumnIndex lookups repeat for every
			// row.
			for (int j = 0; j <= 4; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);// new cell
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_date_display_dt")));
					c.setCellStyle(cs);
					break;
				case 1:
					c = row.createCell(j);// new cell
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_cme_topic")));
					c.setCellStyle(cs);
					break;

				case 2:
					c = row.createCell(j);// new cell
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_cme_speaker")));
					c.setCellStyle(cs);
					break;

				case 3:
					c = row.createCell(j);// new cell
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_location")));
					c.setCellStyle(cs);
					break;

				case 4:
					c = row.createCell(j);// new cell
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_add_note")));
					c.setCellStyle(cs);
					break;
				}
			}
			i++;

		} while (mCur.moveToNext());
		mCur.close();

		// Widths are in 1/256 of a character, so 15 * 500 = 7500 gives columns 2 to 4 about 29
		// characters each; the date and topic columns keep the default width.
		sheet.setColumnWidth(2, (15 * 500));
		sheet.setColumnWidth(3, (15 * 500));
		sheet.setColumnWidth(4, (15 * 500));

		// The ValtaRa folder is created on the first export; both branches then create
		// AcademicLogReport inside it if it is missing.
		File folder = new File(
				Environment.getExternalStorageDirectory() + "/ValtaRa");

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

		// FileOutputStream truncates by default, so any existing file with the same name is
		// overwritten.
		file = new File(subfolder, fileName);
		try {
			
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			// Set only after write returns; any exception leaves the result at "error".
			saved = "Success";
		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
			saved = "error";
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
			saved = "error";
		} finally {
			// The stream is closed whatever the outcome; a failure while closing is ignored and
			// does not change the result.
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}

		return saved;
	}

	/**
	 * True only for MEDIA_MOUNTED_READ_ONLY; every other state, including unmounted, returns
	 * false.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when storage is mounted read-write; removed, unmounted or shared states return
	 * false.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * doInBackground runs on a worker thread and returns a status string, which onPostExecute then
	 * receives on the UI thread.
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

			// Status strings are matched ignoring case. doInBackground returns "Success", "error"
			// or "no_data", and "no_data" matches none of the named branches, so it falls through
			// to the final toast.
			if (result.equalsIgnoreCase("Success")) {
				Intent intent_send = null;
				intent_send = new Intent(Intent.ACTION_VIEW);
				// Rebuilt from the fields set by saveExcelFile and doInBackground, so it points at
				// the file just written.
				File file = new File(subfolder, xlsFileName);

				intent_send = new Intent(Intent.ACTION_SEND);
				intent_send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_send.setType("application/excel");
				intent_send.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(file));
				startActivity(intent_send);
			} else if (result.equalsIgnoreCase("error")) {
				Toast.makeText(getActivity(),
						"Error while exporting.",
						Toast.LENGTH_LONG).show();
			} else if (result.equalsIgnoreCase("no_data_selected")) {
				Toast.makeText(getActivity(),
						"Please select a record.",
						Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(getActivity(),
						"There is no data found.",
						Toast.LENGTH_LONG).show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The record is looked up by its local database id, wrapped as a one-string list
			// because the query takes a list of ids.
			int id = cmeBean.getId();
			ArrayList<String> idlist = new ArrayList<>();
			idlist.add(Integer.toString(id));
			SurgeonLogDB mObj_DB = SurgeonLogDB
					.GET_DB_INSTANCE(getActivity());
			Cursor mCur = mObj_DB.sGet_CMEs_Bsd_on_Ids(idlist);
			Log.e("Log", "" + mCur.getCount());

			String s = null;
			// An empty cursor is closed here, because saveExcelFile needs at least one row.
			if (mCur.getCount() > 0) {
				Calendar c = Calendar.getInstance();
				// The month name follows the device's default locale, and hour, minute and second
				// are not zero-padded: at 9:07:03 the time part is "9-7-3", so the name ends in
				// "_9-7-3.xls".
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);

				String time = hours + "-" + minutes + "-" + second;
				xlsFileName = formattedDate + "_" + time + ".xls";
				s = saveExcelFile(getActivity(), xlsFileName, mCur);
			} else {
				mCur.close();
				s = "no_data";
			}
			return s;
		}

	}
}
