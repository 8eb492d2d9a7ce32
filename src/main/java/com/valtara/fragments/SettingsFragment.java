/*
 * Runs the settings screen. The header is titled SETTINGS with its save area hidden, the add-log
 * row starts AddNewFieldActivity, and the menu header sends code 100 to the host activity. The
 * edit-profile row is hidden but keeps a listener that starts EditProfileActivity. Views are
 * looked up in onActivityCreated from the layout inflated in onCreateView, so that order is
 * required. Two public helpers build a file-picking intent and open a folder view, and
 * onActivityResult only passes its arguments to the superclass.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.activity.AddNewFieldActivity;
import com.valtara.activity.EditProfileActivity;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

public class SettingsFragment extends Fragment
{
	private View mainView;
	private onActionBarClickedListner mListener;

	private RelativeLayout headerSaveLyt;
	private RelativeLayout headerMenuLyt;
	private TextView txtTitle;
	private LinearLayout rootLyt, addLogLyt, editProfileLyt;
	private static final int REQUEST_CODE = 6384; // onActivityResult request code
	/**
	 * Same value as Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.fragment_settings, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews()
	{
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);

		addLogLyt = (LinearLayout) mainView.findViewById(R.id.addLogLyt);
		editProfileLyt = (LinearLayout) mainView.findViewById(R.id.editProfileLyt);
		
		// The row is hidden but still gets a click listener below, so making it visible again is
		// enough for it to start EditProfileActivity.
		editProfileLyt.setVisibility(View.GONE);

		headerSaveLyt.setVisibility(View.GONE);

		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		txtTitle.setText("SETTINGS");

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// consumes touches so they do not reach views underneath
		rootLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});

		setOnClickListners();
	}

	private void setOnClickListners()
	{

		addLogLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent addNewFieldIntent = new Intent(getActivity(), AddNewFieldActivity.class);
				startActivity(addNewFieldIntent);

			}
		});

		editProfileLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
				startActivity(editProfileIntent);

			}
		});
		
		headerMenuLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onActionBarClicked(100);
			}
		});
	}
	
	/**
	 * Builds an intent for picking an openable document of any type. It is only returned, not
	 * started, so the caller decides how to launch it and handle the result.
	 */
	public Intent createGetContentIntent() {
	    // Implicitly allow the user to select a particular kind of data
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    // The MIME data type filter
	    intent.setType("*/*");
	    // Only return URIs that can be opened with ContentResolver
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    return intent;
	}
	
	@Override
	public void onActivityResult(int requestCode,
	                             int resultCode,
	                             Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void openFolder(){
		// Path to a ValtaRa folder at the external storage root, with a trailing slash.
		Uri selectedUri = Uri.parse(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValtaRa/");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(selectedUri, "resource/folder");
		// If no installed app accepts a VIEW intent with this data and type, startActivity throws
		// ActivityNotFoundException.
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (onActionBarClickedListner) activity;
		}
		catch (ClassCastException e)
		{
			// Fails at attach time, with the host's description, when the activity lacks the
			// interface. The menu header's click handler calls mListener without a null check.
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
}
