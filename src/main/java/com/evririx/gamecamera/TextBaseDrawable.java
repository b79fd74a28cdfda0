/*
 * Base for text drawables: holds colour, alpha, font size and reversed settings behind setters,
 * leaves measure and drawLabel to subclasses, and offers two wrapping helpers. Both helpers use
 * left-aligned monospace text at the given size and break a line at '\n' or where the summed
 * character widths pass the wrap width. fitText only simulates the wrapping to find a size;
 * drawWrappedText draws it.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Shared colour, alpha, font size and direction settings, plus wrapping helpers for text labels.
 */
abstract class TextBaseDrawable {

	protected int textColor = 0xFF000000;
	protected int outlineColor = 0xFF332D2B;
	protected int fillColor = 0xFFFFFFFF;
	protected int alpha = 255;
	protected int fillAlpha = 255;
	protected int fontSize = 30;
	protected boolean reversed = false;

	abstract public void measure(String text, Rect bounds);

	abstract public void drawLabel(Canvas canvas, String text);

	// Searches a wrap width with the frame's aspect ratio in which the text fits,
	// stores the size of the wrapped text in bounds and returns the scale to textWidth.
	protected float fitText(Paint paint, String text, float textWidth, float textHeight, int fontSize, Rect bounds) {
		// Empty or null text returns 0 and leaves bounds unchanged.
		if (text == null || text.length() == 0) {
			return 0.0f;
		}

		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.MONOSPACE);

		Paint.FontMetrics fm = paint.getFontMetrics();
		int lineHeight = (int) (fm.bottom - fm.top);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		int singleLineWidth = rect.width();
		int singleLineHeight = rect.height();
		double textArea = singleLineWidth * singleLineHeight;
		double ratioFrame = textHeight / textWidth;
		// Scale giving a box of the frame's shape with the single-line area: a 400 by 20 line in a
		// 200 by 100 frame gives sqrt(8000 / 20000), about 0.632.
		double ratioVirtual = Math.sqrt(textArea / (textWidth * textHeight));
		int count = text.length();
		float[] width = new float[count];
		paint.getTextWidths(text, width);
		// The step is the first non-zero character width, at least 1, or 10 if every width is
		// zero.
		int stepWidth = 10;
		for (int i = 0; i < count; i++) {
			if (width[i] > 0) {
				stepWidth = (int) width[i];
				if (stepWidth == 0) {
					stepWidth++;
				}
				break;
			}
		}

		int wrapHeight = (int)(textHeight * ratioVirtual);
		int newLineWidth = (int)(textWidth * ratioVirtual);
		// Continuing the example: 126 by 63 is 7938, under 8000, so a 12 px step widens to 138
		// with height 69.
		while (wrapHeight * newLineWidth < textArea) {
			newLineWidth += stepWidth;
			wrapHeight = (int)(newLineWidth * ratioFrame);
		}

		// Simulates wrapping, starting at the first baseline and at x fontSize; a line reaching
		// maxHeight means the text does not fit.
		int lineY = (int) (-fm.top);
		int lineX = fontSize;
		int maxX = stepWidth;
		int maxY = lineHeight;
		int maxHeight = wrapHeight;
		int ch = 0;
		boolean ok = true;
		for (int i = 0; i < count; i++) {
			ch = text.codePointAt(i);
			if (ch == '\n') {
				if (maxY < lineY) {
					maxY = lineY;
				}
				lineY += lineHeight;
				if (lineY >= maxHeight) {
					ok = false;
					break;
				}
				lineX = fontSize;
				continue;
			}
			if (maxX < lineX) {
				maxX = lineX;
			}
			lineX += width[i];
			if (lineX > newLineWidth) {
				lineY += lineHeight;
				if (maxY < lineY) {
					maxY = lineY;
				}
				// The overflowing character opens the next line.
				lineX = (int) (width[i]);
				if (lineY >= maxHeight) {
					ok = false;
					break;
				}
			}
		}

		if (ok) {
			bounds.set(0, 0, maxX, maxY);
			// Width 138 against a frame width of 200 returns 0.69.
			return newLineWidth / textWidth;
		}

		// Up to 100 retries widen by one step and rederive the height from the frame ratio; if all
		// fail, the last extent and width are still returned.
		int counter = 100;
		while (!ok && counter > 0){
			lineY = (int) (-fm.top);
			newLineWidth += stepWidth;
			maxHeight = (int)(newLineWidth * ratioFrame);
			lineX = fontSize;
			maxY = lineHeight;
			maxX = stepWidth;
			ok = true;
			for (int i = 0; i < count; i++) {
				ch = text.codePointAt(i);
				if (ch == '\n') {
					if (maxY < lineY) {
						maxY = lineY;
					}
					lineY += lineHeight;
					if (lineY >= maxHeight) {
						ok = false;
						break;
					}
					lineX = fontSize;
					continue;
				}
				if (maxX < lineX) {
					maxX = lineX;
				}
				lineX += width[i];
				if (lineX > newLineWidth) {
					lineY += lineHeight;
					if (maxY < lineY) {
						maxY = lineY;
					}
					lineX = (int) width[i];
					if (lineY >= maxHeight) {
						ok = false;
						break;
					}
				}
			}
			counter--;
		}
		bounds.set(0, 0, maxX, maxY);
		return newLineWidth / textWidth;
	}

	public void setTextColor(int value) {
		textColor = value;
	}

	public void setOutlineColor(int value) {
		outlineColor = value;
	}

	public void setFillColor(int value) {
		fillColor = value;
	}

	public void setFillAlpha(int value) {
		fillAlpha = value;
	}

	public void setAlpha(int value) {
		alpha = value;
	}

	public void setFontSize(int value) {
		fontSize = value;
	}

	public void setReversed(boolean value) {
		reversed = value;
	}

	// Draws text wrapped at maxWidth, stopping once the next line would pass maxHeight.
	protected void drawWrappedText(Canvas canvas, Paint paint, String text, int left, int top, int maxWidth, int maxHeight, int color, int fontSize) {
		if (text == null || text.length() == 0) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.MONOSPACE);

		Paint.FontMetrics fm = paint.getFontMetrics();
		int lineHeight = (int) (fm.bottom - fm.top);
		int count = text.length();
		float[] width = new float[count];
		paint.getTextWidths(text, width);
		int begin = 0;
		// fm.top is negative, so the first baseline sits one ascent below top.
		int currY = (int) (top - fm.top);
		int sumWidth = 0;
		int ch = 0;
		for (int i = 0; i < count; i++) {
			ch = text.codePointAt(i);
			if (ch == '\n') {
				canvas.drawText(text, begin, i, left, currY, paint);
				begin = i + 1;
				currY += lineHeight;
				sumWidth = 0;
				// Stops once the next baseline reaches top + maxHeight, so that line is never
				// drawn.
				if (currY >= top + maxHeight) {
					return;
				}
				continue;
			}
			sumWidth += width[i];
			if (sumWidth > maxWidth) {
				// The character that overflowed starts the new line, carrying its width.
				canvas.drawText(text, begin, i, left, currY, paint);
				currY += lineHeight;
				sumWidth = (int) (width[i]);
				if (currY >= top + maxHeight) {
					return;
				}
				begin = i;
			}
		}
		// Draws the last, unterminated line.
		if (begin < count) {
			canvas.drawText(text, begin, count, left, currY, paint);
		}
	}

}
