/*
 * Shows a help screen of five swipeable full-screen images with a dot indicator, under a custom
 * header. onCreateView inflates the layout into mainView. onActivityCreated runs afterwards and
 * looks up views in it, so mainView must already be set. The pager adapter creates one
 * SwipeFragment per page; each gets its index in an arguments bundle and picks its background from
 * that index. The header's menu area sends code 100 to the host activity, which onAttach requires
 * to implement onActionBarClickedListner.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.customviews.CirclePageIndicator;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

public class HelpFragment extends Fragment
{
	private View mainView;
	private onActionBarClickedListner mListener;
	
	ViewPager viewPager;
	/**
	 * This is the page count the adapter returns. SwipeFragment has backgrounds only for indices 0
	 * to 4, so a larger value would add pages that keep the layout's default background.
	 */
	int NUM_ITEMS = 5;
	
	CirclePageIndicator circlePageIndicator;
	PlanetFragmentPagerAdapter planetFragmentPagerAdapter;

	private RelativeLayout headerSaveLyt; 
	private RelativeLayout headerMenuLyt;
	private TextView txtTitle, txtHelp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.fragment_help, container, false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	
	  initViews();

	  // The child fragment manager is used because the pages are fragments nested inside this one.
	  planetFragmentPagerAdapter =
	        new PlanetFragmentPagerAdapter(getChildFragmentManager());

	  viewPager = (ViewPager) mainView.findViewById(R.id.pager);
	  viewPager.setAdapter(planetFragmentPagerAdapter);

	  // bind the indicator with the viewPager
	  circlePageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.indicator);
	  // This runs after setAdapter, so the pager handed to the indicator already has its adapter.
	  circlePageIndicator.setViewPager(viewPager);
	}
	
	/**
	 * It is public and static so the framework can re-create it from its class after a restore and
	 * read its index again from the saved arguments.
	 */
	public static class SwipeFragment extends Fragment {

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View swipeView = inflater.inflate(R.layout.swipe_, container, false);
	        RelativeLayout img = (RelativeLayout) swipeView.findViewById(R.id.rel_layout);
	        // For example, getItem(2) stores 2 under "position", so the branch chain below sets
	        // sp3.
	        int position = getArguments().getInt("position");
			if(position == 0)
			{
				img.setBackgroundResource(R.drawable.sp1);
			}
			if(position == 1)
			{
				img.setBackgroundResource(R.drawable.sp2);
			}
			if(position == 2)
			{
				img.setBackgroundResource(R.drawable.sp3);
			}
			if(position == 3)
			{
				img.setBackgroundResource(R.drawable.sp4);
			}
			if(position == 4)
			{
				img.setBackgroundResource(R.drawable.sp5);
			}
			return swipeView;
	        
	    }

	    SwipeFragment newInstance(int position) {
	        SwipeFragment swipeFragment = new SwipeFragment();
	        Bundle args = new Bundle();
	        args.putInt("position", position);
	        swipeFragment.setArguments(args);
	        return swipeFragment;
	    }
	}
	
	public class PlanetFragmentPagerAdapter extends FragmentPagerAdapter {

	    public PlanetFragmentPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {
	        return NUM_ITEMS;
	    }

	    // Returns the fragment to display for that page
	    @Override
	    public Fragment getItem(int position) {
	    	// newInstance is an instance method, so a bare fragment is created just to call it.
	    	// The returned fragment, not this one, carries the position argument.
	    	SwipeFragment fragment = new SwipeFragment();
	        return fragment.newInstance(position);
	    	
	    }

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
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	
	private void initViews()
	{
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
		
		// Hides the header's save/action area, so only the menu area responds to taps.
		headerSaveLyt.setVisibility(View.GONE);
		
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		
		txtTitle.setText("HELP");
		
		setOnClickListners();
	}
	
	private void setOnClickListners()
	{
		headerMenuLyt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mListener.onActionBarClicked(100);
			}
		});
	}
}
