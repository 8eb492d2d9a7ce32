/*
 * Lets the user take a new profile picture with the camera or pick one from the gallery, crop it
 * square, preview it and upload it to the current Parse user. Both sources end up as
 * ValtaRa/user.png on external storage. The camera writes there directly, while a gallery pick is
 * decoded, downsampled and rewritten there by the getPath task. onActivityResult sends that path
 * to the crop screen; when the crop returns it checks network and file size, then BitmapWorkerTask
 * decodes the result at preview size and chains UploadProfilePic, which updates the user and
 * deletes user.png.
 */
package com.valtara.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtara.utility.NetworkStatus;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Lets the user replace the profile picture from the camera or the gallery. Both routes put the
 * image at ValtaRa/user.png on external storage and send it through the crop screen. The
 * result is then decoded to the square preview size, shown, and uploaded to the current Parse
 * user.
 */
public class EditProfilePictureActivity extends Activity{

	private RelativeLayout headerBackLyt;
	private ProgressBar profilePicProgressBar;
	private ImageView profilePic;
	private ImageButton editProfilePicBtn;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; they
	 * only need to differ from each other.
	 */
	private int CAMERA_REQUEST = 246, REQUEST_CODE_CROP_IMAGE = 245,
			SELECT_IMAGE = 244;
	/**
	 * Side, in pixels, of the square preview worked out in initViews; BitmapWorkerTask also uses
	 * both values as the decode target.
	 */
	private int screenWidth, screenHeight;
	private NetworkStatus mNetworkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profilepic_layout);
		initViews();
	}

	private void initViews() {
		headerBackLyt = (RelativeLayout) findViewById(R.id.cancel_layout);
		profilePic = (ImageView) findViewById(R.id.profilePic);
		editProfilePicBtn = (ImageButton) findViewById(R.id.imgbtnSave);
		mNetworkStatus = new NetworkStatus(this);
		profilePicProgressBar = (ProgressBar) findViewById(R.id.profilePicProgressBar);
		profilePicProgressBar.setVisibility(View.GONE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// Caps the preview at 48% of the screen height, then takes the smaller of that and the
		// width so the preview is square. For a 1080x1920 screen, 1920*48/100 = 921, which is
		// below 1080, so both become 921.
		screenHeight = screenHeight * 48 / 100;

		if (screenHeight > screenWidth) {
			screenHeight = screenWidth;
		} else {
			screenWidth = screenHeight;

		}

		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		profilePic.setLayoutParams(parms);

		// Shows the bitmap StaticUtils returns for this context, or the bundled profileimage
		// drawable when it returns null.
		Bitmap bitmap = StaticUtils.getImageBitmap(this);
		if (bitmap != null) {
			try {
				profilePic.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			profilePic.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.profileimage));
		}
		setOnclickListners();
	}

	private void setOnclickListners() {

		headerBackLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editProfilePicBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseDialog();

			}
		});

	}

	private void chooseDialog() {
		// Item 0 of the typeOftake array starts the camera and item 1 the gallery picker; any
		// other position does nothing and leaves the dialog open.
		final String[] types = getResources().getStringArray(R.array.typeOftake);
		final Dialog dialog_sort = new Dialog(EditProfilePictureActivity.this,
				android.R.style.Theme_Black_NoTitleBar);
		dialog_sort.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));
		dialog_sort.setContentView(R.layout.popup_layout);

		TextView header = (TextView) dialog_sort
				.findViewById(R.id.popup_heading);
		ListView listView = (ListView) dialog_sort
				.findViewById(R.id.popup_listview);
		header.setText(" CHOOSE ");

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, types);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				switch (position) {
				case 0:
					String file = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/ValtaRa/user.png";
					File newfile = new File(file);
					// The folder must exist before createNewFile; an IOException there is ignored
					// and the camera is still launched with this path.
					newfile.getParentFile().mkdirs();
					try {
						newfile.createNewFile();
					} catch (IOException e) {
					}

					// The camera writes its photo to this file URI, so the CAMERA_REQUEST result
					// reads it back from the same fixed path and not from the returned Intent.
					Uri outputFileUri = Uri.fromFile(newfile);
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					startActivityForResult(cameraIntent, CAMERA_REQUEST);
					dialog_sort.dismiss();
					break;
				case 1:
					Intent intent = new Intent();
					// Show only images, no videos or anything else
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Always show the chooser (if there are multiple options
					// available)
					startActivityForResult(Intent.createChooser(intent,
							"Choose an image"), SELECT_IMAGE);
					dialog_sort.dismiss();
					break;

				default:
					break;
				}

			}
		});

		dialog_sort.show();

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful crop result sets this; camera and gallery results just start the next
		// step.
		boolean isCropped = false;
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			String picturePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/ValtaRa/user.png";
			startCropImage(picturePath);

		} else if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
			// The gallery image is decoded off the main thread, and getPath calls startCropImage
			// itself when it finishes.
			new getPath().execute(data);
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE
				&& resultCode == RESULT_OK && data != null) {
			isCropped = true;
		}

		if (isCropped) {

			if (mNetworkStatus.isNetworkAvailable()) {
				// data is non-null here because isCropped is only set when the crop result carried
				// an Intent.
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				File file = new File(path);

				// Integer division truncates to whole megabytes, so only files of 10,485,760 bytes
				// or more are refused; a file of 10,485,759 bytes gives 9 and is decoded.
				if (file.length() / 1024 / 1024 >= 10) {
					Toast.makeText(this,
							"Size is more than 10MB, Can't update",
							Toast.LENGTH_SHORT).show();
				} else {
					BitmapWorkerTask task = new BitmapWorkerTask(profilePic);
					task.execute(path);
				}

			} else {
				Toast.makeText(this,
						"Please connect to network to update the details",
						Toast.LENGTH_LONG).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * PNG is lossless, so the quality value of 100 does not change the bytes that are uploaded.
	 */
	public byte[] BitMapTobyte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();

	}

	private void startCropImage(String imageFilePath) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, imageFilePath);
		intent.putExtra(CropImage.SCALE, true);
		// Equal X and Y ratios ask the crop screen for a square selection, matching the square
		// preview.
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	private void updateUserDetails(Bitmap loaclBitmap) {

		// With no logged-in user nothing is uploaded, and the app restarts at SignInActivity on a
		// cleared task.
		ParseUser user = ParseUser.getCurrentUser();
		ParseFile file = null;
		if (user != null) {
			if (loaclBitmap != null) {
				// The bitmap is saved through StaticUtils and its PNG bytes are wrapped in a
				// ParseFile, whose save is started but not awaited before the user save below.
				StaticUtils.saveImage(getApplicationContext(), loaclBitmap);
				file = new ParseFile(BitMapTobyte(loaclBitmap));
				file.saveInBackground();
			}
			if (file != null) {
				user.put("imageFile", file);
			}
			// Only a failure is reported; a successful save shows nothing.
			user.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if (e != null) {
						Toast.makeText(EditProfilePictureActivity.this,
								"Can't update the profile picture",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
		} else {
			Intent mainIntent = new Intent(this, SignInActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}
	}

	public static Bitmap decodeSampledBitmapFromResource(String path,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs before the real decode.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the target. For a
	 * 4000x3000 image and a 921x921 target the halves are 2000 and 1500; at 1 both exceed 921, so
	 * it becomes 2; 1500/2 = 750 is not above 921, so 2 is returned and the decode is about
	 * 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images within the target on both sides keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes the cropped file at preview size off the main thread, then shows it and starts the
	 * upload.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The preview is visible again either in onPostExecute below, when decoding yields
			// null, or when UploadProfilePic finishes.
			profilePicProgressBar.setVisibility(View.VISIBLE);
			profilePic.setVisibility(View.GONE);
		}

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			// screenWidth and screenHeight are equal after initViews, so the image is sampled
			// against a square target.
			return decodeSampledBitmapFromResource(path, screenWidth,
					screenHeight);
		}

		// Once complete, show the bitmap and upload it.
		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (bitmap != null) {
				if (imageViewReference != null) {
					ImageView imageView = imageViewReference.get();
					imageView.setImageBitmap(bitmap);
				}
				// The decoded, downsampled bitmap, not the cropped file, is what gets uploaded.
				UploadProfilePic uploadProfilePic = new UploadProfilePic();
				uploadProfilePic.execute(bitmap);
			} else {
				profilePic.setVisibility(View.VISIBLE);
				profilePicProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs updateUserDetails on a background thread, then deletes user.png and restores the
	 * preview on the main thread.
	 */
	private class UploadProfilePic extends AsyncTask<Bitmap, Void, String> {
		@Override
		protected String doInBackground(Bitmap... params) {
			updateUserDetails(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String file_path2 = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ValtaRa/user.png";
			File file = new File(file_path2);
			// Removing user.png means the next camera or gallery pick starts from a fresh file.
			if (file.exists()) {
				file.delete();
			}
			profilePic.setVisibility(View.VISIBLE);
			profilePicProgressBar.setVisibility(View.GONE);

		}
	}

	private class getPath extends AsyncTask<Intent, Void, String> {
		/**
		 * Created with the task and shown in onPreExecute; because it is not cancelable, the user
		 * waits until onPostExecute dismisses it.
		 */
		ProgressDialog pd = new ProgressDialog(EditProfilePictureActivity.this);

		@Override
		protected String doInBackground(Intent... params) {
			String image_path_string = null;
			Intent data = params[0];
			try {

				// The first decode is at full resolution; its size decides whether the loop below
				// resamples.
				InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bitmap == null) {
					return null;
				}
				int size = StaticUtils.sizeOf(bitmap);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Halve the resolution until the decoded image fits in 2 MB
				while (size > (1024 * 1024 * 2)) {
					bitmap.recycle();// free the previous, larger decode
					// A decode consumes its stream, so the same URI is opened again for every
					// smaller decode.
					inputStream = getContentResolver().openInputStream(
							data.getData());
					// Doubling the sample size quarters the pixel count each round: 1, 2, 4 and so
					// on.
					options.inSampleSize = options.inSampleSize * 2;
					bitmap = BitmapFactory.decodeStream(inputStream, null,
							options);
					inputStream.close();
					size = StaticUtils.sizeOf(bitmap);
				}
				// The reduced image is written to user.png, and that fixed path is returned for
				// cropping.
				BitMapToFile(bitmap);
				image_path_string = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/ValtaRa/user.png";
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The path is null when the content URI cannot be opened or read, or the content is
			// not a decodable image. onPostExecute then shows a toast instead of cropping.
			return image_path_string;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			if (result != null) {
				startCropImage(result);
			} else {
				Toast.makeText(EditProfilePictureActivity.this,
						"can't upload this message", 500).show();
			}
		}

		@Override
		protected void onPreExecute() {
			pd.setMessage("Loading Image...");
			pd.setCancelable(false);
			pd.show();

		}
	}

	/**
	 * Writes the bitmap as PNG over ValtaRa/user.png, creating the ValtaRa folder first if needed.
	 * An IOException is only logged, and getPath still returns the path afterwards.
	 */
	private void BitMapToFile(Bitmap bmp) {
		File path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ValtaRa/user.png");
		try {
			String folder_main = "ValtaRa";
			File f1 = new File(Environment.getExternalStorageDirectory(),
					folder_main);
			if (!f1.exists()) {
				f1.mkdirs();
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bitmapdata = bos.toByteArray();
			OutputStream stream = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
			stream.write(bitmapdata);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
