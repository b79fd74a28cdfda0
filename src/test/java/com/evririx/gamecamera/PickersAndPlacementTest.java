/*
 * Robolectric tests for the picker dialogs and for where chosen items are placed. open taps a
 * dialog preference and returns its AlertDialog, and pick also sets its seek bar and presses one
 * button. The value tests reload through FPSPreference.loadSettings to check whether a pick was
 * stored. The placement tests pick a character pose, or a speech-bubble position through
 * PositionSetActivity, then start GameCameraActivity and look for the drawing at the chosen spot.
 */
package com.evririx.gamecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickersAndPlacementTest {

	private static void idle() {
		// Runs the tasks posted to the main looper, such as showing the dialog or handling a
		// button press.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Opens the preference's dialog as a tap on it would, and returns the dialog.
	private static AlertDialog open(PreferenceActivity screen, String key) {
		Preference pref = screen.findPreference(key);
		// performClick with the screen is what a tap does: a DialogPreference shows its dialog.
		pref.performClick(screen.getPreferenceScreen());
		idle();
		return (AlertDialog)((DialogPreference)pref).getDialog();
	}

	// Moves the dialog's bar to value and closes it with the given button.
	private static void pick(PreferenceActivity screen, String key, int value, int button) {
		AlertDialog dialog = open(screen, key);
		((SeekBar)dialog.findViewById(R.id.seek_bar_parameter)).setProgress(value);
		// The button's click runs the dialog's handler for that button, which stores the value
		// only for OK.
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void parameterPickerSavesOnOkOnly() {
		FPSPreference screen = Robolectric.buildActivity(FPSPreference.class).setup().get();
		pick(screen, "fps_life_key", 42, DialogInterface.BUTTON_POSITIVE);
		assertEquals(42, FPSPreference.loadSettings(screen).life);
		// Cancelling after a move leaves the stored 42.
		pick(screen, "fps_life_key", 10, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(42, FPSPreference.loadSettings(screen).life);
	}

	@Test
	public void transparencyPickerShowsPercentAndSavesOnOkOnly() {
		FPSPreference screen = Robolectric.buildActivity(FPSPreference.class).setup().get();
		pick(screen, "fps_message_tarns_key", 200, DialogInterface.BUTTON_NEGATIVE);
		// After a cancel the default 0x80 is unchanged.
		assertEquals(0x80, FPSPreference.loadSettings(screen).messageTransparency);
		// The dialog opens at the default 0x80 = 128, shown as in the effect screen.
		AlertDialog dialog = open(screen, "fps_message_tarns_key");
		TextView text = (TextView)dialog.findViewById(R.id.parameter_value_text_view);
		// 128 / 255 * 100 = 50.196, which "%4.1f" shows as "50.2".
		assertEquals(screen.getString(R.string.transparency_value_text) + " 50.2%",
				text.getText().toString());
		((SeekBar)dialog.findViewById(R.id.seek_bar_parameter)).setProgress(200);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(200, FPSPreference.loadSettings(screen).messageTransparency);
	}

	@Test
	@Config(shadows = ShadowStandInCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenCharacterShowsAtItsPosition() {
		CharacterSelectActivity select =
				Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
		((Spinner)select.findViewById(R.id.character_spinner)).setSelection(1, false);
		// Idling lets the character spinner's selection handling run before the pose and position
		// spinners are set.
		idle();
		// Pose 1 is robot_wave (160 wide, center 80); position 0 is the line at x = 80.
		((Spinner)select.findViewById(R.id.pose_spinner)).setSelection(1, false);
		((Spinner)select.findViewById(R.id.position_spinner)).setSelection(0, false);
		select.findViewById(R.id.select_button).performClick();
		// The select button finishes the activity once the choice is stored.
		assertTrue(select.isFinishing());

		GameCameraActivity camera =
				Robolectric.buildActivity(GameCameraActivity.class).setup().get();
		Bitmap frame = ((BitmapDrawable)camera.previewView.getDrawable()).getBitmap();
		Bitmap wave = BitmapFactory.decodeResource(camera.getResources(), R.drawable.robot_wave);
		// The pose stands on the bottom edge, 240 high, so y 300 is 60 into it.
		assertEquals(wave.getPixel(80, 60), frame.getPixel(80, 300));
		// Nothing at the default middle line.
		assertEquals(0, frame.getPixel(320, 300));
	}

	@Test
	@Config(shadows = ShadowStandInCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void positionSetMovesSpeechBubble() {
		FukidashiPreference screen =
				Robolectric.buildActivity(FukidashiPreference.class).setup().get();
		// Tapping the position preference starts PositionSetActivity for a result.
		screen.findPreference("fukidashi_position_key").performClick(screen.getPreferenceScreen());
		ShadowActivity.IntentForResult started =
				shadowOf(screen).getNextStartedActivityForResult();
		PositionSetActivity set = Robolectric.buildActivity(PositionSetActivity.class,
				started.intent).setup().get();
		((SeekBar)set.findViewById(R.id.seek_bar_x)).setProgress(300);
		((SeekBar)set.findViewById(R.id.seek_bar_y)).setProgress(250);
		set.findViewById(R.id.ok_button).performClick();
		// Passes PositionSetActivity's result code and intent back to the screen as if it had
		// returned.
		shadowOf(screen).receiveResult(started.intent, shadowOf(set).getResultCode(),
				shadowOf(set).getResultIntent());

		// The frame type is written straight into the same named preferences file.
		screen.getSharedPreferences("com.evririx.gamecamera_preferences", Context.MODE_PRIVATE)
				.edit().putString("fukidashi_frame_type_key", "1").commit();
		GameCameraActivity camera =
				Robolectric.buildActivity(GameCameraActivity.class).setup().get();
		Bitmap bubble = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// drawSpeechBubble is called directly on a blank canvas, without the rest of the overlay.
		camera.drawSpeechBubble(new Canvas(bubble));
		// The drawn bubble's top-left corner is the position set above (its edge is antialiased,
		// so a pixel either way).
		int left = 640, top = 480;
		// Finds the smallest x and y of any drawn pixel, which is the bubble's top-left corner.
		for (int y = 0; y < 480; ++y) {
			for (int x = 0; x < 640; ++x) {
				if (bubble.getPixel(x, y) != 0) {
					left = Math.min(left, x);
					top = Math.min(top, y);
				}
			}
		}
		assertEquals(300, left, 2);
		assertEquals(250, top, 2);
	}
}
