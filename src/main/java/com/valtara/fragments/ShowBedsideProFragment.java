/*
 * Shows one bedside procedure record passed in through the fragment arguments, and offers edit and
 * share actions from its action bar. Share first checks that the record has a server object id,
 * then asks for an email address and looks that user up in the background. If a user is found, the
 * record id goes to StaticUtils' share confirmation. Otherwise a second dialog offers an export:
 * an AsyncTask reads the record from the local database, writes it to an .xls file with Apache
 * POI, and opens a send intent for that file. The bean, and the file field written on the
 * background thread and read back on the UI thread, are the state these steps share.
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
import com.valtara.beans.BedsideProcedureBean;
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

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The host activity must implement onActionBarClickedListner, because onAttach casts it and the
 * header click calls it without a null check.
 */
public class ShowBedsideProFragment extends Fragment {
	private TextView txtDate, txtPatientId, txtName, txtProcedure,
			txtAdditionalNote, txtTitle;
	private RelativeLayout headerMenuLyt;
	private View mainView;
	private onActionBarClickedListner mListener;
	private ImageView imgActionedit, imgActionshare;
	/**
	 * Read from the "bedside" argument; setFields and every action handler dereference it, so the
	 * fragment must be created with that argument.
	 */
	private BedsideProcedureBean bedsideBean;
	private LinearLayout rootLyt;
	private SharedPreferences prefs;
	/**
	 * Set by saveExcelFile on the background thread and read by onPostExecute to build the shared
	 * file URI, so they always refer to the most recent export.
	 */
	private File subfolder, file;
	/**
	 * Built in doInBackground from the current date and time, so each export gets its own file
	 * name.
	 */
	private String xlsFileName;
	List<ParseUser> user_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mainView = inflater.inflate(R.layout.fragment_view_list, container,
				false);
		Bundle bdl = this.getArguments();
		if (bdl != null) {
			bedsideBean = getArguments().getParcelable(
					"bedside");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are wired here rather than in onCreateView because initViews needs getActivity()
		// for SharedPreferences and the fragment transaction.
		initViews();
	}

