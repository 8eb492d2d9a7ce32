/*
 * Shows the seminar logs stored in the local table "_tbl_aca_seminar" as a list, and lets the user
 * sort them, search them by date range, topic, speaker or moderator, and open or add entries. A
 * long press turns on a selection mode, where the chosen rows can be deleted, exported to an .xls
 * sheet (opened or emailed), or shared with another user found by email address. Selection state
 * is spread over SELECTED_IDS, ObjectIDArry, selectedItemCount and each bean's selected flag, and
 * the handlers that leave selection mode reset these together. GetSeminarList reads rows off the
 * main thread and installs them afterwards, while the sort, search and delete handlers replace
 * listOfSeminar and mAdapter directly on the main thread. Export sets mCheckEmailOrDownld before
 * SaveToExcelSheet runs, and its onPostExecute reads that value to decide whether to view or send
 * the file.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.valtara.beans.AcademicsSeminarBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadSeminarService;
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

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * <b> View list of seminar logs </b> 
 *
 */
public class ViewAcaSeminarFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener{
	
	/**
	 * Root view inflated in onCreateView; initViews finds every other view through it, so it must
	 * run after inflation, which is why it is called from onActivityCreated.
	 */
	private View mainView;
	
	private RelativeLayout rootLyt;
	private RelativeLayout headerMenuLyt;
	private RelativeLayout headerAddLogLyt;
	private TextView txtTitle;
	private TextView txtActionInfo;
	private ListView lvLogs;
	private LinearLayout sortByLyt;
	private LinearLayout searchLyt;
	private ImageView imgActionLogo;
	private ImageView imgActionLogo1;

	private TextView searchTitle;
	private ImageView imgSearch;
	/**
	 * Layout size of the search icon captured in initViews, used to restore the icon after a
	 * search has resized it to 36 by 40.
	 */
	int height;
	int width;

	/**
	 * Set in onAttach from the host activity; the menu header forwards its clicks here.
	 */
	private onActionBarClickedListner mListener;

	/**
	 * The list the adapter currently shows. Sort, search, delete and the loader replace it
	 * together with a new adapter, so a list position always indexes the rows on screen.
	 */
	private  ArrayList<AcademicsSeminarBean> listOfSeminar = new ArrayList<AcademicsSeminarBean>();
	private  ArrayList<AcademicsSeminarBean> listOfSeminarToShow = new ArrayList<AcademicsSeminarBean>();
	/**
	 * The add-log dialog shared through SLBMainActivity, reused here as the sort popup; sort and
	 * search open only when neither this nor dialog1 is showing.
	 */
	private  Dialog dialog;
	/**
	 * Title-less dialog that holds the search form.
	 */
	private   Dialog dialog1;
	private ProgressDialog mProgressDialog;
	/**
	 * Search bounds in "yyyy-MM-dd" form, written by onDateSet; an empty string means that bound
	 * is not used. Both are reset when the search form opens and after a search runs.
	 */
	String frmdate = "",toDate="";
//***************popUp search*******************************
	private TextView txtDate,till_date;
	EditText patientEditTxt,nameEditTxt,edtBedsidePro;
	/**
	 * Either "email" or "download", set just before SaveToExcelSheet runs; onPostExecute acts on
	 * it and then resets it to "".
	 */
	String mCheckEmailOrDownld="";
	
		/**
		 * Tells onDateSet which field a picked date belongs to: 1 for the from-date, anything else
		 * for the till-date.
		 */
		private int tempVariable;
	//***************delete******************************
		private LinearLayout backLyt;
		private RelativeLayout deleteLyt;
		private RelativeLayout exportToExcelLyt;
		private RelativeLayout emailLyt;
		private TextView txtSelectedCount;
		/**
		 * True while selection mode is on; getView shows the row checkboxes only then.
		 */
		private Boolean isLongPressed=false;
		CheckBox chkSelectAll;
		private NetworkStatus mNetworkStatus;
		/**
		 * Local row ids of the selected records, stored as strings and parsed back with
		 * Integer.parseInt when deleting.
		 */
		private ArrayList<String> SELECTED_IDS;
		/**
		 * Object ids of the selected records, kept next to SELECTED_IDS; a null entry marks a
		 * record that is not synced, which blocks sharing.
		 */
		private ArrayList<String> ObjectIDArry;
		/**
		 * True while the list shows search results; the next tap on search, sort or back reloads
		 * the full list first.
		 */
		boolean isSearchData=false;
		boolean selectAll=false;
		private LinearLayout editLyt;
		private RelativeLayout imgActionshare;
		private LinearLayout headerLyt;
		/**
		 * Number of rows ticked; compared with the list size to tick the header checkbox, and
		 * counted down during delete.
		 */
		int selectedItemCount;	
		private MyListAdaptor mAdapter;
		//***************excel export******************************
		File file;
		File subfolder;
		/**
		 * Name of the last sheet built, made in doInBackground; onPostExecute rebuilds the full
		 * path from it.
		 */
		String xlsFileName;
		
		//*****************PREFS****************************************
		private SharedPreferences prefs;
		
