/*
 * Checks the share flow for operative logs against the cloud backend. A signed-up user seeds a
 * log, marks it synced and either selects it in the list or opens its detail screen, then enters a
 * recipient's address. For a known user, a SharedRecords entry and a push must result. For an
 * unknown address, an export zip goes to a send intent, and its workbook rows are read back.
 */
package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.fragments.OperativeLogScreenSupport.*;
import static com.valtara.fragments.ScreenSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Sharing operative logs with another user of the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShareOperativeLogTest {

	/** A synced log of the signed-in user: its row carries the object id the upload gave it. */
	private static String syncedLog(String id) throws Exception {
		seed(id, "Sam", "Male", "61 year(s)", "2023-08-09", "Surgeon", 1);
		// nanoTime keeps this object id distinct from ids made by earlier calls.
		String objectId = "op" + System.nanoTime();
		SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE _tbl_operativelog SET _objectId = ? WHERE _patient_id = ?", new Object[] {objectId, id});
		return objectId;
	}

	private static void enterUser(String email) {
		// Waits for the dialog holding the username field, fills it in, confirms, then waits for
		// the lookup of that address to finish.
		Dialog ask = dialogWith(R.id.edit_username);
		((EditText) ask.findViewById(R.id.edit_username)).setText(email);
		ask.findViewById(R.id.doneLyt).performClick();
		awaitUserLookup();
	}

	@Test
	public void sharesSelectedLogsWithAnotherUser() throws Exception {
		String to = TestSupport.uniqueEmail();
		ParseUser recipient = TestSupport.signUpCloudUser(to, "pw1");
		// Logging out before the second sign-up leaves me as the sender, whose id the share must
		// carry as fromUser.
		ParseUser.logOut();
		ParseUser me = TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "pw2");
		String objectId = syncedLog("S1");
		ViewOperativeLogFragment f = openList(startApp());
		select(f, 0);
		click(f, R.id.xRelLayshare);
		enterUser(to);
		// A second dialog asks to confirm the user the lookup found, and it shows that user's
		// address.
		Dialog confirm = dialogWith(R.id.edit_useremail);
		assertEquals(to, ((TextView) confirm.findViewById(R.id.edit_useremail)).getText().toString());
		confirm.findViewById(R.id.doneLyt).performClick();

		JSONObject shared = sharedRecordFor(recipient.getObjectId());
		// The four fields are joined into one string so that a failure shows all of them;
		// sharedObjectIds must be a JSON array holding only the synced log's object id.
		assertEquals(me.getObjectId() + "|_tbl_operativelog|OperativeLog|[\"" + objectId + "\"]", shared.getString("fromUser") + "|"
				+ shared.getString("localTableName") + "|" + shared.getString("parseTableName") + "|" + shared.getJSONArray("sharedObjectIds"));
		assertTrue(pushTo(to).getString("payload").contains("shared 1 record with you"));
	}

	@Test
	public void detailScreenSendsTheExportWhenNoSuchUser() throws Exception {
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "pw3");
		syncedLog("S2");
		SLBMainActivity a = startApp();
		ViewOperativeLogFragment list = openList(a);
		clickItem((ListView) v(list, R.id.lvLogs), 0);
		ShowOperativeLogFragment f = fragment(a, "ShowOperativeLogFragment");
		click(f, R.id.actionbar_action_share);
		// A fresh address matches no user, so after the lookup a further dialog offers to send the
		// export instead.
		enterUser(TestSupport.uniqueEmail());
		ShadowDialog.getLatestDialog().findViewById(R.id.doneLyt).performClick();
		Intent send = sent();
		// The stream extra points at the zip on disk; it must hold the log's photo named after
		// patient S2, plus an .xls workbook.
		ZipFile zip = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(zip.getEntry("S2_image1.png") != null);
		HSSFWorkbook wb = new HSSFWorkbook(zip.getInputStream(zip.getEntry(xlsName(zip))));
		Row head = wb.getSheetAt(0).getRow(0);
		Row log = wb.getSheetAt(0).getRow(1);
		// Row 0 holds the headers and row 1 the log; columns 2 and 3 must pair Age and Sex with
		// the values seeded by syncedLog.
		assertEquals("Age=61 year(s) Sex=Male", head.getCell(2).getStringCellValue() + "=" + log.getCell(2).getStringCellValue()
				+ " " + head.getCell(3).getStringCellValue() + "=" + log.getCell(3).getStringCellValue());
		zip.close();
	}

	/**
	 * Returns the first entry whose name ends in .xls, or null if the zip has none.
	 */
	private static String xlsName(ZipFile zip) {
		for (ZipEntry e : Collections.list(zip.entries())) {
			if (e.getName().endsWith(".xls")) {
				return e.getName();
			}
		}
		return null;
	}
}
