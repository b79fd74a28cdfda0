/*
 * Each test opens one mode's preference screen, sets values through its preferences or straight
 * into the default shared preferences, and then reloads them with that screen's static
 * loadSettings. The resulting state goes to the matching Drawable through accept. render then
 * draws it at 640x480, and the tests check pixels. pixels counts pixels in a band of rows, span
 * finds the horizontal extent of a colour, and imageShown measures how much of a resource image
 * appears unchanged at a given spot.
 */
package com.evririx.gamecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The file the pickers write to, as their dialogs do on OK. */
	private SharedPreferences.Editor prefs() {
		// The callers commit, so the write is on disk before loadSettings reads it.
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	private static <T extends PreferenceActivity> T open(Class<T> screen) {
		// setup runs the activity through create, start and resume, so onCreate has already filled
		// the screen.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void list(PreferenceActivity screen, String key, String value) {
		((ListPreference) screen.findPreference(key)).setValue(value);
	}

	private static Bitmap render(Drawable scene) {
		// A new ARGB_8888 bitmap is fully transparent, so any pixel with alpha was drawn by the
		// scene.
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		scene.setBounds(0, 0, 640, 480);
		scene.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels in rows top..bottom-1 of the given colour, or of any colour when it is null. */
	private static int pixels(Bitmap b, int top, int bottom, Integer colour) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y);
				// With null, any pixel with non-zero alpha counts. Otherwise the ARGB value must
				// match exactly.
				if (colour == null ? (p >>> 24) != 0 : p == colour) n++;
			}
		}
		return n;
	}

	/** {min x, max x} of the pixels of that colour in the rectangle. */
	private static int[] span(Bitmap b, int colour, int left, int top, int right, int bottom) {
		// The span starts inverted, so a colour that is never found leaves r[0] > r[1]. Over
		// 21..154 that is {154, 20}.
		int[] r = { right, left - 1 };
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (b.getPixel(x, y) == colour) {
					r[0] = Math.min(r[0], x);
					r[1] = Math.max(r[1], x);
				}
			}
		}
		return r;
	}

	/** Share of the image's opaque pixels found unchanged in b at (left, top). */
	private float imageShown(Bitmap b, int resId, int left, int top) {
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId);
		int opaque = 0, same = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int p = image.getPixel(x, y);
				// Only fully opaque image pixels are compared, since semi-transparent ones blend
				// with what is behind them. An image with no opaque pixel gives 0 / 0 = NaN, which
				// fails any > check.
				if ((p >>> 24) != 0xff) continue;
				opaque++;
				if (b.getPixel(left + x, top + y) == p) same++;
			}
		}
		return (float) same / opaque;
	}

	@Test
	public void simpleTextSitsAtChosenGravity() {
		SimpleTextPreference screen = open(SimpleTextPreference.class);
		EditTextPreference text = (EditTextPreference) screen.findPreference("simple_text_message_key");
		// The default message, as the screen shows it before anything is saved.
		assertEquals("PRESS START", text.getText());
		text.setText("GAME OVER");
		list(screen, "simple_text_gravity_key", "2");
		prefs().putInt("simple_text_color_key", 0xFF00FF00).commit();

		TextConfig config = SimpleTextPreference.loadSettings(context);
		assertEquals("GAME OVER", config.text);
		assertEquals(2, config.gravity);
		TextDrawable scene = new TextDrawable(context);
		scene.accept(config);
		Bitmap b = render(scene);
		// Gravity 2 puts the text at the bottom: nothing in rows 0..399, and green in 400..479.
		assertEquals(0, pixels(b, 0, 400, null));
		assertTrue(pixels(b, 400, 480, 0xFF00FF00) > 0);
	}

	@Test
	public void rpgListLayoutColoursFallenAndAilingMembers() {
		// Written before the screen opens, so the screen must show the stored name.
		prefs().putString(RPGBattlePreference.nameKeys[0], "Zed").commit();
		RPGBattlePreference screen = open(RPGBattlePreference.class);
		assertEquals("Zed", ((EditTextPreference) screen.findPreference(
				RPGBattlePreference.nameKeys[0])).getText());
		list(screen, RPGBattlePreference.stateKeys[2], "1");
		// Member 1 with hp 0 is drawn in the dead colour, and member 2 in state "1" is drawn in
		// the abnormal colour. A background alpha of 255 makes the window opaque.
		prefs().putInt(RPGBattlePreference.hpKeys[1], 0).putInt("rpg_dead_color_key", 0xFFE01010)
				.putInt("rpg_bg_color_key", 0xFF102030).putInt("rpg_bg_alpha_key", 255).commit();

		RpgBattleState state = RPGBattlePreference.loadSettings(context);
		assertEquals(0, state.layoutMode);
		assertEquals(0, state.members[1].hp);
		RpgBattleDrawable scene = new RpgBattleDrawable(context);
		scene.accept(state);
		Bitmap b = render(scene);
		// Left borders of the four 152-pixel status boxes, then the window behind them.
		assertEquals(state.normalColor, b.getPixel(8, 85));
		assertEquals(0xFFE01010, b.getPixel(166, 85));
		assertEquals(state.abnormalColor, b.getPixel(324, 85));
		// The window's own colour, behind the boxes.
		assertEquals(0xFF102030, b.getPixel(320, 165));
	}

	@Test
	public void rpgSpriteLayoutDrawsFramesAndCursor() {
		RPGBattlePreference screen = open(RPGBattlePreference.class);
		list(screen, "rpg_layout_mode_key", "1");
		list(screen, "rpg_cursor_index_key", "2");

		RpgBattleState state = RPGBattlePreference.loadSettings(context);
		assertEquals(1, state.layoutMode);
		RpgBattleDrawable scene = new RpgBattleDrawable(context);
		scene.accept(state);
		Bitmap b = render(scene);
		assertTrue(imageShown(b, R.drawable.rpg_command_frame, 0, 340) > 0.5f);
		assertTrue(imageShown(b, R.drawable.rpg_arrow, 17, 419) > 0.9f);
		// The sprite layout draws no window at the spot where the list layout puts it.
		assertEquals(0, b.getPixel(320, 165));
	}

	@Test
	public void selectorFillsSelectedChoice() {
		prefs().putString(SelectorPreference.labelKeys[0], "Left").commit();
		SelectorPreference screen = open(SelectorPreference.class);
		assertEquals("Left", ((EditTextPreference) screen.findPreference(
				SelectorPreference.labelKeys[0])).getText());
		list(screen, "selector_count_key", "2");
		// Two choices, with the second one selected.
		list(screen, "selector_selected_key", "1");
		prefs().putInt("selector_selected_fill_color_key", 0xFF2040C0)
				.putInt("selector_fill_alpha_key", 255).commit();

		ChoiceListState state = SelectorPreference.loadSettings(context);
		ChoiceListDrawable scene = new ChoiceListDrawable(context);
		scene.accept(state);
		Bitmap b = render(scene);
		// Two boxes at y 120 and 280; nothing where a third would be.
		assertEquals(state.fillColor, b.getPixel(560, 150));
		assertEquals(0xFF2040C0, b.getPixel(560, 310));
		assertEquals(0, pixels(b, 380, 480, null));
	}

	@Test
	public void cardsPlainThenFromImageSet() {
		CardPreference screen = open(CardPreference.class);
		list(screen, "card_kind_key", "0");
		prefs().putInt("card_fill_color_key", 0xFF803000).putInt("card_fill_alpha_key", 255).commit();
		CardDrawable scene = new CardDrawable(context);
		scene.accept(CardPreference.loadSettings(context));
		// (40, 460) lies inside the first card's fill.
		assertEquals(0xFF803000, render(scene).getPixel(40, 460));
		// A first line wider than the wrapped part of the next keeps its width: six letters on one
		// row of the first card, 21..154.
		prefs().putString("card_label01_key", "AAAAAA\nあああああ")
				.putInt("card_text_color_key", 0xFF00FF00).commit();
		scene.accept(CardPreference.loadSettings(context));
		int[] label = span(render(scene), 0xFF00FF00, 21, 288, 154, 480);
		// The green label must span more than 98 pixels.
		assertTrue(label[1] - label[0] > 98);

		// Kind 1 draws the cards from images.
		list(screen, "card_kind_key", "1");
		CardInfo info = CardPreference.loadSettings(context);
		assertEquals(1, info.kind);
		scene.accept(info);
		Bitmap b = render(scene);
		assertTrue(imageShown(b, R.drawable.card_a_blue, 19, 280) > 0.5f);
		// Rows above y 280 stay clear.
		assertEquals(0, pixels(b, 0, 280, null));
	}

	@Test
	public void dialogBoxWithNamePlate() {
		prefs().putString("adv_text_key", "Hello there").commit();
		ADVMessagePreference screen = open(ADVMessagePreference.class);
		assertEquals("Hello there",
				((EditTextPreference) screen.findPreference("adv_text_key")).getText());
		((EditTextPreference) screen.findPreference("adv_name_key")).setText("Mia");
		((CheckBoxPreference) screen.findPreference("adv_has_name_key")).setChecked(true);
		// Style 0 is the plain box with a border.
		list(screen, "adv_style_key", "0");
		prefs().putInt("adv_bg_color_key", 0xFF203040).putInt("adv_border_color_key", 0xFFC0C0C0)
				.putInt("adv_bg_alpha_key", 255).commit();

		AdvMessageState state = ADVMessagePreference.loadSettings(context);
		assertEquals("Mia", state.name);
		DialogDrawable scene = new DialogDrawable(context);
		scene.accept(state);
		Bitmap b = render(scene);
		// Message box from y 320, name plate 10..170 x 258..318.
		assertEquals(0xFF203040, b.getPixel(600, 460));
		assertEquals(0xFFC0C0C0, b.getPixel(12, 400));
		assertEquals(0xFFC0C0C0, b.getPixel(12, 290));
		assertEquals(0xFF203040, b.getPixel(160, 300));
		// Nothing is drawn above row 250.
		assertEquals(0, pixels(b, 0, 250, null));

		// With no message the name is still measured in its own font, centred on the plate.
		prefs().putString("adv_text_key", "").putString("adv_name_key", "iiiiii")
				.putBoolean("adv_wrapped_key", false).putInt("adv_text_color_key", 0xFF00FF00).commit();
		scene = new DialogDrawable(context);
		scene.accept(ADVMessagePreference.loadSettings(context));
		int[] name = span(render(scene), 0xFF00FF00, 0, 258, 640, 318);
		// The plate runs from x 10 to 170, so its centre is (10 + 170) / 2 = 90. The green name's
		// midpoint must land within 4 of that.
		assertEquals(90, (name[0] + name[1]) / 2, 4);
	}

	@Test
	public void dialogFrameStyleWithNamePlate() {
		ADVMessagePreference screen = open(ADVMessagePreference.class);
		// A fresh screen has the name plate checked by default.
		assertTrue(((CheckBoxPreference) screen.findPreference("adv_has_name_key")).isChecked());
		list(screen, "adv_style_key", "2");

		AdvMessageState state = ADVMessagePreference.loadSettings(context);
		assertEquals(2, state.style);
		DialogDrawable scene = new DialogDrawable(context);
		scene.accept(state);
		Bitmap b = render(scene);
		// Style 2 draws the message box and the name plate from images.
		assertTrue(imageShown(b, R.drawable.message_message_02, 5, 354) > 0.5f);
		assertTrue(imageShown(b, R.drawable.message_name_02, 4, 326) > 0.5f);
	}
}
