/*
 * Holds one instance each of six bubble and logo styles and draws the one chosen by the saved
 * settings inside the drawable's bounds. draw reloads the settings on every call, copies them into
 * the chosen style with applySettings, and then calls that style's drawLabel. measureBubble sizes
 * a style without applying any settings, so its result depends on the font size that style was
 * last given.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FukidashiDrawable extends Drawable {
	private TextBaseDrawable[] styles;
	private Context context;
	private int alpha = 0xff;
	private ColorFilter colorFilter;

	FukidashiDrawable(Context context) {
		this.context = context;
		styles = new TextBaseDrawable[6];
		styles[0] = new RectBubbleStyle();
		styles[1] = new OvalBubbleStyle();
		styles[2] = new BurstBubbleStyle();
		styles[3] = new FlowerLogo();
		styles[4] = new StarLogo();
		styles[5] = new WaveLogo();
	}

	public void measureBubble(int styleId, String text, Rect destRect) {
		// Style ids are 1-based; out-of-range ids fall back to the first style.
		int styleIndex = styleId - 1;
		if (styleIndex < 0 || styleIndex >= styles.length) {
			styleIndex = 0;
		}
		styles[styleIndex].measure(text, destRect);
	}

	public void applySettings(FukidashiSettings settings) {
		// This changes the shared style instance, so the values stay in place for later
		// measureBubble calls too. A direction of 1 sets reversed; any other value clears it.
		int styleIndex = settings.frameType - 1;
		if (styleIndex < 0 || styleIndex >= styles.length) {
			styleIndex = 0;
		}
		styles[styleIndex].setFillAlpha(settings.bgTransparency);
		// The style's own alpha is set from the same transparency, so outline and fill fade
		// together.
		styles[styleIndex].setAlpha(settings.bgTransparency);
		styles[styleIndex].setFillColor(settings.bgColor);
		styles[styleIndex].setReversed(settings.direction == 1);
		styles[styleIndex].setFontSize(settings.fontSize);
		styles[styleIndex].setOutlineColor(settings.frameColor);
		styles[styleIndex].setTextColor(settings.textColor);
	}

	@Override
	public void draw(Canvas canvas) {
		FukidashiSettings settings = FukidashiPreference.loadSettings(context);
		String text = settings.message;
		// A missing or empty message draws nothing at all, not even the bubble frame.
		if (text == null || text.length() <= 0)
			return;
		Rect rect = getBounds();
		canvas.save();
		// Styles draw from (0, 0), so shifting to the bounds' top-left corner positions the
		// bubble; the restore at the end undoes the shift.
		canvas.translate(rect.left, rect.top);
		applySettings(settings);
		int styleIndex = settings.frameType - 1;
		if (styleIndex < 0 || styleIndex >= styles.length) {
			styleIndex = 0;
		}
		styles[styleIndex].drawLabel(canvas, text);
		canvas.restore();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
	}
}
