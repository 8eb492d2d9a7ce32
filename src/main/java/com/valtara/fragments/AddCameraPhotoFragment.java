/*
 * Photo screen that shows a preview image and lets the user replace it with a camera capture or a
 * gallery pick. The preview starts from the static bitmap AddOperativeLogFragment.photo. Both
 * picks go out through startActivityForResult and come back in onActivityResult, where the request
 * code selects how the bitmap is obtained. The post button adds a new AddOperativeLogFragment on
 * top of this one.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.surgeonslogbook.R;

public class AddCameraPhotoFragment extends Fragment {

	ImageView imgCameraPhoto;
	RelativeLayout headerPostLyt, headerBackLyt, takePhotoLyt, uploadPhotoLyt;

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick; any other
	 * code is ignored.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int ACTIVITY_SELECT_IMAGE = 2;
	private View mainView;
	private LinearLayout rootLyt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_add_photo, container,
				false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled camera or picker returns no data
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CAMERA_REQUEST) {

			// A capture intent without an output location returns a small bitmap in the "data"
			// extra, which is shown directly.
			Bitmap photoCamera = (Bitmap) data.getExtras().get("data");
			Log.d("onActivityResult", "onActivityResult" + resultCode);

			imgCameraPhoto.setImageBitmap(photoCamera);
		} else if (requestCode == ACTIVITY_SELECT_IMAGE) {
			Uri selectedImage = data.getData();
			// Resolves the picked content URI to a file path through the DATA column so the file
			// can be decoded.
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor c = getActivity().getContentResolver().query(selectedImage,
					filePath, null, null, null);
			if (c == null) {
				return;
			}
			String picturePath = null;
			// An empty cursor or a missing column leaves picturePath null, and the current preview
			// is kept.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(filePath[0]);
				if (columnIndex >= 0) {
					picturePath = c.getString(columnIndex);
				}
			}
			// Closed before decoding so the cursor is released even when the path is null.
			c.close();
			if (picturePath == null) {
				return;
			}
			// Decodes the full file at its own size, unlike the camera branch's small bitmap.
			Bitmap photoGallery = (BitmapFactory.decodeFile(picturePath));

			imgCameraPhoto.setImageBitmap(photoGallery);
		}
	}

	/**
	 * All Widgets Initialization
	 */
	private void initViews() {

		headerPostLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_action_layout);
		headerBackLyt = (RelativeLayout) mainView
				.findViewById(R.id.actionbar_menu_layout);

		takePhotoLyt = (RelativeLayout) mainView
				.findViewById(R.id.relOpLogCamera);
		uploadPhotoLyt = (RelativeLayout) mainView
				.findViewById(R.id.relOpLogUploadPhoto);

		imgCameraPhoto = (ImageView) mainView.findViewById(R.id.imgOPPhoto);

		// Shows whatever bitmap AddOperativeLogFragment last stored; a null clears the view.
		imgCameraPhoto.setImageBitmap(AddOperativeLogFragment.photo);

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consumes clicks so they do not reach views underneath
		rootLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		takePhotoLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
		});

		uploadPhotoLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent,
						ACTIVITY_SELECT_IMAGE);
			}
		});

		headerPostLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();

				// Adds rather than replaces, so this screen stays underneath, and the new entry
				// goes on the back stack.
				AddOperativeLogFragment operativeLoagAddFragment = new AddOperativeLogFragment();
				transaction
						.add(R.id.container, operativeLoagAddFragment,
								"AddOperativeLogFragment");
				transaction
						.addToBackStack("AddOperativeLogFragment");
				transaction.commit();

			}
		});

	}

}
