/*
 * Lists the share entries that other users have addressed to the signed-in user and lets the user
 * accept or decline each one. A background task queries the Parse "SharedRecords" class and turns
 * each entry into a SharedRecordBean, keeping the raw entries in a second list in the same order,
 * so one row position indexes both lists. Accepting fetches the shared objects from the sender's
 * Parse table, writes them into the local SurgeonLogDB on a worker thread, and then deletes the
 * share entry. Declining deletes the entry straight away. Both paths end in deleteRecords, which
 * removes the same index from both lists and refreshes the adapter, and two flags ignore repeat
 * taps while a request is running.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.valtara.beans.SharedRecordBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement onActionBarClickedListner. Views are looked up in
 * onActivityCreated, after onCreateView has inflated mainView, because initViews reads from
 * mainView.
 */
public class SharedRecordFragment extends Fragment {

    private static final String TAG = "SharedRecordFragment";
    /**
     * Row data for the list, built in getListOfSharedRecords with one bean per entry of
     * listOfParseObjects in the same order. The adapter created on the first load receives this
     * list by reference.
     */
    private ArrayList<SharedRecordBean> listOfSharedRecord;
    private AQuery aq;
    private ListView lvLogs;
    private View mainView;
    private TextView txtTitle;
    /**
     * One dialog field is reused by the load, fetch and delete steps. Each step creates a new
     * dialog and stores it here, so a later step's dialog replaces the earlier reference.
     */
    private ProgressDialog mProgressDialog;
    private onActionBarClickedListner mListener;
    private RelativeLayout headerMenuLyt, headerSaveLyt;
    private MyListAdaptor mAdapter;
    /**
     * Raw SharedRecords entries for the current user, parallel to listOfSharedRecord.
     * deleteRecords passes the entry at a row's position to Parse and removes that index from both
     * lists.
     */
    private List<ParseObject> listOfParseObjects ;
    /**
     * loadImage checks this cache before the remote lookup; it is keyed by the sender's user
     * object id.
     */
    private Map<String, Bitmap> preLoadedBitmaps;
    private NetworkStatus mNetworkStatus;
    /**
     * Objects fetched for the share being accepted. The fetch callback sets it and the worker
     * thread that inserts them reads it.
     */
    private List<ParseObject> actuallist ;
    /**
     * Tap guards. Each is set when a request starts and cleared by the delete callback or by a
     * failure along the way, so a second tap during a request does nothing.
     */
    boolean isAcceptClicked = false;
    boolean isDeclineClicked = false;

    /**
     * Working local patient id for the operative-log branch. It starts as the server id and gains
     * "_1" suffixes until no local row uses it.
     */
    String patientId;

