/*
 * Hosts the logbook's screens as fragments stacked in one container, with a side drawer for
 * navigation and an action bar callback for adding records. Start-up reads shared preferences to
 * fix a per-device id and to decide whether cloud sync features show. When the network is up and
 * sync is on, it either logs in to Parse or starts the upload services. Navigation keeps a home
 * fragment at the bottom of the back stack and adds the chosen screen above it, so Back from a
 * screen returns home and Back on home finishes the activity. Record counts go from the local
 * database into StaticUtils statics for the academics pickers, and straight into the drawer labels
 * while the drawer slides.
 */
package com.valtara.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.valtara.database.SurgeonLogDB;
import com.valtara.fragments.AboutUsFragment;
import com.valtara.fragments.AddAcaCMEFragment;
import com.valtara.fragments.AddAcaCasePresentationFragment;
import com.valtara.fragments.AddAcaConferenceFragment;
import com.valtara.fragments.AddAcaJournalClubFragment;
import com.valtara.fragments.AddAcaPaperPresentationFragment;
import com.valtara.fragments.AddAcaPublicationFragment;
import com.valtara.fragments.AddAcaSeminarFragment;
import com.valtara.fragments.AddBedsideProcedureFragment;
import com.valtara.fragments.AddOperativeLogFragment;
import com.valtara.fragments.AddPostingsFragment;
import com.valtara.fragments.HelpFragment;
import com.valtara.fragments.HomeFragment;
import com.valtara.fragments.SettingsFragment;
import com.valtara.fragments.SharedRecordFragment;
import com.valtara.fragments.ViewAcaCMEFragment;
import com.valtara.fragments.ViewAcaCasePresentationFragment;
import com.valtara.fragments.ViewAcaConferenceFragment;
import com.valtara.fragments.ViewAcaJournalClubFragment;
import com.valtara.fragments.ViewAcaPaperPresentationFragment;
import com.valtara.fragments.ViewAcaPublicationFragment;
import com.valtara.fragments.ViewAcaSeminarFragment;
import com.valtara.fragments.ViewBedsideProFragment;
import com.valtara.fragments.ViewOperativeLogFragment;
import com.valtara.fragments.ViewPostingsFragment;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.util.List;
import java.util.UUID;

/**
 * Main Activity will have all the fragments to manage
 * oncreate() - initviews, set side menu layout, create and reveal the home fragment
 * onResume() - set profile image
 * setSidemenuLogCount() - count the logs and assign to side menu
 * showAddLogDialog() - opens dialog to choose a fragment for adding record
 * onClick() manages the behaviour of sidemenu click
 * By default the home fragment view will be opened
 */
