package com.valtara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Issue 11's wait: TestSupport.waitFor flushes the background scheduler, which Robolectric refuses
 * in its default PAUSED looper mode; here AsyncTasks and Parse run on real threads, so only the
 * main looper is idled.
 */
public final class Issue11Support {
	private Issue11Support() {
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
