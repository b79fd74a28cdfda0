/*
 * Paints four labelled cards in a row along the bottom of the bounds from the CardInfo given to
 * accept. Kinds 1 to 3 select a set of four frame bitmaps, spaced evenly with each label centred
 * in a frame's inner area; any other kind falls back to drawPlaceholder's filled, outlined rounded
 * rectangles. Label i always goes on card i, left to right.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class CardDrawable extends TextCanvasDrawable {

	/**
	 * Null until accept is called; draw paints nothing meanwhile.
	 */
	private CardInfo info = null;

	/**
	 * Four resource ids per set, one per card slot; kinds 1, 2 and 3 pick sets A, B and C.
	 */
	static private final int[] cardFramesA = { R.drawable.card_a_blue,
			R.drawable.card_a_green, R.drawable.card_a_red,
			R.drawable.card_a_yellow, };
	static private final int[] cardFramesB = { R.drawable.card_b_blue,
			R.drawable.card_b_green, R.drawable.card_b_red,
			R.drawable.card_b_yellow, };
	static private final int[] cardFramesC = { R.drawable.card_c_blue,
			R.drawable.card_c_green, R.drawable.card_c_red,
			R.drawable.card_c_yellow, };

	CardDrawable(Context context) {
		super(context);
	}

	// Draws the four cards as rounded rectangles when no card image set is selected.
	public void drawPlaceholder(Canvas canvas) {
		Rect bounds = getBounds();

		int width = bounds.width();
		int space = width / 30;
		if (space == 0) {
			space++;
		}
		// Five gaps and four cards share the width: width 600 gives space 20 and cardWidth (600 -
		// 100) / 4 = 125.
		int cardWidth = (width - space * 5) / 4;
		int top = (bounds.height() / 10) * 6;
		int height = bounds.height() - top - 5;

		int fontColor = info.textColor;
		int frameColor = info.borderColor;
		// Keeps fillColor's RGB and takes alpha from fillAlpha's low byte, so 0xFF3366CC with
		// fillAlpha 128 becomes 0x803366CC.
		int fillCard = (info.fillColor & 0x00FFFFFF)
				| ((info.fillAlpha & 0x000000FF) << 24);
		int left = space;
		for (int i = 0; i < 4; i++) {
			fillRoundRect(canvas, fillCard, left, top, cardWidth, height, 10);
			fillRoundRectShape(canvas, frameColor, left, top, cardWidth,
					height, 10, 2);
			String label = info.labels[i];
			TextBounds size = measureTextBlock(label, 30, cardWidth - 20,
					height - 20, 0);
			drawMultilineText(canvas, label, left + (cardWidth - size.width) / 2,
					top + (height - size.height) / 2, size.width,
					height, fontColor, 30);
			left += space + cardWidth;
		}
	}

	@Override
	public void accept(CardInfo info) {
		this.info = info;
	}

	@Override
	public void draw(Canvas canvas) {
		if (info == null) {
			return;
		}
		if (info.kind <= 0 || info.kind >= 4) {
			drawPlaceholder(canvas);
			return;
		}
		Rect bounds = getBounds();
		int[] frames = null;
		switch (info.kind) {
		case 1:
			frames = cardFramesA;
			break;
		case 2:
			frames = cardFramesB;
			break;
		case 3:
			frames = cardFramesC;
			break;
		}
		Resources res = getContext().getResources();
		Paint paint = new Paint();
		int fontColor = info.textColor;
		paint.setAlpha(info.fillAlpha);

		// Decoded only for its size, which all four frames are laid out with; labels use an area 9
		// px smaller each way.
		Bitmap frame = BitmapFactory.decodeResource(res, frames[0]);
		int frameWidth = frame.getWidth();
		int contWidth = frameWidth - 9;
		int frameHeight = frame.getHeight();
		int contHeight = frameHeight - 9;

		int top = bounds.height() - frameHeight;
		// Width 600 with 120 px frames gives five gaps of 24, so the first frame starts at x 27.
		int space = (bounds.width() - ((frameWidth) * 4)) / 5;

		int left = space + 3;

		for (int i = 0; i < 4; i++) {
			frame = BitmapFactory.decodeResource(res, frames[i]);
			canvas.drawBitmap(frame, left, top, paint);
			String label = info.labels[i];
			TextBounds size = measureTextBlock(label, 30, contWidth-20, contHeight-20, 0);
			drawMultilineText(canvas, label, (contWidth - size.width) / 2
					+ left + 1, (contHeight - size.height) / 2 + top + 1, size.width,
					contHeight, fontColor, 30);
			left += space + frameWidth;
		}
	}

}
