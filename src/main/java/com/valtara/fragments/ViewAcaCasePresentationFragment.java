/*
 * Shows the case presentation entries stored in the local table _tbl_aca_casepre as a list, and
 * lets the user sort, search, multi-select, delete, export the selected rows to an .xls sheet,
 * email that sheet, or share records with another user found by email. GetCaseList loads rows off
 * the main thread into listOfCasePresentation, and MyListAdaptor draws them; sort, search and
 * delete query on the main thread and install a fresh list and adapter themselves. A long press
 * turns on multi-select, and the selection handlers keep four things in step: SELECTED_IDS,
 * ObjectIDArry, selectedItemCount and each bean's selected flag. Export handlers set
 * mCheckEmailOrDownld before running SaveToExcelSheet, which reads rows for a copy of the selected
 * ids, writes the workbook through saveExcelFile and then opens or sends the file. initViews needs
 * mainView from onCreateView, so it runs from onActivityCreated, and onAttach requires the host
 * activity to implement the action bar listener.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.SLBDatePickerDialog;
import com.parse.FindCallback;
import com.parse.ParseUser;
import com.valtara.activity.SLBMainActivity;
import com.valtara.beans.AcademicsCasePresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadCasePresentationService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Implements the date picker listener so that onDateSet receives the dates picked from the search
 * dialog; tempVariable tells that callback which of the two date fields to fill.
 */
public class ViewAcaCasePresentationFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener{
	/**
	 * Root view inflated in onCreateView; initViews finds every widget through it, so it must be
	 * set before onActivityCreated runs.
	 */
	private View mainView;
	/**
	 * Host activity, cast in onAttach; the menu header forwards its tap to it as code 100.
	 */
	private onActionBarClickedListner mListener;
	private RelativeLayout headerMenuLyt, headerAddLogLyt, imgActionshare;
	private LinearLayout sortByLyt, searchLyt;
	private ListView lvLogs;
	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo;
	private ImageView imgActionLogo1;
	private LinearLayout editLyt, headerLyt, backLyt;
	private RelativeLayout exportToExcelLyt, emailLyt, deleteLyt;
	private TextView txtSelectedCount;
	/**
	 * From and to labels of the search dialog, bound again each time searchDialog rebuilds its
	 * content, and written by onDateSet.
	 */
	private TextView txtDate,till_date;;
	CheckBox chkSelectAll;
	/**
	 * Search inputs for case, presentor and moderator, bound from the search layout when
	 * searchDialog runs and read when its search button is tapped.
	 */
	EditText caseEditTxt,presentorEditTxt,edtModerator;	
	
	/**
	 * Number of checked rows shown in the top bar: select-all sets it to the list size, each row
	 * checkbox adds or subtracts one, and delete counts it down once per deleted row.
	 */
	int selectedItemCount;
	/**
	 * Rows currently shown. Sort, search, delete and GetCaseList replace this reference with a
	 * newly built list and build a new adapter on it, because MyListAdaptor keeps its own
	 * reference to the list it was constructed with.
	 */
	private ArrayList<AcademicsCasePresentationBean> listOfCasePresentation = new ArrayList<AcademicsCasePresentationBean>();
	private MyListAdaptor mAdapter;
	private ProgressDialog mProgressDialog;
	private ImageView imgSearch;
	private TextView searchTitle;
	private RelativeLayout rootLyt;
	/**
	 * dialog is an instance held by the main activity and is used here for the sort popup; dialog1
	 * is this fragment's search dialog. Both sortDialog and searchDialog check that neither is
	 * showing before they rebuild content.
	 */
	private Dialog dialog,dialog1;
	/**
	 * Set to 1 when the from-date picker opens and 2 for the to-date picker; onDateSet reads it to
	 * choose the label and field to update.
	 */
	private int tempVariable;
	/**
	 * Search date bounds as zero-padded yyyy-MM-dd strings, empty when unset; searchDialog clears
	 * them when it rebuilds and again after a search runs.
	 */
	String frmdate="",toDate="";
	private NetworkStatus mNetworkStatus;
	private SharedPreferences prefs;
	/**
	 * Export mode read by SaveToExcelSheet.onPostExecute: "email" sends the file, "download" opens
	 * it, and either is reset to empty once acted on.
	 */
	String mCheckEmailOrDownld = "";
	/**
	 * True while multi-select mode is on; getView shows row checkboxes and the select-all box only
	 * in that state.
	 */
	private Boolean isLongPressed = false;
	/**
	 * Layout size of the search icon as declared in the layout, saved so that clearing a search
	 * can restore it after a search sets it to 36 by 40.
	 */
	int height, width;
	/**
	 * Parallel selection lists: SELECTED_IDS holds local row ids as strings and drives delete and
	 * export, ObjectIDArry holds each selected bean's object id and drives sharing; a null object
	 * id blocks sharing with a not-synced message.
	 */
	private ArrayList<String> SELECTED_IDS,ObjectIDArry;
	/**
	 * isSearchData is true while search results are shown, so the search, sort and back buttons
	 * reload the full list first; selectAll is set by the select-all box and makes getView reapply
	 * each bean's flag.
	 */
	boolean isSearchData = false,selectAll=false;
	/**
	 * Written by saveExcelFile: the file just created and the report subfolder it sits in.
	 */
	File file;
	File subfolder;
	/**
	 * Set in SaveToExcelSheet.doInBackground from the current date and time and read in
	 * onPostExecute to rebuild the file path.
	 */
	String xlsFileName;
	