public class SLBMainActivity extends FragmentActivity implements
		onActionBarClickedListner, View.OnClickListener {

	/**
	 * Side menu rows. initViews registers this activity as the click listener of each row, and
	 * onClick tells them apart by comparing view references, so each row must keep being the same
	 * view object that initViews stored here.
	 */
	private LinearLayout homeLyt, operativeLogLyt, bedsideProLyt,
			academicsLyt, postingsLyt, settingsLyt, helpLyt, sharedRecordLyt;
	private LinearLayout aboutLyt;
	private DrawerLayout mDrawerLayout;
	private LinearLayout drawerLyt;
	/**
	 * Count labels in the drawer. In this class only onDrawerSlide fills them, each time from
	 * fresh database queries, so they show nothing useful until the drawer has been moved once.
	 */
	private TextView txtOpLogCount, txtBedsideProCount, txtAcademicsCount,
			txtPostingsCount;
	private TextView txtUserName, txtNameOfInstitute;
	/**
	 * Set once in onCreate: the stored user name, or the stored e-mail when the stored user name
	 * equals "userName" ignoring case.
	 */
	static String emailid;
	/**
	 * Reused by every call of showAddLogDialog, which replaces the dialog's content view each
	 * time. The academics row in onClick builds its own separate dialog instead.
	 */
	public static Dialog dialog_addlog;
	/**
	 * Entries of the add log dialog. When "Academics" is picked this array is replaced with the
	 * academics list, so later clicks in the same dialog are matched against that list.
	 */
	private String[] typesOfLogs;
	ImageView prfilePic;
	ImageView editInfo;

	/**
	 * Assigned in initViews. getprofileimage reads it, so that method must not run before
	 * initViews has set it.
	 */
	private SharedPreferences prefs;
	private NetworkStatus mNetworkStatus;
	/**
	 * Read in onCreate before initViews is called, because initViews uses it to choose which
	 * drawer sections show and whether to fetch the profile image from Parse.
	 */
	private boolean isCloudSyncEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_slbmain);

		// This local shadows the field of the same name. Both open the same private preference
		// file, so values written through either one are seen by the other.
		SharedPreferences prefs = getSharedPreferences(
				"com.surgeonslogbook", Context.MODE_PRIVATE);
		isCloudSyncEnabled = prefs.getBoolean("isCloudSyncEnabled", false);

		initViews();

		// The id is generated only on the first launch, or when the stored value is empty, and
		// reused afterwards. In both branches it ends up in StaticUtils.DEVICE_ID for the rest of
		// the app.
		String randomUniqueId = prefs
				.getString("randomUniqueId", null);
		// if that id is not already generated for this device
		if (randomUniqueId == null || randomUniqueId.isEmpty()) {
			// create a new id for this device
			randomUniqueId = UUID.randomUUID().toString();

			// save it to preferences
			SharedPreferences.Editor edit = prefs
					.edit();
			edit.putString("randomUniqueId", randomUniqueId);
			// commit writes to storage synchronously, so the new id is saved before the rest of
			// onCreate runs.
			edit.commit();
			StaticUtils.DEVICE_ID = randomUniqueId;

		} else {
			StaticUtils.DEVICE_ID = randomUniqueId;
		}

		mNetworkStatus = new NetworkStatus(SLBMainActivity.this);
		// with cloud sync on, log in to Parse or start the upload services
		if (mNetworkStatus.isNetworkAvailable()) {
			if (isCloudSyncEnabled) {

				// isUserLoggedIn is true when no Parse object id is stored yet. In that case a
				// login is attempted here; once an id is stored, later launches take the else
				// branch and start the upload services instead.
				boolean isUserLoggedIn = prefs
						.getString("parseUserObjectId", "").isEmpty();

				if (isUserLoggedIn) {
					// A cached Parse session is reused as it is. Only without one are the stored
					// e-mail and password passed to ParseUser.logIn, which blocks until Parse
					// answers.
					ParseUser currentUser = ParseUser.getCurrentUser();
					if (currentUser == null) {
						try {
							currentUser = ParseUser.logIn(
									prefs.getString(
											"userEmailId", ""),
									prefs.getString(
											"userPassword", ""));
							SharedPreferences.Editor edit = prefs
									.edit();
							// Storing the object id turns the check above false on later launches,
							// which then start the upload services rather than logging in again.
							edit.putString("parseUserObjectId",
									currentUser.getObjectId());
							edit.commit();
						} catch (ParseException RE) {
							// Only a rejected login (code 101, wrong user name or password) sends
							// the user back to sign in. Any other Parse failure leaves the stored
							// id empty, so the next launch tries again.
							if (RE.getCode() == ParseException.OBJECT_NOT_FOUND) {
								// The stored login flag is set to false, and the flags clear the
								// task, so SignInActivity becomes the only activity and Back
								// cannot return here.
								Intent intent = new Intent(
										SLBMainActivity.this,
										SignInActivity.class);
								SharedPreferences.Editor edit = prefs
										.edit();
								edit.putBoolean("isUserLoggedIn", false);
								edit.commit();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

							}
						}
					} else {
						// A session that already exists only needs its object id stored, which
						// then switches later launches to the upload branch.
						SharedPreferences.Editor edit = prefs
								.edit();
						edit.putString("parseUserObjectId",
								currentUser.getObjectId());
						edit.commit();
					}
				} else {
					// Reached only when an object id is already stored, the network is available
					// and cloud sync is on.
					StaticUtils.startUploadServices(SLBMainActivity.this);
				}
			}
		}

		if (prefs.getString("userName", "").equalsIgnoreCase("userName")) {
			emailid = prefs.getString("userEmailId", "");
		} else
			emailid = prefs.getString("userName", "");

		// a "from" extra opens the shared records; a recreated activity has them restored already
		if (savedInstanceState == null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("from") != null) {
				// The fragment is tagged and pushed on the back stack, so Back pops it and shows
				// the fragment beneath it again.
				FragmentManager fragmentManager = getSupportFragmentManager();
				SharedRecordFragment fragment = new SharedRecordFragment();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.add(R.id.container, fragment,
						"SharedRecordFragment");
				fragmentTransaction.addToBackStack("SharedRecordFragment");
				fragmentTransaction.commit();
			}
		}

	}

	@Override
	public void onBackPressed() {

		// An open drawer takes Back first, and Back then only closes it.
		if (mDrawerLayout.isDrawerOpen(drawerLyt)) {
			mDrawerLayout.closeDrawers();
		} else {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			// The last element of getFragments is taken as the fragment on top of the container.
			List<Fragment> currentFragment = fragmentManager.getFragments();
			int f_size = fragmentManager.getFragments().size();
			if (currentFragment != null && f_size > 0) {
				// Back on the home fragment finishes the activity instead of popping its entry, so
				// the container is not left empty. For any other top fragment, the default
				// behaviour pops one back stack entry.
				if (fragmentManager.getFragments().get(f_size - 1) instanceof HomeFragment) {
					finish();
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}

		}

	}

	/**
	 * initialize all View objects
	 */
	private void initViews() {

		// Full screen theme without a title bar. The translucent background and the content are
		// set later in showAddLogDialog.
		dialog_addlog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		prefs = getSharedPreferences("com.surgeonslogbook",
				Context.MODE_PRIVATE);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLyt = (LinearLayout) findViewById(R.id.navigation_drawer);
		homeLyt = (LinearLayout) findViewById(R.id.sidemenu_home_lyt);
		operativeLogLyt = (LinearLayout) findViewById(R.id.sidemenu_operativelog_lyt);
		bedsideProLyt = (LinearLayout) findViewById(R.id.sidemenu_bedsidepro_lyt);
		academicsLyt = (LinearLayout) findViewById(R.id.sidemenu_academics_lyt);
		postingsLyt = (LinearLayout) findViewById(R.id.sidemenu_postings_lyt);
		settingsLyt = (LinearLayout) findViewById(R.id.sidemenu_settings_lyt);
		sharedRecordLyt = (LinearLayout) findViewById(R.id.sidemenu_shared_records_lyt);
		aboutLyt = (LinearLayout) findViewById(R.id.sidemenu_about_lyt);
		helpLyt = (LinearLayout) findViewById(R.id.sidemenu_help_lyt);
		txtUserName = (TextView) findViewById(R.id.txt_sidemenu_user_name);
		prfilePic = (ImageView) findViewById(R.id.sidemenu_img);
		editInfo = (ImageView) findViewById(R.id.editimg);

		RelativeLayout sideMenuProfileLayout = (RelativeLayout) findViewById(R.id.sidemenu_profile_layout);
		RelativeLayout sideMenuDashboardLayout = (RelativeLayout) findViewById(R.id.sidemenu_dashboard_layout);
		View view = findViewById(R.id.vwShared);
		// With sync on, the drawer shows the profile block and the shared records row with its
		// divider view, and the profile image is requested from Parse. With sync off it shows the
		// dashboard block instead and hides the shared records row and divider.
		if (isCloudSyncEnabled) {
			// to get profile image
			getprofileimage();

			sideMenuProfileLayout.setVisibility(View.VISIBLE);
			sideMenuDashboardLayout.setVisibility(View.GONE);
			sharedRecordLyt.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else {
			sideMenuProfileLayout.setVisibility(View.GONE);
			sideMenuDashboardLayout.setVisibility(View.VISIBLE);
			sharedRecordLyt.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		// Editing the profile details opens at once, with no network check.
		editInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SLBMainActivity.this,
						EditProfileActivity.class);
				startActivity(intent);

			}
		});

		prfilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Changing the profile picture needs the network. Offline, only a long toast shows
				// and no activity starts.
				if (mNetworkStatus.isNetworkAvailable()) {

					Intent intent = new Intent(SLBMainActivity.this,
							EditProfilePictureActivity.class);
					startActivity(intent);

				} else
					Toast.makeText(
							SLBMainActivity.this,
							"Please connect to network to update the profile details",
							Toast.LENGTH_LONG).show();
			}

		});

		txtNameOfInstitute = (TextView) findViewById(R.id.txt_sidemenu_name_of_institute);

		// Falls back to the stored e-mail when no user name is stored. An empty institute leaves
		// its label blank.
		if (!prefs.getString("userName", "").isEmpty())
			txtUserName.setText(prefs.getString("userName", ""));
		else
			txtUserName.setText(prefs.getString("userEmailId", ""));

		if (!prefs.getString("userInstitute", "").isEmpty())
			txtNameOfInstitute.setText(prefs.getString("userInstitute", ""));
		else
			txtNameOfInstitute.setText("");

		txtAcademicsCount = (TextView) findViewById(R.id.txt_sidemenu_academics_count);
		txtPostingsCount = (TextView) findViewById(R.id.txt_sidemenu_postings_count);
		txtOpLogCount = (TextView) findViewById(R.id.txt_sidemenu_oplog_count);
		txtBedsideProCount = (TextView) findViewById(R.id.txt_sidemenu_bedsidepro_count);

		// Every row goes to onClick of this activity, which decides what to show from the row that
		// was tapped.
		homeLyt.setOnClickListener(this);
		operativeLogLyt.setOnClickListener(this);
		bedsideProLyt.setOnClickListener(this);
		academicsLyt.setOnClickListener(this);
		postingsLyt.setOnClickListener(this);
		settingsLyt.setOnClickListener(this);
		helpLyt.setOnClickListener(this);
		aboutLyt.setOnClickListener(this);
		helpLyt.setOnClickListener(this);
		sharedRecordLyt.setOnClickListener(this);

		// side menu drawer width is the screen width divided by 1.1
		ViewGroup.LayoutParams params = drawerLyt.getLayoutParams();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		// Example: a screen 1080 pixels wide gives 1080 / 1.1 = 981.8, cast down to 981, so a
		// strip of the content stays visible beside the open drawer.
		int deviceWidth = (int) (displaymetrics.widthPixels / 1.1);

		params.width = deviceWidth;
		drawerLyt.setLayoutParams(params);

		// The empty listener makes the drawer clickable, so taps on its blank areas stop at the
		// drawer and do not reach the content beneath it.
		drawerLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// while the drawer slides: hide any open keyboard and refresh the counts
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				// Hides the soft keyboard of whichever view has focus as soon as the drawer starts
				// to move.
				View view = SLBMainActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) SLBMainActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// This and the queries below run on every slide callback, so the picture and all
				// four counts are read again each time the drawer is dragged or opened. These
				// counts come from the database, not from the StaticUtils totals.
				setProfilePic();

				final SurgeonLogDB dbHandler = SurgeonLogDB
						.GET_DB_INSTANCE(SLBMainActivity.this);
				int aca_case_presentation_count, aca_cme_count, aca_seminar_count, aca_journal_club_count, aca_conferences_count, aca_paper_presentation_count, aca_publication_count;
				int total_aca_count = 0;

				// Each cursor is read only for its row count and closed right away. The seven
				// academic tables are summed into the single academics label.
				Cursor cursor_aca_case_presentation = dbHandler.getLogsToShow(
						"_tbl_aca_casepre", "_aca_cp_date");
				aca_case_presentation_count = cursor_aca_case_presentation
						.getCount();
				cursor_aca_case_presentation.close();

				Cursor cursor_aca_cme = dbHandler.getLogsToShow("_tbl_aca_cme",
						"_aca_cme_date");
				aca_cme_count = cursor_aca_cme.getCount();
				cursor_aca_cme.close();

				Cursor cursor_aca_seminar = dbHandler.getLogsToShow(
						"_tbl_aca_seminar", "_aca_sem_date");
				aca_seminar_count = cursor_aca_seminar.getCount();
				cursor_aca_seminar.close();

				Cursor cursor_aca_journal_club = dbHandler.getLogsToShow(
						"_tbl_aca_journal", "_aca_journal_date");
				aca_journal_club_count = cursor_aca_journal_club.getCount();
				cursor_aca_journal_club.close();

				Cursor cursor_aca_conferences = dbHandler.getLogsToShow(
						"_tbl_aca_conf", "_aca_conf_date");
				aca_conferences_count = cursor_aca_conferences.getCount();
				cursor_aca_conferences.close();

				Cursor cursor_aca_paper_presentation = dbHandler.getLogsToShow(
						"_tbl_aca_ppr_pre", "_aca_pp_date");
				aca_paper_presentation_count = cursor_aca_paper_presentation
						.getCount();
				cursor_aca_paper_presentation.close();

				Cursor cursor_aca_publication = dbHandler.getLogsToShow(
						"_tbl_aca_pub", "_id");
				aca_publication_count = cursor_aca_publication.getCount();
				cursor_aca_publication.close();

				// Example: 2 seminars, 1 publication and no rows in the other academic tables show
				// "3" in the academics label.
				total_aca_count = aca_case_presentation_count + aca_cme_count
						+ aca_seminar_count + aca_journal_club_count
						+ aca_conferences_count + aca_paper_presentation_count
						+ aca_publication_count;

				txtAcademicsCount.setText(total_aca_count + "");

				// setting posting count on side menu
				int posting_count = 0;
				Cursor cursor_posting = dbHandler.getLogsToShow(
						"_tbl_posting", "_posting_tl_dt");
				posting_count = cursor_posting.getCount();
				cursor_posting.close();
				txtPostingsCount.setText(posting_count + "");

				// setting operative log count on side menu
				int operative_log_count = 0;
				// Operative logs are counted through getOperativeSortedLogs instead of
				// getLogsToShow, and only the row count of the returned cursor is used.
				Cursor cursor_operative_log = dbHandler.getOperativeSortedLogs(
						"_tbl_operativelog", "_surgery_dt",
						0);
				operative_log_count = cursor_operative_log.getCount();
				cursor_operative_log.close();
				txtOpLogCount.setText("" + operative_log_count);

				// setting bedside log count on side menu
				int bedside_log_count = 0;
				Cursor cursor_bedside_log = dbHandler.getLogsToShow(
						"_tbl_bedsidepro", "_bedsidepro_dt");
				bedside_log_count = cursor_bedside_log.getCount();
				cursor_bedside_log.close();
				txtBedsideProCount.setText(bedside_log_count + "");
			}

			@Override
			public void onDrawerOpened(View arg0) {

			}

			@Override
			public void onDrawerClosed(View arg0) {

			}
		});

		// set the count values on side menu
		setSidemenuLogCount();

		// by default home fragment will be loaded
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			// The container check means an activity recreated with its fragments restored does not
			// get a second home fragment.
			HomeFragment homeMainFragment = new HomeFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.container, homeMainFragment);
			// This is normally the first back stack entry, which setHomeFragmentAsBase later pops
			// and replaces with a fresh home.
			fragmentTransaction.addToBackStack("HomeFragment");
			fragmentTransaction.commit();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// a "from" extra opens the shared records
			if (intent.getExtras() != null) {
				// No saved-state check applies here, and nothing checks for a shared records
				// fragment already showing, so each such intent adds another one on top.
				if (intent.getExtras().getString("from") != null) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					SharedRecordFragment fragment = new SharedRecordFragment();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.container, fragment,
							"SharedRecordFragment");
					fragmentTransaction.addToBackStack("SharedRecordFragment");
					fragmentTransaction.commit();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The picture is only handled with sync on. Any image stored through StaticUtils since the
		// activity was last shown, such as the one saved by getprofileimage's callback, is picked
		// up here.
		if (isCloudSyncEnabled) {
			setProfilePic();
		}
	}

	private void setProfilePic() {

		// Uses the stored image when StaticUtils returns one, otherwise the bundled placeholder
		// drawable.
		Bitmap bitmap = StaticUtils.getImageBitmap(this);
		if (bitmap != null) {
			prfilePic.setImageBitmap(bitmap);
		} else {
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.profileimage);
			prfilePic.setImageBitmap(icon);
		}
	}

	public void getprofileimage() {

		// Looks up the Parse user whose username equals the stored e-mail and uses the first
		// match. With no match, or when the query reports an error, no preference is changed.
		ParseQuery<ParseUser> registeredQuery = ParseUser.getQuery();
		registeredQuery.whereEqualTo("username",
				prefs.getString("userEmailId", ""));
		registeredQuery.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> objects, ParseException e) {

				if (objects != null && objects.size() > 0) {
					final ParseUser object = objects.get(0);

					if (e == null) {

						// With an image file, the bytes are fetched in a second background call,
						// and the profile fields are saved only after that download succeeds.
						// Without a file, the fields are saved at once.
						ParseFile fileObject = (ParseFile) object
								.get("imageFile");
						if (fileObject != null) {
							fileObject
									.getDataInBackground(new GetDataCallback() {

										@Override
										public void done(byte[] data,
												ParseException e) {
											if (e == null) {

												// decodeByteArray returns null when the bytes do not
												// form a decodable image.
												Bitmap bmp = BitmapFactory
														.decodeByteArray(data,
																0, data.length);

												StaticUtils.saveImage(
														getApplicationContext(),
														bmp);
												// These values overwrite the cached profile. In this
												// class the drawer labels read them only in
												// initViews, so new values show the next time the
												// activity is created.
												SharedPreferences.Editor editor = prefs.edit();

												editor.putBoolean(
														"isUserLoggedIn", true);
												editor.putString("userName",
														object.getString("name"));
												editor.putString(
														"userCountry",
														object.getString(
																"country"));
												editor.putString(
														"userDesignation",
														object.getString(
																"designation"));
												editor.putString(
														"userInstitute",
														object.getString(
																"institute"));
												editor.putString(
														"userSpeciality",
														object.getString(
																"speciality"));

												editor.commit();

											} else {
												e.printStackTrace();
											}

										}

									});

						} else {

							SharedPreferences.Editor editor = prefs.edit();

							editor.putBoolean("isUserLoggedIn", true);
							editor.putString("userName",
									object.getString("name"));
							editor.putString(
									"userCountry",
									object.getString("country"));
							editor.putString(
									"userDesignation",
									object.getString("designation"));
							editor.putString(
									"userInstitute",
									object.getString("institute"));
							editor.putString(
									"userSpeciality",
									object.getString("speciality"));

							editor.commit();
						}
					} else {
						e.printStackTrace();
					}

				}

			}

		});

	}

	/**
	 * Fills the StaticUtils counts that MyAdapter shows in both academics pickers. In this class
	 * it runs only from initViews, so those figures are the counts at creation time, while the
	 * drawer labels are refreshed separately on every slide.
	 */
	private void setSidemenuLogCount() {
		// resetting the counts
		StaticUtils.POSTINGS_COUNT = 0;
		StaticUtils.ACADEMICS_COUNT = 0;
		StaticUtils.BEDSIDE_COUNT = 0;
		StaticUtils.OPERATIVELOGS_COUNT = 0;

		StaticUtils.SEMINAR_COUNT = 0;
		StaticUtils.CASE_PRESENTATION_COUNT = 0;
		StaticUtils.CME_COUNT = 0;
		StaticUtils.CONFERENCE_COUNT = 0;
		StaticUtils.PAPER_PRESENTATION_COUNT = 0;
		StaticUtils.PUBLICATION_COUNT = 0;
		StaticUtils.JOURNALCLUB_COUNT = 0;

		// All counts are reset to zero first and then refilled from the shared database instance.
		// Each cursor is used only for getCount.
		SurgeonLogDB mObj_DB = SurgeonLogDB.GET_DB_INSTANCE(SLBMainActivity.this);

		Cursor mPostings = mObj_DB.sGetAll_Posting();
		StaticUtils.POSTINGS_COUNT = mPostings.getCount();
		mPostings.close();

		// Academics Count
		Cursor mAca_Sem = mObj_DB.sGetAll_Aca_Sem();
		Cursor mAca_CP = mObj_DB.sGetAll_Aca_Case_Pre();
		Cursor mAca_CME = mObj_DB.sGetAll_Aca_Case_CMEs();
		Cursor mAca_Conf = mObj_DB.sGetAll_Aca_Case_Conf();
		Cursor mAca_PP = mObj_DB.sGetAll_Aca_Ppr_Pre();
		Cursor mAca_Pub = mObj_DB.sGetAll_Aca_Pub();
		Cursor mAca_Jur = mObj_DB.sGetAll_Aca_Journal();

		StaticUtils.SEMINAR_COUNT = mAca_Sem.getCount();
		StaticUtils.CASE_PRESENTATION_COUNT = mAca_CP.getCount();
		StaticUtils.CME_COUNT = mAca_CME.getCount();
		StaticUtils.CONFERENCE_COUNT = mAca_Conf.getCount();
		StaticUtils.PAPER_PRESENTATION_COUNT = mAca_PP.getCount();
		StaticUtils.PUBLICATION_COUNT = mAca_Pub.getCount();
		StaticUtils.JOURNALCLUB_COUNT = mAca_Jur.getCount();

		// The academics total is the sum of the seven counts above. For example, 2 seminars, 1 CME
		// and 3 publications give 6. The cursors are closed only after both uses.
		StaticUtils.ACADEMICS_COUNT = mAca_Sem.getCount() + mAca_CP.getCount()
				+ mAca_CME.getCount() + mAca_Conf.getCount()
				+ mAca_PP.getCount() + mAca_Pub.getCount()
				+ mAca_Jur.getCount();

		// Close the cursors
		mAca_Sem.close();
		mAca_CP.close();
		mAca_CME.close();
		mAca_Conf.close();
		mAca_PP.close();
		mAca_Pub.close();

		mAca_Jur.close();

		Cursor mBedsidepro = mObj_DB.sGetAll_BedSidePro();
		StaticUtils.BEDSIDE_COUNT = mBedsidepro.getCount();
		mBedsidepro.close();

		Cursor mOpLog = mObj_DB.sGetAll_OperativeLog();
		StaticUtils.OPERATIVELOGS_COUNT = mOpLog.getCount();
		mOpLog.close();

	}

	/**
	 * The menu action opens the drawer, the action button opens the add log dialog, and any other
	 * action code is ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActionBarClicked(int typeOfAction) {

		// drawer layout opening
		if (typeOfAction == StaticUtils.ACTIONBAR_MENU_CLICKED) {
			mDrawerLayout.openDrawer(drawerLyt);
		} else if (typeOfAction == StaticUtils.ACTIONBAR_ACTION_CLICKED) {
			showAddLogDialog();

		}

	}

	private void showAddLogDialog() {
		// Reloaded on each call because an earlier "Academics" pick may have replaced the field
		// with the academics list.
		typesOfLogs = getResources().getStringArray(R.array.typeOfLogs);

		// Alpha 180 of 255 gives a black backdrop about 70 percent opaque over the activity.
		dialog_addlog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));

		dialog_addlog.setContentView(R.layout.popup_layout);
		TextView header = (TextView) dialog_addlog
				.findViewById(R.id.popup_heading);
		final ListView listView = (ListView) dialog_addlog
				.findViewById(R.id.popup_listview);
		header.setText("ADD LOG");
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				SLBMainActivity.this, R.layout.simple_list_item_1, typesOfLogs);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				// Every pick except "Academics" closes the dialog. "Academics" keeps it open and
				// swaps its list for the academic types, so the user picks a second time.
				if (!typesOfLogs[position].equals("Academics"))
					dialog_addlog.dismiss();

				// A transaction is begun on every click but committed only in the branches that
				// add a fragment. The "Academics" branch leaves it uncommitted.
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTranasaction = fragmentManager
						.beginTransaction();

				if (typesOfLogs[position].equals("Operative Log")) {

					// The static photo, caption and name lists of AddOperativeLogFragment are
					// cleared first, so a new form does not start with entries left from an
					// earlier one.
					AddOperativeLogFragment.arrPhoto.clear();
					AddOperativeLogFragment.captions.clear();
					AddOperativeLogFragment.names.clear();
					AddOperativeLogFragment opLogFragment = new AddOperativeLogFragment();
					fragmentTranasaction.add(R.id.container, opLogFragment,
							"AddOperativeLogFragment");
					fragmentTranasaction.addToBackStack("AddOperativeLogFragment");
					fragmentTranasaction.commit();
				} else if (typesOfLogs[position].equals("Bedside Procedures")) {

					AddBedsideProcedureFragment bedsideProFragment = new AddBedsideProcedureFragment();
					fragmentTranasaction.add(R.id.container, bedsideProFragment,
							"AddBedsideProcedureFragment");
					fragmentTranasaction
							.addToBackStack("AddBedsideProcedureFragment");
					fragmentTranasaction.commit();

				} else if (typesOfLogs[position].equals("Academics")) {

					typesOfLogs = getResources().getStringArray(
							R.array.academics_array);
					// The same row adapter as the drawer's academics menu, so each academic type
					// shows its count from setSidemenuLogCount.
					MyAdapter arrayAdapter = new MyAdapter(
							SLBMainActivity.this,
							R.layout.individual_academic_count_layout,
							typesOfLogs);

					listView.setAdapter(arrayAdapter);
					header.setText("CHOOSE");

				} else if (typesOfLogs[position].equals("Postings")) {

					AddPostingsFragment postingAddFragment = new AddPostingsFragment();
					fragmentTranasaction.add(R.id.container,
							postingAddFragment, "AddPostingFragment");
					fragmentTranasaction.addToBackStack("AddPostingFragment");
					fragmentTranasaction.commit();

				} else if (typesOfLogs[position].equals("Seminar")) {

					// Matching in this dialog uses exact, case-sensitive labels, while the
					// drawer's academics menu uses equalsIgnoreCase. Both rely on the spellings in
					// the string arrays.
					AddAcaSeminarFragment seminarFragment = new AddAcaSeminarFragment();
					fragmentTranasaction.add(R.id.container, seminarFragment,
							"AddSeminarFragment");
					fragmentTranasaction.addToBackStack("AddSeminarFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("Journal Club")) {

					AddAcaJournalClubFragment journalFragment = new AddAcaJournalClubFragment();
					fragmentTranasaction.add(R.id.container, journalFragment,
							"AddJournalClubFragment");
					fragmentTranasaction
							.addToBackStack("AddJournalClubFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("Case Presentation")) {

					AddAcaCasePresentationFragment caseFragment = new AddAcaCasePresentationFragment();
					fragmentTranasaction.add(R.id.container, caseFragment,
							"AddCasePresentationFragment");
					fragmentTranasaction
							.addToBackStack("AddCasePresentationFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("CMES")) {

					AddAcaCMEFragment cmeFragment = new AddAcaCMEFragment();
					fragmentTranasaction.add(R.id.container, cmeFragment,
							"AddCMEFragment");
					fragmentTranasaction.addToBackStack("AddCMEFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("Conferences")) {

					AddAcaConferenceFragment confFragment = new AddAcaConferenceFragment();
					fragmentTranasaction.add(R.id.container, confFragment,
							"AddConferenceFragment");
					fragmentTranasaction
							.addToBackStack("AddConferenceFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("Paper Presentation")) {

					AddAcaPaperPresentationFragment paperFragment = new AddAcaPaperPresentationFragment();
					fragmentTranasaction.add(R.id.container,
							paperFragment, "AddPaperPresentationFragment");
					fragmentTranasaction
							.addToBackStack("AddPaperPresentationFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				} else if (typesOfLogs[position].equals("Publication")) {

					AddAcaPublicationFragment publFragment = new AddAcaPublicationFragment();
					fragmentTranasaction.add(R.id.container,
							publFragment, "AddPublicationFragment");
					fragmentTranasaction
							.addToBackStack("AddPublicationFragment");
					fragmentTranasaction.commit();
					dialog_addlog.dismiss();

				}

			}

		});

		dialog_addlog.show();

	}

	/**
	 * Row adapter for the academics pickers. It inflates a fresh row on each call, ignoring
	 * convertView, and shows the label with a count chosen by position alone.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		private String[] objects;
		private int resource;

		public MyAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);

			this.objects = objects;
			this.resource = resource;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(resource, parent, false);

			TextView sectionName = (TextView) view
					.findViewById(R.id.txtSectionName);
			sectionName.setText(objects[position]);

			TextView sectionCount = (TextView) view
					.findViewById(R.id.txtSectionCount);
			// Positions map to counts in this order: seminar, journal club, case presentation,
			// CME, conference, paper presentation, publication. academics_array must list its
			// items in the same order, and rows past position 6 keep the layout's default count
			// text.
			if (position == 0) {
				sectionCount.setText(StaticUtils.SEMINAR_COUNT + "");
			} else if (position == 1) {
				sectionCount.setText(StaticUtils.JOURNALCLUB_COUNT + "");
			} else if (position == 2) {
				sectionCount.setText(StaticUtils.CASE_PRESENTATION_COUNT + "");
			} else if (position == 3) {
				sectionCount.setText(StaticUtils.CME_COUNT + "");
			} else if (position == 4) {
				sectionCount.setText(StaticUtils.CONFERENCE_COUNT + "");
			} else if (position == 5) {
				sectionCount.setText(StaticUtils.PAPER_PRESENTATION_COUNT + "");
			} else if (position == 6) {
				sectionCount.setText(StaticUtils.PUBLICATION_COUNT + "");
			}

			return view;
		}

	}

	/**
	 * Pops the back stack down to and including its first entry, then adds a fresh home fragment
	 * as the new base. popBackStack only queues the pop and commit queues after it, so the pop
	 * runs before the new home is added and before any transaction the caller commits afterwards.
	 * getBackStackEntryAt(0) throws when the back stack is empty.
	 */
	private void setHomeFragmentAsBase() {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack(fragmentManager
				.getBackStackEntryAt(0).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		transaction.add(R.id.container, homeFragment, "HomeFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {

		// The drawer closes on every menu pick, before any navigation happens.
		mDrawerLayout.closeDrawer(drawerLyt);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment now in the container decides what happens. Picking the screen already shown
		// does nothing, and with an empty container no row navigates.
		Fragment fragment = fragmentManager.findFragmentById(R.id.container);

		if (v == homeLyt) {
			if (fragment != null) {
				if (!(fragment instanceof HomeFragment)) {
					// A null name with the inclusive flag pops every entry at once, the old home
					// included, before the new home is added.
					fragmentManager.popBackStackImmediate(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);

					HomeFragment homeFragment = new HomeFragment();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.add(R.id.container, homeFragment);
					fragmentTransaction.addToBackStack("HomeFragment");
					fragmentTransaction.commit();
				}
			}
		} else if (v == operativeLogLyt) {
			if (fragment != null) {
				if (!(fragment instanceof ViewOperativeLogFragment)) {
					// Home is rebuilt as the base first and the operative log list is added above
					// it, so Back from the list lands on home. The other rows below follow this
					// pattern.
					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					ViewOperativeLogFragment viewOpLogs = new ViewOperativeLogFragment();
					transaction1.add(R.id.container, viewOpLogs,
							"ViewOperativeLogFragment");
					transaction1.addToBackStack("ViewOperativeLogFragment");
					transaction1.commit();

				}
			}
		} else if (v == bedsideProLyt) {
			if (fragment != null) {
				if (!(fragment instanceof ViewBedsideProFragment)) {
					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					ViewBedsideProFragment viewLogFragment = new ViewBedsideProFragment();
					transaction1.add(R.id.container, viewLogFragment,
							"ViewBedsideProcedureFragment");
					transaction1.addToBackStack("ViewBedsideProcedureFragment");
					transaction1.commit();

				}
			}

		} else if (v == academicsLyt) {

			// A new local dialog is built on each tap. It shadows the static field, so the add log
			// dialog is left untouched.
			final Dialog dialog_addlog = new Dialog(SLBMainActivity.this,
					android.R.style.Theme_Black_NoTitleBar);
			dialog_addlog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.argb(180, 0, 0, 0)));
			dialog_addlog.setContentView(R.layout.popup_layout);
			TextView header = (TextView) dialog_addlog
					.findViewById(R.id.popup_heading);
			final ListView listView = (ListView) dialog_addlog
					.findViewById(R.id.popup_listview);
			header.setText("CHOOSE");

			final String[] acedemics = getResources().getStringArray(
					R.array.academics_array);
			MyAdapter arrayAdapter = new MyAdapter(SLBMainActivity.this,
					R.layout.individual_academic_count_layout, acedemics);

			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {

					dialog_addlog.dismiss();

					// The fragment checked here is the one that was showing when the drawer row
					// was tapped, captured before the dialog opened.
					if (acedemics[position].equalsIgnoreCase("seminar")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaSeminarFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaSeminarFragment viewLogFragment = new ViewAcaSeminarFragment();
								transaction.add(R.id.container, viewLogFragment,
										"ViewSeminarFragment");
								transaction
										.addToBackStack("ViewSeminarFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position]
							.equalsIgnoreCase("Journal Club")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaJournalClubFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaJournalClubFragment viewLogFragment = new ViewAcaJournalClubFragment();
								transaction.add(R.id.container,
										viewLogFragment,
										"ViewJournalClubFragment");
								transaction
										.addToBackStack("ViewJournalClubFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position]
							.equalsIgnoreCase("case presentation")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaCasePresentationFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaCasePresentationFragment viewLogFragment = new ViewAcaCasePresentationFragment();
								transaction.add(R.id.container,
										viewLogFragment,"ViewCasePresentationFragment");
								transaction.addToBackStack("ViewCasePresentationFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position].equalsIgnoreCase("CMES")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaCMEFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaCMEFragment viewLogFragment = new ViewAcaCMEFragment();
								transaction.add(R.id.container,
										viewLogFragment, "ViewCMEFragment");
								transaction.addToBackStack("ViewCMEFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position].equalsIgnoreCase("conferences")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaConferenceFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaConferenceFragment viewLogFragment = new ViewAcaConferenceFragment();
								transaction.add(R.id.container,
										viewLogFragment, "ViewConferenceFragment");
								transaction.addToBackStack("ViewConferenceFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position]
							.equalsIgnoreCase("paper presentation")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaPaperPresentationFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaPaperPresentationFragment viewLogFragment = new ViewAcaPaperPresentationFragment();
								transaction.add(R.id.container,
										viewLogFragment,
										"ViewPaperPresentationFragment");
								transaction.addToBackStack("ViewPaperPresentationFragment");
								transaction.commit();

							}
						}

					} else if (acedemics[position].equalsIgnoreCase("publication")) {

						if (fragment != null) {
							if (!(fragment instanceof ViewAcaPublicationFragment)) {
								setHomeFragmentAsBase();

								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								ViewAcaPublicationFragment viewLogFragment = new ViewAcaPublicationFragment();
								transaction.add(R.id.container,
										viewLogFragment,
										"ViewPublicationFragment");
								transaction.addToBackStack("ViewPublicationFragment");
								transaction.commit();

							}
						}

					}

				}
			});

			dialog_addlog.show();
		} else if (v == postingsLyt) {
			if (fragment != null) {
				if (!(fragment instanceof ViewPostingsFragment)) {

					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					ViewPostingsFragment viewFragment = new ViewPostingsFragment();
					transaction1.add(R.id.container, viewFragment,
							"ViewPostingFragment");
					transaction1.addToBackStack("ViewPostingFragment");
					transaction1.commit();

				}
			}
		} else if (v == settingsLyt) {
			// Settings, about and help each rebuild home as the base and add their screen above
			// it, unless that screen is already showing.
			if (fragment != null) {

				if (!(fragment instanceof SettingsFragment)) {

					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					SettingsFragment settingsFragment = new SettingsFragment();
					transaction1.add(R.id.container, settingsFragment,
							"SettingsFragment");
					transaction1.addToBackStack("SettingsFragment");
					transaction1.commit();

				}
			}
		} else if (v == aboutLyt) {
			if (fragment != null) {
				if (!(fragment instanceof AboutUsFragment)) {

					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					AboutUsFragment aboutFragment = new AboutUsFragment();
					transaction1.add(R.id.container, aboutFragment,
							"AboutUsFragment");
					transaction1.addToBackStack("AboutUsFragment");
					transaction1.commit();

				}
			}
		} else if (v == helpLyt) {
			if (fragment != null) {
				if (!(fragment instanceof HelpFragment)) {

					setHomeFragmentAsBase();

					FragmentTransaction transaction1 = fragmentManager
							.beginTransaction();
					HelpFragment helpFragment = new HelpFragment();
					transaction1.add(R.id.container, helpFragment,
							"HelpFragment");
					transaction1.addToBackStack("HelpFragment");
					transaction1.commit();

				}
			}
		} else if (v == sharedRecordLyt) {
			// Shared records need the network. Offline, only a short toast shows, and the drawer
			// has already closed.
			if (mNetworkStatus.isNetworkAvailable()) {
				if (fragment != null) {
					if (!(fragment instanceof SharedRecordFragment)) {

						setHomeFragmentAsBase();

						FragmentTransaction transaction1 = fragmentManager
								.beginTransaction();
						SharedRecordFragment sharedFragment = new SharedRecordFragment();
						transaction1.add(R.id.container, sharedFragment,
								"SharedRecordFragment");
						transaction1.addToBackStack("SharedRecordFragment");
						transaction1.commit();

					}
				}
			} else
				Toast.makeText(SLBMainActivity.this,
						"Please connect to internet", Toast.LENGTH_SHORT)
						.show();
		}

	}

	/* To make profile image in roundShape */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		// target size is 30dp square
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Example: at density 2.0 the target is 30 × 2.0 = 60 pixels square.
		int targetWidth = (int) (30 * density);
		int targetHeight = (int) (30 * density);

		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		// Centre and radius use the width minus one. At 60 pixels the circle sits at (29.5, 30)
		// with radius min(59, 60) / 2 = 29.5.
		path.addCircle(((float) targetWidth - 1) / 2,
				((float) targetHeight) / 2,
				(Math.min(((float) targetWidth - 1), ((float) targetHeight)) / 2),
				Path.Direction.CCW);

		// Clipping before drawing lets only the circle receive pixels. Outside it, the new
		// ARGB_8888 bitmap stays transparent.
		canvas.clipPath(path);
		// The whole source is scaled into the target square, so a source that is not square is
		// stretched rather than cropped.
		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(),
				scaleBitmapImage.getHeight()), new Rect(0, 0, targetWidth,
				targetHeight), null);

		return targetBitmap;

	}

}
