package com.parse;

/** Lets each Robolectric test initialise Parse again in the same JVM. */
public final class ParseTestReset {
	private ParseTestReset() {
	}

	public static void reset() {
		ParsePlugins.reset();
		ParseCorePlugins.getInstance().reset();
	}
}
