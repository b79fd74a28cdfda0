/*
 * Renders the text, FPS, fighting and command scenes, and the activity's speech bubble, onto 640
 * by 480 ARGB bitmaps, then checks single pixels and colour regions. Each settings-driven test
 * first commits values to the default SharedPreferences. The screen's static loadSettings then
 * reads them back, the scene's accept takes the result, and render draws it. colourOf supplies the
 * expected colour of each resource image, and find sums up where a colour landed. Preferences
 * written earlier in a test stay in place, so later edits add to them.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Scenes drawn from their screens' saved settings, read back pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {

	/**
	 * The application context serves both resource decoding and the default preferences, so both
	 * helpers see the same store.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each call returns a fresh editor. The tests commit each batch before a loadSettings call or
	 * a draw reads it.
	 */
	private SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	/**
	 * Bounds are set before drawing because a Drawable lays itself out within them. Pixels the
	 * scene leaves unpainted stay ARGB 0, which several asserts check for.
	 */
	private static Bitmap render(Drawable scene) {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		scene.setBounds(0, 0, 640, 480);
		scene.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour of a placeholder image, one solid shape. */
	private int colourOf(int resId) {
		// The pixel at the image's centre is taken as the colour of the whole image, so the image
		// must be that colour at its middle.
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId);
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}

	/** {count, min x, max x, min y} of the pixels of that colour. */
	private static int[] find(Bitmap b, int colour) {
		// The sentinels are min x 640, max x -1 and min y 480, so the first match overwrites each
		// one. A colour that never appears keeps a count of 0 and these values. Matching is exact
		// ARGB equality, so blended edge pixels are not counted.
		int[] r = { 0, 640, -1, 480 };
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (b.getPixel(x, y) == colour) {
					r[0]++;
					r[1] = Math.min(r[1], x);
					r[2] = Math.max(r[2], x);
					// Rows are scanned top to bottom, so the first matching row already gives the
					// smallest y.
					r[3] = Math.min(r[3], y);
				}
			}
		}
		return r;
	}

	/** The text scene, centred, in red with a blue outline 6 wide. */
	private Bitmap textScene(String text) {
		TextConfig config = new TextConfig();
		config.text = text;
		config.color = Color.RED;
		config.outlineColor = Color.BLUE;
		config.outlineWidth = 6;
		// textIsOutlinedAndCentred checks that, with gravity 1, the middle of the red pixels falls
		// within 20 of x 320.
		config.gravity = 1;
		TextDrawable scene = new TextDrawable(context);
		scene.accept(config);
		return render(scene);
	}

	@Test
	public void textIsOutlinedAndCentred() {
		Bitmap b = textScene("HI");
		int[] text = find(b, Color.RED);
		assertTrue(text[0] > 50);
		assertTrue(find(b, Color.BLUE)[0] > 50);
		// The midpoint is (min x + max x) / 2. For example, red spanning 300 to 341 gives 320.
		assertEquals(320, (text[1] + text[2]) / 2, 20);
	}

	@Test
	public void aWrappedCentredLineHasEqualMargins() {
		// No spaces, so that no line ends in an unseen one. The first line is the widest, so the
		// outline's left and right are that line's.
		int[] outline = find(textScene("LanternsOverTheHarbourTonightGatherAtTheOldPier"), Color.BLUE);
		// A left edge above 0 shows the long text was wrapped rather than run off the side.
		// Margins are min x and 639 minus max x: min x 40 with max x 599 gives 40 on each side.
		assertTrue(outline[1] > 0);
		assertEquals(outline[1], 639 - outline[2], 8);
	}

	@Test
	public void fpsSceneShowsItsSavedSettings() {
		// Settings: time 42, 3 bullets, life 50, aim hidden, message shown, and message base alpha
		// 0x40.
		prefs().putInt("fps_time_key", 42).putInt("fps_bullet_count_key", 3)
				.putInt("fps_life_key", 50).putBoolean("fps_is_show_aim_key", false)
				.putBoolean("fps_is_show_message_key", true).putInt("fps_message_tarns_key", 0x40)
				.commit();
		FpsDrawable scene = new FpsDrawable(context);
		scene.accept(FPSPreference.loadSettings(context));
		Bitmap b = render(scene);
		// The time 42 is expected as the fps_4 digit at x 300 and the fps_2 digit at x 340, both
		// on row 45.
		assertEquals(colourOf(R.drawable.fps_4), b.getPixel(300, 45));
		assertEquals(colourOf(R.drawable.fps_2), b.getPixel(340, 45));
		int bullet = colourOf(R.drawable.fps_bullet);
		assertEquals(bullet, b.getPixel(567, 450));
		assertTrue(b.getPixel(580, 450) != bullet);
		// Half the life shows the bar's right half only.
		int bar = colourOf(R.drawable.fps_life_bar);
		// The bar's offsets are measured from x 29 on row 462.
		assertTrue(b.getPixel(29 + 100, 462) != bar);
		assertEquals(bar, b.getPixel(29 + 300, 462));
		// With fps_is_show_aim_key false, this point must stay completely unpainted.
		assertEquals(0, b.getPixel(250, 240));
		// The message base is drawn at the saved alpha.
		assertEquals(0x40, b.getPixel(100, 75) >>> 24);
	}

	@Test
	public void fightingSceneShowsItsSavedSettings() {
		// Settings: life 75 and 25, combo choices "4" and "1", centre text "2", and time 37.
		prefs().putInt("fighting_life01_key", 75).putInt("fighting_life02_key", 25)
				.putString("fighting_combo01_list_key", "4").putString("fighting_combo02_list_key", "1")
				.putString("fighting_center_text_list_key", "2").putInt("fighting_time_key", 37)
				.commit();
		FightingDrawable scene = new FightingDrawable(context);
		scene.accept(FightingPreference.loadSettings(context));
		Bitmap b = render(scene);
		int p1 = colourOf(R.drawable.fighting_1p_power);
		int p2 = colourOf(R.drawable.fighting_2p_power);
		// Player 1's gauge fills from the right, player 2's from the left.
		assertTrue(b.getPixel(18 + 30, 30) != p1);
		assertEquals(p1, b.getPixel(18 + 230, 30));
		assertEquals(p2, b.getPixel(356 + 30, 30));
		assertTrue(b.getPixel(356 + 100, 30) != p2);
		// The time 37 is expected as the digit images 3 and 7 at x 305 and x 326.
		assertEquals(colourOf(R.drawable.fighting_time_3), b.getPixel(305, 42));
		assertEquals(colourOf(R.drawable.fighting_time_7), b.getPixel(326, 42));
		// Combo choice "4" for player 1 is expected to show the combo_max image. Choice "1" for
		// player 2 shows combo_1, and not combo_2 further left.
		assertEquals(colourOf(R.drawable.fighting_1p_combo_max), b.getPixel(100, 430));
		assertEquals(colourOf(R.drawable.fighting_2p_combo_1), b.getPixel(545, 454));
		assertTrue(b.getPixel(508, 454) != colourOf(R.drawable.fighting_2p_combo_2));
		// Centre text choice "2" is expected to put the you_lose image at the middle of the scene.
		assertEquals(colourOf(R.drawable.fighting_you_lose), b.getPixel(320, 240));
		// The default names are written in white.
		int[] names = find(b, Color.WHITE);
		// More than 20 white pixels, none above row 69.
		assertTrue(names[0] > 20 && names[3] >= 69);
	}

	@Test
	public void commandSceneShowsItsSavedSettings() {
		// Settings: horizontal position "2", vertical position "0", cursor on item "2", and green
		// item text.
		prefs().putString("cmd_window_hpos_key", "2").putString("cmd_window_vpos_key", "0")
				.putString("cmd_cursor_pos_key", "2").putInt("cmd_text_color_key", Color.GREEN)
				.commit();
		CommandDrawable scene = new CommandDrawable(context);
		scene.accept(CommandPreference.loadSettings(context));
		Bitmap b = render(scene);
		// The window sits at the right: 640 - 360 = 280 across.
		assertEquals(colourOf(R.drawable.cmd_base), b.getPixel(280 + 16 + 3, 16 + 90));
		// A point left of the window at x 280 stays unpainted.
		assertEquals(0, b.getPixel(200, 100));
		// With cursor "2", the arrow image is expected at x 325, y 154.
		assertEquals(colourOf(R.drawable.cmd_arrow), b.getPixel(280 + 35 + 10, 140 + 4 + 10));
		int[] text = find(b, Color.GREEN);
		// No green text pixel lies left of the window's x 280.
		assertTrue(text[0] > 50 && text[1] >= 280);
	}

	@Test
	public void speechBubbleDrawsEachStyleInItsColoursAndPlace() {
		// One activity serves every draw. The loop relies on drawSpeechBubble reading the
		// preferences on each call, since only the committed frame type changes between draws.
		GameCameraActivity activity = Robolectric.buildActivity(GameCameraActivity.class).setup().get();
		prefs().putString("fukidashi_message_key", "Hello there").putInt("fukidashi_bg_color_key", Color.GREEN)
				.putInt("fukidashi_frame_color_key", Color.BLUE).putInt("fukidashi_text_color_key", Color.RED)
				.putInt("fukidashi_position_x_key", 100).putInt("fukidashi_position_y_key", 50)
				.commit();
		for (int type = 1; type <= 6; type++) {
			prefs().putString("fukidashi_frame_type_key", String.valueOf(type)).commit();
			Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			activity.drawSpeechBubble(new Canvas(b));
			int[] fill = find(b, Color.GREEN);
			// The fill must start no further left than the saved x 100 and no higher than the
			// saved y 50.
			assertTrue("style " + type, fill[0] > 100 && fill[1] >= 100 && fill[3] >= 50);
			assertTrue("style " + type, find(b, Color.BLUE)[0] > 20);
			assertTrue("style " + type, find(b, Color.RED)[0] > 20);
		}
		// A one-letter message sits inside its frame.
		prefs().putString("fukidashi_message_key", "A").putString("fukidashi_frame_type_key", "1").commit();
		Bitmap one = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		activity.drawSpeechBubble(new Canvas(one));
		int[] letter = find(one, Color.RED), frame = find(one, Color.BLUE);
		// The letter's red x range must lie within the frame's blue x range.
		assertTrue(frame[0] > 0 && frame[1] <= letter[1] && letter[2] <= frame[2]);
		// An empty message shows the default one.
		prefs().putString("fukidashi_message_key", "").commit();
		Bitmap empty = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		activity.drawSpeechBubble(new Canvas(empty));
		// Red text is still drawn when the saved message is empty.
		assertTrue(find(empty, Color.RED)[0] > 20);
		prefs().putString("fukidashi_frame_type_key", "0").commit();
		Bitmap none = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		activity.drawSpeechBubble(new Canvas(none));
		// Frame type "0" draws no green fill at all.
		assertEquals(0, find(none, Color.GREEN)[0]);
	}
}
