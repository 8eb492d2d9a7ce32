package com.valtara.fragments;

import static com.valtara.services.CloudSyncTest.count;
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
import com.valtara.services.UploadCMEsService;
import com.valtara.services.UploadOperSurgeryService;
import com.valtara.services.UploadOperativeImgService;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 10: shared records received, accepted and declined; the push that announces them. */
@RunWith(RobolectricTestRunner.class)
public class SharedRecordFragmentTest {

	/** Hosts the fragment in a container, as SLBMainActivity does (its home screen is another issue's). */
	public static class Host extends FragmentActivity implements onActionBarClickedListner {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(R.id.container);
			setContentView(container);
		}

		@Override
		public void onActionBarClicked(int typeOfAction) {
		}
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) TestSupport.context()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Plays the push service's part: Parse re-broadcasts a push with a data action under that action. */
	static void receivePush(String alert, String from) {
		TestSupport.context().sendBroadcast(new Intent("com.valtara.utility.STATUS_CHANGE")
				.setPackage(TestSupport.context().getPackageName())
				.putExtra("com.parse.Data", "{\"action\":\"com.valtara.utility.STATUS_CHANGE\",\"alert\":\""
						+ alert + "\",\"statusFrom\":\"" + from + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushPostsNotificationOneOpeningTheSharedRecords() {
		receivePush("sam shared 2 records with you", "sam");
		Notification notification = notifications().getNotification(1);
		assertNotNull("notification 1 posted", notification);
		assertEquals("sam shared 2 records with you",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SLBMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sam", open.getStringExtra("from"));
	}

	/**
	 * Waits while the main looper runs and its clock moves on (Picasso batches its results).
	 * TestSupport.waitFor flushes the background scheduler, which PAUSED looper mode refuses.
	 */
	static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Lays the list out and returns the row whose count reads as given. */
	static View row(ListView list, String countText) {
		int exactly = View.MeasureSpec.EXACTLY;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(1600, exactly));
		list.layout(0, 0, 480, 1600);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.listItemTxtCount)).getText().toString().equals(countText)) {
				return row;
			}
		}
		throw new AssertionError("no row " + countText);
	}

	static List<String> values(String sql, String... args) {
		List<String> values = new ArrayList<>();
		try (Cursor c = db().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	@Test
	public void sharedRecordsAreListedAcceptedAndDeclined() throws Exception {
		String bEmail = TestSupport.uniqueEmail();
		String bId = TestSupport.signUpCloudUser(bEmail, "secret1").getObjectId();
		String aEmail = TestSupport.uniqueEmail();
		ParseUser a = TestSupport.signUpCloudUser(aEmail, "secret1");
		ParseFile avatar = new ParseFile("avatar.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		avatar.save();
		a.put("imageFile", avatar);
		a.save();

		// Sender A: three CMEs and an operative log with a surgery and a photo, uploaded.
		setDevice("deviceA-" + System.nanoTime());
		String tag = Long.toString(System.nanoTime());
		String patient = "P" + tag;
		List<String> topics = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ContentValues cme = fill("_tbl_aca_cme", i + tag);
			topics.add(cme.getAsString("_aca_cme_topic"));
			db().insert("_tbl_aca_cme", null, cme);
		}
		for (String table : new String[] {"_tbl_operativelog", "_tbl_surgery", "_tbl_images"}) {
			ContentValues values = fill(table, tag);
			values.put("_patient_id", patient);
			db().insert(table, null, values);
		}
		String photoUri = "_image_uri-" + tag;
		writePhoto(photoUri);
		for (Class<? extends android.app.IntentService> upload : List.of(UploadCMEsService.class,
				UploadOperativeLogService.class, UploadOperSurgeryService.class, UploadOperativeImgService.class)) {
			Robolectric.buildIntentService(upload, new Intent()).create().handleIntent();
		}
		List<String> cmes = values("SELECT _objectId FROM _tbl_aca_cme ORDER BY _id");
		Host sender = Robolectric.buildActivity(Host.class).setup().get();
		StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, "_tbl_aca_cme", "CMEs", cmes.subList(0, 2));
		StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, "_tbl_operativelog", "OperativeLog",
				values("SELECT _objectId FROM _tbl_operativelog"));
		StaticUtils.saveSharedRecordsInParse(sender, bId, bEmail, "_tbl_aca_cme", "CMEs", cmes);
		StaticUtils.saveSharedRecordsInParse(sender, a.getObjectId(), aEmail, "_tbl_aca_cme", "CMEs", cmes);
		await("shares saved", () -> ParseQuery.getQuery("SharedRecords")
				.whereEqualTo("fromUser", a.getObjectId()).count() == 4);

		// Receiver B on its own device, which already holds a log under the same patient id.
		TestSupport.prefs().edit().putString(StaticUtils.PARSE_USER_OBJECT_ID, bId)
				.putString(StaticUtils.USER_EMAIL, bEmail).commit();
		setDevice("deviceB-" + System.nanoTime());
		for (String table : new String[] {"_tbl_aca_cme", "_tbl_operativelog", "_tbl_surgery", "_tbl_images"}) {
			db().delete(table, null, null);
		}
		ContentValues own = fill("_tbl_operativelog", "own" + tag);
		own.put("_patient_id", patient);
		db().insert("_tbl_operativelog", null, own);
		assertTrue(photo(photoUri).delete());
		int cmeCount = StaticUtils.CME_COUNT;
		receivePush(aEmail + " shared 2 records with you", aEmail);

		Host receiver = Robolectric.buildActivity(Host.class).setup().get();
		receiver.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new SharedRecordFragment(), "SharedRecordFragment").commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) receiver.findViewById(R.id.lvLogs);
		await("three shares listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View two = row(list, "shared 2 records");
		assertEquals(aEmail, ((TextView) two.findViewById(R.id.listItemTxtId)).getText().toString());
		ImageView picture = (ImageView) two.findViewById(R.id.imgUser);
		await("sender's avatar", () -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

		two.findViewById(R.id.imgAccept).performClick();
		await("two CMEs accepted", () -> list.getAdapter().getCount() == 2);
		assertNull("notification 1 cleared", notifications().getNotification(1));
		assertEquals(2, count("_tbl_aca_cme"));
		assertEquals(topics.subList(0, 2), values("SELECT _aca_cme_topic FROM _tbl_aca_cme"
				+ " WHERE _status = 'not synced' AND _objectId IS NULL ORDER BY _aca_cme_topic"));
		assertEquals(cmeCount + 2, StaticUtils.CME_COUNT);

		row(list, "shared 1 records").findViewById(R.id.imgAccept).performClick();
		await("operative log accepted with its photo", () -> list.getAdapter().getCount() == 1
				&& photo(photoUri).exists() && count("_tbl_images") == 1);
		String moved = patient + "_1";
		assertEquals(List.of("_operativelog_name-" + tag),
				values("SELECT _operativelog_name FROM _tbl_operativelog WHERE _patient_id = ?", moved));
		assertEquals(List.of("_surgery_details-" + tag),
				values("SELECT _surgery_details FROM _tbl_surgery WHERE _patient_id = ?", moved));
		assertEquals(List.of(photoUri), values("SELECT _image_uri FROM _tbl_images WHERE _patient_id = ?", moved));

		row(list, "shared 3 records").findViewById(R.id.imgCancel).performClick();
		await("share declined", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, ParseQuery.getQuery("SharedRecords").whereEqualTo("toUser", bId).count());
		assertEquals(2, count("_tbl_aca_cme"));
	}
}
