package com.valtara;

import com.parse.ParseTestReset;

/** The app's Application, with Parse's process-wide state cleared first for each test. */
public class TestSLBApplication extends SLBApplication {
	@Override
	public void onCreate() {
		ParseTestReset.reset();
		super.onCreate();
	}
}
