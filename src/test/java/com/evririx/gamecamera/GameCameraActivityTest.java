/*
 * Robolectric tests that drive GameCameraActivity, started by GameCameraStart.start(), with
 * ShadowStandInCamera registered as the camera's shadow and native graphics turned on so pixels
 * can be read. The helpers reach into the activity: shown reads the bitmap in previewView, preview
 * takes the first child of camera_frame as the SurfaceView, and camera reads CameraPreview's
 * private camera field by reflection. The tests cover the menus, taking a photo by touch and by
 * key, saving, sharing and discarding the shot in the GameCamera folder on external storage, and
 * how camera parameters are chosen.
 */
package com.evririx.gamecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/**
	 * Assumes previewView holds a BitmapDrawable. The same call reads the live overlay and, after
	 * a shot, the photo.
	 */
	private static Bitmap shown(GameCameraActivity activity) {
		return ((BitmapDrawable)activity.previewView.getDrawable()).getBitmap();
	}

	private static android.view.SurfaceView preview(GameCameraActivity activity) {
		// Relies on the SurfaceView being child 0 of camera_frame.
		return (android.view.SurfaceView)((android.view.ViewGroup)activity.findViewById(R.id.camera_frame))
				.getChildAt(0);
	}

	private static Camera camera(GameCameraActivity activity) throws Exception {
		// Reads the private field by name, so renaming it in CameraPreview breaks every test that
		// uses camera().
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera)field.get(preview(activity));
	}

	private static void pickMode(GameCameraActivity activity, int mode) {
		// Menu item 1 opens the mode list, and mode is the index clicked in it: 5 gives the FPS
		// scene and 7 the command scene.
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(mode);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10). Idling the main looper afterwards lets the work the
		// touch posts run before the test reads the result.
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
		// Inner size of the frame without its padding. With a 640x480 area, w * 3 = 1920 = h * 4,
		// and the delta of 4 absorbs rounding. Padding on top means the 4:3 area is boxed
		// vertically.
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
			// Menu item 2 opens the effects list, and item i starts screens[i].
			// getNextStartedActivity consumes the intent, so each pass sees only its own.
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
		// The aim is drawn at 244,240 while fps_is_show_aim_key is unset.
		assertTrue(shown(activity).getPixel(244, 240) != 0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("fps_is_show_aim_key", false).commit();
		// Calling onStart directly makes the activity re-read preferences, as on return from the
		// settings screen.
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
		// The blue channel is above 200 and the pixel is fully opaque.
		assertTrue(((sky & 0xFF) > 200) && (sky >>> 24) == 0xFF);
		// & binds before |, so this is the pixel with its alpha forced to 0xFF. The assert holds
		// when its RGB is 0, meaning black whatever its alpha.
		assertEquals(0xFF000000, photo.getPixel(280, 15) | 0xFF000000 & 0xFF000000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_buttons).getVisibility());
	}

	private static void click(GameCameraActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Whether this process still has the file open. */
	private static boolean heldOpen(File file) throws IOException {
		// toRealPath resolves links so the path compares equal to the targets that /proc reports.
		Path path = file.toPath().toRealPath();
		// Each entry under the Linux /proc/self/fd directory is a link to a file the process has
		// open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(path)) return true;
			} catch (IOException gone) {
				// The listing's own descriptor is closed by now.
			}
		}
		return false;
	}

	private static File savedPhoto() {
		// listFiles is null when the folder does not exist. The assert demands exactly one file.
		File[] files = new File(Environment.getExternalStorageDirectory(), "GameCamera").listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void saveWritesTheJpegAtTheSavedQualityAndRegistersIt() throws Exception {
		GameCameraActivity activity = GameCameraStart.start();
		touch(activity.previewView);
		click(activity, R.id.save_button);
		File file = savedPhoto();
		assertTrue(file.getName().matches("gcam_\\d+\\.jpg"));
		// The JPEG stream must be closed once it is written.
		assertFalse(heldOpen(file));
		byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		// The first insert into the content resolver carries the saved file's path.
		ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements()
				.get(0).getContentValues();
		assertEquals(file.getPath(), values.getAsString(MediaStore.Images.Media.DATA));
		assertEquals(activity.getString(R.string.dave_done), ShadowToast.getTextOfLatestToast());
		// Back to the live overlay.
		assertEquals(View.GONE, activity.findViewById(R.id.photo_buttons).getVisibility());
		// A clear corner means the overlay is shown again instead of the photo.
		assertEquals(0, shown(activity).getPixel(0, 0));

		long fullSize = file.length();
		// The first file is deleted so that savedPhoto, which expects exactly one file, sees only
		// the second save. Quality 5 must then give a smaller file.
		file.delete();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putInt("jpeg_compress_rate_key", 5).commit();
		touch(activity.previewView);
		click(activity, R.id.save_button);
		assertTrue(savedPhoto().length() < fullSize);
	}

	@Test
	public void aFailingSaveSaysSo() throws Exception {
		GameCameraActivity activity = GameCameraStart.start();
		// A file where the folder should be makes the folder and the JPEG impossible.
		new File(Environment.getExternalStorageDirectory(), "GameCamera").createNewFile();
		touch(activity.previewView);
		click(activity, R.id.save_button);
		assertEquals(activity.getString(R.string.error_file_save), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheFileOnAFreshStartOrSaysNoAppCanTakeIt() throws Exception {
		GameCameraActivity activity = GameCameraStart.start();
		touch(activity.previewView);
		click(activity, R.id.share_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File shared = new File(uri.getPath());
		// Sharing always writes to the same name, tmp_share.jpg.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "GameCamera/tmp_share.jpg"),
				shared);
		assertTrue(shared.length() > 0);
		assertFalse(heldOpen(shared));

		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, and the activity shows error_activity_run.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		touch(activity.previewView);
		click(activity, R.id.share_button);
		assertEquals(activity.getString(R.string.error_activity_run),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discardGoesBackToTheLiveOverlay() {
		GameCameraActivity activity = GameCameraStart.start();
		touch(activity.previewView);
		click(activity, R.id.discard_button);
		assertEquals(View.GONE, activity.findViewById(R.id.photo_buttons).getVisibility());
		assertEquals(0, shown(activity).getPixel(0, 0));
		// list() is null when the folder does not exist, so discarding wrote nothing and did not
		// even create it.
		assertEquals(null, new File(Environment.getExternalStorageDirectory(), "GameCamera").list());
	}

	@Test
	public void cameraKeyShootsButNotWhileTheFocusKeyIsFocusing() {
		GameCameraActivity activity = GameCameraStart.start();
		// The first camera key comes while the focus key's focusing is in progress and shoots
		// nothing. After the looper idles, the second one takes the photo.
		activity.onKeyDown(KeyEvent.KEYCODE_FOCUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
		activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, activity.findViewById(R.id.photo_buttons).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_buttons).getVisibility());
		assertEquals(640, shown(activity).getWidth());
	}

	@Test
	public void surfaceChangedPicksTheSmallestCovering4To3SizeAndOnlyListedModes() throws Exception {
		Camera device = Camera.open();
		Camera.Parameters listed = device.getParameters();
		// The lists set on this shadowed camera are what the activity's camera reports when it
		// opens next.
		listed.set("preview-size-values", "1280x720,1024x768,800x600");
		listed.set("picture-size-values", "2048x1536,640x480,1280x960");
		listed.set("scene-mode-values", "auto,night");
		device.release();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("flash_mode_list_key", "on")
				.putString("scene_mode_list_key", "night")
				.putString("color_effect_mode_list_key", "mono")
				.putString("white_balance_list_key", "cloudy-daylight").commit();

		Camera.Parameters used = camera(GameCameraStart.start()).getParameters();
		// 1280x720 is 16:9, so only 1024x768 and 800x600 qualify as 4:3, and 800x600 is the
		// smallest that covers the surface. Likewise 640x480 is the smallest listed 4:3 picture
		// size.
		assertEquals(800, used.getPreviewSize().width);
		assertEquals(600, used.getPreviewSize().height);
		assertEquals(640, used.getPictureSize().width);
		assertEquals("on", used.getFlashMode());
		assertEquals("night", used.getSceneMode());
		// Not listed by the camera, so not set.
		assertEquals(null, used.getColorEffect());
		assertEquals(null, used.getWhiteBalance());

		// A second change while the preview runs sizes it anew.
		GameCameraActivity activity = GameCameraStart.start();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview(activity)).getFakeSurfaceHolder();
		// At 1000x750, 800x600 no longer covers the surface, so 1024x768 is chosen and the preview
		// keeps running.
		holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 1000, 750);
		assertEquals(1024, camera(activity).getParameters().getPreviewSize().width);
		assertTrue(shadowOf(camera(activity)).isPreviewing());
	}

	@Test
	public void aCameraHeldByAnotherAppFinishesTheActivity() {
		// The flag is static, so the finally block resets it to keep it from reaching later tests.
		ShadowStandInCamera.heldByAnotherApp = true;
		try {
			assertTrue(GameCameraStart.start().isFinishing());
		} finally {
			ShadowStandInCamera.heldByAnotherApp = false;
		}
	}

	@Test
	public void reflectionPassesBoxedBooleansAndCharactersToPrimitives() throws Exception {
		Camera.Parameters parameters = Camera.open().getParameters();
		// Boolean.TRUE has to reach setRecordingHint(boolean), and 0 and 'b' have to reach
		// setCharAt(int, char), as unboxed primitives.
		ReflectionInvoker.invokeMethod(parameters, "setRecordingHint", new Object[] { Boolean.TRUE });
		assertEquals("true", parameters.get("recording-hint"));
		StringBuilder text = new StringBuilder("a");
		ReflectionInvoker.invokeMethod(text, "setCharAt", new Object[] { 0, 'b' });
		assertEquals("b", text.toString());
	}
}
