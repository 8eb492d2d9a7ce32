/*
 * Lists paper-presentation log entries from the local SurgeonLogDB table "_tbl_aca_ppr_pre" and
 * lets the user open, add, sort, search, select, delete, export and share them.
 * GetPaperPresentationList loads the rows off the UI thread into listOfPpres, which MyListAdaptor
 * renders; the sort, search and delete handlers re-query the table on the UI thread and, when rows
 * come back, replace the list and the adapter themselves. A long press enters selection mode,
 * where row checkboxes and the select-all box keep SELECTED_IDS (local row ids), ObjectIDArry
 * (cloud object ids) and selectedItemCount in step, and the back, sort and search paths clear all
 * three. Export and e-mail run SaveToExcelSheet, which writes the selected rows to an .xls
 * workbook on external storage and then opens or sends it according to mCheckEmailOrDownld.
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
import com.valtara.beans.AcademicsPaperPresentationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPaperPresentationService;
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
 * Must be attached to an activity implementing onActionBarClickedListner, as checked in onAttach;
 * it also receives date-picker results through onDateSet.
 */
public class ViewAcaPaperPresentationFragment extends Fragment implements
		SLBDatePickerDialog.OnDateSetListener {

	private LinearLayout headerLyt;
	private RelativeLayout headerMenuLyt;
	private RelativeLayout headerAddLogLyt;
	private onActionBarClickedListner mListener;
	private View mainView;
	private ListView lvLogs;
	private MyListAdaptor mAdapter;
	private TextView txtTitle;
	private TextView txtActionInfo;
	private ProgressDialog mProgressDialog;
	private ImageView imgActionLogo;
	private ImageView imgActionLogo1;
	private TextView till_date;
	private TextView txtDate;
	private LinearLayout sortByLyt;
	private LinearLayout searchLyt;
	/**
	 * Rows currently displayed; loads, sorts, searches and deletes usually replace this reference,
	 * and each replacement is paired with a new MyListAdaptor because the adapter keeps its own
	 * reference to the list it was built with.
	 */
	private ArrayList<AcademicsPaperPresentationBean> listOfPpres = new ArrayList<AcademicsPaperPresentationBean>();
	/**
	 * Search bounds in yyyy-MM-dd form, set by onDateSet; an empty string means no bound, and
	 * searchDialog resets both when it opens and after each search runs.
	 */
	String frmdate = "";
	String toDate = "";
	/**
	 * Shared with SLBMainActivity.dialog_addlog and reused here for the sort popup, while dialog1
	 * is the search dialog; each opener checks that neither is showing, so only one of these
	 * popups appears at a time.
	 */
	private Dialog dialog;
	private Dialog dialog1;
	EditText topicEditTxt, locationEditTxt;
	/**
	 * Set to 1 by the from-date row and 2 by the to-date row before the picker opens, so onDateSet
	 * knows which field the picked date fills; any value other than 1 fills the to-date.
	 */
	private int tempVariable;
	/**
	 * True while selection mode is on; MyListAdaptor reads it on each getView to show or hide the
	 * row checkboxes.
	 */
	private Boolean isLongPressed = false;
	private LinearLayout backLyt;
	private LinearLayout editLyt;
	private TextView txtSelectedCount;
	private RelativeLayout exportToExcelLyt;
	private RelativeLayout emailLyt;
	private RelativeLayout deleteLyt;
	private RelativeLayout rootLyt;
	/**
	 * Local row ids of selected entries as decimal strings, used by delete and export;
	 * ObjectIDArry holds the matching cloud object ids for sharing, where a null entry is treated
	 * by the share handler as a record not yet synced.
	 */
	private ArrayList<String> SELECTED_IDS;
	private ArrayList<String> ObjectIDArry;
	private RelativeLayout imgActionshare;
	/**
	 * Number of checked rows, shown as "N SELECTED"; the checkbox and select-all handlers adjust
	 * it directly rather than recomputing it from SELECTED_IDS.
	 */
	int selectedItemCount;
	private SharedPreferences prefs;
	private NetworkStatus mNetworkStatus;
	CheckBox chkSelectAll;
	private ImageView imgSearch;
	/**
	 * Original layout size of the search icon, captured in initViews so clearing a search can
	 * restore it after a successful search sets the icon to 40 by 36 pixels.
	 */
	int height;
	int width;
	private TextView searchTitle;
	/**
	 * True while the list holds search results; the next tap on sort, search or back first reloads
	 * the full table.
	 */
	boolean isSearchData = false;
	/**
	 * Mirrors the select-all checkbox; when true, getView re-applies each bean's selected flag to
	 * its checkbox.
	 */
	boolean selectAll = false;

	/**
	 * Name of the last exported workbook; doInBackground sets it and onPostExecute rebuilds the
	 * file path from it, while file and subfolder are the target file and folder set by
	 * saveExcelFile.
	 */
	String xlsFileName;
	File file;
	File subfolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mainView because initViews looks up the fragment's own views through it after
		// the activity is created.
		mainView = inflater.inflate(R.layout.fragment_seminar_posting_list,
				container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wiring happens once the activity exists; initViews uses getActivity() for preferences,
		// dialogs and the database, and ends by starting the first load.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden whenever the list comes back into view, for example after
		// returning from the add or detail fragment.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Binds the views, installs the click handlers, then starts GetPaperPresentationList as its
	 * last step, so the handlers are in place before the first rows arrive.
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
		height = imgSearch.getLayoutParams().height;
		width = imgSearch.getLayoutParams().width;
		txtTitle.setText("PAPER PRESENTATION");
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
		dialog = SLBMainActivity.dialog_addlog;
		// A second, title-less dialog that searchDialog fills with the search layout each time it
		// opens.
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		prefs = getActivity().getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE);

		// Sharing works on cloud object ids, so its control is shown only when the cloud-sync
		// preference is set; the preference is read once here and again after each delete.
		boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
				false);
		if (isCloudSyncEnabled) {
			imgActionshare.setVisibility(View.VISIBLE);
		} else {
			imgActionshare.setVisibility(View.GONE);
		}

		imgActionshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checkcon = true;
				// Sharing needs at least one selection, and every selected entry must have a cloud
				// object id; a single null in ObjectIDArry is enough to block it with the
				// not-synced toast.
				if (SELECTED_IDS.size() > 0) {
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
						// The share dialog opens only when neither the sort dialog nor the search
						// dialog is already on screen.
						if (!dialog.isShowing() && !dialog1.isShowing()) {

							final Dialog dialogShared = new Dialog(getActivity(),
									android.R.style.Theme_Black_NoTitleBar);
							dialogShared.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.argb(180, 0, 0, 0)));
							dialogShared.getWindow().setSoftInputMode(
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
									// Because && binds tighter than ||, this rejects a blank name
									// or any text that Patterns.EMAIL_ADDRESS does not match.
									if (userName == null
											|| userName != null
											&& userName.trim().length() == 0
											|| !Patterns.EMAIL_ADDRESS
													.matcher(userName)
													.matches()) {
										Toast.makeText(
												getActivity(),
												"Please enter a valid emailId.",
												Toast.LENGTH_LONG).show();

									} else {
										// A non-cancelable progress dialog covers the user lookup;
										// the callback dismisses it unless the fragment has
										// detached in the meantime.
										mPd = new ProgressDialog(getActivity());
										mPd.setCancelable(false);
										mPd.setTitle("Surgeon's Log");
										mPd.setMessage("Searching the user...");
										mPd.show();
										StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
											@Override
											public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
												// The lookup finishes asynchronously, so nothing is
												// shown if the fragment has been detached by then.
												if (getActivity() == null) {
													return;
												}

												if (mPd != null && mPd.isShowing()) {
													mPd.dismiss();
												}
												// The first matching user is offered the selected
												// object ids from ObjectIDArry for the
												// paper-presentation table; with no match, the entry
												// dialog closes and showErrorDialog shows the typed
												// name.
												if (userDetails != null && userDetails.size()>0) {
													dialogShared.dismiss();
													StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_aca_ppr_pre", "PaperPresentation", ObjectIDArry);
												} else {
													dialogShared.dismiss();
													showErrorDialog(userName);
												}
											}
										});
									}
								}

								// Shown when no user matches; its OK button exports the current
								// selection with SaveToExcelSheet in e-mail mode, so the entries
								// can be sent as an attachment instead.
								private void showErrorDialog(String username) {
									final Dialog dialogShared = new Dialog(getActivity(),
											android.R.style.Theme_Black_NoTitleBar);
									dialogShared.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color.argb(180, 0, 0, 0)));
									dialogShared.setContentView(R.layout.showshare_userdetails);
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
					} else {
						Toast.makeText(getActivity(),
								" Some records are not synced yet ",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "Please select a record.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// An empty click listener makes the root layout clickable, so taps on its empty area are
		// consumed here instead of reaching views underneath, such as another fragment added to
		// the same container.
		rootLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Checking select-all marks every loaded row and sets the count to the list size;
		// unchecking deselects every row and empties both id lists.
		chkSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox c = (CheckBox) v;

				if (c.isChecked()) {
					selectAll = true;
					// Both id lists are emptied before refilling, so each holds one entry per row
					// after select-all.
					ObjectIDArry.clear();
					SELECTED_IDS.clear();
					for (int i = 0; i < listOfPpres.size(); i++) {
						SELECTED_IDS.add(listOfPpres.get(i).getId() + "");
						ObjectIDArry.add(listOfPpres.get(i).getObjectId());
						listOfPpres.get(i).isSelected(true);
					}
					selectedItemCount = listOfPpres.size();
					txtSelectedCount
							.setText(listOfPpres.size() + " SELECTED");
				} else {
					selectAll = false;
					for (int i = 0; i < listOfPpres.size(); i++) {
						SELECTED_IDS.remove(listOfPpres.get(i).getId() + "");
						ObjectIDArry.remove(listOfPpres.get(i).getObjectId());
						listOfPpres.get(i).isSelected(false);
					}

					txtSelectedCount.setText("0 SELECTED");
					selectedItemCount = 0;
					// The per-row removals are followed by clear(), so both lists end empty even
					// if they held ids that are not in the current list.
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
				}
				// Redraws so each row's checkbox picks up its bean's new selected flag.
				mAdapter.notifyDataSetChanged();
			}
		});

		sortByLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When leaving search results, the full table is reloaded in the background and
				// the search header restored before the sort choices open; if a sort is picked
				// before that reload ends, the reload's adapter check keeps the sorted list.
				if (isSearchData) {
					new GetPaperPresentationList().execute();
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
				// While search results are shown, this control acts as Clear Search: it reloads
				// the full table, restores the search icon and its saved size, and leaves
				// selection mode; otherwise it opens the search dialog.
				if (isSearchData) {
					new GetPaperPresentationList().execute();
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

				// The host activity, required by onAttach, handles the menu tap with the code 100.
				mListener.onActionBarClicked(100);

			}
		});

		headerAddLogLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the add-entry fragment on top of this one in R.id.container and puts it on
				// the back stack, so Back returns to this list without recreating it.
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				AddAcaPaperPresentationFragment paperPresentationFragment = new AddAcaPaperPresentationFragment();
				transaction.add(R.id.container, paperPresentationFragment,
						"AddPaperPresentationFragment");
				transaction.addToBackStack("AddPaperPresentationFragment");
				transaction.commit();
			}
		});

		lvLogs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				ShowAcaPaperPresentationFragment paperFragment = new ShowAcaPaperPresentationFragment();
				Bundle bundle = new Bundle();
				// The tapped bean is passed as a Parcelable under "PaperPresentation"; position
				// indexes listOfPpres, so that field must be the list the current adapter shows.
				bundle.putParcelable("PaperPresentation",
						listOfPpres.get(position));
				paperFragment.setArguments(bundle);
				transaction.add(R.id.container, paperFragment,
						"ShowPaperPresentationFragment");
				transaction.addToBackStack("ShowPaperPresentationFragment");
				transaction.commit();

			}
		});

		backLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves selection mode: hides the checkboxes, restores the normal header, clears
				// the count and both id lists, and unmarks every bean; if search results are shown
				// it also reloads the full table.
				chkSelectAll.setVisibility(View.GONE);
				chkSelectAll.setChecked(false);
				editLyt.setVisibility(View.GONE);
				headerLyt.setVisibility(View.VISIBLE);
				isLongPressed = false;
				selectedItemCount = 0;
				SELECTED_IDS.clear();
				ObjectIDArry.clear();
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < listOfPpres.size(); i++)
					listOfPpres.get(i).isSelected(false);
				if (isSearchData) {
					new GetPaperPresentationList().execute();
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
		lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {

				// A long press on any row enters selection mode without selecting that row;
				// returning true consumes the press, so the normal item click does not also fire.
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
				// The mode string tells SaveToExcelSheet.onPostExecute whether to open the
				// workbook or send it, so it is set before execute().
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

				new AlertDialog.Builder(getActivity())
						.setTitle("Delete entry")
						.setMessage(
								"Are you sure you want to delete this entry?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Each selected local id is parsed back to an int and its
										// row deleted; while selectedItemCount is above zero, it
										// and the static PAPER_PRESENTATION_COUNT and
										// ACADEMICS_COUNT each drop by one per deletion, so three
										// selected rows with a count of 3 lower all three counters
										// by 3.
										if (SELECTED_IDS.size() > 0) {
											SurgeonLogDB mObj_DB = SurgeonLogDB
													.GET_DB_INSTANCE(getActivity());
											for (int i = 0; i < SELECTED_IDS
													.size(); i++) {
												mObj_DB.sdelete_data(
														"_tbl_aca_ppr_pre",
														Integer.parseInt(SELECTED_IDS
																.get(i)));
												if (selectedItemCount > 0) {
													selectedItemCount = selectedItemCount - 1;
													StaticUtils.PAPER_PRESENTATION_COUNT -= 1;
													StaticUtils.ACADEMICS_COUNT -= 1;
												} else {
													selectedItemCount = 0;
												}
											}
											SELECTED_IDS.clear();
											ObjectIDArry.clear();

											// After deleting, the upload service is started only
											// when the network is available and cloud sync is on.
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
																		UploadPaperPresentationService.class));
											}
											// The table is re-read: a non-empty result replaces
											// listOfPpres and the adapter, while an empty one
											// clears the list in place and leaves selection mode.
											Cursor cursor = SurgeonLogDB
													.GET_DB_INSTANCE(
															getActivity())
													.getLogsToShow(
															"_tbl_aca_ppr_pre",
															"_aca_pp_date");
											Log.i("", " cursor "
													+ cursor.getCount());
											if (cursor.getCount() > 0) {
												listOfPpres = StaticUtils
														.getListOfPresentations(cursor);

												mAdapter = new MyListAdaptor(
														getActivity(),
														R.layout.list_item_each_log,
														listOfPpres);
												lvLogs.setAdapter(mAdapter);
											} else {
												listOfPpres.clear();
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
											// When every selected row was deleted,
											// selectedItemCount is 0 here, so the select-all box
											// is unchecked and hidden.
											if (selectedItemCount > 0) {
												txtSelectedCount
														.setText(selectedItemCount
																+ " SELECTED");
											} else {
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

		new GetPaperPresentationList().execute();

	}

	/**
	 * Leaves selection mode and unmarks every row even when the popup cannot open, then, if no
	 * other popup is showing, fills the shared dialog with the R.array.typeOfSortDate choices.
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
		for (int i = 0; i < listOfPpres.size(); i++) {
			listOfPpres.get(i).isSelected(false);
		}
		final String[] types = getResources().getStringArray(
				R.array.typeOfSortDate);

		if (!(dialog.isShowing() || dialog1.isShowing())) {
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog.setContentView(R.layout.popup_layout);
			TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
			ListView listView = (ListView) dialog
					.findViewById(R.id.popup_listview);
			header.setText("SORT BY");
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.simple_list_item_1, types);
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The clicked position, 0 or 1, is passed straight to getSortedLogs as its
					// sort argument; any other position does nothing and leaves the dialog open.
					switch (position) {
					case 0:
						Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(
								getActivity()).getSortedLogs(
								"_tbl_aca_ppr_pre",
								"_aca_pp_date", 0);

						// An empty result keeps the current list and adapter and only shows a
						// toast.
						if (cursor.getCount() > 0) {
							listOfPpres = StaticUtils
									.getListOfPresentations(cursor);

							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfPpres);
							lvLogs.setAdapter(mAdapter);

						} else {
							Toast.makeText(getActivity(),
									"No Data Found For Search Criteria",
									Toast.LENGTH_LONG).show();
						}

						if (listOfPpres.size() > 0) {
							mAdapter.notifyDataSetChanged();
						}

						cursor.close();
						dialog.dismiss();
						break;

					case 1:
						Cursor cursor1 = SurgeonLogDB.GET_DB_INSTANCE(
								getActivity()).getSortedLogs(
								"_tbl_aca_ppr_pre",
								"_aca_pp_date", 1);

						if (cursor1.getCount() > 0) {
							listOfPpres = StaticUtils
									.getListOfPresentations(cursor1);

							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfPpres);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(getActivity(),
									"No Data Found For Search Criteria",
									Toast.LENGTH_LONG).show();
						}

						if (listOfPpres.size() > 0) {
							mAdapter.notifyDataSetChanged();
						}

						cursor1.close();
						dialog.dismiss();
						break;
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Reuses dialog1 for the search form: the layout's two text fields are relabelled Title and
	 * Location and two of its rows are hidden, and both date bounds are cleared on each open.
	 */
	private void searchDialog() {

		if (!(dialog.isShowing() || dialog1.isShowing())) {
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
			topicEditTxt = (EditText) dialog1
					.findViewById(R.id.edtBedsidePatientId);
			locationEditTxt = (EditText) dialog1
					.findViewById(R.id.edtBedsideName);
			RelativeLayout relBedsidePro = (RelativeLayout) dialog1
					.findViewById(R.id.relBedsidePro);
			relBedsidePro.setVisibility(View.GONE);
			topicEditTxt.setHint("Title");
			locationEditTxt.setHint("Location");
			RelativeLayout relAdditonalNotes = (RelativeLayout) dialog1
					.findViewById(R.id.relBedsideAdditionalNotes);
			relAdditonalNotes.setVisibility(View.GONE);

			RelativeLayout relFromDate = (RelativeLayout) dialog1
					.findViewById(R.id.relSubBedsideDate);
			RelativeLayout relToDate = (RelativeLayout) dialog1
					.findViewById(R.id.relBedsideDate1);

			relFromDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Today's date is formatted as yyyy-MM-dd and split to seed the picker; the
					// month is lowered by one because the picker takes a zero-based month, which
					// onDateSet adds back.
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String currentDate = formatter.format(now.getTime());
					String[] separateCurrentDate = currentDate.split("-");
					String year = separateCurrentDate[0];
					String month = separateCurrentDate[1];
					String day = separateCurrentDate[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					// Records that the from-date row opened the picker.
					tempVariable = 1;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaPaperPresentationFragment.this,
									currentYear, currentMonth - 1, currentDay);
					calendarDatePickerDialog.show(
							getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			});

			relToDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar now = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String currentDate = formatter.format(now.getTime());
					String[] separateCurrentDate = currentDate.split("-");
					String year = separateCurrentDate[0];
					String month = separateCurrentDate[1];
					String day = separateCurrentDate[2];
					int currentYear = Integer.parseInt(year);
					int currentMonth = Integer.parseInt(month);
					int currentDay = Integer.parseInt(day);
					// Routes the picked date to the to-date field.
					tempVariable = 2;
					SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
							.newInstance(ViewAcaPaperPresentationFragment.this,
									currentYear, currentMonth - 1, currentDay);
					calendarDatePickerDialog.show(
							getChildFragmentManager(),
							"fragment_date_picker_name");
				}
			});

			bed_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap on the search button leaves selection mode first, even one rejected
					// for empty criteria.
					chkSelectAll.setChecked(false);
					chkSelectAll.setVisibility(View.GONE);
					editLyt.setVisibility(View.GONE);
					headerLyt.setVisibility(View.VISIBLE);
					isLongPressed = false;
					selectedItemCount = 0;
					SELECTED_IDS.clear();
					ObjectIDArry.clear();
					String title = topicEditTxt.getText().toString()
							.trim();
					String location = locationEditTxt.getText().toString()
							.trim();
					// A search needs at least one criterion; each empty one is passed to
					// sGetAdvSrc_Ppr_Pre as an empty string.
					if (frmdate.length() == 0 && toDate.length() == 0
							&& title.length() == 0
							&& location.length() == 0) {
						Toast.makeText(getActivity(),
								"Please provide search criteria..",
								Toast.LENGTH_SHORT).show();
					} else {
						SurgeonLogDB mObj_DB = SurgeonLogDB
								.GET_DB_INSTANCE(getActivity());

						Cursor cursor = mObj_DB.sGetAdvSrc_Ppr_Pre(frmdate,
								toDate, title, location);
						if (cursor.getCount() > 0) {
							listOfPpres = StaticUtils
									.getListOfPresentations(cursor);

							mAdapter = new MyListAdaptor(getActivity(),
									R.layout.list_item_each_log, listOfPpres);
							lvLogs.setAdapter(mAdapter);
						} else {
							Toast.makeText(getActivity(),
									"No Data Found For Search Criteria",
									Toast.LENGTH_LONG).show();
						}
						// Search mode is entered only when this query returned rows; the label
						// then becomes Clear Search and the icon a cancel icon sized 40 by 36
						// pixels.
						if (listOfPpres.size() > 0) {
							if (cursor.getCount() > 0) {
								isSearchData = true;
								searchTitle.setText("Clear Search");

								searchTitle.setTextColor(getResources()
										.getColor(R.color.app_theme_color));
								imgSearch
										.setBackgroundResource(R.drawable.ic_earn_cancel);
								imgSearch.getLayoutParams().height = 36;
								imgSearch.getLayoutParams().width = 40;
							}
						}
						cursor.close();
						// Bounds are cleared once the query has run, so the next search starts
						// without them.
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
	 * Builds a d-M-yyyy string, parses it to display as dd MMM yyyy, and separately zero-pads
	 * month and day for the query bound. For example, dayOfMonth 5 and monthOfYear 2 give the text
	 * "5-3-" plus the year, mMonth "03", mDay "05", and a bound of the year followed by "-03-05".
	 */
	@Override
	public void onDateSet(SLBDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {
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
		String mMonth;
		// Single-digit month and day get a leading zero so the bounds keep the fixed yyyy-MM-dd
		// width.
		if ((Integer.toString(monthOfYear + 1).length()) == 1) {
			mMonth = "0" + Integer.toString(monthOfYear + 1);
		} else {
			mMonth = Integer.toString(monthOfYear + 1);
		}
		String mDay;
		if ((Integer.toString(dayOfMonth).length()) == 1) {
			mDay = "0" + Integer.toString(dayOfMonth);
		} else {
			mDay = Integer.toString(dayOfMonth);
		}

		if (tempVariable == 1) {
			txtDate.setText(sdf.format(mConvertedDate));
			frmdate = mYear + "-" + mMonth + "-" + mDay;
		} else {
			till_date.setText(sdf.format(mConvertedDate));
			toDate = mYear + "-" + mMonth + "-" + mDay;
		}
	}

	/**
	 * The host activity must implement onActionBarClickedListner; any other host fails attachment
	 * with a ClassCastException.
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
	 * Keeps its own reference to the list it was built with and reports that list's size from
	 * getCount; the superclass is given no items, so the overrides here are what the ListView
	 * sees, and selection changes write straight into the beans and the fragment's id lists.
	 */
	private class MyListAdaptor extends
			ArrayAdapter<AcademicsPaperPresentationBean> {

		private List<AcademicsPaperPresentationBean> listOfPpres;

		public MyListAdaptor(Context context, int resource,
				ArrayList<AcademicsPaperPresentationBean> listOfPpres) {
			super(context, resource);
			this.listOfPpres = listOfPpres;
		}

		@Override
		public int getCount() {
			return listOfPpres.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handlers index listOfPpres by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder viewHolder;

			// A new row view is inflated and its children cached in a ViewHolder tag; a recycled
			// view reuses its holder and has its checkbox rebound to this position's bean before
			// the mode check below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_each_log,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.listItemTxtDate);
				viewHolder.txtYear = (TextView) convertView
						.findViewById(R.id.listItemTxtYear);
				viewHolder.txtTop = (TextView) convertView
						.findViewById(R.id.listItemTxtId);
				viewHolder.txtTitle = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientId);
				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.listItemTxtName);
				viewHolder.txtLocation = (TextView) convertView
						.findViewById(R.id.listItemTxtPatientName);
				viewHolder.chkBox = (CheckBox) convertView
						.findViewById(R.id.listItemChkBox);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.chkBox
						.setTag(listOfPpres.get(position));
				viewHolder.chkBox
						.setChecked(listOfPpres.get(position).getSelected());
			}
			// In selection mode the checkbox is shown and, when select-all is on, re-synced to the
			// bean; otherwise it is hidden and unchecked and the header count text is reset to "0
			// SELECTED".
			if (isLongPressed) {
				chkSelectAll.setVisibility(View.VISIBLE);
				if (selectAll) {
					viewHolder.chkBox
							.setChecked(listOfPpres.get(position).getSelected());
				}
				viewHolder.chkBox
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chkBox
						.setVisibility(View.GONE);
				txtSelectedCount.setText("0 SELECTED");
				viewHolder.chkBox.setChecked(false);
			}
			final AcademicsPaperPresentationBean presenBean = listOfPpres
					.get(position);

			// The display date is split on spaces: the first two parts go to the date label and
			// the third to the year label, so the value needs at least three space-separated parts
			// or the indexing throws.
			String[] parts = presenBean.getPresentationDisplayDate().split(" ");
			viewHolder.txtDate.setText(parts[0] + " " + parts[1]);
			viewHolder.txtYear.setText(parts[2]);
			viewHolder.txtTop.setText("Title");
			viewHolder.txtName.setText("Location");
			viewHolder.txtTitle.setText(presenBean.getTitle());
			viewHolder.txtLocation.setText(presenBean.getLocation());
			// A fresh listener per bind captures this position and bean, so a recycled view
			// updates the row it currently shows.
			viewHolder.chkBox
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							CheckBox c = (CheckBox) v;

							if (c.isChecked()) {
								selectedItemCount++;
								// Checking the last unchecked row, for example the fifth of five,
								// ticks select-all; any uncheck clears it.
								if (selectedItemCount == listOfPpres.size()) {
									chkSelectAll.setChecked(true);
								}
								SELECTED_IDS.add(listOfPpres.get(position)
										.getId() + "");
								ObjectIDArry.add(listOfPpres.get(position)
										.getObjectId());
								txtSelectedCount.setText(selectedItemCount
										+ " SELECTED");
								presenBean.isSelected(true);
							} else {
								selectedItemCount--;
								chkSelectAll.setChecked(false);
								SELECTED_IDS.remove(listOfPpres.get(position)
										.getId() + "");
								ObjectIDArry.remove(listOfPpres.get(position)
										.getObjectId());
								txtSelectedCount.setText(selectedItemCount
										+ " SELECTED");
								presenBean.isSelected(false);
							}
							// Re-reads the bean's flag so the box matches the stored state.
							viewHolder.chkBox.setChecked(listOfPpres.get(position)
									.getSelected());
						}
					});

			return convertView;
		}
	}

	/**
	 * Caches one row's child views in the view's tag so getView skips findViewById on recycled
	 * rows.
	 */
	public class ViewHolder {
		TextView txtDate;
		TextView txtYear;
		TextView txtTop;
		TextView txtTitle;
		TextView txtName;
		TextView txtLocation;
		CheckBox chkBox;
	}

	/**
	 * Writes each row of mCur into a four-column sheet below a header row and returns "Success" or
	 * "error"; the cursor is closed on the normal and the storage-unavailable paths. The do-while
	 * after moveToFirst needs a non-empty cursor, which doInBackground checks before calling.
	 */
	private String saveExcelFile(Context context, String fileName, Cursor mCur) {

		mCur.moveToFirst();

		// check if available and not read only
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			mCur.close();
			return "error";
		}

		Workbook wb = new HSSFWorkbook();
		Cell c = null;

		// cs is the default style for data cells; cs1 gives header cells a 25% grey fill and thin
		// grey borders.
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

		// Row for Header
		Sheet sheet = wb.createSheet("PaperPresentationLogReport");
		Row row = sheet.createRow(0);

		// Header
		c = row.createCell(0);
		c.setCellValue("Date");
		c.setCellStyle(cs1);
		c = row.createCell(1);
		c.setCellValue("Title");
		c.setCellStyle(cs1);
		c = row.createCell(2);
		c.setCellValue("Location");
		c.setCellStyle(cs1);
		c = row.createCell(3);
		c.setCellValue("Additional Notes");
		c.setCellStyle(cs1);
		// Data rows start at index 1, below the header, and i advances once per cursor row, so
		// three cursor rows fill sheet rows 1 to 3.
		int i = 1;
		// result set from database
		do {
			row = sheet.createRow(i);
			// The four cells are read from named columns in the same order as the headers: display
			// date, title, location and additional notes.
			for (int j = 0; j <= 3; j++) {
				switch (j) {
				case 0:
					c = row.createCell(j);
					c.setCellValue(mCur
							.getString(mCur
									.getColumnIndex("_aca_pp_date_display_dt")));
					c.setCellStyle(cs);
					break;

				case 1:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_pp_title")));
					c.setCellStyle(cs);
					break;

				case 2:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_pp_location")));
					c.setCellStyle(cs);
					break;

				case 3:
					c = row.createCell(j);
					c.setCellValue(mCur.getString(mCur
							.getColumnIndex("_aca_pp_add_note")));
					c.setCellStyle(cs);
					break;

				}
			}
			i++;
		} while (mCur.moveToNext());
		mCur.close();
		// Widths are in 1/256ths of a character, so 7500 gives the location and notes columns
		// about 29 characters each.
		sheet.setColumnWidth(2, 7500);
		sheet.setColumnWidth(3, 7500);
		// Both levels of ValtaRa/AcademicLogReport are created when missing; if a directory cannot
		// be made, opening the stream below throws and the method returns "error".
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
		// create a file on the sdcard to export the database contents to
		file = new File(subfolder, fileName);
		String success = "error";
		FileOutputStream os = null;

		// Any failure while opening or writing leaves success as "error"; the stream is closed in
		// finally and a failure to close is ignored.
		try {
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w("FileUtils", "Writing file" + file);
			success = "Success";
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
		return success;
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Export mode shared by the export, e-mail and share-error handlers and read in
	 * SaveToExcelSheet.onPostExecute: "email", "download", or empty once a result has used it.
	 */
	String mCheckEmailOrDownld = "";

	/**
	 * Exports the selected rows: onPreExecute snapshots the ids on the UI thread, doInBackground
	 * queries them and writes the workbook, and onPostExecute opens or sends the file or reports
	 * the outcome.
	 */
	class SaveToExcelSheet extends AsyncTask<String, Void, String> {

		private ArrayList<String> selectedIds;

		@Override
		protected void onPreExecute() {
			// Copying SELECTED_IDS here means selection changes after execute() cannot affect the
			// background query.
			selectedIds = new ArrayList<String>(SELECTED_IDS);
		}

		@Override
		protected void onPostExecute(String result) {
			// the screen may have been left while the sheet was written
			if (getActivity() == null) {
				return;
			}
			// "Success" opens or sends the file, "error" reports a storage or write failure,
			// "no_data_selected" asks for a selection, and anything else, such as "no_data",
			// reports that nothing was found.
			if (result.equalsIgnoreCase("Success")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This path must point at the file saveExcelFile wrote into
				// ValtaRa/AcademicLogReport.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/ValtaRa/AcademicLogReport/" + xlsFileName);

				// E-mail mode sends the file as an attachment through ACTION_SEND with
				// EXTRA_STREAM, and download mode opens it with ACTION_VIEW as an Excel document;
				// both clear the mode afterwards.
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
		protected String doInBackground(String... params) {
			String result = "";
			if (selectedIds.size() > 0) {
				SurgeonLogDB mObj_DB = SurgeonLogDB
						.GET_DB_INSTANCE(getActivity());
				Cursor mCur = mObj_DB.sGet_Ppr_Pre_Bsd_on_Ids(selectedIds);
					Log.e("Log", mCur.getCount() + "");
				if (mCur.getCount() > 0) {
					// The file name is the current date as dd-MMM-yyyy plus hour, minute and
					// second without zero padding, so an export at 9:05:07 gets a name ending in
					// "_9-5-7.xls".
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
					// The cursor is closed here because saveExcelFile, which would close it, is
					// not called for an empty result.
					mCur.close();
					result = "no_data";
				}
			}
			else
			{
					result = "no_data_selected";
			}
			return result;
		}
	}

	/**
	 * Loads the whole table behind a progress dialog and shows it; startAdapter records the
	 * adapter current when the task object is created on the UI thread.
	 */
	class GetPaperPresentationList extends AsyncTask<String, Void, String> {
		private ArrayList<AcademicsPaperPresentationBean> loadedList;
		private MyListAdaptor startAdapter = mAdapter;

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
					listOfPpres = loadedList;
					mAdapter = new MyListAdaptor(getActivity(),
							R.layout.list_item_each_log, listOfPpres);
					lvLogs.setAdapter(mAdapter);
				}
				// With fewer than two rows, sorting and searching are disabled; an empty table
				// disables them too and shows a toast.
				if (listOfPpres.size() < 2) {
					sortByLyt.setEnabled(false);
					sortByLyt.setClickable(false);
					searchLyt.setEnabled(false);
					searchLyt.setClickable(false);
				}
			} else {
				Toast.makeText(getActivity(), "No Data to Show",
						Toast.LENGTH_SHORT).show();
				sortByLyt.setEnabled(false);
				sortByLyt.setClickable(false);
				searchLyt.setEnabled(false);
				searchLyt.setClickable(false);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String paramResult = "";
			Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
					.getLogsToShow("_tbl_aca_ppr_pre",
							"_aca_pp_date");

			if (cursor.getCount() > 0) {

				// Only the rows are read on the background thread. The list and adapter are
				// replaced and the adapter attached to lvLogs in onPostExecute, on the UI thread.
				loadedList = StaticUtils.getListOfPresentations(cursor);
				paramResult = "data";
				cursor.close();
			} else {
				cursor.close();
				// Any result other than "data" is treated by onPostExecute as an empty table.
				paramResult = "no_posting";

			}
			return paramResult;
		}
	}
}
