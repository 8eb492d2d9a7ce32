/*
 * Shows one paper presentation record, passed in the fragment arguments, in a reused detail
 * layout, and offers edit and share actions from the action bar. Edit opens
 * AddAcaPaperPresentationFragment in edit mode on top of this screen, using the same bean. Share
 * appears only when cloud sync is enabled and works only for records that have an object id. It
 * asks for an email, looks up that user in the background, and on a match hands the record to a
 * share confirmation dialog. If no user is returned, the user can export instead: SaveToExcelSheet
 * reads the record from the local database, saveExcelFile writes an .xls file to external storage,
 * and onPostExecute sends it through an ACTION_SEND intent.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.beans.AcademicsPaperPresentationBean;
import com.valtara.database.SurgeonLogDB;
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
 * The host activity must implement onActionBarClickedListner, because onAttach casts it and the
 * header tap calls it.
 */
public class ShowAcaPaperPresentationFragment extends Fragment {

/**
 * Set only from the "PaperPresentation" argument. Every later step reads it without a null check,
 * so the fragment must be created with that argument.
 */
private AcademicsPaperPresentationBean presenBean;

    private RelativeLayout headerMenuLyt;
    private LinearLayout rootLyt;
    private TextView txtTitle,txtDate,txtTopic,txtSpeaker,txtLocation,txtAdditionalNote,txtTopicTitle
            ,txtSpeakerTitle,txtLocationTitle;
    private ImageView imgActionedit,imgActionshare;
    private View vw,mainView;
  
