/*
 * Opens each PreferenceActivity with values already committed, checks that its widgets show them,
 * changes one setting and reads it back through that screen's static loadSettings. dialogOf clicks
 * a DialogPreference and runs the main looper so the dialog is up before its views are used. The
 * colour picker test cancels one dialog and accepts another to show that only OK stores the bars.
 * The last test picks an effect in the chooser, then starts the camera activity through
 * GameCameraStart.start and reads the alpha of its overlay bitmap.
 */
package com.evririx.gamecamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens of the first commit and their dialogs: each opens showing the saved
 * values, and what it saves reaches loadSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * This is the same default store the screens write to and loadSettings reads.
	 */
	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static <T extends PreferenceActivity> T open(Class<T> screen) {
		// setup runs the activity through create, start and resume, so the preference screen
		// exists before findPreference.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static AlertDialog dialogOf(PreferenceActivity screen, String key) {
		DialogPreference pref = (DialogPreference)screen.findPreference(key);
		// The click only queues the dialog's showing. The idle runs that queued work so getDialog
		// and findViewById have something to return.
		pref.performClick(screen.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog)pref.getDialog();
	}

	@Test
	public void fpsScreenShowsAndSaves() {
		prefs().putString("fps_message_key", "Go!").putBoolean("fps_is_show_aim_key", false).commit();
		FPSPreference screen = open(FPSPreference.class);
		assertEquals("Go!", ((EditTextPreference)screen.findPreference("fps_message_key")).getText());
		assertFalse(((CheckBoxPreference)screen.findPreference("fps_is_show_aim_key")).isChecked());
		((CheckBoxPreference)screen.findPreference("fps_is_show_message_key")).setChecked(true);
		// setChecked stores the value at once, so loadSettings sees it with no dialog involved.
		assertTrue(FPSPreference.loadSettings(screen).isShowMessage);
	}

	@Test
	public void fightingScreenShowsAndSaves() {
		prefs().putString("fighting_name01_key", "Ken").putString("fighting_combo02_list_key", "3").commit();
		FightingPreference screen = open(FightingPreference.class);
		assertEquals("Ken", ((EditTextPreference)screen.findPreference("fighting_name01_key")).getText());
		// ListPreference values are stored and compared as strings, so the saved value is "3".
		assertEquals("3", ((ListPreference)screen.findPreference("fighting_combo02_list_key")).getValue());
		((ListPreference)screen.findPreference("fighting_center_text_list_key")).setValue("1");
		FightingState state = FightingPreference.loadSettings(screen);
		// The stored string "1" comes back from loadSettings as the int 1.
		assertEquals(1, state.bannerIndex);
		// The name committed before the screen opened is still there after the screen's own
		// change.
		assertEquals("Ken", state.players[0].name);
	}

	@Test
	public void commandScreenShowsAndSaves() {
		prefs().putString("cmd_window_hpos_key", "2").commit();
		CommandPreference screen = open(CommandPreference.class);
		assertEquals("2", ((ListPreference)screen.findPreference("cmd_window_hpos_key")).getValue());
		((EditTextPreference)screen.findPreference("cmd_command03_key")).setText("Flee");
		CommandState state = CommandPreference.loadSettings(screen);
		// cmd_command03_key lands at items[2], so the items are indexed from zero.
		assertEquals("Flee", state.items[2]);
		assertEquals(2, state.hAlign);
	}

	@Test
	public void colourPickerSavesItsBarsOnOkOnly() {
		CommandPreference screen = open(CommandPreference.class);
		AlertDialog dialog = dialogOf(screen, "cmd_text_color_key");
		// The bars open at the saved colour, black by default.
		assertEquals(0, ((SeekBar)dialog.findViewById(R.id.seek_bar_red)).getProgress());
		((SeekBar)dialog.findViewById(R.id.seek_bar_red)).setProgress(255);
		((SeekBar)dialog.findViewById(R.id.seek_bar_blue)).setProgress(128);
		// Cancel drops the bar moves, so the colour stays black.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, CommandPreference.loadSettings(screen).itemColor);
		// A new dialog opens at the saved black, so the bars must be set again.
		dialog = dialogOf(screen, "cmd_text_color_key");
		((SeekBar)dialog.findViewById(R.id.seek_bar_red)).setProgress(255);
		((SeekBar)dialog.findViewById(R.id.seek_bar_blue)).setProgress(128);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Red 255, untouched green 0 and blue 128 give Color.rgb(255, 0, 128).
		assertEquals(Color.rgb(255, 0, 128), CommandPreference.loadSettings(screen).itemColor);
	}

	@Test
	public void speechBubbleScreenPicksAFrameFromTheIconList() {
		prefs().putString("fukidashi_frame_type_key", "3").putString("fukidashi_font_size_key", "40").commit();
		FukidashiPreference screen = open(FukidashiPreference.class);
		assertEquals("40", ((ListPreference)screen.findPreference("fukidashi_font_size_key")).getValue());
		AlertDialog dialog = dialogOf(screen, "fukidashi_frame_type_key");
		ListView list = dialog.getListView();
		// The checked row equals the saved frame type "3", so a row's position is the stored
		// value.
		assertEquals(3, list.getCheckedItemPosition());
		// Row 5 is built through the adapter as a TextView. Its text is "Star", and it has a left
		// compound drawable as its icon.
		TextView row = (TextView)list.getAdapter().getView(5, null, list);
		assertEquals("Star", row.getText().toString());
		assertNotNull(row.getCompoundDrawables()[0]);
		// Clicking position 5 stores "5", which loadSettings returns as frameType 5.
		list.performItemClick(row, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, FukidashiPreference.loadSettings(screen).frameType);
	}

	@Test
	@Config(shadows = ShadowStandInCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void effectChosenShowsInTheOverlayAtItsTransparency() {
		EffectSelectActivity chooser = Robolectric.buildActivity(EffectSelectActivity.class).setup().get();
		Gallery gallery = (Gallery)chooser.findViewById(R.id.gallery);
		// The gallery holds three effects. Selecting position 2 sets the label to the frame
		// effect's name.
		assertEquals(3, gallery.getCount());
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(chooser.getString(R.string.effect_frame),
				((TextView)chooser.findViewById(R.id.effect_type_text)).getText().toString());
		((SeekBar)chooser.findViewById(R.id.seek_bar_transparency)).setProgress(128);
		chooser.findViewById(R.id.select_button).performClick();
		// Pressing select finishes the chooser. The overlay checks below show the choice and the
		// bar value were kept.
		assertTrue(chooser.isFinishing());

		GameCameraActivity activity = GameCameraStart.start();
		Bitmap overlay = ((BitmapDrawable)activity.previewView.getDrawable()).getBitmap();
		// The frame effect is a ring round the edge, drawn at half opacity.
		assertEquals(128, overlay.getPixel(5, 240) >>> 24, 2);
		assertEquals(0, overlay.getPixel(320, 240) >>> 24);

		prefs().putInt("effect_type_key", 0).commit();
		// onStart is called directly so the activity reads effect type 0. The same edge point is
		// then completely unpainted.
		activity.onStart();
		overlay = ((BitmapDrawable)activity.previewView.getDrawable()).getBitmap();
		assertEquals(0, overlay.getPixel(5, 240));
	}
}
