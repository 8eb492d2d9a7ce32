/*
 * Shows the locally stored posting records as a list and lets the user sort, search, multi-select,
 * delete and export the selected rows to an .xls spreadsheet, which is then opened in a viewer or
 * sent by email; selected rows can also be shared with another account found by email through
 * Parse. GetPostingsList loads rows from SurgeonLogDB off the main thread into listOfPostings, and
 * MyListAdaptor draws them; sort, search and delete each replace that list and build a new adapter
 * around it. Selection is shared by every listener through SELECTED_IDS (local row ids as
 * strings), ObjectIDArry (remote object ids), selectedItemCount, selectAll and isLongPressed, and
 * the several reset blocks clear these together. Export sets mCheckEmailOrDownld, then runs
 * SaveToExcelSheet, whose background step writes the file through saveExcelFile and whose result
 * step opens or sends it. initViews must run after onCreateView, because it looks up every widget
 * in mainView.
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
import com.valtara.beans.PostingBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPostingsService;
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
 * Fragment that shows the list of user-entered postings to the user in a
 * form of a list.
 */
public class ViewPostingsFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener {

    /**
     * Root view inflated in onCreateView; every widget in initViews is found through it, so it
     * must be set before onActivityCreated runs.
     */
    private View mainView;
    private ListView lvLogs;
    private RelativeLayout headerMenuLyt, headerAddLogLyt;
    /**
     * Rows currently on screen. Load, sort, search and delete assign a new list here and then
     * build a new MyListAdaptor, because the adapter keeps its own reference and would keep
     * drawing the old list otherwise.
     */
    private ArrayList<PostingBean> listOfPostings = new ArrayList<PostingBean>();
    /**
     * Host activity, cast in onAttach; the menu button forwards its click to it.
     */
    private onActionBarClickedListner mListener;
    private MyListAdaptor mAdapter;
    private TextView txtTitle, txtActionInfo;
    private ImageView imgActionLogo;
    ImageView imgSearch;
    TextView searchTitle;
    private ImageView imgActionLogo1;
    private LinearLayout sortByLyt, searchLyt;
    private RelativeLayout rootLyt;
    /**
     * dialog is the activity's shared dialog_addlog, reused here for the sort popup, and dialog1
     * is the search popup; both are checked with isShowing so that only one popup opens at a time.
     */
    private Dialog dialog;
    private Dialog dialog1;
    /**
     * Both date labels belong to the search dialog and are set again each time searchDialog builds
     * it; onDateSet writes the chosen date into one of them.
     */
    private TextView txtDate;
    private TextView till_date;
    EditText detailsEditTxt, speakerEditTxt;
    private ProgressDialog mProgressDialog;
    /**
     * Search date bounds in yyyy-MM-dd form, written by onDateSet; an empty string means no bound,
     * and both are emptied after each search.
     */
    String frmdate = "";
    String toDate = "";
    /**
     * Tells onDateSet which picker is open: 1 for the from date, 2 for the till date; any value
     * other than 1 is treated as the till date.
     */
    private int tempVariable = 0;

    /**
     * Local row ids of the checked rows, stored as decimal strings; delete turns them back into
     * ints with Integer.parseInt, and export passes the list to the id query.
     */
    private ArrayList<String> SELECTED_IDS;
    /**
     * Remote object ids of the checked rows, filled alongside SELECTED_IDS; an entry is null for a
     * row without an object id, and a null entry stops the share flow.
     */
    private ArrayList<String> ObjectIDArry;
    private LinearLayout headerLyt, editLyt;
    private RelativeLayout deleteLyt;
    private LinearLayout backLyt;
    private TextView txtSelectedCount;
    private RelativeLayout exportToExcelLyt;
    private RelativeLayout emailLyt;
    private NetworkStatus mNetworkStatus;
    private SharedPreferences prefs;
    private RelativeLayout imgActionshare;
    /**
     * Export mode, either "email" or "download", set just before SaveToExcelSheet runs and cleared
     * in its onPostExecute; with any other value a successful export opens nothing.
     */
    String mCheckEmailOrDownld = "";
    /**
     * Selection mode flag: when true, getView shows a checkbox on each row and the header switches
     * to the edit bar.
     */
    private Boolean isLongPressed = false;
    /**
     * True while the list shows search results; the sort, search and back buttons then reload the
     * full list and restore the search icon.
     */
    boolean isSearchData = false;

    CheckBox chkSelectAll;

    /**
     * Original size of the search icon, read in initViews, so it can be restored after a search
     * shrinks it to 36 by 40.
     */
    int height, width;

    /** Inflates the postings list layout. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_seminar_posting_list,
                container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets are wired here rather than in onCreateView so that both mainView and the host
        // activity are available.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * Prevents the spawn of keyboard on activity start up
         */
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Method to initialize UI elements and value etc..
     */
    private void initViews() {
        // Network check used by the share button and by the upload started after a delete.
        mNetworkStatus = new NetworkStatus(getActivity());

        headerMenuLyt = (RelativeLayout) mainView
                .findViewById(R.id.actionbar_menu_layout);
        headerAddLogLyt = (RelativeLayout) mainView
                .findViewById(R.id.actionbar_action_layout);
        lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
        sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
        searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
        // Of the two action logos only the second one is shown on this screen.
        imgActionLogo.setVisibility(View.GONE);

        imgActionLogo1 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo1);
        imgActionLogo1.setVisibility(View.VISIBLE);

        imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
        searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);

        // Read before any search resizes the icon, so these hold the layout's own values.
        height = imgSearch.getLayoutParams().height;
        width = imgSearch.getLayoutParams().width;

        txtTitle.setText("POSTINGS");
        txtActionInfo.setText("ADD LOG");

        chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);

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

        // Borrowed from a static field on SLBMainActivity; sortDialog replaces its content each
        // time it is shown.
        dialog = SLBMainActivity.dialog_addlog;

        // Created once per initViews and reused by every search; searchDialog inflates fresh
        // content into it each time.
        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // isCloudSyncEnabled is read here only to show or hide the share button; delete reads it
        // again so that a change made in between takes effect.
        prefs = getActivity().getSharedPreferences(
                "com.surgeonslogbook", Context.MODE_PRIVATE);
        final boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled",
                false);

        // The share button appears only when cloud sync is enabled, since sharing works on remote
        // object ids.
        if (isCloudSyncEnabled) {
            imgActionshare.setVisibility(RelativeLayout.VISIBLE);

        } else {
            imgActionshare.setVisibility(RelativeLayout.GONE);
        }
        /**
         * Click listener to share selected cases manually
         */
        imgActionshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Checks run in order: network, then at least one selected row, then an object
                    // id for every selected row, and only then the email dialog opens.
                    if (mNetworkStatus.isNetworkAvailable()) {
                        if (SELECTED_IDS.size() > 0) {

                            boolean checkcon = true;

                            // Any null object id clears checkcon. For example, with three rows
                            // selected where the second has no object id, the loop stops at index
                            // 1 and the user sees the not-synced toast.
                            for (int i = 0; i < ObjectIDArry.size(); i++) {
                                Log.i("",
                                        "ObjectIDArry.get(i)    "
                                                + ObjectIDArry.get(i));
                                if (ObjectIDArry.get(i) == null) {
                                    checkcon = false;
                                    break;
                                }
                            }

                            // Refreshes the selected-count label from selectedItemCount before the
                            // dialog opens.
                            if (selectedItemCount > 0)
                                txtSelectedCount.setText(selectedItemCount
                                        + " SELECTED");
                            else
                                txtSelectedCount.setText("0 SELECTED");

                            if (checkcon) {

                                // Full-screen dialog with no title bar, dimmed by a black
                                // background at alpha 180 out of 255.
                                final Dialog dialogSharedRecord = new Dialog(
                                        getActivity(),
                                        android.R.style.Theme_Black_NoTitleBar);
                                dialogSharedRecord.getWindow()
                                        .setBackgroundDrawable(
                                                new ColorDrawable(Color.argb(
                                                        180, 0, 0, 0)));

                                // Resize mode lets the window shrink when the keyboard opens, so
                                // the email field and buttons stay reachable.
                                dialogSharedRecord.getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                dialogSharedRecord
                                        .setContentView(R.layout.share_enter_user);
                                final EditText edit_username = (EditText) dialogSharedRecord
                                        .findViewById(R.id.edit_username);
                                final LinearLayout ok_text = (LinearLayout) dialogSharedRecord
                                        .findViewById(R.id.doneLyt);
                                final LinearLayout cancel_text = (LinearLayout) dialogSharedRecord
                                        .findViewById(R.id.cancelLyt);

                                ok_text.setOnClickListener(new OnClickListener() {
                                    // Progress dialog for the user lookup, kept in a field so that
                                    // the async callback can dismiss it.
                                    private ProgressDialog mPd;

                                    @Override
                                    public void onClick(View v) {
                                        final String userName = edit_username
                                                .getText().toString();
                                        // Whitespace-only input is rejected as well, because of
                                        // the trim; "   " has trimmed length 0.
                                        if (userName == null
                                                || (userName != null && userName
                                                        .trim().length() == 0)) {

                                            Toast.makeText(getActivity(),
                                            "Please enter a valid emailId.",
                                            Toast.LENGTH_LONG).show();

                                        } else {
                                            // Input that is not blank must also match the platform
                                            // email pattern before any network lookup is made.
                                            if (Patterns.EMAIL_ADDRESS
                                                    .matcher(userName)
                                                    .matches()) {
                                                mPd = new ProgressDialog(
                                                        getActivity());
                                                mPd.setCancelable(false);
                                                mPd.setTitle("Surgeon's Log");
                                                mPd.setMessage("Searching the user...");
                                                mPd.show();

                                                // The lookup is asynchronous; done runs later,
                                                // possibly after the user has left this screen.
                                                StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
                                                    @Override
                                                    public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
                                                        // A null activity means the fragment is detached, so
                                                        // the callback returns before touching any dialog or
                                                        // starting another.
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        if (mPd != null
                                                                && mPd.isShowing()) {
                                                            mPd.dismiss();
                                                        }

                                                        // The first matching user is passed to the
                                                        // confirmation dialog together with the table name,
                                                        // a label and the selected object ids.
                                                        if (userDetails != null
                                                                && userDetails.size() > 0) {
                                                            dialogSharedRecord
                                                                    .dismiss();
                                                            StaticUtils
                                                                    .showConfirmDialogToShare(
                                                                            getActivity(),
                                                                            userDetails
                                                                                    .get(0),
                                                                            "_tbl_posting",
                                                                            "Posting",
                                                                            ObjectIDArry);
                                                        } else {
                                                            // No match: the email dialog closes and an error
                                                            // dialog shows the address that was entered.
                                                            dialogSharedRecord
                                                                    .dismiss();
                                                            showErrorDialog(userName);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // In case of email id is not
                                                // matching
                                                Toast.makeText(
                                                        getActivity(),
                                                        "Please enter a valid emailId.",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    }

                                    /**
                                     * Method to show error dialog to user if
                                     * no user is found for the given email Id
                                     * 
                                     * @param username
                                     */
                                    private void showErrorDialog(
                                            String username) {
                                        // Shown when no account matches. Its OK button starts an
                                        // email export of the selected rows as a spreadsheet; its
                                        // cancel button only closes it.
                                        final Dialog dialogError = new Dialog(
                                                getActivity(),
                                                android.R.style.Theme_Black_NoTitleBar);
                                        dialogError
                                                .getWindow()
                                                .setBackgroundDrawable(
                                                        new ColorDrawable(
                                                                Color.argb(
                                                                        180,
                                                                        0,
                                                                        0,
                                                                        0)));

                                        dialogError
                                                .setContentView(R.layout.showshare_userdetails);
                                        TextView show_username = (TextView) dialogError
                                                .findViewById(R.id.edit_username);
                                        LinearLayout ok_text = (LinearLayout) dialogError
                                                .findViewById(R.id.doneLyt);
                                        LinearLayout cancel_text = (LinearLayout) dialogError
                                                .findViewById(R.id.cancelLyt);

                                        show_username.setText(username);

                                        ok_text.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialogError.dismiss();
                                                // The mode is set before execute because
                                                // onPostExecute reads it to choose ACTION_SEND.
                                                mCheckEmailOrDownld = "email";
                                                new SaveToExcelSheet()
                                                        .execute();

                                            }
                                        });

                                        cancel_text
                                                .setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogError.dismiss();

                                                    }
                                                });

                                        dialogError.show();

                                    }
                                });
                                // Cancel closes the email dialog without any lookup.
                                cancel_text
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialogSharedRecord.dismiss();

                                            }
                                        });

                                dialogSharedRecord.show();
                            } // some selected records have no object id yet
                            else {
                                // Reached when at least one selected row has no object id yet.
                                Toast.makeText(getActivity(),
                                        " Some records are not synced yet ",
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getActivity(),
                                    "Please select a record.",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                "Please connect to internet..",
                                Toast.LENGTH_LONG).show();
                    }
            }
        });

        // Consumes clicks on the root layout
        rootLyt.setOnClickListener(new OnClickListener() {

            // A clickable view takes the touch, so taps on empty parts of the screen stop here
            // instead of reaching views behind it; screens in this file are stacked with add, not
            // replace.
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * Click listener to sort data
         */

        sortByLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In search mode the full list is reloaded and the icon restored first; the reload
                // runs asynchronously while the sort dialog opens at once.
                if (isSearchData) {
                    new GetPostingsList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);

                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;
                }

                // sortDialog also leaves selection mode and clears all selections.
                sortDialog();
            }

        });

        /**
         * select all logs
         */

        chkSelectAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all checkbox: when checked, the selection lists are rebuilt from every
                // row; when unchecked, everything is cleared.
                CheckBox c = (CheckBox) v;

                if (c.isChecked()) {

                    selectAll = true;

                    // Cleared first so rows that were already checked one by one are not added
                    // twice; with four rows the lists end up with exactly four entries and the
                    // count is 4.
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();

                    for (int i = 0; i < listOfPostings.size(); i++) {
                        SELECTED_IDS.add("" + listOfPostings.get(i).getId());
                        ObjectIDArry.add(listOfPostings.get(i).getObjectId());

                        listOfPostings.get(i).isSelected(true);
                    }
                    selectedItemCount = listOfPostings.size();
                    txtSelectedCount.setText(listOfPostings.size()
                            + " SELECTED");
                } else {

                    // Each row's ids are removed and its flag cleared, then both lists are cleared
                    // anyway, so the lists end up empty either way.
                    selectAll = false;
                    for (int i = 0; i < listOfPostings.size(); i++) {

                        SELECTED_IDS.remove("" + listOfPostings.get(i).getId());
                        ObjectIDArry
                                .remove(listOfPostings.get(i).getObjectId());

                        listOfPostings.get(i).isSelected(false);
                    }

                    txtSelectedCount.setText("0 SELECTED");
                    selectedItemCount = 0;
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();
                }
                // Redraws the rows so each checkbox picks up its bean's new flag.
                mAdapter.notifyDataSetChanged();

            }
        });

        /*
         * searchLyt
         */

        searchLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The same button works as "Clear Search" while results are shown: it reloads the
                // full list and leaves selection mode; otherwise it opens the search dialog.
                if (isSearchData) {
                    new GetPostingsList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);
                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;
                    /**
                     * 
                     * long click items
                     */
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

        /**
         * Click listener to open slide menu
         */

        headerMenuLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code 100 is handed to the host, which decides what to open.
                mListener.onActionBarClicked(100);
            }
        });

        /**
         * Click listener to open add log menu
         */

        headerAddLogLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add screen is added on top of this one with a back-stack entry, so Back
                // removes it and shows this list again.
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                AddPostingsFragment postingAddFragment = new AddPostingsFragment();
                transaction.add(R.id.container, postingAddFragment,
                        "AddPostingFragment");
                transaction.addToBackStack("AddPostingFragment");
                transaction.commit();
            }
        });

        /**
         * Item click listener on list item to open a separate screen for each
         * log details
         */

        lvLogs.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // position indexes listOfPostings directly, so the list and the adapter on the
                // ListView must be the same object.
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                ShowPostingsFragment postingDetailsFragment = new ShowPostingsFragment();
                Bundle bundle = new Bundle();
                // The tapped bean is passed as a Parcelable under the key "posting" for the
                // details screen.
                bundle.putParcelable("posting", listOfPostings.get(position));
                postingDetailsFragment.setArguments(bundle);
                transaction.add(R.id.container, postingDetailsFragment,
                        "ShowPostingFragment");
                transaction.addToBackStack("ShowPostingFragment");
                transaction.commit();
            }
        });

        /**
         * on back button click clear all data
         */
        backLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Back leaves selection mode: it hides the checkboxes, restores the normal header
                // and clears the count and both id lists.
                chkSelectAll.setChecked(false);
                chkSelectAll.setVisibility(View.GONE);
                editLyt.setVisibility(View.GONE);
                headerLyt.setVisibility(View.VISIBLE);
                isLongPressed = false;
                selectedItemCount = 0;
                SELECTED_IDS.clear();
                ObjectIDArry.clear();
                mAdapter.notifyDataSetChanged();

                for (int i = 0; i < listOfPostings.size(); i++) {
                    listOfPostings.get(i).isSelected(false);
                }

                // If search results are showing, it also reloads the full list and restores the
                // search icon.
                if (isSearchData) {
                    new GetPostingsList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);
                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;

                }

            }
        });

        /**
         * long click to show select-all and checkboxes against each item
         */

        lvLogs.setLongClickable(true);

        // A long press only enters selection mode; the row that was pressed is not selected.
        lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {

                chkSelectAll.setVisibility(View.VISIBLE);

                isLongPressed = true;

                editLyt.setVisibility(View.VISIBLE);
                headerLyt.setVisibility(View.GONE);

                mAdapter.notifyDataSetChanged();

                // Returning true consumes the long press, so the normal item click does not also
                // open the details screen.
                return true;
            }
        });

        exportToExcelLyt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is set before the task starts; onPostExecute opens the file in a
                // viewer.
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
                // Asks for confirmation first; only the positive button deletes anything.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // The confirmation dialog opens even with nothing
                                        // selected, so the check happens here.
                                        if (SELECTED_IDS.size() > 0) {

                                            SurgeonLogDB mObj_DB = SurgeonLogDB
                                                    .GET_DB_INSTANCE(getActivity());

                                            
                                            // Deletes each selected row from the local table by
                                            // its int id.
                                            for (int i = 0; i < SELECTED_IDS
                                                    .size(); i++) {
                                                mObj_DB.sdelete_data(
                                                        "_tbl_posting",Integer.parseInt(SELECTED_IDS.get(i)));
                                                
                                                // Each delete lowers selectedItemCount and the
                                                // global POSTINGS_COUNT by one while the count is
                                                // above zero; for example, two selected rows take
                                                // the count from 2 to 0 and lower POSTINGS_COUNT by
                                                // 2.
                                                if (selectedItemCount > 0){
                                                    selectedItemCount--;
                                                    StaticUtils.POSTINGS_COUNT--;
                                                        }
                                                else
                                                    selectedItemCount = 0;
                                            }
                                            SELECTED_IDS.clear();
                                            ObjectIDArry.clear();

                                            // The sync preference is read again here so that its
                                            // current value decides whether to upload.
                                            final boolean isCloudSyncEnabled = prefs
                                                    .getBoolean(
                                                            "isCloudSyncEnabled",
                                                            false);

                                            // UploadPostingsService starts only when the device is
                                            // online and cloud sync is on.
                                            if (mNetworkStatus
                                                    .isNetworkAvailable()
                                                    && isCloudSyncEnabled) {
                                                getActivity()
                                                        .startService(
                                                                new Intent(
                                                                        getActivity(),
                                                                        UploadPostingsService.class));
                                            } 

                                            // Reloads the list on the main thread, using the same
                                            // table and column as GetPostingsList.
                                            Cursor cursor = SurgeonLogDB
                                                    .GET_DB_INSTANCE(
                                                            getActivity())
                                                    .getLogsToShow(
                                                            "_tbl_posting",
                                                            "_posting_tl_dt");

                                            Log.i("",
                                                    " cursor "
                                                            + cursor.getCount());

                                            // Rows remain: a new list and adapter are built. None
                                            // remain: the shared list is emptied in place and
                                            // selection mode ends.
                                            if (cursor.getCount() > 0) {
                                                listOfPostings = StaticUtils
                                                        .getListOfPostings(cursor);

                                                mAdapter = new MyListAdaptor(
                                                        getActivity(),
                                                        R.layout.list_item_each_log,
                                                        listOfPostings);

                                                lvLogs.setAdapter(mAdapter);

                                            } else {

                                                // The list is cleared in place, so the adapter,
                                                // which holds the same list object, shows no rows
                                                // after the notify.
                                                listOfPostings.clear();
                                                editLyt.setVisibility(View.GONE);
                                                headerLyt
                                                        .setVisibility(View.VISIBLE);
                                                isLongPressed = false;
                                                selectedItemCount = 0;
                                                mAdapter.notifyDataSetChanged();
                                                SELECTED_IDS.clear();
                                            }

                                            // The cursor is closed once its rows have been copied
                                            // into beans.
                                            cursor.close();

                                            mAdapter.notifyDataSetChanged();

                                            // When the counter matched the number of deleted ids
                                            // it is now 0, so the else branch unticks and hides
                                            // select-all and shows "0 SELECTED".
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
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }
        });

        // The first load starts only after every listener is wired.
        new GetPostingsList().execute();
    }

    /**
     * Method to display a dialog to user to choose preference of sorting data
     */
    private void sortDialog() {
        // Leaves selection mode before sorting, because the list is rebuilt and old selections
        // would no longer match the rows shown.
        chkSelectAll.setChecked(false);
        chkSelectAll.setVisibility(View.GONE);
        editLyt.setVisibility(View.GONE);
        headerLyt.setVisibility(View.VISIBLE);
        isLongPressed = false;
        selectedItemCount = 0;
        SELECTED_IDS.clear();
        ObjectIDArry.clear();

        // Option labels come from a string array resource; only positions 0 and 1 are acted on.
        String[] types = getResources().getStringArray(R.array.typeOfSortDate);

        // Opens only if neither popup is showing, so a double tap does not stack dialogs.
        if (!dialog.isShowing() && !dialog1.isShowing()) {
            dialog.getWindow().setBackgroundDrawable(

            new ColorDrawable(Color.argb(180, 0, 0, 0)));
            // New content is set each time, which replaces any views left from an earlier use of
            // the shared dialog.
            dialog.setContentView(R.layout.popup_layout);

            TextView header = (TextView) dialog
                    .findViewById(R.id.popup_heading);
            ListView listView = (ListView) dialog
                    .findViewById(R.id.popup_listview);

            header.setText("SORT BY");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.simple_list_item_1, types);

            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    // The position picks the order argument for getSortedLogs: position 0 passes 0
                    // and position 1 passes 1, and any other position does nothing.
                    switch (position) {

                        case 0:
                            Cursor cursor = SurgeonLogDB
                                    .GET_DB_INSTANCE(getActivity())
                                    .getSortedLogs("_tbl_posting",
                                            "_posting_tl_dt", 0);
                            // A non-empty result replaces the list and adapter; an empty one
                            // clears the current list in place.
                            if (cursor.getCount() > 0) {
                                listOfPostings = StaticUtils
                                        .getListOfPostings(cursor);
                                mAdapter = new MyListAdaptor(getActivity(),
                                        R.layout.list_item_each_log,
                                        listOfPostings);
                                lvLogs.setAdapter(mAdapter);

                            } else {
                                listOfPostings.clear();
                            }
                            cursor.close();

                            // After the in-place clear the adapter already holds the empty list,
                            // so the notify runs only for the non-empty case.
                            if (listOfPostings.size() > 0)
                                mAdapter.notifyDataSetChanged();
                            dialog.dismiss();

                            break;

                        // The same steps as case 0, with order argument 1.
                        case 1:
                            Cursor cursor2 = SurgeonLogDB
                                    .GET_DB_INSTANCE(getActivity())
                                    .getSortedLogs("_tbl_posting",
                                            "_posting_tl_dt", 1);

                            if (cursor2.getCount() > 0) {
                                listOfPostings = StaticUtils
                                        .getListOfPostings(cursor2);
                                mAdapter = new MyListAdaptor(getActivity(),
                                        R.layout.list_item_each_log,
                                        listOfPostings);
                                lvLogs.setAdapter(mAdapter);

                            } else {

                                listOfPostings.clear();
                            }
                            cursor2.close();
                            if (listOfPostings.size() > 0)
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
     * A class to fetch saved logs from device and display to user
     */
    private class GetPostingsList extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and moved into listOfPostings only in onPostExecute, on
         * the main thread, so the shown list is never swapped while rows are being drawn.
         */
        private ArrayList<PostingBean> loadedList;

        /**
         * Loads postings ordered by "_posting_tl_dt" into loadedList and closes the cursor on both
         * paths. onPostExecute publishes the list and builds the adapter on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            /**
             * Fetching data from database
             */
            Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
                    .getLogsToShow("_tbl_posting", "_posting_tl_dt");
            // "data" or "no_posting" tells onPostExecute which branch to run.
            String flag = "";
            if (cursor.getCount() > 0) {
                loadedList = StaticUtils.getListOfPostings(cursor);

                flag = "data";
                cursor.close();
            } else {
                flag = "no_posting";
                cursor.close();
            }

            return flag;
        }

        @Override
        protected void onPreExecute() {
            // Modal, non-cancelable progress dialog kept in a field so that onPostExecute can
            // dismiss it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setTitle("Surgeon's Log");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String paramResult) {
            mProgressDialog.dismiss();

            // Any result other than "data" is treated as an empty table.
            if (paramResult.equalsIgnoreCase("data")) {

                listOfPostings = loadedList;
                mAdapter = new MyListAdaptor(getActivity(),
                        R.layout.list_item_each_log, listOfPostings);
                if (mAdapter != null)
                    lvLogs.setAdapter(mAdapter);

                // With fewer than two rows there is nothing to reorder or narrow, so sort and
                // search are disabled; one row is enough to disable them.
                if (listOfPostings.size() < 2) {
                    sortByLyt.setEnabled(false);
                    sortByLyt.setClickable(false);
                    searchLyt.setEnabled(false);
                    searchLyt.setClickable(false);

                }

            } else {
                // An empty table disables sort and search as well.
                Toast.makeText(getActivity(), "No Data to Show",
                        Toast.LENGTH_SHORT).show();

                sortByLyt.setEnabled(false);
                sortByLyt.setClickable(false);
                searchLyt.setEnabled(false);
                searchLyt.setClickable(false);

            }
        }
    }

    /** ListView adapter class: object of ViewHolder will have data */
    public class ViewHolder {
        /**
         * Row views cached in the row's tag, so findViewById runs only when a row is first
         * inflated.
         */
        TextView txtFromDate, txtTillDate;
        TextView txtSuperVisor;
        TextView txtDetails;
        CheckBox chkBox;
    }

    /**
     * Number of checked rows, kept up to date by checkbox clicks, select-all and delete, and set
     * to 0 by every reset; the "N SELECTED" label is built from it.
     */
    int selectedItemCount = 0;

    /**
     * Set by the select-all checkbox; while it is true, getView copies each bean's selected flag
     * onto its checkbox.
     */
    boolean selectAll = false;

    /** ListView adapter class extends ArrayAdapter and overrides its methods */
    private class MyListAdaptor extends ArrayAdapter<PostingBean> {

        /**
         * The base ArrayAdapter gets no items; getCount and getView use only this reference, which
         * is the same object as listOfPostings when the adapter is built.
         */
        private List<PostingBean> listOfPostings;

        public MyListAdaptor(Context context, int textViewResourceId,
                ArrayList<PostingBean> listOfPostings) {
            // The layout id goes to the base class, but getView inflates
            // list_item_each_posting_log for every row.
            super(context, textViewResourceId);

            this.listOfPostings = listOfPostings;
        }

        @Override
        public int getCount() {
            return listOfPostings.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click listener uses the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final ViewHolder viewHolder;
            // A new row is inflated and its holder cached; a recycled row reuses its holder and
            // takes its checkbox state from the bean now at this position.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_item_each_posting_log, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtFromDate = (TextView) convertView
                        .findViewById(R.id.listItemTxtDate);
                viewHolder.txtTillDate = (TextView) convertView
                        .findViewById(R.id.listItemTxtYear);
                viewHolder.txtSuperVisor = (TextView) convertView
                        .findViewById(R.id.listItemTxtPatientId);
                viewHolder.txtDetails = (TextView) convertView
                        .findViewById(R.id.listItemTxtPatientName);
                viewHolder.chkBox = (CheckBox) convertView
                        .findViewById(R.id.listItemChkBox);
                convertView.setTag(viewHolder);

            } else {
                // A recycled view may have shown another row, so the checkbox is reset from the
                // current bean.
                viewHolder = (ViewHolder) convertView.getTag();

                viewHolder.chkBox
                        .setTag(listOfPostings.get(position));

                viewHolder.chkBox.setChecked(listOfPostings.get(position)
                        .getSelected());
            }

            // In selection mode the checkbox is shown and select-all is kept visible.
            if (isLongPressed) {
                chkSelectAll.setVisibility(View.VISIBLE);

                if (selectAll) {
                    viewHolder.chkBox.setChecked(listOfPostings.get(position)
                            .getSelected());
                }

                viewHolder.chkBox.setVisibility(View.VISIBLE);

            } else {

                // Outside selection mode every drawn row hides and unticks its checkbox and sets
                // the count label to "0 SELECTED".
                viewHolder.chkBox.setVisibility(View.GONE);

                txtSelectedCount.setText("0 SELECTED");

                viewHolder.chkBox.setChecked(false);

            }

            final PostingBean postingBean = listOfPostings.get(position);
            // A date is shown only when the stored from date is non-empty, and only its first two
            // space-separated words are used; a display value of "05 Mar 2021" would show as "05
            // Mar". Fewer than two words leave the label empty.
            if (postingBean.getFromDate() != null
                    && postingBean.getFromDate().length() > 0) {
                String fromDate = postingBean.getFromDisplayDate();
                if (fromDate != null) {
                    // split(" ") on a single word returns one part, which fails the length check
                    // and leaves the label empty.
                    String[] parts1 = fromDate.split(" ");
                    if (parts1 != null && parts1.length >= 2) {
                        if (parts1[0] != null && parts1[1] != null) {
                            viewHolder.txtFromDate.setText(parts1[0] + " "
                                    + parts1[1]);
                        } else {
                            viewHolder.txtFromDate.setText("");
                        }
                    } else {
                        viewHolder.txtFromDate.setText("");
                    }
                } else {
                    viewHolder.txtFromDate.setText("");
                }
            } else {
                viewHolder.txtFromDate.setText("");
            }

            // Till date, with the same two-word rule as the from date.
            if (postingBean.getTillDate() != null
                    && postingBean.getTillDate().length() > 0) {
                String tillDate = postingBean.getTillDisplayDate();
                if (tillDate != null) {
                    String[] parts2 = tillDate.split(" ");
                    if (parts2 != null && parts2.length >= 2) {
                        if (parts2[0] != null && parts2[1] != null) {
                            viewHolder.txtTillDate.setText(parts2[0] + " "
                                    + parts2[1]);
                        } else {
                            viewHolder.txtTillDate.setText("");
                        }
                    } else {
                        viewHolder.txtTillDate.setText("");
                    }
                } else {
                    viewHolder.txtTillDate.setText("");
                }
            } else {
                viewHolder.txtTillDate.setText("");
            }
            viewHolder.txtSuperVisor.setText(postingBean.getSupervisor());
            viewHolder.txtDetails.setText(postingBean.getDetails());

            // The listener is set again on every bind so that it captures this call's position and
            // bean, replacing the one left on a recycled view.
            viewHolder.chkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox c = (CheckBox) v;
                    // Checking a row increments the count, adds its local id string and its object
                    // id, and sets the bean's flag.
                    if (c.isChecked()) {
                        selectedItemCount++;

                        // When every row has been checked one by one, select-all is ticked; with
                        // three rows, checking the third makes the count 3 and ticks it.
                        if (selectedItemCount == listOfPostings.size()) {
                            chkSelectAll.setChecked(true);
                        }

                        SELECTED_IDS.add(""
                                + listOfPostings.get(position).getId());
                        ObjectIDArry
                                .add(listOfPostings.get(position).getObjectId());
                        txtSelectedCount.setText(selectedItemCount
                                + " SELECTED");
                        postingBean.isSelected(true);

                    } else {
                        // Unchecking lowers the count and always unticks select-all.
                        selectedItemCount--;
                        chkSelectAll.setChecked(false);

                        // List.remove(Object) removes the first equal entry, and for the object id
                        // that can be a null entry.
                        SELECTED_IDS.remove(""
                                + listOfPostings.get(position).getId());
                        ObjectIDArry.remove(listOfPostings.get(position)
                                .getObjectId());

                        txtSelectedCount.setText(selectedItemCount
                                + " SELECTED");
                        postingBean.isSelected(false);

                    }

                    // Puts the checkbox back in line with the bean's flag after the change.
                    viewHolder.chkBox.setChecked(listOfPostings.get(position)
                            .getSelected());

                }
            });

            return convertView;
        }
    }

    private void searchDialog() {

        // Builds the search popup only when no other popup is showing.
        if (!dialog.isShowing() && !dialog1.isShowing()) {

            // Fresh content is set each time, so the date labels and text fields start empty.
            dialog1.setContentView(R.layout.search_dialog);
            final Window window = dialog1.getWindow();

            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setAttributes(wlp);
            final LinearLayout bed_search = (LinearLayout) dialog1
                    .findViewById(R.id.linlaysearch);
            txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
            till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
            detailsEditTxt = (EditText) dialog1
                    .findViewById(R.id.edtBedsidePatientId);
            speakerEditTxt = (EditText) dialog1
                    .findViewById(R.id.edtBedsideName);

            RelativeLayout relBedsidePro = (RelativeLayout) dialog1
                    .findViewById(R.id.relBedsidePro);
            // Hides the procedure and notes rows of the shared search layout, and the two text
            // fields are relabelled for details and supervisor.
            relBedsidePro.setVisibility(View.GONE);
            detailsEditTxt.setHint("Details");
            speakerEditTxt.setHint("Supervisor");

            RelativeLayout relBedsideAdditionalNotes = (RelativeLayout) dialog1
                    .findViewById(R.id.relBedsideAdditionalNotes);
            relBedsideAdditionalNotes.setVisibility(View.GONE);

            RelativeLayout relFromDate = (RelativeLayout) dialog1
                    .findViewById(R.id.relSubBedsideDate);

            RelativeLayout relToDate = (RelativeLayout) dialog1
                    .findViewById(R.id.relBedsideDate1);

            // Opens the picker at today's date and sets tempVariable to 1 so that onDateSet fills
            // the from date.
            relFromDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Today's date is formatted as yyyy-MM-dd and then split into its three parts.
                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String cDate = formatter.format(now.getTime());
                    String[] separateCurrentDate = cDate.split("-");
                    String year = separateCurrentDate[0];
                    String month = separateCurrentDate[1];
                    String day = separateCurrentDate[2];
                    int currentYear = Integer.parseInt(year);
                    int currentMonth = Integer.parseInt(month);
                    int currentDay = Integer.parseInt(day);

                    tempVariable = 1;

                    // The picker takes a 0-based month, so the 1-based month from the string is
                    // lowered by one; "03" gives 3, and the picker receives 2.
                    SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                            .newInstance(ViewPostingsFragment.this,
                                    currentYear,
                                    currentMonth - 1, currentDay);
                    calendarDatePickerDialog.show(
                            getChildFragmentManager(),
                            "fragment_date_picker_name");

                }
            });

            // The same as the from-date picker, but tempVariable 2 routes the result to the till
            // date.
            relToDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Calendar now = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    String cDate = formatter.format(now.getTime());
                    String[] separateCurrentDate = cDate.split("-");
                    String year = separateCurrentDate[0];
                    String month = separateCurrentDate[1];
                    String day = separateCurrentDate[2];
                    int currentYear = Integer.parseInt(year);
                    int currentMonth = Integer.parseInt(month);
                    int currentDay = Integer.parseInt(day);

                    tempVariable = 2;

                    SLBDatePickerDialog calendarDatePickerDialog = SLBDatePickerDialog
                            .newInstance(ViewPostingsFragment.this,
                                    currentYear,
                                    currentMonth - 1, currentDay);
                    calendarDatePickerDialog.show(
                            getChildFragmentManager(),
                            "fragment_date_picker_name");

                }
            });

            // Running a search first leaves selection mode, because the result list replaces the
            // rows that were selected.
            bed_search.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    chkSelectAll.setChecked(false);
                    chkSelectAll.setVisibility(View.GONE);
                    editLyt.setVisibility(View.GONE);
                    headerLyt.setVisibility(View.VISIBLE);
                    isLongPressed = false;
                    selectedItemCount = 0;
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();

                    String details = detailsEditTxt.getText().toString().trim();
                    String supervisor = speakerEditTxt.getText().toString().trim();

                    // With all four criteria empty there is nothing to search on; any single one
                    // is enough, and empty strings stand for unused criteria in the query.
                    if (frmdate.length() == 0 && toDate.length() == 0
                            && details.length() == 0
                            && supervisor.length() == 0) {
                        Toast.makeText(getActivity(),
                                "Please provide search criteria..",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        SurgeonLogDB mObj_DB = SurgeonLogDB
                                .GET_DB_INSTANCE(getActivity());

                        // A from date, till date, details text and supervisor text are passed to
                        // the database search.
                        Cursor cursor = mObj_DB.sGetAdvSrc_Posting(frmdate,
                                toDate, details, supervisor);

                        // Results replace the list and adapter; with no results a toast appears
                        // and the previous rows stay on screen.
                        if (cursor.getCount() > 0) {
                            listOfPostings = StaticUtils
                                    .getListOfPostings(cursor);

                            mAdapter = new MyListAdaptor(getActivity(),
                                    R.layout.list_item_each_log, listOfPostings);

                            lvLogs.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(getActivity(),
                                    "No Data Found For Search Criteria",
                                    Toast.LENGTH_LONG).show();
                        }

                        // Search mode is entered only when results were found; the icon becomes a
                        // cancel icon and the label turns into "Clear Search".
                        if (listOfPostings.size() > 0 && cursor.getCount() > 0) {
                            isSearchData = true;

                            searchTitle.setText("Clear Search");
                            searchTitle.setTextColor(getResources().getColor(
                                    R.color.app_theme_color));
                            imgSearch
                                    .setBackgroundResource(R.drawable.ic_earn_cancel);
                            // Layout params are in pixels; height and width keep the original size
                            // for the restore.
                            imgSearch.getLayoutParams().height = 36;
                            imgSearch.getLayoutParams().width = 40;
                        }

                        // The cursor is closed after its rows are copied.
                        cursor.close();

                        // The date bounds are cleared so that the next search starts with none,
                        // matching the empty labels of the rebuilt dialog.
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
        // This makes sure that the host activity has implemented the callback
        // interface
        // If not, it throws an exception
        try {
            // The host must implement onActionBarClickedListner; if it does not, attaching fails
            // at once with a ClassCastException.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDateSet(SLBDatePickerDialog dialog, int year,
            int monthOfYear, int dayOfMonth) {

        // Builds an unpadded day-month-year string; SimpleDateFormat with "dd-MM-yyyy" still
        // parses single-digit fields such as "7-3-…".
        String mSelectedDate = Integer.toString(dayOfMonth) + "-"
                + Integer.toString(monthOfYear + 1) + "-"
                + Integer.toString(year);

        /*
         * Converting default date to needed pattern
         */

        SimpleDateFormat mSmplfrmtr = new SimpleDateFormat("dd-MM-yyyy");

        Date mConvertedDate = null;
        try {

            // The parsed Date is used only to build the "dd MMM yyyy" text shown in the dialog.
            mConvertedDate = mSmplfrmtr.parse(mSelectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String mDisplayDate = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(mDisplayDate);

        String mYear = Integer.toString(year);
        String mMonth;

        // Zero-pads the month and day for the query string; monthOfYear 2 becomes "03", and
        // dayOfMonth 7 becomes "07".
        if (Integer.toString(monthOfYear + 1).length() == 1)
            mMonth = "0" + Integer.toString(monthOfYear + 1);
        else
            mMonth = Integer.toString(monthOfYear + 1);

        String mDay;

        if (Integer.toString(dayOfMonth).length() == 1)
            mDay = "0" + Integer.toString(dayOfMonth);
        else
            mDay = Integer.toString(dayOfMonth);

        // tempVariable set by the picker's click handler decides which label and which bound this
        // date fills.
        if (tempVariable == 1) {
            txtDate.setText(sdf.format(mConvertedDate));

            frmdate = mYear + "-" + mMonth + "-" + mDay;
        }

        else {
            till_date.setText(sdf.format(mConvertedDate));
            toDate = mYear + "-" + mMonth + "-" + mDay;
        }
    }

    /**
     * Runs the export: doInBackground reads the selected rows and writes the .xls file, and
     * onPostExecute opens it, sends it, or shows a toast.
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
            // "Success" is returned only by saveExcelFile after the workbook has been written.
            if (result.equalsIgnoreCase("Success")) {

                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // The path is built apart from saveExcelFile's folder. Both must name
                // ValtaRa/PostingLogReport and xlsFileName for the viewer and the mail
                // attachment to find the file.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/ValtaRa/PostingLogReport/" + xlsFileName);

                // Email mode sends the file as an attachment through ACTION_SEND; the mode is
                // cleared so that a later export needs a fresh choice.
                if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
                    mCheckEmailOrDownld = "";

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    // NEW_TASK lets the chooser start as its own task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setType("application/excel");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(i);
                } else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {
                    mCheckEmailOrDownld = "";

                    myIntent.setDataAndType(
                            Uri.fromFile(file),
                            "application/vnd.ms-excel");
                    startActivity(myIntent);
                }

            } else if (result.equalsIgnoreCase("error")) {
                // "error" comes from saveExcelFile, "no_data_selected" from an empty selection,
                // and "no_data" from a query that found no rows.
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

            String rString = "";
            // Nothing selected: no query is run and no file is written.
            if (SELECTED_IDS.size() > 0) {

                SurgeonLogDB mObj_DB = SurgeonLogDB
                        .GET_DB_INSTANCE(getActivity());
                // Fetches only the rows whose ids are in SELECTED_IDS.
                Cursor mCur = mObj_DB.sGet_Postings_Bsd_on_Ids(SELECTED_IDS);

                Log.e("Log", "" + mCur.getCount());

                if (mCur.getCount() > 0) {

                    // The file name is built from the current day and time.
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    String formattedDate = df.format(c.getTime());

                    int hours = c.get(java.util.Calendar.HOUR_OF_DAY);

                    int minutes = c.get(java.util.Calendar.MINUTE);

                    int second = c.get(java.util.Calendar.SECOND);
                    // Time parts are not zero-padded: 9 hours, 5 minutes and 3 seconds give
                    // "9-5-3". Two exports within the same second get the same name, and
                    // FileOutputStream replaces the earlier file.
                    String time = hours + "-" + minutes + "-" + second;

                    // Kept in a field because onPostExecute builds the same path again from it.
                    xlsFileName = formattedDate + "_" + time + ".xls";

                    // saveExcelFile closes the cursor on each of its paths, so only the empty case
                    // closes it here.
                    rString = saveExcelFile(getActivity(),
                            xlsFileName, mCur);
                } else {
                    rString = "no_data";
                    mCur.close();
                }

            } else {
                rString = "no_data_selected";
            }
            return rString;
        }
    }

    /**
     * Set by saveExcelFile to the export folder and to the file just written.
     */
    File subfolder, file;

    /**
     * Name of the last export file, shared between doInBackground and onPostExecute.
     */
    String xlsFileName;

    /**
     * Writes one header row and then one row per cursor row to a new .xls file, returning
     * "Success" or "error"; the cursor must hold at least one row, because the do-while writes the
     * current row before it calls moveToNext.
     */
    private String saveExcelFile(Context context, String fileName, Cursor mCur) {
        // check if available and not read only
        String rString = "error";
        // Moves to the first row before the storage check, so the loop below starts at row one.
        mCur.moveToFirst();

        // Without writable external storage the cursor is closed and "error" is returned before
        // any workbook is built.
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.w("FileUtils", "Storage not available or read only");
            mCur.close();
            return rString;
        }

        // HSSFWorkbook writes the binary .xls format, which matches the file extension.
        Workbook wb = new HSSFWorkbook();

        /* creating cell style of normal cell */
        CellStyle cs = wb.createCellStyle();

        /* creating cell style of header cell */
        CellStyle cs1 = wb.createCellStyle();
        // The header style has a 25 percent grey fill and thin grey borders on all four sides; the
        // data cells use the default style cs.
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

        Sheet sheet = wb.createSheet("PostingLogReport");

        // Header row 0 has five columns, which the data loop fills in the same order.
        Row row = sheet.createRow(0);
        Cell c = null;

        // Cell style for header row
        c = row.createCell(0);
        c.setCellValue("From Date");
        c.setCellStyle(cs1);

        c = row.createCell(1);
        c.setCellValue("Till Date");
        c.setCellStyle(cs1);

        c = row.createCell(2);
        c.setCellValue("Details");
        c.setCellStyle(cs1);

        c = row.createCell(3);
        c.setCellValue("Supervisor");
        c.setCellStyle(cs1);

        c = row.createCell(4);
        c.setCellValue("Additional Notes");
        c.setCellStyle(cs1);

        // Data starts at row 1, under the header.
        int i = 1;

        do {

            row = sheet.createRow((short) i);

            // Columns 0 to 4 hold the from display date, till display date, details, supervisor
            // and additional notes, read by column name from the cursor.
            for (int j = 0; j <= 4; j++) {
                switch (j) {
                // From date
                case 0:
                    c = row.createCell(j);
                    c.setCellValue(mCur.getString(mCur
                            .getColumnIndex("_posting_frm_display_dt")));
                    c.setCellStyle(cs);
                    break;

                // Till date
                case 1:
                    c = row.createCell(j);
                    c.setCellValue(mCur.getString(mCur
                            .getColumnIndex("_posting_tl_display_dt")));
                    c.setCellStyle(cs);
                    break;

                // Details
                case 2:
                    c = row.createCell(j);
                    c.setCellValue(mCur.getString(mCur
                            .getColumnIndex("_posting_details")));
                    c.setCellStyle(cs);
                    break;

                // Supervisor
                case 3:
                    c = row.createCell(j);
                    c.setCellValue(mCur.getString(mCur
                            .getColumnIndex("_posting_supervisior")));
                    c.setCellStyle(cs);
                    break;

                // Additional notes
                case 4:
                    c = row.createCell(j);
                    c.setCellValue(mCur.getString(mCur
                            .getColumnIndex("_posting_add_data")));
                    c.setCellStyle(cs);
                    break;

                default:
                    break;
                }
            }
            i++;
        } while (mCur.moveToNext());

        mCur.close();
        // Width is in 1/256ths of a character: 15 * 500 = 7500, about 29 characters, for the
        // details and supervisor columns.
        sheet.setColumnWidth(2, (15 * 500));
        sheet.setColumnWidth(3, (15 * 500));

        // mkdir creates one level only, so the top export folder is made first and the
        // PostingLogReport subfolder second; both branches make the subfolder if it is missing.
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/ValtaRa");
        if (!folder.exists()) {
            folder.mkdir();

            subfolder = new File(folder, "/PostingLogReport");
            if (!subfolder.exists()) {
                subfolder.mkdir();
            }
        } else {

            subfolder = new File(folder, "/PostingLogReport");
            if (!subfolder.exists()) {
                subfolder.mkdir();
            }
        }

        // The same folder and name that onPostExecute builds again to open or attach the file.
        file = new File(subfolder, fileName);

        FileOutputStream os = null;

        // Any failure while writing gives "error"; the finally block closes the stream and ignores
        // errors raised by close.
        try {
            os = new FileOutputStream(file);
            wb.write(os);
            Log.w("FileUtils", "Writing file" + file);
            rString = "Success";
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
            rString = "error";
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
            rString = "error";
        } finally {
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {

            }
        }
        return rString;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        // True only for the read-only mounted state; any other state gives false.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageAvailable() {
        // True only when storage is mounted read-write; unmounted, removed or read-only states all
        // give false.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }
}
