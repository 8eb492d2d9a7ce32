/*
 * Shows one academic case presentation record, handed in through the fragment arguments, and
 * offers two actions on it. Edit opens the add fragment in edit mode on top of this one. Share
 * appears only when cloud sync is enabled and the record has an objectId. It asks for an email
 * address and looks up that user in the background. If a user is found, the sharing confirmation
 * is shown. If not, a dialog can export the record to an .xls file on external storage and send it
 * with ACTION_SEND. Android calls onAttach (which binds the action bar listener), then
 * onCreateView (which reads the bean), then onActivityCreated (which binds views and fills them).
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
import com.valtara.beans.AcademicsCasePresentationBean;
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

public class ShowAcaCasePresentationFragment extends Fragment{
	private View mainView;
	private TextView txtTitle,txtDate,txtCase,txtPresenter,txtModerator,txtAdditionalNote,txtCaseTitle,
					txtPresenterTitle,txtModeratorTitle;
	private RelativeLayout headerMenuLyt;
	private LinearLayout rootLyt;
	private AcademicsCasePresentationBean caseBean;	
	private ImageView imgActionedit,imgActionshare;
	private SharedPreferences prefs;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_list, container, false);
		Bundle bdl =getArguments();
		if(bdl!=null){
			// setFields and both actions read caseBean, so the fragment expects its arguments to
			// carry the record under this key.
			caseBean=getArguments().getParcelable("casePresentation");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		headerMenuLyt=(RelativeLayout)mainView.findViewById(R.id.actionbar_menu_layout);
		txtTitle=(TextView)mainView.findViewById(R.id.actionbar_title);
		txtDate=(TextView)mainView.findViewById(R.id.txtBedsideViewDateVal);
		txtCase=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtPresenter=(TextView)mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtModerator=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote=(TextView)mainView.findViewById(R.id.txtBedsideViewAddnoteVal);
		txtCaseTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientID);
		txtPresenterTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewName);
		txtModeratorTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedure);
		imgActionedit=(ImageView)mainView.findViewById(R.id.actionbar_action_edit);
		imgActionshare=(ImageView)mainView.findViewById(R.id.actionbar_action_share);
		
		txtTitle.setText("CASE PRESENTATION");
		txtCaseTitle.setText("Case");
		txtPresenterTitle.setText("Presenter");
		txtModeratorTitle.setText("Moderator");
		// The share icon is hidden unless this stored flag is true, and the flag defaults to false
		// when it has never been written.
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
		if(isCloudSyncEnabled){
			imgActionshare.setVisibility(View.VISIBLE);
		}else{
			imgActionshare.setVisibility(View.GONE);
		}
		rootLyt=(LinearLayout)mainView.findViewById(R.id.layRoot);
		// Consumes clicks so they do not reach views underneath this fragment
		rootLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		headerMenuLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Header taps go to the host activity, which onAttach has already checked
				// implements the listener.
				mListener.onActionBarClicked(100);
			}
		});
		imgActionshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
		public void onClick(View v) {
			// A record without an objectId cannot be shared, so it gets the "not synced" toast in
			// the else branch instead.
			if (caseBean.getObjectId() !=null) {
				// Full-screen dialog over a black backdrop with alpha 180 of 255. ADJUST_RESIZE
				// shrinks the window when the keyboard opens, so the email field stays visible.
				final Dialog dialog_sort = new Dialog(getActivity(),
						android.R.style.Theme_Black_NoTitleBar);
				dialog_sort.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.argb(180, 0, 0, 0)));
				dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				dialog_sort.setContentView(R.layout.share_enter_user);

				final EditText edit_username = (EditText) dialog_sort
						.findViewById(R.id.edit_username);
				LinearLayout ok_text = (LinearLayout) dialog_sort
						.findViewById(R.id.doneLyt);
				LinearLayout cancel_text = (LinearLayout) dialog_sort
						.findViewById(R.id.cancelLyt);

				ok_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String userName = edit_username.getText().toString();
						// The blank check comes first, so input made only of spaces is rejected
						// before the email pattern runs; the pattern must match the whole string.
						if (userName == null
								|| (userName != null && userName.trim()
										.length() == 0)||!(Patterns.EMAIL_ADDRESS.matcher(userName).matches())) {
							Toast.makeText(getActivity(),
									"Please enter a valid emailId.",
									Toast.LENGTH_LONG).show();
						} else {
							mPd = new ProgressDialog(getActivity());
							mPd.setCancelable(false);
							mPd.setTitle("Surgeon's Log");
							mPd.setMessage("Searching the user...");
							mPd.show();

							StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
								@Override
								public void done(List<ParseUser> userDetails, ParseException e) {
									// The lookup can finish after the fragment has been detached,
									// and getActivity is then null, so nothing that needs a
									// context is touched.
									if (getActivity() == null) {
										return;
									}
									if (mPd != null && mPd.isShowing())
										mPd.dismiss();

									// Only the first returned user is used as the share target.
									if (userDetails != null && userDetails.size() > 0) {
										dialog_sort.dismiss();

										ArrayList<String> sharedRecords = new ArrayList<String>();
										// The share list holds just this record's objectId,
										// together with the local table name and the cloud class
										// name.
										sharedRecords.add(caseBean.getObjectId());
										StaticUtils.showConfirmDialogToShare(
												getActivity(), userDetails.get(0),
												"_tbl_aca_casepre", "CasePresentation",sharedRecords );
									} else {
										dialog_sort.dismiss();
										showErrorDialog(userName);
									}
								}
							});

						}
					}

					// Shown when no user matches the address. Its confirm button starts the
					// spreadsheet export, and cancel only closes it.
					private void showErrorDialog(String username) {

						final Dialog dialog_sort = new Dialog(getActivity(),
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

				ok_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_sort.dismiss();
						// The export runs off the UI thread, and its result comes back in
						// onPostExecute.
						new SaveToExcelSheet().execute();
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
				Toast.makeText(getActivity(), " This record is not synced yet ",
						Toast.LENGTH_LONG).show();
			}
			}
		});
		
		imgActionedit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// The edit fragment receives the same bean with edit_mode set to true.
				AddAcaCasePresentationFragment casePresentationFragment=new AddAcaCasePresentationFragment();
				Bundle bundle=new Bundle();
				bundle.putParcelable("casePresentation", caseBean);
				bundle.putBoolean("edit_mode", true);
				casePresentationFragment.setArguments(bundle);
				// add rather than replace keeps this fragment underneath, and the back stack entry
				// lets Back return to it.
				transaction.add(R.id.container,casePresentationFragment, "AddCasePresentationFragment");
				transaction.addToBackStack("AddCasePresentationFragment");
				transaction.commit();
			}
		});
		
		setFields();
	}
	List<ParseUser> user_list;
	/**
	 * Set by saveExcelFile on the background thread and read by onPostExecute to build the URI of
	 * the attachment.
	 */
	private File subfolder, file;
	private String xlsFileName;
	/**
	 * Builds a one-sheet .xls workbook with a grey bordered header in row 0 and one row per cursor
	 * row, writes it to external storage, and returns "Success" or "error". The do-while loop
	 * writes the first row before testing moveToNext, so the cursor must hold at least one row;
	 * doInBackground checks this before calling. The cursor is closed on both storage branches.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		String result = "error";

		mCur.moveToFirst();

		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

			Workbook wb = new HSSFWorkbook();
			Cell c = null;
			// Default style for data cells; cs1 is the header style.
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

			Sheet sheet1 = null;
			sheet1 = wb.createSheet("CasePresentationLogReport");

			Row row = sheet1.createRow(0);
			c = row.createCell(0);
			c.setCellValue("Date");
			c.setCellStyle(cs1);
			c = row.createCell(1);
			c.setCellValue("Case");
			c.setCellStyle(cs1);
			c = row.createCell(2);
			c.setCellValue("Presenter");
			c.setCellStyle(cs1);
			c = row.createCell(3);
			c.setCellValue("Moderator");
			c.setCellStyle(cs1);
			c = row.createCell(4);
			c.setCellValue("Additional Notes");
			c.setCellStyle(cs1);

			// Data rows start at 1 because row 0 is the header. A cursor with two rows fills rows
			// 1 and 2.
			int i = 1;
			do {
				row = sheet1.createRow(i);

				// Columns are fixed: 0 date, 1 case, 2 presenter, 3 moderator, 4 notes, matching
				// the header cells above.
				for (int j = 0; j <= 4; j++) {
					switch (j) {
					case 0:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur
								.getColumnIndex("_aca_cp_date_display_dt")));
						c.setCellStyle(cs);
						break;
					case 1:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur
								.getColumnIndex("_aca_cp_case")));
						c.setCellStyle(cs);
						break;
					case 2:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur
								.getColumnIndex("_aca_cp_presenter")));
						c.setCellStyle(cs);
						break;
					case 3:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur
								.getColumnIndex("_aca_cp_moderator")));
						c.setCellStyle(cs);

						break;
					case 4:
						c = row.createCell(j);
						c.setCellValue(mCur.getString(mCur
								.getColumnIndex("_aca_cp_add_note")));
						c.setCellStyle(cs);
						break;

					default:
						break;
					}
				}

				i++;
			} while (mCur.moveToNext());

			// The last row has been read, so the cursor is released here; the storage-failure
			// branch closes it separately.
			mCur.close();
			// POI widths are in 1/256ths of a character, so 30 * 250 = 7500 is about 29 characters
			// for the three text-heavy columns.
			sheet1.setColumnWidth(2, (30 * 250));
			sheet1.setColumnWidth(3, (30 * 250));
			sheet1.setColumnWidth(4, (30 * 250));
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/ValtaRa");

			// Both branches end with subfolder pointing at ValtaRa/AcademicLogReport.
			// onPostExecute shares the file built from it below.
			if (!folder.exists()) {
				// If the folders cannot be created, opening the stream below throws an IOException
				// and the result becomes "error".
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
			// fileName comes from doInBackground. The share intent attaches this file.
			file = new File(subfolder, fileName);
			
			FileOutputStream os = null;

			try {
				// Writing to a file with an existing name overwrites it. Names include the time to
				// the second, so they rarely collide.
				os = new FileOutputStream(file);
				wb.write(os);
				Log.w("FileUtils", "Writing file" + file);
				result = "Success";
			} catch (IOException e) {
				Log.w("FileUtils", "Error writing " + file, e);
				result = "error";
			} catch (Exception e) {
				Log.w("FileUtils", "Failed to save file", e);
				result = "error";
			} finally {
				// A failure on close is swallowed so it cannot change a result that is already
				// set.
				try {
					if (null != os)
						os.close();
				} catch (Exception ex) {
				}
			}
		} else {
			// No mounted, writable storage means nothing is written and "error" is returned.
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
		}
		return result;
	}

	/**
	 * Export pipeline: doInBackground loads this record from the local database and writes the
	 * sheet, and onPostExecute runs on the UI thread and turns the result string into a share
	 * intent or a toast.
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
			// "no_data" from doInBackground falls through to the final else branch, which shows
			// "There is no data found."
			if (result.equalsIgnoreCase("Success")) {
				Intent i = new Intent(Intent.ACTION_SEND);

				// Uri.fromFile points the attachment at the file that saveExcelFile just wrote.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("application/excel");
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(i);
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
		protected String doInBackground(String... arg0) {

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

			// The lookup uses the local row id, not the cloud objectId, so the export also works
			// for the record whose share lookup found no user.
			int id = caseBean.getId();
			ArrayList<String> idlist=new ArrayList<String>();
			idlist.add(Integer.toString(id));
			// The query takes a list of ids; here the list holds only this record's id.
			Cursor mCur = mObj_DB.sGet_Case_Pre_Bsd_on_Ids(idlist);
			Log.e("Log", "" + mCur.getCount());
			String result;
			// This count check is what guarantees that saveExcelFile's do-while loop has a first
			// row to read.
			if (mCur.getCount() > 0) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = df.format(c.getTime());

				int hours = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// Fields are not zero-padded. At 9:05:03 the time part is "9-5-3", so the name
				// becomes "<dd-MMM-yyyy>_9-5-3.xls".
				String time = "" + hours + "-" + minutes + "-" + second;

				xlsFileName = formattedDate + "_" + time + ".xls";

				result = saveExcelFile(getActivity(), xlsFileName, mCur);
			} else {
				result = "no_data";
				mCur.close();
			}

			return result;
		}

	}

	/**
	 * True only when storage is mounted read-only.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for MEDIA_MOUNTED, which is read-write; every other state, including read-only,
	 * returns false.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}
	/**
	 * Set in onAttach and used by the header tap.
	 */
	private onActionBarClickedListner mListener;
	/**
	 * The "Searching the user..." progress dialog. It is non-cancelable and is dismissed by the
	 * lookup callback.
	 */
	private ProgressDialog mPd;
	/**
	 * Copies the bean's fields into the value views. It runs at the end of initViews, after every
	 * view is bound.
	 */
	private void setFields(){
		txtDate.setText(caseBean.getPresentationDisplayDate());
		txtCase.setText(caseBean.getCaseDetails());
		txtPresenter.setText(caseBean.getPresenter());
		txtModerator.setText(caseBean.getModerator());
		txtAdditionalNote.setText(caseBean.getAdditionalNotes());
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here when the fragment attaches,
			// not later on the first header tap.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
}
