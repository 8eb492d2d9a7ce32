/*
 * Lists operative logs from the local SurgeonLogDB and lets the user filter, sort and search them,
 * and act on a selection: delete, export to a zipped spreadsheet, email that zip, or share with
 * another user looked up by email. initViews wires every control and then starts
 * getOperativeLogList. That task fills listOfOperativePros, the last loaded set, and copies it
 * into listOfOperativeProsToShow, which the adapter displays. A long press enters selection mode,
 * which collects PATIENT_IDS and ObjectIDArry. Delete, SaveToExcelSheet and the share flow all
 * read that selection, and export runs saveExcelFile, then getImageDetails, then zip, before
 * onPostExecute reports or opens a send intent.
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
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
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
import com.valtara.beans.ImagesBean;
import com.valtara.beans.OperativeLogBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Acts as the date-picker callback for the two date pickers opened from the advanced search form.
 * It relies on the host activity implementing onActionBarClickedListner, which onAttach enforces.
 */
public class ViewOperativeLogFragment extends Fragment implements SLBDatePickerDialog.OnDateSetListener  {

  private ListView lvLogs;
  private TextView txtTitle, txtDate, txtSelectedCount;
  private String[] roles;

  /**
   * The last set loaded from the database: all logs, a sort result, or advanced-search hits. Loads
   * reassign this field, and the text filter and the select-all count compare against it.
   */
  private ArrayList<OperativeLogBean> listOfOperativePros = new ArrayList<OperativeLogBean>();
  /**
   * The one list instance every adapter here is built on. It is cleared and refilled rather than
   * replaced, so list-click positions and select-all always index the rows actually on screen.
   */
  private ArrayList<OperativeLogBean> listOfOperativeProsToShow = new ArrayList<OperativeLogBean>();

  private View mainView;

  /**
   * Export file name with the ".xls" extension; xlsFileName1 holds the same stem without it, and
   * the zip and email paths are built from that stem.
   */
  private String xlsFileName;
  private String xlsFileName1;
  private MyListAdaptor mAdapter;
  private LinearLayout headerLyt,sortByLyt,searchLyt,editLyt,backLyt;
  /**
   * A single holder field shared by all rows; each getView call overwrites it before filling the
   * row it is binding.
   */
  private ViewHolder viewHolder;
  private RelativeLayout headerAddLogLyt, emailLyt, deleteLyt;
  private RelativeLayout headerMenuLyt,exportToExcelLyt,rootLyt;
  private RelativeLayout imgActionshare;

  private TextView txtActionInfo;
  private ImageView imgActionLogo,imgActionLogo1;
  private ProgressDialog mProgressDialog;
  private onActionBarClickedListner mListener;
  /**
   * Selection mode flag: while true the adapter shows row checkboxes and the select-all box; back,
   * sort, search and delete-to-empty reset it.
   */
  private Boolean isLongPressed = false;

  /**
   * Selected patient ids as strings, kept in selection order; delete, export and share all act on
   * this list, and an empty list makes each of them show "Please select a record."
   */
  private ArrayList<String> PATIENT_IDS;
  /**
   * Remote object ids for the selection. Checkbox clicks keep it in step with PATIENT_IDS, and the
   * share button rebuilds it from the database before use.
   */
  private ArrayList<String> ObjectIDArry;
  private File subfolder, file;
  /**
   * Count of checked rows, shown as "<n> SELECTED"; delete decrements it once per deleted id.
   */
  private int selectedItemCount;
  private SharedPreferences prefs;
  private NetworkStatus mNetworkStatus;

  /**
   * Date bounds for advanced search in yyyy-MM-dd form, set by onDateSet. An empty string means no
   * bound, and both are reset after every search.
   */
  private String frmdate="",toDate="";
  /**
   * dialog is the activity's shared static dialog, reused here for the sort and role popups;
   * dialog1 is this fragment's own title-less dialog for the advanced search form.
   */
  private Dialog dialog,dialog1;
  SLBDatePickerDialog calendarDatePickerDialog;
  /**
   * Tells onDateSet which field to fill: 1 for the from-date picker, anything else (the to-date
   * picker sets 2) for the till date.
   */
  private int tempVariable;
  /**
   * Export mode, "email" or "download", set just before SaveToExcelSheet runs and reset to "" once
   * onPostExecute has acted on it.
   */
  private String mCheckEmailOrDownld = "";

