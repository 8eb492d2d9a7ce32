/*
 * Shows the CME records stored in the local "_tbl_aca_cme" table as a list and lets the user sort,
 * search, open, add, select, delete, share or export them. GetCMEList loads the rows off the UI
 * thread. Sort, search and delete query the database directly, replace listOfCme and install a new
 * MyListAdaptor. A long press switches the header into a selection mode. In that mode the row
 * checkboxes and the select-all box keep three shared pieces of state in step: SELECTED_IDS,
 * ObjectIDArry and selectedItemCount. Delete, export and share all read that selection. Export
 * writes an .xls workbook with Apache POI under external storage, then opens or sends it according
 * to mCheckEmailOrDownld.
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
import com.valtara.beans.AcademicsCMEBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadCMEsService;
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
 * Implements OnDateSetListener so the two date pickers in the search dialog report back through
 * onDateSet. tempVariable records which of the two date fields is being set.
 */
public class ViewAcaCMEFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {
	private TextView txtDate, till_date;
	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo, imgActionLogo1, imgSearch;
	private RelativeLayout headerMenuLyt, headerAddLogLyt, exportToExcelLyt, emailLyt, deleteLyt, imgActionshare;
	private LinearLayout sortByLyt, searchLyt, backLyt, editLyt, headerLyt;
	private RelativeLayout rootLyt;
	private ListView lvLogs;
	private MyListAdaptor mAdapter;
	private NetworkStatus mNetworkStatus;
	/**
	 * The rows currently on screen. Sort, search, delete and GetCMEList assign a new list to this
	 * field rather than refilling it, so a new adapter must be built whenever it is replaced.
	 */
	private ArrayList<AcademicsCMEBean> listOfCme = new ArrayList<AcademicsCMEBean>();
	private onActionBarClickedListner mListener;
	private Dialog dialog, dialog1;
	/**
	 * Set to 1 when the from-date picker opens and to 2 for the to-date picker. onDateSet writes
	 * frmdate when it is 1 and toDate otherwise.
	 */
	private int tempVariable;
	/**
	 * frmdate and toDate hold yyyy-MM-dd strings, or are empty when no date was chosen.
	 * mCheckEmailOrDownld is "email", "download" or empty, and it picks what SaveToExcelSheet does
	 * when it finishes.
	 */
	String frmdate = "", toDate = "", mCheckEmailOrDownld = "";
	private ProgressDialog mProgressDialog;
	private TextView txtSelectedCount, searchTitle;
	/**
	 * Both lists are filled and emptied together by the checkbox handlers. SELECTED_IDS holds
	 * local row ids as strings, used for delete and export. ObjectIDArry holds cloud object ids
	 * for sharing, and the share handler treats a null entry as an unsynced record.
	 */
	private ArrayList<String> SELECTED_IDS, ObjectIDArry;
	/**
	 * Selection-mode flag. getView reads it to decide whether row checkboxes are shown.
	 */
	private Boolean isLongPressed = false;
	/**
	 * The search icon's original size, captured in initViews so that clearing a search can undo
	 * the 36 by 40 size set after a successful search.
	 */
	int width, height;
	/**
	 * isSearchData is true while the list shows search results, which turns the search button into
	 * "Clear Search". selectAll is set by the select-all box and read in getView.
	 */
	boolean isSearchData = false, selectAll = false;
	EditText locationEditTxt, topicEditTxt, speakerEditTxt;
	String xlsFileName;
	CheckBox chkSelectAll;
	File file, subfolder;
	private View mainView;
	/**
	 * Count of checked rows, kept separately from SELECTED_IDS and shown in the header as "N
	 * SELECTED".
	 */
	int selectedItemCount;
	private SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mainView because initViews looks up every widget through
		// it.
		mainView = inflater.inflate(R.layout.fragment_seminar_posting_list,
				container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs only once the activity exists, because initViews needs getActivity() for dialogs,
		// preferences and the database.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the soft keyboard every time the screen comes back to the foreground.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initViews() {
		mNetworkStatus = new NetworkStatus(getActivity());
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerAddLogLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
		lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
		sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
		searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
		imgActionLogo.setVisibility(View.GONE);
		imgActionLogo1 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo1);
		imgActionLogo1.setVisibility(View.VISIBLE);
		imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
		searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
		// Captured before any search changes the icon size, so these are the layout's own values.
		height = imgSearch.getLayoutParams().height;
		width = imgSearch.getLayoutParams().width;
		txtTitle.setText("CME's");
		txtActionInfo.setText("ADD LOG");
		editLyt = (LinearLayout) mainView.findViewById(R.id.slbTopBarHeader);
		headerLyt = (LinearLayout) mainView.findViewById(R.id.slb_header);
		backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
		txtSelectedCount = (TextView) mainView.findViewById(R.id.xTvSelectCount);
		exportToExcelLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDLoad);
		emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
		deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
		SELECTED_IDS = new ArrayList<String>();
		ObjectIDArry = new ArrayList<String>();
		rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);
		chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);
		imgActionshare = (RelativeLayout) mainView.findViewById(R.id.xRelLayshare);
		// dialog is shared with SLBMainActivity and used here for sorting; dialog1 belongs to this
		// screen and holds the search form. sortDialog and searchDialog each open only if neither
		// dialog is showing.
		dialog = SLBMainActivity.dialog_addlog;
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		// The share button is shown only when the cloud sync preference is on; the default is off.
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
		if(isCloudSyncEnabled){
			imgActionshare.setVisibility(View.VISIBLE);
		}else{
			imgActionshare.setVisibility(View.GONE);
		}

		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs three things in order: a network connection, at least one selected
				// row, and no null cloud id among the selected rows. checkcon turns false at the
				// first null.
				boolean checkcon = true;
				if (mNetworkStatus.isNetworkAvailable()) {
					if (SELECTED_IDS.size() > 0) {
						for (int i = 0; i < ObjectIDArry.size(); i++) {

							Log.i("", "ObjectIDArry.get(i)    "
									+ ObjectIDArry.get(i));
							if (ObjectIDArry.get(i) == null) {
								checkcon = false;
								break;
							}
						}
						if (selectedItemCount > 0) {
							txtSelectedCount.setText(selectedItemCount
									+ " SELECTED");
						} else {
							txtSelectedCount.setText("0 SELECTED");
						}

						if (checkcon) {
							// Full-screen dialog with a dimmed background that asks for the
							// recipient's email address.
							final Dialog dialogShared = new Dialog(
									getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialogShared
									.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(Color.argb(180, 0,
													0, 0)));
							dialogShared
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							dialogShared.setContentView(R.layout.share_enter_user);
							final EditText edit_username = (EditText) dialogShared
									.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialogShared.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialogShared
									.findViewById(R.id.cancelLyt);
							ok_text.setOnClickListener(new OnClickListener() {
								private ProgressDialog mPd;

								@Override
								public void onClick(View v) {
									final String userName = edit_username.getText()
											.toString();
									// The address must be non-empty after trimming and must match
									// Android's EMAIL_ADDRESS pattern. Otherwise only a toast is
									// shown.
									if ((userName != null)
											&& ((userName == null) || (userName
													.trim().length() != 0))
											&& (Patterns.EMAIL_ADDRESS
													.matcher(userName)
													.matches())) {
										mPd = new ProgressDialog(getActivity());
										mPd.setCancelable(false);
										mPd.setTitle("Surgeon's Log");
										mPd.setMessage("Searching the user...");
										mPd.show();
										// Looks the user up in the background. The progress dialog
										// stays up and cannot be cancelled until the callback
										// runs.
										StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
											@Override
											public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
												// The callback may arrive after the fragment has
												// been detached, so it returns before touching any
												// dialog or context.
												if (getActivity() == null) {
													return;
												}
												if ((mPd != null) && mPd.isShowing()) {
													mPd.dismiss();
												}
												if (userDetails != null
														&& userDetails.size() > 0) {
													dialogShared.dismiss();
													// The first matching user is passed to the share
													// confirmation, together with the table name, a
													// label and the selected cloud ids.
													StaticUtils
															.showConfirmDialogToShare(
																	getActivity(),
																	userDetails.get(0),
																	"_tbl_aca_cme",
																	"CMEs", ObjectIDArry);
												} else {
													dialogShared.dismiss();
													// No user matched the address, so the input dialog
													// closes and an explanation dialog takes its place.
													showErrorDialog(userName);
												}
											}
										});
									} else
										Toast.makeText(getActivity(),
												"Please enter a valid emailId.",
												Toast.LENGTH_LONG).show();
								}

								// Shows the address that was not found. Its OK button starts an
								// email export of the current selection through SaveToExcelSheet,
								// the same path as the email button.
								private void showErrorDialog(String username) {
									final Dialog dialogShared = new Dialog(
											getActivity(), android.R.style.Theme_Black_NoTitleBar);
									dialogShared.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color.argb(180,
													0, 0, 0)));
									dialogShared.setContentView(R.layout.showshare_userdetails);

									TextView show_username = (TextView) dialogShared.findViewById(R.id.edit_username);
									LinearLayout ok_text = (LinearLayout) dialogShared.findViewById(R.id.doneLyt);
									LinearLayout cancel_text = (LinearLayout) dialogShared.findViewById(R.id.cancelLyt);
									show_username.setText(username);
									ok_text.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogShared.dismiss();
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
						} else {
							Toast.makeText(getActivity(),
									" Some records are not synced yet ",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "Please select a record.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "Please connect to internet..",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		
		chkSelectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both lists are cleared and rebuilt from every row, so pressing select-all again
				// adds no duplicates. With 3 rows, both lists end up holding 3 entries and the
				// header reads "3 SELECTED".
				CheckBox c=(CheckBox) v;
				if (c.isChecked()) {
					selectAll = true;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					for (int i = 0; i < listOfCme.size(); i++) {
						SELECTED_IDS.add("" + listOfCme.get(i).getId());
						ObjectIDArry.add(listOfCme.get(i)
								.getObjectId());
						listOfCme.get(i).isSelected(true);
					}
					selectedItemCount = listOfCme.size();
					txtSelectedCount.setText(listOfCme.size()
							+ " SELECTED");
				} else {
					// Unchecking drops every row's flag and empties both lists. The explicit
					// clears after the loop also remove any ids that do not belong to a row still
					// in listOfCme.
					selectAll = false;
					for (int i = 0; i < listOfCme.size(); i++) {
						SELECTED_IDS.remove("" + listOfCme.get(i).getId());
						ObjectIDArry.remove(listOfCme.get(i)
								.getObjectId());
						listOfCme.get(i).isSelected(false);

					}
					txtSelectedCount.setText("0 SELECTED");
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
				}
				// Redraws the rows so each checkbox can take its row's new selection flag.
				mAdapter.notifyDataSetChanged();
			}
		});
		
		
		// The empty listener makes the root layout clickable. Because other screens are put on top
		// with transaction.add, a clickable root keeps taps from reaching the views of whatever
		// fragment lies beneath.
		rootLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				return;
			}
		});

		sortByLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving search results first starts a reload of the full list. GetCMEList
				// finishes after the sort choice is made, and its adapter check keeps it from
				// overwriting a sorted list installed in the meantime.
				if (isSearchData) {
					new GetCMEList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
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
				// While search results are showing, the same button clears the search: it reloads
				// all rows, restores the icon and leaves selection mode. Otherwise it opens the
				// search form.
				if (isSearchData) {
					new GetCMEList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed = false;
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();

				} else {
					searchDialog();
				}

			}
		});

		headerMenuLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 100 is passed to the host activity, which onAttach requires to implement
				// the listener.
				mListener.onActionBarClicked(100);
			}
		});

		headerAddLogLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add screen is placed on top of this one and pushed on the back stack, so
				// Back returns here.
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				AddAcaCMEFragment cmeFragment = new AddAcaCMEFragment();
				transaction.add(R.id.container, cmeFragment,"AddCMEFragment");
				transaction.addToBackStack("AddCMEFragment");
				transaction.commit();
			}
		});
		lvLogs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				ShowAcaCMEFragment cmeProFragment = new ShowAcaCMEFragment();
				Bundle bundle = new Bundle();
				// The tapped bean is handed over as a Parcelable under the key "CME". The position
				// indexes the fragment's current listOfCme.
				bundle.putParcelable("CME", listOfCme.get(position));
				cmeProFragment.setArguments(bundle);
				transaction.add(R.id.container, cmeProFragment, "ShowCMEFragment");
				transaction.addToBackStack("ShowCMEFragment");
				transaction.commit();
			}
		});

		backLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves selection mode: hides the checkboxes, empties the selection, clears every
				// row flag and, if search results were showing, reloads the full list.
				chkSelectAll.setVisibility(View.GONE);
				chkSelectAll.setChecked(false);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < listOfCme.size(); i++) {
					listOfCme.get(i).isSelected(false);
				}
				if (isSearchData) {
					new GetCMEList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}
			}
		});

		// A long press enters selection mode. Returning true consumes the press, so the item click
		// that opens a record does not also fire.
		lvLogs.setLongClickable(true);

		lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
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
				// Export and email share one task. The mode string set here is read and reset in
				// onPostExecute.
				mCheckEmailOrDownld = "download";
				new SaveToExcelSheet().execute();
			}
		});

		emailLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckEmailOrDownld = "email";
				new SaveToExcelSheet().execute();
			}
		});

		deleteLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs only after confirmation, and then only if at least one row is
				// selected.
				new AlertDialog.Builder(getActivity())
						.setTitle("Delete entry")
						.setMessage("Are you sure you want to delete this entry?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
                                                        int which) {
										if (SELECTED_IDS.size() > 0) {
											// Each selected id string is parsed back to an int for
											// the delete call. Every deleted row lowers
											// selectedItemCount and both global counters by one
											// while the count is positive. With 2 selected,
											// CME_COUNT and ACADEMICS_COUNT each drop by 2.
											SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
											for (int i = 0; i < SELECTED_IDS.size(); i++) {
												mObj_DB.sdelete_data(
                                                        "_tbl_aca_cme",
														Integer.parseInt(SELECTED_IDS.get(i)));
												if (selectedItemCount > 0) {
													selectedItemCount--;
													StaticUtils.CME_COUNT--;
													StaticUtils.ACADEMICS_COUNT--;
												} else {
													selectedItemCount = 0;
												}

											}
											SELECTED_IDS.clear();
											ObjectIDArry.clear();

											// When the device is online and cloud sync is on, the
											// upload service is started after the local deletes.
											boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
											if(mNetworkStatus.isNetworkAvailable()&&isCloudSyncEnabled){
												getActivity().startService(new Intent(getActivity(),UploadCMEsService.class));
											}
											
											// Reloads the remaining rows synchronously on the UI
											// thread, in the same table and date order that
											// GetCMEList uses.
											Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow(
                                                    "_tbl_aca_cme",
													"_aca_cme_date");
											Log.i(""," cursor "+cursor.getCount());
											if (cursor.getCount() > 0) {
												listOfCme = StaticUtils.getListOfCMEs(cursor);
												mAdapter = new MyListAdaptor(getActivity(),
														R.layout.list_item_each_log,listOfCme);
												lvLogs.setAdapter(mAdapter);
											} else {
												// No rows are left, so the list is emptied in place
												// and selection mode ends. The existing adapter is
												// kept and notified.
												listOfCme.clear();
												editLyt.setVisibility(View.GONE);
												headerLyt.setVisibility(View.VISIBLE);
												isLongPressed = false;
												selectedItemCount = 0;
												mAdapter.notifyDataSetChanged();
												SELECTED_IDS.clear();
											}
											cursor.close();
											mAdapter.notifyDataSetChanged();
											// After a full delete the count is 0, so the
											// select-all box is reset and hidden.
											if (selectedItemCount > 0) {
												txtSelectedCount
														.setText(selectedItemCount
																+ " SELECTED");
											} else {
												chkSelectAll.setChecked(false);
												chkSelectAll.setVisibility(View.GONE);
												txtSelectedCount
														.setText("0 SELECTED");
											}
										} else {
											Toast.makeText(getActivity(), "Please select a record.",
													Toast.LENGTH_LONG).show();
										}
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                                                        int which) {
										dialog.dismiss();
									}
								}).setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}
		});

		new GetCMEList().execute();

	}

	/**
	 * Opening the sort menu always ends selection mode first, clearing both id lists and every row
	 * flag, so no stale selection survives a re-sort.
	 */
	private void sortDialog() {
		chkSelectAll.setChecked(false);
		chkSelectAll.setVisibility(View.GONE);
		editLyt.setVisibility(View.GONE);
		headerLyt.setVisibility(View.VISIBLE);
		isLongPressed = false;
		selectedItemCount = 0;
		SELECTED_IDS.clear();
		ObjectIDArry.clear();
		for (int i = 0; i < listOfCme.size(); i++) {
			listOfCme.get(i).isSelected(false);
		}
		final String[] types = getResources().getStringArray(
				R.array.typeOfSortDate);
		// The menu options come from the typeOfSortDate string array. The tapped position, 0 or 1,
		// is passed unchanged as the third argument of getSortedLogs.
		if (!dialog.isShowing() && !dialog1.isShowing()) {
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog.setContentView(R.layout.popup_layout);

			TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
			ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);
			header.setText("SORT BY");

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.simple_list_item_1, types);

			listView.setAdapter(arrayAdapter);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Cursor cursor;
					switch (position) {
					case 0:
						cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
								.getSortedLogs("_tbl_aca_cme",
										"_aca_cme_date", 0);
						// An empty result clears the current list in place without building a new
						// adapter.
						if (cursor.getCount() > 0) {
							listOfCme = StaticUtils.getListOfCMEs(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfCme);
							lvLogs.setAdapter(mAdapter);
						} else {
							listOfCme.clear();
						}
						cursor.close();
						if (listOfCme.size() > 0)
							mAdapter.notifyDataSetChanged();
						dialog.dismiss();
						break;
					case 1:
						cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
								.getSortedLogs("_tbl_aca_cme",
										"_aca_cme_date", 1);
						if (cursor.getCount() > 0) {
							listOfCme = StaticUtils.getListOfCMEs(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfCme);
							lvLogs.setAdapter(mAdapter);
						} else {
							listOfCme.clear();
						}
						cursor.close();
						if (listOfCme.size() > 0)
							mAdapter.notifyDataSetChanged();
						dialog.dismiss();
						break;

					default:
						break;
					}

				}
			});

			dialog.show();
		}

	}

	/**
	 * Dates chosen in an earlier session are discarded each time the form opens, so a stale range
	 * cannot leak into a new search.
	 */
	private void searchDialog() {

		if (!dialog.isShowing() && !dialog1.isShowing()) {
			frmdate = "";
			toDate = "";
			dialog1.setContentView(R.layout.search_dialog);

			Window window = dialog1.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			window.setAttributes(wlp);
			LinearLayout bed_search = (LinearLayout) dialog1.findViewById(R.id.linlaysearch);
			txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
			till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
			topicEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
			speakerEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
			locationEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
			topicEditTxt.setHint("Topic");
			speakerEditTxt.setHint("Speaker");
			locationEditTxt.setHint("Location");
			((RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes))
					.setVisibility(View.GONE);
			RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
			RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);

			relFromDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Today's date is formatted and split to get numbers for the picker. The
					// formatted month is 1-based while the picker takes a 0-based month, so a
					// month field of "03" parses to 3 and is passed as 2.
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String separateCurrentDate = formatter.format(now.getTime());
					String then[] = separateCurrentDate.split("-");
					String year = then[0];
					String month = then[1];
					String day = then[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					tempVariable = 1;
					SLBDatePickerDialog mSLBDtpckr = SLBDatePickerDialog
							.newInstance(ViewAcaCMEFragment.this,
									currentYear, currentMonth - 1,
									currentDay);
					mSLBDtpckr.show(getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			});

			relToDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String separateCurrentDate = formatter.format(now.getTime());
					String then[] = separateCurrentDate.split("-");
					String year = then[0];
					String month = then[1];
					String day = then[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					// Marks the to-date field before the picker opens, so onDateSet knows where to
					// write the result.
					tempVariable = 2;
					SLBDatePickerDialog mSLBDtpckr = SLBDatePickerDialog
							.newInstance(ViewAcaCMEFragment.this,
									currentYear, currentMonth - 1,
									currentDay);
					mSLBDtpckr.show(getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			});

			bed_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Starting a search ends selection mode, so ids from the old list cannot be
					// applied to the result rows.
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed = false;
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					
					String topic = topicEditTxt.getText().toString().trim();
					String speaker = speakerEditTxt.getText().toString().trim();
					String location = locationEditTxt.getText().toString().trim();

					// At least one of the five criteria must be non-empty. Otherwise the dialog
					// stays open with a toast.
					if (topic.length() == 0 && speaker.length() == 0
							&& frmdate.length() == 0 && toDate.length() == 0
							&& location.length() == 0) {
						Toast.makeText(getActivity(),
								"Please provide search criteria..",
								Toast.LENGTH_SHORT).show();
					} else {
						SurgeonLogDB mObj_DB = SurgeonLogDB
								.GET_DB_INSTANCE(getActivity());
						// Unused criteria are passed as empty strings. frmdate and toDate are in
						// yyyy-MM-dd form, as built by onDateSet.
						Cursor cursor = mObj_DB.sGetAdvSrc_Cmes(frmdate,
								toDate, topic, speaker, location);
						if (cursor.getCount() > 0) {
							listOfCme = StaticUtils.getListOfCMEs(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfCme);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(getActivity(),
									"No Data Found For Search criteria",
									Toast.LENGTH_LONG).show();
						}
						// The screen switches to "Clear Search" only when rows were found. A
						// search with no results leaves the previous list and button unchanged.
						if (listOfCme.size() > 0 && cursor.getCount() > 0) {
							isSearchData = true;
							searchTitle.setText("Clear Search");
							searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
							imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
							imgSearch.getLayoutParams().height = 36;
							imgSearch.getLayoutParams().width = 40;
						}
						cursor.close();
						// The dates are cleared and the dialog closed only after a search actually
						// ran.
						frmdate = "";
						toDate = "";
						dialog1.dismiss();
					}
				}
			});
			dialog1.show();
		}

	}

	/**
	 * Builds a d-M-yyyy string from the picker values, parses it with dd-MM-yyyy (SimpleDateFormat
	 * accepts single digits when parsing) and formats it as dd MMM yyyy for display. The query
	 * value is built separately with zero padding: day 5 of monthOfYear 2 gives month "03" and day
	 * "05", so the query string is yyyy-03-05.
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth) {
		String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(year);
		SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
		Date mConvertedDate = null;
		try {
			mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String mDisplayDate = "dd MMM yyyy";

		SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
		String mYear = Integer.toString(year);
		String mMonth = "", mDay = "";

		if (Integer.toString(monthOfYear + 1).length() == 1) {
			mMonth = "0" + Integer.toString(monthOfYear + 1);
		} else {
			mMonth = Integer.toString(monthOfYear + 1);
		}

		if (Integer.toString(dayOfMonth).length() == 1) {
			mDay = "0" + Integer.toString(dayOfMonth);
		} else {
			mDay = Integer.toString(dayOfMonth);
		}

		// Any value other than 1 writes the to-date.
		if (tempVariable == 1) {
			txtDate.setText(sdf.format(mConvertedDate));
			frmdate = mYear + "-" + mMonth + "-" + mDay;
		} else {
			till_date.setText(sdf.format(mConvertedDate));
			toDate = mYear + "-" + mMonth + "-" + mDay;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * Loads every CME row in the background behind a non-cancellable progress dialog, then
	 * installs the rows in onPostExecute.
	 */
	class GetCMEList extends AsyncTask<String, Void, String> {
		private ArrayList<AcademicsCMEBean> loadedList;
		/**
		 * Field initialisers run when the task is constructed, so this records the adapter in use
		 * at the moment the load was requested.
		 */
		private MyListAdaptor startAdapter = mAdapter;

		@Override
		protected String doInBackground(String... params) {
			// The list is read off the UI thread. It and the adapter are only handed to the
			// fields and the ListView in onPostExecute.
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			Cursor cursor = mObj_DB.getLogsToShow("_tbl_aca_cme","_aca_cme_date");
			// The cursor is closed on both branches; the list is built only when rows exist.
			if (cursor.getCount() > 0) {
				loadedList = StaticUtils.getListOfCMEs(cursor);
				cursor.close();
				return "data";
			} else {
				cursor.close();
				return "no_posting";
			}
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String paramResult) {
			mProgressDialog.dismiss();
			if (paramResult.equalsIgnoreCase("data")) {
				// The loaded rows are shown only if no other handler replaced the adapter while
				// this load ran.
				if (mAdapter == startAdapter) {
					// The loaded list and a new adapter replace the current ones only in this
					// branch.
					listOfCme = loadedList;
					mAdapter = new MyListAdaptor(getActivity(),
							R.layout.list_item_each_log, listOfCme);
					lvLogs.setAdapter(mAdapter);
				}
				// With fewer than 2 rows on screen, sorting and searching have nothing to do, so
				// both buttons are disabled.
				if (listOfCme.size() < 2) {
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}
			} else {
				// An empty table also disables sort and search.
				Toast.makeText(getActivity(), "No Data to Show",
						Toast.LENGTH_SHORT).show();
				sortByLyt.setEnabled(false);
				sortByLyt.setClickable(false);
				searchLyt.setEnabled(false);
				searchLyt.setClickable(false);
			}
		}
	}

	/**
	 * Writes the selected rows to an .xls file in the background, then opens it in a viewer or
	 * hands it to a send intent.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		private ArrayList<String> selectedIds;

		@Override
		protected void onPreExecute() {
			// Copies the selection on the UI thread, so changes made while the file is being
			// written do not affect it.
			selectedIds = new ArrayList<String>(SELECTED_IDS);
		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// The result string is "Success" or "error" from saveExcelFile, "no_data" or
			// "no_data_selected" from doInBackground. "no_data" falls to the last branch.
			if (result.equalsIgnoreCase("Success")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Rebuilds the path from xlsFileName, which doInBackground set, in the same folder
				// that saveExcelFile writes to.
				File file = new File(Environment.getExternalStorageDirectory() + "/ValtaRa/AcademicLogReport/" + xlsFileName);
				// The mode is reset to empty after use, so the next task must set it again.
				if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
					mCheckEmailOrDownld = "";
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setType("application/excel");
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(i);
				} else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {
					mCheckEmailOrDownld = "";
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.ms-excel");
					startActivity(intent);
				}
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
			Cursor mCur;
			SurgeonLogDB mObj_DB;
			// With no selection, the task returns without touching the database.
			if (selectedIds.size() > 0) {
				mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
				mCur = mObj_DB.sGet_CMEs_Bsd_on_Ids(selectedIds);
				Log.e("Log", "" + mCur.getCount());
				if (mCur.getCount() > 0) {
					// The file name comes from the current date and time without zero padding. At
					// 9:05:07 the time part is "9-5-7", giving <dd-MMM-yyyy>_9-5-7.xls.
					Calendar c = Calendar.getInstance();

					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(c.getTime());
					int hours = c.get(Calendar.HOUR_OF_DAY);
					int minutes = c.get(Calendar.MINUTE);

					int second = c.get(Calendar.SECOND);
					String time = hours + "-" + minutes + "-" + second;
					xlsFileName = formattedDate + "_" + time + ".xls";
					// saveExcelFile closes the cursor on every path. The other branch here closes
					// it itself.
					return saveExcelFile(getActivity(), xlsFileName, mCur);
				} else {
					mCur.close();
					return "no_data";
				}
			} else {
				return "no_data_selected";
			}

		}
	}

	/**
	 * Returns "Success" only after the workbook is fully written, otherwise "error". The caller
	 * must pass a cursor with at least one row, because the do-while reads the first row before
	 * testing moveToNext.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {

		// check if available and not read only
		mCur.moveToFirst();
		String mWriteResult = "error";
		// When storage is missing or read-only, the function returns before any workbook is built,
		// and still closes the cursor.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return mWriteResult;
		}

		// Create a new workbook
		Workbook wb = new HSSFWorkbook();
		// CellStyle
		CellStyle cs = wb.createCellStyle();

		// Grey fill with thin grey borders on all four sides, used only for the heading row. Data
		// cells use the unmodified style cs.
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

		// Sheet
		Sheet sheet = wb.createSheet("CMELogReport");

		// Generate column headings
		Row row = sheet.createRow(0);

		Cell c = row.createCell(0);
		c.setCellValue("Date");
		c.setCellStyle(cs1);

		c = row.createCell(1);
		c.setCellValue("Topic");
		c.setCellStyle(cs1);

		c = row.createCell(2);
		c.setCellValue("Speaker");
		c.setCellStyle(cs1);

		c = row.createCell(3);
		c.setCellValue("Location");
		c.setCellStyle(cs1);

		c = row.createCell(4);
		c.setCellValue("Additional Notes");
		c.setCellStyle(cs1);

		// Row 0 holds the headings, so data starts at row 1. Each cursor row fills columns 0 to 4
		// in the same order as the headings.
		int i = 1;
		int j = 0;
		do {
			row = sheet.createRow(i);
			for (j = 0; j <= 4; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_date_display_dt")));
					c.setCellStyle(cs);
					break;
				case 1:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_cme_topic")));
					c.setCellStyle(cs);
					break;
				case 2:
					c = row.createCell(j);
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_speaker")));
					c.setCellStyle(cs);
					break;
				case 3:
					c = row.createCell(j);
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_location")));
					c.setCellStyle(cs);
					break;
				case 4:
					c = row.createCell(j);
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_cme_add_note")));
					c.setCellStyle(cs);
					break;
				default:
					break;
				}
			} // for

			i++;
		} while (mCur.moveToNext());

		mCur.close();

		// POI column widths are in 1/256ths of a character, so 7500 is about 29 characters wide.
		// Only the Speaker, Location and Additional Notes columns are widened; Date and Topic keep
		// the default width.
		sheet.setColumnWidth(2, (150 * 100) / 2);
		sheet.setColumnWidth(3, (150 * 100) / 2);
		sheet.setColumnWidth(4, (150 * 100) / 2);

		FileOutputStream os = null;
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/ValtaRa");

		// mkdir creates one level only, so ValtaRa has to exist before AcademicLogReport
		// can be created inside it.
		if (!folder.exists()) {
			folder.mkdir();
			subfolder = new File(folder, "/AcademicLogReport");
			if (!subfolder.exists())
				subfolder.mkdir();
		} else {
			subfolder = new File(folder, "/AcademicLogReport");
			if (!subfolder.exists())
				subfolder.mkdir();
		}
		// The path is also kept in the file field.
		file = new File(subfolder, fileName);

		// Any exception during writing leaves the result as "error". The stream is closed in
		// finally, and errors from closing it are ignored.
		try {
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			mWriteResult = "Success";
		} catch (IOException e) {
			Log.w("FileUtils", "Error writing " + file, e);
		} catch (Exception e) {
			Log.w("FileUtils", "Failed to save file", e);
		} finally {
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}
		return mWriteResult;
	}

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED_READ_ONLY state counts as read-only.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts as available, so a read-only mount returns false
		// here as well.
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * Row views cached in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView txtDate, txtYear, txtTop, txtTopic , txtName, txtSpeaker;
		CheckBox chkBox;
	}

	/**
	 * Keeps its own list reference instead of handing it to ArrayAdapter, so getCount and getView
	 * read that list. Inside this class, listOfCme means the adapter's list, not the fragment
	 * field of the same name.
	 */
	private class MyListAdaptor extends ArrayAdapter<AcademicsCMEBean> {
		private List<AcademicsCMEBean> listOfCme;

		public MyListAdaptor(Context context, int resource,
				ArrayList<AcademicsCMEBean> listOfCme) {
			super(context, resource);
			this.listOfCme = listOfCme;
		}

		@Override
		public int getCount() {
			return listOfCme.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder viewHolder;
			// A new row is inflated and its views cached. A recycled row instead takes its
			// checkbox tag and checked state from the bean at this position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_each_log, parent,
								false);
				viewHolder = new ViewHolder();
				viewHolder.txtDate = (TextView) convertView.findViewById(R.id.listItemTxtDate);
				viewHolder.txtYear = (TextView) convertView.findViewById(R.id.listItemTxtYear);
				viewHolder.txtTop = (TextView) convertView
						.findViewById(R.id.listItemTxtId);
				viewHolder.txtTopic = (TextView) convertView.findViewById(R.id.listItemTxtPatientId);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.listItemTxtName);
				viewHolder.txtSpeaker = (TextView) convertView.findViewById(R.id.listItemTxtPatientName);
				viewHolder.chkBox=(CheckBox) convertView.findViewById(R.id.listItemChkBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.chkBox.setTag(listOfCme.get(position));
				viewHolder.chkBox.setChecked(listOfCme.get(position).getSelected());
			}
			
			// In selection mode the checkbox is shown, and while select-all is set it follows the
			// bean's flag. Outside selection mode the checkbox is hidden and unchecked, and the
			// header count is reset to "0 SELECTED".
			if (isLongPressed) {
			chkSelectAll.setVisibility(View.VISIBLE);

				if(selectAll){
					viewHolder.chkBox.setChecked(listOfCme.get(position).getSelected());
				}
				 
				viewHolder.chkBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chkBox.setVisibility(View.GONE);
				txtSelectedCount.setText("0 SELECTED");
				viewHolder.chkBox.setChecked(false);
			}
			
			final AcademicsCMEBean cmeBean = listOfCme.get(position);
			// The display date must contain at least three space-separated parts. The first two go
			// into txtDate and the third into txtYear, matching a dd MMM yyyy value.
			final String[] parts = cmeBean.getCmeDisplayDate().split(" ");
			
			viewHolder.txtDate.setText(parts[0]+" "+parts[1]);
			viewHolder.txtYear.setText(parts[2]);
			viewHolder.txtTop.setText("Topic");
			viewHolder.txtName.setText("Speaker");
			viewHolder.txtTopic.setText(cmeBean.getTopic());
			viewHolder.txtSpeaker.setText(cmeBean.getSpeaker());
			// A new listener is attached at each bind and captures this position. Checking raises
			// the count, and when it reaches the list size the select-all box is checked: with 4
			// rows, the fourth check shows "4 SELECTED" and ticks select-all. Unchecking lowers
			// the count and always clears select-all.
			viewHolder.chkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox c = (CheckBox) v;
					if(c.isChecked()){
						selectedItemCount++;
						if(selectedItemCount == listOfCme.size()) {
							chkSelectAll.setChecked(true);
						}
						SELECTED_IDS.add("" + listOfCme.get(position).getId());
						ObjectIDArry.add(listOfCme.get(position).getObjectId());
						txtSelectedCount.setText(selectedItemCount  + " SELECTED");
						cmeBean.isSelected(true);
					}else{
						selectedItemCount --;
						chkSelectAll.setChecked(false);	
						SELECTED_IDS.remove(""+listOfCme.get(position).getId());
						ObjectIDArry.remove(listOfCme.get(position).getObjectId());
						txtSelectedCount.setText(selectedItemCount+ " SELECTED");
						cmeBean.isSelected(false);
					}
					// Re-syncs the checkbox with the bean's flag after the click has updated it.
					viewHolder.chkBox.setChecked(listOfCme.get(position).getSelected());
					
				}
				
			});
            return convertView;
		}
	}

}
