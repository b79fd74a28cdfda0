/*
 * Draws two or three stacked rounded choice boxes from a ChoiceListState, each with a filled body,
 * an outline and a label, with the selected index in its own colors. Nothing is drawn before
 * accept supplies a state or for any other count.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

class ChoiceListDrawable extends TextCanvasDrawable {
	
	private ChoiceListState config = null;
	
	ChoiceListDrawable(Context context) {
		super(context);
	}

	@Override
	public void accept(ChoiceListState config) {
		this.config = config;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (this.config != null) {
			int count = this.config.count;
			// Only two or three choices are drawn; any other count returns without drawing.
			if (count > 3 || count < 2) return;
			
			Rect bounds = this.getBounds();
			final int space = 40;
			// Example: bounds height 480 and count 3 give a step of 120, so the 80-pixel boxes
			// start at 80, 200 and 320.
			int lineStep = bounds.height() / (count + 1);
			int boxHeight = 80;
			int lineX = space;
			int lineWidth = bounds.width() - space * 2;
			int textTop = boxHeight / 2;
			int lineY = lineStep - space;
			
			for (int i = 0; i < count; i++) {
				int base;
				int baseAlpha;
				int textColor;
				int outlineColor;
				if (this.config.selected == i) {
					textColor = this.config.selectedTextColor;
					outlineColor = this.config.selectedBorderColor;
					// Keeps the RGB of the fill color and takes the alpha from fillAlpha, shared
					// by both states; fillAlpha 0x80 over 0xFF102030 gives 0x80102030.
					base = this.config.selectedFillColor & 0xffffff;
					baseAlpha = this.config.fillAlpha & 0xff;
					base |= baseAlpha << 24;
				} else {
					textColor = this.config.textColor;
					outlineColor = this.config.borderColor;
					base = this.config.fillColor & 0xffffff;
					baseAlpha = this.config.fillAlpha & 0xff;
					base |= baseAlpha << 24;
				}
				
				fillRoundRect(canvas, base, lineX, lineY, lineWidth, boxHeight, 10);
				fillRoundRectShape(canvas, outlineColor, lineX, lineY, lineWidth, boxHeight, 10, 5);	
				
				drawCenteredText(canvas, this.config.labels[i], 80, lineY + textTop, textColor, 30);
				
				lineY += lineStep;
			}
		}
	}

}
