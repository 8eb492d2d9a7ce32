package com.valtara.fragments;

import static com.valtara.fragments.Issue9Helper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddOperativeLogTest {

	@Test
	public void addsLogWithTwoSurgeriesAndPhotos() throws Exception {
		SLBMainActivity a = startApp();
		AddOperativeLogFragment f = openAddFromChooser(a);
		type(f, R.id.edtOPPatientID, "P-100");
		type(f, R.id.edtOPName, "Ann Lee");
		type(f, R.id.edtOPYear, "42");
		type(f, R.id.edtOPDay, "3");
		click(f, R.id.radOPFeMale);
		type(f, R.id.edtOPDiagnosis, "Appendicitis");
		click(f, R.id.actionbar_action_layout);
		click(f, R.id.relOPDate);
		pickDate(f, 2023, 4, 9);
		type(f, R.id.edtOPSurgery, "Appendectomy");
		click(f, R.id.relOpLogRole);
		clickItem((ListView) dialogWith(R.id.popup_listview).findViewById(R.id.popup_listview), 0);
		type(f, R.id.edtOPContribution, "Whole");
		click(f, R.id.imgbAddSurgery);
		click(f, R.id.relOPDate);
		pickDate(f, 2023, 5, 1);
		type(f, R.id.edtOPSurgery, "Drain removal");
		click(f, R.id.actionbar_action_layout);
		type(f, R.id.edtOPFollowup, "Fine");

		click(f, R.id.relOpLogCamera);
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		png(new File(out.getPath()), 40, 30);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		caption(a, "scar");

		click(f, R.id.relOpLogUploadPhoto);
		ShadowActivity.IntentForResult gal = shadowOf(a).getNextStartedActivityForResult();
		Intent picked = new Intent().setData(Uri.fromFile(png(new File(TestSupport.context().getCacheDir(), "g.png"), 20, 20)));
		shadowOf(a).receiveResult(gal.intent, Activity.RESULT_OK, picked);
		settle(300);
		caption(a, "wound");

		click(f, R.id.actionbar_action_layout);
		settle(500);
		dialogWith(R.id.dialog_btnOk).findViewById(R.id.dialog_btnOk).performClick();
		fragment(a, "ViewOperativeLogFragment");

		SQLiteDatabase db = SurgeonLogDB.GET_DB_INSTANCE(a).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _operativelog_name, _operativelog_age, _operativelog_gender, _operativelog_followup FROM _tbl_operativelog WHERE _patient_id='P-100'", null);
		assertTrue(c.moveToFirst());
		assertEquals("Ann Lee|42 year(s)3 day(s)|Female|Fine", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		c = db.rawQuery("SELECT _surgery_dt, _surgery_details, _surgery_role FROM _tbl_surgery WHERE _patient_id='P-100' ORDER BY _id", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("2023-05-09|Appendectomy|Surgeon", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
		c.moveToNext();
		assertEquals("2023-06-01|Drain removal", c.getString(0) + "|" + c.getString(1));
		c = db.rawQuery("SELECT _image_uri, _image_caption FROM _tbl_images WHERE _patient_id='P-100' ORDER BY _image_uri", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("P-100_image1|scar", c.getString(0) + "|" + c.getString(1));
		c.moveToNext();
		assertEquals("P-100_image2|wound", c.getString(0) + "|" + c.getString(1));
		assertTrue(storage("OperativeLogReportImages/P-100_image1.png").exists());
		assertTrue(storage("OperativeLogReportImages/P-100_image2.png").exists());
	}
}
