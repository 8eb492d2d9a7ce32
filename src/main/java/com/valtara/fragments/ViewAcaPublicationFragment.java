/*
 * Shows the saved publication log rows in a list and lets the user select rows to delete, export
 * to a spreadsheet file, email that file, or share the rows with another account. initViews wires
 * every header, selection and action control, and GetPublicationList loads the _tbl_aca_pub rows
 * on a background thread into listOfPublication behind a MyListAdaptor. Selection state is spread
 * over each bean's selected flag, SELECTED_IDS, ObjectIDArry and selectedItemCount, and every
 * handler that changes one of them updates the others too. SaveToExcelSheet snapshots the
 * selection, has saveExcelFile write a workbook, then opens or sends the file according to
 * mCheckEmailOrDownld, which callers set before starting the task.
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

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.activity.SLBMainActivity;
import com.valtara.beans.AcademicsPublicationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPublicationsService;
import com.valtara.utility.NetworkStatus;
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
 * List screen for publication logs. The host activity must implement onActionBarClickedListner,
 * because onAttach casts it and the menu button forwards clicks through it.
 */
public class ViewAcaPublicationFragment extends Fragment {

    private View mainView;
    private RelativeLayout headerAddLogLyt, exportToExcelLyt, emailLyt, deleteLyt;
    private LinearLayout backLyt;
    private TextView txtTitle, txtActionInfo;
    private ImageView imgActionLogo;
    private ListView lvLogs;
    private ProgressDialog mProgressDialog;
    /**
     * Rows currently shown. Load, sort, search and delete assign a new list here rather than
     * editing the old one, and each such assignment is followed by a new MyListAdaptor, because
     * the adapter holds its own reference to the list it was built with.
     */
    private ArrayList<AcademicsPublicationBean> listOfPublication = new ArrayList<AcademicsPublicationBean>();
    /**
     * Null until the first load or search installs an adapter. GetPublicationList compares this
     * reference with the one it captured at start to tell whether another handler replaced the
     * list while it ran.
     */
    private MyListAdaptor mAdapter;
    private EditText titleEditTxt, natureEditTxt, journalEditTxt, pubmedidEditTxt, authorEditTxt;
    CheckBox chkSelectAll;
    private TextView txtSelectedCount;
    /**
     * SELECTED_IDS holds the local _id of each checked row as a string and drives delete and
     * export. ObjectIDArry holds the matching remote object ids, filled in the same handlers, and
     * drives sharing; a null entry there marks a row that has no remote copy.
     */
    private ArrayList<String> SELECTED_IDS, ObjectIDArry;
    /**
     * Number of checked rows. The row checkbox handler compares it with the list size to tick or
     * untick the select-all box, and delete counts it down once per removed row.
     */
    int selectedItemCount;
    /**
     * Set to "email" or "download" just before SaveToExcelSheet starts. onPostExecute reads it,
     * acts on it and resets it to "", so any other value means the file is written but nothing is
     * opened.
     */
    String mCheckEmailOrDownld = "";
    private ImageView imgActionLogo1;
    private LinearLayout editLyt, headerLyt;
    private RelativeLayout headerMenuLyt;
    private LinearLayout sortByLyt, searchLyt;
    /**
     * Selection mode flag. getView shows row checkboxes only while it is true; long press sets it
     * and back, sort, search and an emptying delete clear it.
     */
    private Boolean isLongPressed = false;
    private TextView searchTitle;
    /**
     * isSearchData is true while the list holds search results, and sort, search and back then
     * reload the full list first. selectAll is set by the select-all box; getView copies bean
     * flags to checkboxes while it is set.
     */
    boolean isSearchData = false, selectAll = false;
    private ImageView imgSearch;
    /**
     * Size of the search icon as laid out, captured once in initViews and written back whenever
     * search results are cleared, since a successful search shrinks the icon to 36 by 40.
     */
    int height, width;
    private RelativeLayout rootLyt, relToDate, relFromDate, imgActionshare;
    private onActionBarClickedListner mListener;
    /**
     * dialog is the activity's shared dialog, reused here for the sort popup; dialog1 is this
     * screen's search dialog. Each popup opens only when neither is showing, so the two never
     * stack.
     */
    private Dialog dialog, dialog1;
    private NetworkStatus mNetworkStatus;
    /**
     * Private preferences; the isCloudSyncEnabled key, false when absent, decides both whether the
     * share button is shown and whether a delete starts the upload service.
     */
    private SharedPreferences prefs;
    /**
     * subfolder and file are set by saveExcelFile; xlsFileName is set in SaveToExcelSheet's
     * background step and read again in onPostExecute to rebuild the same path.
     */
    File subfolder, file;
    String xlsFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates; the views are looked up in initViews once the activity exists, because
        // the setup there also needs getActivity().
        mainView = inflater.inflate(R.layout.fragment_seminar_posting_list, container, false);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here because it needs both mainView from onCreateView and a live activity
        // for preferences, dialogs and the database.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time this screen comes back to the front, for example
        // when returning from the add or detail screen pushed on top.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Binds all views, installs every listener, and ends by starting the first load; handlers
     * installed here rely on SELECTED_IDS and ObjectIDArry being created before any click can
     * arrive.
     */
    private void initViews() {
        mNetworkStatus = new NetworkStatus(getActivity());
        headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerAddLogLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
        sortByLyt = (LinearLayout) mainView.findViewById(R.id.sortby_lyt);
        searchLyt = (LinearLayout) mainView.findViewById(R.id.search_lyt);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
        chkSelectAll = (CheckBox) mainView.findViewById(R.id.chkBox);
        imgActionLogo = (ImageView) mainView.findViewById(R.id.actionbar_action_logo);
        imgActionLogo.setVisibility(View.GONE);
        imgActionLogo1 = (ImageView) mainView.findViewById(R.id.actionbar_action_logo1);
        imgActionLogo1.setVisibility(View.VISIBLE);
        imgSearch = (ImageView) mainView.findViewById(R.id.imgsearchTitle);
        searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
        // Captured before any search changes the icon, so these stay the values to restore.
        height = imgSearch.getLayoutParams().height;
        width = imgSearch.getLayoutParams().width;
        txtTitle.setText("PUBLICATION");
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
        imgActionshare = (RelativeLayout) mainView.findViewById(R.id.xRelLayshare);
        // The dialog belongs to the activity, so sortDialog replaces its content view each time it
        // is shown.
        dialog = SLBMainActivity.dialog_addlog;
        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
        boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
        if (isCloudSyncEnabled) {
            imgActionshare.setVisibility(View.VISIBLE);
        } else {
            imgActionshare.setVisibility(View.GONE);
        }
        imgActionshare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays true only if every collected object id is non-null; one unsynced row
                // blocks sharing the whole selection.
                boolean checkcon = true;
                if (mNetworkStatus.isNetworkAvailable()) {
                    // Tests SELECTED_IDS but scans ObjectIDArry; both lists are filled and emptied
                    // together, so they have the same size.
                    if (SELECTED_IDS.size() > 0) {
                        // Example: three rows selected where one has never been uploaded gives one
                        // null entry, checkcon becomes false, and the "not synced" toast appears
                        // instead of the share dialog.
                        for (int i = 0; i < ObjectIDArry.size(); i++) {
                            if (ObjectIDArry.get(i) == null) {
                                checkcon = false;
                                break;

                            }
                        }


                        // Refreshes the counter text before the dialog opens so it matches
                        // selectedItemCount.
                        if (selectedItemCount > 0) {
                            txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        } else {
                            txtSelectedCount.setText("0 SELECTED");

                        }
                        if (checkcon) {
                            // Full-screen dialog with a translucent dark backdrop (alpha 180 of
                            // 255) in which the user types the recipient's email.
                            final Dialog dialogShared = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
                            dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
                            // Resize mode keeps the email field and buttons above the keyboard.
                            dialogShared.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            dialogShared.setContentView(R.layout.share_enter_user);
                            final EditText edit_username = (EditText) dialogShared.findViewById(R.id.edit_username);
                            LinearLayout ok_text = (LinearLayout) dialogShared.findViewById(R.id.doneLyt);
                            LinearLayout cancel_text = (LinearLayout) dialogShared.findViewById(R.id.cancelLyt);
                            ok_text.setOnClickListener(new OnClickListener() {
                                private ProgressDialog mPd;

                                @Override
                                public void onClick(View v) {
                                    final String userName = edit_username.getText().toString();
                                    // The input must be non-blank and match the platform email
                                    // pattern; for example text with no "@" fails and only shows
                                    // the toast, leaving the dialog open.
                                    if (userName == null || (userName != null && userName.trim().length() == 0)
                                            || !Patterns.EMAIL_ADDRESS.matcher(userName)
                                            .matches()) {
                                        Toast.makeText(getActivity(),
                                                "Please enter a valid emailId.", Toast.LENGTH_LONG)
                                                .show();

                                    } else {
                                        // Not cancelable, so the user waits for the account lookup
                                        // before touching the screen again.
                                        mPd = new ProgressDialog(getActivity());
                                        mPd.setCancelable(false);
                                        mPd.setTitle("Surgeon's Log");
                                        mPd.setMessage("Searching the user...");
                                        mPd.show();
                                        // Looks up the account registered with this email in the
                                        // background; the callback either offers sharing or falls
                                        // back to the error dialog.
                                        StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
                                            @Override
                                            public void done(List<ParseUser> users, ParseException e) {
                                                // The lookup may finish after the screen was left;
                                                // returning early avoids using a null context for
                                                // dialogs and toasts.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                if (mPd != null && mPd.isShowing()) {
                                                    mPd.dismiss();
                                                }
                                                // Only the first matching account is used. The
                                                // confirm dialog receives the table name, a display
                                                // label and ObjectIDArry itself, so it sees the
                                                // selection as it stands then.
                                                if (users != null && users.size() > 0) {
                                                    dialogShared.dismiss();
                                                    StaticUtils.showConfirmDialogToShare(getActivity(),
                                                            users.get(0),
                                                            "_tbl_aca_pub",
                                                            "Publication", ObjectIDArry);
                                                } else {
                                                    dialogShared.dismiss();
                                                    // No account found: the entry dialog closes and the
                                                    // error dialog shows the typed email with an offer
                                                    // to send the spreadsheet instead.
                                                    showErrorDialog(userName);

                                                }
                                            }
                                        });
                                    }

                                }

                                // Shows the email that matched no account. Its OK button switches
                                // to email mode and runs the export, so the current selection is
                                // sent as a file attachment rather than shared.
                                private void showErrorDialog(
                                        final String username) {
                                    final Dialog dialogShared = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
                                    dialogShared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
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
                                            // SaveToExcelSheet copies SELECTED_IDS in
                                            // onPreExecute, so the rows exported are the ones
                                            // selected when OK is tapped.
                                            new SaveToExcelSheet().execute();
                                        }
                                    });
                                    cancel_text.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogShared.dismiss();

                                        }
                                    });
                                    dialogShared.show();
                                }
                            });
                            cancel_text.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogShared.dismiss();
                                }
                            });
                            dialogShared.show();
                        } else {
                            // Reached when at least one selected row has a null object id.
                            Toast.makeText(getActivity(),
                                    " Some records are not synced yet ", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();

                }
            }
        });


        // Select-all box: ticking selects every shown row, unticking clears the whole selection.
        chkSelectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                    selectAll = true;
                    // Clearing first keeps rows chosen one by one from being added twice. Example:
                    // two of five rows already checked, then select all, gives five ids rather
                    // than seven.
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();
                    for (int i = 0; i < listOfPublication.size(); i++) {
                        SELECTED_IDS.add("" + listOfPublication.get(i).getId());
                        ObjectIDArry.add(listOfPublication.get(i).getObjectId());
                        listOfPublication.get(i).isSelected(true);
                    }
                    // Count equals the list size, which is what the row handler checks to keep the
                    // box ticked.
                    selectedItemCount = listOfPublication.size();
                    txtSelectedCount.setText(listOfPublication.size() + " SELECTED");
                } else {
                    selectAll = false;
                    // The per-row removals are followed by a full clear, so both id lists end
                    // empty either way.
                    for (int i = 0; i < listOfPublication.size(); i++) {
                        SELECTED_IDS.remove("" + listOfPublication.get(i).getId());
                        ObjectIDArry.remove(listOfPublication.get(i).getObjectId());
                        listOfPublication.get(i).isSelected(false);
                    }
                    txtSelectedCount.setText("0 SELECTED");
                    selectedItemCount = 0;
                    SELECTED_IDS.clear();
                    ObjectIDArry.clear();
                }
                // Redraws rows so each checkbox follows its bean flag.
                mAdapter.notifyDataSetChanged();
            }
        });
        // The empty listener makes the root clickable, so touches on blank areas stop here instead
        // of reaching views of fragments beneath it in the same container.
        rootLyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sortByLyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting works on the full list: when search results are showing, the full load
                // is started and the search button restored before the sort popup opens.
                if (isSearchData) {

                    new GetPublicationList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);
                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;
                }

                // sortDialog also clears the selection and leaves selection mode before showing
                // choices.
                sortDialog();
            }
        });
        searchLyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button toggles. With results showing it reloads all rows, restores
                // the icon and leaves selection mode; otherwise it opens the search dialog.
                if (isSearchData) {
                    new GetPublicationList().execute();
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
                // Forwards code 100 to the host activity through the listener captured in
                // onAttach.
                mListener.onActionBarClicked(100);
            }
        });

        headerAddLogLyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // add, not replace, puts the add screen above this one in the container; the back
                // stack entry lets back remove it and reveal this list again.
                FragmentManager fragmentManager =
                        getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                AddAcaPublicationFragment publProFragment =
                        new AddAcaPublicationFragment();
                transaction.add(R.id.container, publProFragment, "AddPublicationFragment");
                transaction.addToBackStack("AddPublicationFragment");
                transaction.commit();
            }
        });

        // Opens the detail screen for the tapped row, passing the bean as a parcelable under
        // "Publication"; position indexes listOfPublication because the current adapter was built
        // on that list.
        lvLogs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FragmentManager fragmentManager =
                        getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                ShowAcaPublicationFragment publFragment =
                        new ShowAcaPublicationFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("Publication",
                        listOfPublication.get(position));
                publFragment.setArguments(bundle);
                transaction.add(R.id.container, publFragment, "ShowPublicationFragment");
                transaction.addToBackStack("ShowPublicationFragment");
                transaction.commit();
            }
        });

        // Back button of the selection bar: leaves selection mode and empties every part of the
        // selection state.
        backLyt.setOnClickListener(new OnClickListener() {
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
                // getView sees isLongPressed false, so rows hide and uncheck their boxes; the bean
                // flags are cleared just after.
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < listOfPublication.size(); i++) {
                    listOfPublication.get(i).isSelected(false);
                }
                // Also drops search results so the list returns to all rows.
                if (isSearchData) {

                    new GetPublicationList().execute();
                    searchTitle.setText(" Search");
                    imgSearch.setBackgroundResource(R.drawable.ic_search);
                    searchTitle.setTextColor(Color.BLACK);
                    imgSearch.getLayoutParams().height = height;
                    imgSearch.getLayoutParams().width = width;
                    isSearchData = false;
                }
            }
        });

        // for long press
        lvLogs.setLongClickable(true);
        // Long press only enters selection mode; it checks no row. Returning true consumes the
        // press so the item click does not also open the detail screen.
        lvLogs.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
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
                // The mode must be set before execute because onPostExecute reads it when the file
                // is ready.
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
                // Nothing is deleted until the positive button is pressed; the negative button
                // just closes the prompt.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (SELECTED_IDS.size() > 0) {
                                            SurgeonLogDB mObj_DB = SurgeonLogDB
                                                    .GET_DB_INSTANCE(getActivity());
                                            // Each stored id string came from getId, so it parses
                                            // back to the row key the delete call expects.
                                            for (int i = 0; i < SELECTED_IDS
                                                    .size(); i++) {

                                                mObj_DB.sdelete_data(
                                                        "_tbl_aca_pub",
                                                        Integer.parseInt(SELECTED_IDS
                                                                .get(i)));
                                                // Counters fall by one per deleted row while
                                                // selectedItemCount stays positive. Example: three
                                                // selected rows with count 3 lower the local count
                                                // and both shared StaticUtils counts by 3.
                                                if (selectedItemCount > 0) {
                                                    selectedItemCount--;
                                                    StaticUtils.PUBLICATION_COUNT--;
                                                    StaticUtils.ACADEMICS_COUNT--;

                                                } else {
                                                    selectedItemCount = 0;
                                                }
                                            }
                                            SELECTED_IDS.clear();
                                            ObjectIDArry.clear();
                                            // After the local delete, UploadPublicationsService is
                                            // started only when the device is online and cloud
                                            // sync is on.
                                            boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
                                            if(mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled)
                                               getActivity().startService(new Intent(getActivity(),UploadPublicationsService.class));

                                            // Rereads the remaining rows ordered by _id and, when
                                            // any remain, builds a new adapter on a new list.
                                            Cursor cursor = SurgeonLogDB
                                                    .GET_DB_INSTANCE(getActivity())
                                                    .getLogsToShow(
                                                            "_tbl_aca_pub",
                                                            "_id");
                                            Log.i("", " cursor " + cursor.getCount());
                                            if (cursor.getCount() > 0) {
                                                listOfPublication = StaticUtils
                                                        .getListOfPublications(cursor);
                                                mAdapter = new MyListAdaptor(
                                                        getActivity(),
                                                        R.layout.list_item_each_log,
                                                        listOfPublication);
                                                lvLogs.setAdapter(mAdapter);
                                            } else {
                                                listOfPublication.clear();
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
                                            // Both id lists were cleared above, so the select-all
                                            // box is hidden unless rows are still counted as
                                            // selected.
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
        new GetPublicationList().execute();
    }

    /**
     * Resets the selection, then shows the sort choices from the typeOfPublicationSort array in
     * the shared popup. Only position 0 is handled: it reorders the rows by the author column;
     * other positions leave the list and dialog as they are.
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
        for (int i = 0; i < listOfPublication.size(); i++) {
            listOfPublication.get(i).isSelected(false);
        }
        String[] types = getResources().getStringArray(R.array.typeOfPublicationSort);
        // Prevents a second popup from opening while sort or search is already showing.
        if (!dialog.isShowing() && !dialog1.isShowing()) {

            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.argb(180, 0, 0, 0)));
            // Content is set on every call because the dialog is shared with the activity and may
            // hold another layout.
            dialog.setContentView(R.layout.popup_layout);
            TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
            ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);
            header.setText("SORT BY");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, types);

            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    switch (position) {
                        case 0:
                            // Reads the table sorted on the _aca_pub_author column.
                            Cursor cursor = SurgeonLogDB
                                    .GET_DB_INSTANCE(getActivity())
                                    .getSortedLogsByName(
                                            "_tbl_aca_pub",
                                            "_aca_pub_author");
                            // An empty result empties the current list in place instead of
                            // building a new adapter.
                            if (cursor.getCount() > 0) {
                                listOfPublication = StaticUtils.getListOfPublications(cursor);
                                mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfPublication);
                                lvLogs.setAdapter(mAdapter);
                            } else {
                                listOfPublication.clear();
                            }
                            // Redraws only when there are rows; a new adapter was set just above
                            // in that case.
                            if (listOfPublication.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                            }
                            // The rows were copied into beans, so the cursor can be closed before
                            // the popup goes away.
                            cursor.close();
                            dialog.dismiss();

                        default:
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Resets the selection, then shows the search dialog with five text criteria; on a match the
     * list switches to the results and the search button turns into "Clear Search".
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
        for (int i = 0; i < listOfPublication.size(); i++) {
            listOfPublication.get(i).isSelected(false);
        }
        if (!dialog.isShowing() && !dialog1.isShowing()) {
            dialog1.setContentView(R.layout.search_dialog);
            Window window = dialog1.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);


            LinearLayout bed_search = (LinearLayout) dialog1.findViewById(R.id.linlaysearch);
            // The layout is shared, so its two date rows are hidden; publication search uses only
            // the text fields.
            relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate);
            relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);
            relToDate.setVisibility(View.GONE);
            relFromDate.setVisibility(View.GONE);
            // The layout's fields are reused with new hints: title, nature, authors, journal and
            // the PubMed id field, which is made visible here.
            titleEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
            natureEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
            authorEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
            journalEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideAdditionalNotes);
            pubmedidEditTxt = (EditText) dialog1.findViewById(R.id.edtPubMedId);
            pubmedidEditTxt.setVisibility(View.VISIBLE);
            titleEditTxt.setHint("Title");
            authorEditTxt.setHint("Authors");
            journalEditTxt.setHint("Journal");
            natureEditTxt.setHint("Nature");
            bed_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = titleEditTxt.getText().toString().trim();
                    String nature = natureEditTxt.getText().toString().trim();
                    String auth = authorEditTxt.getText().toString().trim();
                    String jounal = journalEditTxt.getText().toString().trim();
                    String pubmedid = pubmedidEditTxt.getText().toString().trim();
                    // At least one criterion is required; text that is blank after trimming counts
                    // as empty.
                    if (title.length() == 0 && nature.length() == 0 && auth.length() == 0 && jounal.length() == 0 && pubmedid.length() == 0) {
                        Toast.makeText(getActivity(), "Please provide search criteria..", Toast.LENGTH_SHORT).show();
                    } else {
                        SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                        // All five values, empty ones included, go to the database search.
                        Cursor cursor = mObj_DB.sGetAdvSrc_Pub(title, nature, auth, jounal, pubmedid);
                        // With no match the previous list stays on screen; only the toast appears
                        // and the dialog still closes.
                        if (cursor.getCount() > 0) {
                            listOfPublication = StaticUtils.getListOfPublications(cursor);
                            mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfPublication);
                            lvLogs.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();
                        }
                        // Search mode starts only when results replaced the list; the button then
                        // reads "Clear Search" with a smaller cancel icon of 36 by 40.
                        if (listOfPublication.size() > 0) {
                            if (cursor.getCount() > 0) {
                                isSearchData = true;
                                searchTitle.setText("Clear Search");
                                searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
                                imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
                                imgSearch.getLayoutParams().height = 36;
                                imgSearch.getLayoutParams().width = 40;
                            }
                        }
                        cursor.close();
                        dialog1.dismiss();
                    }
                }
            });
            dialog1.show();
        }
    }

    /**
     * Row view cache kept in each convertView's tag so recycled rows skip the view lookups.
     */
    public class ViewHolder {
        TextView txtTop;
        TextView txtTitle;
        TextView txtName;
        TextView txtAuthor;
        CheckBox chkBox;
    }

    /**
     * Adapter over the list given to its constructor. ArrayAdapter receives no items, so getCount
     * and getView read this field, which keeps the list it was built with even after the
     * fragment's field is reassigned.
     */
    private class MyListAdaptor extends ArrayAdapter<AcademicsPublicationBean> {
        private List<AcademicsPublicationBean> listOfPublication;

        public MyListAdaptor(Context context, int resource,
                             ArrayList<AcademicsPublicationBean> listOfPublication) {
            super(context, resource);
            this.listOfPublication = listOfPublication;
        }

        @Override
        public int getCount() {
            // Size of the list passed in, so row positions match indexes in that list.
            return listOfPublication.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers use position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder;
            // New row: inflate it, hide its date area and cache its views in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_each_log,
                        parent, false);
                RelativeLayout relDate = (RelativeLayout) convertView.findViewById(R.id.listItemRelDate);
                relDate.setVisibility(View.GONE);

                viewHolder = new ViewHolder();
                viewHolder.txtTop = (TextView) convertView.findViewById(R.id.listItemTxtId);
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.listItemTxtPatientId);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.listItemTxtName);
                viewHolder.txtAuthor = (TextView) convertView.findViewById(R.id.listItemTxtPatientName);
                viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.listItemChkBox);
                convertView.setTag(viewHolder);
            } else {
                // Recycled row: the checkbox is rebound to this position's bean and set from its
                // selected flag, since the view may have shown another row.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.chkBox.setTag(listOfPublication.get(position));
                viewHolder.chkBox.setChecked(listOfPublication.get(position).getSelected());
            }
            // In selection mode the checkboxes show; otherwise they are hidden and unchecked and
            // the counter text is reset to zero.
            if (isLongPressed) {
                chkSelectAll.setVisibility(View.VISIBLE);

                if (selectAll) {
                    viewHolder.chkBox.setChecked(listOfPublication.get(position).getSelected());
                }
                viewHolder.chkBox.setVisibility(View.VISIBLE);

            } else {
                viewHolder.chkBox.setVisibility(View.GONE);
                txtSelectedCount.setText("0 SELECTED");
                viewHolder.chkBox.setChecked(false);
            }

            // Final so the click listener below can update this row's bean.
            final AcademicsPublicationBean publBean = listOfPublication.get(position);
            viewHolder.txtTop.setText("Title");
            viewHolder.txtName.setText("Author");
            viewHolder.txtTitle.setText(publBean.getTitle());
            viewHolder.txtAuthor.setText(publBean.getAuthors());
            // A fresh listener is set on each bind, so a recycled checkbox acts on the row now at
            // this position.
            viewHolder.chkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox c = (CheckBox) v;
                    // Checking raises the count and records both ids. Example: four rows with
                    // three checked; checking the fourth makes the count 4, equal to the size, so
                    // the select-all box ticks.
                    if (c.isChecked()) {
                        selectedItemCount++;
                        if (selectedItemCount == listOfPublication.size()) {
                            chkSelectAll.setChecked(true);
                        }
                        SELECTED_IDS.add("" + listOfPublication.get(position).getId());
                        ObjectIDArry.add(listOfPublication.get(position).getObjectId());
                        txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        publBean.isSelected(true);
                    } else {
                        // Unchecking any row unticks select-all; remove drops the first equal
                        // entry from each id list.
                        selectedItemCount--;
                        chkSelectAll.setChecked(false);
                        SELECTED_IDS.remove("" + listOfPublication.get(position).getId());
                        ObjectIDArry.remove(listOfPublication.get(position).getObjectId());
                        txtSelectedCount.setText(selectedItemCount + " SELECTED");
                        publBean.isSelected(false);
                    }
                    // Sets the box from the bean flag just updated, keeping view and data in step.
                    viewHolder.chkBox.setChecked(listOfPublication.get(position).getSelected());

                }
            });

            return convertView;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the listener fails here with a
            // ClassCastException and a message naming the activity.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Export task. onPreExecute copies the selection on the UI thread, doInBackground queries and
     * writes the file, and onPostExecute acts on one of the results "Success", "error",
     * "no_data_selected" or "no_data".
     */
    class SaveToExcelSheet extends AsyncTask<String, Void, String> {
        private ArrayList<String> selectedIds;

        @Override
        protected void onPreExecute() {
            // A copy, so selection changes while the file is written do not change which rows are
            // exported.
            selectedIds = new ArrayList<String>(SELECTED_IDS);
        }

        @Override
        protected void onPostExecute(String result) {
            // the screen may have been left while the sheet was written
            if (getActivity() == null) {
                return;
            }

            // result is never null: each background path assigns one of the four strings, and
            // saveExcelFile starts from "error".
            if (result.equalsIgnoreCase("Success")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Rebuilds the path saveExcelFile wrote to from the same folder names and
                // xlsFileName.
                File file = new File(Environment.getExternalStorageDirectory() + "/ValtaRa/AcademicLogReport/" + xlsFileName);
                if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
                    mCheckEmailOrDownld = "";
                    // Email mode: sends the file as a stream through a share chooser target; the
                    // mode is reset first so a later export starts clean.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setType("application/excel");
                    i.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(file));
                    startActivity(i);
                } else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {
                    mCheckEmailOrDownld = "";
                    // Download mode: asks the platform to open the file with an app that views the
                    // Excel type.
                    intent.setDataAndType((Uri.fromFile(file)), "application/vnd.ms-excel");
                    startActivity(intent);
                }
            } else if (result.equalsIgnoreCase("error")) {
                Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("no_data_selected")) {
                Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();

            } else {
                // The remaining result, "no_data": the selected ids matched no rows in the table.
                Toast.makeText(getActivity(), "There is no data found.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String strResult = null;

            // An empty snapshot returns "no_data_selected" without touching the database.
            if (selectedIds.size() > 0) {
                SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                Cursor mCur = mObj_DB.sGet_Pub_Bsd_on_Ids(selectedIds);
                Log.e("Log", "" + mCur.getCount());
                if (mCur.getCount() > 0) {
                    // The file name comes from the current local time: the day with the
                    // default-locale month abbreviation, then hours, minutes and seconds without
                    // zero padding, so 9:07:03 gives "9-7-3".
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    String formattedDate = df.format(c.getTime());
                    int hours = c.get(Calendar.HOUR_OF_DAY);
                    int minutes = c.get(Calendar.MINUTE);
                    int second = c.get(Calendar.SECOND);
                    String time = hours + "-" + minutes + "-" + second;
                    xlsFileName = formattedDate + "_" + time + ".xls";
                    // saveExcelFile closes mCur itself on every path.
                    strResult = saveExcelFile(getActivity(), xlsFileName, mCur);
                } else {
                    mCur.close();
                    strResult = "no_data";
                }
            } else {
                strResult = "no_data_selected";
            }

            return strResult;
        }
    }

    /**
     * Loads all rows ordered by _id off the UI thread behind a progress dialog, then shows them
     * unless the list was replaced meanwhile.
     */
    class GetPublicationList extends AsyncTask<String, Void, String> {
        private ArrayList<AcademicsPublicationBean> loadedList;
        /**
         * Captured when the task object is created on the UI thread, before it runs.
         */
        private MyListAdaptor startAdapter = mAdapter;

        @Override
        protected String doInBackground(String... params) {
            String strResult = null;
            Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity()).getLogsToShow("_tbl_aca_pub", "_id");

            // The cursor is closed on both paths after its rows are copied into beans.
            if (cursor.getCount() > 0) {
                loadedList = StaticUtils.getListOfPublications(cursor);
                cursor.close();
                strResult = "data";
            } else {
                cursor.close();
                strResult = "no_posting";
            }

            return strResult;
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
            // Dismissed before the result is checked, so the dialog closes on both outcomes.
            mProgressDialog.dismiss();
            if (paramResult.equalsIgnoreCase("data")) {
                // The loaded rows are shown only if no other handler replaced the adapter while
                // this load ran.
                if (mAdapter == startAdapter) {
                    listOfPublication = loadedList;
                    mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfPublication);
                    lvLogs.setAdapter(mAdapter);
                }
                // Fewer than two rows disables sort and search. Example: one row left makes both
                // buttons unclickable. This reads listOfPublication, which may be the list another
                // handler installed.
                if (listOfPublication.size() < 2) {
                    sortByLyt.setEnabled(false);
                    sortByLyt.setClickable(false);
                    searchLyt.setEnabled(false);
                    searchLyt.setClickable(false);
                }
            } else {
                // The table is empty: a toast appears and sort and search are disabled.
                Toast.makeText(getActivity(), "No Data to Show", Toast.LENGTH_SHORT).show();
                sortByLyt.setEnabled(false);
                sortByLyt.setClickable(false);
                searchLyt.setEnabled(false);
                searchLyt.setClickable(false);
            }
        }
    }

    /**
     * Writes the cursor rows to a workbook under ValtaRa/AcademicLogReport on external
     * storage. It returns "Success" only after wb.write completes and "error" otherwise. mCur is
     * closed on every path.
     */
    private String saveExcelFile(Context context, String mFileName, Cursor mCur) {

        String fileSuccess = "error";

        // Callers pass only cursors with at least one row, so the do-while reads a valid first
        // row.
        mCur.moveToFirst();
        // Storage must be mounted and writable; otherwise the cursor is closed and "error"
        // returned.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            //New Workbook
            Workbook wb = new HSSFWorkbook();

            Cell c = null;

            //Cell styles for data rows and header row
            CellStyle cs = wb.createCellStyle();
            CellStyle cs1 = wb.createCellStyle();
            // Header style: solid 25% grey fill with thin grey borders on all four sides; data
            // cells use the plain style cs.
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


            //New Sheet
            Sheet sheet1 = null;
            sheet1 = wb.createSheet("PublicationLogReport");

            // Post-increment puts the header in row 0 and data from row 1. Example: three cursor
            // rows fill sheet rows 1 to 3.
            int rowIndex = 0;

            // Generate column headings
            Row row = sheet1.createRow(rowIndex++);


            c = row.createCell(0);
            c.setCellValue("Title");
            c.setCellStyle(cs1);

            c = row.createCell(1);
            c.setCellValue("Nature");
            c.setCellStyle(cs1);

            c = row.createCell(2);
            c.setCellValue("Authors");
            c.setCellStyle(cs1);

            c = row.createCell(3);
            c.setCellValue("Journal");
            c.setCellStyle(cs1);
            c = row.createCell(4);
            c.setCellValue("PUBMEDID");
            c.setCellStyle(cs1);

            do {

                row = sheet1.createRow(rowIndex++);


                // Five columns in the header order, each read from the cursor by column name on
                // every row.
                for (int j = 0; j <= 4; j++) {
                    switch (j) {
                        case 0:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_title")));
                            c.setCellStyle(cs);
                            break;
                        case 1:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_nature")));
                            c.setCellStyle(cs);
                            break;
                        case 2:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_author")));
                            c.setCellStyle(cs);
                            break;
                        case 3:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_journal")));
                            c.setCellStyle(cs);
                            break;
                        case 4:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pub_pubmed_id")));
                            c.setCellStyle(cs);
                            break;
                    }
                }

            } while (mCur.moveToNext());

            mCur.close();
            // POI widths are in 1/256 of a character, so 7500 is about 29 characters for authors,
            // journal and PubMed id; title and nature keep the default.
            sheet1.setColumnWidth(2, 7500);
            sheet1.setColumnWidth(3, 7500);
            sheet1.setColumnWidth(4, 7500);


            //Create a path where we will place our List of objects on external storage
            File folder = new File(Environment.getExternalStorageDirectory() + "/ValtaRa");
            // Both branches end with the subfolder present; mkdir makes one level only, so the
            // parent is created first when missing.
            if (!(folder.exists())) {
                folder.mkdir();
                subfolder = new File(folder, "/AcademicLogReport");
                if (!(subfolder.exists())) {
                    subfolder.mkdir();
                }
            } else {
                subfolder = new File(folder, "/AcademicLogReport");
                if (!(subfolder.exists())) {
                    subfolder.mkdir();
                }
            }

            // The file field records the output path; the name comes from the background step.
            file = new File(subfolder, mFileName);
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                wb.write(os);
                Log.w("FileUtils", "Writing file" + file);
                // Reached only after write returns without an exception.
                fileSuccess = "Success";
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                // A failed close is ignored, so the result already set stands.
                try {
                    if (null != os)
                        os.close();
                } catch (Exception ex) {
                }
            }
        } else {
            Log.w("FileUtils", "Storage not available or read only");
            // Closed here too, so the caller never needs to close the cursor.
            mCur.close();
        }

        return fileSuccess;
    }

    /**
     * True only when storage is mounted read-only; any other state, including unmounted, gives
     * false.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only when storage is mounted with write access; saveExcelFile checks both helpers
     * before writing.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }


}
