/*
 * Checks the introduction screen reached through the manifest's launcher intent. Its pager has
 * five pages, and a circle indicator marks the current page. The get-started button leads to
 * sign-in, and so does letting the slides run past the last page. markedDot draws the indicator
 * onto a legacy-mode canvas and reads back the recorded circles to find the filled one.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;

import com.surgeonslogbook.R;
import com.valtara.customviews.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class IntroductionActivityTest {

	private IntroductionActivity launch() {
		// The intent is resolved from the package manager, so the test fails if the manifest names
		// another launcher activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.surgeonslogbook");
		assertNotNull("the manifest names a launcher", launcher);
		assertEquals(IntroductionActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<IntroductionActivity> controller = Robolectric
				.buildActivity(IntroductionActivity.class, launcher).setup();
		return controller.get();
	}

	/** Index of the dot drawn filled, i.e. the page the indicator marks as current. */
	private int markedDot(CirclePageIndicator indicator) {
		// Measuring with 0 for both specs and laying out at the measured size gives the indicator
		// real bounds before it is drawn.
		indicator.measure(0, 0);
		indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
		// The bitmap is only a draw target; in legacy mode the shadow canvas records the circles
		// drawn rather than pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		int marked = -1;
		// If several circles were filled, the last one would win. The count check below requires
		// exactly five circles, one per page, so the circle index is the page index.
		for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
			if (shadow.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
				marked = i;
			}
		}
		assertEquals(5, shadow.getCirclePaintHistoryCount());
		return marked;
	}

	@Test
	public void launcherShowsFiveSlidesWithIndicatorFollowing() {
		IntroductionActivity activity = launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, markedDot(indicator));
		// The jump is made without smooth scrolling, and idling the looper lets the page-change
		// callbacks reach the indicator.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		assertEquals(3, markedDot(indicator));
	}

	@Test
	public void getStartedOpensSignIn() {
		IntroductionActivity activity = launch();
		activity.findViewById(R.id.textView_get_start).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void slidesRunningPastTheLastOpenSignIn() {
		IntroductionActivity activity = launch();
		// Advances the main looper by 6 * 4000 = 24000 ms; by then the pager must rest on its last
		// page, index 4, and sign-in must have been started.
		ShadowLooper.idleMainLooper(6 * 4000, java.util.concurrent.TimeUnit.MILLISECONDS);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getCurrentItem());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
	}
}
