package com.evririx.gamecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * テキストや矩形の描画機能を持つドローアブルの基底クラス。
 *
 */
class TextCanvasDrawable extends Drawable {

	/** 当ドローアブルの透明度 */
	protected int alpha;

	/** 当ドローアブルの色フィルタ */
	protected ColorFilter colorFilter;

	/** プリミティブ描画用Rect */
	protected RectF rect = new RectF();

	/** プリミティブ描画用Paint */
	protected Paint paint = new Paint();

	/** 文字描画に使うフォント */
	protected Typeface typeface = Typeface.MONOSPACE;

	/** 当ドローアブルが属するコンテキスト */
	protected Context context;

	/**
	 * コンストラクタ
	 *
	 * @param context 当ドローアブルが属するコンテキスト
	 */
	TextCanvasDrawable(final Context context) {
		this.context = context;
	}

	/**
	 * 単一行テキストの描画幅を計測する。
	 *
	 * @param text 描画する文字列。
	 * @param textSize テキストサイズ。
	 * @return 指定されたテキストの描画幅。
	 */
	protected float measureText(final String text, final int textSize) {
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.LEFT);
		paint.setTypeface(this.typeface);

		return paint.measureText(text);
	}

	/**
	 * このドローアブルが関連づけられたコンテキストを取得する。
	 *
	 * @return コンテキスト。
	 */
	protected Context getContext() {
		return this.context;
	}

	/**
	 * このドローアブルに使うTypefaceを取得する。
	 *
	 * @return Typeface。
	 */
	protected Typeface getTypeface() {
		return this.typeface;
	}

	/**
	 * 複数行テキストの描画領域を計算する。
	 *
	 * @param text 描画するテキスト。
	 * @param textSize テキストサイズ。
	 * @param width 描画領域の幅。
	 * @param height 描画領域の高さ。
	 * @param paddingSize パディングサイズ。
	 * @return テキストの描画幅と描画高さを格納したTextBounds。
	 */
	protected TextBounds measureTextBlock(final String text, final int textSize, final int width,
			final int height, final int paddingSize) {
		// Both dimensions start at 0, so null or empty text yields a 0x0 block and no padding is
		// added.
		TextBounds rect = new TextBounds(0, 0);
		if (text != null && text.length() != 0) {
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setTextAlign(Align.LEFT);
			paint.setStyle(Style.FILL);
			paint.setTypeface(this.typeface);

			final FontMetrics fontMetrics = paint.getFontMetrics();
			boolean isEmpty = true;

			// Each line's height is the font's top-to-bottom extent plus padding above and below;
			// top is negative, so bottom - top is positive.
			final int lineHeight = ((int) (fontMetrics.bottom - fontMetrics.top)) + paddingSize * 2;
			final int numCodeUnits = text.length();
			float[] widths = new float[numCodeUnits];

			// getTextWidths fills one width per UTF-16 code unit, so widths[i] lines up with text
			// index i.
			paint.getTextWidths(text, widths);
			int sumWidth = paddingSize * 2;

			for (int i = 0; i < numCodeUnits; ++i) {
				// codePointAt on a surrogate pair yields the full code point, but the loop still
				// steps one unit at a time; only the '\n' test depends on the value.
				int ch = text.codePointAt(i);

				if (ch == '\n') {
					rect.height += lineHeight;
					if (rect.width < sumWidth) {
						rect.width = sumWidth;
					}
					sumWidth = paddingSize * 2;
					// A trailing newline leaves isEmpty true, so no extra line height is added for
					// the empty line after it.
					isEmpty = true;
				} else {
					sumWidth += widths[i];
					// When a character would push the line past the width, it moves to the next
					// line. Example: width 100, padding 0, three 40px glyphs: the third glyph
					// brings the sum to 120, the line so far records 80 and the new line starts at
					// 40.
					if (sumWidth > width) {
						// The block is as wide as its widest line, so an earlier wider line's
						// width is kept.
						rect.width = Math.max(rect.width, (int) (sumWidth - widths[i]));
						sumWidth = (int) (paddingSize * 2 + widths[i]);
						rect.height += lineHeight;
					}

					isEmpty = false;
				}
			}

			// The last line counts only if it holds at least one character.
			if (!isEmpty) {
				rect.height += lineHeight;
			}
			if (rect.width < sumWidth) {
				rect.width = sumWidth;
			}
		}

		return rect;
	}

	/**
	 * 矩形を塗りつぶす。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param argb 塗りつぶす色。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param width 描画幅。
	 * @param height 描画高さ。
	 */
	protected void fillRect(final Canvas canvas, final int argb, final int x, final int y,
			final int width, final int height) {
		// 矩形の描画
		paint.setColor(argb);
		rect.set(x, y, x + width, y + height);
		canvas.drawRect(rect, paint);
	}

	/**
	 * 角丸の四角形を描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param argb 色。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param width 描画幅。
	 * @param height 描画高さ。
	 * @param round 角丸のサイズ。
	 */
	protected void fillRoundRect(final Canvas canvas, final int argb, final int x, final int y,
			final int width, final int height, final int round) {
		// 角丸矩形の描画
		paint.setColor(argb);
		rect.set(x, y, x + width, y + height);
		canvas.drawRoundRect(rect, round, round, paint);
	}

	/**
	 * 内側をくり抜いた角丸の枠を描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param argb 色。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param width 描画幅。
	 * @param height 描画高さ。
	 * @param round 角丸のサイズ。
	 * @param margin 枠の太さ。
	 */
	protected void fillRoundRectShape(final Canvas canvas, final int argb, final int x, final int y,
			final int width, final int height, final int round, final int margin) {
		// 角丸矩形の描画
		float[] outerRound =
			{ round, round, round, round, round, round, round, round };

		// RoundRectShape takes the inset as distances from each edge, so margin on all four sides
		// gives a frame margin thick.
		RectF inset = new RectF(margin, margin, margin, margin);
		float[] innerRound =
			{ round, round, round, round, round, round, round, round };
		RoundRectShape roundRect = new RoundRectShape(outerRound, inset, innerRound);

		// A new ShapeDrawable is built on every call, so its paint is independent of the shared
		// paint field.
		ShapeDrawable drawable = new ShapeDrawable(roundRect);
		drawable.setBounds(x, y, x + width, y + height);
		drawable.getPaint().setColor(argb);
		drawable.draw(canvas);
	}

	/**
	 * 単一行テキストを描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 描画する文字列。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param argb 色。
	 * @param textSize テキストサイズ
	 */
	protected void drawText(final Canvas canvas, final String text, final int x, final int y,
			final int argb, final int textSize) {
		// 文字の描画
		if (text != null && text.length() != 0) {
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setTextAlign(Align.LEFT);
			paint.setColor(argb);
			paint.setStyle(Style.FILL);
			paint.setTypeface(this.typeface);

			FontMetrics fontMetrics = paint.getFontMetrics();
			// drawText takes a baseline y; subtracting the negative top moves the baseline down so
			// the glyphs' top sits at y.
			canvas.drawText(text, x, y - fontMetrics.top, paint);
		}
	}

	/**
	 * 縁取りされた単一行テキストを描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 描画する文字列。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param strokeWidth 縁取りの幅。
	 * @param argb テキストの色。
	 * @param edgeArgb 縁取りの色。
	 * @param textSize テキストサイズ。
	 */
	protected void drawStrokedText(final Canvas canvas, final String text, final int x,
			final int y, final int strokeWidth, final int argb, final int edgeArgb,
			final int textSize) {
		// 縁取り文字の描画
		if (text != null && text.length() != 0) {
			final Path path = new Path();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setTextAlign(Align.LEFT);
			paint.setTypeface(this.typeface);

			final FontMetrics fontMetrics = paint.getFontMetrics();
			// Half the font height from top to bottom; with top -20 and bottom 6, fontHeight is 13
			// and shiftY is -7, so y + 7 becomes the baseline and the line is centred vertically
			// on y.
			float fontHeight = (fontMetrics.bottom - fontMetrics.top) / 2.0f;
			int shiftY = (int) (fontMetrics.top + fontHeight);

			drawOutlinedText(canvas, text, 0, text.length(), path, x, y - shiftY, strokeWidth, argb,
					edgeArgb);
		}
	}

	/**
	 * 縁取りされたテキストの部分文字列を描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 文字列データ。
	 * @param start 部分文字列の開始位置。
	 * @param end 部分文字列の終了位置。
	 * @param path 縁取りの描画に使うPathインスタンス。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param strokeWidth 縁取りの幅。
	 * @param argb テキストの色。
	 * @param edgeArgb 縁取りの色。
	 */
	protected void drawOutlinedText(final Canvas canvas, final String text, final int start,
			final int end, final Path path, final int x, final int y, final int strokeWidth,
			final int argb, final int edgeArgb) {
		// 縁取り文字
		paint.getTextPath(text, start, end, x, y, path);
		paint.setColor(edgeArgb);
		// The stroke is drawn first and the fill on top, so only the outer half of the stroke
		// shows around the glyphs.
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawPath(path, paint);

		paint.setColor(argb);
		paint.setStyle(Style.FILL);
		canvas.drawText(text, start, end, x, y, paint);
	}

	/**
	 * 指定された矩形エリアに縁取りされたテキストを描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 文字列データ。
	 * @param dstRect 文字列を描画する矩形エリア。
	 * @param strokeWidth 縁取りの幅。
	 * @param argb テキストの色。
	 * @param edgeArgb 縁取りの色。
	 * @param textSize テキストサイズ。
	 * @param align テキストの配置。0なら左寄せ、1なら中央、2なら右寄せ。
	 */
	protected void drawTextInRect(final Canvas canvas, final String text, final Rect dstRect,
			final int strokeWidth, final int argb, final int edgeArgb, final int textSize,
			final int align) {
		// 縁取り付きテキスト出力
		if (text == null || text.length() == 0) {
			return;
		}

		Path path = new Path();

		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.LEFT);
		paint.setTypeface(this.typeface);

		FontMetrics fontMetrics = paint.getFontMetrics();

		final int lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		final int width = dstRect.width();
		final int numCodeUnits = text.length();
		float[] widths = new float[numCodeUnits];

		paint.getTextWidths(text, widths);
		int begin = 0;
		int end = 0;
		// top is a baseline, not the top of the line: the first baseline sits -fontMetrics.top
		// below dstRect.top.
		int top = (int) (dstRect.top - fontMetrics.top);
		int sumWidth = 0;

		while (end < numCodeUnits) {
			int ch = text.codePointAt(end);

			if (ch == '\n') {
				// Lines whose baseline is at or above 0 are skipped but still advance top.
				if (top > 0) {
					if (align == 0) {
						// 左寄せ
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left + strokeWidth,
								top, strokeWidth, argb, edgeArgb);
					} else if (align == 1) {
						// 中央
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left
								+ (width - sumWidth) / 2, top, strokeWidth, argb, edgeArgb);
					} else {
						// 右寄せ
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left + width
								- sumWidth - strokeWidth, top, strokeWidth, argb, edgeArgb);
					}
				}

				begin = end + 1;
				top += lineHeight;
				sumWidth = 0;

				// Drawing stops once the next baseline would reach the bottom of the rectangle.
				if (top >= dstRect.bottom) {
					return;
				}

				++end;
			} else {
				sumWidth += widths[end];

				// The character that overflows starts the next line: the current line is drawn up
				// to end (exclusive), and sumWidth is reset to that character's width.
				if (sumWidth > width) {
					// The centre and right branches place the line by the width of what is drawn
					// on it: sumWidth less the overflowing character.
					if (align == 0) {
						// 左寄せ
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left + strokeWidth,
								top, strokeWidth, argb, edgeArgb);
					} else if (align == 1) {
						// 中央
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left
								+ (width - sumWidth + (int) widths[end]) / 2, top, strokeWidth,
								argb, edgeArgb);
					} else {
						// 右寄せ
						drawOutlinedText(canvas, text, begin, end, path, dstRect.left + width
								- (sumWidth - (int) widths[end]) - strokeWidth, top, strokeWidth,
								argb, edgeArgb);
					}

					top += lineHeight;
					sumWidth = (int) widths[end];

					if (top >= dstRect.bottom) {
						return;
					}

					begin = end;
				}

				++end;
			}
		}

		// The last line, after the final newline or wrap, is drawn here if any characters remain.
		if (begin < numCodeUnits) {
			if (align == 0) {
				// 左寄せ
				drawOutlinedText(canvas, text, begin, numCodeUnits, path, dstRect.left + strokeWidth,
						top, strokeWidth, argb, edgeArgb);
			} else if (align == 1) {
				// 中央
				drawOutlinedText(canvas, text, begin, numCodeUnits, path, dstRect.left
						+ (width - sumWidth) / 2, top, strokeWidth, argb, edgeArgb);
			} else {
				// 右寄せ
				drawOutlinedText(canvas, text, begin, numCodeUnits, path, dstRect.left + width
						- sumWidth - strokeWidth, top, strokeWidth, argb, edgeArgb);
			}
		}
	}

	/**
	 * テキストを領域内でワードラップして描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 文字列データ。
	 * @param x 描画開始X座標。
	 * @param y 描画開始Y座標。
	 * @param width ワードラップする幅。
	 * @param height ワードラップする高さ。
	 * @param argb テキストの色。
	 * @param textSize テキストサイズ。
	 * @param align テキストの配置。0なら左寄せ、1なら中央、2なら右寄せ。
	 */
	protected void drawWrappedText(final Canvas canvas, final String text, final int x,
			final int y, final int width, final int height, final int argb, final int textSize,
			final int align) {
		// テキスト出力
		if (text == null || text.length() == 0) {
			return;
		}

		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.LEFT);
		paint.setTypeface(this.typeface);
		paint.setColor(argb);
		paint.setStyle(Style.FILL);

		FontMetrics fontMetrics = paint.getFontMetrics();

		// Unlike measureTextBlock, the line height here adds no padding.
		final int lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		final int numCodeUnits = text.length();
		float[] widths = new float[numCodeUnits];

		paint.getTextWidths(text, widths);
		int begin = 0;
		int end = 0;
		int top = (int) (y - fontMetrics.top);
		int sumWidth = 0;
		// The same clipping rule as drawTextInRect, but with the bottom edge given as y + height.
		int dstBottom = y + height;

		while (end < numCodeUnits) {
			int ch = text.codePointAt(end);

			if (ch == '\n') {
				// 描画域より上部にあるテキストの描画はスキップ
				if (top > 0) {
					if (align == 0) {
						// 左寄せ
						canvas.drawText(text, begin, end, x, top, paint);
					} else if (align == 1) {
						// 中央
						canvas.drawText(text, begin, end, x + (width - sumWidth) / 2, top,
								paint);
					} else {
						// 右寄せ
						canvas.drawText(text, begin, end, x + width - sumWidth, top, paint);
					}
				}

				begin = end + 1;
				top += lineHeight;
				sumWidth = 0;

				if (top >= dstBottom) {
					return;
				}

				++end;
			} else {
				sumWidth += widths[end];

				if (sumWidth > width) {
					// The centre and right branches place the line by the width of what is drawn
					// on it: sumWidth less the overflowing character.
					if (align == 0) {
						// 左寄せ
						canvas.drawText(text, begin, end, x, top, paint);
					} else if (align == 1) {
						// 中央
						canvas.drawText(text, begin, end,
								x + (width - sumWidth + (int) widths[end]) / 2, top, paint);
					} else {
						// 右寄せ
						canvas.drawText(text, begin, end,
								x + width - (sumWidth - (int) widths[end]), top, paint);
					}

					top += lineHeight;
					sumWidth = (int) widths[end];

					if (top >= dstBottom) {
						return;
					}

					begin = end;
				}

				++end;
			}
		}

		if (begin < numCodeUnits) {
			if (align == 0) {
				// 左寄せ
				canvas.drawText(text, begin, numCodeUnits, x, top, paint);
			} else if (align == 1) {
				// 中央
				canvas.drawText(text, begin, numCodeUnits, x + (width - sumWidth) / 2, top,
						paint);
			} else {
				// 右寄せ
				canvas.drawText(text, begin, numCodeUnits, x + width - sumWidth, top, paint);
			}
		}
	}

	/**
	 * 単一行テキストを垂直方向の中央に合わせて描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 描画する文字列。
	 * @param x 描画開始X座標。
	 * @param y 描画中心Y座標。
	 * @param argb 色。
	 * @param textSize テキストサイズ
	 */
	protected void drawCenteredText(final Canvas canvas, final String text, final int x,
			final int y, final int argb, final int textSize) {
		// 文字の描画
		if (text != null && text.length() != 0) {
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setTextAlign(Align.LEFT);
			paint.setColor(argb);
			paint.setStyle(Style.FILL);
			paint.setTypeface(this.typeface);

			FontMetrics fontMetrics = paint.getFontMetrics();

			float fontHeight = (fontMetrics.bottom - fontMetrics.top) / 2.0f;
			int shiftY = (int) (fontMetrics.top + fontHeight);

			canvas.drawText(text, x, y - shiftY, paint);
		}
	}

	/**
	 * 複数行テキストを文字単位で折り返して描画する。
	 *
	 * @param canvas 描画対象のCanvas。
	 * @param text 描画する複数行テキスト。
	 * @param x 水平方向の位置。
	 * @param y 垂直方向の位置。
	 * @param width 1行の文字に使う横幅の最大値。
	 * @param height 複数行の文字が使う縦幅の最大値。
	 * @param argb 文字色。
	 * @param textSize 文字サイズ。
	 */
	protected void drawMultilineText(final Canvas canvas, final String text, final int x,
			final int y, final int width, final int height, final int argb, final int textSize) {
		// テキスト描画
		if (text == null || text.length() == 0) {
			return;
		}

		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.LEFT);
		paint.setColor(argb);
		paint.setStyle(Style.FILL);
		paint.setTypeface(this.typeface);

		final FontMetrics fontMetrics = paint.getFontMetrics();

		final int lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		final int numCodeUnits = text.length();
		final float[] widths = new float[numCodeUnits];

		paint.getTextWidths(text, widths);
		int begin = 0;
		int sumWidth = 0;
		// The first baseline sits -fontMetrics.top below y, so the first line's top lines up with
		// y.
		int currY = (int) (y - fontMetrics.top);

		for (int i = 0; i < numCodeUnits; ++i) {
			int ch = text.codePointAt(i);

			if (ch == '\n') {
				// Newline lines are drawn without checking whether they fall above 0.
				canvas.drawText(text, begin, i, x, currY, paint);
				begin = i + 1;
				sumWidth = 0;
				currY += lineHeight;
				if (currY >= y + height) {
					return;
				}
			} else {
				sumWidth += widths[i];

				// Wrapping is per character, not per word; the overflowing character begins the
				// next line.
				if (sumWidth > width) {
					canvas.drawText(text, begin, i, x, currY, paint);
					sumWidth = (int) widths[i];
					currY += lineHeight;
					if (currY >= y + height) {
						return;
					}

					begin = i;
				}
			}
		}

		if (begin < numCodeUnits) {
			canvas.drawText(text, begin, numCodeUnits, x, currY, paint);
		}
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the text and shapes leave uncovered pixels transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// alpha and colorFilter are only stored here; none of the draw helpers read them.
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.colorFilter = cf;
	}

	public void accept(RpgBattleState value) {
	}

	public void accept(ChoiceListState value) {
	}

	public void accept(TextConfig value) {
	}

	public void accept(AdvMessageState value) {
	}

	public void accept(CardInfo value) {
	}

	public void accept(CommandState value) {
	}

	public void accept(FpsState value) {
	}

	public void accept(FightingState value){

	}

}
