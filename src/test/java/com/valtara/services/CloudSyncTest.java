/*
 * Exercises each record kind's upload and download IntentService against the Parse backend, acting
 * as two devices of one user by swapping the device id and clearing tables, photos and last-sync
 * keys. Static helpers fill a table's own columns with tagged values, read rows back as string
 * maps, write small PNGs for tables with _image_uri and read each kind's download counter from
 * StaticUtils by reflection. Uploads run through Robolectric's IntentService controller on the
 * test thread, and downloads run on a separate worker thread through runDownload. The default time
 * zone is restored after every test.
 */
package com.valtara.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.parse.ParseQuery;
import com.valtara.TestSupport;
import com.valtara.database.SurgeonLogDB;
import com.valtara.observable.OperativeLogObservable;
import com.valtara.utility.StaticUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The upload and download services against the backend, between two devices of one user. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

	/** One kind of record: its table, Parse class, services and the counter its download raises. */
	public record Kind(String table, String parseClass, Class<? extends IntentService> upload,
			Class<? extends IntentService> download, String counter) {
	}

	// Conferences are uploaded before bedside procedures and downloaded after them (reversed
	// order), so a shared last-sync key would hide the conference.
	public static final List<Kind> KINDS = Arrays.asList(
			new Kind("_tbl_aca_conf", "Conferences", UploadConferenceService.class, DownloadConferenceService.class, "CONFERENCE_COUNT"),
			new Kind("_tbl_posting", "Posting", UploadPostingsService.class, DownloadPostingsService.class, "POSTINGS_COUNT"),
			new Kind("_tbl_aca_cme", "CMEs", UploadCMEsService.class, DownloadCMEService.class, "CME_COUNT"),
			new Kind("_tbl_aca_casepre", "CasePresentation", UploadCasePresentationService.class, DownloadCasePresentationService.class, "CASE_PRESENTATION_COUNT"),
			new Kind("_tbl_aca_journal", "JournalClub", UploadJournalClubService.class, DownloadJournalClubService.class, "JOURNALCLUB_COUNT"),
			new Kind("_tbl_aca_ppr_pre", "PaperPresentation", UploadPaperPresentationService.class, DownloadPaperPresentationService.class, "PAPER_PRESENTATION_COUNT"),
			new Kind("_tbl_aca_pub", "Publication", UploadPublicationsService.class, DownloadPublicationsService.class, "PUBLICATION_COUNT"),
			new Kind("_tbl_aca_seminar", "Seminar", UploadSeminarService.class, DownloadSeminarsService.class, "SEMINAR_COUNT"),
			new Kind("_tbl_operativelog", "OperativeLog", UploadOperativeLogService.class, DownloadOperLogService.class, "OPERATIVELOGS_COUNT"),
			new Kind("_tbl_surgery", "Surgery", UploadOperSurgeryService.class, DownloadSurgeryService.class, null),
			new Kind("_tbl_images", "Image", UploadOperativeImgService.class, DownloadImageService.class, "OPERATIVELOGS_IMG_COUNT"),
			new Kind("_tbl_bedsidepro", "BedsideProcedure", UploadBedsideProcedureService.class, DownloadBedsideProcedureService.class, "BEDSIDE_COUNT"));

	/** DownloadImageService changes the process-wide default time zone; later tests get theirs back. */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * All helpers read and write through this one writable handle.
	 */
	public static SQLiteDatabase db() {
		return SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context()).getWritableDatabase();
	}

	/** The record's own columns (no bookkeeping, no custom slots), filled with values naming them. */
	public static ContentValues fill(String table, String tag) {
		ContentValues cv = new ContentValues();
		try (Cursor c = db().rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (c.moveToNext()) {
				String col = c.getString(1);
				if (!col.matches("_id|_objectId|_aca_id|_is_deleted|_updated_on|_status|_custom_col.*")) {
					cv.put(col, col + "-" + tag);
				}
			}
		}
		return cv;
	}

	/**
	 * Reads the row with this _id into a map of column to string and fails the test if the row is
	 * missing. SQL NULL maps to null, which the null _objectId checks rely on.
	 */
	static Map<String, String> row(String table, long id) {
		Map<String, String> row = new HashMap<>();
		try (Cursor c = db().query(table, null, "_id=" + id, null, null, null, null)) {
			assertTrue(table + " row " + id, c.moveToFirst());
			for (String col : c.getColumnNames()) {
				row.put(col, c.getString(c.getColumnIndexOrThrow(col)));
			}
		}
		return row;
	}

	public static long count(String table) {
		return android.database.DatabaseUtils.queryNumEntries(db(), table);
	}

	/**
	 * Sets both the stored preference and the static DEVICE_ID, so code that reads either one sees
	 * the same device.
	 */
	public static void setDevice(String id) {
		TestSupport.prefs().edit().putString(StaticUtils.UNIQUE_DEVICE_ID, id).commit();
		StaticUtils.DEVICE_ID = id;
	}

	public static File photo(String uri) {
		return new File(Environment.getExternalStorageDirectory(), "ValtaRa/OperativeLogReportImages/" + uri + ".png");
	}

	/**
	 * Writes a 4x4 PNG, creating the parent directories first, so the image upload finds a file
	 * for the row.
	 */
	public static void writePhoto(String uri) throws Exception {
		photo(uri).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo(uri))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Runs a download service's work off the main thread, as its worker thread would (Picasso refuses the main one). */
	static void runDownload(Class<? extends IntentService> cls) throws Exception {
		// The service is created on the test thread; only onHandleIntent moves to the worker.
		IntentService service = Robolectric.buildIntentService(cls, new Intent()).create().get();
		// A one-element array carries the failure out of the lambda, which can capture only
		// effectively final locals.
		Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(() -> {
			try {
				// onHandleIntent is protected, so it is called by reflection. getDeclaredMethod
				// finds it only when cls itself declares it, and anything it throws arrives
				// wrapped in InvocationTargetException.
				cls.getDeclaredMethod("onHandleIntent", Intent.class).invoke(service, new Intent());
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		worker.start();
		// Waits up to 60 seconds for the worker before checking for a failure.
		worker.join(60000);
		assertNull(cls.getSimpleName() + " failed", failure[0]);
	}

	public static int counter(Kind kind) throws Exception {
		// Reads the public static int that the kind names from StaticUtils; kinds with no counter,
		// such as surgery, report 0.
		return kind.counter() == null ? 0 : StaticUtils.class.getField(kind.counter()).getInt(null);
	}

	@Test
	public void withoutAStoredUserNothingIsUploaded() throws Exception {
		// A fresh device id, and unlike the other tests no cloud user is signed up here.
		setDevice("deviceA-" + System.nanoTime());
		for (Kind kind : KINDS) {
			ContentValues values = fill(kind.table(), "alone");
			// Image rows need their PNG on disk before the upload runs.
			if (values.containsKey("_image_uri")) {
				writePhoto(values.getAsString("_image_uri"));
			}
			long id = db().insert(kind.table(), null, values);
			Robolectric.buildIntentService(kind.upload(), new Intent()).create().handleIntent();
			// Without a user the row stays not synced and gets no backend object id.
			assertEquals(kind.table(), "not synced", row(kind.table(), id).get("_status"));
			assertNull(kind.table(), row(kind.table(), id).get("_objectId"));
			// Only the photo upload starts its download regardless (which then fetches nothing).
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Each check takes one started service off the queue, so none carries over to the next
			// kind.
			assertEquals(kind.table(), kind.table().equals("_tbl_images") ? DownloadImageService.class.getName() : null,
					started == null ? null : started.getComponent().getClassName());
		}
	}

	/** Device B's watermark is an image saved a millisecond before this one, which still comes down. */
	@Test
	public void imageSavedJustAfterTheWatermarkIsDownloaded() throws Exception {
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "secret1");
		setDevice("deviceA-" + System.nanoTime());
		// The nanoTime tag makes the image uri, and so its photo file, unique to this run.
		ContentValues image = fill("_tbl_images", Long.toString(System.nanoTime()));
		writePhoto(image.getAsString("_image_uri"));
		long id = db().insert("_tbl_images", null, image);
		Robolectric.buildIntentService(UploadOperativeImgService.class, new Intent()).create().handleIntent();
		// The backend's updatedAt for the uploaded image, in milliseconds, is the base for the
		// watermark.
		long updated = ParseQuery.getQuery("Image").get(row("_tbl_images", id).get("_objectId")).getUpdatedAt().getTime();

		setDevice("deviceB-" + System.nanoTime());
		// Device B starts with no image rows and no photo file, so both have to come from the
		// download.
		db().delete("_tbl_images", null, null);
		assertTrue(photo(image.getAsString("_image_uri")).delete());
		// Worked example: if updatedAt is T, device B's last sync is T - 1, so the image is one
		// millisecond newer than the watermark and must be fetched together with its photo.
		TestSupport.prefs().edit().putLong("opeimgprocedureLastSyncTime", updated - 1).commit();
		runDownload(DownloadImageService.class);
		assertEquals(1, count("_tbl_images"));
		assertTrue("photo fetched", photo(image.getAsString("_image_uri")).exists());
	}

	/**
	 * Device A uploads a new row and a second one, then (same service instance) an edit of the
	 * first and a soft delete of the second, which reaches the backend; device B of the same user
	 * downloads only the edited row.
	 */
	@Test
	public void everyKindRoundTripsBetweenTwoDevicesOfOneUser() throws Exception {
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "secret1");
		setDevice("deviceA-" + System.nanoTime());
		Map<Kind, Map<String, String>> expected = new HashMap<>();
		String tag = Long.toString(System.nanoTime());
		for (Kind kind : KINDS) {
			ContentValues keep = fill(kind.table(), "keep" + tag);
			ContentValues drop = fill(kind.table(), "drop" + tag);
			if (keep.containsKey("_image_uri")) {
				writePhoto(keep.getAsString("_image_uri"));
				writePhoto(drop.getAsString("_image_uri"));
			}
			long keepId = db().insert(kind.table(), null, keep);
			long dropId = db().insert(kind.table(), null, drop);
			// The controller is kept so that the second upload reuses the same service instance.
			IntentServiceController<? extends IntentService> upload =
					Robolectric.buildIntentService(kind.upload(), new Intent()).create().handleIntent();
			String keepObjectId = row(kind.table(), keepId).get("_objectId");
			assertNotNull(kind.table() + " synced", keepObjectId);
			// The first run uploads both inserted rows.
			assertEquals("synced", row(kind.table(), dropId).get("_status"));

			// An edit and a soft delete, handled by the same service instance.
			String edited = keep.keySet().iterator().next();
			ContentValues edit = new ContentValues();
			edit.put(edited, "edited" + tag);
			edit.put("_status", "not synced");
			db().update(kind.table(), edit, "_id=" + keepId, null);
			ContentValues delete = new ContentValues();
			delete.put("_is_deleted", "TRUE");
			delete.put("_status", "not synced");
			db().update(kind.table(), delete, "_id=" + dropId, null);
			upload.handleIntent();
			Map<String, String> keptRow = row(kind.table(), keepId);
			// The object id is unchanged, so the edit updated the existing backend object instead
			// of creating a new one.
			assertEquals(kind.table(), keepObjectId, keptRow.get("_objectId"));
			assertEquals(kind.table(), "synced", keptRow.get("_status"));
			String dropObjectId = row(kind.table(), dropId).get("_objectId");
			// The soft delete reaches the backend as the text TRUE in isDeleted.
			assertEquals(kind.table(), "TRUE",
					ParseQuery.getQuery(kind.parseClass()).get(dropObjectId).getString("isDeleted"));

			// Each run chained the download; on this device it brings nothing new.
			Intent started = null;
			// Drains the started services and keeps the last one, which has to be this kind's
			// download.
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				started = next;
			}
			assertEquals(kind.download().getName(), started.getComponent().getClassName());
			runDownload(kind.download());
			// On device A the download adds nothing, and the two local rows remain.
			assertEquals(kind.table(), 2, count(kind.table()));
			expected.put(kind, keptRow);
		}

		// Device B: a new device id, empty tables, no sync times, no photos.
		setDevice("deviceB-" + System.nanoTime());
		// Keys are copied into a list before removal, and every key ending in LastSyncTime is
		// dropped, so each download on device B starts with no watermark.
		for (String key : new ArrayList<>(TestSupport.prefs().getAll().keySet())) {
			if (key.endsWith("LastSyncTime")) {
				TestSupport.prefs().edit().remove(key).commit();
			}
		}
		for (Kind kind : KINDS) {
			db().delete(kind.table(), null, null);
		}
		// The kept image row's uri names the photo file that device B must fetch again.
		String keptPhoto = expected.get(KINDS.stream().filter(k -> k.table().equals("_tbl_images")).findFirst().get()).get("_image_uri");
		assertTrue(photo(keptPhoto).delete());
		// Drops leftover observers and zeroes the operative-log count, so the final check counts
		// only this run's download.
		OperativeLogObservable.getInstance(TestSupport.context()).deleteObservers(); // left by earlier tests
		OperativeLogObservable.getInstance(TestSupport.context()).setOperativeLogCount(0);

		List<Kind> reversed = new ArrayList<>(KINDS);
		java.util.Collections.reverse(reversed);
		for (Kind kind : reversed) {
			int before = counter(kind);
			runDownload(kind.download());
			// Only the kept row comes down; the soft-deleted row is not stored on device B.
			assertEquals(kind.table(), 1, count(kind.table()));
			try (Cursor c = db().query(kind.table(), new String[] {"_id"}, null, null, null, null, null)) {
				c.moveToFirst();
				Map<String, String> got = row(kind.table(), c.getLong(0));
				// Every own column, the object id and the status must match device A's edited row;
				// fill with an empty tag only supplies the column names here.
				for (String col : fill(kind.table(), "").keySet()) {
					assertEquals(kind.table() + "." + col, expected.get(kind).get(col), got.get(col));
				}
				assertEquals(expected.get(kind).get("_objectId"), got.get("_objectId"));
				assertEquals("synced", got.get("_status"));
			}
			if (kind.counter() != null) {
				// Each download that has a counter raises it by one for the single record it
				// stored.
				assertEquals(kind.counter(), before + 1, counter(kind));
			}
		}
		// The observable count, zeroed above, ends at 1 after the operative-log download.
		assertEquals(1, OperativeLogObservable.getInstance(TestSupport.context()).getUpdatedOperativeLogCount());
		assertTrue("photo fetched", photo(keptPhoto).exists());
	}
}
