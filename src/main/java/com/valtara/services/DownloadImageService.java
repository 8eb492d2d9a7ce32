/*
 * Downloads Image rows for the saved user that changed after a saved watermark, and stores each
 * picture as a local file plus a database row. downloadData reads the watermark, user id and
 * device id from shared preferences and queries up to 1000 rows in ascending updatedAt. It fetches
 * each bitmap with Picasso, saves the last updatedAt, then calls itself for the next page. The
 * updatedTime field carries progress across those nested calls, and an empty or failed query stops
 * the service.
 */
package com.valtara.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DownloadImageService extends IntentService {
	/**
	 * Last updatedAt in ms of a downloaded or skipped image. It is kept across the recursive passes
	 * and saved as the next watermark.
	 */
	private long updatedTime;

	public DownloadImageService(String name) {
		super(name);

	}

	public DownloadImageService() {
		super("DownloadOperProcedureService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		downloadData();
	}

	/**
	 * Runs on the IntentService worker thread, where the blocking query and Picasso get() calls
	 * can run. Nothing happens when no user id has been saved.
	 */
	public void downloadData() {

		SharedPreferences settings = getSharedPreferences(
				"com.surgeonslogbook", MODE_PRIVATE);

		long lastSyncTime = settings.getLong("opeimgprocedureLastSyncTime", 0);
		String uniqueId = settings.getString("randomUniqueId", null);
		String parseUserObjectId = settings.getString("parseUserObjectId", "");

		if (!parseUserObjectId.isEmpty()) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Starts at the saved time, e.g. a saved 5000 ms queries updatedAt after 5000 ms.
			cal.setTimeInMillis(lastSyncTime);
			// This changes the default time zone for the whole process, which also changes how the
			// logged date prints.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

			Date date = cal.getTime();
			List<ParseObject> imageList = null;

			ParseQuery<ParseObject> query = ParseQuery.getQuery("Image");

			// A watermark of 0 means no sync has happened yet, so no time filter is added and the
			// first page starts at the oldest row.
			if (lastSyncTime != 0) {
				query.whereGreaterThan("updatedAt", date);
			}
			query.whereEqualTo("isDeleted", "FALSE");
			query.addAscendingOrder("updatedAt");
			if (uniqueId != null) {
				// Leaves out rows tagged with this device's saved id. With no saved id, rows from
				// every device are fetched.
				query.whereNotEqualTo("deviceId", uniqueId);
			}
			query.whereEqualTo("userId", parseUserObjectId);
			query.setLimit(1000);
			// On a Parse failure imageList stays null, so the pass falls through to stopSelf
			// below.
			try {
				try {
					Log.d("DownloadImageService", "Query : " + "\n"
							+ "updatedAt [" + date + "]," + "\n"
							+ "isDeleted [FALSE]" + "\n" + "deviceId["
							+ uniqueId + "]" + "\n" + "userId["
							+ parseUserObjectId + "]");
					imageList = query.find();
					Log.d("test", "list size  " + imageList.size());
				} catch (ParseException parseException) {
					parseException.printStackTrace();
				}
			} catch (android.net.ParseException aParseException) {
				aParseException.printStackTrace();
			}

			SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(this);
			mObj_DB.deleteLocalimagesDB();

			if (imageList != null && imageList.size() > 0) {

				for (ParseObject listImage : imageList) {
					// Read before the sync, so the new-image counter only grows for rows not yet
					// stored locally.
					boolean isObjectPresent = mObj_DB.isObjectPresent(
							listImage.getObjectId(), "_tbl_images");
					ParseFile image = listImage.getParseFile("imageFile");
					String image_url = image.getUrl();

					if (image_url != null
							&& image_url
									.startsWith("http://files.parsetfss.com")) {
						// Skipped images also advance updatedTime, so a page of them is not
						// queried again.
						updatedTime = listImage.getUpdatedAt().getTime();
						continue;
					}

					Log.d("DownloadImageService",
							"downloadData() : image_url : " + image_url);

					// A failed download is logged and ends the pass, keeping the watermark before
					// that image.
					try {
						// get() blocks until the bitmap loads and throws IOException on failure.
						// The file is written to the row's img_uri path before the row is synced.
						Bitmap aBitMap = Picasso.with(this).load(image_url)
								.get();

						StaticUtils.BitMapToFile(aBitMap,
								listImage.getString("img_uri"));

						mObj_DB.syncOpertiveImgLOgToLocalDB(listImage,
								isObjectPresent);

						if (!isObjectPresent) {
							StaticUtils.OPERATIVELOGS_IMG_COUNT++;
						}
						TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
						updatedTime = listImage.getUpdatedAt().getTime();

					} catch (IOException ioException) {
						ioException.printStackTrace();
						// Math.max keeps the saved watermark when this run has not yet advanced
						// past it, e.g. updatedTime 0 and saved 5000 stores 5000.
						settings.edit().putLong("opeimgprocedureLastSyncTime",
								Math.max(updatedTime, lastSyncTime)).commit();
						return;
					}

				}

				SharedPreferences.Editor prefsEditor = settings.edit();
				prefsEditor.putLong("opeimgprocedureLastSyncTime", updatedTime);
				prefsEditor.commit();

				// Recurses after any non-empty page, not only a full one. Because the query is
				// strictly greater-than, the run ends when a pass finds no newer rows and reaches
				// stopSelf.
				downloadData();

			} else {
				stopSelf();
			}

		}
	}
}
