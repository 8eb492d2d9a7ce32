/*
 * Exercises the main screen: its side menu, the add-log chooser, the dashboard, help and about,
 * along with the start-up paths for local and cloud users. The helpers build the screen, apply
 * pending fragment transactions and wait for its loading task. They also run drawn frames so the
 * drawer can slide, pick items in the latest dialog, and seed operative logs. The tests share the
 * preferences, the database singleton, static fields of StaticUtils and the observable singleton.
 * The observable's observers are cleared before each test so screens from earlier tests are not
 * notified.
 */
package com.valtara.activity;

import static com.valtara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestSupport;
import com.valtara.database.SurgeonLogDB;
import com.valtara.fragments.*;
import com.valtara.observable.OperativeLogObservable;
import com.valtara.services.UploadOperativeLogService;
import com.valtara.services.UploadPublicationsService;
import com.valtara.utility.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen, its side menu, the add-log chooser, the dashboard, help and about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SLBMainActivityTest {

	static SLBMainActivity start() {
		return Robolectric.buildActivity(SLBMainActivity.class).setup().get();
	}

	static Fragment shown(SLBMainActivity activity) {
		// Fragment transactions are committed asynchronously; executing the pending ones first
		// makes the lookup see the latest fragment in the container.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The list screen shown, once its loading task (the serial AsyncTask queue) has finished. */
	static Class<?> loaded(SLBMainActivity activity) throws Exception {
		// The fragment is taken before waiting and only its class is returned.
		Fragment fragment = shown(activity);
		final boolean[] done = {false};
		// AsyncTask.execute runs tasks one after another, so this empty task's onPostExecute only
		// runs once every task queued before it has finished, including the screen's loading.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... nothing) {
				return null;
			}

			@Override
			protected void onPostExecute(Void nothing) {
				done[0] = true;
			}
		}.execute();
		waitFor("the screen's loading", () -> done[0]);
		return fragment.getClass();
	}

	/**
	 * Reads a TextView under any root view, such as a fragment's view or a dialog's decor view;
	 * the overload below reads from the activity.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets the drawer's slide run: frames pass and are drawn, as on a device. */
	static boolean openDrawer(SLBMainActivity activity, Runnable opener) {
		// After the opener runs, the drawer is only reported open once its slide has been driven
		// through drawn frames.
		opener.run();
		frames(activity);
		return ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
				.isDrawerOpen(activity.findViewById(R.id.navigation_drawer));
	}

	static void frames(SLBMainActivity activity) {
		View decor = activity.getWindow().getDecorView();
		// The canvas is sized to the decor view, so the window must be laid out first, because
		// Bitmap.createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 40 frames of 16 ms, 640 ms in all, each advancing the looper and then drawing the whole
		// window.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			decor.draw(canvas);
		}
	}

	/** Picks item {@code position} of the list in the latest dialog (the chooser). */
	static Dialog pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.popup_listview);
		// The item view is passed as null, and both the position and the id equal the position.
		list.performItemClick(null, position, position);
		return dialog;
	}

	/**
	 * Day 10 exists in every month, so the result is always the 10th of the month before the
	 * current one, formatted as yyyy-MM-dd.
	 */
	static String lastMonth() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, 10);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** A log as a download leaves it: with its server object id. */
	static void addOperativeLog(SurgeonLogDB db, String patient, String surgeryDate) {
		// The log is inserted and then given the object id "obj" plus the patient id. Its surgery
		// uses the same date for both date fields.
		db.sInsert_OperativeLog(patient, "Name " + patient, "M", "40", "Hernia", "", "");
		db.getWritableDatabase().execSQL("UPDATE _tbl_operativelog SET _objectId = ? WHERE _patient_id = ?",
				new Object[] {"obj" + patient, patient});
		db.sInsert_Surgery(patient, surgeryDate, surgeryDate, "Repair", "Surgeon", "", "");
	}

	@Before
	public void reset() {
		// The dashboards of earlier tests observe the same singleton and would otherwise be
		// notified too.
		OperativeLogObservable.getInstance(TestSupport.context()).deleteObservers();
	}

	@Test
	public void localStartCreatesDeviceIdAndShowsDashboardHeader() throws Exception {
		// Only an email is stored, with no backend user, which the checks below treat as a local
		// user.
		TestSupport.prefs().edit().putString(StaticUtils.USER_EMAIL, "local@example.com").commit();
		SLBMainActivity activity = start();
		// The start must create a device id, store it in preferences and copy it into
		// StaticUtils.DEVICE_ID.
		String id = TestSupport.prefs().getString(StaticUtils.UNIQUE_DEVICE_ID, "");
		assertFalse(id.isEmpty());
		assertEquals(id, StaticUtils.DEVICE_ID);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sidemenu_dashboard_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sidemenu_profile_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sidemenu_shared_records_lyt).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.vwShared).getVisibility());
		assertEquals("local@example.com", text(activity, R.id.txt_sidemenu_user_name));
		assertTrue(shown(activity) instanceof HomeFragment);

		// the next start keeps the id; a "from" extra (a shared-record push) opens shared records
		StaticUtils.DEVICE_ID = null;
		SLBMainActivity again = Robolectric.buildActivity(SLBMainActivity.class,
				new Intent(TestSupport.context(), SLBMainActivity.class).putExtra("from", "push")).setup().get();
		assertEquals(id, StaticUtils.DEVICE_ID);
		assertEquals(SharedRecordFragment.class, loaded(again));

		// turned, the screen is rebuilt with its restored fragments and adds none of its own
		ActivityController<SLBMainActivity> turned = Robolectric.buildActivity(SLBMainActivity.class,
				new Intent(TestSupport.context(), SLBMainActivity.class).putExtra("from", "push")).setup();
		// After recreation the back stack must still hold exactly 2 entries, so the rebuilt screen
		// adds no fragments of its own.
		turned.recreate();
		assertEquals(SharedRecordFragment.class, loaded(turned.get()));
		assertEquals(2, turned.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	private static String text(SLBMainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cloudStartLogsInFetchesProfileThenStartsUploads() throws Exception {
		String email = TestSupport.uniqueEmail();
		ParseUser user = TestSupport.signUpCloudUser(email, "secret12");
		user.put("name", "Dr Rao");
		user.put("institute", "City Hospital");
		ParseFile picture = new ParseFile("p.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// The picture is saved to the backend before it is attached to the user, so the user's
		// save refers to a stored file.
		picture.save();
		user.put("imageFile", picture);
		user.save();
		ParseUser.logOut();
		// stored credentials without an object id: the start logs in with them
		TestSupport.prefs().edit().putString(StaticUtils.PARSE_USER_OBJECT_ID, "")
				.putString(StaticUtils.USER_PASSWORD, "secret12").commit();

		SLBMainActivity activity = start();
		assertEquals(user.getObjectId(), TestSupport.prefs().getString(StaticUtils.PARSE_USER_OBJECT_ID, ""));
		assertEquals(email, ParseUser.getCurrentUser().getUsername());
		// The log-in start starts no service; the uploads only start on a later start that finds
		// the object id stored.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sidemenu_profile_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sidemenu_dashboard_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sidemenu_shared_records_lyt).getVisibility());
		// The profile is fetched in the background, so this polls until the institute arrives in
		// preferences.
		waitFor("the profile", () -> "City Hospital".equals(TestSupport.prefs().getString(StaticUtils.USER_INSTITUTE, "")));
		assertEquals("Dr Rao", TestSupport.prefs().getString(StaticUtils.USER_NAME, ""));
		assertNotNull(StaticUtils.getImageBitmap(TestSupport.context()));

		// with the object id stored, the next start starts the upload services, shows the stored
		// profile and fetches it again
		user.put("institute", "General Hospital");
		user.save();
		SLBMainActivity again = start();
		List<String> services = new ArrayList<String>();
		// Drains the queue of started services into a list, so both upload services can be found
		// in any order.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(UploadOperativeLogService.class.getName()));
		assertTrue(services.toString(), services.contains(UploadPublicationsService.class.getName()));
		assertEquals("Dr Rao", text(again, R.id.txt_sidemenu_user_name));
		assertEquals("City Hospital", text(again, R.id.txt_sidemenu_name_of_institute));
		waitFor("the changed profile", () -> "General Hospital".equals(TestSupport.prefs().getString(StaticUtils.USER_INSTITUTE, "")));
	}

	@Test
	public void staleStoredPasswordSendsTheUserBackToSignIn() throws Exception {
		TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "secret12");
		ParseUser.logOut();
		TestSupport.prefs().edit().putString(StaticUtils.PARSE_USER_OBJECT_ID, "")
				.putString(StaticUtils.USER_PASSWORD, "changed elsewhere")
				.putBoolean(StaticUtils.IS_USER_LOGGEDIN, true).commit();
		// the flag as the start leaves it for sign-in (the profile fetch writes it again later)
		List<Boolean> loggedIn = new ArrayList<Boolean>();
		// Records each write of the logged-in flag. The default is true, so a removed key reads as
		// true and only an explicit false passes the check.
		SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
			if (StaticUtils.IS_USER_LOGGEDIN.equals(key)) {
				loggedIn.add(prefs.getBoolean(key, true));
			}
		};
		TestSupport.prefs().registerOnSharedPreferenceChangeListener(listener);

		Intent next = shadowOf(start()).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
		// The first write must be false, made before sign-in opens; later writes by the profile
		// fetch are ignored.
		assertEquals(Boolean.FALSE, loggedIn.get(0));
	}

	@Test
	public void returningUserGoesStraightToTheMainScreen() {
		// With the logged-in flag set, the introduction screen must skip straight to the main
		// screen and finish.
		TestSupport.prefs().edit().putBoolean(StaticUtils.IS_USER_LOGGEDIN, true).commit();
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(SLBMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void sideMenuShowsCountsAndOpensEachScreen() throws Exception {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
		// Two seminars plus one journal club give the academics count 3. There is one posting, one
		// bedside procedure and one operative log.
		db.sInsert_Aca_Sem("2024-01-02", "02 Jan 2024", "Sepsis", "A", "B", "");
		db.sInsert_Aca_Sem("2024-01-03", "03 Jan 2024", "Shock", "A", "B", "");
		db.sInsert_Aca_Journal("2024-01-04", "04 Jan 2024", "Trial", "A", "B", "");
		db.sInsert_Posting("2024-01-01", "2024-02-01", "01 Jan 2024", "01 Feb 2024", "ICU", "C", "");
		db.sInsert_BedSidePro("2024-01-05", "05 Jan 2024", "P9", "Name", "Chest drain", "");
		addOperativeLog(db, "P1", "2024-01-06");
		SLBMainActivity activity = start();

		// Action-bar code 100 must open the drawer, as the assertion checks once the frames have
		// run.
		assertTrue(openDrawer(activity, () -> activity.onActionBarClicked(100)));
		assertEquals("3", text(activity, R.id.txt_sidemenu_academics_count));
		assertEquals("1", text(activity, R.id.txt_sidemenu_postings_count));
		assertEquals("1", text(activity, R.id.txt_sidemenu_oplog_count));
		assertEquals("1", text(activity, R.id.txt_sidemenu_bedsidepro_count));

		// Each row pairs a side menu layout with the list class it must show once loaded.
		Object[][] rows = {{R.id.sidemenu_operativelog_lyt, ViewOperativeLogFragment.class},
				{R.id.sidemenu_bedsidepro_lyt, ViewBedsideProFragment.class},
				{R.id.sidemenu_postings_lyt, ViewPostingsFragment.class},
				{R.id.sidemenu_settings_lyt, SettingsFragment.class},
				{R.id.sidemenu_shared_records_lyt, SharedRecordFragment.class},
				{R.id.sidemenu_about_lyt, AboutUsFragment.class},
				{R.id.sidemenu_help_lyt, HelpFragment.class},
				{R.id.sidemenu_home_lyt, HomeFragment.class}};
		for (Object[] row : rows) {
			activity.findViewById((Integer) row[0]).performClick();
			assertEquals(row[1], loaded(activity));
		}
		// Academics opens the chooser of the seven kinds with their counts; a kind opens its list
		activity.findViewById(R.id.sidemenu_academics_lyt).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
		assertEquals(7, list.getAdapter().getCount());
		// Position 1 is the journal club kind, with its single entry; position 0 would show the 2
		// seminars.
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.txtSectionCount));
		// Position 3 is the CME kind.
		pick(3);
		assertEquals(ViewAcaCMEFragment.class, loaded(activity));
		// back from a list returns to the dashboard beneath it, once the drawer has closed
		frames(activity);
		activity.onBackPressed();
		assertEquals(HomeFragment.class, shown(activity).getClass());
	}

	@Test
	public void addLogChooserOpensEachAddScreen() {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
		db.sInsert_Aca_Sem("2024-01-02", "02 Jan 2024", "Sepsis", "A", "B", "");
		SLBMainActivity activity = start();
		// Index 2 is null because item 2 is Academics, which the second loop covers.
		Class<?>[] logs = {AddOperativeLogFragment.class, AddBedsideProcedureFragment.class, null,
				AddPostingsFragment.class};
		for (int item : new int[] {0, 1, 3}) {
			activity.onActionBarClicked(101);
			assertEquals("ADD LOG", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popup_heading));
			// Picking a log kind must dismiss the chooser and show its add screen.
			assertFalse(pick(item).isShowing());
			assertEquals(logs[item], shown(activity).getClass());
		}
		Class<?>[] academics = {AddAcaSeminarFragment.class, AddAcaJournalClubFragment.class,
				AddAcaCasePresentationFragment.class, AddAcaCMEFragment.class, AddAcaConferenceFragment.class,
				AddAcaPaperPresentationFragment.class, AddAcaPublicationFragment.class};
		for (int kind = 0; kind < academics.length; kind++) {
			activity.onActionBarClicked(101);
			// Academics keeps the dialog open and lists the kinds with their counts
			Dialog dialog = pick(2);
			assertTrue(dialog.isShowing());
			assertEquals("CHOOSE", text(dialog.getWindow().getDecorView(), R.id.popup_heading));
			ListView list = (ListView) dialog.findViewById(R.id.popup_listview);
			assertEquals("Seminar", text(list.getAdapter().getView(0, null, list), R.id.txtSectionName));
			// The single seminar inserted above gives the count 1.
			assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.txtSectionCount));
			assertFalse(pick(kind).isShowing());
			assertEquals(academics[kind], shown(activity).getClass());
		}
	}

	@Test
	public void dashboardCountsFollowTheDatabaseAndTilesOpenLists() throws Exception {
		SurgeonLogDB db = SurgeonLogDB.GET_DB_INSTANCE(TestSupport.context());
		// P1 dates from last month and P2 from today, so the totals are 2 and 1.
		addOperativeLog(db, "P1", lastMonth());
		addOperativeLog(db, "P2", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		SLBMainActivity activity = start();
		View home = shown(activity).getView();
		assertEquals("2", text(home, R.id.txtLogsCount));
		assertEquals("1", text(home, R.id.txtLastMonthLogsCount));

		// a download that adds a log notifies the observable; the dashboard recounts
		addOperativeLog(db, "P3", lastMonth());
		OperativeLogObservable.getInstance(activity).setOperativeLogCount(3);
		assertEquals("3", text(home, R.id.txtLogsCount));
		assertEquals("2", text(home, R.id.txtLastMonthLogsCount));

		home.findViewById(R.id.relOperativeLog).performClick();
		assertEquals(ViewOperativeLogFragment.class, loaded(activity));
		home.findViewById(R.id.relBedSideProcedure).performClick();
		assertEquals(ViewBedsideProFragment.class, loaded(activity));
		home.findViewById(R.id.relPosting).performClick();
		assertEquals(ViewPostingsFragment.class, loaded(activity));
		home.findViewById(R.id.relAcademics).performClick();
		// The academics tile opens the chooser held in the static dialog_addlog, already listing
		// the kinds; position 6 is publications.
		assertEquals("CHOOSE", text(SLBMainActivity.dialog_addlog.getWindow().getDecorView(), R.id.popup_heading));
		pick(6);
		assertEquals(ViewAcaPublicationFragment.class, loaded(activity));
		assertFalse(SLBMainActivity.dialog_addlog.isShowing());
		// the header's buttons are the menu and the add-log chooser
		home.findViewById(R.id.actionbar_action).performClick();
		assertEquals("ADD LOG", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popup_heading));
	}

	@Test
	public void helpShowsFiveSlidesAndAboutShowsCredits() {
		SLBMainActivity activity = start();
		activity.findViewById(R.id.sidemenu_help_lyt).performClick();
		Fragment help = shown(activity);
		View view = help.getView();
		assertEquals("HELP", text(view, R.id.actionbar_title));
		assertEquals(View.GONE, view.findViewById(R.id.actionbar_action_layout).getVisibility());
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// Jumping to the last page and idling makes the pager create the page fragments around it.
		pager.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		int[] slides = {R.drawable.sp1, R.drawable.sp2, R.drawable.sp3, R.drawable.sp4, R.drawable.sp5};
		// Each page fragment the child manager holds is checked against the slide resource at its
		// position argument.
		for (Fragment page : help.getChildFragmentManager().getFragments()) {
			int position = page.getArguments().getInt("position");
			assertEquals(slides[position], shadowOf(page.getView().findViewById(R.id.rel_layout).getBackground())
					.getCreatedFromResId());
		}
		// The help header's menu button must open the drawer.
		assertTrue(openDrawer(activity, () -> view.findViewById(R.id.actionbar_menu_layout).performClick()));

		activity.findViewById(R.id.sidemenu_about_lyt).performClick();
		View about = shown(activity).getView();
		assertEquals("CREDITS", text(about, R.id.actionbar_title));
		// The credits screen hides its action button, like help.
		assertTrue(text(about, R.id.txtAboutUs).startsWith("Made better with surgeons from across the world."));
		assertEquals(View.GONE, about.findViewById(R.id.actionbar_action_layout).getVisibility());
	}
}
