/*
 * Lists the bedside procedure logs stored in the local database and lets the user text-filter,
 * sort, run an advanced search, open a row in detail, add a log, or long-press into a selection
 * mode to export, email, share or delete the selected rows. GetBedsideProcedureList fills
 * listOfBedsidePros off the main thread. The adapter always shows listOfBedsideProsToShow, which
 * is refilled from that full list or from a filtered subset of it. Selection lives in four places
 * that the handlers update together: SELECTED_IDS, ObjectIDArry, selectedItemCount and each bean's
 * selected flag. Export runs SaveToExcelSheet, which writes an .xls file through saveExcelFile and
 * then opens or sends it according to mCheckEmailOrDownld.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.valtara.beans.BedsideProcedureBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadBedsideProcedureService;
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
 * Implements the date picker's listener so that both date rows of the search dialog report back
 * through onDateSet, with tempVariable telling which row was tapped.
 */
public class ViewBedsideProFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

    /**
     * Root view inflated in onCreateView; initViews looks up every widget from it, so initViews
     * must not run before onCreateView has returned.
     */
    private View mainView;
    private ListView lvLogs;
    private TextView searchTitle;

    /**
     * Both are assigned by saveExcelFile; SaveToExcelSheet.onPostExecute reads subfolder
     * afterwards to rebuild the path of the file it just wrote.
     */
    private File subfolder, file;

    /**
     * dialog is the activity's shared dialog, reused here for the sort popup, and dialog1 is
     * created here for the search form; neither popup opens while either of them is showing.
     */
    private Dialog dialog, dialog1;
    /**
     * Set by SaveToExcelSheet.doInBackground and read by its onPostExecute, so it always names the
     * most recently generated sheet.
     */
    private String xlsFileName;

    /**
     * One holder field shared by all rows: getView points it at the holder of the row it is
     * currently binding before touching any widget.
     */
    private ViewHolder viewHolder;

    /**
     * Full list from the last database load, sort or advanced search; the text filter and the
     * select-all reset both work from it.
     */
    private ArrayList<BedsideProcedureBean> listOfBedsidePros = new ArrayList<BedsideProcedureBean>();
    /**
     * The list the adapter displays. It is refilled with clear and addAll rather than replaced, so
     * the adapter that wraps it keeps seeing the same object.
     */
    private ArrayList<BedsideProcedureBean> listOfBedsideProsToShow = new ArrayList<BedsideProcedureBean>();

    private LinearLayout sortByLyt, searchLyt, editLyt, headerLyt, backLyt;
    private RelativeLayout headerMenuLyt, headerAddLogLyt;
    private ImageView imgSearch, imgActionLogo, imgActionLogo1;
    private TextView txtActionInfo, txtTitle, txtDate, till_date, txtSelectedCount;
    private RelativeLayout exportToExcelLyt, emailLyt, imgActionshare, rootLyt, deleteLyt;

    private MyListAdaptor mAdapter;
    private CheckBox chkSelectAll;

    EditText edtSearch;

    private onActionBarClickedListner mListener;

    /**
     * True while the screen is in selection mode; getView shows row checkboxes only when it is
     * set.
     */
    private Boolean isLongPressed = false;
    private SharedPreferences prefs;
    /**
     * Local row ids of the selected beans, stored as strings from getId(); delete parses them back
     * with Integer.parseInt and export passes the whole list to the database query.
     */
    private ArrayList<String> SELECTED_IDS;
    /**
     * Remote object ids of the selected beans, kept beside SELECTED_IDS; a null entry marks a
     * record with no object id, which blocks sharing.
     */
    private ArrayList<String> ObjectIDArry;
    private NetworkStatus mNetworkStatus;
    /**
     * Original layout size of the search icon, saved at start so the icon can be restored after
     * the 36 by 40 "Clear Search" state.
     */
    int height, width;
    /**
     * Date bounds of the advanced search in yyyy-MM-dd form, filled by onDateSet; an empty string
     * means no bound, and both are emptied again after a search runs.
     */
    private String frmdate = "", toDate = "";
    /**
     * Set to 1 by the from-date row and 2 by the to-date row just before the picker opens;
     * onDateSet treats any value other than 1 as the to-date.
     */
    private int tempVariable;
    /**
     * Export mode: "download" opens the sheet, "email" sends it; onPostExecute resets it to empty
     * once it has acted on it.
     */
    private String mCheckEmailOrDownld = "";
    /**
     * Number of checked rows, raised and lowered by the row checkboxes and set to the shown-list
     * size by select-all; delete counts it down once per removed row.
     */
    private int selectedItemCount;
    /**
     * True while advanced-search results are on screen; the search button then acts as "Clear
     * Search" and several handlers reload the full list first.
     */
    boolean isSearchData = false;
    /**
     * Set by the select-all checkbox; while true, getView reapplies each bean's selected flag to
     * its checkbox for rows in selection mode.
     */
    boolean selectAll = false;
    private ProgressDialog mProgressDialog;
    EditText patientEditTxt;
    EditText nameEditTxt;
    EditText edtBedsidePro;

    /**
     * Only inflates the layout; widget lookup waits for onActivityCreated, where getActivity() is
     * available for prefs, dialogs and the database.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_bedside_procedure_list, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists and the fragment is attached, which initViews needs for both
        // mainView and getActivity().
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the front, for example after
        // returning from the add or detail screens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Looks up the widgets, sets the starting header state, wires every listener and finally
     * starts the first load of the list.
     */
    private void initViews() {
        headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerAddLogLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
        sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
        searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        editLyt = (LinearLayout) mainView.findViewById(R.id.slbTopBarHeader);
        headerLyt = (LinearLayout) mainView.findViewById(R.id.slb_header);
        backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
        imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
        edtSearch = (EditText) mainView.findViewById(R.id.edtSearch);
        searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
        txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
        imgActionLogo.setVisibility(View.GONE);
        imgActionLogo1 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo1);
        imgActionLogo1.setVisibility(View.VISIBLE);
        txtTitle.setText("BEDSIDE PROCEDURES");
        txtActionInfo.setText("ADD LOG");
        txtSelectedCount = (TextView) mainView.findViewById(R.id.xTvSelectCount);
        exportToExcelLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDLoad);
        emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
        imgActionshare = (RelativeLayout) mainView.findViewById(R.id.xRelLayshare);
        chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);
        deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
        SELECTED_IDS = new ArrayList<String>();
        ObjectIDArry = new ArrayList<String>();
        mNetworkStatus = new NetworkStatus(getActivity());
        // Captured before any handler resizes the icon, so these are the values every restore path
        // puts back.
        height = imgSearch.getLayoutParams().height;
        width = imgSearch.getLayoutParams().width;
        rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);

        // The sort popup reuses the activity's dialog; a second dialog is built here for the
        // search form, without a title bar.
        dialog = SLBMainActivity.dialog_addlog;
        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);

        // The share button is shown only when cloud sync is turned on in the preferences; the same
        // flag decides whether delete starts the upload service.
        boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
        if (isCloudSyncEnabled) {
            imgActionshare.setVisibility(View.VISIBLE);
        } else {
            imgActionshare.setVisibility(View.GONE);
        }

        // Swallows clicks so they do not reach views underneath
        rootLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        sortByLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which refills the shown list from the
                // full list; focus is turned off until the box is tapped again.
                edtSearch.setText("");
                edtSearch.setFocusable(false);
                // When search results are showing, the full list is reloaded and the search button
                // restored before sorting; the reload runs asynchronously, while each sort option
                // queries the table itself.
                if (isSearchData) {
                    new GetBedsideProcedureList().execute();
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

        // Select-all works on the shown list only, so with a filter showing 3 of 10 rows, checking
        // it selects those 3 and the label reads "3 SELECTED".
        chkSelectAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                    selectAll = true;
                    // Both id lists are cleared first so rows that were already checked one by one
                    // are not added a second time.
                    ObjectIDArry.clear();
                    SELECTED_IDS.clear();
                    for (int i = 0; i < listOfBedsideProsToShow.size(); i++) {
                        SELECTED_IDS.add(listOfBedsideProsToShow.get(i).getId() + "");
                        ObjectIDArry.add(listOfBedsideProsToShow.get(i).getObjectId());
                        listOfBedsideProsToShow.get(i).isSelected(true);
                    }

                    selectedItemCount = listOfBedsideProsToShow.size();
                    txtSelectedCount.setText(listOfBedsideProsToShow.size() + " SELECTED");
                } else {
                    selectAll = false;
                    for (int i = 0; i < listOfBedsideProsToShow.size(); i++) {
                        SELECTED_IDS.remove(listOfBedsideProsToShow.get(i).getId() + "");
                        ObjectIDArry.remove(listOfBedsideProsToShow.get(i).getObjectId());
                        listOfBedsideProsToShow.get(i).isSelected(false);
                    }

                    txtSelectedCount.setText("0 SELECTED");
                    selectedItemCount = 0;
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();
                }
                // Redraws the rows so their checkboxes pick up the new bean flags.
                mAdapter.notifyDataSetChanged();
            }
        });

        searchLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button starts an advanced search or, while results are shown, clears
                // it.
                if (isSearchData) {
                    onClickClearSearch();
                } else {
                    searchDialog();
                }
            }
        });

        headerMenuLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the menu tap to the host activity through the listener bound in onAttach,
                // passing the code 100.
                mListener.onActionBarClicked(100);
            }
        });

        headerAddLogLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add screen is added on top with a back stack entry rather than replacing
                // this fragment, so this list stays underneath and comes back on Back.
                android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

                AddBedsideProcedureFragment bedsideProFragment = new AddBedsideProcedureFragment();
                transaction.add(R.id.container, bedsideProFragment, "AddBedsideProcedureFragment");
                transaction.addToBackStack("AddBedsideProcedureFragment");
                transaction.commit();
            }
        });

        backLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves selection mode: hides the checkboxes and select-all, restores the normal
                // header and forgets every selected id.
                chkSelectAll.setVisibility(View.GONE);
                chkSelectAll.setChecked(false);
                editLyt.setVisibility(View.GONE);
                headerLyt.setVisibility(View.VISIBLE);
                isLongPressed = false;
                selectedItemCount = 0;
                SELECTED_IDS.clear();
                ObjectIDArry.clear();
                mAdapter.notifyDataSetChanged();
                // Clears the flags on the full list, which also covers beans that are hidden by
                // the current text filter.
                for (int i1 = 0; i1 < listOfBedsidePros.size(); i1++) {
                    listOfBedsidePros.get(i1).isSelected(false);
                }
                // If search results were showing, reloads the full list and restores the search
                // button, the same as onClickClearSearch does.
                if (isSearchData) {
                    new GetBedsideProcedureList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);
                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;

                }
            }
        });

        lvLogs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                android.support.v4.app.FragmentManager fragmentManager =
                        getActivity().getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction =
                        fragmentManager.beginTransaction();
                ShowBedsideProFragment bedsideProFragment = new ShowBedsideProFragment();
                Bundle bundle = new Bundle();
                // Passes the tapped bean from the shown list, not the full list, since positions
                // refer to what the adapter displays.
                bundle.putParcelable("bedside", listOfBedsideProsToShow.get(position));
                bedsideProFragment.setArguments(bundle);

                transaction.add(R.id.container, bedsideProFragment, "ShowBedsideProcedureFragment");
                transaction.addToBackStack("ShowBedsideProcedureFragment");
                transaction.commit();
            }
        });

        lvLogs.setLongClickable(true);
        // A long press only enters selection mode, without checking the pressed row; returning
        // true consumes the press so the item click does not also open the detail screen.
        lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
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
                // The mode must be set before the task starts because onPostExecute reads it to
                // decide between opening and sending the file.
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
        imgActionshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sharing needs a connection, at least one selected row, and a remote object id
                // for every selected row.
                if (mNetworkStatus.isNetworkAvailable()) {

                    if (SELECTED_IDS.size() > 0) {
                        boolean checkcon = true;
                        // Any null object id means a selected record has no remote counterpart
                        // yet, and the whole share is refused with a toast.
                        for (int i = 0; i < ObjectIDArry.size(); i++) {
                            if (ObjectIDArry.get(i) == null) {
                                checkcon = false;
                                break;
                            }
                        }
                        if (selectedItemCount > 0) {
                            txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        } else {
                            txtSelectedCount.setText("0 SELECTED");
                        }

                        if (checkcon) {
                            // Full-screen dialog over a translucent black background, with the
                            // window resized for the keyboard so the email field stays visible.
                            final Dialog dialogShared = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
                            dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
                            dialogShared.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            dialogShared.setContentView(R.layout.share_enter_user);
                            final EditText edit_username = (EditText) dialogShared.findViewById(R.id.edit_username);
                            final LinearLayout ok_text = (LinearLayout) dialogShared.findViewById(R.id.doneLyt);
                            LinearLayout cancel_text = (LinearLayout) dialogShared.findViewById(R.id.cancelLyt);

                            ok_text.setOnClickListener(new OnClickListener() {

                                private ProgressDialog mPd;

                                @Override
                                public void onClick(View v) {
                                    final String userName = edit_username.getText().toString();
                                    // Rejects a blank entry and anything the platform email
                                    // pattern does not match, before any network lookup is made.
                                    if (userName == null
                                            || (userName != null && userName
                                            .trim().length() == 0)
                                            || !Patterns.EMAIL_ADDRESS
                                            .matcher(userName).matches()) {
                                        Toast.makeText(getActivity(),
                                                "Please enter a valid emailId.",
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        mPd = new ProgressDialog(getActivity());
                                        mPd.setCancelable(false);
                                        mPd.setTitle("Surgeon's Log");
                                        mPd.setMessage("Searching the user...");
                                        mPd.show();
                                        // Looks the address up asynchronously; the progress dialog
                                        // is non-cancelable until the callback dismisses it.
                                        StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
                                            @Override
                                            public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
                                                // The callback can arrive after the fragment has
                                                // left its activity; without this check the dialogs
                                                // below would be built with no context.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                if (mPd != null && mPd.isShowing()) {
                                                    mPd.dismiss();
                                                }
                                                if (userDetails != null
                                                        && userDetails.size() > 0) {
                                                    dialogShared.dismiss();
                                                    // Shares with the first matching user, passing the
                                                    // selected object ids together with the table and
                                                    // class names.
                                                    StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_bedsidepro", "BedsideProcedure", ObjectIDArry);
                                                } else {
                                                    dialogShared.dismiss();
                                                    showErrorDialog(userName);
                                                }
                                            }
                                        });
                                    }

                                }

                                // Shown when no user matches the address; its confirm button falls
                                // back to exporting the selection and sending it by email.
                                private void showErrorDialog(String username) {
                                    final Dialog dialogShared = new Dialog(
                                            getActivity(),
                                            android.R.style.Theme_Black_NoTitleBar);
                                    dialogShared.getWindow()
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
                                            // Switches to email mode so the sheet built by
                                            // SaveToExcelSheet is sent rather than opened.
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

        deleteLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Asks for confirmation first; nothing is deleted when the user answers no.
                new AlertDialog.Builder(getActivity()).setTitle("Delete entry").setMessage("Are you sure you want to delete this entry?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (SELECTED_IDS.size() > 0) {
                            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                            // Deletes one row per selected id. With 3 selected, three deletes run,
                            // selectedItemCount goes from 3 to 0 and the global BEDSIDE_COUNT
                            // drops by 3.
                            for (int i = 0; i < SELECTED_IDS.size(); i++) {
                                mObj_DB.sdelete_data("_tbl_bedsidepro", Integer.parseInt(SELECTED_IDS.get(i)));
                                if (selectedItemCount > 0) {
                                    selectedItemCount--;
                                    StaticUtils.BEDSIDE_COUNT--;
                                } else {
                                    selectedItemCount = 0;
                                }
                            }
                            SELECTED_IDS.clear();
                            ObjectIDArry.clear();
                            // After local deletes, the upload service is started only when online
                            // with cloud sync enabled.
                            boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
                            if (mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
                                getActivity().startService(new Intent(getActivity(), UploadBedsideProcedureService.class));
                            }

                            // Reloads synchronously on the main thread and shows the whole table
                            // again, without the text filter.
                            Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_bedsidepro", "_bedsidepro_dt");
                            Log.i("", " cursor " + cursor.getCount());
                            if (cursor.getCount() > 0) {
                                listOfBedsidePros = StaticUtils.getListOfBedsideProcedures(cursor);
                                listOfBedsideProsToShow.clear();
                                listOfBedsideProsToShow.addAll(listOfBedsidePros);
                                mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                                lvLogs.setAdapter(mAdapter);
                            } else {
                                listOfBedsidePros.clear();
                                listOfBedsideProsToShow.clear();
                                editLyt.setVisibility(View.GONE);
                                headerLyt.setVisibility(View.VISIBLE);
                                isLongPressed = false;
                                selectedItemCount = 0;
                                mAdapter.notifyDataSetChanged();
                                SELECTED_IDS.clear();
                            }
                            // The label and select-all are updated from whatever count remains
                            // after the deletes.
                            cursor.close();
                            if (selectedItemCount > 0) {
                                txtSelectedCount.setText(selectedItemCount + " SELECTED");
                            } else {
                                chkSelectAll.setChecked(false);
                                chkSelectAll.setVisibility(View.GONE);
                                txtSelectedCount.setText("0 SELECTED");
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        // Focusing the text box while search results are showing clears the search first, so text
        // filtering then runs over the full list.
        edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isSearchData && hasFocus) {
                    onClickClearSearch();
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text filters by its trimmed value; blank text shows the full list
                // again through a new adapter.
                if (s != null && s.toString().trim().length() > 0) {
                    String search_string = s.toString().trim();
                    showListBySearch(search_string);
                } else {
                    listOfBedsideProsToShow.clear();
                    listOfBedsideProsToShow.addAll(listOfBedsidePros);
                    mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                    lvLogs.setAdapter(mAdapter);
                }
            }
        });
        // Sort and search turn focus off for this box; a tap turns it back on, takes focus and
        // asks the input method to show the keyboard.
        edtSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                edtSearch.clearFocus();
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                edtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // First load of the list once all listeners are in place.
        new GetBedsideProcedureList().execute();
    }


    /**
     * Reloads the full list asynchronously, restores the search button to its plain look and
     * leaves selection mode with every selected id forgotten.
     */
    private void onClickClearSearch() {

        new GetBedsideProcedureList().execute();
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
    }

    /**
     * Rebuilds the shown list from the full list by case-sensitive substring match on patient id
     * or name; for example "12" keeps a row whose patient id is "A123".
     */
    private void showListBySearch(String search_string) {
        listOfBedsideProsToShow.clear();

        if (listOfBedsidePros != null && listOfBedsidePros.size() > 0) {
            for (BedsideProcedureBean bedsideProcedureBean : listOfBedsidePros) {
                String p_id = bedsideProcedureBean.getPatientId();
                String p_name = bedsideProcedureBean.getName();
                if ((p_id != null && p_id.contains(search_string)) || (p_name != null && p_name.contains(search_string))) {
                    listOfBedsideProsToShow.add(bedsideProcedureBean);
                }
            }
        }

        // A new adapter is attached on every keystroke, so the list redraws even when no row
        // matches.
        mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
        lvLogs.setAdapter(mAdapter);
    }

    /*
 * Sort Dialog
 */
    private void sortDialog() {
        // Selection is reset before sorting because the list is rebuilt and old positions no
        // longer match.
        chkSelectAll.setChecked(false);
        chkSelectAll.setVisibility(View.GONE);
        editLyt.setVisibility(View.GONE);
        headerLyt.setVisibility(View.VISIBLE);
        isLongPressed = false;
        selectedItemCount = 0;
        SELECTED_IDS.clear();
        ObjectIDArry.clear();
        // Option labels come from a string array resource; row positions 0 and 1 are passed as the
        // order argument of getSortedLogs.
        String types[] = getResources().getStringArray(R.array.typeOfSortDate);
        // Opens only when neither popup is showing; setting the content again each time also
        // replaces the earlier item listener.
        if ((!dialog.isShowing()) && (!dialog1.isShowing())) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.argb(180, 0, 0, 0)));
            dialog.setContentView(R.layout.popup_layout);

            TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
            ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);

            header.setText("SORT BY");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, types);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    switch (position) {
                        case 0:

                            // Queries the table sorted with order 0 and, if rows come back,
                            // replaces both the full and the shown list with the result.
                            Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_bedsidepro", "_bedsidepro_dt", 0);
                            if (cursor.getCount() > 0) {
                                listOfBedsidePros = StaticUtils.getListOfBedsideProcedures(cursor);
                                listOfBedsideProsToShow.clear();
                                listOfBedsideProsToShow.addAll(listOfBedsidePros);
                                mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                                lvLogs.setAdapter(mAdapter);
                            } else {
                                listOfBedsidePros.clear();
                                listOfBedsideProsToShow.clear();
                            }

                            if (listOfBedsideProsToShow.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                            }
                            cursor.close();
                            // The popup closes after either sort option, whether or not rows were
                            // found.
                            dialog.dismiss();
                            break;
                        case 1:

                            // Same as the first option, with order 1.
                            Cursor cursor1 = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getSortedLogs("_tbl_bedsidepro", "_bedsidepro_dt", 1);
                            if (cursor1.getCount() > 0) {
                                listOfBedsidePros = StaticUtils.getListOfBedsideProcedures(cursor1);
                                listOfBedsideProsToShow.clear();
                                listOfBedsideProsToShow.addAll(listOfBedsidePros);
                                mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                                lvLogs.setAdapter(mAdapter);
                            } else {
                                listOfBedsidePros.clear();
                                listOfBedsideProsToShow.clear();
                            }

                            if (listOfBedsideProsToShow.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                            }
                            cursor1.close();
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


    /*
     * Search Dialog
 */
    private void searchDialog() {
        // Selection is reset before searching for the same reason as in sortDialog.
        chkSelectAll.setChecked(false);
        chkSelectAll.setVisibility(View.GONE);
        editLyt.setVisibility(View.GONE);
        headerLyt.setVisibility(View.VISIBLE);
        isLongPressed = false;
        selectedItemCount = 0;
        SELECTED_IDS.clear();
        ObjectIDArry.clear();
        if ((!dialog.isShowing()) && (!dialog1.isShowing())) {
            searchTitle.setText(" Search");
            // Setting the content view inflates the form afresh, so its fields open empty on each
            // show.
            dialog1.setContentView(R.layout.search_dialog);
            Window window = dialog1.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);
            LinearLayout bed_search = (LinearLayout) dialog1.findViewById(R.id.linlaysearch);
            // txtDate and till_date are kept in fields because onDateSet writes the chosen dates
            // into them.
            txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
            till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
            patientEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
            nameEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
            edtBedsidePro = (EditText) dialog1.findViewById(R.id.edtBedsidePro);

            // The notes row is hidden, since the search takes no notes criterion.
            RelativeLayout relAdditionalNotes = (RelativeLayout) dialog1.findViewById(R.id.relBedsideAdditionalNotes);
            relAdditionalNotes.setVisibility(View.GONE);

            final RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
            final RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);


            relFromDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the picker on today's date; the month taken from the yyyy-MM-dd text
                    // is 1-based, so 1 is subtracted for the picker, which counts months from 0.
                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String currentdate = formatter.format(now.getTime());
                    String[] separateCurrentDate = currentdate.split("-");
                    String year = separateCurrentDate[0];
                    String month = separateCurrentDate[1];
                    String day = separateCurrentDate[2];


                    int currentYear = Integer.parseInt(year);
                    int currentMonth = Integer.parseInt(month);
                    int currentDay = Integer.parseInt(day);
                    // Records that the from-date row opened the picker, so onDateSet fills
                    // frmdate.
                    tempVariable = 1;
                    SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                            .newInstance(ViewBedsideProFragment.this,
                                    currentYear, currentMonth - 1, currentDay);
                    calendarDatePickerDialog.show(getChildFragmentManager(),
                            "fragment_date_picker_name");

                }
            });

            relToDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String currentdate = formatter.format(now.getTime());
                    String[] separateCurrentDate = currentdate.split("-");
                    String year = separateCurrentDate[0];
                    String month = separateCurrentDate[1];
                    String day = separateCurrentDate[2];


                    int currentYear = Integer.parseInt(year);
                    int currentMonth = Integer.parseInt(month);
                    int currentDay = Integer.parseInt(day);
                    // Records that the to-date row opened the picker, so onDateSet fills toDate.
                    tempVariable = 2;
                    SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                            .newInstance(ViewBedsideProFragment.this,
                                    currentYear, currentMonth - 1, currentDay);
                    calendarDatePickerDialog.show(getChildFragmentManager(),
                            "fragment_date_picker_name");

                }
            });

            bed_search.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears the text filter first so it is not applied on top of the search
                    // results.
                    edtSearch.setText("");
                    edtSearch.setFocusable(false);
                    String bedsidePatientId = patientEditTxt.getText().toString().trim();
                    String bedsideName = nameEditTxt.getText().toString().trim();
                    String bedsidePro = edtBedsidePro.getText().toString().trim();


                    // An empty string means "no criterion". The search runs only if at least one
                    // of the five values is set.
                    if (bedsidePatientId.length() == 0 && bedsideName.length() == 0 && bedsidePro.length() == 0 && frmdate.length() == 0 && toDate.length() == 0) {

                        Toast.makeText(getActivity(), "Please provide search criteria..", Toast.LENGTH_SHORT).show();

                    } else {

                        // Passes all five criteria; any of them may be empty, and the date bounds
                        // are the yyyy-MM-dd strings built in onDateSet.
                        SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                        Cursor cursor = mObj_DB.sGetAdvSrc_BedSidePro(frmdate, toDate,
                                bedsidePatientId, bedsideName, bedsidePro);

                        // On a match, the results replace the full list too, so later text
                        // filtering and select-all work inside the results.
                        if (cursor.getCount() > 0) {
                            listOfBedsidePros = StaticUtils.getListOfBedsideProcedures(cursor);
                            listOfBedsideProsToShow.clear();
                            listOfBedsideProsToShow.addAll(listOfBedsidePros);
                            mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                            lvLogs.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(getActivity(),
                                    "No Data Found For Search Criteria",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Switches the search button to "Clear Search" with a 36 by 40 cancel
                        // icon; the saved height and width put it back later.
                        if (listOfBedsideProsToShow.size() > 0 && cursor.getCount() > 0) {
                            mAdapter.notifyDataSetChanged();
                            isSearchData = true;
                            searchTitle.setText("Clear Search");
                            searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                            imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
                            imgSearch.getLayoutParams().height = 36;
                            imgSearch.getLayoutParams().width = 40;
                        }
                        cursor.close();
                        // The date bounds are reset after each search, and the dialog closes
                        // whether or not anything was found.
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
     * The host activity must implement onActionBarClickedListner; any other activity makes attach
     * fail with a ClassCastException carrying a message.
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
     * Picker months run from 0, so 1 is added. It builds both a display text in "dd MMM yyyy" form
     * and a zero-padded query string, e.g. monthOfYear 0 and day 5 give month 01 and day 05.
     */
    @Override
    public void onDateSet(SLBDatePickerDialog dialog, int year,
                          int monthOfYear, int dayOfMonth) {

        String mSelectedDate = Integer.toString(dayOfMonth) + "-"
                + Integer.toString(monthOfYear + 1) + "-"
                + Integer.toString(year);

        // The day and month are not padded in the string being parsed; SimpleDateFormat's numeric
        // fields still accept single digits when parsing.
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
        String mDay;

        // Pads month and day to two digits so the query strings keep the fixed yyyy-MM-dd width.
        if ((Integer.toString(monthOfYear + 1).length()) == 1) {
            mMonth = "0" + Integer.toString(monthOfYear + 1);
        } else {
            mMonth = Integer.toString(monthOfYear + 1);
        }

        if ((Integer.toString(dayOfMonth).length()) == 1) {
            mDay = "0" + Integer.toString(dayOfMonth);
        } else {
            mDay = Integer.toString(dayOfMonth);
        }

        // A tempVariable of 1 fills the from-date; every other value fills the to-date.
        if (tempVariable == 1) {
            txtDate.setText(sdf.format(mConvertedDate));
            frmdate = mYear + "-" + mMonth + "-" + mDay;
        } else {
            till_date.setText(sdf.format(mConvertedDate));
            toDate = mYear + "-" + mMonth + "-" + mDay;
        }

    }

    /*
     * Save Cursor Data to Excel Sheet
 */
    private String saveExcelFile(Context context, String fileName, Cursor mCur) {
        // Returns "Success" or "error". The caller checks the cursor has rows, so moving to the
        // first row lets the do-while read it straight away.
        String success = "error";
        mCur.moveToFirst();

        // Without writable external storage nothing is built; the cursor is closed here because
        // the caller does not close it on this path.
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.w("FileUtils", "Storage not available or read only");
            mCur.close();
            return success;
        }

        // HSSFWorkbook writes the older binary .xls format, which matches the .xls file name built
        // in doInBackground.
        Workbook wb = new HSSFWorkbook();
        Cell c;
        int i, j;
        // cs is a plain style for data cells; cs1 gives header cells a 25 percent grey fill and
        // thin grey borders on all four sides.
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

        Sheet sheet = wb.createSheet("BedSideProcedureLogReport");
        // Row 0 holds the five headers; the column order here must match the switch cases below.
        Row row = sheet.createRow(0);

        c = row.createCell(0);
        c.setCellValue("Date");
        c.setCellStyle(cs1);

        c = row.createCell(1);
        c.setCellValue("Patient ID");
        c.setCellStyle(cs1);

        c = row.createCell(2);
        c.setCellValue("Name");
        c.setCellStyle(cs1);

        c = row.createCell(3);
        c.setCellValue("Procedure");
        c.setCellStyle(cs1);

        c = row.createCell(4);
        c.setCellValue("Additional Notes");
        c.setCellStyle(cs1);

        // Data starts at row 1, one sheet row per cursor row, so 3 cursor rows become sheet rows 1
        // to 3.
        i = 1;
        do {
            row = sheet.createRow(i);
            // Columns 0 to 4 are filled from the display date, patient id, name, procedure and
            // additional-data columns, in the same order as the headers.
            for (j = 0; j <= 4; j++) {
                switch (j) {
                    case 0:
                        c = row.createCell(j);
                        c.setCellValue(mCur.getString(mCur
                                .getColumnIndex("_bedsidepro_display_dt")));
                        c.setCellStyle(cs);
                        break;

                    case 1:
                        c = row.createCell(j);
                        c.setCellValue(mCur.getString(mCur
                                .getColumnIndex("_bedsidepro_patient_id")));
                        c.setCellStyle(cs);
                        break;

                    case 2:
                        c = row.createCell(j);
                        c.setCellValue(mCur.getString(mCur
                                .getColumnIndex("_bedsidepro_name")));
                        c.setCellStyle(cs);
                        break;

                    case 3:
                        c = row.createCell(j);
                        c.setCellValue(mCur.getString(mCur
                                .getColumnIndex("_bedsidepro_procedure")));
                        c.setCellStyle(cs);
                        break;

                    case 4:
                        c = row.createCell(j);
                        c.setCellValue(mCur.getString(mCur
                                .getColumnIndex("_bedsidepro_add_data")));
                        c.setCellStyle(cs);
                        break;

                    default:
                        break;
                }
            }
            i++;
        } while (mCur.moveToNext());
        mCur.close();

        // POI column widths are in 1/256ths of a character, so 4000 is about 15 characters and
        // 7500 about 29.
        sheet.setColumnWidth(0, (4000));
        sheet.setColumnWidth(1, (4000));
        sheet.setColumnWidth(2, (7500));
        sheet.setColumnWidth(3, (7500));
        sheet.setColumnWidth(4, (7500));

        // Creates the app folder and its report subfolder under the external storage root when
        // they are missing; subfolder is assigned on both branches because onPostExecute reads it.
        File folder = new File(
                Environment.getExternalStorageDirectory() + "/ValtaRa");
        if (!folder.exists()) {
            folder.mkdir();
            subfolder = new File(folder, "/BedSideProLogReport");
            if (!subfolder.exists()) {
                subfolder.mkdir();
            }
        } else {
            subfolder = new File(folder, "/BedSideProLogReport");
            if (!subfolder.exists()) {
                subfolder.mkdir();
            }

        }
        file = new File(subfolder, fileName);

        FileOutputStream os = null;

        // Writes the workbook to the named file. Any failure is logged and turns the result into
        // "error", and an error on close is ignored, so the result reflects only the write.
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
     * True only when the external storage state is mounted read-only.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only when external storage is mounted for reading and writing; any other state counts
     * as unavailable.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /*
 * AsyncTask to Create Excel Sheet
 */
    class SaveToExcelSheet extends AsyncTask<String, Void, String> {

        /**
         * No progress dialog is shown while the sheet is built.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // the screen may have been left while the sheet was written
            if (getActivity() == null) {
                return;
            }
            // Maps the doInBackground result to an action: open or send the file on "Success",
            // otherwise one of three toasts.
            if (result.equalsIgnoreCase("Success")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // subfolder was set by saveExcelFile and xlsFileName by doInBackground of this
                // task, so this names the file that was just written.
                File file = new File(subfolder, xlsFileName);

                // Email mode sends the file through ACTION_SEND as a stream extra; the mode is
                // reset so a later export does not reuse it.
                if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
                    mCheckEmailOrDownld = "";
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setType("application/excel");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(i);
                } else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {
                    mCheckEmailOrDownld = "";
                    intent.setDataAndType(
                            Uri.fromFile(file),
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
            String msg;
            // Reads the selection on the worker thread; with nothing selected, no query runs and
            // the result is "no_data_selected".
            if (SELECTED_IDS.size() > 0) {
                SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                Cursor mCur = mObj_DB.sGet_BedSidePro_Bsd_on_Ids(SELECTED_IDS);
                Log.e("Log", "" + mCur.getCount());
                if (mCur.getCount() > 0) {


                    Calendar c = Calendar.getInstance();

                    // Names the file after the current date and time; hours, minutes and seconds
                    // are not padded, so 9:05:07 gives the suffix "_9-5-7.xls".
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    String formattedDate = df.format(c.getTime());
                    int hours = c.get(Calendar.HOUR_OF_DAY);

                    int minutes = c.get(Calendar.MINUTE);

                    int second = c.get(Calendar.SECOND);
                    String time = hours + "-" + minutes + "-" + second;


                    xlsFileName = formattedDate + "_" + time + ".xls";

                    msg = saveExcelFile(getActivity(), xlsFileName, mCur);
                } else {
                    // The cursor is closed here because saveExcelFile, which would close it, is
                    // not called.
                    mCur.close();
                    msg = "no_data";
                }
            } else {
                msg = "no_data_selected";
            }
            return msg;
        }
    }


    /**
     * Adapter over the list passed in; getCount and getView read that list directly, so refilling
     * listOfBedsideProsToShow and notifying is enough to refresh the rows.
     */
    private class MyListAdaptor extends ArrayAdapter<BedsideProcedureBean> {

        private List<BedsideProcedureBean> listOfBedsidePros;

        public MyListAdaptor(Context context, int resource, ArrayList<BedsideProcedureBean> listOfProcedures) {
            super(context, resource);
            this.listOfBedsidePros = listOfProcedures;
        }

        @Override
        public int getCount() {
            return listOfBedsidePros.size();
        }

        /**
         * Every row reports id 0; the click handlers use the position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row: reuses the holder, shows the checkbox only in selection mode, fills the
         * date, year, patient id and name, and ties the checkbox to the bean and both id lists.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_each_log, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.listItemTxtDate);
                viewHolder.txtYear = (TextView) convertView.findViewById(R.id.listItemTxtYear);
                viewHolder.txtId = (TextView) convertView.findViewById(R.id.listItemTxtId);
                viewHolder.txtPatientId = (TextView) convertView.findViewById(R.id.listItemTxtPatientId);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.listItemTxtName);
                viewHolder.txtPatientName = (TextView) convertView.findViewById(R.id.listItemTxtPatientName);
                viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.listItemChkBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // On a recycled row, the checkbox is first set from the bean at the new position
                // so it does not keep the previous row's state.
                viewHolder.chkBox.setTag(listOfBedsidePros.get(position));
                viewHolder.chkBox.setChecked(listOfBedsidePros.get(position).getSelected());
            }
            if (isLongPressed) {
                chkSelectAll.setVisibility(View.VISIBLE);
                if (selectAll) {
                    viewHolder.chkBox.setChecked(listOfBedsidePros.get(position).getSelected());
                }
                viewHolder.chkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chkBox.setVisibility(View.GONE);
                txtSelectedCount.setText("0 SELECTED");
                viewHolder.chkBox.setChecked(false);
            }

            final BedsideProcedureBean procedureBean = listOfBedsidePros.get(position);

            // Expects a display date with at least three space-separated parts: the first two form
            // the day and month text and the third is the year.
            final String[] parts = procedureBean.getDisplayDate().split(" ");

            viewHolder.txtDate.setText(parts[0] + " " + parts[1]);
            viewHolder.txtYear.setText(parts[2]);
            viewHolder.txtPatientId.setText(procedureBean.getPatientId());
            viewHolder.txtPatientName.setText(procedureBean.getName());
            // A new listener is set on each bind so it captures this row's position and bean
            // rather than those of an earlier row in the same view.
            viewHolder.chkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox c = (CheckBox) v;
                    if (c.isChecked()) {
                        selectedItemCount++;
                        // When the count reaches the list size, select-all is checked too; with 4
                        // rows, checking the fourth makes the count 4.
                        if (selectedItemCount == listOfBedsidePros.size()) {

                            chkSelectAll.setChecked(true);
                        }
                        SELECTED_IDS.add(listOfBedsidePros.get(position).getId() + "");
                        ObjectIDArry.add(listOfBedsidePros.get(position).getObjectId());
                        txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        procedureBean.isSelected(true);
                    } else {
                        // Unchecking any row also unchecks select-all; ids are removed by value,
                        // which drops the first equal entry from each list.
                        selectedItemCount--;
                        chkSelectAll.setChecked(false);
                        SELECTED_IDS.remove(listOfBedsidePros.get(position).getId() + "");
                        ObjectIDArry.remove(listOfBedsidePros.get(position).getObjectId());
                        txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        procedureBean.isSelected(false);
                    }
                }
            });
            // setChecked does not fire the OnClickListener, so syncing the box with the bean here
            // leaves the counts and id lists untouched.
            viewHolder.chkBox.setChecked(listOfBedsidePros.get(position).getSelected());


            return convertView;
        }
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView txtDate, txtYear, txtId, txtPatientId, txtName, txtPatientName;
        CheckBox chkBox;
    }

    /*
  * AsyncTask to populate the list view with bedside procedures
  */
    class GetBedsideProcedureList extends AsyncTask<String, Void, String> {

        /**
         * Runs the query off the main thread; onPostExecute fills the shown list and builds and
         * attaches the adapter on the main thread.
         */
        protected String doInBackground(String... params) {
            // Loads every row of the bedside table ordered by its date column.
            Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_bedsidepro", "_bedsidepro_dt");
            String paramResult;
            if (cursor.getCount() > 0) {
                // The full list is replaced only when rows come back; on an empty result the
                // previous full list is kept.
                listOfBedsidePros = StaticUtils.getListOfBedsideProcedures(cursor);
                cursor.close();
                paramResult = "data";
            } else {
                cursor.close();
                paramResult = "no_posting";
            }
            return paramResult;
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable progress dialog covers the screen until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setTitle("Surgeon's Log");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        protected void onPostExecute(String paramResult) {
            mProgressDialog.dismiss();
            if (paramResult.equalsIgnoreCase("data")) {
                mAdapter = null;
                // The shown list is refilled from the full list, so any text filter in effect is
                // dropped.
                listOfBedsideProsToShow.clear();
                listOfBedsideProsToShow.addAll(listOfBedsidePros);
                mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfBedsideProsToShow);
                if (mAdapter != null) {
                    lvLogs.setAdapter(mAdapter);
                }
                // With fewer than two rows, sort and search are disabled; nothing in this class
                // enables them again.
                if (listOfBedsidePros.size() < 2) {
                    sortByLyt.setEnabled(false);
                    sortByLyt.setClickable(false);
                    searchLyt.setEnabled(false);
                    searchLyt.setClickable(false);
                }
            } else {
                // With no rows, only a toast is shown and sort and search are disabled; the shown
                // list is left as it was.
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
