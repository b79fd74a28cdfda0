/*
 * Draws a TextConfig's text in size 30 inside its bounds, with the configured outline, shifted
 * down by its gravity. Nothing is drawn before accept or while hidden is set.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

class TextDrawable extends TextCanvasDrawable {
	
	private TextConfig config = null;
	
	TextDrawable(Context context) {
		super(context);
	}

	@Override
	public void accept(TextConfig config) {
		this.config = config;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (this.config != null) {
			if (this.config.hidden) return;
			
			// A copy is taken so that shifting its top never moves the drawable's own bounds.
			Rect bounds = new Rect(this.getBounds());
			
			String text = this.config.text;
			int boundsWidth = bounds.width();
			int boundsHeight = bounds.height();
			int textSize = 30;
			TextBounds textBounds = measureTextBlock(text, textSize, boundsWidth, boundsHeight, 3);
			
			// For bounds 200 high and a block 80 high, gravity 1 moves the top down 60 and gravity
			// 2 moves it 120; any other value keeps the top.
			if (this.config.gravity == 1) {
				bounds.top = bounds.top + (boundsHeight - textBounds.height) / 2;
			} else if (this.config.gravity == 2) {
				bounds.top = bounds.top + (boundsHeight - textBounds.height);
			}
			
			drawTextInRect(canvas, text, bounds, this.config.outlineWidth, this.config.color,
					this.config.outlineColor, textSize, 1);
		}
	}

}
