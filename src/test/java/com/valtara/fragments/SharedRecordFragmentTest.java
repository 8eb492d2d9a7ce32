/*
 * Exercises the receiving side of sharing: a status-change push that posts notification 1, and the
 * shared-records fragment listing, accepting and declining shares. Each scenario plays two users
 * in one process. Records are filled, uploaded and shared while acting as sender A under one
 * device id. Then the preferences, device id and local tables switch to receiver B before a Host
 * activity shows SharedRecordFragment. Helpers from CloudSyncTest fill rows, count them and read
 * per-kind counters, while await drives the main looper until counts, images or toasts settle.
 */
package com.valtara.fragments;

import static com.valtara.services.CloudSyncTest.KINDS;
import static com.valtara.services.CloudSyncTest.count;
import static com.valtara.services.CloudSyncTest.counter;
import static com.valtara.services.CloudSyncTest.db;
import static com.valtara.services.CloudSyncTest.fill;
import static com.valtara.services.CloudSyncTest.photo;
import static com.valtara.services.CloudSyncTest.setDevice;
import static com.valtara.services.CloudSyncTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.services.CloudSyncTest.Kind;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared records received, accepted and declined; the push that announces them. */
@RunWith(RobolectricTestRunner.class)
public class SharedRecordFragmentTest {

	/** Hosts the fragment in R.id.container as SLBMainActivity does. */
	public static class Host extends FragmentActivity implements onActionBarClickedListner {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The activity's only view is a FrameLayout with id R.id.container, so a fragment can
			// be added to it by that id.
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(R.id.container);
			setContentView(container);
		}

