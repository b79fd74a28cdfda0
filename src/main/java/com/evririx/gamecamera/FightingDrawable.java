/*
 * Draws a fighting-game overlay from the FightingState given to accept: a base frame, both names,
 * power gauges, a two-digit timer, combo markers and an optional banner. Every position is an
 * absolute canvas coordinate from the layout table, and drawSprite decodes, draws and recycles one
 * table entry. Calls run in paint order, so later sprites cover earlier ones.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

class FightingDrawable extends TextCanvasDrawable {

	private FightingState state = null;

	/**
	 * Triples of resource id, x, y: 0 base, 1 and 2 name origins, 3 and 4 power bars, 5 and 6
	 * timer units and tens, 7 to 11 player 2 combo base, markers 1 to 3 and max, 12 to 16 the same
	 * for player 1, 17 to 20 banners.
	 */
	static private final int[] layout = { R.drawable.fighting_base, 0, 7, 0, 17,
			69, 0, 358, 69, R.drawable.fighting_1p_power, 18, 22,
			R.drawable.fighting_2p_power, 356, 22, 0, 316, 28, 0, 295, 28,
			R.drawable.fighting_2p_combo, 414, 390, R.drawable.fighting_2p_combo_1, 529, 438,
			R.drawable.fighting_2p_combo_2, 492, 438, R.drawable.fighting_2p_combo_3, 456, 438,
			R.drawable.fighting_2p_combo_max, 414, 389, R.drawable.fighting_1p_combo, 0, 389,
			R.drawable.fighting_1p_combo_1, 77, 438, R.drawable.fighting_1p_combo_2, 114, 438,
			R.drawable.fighting_1p_combo_3, 150, 438, R.drawable.fighting_1p_combo_max, 0, 389,
			R.drawable.fighting_fight, 150, 166, R.drawable.fighting_you_win, 124, 166,
			R.drawable.fighting_you_lose, 130, 163, R.drawable.fighting_draw, 148, 168, };

	static private final int[] timeDigits = { R.drawable.fighting_time_0,
			R.drawable.fighting_time_1, R.drawable.fighting_time_2,
			R.drawable.fighting_time_3, R.drawable.fighting_time_4,
			R.drawable.fighting_time_5, R.drawable.fighting_time_6,
			R.drawable.fighting_time_7, R.drawable.fighting_time_8,
			R.drawable.fighting_time_9, };

	FightingDrawable(Context context) {
		super(context);
	}

	private void drawSprite(Canvas canvas, Resources res, Paint paint, int id) {
		Bitmap image = BitmapFactory.decodeResource(res, layout[id * 3 + 0]);
		canvas.drawBitmap(image, layout[id * 3 + 1], layout[id * 3 + 2], paint);
		image.recycle();
	}

	@Override
	public void accept(FightingState value) {
		state = value;
	}

	@Override
	public void draw(Canvas canvas) {
		if (state == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(22.0f);
		paint.setTypeface(getTypeface());

		Resources res = getContext().getResources();
		drawSprite(canvas, res, paint, 0);

		int x = layout[4];
		int y = layout[5];
		Rect rect = new Rect(x, y, x + 264, y + 11);
		drawTextInRect(canvas, state.players[0].name, rect,
				3, Color.WHITE, Color.BLACK, 22, 0);

		x = layout[7];
		y = layout[8];
		rect.set(x, y, x + 264, y + 11);
		drawTextInRect(canvas, state.players[1].name, rect,
				3, Color.WHITE, Color.BLACK, 22, 2);

		// Reused by both gauges.
		Rect sRect = new Rect();
		Rect dRect = new Rect();

		// Player 1's bar keeps its right gauge percent, anchored right: a 200 px bar at gauge 30
		// gives w 140 and draws columns 140 to 200 at x + 140.
		if (state.players[0].gauge > 0) {
			Bitmap image = BitmapFactory.decodeResource(res, layout[9]);
			int value = 100 - state.players[0].gauge;
			int w = image.getWidth() * value / 100;
			x = layout[10];
			y = layout[11];
			sRect.set(w, 0, image.getWidth(), image.getHeight());
			dRect.set(w + x, y, x + image.getWidth(), image.getHeight() + y);
			canvas.drawBitmap(image, sRect, dRect, paint);
			image.recycle();
		}

		// Player 2's bar keeps its left part: gauge 30 on a 200 px bar draws columns 0 to 60.
		if (state.players[1].gauge > 0) {
			Bitmap image = BitmapFactory.decodeResource(res, layout[12]);
			int value = state.players[1].gauge;
			int w = image.getWidth() * value / 100;
			x = layout[13];
			y = layout[14];
			sRect.set(0, 0, w, image.getHeight());
			dRect.set(x, y, w + x, image.getHeight() + y);
			canvas.drawBitmap(image, sRect, dRect, paint);
			image.recycle();
		}

		// The timer must be 0 to 99; tens go at entry 6, left of the units at entry 5.
		Bitmap image = BitmapFactory.decodeResource(res, timeDigits[state.timer / 10]);
		canvas.drawBitmap(image, layout[19], layout[20], paint);
		image.recycle();
		image = BitmapFactory.decodeResource(res, timeDigits[state.timer % 10]);
		canvas.drawBitmap(image, layout[16], layout[17], paint);
		image.recycle();
		Log.v("FightingDrawable", "time10:"+timeDigits[state.timer / 10]+",time01:"+state.timer % 10);

		// A combo of 4 shows only the max sprite; 0 to 3 draw the base plus that many markers.
		if (state.players[0].combo == 4) {
			drawSprite(canvas, res, paint, 16);
		}
		else {
			drawSprite(canvas, res, paint, 12);
			for (int i = 0; i < state.players[0].combo; i++) {
				drawSprite(canvas, res, paint, i + 13);
			}
		}
		if (state.players[1].combo == 4) {
			drawSprite(canvas, res, paint, 11);
		}
		else {
			drawSprite(canvas, res, paint, 7);
			for (int i = 0; i < state.players[1].combo; i++) {
				drawSprite(canvas, res, paint, i + 8);
			}
		}
		if (state.showBanner) {
			// bannerIndex selects a banner, 0 to 3, at entries 17 to 20.
			drawSprite(canvas, res, paint, state.bannerIndex + 17);
		}
	}

}
