/*
 * Drives the profile-picture screen end to end under Robolectric, answering the camera and gallery
 * requests itself with a 300x200 PNG it writes. Before each test, storage is marked mounted, a
 * media provider is registered and a fresh backend user is signed up. A test first calls choose to
 * open the save button's chooser and take the outside app's request. It then supplies image data
 * and a result, and calls crop, which waits for the crop request and runs it through the real crop
 * activity. Finally uploadedSide polls the backend until the user's picture appears, and the
 * remaining checks cover the local bitmap and the screens showing it.
 */
package com.valtara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.surgeonslogbook.R;
import com.valtara.TestMediaScanner;
import com.valtara.TestSupport;
import com.valtara.utility.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Changing the profile picture. The test plays the camera and the gallery (other apps)
 * by answering their requests with a 300x200 image it made; the crop screen is the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditProfilePictureActivityTest {
	/**
	 * The user signed up before each test; uploadedSide reads this user's row back from the
	 * backend by its object id.
	 */
	private ParseUser user;

	@Before
	public void signedInWithStorage() throws Exception {
		// Storage state and the media provider are set up before any activity is built, so the
		// screen under test finds both from its first lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(TestMediaScanner.class).create(MediaStore.AUTHORITY);
		user = TestSupport.signUpCloudUser(TestSupport.uniqueEmail(), "pw");
	}

	/**
	 * Every test image is 300 wide and 200 high, so a square crop of it is at most 200 on a side,
	 * which is the 200 the tests assert. The stream is closed here so a file written for the
	 * camera is complete before its result is delivered.
	 */
	private static void writeImage(OutputStream out) throws Exception {
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
		out.close();
	}

	/** Taps the save button and picks camera (0) or gallery (1); returns the outside app's request. */
	private static IntentForResult choose(EditProfilePictureActivity pic, int type) {
		// The save button opens a dialog, and its list is found in whichever dialog was shown
		// last.
		pic.findViewById(R.id.imgbtnSave).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_listview);
		// The item view is passed as null, and both the position and the id equal the chosen type.
		list.performItemClick(null, type, type);
		// Taking the request consumes it, so the next started-for-result request nextCrop sees is
		// the crop request.
		return shadowOf(pic).getNextStartedActivityForResult();
	}

	/** Waits for the crop request and runs it through the crop screen. */
	private static Intent nextCrop(EditProfilePictureActivity pic) throws Exception {
		// The crop request can be started after background work, so this polls with peek, which
		// does not consume the request, until one is queued.
		TestSupport.waitFor("crop request", () -> shadowOf(pic).peekNextStartedActivityForResult() != null);
		return shadowOf(pic).getNextStartedActivityForResult().intent;
	}

	private static void crop(EditProfilePictureActivity pic) throws Exception {
		Intent request = nextCrop(pic);
		// Builds the real crop activity from the screen's own request and runs it through setup,
		// then hands back whatever result code and intent it set, as if it had returned.
		Activity crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		shadowOf(pic).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** Waits until the backend holds the user's picture and returns its side. */
	private int uploadedSide() throws Exception {
		// A one-element array lets the polling lambda store the file it found, since a lambda can
		// only assign through an effectively final reference.
		ParseFile[] file = new ParseFile[1];
		// Each poll fetches the user afresh from the backend until its imageFile is non-null.
		TestSupport.waitFor("upload", () -> (file[0] = ParseUser.getQuery().get(user.getObjectId())
				.getParseFile("imageFile")) != null);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(file[0].getData()));
		// The crop is square, so the width doubles as the side; a 300x200 source gives 200.
		assertEquals(image.getWidth(), image.getHeight());
		return image.getWidth();
	}

	@Test
	public void cameraPictureIsCroppedSavedUploadedAndShown() throws Exception {
		// Starting from the edit-profile screen also checks that tapping its picture leads to this
		// screen.
		ActivityController<EditProfileActivity> edit = Robolectric.buildActivity(EditProfileActivity.class,
				new Intent(TestSupport.context(), EditProfileActivity.class)).setup();
		edit.get().findViewById(R.id.imgEditProfilePic).performClick();
		Intent next = shadowOf(edit.get()).getNextStartedActivity();
		// The edit screen is paused as if covered, so that resuming it later makes it show the
		// newly saved picture.
		edit.pause();
		EditProfilePictureActivity pic = Robolectric.buildActivity(EditProfilePictureActivity.class, next)
				.setup().get();

		IntentForResult camera = choose(pic, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The image is written to the file the camera request names, and the result comes back
		// with null data, since the output location was given in the request.
		writeImage(new FileOutputStream(output.getPath()));
		shadowOf(pic).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(pic);

		assertEquals(200, uploadedSide());
		assertEquals(200, StaticUtils.getImageBitmap(pic).getWidth());
		// After cropping, the camera's temporary file must be gone from its path.
		assertFalse("the camera's file is removed", new File(output.getPath()).exists());
		// Cancel leaves the picture screen, and the resumed edit screen must show the 200-pixel
		// picture.
		pic.findViewById(R.id.cancel_layout).performClick();
		edit.resume();
		ImageView shown = (ImageView) edit.get().findViewById(R.id.imgEditProfilePic);
		assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Opens the picture screen directly, with a default intent.
	 */
	private static EditProfilePictureActivity open() {
		return Robolectric.buildActivity(EditProfilePictureActivity.class).setup().get();
	}

	@Test
	public void galleryPictureIsCopiedCroppedAndUploaded() throws Exception {
		EditProfilePictureActivity pic = open();
		IntentForResult gallery = choose(pic, 1);
		// The gallery request is a chooser whose EXTRA_INTENT carries the GET_CONTENT request for
		// images.
		Intent asked = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		writeImage(png);
		// The content resolver serves the PNG bytes for the picked Uri, and each call gets a new
		// stream from the supplier.
		shadowOf(pic.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(pic);

		assertEquals(200, uploadedSide());
		assertEquals(200, StaticUtils.getImageBitmap(pic).getHeight());
	}

	@Test
	public void galleryContentThatIsNoImageIsRefused() throws Exception {
		// The shadow bitmap factory is told to reject undecodable bytes, so the text below fails
		// to decode and the screen refuses it.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		EditProfilePictureActivity pic = open();
		IntentForResult gallery = choose(pic, 1);
		Uri picked = Uri.parse("content://media/external/images/media/8");
		shadowOf(pic.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream("not an image".getBytes()));
		shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals("can't upload this message", ShadowToast.getTextOfLatestToast());
		// A refused picture starts no crop request.
		assertNull(shadowOf(pic).getNextStartedActivityForResult());
	}

	@Test
	public void sideMenuOpensTheProfileScreensAndShowsTheSavedPicture() {
		// The side menu's edit icon must open the edit-profile screen, and its picture must open
		// the picture screen.
		ActivityController<SLBMainActivity> main = Robolectric.buildActivity(SLBMainActivity.class).setup();
		main.get().findViewById(R.id.editimg).performClick();
		assertEquals(EditProfileActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.get().findViewById(R.id.sidemenu_img).performClick();
		assertEquals(EditProfilePictureActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.pause();
		// Saving a 200x200 bitmap between pause and resume checks that resuming reloads the side
		// menu's picture.
		StaticUtils.saveImage(main.get(), Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		main.resume();
		ImageView shown = (ImageView) main.get().findViewById(R.id.sidemenu_img);
		assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void croppedPictureOfTenMegabytesIsRefused() throws Exception {
		EditProfilePictureActivity pic = open();
		IntentForResult camera = choose(pic, 0);
		// The camera step is repeated only to reach a crop request.
		writeImage(new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(pic).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent request = nextCrop(pic);
		// Instead of running the crop screen, the test answers its request with a path to a file
		// of exactly 10 * 1024 * 1024 = 10485760 bytes, whose size is set without writing any
		// content. A file of exactly that size must already be refused.
		File big = new File(pic.getCacheDir(), "big.png");
		RandomAccessFile file = new RandomAccessFile(big, "rw");
		file.setLength(10 * 1024 * 1024);
		file.close();
		shadowOf(pic).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(CropImage.IMAGE_PATH, big.getPath()));

		assertEquals("Size is more than 10MB, Can't update", ShadowToast.getTextOfLatestToast());
		// A refused crop leaves no local picture and uploads nothing; the backend is read at once,
		// without waiting.
		assertNull(StaticUtils.getImageBitmap(pic));
		assertNull(ParseUser.getQuery().get(user.getObjectId()).getParseFile("imageFile"));
	}
}