		/**
		 * The action-bar callback is a no-op; no test here reacts to it.
		 */
		@Override
		public void onActionBarClicked(int typeOfAction) {
		}
	}

	static ShadowNotificationManager notifications() {
		// Shadow of the system notification manager, used to read posted notifications and to
		// check that they are removed.
		return shadowOf((NotificationManager) TestSupport.context()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Plays the push service's part: Parse re-broadcasts a push with a data action under that action. */
	static void receivePush(String alert, String from) {
		// setPackage keeps the broadcast inside the app, and the com.parse.Data extra carries the
		// JSON a push would bring, with the sender in statusFrom.
		TestSupport.context().sendBroadcast(new Intent("com.valtara.utility.STATUS_CHANGE")
				.setPackage(TestSupport.context().getPackageName())
				.putExtra("com.parse.Data", "{\"action\":\"com.valtara.utility.STATUS_CHANGE\",\"alert\":\""
						+ alert + "\",\"statusFrom\":\"" + from + "\"}"));
		// The receiver runs only once the main looper is idled, so this makes the push handled
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushPostsNotificationOneOpeningTheSharedRecords() {
		receivePush("sam shared 2 records with you", "sam");
		Notification notification = notifications().getNotification(1);
		assertNotNull("notification 1 posted", notification);
		assertEquals("sam shared 2 records with you",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent must open SLBMainActivity with the sender passed as the "from" extra.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SLBMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sam", open.getStringExtra("from"));
	}

	/**
	 * Waits while the main looper runs and its clock moves on (Picasso batches its results);
	 * TestSupport.waitFor runs it without moving the clock.
	 */
	static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Gives up after thirty seconds of wall time; each pass moves the looper clock on by 50 ms
		// and sleeps 20 ms so that work on other threads can deliver.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Lays the list out and returns the first row whose count reads as given, or null. */
	static View row(ListView list, String countText) {
		int exactly = View.MeasureSpec.EXACTLY;
		// Without measure and layout the ListView has no child views; only the rows that fit in
		// 480 by 3000 pixels are searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(3000, exactly));
		list.layout(0, 0, 480, 3000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.listItemTxtCount)).getText().toString().equals(countText)) {
				return row;
			}
		}
		return null;
	}

	static List<String> values(String sql, String... args) {
		// Returns the first column of each result row as a string, in query order;
		// try-with-resources closes the cursor even if reading fails.
		List<String> values = new ArrayList<>();
		try (Cursor c = db().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	/**
	 * User A shares one record of each kind (an operative log brings its surgery and photo), two
	 * CMEs in another share, and a share to itself; user B, whose device already holds A's
	 * patient id, sees the ten shares addressed to B, accepts the one-record shares and declines
	 * the other.
	 */
	@Test
	public void sharedRecordsAreListedAcceptedAndDeclined() throws Exception {
		String bEmail = TestSupport.uniqueEmail();
		String bId = TestSupport.signUpCloudUser(bEmail, "secret1").getObjectId();
		String aEmail = TestSupport.uniqueEmail();
		ParseUser a = TestSupport.signUpCloudUser(aEmail, "secret1");
		// The avatar saved on A's user is what B's list row later loads into imgUser.
		ParseFile avatar = new ParseFile("avatar.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		avatar.save();
		a.put("imageFile", avatar);
		a.save();

		setDevice("deviceA-" + System.nanoTime());
		String tag = Long.toString(System.nanoTime());
		String patient = "P" + tag;
		Map<Kind, ContentValues> sent = new HashMap<>();
		// Each kind gets one row, and those with a patient column all use the same patient id, so
		// the receiver's clash on that id is checked for every such table.
		for (Kind kind : KINDS) {
			ContentValues values = fill(kind.table(), tag);
			if (values.containsKey("_patient_id")) {
				values.put("_patient_id", patient);
			}
			db().insert(kind.table(), null, values);
			sent.put(kind, values);
		}
		db().insert("_tbl_aca_cme", null, fill("_tbl_aca_cme", "second" + tag));
		String photoUri = sent.get(KINDS.get(10)).getAsString("_image_uri");
		// The photo file must exist before the upload so that this kind's row has a file to send.
		writePhoto(photoUri);
		for (Kind kind : KINDS) {
			// Runs each kind's upload service on the test thread so that every row has an object
			// id before the shares read them.
			Robolectric.buildIntentService(kind.upload(), new Intent()).create().handleIntent();
		}
		Host sender = Robolectric.buildActivity(Host.class).setup().get();
		for (Kind kind : KINDS.subList(0, 9)) {
			StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, kind.table(), kind.parseClass(),
					values("SELECT _objectId FROM " + kind.table() + " ORDER BY _id LIMIT 1"));
		}
		StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, "_tbl_bedsidepro", "BedsideProcedure",
				values("SELECT _objectId FROM _tbl_bedsidepro"));
		List<String> cmes = values("SELECT _objectId FROM _tbl_aca_cme");
		StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, "_tbl_aca_cme", "CMEs", cmes);
		StaticUtils.saveSharedRecordsInParse(sender, a.getObjectId(), aEmail, "_tbl_aca_cme", "CMEs", cmes);
		// 12 = one share for each of the first nine kinds, the bedside procedure share, the two
		// CMEs to B, and the same two CMEs to A itself.
		await("shares saved", () -> ParseQuery.getQuery("SharedRecords")
				.whereEqualTo("fromUser", a.getObjectId()).count() == 12);

		// Receiver B on its own device, which already holds a log under the same patient id.
		TestSupport.prefs().edit().putString(StaticUtils.PARSE_USER_OBJECT_ID, bId)
				.putString(StaticUtils.USER_EMAIL, bEmail).commit();
		// A new device id and emptied tables make this act as B's own device; the log inserted
		// next reuses A's patient id on purpose.
		setDevice("deviceB-" + System.nanoTime());
		for (Kind kind : KINDS) {
			db().delete(kind.table(), null, null);
		}
		ContentValues own = fill("_tbl_operativelog", "own" + tag);
		own.put("_patient_id", patient);
		db().insert("_tbl_operativelog", null, own);
		// The photo file is removed so that accepting must fetch it again.
		assertTrue(photo(photoUri).delete());
		// The counters are noted now so that each accepted kind can be checked for a single
		// increment.
		Map<Kind, Integer> counters = new HashMap<>();
		for (Kind kind : KINDS) {
			counters.put(kind, counter(kind));
		}
		receivePush(aEmail + " shared 1 record with you", aEmail);

		Host receiver = Robolectric.buildActivity(Host.class).setup().get();
		receiver.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new SharedRecordFragment(), "SharedRecordFragment").commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) receiver.findViewById(R.id.lvLogs);
		// 11 = A's twelve shares minus the one A addressed to itself.
		await("eleven shares listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		View first = row(list, "shared 1 records");
		assertEquals(aEmail, ((TextView) first.findViewById(R.id.listItemTxtId)).getText().toString());
		ImageView picture = (ImageView) first.findViewById(R.id.imgUser);
		// Picasso's drawable appears only once the sender's avatar has been loaded into the row.
		await("sender's avatar", () -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		// Accepts one-record shares one at a time, finding the row again after each because the
		// list shrinks; every acceptance must also clear notification 1, which the push posted.
		for (View one; (one = row(list, "shared 1 records")) != null;) {
			int before = list.getAdapter().getCount();
			one.findViewById(R.id.imgAccept).performClick();
			await("share accepted", () -> list.getAdapter().getCount() == before - 1);
			assertNull("notification 1 cleared", notifications().getNotification(1));
		}
		// The accepted records bring back the photo file and exactly one image row.
		await("photo fetched", () -> photo(photoUri).exists() && count("_tbl_images") == 1);
		for (Kind kind : KINDS) {
			ContentValues values = sent.get(kind);
			if (values.containsKey("_patient_id")) {
				// The received patient id clashes with B's own log, so the accepted rows are
				// expected under that id with "_1" appended; every other column must equal what A
				// sent.
				values.put("_patient_id", patient + "_1");
			}
			boolean moved = values.containsKey("_patient_id");
			try (Cursor c = db().query(kind.table(), null, moved ? "_patient_id = ?" : null,
					moved ? new String[] {patient + "_1"} : null, null, null, null)) {
				assertEquals(kind.table(), 1, c.getCount());
				c.moveToFirst();
				for (String col : values.keySet()) {
					assertEquals(kind.table() + "." + col, values.getAsString(col), c.getString(c.getColumnIndexOrThrow(col)));
				}
			}
			// Every kind with a counter, except images, must have moved by exactly one for its
			// single accepted record.
			if (kind.counter() != null && !kind.table().equals("_tbl_images")) {
				assertEquals(kind.counter(), counters.get(kind) + 1, counter(kind));
			}
		}

		// Declining the two-CME share empties the list, removes every SharedRecords entry
		// addressed to B and adds no CME, leaving the one accepted CME row.
		row(list, "shared 2 records").findViewById(R.id.imgCancel).performClick();
		await("share declined", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, ParseQuery.getQuery("SharedRecords").whereEqualTo("toUser", bId).count());
		assertEquals(1, count("_tbl_aca_cme"));
	}

	/** The tables an operative log and its photos and surgeries are stored in. */
	private static final List<String> LOG_TABLES = List.of("_tbl_operativelog", "_tbl_images", "_tbl_surgery");

	/** The receiver's object id in the share that shareLogsWithNewUser made. */
	private String receiverId;

	/**
	 * User A shares operative logs of these patients, each with a photo and a surgery, with a new
	 * user B; returns B's shared-records list once it shows the share.
	 */
	private ListView shareLogsWithNewUser(String... patients) throws Exception {
		String bEmail = TestSupport.uniqueEmail();
		// receiverId is kept so that later checks can query SharedRecords by toUser.
		receiverId = TestSupport.signUpCloudUser(bEmail, "secret1").getObjectId();
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "secret1");
		setDevice("deviceA-" + System.nanoTime());
		for (String patient : patients) {
			// For each patient, one row goes in every log table under that patient id, plus a
			// photo file.
			for (String table : LOG_TABLES) {
				ContentValues values = fill(table, patient);
				values.put("_patient_id", patient);
				db().insert(table, null, values);
			}
			writePhoto("_image_uri-" + patient);
		}
		for (Kind kind : KINDS) {
			// Only the log-table kinds are uploaded; other kinds play no part in these shares.
			if (LOG_TABLES.contains(kind.table())) {
				Robolectric.buildIntentService(kind.upload(), new Intent()).create().handleIntent();
			}
		}
		// Every uploaded operative log goes into one share, so B's row reads "shared N records"
		// for N patients.
		StaticUtils.saveSharedRecordsInParse(Robolectric.buildActivity(Host.class).setup().get(), receiverId, bEmail,
				"_tbl_operativelog", "OperativeLog", values("SELECT _objectId FROM _tbl_operativelog"));
		await("share saved", () -> ParseQuery.getQuery("SharedRecords").whereEqualTo("toUser", receiverId).count() == 1);

		// Switches to B and empties the log tables, so that every row seen afterwards must come
		// from the share.
		TestSupport.prefs().edit().putString(StaticUtils.PARSE_USER_OBJECT_ID, receiverId)
				.putString(StaticUtils.USER_EMAIL, bEmail).commit();
		setDevice("deviceB-" + System.nanoTime());
		for (String table : LOG_TABLES) {
			db().delete(table, null, null);
		}
		Host receiver = Robolectric.buildActivity(Host.class).setup().get();
		receiver.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new SharedRecordFragment(), "SharedRecordFragment").commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) receiver.findViewById(R.id.lvLogs);
		await("the share listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	/** Two operative logs in one share: each log's photo is stored under that log's own patient id. */
	@Test
	public void eachLogOfAShareKeepsItsOwnPhoto() throws Exception {
		String tag = Long.toString(System.nanoTime());
		ListView list = shareLogsWithNewUser("P1-" + tag, "P2-" + tag);
		row(list, "shared 2 records").findViewById(R.id.imgAccept).performClick();
		await("both photos stored", () -> count("_tbl_images") == 2);
		// Ordered by image uri, the photos must belong to P1 and then P2, so each log's photo
		// carries its own log's patient id.
		assertEquals(List.of("P1-" + tag, "P2-" + tag), values("SELECT _patient_id FROM _tbl_images ORDER BY _image_uri"));
		assertEquals(List.of("P1-" + tag, "P2-" + tag), values("SELECT _patient_id FROM _tbl_surgery ORDER BY _patient_id"));
	}

	/** A log whose surgeries can't be fetched keeps its share, so that it can be accepted again. */
	@Test
	public void aShareWhoseSurgeriesCannotBeFetchedIsKept() throws Exception {
		ListView list = shareLogsWithNewUser("P-" + System.nanoTime());
		// Setting find to an empty object in the Surgery permissions stops anyone querying
		// surgeries, so accepting fails while fetching them.
		JSONObject permissions = ScreenSupport.rest("GET", "/schemas/Surgery", null).getJSONObject("classLevelPermissions");
		ScreenSupport.rest("PUT", "/schemas/Surgery", new JSONObject().put("classLevelPermissions",
				new JSONObject(permissions.toString()).put("find", new JSONObject())));
		try {
			row(list, "shared 1 records").findViewById(R.id.imgAccept).performClick();
			await("the refusal", () -> "Please connect to internet..".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so that later tests see the original permissions even if the
			// wait times out.
			ScreenSupport.rest("PUT", "/schemas/Surgery", new JSONObject().put("classLevelPermissions", permissions));
		}
		// The refused share must stay both in B's list and on the backend.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, ParseQuery.getQuery("SharedRecords").whereEqualTo("toUser", receiverId).count());
	}
}
