package com.evririx.gamecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's jobs, from the app's own start with the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCameraActivityTest {

	private static Bitmap shown(GameCameraActivity activity) {
		return ((BitmapDrawable)activity.previewView.getDrawable()).getBitmap();
	}

	private static Camera camera(GameCameraActivity activity) throws Exception {
		View preview = ((android.view.ViewGroup)activity.findViewById(R.id.camera_frame)).getChildAt(0);
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera)field.get(preview);
	}

	private static void pickMode(GameCameraActivity activity, int mode) {
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(mode);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startPreviewsAndShowsTheTextSceneIn4To3() throws Exception {
		GameCameraActivity activity = GameCameraStart.start();
		assertTrue(shadowOf(camera(activity)).isPreviewing());
		Bitmap overlay = shown(activity);
		assertEquals(640, overlay.getWidth());
		assertEquals(480, overlay.getHeight());
		// The default text scene draws opaque pixels; the rest stays clear for the camera.
		assertEquals(0, overlay.getPixel(0, 0) >>> 24);
		int drawn = 0;
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				if (overlay.getPixel(x, y) != 0) drawn++;
			}
		}
		assertTrue(drawn > 100);
		View frame = activity.findViewById(R.id.camera_frame);
		int w = frame.getWidth() - frame.getPaddingLeft() - frame.getPaddingRight();
		int h = frame.getHeight() - frame.getPaddingTop() - frame.getPaddingBottom();
		assertTrue(frame.getPaddingTop() > 0);
		assertEquals(w * 3, h * 4, 4);
	}

	@Test
	public void modeMenuChangesTheScene() {
		GameCameraActivity activity = GameCameraStart.start();
		pickMode(activity, 5);
		assertTrue(activity.scene instanceof FpsDrawable);
		// The FPS time base is drawn black at 275,12.
		assertEquals(0xFF000000, shown(activity).getPixel(280, 15));
		pickMode(activity, 7);
		assertTrue(activity.scene instanceof CommandDrawable);
	}

	@Test
	public void effectsMenuOpensEachScreen() {
		GameCameraActivity activity = GameCameraStart.start();
		Class<?>[] screens = { EffectSelectActivity.class, CharacterSelectActivity.class,
				FukidashiPreference.class };
		for (int i = 0; i < 3; i++) {
			shadowOf(activity).clickMenuItem(2);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void settingsMenuOpensTheModesScreenAndItsChangeShowsOnReturn() {
		GameCameraActivity activity = GameCameraStart.start();
		pickMode(activity, 5);
		shadowOf(activity).clickMenuItem(3);
		assertEquals(FPSPreference.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(activity).getPixel(244, 240) != 0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("fps_is_show_aim_key", false).commit();
		activity.onStart();
		// Without the aim nothing is drawn where it was.
		assertEquals(0, shown(activity).getPixel(244, 240));
	}

	@Test
	public void touchTakesAPhotoWithTheOverlayDrawnOnIt() {
		GameCameraActivity activity = GameCameraStart.start();
		pickMode(activity, 5);
		touch(activity.previewView);
		Bitmap photo = shown(activity);
		assertEquals(640, photo.getWidth());
		assertEquals(480, photo.getHeight());
		// The stand-in's photo is sky blue with a green disc; the FPS overlay is drawn over it.
		int sky = photo.getPixel(5, 5);
		assertTrue(((sky & 0xFF) > 200) && (sky >>> 24) == 0xFF);
		assertEquals(0xFF000000, photo.getPixel(280, 15) | 0xFF000000 & 0xFF000000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_buttons).getVisibility());
	}
}
