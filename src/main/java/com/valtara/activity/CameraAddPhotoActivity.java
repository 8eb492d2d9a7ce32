/*
 * Shows one operative photo with a caption field and writes the result into the static lists
 * AddOperativeLogFragment.arrPhoto and captions, which are kept index-aligned. With a "position"
 * extra it edits the entry at that index. Without one, a background task decodes the image at the
 * "picturePath" extra, scales it to about 2 MB and rotates it by its Exif orientation. The bitmap
 * and caption are then appended when the user posts. For a new photo the post header stays hidden
 * until decoding succeeds, so bitmapToSave is set before it can be added.
 */
package com.valtara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtara.fragments.AddOperativeLogFragment;
import com.valtara.utility.StaticUtils;
import com.surgeonslogbook.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class CameraAddPhotoActivity extends Activity {

	EditText edtCaption;
	private ImageView imgCameraPhoto;
	private String picturePath;
	RelativeLayout headerPostLyt;
	/**
	 * Index into the shared photo and caption lists; -1 means a new photo is being added rather
	 * than an existing one edited.
	 */
	private int pos = -1;
	/**
	 * Set only by BitmapWorkerTask.onPostExecute; this is the bitmap appended to arrPhoto on post.
	 */
	private Bitmap bitmapToSave;
	private int screenWidth;
	private int screenHeight;
	private ProgressBar profilePicProgressBar;
	private RelativeLayout headerBackLyt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_add_photo);
		Intent intent = getIntent();
		if (intent.hasExtra("position")) {
			pos = intent.getExtras().getInt("position");
		}
		if (intent.hasExtra("picturePath")) {
			picturePath = intent.getExtras().getString("picturePath");
		}
		initViews();
		
	}

	private void initViews() {
		profilePicProgressBar = (ProgressBar) findViewById(R.id.profilePicProgressBar);
		headerPostLyt = (RelativeLayout) findViewById(R.id.actionbar_action_layout);
		headerBackLyt = (RelativeLayout) findViewById(R.id.actionbar_back_layout);
		edtCaption = (EditText) findViewById(R.id.edtOPPhotoCaption);
		imgCameraPhoto = (ImageView) findViewById(R.id.imgOPPhoto);
		TextView txtAction = (TextView) findViewById(R.id.actionbar_action_info);
		// Edit mode shows the stored bitmap and caption and relabels the action as UPDATE; nothing
		// is decoded from disk.
		if (pos != -1) {
			imgCameraPhoto
					.setImageBitmap(AddOperativeLogFragment.arrPhoto.get(pos));
			if (!AddOperativeLogFragment.captions.get(pos).isEmpty()
					|| AddOperativeLogFragment.captions.get(pos) != null) {
				edtCaption.setText(""
						+ AddOperativeLogFragment.captions.get(pos));
			}
			txtAction.setText("UPDATE");
		} else {
			// Hidden until the decode task finishes, so posting cannot add a bitmapToSave that is
			// still null.
			headerPostLyt.setVisibility(View.INVISIBLE);
			final DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
			// The preview is a square whose side is the smaller of the screen width and 65% of the
			// height; for 1080x1920 the height becomes 1248, which exceeds 1080, so the view is
			// 1080x1080.
			screenHeight = (screenHeight * 65) / 100;
			if (screenHeight > screenWidth) {
				screenHeight = screenWidth;
			} else {
				screenWidth = screenHeight;
			}
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			parms.addRule(RelativeLayout.CENTER_HORIZONTAL);

			imgCameraPhoto.setLayoutParams(parms);
			if (picturePath != null) {
				BitmapWorkerTask task = new BitmapWorkerTask(imgCameraPhoto);
				task.execute(picturePath);
			} else {
				Toast.makeText(this, "Can't upload this image", 5000).show();
			}
		}

		headerPostLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new photo is appended to both lists together to keep their indices aligned; an
				// update replaces only the caption at pos and leaves the bitmap as it is.
				if (pos == -1) {
					AddOperativeLogFragment.arrPhoto.add(bitmapToSave);
					AddOperativeLogFragment.captions.add(edtCaption.getText()
							.toString());
				} else {
					AddOperativeLogFragment.captions.remove(pos);
					AddOperativeLogFragment.captions.add(pos,
							edtCaption.getText().toString());
				}
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		headerBackLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});

	}

	/**
	 * Decodes and orients the photo off the main thread; the ImageView is held weakly so the
	 * pending task does not keep it reachable.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			profilePicProgressBar.setVisibility(View.VISIBLE);
			imageViewReference.get().setVisibility(View.GONE);
			
		}

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			int degree = getRightAngleImage(path);
			Bitmap bitmap = getBitMapToShow(path);
			Matrix matrix = new Matrix();
			// Rotation is applied only when the decoded bitmap is wider than it is tall; a
			// portrait-shaped bitmap is returned unrotated whatever its Exif tag says.
			if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
				matrix.setRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// On a null bitmap nothing here runs, so the spinner stays visible and the post header
			// stays hidden.
			if (bitmap != null && imageViewReference != null) {
				final ImageView imageView = imageViewReference.get();
				
				imageView.setVisibility(View.VISIBLE);
				
				imageView.setImageBitmap(bitmap);

				bitmapToSave = bitmap;
				headerPostLyt.setEnabled(true);
				profilePicProgressBar.setVisibility(View.GONE);
				headerPostLyt.setVisibility(View.VISIBLE);
				// The image file is deleted after a successful decode, so the task cannot be rerun
				// on the same path.
				File file = new File(picturePath);
				if(file.exists()){
					file.delete();
				}
			}
		}

	}

	/**
	 * Picks a power-of-two sample size so that the estimated 4-bytes-per-pixel size is at most 2
	 * MB; for a 4000x3000 photo, sizes 1, 2 and 4 give 48,000,000, 12,000,000 and 3,000,000 bytes,
	 * all over 2,097,152, so inSampleSize ends at 8 (500x375, 750,000 bytes).
	 */
	public static Bitmap getBitMapToShow(String path) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the size is read first, so that a large photo is never decoded at full size
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while ((long) (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize) * 4 > 2 * 1024 * 1024) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		// Halve the resolution until the decoded bitmap fits in 2 MB
		while (StaticUtils.sizeOf(bitmap) > 2 * 1024 * 1024) {
			bitmap.recycle();
			options.inSampleSize *= 2;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		return bitmap;

	}

	/**
	 * Maps the Exif orientation tag to a rotation in degrees: 0 for undefined or normal, 90, 180
	 * or 270 for the rotate tags, and 90 for any other value such as the flip and transpose tags;
	 * a failure to read the file leaves 0.
	 */
	private int getRightAngleImage(String photoPath) {

		int degree = 0;
		try {
			ExifInterface ei = new ExifInterface(photoPath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 90;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

}