    /**
     * The background task sets these, and onPostExecute reads them on the main thread to rebuild
     * the path of the exported file.
     */
    private String xlsFileName;
    private File subfolder, file;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_view_list,
                container, false);

        Bundle bdl=getArguments();
        if(bdl!=null)
        {
            // The edit action passes the bean on under this same "PaperPresentation" key.
            presenBean=getArguments().getParcelable("PaperPresentation");
        }

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View setup waits until the activity exists, because InitViews reads shared preferences
        // through getActivity().
        InitViews();
    }

    private void InitViews()
    {

        headerMenuLyt=(RelativeLayout)mainView.findViewById(R.id.actionbar_menu_layout);
        txtTitle=(TextView)mainView.findViewById(R.id.actionbar_title);
        txtDate=(TextView)mainView.findViewById(R.id.txtBedsideViewDateVal);
        txtTopic=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientIDVal);        //Topic
        txtSpeaker=(TextView)mainView.findViewById(R.id.txtBedsideViewNameVal);
        txtLocation=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedureVal);      //Location
        txtAdditionalNote=(TextView)mainView.findViewById(R.id.txtBedsideViewAddnoteVal);
        txtTopicTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewPatientID);        //Topic
        txtSpeakerTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewName);
        txtLocationTitle=(TextView)mainView.findViewById(R.id.txtBedsideViewProcedure);      //Location
        vw=mainView.findViewById(R.id.view03);
        imgActionedit=(ImageView)mainView.findViewById(R.id.actionbar_action_edit);
        imgActionshare=(ImageView)mainView.findViewById(R.id.actionbar_action_share);

        // The layout's ids come from a bedside view, so only the labels are changed here to suit a
        // paper presentation.
        txtTitle.setText("PAPER PRESENTATION");
        txtTopicTitle.setText("Title");

        // The speaker row and the divider below take no space in this reused layout.
        txtSpeakerTitle.setVisibility(View.GONE);
        txtSpeaker.setVisibility(View.GONE);
        txtLocationTitle.setText("Location");
        vw.setVisibility(View.GONE);

        // The share icon shows only when the "isCloudSyncEnabled" flag is true in this preference
        // file. If the flag was never written, the default of false hides it.
        SharedPreferences SignInTracker = getActivity().getSharedPreferences(
                "com.surgeonslogbook", Context.MODE_PRIVATE);
        boolean isCloudSyncEnabled=SignInTracker.getBoolean("isCloudSyncEnabled", false);
        if(isCloudSyncEnabled){
            imgActionshare.setVisibility(View.VISIBLE);
        }else {
            imgActionshare.setVisibility(View.GONE);
        }

        rootLyt = (LinearLayout) mainView
                .findViewById(R.id.layRoot);

        // The listener does nothing, but registering it makes the root clickable. Taps on empty
        // space are then consumed by this layout instead of reaching views underneath, since the
        // edit screen is added on top rather than replacing it.
        rootLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        headerMenuLyt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hands the header tap to the host activity with the value 100. The host decides
                // what that does.
                mListener.onActionBarClicked(100);
            }
        });

        imgActionshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null object id means the record has no cloud copy yet, so there is nothing to
                // share and only a toast is shown.
                if(presenBean.getObjectId()!=null){
                    // A full-screen dialog with black at alpha 180 of 255 behind it. The resize
                    // mode keeps the email field visible above the soft keyboard.
                    final Dialog dialog_sort = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
                    dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
                    dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog_sort.setContentView(R.layout.share_enter_user);


                    final EditText edit_username=(EditText)dialog_sort.findViewById(R.id.edit_username);
                    LinearLayout ok_text=(LinearLayout)dialog_sort.findViewById(R.id.doneLyt);
                    LinearLayout cancel_text=(LinearLayout)dialog_sort.findViewById(R.id.cancelLyt);

                    ok_text.setOnClickListener(new View.OnClickListener() {
                        private AlertDialog mPd;
                        @Override
                        public void onClick(View v) {
                            final String userName=edit_username.getText().toString();
                            if(userName!=null && (userName==null || !userName.trim().equals("")) && Patterns.EMAIL_ADDRESS.matcher(userName).matches()){
                                mPd =new ProgressDialog(getActivity());
                                mPd.setCancelable(false);
                                mPd.setTitle("Surgeon's Log");
                                mPd.setMessage("Searching the user...");
                                mPd.show();
                                // The progress dialog is dismissed once the background lookup
                                // returns, so it stays up only while the lookup runs.
                                StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>() {
                                    @Override
                                    public void done(List<ParseUser> userDetails, ParseException e) {
                                        // The fragment may have been detached while the lookup
                                        // ran. Without an activity there is nothing to show
                                        // dialogs on.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if ( (mPd!= null) && mPd.isShowing() ) {
                                            mPd.dismiss();
                                        }
                                        // Only the first matching user is used. The share list
                                        // holds just this record's cloud object id, tagged with
                                        // its table name and record type.
                                        if(userDetails!=null && userDetails.size()>0)
                                        {
                                            dialog_sort.dismiss();
                                            ArrayList<String> sharedRecords=new ArrayList<>();
                                            sharedRecords.add(presenBean.getObjectId());
                                            StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_aca_ppr_pre", "PaperPresentation",sharedRecords);
                                        }else {
                                            // Both outcomes close the email dialog. When no user
                                            // was returned, a second dialog shows the entered
                                            // address.
                                            dialog_sort.dismiss();
                                            showErrorDialog(userName);
                                        }
                                    }
                                });
                            }else {
                                Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The OK button in this dialog starts the spreadsheet export. Cancel only
                        // closes the dialog.
                        private void showErrorDialog(final String username) {
                            final Dialog dialog_sort = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
                            dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
                            dialog_sort.setContentView(R.layout.showshare_userdetails);
                            TextView show_username=(TextView)dialog_sort.findViewById(R.id.edit_username);
                            LinearLayout ok_text=(LinearLayout)dialog_sort.findViewById(R.id.doneLyt);
                            LinearLayout cancel_text=(LinearLayout)dialog_sort.findViewById(R.id.cancelLyt);
                            show_username.setText(username);
                            ok_text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_sort.dismiss();
                                    // A fresh task is created for each tap, because an AsyncTask
                                    // instance can be executed only once.
                                    SaveToExcelSheet filesavetask=new SaveToExcelSheet();
                                    filesavetask.execute();
                                }
                            });
                            cancel_text.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog_sort.dismiss();
                                }
                            });
                            dialog_sort.show();
                        }

                    });
                    cancel_text.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog_sort.dismiss();
                        }
                    });
                    dialog_sort.show();
                }else {
                    Toast.makeText(getActivity(), " This record is not synced yet ", Toast.LENGTH_LONG).show();
                }

            }
        });

        imgActionedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The edit screen is added over this one and put on the back stack, so pressing
                // back returns here. The edit_mode flag tells it to edit the given bean rather
                // than create a new one.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                AddAcaPaperPresentationFragment confFragment = new AddAcaPaperPresentationFragment();

                Bundle bundle = new Bundle();
                bundle.putParcelable("PaperPresentation", presenBean);
                bundle.putBoolean("edit_mode",true);
                confFragment.setArguments(bundle);

                transaction.add(R.id.container, confFragment,"AddPaperPresentationFragment");
                transaction.addToBackStack("AddPaperPresentationFragment");
                transaction.commit();
            }
        });
        setFields();
    }

    /**
     * Fills the visible value fields from the bean. The speaker field is left empty because it is
     * hidden.
     */
    private void setFields()
    {
        txtDate.setText(presenBean.getPresentationDisplayDate());
        txtTopic.setText(presenBean.getTitle());
        txtLocation.setText(presenBean.getLocation());
        txtAdditionalNote.setText(presenBean.getAdditionalNotes());
    }

    private onActionBarClickedListner mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails at attach time with a
        // ClassCastException, rather than later when the header is tapped.
        try {
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Runs the database read and the file write off the main thread. It reports through a status
     * string: "Success", "error" or "no_data".
     */
    class SaveToExcelSheet extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute()
        {
        }


        @Override
        protected void onPostExecute(String result) {
            // the screen may have been left while the sheet was written
            if (getActivity() == null) {
                return;
            }
            // "Success" sends the file. "error" shows an export error. "no_data" reaches the last
            // branch, "There is no data found."
            if (result.equalsIgnoreCase("Success")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Rebuilds the exported file's path from subfolder and xlsFileName, which were set
                // during doInBackground.
                File file = new File(subfolder, xlsFileName);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("application/excel");
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(emailIntent);
            } else if (result.equalsIgnoreCase("error")) {
                Toast.makeText(getActivity(), "Error while exporting.", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("no_data_selected")) {
                Toast.makeText(getActivity(), "Please select a record.", Toast.LENGTH_LONG).show();
            }  else {
                Toast.makeText(getActivity(), "There is no data found.",Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Looks up the record by its local id, not by the cloud object id, so an export works
            // whether or not the record has been synced.
            int id=presenBean.getId();
            String res = "error";
            ArrayList<String> idlist = new ArrayList<>();
            idlist.add(Integer.toString(id));
            SurgeonLogDB mObj_DB=SurgeonLogDB.GET_DB_INSTANCE(getActivity());
            Cursor mCur = mObj_DB.sGet_Ppr_Pre_Bsd_on_Ids(idlist);
            Log.e("Log", "" + mCur.getCount());
            // An empty cursor is closed here. A non-empty cursor passes to saveExcelFile, which
            // closes it on both of its paths.
            if (mCur.getCount() > 0) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = df.format(c.getTime());
                int hours = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);
                int second = c.get(Calendar.SECOND);
                // The time parts are not zero-padded, so 9:05:07 gives "9-5-7". The file name is
                // then the "dd-MMM-yyyy" date, an underscore, that time and ".xls".
                String time=hours+"-"+minutes+"-"+second;
                xlsFileName=formattedDate+"_"+time+".xls";
                res = saveExcelFile(getActivity(), xlsFileName, mCur);
            } else {
                res = "no_data";
                mCur.close();
            }
            return res;
        }

    }

    /**
     * Precondition: the cursor has at least one row. moveToFirst and the do-while read the first
     * row before any check. Returns "Success" only after the workbook is written, and "error"
     * otherwise.
     */
    private String saveExcelFile(Context context, String fileName, Cursor mCur) {
        String success = "error";
        mCur.moveToFirst();
        // Writing needs storage that is mounted read-write. If it is missing or read-only, nothing
        // is written and "error" is returned.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

            Workbook wb = new HSSFWorkbook();
            Cell c;
            // cs keeps the default look for data cells. cs1 is the header style, with a solid 25
            // percent grey fill.
            CellStyle cs = wb.createCellStyle();
            CellStyle cs1 = wb.createCellStyle();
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

            Sheet sheet1 = null;
            sheet1 = wb.createSheet("PaperPresentationLogReport");

            // Row 0 holds the four headers, in the same order as the data columns written by the
            // switch below.
            Row row = sheet1.createRow(0);

            c = row.createCell(0);
            c.setCellValue("Date");
            c.setCellStyle(cs1);

            c = row.createCell(1);
            c.setCellValue("Topic");
            c.setCellStyle(cs1);

            c = row.createCell(2);
            c.setCellValue("Location");
            c.setCellStyle(cs1);

            c = row.createCell(3);
            c.setCellValue("Additional Notes");
            c.setCellStyle(cs1);

            // Data rows start at index 1, below the header, with one sheet row per cursor row. A
            // single id gives exactly one data row.
            int i = 1;
            do {
                row = sheet1.createRow(i);
                // The switch maps each column index 0 to 3 to its database column: date, title,
                // location and additional notes.
                for (int j = 0; j <= 3; j++) {
                    switch (j) {
                        case 0:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pp_date_display_dt")));
                            c.setCellStyle(cs);
                            break;
                        case 1:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pp_title")));
                            c.setCellStyle(cs);
                            break;
                        case 2:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pp_location")));
                            c.setCellStyle(cs);
                            break;
                        case 3:
                            c = row.createCell(j);
                            c.setCellValue(mCur.getString(mCur.getColumnIndex("_aca_pp_add_note")));
                            c.setCellStyle(cs);
                            break;
                    }
                }
                i++;
            } while (mCur.moveToNext());
            mCur.close();
            // Widths are in 1/256 of a character, so 7500 is about 29 characters, enough for the
            // longer location and notes text.
            sheet1.setColumnWidth(2, 7500);
            sheet1.setColumnWidth(3, 7500);
            // Both branches set subfolder to AcademicLogReport inside the ValtaRa folder at the
            // storage root. onPostExecute depends on that field being set.
            File folder =new File(Environment.getExternalStorageDirectory()+"/ValtaRa");
            if (!folder.exists()) {
                folder.mkdir();
                subfolder =new File(folder, "/AcademicLogReport");
                if (!subfolder.exists()) {
                    subfolder.mkdir();
                }
            } else {
                subfolder =new File(folder, "/AcademicLogReport");
                if (!subfolder.exists()) {
                    subfolder.mkdir();
                }
            }
            // The file is kept in a field as well, but onPostExecute builds its own File from
            // subfolder and the name.
            file =new File(subfolder,fileName);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                wb.write(os);
                Log.w("FileUtils", "Writing file" + file);

                // Set only after wb.write returns. Any exception while opening or writing the file
                // leaves the result as "error".
                success = "Success";
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
                success = "error";
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
                success = "error";
            } finally {
                // The stream is closed whether or not the write succeeded. An error while closing
                // is ignored and does not change the result.
                try {
                    if (null != os)
                        os.close();
                } catch (Exception ex) {
                }
            }
        } else {
            Log.w("FileUtils", "Storage not available or read only");
            // The cursor is also closed on this path, so every call to saveExcelFile closes the
            // cursor it was given.
            mCur.close();

        }
        return success;
    }
    /**
     * True only for the read-only mounted state. Other unusable states, such as unmounted, are
     * caught by isExternalStorageAvailable.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * MEDIA_MOUNTED means mounted with read and write access. Every other state, read-only
     * included, returns false.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }
}
