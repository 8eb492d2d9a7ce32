package com.valtara;

import com.parse.ParseTestReset;
import com.valtara.database.SurgeonLogDB;

import java.lang.reflect.Field;

/**
 * The app's Application, with the process-wide state that outlives a Robolectric test cleared
 * first: Parse's plugins and the database helper bound to the previous test's Context.
 */
public class TestSLBApplication extends SLBApplication {
	@Override
	public void onCreate() {
		ParseTestReset.reset();
		try {
			Field db = SurgeonLogDB.class.getDeclaredField("OBJ_DB");
			db.setAccessible(true);
			db.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		super.onCreate();
	}
}