		/**
		 * Only inflates the layout; views are looked up and listeners attached later in initViews,
		 * once the activity exists.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
			mainView = inflater.inflate(R.layout.fragment_seminar_posting_list, container, false);
			
			return mainView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			initViews();		
		}
		
		@Override
		public void onResume() {
			super.onResume();
			
			// Keeps the soft keyboard hidden each time the list comes back to the front.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		/**
		 * <p>
		 * init all views
		 * </p>
		 */
		private void initViews(){
			// Looks up all views, attaches every listener and finally starts GetSeminarList for
			// the first load.
			mNetworkStatus=new NetworkStatus(getActivity());
			headerMenuLyt = (RelativeLayout)mainView.findViewById(R.id.actionbar_menu_layout);
			headerAddLogLyt = (RelativeLayout)mainView.findViewById(R.id.actionbar_action_layout);
			lvLogs = (ListView)mainView.findViewById(R.id.lvLogs);
			sortByLyt = (LinearLayout)mainView.findViewById(R.id.sortby_lyt);
			searchLyt = (LinearLayout)mainView.findViewById(R.id.search_lyt);
			txtTitle = (TextView)mainView.findViewById(R.id.actionbar_title);
			txtActionInfo = (TextView)mainView.findViewById(R.id.actionbar_action_info);
			chkSelectAll=(CheckBox)mainView.findViewById(R.id.chkBox);
			imgActionLogo = (ImageView)mainView.findViewById(R.id.actionbar_action_logo);
			imgActionLogo.setVisibility(View.GONE);
			imgActionLogo1 = (ImageView)mainView.findViewById(R.id.actionbar_action_logo1);
			imgActionLogo1.setVisibility(View.VISIBLE);
			imgSearch = (ImageView)mainView.findViewById(R.id.imgsearchTitle);
			searchTitle = (TextView)mainView.findViewById(R.id.txtsearchTitle);
			// Taken before any search can change the icon, so later restores return it to its
			// layout size.
			height = imgSearch.getLayoutParams().height;
			width = imgSearch.getLayoutParams().width;
			txtTitle.setText("SEMINAR");
			txtActionInfo.setText("ADD LOG");
			
			editLyt = (LinearLayout)mainView.findViewById(R.id.slbTopBarHeader);
			headerLyt = (LinearLayout)mainView.findViewById(R.id.slb_header);
			backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
			txtSelectedCount = (TextView)mainView.findViewById(R.id.xTvSelectCount);
			exportToExcelLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDLoad);
			emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
			deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
			SELECTED_IDS=new ArrayList<String>();
			ObjectIDArry=new ArrayList<String>();
			rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);
			imgActionshare=(RelativeLayout)mainView.findViewById(R.id.xRelLayshare);
			
			// The shared add-log dialog is reused rather than a new one being built.
			dialog=SLBMainActivity.dialog_addlog;
			dialog1 = new Dialog(getActivity());
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
			 // The share button appears only when the cloud sync preference is on; the flag is
			 // read once here, so a change takes effect only when the views are set up again.
			 boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false); 
 
			 if(isCloudSyncEnabled){
				 imgActionshare.setVisibility(View.VISIBLE);
			 }else{
				 imgActionshare.setVisibility(View.GONE);
			 }
			 imgActionshare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Stays true only if no selected record lacks an object id.
						boolean checkcon=true;
						if(mNetworkStatus.isNetworkAvailable())
						{
							if(SELECTED_IDS.size() > 0){
								// sharing needs every selected record to be synced (have an object id)
								for(int i=0; i<ObjectIDArry.size(); i++){
									if(ObjectIDArry.get(i) == null)
									{
										checkcon=false;
										break;
									}
								}						
								// Refreshes the count label before the share dialog opens.
								if(selectedItemCount > 0){
									txtSelectedCount.setText(selectedItemCount + " SELECTED");
								}else{					
									txtSelectedCount.setText("0 SELECTED");
								}
								
								if(checkcon)
								{
									// Full-screen dialog whose background is black at alpha 180 of
									// 255, so the list shows dimly behind it.
									final Dialog dialogShared = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
									dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
									dialogShared.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
									dialogShared.setContentView(R.layout.share_enter_user);
									final EditText edit_username=(EditText) dialogShared.findViewById(R.id.edit_username);
									LinearLayout ok_text=(LinearLayout) dialogShared.findViewById(R.id.doneLyt);
									LinearLayout cancel_text=(LinearLayout) dialogShared.findViewById(R.id.cancelLyt);
									
									ok_text.setOnClickListener(new View.OnClickListener()
									{
										private ProgressDialog mPd;

										@Override
										public void onClick(View v) 
										{
											final String userName=edit_username.getText().toString();
		                                    // The entered name must be non-blank and match
		                                    // Android's email address pattern before any lookup
		                                    // starts.
		                                    if(userName !=null && (userName==null || userName.trim().length() != 0) && Patterns.EMAIL_ADDRESS.matcher(userName).matches()){
		                                    	mPd= new ProgressDialog(getActivity());
		                                    	mPd.setCancelable(false);
		                                    	mPd.setTitle("Surgeon's Log");
		                                    	mPd.setMessage("Searching the user...");
		                                    	mPd.show();
												// The lookup runs in the background, and the
												// progress dialog is dismissed as soon as it
												// returns.
												StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
													@Override
													public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
														// The callback may arrive after the fragment has
														// been detached, when getActivity returns null;
														// nothing is shown then.
														if (getActivity() == null) {
															return;
														}
														if(mPd!=null && mPd.isShowing()) {
															mPd.dismiss();
														}

														// Only the first matching user is used; it is passed
														// with the table name, a label and the selected
														// object ids to the share confirmation.
														if(userDetails !=null && userDetails.size() > 0 ){
															dialogShared.dismiss();
															StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0),"_tbl_aca_seminar","Seminar",ObjectIDArry);
														}else{
															dialogShared.dismiss();
															// When no user matches, the user is offered to email
															// the sheet instead.
															showErrorDialog(userName);
														}
													}
												});
											}else{
												Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
											}
										}

										// Shows the address that found no user; its OK button
										// exports the selected rows with the "email" mode, so the
										// sheet is handed to a send intent.
										private void showErrorDialog(String username){
											final Dialog dialogShared = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
											dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
											dialogShared.setContentView(R.layout.showshare_userdetails);

											TextView show_username=(TextView) dialogShared.findViewById(R.id.edit_username);
											LinearLayout ok_text=(LinearLayout) dialogShared.findViewById(R.id.doneLyt);
											LinearLayout cancel_text=(LinearLayout) dialogShared.findViewById(R.id.cancelLyt);
											
											show_username.setText(username);
											
											ok_text.setOnClickListener(new View.OnClickListener()
											{

												@Override
												public void onClick(View v) 
												{
													dialogShared.dismiss();
													mCheckEmailOrDownld ="email";
													new SaveToExcelSheet().execute();
												}
											});
											cancel_text.setOnClickListener(new View.OnClickListener() 
											{
												
												@Override
												public void onClick(View v) 
												{
													dialogShared.dismiss();
												}
											});
											dialogShared.show();
										}
									});
									cancel_text.setOnClickListener(new View.OnClickListener() 
									{
										
										@Override
										public void onClick(View v) 
										{
											dialogShared.dismiss();
										}
									});
									dialogShared.show();
									
								}
								else
								{
									Toast.makeText(getActivity(), " Some records are not synced yet ", Toast.LENGTH_LONG).show();
								}
								
								
							}
							else
							{
								Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();						
							}
						}else{
							Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
						}
				}
			});
			
			// The header checkbox selects or clears every row in listOfSeminar, not only the rows
			// on screen.
			chkSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox c=(CheckBox) v;
					if(c.isChecked())
					{	
						selectAll=true;
						// Both id lists are emptied before being rebuilt, so rows ticked one by
						// one earlier are not added twice.
						SELECTED_IDS.clear();
						ObjectIDArry.clear();
						for(int i=0; i<listOfSeminar.size();i++){
							SELECTED_IDS.add(listOfSeminar.get(i).getId()+"");
							ObjectIDArry.add(listOfSeminar.get(i).getObjectId());
							listOfSeminar.get(i).isSelected(true);
						}						
						// The count is set straight to the list size, e.g. 7 rows gives "7
						// SELECTED".
						selectedItemCount = listOfSeminar.size();
						txtSelectedCount.setText(listOfSeminar.size()+ " SELECTED");				
					}
					else
					{	
						selectAll=false;
						for(int i=0; i<listOfSeminar.size();i++){
							SELECTED_IDS.remove(listOfSeminar.get(i).getId()+"");
							ObjectIDArry.remove(listOfSeminar.get(i).getObjectId());
							listOfSeminar.get(i).isSelected(false);
						}						
						txtSelectedCount.setText("0 SELECTED");
						selectedItemCount = 0;
						SELECTED_IDS.clear();
						ObjectIDArry.clear();
					}
					// Redraws the rows so each checkbox picks up its bean's new selected flag.
					mAdapter.notifyDataSetChanged();
				}
			});
			// Registering a listener makes the root clickable, so taps on its empty space are
			// handled here and do not reach the views beneath it.
			rootLyt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			sortByLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With search results on screen, a full reload starts and the sort popup opens
					// at once; if a sort is picked before the reload finishes, GetSeminarList sees
					// that the adapter changed and keeps the sorted list.
					if(isSearchData){
						new GetSeminarList().execute();
						searchTitle.setText(" Search");
						imgSearch.setBackgroundResource(R.drawable.ic_search);
						searchTitle.setTextColor(Color.BLACK);
						imgSearch.getLayoutParams().height = height;
						imgSearch.getLayoutParams().width = width;
						isSearchData=false;	
					}
					sortDialog();
				}
			});
			searchLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While results are shown, this button acts as "Clear Search": it reloads
					// everything and leaves selection mode instead of opening the form.
					if(isSearchData){
						new GetSeminarList().execute();
						searchTitle.setText(" Search");
						imgSearch.setBackgroundResource(R.drawable.ic_search);
						searchTitle.setTextColor(Color.BLACK);
						imgSearch.getLayoutParams().height = height;
						imgSearch.getLayoutParams().width = width;
						isSearchData=false;
						chkSelectAll.setChecked(false);
						chkSelectAll.setVisibility(View.GONE);
						editLyt.setVisibility(View.GONE);
						headerLyt.setVisibility(View.VISIBLE);
						isLongPressed=false;	
						selectedItemCount=0;	
						SELECTED_IDS.clear();
						ObjectIDArry.clear();
					}else{
						searchDialog();
					}
				}
			});
			headerMenuLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands the code 100 to the host activity's listener.
					mListener.onActionBarClicked(100);
				}
			});

			headerAddLogLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					AddAcaSeminarFragment semFragment = new AddAcaSeminarFragment();
					// The add screen is added over this one, not in its place, and put on the back
					// stack, so Back returns to this list.
					transaction.add(R.id.container, semFragment, "AddSeminarFragment"); 
					transaction.addToBackStack("AddSeminarFragment");
					transaction.commit();
				}
			});

			lvLogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					ShowAcaSeminarFragment seminarProFragment = new ShowAcaSeminarFragment();
					Bundle bundle = new Bundle();
					// The row at the clicked position is passed as a Parcelable under the key
					// "seminar".
					bundle.putParcelable("seminar",listOfSeminar.get(position));
					seminarProFragment.setArguments(bundle);
					transaction.add(R.id.container, seminarProFragment, "ShowSeminarFragment"); 
					transaction.addToBackStack("ShowSeminarFragment");
					transaction.commit();



				}
			});
			// Leaves selection mode, clears every id list and selected flag, and, if results were
			// shown, reloads the full list.
			backLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed=false;
					selectedItemCount=0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					mAdapter.notifyDataSetChanged();
					for(int i=0;i<listOfSeminar.size();i++){
						listOfSeminar.get(i).isSelected(false);
					}
					if(isSearchData){
						new GetSeminarList().execute();
						searchTitle.setText(" Search");
						imgSearch.setBackgroundResource(R.drawable.ic_search);
						searchTitle.setTextColor(Color.BLACK);
						imgSearch.getLayoutParams().height = height;
						imgSearch.getLayoutParams().width = width;
						isSearchData=false;	
					}
				}
			});

			lvLogs.setLongClickable(true);
			// A long press only turns on selection mode and does not tick the pressed row;
			// returning true consumes the press, so the item click does not fire as well.
			lvLogs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int pos, long id) {

					chkSelectAll.setVisibility(View.VISIBLE);
					isLongPressed=true;
					editLyt.setVisibility(View.VISIBLE);
					headerLyt.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					return true;
				}
			});

			exportToExcelLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the sheet in a viewer once it has been written.
					mCheckEmailOrDownld = "download";
					new SaveToExcelSheet().execute();
				}
			});

			emailLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hands the sheet to a send intent once it has been written.
					mCheckEmailOrDownld = "email";
					new SaveToExcelSheet().execute();
				}
			});

			deleteLyt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deletion happens only after the user confirms.
					new AlertDialog.Builder(getActivity())
					.setTitle("Delete entry")
					.setMessage("Are you sure you want to delete this entry?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							//************************DELETE*****************************************************************
							if(SELECTED_IDS.size() > 0){
								SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
								for(int i=0; i<SELECTED_IDS.size();i++){								
									// Each selected id is removed from the table by its local row
									// id.
									mObj_DB.sdelete_data("_tbl_aca_seminar", Integer.parseInt(SELECTED_IDS.get(i)));
									// The shared counters drop by one for each deleted row while
									// the selection count is above zero, e.g. 3 selected rows
									// lower selectedItemCount, SEMINAR_COUNT and ACADEMICS_COUNT
									// by 3 each.
									if(selectedItemCount > 0){
										selectedItemCount--;
										StaticUtils.SEMINAR_COUNT--;
										StaticUtils.ACADEMICS_COUNT--;
									}else{
										selectedItemCount = 0;
									}
								}
								SELECTED_IDS.clear();
								ObjectIDArry.clear();
								boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
								//*****************start sync service*****************************************
								if(mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
									getActivity().startService(new Intent(getActivity(),UploadSeminarService.class));
								}

								// The list is read again from the table after deletion, ordered by
								// the date column.
								Cursor cursor=SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_aca_seminar", "_aca_sem_date");
								Log.i(" " ," cursor "+cursor.getCount());

								if(cursor.getCount() > 0){

									listOfSeminar=StaticUtils.getListOfSeminars(cursor);
									mAdapter=new MyListAdaptor(getActivity(),R.layout.list_item_each_log,listOfSeminar);
									lvLogs.setAdapter(mAdapter);
								}else{
									// With no rows left, the shared list is emptied in place, so
									// the current adapter shows nothing, and selection mode ends.
									listOfSeminar.clear();
									editLyt.setVisibility(View.GONE);
									headerLyt.setVisibility(View.VISIBLE);
									isLongPressed=false;
									selectedItemCount=0;
									mAdapter.notifyDataSetChanged();
									SELECTED_IDS.clear();
								}
								cursor.close();
								mAdapter.notifyDataSetChanged();
								// After the delete loop the count is normally 0, so selection
								// mode's header checkbox is hidden and reset.
								if(selectedItemCount > 0){
									txtSelectedCount.setText(selectedItemCount + " SELECTED");
								}else{
									chkSelectAll.setChecked(false);
									chkSelectAll.setVisibility(View.GONE);
									txtSelectedCount.setText("0 SELECTED");
								}
							}else{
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
			new GetSeminarList().execute();
		}
		//*********************************sort details****************************************************
		private void sortDialog(){
			// Sorting starts by leaving selection mode and clearing every selected flag.
			chkSelectAll.setChecked(false);
			chkSelectAll.setVisibility(View.GONE);
			editLyt.setVisibility(View.GONE);
			headerLyt.setVisibility(View.VISIBLE);
			isLongPressed=false;
			selectedItemCount=0;
			SELECTED_IDS.clear();
			ObjectIDArry.clear();
			for(int i=0;i<listOfSeminar.size();i++){
				listOfSeminar.get(i).isSelected(false);
			}
			String[] types = getResources().getStringArray(R.array.typeOfSortDate);
			// Only one popup may be open at a time.
			if (!dialog.isShowing() && !dialog1.isShowing() ) {
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.argb(180, 0, 0, 0)));
				dialog.setContentView(R.layout.popup_layout);
				TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
				ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);
				header.setText("SORT BY");
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, types);
				listView.setAdapter(arrayAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long arg3) {
						Cursor cursor ;
						// the list position is passed on as the sort order
						switch (position) {
						case 0:
							// getSortedLogs receives the order flag 0 here and 1 in the next case;
							// positions beyond 1 match no case and leave the popup open.
							cursor=SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_seminar","_aca_sem_date",0);
							if(cursor.getCount() > 0){

								listOfSeminar=StaticUtils.getListOfSeminars(cursor);
								mAdapter=new MyListAdaptor(getActivity(),R.layout.list_item_each_log,listOfSeminar);
								lvLogs.setAdapter(mAdapter);
							}
							else
							{
								// When the sorted query returns nothing, the current list stays as
								// it was.
								Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();
							}
							if(listOfSeminar.size()>0){
								mAdapter.notifyDataSetChanged();
							}
							cursor.close();
							dialog.dismiss();
							break;
						case 1:
							cursor=SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_seminar","_aca_sem_date",1);
							if(cursor.getCount() > 0){
								listOfSeminar=StaticUtils.getListOfSeminars(cursor);
								mAdapter=new MyListAdaptor(getActivity(),R.layout.list_item_each_log,listOfSeminar);
								lvLogs.setAdapter(mAdapter);
							}
							else
							{
								Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();								}
							if(listOfSeminar.size()>0){

								mAdapter.notifyDataSetChanged();
							}
							cursor.close();
							dialog.dismiss();
							break;
						}

					}
				});

				dialog.show();
			}
		}
		///************************Search Seminars***********************************************************
		private void searchDialog(){
			// Opening the search form also leaves selection mode first.
			chkSelectAll.setChecked(false);
			chkSelectAll.setVisibility(View.GONE);
			editLyt.setVisibility(View.GONE);
			headerLyt.setVisibility(View.VISIBLE);
			isLongPressed=false;	
			selectedItemCount=0;	
			SELECTED_IDS.clear();
			ObjectIDArry.clear();
			for(int i=0;i<listOfSeminar.size();i++){
				listOfSeminar.get(i).isSelected(false);
			}
			if (!dialog.isShowing() && !dialog1.isShowing()) {
				// Date bounds from an earlier search are dropped each time the form opens.
				frmdate = "";
				toDate = "";
				// Setting the content again inflates fresh views, so the field references below
				// are taken anew on every opening.
				dialog1.setContentView(R.layout.search_dialog);			
				Window window = dialog1.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();
				window.setAttributes(wlp);
				LinearLayout bed_search=(LinearLayout) dialog1.findViewById(R.id.linlaysearch);
				txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
				till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
				patientEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
				nameEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
				edtBedsidePro = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
				// The form's fields are relabelled through hints as topic, speaker and moderator,
				// and the notes row is hidden.
				patientEditTxt.setHint("Topic");
				nameEditTxt.setHint("Speaker");
				edtBedsidePro.setHint("Moderator");
				RelativeLayout noteLyt = (RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes);
				noteLyt.setVisibility(View.GONE);
				RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
				RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);
				relFromDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker opens on today's date; the formatted month is 1-based, so one
						// is taken off for the picker's 0-based month, e.g. "03" becomes 2.
						Calendar now = Calendar.getInstance();	
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String[] separateCurrentDate = formatter.format(now.getTime()).split("-");
						String year = separateCurrentDate[0];
						String month = separateCurrentDate[1];
						String day = separateCurrentDate[2];
						int currentYear = Integer.parseInt(year);
						int currentMonth = Integer.parseInt(month);
						int currentDay = Integer.parseInt(day);
						// Marks the coming date as the from-date for onDateSet.
						tempVariable = 1;
						SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog.newInstance(ViewAcaSeminarFragment.this, currentYear, currentMonth-1,currentDay);
						calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
					}
				});
				relToDate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar now = Calendar.getInstance();	
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String[] separateCurrentDate = formatter.format(now.getTime()).split("-");
						String year = separateCurrentDate[0];
						String month = separateCurrentDate[1];
						String day = separateCurrentDate[2];
						int currentYear = Integer.parseInt(year);
						int currentMonth = Integer.parseInt(month);
						int currentDay = Integer.parseInt(day);
						// Marks the coming date as the till-date for onDateSet.
						tempVariable = 2;
						SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog.newInstance(ViewAcaSeminarFragment.this, currentYear, currentMonth-1,currentDay);
						calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
					}
				});
				bed_search.setOnClickListener((new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// topic, speaker and moderator search fields
						String topic = patientEditTxt.getText().toString().trim();
						String speaker = nameEditTxt.getText().toString().trim();
						String moderator = edtBedsidePro.getText().toString().trim();
						// At least one of the five criteria must be given; all-empty input only
						// shows a toast and keeps the form open.
						if(frmdate.length() == 0 && toDate.length() == 0 && topic.length() == 0 && speaker.length() == 0 && moderator.length() == 0){

							Toast.makeText(getActivity(), "Please provide search criteria..",Toast.LENGTH_SHORT).show();
						}else{

							SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
							// Empty strings go to the query for the criteria left blank.
							Cursor cursor = mObj_DB.sGetAdvSrc_Seminar(frmdate, toDate, topic, speaker,moderator);
							if(cursor.getCount() > 0){

								listOfSeminar=StaticUtils.getListOfSeminars(cursor);
								mAdapter=new MyListAdaptor(getActivity(),R.layout.list_item_each_log,listOfSeminar);
								lvLogs.setAdapter(mAdapter);
							}
							else
							{
								Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();
							}
							// Search mode is entered only when rows were found; otherwise a toast
							// is shown and the full list stays, but the form still closes.
							if(listOfSeminar.size()>0 && cursor.getCount() > 0){
								isSearchData=true;
								searchTitle.setText("Clear Search");
								searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
								imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
								// The cancel icon is shown at 36 by 40; the saved height and width
								// put it back.
								imgSearch.getLayoutParams().height = 36;
								imgSearch.getLayoutParams().width = 40;
							}
							cursor.close();
							frmdate = "";
							toDate = "";
							dialog1.dismiss();
						}
					}
				}));
				dialog1.show();
			}
		}

		@Override
		public void onAttach(Activity activity) {		
			super.onAttach(activity);
			try {
				mListener = (onActionBarClickedListner) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnArticleSelectedListener");
			}
		}

		@Override
		public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			String mSelectedDate = Integer.toString(dayOfMonth) + "-"+ Integer.toString((monthOfYear+1)) + "-" + Integer.toString(year);	
			SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
			Date mConvertedDate=null;
			try {
				mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String mDisplayDate = "dd MMM yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
			String mYear = Integer.toString(year);
			String mMonth = "";
			// The picker's month is 0-based, so one is added, and single digits get a leading
			// zero.
			if(Integer.toString(monthOfYear+1).length() == 1){
				mMonth = "0"+Integer.toString(monthOfYear+1);
			}else{
				mMonth = Integer.toString(monthOfYear+1);
			}
			String mDay = "";
			if(Integer.toString(dayOfMonth).length() == 1){
				mDay = "0"+Integer.toString(dayOfMonth);
			}else{
				mDay = Integer.toString(dayOfMonth);
			}
			// tempVariable decides whether the from-date or the till-date field is filled.
			if(tempVariable ==1){
				txtDate.setText(sdf.format(mConvertedDate));
				frmdate = mYear+"-"+mMonth+"-"+mDay;
			}else{
				till_date.setText(sdf.format(mConvertedDate));
				toDate = mYear+"-"+mMonth+"-"+mDay;
			}
		}

		//*************************************************************************Excel Sheet *************
		class SaveToExcelSheet extends AsyncTask<String, Void, String>{

			private ArrayList<String> selectedIds;

			@Override
			protected void onPreExecute() {
				// The selection is copied on the main thread before the background work starts, so
				// later taps do not change the rows being exported.
				selectedIds = new ArrayList<String>(SELECTED_IDS);
			}

			@Override
			protected void onPostExecute(String result) {
				// the screen may have been left while the sheet was written
				if (getActivity() == null) {
					return;
				}
				// Results are compared ignoring case.
				if(result.equalsIgnoreCase("Success")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// This must name the same folder and file that saveExcelFile wrote, under
					// ValtaRa/AcademicLogReport.
					File file = new File(Environment.getExternalStorageDirectory()+"/ValtaRa/AcademicLogReport/"+xlsFileName);
					if(mCheckEmailOrDownld.equalsIgnoreCase("email")){
						mCheckEmailOrDownld = "";
						// Email mode sends the file as a stream through ACTION_SEND; download mode
						// opens it with ACTION_VIEW as an Excel file type.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setType("application/excel");
						i.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
						startActivity(i);
					}else if(mCheckEmailOrDownld.equalsIgnoreCase("download")){
						mCheckEmailOrDownld = "";
						intent.setDataAndType(Uri.fromFile(file),"application/vnd.ms-excel");
						startActivity(intent);
					}
				}else if(result.equalsIgnoreCase("error")){
					Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
				}else if(result.equalsIgnoreCase("no_data_selected")){
					Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
				}	
			}

			@Override
			protected String doInBackground(String... arg0) {
				String s;
				// With nothing selected the database is not queried.
				if(selectedIds.size() > 0){
					SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
					Cursor mCur = mObj_DB.sGet_Seminar_Bsd_on_Ids(selectedIds);
					Log.e("Log", ""+mCur.getCount());
					if(mCur.getCount() > 0){
						// The file name is today's date in "dd-MMM-yyyy" form plus the hour,
						// minute and second without padding, e.g. 9:05:07 gives "9-5-7", so
						// exports in different seconds get different names.
						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
						String formattedDate = df.format(c.getTime());
						int hours = c.get(Calendar.HOUR_OF_DAY);
						int minutes = c.get(Calendar.MINUTE);
						int second = c.get(Calendar.SECOND);
						String time = hours+"-"+minutes+"-"+second;
						xlsFileName = formattedDate+"_"+time+".xls";
						// saveExcelFile closes the cursor on each of its paths; in the empty case
						// it is closed here instead.
						s = saveExcelFile(getActivity(), xlsFileName,mCur);	
					}else{
						mCur.close();
						s = "no_data";
					}
				} else{
					s = "no_data_selected";
				}
				return s;
			}
		}

		/**
		 * Writes one header row and then one row per cursor row into a sheet, saves it under the
		 * ValtaRa/AcademicLogReport folder, and returns "Success" or "error".
		 */
		private String saveExcelFile(Context context, String fileName, Cursor mCur) {		
			String success = "error";
			// The cursor is put on its first row before the storage check; the caller passes it
			// only when it holds at least one row, which the do-while below needs.
			mCur.moveToFirst();
			// Storage must be mounted and writable; otherwise the cursor is closed and "error" is
			// returned before anything is built.
			if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
				Log.w("FileUtils",
						"Storage not available or read only");
				mCur.close();
				return success;
			}
			Workbook wb = new HSSFWorkbook();
			// The data cell style keeps its defaults.
			CellStyle cs = wb.createCellStyle(); //Cell style for cells 
			CellStyle cs1 = wb.createCellStyle(); //Cell style for Heading 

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

			Sheet sheet = wb.createSheet("SeminarLogReport"); //Name of the sheet
			Row row = sheet.createRow(0);
			Cell c = null;

			// header row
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

			// one row per record
			int i = 1;
			// A do-while is used because the cursor is already on its first row; moveToNext
			// returning false ends the loop.
			do {
				row = sheet.createRow(i);
				// Columns 0 to 4 follow the header order: date, topic, speaker, moderator and
				// notes.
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

			// POI measures column width in 1/256 of a character, so 1000 is about four characters
			// and 7500 about twenty-nine.
			sheet.setColumnWidth(0, 1000);
			sheet.setColumnWidth(1, 1000);
			sheet.setColumnWidth(2, 7500);
			sheet.setColumnWidth(3, 7500);
			sheet.setColumnWidth(4, 7500);
			File folder;
			folder = new File(
					Environment.getExternalStorageDirectory()
					+ "/ValtaRa");
			// Both branches end with the subfolder created if it was missing; the parent folder is
			// made first when it does not exist.
			if (!folder.exists()) {
				folder.mkdir();
				subfolder = new File(folder,"/AcademicLogReport");
				if (!subfolder.exists()) {
					subfolder.mkdir();
				}
			} else {
				subfolder = new File(folder,"/AcademicLogReport");
				if (!subfolder.exists()) {
					subfolder.mkdir();
				}
			}
			FileOutputStream os = null;
			// This path must match the one onPostExecute rebuilds from xlsFileName.
			file = new File(subfolder, fileName);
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
				// The stream is closed whatever happened, and errors while closing are ignored.
				try {
					if (null != os)
						os.close();
				} catch (Exception ex) {
				}
			}
			return success;
		}

		/**
		 * True only when external storage is mounted read-only.
		 */
		public static boolean isExternalStorageReadOnly() {
			String extStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
				return true;
			}
			return false;
		}

		/**
		 * True only when external storage is mounted for reading and writing.
		 */
		public static boolean isExternalStorageAvailable() {
			String extStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
				return true;
			}
			return false;
		}	
		//*****************************************GetSeminarList*****************************
		class GetSeminarList extends AsyncTask<String,Void,String>{
			private ArrayList<AcademicsSeminarBean> loadedList;
			/**
			 * Captured when the task is created on the main thread; onPostExecute compares it with
			 * the current adapter to tell whether the list was replaced during the load.
			 */
			private MyListAdaptor startAdapter = mAdapter;

			@Override
			protected String doInBackground(String... params) {
				// Returns "data" when rows were read and "no_posting" otherwise; the cursor is
				// closed on both paths.
				String s=null;
				Cursor cursor=SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_aca_seminar", "_aca_sem_date");
				if(cursor.getCount() > 0){

					// Only the rows are read off the main thread. The list and adapter are replaced
					// and the adapter attached to the ListView in onPostExecute.
					loadedList=StaticUtils.getListOfSeminars(cursor);
					cursor.close();
					s="data";
				}
				else{
					cursor.close();
					s="no_posting";
				}

				return s;
			}

			@Override
			protected void onPreExecute() 
			{
				// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage("Please wait...");
				mProgressDialog.setTitle("Surgeon's Log");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
			@Override
			protected void onPostExecute(String paramResult) {
				mProgressDialog.dismiss();
				if(paramResult.equalsIgnoreCase("data"))
				{
					// The loaded rows are shown only if no other handler replaced the adapter while
					// this load ran.
					if(mAdapter==startAdapter)
					{
						listOfSeminar=loadedList;
						mAdapter=new MyListAdaptor(getActivity(),R.layout.list_item_each_log,listOfSeminar);
						lvLogs.setAdapter(mAdapter);
					}
					// Sorting or searching fewer than two rows is pointless, so both buttons are
					// disabled.
					if(listOfSeminar.size() < 2){
						sortByLyt.setEnabled(false);
						sortByLyt.setClickable(false);
						searchLyt.setEnabled(false);
						searchLyt.setClickable(false);
					}
				}
				else
				{		
					// With no rows at all, sort and search are disabled and a short toast is
					// shown.
					Toast.makeText(getActivity(), "No Data to Show", Toast.LENGTH_SHORT).show();
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}
			}
		}
		/**
		 * Holds one row's views so a recycled row needs no new lookups.
		 */
		public class ViewHolder{
			TextView txtDate,txtYear,txtTop,txtTopic,txtName,txtSpeaker;
			CheckBox chkBox;
		}
		/**
		 * Shows seminar rows from its own list; the parent is given no items, so getCount is
		 * overridden to report this list's size.
		 */
		private class MyListAdaptor extends ArrayAdapter<AcademicsSeminarBean>{
			private List<AcademicsSeminarBean> listOfSeminar;		
			public MyListAdaptor(Context context, int textViewResourceId,
					ArrayList<AcademicsSeminarBean> listOfSeminar) {		
				super(context, textViewResourceId);
				// The adapter keeps the caller's list itself, so clearing that list in place
				// empties what the adapter shows.
				this.listOfSeminar = listOfSeminar;		
			}		
			@Override
			public int getCount() {
				return listOfSeminar.size();
			}
			@Override
			public long getItemId(int pos) {
				// Every row reports id 0, so the click handlers go by position.
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;	
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item_each_log, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.txtDate=(TextView) convertView.findViewById(R.id.listItemTxtDate);
					viewHolder.txtYear=(TextView) convertView.findViewById(R.id.listItemTxtYear);
					viewHolder.txtTop=(TextView) convertView.findViewById(R.id.listItemTxtId);
					viewHolder.txtTopic=(TextView) convertView.findViewById(R.id.listItemTxtPatientId);
					viewHolder.txtName=(TextView) convertView.findViewById(R.id.listItemTxtName);
					viewHolder.txtSpeaker=(TextView) convertView.findViewById(R.id.listItemTxtPatientName);
					viewHolder.chkBox= (CheckBox) convertView.findViewById(R.id.listItemChkBox);
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
					// A recycled row takes its tag and checked state from the bean at this
					// position.
					viewHolder.chkBox.setTag(listOfSeminar.get(position));
					viewHolder.chkBox.setChecked(listOfSeminar.get(position).getSelected());
				}
				// In selection mode the checkboxes are shown; outside it they are hidden and
				// unticked, and the count label is reset as each row is drawn.
				if(isLongPressed){
					chkSelectAll.setVisibility(View.VISIBLE);
					if(selectAll)
						viewHolder.chkBox.setChecked(listOfSeminar.get(position).getSelected());
					viewHolder.chkBox.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.chkBox.setVisibility(View.GONE);
					txtSelectedCount.setText("0 SELECTED");
					viewHolder.chkBox.setChecked(false);
				}
				final AcademicsSeminarBean seminarBean = listOfSeminar.get(position);	
				// display date is "dd MMM yyyy"
				String[] parts=seminarBean.getSeminarDisplayDate().split(" ");	

				// The display date splits on spaces into day, month and year; the day and month
				// share one view and the year gets another.
				viewHolder.txtDate.setText(parts[0]+" "+parts[1]);
				viewHolder.txtYear.setText(parts[2]);
				viewHolder.txtTop.setText("Topic");
				viewHolder.txtName.setText("Speaker");
				viewHolder.txtTopic.setText(seminarBean.getTopic());
				viewHolder.txtSpeaker.setText(seminarBean.getSpeaker());
				// A new listener is attached on every bind, so it always holds the current
				// position and bean.
				viewHolder.chkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox c=(CheckBox) v;
						if(c.isChecked())
						{	
							selectedItemCount++;
							// Ticking the last unticked row, e.g. the 5th of 5, ticks the header
							// checkbox as well.
							if(selectedItemCount == listOfSeminar.size()){
								chkSelectAll.setChecked(true);
							}
							SELECTED_IDS.add(listOfSeminar.get(position).getId()+"");
							ObjectIDArry.add(listOfSeminar.get(position).getObjectId());
							txtSelectedCount.setText(selectedItemCount + " SELECTED");	
							seminarBean.isSelected(true);
						}
						else
						{	
							selectedItemCount--;
							chkSelectAll.setChecked(false);
							// remove takes the first id equal to this row's, leaving the other
							// selected ids in place.
							SELECTED_IDS.remove(listOfSeminar.get(position).getId()+"");
							ObjectIDArry.remove(listOfSeminar.get(position).getObjectId());
							txtSelectedCount.setText(selectedItemCount + " SELECTED");	
							seminarBean.isSelected(false);

						}
						// The checkbox is set again from the bean so its look matches the stored
						// flag.
						viewHolder.chkBox.setChecked(listOfSeminar.get(position).getSelected());
					}
				});
				return convertView;
			}
		}
}
