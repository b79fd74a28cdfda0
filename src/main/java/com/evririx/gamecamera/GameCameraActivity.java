/*
 * Runs the camera screen. onCreate places a CameraPreview beneath the overlay image in the camera
 * frame, assigns previewView, and wires the touch, key and button handlers. A tap on the image
 * calls focusAndShoot and the camera key calls takePicture. onImageReady either shows the given
 * bitmap with the photo buttons or, for null, hides them and renders the overlay again. Save,
 * Share and Discard all act on the photo field that onImageReady last stored. The options menu
 * switches mode, opens the effects dialog or opens settings.
 */
package com.evririx.gamecamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The launcher: the camera preview under the overlay, the options menu, and the photo buttons.
 */
public class GameCameraActivity extends CameraActivity {

	/**
	 * These item ids are added in onCreateOptionsMenu and matched in onOptionsItemSelected, so
	 * they must stay distinct.
	 */
	private static final int MENU_MODE = 1;
	private static final int MENU_EFFECTS = 2;
	private static final int MENU_SETTINGS = 3;

	private CameraPreview cameraPreview;
	private View photoButtons;
	// 表示中の写真, なければnull
	private Bitmap photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_camera);

		// The preview goes under the overlay image.
		FrameLayout frame = (FrameLayout)findViewById(R.id.camera_frame);
		cameraPreview = new CameraPreview(this);
		// Index 0 makes the preview the first child, and a FrameLayout draws its children in
		// order, so it lies behind the views from the layout.
		frame.addView(cameraPreview, 0);
		previewView = (ImageView)findViewById(R.id.preview_view);
		photoButtons = findViewById(R.id.photo_buttons);
		applyAspectPadding(frame);
		createDrawable();

		previewView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press starts a shot, so one tap triggers it once, and returning true
				// keeps the rest of the gesture with this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cameraPreview.focusAndShoot();
				}
				return true;
			}
		});
		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage(photo);
			}
		});
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage(photo);
			}
		});
		findViewById(R.id.discard_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageDiscarded(photo);
			}
		});
	}

	/**
	 * A photo is shown with the Save, Share and Discard buttons; null goes back to the live
	 * overlay.
	 */
	@Override
	public void onImageReady(Bitmap bitmap) {
		// The field is stored even when null, so the buttons then pass null rather than an earlier
		// photo.
		photo = bitmap;
		if (bitmap != null) {
			previewView.setImageBitmap(bitmap);
			photoButtons.setVisibility(View.VISIBLE);
		} else {
			photoButtons.setVisibility(View.GONE);
			renderPreview();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera key shoots and the focus key calls autoFocus; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			cameraPreview.takePicture();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			cameraPreview.autoFocus();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_MODE, Menu.NONE, R.string.menu_mode);
		menu.add(Menu.NONE, MENU_EFFECTS, Menu.NONE, R.string.menu_effects);
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MODE:
			// The list follows createDrawable's order, so the position is the mode index.
			new AlertDialog.Builder(this)
					.setTitle(R.string.menu_mode)
					.setSingleChoiceItems(R.array.mode_names, modeIndex,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// modeIndex is set first so createDrawable builds the chosen mode
							// before renderPreview draws it.
							modeIndex = which;
							createDrawable();
							renderPreview();
							dialog.dismiss();
						}
					})
					.show();
			return true;
		case MENU_EFFECTS:
			showEffectDialog();
			return true;
		case MENU_SETTINGS:
			return openSettings();
		}
		return super.onOptionsItemSelected(item);
	}
}