  private ArrayList<ImagesBean> listOfImages;
  /**
   * Image URI names for the selected logs, filled by getImageDetails; doInBackground turns each
   * into a ".png" path to zip.
   */
  private ArrayList<String> listOfimageName = new ArrayList<String>();
  EditText patientEditTxt,nameEditTxt,edtSearch,edtBedsideAd,edtRole,surgeryed,contributioned,hispothologyed;
  private RelativeLayout roleLyt;
  /**
   * True while advanced-search hits are on screen; the search button then reads "Clear Search" and
   * a second tap restores the full list.
   */
  boolean isSearchData = false;
  /**
   * Original layout size of the search icon, saved in initViews so clearing a search can undo the
   * 36 by 40 size set for the cancel icon.
   */
  int height,width;
  private ImageView imgSearch;
  private TextView searchTitle,till_date;
  CheckBox chkSelectAll;
  /**
   * Set by the select-all box; while true, getView re-reads each bean's selected flag in selection
   * mode.
   */
  boolean selectAll = false;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is kept in mainView because initViews runs later, from onActivityCreated, and finds
    // every control through it.
    mainView = inflater.inflate(R.layout.fragment_operative_procedure_list, container, false);
    return mainView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Wiring waits until the activity exists, since initViews needs getActivity() for the
    // database, preferences, dialogs and network status.
    initViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including returning from a detail or add fragment, so the keyboard
    // does not pop up over the list.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }
  /**
   * Binds controls, sets titles, creates the shared dialogs and registers all listeners; its last
   * step starts the first background load of the list.
   */
  private void initViews() {
    mNetworkStatus = new NetworkStatus(getActivity());
    headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
    headerAddLogLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
    lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
    sortByLyt = (LinearLayout)mainView.findViewById(R.id.sortby_lyt);
    searchLyt = (LinearLayout)mainView.findViewById(R.id.search_lyt);
    txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
    editLyt = (LinearLayout) mainView.findViewById(R.id.slbTopBarHeader);
    edtSearch = (EditText) mainView.findViewById(R.id.edtSearch);
    headerLyt = (LinearLayout) mainView.findViewById(R.id.slb_header);
    backLyt = (LinearLayout) mainView.findViewById(R.id.xLinLayBACK);
    txtActionInfo = (TextView) mainView.findViewById(R.id.actionbar_action_info);
    imgActionLogo = (ImageView)mainView.findViewById(R.id.actionbar_action_logo);
    imgActionLogo.setVisibility(View.GONE);
    imgActionLogo1 = (ImageView)mainView.findViewById(R.id.actionbar_action_logo1);
    imgActionLogo1.setVisibility(View.VISIBLE);
    imgSearch = (ImageView)mainView.findViewById(R.id.imgsearchTitle);
    searchTitle = (TextView) mainView.findViewById(R.id.txtsearchTitle);
    // Captured before any search changes the icon, so clearing a search can restore this exact
    // size.
    height = imgSearch.getLayoutParams().height;
    width = imgSearch.getLayoutParams().width;
    txtTitle.setText("OPERATIVE LOGS");
    txtActionInfo.setText("ADD LOG");
    txtSelectedCount = (TextView) mainView.findViewById(R.id.xTvSelectCount);
    exportToExcelLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDLoad);
    emailLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayMail);
    deleteLyt = (RelativeLayout) mainView.findViewById(R.id.xRelLayDelete);
    PATIENT_IDS = new ArrayList<String>();
    ObjectIDArry = new ArrayList<String>();
    rootLyt = (RelativeLayout) mainView.findViewById(R.id.layRoot);
    imgActionshare = (RelativeLayout) mainView.findViewById(R.id.xRelLayshare);
    // The activity-owned dialog is shared with other screens; checks of isShowing on it and on
    // dialog1 keep two popups from being opened at once.
    dialog = SLBMainActivity.dialog_addlog;
    dialog1 = new Dialog(getActivity());
    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    prefs = getActivity().getSharedPreferences(
        "com.surgeonslogbook", Context.MODE_PRIVATE);
    // The share button is only visible when the cloud sync preference is on; the same preference
    // gates starting the upload services after a delete.
    boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);

    if (isCloudSyncEnabled) {
      imgActionshare.setVisibility(View.VISIBLE);
    } else {
      imgActionshare.setVisibility(View.GONE);
    }
    chkSelectAll = (CheckBox)mainView.findViewById(R.id.chkBox);

    // Sharing needs network access, a non-empty selection, and a non-null remote id for every
    // selected log found in the database; only then does it ask for the recipient's email.
    imgActionshare.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                          if (mNetworkStatus.isNetworkAvailable()) {
                                            boolean checkcon = true;
                                            if (PATIENT_IDS.size() > 0) {
                                              // Object ids are read fresh from the database: one
                                              // lookup per selected patient id, taking the first
                                              // row's _objectId. An id with no row is skipped, so
                                              // this list can end up shorter than PATIENT_IDS.
                                              ObjectIDArry.clear();
                                              SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                                              for(int i=0;i<PATIENT_IDS.size();i++) {
                                                Cursor cursor = mObj_DB.sGetObject_OperativeLog(PATIENT_IDS.get(i));
                                                if (cursor != null && cursor.getCount() > 0) {
                                                  cursor.moveToFirst();
                                                  ObjectIDArry.add(cursor.getString(cursor.getColumnIndex("_objectId")));
                                                }
                                                if (cursor != null) {
                                                  cursor.close();
                                                }
                                              }
                                              // One null object id is enough to block the whole
                                              // share and show the "not synced" toast.
                                              for(int j=0;j<ObjectIDArry.size();j++){
                                                if(ObjectIDArry.get(j) == null){
                                                  checkcon = false;
                                                  break;
                                                }
                                              }
                                              if (selectedItemCount > 0) {
                                                txtSelectedCount.setText("" + selectedItemCount + " SELECTED");
                                              } else {
                                                txtSelectedCount.setText("0 SELECTED");
                                              }
                                              if(checkcon) {
                                                // Closes the shared popup first so the share dialog
                                                // does not open on top of a sort or role list.
                                                if (dialog.isShowing()) {
                                                  dialog.dismiss();
                                                }
                                                final Dialog dialogOP = new Dialog(getActivity(),
                                                    android.R.style.Theme_Black_NoTitleBar);

                                                // Black backdrop at alpha 180 out of 255, so the
                                                // list stays faintly visible behind the dialog.
                                                dialogOP.getWindow().setBackgroundDrawable(
                                                    new ColorDrawable(Color.argb(180, 0, 0, 0)));
                                                // ADJUST_RESIZE shrinks the dialog window when the
                                                // keyboard opens, keeping the email field and
                                                // buttons reachable.
                                                dialogOP.getWindow()
                                                    .setSoftInputMode(
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                                dialogOP.setContentView(R.layout.share_enter_user);
                                                final EditText edit_username = (EditText) dialogOP.findViewById(R.id.edit_username);
                                                LinearLayout ok_text = (LinearLayout) dialogOP.findViewById(R.id.doneLyt);
                                                LinearLayout cancel_text = (LinearLayout) dialogOP.findViewById(R.id.cancelLyt);
                                                ok_text.setOnClickListener(new View.OnClickListener() {

                                                  private ProgressDialog mPd;

                                                  @Override
                                                  public void onClick(View v) {
                                                    final String userName = edit_username.getText().toString();
                                                    if (userName != null &&
                                                        (userName == null || userName.trim().length() != 0) &&
                                                        Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
                                                      mPd = new ProgressDialog(getActivity());
                                                      mPd.setCancelable(false);
                                                      mPd.setTitle("Surgeon's Log");
                                                      mPd.setMessage("Searching the user...");
                                                      mPd.show();
                                                      // The user lookup runs in the background, and the
                                                      // progress dialog is dismissed when it returns, if the
                                                      // fragment is still attached.
                                                      StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
                                                        @Override
                                                        public void done(List<ParseUser> userDetails, com.parse.ParseException e) {
                                                          if (getActivity() == null) {
                                                            return;
                                                          }
                                                          if (mPd != null && mPd.isShowing()) {
                                                            mPd.dismiss();
                                                          }
                                                          // When users are found, only the first match is
                                                          // used; the share dialog receives the table name,
                                                          // the class name "OperativeLog" and the object ids
                                                          // collected above.
                                                          if (userDetails != null &&
                                                              userDetails.size() > 0) {
                                                            dialogOP.dismiss();
                                                            StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_operativelog", "OperativeLog", ObjectIDArry);
                                                          } else {
                                                            dialogOP.dismiss();
                                                            showErrorDialog(userName);
                                                          }
                                                        }
                                                      });
                                                    } else {
                                                      Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
                                                    }
                                                  }

                                                  // Shows the email that was not found. Its OK button
                                                  // switches to email mode and runs SaveToExcelSheet
                                                  // on the current selection, which ends by opening a
                                                  // send intent with the zip.
                                                  private void showErrorDialog(final String username) {
                                                    final Dialog dialogError = new Dialog(getActivity(),
                                                        android.R.style.Theme_Black_NoTitleBar);
                                                    dialogError.getWindow().setBackgroundDrawable(
                                                        new ColorDrawable(Color.argb(180, 0, 0, 0)));
                                                    dialogError.setContentView(R.layout.showshare_userdetails);
                                                    TextView show_username = (TextView) dialogError.findViewById(R.id.edit_username);
                                                    LinearLayout ok_text = (LinearLayout) dialogError.findViewById(R.id.doneLyt);
                                                    LinearLayout cancel_text = (LinearLayout) dialogError.findViewById(R.id.cancelLyt);
                                                    show_username.setText(username);
                                                    ok_text.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                        dialogError.dismiss();
                                                        mCheckEmailOrDownld = "email";
                                                        new SaveToExcelSheet().execute();
                                                      }
                                                    });
                                                    cancel_text.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                        dialogError.dismiss();
                                                      }
                                                    });
                                                    dialogError.show();
                                                  }
                                                });

                                                cancel_text.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                    dialogOP.dismiss();
                                                  }
                                                });

                                                dialogOP.show();
                                              }else{
                                                Toast.makeText(getActivity(), " Some records are not synced yet ",Toast.LENGTH_LONG).show();
                                              }
                                            } else {
                                              Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
                                            }
                                          }else{
                                            Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
                                          }
                                        }
                                      }
    );

    // Registering a listener makes the root clickable, so taps on empty areas are consumed by this
    // fragment instead of reaching views beneath it in the container.
    rootLyt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


      }
    });
    // Before sorting, the text filter is cleared and, if advanced-search hits are shown, a full
    // reload starts and the search button is restored; sortDialog then leaves selection mode.
    sortByLyt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        edtSearch.setText("");
        edtSearch.setFocusable(false);
        if (isSearchData){
          new getOperativeLogList().execute();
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

    // One button, two roles: clear the current advanced search, or open the search form.
    searchLyt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isSearchData){
          onClickClearSearch();
        }else {
          searchDialog();
        }
      }
    });

    headerMenuLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Passes the code 100 to the host activity's listener.
        mListener.onActionBarClicked(100);
      }
    });

    headerAddLogLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The add screen's static photo, caption and name lists are emptied first, so the new form
        // starts with none.
        AddOperativeLogFragment.arrPhoto.clear();
        AddOperativeLogFragment.captions.clear();
        AddOperativeLogFragment.names.clear();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AddOperativeLogFragment operativeLogFragment = new AddOperativeLogFragment();
        // add rather than replace leaves this fragment and its list in place under the new one,
        // and the back-stack entry lets back return to it.
        transaction.add(R.id.container, operativeLogFragment,
            "AddOperativeLogFragment");
        transaction.addToBackStack("AddOperativeLogFragment");
        transaction.commit();

      }
    });
    chkSelectAll.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CheckBox c = (CheckBox) v;

        // Select-all walks listOfOperativeProsToShow, the list on screen.
        if (c.isChecked()) {
          // Checking replaces the selection with every row on screen and flags each bean, so
          // getView can show them ticked.
          selectAll = true;
          PATIENT_IDS.clear();
          ObjectIDArry.clear();
          for (int i = 0; i < listOfOperativeProsToShow.size(); i++) {
            PATIENT_IDS.add("" + listOfOperativeProsToShow.get(i).getPatientId());
            ObjectIDArry.add(listOfOperativeProsToShow.get(i).getObjectId());
            listOfOperativeProsToShow.get(i).isSelected(true);
          }
          selectedItemCount = listOfOperativeProsToShow.size();
          txtSelectedCount.setText(listOfOperativeProsToShow.size() + " SELECTED");
        } else {
          // Unchecking removes the shown rows' ids and then clears both lists, so the selection
          // always ends empty, even for ids added while another filter was active.
          selectAll = false;
          for (int i = 0; i < listOfOperativeProsToShow.size(); i++) {
            PATIENT_IDS.remove(""
                + listOfOperativeProsToShow.get(i).getPatientId());
            ObjectIDArry.remove(listOfOperativeProsToShow.get(i).getObjectId());
            listOfOperativeProsToShow.get(i).isSelected(false);
          }
          txtSelectedCount.setText("0 SELECTED");
          selectedItemCount = 0;
          PATIENT_IDS.clear();
          ObjectIDArry.clear();
        }
        // Redraws the rows so each checkbox follows its bean's selected flag.
        mAdapter.notifyDataSetChanged();
      }

    });
    // Leaves selection mode: hides the selection bar and select-all box, empties the selection and
    // clears the flag on every loaded bean; if advanced-search hits are shown it also reloads the
    // full list.
    backLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        chkSelectAll.setChecked(false);
        chkSelectAll.setVisibility(View.GONE);
        editLyt.setVisibility(View.GONE);
        headerLyt.setVisibility(View.VISIBLE);
        isLongPressed = false;
        selectedItemCount = 0;
        PATIENT_IDS.clear();
        ObjectIDArry.clear();
        mAdapter.notifyDataSetChanged();
        for (int i1 = 0; i1 < listOfOperativePros.size(); i1++) {
          listOfOperativePros.get(i1).isSelected(false);
        }
        if (isSearchData) {
          new getOperativeLogList().execute();
          searchTitle.setText(" Search");
          imgSearch.setBackgroundResource(R.drawable.ic_search);
          searchTitle.setTextColor(Color.BLACK);
          imgSearch.getLayoutParams().height = height;
          imgSearch.getLayoutParams().width = width;
          isSearchData = false;
        }
      }

    });

    // Opens the detail screen for the tapped row, passing its patient id under the key "op".
    // position indexes listOfOperativeProsToShow because that is the adapter's list.
    lvLogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShowOperativeLogFragment opFragment = new ShowOperativeLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("op", listOfOperativeProsToShow.get(position).getPatientId());
        opFragment.setArguments(bundle);
        transaction.add(R.id.container, opFragment,
            "ShowOperativeLogFragment");
        transaction.addToBackStack("ShowOperativeLogFragment");
        transaction.commit();
      }
    });
    lvLogs.setLongClickable(true);
    // A long press only switches on selection mode and does not tick the pressed row. Returning
    // true consumes the event, so the item click does not also fire.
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

    // The mode is set before the task starts because only onPostExecute reads it, to choose
    // between the toast and the email intent.
    exportToExcelLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mCheckEmailOrDownld = "download";
        new SaveToExcelSheet().execute();
      }
    });

    emailLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mCheckEmailOrDownld = "email";
        new SaveToExcelSheet().execute();
      }
    });
    // After confirmation, each selected id's row is deleted from _tbl_operativelog and its image
    // files are removed from disk. Then uploads may start, the list is reloaded, and the counters
    // and bars are updated.
    deleteLyt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        new AlertDialog.Builder(getActivity())
            .setTitle("Delete entry")
            .setMessage("Are you sure you want to delete this entry?")

            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                if (PATIENT_IDS.size() > 0) {
                  SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
                  for (int i = 0; i < PATIENT_IDS.size(); i++) {
                    mObj_DB.sdelete_operativedata("_tbl_operativelog", PATIENT_IDS.get(i));
                    // Both counters drop once per deleted id while selectedItemCount is above
                    // zero; with 3 ids and a count of 3, both fall by 3 and selectedItemCount ends
                    // at 0.
                    if (selectedItemCount > 0) {
                      selectedItemCount--;
                      StaticUtils.OPERATIVELOGS_COUNT--;
                    } else {
                      selectedItemCount = 0;
                    }
                    deleteImagesFromDisk(PATIENT_IDS.get(i));
                  }
                  PATIENT_IDS.clear();
                  ObjectIDArry.clear();
                  boolean isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);
                  // The three upload services start only when there is network access and cloud
                  // sync is on, in the order: logs, images, surgery.
                  if (mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
                    getActivity().startService(new Intent(getActivity(), UploadOperativeLogService.class));
                    getActivity().startService(new Intent(getActivity(), UploadOperativeImgService.class));
                    getActivity().startService(new Intent(getActivity(), UploadOperSurgeryService.class));
                  }
                  // Reloads from the database so deleted rows disappear. A new adapter is bound to
                  // the refilled on-screen list, which replaces any text-filtered view with the
                  // full set.
                  Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
                      .getOperatLogsToShow("_tbl_operativelog");
                  Log.i("", " cursor " + cursor.getCount());
                  // When the table is now empty, both lists are cleared and selection mode ends,
                  // because no rows remain to select.
                  if (cursor.getCount() > 0) {
                    listOfOperativePros = StaticUtils.getListOfOperativeLogs(getActivity(), cursor);
                    listOfOperativeProsToShow.clear();
                    listOfOperativeProsToShow.addAll(listOfOperativePros);
                    mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log,
                        listOfOperativeProsToShow);
                    lvLogs.setAdapter(mAdapter);
                  } else {
                    listOfOperativePros.clear();
                    listOfOperativeProsToShow.clear();
                    editLyt.setVisibility(View.GONE);
                    headerLyt.setVisibility(View.VISIBLE);
                    isLongPressed = false;
                    selectedItemCount = 0;
                    mAdapter.notifyDataSetChanged();
                    PATIENT_IDS.clear();
                  }
                  cursor.close();
                  // The count reaches zero when it matched the number of deleted ids; in that case
                  // the select-all box is also reset and hidden.
                  if (selectedItemCount > 0) {
                    txtSelectedCount.setText("" + selectedItemCount + " SELECTED");
                  } else {
                    chkSelectAll.setChecked(false);
                    chkSelectAll.setVisibility(View.GONE);
                    txtSelectedCount.setText("0 SELECTED");
                  }
                } else {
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

    // Focusing the search box while advanced-search hits are shown clears that search first, so
    // typing filters the full list.
    edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (isSearchData && hasFocus) {
          onClickClearSearch();
        }
      }
    });
    // Filters on every edit rather than on submit.
    edtSearch.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Empty or whitespace-only input restores every loaded log with a fresh adapter.
        if (s == null || s.toString().trim().length() <= 0) {
          listOfOperativeProsToShow.clear();
          listOfOperativeProsToShow.addAll(listOfOperativePros);
          mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfOperativeProsToShow);
          lvLogs.setAdapter(mAdapter);
        } else {
          // Leading and trailing spaces are dropped, so "  12 " searches for "12".
          String search_string = s.toString().trim();
          showListBySearch(search_string);
        }
      }
    });
