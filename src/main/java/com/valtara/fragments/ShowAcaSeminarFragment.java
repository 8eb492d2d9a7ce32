/*
 * Shows one seminar record passed in as the "seminar" argument and lets the user edit it or share
 * it. Editing pushes AddAcaSeminarFragment over this one with the same bean. Sharing first
 * requires the record to have a remote object id and a valid email. A background user lookup then
 * either opens the share-confirm dialog or offers to export the record as an .xls file. The export
 * runs in SaveToExcelSheet, which writes the sheet through saveExcelFile and hands the file to an
 * ACTION_SEND chooser; xlsFileName and subfolder carry the file location from the background step
 * to onPostExecute.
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
import com.parse.ParseUser;
import com.valtara.beans.AcademicsSeminarBean;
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

public class ShowAcaSeminarFragment extends Fragment{

	/**
	 * Set in onAttach from the host activity; the header layout forwards its clicks through it.
	 */
	private onActionBarClickedListner mListener;
	private View mainView;
	private RelativeLayout headerMenuLyt;
	private TextView txtTitle,txtDate,txtTopic,txtSpeaker,txtModerator,txtAdditionalNote,txtTopicTitle,txtSpeakerTitle,txtModeratorTitle;
	private LinearLayout rootLyt;
	/**
	 * Read from the "seminar" argument in onCreateView; setFields, sharing, editing and the export
	 * all read it.
	 */
	private AcademicsSeminarBean seminarBean;
	private ImageView imgActionshare,imgActionedit;
	/**
	 * Both are assigned by saveExcelFile; subfolder is read again in onPostExecute to rebuild the
	 * exported file's path.
	 */
	private File file,subfolder;
	/**
	 * Assigned in doInBackground before the sheet is written, then read on the UI thread in
	 * onPostExecute.
	 */
	private String xlsFileName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView=inflater.inflate(R.layout.fragment_view_list, container, false);
		Bundle bdl=getArguments();
		if(bdl!=null) {
			seminarBean=getArguments().getParcelable("seminar");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// Views are wired here rather than in onCreateView because initViews needs both mainView
		// and getActivity() for the preferences.
		initViews();

	}

	private void initViews() {
		headerMenuLyt=(RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);

		txtTitle=(TextView) mainView.findViewById(R.id.actionbar_title);
		txtDate=(TextView) mainView.findViewById(R.id.txtBedsideViewDateVal);
		// The layout's ids are shared with another record screen, so the label views are
		// relabelled for a seminar just below.
		txtTopic=(TextView) mainView.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtSpeaker=(TextView) mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtModerator=(TextView) mainView.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote=(TextView) mainView.findViewById(R.id.txtBedsideViewAddnoteVal);

		txtTopicTitle=(TextView) mainView.findViewById(R.id.txtBedsideViewPatientID);
		txtSpeakerTitle=(TextView) mainView.findViewById(R.id.txtBedsideViewName);
		txtModeratorTitle=(TextView) mainView.findViewById(R.id.txtBedsideViewProcedure);
		imgActionedit=(ImageView)mainView.findViewById(R.id.actionbar_action_edit);
		
		imgActionshare=(ImageView) mainView.findViewById(R.id.actionbar_action_share);

		
		txtTitle.setText("SEMINAR");
		txtTopicTitle.setText("Topic");
		txtSpeakerTitle.setText("Speaker");
		txtModeratorTitle.setText("Moderator");
		
		// The share icon is shown only when this preference flag is true; a missing flag counts as
		// false.
		SharedPreferences preferences=getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		boolean isCloudSyncEnabled=preferences.getBoolean("isCloudSyncEnabled", false);
		if(isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);

		}else {
			imgActionshare.setVisibility(View.GONE);

		}

		rootLyt=(LinearLayout) mainView.findViewById(R.id.layRoot);
		//creating dummy click listener
		rootLyt.setOnClickListener(new OnClickListener() {
			// Making the root clickable consumes taps on empty areas, so they do not reach views
			// lying under this fragment.
			@Override
			public void onClick(View v) {

			}
		});

		headerMenuLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the fixed code 100 to the host activity, which decides what it means.
				mListener.onActionBarClicked(100);
			}
		});

		imgActionshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null object id means the record has no remote copy, so there is nothing the
				// share call could reference.
				if(seminarBean.getObjectId()!=null) {

					// Full-screen dialog with no title; the backdrop is black at alpha 180 of 255,
					// so the screen behind stays faintly visible.
					final Dialog dialog_sort=new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
					dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
					// Resizes the dialog when the keyboard opens so the email field and buttons
					// stay reachable.
					dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);
					final EditText edit_username=(EditText) dialog_sort.findViewById(R.id.edit_username);
					final LinearLayout ok_text= (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
					final LinearLayout cancel_text= (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);
					ok_text.setOnClickListener(new OnClickListener() 
					{
						private ProgressDialog mPd;

						@Override
						public void onClick(View v)
						{
							final String userName = edit_username.getText().toString();

							// Blank input such as three spaces fails the trim check; anything else
							// must match the platform email pattern before a lookup starts.
							if (userName == null || (userName != null && userName.trim().length() == 0) ||  !Patterns.EMAIL_ADDRESS.matcher(userName).matches()){
								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							}else {
								// Kept in a field of this listener so the lookup callback can
								// dismiss it later.
								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();

								// The progress dialog stays up while the lookup runs in the
								// background and is dismissed once it returns.
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> userDetails, ParseException e) {
										// The lookup can finish after the fragment has left its
										// activity; returning here avoids touching UI without a
										// context.
										if (getActivity() == null) {
											return;
										}
										if(mPd != null && mPd.isShowing()) {
											mPd.dismiss();
										}
										// Only the first matched user is used, and the record is
										// identified by its object id in a one-element list along
										// with its table name and label.
										if(userDetails != null && userDetails.size() >0) {

											dialog_sort.dismiss();
											ArrayList<String> sharedRecords = new ArrayList<String>();
											sharedRecords.add(seminarBean.getObjectId());
											StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_aca_seminar", "Seminar", sharedRecords);

										}else {
											// With no match the entry dialog closes and the user
											// is offered a file export instead.
											dialog_sort.dismiss();
											showErrorDialog(userName);							
										}
									}
								});
							}
						}

						// Shows the entered address; OK starts the export and Cancel only closes
						// this dialog.
						private void showErrorDialog(String username) {

							final Dialog dialog_sort=new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialog_sort.setContentView(R.layout.showshare_userdetails);
							final TextView show_username=(TextView) dialog_sort.findViewById(R.id.edit_username);
							final LinearLayout ok_text= (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
							final LinearLayout cancel_text= (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);
							show_username.setText(username);
							ok_text.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									dialog_sort.dismiss();						
									// A fresh task is created on each click because an AsyncTask
									// instance can run only once.
									new SaveToExcelSheet().execute();
								}
							});

							cancel_text.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									dialog_sort.dismiss();						
								}
							});
							dialog_sort.show();	
						}
					});

					cancel_text.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							dialog_sort.dismiss();						
						}
					});
					dialog_sort.show();	
				}else {
					Toast.makeText(getActivity(), " This record is not synced yet ", Toast.LENGTH_LONG).show();
				}

			}

		});

		imgActionedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The editor is added, not replaced, so this fragment stays underneath and the
				// back stack entry returns to it.
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				AddAcaSeminarFragment seminarFragment=new AddAcaSeminarFragment();
				Bundle bundle=new Bundle();
				bundle.putParcelable("seminar", seminarBean);
				bundle.putBoolean("edit_mode", true);
				seminarFragment.setArguments(bundle);
				transaction.add(R.id.container, seminarFragment,"AddSeminarFragment");
				transaction.addToBackStack("AddSeminarFragment");
				transaction.commit();


			}
		});

		setFields();

	}

	/**
	 * Copies the bean's display values into the value views; it runs last in initViews, once every
	 * view has been found.
	 */
	private void setFields() {
		txtDate.setText(seminarBean.getSeminarDisplayDate());
		txtTopic.setText(seminarBean.getTopic());
		txtSpeaker.setText(seminarBean.getSpeaker());
		txtModerator.setText(seminarBean.getModerator());
		txtAdditionalNote.setText(seminarBean.getAdditionalNotes());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise attaching fails at once
			// with a ClassCastException.
			mListener = (onActionBarClickedListner) activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * Loads the record from the local database by its local id, writes it to an .xls file off the
	 * UI thread, and returns a status string that onPostExecute turns into a send intent or a
	 * toast.
	 */
	class SaveToExcelSheet extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// The status is compared ignoring case; "Success" shares the file, "error" reports a
			// failed export, and any other value, including "no_data", shows the no-data toast.
			if(result.equalsIgnoreCase("Success")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(subfolder, xlsFileName);

				Intent i=new Intent(Intent.ACTION_SEND);
				// NEW_TASK lets the receiving app start in its own task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("application/excel");

				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(i);

			}else if(result.equalsIgnoreCase("error")){
				Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
			}else if(result.equalsIgnoreCase("no_data_selected")){
				Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The local integer id is used here, not the remote object id, and it goes to the
			// query as a one-element list of strings.
			final int id=seminarBean.getId();

			SurgeonLogDB mObj_DB;
			String success="error";
			ArrayList<String> idlist=new ArrayList<String>();
			idlist.add(Integer.toString(id));
			mObj_DB=SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			Cursor mCur=mObj_DB.sGet_Seminar_Bsd_on_Ids(idlist);
			Log.e("Log", ""+mCur.getCount());

			if(mCur.getCount()>0){
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// The time parts are not zero-padded, so 14:07:09 becomes "14-7-9", giving a name
				// such as the formatted day plus "_14-7-9.xls".
				String time = hours + "-" + minutes + "-" + second;

				xlsFileName =formattedDate+"_"+time+".xls";
				success=saveExcelFile(getActivity(), xlsFileName, mCur);
			}else{
				// The cursor is closed here only on the empty path; saveExcelFile closes it on
				// every other path.
				mCur.close();
				success="no_data";
			}
			return success;
		}
	}


	/**
	 * Builds a one-sheet workbook with a header row and one row per cursor row, writes it under
	 * ValtaRa/AcademicLogReport on external storage, and returns "Success" or "error". It closes
	 * the cursor on every path, and it needs a non-empty cursor because the first row is read
	 * before moveToNext is checked.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		String success = "error";
		mCur.moveToFirst();

		// Storage is checked before any workbook work; the early return still closes the cursor.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return "error";
		}

		Workbook wb = new HSSFWorkbook();
		Cell c = null;
		// cs stays at default formatting for data cells, while cs1 is the grey header style.
		CellStyle cs = wb.createCellStyle();
		CellStyle cs1 = wb.createCellStyle();
		// Each side gets a grey border colour and a thin border.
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
		Sheet sheet = null;
		sheet = wb.createSheet("SeminarLogReport");

		Row row = sheet.createRow(0);
		c = row.createCell(0);
		c.setCellValue("Date");
		c.setCellStyle(cs1);
		c=row.createCell(1);
		c.setCellValue("Topic");
		c.setCellStyle(cs1);
		c=row.createCell(2);
		c.setCellValue("Speaker");
		c.setCellStyle(cs1);
		c=row.createCell(3);
		c.setCellValue("Moderator");
		c.setCellStyle(cs1);
		c=row.createCell(4);
		c.setCellValue("Additional Notes");
		c.setCellStyle(cs1);
		// Data rows start at index 1 below the header; do-while fits because moveToFirst has
		// already placed the cursor on the first row.
		int i = 1;
		do {
			row = sheet.createRow(i);
			// Each column index maps to one cursor column by name, in the same order as the header
			// cells.
			for (int j = 0; j <= 4; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_sem_date_display_dt")));
					c.setCellStyle(cs);
					break;
				case 1:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_sem_topic")));
					c.setCellStyle(cs);
					break;
				case 2:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_sem_speaker")));
					c.setCellStyle(cs);
					break;
				case 3:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_sem_moderator")));
					c.setCellStyle(cs);
					break;
				case 4:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_sem_add_note")));
					c.setCellStyle(cs);
					break;
				default:
					break;
				}
			}
			i++;
		} while (mCur.moveToNext());

		mCur.close();
		// Widths are in 1/256ths of a character, so 1000 is about 4 characters and 15 * 500 = 7500
		// is about 29.
		sheet.setColumnWidth(0, 1000);
		sheet.setColumnWidth(1, 1000);
		sheet.setColumnWidth(2, (15 * 500));
		sheet.setColumnWidth(3, (15 * 500));
		sheet.setColumnWidth(4, (15 * 500));

		File folder = new File(Environment.getExternalStorageDirectory()+"/ValtaRa");

		// Both branches leave subfolder pointing at AcademicLogReport inside the app folder,
		// creating it when absent.
		if ( !folder.exists() ) {
			folder.mkdir();
			subfolder = new File(folder, "/AcademicLogReport");
			if(!subfolder.exists()){
				subfolder.mkdir();
			}
		}else{
			subfolder = new File(folder, "/AcademicLogReport");
			if(!subfolder.exists()){
				subfolder.mkdir();
			}
		}

		file = new File(subfolder, fileName);
		FileOutputStream os = null;

		// "Success" is set only after the whole workbook is written; any exception leaves "error",
		// and the stream is closed in finally with close errors ignored.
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
		return success;
	}

	/**
	 * True only for a read-only mount, which the caller treats as unusable.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a read-write mount; every other state, including read-only, returns false.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}


}
