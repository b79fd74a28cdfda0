/*
 * Lays out the window by style. Style 0 draws a rounded box in the lower third sized from the
 * bounds, while styles 1 to 3 draw a bitmap frame at fixed pixel positions with a fixed text area
 * and a smaller font. Frame and name-plate bitmaps are decoded from resources on every draw and
 * recycled at once, so none is kept between frames. Text and name go through the stroked path when
 * outlined is set, and through the plain path otherwise.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a message window for an AdvMessageState: a box or bitmap frame, the message text, and
 * optionally a name plate above it. Draws nothing until accept has supplied a state.
 */
class DialogDrawable extends TextCanvasDrawable {
	
	private AdvMessageState config = null;
	
	DialogDrawable(Context context) {
		super(context);
	}

	@Override
	public void accept(AdvMessageState config) {
		this.config = config;	
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (this.config != null) {
			Rect bounds = this.getBounds();
			
			int mainTextColor = this.config.textColor;
			int style = this.config.style;
			int boxBorder = this.config.borderColor;
			int nameOutline = this.config.outlineColor;
			// Only the low byte of bgAlpha and the RGB of bgColor are used; 0xC0 with 0x000000
			// gives 0xC0000000.
			int alpha = this.config.bgAlpha & 0xff;
			int baseColor = this.config.bgColor & 0xffffff;
			int boxColor = (alpha << 24) | baseColor;
			
			// Example: 640x480 bounds give textBottom 320 (480 / 3 * 2), textHeight 150 and
			// textWidth 620.
			int textBottom = bounds.height() / 3 * 2;
			int textHeight = bounds.height() - textBottom - 10;
			int textWidth = bounds.width() - 10 - 10;
			int textLeft = 0;
			int textTop = 0;
			int textSize = 30;
			
			Paint paint = new Paint();
			Resources resources = this.getContext().getResources();
			
			// Any style other than 0 to 3 draws no frame and leaves the text at the origin, with
			// width bounds.width() - 20 and the lower-third height.
			if (style == 0) {
				this.fillRoundRect(canvas, boxColor, 10, textBottom, textWidth, textHeight, 10);
				this.fillRoundRectShape(canvas, boxBorder, 10, textBottom, textWidth, textHeight, 10, 5);

				// With 640x480 bounds, the style 0 text area starts at (20, 330) and is 600 wide
				// and 130 high.
				textLeft = 20;
				textWidth -= 20;
				textTop = textBottom + 10;
				textHeight = (bounds.height() - 10 - 10) - textTop;
			} else if (style == 1) {
				// The bitmap is recycled right after drawing, as it is decoded again on the next
				// draw.
				Bitmap message = BitmapFactory.decodeResource(resources, R.drawable.message_message_01);
				canvas.drawBitmap(message, 8, 356, paint);
				message.recycle();
				
				textSize = 25;
				textLeft = 10 + 20;
				textTop = 365;
				textWidth = 602 - 20;
				textHeight = 100;
			} else if (style == 2) {
				Bitmap message = BitmapFactory.decodeResource(resources,
						R.drawable.message_message_02);
				canvas.drawBitmap(message, 5, 354, paint);
				message.recycle();

				textSize = 25;
				textLeft = 10 + 20;
				textTop = 365;
				textWidth = 602 - 20;
				textHeight = 100;
			} else  if (style == 3) {
				Bitmap message = BitmapFactory.decodeResource(resources,
						R.drawable.message_message_03);
				canvas.drawBitmap(message, 7, 345, paint);
				message.recycle();

				textSize = 25;
				textLeft = 10 + 20;
				textTop = 365;
				textWidth = 602 - 20;
				// Style 3 uses a text area 10 pixels shorter than styles 1 and 2.
				textHeight = 90;
			}

			// Outlined text goes through the stroked path with an outline color. Otherwise it is
			// drawn as plain multiline text with no outline.
			if (this.config.outlined) {
				drawTextInRect(canvas, this.config.text,
						new Rect(textLeft, textTop, textLeft + textWidth, textTop + textHeight),
						3, mainTextColor, nameOutline, textSize, 0);
			} else {
				drawMultilineText(canvas, this.config.text, 
						textLeft, textTop, textWidth, textHeight, mainTextColor, textSize);
			}
						
			if (this.config.hasName) {
				// Without a known style the name is drawn where the message text starts
				int nameLeft = textLeft;
				int nameTop = textTop;
				int margin = 10;
				// The quarter-width plate is used only by style 0, and sits 2 pixels above the
				// message box: with 480 bounds its top is 320 - 60 - 2 = 258.
				int nameWidth = bounds.width() / 4;
				int nameHeight = 60;
				int nameBoxTop = textBottom - nameHeight - 2;
				
				String name = this.config.name;
				
				if (style == 0) {
					nameHeight = 60;
					this.fillRoundRect(canvas, boxColor, margin, nameBoxTop, nameWidth, nameHeight, 10);					
					this.fillRoundRectShape(canvas, boxBorder, margin, nameBoxTop, nameWidth, nameHeight, 10, 5);
					
					textSize = 30;
					// Centers the name in the plate: nameWidth 160 and a measured width of 90 give
					// 10 + 35 = 45.
					nameLeft = (int) (10 + (nameWidth - measureText(name, textSize)) / 2.0F);
					nameTop = nameBoxTop + 30;	
				} else if (style == 1) {
					Bitmap nameWindow = BitmapFactory.decodeResource(resources,
							R.drawable.message_name_01);
					canvas.drawBitmap(nameWindow, 8, 318, paint);
					nameWindow.recycle();
					
					textSize = 23;
					// Styles 1 to 3 center the name within a 95-pixel plate, with a small
					// per-style offset.
					nameLeft = (int) (10 + 14 + (95 - measureText(name, textSize)) / 2.0F);
					nameTop = 334;
				} else if (style == 2) {
					Bitmap nameWindow = BitmapFactory.decodeResource(resources,
							R.drawable.message_name_02);
					canvas.drawBitmap(nameWindow, 4, 326, paint);
					nameWindow.recycle();
					
					textSize = 23;
					nameLeft = (int) (10 + 1 + (95 - measureText(name, textSize)) / 2.0F);
					nameTop = 344 - 1;
				} else if (style == 3) {
					Bitmap nameWindow = BitmapFactory.decodeResource(resources,
							R.drawable.message_name_03);
					canvas.drawBitmap(nameWindow, 2, 330, paint);
					nameWindow.recycle();
					
					textSize = 23;
					nameLeft = (int) (10 + 7 + (95 - measureText(name, textSize)) / 2.0F);
					nameTop = 347 - 1;
				}
				
				if (this.config.outlined) {
					drawStrokedText(canvas, name, nameLeft, nameTop, 3, mainTextColor, nameOutline, textSize);
				} else {
					drawCenteredText(canvas, name, nameLeft, nameTop, mainTextColor, textSize);
				}
			}
		}
	}
}