//***********************On Click Of Edittext************************************
    edtSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sort and advanced search make the box unfocusable; this restores focusability, takes
        // focus and asks for the keyboard.
        edtSearch.clearFocus();
        edtSearch.setFocusable(true);
        edtSearch.setFocusableInTouchMode(true);
        edtSearch.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getActivity().
            getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
      }
    });
    // First load of the list, started after all listeners are in place.
    new getOperativeLogList().execute();
  }
//***********************Function On Search String Entered************************************

  private void showListBySearch(String search_string) {
    listOfOperativeProsToShow.clear();
    if (listOfOperativePros != null && listOfOperativePros.size() > 0) {
      for (OperativeLogBean operativeLogBean : listOfOperativePros) {
        String p_id = operativeLogBean.getPatientId();
        String p_name = operativeLogBean.getName();
        if ((p_id != null && p_id.toLowerCase().contains(search_string.toLowerCase())) || (p_name != null && p_name.toLowerCase().contains(search_string.toLowerCase()))) {
          listOfOperativeProsToShow.add(operativeLogBean);
        }
      }
    }
    mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfOperativeProsToShow);
    lvLogs.setAdapter(mAdapter);
  }
//***********************Function On Clear Search************************************

  private void onClickClearSearch(){
     new getOperativeLogList().execute();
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
    PATIENT_IDS.clear();
    ObjectIDArry.clear();
    new getOperativeLogList().execute();
  }

  /**
   * Deletes files in OperativeLogReportImages named "<patientId>_image<n>", so id "1" removes
   * "1_image1.png" but not "11_image1.png". Nothing happens if the folder does not exist.
   */
  private void deleteImagesFromDisk(String patientId) {
    // The same folder that doInBackground reads image files from when building the zip.
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/ValtaRa/OperativeLogReportImages");
    if (file.exists()) {
      File[] listOfFiles = file.listFiles();
      for (File f : listOfFiles) {
        if (f.getName().startsWith(patientId + "_image")) {
          f.delete();
        }
      }
    }
  }

  /**
   * Leaves selection mode, then shows sort options from typeOfSortDate in the shared dialog,
   * unless it or the search form is already showing.
   */
  private void sortDialog() {
    chkSelectAll.setChecked(false);
    chkSelectAll.setVisibility(View.GONE);
    editLyt.setVisibility(View.GONE);
    headerLyt.setVisibility(View.VISIBLE);
    isLongPressed = false;
    selectedItemCount = 0;
    PATIENT_IDS.clear();
    ObjectIDArry.clear();
    String[] types = getResources().getStringArray(R.array.typeOfSortDate);
    // custom dialog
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
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long arg3) {
          // Both options order by _surgery_dt, passing flag 0 or 1 to getOperativeSortedLogs; any
          // other position is ignored and leaves the dialog open.
          switch (position) {
            case 0:
              Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
                  .getOperativeSortedLogs("_tbl_operativelog", "_surgery_dt", 0);
              displayLogs(cursor);
              cursor.close();
              dialog.dismiss();
              break;
            case 1:
              Cursor cursor1 = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
                  .getOperativeSortedLogs("_tbl_operativelog", "_surgery_dt", 1);
              displayLogs(cursor1);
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
   * Replaces both lists with the cursor's rows and binds a new adapter. An empty cursor leaves the
   * current lists unchanged. The caller closes the cursor.
   */
  private void displayLogs(Cursor cursor) {
    // if the cursor has rows
    if (cursor.getCount() > 0) {
      listOfOperativePros = StaticUtils.getListOfOperativeLogs(getActivity(), cursor);
      listOfOperativeProsToShow.clear();
      listOfOperativeProsToShow.addAll(listOfOperativePros);
      mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log,
          listOfOperativeProsToShow);
      lvLogs.setAdapter(mAdapter);
    }
    if (listOfOperativeProsToShow.size() > 0)
      mAdapter.notifyDataSetChanged();
  }

  /**
   * Fills dialog1 with the advanced search form and wires its role, date and search controls. The
   * window width is the screen width minus 40 pixels, so 1080 becomes 1040.
   */
  private void searchDialog() {
    if (!dialog.isShowing() && !dialog1.isShowing()) {
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      dialog1.setContentView(R.layout.search_operative);
      dialog1.getWindow().setLayout(width - 40, LinearLayout.LayoutParams.MATCH_PARENT);
      TextView bed_search = (TextView) dialog1.findViewById(R.id.txtsearch);
      txtDate = (TextView) dialog1.findViewById(R.id.txtBedsideDate);
      till_date = (TextView) dialog1.findViewById(R.id.txtBedsideDate1);
      patientEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsidePatientId);
      nameEditTxt = (EditText) dialog1.findViewById(R.id.edtBedsideName);
      edtRole = (EditText) dialog1.findViewById(R.id.edtBedsidePro);
      roleLyt = (RelativeLayout) dialog1.findViewById(R.id.relBedsidePro);
      edtBedsideAd = (EditText) dialog1.findViewById(R.id.edtBedsideAdditionalNotes);
      surgeryed = (EditText) dialog1.findViewById(R.id.edtPubMedId);
      contributioned = (EditText) dialog1.findViewById(R.id.edtPubMedId1);
      hispothologyed = (EditText) dialog1.findViewById(R.id.edtPubMedId2);
      edtBedsideAd.setHint("Diagnosis");
      edtRole.setHint("Role");
      RelativeLayout relFromDate = (RelativeLayout) dialog1.findViewById(R.id.relSubBedsideDate);
      RelativeLayout relToDate = (RelativeLayout) dialog1.findViewById(R.id.relBedsideDate1);
      //*****************************select Role ********************************//
      roleLyt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showAddLogDialog();
        }
      });
      //*****************************Onclick of Edittext - implemented ********************************//
      edtRole.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showAddLogDialog();
        }
      });
      //*****************************On Select getting From date ********************************//
      relFromDate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Today's date is formatted and split to preset the picker. The month field "03" becomes
          // 3 and is passed as 2, because the picker takes months counted from zero.
          Calendar now = Calendar.getInstance();
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
          String currentDate = formatter.format(now.getTime());
          String separateCurrentDate[] = currentDate.split("-");
          String year = separateCurrentDate[0];
          String month = separateCurrentDate[1];
          String day = separateCurrentDate[2];
          int currentYear = Integer.parseInt(year);
          int currentMonth = Integer.parseInt(month);
          int currentDay = Integer.parseInt(day);
          tempVariable = 1;
          // A new picker opens only if none is visible, so a double tap does not stack two
          // pickers.
          if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {
            calendarDatePickerDialog = SLBDatePickerDialog.newInstance(
                ViewOperativeLogFragment.this, currentYear, currentMonth - 1, currentDay);

            calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
          }
        }
      });
      //*****************************On Select getting To date ********************************//
      relToDate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Calendar now = Calendar.getInstance();
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
          String currentDate = formatter.format(now.getTime());
          String separateCurrentDate[] = currentDate.split("-");
          String year = separateCurrentDate[0];
          String month = separateCurrentDate[1];
          String day = separateCurrentDate[2];
          int currentYear = Integer.parseInt(year);
          int currentMonth = Integer.parseInt(month);
          int currentDay = Integer.parseInt(day);
          tempVariable = 2;
          if (calendarDatePickerDialog == null || !calendarDatePickerDialog.isVisible()) {
            calendarDatePickerDialog = SLBDatePickerDialog.newInstance(
                ViewOperativeLogFragment.this, currentYear, currentMonth - 1, currentDay);
            calendarDatePickerDialog.show(getChildFragmentManager(), "fragment_date_picker_name");
          }
        }
      });

      //*****************************On Search run the advanced search ********************************//
      bed_search.setOnClickListener(new View.OnClickListener() {
        // Leaves selection mode and clears the text filter, then runs the advanced query when at
        // least one field or date bound is filled. Hits replace the loaded list.
        @Override
        public void onClick(View v) {
          edtSearch.setText("");
          edtSearch.setFocusable(false);
          chkSelectAll.setChecked(false);
          chkSelectAll.setVisibility(View.GONE);
          editLyt.setVisibility(View.GONE);
          headerLyt.setVisibility(View.VISIBLE);
          isLongPressed = false;
          selectedItemCount = 0;
          PATIENT_IDS.clear();
          ObjectIDArry.clear();
          String PatientId = patientEditTxt.getText().toString().trim();
          String PatientName = nameEditTxt.getText().toString().trim();
          String role = edtRole.getText().toString().trim();
          String diagnosis = edtBedsideAd.getText().toString().trim();
          String surgery = surgeryed.getText().toString().trim();
          String contribution = contributioned.getText().toString().trim();
          String hispothology = hispothologyed.getText().toString().trim();
          if ((frmdate.length() == 0 && toDate.length() == 0 && PatientId.length() == 0
              && PatientName.length() == 0 && role.length() == 0 && diagnosis.length() == 0
              && surgery.length() == 0 && contribution.length() == 0 && hispothology.length() == 0)) {
            Toast.makeText(getActivity(), "Please provide search criteria..", Toast.LENGTH_SHORT).show();
          } else {

            SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
            Cursor cursor = mObj_DB.sGetAdvSrc_OperativeLog(frmdate, toDate, PatientId, PatientName, diagnosis, role, surgery, contribution, hispothology);
            if (cursor.getCount() > 0) {
              listOfOperativePros = StaticUtils.getListOfOperativeLogs(getActivity(), cursor);
              listOfOperativeProsToShow.clear();
              listOfOperativeProsToShow.addAll(listOfOperativePros);
              mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log,
                  listOfOperativeProsToShow);
              lvLogs.setAdapter(mAdapter);
            } else {
              Toast.makeText(getActivity(), "No Data Found For Search Criteria", Toast.LENGTH_LONG).show();
            }
            // Only when there are hits does the search button turn into "Clear Search", with the
            // cancel icon sized 36 by 40.
            if (listOfOperativePros.size()>0 && cursor.getCount() > 0) {
              isSearchData = true;
              searchTitle.setText("Clear Search");
              searchTitle.setTextColor(getResources().getColor(R.color.app_theme_color));
              imgSearch.setBackgroundResource(R.drawable.ic_earn_cancel);
              imgSearch.getLayoutParams().height = 36;
              imgSearch.getLayoutParams().width = 40;
            }
            cursor.close();
            // Date bounds are cleared after every search, hit or not, so the next search starts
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
   * Reuses the shared dialog to list the roles from the roles array. It opens from inside the
   * search form, so both dialogs are visible, and the chosen role is written into edtRole.
   */
  private void showAddLogDialog() {

    roles = getResources().getStringArray(R.array.roles);

    // custom dialog

    dialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(Color.argb(180, 0, 0, 0)));
    dialog.setContentView(R.layout.popup_layout);
    TextView header = (TextView) dialog.findViewById(R.id.popup_heading);
    ListView listView = (ListView) dialog.findViewById(R.id.popup_listview);
    header.setText("ADD ROLE");

    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
        getActivity(), android.R.layout.simple_list_item_1, roles);
    listView.setAdapter(arrayAdapter);
    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View v, int position,
                              long arg3) {
        edtRole.setText(roles[position]);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host must implement onActionBarClickedListner; otherwise attaching fails with a
      // ClassCastException.
      mListener = (onActionBarClickedListner) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnArticleSelectedListener");
    }
  }

  /******************
   * Call Back Listener of Date Picker
   *******************/
  @Override
  public void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear,
                        int dayOfMonth) {
    String mSelectedDate = Integer.toString(dayOfMonth) + "-"
        + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(year);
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
    String mMonth = "";

    if (Integer.toString(monthOfYear + 1).length() == 1) {
      mMonth = "0" + Integer.toString(monthOfYear + 1);
    } else {
      mMonth = Integer.toString(monthOfYear + 1);
    }
    String mDay = "";
    if (Integer.toString(dayOfMonth).length() == 1) {
      mDay = "0" + Integer.toString(dayOfMonth);
    } else {
      mDay = Integer.toString(dayOfMonth);
    }

    // tempVariable, set by whichever date row was tapped, decides whether the from or the till
    // field is filled.
    if (tempVariable == 1) {
      txtDate.setText(sdf.format(mConvertedDate));
      frmdate = mYear + "-" + mMonth + "-" + mDay;
    } else {
      till_date.setText(sdf.format(mConvertedDate));
      toDate = mYear + "-" + mMonth + "-" + mDay;
    }


  }




  /**
   * Loads image rows for all selected patient ids and collects their URI names. The list is
   * cleared first, so repeated exports do not carry over earlier names.
   */
  private void getImageDetails() {
    listOfimageName.clear();
    SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
    Cursor cursorimages = dbHandler.sGet_OperativeLogImage_Bsd_on_Ids(PATIENT_IDS);
    if (cursorimages.getCount() > 0) {
      listOfImages = StaticUtils.getListOfImageDetails(getActivity(), cursorimages);
      for (int i = 0; i < listOfImages.size(); i++) {
        listOfimageName.add(listOfImages.get(i).getImageUri());
      }
    }
    cursorimages.close();
  }
  /**
   * Exports the current selection in the background, then reports on the main thread according to
   * the result string.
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

      // doInBackground returns "Success", "error", "no_data_selected" or "no_data". "no_data"
      // falls through to the final branch.
      if (result.equalsIgnoreCase("Success")) {
        if (mCheckEmailOrDownld.equalsIgnoreCase("email")) {
          mCheckEmailOrDownld = "";
          Intent i = new Intent(android.content.Intent.ACTION_SEND);
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          i.setType("application/excel");
          i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ValtaRa/OperativeLogReport/" + "OperativeLogReport" + xlsFileName1 + ".zip")));
          startActivity(i);
        } else if (mCheckEmailOrDownld.equalsIgnoreCase("download")) {
          mCheckEmailOrDownld = "";
          Toast.makeText(getActivity(), "File is zipped in sdcard/ValtaRa/OperativeLogReport/", Toast.LENGTH_LONG).show();
        }
      } else if (result.equalsIgnoreCase("error")) {
        Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
      } else if (result.equalsIgnoreCase("no_data_selected")) {
        Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(getActivity(), "There is no data found.",Toast.LENGTH_LONG).show();
      }
    }

    @Override
    protected String doInBackground(String... arg0) {
      // An empty selection skips all database and file work.
      if (PATIENT_IDS.size() > 0) {

        SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
        Cursor mCur1 = null;
        Cursor mCur = mObj_DB.sGet_OperativeLog_Bsd_on_Ids(PATIENT_IDS);
        // The image cursor is fetched together with the log cursor; saveExcelFile moves and closes
        // both.
        mCur1 = mObj_DB.sGet_OperativeLogImage_Bsd_on_Ids(PATIENT_IDS);
        Log.e("Log", "" + mCur.getCount());
        if (mCur.getCount() > 0) {
          // The file stem is the current date plus unpadded hour, minute and second, so 09:07:03
          // gives the time part "9-7-3". Two exports in the same second get the same name.
          Calendar c = Calendar.getInstance();
          SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
          String formattedDate = df.format(c.getTime());
          int hours = c.get(Calendar.HOUR_OF_DAY);
          int minutes = c.get(Calendar.MINUTE);
          int second = c.get(Calendar.SECOND);
          String time = hours + "-" + minutes + "-" + second;

          xlsFileName = formattedDate + "_" + time + ".xls";
          xlsFileName1 = formattedDate + "_" + time;

          // Any result from saveExcelFile other than "Success" ends the export with "error" before
          // zipping.
          if (!"Success".equals(saveExcelFile(getActivity(), xlsFileName, mCur, mCur1))) {
            return "error";
          }

          String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/OperativeLogReport/";
          String inputImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/OperativeLogReportImages/";
          getImageDetails();
          // One slot more than there are images: with 2 images, indexes 0 and 1 hold image paths
          // and index 2 holds the spreadsheet, because the loop leaves i at the image count.
          String[] filesToZip = new String[listOfimageName.size() + 1];

          int i;
          for (i = 0; i < listOfimageName.size(); i++) {
            filesToZip[i] = inputImagePath + listOfimageName.get(i).toString() + ".png";
          }
          filesToZip[i] = inputPath + xlsFileName;
          // The zip is written next to the spreadsheet as "OperativeLogReport<stem>.zip"; the
          // email branch of onPostExecute rebuilds this exact path.
          zip(filesToZip, inputPath + "OperativeLogReport" + xlsFileName1 + ".zip");

          return "Success";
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
   * Writes the selected logs to an .xls file in ValtaRa/OperativeLogReport and returns "Success"
   * or "error". mCur must have at least one row, because the row loop reads the current row before
   * its first moveToNext. The method closes both cursors.
   */
  private String saveExcelFile(Context context, String fileName, Cursor mCur, Cursor mCur1) {

    String success;
    SharedPreferences prefs = getActivity().getSharedPreferences(
        "com.surgeonslogbook", Context.MODE_PRIVATE);
    int totalRows = mCur.getCount();
    // Positions both cursors on their first row for the do-while loops below.
    mCur.moveToFirst();
    mCur1.moveToFirst();
    // check if available and not read only
    if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
      Log.w("FileUtils", "Storage not available or read only");
      mCur.close();
      mCur1.close();
      return "error";
    }

    Workbook wb = new HSSFWorkbook(); // excel file

    // cs is the plain style for data cells; cs1 is the grey header style set up below.
    CellStyle cs = wb.createCellStyle(); // cell style
    CellStyle cs1 = wb.createCellStyle(); // cell style
    // A solid 25% grey fill for header cells.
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

    // the "temp" sheet holds every column; only columns with a non-empty header are copied to the second sheet
    Sheet sheet = wb.createSheet("temp");
    // Sheet order is temp, OperativeLogSurgery, OperativeLogImages; removing index 0 later leaves
    // the surgery sheet first.
    Sheet tempSheet = wb.createSheet("OperativeLogSurgery");
    Sheet sheet1 = wb.createSheet("OperativeLogImages");

    // Data rows start at index 1, below the header row at 0.
    int i = 1;
    int j;
    Row row = sheet.createRow(0);
    Cell c = row.createCell(0); // Patient ID
    c.setCellValue("Patient ID");
    c.setCellStyle(cs1);

    c = row.createCell(1); // Patient NAme
    c.setCellValue("Patient Name");
    c.setCellStyle(cs1);

    c = row.createCell(2); // Age
    c.setCellValue("Age");
    c.setCellStyle(cs1);

    c = row.createCell(3); // Sex
    c.setCellValue("Sex");
    c.setCellStyle(cs1);

    c = row.createCell(4); // Diagnosis
    c.setCellValue("Diagnosis");
    c.setCellStyle(cs1);

    // Columns 5 to 14 take their headers from the patientField1..10 preferences; an unset
    // preference gives an empty header, and that column is dropped when the sheet is copied.
    c = row.createCell(5);
    c.setCellValue(prefs.getString("patientField1", ""));
    c.setCellStyle(cs1);

    c = row.createCell(6);
    c.setCellValue(prefs.getString("patientField2", ""));
    c.setCellStyle(cs1);

    c = row.createCell(7);
    c.setCellValue(prefs.getString("patientField3", ""));
    c.setCellStyle(cs1);

    c = row.createCell(8);
    c.setCellValue(prefs.getString("patientField4", ""));
    c.setCellStyle(cs1);

    c = row.createCell(9);
    c.setCellValue(prefs.getString("patientField5", ""));
    c.setCellStyle(cs1);

    c = row.createCell(10);
    c.setCellValue(prefs.getString("patientField6", ""));
    c.setCellStyle(cs1);

    c = row.createCell(11);
    c.setCellValue(prefs.getString("patientField7", ""));
    c.setCellStyle(cs1);

    c = row.createCell(12);
    c.setCellValue(prefs.getString("patientField8", ""));
    c.setCellStyle(cs1);

    c = row.createCell(13);
    c.setCellValue(prefs.getString("patientField9", ""));
    c.setCellStyle(cs1);

    c = row.createCell(14);
    c.setCellValue(prefs.getString("patientField10", ""));
    c.setCellStyle(cs1);

    c = row.createCell(15); // Date
    c.setCellValue("Date");
    c.setCellStyle(cs1);

    c = row.createCell(16); // Surgery
    c.setCellValue("Surgery");
    c.setCellStyle(cs1);

    c = row.createCell(17); // Role
    c.setCellValue("Role");
    c.setCellStyle(cs1);

    c = row.createCell(18); // Contribution
    c.setCellValue("Contribution");
    c.setCellStyle(cs1);

    c = row.createCell(19); // Findings
    c.setCellValue("Findings");
    c.setCellStyle(cs1);

    // Columns 20 to 29 are headed by the surgeryField1..10 preferences, which follow the same
    // empty-header rule.
    c = row.createCell(20);
    c.setCellValue(prefs.getString("surgeryField1", ""));
    c.setCellStyle(cs1);

    c = row.createCell(21);
    c.setCellValue(prefs.getString("surgeryField2", ""));
    c.setCellStyle(cs1);

    c = row.createCell(22);
    c.setCellValue(prefs.getString("surgeryField3", ""));
    c.setCellStyle(cs1);

    c = row.createCell(23);
    c.setCellValue(prefs.getString("surgeryField4", ""));
    c.setCellStyle(cs1);

    c = row.createCell(24);
    c.setCellValue(prefs.getString("surgeryField5", ""));
    c.setCellStyle(cs1);

    c = row.createCell(25);
    c.setCellValue(prefs.getString("surgeryField6", ""));
    c.setCellStyle(cs1);

    c = row.createCell(26);
    c.setCellValue(prefs.getString("surgeryField7", ""));
    c.setCellStyle(cs1);

    c = row.createCell(27);
    c.setCellValue(prefs.getString("surgeryField8", ""));
    c.setCellStyle(cs1);

    c = row.createCell(28);
    c.setCellValue(prefs.getString("surgeryField9", ""));
    c.setCellStyle(cs1);

    c = row.createCell(29);
    c.setCellValue(prefs.getString("surgeryField10", ""));
    c.setCellStyle(cs1);

    c = row.createCell(30); // Followup
    c.setCellValue("Follow up");
    c.setCellStyle(cs1);

    c = row.createCell(31); // Histopathology Report
    c.setCellValue("Histopathology Report");
    c.setCellStyle(cs1);

    // Columns 32 to 41 are headed by the additaialField1..10 preferences, with the same rule.
    c = row.createCell(32);
    c.setCellValue(prefs.getString("additaialField1", ""));
    c.setCellStyle(cs1);

    c = row.createCell(33);
    c.setCellValue(prefs.getString("additaialField2", ""));
    c.setCellStyle(cs1);

    c = row.createCell(34);
    c.setCellValue(prefs.getString("additaialField3", ""));
    c.setCellStyle(cs1);

    c = row.createCell(35);
    c.setCellValue(prefs.getString("additaialField4", ""));
    c.setCellStyle(cs1);

    c = row.createCell(36);
    c.setCellValue(prefs.getString("additaialField5", ""));
    c.setCellStyle(cs1);

    c = row.createCell(37);
    c.setCellValue(prefs.getString("additaialField6", ""));
    c.setCellStyle(cs1);

    c = row.createCell(38);
    c.setCellValue(prefs.getString("additaialField7", ""));
    c.setCellStyle(cs1);

    c = row.createCell(39);
    c.setCellValue(prefs.getString("additaialField8", ""));
    c.setCellStyle(cs1);

    c = row.createCell(40);
    c.setCellValue(prefs.getString("additaialField9", ""));
    c.setCellStyle(cs1);

    c = row.createCell(41);
    c.setCellValue(prefs.getString("additaialField10", ""));
    c.setCellStyle(cs1);

    // One spreadsheet row per log. j walks the 42 columns, 0 to 41, in the same order as the
    // headers, reading each value by cursor column name.
    do {
      row = sheet.createRow(i);
      for (j = 0; j <= 41; j++) {
        switch (j) {
          case 0:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_patient_id")));
            c.setCellStyle(cs);
            break;
          case 1:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_name")));
            c.setCellStyle(cs);
            break;
          case 2:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_age")));
            c.setCellStyle(cs);
            break;
          case 3:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_gender")));
            c.setCellStyle(cs);
            break;
          case 4:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_diagnosis")));
            c.setCellStyle(cs);
            break;
          // Custom patient values 1 to 10 fill columns 5 to 14, lining up with the patientField
          // headers.
          case 5:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value1")));
            c.setCellStyle(cs);
            break;
          case 6:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value2")));
            c.setCellStyle(cs);
            break;
          case 7:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value3")));
            c.setCellStyle(cs);
            break;
          case 8:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value4")));
            c.setCellStyle(cs);
            break;
          case 9:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value5")));
            c.setCellStyle(cs);
            break;
          case 10:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value6")));
            c.setCellStyle(cs);
            break;
          case 11:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value7")));
            c.setCellStyle(cs);
            break;
          case 12:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value8")));
            c.setCellStyle(cs);
            break;
          case 13:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value9")));
            c.setCellStyle(cs);
            break;
          case 14:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_patient_value10")));
            c.setCellStyle(cs);
            break;
          case 15:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_display_dt")));
            c.setCellStyle(cs);
            break;
          case 16:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_details")));
            c.setCellStyle(cs);
            break;
          case 17:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_role")));
            c.setCellStyle(cs);
            break;
          case 18:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_contribution")));
            c.setCellStyle(cs);
            break;
          case 19:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_surgery_findings")));
            c.setCellStyle(cs);
            break;
          // Custom surgery values 1 to 10 fill columns 20 to 29, under the surgeryField headers.
          case 20:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value1")));
            c.setCellStyle(cs);
            break;
          case 21:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value2")));
            c.setCellStyle(cs);
            break;
          case 22:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value3")));
            c.setCellStyle(cs);
            break;
          case 23:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value4")));
            c.setCellStyle(cs);
            break;
          case 24:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value5")));
            c.setCellStyle(cs);
            break;
          case 25:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value6")));
            c.setCellStyle(cs);
            break;
          case 26:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value7")));
            c.setCellStyle(cs);
            break;
          case 27:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value8")));
            c.setCellStyle(cs);
            break;
          case 28:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value9")));
            c.setCellStyle(cs);
            break;
          case 29:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_value10")));
            c.setCellStyle(cs);
            break;
          case 30:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_followup")));
            c.setCellStyle(cs);
            break;
          case 31:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_operativelog_histopathology")));
            c.setCellStyle(cs);
            break;
          // Additional custom values 1 to 10 fill columns 32 to 41, under the additaialField
          // headers.
          case 32:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value1")));
            c.setCellStyle(cs);
            break;
          case 33:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value2")));
            c.setCellStyle(cs);
            break;
          case 34:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value3")));
            c.setCellStyle(cs);
            break;
          case 35:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value4")));
            c.setCellStyle(cs);
            break;
          case 36:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value5")));
            c.setCellStyle(cs);
            break;
          case 37:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value6")));
            c.setCellStyle(cs);
            break;
          case 38:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value7")));
            c.setCellStyle(cs);
            break;
          case 39:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value8")));
            c.setCellStyle(cs);
            break;
          case 40:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value9")));
            c.setCellStyle(cs);
            break;
          case 41:
            c = row.createCell(j);
            c.setCellValue(mCur.getString(mCur.getColumnIndex("_custom_col_additional_value10")));
            c.setCellStyle(cs);
            break;
        }
      }
      i++;
    } while (mCur.moveToNext());

    mCur.close();

    sheet.setColumnWidth(2, 7500);
    sheet.setColumnWidth(3, 7500);

    // l runs from 0 to totalRows inclusive, covering the header plus one row per log, so 3 logs
    // give rows 0 to 3. Kept columns are packed left: if only patientField1 and patientField3 are
    // set, column 7 lands at index 6.
    for (int l = 0; l <= totalRows; l++) {
      int cellCount = 0;
      Row headerRow = sheet.getRow(0);
      Row sourceRow = sheet.getRow(l);
      Row targetRow = tempSheet.createRow(l);
      for (int col = 0; col <= 41; col++) {
        // Every header cell was created above, so getCell never returns null here; a column is
        // kept only when its header text is non-empty.
        if (!headerRow.getCell(col).getStringCellValue().equals("") && headerRow.getCell(col).getStringCellValue() != null) {
          c = targetRow.createCell(cellCount);
          c.setCellValue(sourceRow.getCell(col).getStringCellValue());
          c.setCellStyle(cs);
          cellCount++;
        }
      }
    }
    // Drops the temp sheet after its kept columns have been copied.
    wb.removeSheetAt(0);

    // The image sheet has four headed columns: patient id, image file, name and caption.
    Row row1 = sheet1.createRow(0);
    Cell c1 = row1.createCell(0); // Patient ID
    c1.setCellValue("Patient ID");
    c1.setCellStyle(cs1);

    c1 = row1.createCell(1); // Image URI
    c1.setCellValue("Image");
    c1.setCellStyle(cs1);

    c1 = row1.createCell(2); // Image Name
    c1.setCellValue("Photo Nmae");
    c1.setCellStyle(cs1);

    c1 = row1.createCell(3); // Image Caption
    c1.setCellValue("Photo Caption");
    c1.setCellStyle(cs1);

    // The count check is needed because the do-while would read a row before checking whether one
    // exists.
    if (mCur1.getCount() > 0) {
      int i2 = 1;
      do {
        row1 = sheet1.createRow(i2);
        for (j = 0; j <= 3; j++) {
          switch (j) {
            case 0:
              c = row1.createCell(j);
              c.setCellValue(mCur1.getString(mCur1.getColumnIndex("_patient_id")));
              c.setCellStyle(cs);
              break;
            case 1:
              c = row1.createCell(j);
              // ".png" is appended so the cell matches the file names that doInBackground adds to
              // the zip.
              c.setCellValue(mCur1.getString(mCur1.getColumnIndex("_image_uri")) + ".png");
              c.setCellStyle(cs);
              break;
            case 2:
              c = row1.createCell(j);
              c.setCellValue(mCur1.getString(mCur1.getColumnIndex("_image_name")));
              c.setCellStyle(cs);
              break;
            case 3:
              c = row1.createCell(j);
              c.setCellValue(mCur1.getString(mCur1.getColumnIndex("_image_caption")));
              c.setCellStyle(cs);
              break;

          }
        }
        i2++;
      } while (mCur1.moveToNext());

    }
    mCur1.close();

    // Widens the name and caption columns; POI measures width in 1/256 of a character, so 7500 is
    // about 29 characters.
    sheet1.setColumnWidth(2, 7500);
    sheet1.setColumnWidth(3, 7500);

    // mkdir creates a single level, so ValtaRa is created before OperativeLogReport. Both
    // branches end with subfolder pointing at OperativeLogReport.
    File folder = new File(Environment.getExternalStorageDirectory()
        + "/ValtaRa");
    if (!folder.exists()) {
      folder.mkdir();
      subfolder = new File(folder, "/OperativeLogReport"); // create a folder to save records
      if (!subfolder.exists()) {
        subfolder.mkdir();
      }
    } else {
      subfolder = new File(folder, "/OperativeLogReport");// create a folder to save records
      if (!subfolder.exists()) {
        subfolder.mkdir();
      }
    }

    // The file is also kept in the file field.
    file = new File(subfolder, fileName);

    FileOutputStream os = null;
    try {
      // FileOutputStream overwrites any existing file of the same name.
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
      // Errors while closing are ignored; the result has already been decided by the write.
      try {
        if (null != os)
          os.close();
      } catch (Exception ex) {
      }
    }
    return success;
  }


  /**
   * Checks if external storage is mounted read-only
   */
  public static boolean isExternalStorageReadOnly() {
    String extStorageState = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
  }

  /**
   * Checks if external storage is available
   */
  public static boolean isExternalStorageAvailable() {
    String extStorageState = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED.equals(extStorageState);
  }


  /**
   * This Function creates a zip file from a specified files and saves to specified location
   */

  public void zip(String[] _files,
                  String zipFileName) {
    try {
      BufferedInputStream origin = null;
      // Each read copies at most 80000 bytes per chunk.
      int BUFFER = 80000;
      FileOutputStream dest = new FileOutputStream(
          zipFileName);
      ZipOutputStream out = new ZipOutputStream(
          new BufferedOutputStream(dest));
      byte data[] = new byte[BUFFER];

      for (int i = _files.length - 1; i >= 0; i--) {
        try {
          Log.v("Compress", "Adding: " + _files[i]);
          FileInputStream fi = new FileInputStream(
              _files[i]);
          origin = new BufferedInputStream(fi, BUFFER);

          // The entry name is the part after the last "/", so
          // ".../OperativeLogReportImages/abc.png" becomes "abc.png". A repeated name makes
          // putNextEntry throw, and the catch below skips that file.
          ZipEntry entry = new ZipEntry(_files[i].substring(_files[i]
              .lastIndexOf("/") + 1));

          out.putNextEntry(entry);
          int count;

          while ((count = origin.read(data, 0, BUFFER)) != -1) {
            out.write(data, 0, count);
          }
        } catch (Exception e) {
          // skip files that cannot be added and continue with the next one
        } finally {
          if (origin != null) {
            origin.close();
          }
        }
      }
      // Closing the zip stream writes the zip's central directory and closes the file stream
      // beneath it.
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Loads all logs ordered by "_surgery_dt" with flag 0. The logs are read in the background, and
   * the lists and adapter are built and attached in onPostExecute.
   */
  class getOperativeLogList extends AsyncTask<String, Void, String> {
    /**
     * Built on the background thread and published to the fragment's fields only in onPostExecute,
     * on the main thread.
     */
    private ArrayList<OperativeLogBean> loadedLogs;

    @Override
    protected String doInBackground(String... params) {
      Cursor cursor = SurgeonLogDB.GET_DB_INSTANCE(getActivity())
          .getOperativeSortedLogs("_tbl_operativelog", "_surgery_dt", 0);
      String result;
      if (cursor.getCount() > 0) {
        loadedLogs = StaticUtils.getListOfOperativeLogs(getActivity(), cursor);
        cursor.close();
        result = "data";
      } else {
        cursor.close();
        result = "no_posting";
      }
      return result;
    }

    @Override
    protected void onPreExecute() {
      mProgressDialog = new ProgressDialog(getActivity());
      mProgressDialog.setMessage("Please wait...");
      mProgressDialog.setTitle("Surgeon's Log");
      mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(String paramResult) {
      // "data" means at least one log was read; any other result shows "No Data to Show".
      if (paramResult.equalsIgnoreCase("data")) {
        listOfOperativePros = loadedLogs;
        listOfOperativeProsToShow.clear();
        listOfOperativeProsToShow.addAll(listOfOperativePros);
        mAdapter = null;
        mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log,
            listOfOperativeProsToShow);
        if (mAdapter != null)
          lvLogs.setAdapter(mAdapter);
        // With fewer than two logs, sort and search are disabled; nothing in this class enables
        // them again.
        if (listOfOperativePros.size() < 2) {
          sortByLyt.setEnabled(false);
          sortByLyt.setClickable(false);
          searchLyt.setEnabled(false);
          searchLyt.setClickable(false);
        }
      } else {
        Toast.makeText(getActivity(), "No Data to Show", Toast.LENGTH_SHORT).show();
        sortByLyt.setEnabled(false);
        sortByLyt.setClickable(false);
        searchLyt.setEnabled(false);
        searchLyt.setClickable(false);
      }
    }
  }

  /**
   * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
   */
  public class ViewHolder {
    TextView txtDate;
    TextView txtYear;
    TextView txtId;
    TextView txtPatientId;
    TextView txtName;
    TextView txtPatientName;
    CheckBox chkBox;
  }

  /**
   * Holds a reference to the given list; getCount reads it because the superclass is built without
   * the list.
   */
  private class MyListAdaptor extends ArrayAdapter<OperativeLogBean> {
    private List<OperativeLogBean> listOfOperativeLogPros;
    public MyListAdaptor(Context context, int resource,
                         ArrayList<OperativeLogBean> listOfOperativeLogPros) {
      super(context, resource);
      this.listOfOperativeLogPros = listOfOperativeLogPros;
    }

    @Override
    public int getCount() {
      return listOfOperativeLogPros.size();
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) getActivity()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates only when there is no recycled row to reuse.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.list_item_each_log, parent,
            false);
        viewHolder = new ViewHolder();

        viewHolder.txtDate = (TextView) convertView
            .findViewById(R.id.listItemTxtDate);
        viewHolder.txtYear = (TextView) convertView
            .findViewById(R.id.listItemTxtYear);
        viewHolder.txtId = (TextView) convertView
            .findViewById(R.id.listItemTxtId);
        viewHolder.txtPatientId = (TextView) convertView
            .findViewById(R.id.listItemTxtPatientId);
        viewHolder.txtName = (TextView) convertView
            .findViewById(R.id.listItemTxtName);
        viewHolder.txtPatientName = (TextView) convertView
            .findViewById(R.id.listItemTxtPatientName);
        viewHolder.chkBox = (CheckBox) convertView
            .findViewById(R.id.listItemChkBox);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
        // A recycled row takes the checkbox state of the bean now at this position.
        viewHolder.chkBox.setTag(listOfOperativeLogPros.get(position));
        viewHolder.chkBox.setChecked(listOfOperativeLogPros.get(position)
            .getSelected());
      }
      // In selection mode the row checkbox and select-all box are visible. Outside it the checkbox
      // is hidden and unchecked, and the count text is reset to "0 SELECTED".
      if (isLongPressed) {
        chkSelectAll.setVisibility(View.VISIBLE);
        if (selectAll) {
          viewHolder.chkBox.setChecked(listOfOperativeLogPros.get(position)
              .getSelected());
        }
        viewHolder.chkBox.setVisibility(View.VISIBLE);
      } else {
        viewHolder.chkBox.setVisibility(View.GONE);
        txtSelectedCount.setText("0 SELECTED");
        viewHolder.chkBox.setChecked(false);
      }
      final OperativeLogBean procedureBean = listOfOperativeLogPros
          .get(position);
      // A display date is split on spaces: the first two parts fill the date text and the third
      // fills the year. A value without a space leaves both fields empty.
      String date = procedureBean.getDisplayDate();
      if (date != null && date.trim().length() > 0 && date.trim().contains(" ")) {
        String[] parts = date.trim().split(" ");
        viewHolder.txtDate.setText(parts[0] + " " + parts[1]);
        viewHolder.txtYear.setText(parts[2]);
      } else {
        viewHolder.txtDate.setText("");
        viewHolder.txtYear.setText("");
      }
      viewHolder.txtPatientId.setText(procedureBean.getPatientId());
      viewHolder.txtPatientName.setText(procedureBean.getName());
      // Each bind attaches a new listener capturing this position and bean. Checking increments
      // the count and adds the ids, and when the count equals the full loaded list's size,
      // select-all is ticked; unchecking reverses all of this.
      viewHolder.chkBox.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          CheckBox c = (CheckBox) v;
          if (c.isChecked()) {
            selectedItemCount++;
            if (selectedItemCount == listOfOperativePros.size()) {
              chkSelectAll.setChecked(true);
            }
            PATIENT_IDS.add("" + listOfOperativeLogPros.get(position).getPatientId());
            ObjectIDArry.add(procedureBean.getObjectId());
            txtSelectedCount.setText("" + selectedItemCount + " SELECTED");
            procedureBean.isSelected(true);
          } else {
            selectedItemCount--;
            chkSelectAll.setChecked(false);
            PATIENT_IDS.remove("" + listOfOperativeLogPros.get(position).getPatientId());
            ObjectIDArry.remove(procedureBean.getObjectId());
            txtSelectedCount.setText("" + selectedItemCount + " SELECTED");
            procedureBean.isSelected(false);
          }
        }
      });
      // Applied last, after the listener is set. setChecked does not trigger an OnClickListener,
      // so restoring the state does not change the selection counts.
      viewHolder.chkBox.setChecked(listOfOperativeLogPros.get(position)
          .getSelected());
      return convertView;
    }

  }
}