	/*******************************************************************************************
	 * Creating the fragment view
	 ********************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only inflates the layout; widgets are bound later in initViews, once the activity is
		// available for the getActivity calls made there.
		mainView = inflater.inflate(R.layout.fragment_seminar_posting_list, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wires every widget and starts the first background load of the list.
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden whenever this fragment resumes.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/******************************************************************************************************
	 * Initialize view
	 ******************************************************************************************************/
	private void initViews() {
		// All views come from mainView, so initViews depends on onCreateView having run.
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerAddLogLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
		lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
		sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
		searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
		// The list screen hides the first action logo and shows the second one in its place.
		imgActionLogo.setVisibility(View.GONE);
		imgActionLogo1 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo1);
		imgActionLogo1.setVisibility(View.VISIBLE);
		// Its layout width and height are saved just below so they can be restored after a search
		// resizes the icon; layout params may hold the wrap or match constants rather than pixel
		// sizes.
		imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
		searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
		
		/**** getting the height and width of the image ****/
		height = imgSearch.getLayoutParams().height;
		width = imgSearch.getLayoutParams().width;
		
		
		txtTitle.setText("CASE PRESENTATION");
		txtActionInfo.setText("ADD LOG");
		
		editLyt = (LinearLayout) mainView.findViewById(R.id.slbTopBarHeader);
		headerLyt = (LinearLayout) mainView.findViewById(R.id.slb_header);
		backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
		txtSelectedCount = (TextView) mainView.findViewById(R.id.xTvSelectCount);
		exportToExcelLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDLoad);
		emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
		deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
		// The selection lists are created here, so every initViews call starts with an empty
		// selection.
		SELECTED_IDS=new ArrayList<String>();
		ObjectIDArry=new ArrayList<String>();
		mNetworkStatus=new NetworkStatus(getActivity());
		
		chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);
		rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);

		// The sort popup reuses this dialog from the main activity instead of creating its own.
		dialog = SLBMainActivity.dialog_addlog;
		// Created once here and refilled with the search layout each time searchDialog runs; the
		// title bar must be removed before any content is set.
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		imgActionshare=(RelativeLayout)mainView.findViewById(R.id.xRelLayshare);
		 // The share button is shown only when cloud sync is enabled in the app preferences; the
		 // delete handler reads the same flag before starting the upload service.
		 prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		 boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
		 if(isCloudSyncEnabled)
			 imgActionshare.setVisibility(View.VISIBLE);
		 else
			 imgActionshare.setVisibility(View.GONE);
		 
		 // Sharing needs a network, at least one selected row, and an object id for every selected
		 // row. The loop stops at the first null object id and a not-synced toast is shown instead
		 // of the email dialog.
		 imgActionshare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(mNetworkStatus.isNetworkAvailable()){
						boolean checkcon=true;
						 if(SELECTED_IDS.size() >0)
						 {
							 for(int i=0;i<ObjectIDArry.size();i++)
						 	{
								 Log.i("","ObjectIDArry.get(i)    "+ObjectIDArry.get(i));
								 
								 if(ObjectIDArry.get(i)==null){
									 checkcon=false;
									 break;
								 }
						 	}
							  // Refreshes the counter text from selectedItemCount before any
							  // dialog opens.
							  if(selectedItemCount > 0)
								  txtSelectedCount.setText(selectedItemCount + " SELECTED");
							else
								txtSelectedCount.setText(0 + " SELECTED");
							
							 
							 if(checkcon){
							 
							 // Full-screen dialog with a translucent black background (alpha 180
							 // of 255) that asks for the recipient's email address.
							 final Dialog dialogShared = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
				        		
							  dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
							  // Resizes the dialog when the keyboard opens so the email field and
							  // buttons stay reachable.
							  dialogShared.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							  dialogShared.setContentView(R.layout.share_enter_user);
								
								final EditText edit_username=(EditText)dialogShared.findViewById(R.id.edit_username);
								final LinearLayout ok_text=(LinearLayout)dialogShared.findViewById(R.id.doneLyt);
								final LinearLayout cancel_text=(LinearLayout)dialogShared.findViewById(R.id.cancelLyt);
								
								ok_text.setOnClickListener(new OnClickListener() {
									// Kept as a field of the listener so that the lookup callback
									// can dismiss the same progress dialog it showed.
									private ProgressDialog mPd;

									@Override
									public void onClick(View v) {
										
										final String userName=edit_username.getText().toString();
										
										
										
										if(userName == null || userName.trim().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(userName).matches()){
										
											Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
										
										}
										else{
											
											// Non-cancelable, so the user cannot start another
											// lookup while this one is pending.
											mPd = new ProgressDialog(getActivity());
											mPd.setCancelable(false);
											mPd.setTitle("Surgeon's Log");
											mPd.setMessage("Searching the user...");
											mPd.show();
											// Looks up users by the entered email; the matching
											// ParseUser list, or an error, arrives in done.
											StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
												@Override
												public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
													// Returns before any UI work if the fragment has
													// been detached while the lookup ran.
													if (getActivity() == null) {
														return;
													}
											
													if (mPd != null && mPd.isShowing()) mPd.dismiss();
											
													// Uses the first user returned. The email dialog is
													// closed before the share confirmation opens, and
													// the table name, a label and every selected object
													// id are passed on.
													if(userDetails!=null && userDetails.size()>0){
														dialogShared.dismiss();
												
														StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0),"_tbl_aca_casepre", "CasePresentation", ObjectIDArry);
													}else{
														dialogShared.dismiss();
												
												
														// No matching user: the unmatched address is shown
														// in a second dialog that offers to email the sheet
														// instead.
														showErrorDialog(userName);
													}
												}
											});
										}
									}
									// Shows the address that matched no user. OK exports the
									// selected rows and sends the file through the email path of
									// SaveToExcelSheet; cancel only closes this dialog.
									private void showErrorDialog(String username) {
										final Dialog dialogShared = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
						        		
										  dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
										  
										  dialogShared.setContentView(R.layout.showshare_userdetails);
										  
											 TextView show_username=(TextView)dialogShared.findViewById(R.id.edit_username);
											  LinearLayout ok_text=(LinearLayout)dialogShared.findViewById(R.id.doneLyt);
											  LinearLayout cancel_text=(LinearLayout)dialogShared.findViewById(R.id.cancelLyt);
										 
											  show_username.setText(username);
										 ok_text.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																
																dialogShared.dismiss();
																// The mode must be set before execute, because
																// onPostExecute reads it to pick the send intent.
																mCheckEmailOrDownld = "email";
																new SaveToExcelSheet().execute();
																
																
															
															}
														});
										
															cancel_text.setOnClickListener(new OnClickListener() {
																
																@Override
																public void onClick(View v) {
																	dialogShared.dismiss();
																}
															});
															
															
														
														dialogShared.show();
														
									}
											
								});
							 

								cancel_text.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialogShared.dismiss();
									}
								});
								
								
							
							dialogShared.show();
							 
						}
						else{
							Toast.makeText(getActivity(), " Some records are not synced yet ", Toast.LENGTH_LONG).show();
						}
						}
						else{
							Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
						}
				}
				else{
					Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
				}
				}
			});
		// Registering a listener makes the root view clickable, so taps on empty space are
		// consumed here instead of reaching views behind this fragment.
		rootLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		 // Checking rebuilds both selection lists from the whole list and flags every bean; for
		 // example, 5 rows give 5 ids, a count of 5 and "5 SELECTED". Unchecking removes each
		 // row's ids, unflags every bean, sets the count to 0 and empties both lists.
		 chkSelectAll.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            CheckBox c = (CheckBox) v;
		            if (c.isChecked()){
		            	selectAll = true;
		            	// Cleared first so rows that were already picked are not added a second
		            	// time.
		            	SELECTED_IDS.clear();
		            	ObjectIDArry.clear();
		            	for (int i = 0; i < listOfCasePresentation.size(); i++) {
		            		SELECTED_IDS.add(""+listOfCasePresentation.get(i).getId());
		            		ObjectIDArry.add(listOfCasePresentation.get(i).getObjectId());
		            		listOfCasePresentation.get(i).isSelected(true);
						}
		            	
		            	selectedItemCount= listOfCasePresentation.size();
		            	txtSelectedCount.setText(listOfCasePresentation.size() + " SELECTED");
		            }
		            else {
		            	selectAll = false;
		            	for (int i = 0; i < listOfCasePresentation.size(); i++) {
		            		
		            		SELECTED_IDS.remove(""+listOfCasePresentation.get(i).getId());
		            		
		            		ObjectIDArry.remove(listOfCasePresentation.get(i).getObjectId());
		            		listOfCasePresentation.get(i).isSelected(false);
						}
		            	
		            	txtSelectedCount.setText( 0+ " SELECTED");
		            	selectedItemCount= 0;
		            	SELECTED_IDS.clear();
		            	ObjectIDArry.clear();
		            }
		            // Redraws the visible rows so their checkboxes follow the new bean flags.
		            mAdapter.notifyDataSetChanged();
		        }
		    });
		
		
		sortByLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While search results are shown, a full reload is started before the sort dialog
				// opens. GetCaseList captured the adapter when it was created, so if a sort choice
				// installs a new adapter before that reload finishes, the reloaded rows are
				// dropped and the sorted list stays.
				if(isSearchData){
					new GetCaseList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					// Restores the icon size saved in initViews, undoing the 36 by 40 set by a
					// search.
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}
				sortDialog();
			}
		});
		
		searchLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Works as Clear Search while results are shown: it reloads the full list, leaves
				// multi-select and empties the selection; otherwise it opens the search dialog.
				if(isSearchData){
					new GetCaseList().execute();
					searchTitle.setText(" Search");
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed = false;
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}else
					searchDialog();
			}
		});
		
		headerMenuLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Code 100 is handed to the host activity, which decides what the menu tap does.
				mListener.onActionBarClicked(100);
			}
		});
		
		// Adds the add-entry fragment on top of this one rather than replacing it, and records it
		// on the back stack so Back returns to this list.
		headerAddLogLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				
				AddAcaCasePresentationFragment caseFragment = new AddAcaCasePresentationFragment();
				transaction.add(R.id.container, caseFragment, "AddCasePresentationFragment");
				transaction.addToBackStack("AddCasePresentationFragment");
				transaction.commit();
				
			}
		});
		
		// Passes the tapped bean as a Parcelable under "casePresentation"; position indexes
		// listOfCasePresentation.
		lvLogs.setOnItemClickListener(new OnItemClickListener() {
			
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				
				ShowAcaCasePresentationFragment casePresentationFragment = new ShowAcaCasePresentationFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("casePresentation", listOfCasePresentation.get(position));
				casePresentationFragment.setArguments(bundle);
				transaction.add(R.id.container, casePresentationFragment, "ShowCasePresentationFragment");
				transaction.addToBackStack("ShowCasePresentationFragment");
				transaction.commit();
			}
		});
		
		// Leaves multi-select mode: hides the select-all box and edit bar, clears every part of
		// the selection including bean flags, and clears any active search by reloading the full
		// list.
		backLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				chkSelectAll.setVisibility(View.GONE);
				chkSelectAll.setChecked(false);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount  = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < listOfCasePresentation.size(); i++) {
					listOfCasePresentation.get(i).isSelected(false);
				}
				if(isSearchData){
					new GetCaseList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}
			}
		});
		
		
		
		// A long press turns on multi-select mode and redraws the rows so their checkboxes appear;
		// returning true consumes the long press so no item click follows it.
		lvLogs.setLongClickable(true);
		 
		lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				chkSelectAll.setVisibility(View.VISIBLE);
				isLongPressed = true;
				editLyt.setVisibility(View.VISIBLE);
				headerLyt.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
            	return true;
            }
		 });
		
		
		
		
		exportToExcelLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Download mode: on success, onPostExecute opens the sheet in a viewer instead of
				// sending it.
				mCheckEmailOrDownld = "download";
				new SaveToExcelSheet().execute();
			}
		});
		
		emailLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Email mode: on success, onPostExecute hands the sheet to a send intent.
				mCheckEmailOrDownld = "email";
				new SaveToExcelSheet().execute();
			}
		});
		
		deleteLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Asks for confirmation first; nothing is deleted unless the positive button is
				// chosen and at least one row is selected.
				new AlertDialog.Builder(getActivity())
			    .setTitle("Delete entry")
			    .setMessage("Are you sure you want to delete this entry?")
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	if (SELECTED_IDS.size() > 0) {
			        		SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
							// Each id string is parsed back to an int row id and deleted on its
							// own. While selectedItemCount is positive, each delete also lowers
							// the two shared counters in StaticUtils by one; for example, 3
							// selected rows lower each counter by 3 and leave the count at 0.
							for (int i = 0; i < SELECTED_IDS.size(); i++) {
								mObj_DB.sdelete_data("_tbl_aca_casepre", Integer.parseInt(SELECTED_IDS.get(i)));
								if(selectedItemCount > 0){
									selectedItemCount --;
									StaticUtils.CASE_PRESENTATION_COUNT--; 
									StaticUtils.ACADEMICS_COUNT--;
								}
									else
									selectedItemCount = 0;
							}
							SELECTED_IDS.clear();
							ObjectIDArry.clear();
							// The upload service is started only when a network is available and
							// cloud sync is enabled.
							boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
							if(mNetworkStatus.isNetworkAvailable()){
							if(isCloudSyncEnabled){
							getActivity().startService(new Intent(getActivity(),UploadCasePresentationService.class));
							}
							}
							// Reloads with the same query GetCaseList uses, so the list shows what
							// remains after the deletes.
							SurgeonLogDB surgeonLogDB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
		    				Cursor cursor = surgeonLogDB.getLogsToShow("_tbl_aca_casepre", "_aca_cp_date");
		    				Log.i("", " cursor "+cursor.getCount());
		    				if (cursor.getCount()>0) {
		    					listOfCasePresentation = StaticUtils.getListOfCasePresentations(cursor);
		    					mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfCasePresentation);
								lvLogs.setAdapter(mAdapter);
		    				}else{
		    					// Table now empty: the list is cleared in place and multi-select
		    					// mode ends.
		    					listOfCasePresentation.clear();
		    					editLyt.setVisibility(View.GONE);
		    					headerLyt.setVisibility(View.VISIBLE);
		    					isLongPressed = false;
		    					selectedItemCount  = 0;
		    					mAdapter.notifyDataSetChanged();
		    					SELECTED_IDS.clear();
		    				}
							cursor.close();
							mAdapter.notifyDataSetChanged();
							// The counter and select-all box are refreshed from whatever count
							// remains after the delete loop.
							if(selectedItemCount > 0)
								txtSelectedCount.setText(selectedItemCount + " SELECTED");
							else{
								chkSelectAll.setChecked(false);
								chkSelectAll.setVisibility(View.GONE);
								txtSelectedCount.setText("0 SELECTED");
							}
			        	}
			        	else
			        	{
							Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
						}
			        }

			    })
			    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			             dialog.dismiss();
			        }
			     })
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
				
			}
		});
		
		new GetCaseList().execute();
	}
	
	/******************************************************************************************************
	 * Sort dialog
	 ******************************************************************************************************/
	private void sortDialog() {
		// Leaves multi-select and clears the whole selection, then fills the activity's dialog
		// with the options from typeOfSortDate. Choice 0 or 1 is passed as the last argument to
		// getSortedLogs, and the result replaces the list and adapter.
		chkSelectAll.setChecked(false);
		chkSelectAll.setVisibility(View.GONE);
		editLyt.setVisibility(View.GONE);
		headerLyt.setVisibility(View.VISIBLE);
		isLongPressed = false;
		selectedItemCount = 0;
		SELECTED_IDS.clear();
		ObjectIDArry.clear();
		for (int i = 0; i < listOfCasePresentation.size(); i++) {
			listOfCasePresentation.get(i).isSelected(false);
		}
		String[] types = getResources().getStringArray(R.array.typeOfSortDate);
		
		// If the search or sort dialog is already showing, nothing opens and only the selection
		// reset above takes effect.
		if(!dialog.isShowing() && !dialog1.isShowing()){
		// Translucent black background (alpha 180) behind the popup list.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog.setContentView(R.layout.popup_layout);
		
		TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
		ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);
		
		header.setText("SORT BY");
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, types);
		listView.setAdapter(arrayAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				
				// Only positions 0 and 1 are handled; any other position leaves the dialog open
				// without changing the list.
				switch (position) {
				
				case 0:
					Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_casepre", "_aca_cp_date", 0);
					
					if (cursor.getCount()>0) {
						listOfCasePresentation = StaticUtils.getListOfCasePresentations(cursor);
						mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfCasePresentation);
						lvLogs.setAdapter(mAdapter);
					}else{
						// An empty result clears the current list in place instead of building a
						// new adapter.
						listOfCasePresentation.clear();
                    }
					cursor.close();
					
					
					if (listOfCasePresentation.size() > 0) {
						mAdapter.notifyDataSetChanged();
					}
					
					// Closed only after the new list is in place.
					dialog.dismiss();
					
					break;

				case 1:
					Cursor cursor1 = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_casepre", "_aca_cp_date", 1);
					
					if (cursor1.getCount()> 0) {
						listOfCasePresentation = StaticUtils.getListOfCasePresentations(cursor1);
						mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfCasePresentation);
						lvLogs.setAdapter(mAdapter);
					}else{
						listOfCasePresentation.clear();
                    }
					cursor1.close();
					
					
					if (listOfCasePresentation.size() > 0) {
						mAdapter.notifyDataSetChanged();
					}
					
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}
	}

	
	private void searchDialog(){
		
		// Content is rebuilt only when neither dialog is showing, while show is called either way.
		if(!dialog.isShowing() && !dialog1.isShowing()){
		// A fresh dialog starts with no date bounds, so dates from an earlier dialog are not
		// reused.
		frmdate = "";
		toDate = "";
		dialog1.setContentView(R.layout.search_dialog);

		// Reads the window attributes and sets them back unchanged.
		Window window = dialog1.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		
		LinearLayout bed_search = (LinearLayout) dialog1.findViewById(R.id.linlaysearch);
		
		
		// The search layout is reused: its fields get case, presentor and moderator hints here,
		// and the additional notes row is hidden.
		txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
		till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
		
		caseEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
		presentorEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
		edtModerator = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
		
		caseEditTxt.setHint("Case");
		presentorEditTxt.setHint("Presentor");
		edtModerator.setHint("Moderator");
		
		((RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes)).setVisibility(View.GONE);
		((RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes)).setVisibility(View.GONE);
		
		RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
		RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);

		
		
		// Opens the picker on today's date. Today is formatted as yyyy-MM-dd and split into parts;
		// the month part is 1-based, so one is subtracted for the picker's 0-based month, for
		// example "03" becomes 2.
		relFromDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Calendar now = Calendar.getInstance();
			     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			    
			     String currentDate = formatter.format(now.getTime());  
			     
			     String [] separateCurrentDate = currentDate.split("-");
			     
			     String year = separateCurrentDate[0];
			     String month = separateCurrentDate[1];
			     String day = separateCurrentDate[2];
			     
			     int currentYear = Integer.parseInt(year);
			     int currentMonth = Integer.parseInt(month);
			     int currentDay = Integer.parseInt(day);
			     
			     // Marks the from field as the target before the picker can call onDateSet.
			     tempVariable  = 1;
					   
				SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                      .newInstance(ViewAcaCasePresentationFragment.this, currentYear, currentMonth -1, currentDay);
				calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
			}
		});
		
		
		
		
		
		
		relToDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Calendar now = Calendar.getInstance();
			     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			    
			     String currentDate = formatter.format(now.getTime());  
			     
			     String [] separateCurrentDate = currentDate.split("-");
			     
			     String year = separateCurrentDate[0];
			     String month = separateCurrentDate[1];
			     String day = separateCurrentDate[2];
			     
			     int currentYear = Integer.parseInt(year);
			     int currentMonth = Integer.parseInt(month);
			     int currentDay = Integer.parseInt(day);
			     
			     // Marks the to field as the target for onDateSet.
			     tempVariable  = 2;
				
				SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                      .newInstance(ViewAcaCasePresentationFragment.this, currentYear, currentMonth -1, currentDay);
				calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");

			}
		});
		
		// Leaves multi-select and empties the selection, then searches only if at least one of the
		// five criteria is set. Date bounds come from onDateSet; text fields are trimmed, so input
		// of spaces alone counts as empty.
		bed_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				chkSelectAll.setChecked(false);
				chkSelectAll.setVisibility(View.GONE);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				
				String casePres = caseEditTxt.getText().toString().trim();
				String presentor = presentorEditTxt.getText().toString().trim();
				String moderator = edtModerator.getText().toString().trim();
				// With no criteria at all, a toast is shown and the dialog stays open.
				if(frmdate.length() == 0 && toDate.length() == 0 && casePres.length() == 0 && presentor.length() == 0 && moderator.length() == 0){
					Toast.makeText(getActivity(), "Please provide search criteria..", Toast.LENGTH_SHORT).show();
				}else{
					SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
					
					// Dates are passed in yyyy-MM-dd form, or as empty strings when not chosen.
					Cursor cursor = mObj_DB.sGetAdvSrc_Case_Pre(frmdate, toDate, casePres, presentor, moderator);
					
				
					
					// No matches: a toast is shown and the list on screen stays as it was.
					if (cursor.getCount()>0) {
					
						listOfCasePresentation = StaticUtils.getListOfCasePresentations(cursor);
						mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfCasePresentation);
						lvLogs.setAdapter(mAdapter);
					}else{
						Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();
					}
					
					// Search mode starts only when the search found rows; the button then reads
					// Clear Search with a cancel icon of 36 by 40 and the theme color.
					if(listOfCasePresentation.size()> 0 && cursor.getCount()>0){
						isSearchData = true;
						searchTitle.setText("Clear Search");
						searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
						imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
						imgSearch.getLayoutParams().height = 36;
						imgSearch.getLayoutParams().width = 40;
						
					}
					// The cursor is closed after its rows are copied into beans, and the date
					// bounds are reset before the dialog closes.
					cursor.close();
					frmdate = "";
					toDate = "";
					dialog1.dismiss();
				}
				
				
			}
		});
		
		}
		
		dialog1.show();
	}
	
	
	
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth) {
		  // Builds an unpadded d-M-yyyy string, parses it so the label can show dd MMM yyyy, and
		  // stores a zero-padded yyyy-MM-dd string. For example, monthOfYear 2 and day 5 give
		  // "5-3-" plus the year, a label like "05 Mar" plus the year, and a stored value of the
		  // year plus "-03-05".
		  String mSelectedDate =Integer.toString(dayOfMonth)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(year);
	        
	        SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
	        Date mConvertedDate = null;
			  try {
				// Month and day may be one digit; the single-letter pattern fields still accept
				// them when parsing.
				mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
			  } catch (ParseException e) {
				e.printStackTrace();
			  }
			  String mDisplayDate = "dd MMM yyyy";
			  SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
			  String mYear = Integer.toString(year);
			  String mMonth,mDay;
			  // Pads month and day to two digits so the stored bounds have a fixed yyyy-MM-dd
			  // width.
			  if(Integer.toString(monthOfYear+1).length() ==1)
				  mMonth ="0"+ Integer.toString(monthOfYear+1);
			  else
				  mMonth = Integer.toString(monthOfYear+1);
			  
			  if(Integer.toString(dayOfMonth).length() == 1)
				  mDay = "0"+ Integer.toString(dayOfMonth);
			  else
				  mDay = Integer.toString(dayOfMonth);
			  
			  
			  
			  // 1 means the from-date picker opened this callback; any other value updates the to
			  // date.
			  if(tempVariable  == 1){
				 txtDate.setText(sdf.format(mConvertedDate));
				  frmdate = mYear+"-"+mMonth+"-"+mDay;
			  }else{
				 till_date.setText(sdf.format(mConvertedDate));
				  toDate = mYear+"-"+mMonth+"-"+mDay;
			  }
				  
		
	}
	
	
	/*******************************************************************************************
	 * Attach method
	 ********************************************************************************************/
	@Override
	public void onAttach(Activity activity) {
    	// Casts the host to the action bar listener; a host that does not implement it causes a
    	// ClassCastException here, at attach time.
    	super.onAttach(activity);

	        // This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception
	        try {
	        	mListener = (onActionBarClickedListner) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
	        }
    }
	
	/*******************************************************************************************
	 * Excel file creation
	 ********************************************************************************************/
	private String saveExcelFile(Context context, String fileName,Cursor mCur) {
	
			
			// Writes the cursor's rows into a one-sheet .xls workbook in a report subfolder of
			// external storage and returns "Success" or "error". The cursor must hold at least one
			// row, because the do-while reads the first row before moveToNext is tested; the
			// caller checks getCount first. The cursor is closed in both the storage-error branch
			// and the writing branch.
			String returnType="";
			mCur.moveToFirst();
			
			// Storage must be mounted and writable; otherwise the result is "error" and no
			// workbook is built.
			Workbook wb = null;
			// check if available and not read only
			if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {

				returnType = "error";
				Log.w("FileUtils", "Storage not available or read only");
				mCur.close();
				
			}			
			else
			{
				 // HSSFWorkbook writes the binary .xls format, which matches the .xls name given
				 // by the caller.
				 wb = new HSSFWorkbook();
				// cs is a default style for data cells; cs1 is the header style with a 25 percent
				// grey fill and thin grey borders on all four sides.
				CellStyle cs = wb.createCellStyle();
				CellStyle cs1 = wb.createCellStyle();
				cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
				cs1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
				cs1.setBorderBottom(CellStyle.BORDER_THIN);
				cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
				cs1.setBorderLeft(CellStyle.BORDER_THIN);
				cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
				cs1.setBorderTop(CellStyle.BORDER_THIN);
				cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
				cs1.setBorderRight(CellStyle.BORDER_THIN);

				//create a sheet with a name
				Sheet sheet = wb.createSheet("CasePresentationLogReport");
				//iterate over rows and columns
				int i=1;

				//create a row and put some cells in it. Rows are 0 based.
				Row row = sheet.createRow(0);

				//create a cell with (short) column
				Cell c = row.createCell(0);
				//set the cell's value
				c.setCellValue("Date");
				c.setCellStyle(cs1);
				//one more
				c = row.createCell(1);
				c.setCellValue("Case");              
				c.setCellStyle(cs1);
				//one more
				c = row.createCell(2);
				c.setCellValue("Presenter");           
				c.setCellStyle(cs1);
				//one more
				c = row.createCell(3);
				c.setCellValue("Moderator");           
				c.setCellStyle(cs1);
				//one more
				c = row.createCell(4);
				c.setCellValue("Additional Notes");           
				c.setCellStyle(cs1);

				// i starts at 1 because row 0 holds the header; each pass writes one row, so 3
				// cursor rows fill sheet rows 1 to 3.
				do
				{
					row = sheet.createRow(i);
					// Columns 0 to 4 take the display date, case, presenter, moderator and notes,
					// in the same order as the header cells.
					for (int col = 0; col <= 4; col++) {
						switch (col) {

						case 0:
							c = row.createCell(col);
							c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_cp_date_display_dt")));
							c.setCellStyle(cs);
							break;

						case 1:
							c = row.createCell(col);
							c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_cp_case")));
							c.setCellStyle(cs);
							break;

						case 2:
							c = row.createCell(col);
							c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_cp_presenter")));
							c.setCellStyle(cs);
							break;

						case 3:
							c = row.createCell(col);
							c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_cp_moderator")));
							c.setCellStyle(cs);
							break;

						case 4:
							c = row.createCell(col);
							c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_cp_add_note")));
							c.setCellStyle(cs);
							break;


						}
					}
					i++;

				}while(mCur.moveToNext());
				mCur.close();

				// Widths are in 1/256 of a character, so 7500 is about 29 characters for
				// presenter, moderator and notes; date and case keep the default width.
				sheet.setColumnWidth(2, 7500);
				sheet.setColumnWidth(3, 7500);
				sheet.setColumnWidth(4, 7500);

				// Report folder on external storage; SaveToExcelSheet.onPostExecute rebuilds this
				// same path to find the file.
				File folder = new File(Environment.getExternalStorageDirectory() + "/ValtaRa");

				// mkdir makes one level only, so the parent folder is created before the
				// subfolder; both branches end with the subfolder present unless creation fails.
				if (!folder.exists()) {
					folder.mkdir();
					subfolder = new File(folder, "/AcademicLogReport");
					if (!subfolder.exists()) 
						subfolder.mkdir();
				}else{

					subfolder = new File(folder, "/AcademicLogReport");
					if (!subfolder.exists()) 
						subfolder.mkdir();
				}


				// Kept in a field as well as written here.
				file = new File(subfolder,fileName);
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(file);
					wb.write(os);
					Log.w("FileUtils", "Writing file" + file);
					// "Success" is set only after the whole workbook has been written.
					returnType = "Success";
				} catch (IOException e) {
					Log.w("FileUtils", "Error writing " + file, e);
					returnType="error";
				} catch (Exception e) {
					Log.w("FileUtils", "Failed to save file", e);
					returnType="error";
				} finally {
					
					// A failure while closing is ignored so the result already set stays as it is.
					try {
						if (null != os)
							os.close();
					} catch (Exception ex) {
					}
				}
			}
			
			return returnType;
		
	}
	
	
	/*******************************************************************************************
	 * AsyncTask to export the selected records to an Excel sheet
	 ********************************************************************************************/
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {
		/**
		 * Runs the export: onPreExecute copies the selection on the main thread, doInBackground
		 * queries and writes, and onPostExecute acts on "Success", "error", "no_data_selected" or
		 * "no_data", the last of which falls to the final branch.
		 */
		private ArrayList<String> selectedIds;

		@Override
		protected void onPreExecute() {
			// A copy is taken so the background query does not read a list that the UI thread may
			// clear or change meanwhile.
			selectedIds = new ArrayList<String>(SELECTED_IDS);
		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}

			if (result.equalsIgnoreCase("Success")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path must match the folder and subfolder that saveExcelFile writes to.
				File file = new File(Environment.getExternalStorageDirectory() + "/ValtaRa/AcademicLogReport/" + xlsFileName);

				if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {

					// The mode is reset before the intent starts, so a later export must set it
					// again.
					mCheckEmailOrDownld = "";

					// Sends the sheet as an attached stream with an Excel MIME type; the new-task
					// flag is set on the intent.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					i.setType("application/excel");

					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

					startActivity(i);				

				} else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {

					mCheckEmailOrDownld = "";

					// Opens the file with a viewer registered for the Excel MIME type.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
					startActivity(intent);

				}
			} else if (result.equalsIgnoreCase("error")) {
				Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
			} else if (result.equalsIgnoreCase("no_data_selected")) {
				Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
			} else {
				// Reached for "no_data", when none of the selected ids returned a row.
				Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected String doInBackground(String... arg0) {

			String result = "";
			// Nothing is exported without a selection. The query fetches rows by the ids copied
			// from SELECTED_IDS in onPreExecute.
			if (selectedIds.size() > 0) {
				SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
				Cursor mCur = mObj_DB.sGet_Case_Pre_Bsd_on_Ids(selectedIds);

				Log.e("Log", "" + mCur.getCount());

				// An empty cursor is closed here, because saveExcelFile, which closes it
				// otherwise, is not called.
				if (mCur.getCount() > 0) {

					
					// The file name is the date as dd-MMM-yyyy plus the time with unpadded hour,
					// minute and second; for example, 14:05:09 gives the time part 14-5-9.
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(c.getTime());
					int hours = c.get(Calendar.HOUR_OF_DAY);
					int minutes = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					String time = hours + "-" + minutes + "-" + second;

					xlsFileName = formattedDate + "_" + time + ".xls";

					result = saveExcelFile(getActivity(), xlsFileName, mCur);
				} else {
					mCur.close();
					result = "no_data";
				}
			} else {

				result = "no_data_selected";

			}

			return result;

		}

	}
	
	
	
	public static boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	public static boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	
	/***************************************************************************************************
	 * AsynTask class to fetch the data asynchronously
	 ***************************************************************************************************/
	class GetCaseList extends AsyncTask<String, Void, String>{
		/**
		 * Loads every row in the background behind a non-cancelable progress dialog. Sort and
		 * search are disabled when fewer than two rows exist or none were found.
		 */
		private ArrayList<AcademicsCasePresentationBean> loadedList;
		/**
		 * Captured when the task object is constructed, before execute, so onPostExecute can tell
		 * whether another handler installed a new adapter meanwhile.
		 */
		private MyListAdaptor startAdapter = mAdapter;
		@Override
		protected String doInBackground(String... params) {
			
			String refresh = "";
			Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_aca_casepre", "_aca_cp_date");
            // Runs off the main thread and only reads the rows. onPostExecute replaces the list
            // and adapter fields and attaches the adapter. When the table is empty,
            // the current list and adapter are left unchanged.
            if (cursor.getCount() > 0) {
            	// The beans are built in the background and installed only in onPostExecute.
            	loadedList = StaticUtils.getListOfCasePresentations(cursor);
                cursor.close();
                refresh = "data";
            } else {
            	cursor.close();
                refresh = "no_posting";
            }
			return refresh;
		}
		
		@Override
		protected void onPreExecute() {
			// Stored in the fragment field, and onPostExecute dismisses the same dialog.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected void onPostExecute(String paramResult) {
			mProgressDialog.dismiss();
			if(paramResult.equalsIgnoreCase("data")){
				// The loaded rows are shown only if no other handler replaced the adapter while
				// this load ran.
				if (mAdapter == startAdapter) {
					listOfCasePresentation = loadedList;
					mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfCasePresentation);
					lvLogs.setAdapter(mAdapter);
				}
				// With 0 or 1 rows, for example a single entry, sorting and searching are switched
				// off.
				if(listOfCasePresentation.size()<2){
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}
			}else {
				// Empty table: a toast is shown and sort and search are switched off.
				Toast.makeText(getActivity(), "No Data to Show", Toast.LENGTH_SHORT).show();
				sortByLyt.setEnabled(false);
				sortByLyt.setClickable(false);
				searchLyt.setEnabled(false);
				searchLyt.setClickable(false);
			}
		}
		
		
	}
	
	
	/*******************************************************************************************
	 * ViewHolder class for List view
	 ********************************************************************************************/
	public class ViewHolder{
		/**
		 * Caches one row's views in the row's tag so a recycled row skips the lookups.
		 */
		TextView txtDate,txtYear,txtTop,txtCase,txtName,txtPresenter;
		CheckBox chkBox; 
	}
	
	
	/*******************************************************************************************
	 * Adapter class for list view 
	 ********************************************************************************************/
	private class MyListAdaptor extends ArrayAdapter<AcademicsCasePresentationBean>{
		
		/**
		 * Keeps its own list reference because the base adapter is built without items; getCount
		 * and getView read this list, so it must be the same object the fragment updates.
		 */
		private List<AcademicsCasePresentationBean> listOfCasePresentation;
		
		public MyListAdaptor(Context context, int resource,ArrayList<AcademicsCasePresentationBean> list) {
			super(context, resource);
			listOfCasePresentation = list;
		}
		
		@Override
		public int getCount() {
			return listOfCasePresentation.size();
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click handler uses the position instead.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			// A new row is inflated and its views cached; a recycled row gets its checkbox tag and
			// checked state set from the bean it now shows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_each_log, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.listItemTxtDate);
				viewHolder.txtYear = (TextView) convertView
						.findViewById(R.id.listItemTxtYear);
				viewHolder.txtTop = (TextView) convertView
						.findViewById(R.id.listItemTxtId);
				viewHolder.txtCase = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientId);
				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.listItemTxtName);
				viewHolder.txtPresenter = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientName);
				viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.listItemChkBox);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
				viewHolder.chkBox.setTag(listOfCasePresentation.get(position));
				viewHolder.chkBox.setChecked(listOfCasePresentation.get(position).getSelected());
		    }
			// In multi-select the checkbox shows, and with select-all on it follows the bean's
			// flag; otherwise it is hidden and unchecked and the counter text reads 0.
			if(isLongPressed){
				chkSelectAll.setVisibility(View.VISIBLE);
				if(selectAll)
				viewHolder.chkBox.setChecked(listOfCasePresentation.get(position).getSelected());
				viewHolder.chkBox.setVisibility(View.VISIBLE);
			}else{
				viewHolder.chkBox.setVisibility(View.GONE);
				txtSelectedCount.setText("0 SELECTED");
				viewHolder.chkBox.setChecked(false);
			}
			
			final AcademicsCasePresentationBean casePresentationBean = listOfCasePresentation.get(position);
			
			/**
			 * splitting the display date into day-month and year
			 */
			String [] date = casePresentationBean.getPresentationDisplayDate().split(" ");
			// The display date is split on spaces into three parts, day, month and year, with the
			// first two shown together and the year on its own line.
			viewHolder.txtDate.setText(date[0]+" "+date[1]);
			viewHolder.txtYear.setText(date[2]);
			
			// Fixed captions; the values below come from the bean.
			viewHolder.txtTop.setText("Case");
			viewHolder.txtName.setText("Presenter");
			viewHolder.txtCase.setText(casePresentationBean.getCaseDetails());
			viewHolder.txtPresenter.setText(casePresentationBean.getPresenter());
			
			// A new listener is attached on each bind, holding this position and bean, so a
			// recycled row acts on the row it shows now.
			viewHolder.chkBox.setOnClickListener( new OnClickListener() {
			     public void onClick(View v) {
			         CheckBox c = (CheckBox) v;
			         if (c.isChecked()) {
			        	 // Checking one more row may complete the list, for example the 4th of 4,
			        	 // which ticks the select-all box.
			        	 selectedItemCount++;
			        	 if(selectedItemCount == listOfCasePresentation.size())
				        	 chkSelectAll.setChecked(true);
			        	 SELECTED_IDS.add(""+listOfCasePresentation.get(position).getId());
			        	 ObjectIDArry.add(listOfCasePresentation.get(position).getObjectId());
			        	 txtSelectedCount.setText(selectedItemCount + " SELECTED");
			        	 casePresentationBean.isSelected(true);
			        	 
			         }
			         else {
			        	 // Unchecking lowers the count, unticks select-all, and removes the first
			        	 // matching entry from each id list.
			        	 selectedItemCount--;
			        	 chkSelectAll.setChecked(false);
			        	 SELECTED_IDS.remove(""+listOfCasePresentation.get(position).getId());
			        	 ObjectIDArry.remove(listOfCasePresentation.get(position).getObjectId());
			        	 txtSelectedCount.setText(selectedItemCount + " SELECTED");
			        	 
			        	 casePresentationBean.isSelected(false);
			        	 
			         }
			         
			        // Sets the box from the bean's flag so the view and the selection state agree
			        // after the change.
			        viewHolder.chkBox.setChecked(listOfCasePresentation.get(position).getSelected());
			         
			     }
			});
			return convertView;
		}
	}
}
