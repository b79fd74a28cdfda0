/*
 * Draws a shooter overlay from the FpsState given to accept: an optional aim, fixed frame sprites,
 * a two-digit time, up to seven bullets, a life bar cropped by life and an optional message box.
 * Positions are absolute, from the layout triples of resource id, x, y; sprites are drawn in
 * order, so frames drawn later cover bars and text.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class FpsDrawable extends TextCanvasDrawable {

	private FpsState state = null;

	/**
	 * Entries: 0 aim, 1 to 4 gun, hand, icon and time base, 5 and 6 time tens and units, 7 to 13
	 * bullet slots, 14 to 16 life base, bar and frame, 17 and 18 message base and frame.
	 */
	static private final int[] layout = { R.drawable.fps_aim, 243, 224,
			R.drawable.fps_gun, 275, 229, R.drawable.fps_hand, 257, 373,
			R.drawable.fps_gun_icon, 522, 368, R.drawable.fps_time_base, 275,
			12, 0, 285, 27, 0, 323, 27, 0, 538, 437, 0, 550, 437, 0, 563, 437,
			0, 575, 437, 0, 588, 437, 0, 600, 437, 0, 613, 437,
			R.drawable.fps_life_base, 29, 452, R.drawable.fps_life_bar, 29, 452,
			R.drawable.fps_life_frame, 33, 453, R.drawable.fps_message_base, 12,
			12, R.drawable.fps_message_frame, 7, 7, };

	static private final int[] digitImages = { R.drawable.fps_0,
			R.drawable.fps_1, R.drawable.fps_2, R.drawable.fps_3,
			R.drawable.fps_4, R.drawable.fps_5, R.drawable.fps_6,
			R.drawable.fps_7, R.drawable.fps_8, R.drawable.fps_9, };

	FpsDrawable(Context context) {
		super(context);
	}

	private void drawSprite(Canvas canvas, Resources res, Paint paint, int id) {
		Bitmap image = BitmapFactory.decodeResource(res, layout[id * 3 + 0]);
		canvas.drawBitmap(image, layout[id * 3 + 1], layout[id * 3 + 2], paint);
		image.recycle();
	}

	@Override
	public void accept(FpsState state) {
		this.state = state;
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

		if (state.isShowAim) {
			drawSprite(canvas, res, paint, 0);
		}
		for (int id = 1; id <= 4; id++) {
			drawSprite(canvas, res, paint, id);
		}
		// Tens then units; time must be 0 to 99 or the digit lookup goes out of range.
		Bitmap image = BitmapFactory.decodeResource(res, digitImages[state.time / 10]);
		canvas.drawBitmap(image, layout[16], layout[17], paint);
		image.recycle();
		image = BitmapFactory.decodeResource(res, digitImages[state.time % 10]);
		canvas.drawBitmap(image, layout[19], layout[20], paint);
		image.recycle();
		image = BitmapFactory.decodeResource(res, R.drawable.fps_bullet);
		// Counts above seven still fill only the seven slots; one decoded bullet image serves them
		// all.
		for (int i = 0; i < state.bulletCount && i < 7; i++) {
			int id = i + 7;
			canvas.drawBitmap(image, layout[id * 3 + 1], layout[id * 3 + 2],
					paint);
		}
		image.recycle();
		drawSprite(canvas, res, paint, 14);

		// Life 40 gives sx 390 - 156 = 234, so columns 234 to the bar's width are drawn at dx +
		// 234; life above 100 is clamped and 0 or less skips the bar.
		if (state.life > 0) {
			int life = state.life;
			if (life > 100) {
				life = 100;
			}
			image = BitmapFactory.decodeResource(res, R.drawable.fps_life_bar);
			int sw = image.getWidth();
			int sh = image.getHeight();
			int sx = 390 - life * 390 / 100;
			int dx = layout[46];
			int dy = layout[47];
			canvas.drawBitmap(image, new Rect(sx, 0, sw, sh), new Rect(
					sx + dx, dy, sw + dx, sh + dy), paint);
			image.recycle();
		}
		drawSprite(canvas, res, paint, 16);

		if (state.isShowMessage) {
			image = BitmapFactory.decodeResource(res, layout[51]);
			// The shared paint gets the message alpha only for the base image and is reset to
			// opaque before the text and frame.
			paint.setAlpha(state.messageTransparency);
			canvas.drawBitmap(image, layout[52], layout[53], paint);
			paint.setAlpha(255);
			image.recycle();
			int color = state.textColor;
			drawMultilineText(canvas, state.message, 20, 20, 240, 60, color, 22);
			drawSprite(canvas, res, paint, 18);
		}
	}
}
