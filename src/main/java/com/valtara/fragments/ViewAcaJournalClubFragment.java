/*
 * Shows the journal club entries stored in the local database as a list and lets the user select
 * them to export as a spreadsheet, email, share with another account or delete. GetJournalClubList
 * loads rows into listOfJournal and attaches a MyListAdaptor. The sort, search and delete handlers
 * instead query synchronously and replace both the list and the adapter. A selection is held in
 * four places at once: SELECTED_IDS (local ids as strings), ObjectIDArry (object ids),
 * selectedItemCount and each bean's selected flag, and every handler that leaves selection mode
 * resets them together. Export goes through SaveToExcelSheet, which queries the selected ids,
 * writes an .xls file with saveExcelFile and then opens or sends it according to
 * mCheckEmailOrDownld. The host activity must implement onActionBarClickedListner, and initViews
 * needs the activity's shared add-log dialog.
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
import com.valtara.beans.AcademicsJournalClubBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadJournalClubService;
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

public class ViewAcaJournalClubFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {

	/**
	 * Host activity, cast in onAttach; only the header menu tap uses it.
	 */
	private onActionBarClickedListner mListener;
	private View mainView;
	private LinearLayout headerLyt;
	private RelativeLayout headerAddLogLyt, imgActionshare;
	private RelativeLayout headerMenuLyt, rootLyt;
	private TextView txtActionInfo ,searchTitle;
	private ImageView imgActionLogo, imgActionLogo1,imgSearch;
	private ListView lvLogs;
	/**
	 * SELECTED_IDS holds local row ids as decimal strings, which delete parses back with
	 * Integer.parseInt. ObjectIDArry holds the matching object ids and is passed to the share
	 * dialog; the share handler treats a null entry as a row that is not synced.
	 */
	private ArrayList<String> SELECTED_IDS, ObjectIDArry;
	private MyListAdaptor mAdapter;
	private TextView txtTitle;
	/**
	 * Rows currently on screen. Load, sort, search and delete replace this reference, so a new
	 * MyListAdaptor is built each time to keep the adapter and this field pointing at the same
	 * list.
	 */
	private ArrayList<AcademicsJournalClubBean> listOfJournal = new ArrayList<AcademicsJournalClubBean>();
	private LinearLayout sortByLyt;
	private LinearLayout searchLyt;
	private ProgressDialog mProgressDialog;
	private LinearLayout editLyt;
	private LinearLayout backLyt;
	private TextView txtSelectedCount;
	private RelativeLayout exportToExcelLyt, emailLyt, deleteLyt;
	/**
	 * dialog is the activity's shared dialog, reused here for the sort popup; dialog1 is the
	 * search dialog. Each opener checks that neither one is showing before it builds its content.
	 */
	private Dialog dialog, dialog1;
	EditText edtBedsidePro ;
	private TextView txtDate, till_date;
	EditText patientEditTxt, nameEditTxt;
	/**
	 * Search bounds in yyyy-MM-dd form, filled by onDateSet; an empty string means the bound was
	 * not chosen.
	 */
	String frmdate = "", toDate = "";
	/**
	 * Set to "email" or "download" just before an export starts; SaveToExcelSheet.onPostExecute
	 * reads it to choose the intent and then resets it to "".
	 */
	String xlsFileName, mCheckEmailOrDownld = "";
	File file, subfolder;
	CheckBox chkSelectAll;
	/**
	 * True while selection mode is on; the adapter shows row checkboxes only in this mode.
	 */
	private Boolean isLongPressed = false;
	/**
	 * True while the list shows a search result; the search button then acts as "Clear Search".
	 */
	boolean isSearchData = false;
	boolean selectAll = false;
	/**
	 * height and width keep the search icon's layout size from initViews, so clearing a search can
	 * undo the 36 by 40 size that a search sets.
	 */
	int selectedItemCount, height, width;
	private NetworkStatus mNetworkStatus;
	private SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the layout is inflated here; view lookups and listeners wait for initViews, which
		// runs once the activity exists.
		mainView = inflater.inflate(R.layout.fragment_seminar_posting_list,
				container, false);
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
		// Keeps the soft keyboard hidden each time the list comes back to the foreground.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Binds every view, attaches all listeners and then starts the first list load. The load comes
	 * last so that the views it fills are already bound.
	 */
	private void initViews() {
		mNetworkStatus = new NetworkStatus(getActivity());
		headerMenuLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);
		headerAddLogLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_action_layout);
		lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
		sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
		searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView) mainView
				.findViewById(R.id.actionbar_action_info);
		chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);
		imgActionLogo = (ImageView) mainView
				.findViewById(R.id.actionbar_action_logo);
		imgActionLogo.setVisibility(View.GONE);
		imgActionLogo1 = (ImageView) mainView
				.findViewById(R.id.actionbar_action_logo1);
		imgActionLogo1.setVisibility(View.VISIBLE);
		imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
		searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
		// Captured before any search has shrunk the icon; clear-search handlers restore these
		// values.
		height = imgSearch.getLayoutParams().height;
		width = imgSearch.getLayoutParams().width;
		txtTitle.setText("JOURNAL CLUB");
		txtActionInfo.setText("ADD LOG");
		editLyt = (LinearLayout) mainView.findViewById(R.id.slbTopBarHeader);
		headerLyt = (LinearLayout) mainView.findViewById(R.id.slb_header);
		backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
		txtSelectedCount = (TextView) mainView
				.findViewById(R.id.xTvSelectCount);
		exportToExcelLyt = (RelativeLayout) mainView
				.findViewById(R.id.xRelLayDLoad);
		emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
		deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
		SELECTED_IDS = new ArrayList<String>();
		ObjectIDArry = new ArrayList<String>();
		rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);
		imgActionshare = (RelativeLayout) mainView
				.findViewById(R.id.xRelLayshare);
		// Taken from a static field on SLBMainActivity. sortDialog calls isShowing on it, so it
		// must be non-null before sort is tapped.
		dialog = SLBMainActivity.dialog_addlog;
		dialog1 = new Dialog(getActivity());

		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = getActivity().getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);
		// The share button is shown only when the cloud-sync preference is on; the default is off.
		boolean isCloudSyncEnabled = prefs
				.getBoolean("isCloudSyncEnabled", false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}
		// Sharing requires a network connection, at least one selected row and a non-null object
		// id for every selected row, checked in that order. Each failing check shows its own
		// toast.
		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNetworkStatus.isNetworkAvailable()) {
					if (SELECTED_IDS.size() > 0) {
						boolean checkcon = true;
						// A null object id marks a row that has not been uploaded yet, so sharing
						// the selection is refused.
						for (int i = 0; i < ObjectIDArry.size(); i++) {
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

							// Translucent full-screen dialog that asks for the other user's email
							// address.
							final Dialog dialogShared = new Dialog(
									getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialogShared.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialogShared
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							dialogShared.setContentView(R.layout.share_enter_user);
							final EditText edit_username = (EditText) dialogShared
									.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialogShared
									.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialogShared
									.findViewById(R.id.cancelLyt);

							ok_text.setOnClickListener(new OnClickListener() {
								private ProgressDialog mPd;

								@Override
								public void onClick(View v) {
									final String userName = edit_username.getText()
											.toString();
									// Accepts the input only if it is non-blank and matches
									// Patterns.EMAIL_ADDRESS; anything else gives a toast and
									// keeps the dialog open.
									if (userName != null
											&& (userName == null || userName
													.trim().length() != 0)
											&& Patterns.EMAIL_ADDRESS.matcher(
													userName).matches()) {

										mPd = new ProgressDialog(getActivity());
										mPd.setCancelable(false);
										mPd.setTitle("Surgeon's Log");
										mPd.setMessage("Searching the user...");
										mPd.show();

										// The user lookup runs in the background. The callback may
										// arrive after the fragment has been detached, which is
										// why it returns early when getActivity is null.
										StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
											@Override
											public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
												if (getActivity() == null) {
													return;
												}
												if (mPd != null && mPd.isShowing()) {
													mPd.dismiss();
												}
												if (userDetails != null
														&& userDetails.size() > 0) {
													dialogShared.dismiss();
													// Passes the first matching user, the table name, a
													// class label and the object id list to the shared
													// confirm dialog.
													StaticUtils
															.showConfirmDialogToShare(
																	getActivity(),
																	userDetails.get(0),
																	"_tbl_aca_journal",
																	"JournalClub",
																	ObjectIDArry);
												} else {
													dialogShared.dismiss();
													// With no matching account, the user is offered an
													// error dialog from which the selection can be
													// exported and sent by email instead.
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

								// Shows the address that was entered. Its OK button sets email
								// mode and runs SaveToExcelSheet, which exports whatever
								// SELECTED_IDS holds at that moment.
								private void showErrorDialog(String username) {
									final Dialog dialogShared = new Dialog(
											getActivity(),
											android.R.style.Theme_Black_NoTitleBar);
									dialogShared.getWindow()
											.setBackgroundDrawable(
													new ColorDrawable(
															Color.argb(180, 0,
																	0, 0)));
									dialogShared
											.setContentView(R.layout.showshare_userdetails);
									TextView show_username = (TextView) dialogShared
											.findViewById(R.id.edit_username);
									LinearLayout ok_text = (LinearLayout) dialogShared
											.findViewById(R.id.doneLyt);
									LinearLayout cancel_text = (LinearLayout) dialogShared
											.findViewById(R.id.cancelLyt);

									show_username.setText(username);

									ok_text.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialogShared.dismiss();
											mCheckEmailOrDownld = "email";
											new SaveToExcelSheet().execute();

										}
									});
									cancel_text
											.setOnClickListener(new OnClickListener() {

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

		chkSelectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox c = (CheckBox) v;
				if (c.isChecked()) {
					selectAll = true;
					// Both id lists are emptied first so that they mirror the whole list after the
					// loop.
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					// Fills both id lists from every row and flags each bean. Example: rows with
					// ids 4, 7 and 9 give SELECTED_IDS ["4","7","9"] and selectedItemCount 3.
					for (int i = 0; i < listOfJournal.size(); i++) {
						SELECTED_IDS.add(""
								+ listOfJournal.get(i).getId());
						ObjectIDArry
								.add(listOfJournal.get(i).getObjectId());
						listOfJournal.get(i).isSelected(true);
					}
					selectedItemCount = listOfJournal.size();
					txtSelectedCount.setText(listOfJournal.size()
							+ " SELECTED");
				} else {
					selectAll = false;
					// Unchecking removes each row's ids and flags and then clears both lists, so
					// they always end up empty.
					for (int i = 0; i < listOfJournal.size(); i++) {
						SELECTED_IDS.remove(""
								+ listOfJournal.get(i).getId());
						ObjectIDArry.remove(listOfJournal.get(i).getObjectId());
						listOfJournal.get(i).isSelected(false);
					}
					txtSelectedCount.setText("0 SELECTED");
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
				}
				// Redraws the rows so the visible checkboxes follow the updated bean flags.
				mAdapter.notifyDataSetChanged();
			}
		});

		// A click listener makes the root clickable, so taps on empty areas are consumed here and
		// do not reach views stacked beneath it in the same container.
		rootLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}

		});

		sortByLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a search result is shown, the full list is reloaded first and the search
				// button restored, and only then is the sort popup opened.
				if (isSearchData) {
					// This load is asynchronous. If a sort choice installs a new adapter before it
					// finishes, its onPostExecute sees the changed adapter and leaves the sorted
					// list in place.
					new GetJournalClubList().execute();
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

				// The search button toggles. While filtered, it reloads everything and leaves
				// selection mode; otherwise it opens the search dialog.
				if (isSearchData) {
					new GetJournalClubList().execute();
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
				// Forwards the menu tap to the host activity with the code 100.
				mListener
						.onActionBarClicked(100);
			}
		});

		headerAddLogLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				AddAcaJournalClubFragment journalClubFragment = new AddAcaJournalClubFragment();
				// The add fragment is added on top and put on the back stack, so Back returns to
				// this list.
				transaction.add(R.id.container, journalClubFragment,
						"AddJournalClubFragment");
				transaction.addToBackStack("AddJournalClubFragment");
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
				ShowAcaJournalFragment journalFragment = new ShowAcaJournalFragment();
				Bundle bundle = new Bundle();
				// position indexes listOfJournal, which is the same list the current adapter
				// displays, so the tapped bean is the one passed on as "journal".
				bundle.putParcelable("journal", listOfJournal.get(position));
				journalFragment.setArguments(bundle);
				transaction
						.add(R.id.container, journalFragment,
								"ShowJournalClubFragment");
				transaction.addToBackStack("ShowJournalClubFragment");
				transaction.commit();
			}
		});
		backLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves selection mode: hides the select-all box and the edit bar, brings back
				// the normal header and clears every selection field and bean flag.
				chkSelectAll.setChecked(false);
				chkSelectAll.setVisibility(View.GONE);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < listOfJournal.size(); i++) {
					listOfJournal.get(i).isSelected(false);
				}
				// If a search result was showing, leaving selection mode also clears the search
				// and reloads the full list.
				if (isSearchData) {
					new GetJournalClubList().execute();
					searchTitle.setText(" Search");
					imgSearch.setBackgroundResource(R.drawable.ic_search);
					searchTitle.setTextColor(Color.BLACK);
					imgSearch.getLayoutParams().height = height;
					imgSearch.getLayoutParams().width = width;
					isSearchData = false;
				}
			}
		});

		lvLogs.setLongClickable(true);
		// A long press turns on selection mode for the whole list without selecting the pressed
		// row. Returning true consumes the press, so the row's click handler does not also open
		// the entry.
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
		exportToExcelLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Download mode: after a successful export, onPostExecute opens the file with
				// ACTION_VIEW.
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
				// Asks for confirmation, then deletes every selected row and rebuilds the list
				// from the database.
				new AlertDialog.Builder(getActivity())
						.setTitle("Delete entry")
						.setMessage("Are you sure you want to delete this entry?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										if (SELECTED_IDS.size() > 0) {
											SurgeonLogDB mObj_DB = SurgeonLogDB
													.GET_DB_INSTANCE(getActivity());
											// For each selected id, the row is deleted and, while
											// selectedItemCount is above zero, that count and both
											// static counters drop by one. Example: two selected
											// rows take selectedItemCount from 2 to 0 and lower
											// JOURNALCLUB_COUNT and ACADEMICS_COUNT by 2 each.
											for (int i = 0; i < SELECTED_IDS
													.size(); i++) {
												mObj_DB.sdelete_data(
														"_tbl_aca_journal",
														Integer.parseInt(SELECTED_IDS
																.get(i)));

												if (selectedItemCount > 0) {
													selectedItemCount--;
													StaticUtils.JOURNALCLUB_COUNT--;
													StaticUtils.ACADEMICS_COUNT--;
												} else {
													selectedItemCount = 0;
												}
											}
											SELECTED_IDS.clear();
											ObjectIDArry.clear();
											boolean isCloudSyncEnabled = prefs
													.getBoolean(
															"isCloudSyncEnabled",
															false);
											// The upload service is started only when a network is
											// available and cloud sync is on.
											if (mNetworkStatus
													.isNetworkAvailable()
													&& isCloudSyncEnabled) {
												getActivity()
														.startService(
																new Intent(
																		getActivity(),
																		UploadJournalClubService.class));
											}
											// Reloads the remaining rows synchronously, sorted by
											// the journal date column.
											Cursor cursor = SurgeonLogDB
													.GET_DB_INSTANCE(
															getActivity())
													.getLogsToShow(
															"_tbl_aca_journal",
															"_aca_journal_date");
											Log.i(" ", " cursor "
													+ cursor.getCount());
											// If rows remain, they get a fresh adapter. If none
											// remain, the list is cleared in place (it is the
											// adapter's own list) and selection mode is left, so
											// the view empties.
											if (cursor.getCount() > 0) {
												listOfJournal = StaticUtils
														.getListOfJournal(cursor);
												mAdapter = new MyListAdaptor(
														getActivity(),
														R.layout.list_item_each_log,
														listOfJournal);
												lvLogs.setAdapter(mAdapter);
											} else {
												listOfJournal.clear();
												editLyt.setVisibility(View.GONE);
												headerLyt
														.setVisibility(View.VISIBLE);
												isLongPressed = false;
												selectedItemCount = 0;
												mAdapter.notifyDataSetChanged();
												SELECTED_IDS.clear();
											}
											cursor.close();
											mAdapter.notifyDataSetChanged();
											// The label shows any count that is still nonzero; at
											// zero, select-all is unchecked and hidden.
											if (selectedItemCount > 0) {
												txtSelectedCount
														.setText(selectedItemCount
																+ " SELECTED");
											} else {
												chkSelectAll
														.setChecked(false);
												chkSelectAll
														.setVisibility(View.GONE);
												txtSelectedCount
														.setText("0 SELECTED");
											}
										} else {
											Toast.makeText(
													getActivity(),
													"Please select a record.",
													Toast.LENGTH_LONG).show();
										}
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();

			}
		});
		// The first load runs after every listener above has been attached.
		new GetJournalClubList().execute();
	}

	/**
	 * Ends selection mode before showing the sort popup, so a sort never leaves stale selections
	 * pointing into the replaced list.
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
		for (int i = 0; i < listOfJournal.size(); i++) {
			listOfJournal.get(i).isSelected(false);
		}
		String[] types = getResources().getStringArray(R.array.typeOfSortDate);
		// Opens only when neither shared dialog is showing, so a second tap cannot rebuild a
		// dialog that is already on screen.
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
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {
					// The first two entries of R.array.typeOfSortDate pass order flag 0 or 1 to
					// getSortedLogs. Any other position does nothing and leaves the popup open.
					switch (position) {
					case 0:
						Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(
								getActivity()).getSortedLogs(
								"_tbl_aca_journal", "_aca_journal_date", 0);
						// An empty result keeps the previous list and adapter and shows a toast;
						// the cursor is closed and the popup dismissed either way.
						if (cursor.getCount() > 0) {
							listOfJournal = StaticUtils
									.getListOfJournal(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfJournal);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(
									getActivity(),
									"No Data Found For Search criteria",
									Toast.LENGTH_LONG).show();
						}
						if (listOfJournal.size() > 0) {
							mAdapter.notifyDataSetChanged();
						}
						cursor.close();
						dialog.dismiss();
						break;
					case 1:
						cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
								.getSortedLogs("_tbl_aca_journal",
										"_aca_journal_date", 1);
						if (cursor.getCount() > 0) {
							listOfJournal = StaticUtils
									.getListOfJournal(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfJournal);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(
									getActivity(),
									"No Data Found For Search criteria",
									Toast.LENGTH_LONG).show();
						}
						if (listOfJournal.size() > 0) {
							mAdapter.notifyDataSetChanged();
						}
						cursor.close();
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
	 * Ends selection mode, clears both date bounds and builds the search dialog. The dialog's
	 * fields are relabelled Topic, Speaker and Moderator, and its notes row is hidden.
	 */
	private void searchDialog() {

		chkSelectAll.setChecked(false);
		chkSelectAll.setVisibility(View.GONE);
		editLyt.setVisibility(View.GONE);
		headerLyt.setVisibility(View.VISIBLE);
		isLongPressed = false;
		selectedItemCount = 0;
		SELECTED_IDS.clear();
		ObjectIDArry.clear();
		for (int i = 0; i < listOfJournal.size(); i++) {
			listOfJournal.get(i).isSelected(false);
		}
		// The dates are reset only when the dialog is actually built, so a blocked open leaves
		// frmdate and toDate as they were.
		if (!dialog.isShowing() && !dialog1.isShowing()) {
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
			patientEditTxt = (EditText) dialog1
					.findViewById(R.id.edtBedsidePatientId);
			nameEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
			edtBedsidePro = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
			patientEditTxt.setHint("Topic");
			nameEditTxt.setHint("Speaker");
			edtBedsidePro.setHint("Moderator");
			((RelativeLayout) dialog1
					.findViewById(R.id.relBedsideAdditionalNotes))
					.setVisibility(View.GONE);

			RelativeLayout relFromDate = (RelativeLayout) dialog1
					.findViewById(R.id.relSubBedsideDate);
			RelativeLayout relToDate = (RelativeLayout) dialog1
					.findViewById(R.id.relBedsideDate1);
			// Opens the picker on today's date. The formatted month is 1-based and the picker
			// takes a 0-based month, so "03" becomes 3 and is passed as 2. tempVariable 1 tells
			// onDateSet to fill the start bound.
			relFromDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String[] separateCurrentDate = formatter.format(
							now.getTime()).split("-");
					String year = separateCurrentDate[0];
					String month = separateCurrentDate[1];
					String day = separateCurrentDate[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					tempVariable = 1;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaJournalClubFragment.this,
									currentYear, currentMonth - 1, currentDay);
					calendarDatePickerDialog.show(getChildFragmentManager(),
							"fragment_date_picker_name");

				}
			});

			// Same as the start-date picker, but tempVariable 2 sends the chosen date to the end
			// bound.
			relToDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String[] separateCurrentDate = formatter.format(
							now.getTime()).split("-");
					String year = separateCurrentDate[0];
					String month = separateCurrentDate[1];
					String day = separateCurrentDate[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					tempVariable = 2;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaJournalClubFragment.this,
									currentYear, currentMonth - 1, currentDay);
					calendarDatePickerDialog.show(getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			});

			bed_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text criteria are trimmed, so input made only of spaces counts as empty.
					String topic = patientEditTxt.getText().toString()
							.trim();
					String speaker = nameEditTxt.getText().toString().trim();
					String moderator = edtBedsidePro.getText().toString()
							.trim();
					// At least one of the five criteria must be set; when all five are empty, a
					// toast is shown and the dialog stays open.
					if (frmdate.length() == 0 && toDate.length() == 0
							&& topic.length() == 0
							&& speaker.length() == 0
							&& moderator.length() == 0) {
						Toast.makeText(getActivity(),
								"Please provide search criteria..",
								Toast.LENGTH_SHORT).show();
					} else {
						SurgeonLogDB mObj_DB = SurgeonLogDB
								.GET_DB_INSTANCE(getActivity());
						// Unset criteria are passed as empty strings; the dates are passed in
						// yyyy-MM-dd form.
						Cursor cursor = mObj_DB.sGetAdvSrc_Journal(frmdate,
								toDate, topic, speaker,
								moderator);
						if (cursor.getCount() > 0) {
							listOfJournal = StaticUtils
									.getListOfJournal(cursor);
							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfJournal);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(
									getActivity(),
									"No Data Found For Search criteria",
									Toast.LENGTH_LONG).show();
						}
						// Only a non-empty result switches the screen to the filtered state: the
						// button becomes "Clear Search" in the theme colour and the icon is
						// resized to 36 by 40.
						if (listOfJournal.size() > 0 && cursor.getCount() > 0) {
							isSearchData = true;
							searchTitle.setText("Clear Search");
							searchTitle.setTextColor(getResources().getColor(
									R.color.app_theme_color));
							imgSearch
									.setBackgroundResource(R.drawable.ic_earn_cancel);
							imgSearch.getLayoutParams().height = 36;
							imgSearch.getLayoutParams().width = 40;

						}
						cursor.close();
						// The bounds are reset after every search, so the next search starts with
						// no dates.
						frmdate = "";
						toDate = "";
						dialog1.dismiss();
					}
				}
			});
			dialog1.show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement onActionBarClickedListner; otherwise the
			// ClassCastException is rethrown with the activity's name in the message.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	/**
	 * Chooses which bound onDateSet fills: 1 means the start date, and any other value means the
	 * end date.
	 */
	private int tempVariable;

	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {

		// The picker's 0-based month is shifted back by one, and the string is parsed as
		// dd-MM-yyyy to get a Date for the "dd MMM yyyy" label.
		String mSelectedDate = Integer.toString(dayOfMonth)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(year);
        SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");
        Date mConvertedDate= null;
        try {
            mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
 
        String mDisplayDate = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);
 
        String mYear = Integer.toString(year);
        String mMonth;
        // Month and day are zero-padded so the query string is fixed width. Example: month index 2
        // becomes "03" and day 5 becomes "05".
        if (Integer.toString(monthOfYear+1).length() == 1) {            
             mMonth = "0" +Integer.toString(monthOfYear+1);              
        } else {
             mMonth = Integer.toString(monthOfYear+1);
        }  
        String mDay;
        if (Integer.toString(dayOfMonth).length() == 1) {        
             mDay = "0" + Integer.toString(dayOfMonth);            
        } else {
            mDay = Integer.toString(dayOfMonth);
        }          
		// The dialog shows the readable label, while the field keeps the yyyy-MM-dd string the
		// query expects.
		if (tempVariable == 1) {
			txtDate.setText(sdf.format(mConvertedDate));
			frmdate = mYear + "-" + mMonth + "-" + mDay;
		} else {
			till_date.setText(sdf.format(mConvertedDate));
			toDate = mYear + "-" + mMonth + "-" + mDay;
		}
		
	}

	/**
	 * Writes the cursor's rows into a one-sheet .xls workbook at
	 * ValtaRa/AcademicLogReport/fileName on external storage and returns "Success" or "error". The
	 * do-while reads the current row before moving on, so the caller must pass a cursor with at
	 * least one row. The cursor is closed on the early-return path and after the rows are read.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {
		String success = "error";
		mCur.moveToFirst();

		// check if available and not read only
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return success;
		}

		Workbook wb = new HSSFWorkbook();
		Cell c = null;
		// Cell styles for data cells and header cells
		CellStyle cs = wb.createCellStyle();
		CellStyle cs1 = wb.createCellStyle();
		cs1.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// Each side gets a grey border colour and a thin border.
		cs1.setBottomBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderBottom(CellStyle.BORDER_THIN);
		cs1.setLeftBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderLeft(CellStyle.BORDER_THIN);
		cs1.setTopBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderTop(CellStyle.BORDER_THIN);
		cs1.setRightBorderColor(HSSFColor.GREY_25_PERCENT.index);
		cs1.setBorderRight(CellStyle.BORDER_THIN);
		// New Sheet
		Sheet sheet1 = null;
		sheet1 = wb.createSheet("JournalClubLogReport");

		// Generate column headings
		Row row = sheet1.createRow(0);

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

		// i is the sheet row index, so data starts under the header. Example: three cursor rows
		// fill sheet rows 1 to 3.
		int i = 1;
		do {
			row = sheet1.createRow(i);
			// Columns 0 to 4 take the display date, topic, speaker, moderator and notes columns,
			// read by name from the cursor.
			for (int j = 0; j <= 4; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_date_display_dt")));
					c.setCellStyle(cs);
					break;
				case 1:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_topic")));
					c.setCellStyle(cs);
					break;
				case 2:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_speaker")));
					c.setCellStyle(cs);
					break;

				case 3:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_moderator")));
					c.setCellStyle(cs);
					break;

				case 4:

					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_journal_add_note")));
					c.setCellStyle(cs);
					break;
				}
			}

			i++;
		} while (mCur.moveToNext());
		mCur.close();

		// To set Column width
		sheet1.setColumnWidth(0, (1000));
		sheet1.setColumnWidth(1, (1000));
		sheet1.setColumnWidth(2, (7500));
		sheet1.setColumnWidth(3, (7500));
		sheet1.setColumnWidth(4, (7500));

		// Creates the ValtaRa folder and its report subfolder if they are missing. Both branches
		// set the subfolder field, which then names the output file.
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/ValtaRa");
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

		// Any exception while writing turns the result into "error". The stream is closed in
		// finally, and a failure to close it is ignored.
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

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageAvailable() {
		// Returns true only for the read-write mounted state; a read-only mount returns false
		// here.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		// Returns true only for a read-only mount.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the export off the UI thread. The result string is "Success", "error", "no_data" or
	 * "no_data_selected", and onPostExecute maps each one to an action or a toast.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {
		private ArrayList<String> selectedIds;

		@Override
		protected void onPreExecute() {
			// The ids are copied on the UI thread before the background step, so later selection
			// changes do not affect the running export.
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
				// This path must match the folder saveExcelFile writes to. xlsFileName
				// must still hold the name set in doInBackground.
				String filesPath = Environment.getExternalStorageDirectory()
						+ "/ValtaRa/AcademicLogReport/" + xlsFileName;
				File file = new File(filesPath);
				// Email mode sends the file with ACTION_SEND as a stream, and download mode opens
				// it with ACTION_VIEW. The mode is reset after use, and any other mode launches
				// nothing.
				if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
					mCheckEmailOrDownld = "";
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setType("application/excel");
					i.putExtra(
							Intent.EXTRA_STREAM,
							Uri.fromFile(file));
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
		protected String doInBackground(String... arg0) {
			// With no ids selected, no query runs; an empty query result closes the cursor and
			// returns "no_data".
			if (selectedIds.size() > 0) {
				SurgeonLogDB mObj_DB = SurgeonLogDB
						.GET_DB_INSTANCE(getActivity());
				Cursor mCur = mObj_DB.sGet_Journal_Bsd_on_Ids(selectedIds);
				Log.e("Log", "" + mCur.getCount());
				if (mCur.getCount() > 0) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(c.getTime());
					int hours = c.get(Calendar.HOUR_OF_DAY);
					int minutes = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					// The file name is built from the date as dd-MMM-yyyy and unpadded
					// hour-minute-second fields. Example: 9:05:07 gives "9-5-7".
					String time = "" + hours + "-" + minutes + "-" + second;
					xlsFileName = "" + formattedDate + "_" + time + ".xls";
					// saveExcelFile closes the cursor in its own paths.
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
	 * Loads every journal row with a progress dialog shown. The list is read in the background,
	 * and onPostExecute decides whether to show it.
	 */
	class GetJournalClubList extends AsyncTask<String, Void, String> {
		private ArrayList<AcademicsJournalClubBean> loadedList;
		/**
		 * Captured when the task is constructed on the UI thread. It lets onPostExecute tell
		 * whether sort, search or delete installed a newer adapter during the load.
		 */
		private MyListAdaptor startAdapter = mAdapter;

		@Override
		protected String doInBackground(String... params) {
			Cursor cursor = SurgeonLogDB
					.GET_DB_INSTANCE(getActivity())
					.getLogsToShow("_tbl_aca_journal", "_aca_journal_date");
			// Only the rows are read on the background thread. The list and adapter are replaced
			// and the adapter attached to the ListView in onPostExecute.
			if (cursor.getCount() > 0) {
				loadedList = StaticUtils.getListOfJournal(cursor);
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
					listOfJournal = loadedList;
					mAdapter = new MyListAdaptor(getActivity(),
							R.layout.list_item_each_log, listOfJournal);
					lvLogs.setAdapter(mAdapter);
				}
				// With fewer than two rows, sort and search are disabled and made unclickable. The
				// check reads listOfJournal, which may be a list another handler installed.
				if (listOfJournal.size() < 2) {
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}
			} else {
				// With no rows at all, a toast is shown and sort and search are disabled.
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
	 * The ArrayAdapter is built without items and overrides getCount to use the list it was given,
	 * which is the fragment's listOfJournal at construction time. getItemId returns 0 for every
	 * row.
	 */
	private class MyListAdaptor extends ArrayAdapter<AcademicsJournalClubBean> {
		private List<AcademicsJournalClubBean> listOfJournal;

		public MyListAdaptor(Context context, int resource,
				ArrayList<AcademicsJournalClubBean> listOfJournal) {
			super(context, resource);
			this.listOfJournal = listOfJournal;
		}

		@Override
		public int getCount() {
			return listOfJournal.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated with a ViewHolder; a recycled one reuses its holder and
			// has its checkbox synced to the bean's flag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_each_log,
						parent, false);

				holder = new ViewHolder();
				holder.txtDate = (TextView) convertView
						.findViewById(R.id.listItemTxtDate);
				holder.txtYear = (TextView) convertView
						.findViewById(R.id.listItemTxtYear);
				holder.txtTop = (TextView) convertView
						.findViewById(R.id.listItemTxtId);
				holder.txtTopic = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientId);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.listItemTxtName);
				holder.txtSpeaker = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientName);
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.listItemChkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.chkBox
						.setTag(listOfJournal.get(position));
				holder.chkBox.setChecked(listOfJournal.get(position)
						.getSelected());
			}

			// In selection mode, checkboxes are shown. Otherwise each bind hides and unchecks the
			// box and resets the count label to "0 SELECTED".
			if (isLongPressed) {
				chkSelectAll.setVisibility(View.VISIBLE);
				if (selectAll) {
					holder.chkBox.setChecked((listOfJournal.get(position)
							.getSelected()));
				}
				holder.chkBox.setVisibility(View.VISIBLE);
			} else {
				holder.chkBox.setVisibility(View.GONE);
				txtSelectedCount.setText("0 SELECTED");
				holder.chkBox.setChecked(false);
			}

			final AcademicsJournalClubBean journalBean = listOfJournal
					.get(position);
			// The display date must split on spaces into at least three parts: the first two are
			// shown as the date and the third as the year. Fewer parts make the index access
			// throw.
			String[] parts = journalBean.getJournalDisplayDate().split(" ");
			holder.txtDate.setText(parts[0] + " " + parts[1]);
			holder.txtYear.setText(parts[2]);
			holder.txtTop.setText("Topic");
			holder.txtName.setText("Speaker");
			holder.txtTopic.setText(journalBean.getTopic());
			holder.txtSpeaker.setText(journalBean.getSpeaker());

			final ViewHolder holder1 = holder;
			// A new listener is set on each bind, capturing this position. Checking raises the
			// count and adds both ids, and reaching the list size ticks select-all; unchecking
			// lowers the count, removes both ids and always clears select-all.
			holder.chkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox c = (CheckBox) v;
					if (c.isChecked()) {
						selectedItemCount++;
						if (selectedItemCount == listOfJournal.size()) {
							chkSelectAll.setChecked(true);
						}
						SELECTED_IDS.add(""
								+ listOfJournal.get(position).getId());
						ObjectIDArry.add(listOfJournal.get(position)
								.getObjectId());
						txtSelectedCount.setText(selectedItemCount
								+ " SELECTED");
						listOfJournal.get(position).isSelected(true);
					} else {
						selectedItemCount--;
						chkSelectAll.setChecked(false);
						SELECTED_IDS.remove(""
								+ listOfJournal.get(position).getId());
						ObjectIDArry.remove(listOfJournal.get(position)
								.getObjectId());
						txtSelectedCount.setText(selectedItemCount
								+ " SELECTED");
						journalBean.isSelected(false);
					}
					// Re-syncs the box with the bean's flag after the toggle.
					holder1.chkBox.setChecked(listOfJournal.get(position)
							.getSelected());
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds each row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		CheckBox chkBox;
		TextView txtDate, txtYear, txtTop, txtTopic, txtName, txtSpeaker;
	}
}
