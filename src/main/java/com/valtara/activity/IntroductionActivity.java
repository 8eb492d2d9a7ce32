/*
 * Shows five full-screen introduction slides that advance by themselves every four seconds and
 * then open sign-in; if the shared preferences already mark the user as logged in, SLBMainActivity
 * opens at once instead. One Handler and one changeSlides runnable drive the auto swipe. onResume
 * and every user interaction remove any pending post and post it again, and onPause removes it.
 * When the runnable finds the last page showing, or the user taps the get-started text,
 * moveToSignIn cancels the runnable, starts SignInActivity and finishes.
 */
package com.valtara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.customviews.CirclePageIndicator;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

/**
 * This class contains components for Introduction Layout and their calls to
 * initialisation their functionality.
 * 
 */
public class IntroductionActivity extends FragmentActivity {

	/**
	 * changeSlides treats index 4 as the last page, so that check has to follow this count
	 * (NUM_ITEMS - 1).
	 */
	static final int NUM_ITEMS = 5;
	CirclePageIndicator circlePageIndicator;
	private ViewPager viewPager;
	private TextView txtview;
	/**
	 * Milliseconds between automatic page advances; it is also the idle time after a touch before
	 * the next advance.
	 */
	private long mDelay = 4000;
	private PlanetFragmentPagerAdapter planetFragmentPagerAdapter;
	Handler handler = new Handler();

	/**
	 * reseting the handler for auto swiping the view pager after certain amount of time.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// A touch 3.9 s after the last advance pushes the next advance to 4 s after the touch
		// instead of 0.1 s later.
		handler.removeCallbacks(changeSlides);
		handler.postDelayed(changeSlides, mDelay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSharedPreferences(StaticUtils.APP_SHARED_PREFS, MODE_PRIVATE).getBoolean(StaticUtils.IS_USER_LOGGEDIN, false)) {
			startActivity(new Intent(this, SLBMainActivity.class));
			finish();
			// Returning before setContentView leaves viewPager null, and changeSlides checks for
			// that before touching the pager.
			return;
		}
		setContentView(R.layout.introduction_layout);
		txtview = (TextView) findViewById(R.id.textView_get_start);
		viewPagerCall();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto swiping while the activity is not in front.
		handler.removeCallbacks(changeSlides);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts auto swiping; removing first keeps a single pending runnable.
		handler.removeCallbacks(changeSlides);
		handler.postDelayed(changeSlides, mDelay);
	}

	/**
	 * Sets up the view pager, its page indicator and the auto swiping
	 */
	private void viewPagerCall() {
		planetFragmentPagerAdapter = new PlanetFragmentPagerAdapter(
				getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setAdapter(planetFragmentPagerAdapter);

		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		circlePageIndicator.setViewPager(viewPager);

		handler.postDelayed(changeSlides, mDelay);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				circlePageIndicator.setCurrentItem(position);
				txtview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				circlePageIndicator.onPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				circlePageIndicator.onPageScrollStateChanged(arg0);

			}

		});

		txtview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToSignIn();
			}
		});

	}

	/**
	 * Move to the sign in layout
	 */
	private void moveToSignIn() {
		handler.removeCallbacks(changeSlides);
		Intent intent = new Intent(IntroductionActivity.this,
				SignInActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Setting the auto swiping to the view pager
	 */
	private Runnable changeSlides = new Runnable() {
		public void run() {
			if (viewPager != null) {
				// On the last slide the runnable does not post itself again, so auto swiping ends
				// with the move to sign-in.
				if (viewPager.getCurrentItem() == 4) {
					handler.removeCallbacks(changeSlides);
					moveToSignIn();
				} else {
					// On any other slide it advances one page with animation and schedules itself
					// again.
					viewPager.setCurrentItem(
							viewPager.getCurrentItem() + 1, true);
					handler.postDelayed(changeSlides, mDelay);
				}
			}
		}
	};

	/**
	 * Pager adapter supplying the introduction slides
	 */
	public static class PlanetFragmentPagerAdapter extends
			FragmentPagerAdapter {

		public PlanetFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			// newInstance is an instance method, so a throwaway fragment builds the one returned,
			// which carries its position in its arguments.
			SwipeFragment fragment = new SwipeFragment();
			return fragment.newInstance(position);
		}
	}

	/**
	 * Fragment showing a single introduction slide
	 */
	public static class SwipeFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View swipeView = inflater.inflate(R.layout.swipe_, container, false);

			RelativeLayout img = (RelativeLayout) swipeView
					.findViewById(R.id.rel_layout);

			// The position comes from the arguments set by newInstance; positions 0 to 4 select
			// the backgrounds sp1 to sp5.
			int position = getArguments().getInt("position");
			if (position == 0)
				img.setBackgroundResource(R.drawable.sp1);

			if (position == 1)
				img.setBackgroundResource(R.drawable.sp2);

			if (position == 2)
				img.setBackgroundResource(R.drawable.sp3);

			if (position == 3)
				img.setBackgroundResource(R.drawable.sp4);
			if (position == 4)
				img.setBackgroundResource(R.drawable.sp5);

			return swipeView;
		}

		/**
		 * Creates a slide fragment for the given position
		 */
		SwipeFragment newInstance(int position) {
			SwipeFragment swipeFragment = new SwipeFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			swipeFragment.setArguments(args);
			return swipeFragment;
		}
	}

}
