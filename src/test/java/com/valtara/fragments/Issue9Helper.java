package com.valtara.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.activity.CameraAddPhotoActivity;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;
import com.valtara.utility.StaticUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Drives the operative-log screens of issue 9 the way a user does. */
final class Issue9Helper {
	private Issue9Helper() {
	}

	static ActivityController<SLBMainActivity> main;

	/**
	 * Idles the main looper for about the given time while real threads (AsyncTasks, Parse) run.
	 * TestSupport.settle flushes the legacy background scheduler, which the paused looper mode
	 * these tests run in does not allow.
	 */
	static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			sleep();
		} while (System.currentTimeMillis() < end);
	}

	/** Idles the main looper until the condition holds, or fails after 30 s. */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				sleep();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the main screen in local mode with external storage mounted and static lists empty. */
	static SLBMainActivity startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AddOperativeLogFragment.arrPhoto.clear();
		AddOperativeLogFragment.captions.clear();
		AddOperativeLogFragment.names.clear();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		main = Robolectric.buildActivity(SLBMainActivity.class).setup();
		settle(100);
		return main.get();
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), "ValtaRa/" + path);
	}

	static <T extends View> T v(Fragment f, int id) {
		T view = f.getView().findViewById(id);
		assertNotNull(view);
		return view;
	}

	static String text(Fragment f, int id) {
		return ((TextView) v(f, id)).getText().toString();
	}

	static void click(Fragment f, int id) {
		syncFocus(f.getActivity());
		v(f, id).performClick();
		settle(50);
	}

	static void type(Fragment f, int id, String text) {
		EditText e = v(f, id);
		focus(e);
		e.setText(text);
	}

	/** Focuses a field as a tap does. */
	static void focus(View e) {
		e.requestFocus();
		syncFocus((Activity) e.getContext());
	}

	/** Robolectric's activity reports as current focus only what is set: set the view that has it. */
	static void syncFocus(Activity a) {
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, String tag) {
		settle(50);
		a.getSupportFragmentManager().executePendingTransactions();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return (T) f;
	}

	/** Taps item pos of a list the way the list does on a touch. */
	static void clickItem(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		settle(50);
	}

	/** The add-log chooser of the home screen: "Operative Log". */
	static AddOperativeLogFragment openAddFromChooser(SLBMainActivity a) {
		HomeFragment home = (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		click(home, R.id.actionbar_action);
		clickItem((ListView) SLBMainActivity.dialog_addlog.findViewById(R.id.popup_listview), 0);
		return fragment(a, "AddOperativeLogFragment");
	}

	/** Picks a date in the date picker the fragment has opened. */
	static void pickDate(Fragment f, int year, int month, int day) {
		settle(50);
		Fragment picker = f.getChildFragmentManager().findFragmentByTag("fragment_date_picker_name");
		ViewGroup root = (ViewGroup) picker.getView();
		((DatePicker) root.getChildAt(0)).updateDate(year, month, day);
		root.getChildAt(1).performClick();
		settle(50);
	}

	/** A real PNG on disk, as a camera or gallery app would leave it. */
	static File png(File file, int w, int h) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * The device's media store as far as the platform asks it when a camera intent names a file:
	 * it scans the file and hands back its address (here the file's own).
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Runs the caption screen the fragment has started, types the caption and confirms it. */
	static void caption(final Activity starter, String caption) {
		waitFor("caption screen", () -> {
			Intent next = shadowOf(starter).peekNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(CameraAddPhotoActivity.class.getName());
		});
		Intent next = shadowOf(starter).getNextStartedActivity();
		ActivityController<CameraAddPhotoActivity> c = Robolectric.buildActivity(CameraAddPhotoActivity.class, next).setup();
		final CameraAddPhotoActivity photo = c.get();
		waitFor("photo loaded", () -> photo.findViewById(R.id.actionbar_action_layout).getVisibility() == View.VISIBLE);
		EditText e = photo.findViewById(R.id.edtOPPhotoCaption);
		focus(e);
		e.setText(caption);
		photo.findViewById(R.id.actionbar_action_layout).performClick();
		main.pause().resume();
		settle(50);
	}

	/** Waits for the export to be handed to a sending app and returns that intent. */
	static Intent sent() {
		waitFor("export sent", () -> {
			Intent next = shadowOf(main.get()).peekNextStartedActivity();
			return next != null && Intent.ACTION_SEND.equals(next.getAction());
		});
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** The dialog shown last, checked to hold the given view. */
	static Dialog dialogWith(int id) {
		settle(50);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d.findViewById(id));
		return d;
	}

	/**
	 * Stores a log as the add screen leaves it: the log row, one surgery on the given day
	 * ("yyyy-MM-dd") and the given number of photos named "<id>_image<n>".
	 */
	static void seed(String id, String name, String sex, String age, String day, String role, int photos) throws Exception {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(RuntimeEnvironment.getApplication());
		db.sInsert_OperativeLog(id, name, sex, age, "Dx " + name, "Histo " + name, "Follow " + name);
		String shown = new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		db.sInsert_Surgery(id, day, shown, "Surgery " + name, role, "Part " + name, "Found " + name);
		for (int n = 1; n <= photos; n++) {
			png(storage("OperativeLogReportImages/" + id + "_image" + n + ".png"), 30, 20);
			db.sInsert_images(id, id + "_image" + n, "cap" + n + " " + id, "");
		}
	}

	/** Opens the operative log list from the side menu. */
	static ViewOperativeLogFragment openList(SLBMainActivity a) {
		a.findViewById(R.id.sidemenu_operativelog_lyt).performClick();
		ViewOperativeLogFragment f = fragment(a, "ViewOperativeLogFragment");
		final ListView list = v(f, R.id.lvLogs);
		waitFor("logs listed", () -> list.getAdapter() != null);
		return f;
	}

	/** The row or cell on screen for adapter position pos. */
	static View row(AbsListView list, int pos) {
		settle(100);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Long-presses the list into selection mode and ticks the row at each position. */
	static void select(ViewOperativeLogFragment f, int... positions) {
		ListView list = v(f, R.id.lvLogs);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		for (int pos : positions) {
			list.getAdapter().getView(pos, null, list).findViewById(R.id.listItemChkBox).performClick();
		}
		settle(50);
	}

	/** A GET on the backend with the master key, for checks the app has no call for. */
	static JSONObject backend(String path) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestProperty("X-Parse-Application-Id", StaticUtils.PARSE_APPLICATION_ID);
		c.setRequestProperty("X-Parse-Master-Key", "PARSE_MASTER_KEY");
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		JSONObject answer = new JSONObject(in.next());
		in.close();
		return answer;
	}

	/** The patient ids the list shows, in order. */
	static String shownIds(ViewOperativeLogFragment f) {
		ListView list = v(f, R.id.lvLogs);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			ids.append(((TextView) r.findViewById(R.id.listItemTxtPatientId)).getText()).append(' ');
		}
		return ids.toString().trim();
	}
}
