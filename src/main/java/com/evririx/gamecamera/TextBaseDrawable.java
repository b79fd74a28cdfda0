package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Shared colour, alpha and line width settings, plus wrapping helpers for text labels.
 */
abstract class TextBaseDrawable {

	protected int shadowColor = 0xFF000000;
	protected int outlineColor = 0xFF332D2B;
	protected int textColor = 0xFFFFFFFF;
	protected int alpha = 255;
	protected int textAlpha = 255;
	protected int lineWidth = 30;
	protected boolean bold = false;

	abstract public void measure(String text, Rect bounds);

	abstract public void drawLabel(Canvas canvas, String text);

	// Searches a wrap width with the frame's aspect ratio in which the text fits,
	// stores the size of the wrapped text in bounds and returns the scale to textWidth.
	protected float fitText(Paint paint, String text, float textWidth, float textHeight, int fontSize, Rect bounds) {
		// Empty or null text returns a scale of 0 and leaves bounds untouched.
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
		int vw = rect.width();
		int vh = rect.height();
		// The text's single-line area; the first wrap width is the frame scaled so its area
		// matches this one.
		double value = vw * vh;
		double ratioFrame = textHeight / textWidth;
		double ratioVirtual = Math.sqrt(value / (textWidth * textHeight));
		int count = text.length();
		float[] width = new float[count];
		paint.getTextWidths(text, width);
		// Step for widening is the first non-zero glyph width, or 10 if every glyph is zero width.
		int cw = 10;
		for (int i = 0; i < count; i++) {
			if (width[i] > 0) {
				cw = (int) width[i];
				if (cw == 0) {
					cw++;
				}
				break;
			}
		}

		int ch = (int)(textHeight * ratioVirtual);
		int newLineWidth = (int)(textWidth * ratioVirtual);
		// Widen until the wrapped area can hold the text area, keeping the frame's height to width
		// ratio.
		while (ch * newLineWidth < value) {
			newLineWidth += cw;
			ch = (int)(newLineWidth * ratioFrame);
		}

		int nx = (int) (-fm.top);
		int cx = fontSize;
		int ox = cw;
		int oy = lineHeight;
		int maxHeight = ch;
		int dmy = 0;
		boolean ok = true;
		// Simulates the wrap and fails once a line would start past the allowed height.
		for (int i = 0; i < count; i++) {
			dmy = text.codePointAt(i);
			if (dmy == '\n') {
				if (oy < nx) {
					oy = nx;
				}
				nx += lineHeight;
				if (nx >= maxHeight) {
					ok = false;
					break;
				}
				cx = fontSize;
				continue;
			}
			if (ox < cx) {
				ox = cx;
			}
			cx += width[i];
			if (cx > newLineWidth) {
				nx += lineHeight;
				if (oy < nx) {
					oy = nx;
				}
				cx = (int) (width[i]);
				if (nx >= maxHeight) {
					ok = false;
					break;
				}
			}
		}

		if (ok) {
			bounds.set(0, 0, ox, oy);
			return newLineWidth / textWidth;
		}

		// Retries up to 100 times, widening by one glyph each time; after that the last tried size
		// is stored even if it does not fit.
		int counter = 100;
		while (!ok && counter > 0){
			nx = (int) (-fm.top);
			newLineWidth += cw;
			maxHeight = (int)(newLineWidth * ratioFrame);
			cx = fontSize;
			oy = lineHeight;
			ox = cw;
			ok = true;
			for (int i = 0; i < count; i++) {
				dmy = text.codePointAt(i);
				if (dmy == '\n') {
					if (oy < nx) {
						oy = nx;
					}
					nx += lineHeight;
					if (nx >= maxHeight) {
						ok = false;
						break;
					}
					cx = fontSize;
					continue;
				}
				if (ox < cx) {
					ox = cx;
				}
				cx += width[i];
				if (cx > newLineWidth) {
					nx += lineHeight;
					if (oy < nx) {
						oy = nx;
					}
					cx = (int) width[i];
					if (nx >= maxHeight) {
						ok = false;
						break;
					}
				}
			}
			counter--;
		}
		bounds.set(0, 0, ox, oy);
		// The scale is the final wrap width over textWidth, so it exceeds ratioVirtual whenever a
		// retry ran.
		return newLineWidth / textWidth;
	}

	public void setShadowColor(int value) {
		shadowColor = value;
	}

	public void setOutlineColor(int value) {
		outlineColor = value;
	}

	public void setTextColor(int value) {
		textColor = value;
	}

	public void setTextAlpha(int value) {
		textAlpha = value;
	}

	public void setAlpha(int value) {
		alpha = value;
	}

	public void setLineWidth(int value) {
		lineWidth = value;
	}

	public void setBold(boolean value) {
		bold = value;
	}

	// Draws text wrapped at maxWidth, stopping once the next line would pass maxHeight.
	protected void drawWrappedText(Canvas canvas, Paint paint, String text, int left, int top, int maxWidth, int maxHeight, int color, int fontSize) {
		if (text == null || text.length() == 0) {
			return;
		}
		Rect rect = new Rect();
		// Measured before the paint is set up; this result is never used.
		paint.getTextBounds(text, 0, text.length(), rect);

		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.MONOSPACE);

		Paint.FontMetrics fm = paint.getFontMetrics();
		int vw = (int) (fm.bottom - fm.top);
		int count = text.length();
		float[] width = new float[count];
		paint.getTextWidths(text, width);
		int vt = 0;
		int dx = (int) (top - fm.top);
		int vr = 0;
		int dy = 0;
		for (int i = 0; i < count; i++) {
			dy = text.codePointAt(i);
			if (dy == '\n') {
				canvas.drawText(text, vt, i, left, dx, paint);
				vt = i + 1;
				dx += vw;
				vr = 0;
				// Lines that would start at or past top + maxHeight are dropped silently.
				if (dx >= top + maxHeight) {
					return;
				}
				continue;
			}
			vr += width[i];
			if (vr > maxWidth) {
				canvas.drawText(text, vt, i, left, dx, paint);
				dx += vw;
				vr = (int) (width[i]);
				if (dx >= top + maxHeight) {
					return;
				}
				// The glyph that overflowed starts the next line.
				vt = i;
			}
		}
		if (vt < count) {
			canvas.drawText(text, vt, count, left, dx, paint);
		}
	}

}
