package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static com.valtara.fragments.ScreenSupport.main;
import static com.valtara.fragments.ScreenSupport.startMain;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.surgeonslogbook.R;
import com.valtara.TestMediaScanner;
import com.valtara.activity.CameraAddPhotoActivity;
import com.valtara.activity.SLBMainActivity;
import com.valtara.database.SurgeonLogDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

/** Drives the operative-log screens the way a user does; the shared helpers are in ScreenSupport. */
final class OperativeLogScreenSupport {
	private OperativeLogScreenSupport() {
	}

	/** Starts the main screen in local mode with static lists empty and the media scanner there. */
	static SLBMainActivity startApp() {
		AddOperativeLogFragment.arrPhoto.clear();
		AddOperativeLogFragment.captions.clear();
		AddOperativeLogFragment.names.clear();
		Robolectric.setupContentProvider(TestMediaScanner.class, MediaStore.AUTHORITY);
		return startMain();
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
		ScreenSupport.type((EditText) v(f, id), text);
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

	/** A real PNG on disk, as a camera or gallery app would leave it. */
	static File png(File file, int w, int h) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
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
		ScreenSupport.type((EditText) photo.findViewById(R.id.edtOPPhotoCaption), caption);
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