    /**
     * Loads the share list off the UI thread, then shows it, or shows a toast when nothing came
     * back.
     */
    class GetSharedRecordList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... params) {

            // This Parse query blocks, so it must stay in doInBackground. The result replaces the
            // field the list is built from.
            listOfSharedRecord = getListOfSharedRecords();

            // A missing user id, a failed first query and an empty result all produce an empty
            // list and so fall into "no data".
            if (listOfSharedRecord != null && listOfSharedRecord.size() > 0) {
                return "data";
            } else {
                return "no data";
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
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
                
                // The adapter is created only on the first successful load; later loads only
                // notify it.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // getView inflates its own row layout, so this layout id only goes to the
                    // ArrayAdapter constructor.
                    mAdapter = new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfSharedRecord);
                    lvLogs.setAdapter(mAdapter);
                }
                
            } else {
                Toast.makeText(getActivity(), "No Data to Show", Toast.LENGTH_SHORT).show();
                
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_shared_records, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here because initViews needs both getActivity() and the inflated
        // mainView.
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host that lacks the listener fail at once rather than
            // on the first menu tap.
            mListener = (onActionBarClickedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    private void initViews() {

        headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
        headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
        // This screen uses only the menu side of the shared action bar layout; the action side is
        // hidden.
        headerSaveLyt.setVisibility(View.GONE);
        txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
        txtTitle.setText("SHARED RECORDS");

        lvLogs = (ListView) mainView.findViewById(R.id.lvLogs);
        mNetworkStatus = new NetworkStatus(getActivity());
        // The cache starts empty each time the views are initialised.
        preLoadedBitmaps = new HashMap<String, Bitmap>();
        setOnClickListners();

        // An AsyncTask instance can run only once, so each load needs a new instance.
        GetSharedRecordList obj = new GetSharedRecordList();
        obj.execute();
    }

    private void setOnClickListners() {
        headerMenuLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity decides what code 100 means; this fragment only forwards the
                // tap.
                mListener.onActionBarClicked(100);
            }
        });
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById calls.
     */
    public class ViewHolder {
        TextView txtRecordName, txtRcordCount;
        ImageView imgUserPic;
        ImageButton imgAccept, imgDecline;
    }

    /**
     * Finds the sender's profile picture for one row. A new thread makes a blocking user lookup,
     * and the image is then set back on the calling thread. A cached bitmap takes precedence over
     * the user's imageFile, and if neither exists the view is left as it was.
     */
    public void loadImage(final String userObjId, final ImageView imgView) {

        aq = new AQuery(getContext());
        final Handler mHandler = new Handler();
        // The lookup runs on a worker thread. The Handler belongs to the looper of the thread that
        // calls this method, so the result is applied later on that same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final List<ParseUser> userDetails = getUserDetails(userObjId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if the fragment was detached during the lookup, because the
                        // context is needed below.
                        if (getActivity() == null) {
                            return;
                        }
                        if (preLoadedBitmaps.containsKey(userObjId)) {
                            imgView.setImageBitmap(preLoadedBitmaps.get(userObjId));
                        } else if (userDetails != null && userDetails.size() > 0) {
                            // The picture is the ParseFile in the user's imageFile field. Only the
                            // first match is read, since a filter on objectId matches at most one
                            // user.
                            ParseFile fileObject = (ParseFile) userDetails.get(0).get("imageFile");
                            if (fileObject != null) {
                                // Picasso downloads the file by its URL, scales it to 50x50 pixels
                                // and shows the profileimage drawable while loading and on error.
                                Picasso.with(getContext()).load(fileObject.getUrl()).resize(50, 50).placeholder(R.drawable.profileimage)
                                        .error(R.drawable.profileimage).into(imgView);

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking query for the user with the given objectId. It returns null when the query throws,
     * and the caller treats null like an empty result.
     */
    private List<ParseUser> getUserDetails(String userObjectId) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("objectId", userObjectId);
        List<ParseUser> usersList = null;
        try {
            usersList = query.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return usersList;
    }

    /**
     * Accept path. It fetches the objects in records from parstableName, inserts them locally on a
     * worker thread and, on success, deletes the share entry at position. A fetch or insert
     * failure clears isAcceptClicked and leaves the entry in place.
     */
    private void getSharedRecordsAndUpdate(final String ObjectIdToRemove,
                                           final String fromUser,
                                           ArrayList<String> records,
                                           final String loctableName,
                                           final String parstableName, final int position) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setTitle("Surgeon's Log");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        ParseQuery<ParseObject> querybed = ParseQuery.getQuery(parstableName);
        // Both filters apply together, so only objects owned by fromUser and listed in the share
        // are returned.
        querybed.whereEqualTo("userId", fromUser);
        querybed.whereContainedIn("objectId",records);
        querybed.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {
                    actuallist = objects;
                    // The activity is captured before the thread starts, and the worker posts its
                    // result back through it.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // The insert makes blocking queries, so it runs on a worker thread and the
                    // rest continues on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole insert runs off the UI thread, including the insert
                            // method's own blocking Parse queries.
                            final boolean isInserted = insertSharedRecordsIntoLocalDB(actuallist, fromUser, loctableName, parstableName);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed before the detach check, so it
                                    // closes even when the fragment has since been detached.
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // isAcceptClicked is cleared here because deleteRecords, which
                                    // normally clears it, is not reached on this path.
                                    if (!isInserted) {
                                        isAcceptClicked = false;
                                        Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // The entry is looked up by the position captured at tap time,
                                    // so neither list may shift while the insert runs.
                                    deleteRecords(listOfParseObjects.get(position), position);
                                }
                            });
                        }
                    }).start();
                } else {

                    // On a fetch failure no toast is shown. The dialog closes and the accept
                    // button can be used again.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    isAcceptClicked = false;
                }
            }
        });

    }

    /**
     * Deletes one share entry from Parse, then removes index position from listOfSharedRecord and
     * listOfParseObjects together. Decline calls it directly, and accept calls it after a
     * successful insert. It clears both tap flags whether the delete succeeds or fails.
     */
    public void deleteRecords(ParseObject object, final int position) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Removing...");
        mProgressDialog.setTitle("Surgeon's Log");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        List<ParseObject> objectsToRemove = new ArrayList<ParseObject>();

        objectsToRemove.add(object);
        // The single entry is wrapped in a list because deleteAllInBackground takes a collection.
        ParseObject.deleteAllInBackground(objectsToRemove, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                mProgressDialog.dismiss();
                if (e != null) {
                    Log.e(TAG, "deleteRecords()", e);
                    isAcceptClicked = false;
                    isDeclineClicked = false;
                    Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
                    return;
                }

                // Both removals use the same index. Removing from only one list would make every
                // later row point at the wrong entry. For example, after removing index 1 from one
                // list only, tapping the new row 1 would delete the entry that used to be row 1.
                listOfSharedRecord.remove(position);
                listOfParseObjects.remove(position);
                isAcceptClicked = false;
                isDeclineClicked = false;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    lvLogs.setAdapter(new MyListAdaptor(getActivity(), R.layout.list_item_each_log, listOfSharedRecord));
                }

            }
        });
    }

    /**
     * Row adapter over its own list reference. getCount reads that list, so the ArrayAdapter's
     * internal list, which the constructor leaves empty, is not used for sizing.
     */
    private class MyListAdaptor extends ArrayAdapter<SharedRecordBean> {
        private List<SharedRecordBean> listOfsharedRecord;

        public MyListAdaptor(Context context, int textViewResourceId, ArrayList<SharedRecordBean> listOfsharedRecord) {
            super(context, textViewResourceId);
            this.listOfsharedRecord = listOfsharedRecord;
        }

        @Override
        public int getCount() {
            return listOfsharedRecord.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder = null;
            // Child views are inflated and cached only for a fresh row; a recycled convertView
            // carries its holder in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_shared, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtRecordName = (TextView) convertView.findViewById(R.id.listItemTxtId);
                viewHolder.txtRcordCount = (TextView) convertView.findViewById(R.id.listItemTxtCount);
                viewHolder.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUser);
                viewHolder.imgAccept = (ImageButton) convertView.findViewById(R.id.imgAccept);
                viewHolder.imgDecline = (ImageButton) convertView.findViewById(R.id.imgCancel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SharedRecordBean recordBean = listOfsharedRecord.get(position);
            // This runs on every bind, so scrolling starts a new thread and a new user query for
            // each row shown.
            loadImage(recordBean.getFromUser(), viewHolder.imgUserPic);
            viewHolder.txtRecordName.setText(recordBean.getFromUserName());
            // For example, a bean with 3 shared ids shows "shared 3 records".
            viewHolder.txtRcordCount.setText("shared " + recordBean.getSharedObjects().size() + " records");
            // The button tag holds this bind's position, so the click reads which row was tapped
            // even after the row view is recycled.
            viewHolder.imgAccept.setTag(Integer.valueOf(position));
            viewHolder.imgAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();

                    // The connectivity check runs before the guard, so an offline tap only shows a
                    // toast and never sets the flag.
                    if (mNetworkStatus.isNetworkAvailable()) {

                        // This flag ignores repeated taps while a request is running. It is reset
                        // in the delete callback or when the fetch fails.
                        if (!isAcceptClicked) {
                            NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(1);

                            // The flag is set before the request starts, so a quick second tap
                            // sees it.
                            isAcceptClicked = true;
                            SharedRecordBean sharedRecordBean = listOfsharedRecord.get(pos);

                            // The bean's table names select both the Parse class to fetch from and
                            // the local insert branch.
                            if (sharedRecordBean != null)
                                getSharedRecordsAndUpdate(sharedRecordBean.getObjectId(), sharedRecordBean.getFromUser(),
                                        sharedRecordBean.getSharedObjects(),
                                        sharedRecordBean.getLocalTableName(),
                                        sharedRecordBean.getParseTableName(), pos);
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewHolder.imgDecline.setTag(Integer.valueOf(position));
            viewHolder.imgDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (mNetworkStatus.isNetworkAvailable()) {
                        // Unlike accept, decline clears the notification on every online tap, even
                        // while a decline is already running.
                        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(1);

                        if (!isDeclineClicked) {
                            isDeclineClicked = true;
                            // Decline skips any fetch or local insert and only deletes the share
                            // entry.
                            deleteRecords(listOfParseObjects.get(pos), pos);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please connect to internet..", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Blocking method. It reads the signed-in user's Parse object id from the app's private
     * preferences and queries the SharedRecords entries addressed to that id. An empty id returns
     * an empty list without running a query.
     */
    public ArrayList<SharedRecordBean> getListOfSharedRecords(){
        ArrayList<SharedRecordBean> listOfRecords = new ArrayList<SharedRecordBean>();

        String parseUserObjId = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE).getString("parseUserObjectId", "");
        if (!parseUserObjId.isEmpty()) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("SharedRecords");
            query.whereEqualTo("toUser", parseUserObjId);
            try {
                // On success the field is replaced. If the query throws, the field keeps its
                // earlier value, which is null before the first load.
                listOfParseObjects = query.find();
            } catch (ParseException e) {
                e.printStackTrace();
                // Called from a background task, so the toast has to go through the UI thread
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"Please connect to internet",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            if (listOfParseObjects != null && listOfParseObjects.size() > 0) {

                for (ParseObject pObjs : listOfParseObjects) {
                    SharedRecordBean bean = new SharedRecordBean();
                    bean.setFromUser(pObjs.getString("fromUser"));
                    bean.setFromUserName(pObjs.getString("fromUserName"));
                    // sharedObjectIds is cast to ArrayList<String>. The count shown in the row and
                    // the objectId filter of the accept fetch both come from it.
                    ArrayList<String> listOfStrings = (ArrayList<String>) pObjs.get("sharedObjectIds");
                    bean.setSharedObjects(listOfStrings);
                    bean.setObjectId(pObjs.getString("objectId"));
                    // localTableName selects the branch in insertSharedRecordsIntoLocalDB, and
                    // parseTableName selects the Parse class queried on accept.
                    bean.setLocalTableName(pObjs.getString("localTableName"));
                    bean.setParseTableName(pObjs.getString("parseTableName"));
                    listOfRecords.add(bean);

                }
            }
        }
        return listOfRecords;
    }

    /**
     * The branch is chosen by a case-insensitive match on the local table name. An unrecognized
     * name inserts nothing. The matching StaticUtils counters rise once per inserted object, and
     * academic kinds also raise ACADEMICS_COUNT. Returns false when an operative log's images or
     * surgeries could not be fetched, so that its share entry is kept.
     */
    public boolean insertSharedRecordsIntoLocalDB(List<ParseObject> actuallist, String fromUser, String loctableName, String parstableName) {
        boolean isInserted = true;
        Log.i("", "ParseObject ss " + actuallist.size());

        // One database handle serves every object, and the image callbacks below keep using it
        // after the loop ends.
        SurgeonLogDB dbHandler = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

        if (actuallist != null && actuallist.size() > 0) {
            // Every object takes the same branch, because loctableName is fixed for one share.
            for (ParseObject acobj : actuallist) {

                Log.i("", "ParseObject  " + actuallist.size());
                if ("_tbl_bedsidepro".equalsIgnoreCase(loctableName)) {

                    boolean isPresent = dbHandler.isObjectPresent(acobj.getObjectId(), "_tbl_bedsidepro");
                    Log.i("", "isPresent       " + isPresent);
                    dbHandler.syncBedsideProcedureToLocalDB(acobj);
                    StaticUtils.BEDSIDE_COUNT++;

                } else if ("_tbl_aca_seminar".equalsIgnoreCase(loctableName)) {

                    dbHandler.syncSeminarToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.SEMINAR_COUNT++;

                } else if ("_tbl_aca_casepre".equalsIgnoreCase(loctableName)) {

                    dbHandler.syncCasePresentationsToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.CASE_PRESENTATION_COUNT++;

                } else if ("_tbl_aca_cme".equalsIgnoreCase(loctableName)) {

                    dbHandler.syncCMEsToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.CME_COUNT++;

                } else if ("_tbl_aca_conf".equalsIgnoreCase(loctableName)) {
                    dbHandler.syncConferencesToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.CONFERENCE_COUNT++;

                } else if ("_tbl_aca_journal".equalsIgnoreCase(loctableName)) {
                    dbHandler.syncJournalToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.JOURNALCLUB_COUNT++;

                }  else if ("_tbl_aca_ppr_pre".equalsIgnoreCase(loctableName)) {
                    dbHandler.syncPaperPresentationsToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.PAPER_PRESENTATION_COUNT++;

                } else if ("_tbl_aca_pub".equalsIgnoreCase(loctableName)) {
                    dbHandler.syncPublicationsToLocalDB(acobj);
                    StaticUtils.ACADEMICS_COUNT++;
                    StaticUtils.PUBLICATION_COUNT++;

                } else if ("_tbl_posting".equalsIgnoreCase(loctableName)) {
                    dbHandler.syncPostingsToLocalDB(acobj);
                    StaticUtils.POSTINGS_COUNT++;

                }  else if ("_tbl_operativelog".equalsIgnoreCase(loctableName)) {

                    // Beyond the common insert, this branch renames the patient id on a collision
                    // and pulls the sender's images and surgeries for that patient.
                    SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

                    // The server queries below filter on this original id, not on the renamed
                    // local one.
                    String org_PatientId = acobj.getString("patientId");

                    patientId = acobj.getString("patientId");
                    Cursor c = mObj_DB.getPatientId(patientId);
                    boolean isPatientPresent = c.getCount() > 0;
                    c.close();

                    // Append "_1" until the patient id no longer exists locally
                    if (isPatientPresent)
                    {

                        // Example: server id "P7" already exists locally, so "P7_1" is tried next.
                        // If that exists too, "P7_1_1" is tried, each step appending to the
                        // previous candidate.
                        patientId = patientId + "_1";

                        while(true)
                        {
                            Cursor c1 = mObj_DB.getPatientId(patientId);
                            boolean isIdPresent = c1.getCount() > 0;
                            c1.close();

                            if (isIdPresent)
                            {
                                patientId = patientId + "_1";
                                continue;

                            } else
                            {

                                break;
                            }

                        }

                    }

                    Log.i("", "ParseObject TABLE_OPERATIVELOG  ");
                    // The log row is stored under the id that may have been renamed, so the image
                    // and surgery rows below use the same value.
                    dbHandler.syncOpertiveLOgToLocalDB(acobj, getActivity(), patientId);
                    StaticUtils.OPERATIVELOGS_COUNT++;

                    List<ParseObject> listof_imgs = null;
                    ParseQuery<ParseObject> query_imgs = ParseQuery.getQuery("Image");
                    query_imgs.whereEqualTo("userId", fromUser);
                    query_imgs.whereEqualTo("patientId", org_PatientId);
                    try {
                        // A failed image query sets the result to false, but the surgery query
                        // below still runs.
                        listof_imgs = query_imgs.find();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        isInserted = false;
                    }

                    dbHandler.deleteLocalimagesDB();
                    Log.d("test", "  size " + (listof_imgs != null ? listof_imgs.size() : 0));
                    // The id is copied to a final local because the field patientId can change for
                    // a later object before these callbacks run.
                    final String imgPatientId = patientId;
                    if (listof_imgs != null && listof_imgs.size() > 0) {
                        for (final ParseObject obj_img : listof_imgs) {
                            ParseFile profileImage = obj_img.getParseFile("imageFile");

                            // Each image downloads in the background, so the method can return
                            // before these callbacks finish. Their failures are only logged and do
                            // not affect the returned flag.
                            profileImage.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, com.parse.ParseException e) {
                                    if (e == null) {
                                        final Bitmap profile_image_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        // The file is named after the image's img_uri field, and
                                        // the local image row is linked to the renamed patient id.
                                        BitMapToFile(profile_image_bitmap, obj_img.getString("img_uri"));
                                        dbHandler.syncOpertiveImgLOgToLocalDB(obj_img, imgPatientId);
                                    } else {
                                        Log.e(TAG, "insertSharedRecordsIntoLocalDB()", e);
                                    }
                                }
                            });
                        }

                    }

                    List<ParseObject> list_surg = null;
                    ParseQuery<ParseObject> query_sur = ParseQuery.getQuery("Surgery");
                    query_sur.whereEqualTo("userId", fromUser);
                    query_sur.whereEqualTo("patientId", org_PatientId);
                    // Surgeries come oldest first, so local rows are inserted in the server's
                    // creation order.
                    query_sur.orderByAscending("createdAt");
                    try {
                        list_surg = query_sur.find();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        isInserted = false;
                    }

                    if (list_surg != null && list_surg.size() > 0)
                    {
                        for (ParseObject obj_sur : list_surg) {
                            // This reads the patientId field, which still holds this object's
                            // renamed id because nothing between the rename and here changes it.
                            dbHandler.syncSurgeryLogsToLocalDB(obj_sur, getActivity(),patientId);
                        }
                    }

                }
            }

        }
        return isInserted;
    }


    /**
     * This writes the bitmap to <external
     * storage>/ValtaRa/OperativeLogReportImages/<filename>.png. For example, "abc" becomes
     * .../OperativeLogReportImages/abc.png.
     */
    private void BitMapToFile(Bitmap bmp, String filename) {

        // The path is built from the same parts as f1 below, so the canonical check compares like
        // with like.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "ValtaRa" + File.separator +
                "OperativeLogReportImages" + File.separator + filename +
                ".png";

        try {

            String folder_main = "ValtaRa";

            File f = new File(Environment.getExternalStorageDirectory(), folder_main);
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // failure shows up when the stream opens below.
            if (!f.exists()) {
                f.mkdirs();
            }

            File f1 = new File(Environment.getExternalStorageDirectory() +
                    File.separator + folder_main, "OperativeLogReportImages");

            if (!f1.exists()) {
                f1.mkdirs();
            }

            File target = new File(path);
            // The image name comes from the server's "img_uri" field, so separators or ".." in it
            // could resolve to a path outside OperativeLogReportImages. Comparing canonical paths
            // with a trailing separator accepts only files strictly inside that folder. For
            // example, "../x" resolves to ValtaRa/x.png and is rejected, and a sibling
            // folder such as "OperativeLogReportImagesX" does not match the prefix.
            if (!target.getCanonicalPath().startsWith(f1.getCanonicalPath() + File.separator)) {
                Log.e(TAG, "BitMapToFile(): image name outside report folder: " + filename);
                return;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bitmapdata = bos.toByteArray();

            OutputStream stream = null;
            stream = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, stream);

                stream.write(bitmapdata);
            } finally {
                // The stream is closed in finally, so the file handle is released even when
                // compress or write throws.
                stream.close();
            }

        } catch (IOException e) {
            // Any IO failure, including a stream that cannot open, is printed, and the image file
            // is not written.
            e.printStackTrace();
        }

    }

}
