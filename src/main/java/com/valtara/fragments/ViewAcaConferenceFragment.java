/*
 * Shows the locally stored conference logs in a list and lets the user add, open, sort, search,
 * select, delete, share and export them. GetConferenceList reads rows from SurgeonLogDB off the UI
 * thread and installs a fresh MyListAdaptor over listOfConf, while sort, search and delete replace
 * listOfConf and mAdapter directly on the UI thread. A long press enters selection mode. From then
 * on, the row checkboxes and the select-all box keep SELECTED_IDS, ObjectIDArry, selectedItemCount
 * and each bean's selected flag in step. Export and email go through SaveToExcelSheet, which
 * copies SELECTED_IDS, writes an .xls workbook with Apache POI and hands the file to a viewer or a
 * send intent. Sharing looks up another user by email and passes the selected remote object ids
 * on.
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
import com.valtara.beans.AcademicsConferenceBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadConferenceService;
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
 * Implements the date picker callback so that the from-date and to-date rows of the search dialog
 * can report back through onDateSet; tempVariable records which row opened the picker.
 */
public class ViewAcaConferenceFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

	private View mainView;
	private RelativeLayout headerMenuLyt, headerAddLogLyt;
	private ListView lvLogs;
	private LinearLayout sortByLyt, searchLyt;
	private TextView txtTitle, txtActionInfo;
	private ImageView imgActionLogo, imgActionLogo1;
	private MyListAdaptor mAdapter;
	private onActionBarClickedListner mListener;
	/**
	 * Backing rows for the list. Sort, search, delete and loading each assign a new list to this
	 * field and build a new adapter over it, so a position in a click handler indexes whichever
	 * list is current.
	 */
	private ArrayList<AcademicsConferenceBean> listOfConf = new ArrayList<AcademicsConferenceBean>();
	/**
	 * dialog is the sort popup held by the main activity; dialog1 is the search popup created in
	 * initViews. sortDialog opens only when neither of them is showing.
	 */
	private Dialog dialog, dialog1;
	/**
	 * Set to 1 when the from-date row opens the picker and to 2 for the to-date row; onDateSet
	 * writes the to-date for any value other than 1.
	 */
	private int tempVariable;
	private TextView txtDate, till_date, txtSelectedCount;
	/**
	 * Search bounds as zero-padded yyyy-MM-dd strings, empty when unset; they are reset whenever
	 * the search dialog opens and again after each search runs.
	 */
	String frmdate = "", toDate = "";
	private LinearLayout backLyt;
	private LinearLayout editLyt;
	private LinearLayout headerLyt;
	private RelativeLayout deleteLyt;
	private RelativeLayout emailLyt;
	private RelativeLayout exportToExcelLyt;
	/**
	 * Holds "download" or "email". It must be set before SaveToExcelSheet starts, because its
	 * onPostExecute reads it to choose the intent and then clears it.
	 */
	String mCheckEmailOrDownld = "";
	/**
	 * True while selection mode is on; getView reads it on every bind to show or hide the row
	 * checkboxes.
	 */
	private Boolean isLongPressed = false;
	private ProgressDialog mProgressDialog;
	/**
	 * True while the list shows search results. The next tap on search, sort or back then reloads
	 * the full list and restores the search icon.
	 */
	boolean isSearchData = false;
	/**
	 * Set by the select-all box; while it is true, getView copies each bean's selected flag onto
	 * that row's checkbox.
	 */
	boolean selectAll = false;
	/**
	 * SELECTED_IDS holds local row ids as strings and drives delete and export. ObjectIDArry holds
	 * the matching remote object ids, which are null for rows without a remote copy, and is what
	 * sharing sends.
	 */
	private ArrayList<String> SELECTED_IDS, ObjectIDArry;

	private ImageView imgSearch;
	private TextView searchTitle;
	/**
	 * Original layout size of the search icon, saved so the clear-search state, which sets it to
	 * 36 by 40 pixels, can be undone.
	 */
	int height, width;
	EditText locationEditTxt, topicEditTxt;
	private RelativeLayout rootLyt;
	CheckBox chkSelectAll;
	private RelativeLayout imgActionshare ;
	private Dialog dialogShared;
	private SharedPreferences prefs;
	private NetworkStatus mNetworkStatus;
	/**
	 * Number of checked rows. The delete handler lowers it, together with two global counters,
	 * once per deleted id while it stays above zero.
	 */
	int selectedItemCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_seminar_posting_list, container, false);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews uses both the inflated mainView and the attached activity, so it runs only
		// after onCreateView has returned the view.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** prevents the soft keyboard from auto populating */
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
		// The layout params are read once here. The search-clear state later overwrites them, and
		// the reload paths put these saved values back.
		height = imgSearch.getLayoutParams().height;
		width = imgSearch.getLayoutParams().width;

		txtTitle.setText("CONFERENCES");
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
		// The sort popup is a Dialog held statically by the main activity; sortDialog sets its
		// content view again each time it opens.
		dialog = SLBMainActivity.dialog_addlog;

		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The cloud sync preference decides whether the share button is shown. The delete handler
		// reads the same key to decide whether to start the upload service.
		prefs = getActivity().getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE);
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
				false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);

		} else {
			imgActionshare.setVisibility(View.GONE);
		}
		// Sharing needs a network connection and at least one selected row. It is refused if any
		// selected row has a null object id, because that row has no remote copy to share.
		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checkcon = true;
				if (mNetworkStatus.isNetworkAvailable()) {
					if (SELECTED_IDS.size() > 0) {

						// Scans the remote ids gathered with the selection; a single null stops
						// the scan and blocks the share.
						for (int i = 0; i < ObjectIDArry.size(); i++) {
							Log.i("", "ObjectIDArry.get(i)    "
									+ ObjectIDArry.get(i));
							if (ObjectIDArry.get(i) == null) {
								checkcon = false;
								break;
							}

						}
						if (selectedItemCount > 0)
							txtSelectedCount.setText(selectedItemCount
									+ " SELECTED");
						else
							txtSelectedCount.setText("0 SELECTED");

						if (checkcon) {
							// Full-screen translucent dialog, black at alpha 180 of 255, where the
							// user enters the email of the person to share with.
							final Dialog dialogShared = new Dialog(getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialogShared.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialogShared.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							dialogShared.setContentView(R.layout.share_enter_user);

							final EditText edit_username = (EditText) dialogShared
									.findViewById(R.id.edit_username);

							final LinearLayout ok_text = (LinearLayout) dialogShared
									.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialogShared
									.findViewById(R.id.cancelLyt);
							ok_text.setOnClickListener(new View.OnClickListener() {
								// Progress dialog for the user lookup; the lookup callback
								// dismisses it only if it is still showing.
								private ProgressDialog mPd;

								@Override
								public void onClick(View v) {
									final String userName = edit_username.getText()
											.toString();
									// The entered text must be non-blank and match the platform
									// email pattern before any lookup runs; otherwise only a toast
									// is shown.
									if (userName != null
											&& ((userName == null) || (userName
													.trim().length() != 0))
											&& (Patterns.EMAIL_ADDRESS
													.matcher(userName).matches())) {
										mPd = new ProgressDialog(getActivity());
										mPd.setCancelable(false);
										mPd.setTitle("Surgeon's Log");
										mPd.setMessage("Searching the user...");
										mPd.show();
										// Looks up users by the entered email in the background.
										// The callback can arrive after the fragment has been
										// detached, so it returns early when there is no activity.
										StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
											@Override
											public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
												if (getActivity() == null) {
													return;
												}
												if ((mPd != null) && mPd.isShowing()) {
													mPd.dismiss();
												}
												// The first match is taken as the recipient. The
												// table name, its label and the selected object ids
												// go to the confirm dialog, which performs the
												// share.
												if ((userDetails != null)
														&& (userDetails.size() > 0)) {
													dialogShared.dismiss();
													StaticUtils
															.showConfirmDialogToShare(
																	getActivity(),
																	userDetails.get(0),
																	"_tbl_aca_conf",
																	"Conferences",
																	ObjectIDArry);
												} else {
													dialogShared.dismiss();
													// When no user matches, the entry dialog closes and
													// a second dialog shows the email that was not
													// found.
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

								// Shows the unmatched email. Its done button sets email mode and
								// starts SaveToExcelSheet for the selected rows, and cancel only
								// closes the dialog.
								private void showErrorDialog(String username) {
									final Dialog dialogShared = new Dialog(
											getActivity(),
											android.R.style.Theme_Black_NoTitleBar);
									dialogShared
											.getWindow()
											.setBackgroundDrawable(
													new ColorDrawable(Color
															.argb(180, 0, 0, 0)));
									dialogShared
											.setContentView(R.layout.showshare_userdetails);

									final TextView show_username = (TextView) dialogShared
											.findViewById(R.id.edit_username);

									final LinearLayout ok_text = (LinearLayout) dialogShared
											.findViewById(R.id.doneLyt);
									LinearLayout cancel_text = (LinearLayout) dialogShared
											.findViewById(R.id.cancelLyt);
									show_username.setText(username);
									ok_text.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											dialogShared.dismiss();
											mCheckEmailOrDownld = "email";
											new SaveToExcelSheet().execute();
										}
									});
									cancel_text
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialogShared.dismiss();
												}
											});
									dialogShared.show();

								}
							});

							cancel_text
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogShared.dismiss();
										}
									});
							dialogShared.show();

						} else {
							Toast.makeText(
									getActivity(),
									" Some records are not synced yet ",
									Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getActivity(),
								"Please select a record.", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(),
							"Please connect to internet..", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// Checking select-all first clears both id lists and then rebuilds them from every row in
		// listOfConf, so rows that were already selected are not added twice. Unchecking removes
		// each row's ids, then clears both lists and zeroes the count.
		chkSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox c = (CheckBox) v;
				if (c.isChecked()) {
					selectAll = true;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					for (int i = 0; i < listOfConf.size(); i++) {
						SELECTED_IDS.add(listOfConf.get(i).getId() + "");
						ObjectIDArry.add(listOfConf.get(i).getObjectId());
						listOfConf.get(i).isSelected(true);

					}
					selectedItemCount = listOfConf.size();
					txtSelectedCount.setText(listOfConf.size()
							+ " SELECTED");
				} else {
					selectAll = false;
					for (int i = 0; i < listOfConf.size(); i++) {
						SELECTED_IDS.remove(listOfConf.get(i).getId() + "");
						ObjectIDArry.remove(listOfConf.get(i).getObjectId());
						listOfConf.get(i).isSelected(false);
					}
					txtSelectedCount.setText("0 SELECTED");
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
				}
				// Redraws the rows so that their checkboxes follow the beans' new selected flags.
				mAdapter.notifyDataSetChanged();

			}
		});

		// Registering a listener makes the root layout clickable, so taps on empty space are
		// consumed by it.
		rootLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// When search results are shown, sorting first starts a reload of the full list, and
		// sortDialog then clears the selection and opens the popup. If a sort order is picked
		// before the reload finishes, the reload's rows are dropped, because the sort has already
		// replaced mAdapter.
		sortByLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSearchData) {
					new GetConferenceList().execute();
					searchTitle.setText(" Search");
					imgSearch
							.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}
				sortDialog();
			}
		});
		// Search works as a toggle. With results shown, a tap reloads the full list and leaves
		// selection mode; otherwise it opens the search dialog.
		searchLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSearchData) {
					new GetConferenceList().execute();
					searchTitle.setText(" Search");
					imgSearch
							.setBackgroundResource(R.drawable.ic_search);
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
		// Forwards the menu tap to the host activity through the listener cast in onAttach.
		headerMenuLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onActionBarClicked(100);
			}
		});
		headerAddLogLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The add screen is added on top of this one rather than replacing it, and it goes
				// on the back stack, so Back returns to this list with its views still in place.
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				AddAcaConferenceFragment conferenceFragment = new AddAcaConferenceFragment();
				transaction.add(R.id.container, conferenceFragment,
						"AddConferenceFragment");
				transaction.addToBackStack("AddConferenceFragment");
				transaction.commit();
			}
		});

		lvLogs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				ShowAcaConferenceFragment conferenceFragment = new ShowAcaConferenceFragment();

				Bundle bundle = new Bundle();
				// The tapped bean is passed as a Parcelable. position indexes the current
				// listOfConf, which matches the adapter on screen because every handler replaces
				// the two together.
				bundle.putParcelable("Conference",
						listOfConf.get(position));
				conferenceFragment.setArguments(bundle);

				transaction.add(R.id.container, conferenceFragment,
						"ShowConferenceFragment");
				transaction.addToBackStack("ShowConferenceFragment");
				transaction.commit();
			
		}});

		// Back leaves selection mode. It hides the checkboxes, empties both id lists and the
		// count, and clears every bean's flag. If search results were shown, it also starts a
		// reload of the full list.
		backLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chkSelectAll.setVisibility(View.GONE);
				chkSelectAll.setChecked(false);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < listOfConf.size(); i++) {
					listOfConf.get(i).isSelected(false);
				}
				if (isSearchData) {
					new GetConferenceList().execute();
					searchTitle.setText(" Search");
					imgSearch
							.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
				}
			}
		});

		lvLogs.setLongClickable(true); // To allow for handling long press
		// A long press only enters selection mode and does not select the pressed row. Returning
		// true keeps the normal item click from firing as well.
		lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				chkSelectAll.setVisibility(View.VISIBLE);
				isLongPressed = true;
				editLyt.setVisibility(View.VISIBLE);
				headerLyt.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});

		// Each export button sets the mode before starting the task, because onPostExecute decides
		// between opening and sending the file from that value.
		exportToExcelLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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

				// Deletion runs only after the user confirms; the No button just dismisses the
				// alert.
				new AlertDialog.Builder(getActivity())
						.setTitle("Delete entry")
						.setMessage("Are you sure you want to delete this entry?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Each selected local id is parsed back to an int and
										// deleted from the conference table. For each id, while
										// the count is above zero, selectedItemCount and the two
										// global counters each drop by one.
										if (SELECTED_IDS.size() > 0) {
											SurgeonLogDB mObj_DB = SurgeonLogDB
													.GET_DB_INSTANCE(getActivity());
											for (int i = 0; i < SELECTED_IDS
													.size(); i++) {
												mObj_DB.sdelete_data(
														"_tbl_aca_conf",
														Integer.parseInt(SELECTED_IDS
																.get(i))); // delete from local database by id
												if (selectedItemCount > 0) {
													selectedItemCount--;
													StaticUtils.CONFERENCE_COUNT--;
													StaticUtils.ACADEMICS_COUNT--;
												} else {
													selectedItemCount = 0;
												}
											}
											SELECTED_IDS.clear();
											ObjectIDArry.clear();
											// With sync enabled and a network available, the
											// upload service is started after the local rows have
											// been removed.
											boolean isCloudSyncEnabled = prefs
													.getBoolean(
															"isCloudSyncEnabled",
															false);
											if (mNetworkStatus
													.isNetworkAvailable()
													&& isCloudSyncEnabled) {
												getActivity()
														.startService(
																new Intent(
																		getActivity(),
																		UploadConferenceService.class));
											}
											/**
											 * update the list
											 */
											Cursor cursor = SurgeonLogDB
													.GET_DB_INSTANCE(
															getActivity())
													.getLogsToShow(
															"_tbl_aca_conf",
															"_aca_conf_date");
											Log.i("", " cursor "
													+ cursor.getCount());
											// The list is rebuilt from the table after the delete.
											// When no rows are left, selection mode is closed, and
											// the existing adapter is notified that its list is
											// now empty.
											if (cursor.getCount() > 0) {
												listOfConf = StaticUtils
														.getListOfConferences(cursor);
												mAdapter = new MyListAdaptor(
														getActivity(),
														R.layout.list_item_each_log,
														listOfConf);
												lvLogs.setAdapter(mAdapter);
											} else {

												listOfConf.clear();
												editLyt.setVisibility(View.GONE);
												headerLyt.setVisibility(View.VISIBLE);
												isLongPressed = false;
												selectedItemCount = 0;
												mAdapter.notifyDataSetChanged();
												SELECTED_IDS.clear();

											}
											cursor.close();
											mAdapter.notifyDataSetChanged();
											// With 3 rows checked, the loop runs three times and
											// brings selectedItemCount from 3 to 0, so this branch
											// hides the select-all box and resets the label.
											if (selectedItemCount > 0)
												txtSelectedCount
														.setText(selectedItemCount
																+ " SELECTED");
											else {
												chkSelectAll.setChecked(false);
												chkSelectAll
														.setVisibility(View.GONE);
												txtSelectedCount
														.setText("0 SELECTED");

											}

										} else {
											Toast.makeText(getActivity(),
													"Please select a record.",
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

		new GetConferenceList().execute();

	}

	/**
	 * Leaves selection mode and clears every bean's flag, then fills the shared popup with the
	 * options from the typeOfSortDate array. Options 0 and 1 ask the database for conference rows
	 * ordered by date, with flag 0 or flag 1.
	 */
	@SuppressWarnings("deprecation")
	private void sortDialog() {
		chkSelectAll.setChecked(false);
		chkSelectAll.setVisibility(View.GONE);
		editLyt.setVisibility(View.GONE);
		headerLyt.setVisibility(View.VISIBLE);
		isLongPressed = false;
		selectedItemCount = 0;
		SELECTED_IDS.clear();
		ObjectIDArry.clear();
		for (int i = 0; i < listOfConf.size(); i++) {
			listOfConf.get(i).isSelected(false);
		}
		final String type[] = getResources()
				.getStringArray(R.array.typeOfSortDate);
		// The popup opens only when neither dialog is showing, so repeated taps cannot stack
		// popups.
		if (!dialog.isShowing() && !dialog1.isShowing()) {
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog.setContentView(R.layout.popup_layout);
			TextView header = (TextView) dialog
					.findViewById(R.id.popup_heading);
			ListView listView = (ListView) dialog
					.findViewById(R.id.popup_listview);
			header.setText("SORT BY");
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.simple_list_item_1, type);
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
										int position, long arg3) {
					// For each option, a non-empty result replaces the list and the adapter. An
					// empty result keeps the current list, shows a toast and still closes the
					// popup.
					switch (position) {
						case 0:
							Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_conf", "_aca_conf_date", 0);
							if (cursor.getCount() > 0) {
								listOfConf = StaticUtils.getListOfConferences(cursor);
								mAdapter = new MyListAdaptor(getActivity(),
										R.layout.list_item_each_log, listOfConf);
								lvLogs.setAdapter(mAdapter);

							} else {
								Toast.makeText(getActivity(), "No Data Found For Search criteria", Toast.LENGTH_LONG).show();

							}
							cursor.close();
							// Notifies whichever adapter is current, and skips the call when
							// listOfConf is empty.
							if (listOfConf.size() > 0)
								mAdapter.notifyDataSetChanged();
							dialog.dismiss();
							break;
						case 1:
							Cursor cursorDesc = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_aca_conf", "_aca_conf_date", 1);
							if (cursorDesc.getCount() > 0) {
								listOfConf = StaticUtils.getListOfConferences(cursorDesc);
							    mAdapter = new MyListAdaptor(getActivity(),
										R.layout.list_item_each_log, listOfConf);
								lvLogs.setAdapter(mAdapter);

							} else {
								Toast.makeText(getActivity(), "No Data Found For Search criteria", Toast.LENGTH_LONG).show();

							}
							cursorDesc.close();
							if (listOfConf.size() > 0)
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
	 * Builds the search popup: it hides the procedure and notes rows and relabels the two text
	 * fields as title and location. The dates come from the picker through onDateSet, and a search
	 * needs at least one of the four criteria.
	 */
	@SuppressWarnings("deprecation")
	private void searchDialog() {

		if (!dialog1.isShowing() && !dialog1.isShowing()) {
			// Clearing the bounds here keeps dates picked in an earlier, cancelled dialog from
			// carrying into a new search.
			frmdate = "";
			toDate = "";
			dialog1.setContentView(R.layout.search_dialog);
			Window window = dialog1.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			window.setAttributes(wlp);
			LinearLayout bed_search = (LinearLayout) dialog1
					.findViewById(R.id.linlaysearch);

			txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
			till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
			topicEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
			locationEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
			RelativeLayout relBedsidePro = (RelativeLayout) dialog1.findViewById(R.id.relBedsidePro);
			relBedsidePro.setVisibility(View.GONE);
			topicEditTxt.setHint("Title");
			locationEditTxt.setHint("Location");

			RelativeLayout relBedsideAdd = (RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes);
			relBedsideAdd.setVisibility(View.GONE);
			RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
			RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);
			relFromDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Today's date is formatted and split back into numbers so the picker opens on
					// today. The month is lowered by one because the picker takes a 0-based month;
					// for example, "03" becomes 2.
					Calendar now = Calendar.getInstance();
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
							"yyyy-MM-dd");
					String curdate = formatter.format(now.getTime());
					String[] separateCurrentDate = curdate.split("-");
					String toDateYear = (separateCurrentDate[0]);
					String toDateMonth = (separateCurrentDate[1]);
					String toDateDay = (separateCurrentDate[2]);
					int currentYear = Integer.parseInt(toDateYear);
					int currentMonth = Integer.parseInt(toDateMonth);
					int currentDay = Integer.parseInt(toDateDay);
					// Marks the from-date row as the target for onDateSet.
					tempVariable = 1;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaConferenceFragment.this,
									currentYear, (currentMonth - 1), currentDay);
					calendarDatePickerDialog
							.show(getChildFragmentManager(),
									"fragment_date_picker_name");
				}
			});

			relToDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar now = Calendar.getInstance();
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
							"yyyy-MM-dd");
					String curdate = formatter.format(now.getTime());
					String[] separateCurrentDate = curdate.split("-");
					String toDateYear = (separateCurrentDate[0]);
					String toDateMonth = (separateCurrentDate[1]);
					String toDateDay = (separateCurrentDate[2]);
					int currentYear = Integer.parseInt(toDateYear);
					int currentMonth = Integer.parseInt(toDateMonth);
					int currentDay = Integer.parseInt(toDateDay);
					// Marks the to-date row as the target for onDateSet.
					tempVariable = 2;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaConferenceFragment.this,
									currentYear, (currentMonth - 1), currentDay);
					calendarDatePickerDialog
							.show(getChildFragmentManager(),
									"fragment_date_picker_name");

				}
			});

			bed_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selection is cleared before the query, because the result replaces
					// listOfConf and the old ids would refer to rows that are no longer shown.
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed = false;
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();

					String topic = topicEditTxt.getText().toString().trim();
					String location = locationEditTxt.getText().toString().trim();
					// A search with all four criteria empty is refused; any single criterion is
					// enough to run the query.
					if ((frmdate.length() == 0) && (toDate.length() == 0) && topic.length()==0 && location.length()==0) {
						Toast.makeText(getActivity(),
								"Please provide search criteria..",
								Toast.LENGTH_SHORT).show();
					} else {

						SurgeonLogDB mObj_DB = SurgeonLogDB
								.GET_DB_INSTANCE(getActivity());
						// Dates are passed as yyyy-MM-dd strings or as empty strings; the title
						// and location are passed trimmed, and may also be empty.
						Cursor cursor = mObj_DB.sGetAdvSrc_Conf(frmdate, toDate, topic, location);
						if (cursor.getCount() > 0) {
							listOfConf = StaticUtils.getListOfConferences(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfConf);
							lvLogs.setAdapter(mAdapter);

						} else {
							Toast.makeText(getActivity(),
									"No Data Found For Search Criteria",
									Toast.LENGTH_LONG).show();

						}
						// Search mode is entered only when rows came back. With no match, the
						// previous list stays on screen, the icon is unchanged and the dialog
						// still closes.
						if (listOfConf.size() > 0 && cursor.getCount() > 0) {
							isSearchData = true;
							searchTitle.setText("Clear Search");
							searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
							imgSearch
									.setBackgroundResource(R.drawable.ic_earn_cancel);
							// The cancel icon gets a fixed size of 36 by 40 pixels; the saved
							// height and width restore the icon later.
							imgSearch.getLayoutParams().height = 36;
							imgSearch.getLayoutParams().width = 40;
						}
						cursor.close();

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
	 * Builds two forms of the picked date: a dd MMM yyyy string for the dialog row, and a
	 * zero-padded yyyy-MM-dd string for the query. For dayOfMonth 5 and monthOfYear 2, the parse
	 * input starts with "5-3-", mDay becomes "05" and mMonth becomes "03".
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {
		String mSelectedDate = Integer.toString(dayOfMonth) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(year);

		// Numeric dd and MM fields accept the unpadded day and month built above; if parsing
		// failed, the later format call would receive null.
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

		// Pads single-digit values to two digits so the query string always has the yyyy-MM-dd
		// width; month 11 stays "11".
		String mMonth = null;
		if ((Integer.toString(monthOfYear + 1)).length() == 1)
			mMonth = "0" + Integer.toString(monthOfYear + 1);
		else
			mMonth = Integer.toString(monthOfYear + 1);
		String mDay = null;
		if ((Integer.toString(dayOfMonth)).length() == 1)
			mDay = "0" + Integer.toString(dayOfMonth);
		else
			mDay = Integer.toString(dayOfMonth);

		// tempVariable 1 fills the from-date, and any other value fills the to-date.
		if (tempVariable == 1) {
			txtDate.setText(sdf.format(mConvertedDate));
			frmdate = mYear + "-" + mMonth + "-" + mDay;
		} else {
			till_date.setText(sdf.format(mConvertedDate));
			toDate = mYear + "-" + mMonth + "-" + mDay;
		}

	}

	/**
	 * The host activity must implement onActionBarClickedListner; otherwise attaching fails with a
	 * ClassCastException that names the activity.
	 */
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

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public ViewAcaConferenceFragment() {

	}

	/**
	 * Caches a row's views in the row's tag so that reused rows skip the view lookups.
	 */
	public class ViewHolder {
		public TextView txtDate, txtYear, txtTop, txtTitle, txtName, txtLocation;
		public CheckBox chkBox;
	}

	/**
	 * Passes no list to the ArrayAdapter superclass. Instead, getCount reads the adapter's own
	 * reference to the list it was built with, so assigning a new list to the fragment's
	 * listOfConf does not change an existing adapter.
	 */
	private class MyListAdaptor extends ArrayAdapter<AcademicsConferenceBean> {

		private List<AcademicsConferenceBean> listOfConf;

		public MyListAdaptor(Context context, int textViewResourceId,
				ArrayList<AcademicsConferenceBean> listOfConf) {
			super(context, textViewResourceId);
			this.listOfConf = listOfConf;
		}

		@Override
		public int getCount() {
			return listOfConf.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder viewHolder;
			// New rows inflate the layout and cache their views. Reused rows take their checkbox
			// state from the bean at this position right away.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_each_log, parent,false);

				viewHolder = new ViewHolder();
				viewHolder.txtDate = (TextView) convertView.findViewById(R.id.listItemTxtDate);
				viewHolder.txtYear = (TextView) convertView.findViewById(R.id.listItemTxtYear);
				viewHolder.txtTop = (TextView) convertView.findViewById(R.id.listItemTxtId);
				viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.listItemTxtPatientId);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.listItemTxtName);
				viewHolder.txtLocation = (TextView) convertView.findViewById(R.id.listItemTxtPatientName);
				viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.listItemChkBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.chkBox.setTag(listOfConf.get(position));
				viewHolder.chkBox.setChecked(listOfConf.get(position).getSelected());
			}

			// In selection mode the checkbox is shown, and while select-all is on its state is
			// copied from the bean. Outside selection mode the checkbox is hidden and unchecked,
			// and the count label is reset to zero.
			if (isLongPressed) {
				chkSelectAll.setVisibility(View.VISIBLE);
				if (selectAll)
					viewHolder.chkBox.setChecked(listOfConf.get(position).getSelected());
				viewHolder.chkBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chkBox.setVisibility(View.GONE);
				txtSelectedCount.setText("0 SELECTED");
				viewHolder.chkBox.setChecked(false);
			}

			final AcademicsConferenceBean confBean = listOfConf.get(position);
			// The display date must have at least three space-separated parts: the first two go to
			// the date view and the third to the year view.
			String[] parts = confBean.getConferenceDisplayDate().split(" ");
			viewHolder.txtDate.setText(parts[0] + " " + parts[1]);
			viewHolder.txtYear.setText(parts[2]);
			viewHolder.txtTop.setText("Title");
			viewHolder.txtName.setText("Location");
			viewHolder.txtTitle.setText(confBean.getTitle());
			viewHolder.txtLocation.setText(confBean.getLocation());

			// A new listener is set on every bind, so it always acts on this position's bean even
			// when the row view is reused.
			viewHolder.chkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox c = (CheckBox) v;
					if (c.isChecked()) {
						// Checking a row adds one to the count and adds both of its ids, and the
						// select-all box is checked once the count reaches the list size. For 4
						// rows, checking the fourth makes selectedItemCount 4 and ticks
						// select-all.
						selectedItemCount++;
						if (selectedItemCount == listOfConf.size()) {
							chkSelectAll.setChecked(true);
						}
						SELECTED_IDS.add(listOfConf.get(position).getId() + "");
						ObjectIDArry.add(listOfConf.get(position)
								.getObjectId());
						txtSelectedCount.setText(selectedItemCount
								+ " SELECTED");
						confBean.isSelected(true);
					} else {
						// Unchecking lowers the count, removes the first matching entry from each
						// id list and clears the select-all box.
						selectedItemCount--;
						chkSelectAll.setChecked(false);
						SELECTED_IDS.remove(listOfConf.get(position).getId()
								+ "");
						ObjectIDArry.remove(listOfConf.get(position).getObjectId());
						txtSelectedCount.setText(selectedItemCount
								+ " SELECTED");
						confBean.isSelected(false);
					}
					viewHolder.chkBox
							.setChecked(listOfConf.get(position).getSelected());

				}
			});
			return convertView;
		}
	}

	/**
	 * Writes every cursor row into a one-sheet workbook under a header row, and saves it in
	 * AcademicLogReport inside a fixed folder on external storage. It returns "Success" or
	 * "error". The do-while writes the first row without checking, so callers pass a cursor with
	 * at least one row.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		// check if available and not read only
		boolean success = false;
		// The cursor must sit on the first row before the do-while reads from it.
		mCur.moveToFirst();

		// Requires storage mounted for writing; otherwise the cursor is closed here and the export
		// reports an error.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();

			return "error";
		}
		Workbook wb = new HSSFWorkbook();

		// Default style applied to the data cells; only the header cells get fill and borders.
		CellStyle cs = wb.createCellStyle();

		// header cells: solid fill with thin borders
		CellStyle headerStyle = wb.createCellStyle();
		headerStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		headerStyle.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
		headerStyle.setBorderBottom(CellStyle.BORDER_THIN);
		headerStyle.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
		headerStyle.setBorderLeft(CellStyle.BORDER_THIN);
		headerStyle.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
		headerStyle.setBorderTop(CellStyle.BORDER_THIN);
		headerStyle.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
		headerStyle.setBorderRight(CellStyle.BORDER_THIN);

		Sheet sheet1 = wb.createSheet("ConferenceLogReport");

		// Row 0 holds the four headers, and data rows start at row 1.
		Row row1 = sheet1.createRow(0);

		Cell cell1 = row1.createCell(0);
		cell1.setCellValue("Date");
		cell1.setCellStyle(headerStyle);

		cell1 = row1.createCell(1);
		cell1.setCellValue("Title");

		cell1.setCellStyle(headerStyle);

		cell1 = row1.createCell(2);
		cell1.setCellValue("Location");

		cell1.setCellStyle(headerStyle);

		cell1 = row1.createCell(3);
		cell1.setCellValue("Additional Notes");

		cell1.setCellStyle(headerStyle);

		// i is the sheet row. Each cursor row fills cells 0 to 3 with the display date, title,
		// location and notes, each looked up by column name.
		int i = 1;
		do {
			Row row = sheet1.createRow(i);
			for (int j = 0; j <= 3; j++) {
				switch (j) {
				case 0:
					cell1 = row.createCell(j);
					cell1.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_conf_date_display_dt")));
					cell1.setCellStyle(cs);
					break;
				case 1:
					cell1 = row.createCell(j);
					cell1.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_conf_title")));
					cell1.setCellStyle(cs);
					break;
				case 2:
					cell1 = row.createCell(j);
					cell1.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_conf_location")));
					cell1.setCellStyle(cs);
					break;
				case 3:
					cell1 = row.createCell(j);
					cell1.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_conf_add_note")));
					cell1.setCellStyle(cs);
					break;
				}
			}
			i++;
		} while (mCur.moveToNext());
		mCur.close();
		// Width is measured in 1/256 of a character, so 15 * 500 = 7500 gives about 29 characters
		// for the location and notes columns.
		sheet1.setColumnWidth(2, (15 * 500));
		sheet1.setColumnWidth(3, (15 * 500));

		// =======File Handling===========
		final File folder = new File(Environment.getExternalStorageDirectory()
				+ "/ValtaRa");

		// Both branches point subfolder at AcademicLogReport inside the folder and create it if it
		// is absent.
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

		file = new File(subfolder, fileName);

		FileOutputStream os = null;

		// Any exception while writing leaves success false, so the caller receives "error"; the
		// finally block closes the stream whenever it was opened.
		try {
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			success = true;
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
		if (success) {
			return "Success";
		} else {
			return "error";
		}
	}

	File file;
	File subfolder;
	/**
	 * True only in the read-only mounted state; saveExcelFile needs the MEDIA_MOUNTED state and
	 * this method to return false.
	 */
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

	/**
	 * Name of the last file written. doInBackground sets it and onPostExecute reads it to rebuild
	 * the file path.
	 */
	String xlsFileName;

	/**
	 * The result string selects the outcome in onPostExecute: "Success", "error",
	 * "no_data_selected" or "no_data". "no_data" falls through to the final no-data toast.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		private ArrayList<String> selectedIds;

		@Override
		protected void onPreExecute() {
			// The ids are copied on the UI thread before the background step runs, so selection
			// changes during the export do not change which rows are written.
			selectedIds = new ArrayList<String>(SELECTED_IDS);
		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// Nothing is shown after a success unless the mode is email or download, and both of
			// those branches clear the mode.
			if (result.equalsIgnoreCase("Success")) {

				final Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/ValtaRa/AcademicLogReport/" + xlsFileName);
				// Email mode sends the file as a stream with ACTION_SEND; download mode opens it
				// with ACTION_VIEW and the Excel MIME type.
				if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
					mCheckEmailOrDownld = "";
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setType("application/excel");
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(i);

				} else if (mCheckEmailOrDownld
						.equalsIgnoreCase("download")) {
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
		protected String doInBackground(String... arg0) {

			String returnVal = "";
			// With no ids selected, the database is not queried at all.
			if (selectedIds.size() > 0) {

				SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
				Cursor mCur = mObj_DB.sGet_Conference_Bsd_on_Ids(selectedIds);
				Log.e("Log", "" + mCur.getCount());
				if (mCur.getCount() > 0) {
					// The file name is the date in dd-MMM-yyyy followed by the unpadded
					// hour-minute-second, so at 9:05:07 it ends in "_9-5-7.xls".
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(c.getTime());
					int hours = c.get(Calendar.HOUR_OF_DAY);
					int minutes = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					String time = hours + "-" + minutes + "-" + second;
					xlsFileName = formattedDate + "_" + time + ".xls";
					// saveExcelFile closes the cursor itself on its normal and storage-error
					// returns; the no-data branch below closes it here.
					returnVal = saveExcelFile(getActivity(), xlsFileName, mCur);
				} else {
					mCur.close();
					returnVal = "no_data";
				}
			} else {
				returnVal = "no_data_selected";
			}
			return returnVal;
		}
	}

	/**
	 * Loads the conference list
	 */
	class GetConferenceList extends AsyncTask<String, Void, String> {
		/**
		 * Filled on the background thread and assigned to listOfConf only on the UI thread in
		 * onPostExecute.
		 */
		private ArrayList<AcademicsConferenceBean> loadedList;
		/**
		 * Captured when the task object is created, so it records the adapter that was current
		 * when the load was requested.
		 */
		private MyListAdaptor startAdapter = mAdapter;

		/**
		 * Runs off the UI thread and only reads the rows; onPostExecute replaces listOfConf and
		 * mAdapter and attaches the adapter to the list.
		 */
		@Override
		protected String doInBackground(String... params) {
			String status = "";

			// The cursor is closed on both branches after its rows have been copied into beans.
			Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
					.getLogsToShow("_tbl_aca_conf", "_aca_conf_date");
			if (cursor.getCount() > 0) {
				loadedList = StaticUtils.getListOfConferences(cursor);
				status = "data";
				cursor.close();
			} else {
				status = "no_posting";
				cursor.close();
			}

			return status;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable progress dialog covers the load; onPostExecute dismisses it before
			// checking the result.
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
					listOfConf = loadedList;
					mAdapter = new MyListAdaptor(getActivity(),
							R.layout.list_item_each_log, listOfConf);
					lvLogs.setAdapter(mAdapter);
				}

				// With fewer than two rows, sort and search are disabled; nothing in this class
				// enables them again.
				if (listOfConf.size() < 2) {
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}

			} else {
				// Any status other than "data", including an empty table, shows a toast and
				// disables sort and search.
				Toast.makeText(getActivity(), "No Data to Show",
						Toast.LENGTH_SHORT).show();
				sortByLyt.setEnabled(false);
				sortByLyt.setClickable(false);
				searchLyt.setEnabled(false);
				searchLyt.setClickable(false);

			}
		}

	}
}
