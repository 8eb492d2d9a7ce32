/*
 * Adds a new academic publication or edits an existing one on a single form, storing it in the
 * local database. onCreateView picks up an optional parcelable "Publication" argument, and
 * onActivityCreated binds the views, prefills them from that bean and wires the header buttons.
 * Tapping save runs mCheck_Data, which copies the trimmed inputs into fields and checks the title.
 * Then InsertAcaPubl_IntoDB updates or inserts the row off the main thread, shows a confirmation
 * dialog, and starts an upload service when the network is up and cloud sync is enabled.
 * Confirming the dialog clears the form and rebuilds the back stack as home plus the publication
 * list.
 */
package com.valtara.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.beans.AcademicsPublicationBean;
import com.valtara.database.SurgeonLogDB;
import com.valtara.services.UploadPublicationsService;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

@SuppressLint("ValidFragment") public class AddAcaPublicationFragment extends Fragment {
	
	private View mainView;
	private ProgressDialog mProgressDialog;
	
	private EditText edtTitle,edtNature,edtAuthor,edtJounal,edtPubmedId;
	private ImageView imgActionLogo;
	/**
	 * Trimmed snapshots of the inputs, written by mCheck_Data on the UI thread and read later by
	 * the background task instead of the views.
	 */
	private String title,Nature,author,journal,pubmeId;
	/**
	 * Set in onAttach; the header menu click forwards the code 100 to the host through it.
	 */
	private onActionBarClickedListner mListener;
	private TextView txtTitle,txtActionInfo;
	private LinearLayout rootLyt;
	private RelativeLayout headerMenuLyt,headerSaveLyt;
	private TextInputLayout mAcademicPublicationTopicWrapper;
	private ImageView mImgEdtAcademicPublicationTopicBackGround;
	/**
	 * Non-null means edit mode: save updates the row with this bean's id instead of inserting, and
	 * the static counters are left unchanged.
	 */
	private AcademicsPublicationBean publicationBean;
	private NetworkStatus mNetworkStatus;
    private SharedPreferences prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_academics_publication_add, container, false);

        // The argument is optional; with no arguments publicationBean stays null and the form
        // starts empty as a new entry.
        Bundle bdl = getArguments();
        if (bdl != null) {
            publicationBean = getArguments().getParcelable("Publication");
        }
        return mainView;
    }


    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews needs both the inflated mainView and the activity (preferences,
		// NetworkStatus), so it runs here once both exist.
		initViews();
	}

	private void initViews() {
        prefs = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE);
		headerMenuLyt = (RelativeLayout)mainView.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout)mainView.findViewById(R.id.actionbar_action_layout);
		
		txtTitle = (TextView)mainView.findViewById(R.id.actionbar_title);
		txtActionInfo = (TextView)mainView.findViewById(R.id.actionbar_action_info);
		imgActionLogo = (ImageView)mainView.findViewById(R.id.actionbar_action_logo);
		
		txtTitle.setText("PUBLICATION");
		txtActionInfo.setText("SAVE");
		imgActionLogo.setBackgroundResource(R.drawable.ic_action_white_tic);
		
		edtTitle = (EditText)mainView.findViewById(R.id.edtAcademicPublicationTitle);
		edtNature = (EditText)mainView.findViewById(R.id.edtAcademicPublicationNature);
		edtAuthor = (EditText)mainView.findViewById(R.id.edtAcademicPublicationAuthors);
		edtJounal = (EditText)mainView.findViewById(R.id.edtAcademicPublicationJournal);
		edtPubmedId = (EditText)mainView.findViewById(R.id.edtAcademicPublicationID);

        mAcademicPublicationTopicWrapper = (TextInputLayout) mainView.findViewById(R.id.academicPublicationTopicWrapper);
        mImgEdtAcademicPublicationTopicBackGround = (ImageView) mainView.findViewById(R.id.imgEdtPublicationTopicBackGround);


		mNetworkStatus = new NetworkStatus(getActivity());
		rootLyt = (LinearLayout)mainView.findViewById(R.id.layRoot);
	    rootLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consumes clicks so they don't reach views underneath
			}
		});
	    
	    if(null!=publicationBean)
	    	setFields();
		setOnClickListnersToViews();
        setOnTextChangeListeners();
	}

    private void setOnTextChangeListeners() {
        StaticUtils.setMandatoryValidationForInputField(mAcademicPublicationTopicWrapper,edtTitle,mImgEdtAcademicPublicationTopicBackGround,true,getActivity());
    }

    private void setFields() {
		edtTitle.setText(publicationBean.getTitle());
		edtNature.setText(publicationBean.getNature());
		edtAuthor.setText(publicationBean.getAuthors());
		edtJounal.setText(publicationBean.getJournal());
		edtPubmedId.setText(publicationBean.getPubMedId());
		
		// Puts the cursor after the prefilled text in each field so typing appends rather than
		// inserting at the start.
		edtTitle.setSelection(edtTitle.getText().length());
		edtNature.setSelection(edtNature.getText().length());
		edtAuthor.setSelection(edtAuthor.getText().length());
		edtJounal.setSelection(edtJounal.getText().length());
		edtPubmedId.setSelection(edtPubmedId.getText().length());
	}

	private void setOnClickListnersToViews() {

        StaticUtils.showKeyboardOnLaunchScreen(getActivity(),edtTitle);

		headerMenuLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onActionBarClicked(100);
			}
		});
	
		headerSaveLyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The task is only started when validation passes, and validation also fills the
				// snapshot fields that the task reads.
				if(mCheck_Data())
				new InsertAcaPubl_IntoDB().execute();
			}
		});
	}
	/**
	 * Returns true only when the trimmed title is non-empty; nature, authors, journal and PubMed
	 * id may be blank. For example a title of "   " trims to "", the title field is flagged with
	 * false and nothing is saved.
	 */
	private boolean mCheck_Data(){
		title = edtTitle.getText().toString().trim();
		Nature = edtNature.getText().toString().trim();
		author = edtAuthor.getText().toString().trim();
		journal = edtJounal.getText().toString().trim();
		pubmeId = edtPubmedId.getText().toString().trim();
		
        // toString never returns null, so this reduces to a length check on the already trimmed
        // title.
        if(title != null && title.trim().length() > 0) {
            StaticUtils.setMandatoryValidationForInputField(mAcademicPublicationTopicWrapper, edtTitle, mImgEdtAcademicPublicationTopicBackGround, true, getActivity());
        }else {
            StaticUtils.setMandatoryValidationForInputField(mAcademicPublicationTopicWrapper, edtTitle, mImgEdtAcademicPublicationTopicBackGround, false, getActivity());
            return false;
        }

        return true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the listener makes attachment fail with a
			// rethrown ClassCastException carrying a message.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	 /**
	  * Shows the dialog_save_success layout full screen over a translucent background once the
	  * save has finished.
	  */
	 @SuppressLint("NewApi") private void mAlertDialogError() {
		   final Dialog dialog_save = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
	           // Alpha 180 out of 255 dims the screen behind the dialog without hiding it.
	           dialog_save.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
	           dialog_save.setContentView(R.layout.dialog_save_success);
	            Button btnOk = (Button) dialog_save.findViewById(R.id.dialog_btnOk);
	            btnOk.setOnClickListener(new OnClickListener() { 
	                    @Override
                        public void onClick(View v) {
                            dialog_save.dismiss();
                            clearFields();
                            navigateViewFragment();
                        }
                    });
			 // Cancelling, for example with back, only clears the form and stays on this screen,
			 // unlike OK, which also navigates away.
			 dialog_save.setOnCancelListener(new OnCancelListener() {
				 
				 @Override
				 public void onCancel(DialogInterface dialog) {
					 clearFields();
				 }
			 });
           
           // If the dialog cannot be shown, the method falls back to the same clear and navigate
           // steps as pressing OK.
           try {
			dialog_save.show();
		} catch (Exception e) {
			clearFields();
			navigateViewFragment();
		}
	}
	 private void navigateViewFragment() {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			 // Pops every entry down to and including the first one, emptying the back stack;
			 // getBackStackEntryAt(0) requires at least one entry to exist.
			 fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			FragmentTransaction mFragmentTransaction = fragmentManager .beginTransaction();
            HomeFragment myFragment = new HomeFragment();
            mFragmentTransaction.add(R.id.container, myFragment, "HomeFragment");
            mFragmentTransaction.addToBackStack("HomeFragment");
            mFragmentTransaction.commit();
            
            // A second, separate transaction, so back from the publication list returns to the
            // home fragment added just before.
            FragmentTransaction mFragmentTransaction11 = fragmentManager .beginTransaction();
            ViewAcaPublicationFragment myFragment11 = new ViewAcaPublicationFragment();
            mFragmentTransaction11.add(R.id.container, myFragment11, "ViewPublicationFragment");
            mFragmentTransaction11.addToBackStack("ViewPublicationFragment");
            mFragmentTransaction11.commit();
	}
	/**
	 * Takes no real parameters; it returns the row id as a string, which onPostExecute does not
	 * read.
	 */
	private class InsertAcaPubl_IntoDB extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			
			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());
			
			int rowId;
            if(null!=publicationBean){
            	 mObj_DB.sUpdate_Publication(publicationBean.getId(),"", title, Nature, author, journal, pubmeId);
            	// In both branches rowId is the table's highest publication row id as reported by
            	// the database helper.
            	rowId =  mObj_DB.getMaxRowIdOfAcaPublication();
            }else{
            	 mObj_DB.sInsert_Aca_Pub(title, Nature, author, journal, pubmeId);
                rowId =  mObj_DB.getMaxRowIdOfAcaPublication();
                // The shared static counters grow only for new inserts and are changed here on the
                // background thread.
                StaticUtils.PUBLICATION_COUNT++;
                StaticUtils.ACADEMICS_COUNT++;
            }
			return Integer.toString(rowId);
		}
		@Override
		protected void onPreExecute() {
			// Non-cancelable so the form cannot be used again while the save is running.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setTitle("Surgeon's Log");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		@Override
		protected void onPostExecute(String paramResult) {
			// the screen may have been left or recreated while the entry was saved
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();
			mAlertDialogError();
            // The preference defaults to false, so uploading happens only after cloud sync has
            // been switched on.
            boolean isCloudSyncEnabled =  prefs.getBoolean("isCloudSyncEnabled", false);
			if(mNetworkStatus.isNetworkAvailable() && isCloudSyncEnabled) {
				getActivity().startService(new Intent(getActivity(), UploadPublicationsService.class));
			}
		}
	}
    /**
     * Clears only the text; publicationBean is untouched, so a later save on this instance would
     * still update that same row.
     */
    private void clearFields() {
    	edtNature.setText("");
    	edtTitle.setText("");
    	edtAuthor.setText("");
    	edtJounal.setText("");
    	edtPubmedId.setText("");
	}
}
