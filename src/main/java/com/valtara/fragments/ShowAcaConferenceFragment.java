/*
 * Shows one academic conference record taken from the fragment arguments and offers two actions on
 * it: editing, and sharing with another account when cloud sync is on. For sharing, the entered
 * email is looked up as a Parse user in the background. A match leads to a share confirmation that
 * carries the record's objectId. No match leads to a second dialog whose OK button writes the
 * record to an .xls file through SaveToExcelSheet and hands that file to an ACTION_SEND chooser.
 * confBean is loaded in onCreateView and read by every later step. The export task fills
 * xlsFileName, subfolder and file, which onPostExecute then reads.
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
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.valtara.beans.AcademicsConferenceBean;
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
 * The host activity must implement onActionBarClickedListner, because onAttach casts it and throws
 * if it does not.
 */
public class ShowAcaConferenceFragment extends Fragment {

	private View mainView;
	private RelativeLayout headerMenuLyt;
	private TextView txtTitle;
	private onActionBarClickedListner mListener;
	private LinearLayout rootLyt;
	private TextView txtDate,txtTopic,txtLocation,txtSpeaker,txtAdditionalNote,txtTopicTitle,txtSpeakerTitle,txtLocationTitle;
	private ImageView imgActionedit,imgActionshare;
	/**
	 * Parcelable stored under the "Conference" argument key; the display fields, the share flow,
	 * the edit screen and the export all read from it.
	 */
	private AcademicsConferenceBean  confBean;
	private View vw;
	/**
	 * Set by doInBackground before saveExcelFile runs, so the file name is fixed for that export.
	 */
	private String xlsFileName;
	/**
	 * subfolder and file are assigned inside saveExcelFile on a background thread and read
	 * afterwards in onPostExecute to attach the written sheet.
	 */
	private File subfolder;
	private File file;
	/**
	 * Shared across instances; check_username_exists overwrites it on each call and sets it to
	 * null when the query fails.
	 */
	static List<ParseUser> existed_user_list = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_list, container,
				false);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			confBean = getArguments().getParcelable("Conference");
		}
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here because mainView is already inflated and getActivity() is available for
		// reading shared preferences.
		initViews();	
	}
	private void initViews() {

		headerMenuLyt=(RelativeLayout)mainView.findViewById(R.id.actionbar_menu_layout);
		txtTitle=(TextView)mainView.findViewById(R.id.actionbar_title);
		txtDate=(TextView)mainView.findViewById(R.id.txtBedsideViewDateVal);
		// The title is shown in the PatientID value view and the location in the Procedure value
		// view.
		txtTopic=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtSpeaker=(TextView)mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtLocation=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote=(TextView)mainView.findViewById(R.id.txtBedsideViewAddnoteVal);
		txtTopicTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientID);
		txtSpeakerTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewName);
		txtLocationTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedure);
		vw = mainView.findViewById(R.id.view03);
		imgActionedit=(ImageView)mainView.findViewById(R.id.actionbar_action_edit);
		imgActionshare=(ImageView)mainView.findViewById(R.id.actionbar_action_share); 
		txtTitle.setText("CONFERENCE");
		txtTopicTitle.setText("Title"); 
		// The speaker label, its value and the view03 separator are hidden, leaving date, title,
		// location and notes visible.
		txtSpeakerTitle.setVisibility(View.GONE);
		txtSpeaker.setVisibility(View.GONE);
		txtLocationTitle.setText("Location");
		vw.setVisibility(View.GONE); 
		// The share icon is visible only when isCloudSyncEnabled is stored as true; a missing key
		// defaults to false, which hides it.
		boolean iscloudenable = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE).getBoolean("isCloudSyncEnabled", false);
		if (iscloudenable) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}
		rootLyt=(LinearLayout)mainView.findViewById(R.id.layRoot);
		// The empty listener makes the root clickable, so taps land here instead of reaching views
		// under this fragment.
		rootLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		headerMenuLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The host activity decides what code 100 means.
				mListener.onActionBarClicked(100);
			}
		});
		
		imgActionshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null objectId means the record has no server copy yet, so sharing stops with a
				// toast.
				if(confBean.getObjectId()!=null){

					// Full-screen dialog drawn over a black background with alpha 180 of 255.
					final Dialog dialog_sort = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
					dialog_sort.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.argb(180, 0, 0, 0)));
					dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);
					final EditText edit_username=(EditText)dialog_sort.findViewById(R.id.edit_username);
					LinearLayout ok_text=(LinearLayout)dialog_sort.findViewById(R.id.doneLyt);
					LinearLayout cancel_text=(LinearLayout)dialog_sort.findViewById(R.id.cancelLyt);

					ok_text.setOnClickListener(new View.OnClickListener() { 
						private ProgressDialog mPd;
						@Override
						public void onClick(View v) { 

							final String userName = edit_username.getText().toString();
							if(userName!=null && (userName==null || userName.trim().length()!=0) && Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {

								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();
								// The lookup runs in the background, and the progress dialog is
								// dismissed once it returns.
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
									@Override
									public void done(List<ParseUser> users, ParseException e) {
										// The callback can arrive after the fragment has been
										// detached; returning early avoids touching dialogs or a
										// null context.
										if (getActivity() == null) {
											return;
										}
										if(mPd!=null && mPd.isShowing()) {

											mPd.dismiss();
										}
										// Only the first matching user is used, and the share
										// covers one objectId under the "_tbl_aca_conf" table with
										// the label "Conferences".
										if(users!=null && users.size()>0) {

											dialog_sort.dismiss();
											ArrayList<String> sharedRecords = new ArrayList<String>();
											sharedRecords.add(confBean.getObjectId());
											StaticUtils.showConfirmDialogToShare(getActivity(),users.get(0),"_tbl_aca_conf","Conferences",sharedRecords);
										} else {

											dialog_sort.dismiss();
											// When no account matches, the user is offered the
											// spreadsheet export instead.
											showErrorDialog(userName);
										}
									}
								});
							} else {

								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							}
						}
						// This local dialog shadows the outer one, which has already been
						// dismissed. OK here starts the export and send, and cancel only closes.
						private void showErrorDialog(final String username){

							final Dialog dialog_sort = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialog_sort.setContentView(R.layout.showshare_userdetails);
							TextView show_username=(TextView)dialog_sort.findViewById(R.id.edit_username);
							LinearLayout ok_text=(LinearLayout)dialog_sort.findViewById(R.id.doneLyt);
							LinearLayout cancel_text=(LinearLayout)dialog_sort.findViewById(R.id.cancelLyt);

							show_username.setText(username);
							ok_text.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_sort.dismiss();
									SaveToExcelSheet obj_SaveToExcelSheet = new SaveToExcelSheet();
									obj_SaveToExcelSheet.execute();
								}

							});
							cancel_text.setOnClickListener(new View.OnClickListener() {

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

					Toast.makeText(getActivity(), " This record is not synced yet ", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		imgActionedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit form is added on top of this screen, not swapped in, and is pushed on
				// the back stack so Back returns here. It gets the same bean plus edit_mode true.
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				final FragmentTransaction transaction = fragmentManager.beginTransaction();

				AddAcaConferenceFragment confFragment = new AddAcaConferenceFragment();
				Bundle b = new Bundle();
				b.putParcelable("Conference", confBean);
				b.putBoolean("edit_mode", true);
				confFragment.setArguments(b);
				transaction.add(R.id.container, confFragment, "AddConferenceFragment");
				transaction.addToBackStack("AddConferenceFragment");
				transaction.commit();
			}
		});

		setFields();
	}

	/**
	 * Runs query.find() synchronously, so it blocks the calling thread. It returns true when at
	 * least one user has exactly this username. A ParseException is logged and yields false.
	 */
	public static boolean check_username_exists(String username) {

		ParseQuery<ParseUser> query=ParseUser.getQuery();
		query.whereEqualTo ("username", username);

		try {
			existed_user_list=query.find();
		} catch (ParseException e) {
			e.printStackTrace();
			existed_user_list = null;
		}
		if(existed_user_list!=null && existed_user_list.size()>0) {

			return true;
		} 
		return false;
	}
	
	/**
	 * Fills the four visible value fields from confBean.
	 */
	private void setFields(){

		txtDate.setText(confBean.getConferenceDisplayDate());
		txtTopic.setText(confBean.getTitle());
		txtLocation.setText(confBean.getLocation());
		txtAdditionalNote.setText(confBean.getAdditionalNotes());
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			// Any activity that is not a listener fails at attach time, and the message includes
			// the activity's toString.
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	
	  /**
	   * Writes every row of the cursor into a one-sheet HSSF workbook. It returns "Success" only
	   * after the workbook has been written, and otherwise "error". The cursor is closed on both
	   * the writable-storage path and the unavailable-storage path.
	   */
	  private String saveExcelFile(Context context, String xlFileName,Cursor c) {
		  String responceMsg = "error";

			try {

				// The caller has already checked getCount() > 0, so the do-while below starts on a
				// valid first row.
				c.moveToFirst();

					if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {


						// Creating Excel Sheet
						Workbook wb = new HSSFWorkbook();
						// cs is an unmodified style used for data cells; cs1 is the grey,
						// thin-bordered header style.
						CellStyle cs = wb.createCellStyle();
						CellStyle cs1 = wb.createCellStyle();
						cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
						cs1.setFillPattern(CellStyle.SOLID_FOREGROUND);
						cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
						// Each side gets a grey border colour and a thin border.
						cs1.setBorderBottom(CellStyle.BORDER_THIN);
						cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
						cs1.setBorderLeft(CellStyle.BORDER_THIN);
						cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index); 
						cs1.setBorderTop(CellStyle.BORDER_THIN);
						cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
						cs1.setBorderRight(CellStyle.BORDER_THIN); 

						Sheet sheet1 = wb.createSheet("ConferenceLogReport");
						// Generate column headings
						Row row = sheet1.createRow(0);

						Cell c1 = row.createCell(0);
						c1.setCellValue("Date");
						c1.setCellStyle(cs1);

						c1 = row.createCell(1);
						c1.setCellValue("Topic");
						c1.setCellStyle(cs1);

						c1 = row.createCell(2);
						c1.setCellValue("Location");
						c1.setCellStyle(cs1);

						c1 = row.createCell(3);
						c1.setCellValue("Additional Notes");
						c1.setCellStyle(cs1); 


						// Row 0 holds the headers, so data starts at row 1. One cursor row becomes
						// one sheet row, so a single record yields rows 0 and 1.
						int i=1;
						do 
						{
							row = sheet1.createRow(i);
							// j runs from 0 to 3 to match the four header columns, and each case
							// reads its value by column name.
							for (int j=0;j<=3;j++)
							{
								

									switch(j)
									{
									case 0: c1 = row.createCell(j);
											c1.setCellValue(c.getString(c.getColumnIndex("_aca_conf_date_display_dt")));
											c1.setCellStyle(cs);
											break;
									case 1: c1 = row.createCell(j);
											c1.setCellValue(c.getString(c.getColumnIndex("_aca_conf_title")));
											c1.setCellStyle(cs);
											break;

									case 2: c1 = row.createCell(j);
											c1.setCellValue(c.getString(c.getColumnIndex("_aca_conf_location")));
											c1.setCellStyle(cs);
											break;

									case 3: c1 = row.createCell(j);
											c1.setCellValue(c.getString(c.getColumnIndex("_aca_conf_add_note")));
											c1.setCellStyle(cs);
											break;

									}
							}

							i++;
						} while (c.moveToNext());


						c.close();
						// POI widths are in 1/256 of a character, so 15*500 = 7500 is about 29
						// characters. Location and notes get this width, while date and topic keep
						// the default.
						sheet1.setColumnWidth(2,(15*500)); 
						sheet1.setColumnWidth(3,(15*500));  
						// Both branches end with subfolder set to AcademicLogReport inside ValtaRa
						// and created if it was absent.
						File folder= new File(Environment.getExternalStorageDirectory()+"/ValtaRa");
						if(!folder.exists()){
							folder.mkdir();
							subfolder = new File(folder, "/AcademicLogReport");
							if(!subfolder.exists()) subfolder.mkdir();
						} else{

							subfolder = new File(folder, "/AcademicLogReport");
							if(!subfolder.exists()) subfolder.mkdir();
						}
						


						// Kept in a field so onPostExecute can attach the same file to the send
						// intent.
						file = new File(subfolder, xlFileName);
						FileOutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(file);
							wb.write(outputStream);
							Log.w("FileUtils", "Writing file" + file);
							// Reached only if write() did not throw; any failure leaves
							// responceMsg as "error".
							responceMsg = "Success";
						} catch (IOException e) {
							Log.w("FileUtils", "Error writing " + file, e);
						} catch (Exception e) {
							Log.w("FileUtils", "Failed to save file", e);
						} finally {
							try {
								// An exception while closing is swallowed, so it cannot change the
								// result already chosen.
								if (null != outputStream)
									outputStream.close();
							} catch (Exception ex) {
							}
						}
				} else {

					Log.w("FileUtils", "Storage not available or read only");
					c.close();
				} 
			} catch (Throwable t) {

				// Passes any throwable, checked ones included, up unchanged rather than wrapped.
				throw rethrow(t);
			}
			return responceMsg;
		}
		/**
		 * True only for the MEDIA_MOUNTED_READ_ONLY state.
		 */
		public static boolean isExternalStorageReadOnly() {
			String extStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
				return true;
			}
			return false;
		}
		/**
		 * True only when external storage is in the MEDIA_MOUNTED state.
		 */
		public static boolean isExternalStorageAvailable() {
			String extStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
				return true;
			}
			return false;
		}
		// Rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
			// The cast to T is unchecked and erased, so the throwable leaves as is; the
			// RuntimeException return type only lets callers write throw rethrow(t).
			throw (T) t;
		}
		/**
		 * doInBackground loads the record from the local database and writes the sheet.
		 * onPostExecute, on the UI thread, maps the returned string to a send intent or a toast.
		 */
		class SaveToExcelSheet extends AsyncTask<String,Void, String > {

	  		 
	  		@Override
	  		protected void onPreExecute() {
	  		}
	  		@Override
	  		protected void onPostExecute(String result) {
	  			// the screen may have been left while the sheet was written
	  			if (getActivity() == null) {
	  				return;
	  			}
	  			// Matching ignores case. Any string other than the three named ones, including
	  			// "no_data", ends in the "no data found" toast.
	  			if(result.equalsIgnoreCase("Success")){
	  				
	  				Intent intent;

	  			    intent = new Intent(Intent.ACTION_VIEW);
	  			    File browseFile = new File(subfolder, xlsFileName);
	  			    // The send intent carries the written file as a file Uri with type
	  			    // application/excel and starts in a new task.
	  			    Intent i = new Intent(Intent.ACTION_SEND);
	  			    
	  			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  			    i.setType("application/excel");
	  			    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	  			    startActivity(i);
	  			} 
	  			else if(result.equalsIgnoreCase("error")){

					Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
				} else if(result.equalsIgnoreCase("no_data_selected")) {

					Toast.makeText(getActivity(),"Please select a record.",Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(getActivity(),"There is no data found.",Toast.LENGTH_LONG).show();
				}
	  		};
	  		 
	  		@Override
	  		protected String doInBackground(String... params) {
	  			// Uses the local integer id, not the Parse objectId, because the lookup goes to
	  			// the on-device database.
	  			int id = confBean.getId();
				ArrayList<String> idlist = new ArrayList<String>();
				idlist.add(Integer.toString(id));
				SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

				Cursor apListcursor = mObj_DB.sGet_Conference_Bsd_on_Ids(idlist);
				Log.e("Log","" + apListcursor.getCount());
				if(apListcursor.getCount()>0){

					Calendar c = Calendar.getInstance();  
					// The name is the date pattern followed by hour-minute-second without zero
					// padding, so 9:07:03 ends in _9-7-3.xls. Two exports in the same second get
					// the same name.
					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(c.getTime());

					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					String time = hour+"-"+minute+"-"+second;
					xlsFileName = formattedDate+"_"+time+".xls";
					// saveExcelFile takes over the cursor and closes it.
					return saveExcelFile(ShowAcaConferenceFragment.this.getActivity(),xlsFileName,apListcursor);
				}
				else{
					// Closed here because saveExcelFile is never reached for an empty result.
					apListcursor.close();
					return "no_data";
				}
	  		}
	  	}
}