	private void initViews() {

		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtDate = (TextView) mainView.findViewById(R.id.txtBedsideViewDateVal);
		txtPatientId = (TextView) mainView
				.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtName = (TextView) mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtProcedure = (TextView) mainView
				.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote = (TextView) mainView
				.findViewById(R.id.txtBedsideViewAddnoteVal);

		imgActionedit = (ImageView) mainView
				.findViewById(R.id.actionbar_action_edit);
		imgActionshare = (ImageView) mainView
				.findViewById(R.id.actionbar_action_share);

		txtTitle.setText("BEDSIDE PROCEDURE");

		// The share icon stays hidden unless the "isCloudSyncEnabled" flag in this preferences
		// file is true; a missing key counts as false.
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);

		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
				false);

		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consume clicks so they don't reach the views underneath
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		headerMenuLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The meaning of code 100 is decided by the host activity's listener.
				mListener.onActionBarClicked(100);
			}
		});
		imgActionshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null object id means the record has no server copy yet; sharing uses that id
				// as the record key, so only a toast is shown.
				if (bedsideBean.getObjectId() != null) {

					// The dialog fills the screen with black at alpha 180 of 255 over the content,
					// and ADJUST_RESIZE keeps the input field above the soft keyboard.
					final Dialog dialog_sort = new Dialog(getActivity(),
							android.R.style.Theme_Black_NoTitleBar);
					dialog_sort.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.argb(180, 0, 0, 0)));
					dialog_sort.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);

					final EditText edit_username = (EditText) dialog_sort
							.findViewById(R.id.edit_username);
					final LinearLayout ok_text = (LinearLayout) dialog_sort
							.findViewById(R.id.doneLyt);
					final LinearLayout cancel_text = (LinearLayout) dialog_sort
							.findViewById(R.id.cancelLyt);
					ok_text.setOnClickListener(new View.OnClickListener() {
						// Held on the listener so that the lookup callback, which runs later, can
						// dismiss the same progress dialog.
						private ProgressDialog mPd;

						@Override
						public void onClick(View v) {
							final String userName = edit_username.getText()
									.toString();
							// Input is accepted only if it is non-blank after trimming and the
							// untrimmed text fully matches Patterns.EMAIL_ADDRESS; anything else,
							// including an empty field, gets the toast.
							if (userName != null
									&& ((userName == null || userName.trim()
											.length() == 0) ? false : true)
									&& (Patterns.EMAIL_ADDRESS.matcher(userName)
											.matches())) {
								// Not cancelable, so the user waits until the lookup callback
								// dismisses it.
								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();

								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> userDetails, ParseException e) {
										// The lookup can finish after the fragment has left its
										// activity; returning here avoids touching dialogs or
										// starting anything without a context.
										if (getActivity() == null) {
											return;
										}
										if (mPd != null && mPd.isShowing()) {
											mPd.dismiss();
										}
										// Any non-empty result counts as a match, and only the
										// first user in the list is used. The exception e is not
										// inspected, so a failed lookup with a null list takes the
										// same path as no match.
										if (userDetails != null
												&& userDetails.size() > 0) {

											dialog_sort.dismiss();

											// A one-element list holding the server object id,
											// passed with the table and class names that identify
											// the record type.
											ArrayList<String> sharedRecords = new ArrayList<String>();
											sharedRecords.add(bedsideBean.getObjectId());

											StaticUtils.showConfirmDialogToShare(
													getActivity(), userDetails.get(0),
													"_tbl_bedsidepro",
													"BedsideProcedure", sharedRecords);

										} else {

											dialog_sort.dismiss();

											// The typed address is shown in a second dialog, whose
											// OK button exports the record to a spreadsheet file.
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

						// Builds a fresh dialog each time. Its local dialog_sort hides the outer
						// one, so OK and Cancel here close only this dialog.
						private void showErrorDialog(String username) {
							final Dialog dialog_sort = new Dialog(getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialog_sort.setContentView(R.layout.showshare_userdetails);

							final TextView show_username = (TextView) dialog_sort
									.findViewById(R.id.edit_username);
							final LinearLayout ok_text = (LinearLayout) dialog_sort
									.findViewById(R.id.doneLyt);
							final LinearLayout cancel_text = (LinearLayout) dialog_sort
									.findViewById(R.id.cancelLyt);

							show_username.setText(username);
							ok_text.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									dialog_sort.dismiss();

									// A new task is created on each click because an AsyncTask
									// instance can be executed only once.
									new SaveToExcelSheet().execute();

								}
							});
							cancel_text
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											dialog_sort.dismiss();
										}
									});

							dialog_sort.show();
						}
					});
					cancel_text.setOnClickListener(new View.OnClickListener() {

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

		imgActionedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit fragment is added on top rather than replacing this one, and it goes on
				// the back stack so Back returns to this view.
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();

				AddBedsideProcedureFragment bedsideProFragment = new AddBedsideProcedureFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("bedside", bedsideBean);
				// edit_mode true, together with the same bean, tells the add screen to edit this
				// record rather than create a new one.
				bundle.putBoolean("edit_mode", true);
				bedsideProFragment.setArguments(bundle);
				transaction.add(R.id.container, bedsideProFragment,
						"AddBedsideProcedureFragment");
				transaction.addToBackStack("AddBedsideProcedureFragment");
				transaction.commit();

			}
		});

		// Runs last because it needs the text views found above and the bean read in onCreateView.
		setFields();
	}

	// Method to check whether external media is available.

	public static boolean isExternalStorageAvailable() {
		// True only for the fully mounted state; read-only media returns false here.
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	// Method to check whether external media is mounted read-only.

	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	// Writes the rows of the cursor to the specified .xls file on external
	// storage.

	private String saveExcelFile(Context context, String fileName,
			Cursor mCur) {
		// Returns "Success" or "error", which onPostExecute compares without regard to case.
		String success = "error";
		// The caller only passes a cursor with at least one row, so the do-while below can read
		// the first row before calling moveToNext.
		mCur.moveToFirst();
		// A file is written only when storage is mounted and writable; otherwise the cursor is
		// closed and "error" is returned.
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			Workbook wb = new HSSFWorkbook();
			Cell cell = null;
			// cs is a default style for data cells; cs1 is the header style, with a 25% grey fill
			// and thin grey borders on all four sides.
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
			Sheet sheet1 = wb.createSheet("BedSideProcedureLogReport");

			// Row 0 holds the headers and data starts at row 1.
			Row row = sheet1.createRow(0);

			// column headers
			cell = row.createCell(0);
			cell.setCellValue("Date");
			cell.setCellStyle(cs1);
			cell = row.createCell(1);
			cell.setCellValue("Patient ID");
			cell.setCellStyle(cs1);
			cell = row.createCell(2);
			cell.setCellValue("Name");
			cell.setCellStyle(cs1);
			cell = row.createCell(3);
			cell.setCellValue("Procedure");
			cell.setCellStyle(cs1);
			cell = row.createCell(4);
			cell.setCellValue("Additional Notes");
			cell.setCellStyle(cs1);

			// count is the sheet row index; exporting one record gives a header row 0 and a single
			// data row 1.
			int count = 1;
			do {

				row = sheet1.createRow(count);
				// Columns 0 to 4 are filled from the cursor columns in the same order as the
				// headers above.
				for (int i = 0; i <= 4; i++) {
					switch (i) {
					case 0:
						cell = row.createCell(i);
						cell.setCellValue(mCur.getString(mCur
								.getColumnIndex("_bedsidepro_display_dt")));
						cell.setCellStyle(cs);
						break;
					case 1:
						cell = row.createCell(i);
						cell.setCellValue(mCur.getString(mCur
								.getColumnIndex("_bedsidepro_patient_id")));
						cell.setCellStyle(cs);
						break;
					case 2:
						cell = row.createCell(i);
						cell.setCellValue(mCur.getString(mCur
								.getColumnIndex("_bedsidepro_name")));
						cell.setCellStyle(cs);
						break;
					case 3:
						cell = row.createCell(i);
						cell.setCellValue(mCur.getString(mCur
								.getColumnIndex("_bedsidepro_procedure")));
						cell.setCellStyle(cs);
						break;
					case 4:
						cell = row.createCell(i);
						cell.setCellValue(mCur.getString(mCur
								.getColumnIndex("_bedsidepro_add_data")));
						cell.setCellStyle(cs);
						break;

					}

				}
				count++;

			} while (mCur.moveToNext());
			// The cursor is closed here, so the caller must not read from it afterwards.
			mCur.close();

			// Widths are in 1/256ths of a character: 10*400 = 4000 gives about 15.6 characters,
			// and 15*500 = 7500 gives about 29.3 characters.
			sheet1.setColumnWidth(0, (10 * 400));
			sheet1.setColumnWidth(1, (10 * 400));
			sheet1.setColumnWidth(2, (15 * 500));
			sheet1.setColumnWidth(3, (15 * 500));
			sheet1.setColumnWidth(4, (15 * 500));

			// Create the report folder on external storage
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/ValtaRa");
			// Both branches end with subfolder set and created if absent. mkdir results are not
			// checked, so a failure only shows up when the output stream is opened, and that
			// returns "error".
			if (!folder.exists()) {
				folder.mkdir();
				subfolder = new File(folder, "/BedSideProLogReport");
				if (!subfolder.exists()) {
					subfolder.mkdir();
				}
			} else {
				subfolder = new File(folder, "/BedSideProLogReport");
				if (!subfolder.exists()) {
					subfolder.mkdir();
				}
			}
			// Stored in the field so that onPostExecute can attach this exact file to the send
			// intent.
			file = new File(subfolder, fileName);

			FileOutputStream os = null;

			// Any exception while writing gives "error". The stream is closed in finally, and
			// errors from close are ignored.
			try {
				os = new FileOutputStream(file);
				wb.write(os);
				Log.w("FileUtils", "Writing file" + file);
				success = "Success";
			} catch (IOException e) {
				Log.w("FileUtils", "Error writing " + file, e);
				success = "error";

			} catch (Exception e) {
				Log.w("FileUtils", "Failed to save file", e);
				success = "error";
			} finally {
				try {
					if (null != os)
						os.close();
				} catch (Exception ex) {
				}
			}
		} else {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
		}
		return success;
	}

	/**
	 * Copies the bean's display date, patient id, name, procedure and notes into the matching text
	 * views.
	 */
	private void setFields() {
		txtDate.setText(bedsideBean.getDisplayDate());
		txtPatientId.setText(bedsideBean.getPatientId());
		txtName.setText(bedsideBean.getName());
		txtProcedure.setText(bedsideBean.getProcedure());
		txtAdditionalNote.setText(bedsideBean.getAdditionalNotes());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here with a ClassCastException
			// that includes the activity's description.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * An inner class, so it reads the fragment's bean and file fields. doInBackground queries and
	 * writes the sheet off the UI thread, then onPostExecute acts on the returned status string on
	 * the UI thread.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// doInBackground returns "no_data" for an empty query, and that value falls through to
			// the final "no data found" toast.
			if (result.equalsIgnoreCase("Success")) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("application/excel");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(intent);
			} else if (result.equalsIgnoreCase("error")) {
				Toast.makeText(getActivity(), "Error while exporting.",
						Toast.LENGTH_LONG).show();
			} else if (result.equalsIgnoreCase("no_data_selected")) {
				Toast.makeText(getActivity(), "Please select a record.",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "There is no data found.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The local database id, not the server object id, selects the row; it is wrapped in a
			// one-element string list for the query.
			int id = bedsideBean.getId();
			String status;
			ArrayList<String> idlist = new ArrayList<String>();
			idlist.add(Integer.toString(id));

			SurgeonLogDB mObj_DB = SurgeonLogDB
					.GET_DB_INSTANCE(getActivity());
			// An empty result is closed here and reported as "no_data"; otherwise saveExcelFile
			// takes ownership and closes the cursor.
			Cursor mCur = mObj_DB.sGet_BedSidePro_Bsd_on_Ids(idlist);
			Log.e("Log", "" + mCur.getCount());

			if (mCur.getCount() > 0) {
				Calendar calendar = Calendar.getInstance();
				// At 09:05:07 the time part is "9-5-7", because hours, minutes and seconds are not
				// zero-padded. The name is the date as dd-MMM-yyyy in the default locale, then
				// "_9-5-7.xls".
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(calendar.getTime());
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				String time = hours + "-" + minutes + "-" + second;
				xlsFileName = formattedDate + "_" + time + ".xls";
				status = saveExcelFile(getActivity(), xlsFileName, mCur);
			} else {
				mCur.close();
				status = "no_data";
			}
			return status;
		}

	}

}
