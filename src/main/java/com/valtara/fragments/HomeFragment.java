/*
 * Runs the home dashboard. It shows two counts read from SurgeonLogDB: all operative logs and last
 * month's logs. Three tiles each add a list fragment over this one in the activity's container and
 * put it on the back stack. The academics tile instead fills the dialog shared through
 * SLBMainActivity with a list of sections and their counts, and the chosen row's text decides
 * which fragment opens. Between onStart and onStop the fragment observes OperativeLogObservable;
 * when notified while resumed and visible, it re-reads the counts on the UI thread.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.observable.OperativeLogObservable;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends Fragment implements Observer
{
	private onActionBarClickedListner mListener;

	private RelativeLayout rootLyt,headerActionLay;

	private RelativeLayout headerMenuLay;

	private RelativeLayout operativeLogLyt;

	private RelativeLayout bedsideProcedureLyt;

	private RelativeLayout academicsLyt;

	private RelativeLayout postingLyt;

	private FragmentManager fragmentManager;

	/**
	 * This is filled from R.array.academics_array when the dialog opens. The item click listener
	 * reads it by position, so it must stay the same array the list adapter was built from.
	 */
	private String[] acedemics;

	TextView txtLogsCount, txtLastMonthCount;

	private RelativeLayout mainLay;
	/**
	 * Set in onStart and used in onStop to unregister, so onStop depends on onStart having run
	 * first.
	 */
	private Observable mOpearativeObservable = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This is the activity's manager, not the child manager. Fragments added by the tiles
		// therefore go into the activity's R.id.container and sit above this one until popped from
		// the back stack.
		fragmentManager = getActivity().getSupportFragmentManager();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainLay = (RelativeLayout) inflater.inflate(R.layout.fragment_home, container, false);
		headerActionLay = (RelativeLayout) mainLay.findViewById(R.id.actionbar_action);
		headerMenuLay = (RelativeLayout) mainLay.findViewById(R.id.actionbar_header);
		operativeLogLyt = (RelativeLayout) mainLay.findViewById(R.id.relOperativeLog);
		bedsideProcedureLyt = (RelativeLayout) mainLay.findViewById(R.id.relBedSideProcedure);
		academicsLyt = (RelativeLayout) mainLay.findViewById(R.id.relAcademics);
		postingLyt = (RelativeLayout) mainLay.findViewById(R.id.relPosting);
		txtLastMonthCount = (TextView) mainLay.findViewById(R.id.txtLastMonthLogsCount);
		txtLogsCount = (TextView) mainLay.findViewById(R.id.txtLogsCount);

		rootLyt = (RelativeLayout) mainLay.findViewById(R.id.layRoot);
		// consumes touches so they do not reach views underneath
		rootLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});

		// Called only after txtLogsCount and txtLastMonthCount are found above, because it writes
		// into them.
		showLogsCount();

		headerMenuLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 100 is the same code the help and settings screens send from their menu header;
				// this fragment sends 101 from its action area.
				mListener.onActionBarClicked(100);
			}
		});

		headerActionLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onActionBarClicked(101);
			}
		});
	
		
		operativeLogLyt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// These collections are static, so they keep their contents across
				// AddOperativeLogFragment instances until they are cleared here, before the log
				// list opens.
				AddOperativeLogFragment.arrPhoto.clear();
				AddOperativeLogFragment.captions.clear();
				AddOperativeLogFragment.names.clear();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				ViewOperativeLogFragment viewLogFragment = new ViewOperativeLogFragment();
				// add, not replace, keeps this fragment underneath the new one. Pressing back pops
				// the transaction named in addToBackStack and shows the home screen again.
				transaction.add(R.id.container, viewLogFragment, "ViewOperativeLogFragment");
				transaction.addToBackStack("ViewOperativeLogFragment");
				transaction.commit();
			}
		});

		bedsideProcedureLyt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				ViewBedsideProFragment viewLogFragment = new ViewBedsideProFragment();
				transaction.add(R.id.container, viewLogFragment, "ViewBedsideProcedureFragment");
				transaction.addToBackStack("ViewBedsideProcedureFragment");
				transaction.commit();
			}
		});

		academicsLyt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog is one shared instance, so a tap while it is already showing does
				// nothing instead of rebuilding its content.
				if (!SLBMainActivity.dialog_addlog.isShowing()) {
					final Dialog dialog_addlog=SLBMainActivity.dialog_addlog;
					// Alpha 180 out of 255 over pure black gives a translucent layer that dims the
					// screen behind the popup.
					dialog_addlog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));
					dialog_addlog.setContentView(R.layout.popup_layout);

					TextView header = (TextView) dialog_addlog.findViewById(R.id.popup_heading);
					ListView listView = (ListView) dialog_addlog.findViewById(R.id.popup_listview);
					header.setText("CHOOSE");
					acedemics = getResources().getStringArray(R.array.academics_array);
					// Each row shows a section's name and count. MyAdapter chooses counts by
					// index, while the click listener below matches rows by text.
					MyAdapter arrayAdapter = new MyAdapter(getActivity(), R.layout.individual_academic_count_layout, acedemics);
					listView.setAdapter(arrayAdapter);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
							// Matching ignores case, so for example "Seminar" in the array still
							// opens the seminar list. A row whose text matches no branch leaves
							// the dialog open and does nothing.
							if(acedemics[position].equalsIgnoreCase("seminar"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaSeminarFragment viewLogFragment = new ViewAcaSeminarFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewSeminarFragment");
								transaction.addToBackStack("ViewSeminarFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("Journal Club"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaJournalClubFragment viewLogFragment = new ViewAcaJournalClubFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewJournalClubFragment");
								transaction.addToBackStack("ViewJournalClubFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("case presentation"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaCasePresentationFragment viewLogFragment = new ViewAcaCasePresentationFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewCasePresentationFragment");
								transaction.addToBackStack("ViewCasePresentationFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("CMES"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaCMEFragment viewLogFragment = new ViewAcaCMEFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewCMEFragment");
								transaction.addToBackStack("ViewCMEFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("conferences"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaConferenceFragment viewLogFragment = new ViewAcaConferenceFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewConferenceFragment");
								transaction.addToBackStack("ViewConferenceFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("paper presentation"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaPaperPresentationFragment viewLogFragment = new ViewAcaPaperPresentationFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewPaperPresentationFragment");
								transaction.addToBackStack("ViewPaperPresentationFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
							else if(acedemics[position].equalsIgnoreCase("publication"))
							{
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								ViewAcaPublicationFragment viewLogFragment = new ViewAcaPublicationFragment();
								transaction.add(R.id.container, viewLogFragment, "ViewPublicationFragment");
								transaction.addToBackStack("ViewPublicationFragment");
								transaction.commit();
								dialog_addlog.dismiss();
							}
						}
					});
					// show is called after the content and listeners are set, so the dialog
					// already has its list the first time it appears.
					dialog_addlog.show();

				}
			}
			
			
		});
		
		postingLyt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				ViewPostingsFragment viewLogFragment = new ViewPostingsFragment();
				transaction.add(R.id.container, viewLogFragment, "ViewPostingFragment");
				transaction.addToBackStack("ViewPostingFragment");
				transaction.commit();
			}
		});

		return mainLay;
	}

	private void showLogsCount()
	{
		SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(getActivity());

		// Only the row count of the returned cursor is used, so the sort arguments do not affect
		// what is shown.
		Cursor cursor_operative_log = mObj_DB.getOperativeSortedLogs(
				"_tbl_operativelog", "_surgery_dt", 0);
		if (cursor_operative_log != null)
		{
			// With zero rows the text is left unchanged, so the layout's initial text or an
			// earlier count stays on screen.
			if (cursor_operative_log.getCount() > 0)
			{
				int operative_log_count = cursor_operative_log.getCount();
				// For example, a cursor with 12 rows sets the text to "12".
				txtLogsCount.setText("" + operative_log_count);

			}

		}
		// The cursor is closed whether or not any rows came back, so each refresh releases its
		// cursor.
		if (cursor_operative_log != null)
			cursor_operative_log.close();

		Cursor cursor = mObj_DB.getLastMontLog();

		if (cursor != null && cursor.getCount() > 0)
		{
			txtLastMonthCount.setText("" + cursor.getCount());
			cursor.moveToFirst();
		}
		if (cursor != null)
			cursor.close();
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
			// The host's description is included in the rethrown exception. A host without the
			// interface fails at attach time rather than at the first header click.
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	

	@Override
	public void onStart()
	{
		super.onStart();
		// Registering here and removing in onStop limits notifications to the time the fragment is
		// started.
		mOpearativeObservable = OperativeLogObservable.getInstance(getActivity());
		mOpearativeObservable.addObserver(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		mOpearativeObservable.deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data)
	{

		// notifyObservers runs observers on the calling thread, which need not be the UI thread,
		// so the refresh is posted to it. A notification that arrives while the fragment is not
		// resumed, not visible or detached is dropped.
		if (isResumed() && isVisible() && getActivity() != null)
		{

			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					showLogsCount();
				}
			});
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    // The counts are re-read when the hint turns true; a false hint changes nothing here.
	    if (isVisibleToUser) {
	        //refresh the view
	    	showLogsCount();
	    }
	}

	/**
	 * Row adapter for the academics popup; it pairs each section name with a counter from
	 * StaticUtils.
	 */
	private class MyAdapter extends ArrayAdapter<String>
	{
		private String[] objects;

		private int resource;

		public MyAdapter(Context context, int resource, String[] objects)
		{
			super(context, resource, objects);
			this.objects = objects;
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(resource, parent, false);

			TextView sectionName = (TextView) view.findViewById(R.id.txtSectionName);
			sectionName.setText(objects[position]);

			TextView sectionCount = (TextView) view.findViewById(R.id.txtSectionCount);

			// The index order is seminar, journal club, case presentation, CME, conference, paper
			// presentation, publication. academics_array must list its items in that same order
			// for names and counts to line up. Positions past 6 keep the layout's default count
			// text.
			if (position == 0)
				sectionCount.setText(""+StaticUtils.SEMINAR_COUNT);
			if (position == 1)
				sectionCount.setText(""+StaticUtils.JOURNALCLUB_COUNT);
			else if (position == 2)
				sectionCount.setText(""+StaticUtils.CASE_PRESENTATION_COUNT);
			else if (position == 3)
				sectionCount.setText(""+StaticUtils.CME_COUNT);
			else if (position == 4)
				sectionCount.setText(""+StaticUtils.CONFERENCE_COUNT);
			else if (position == 5)
				sectionCount.setText(""+StaticUtils.PAPER_PRESENTATION_COUNT);
			else if (position == 6)
				sectionCount.setText(""+StaticUtils.PUBLICATION_COUNT);
			

			return view;
		}
	}
}
