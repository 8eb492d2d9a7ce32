/*
 * Shows one academic publication passed in the fragment arguments under "Publication", and offers
 * edit and share actions. Edit pushes the add/edit fragment with the same bean. Share, shown only
 * when cloud sync is enabled, asks for an email and looks the user up in the background. A match
 * gets the record's server object id passed on to the share confirm dialog; no match offers an
 * Excel export instead. The export runs in SaveToExcelSheet: doInBackground queries by local id,
 * saveExcelFile writes the sheet and sets subfolder and xlsFileName, and onPostExecute reads those
 * fields back to attach the file to a send intent.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.parse.ParseUser;
import com.valtara.beans.AcademicsPublicationBean;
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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ShowAcaPublicationFragment extends Fragment {

	private View mainView;
	
	/**
	 * Filled only when arguments exist; setFields and both actions dereference it, so the fragment
	 * must be created with a "Publication" parcelable.
	 */
	private AcademicsPublicationBean publicationBean;
	
	/**
	 * Set in onAttach from the host activity; the header tap reports code 100 through it.
	 */
	private onActionBarClickedListner mListener;
	
	private RelativeLayout headerMenuLyt;
	private TextView txtTitleHeader;
	private ImageView imgActionedit,imgActionshare;
	
	private LinearLayout rootLyt;
	
	private TextView txtTitle, txtNature, txtAuthors, txtJournal, txtPubMeDId;
	private TextView txtTitlelbl, txtNatureTitle, txtAuthorTitle, txtJournalTitle, txtPubMeDIdTitle;
	
	/**
	 * Written by saveExcelFile on the background thread and read again by onPostExecute on the UI
	 * thread once the task finishes.
	 */
	private File file, subfolder;
	/**
	 * Set in doInBackground before the sheet is written, so onPostExecute can rebuild the same
	 * path.
	 */
	private String xlsFileName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mainView = inflater.inflate(R.layout.fragment_view_list, container,
				false);
		Bundle bdl = getArguments();
		if (bdl != null) {
			publicationBean = getArguments().getParcelable("Publication");
		}

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// View setup waits until here because initViews needs getActivity() for shared preferences
		// and dialogs.
		initViews();
	}

	private void initViews() {
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		txtTitleHeader = (TextView) mainView.findViewById(R.id.actionbar_title);
		
		txtTitlelbl = (TextView) mainView.findViewById(R.id.txtBedsideViewDate);
		txtTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewDateVal);
		txtNature = (TextView) mainView.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtAuthors = (TextView) mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtJournal = (TextView) mainView.findViewById(R.id.txtBedsideViewProcedureVal);
		txtPubMeDId = (TextView) mainView.findViewById(R.id.txtBedsideViewAddnoteVal);

		txtNatureTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewPatientID);
		txtAuthorTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewName);
		txtJournalTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewProcedure);
		txtPubMeDIdTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewAddnote);
		
		imgActionedit = (ImageView) mainView.findViewById(R.id.actionbar_action_edit);
		imgActionshare  = (ImageView) mainView.findViewById(R.id.actionbar_action_share);

		txtTitleHeader.setText("PUBLICATIONS");
		
		txtTitlelbl.setText("Title");
		txtNatureTitle.setText("Nature");
		txtAuthorTitle.setText("Author's");
		txtJournalTitle.setText("Journal");
		txtPubMeDIdTitle.setText("PubMED ID");
		
		// A missing preference key defaults to false, so the share icon is hidden unless sync was
		// switched on.
		boolean isCloudSyncEnabled = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE).getBoolean("isCloudSyncEnabled", false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}
		
		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);

		// Giving the root a listener makes it clickable, so taps on it are consumed here rather
		// than passed to views beneath this added fragment.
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
				// A null object id means the record has no server copy yet, so it cannot be shared
				// and only a toast is shown.
				if (publicationBean.getObjectId() != null) {
					
					// A full-screen dialog whose background is black at alpha 180 of 255, dimming
					// the screen behind the email prompt.
					final Dialog dialog_sort = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);

					dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
					dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);

					final EditText edit_username = (EditText) dialog_sort.findViewById(R.id.edit_username);		
					LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
					LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);

					ok_text.setOnClickListener(new OnClickListener() {
						// Kept on the listener so the background callback can dismiss the same
						// progress dialog it opened.
						private AlertDialog mPd;
						@Override
						public void onClick(View arg0) {
							final String userName = edit_username.getText().toString();				
							if (userName == null || (userName != null && userName.trim().length() == 0) || !Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							} else {
								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();
								// getUserDetails runs in the background, and the progress
								// dialog is dismissed once it returns.
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> userDetails, ParseException e) {
										// The lookup may finish after the fragment has been
										// detached; with no activity, nothing is shown.
										if (getActivity() == null) {
											return;
										}
										if (mPd != null && mPd.isShowing()) {
											mPd.dismiss();
										}
										// When several users match, only the first is used as the
										// share target.
										if (userDetails != null && userDetails.size() > 0) {
											dialog_sort.dismiss();
											ArrayList<String> sharedRecords = new ArrayList<String>();
											// Sharing sends the server object id, while the export
											// path below queries by the local integer id.
											sharedRecords.add(publicationBean.getObjectId());
											StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_aca_pub", "Publication", sharedRecords);
										} else {
											dialog_sort.dismiss();
											showErrorDialog(userName);
										}
									}
								});
							}

						}

						// Fallback shown when no user matches the email: it displays the entered
						// address and offers to export the record instead.
						private void showErrorDialog(String username) {
							final Dialog dialog_sort = new Dialog(getActivity(),
									android.R.style.Theme_Black_NoTitleBar);

							dialog_sort.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));

							dialog_sort.setContentView(R.layout.showshare_userdetails);

							TextView show_username = (TextView) dialog_sort.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);

							show_username.setText(username);
							ok_text.setOnClickListener(new OnClickListener() {				
								@Override
								public void onClick(View arg0) {	
									dialog_sort.dismiss();
									// A fresh task is created on every tap, since an AsyncTask
									// instance can run only once.
									new SaveToExcelSheet().execute();
								}
							});
							cancel_text.setOnClickListener(new OnClickListener() {				
								@Override
								public void onClick(View arg0) {
									dialog_sort.dismiss();
								}
							});

							dialog_sort.show();	
						}
					});
					cancel_text.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View arg0) {
							dialog_sort.dismiss();
						}
					});

					dialog_sort.show();

				} else {
					Toast.makeText(getActivity(), " This record is not synced yet ", Toast.LENGTH_LONG).show();
				}	
			}
		});

		imgActionedit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				AddAcaPublicationFragment publFragment = new AddAcaPublicationFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("Publication", publicationBean);
				publFragment.setArguments(bundle);
				// Added rather than replaced, so this fragment stays underneath, and the back
				// stack entry returns to it.
				transaction.add(R.id.container, publFragment,"AddPublicationFragment");
				transaction.addToBackStack("AddPublicationFragment");
				transaction.commit();
				
			}
			
		});
		
		// Runs last, after every value TextView has been looked up.
		setFields();
	}
	
	private void setFields() {
		txtTitle.setText(publicationBean.getTitle());
		txtNature.setText(publicationBean.getNature());
		txtAuthors.setText(publicationBean.getAuthors());
		txtJournal.setText(publicationBean.getJournal());
		txtPubMeDId.setText(publicationBean.getPubMedId());
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host activity that does not implement the listener fails attachment at once,
			// instead of failing later at the header tap.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	
	/**
	 * Exports the current record to an .xls file off the UI thread, then either opens a send
	 * chooser or shows a toast for the result string.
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
			// The result is one of "Success", "error" or "no_data"; any other value, including
			// "no_data", ends in the final no-data toast.
			if (result.equalsIgnoreCase("Success")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(subfolder, xlsFileName);

				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.setType("application/excel");
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(i);

			} else if (result.equalsIgnoreCase("error")) {
				Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
			} else if (result.equalsIgnoreCase("no_data_selected")) {
				Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			ArrayList<String> idlist = new ArrayList<String>();
			// The query takes a list of ids; here it holds just this record's local id.
			idlist.add(Integer.toString(publicationBean.getId()));

			SurgeonLogDB mObj_DB =  SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			Cursor mCur = mObj_DB.sGet_Pub_Bsd_on_Ids(idlist);
			Log.e("Log", ""+mCur.getCount());
			// An empty cursor is closed here and reported as "no_data"; a non-empty one is handed
			// to saveExcelFile, which closes it.
			if(mCur.getCount()>0){
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// Fields are not zero-padded, so hour 9, minute 7, second 3 gives "9-7-3" after
				// the dd-MMM-yyyy date part.
				String time=hours+"-"+minutes+"-"+second;
				xlsFileName= formattedDate+"_"+time+".xls" ;
				result =  saveExcelFile(getActivity(), xlsFileName,mCur);
			}else{
				mCur.close();
				result ="no_data";
			}
			return result;
		}
	}
	
	/**
	 * Writes the cursor rows under a grey header row into a new workbook, then saves it to
	 * AcademicLogReport under ValtaRa on external storage. Returns "Success" or "error".
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {

		String response = "error";

		// The caller passes only non-empty cursors, so the do-while below reads at least one row.
		mCur.moveToFirst();

		// check if available and not read only
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return response;
		}

		Workbook wb = new HSSFWorkbook();
		Cell cell = null;
		Row row = null;
		// cellStyle is left at defaults for data cells; cellStyle1 gives header cells a solid 25%
		// grey fill with thin grey borders on all four sides.
		CellStyle cellStyle = wb.createCellStyle();		
		CellStyle cellStyle1 = wb.createCellStyle();
		
		cellStyle1.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle1.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cellStyle1.setBottomBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle1.setBorderBottom(CellStyle.BORDER_THIN);
		cellStyle1.setLeftBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle1.setBorderLeft(CellStyle.BORDER_THIN);
		cellStyle1.setTopBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle1.setBorderTop(CellStyle.BORDER_THIN);
		cellStyle1.setRightBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle1.setBorderRight(CellStyle.BORDER_THIN);
		Sheet sheet = wb.createSheet("PublicationLogReport");
		row = sheet.createRow(0);
		cell = row.createCell(0);
		cell.setCellValue("Title");
		cell.setCellStyle(cellStyle1);

		cell = row.createCell(1);
		cell.setCellValue("Nature");
		cell.setCellStyle(cellStyle1);

		cell = row.createCell(2);
		cell.setCellValue("Authors");
		cell.setCellStyle(cellStyle1);

		cell = row.createCell(3);
		cell.setCellValue("Journal");
		cell.setCellStyle(cellStyle1);
		
		cell = row.createCell(4);
		cell.setCellValue("PUBMEDID");
		cell.setCellStyle(cellStyle1);
		
		// Data starts at sheet row 1 below the header, and each cursor row becomes one sheet row.
		int y=1;
		do {
			row = sheet.createRow(y);
			// Column indexes 0 to 4 must stay in the same order as the header cells above, or
			// values land under the wrong titles.
			for (int i = 0; i <= 4; i++) {
				switch (i) {				
				case 0:
					cell = row.createCell(i);
					cell.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_title")));
					cell.setCellStyle(cellStyle);
					break;
				case 1:
					cell = row.createCell(i);
					cell.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_nature")));
					cell.setCellStyle(cellStyle);
					break;
				case 2:
					cell = row.createCell(i);
					cell.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_author")));
					cell.setCellStyle(cellStyle);
					break;
				
				case 3:
					cell = row.createCell(i);
					cell.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_journal")));
					cell.setCellStyle(cellStyle);
					break;
					
				case 4:
					cell = row.createCell(i);
					cell.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_pubmed_id")));
					cell.setCellStyle(cellStyle);
					break;
				}

			}
			y++;
		} while (mCur.moveToNext());

		mCur.close();
		// Widths are in 1/256 of a character, so 7500 is about 29 characters. Columns 0 and 1 keep
		// the default width.
		sheet.setColumnWidth(2, 7500);
		sheet.setColumnWidth(3, 7500);
		sheet.setColumnWidth(4, 7500);
	
		FileOutputStream os = null;
		// Both branches leave subfolder set to AcademicLogReport under ValtaRa, and create
		// it if absent.
		File folder = new File(Environment.getExternalStorageDirectory() + "/ValtaRa");
		if(!folder.exists()){
			folder.mkdir();
			subfolder= new File(folder, "/AcademicLogReport");
			if(!subfolder.exists()){
				subfolder.mkdir();
			}
		}else{
			subfolder= new File(folder, "/AcademicLogReport");
			if(!subfolder.exists()){
				subfolder.mkdir();
			}
		}
		// Stored in the field as well as used locally, so the path outlives this call.
		file = new File(subfolder, fileName);

		
		try {
			// Opening the stream replaces any existing file of the same name.
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			response = "Success";

		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
			response = "error";
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
			response = "error";
		} finally {
			// A failure while closing is ignored, so the response already set is returned
			// unchanged.
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}
		return response;
	}
	
	

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		// Returns true only for the MEDIA_MOUNTED_READ_ONLY state; every other state returns
		// false.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted for read and write */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		// Only the fully writable MEDIA_MOUNTED state counts; a read-only mount returns false
		// here.
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}
	
	

}
