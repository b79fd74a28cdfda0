/*
 * Draws a command menu: a base bitmap, six item labels, a selection arrow and a title inside a 360
 * by 220 block placed by hAlign and vAlign. Every position is a layout entry plus the block offset
 * ox, oy.
 */
package com.evririx.gamecamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class CommandDrawable extends TextCanvasDrawable {

	private CommandState state = null;

	/**
	 * Triples of resource id, x, y: entry 0 is the base image, 1 to 6 the item boxes in two
	 * columns, 7 the title, and 8 to 13 the arrow spots for items 0 to 5.
	 */
	static private final int[] layout = { R.drawable.cmd_base, 16, 16, 0, 58,
			63, 0, 58, 103, 0, 58, 143, 0, 204, 63, 0, 204, 103, 0, 204, 143,
			0, 132, 22, 0, 35, 60, 0, 35, 100, 0, 35, 140, 0, 181, 60, 0, 181,
			100, 0, 181, 140, };

	CommandDrawable(Context context) {
		super(context);
	}

	@Override
	public void accept(CommandState state) {
		this.state = state;
	}

	@Override
	public void draw(Canvas canvas) {
		if (state == null) {
			return;
		}
		final int GW = 360;
		final int GH = 220;
		final int ROW = 6;
		final int ROWH = 25;

		Rect bounds = getBounds();
		int cmdlist_color = state.itemColor;
		int shadow_color = state.itemShadow;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(24.0f);
		paint.setTypeface(getTypeface());
		paint.setAlpha(state.alpha);

		Resources res = getContext().getResources();

		int ox = 0;
		// Values 0, 1 and 2 align left, centre and right; other values leave 0. A 640 px width
		// centres at ox 140.
		switch (state.hAlign) {
		case 0:
			ox = 0;
			break;
		case 1:
			ox = (bounds.width() - GW) / 2;
			break;
		case 2:
			ox = bounds.width() - GW;
			break;
		}
		int oy = 0;
		switch (state.vAlign) {
		case 0:
			oy = 0;
			break;
		case 1:
			oy = (bounds.height() - GH) / 2;
			break;
		case 2:
			oy = bounds.height() - GH;
			break;
		}

		Bitmap image = BitmapFactory.decodeResource(res, layout[0]);
		canvas.drawBitmap(image, layout[1] + ox, layout[2] + oy, paint);
		image.recycle();

		for (int i = 0; i < ROW; i++) {
			int x = layout[(i + 1) * 3 + 1] + ox;
			int y = layout[(i + 1) * 3 + 2] + oy;
			Rect rect = new Rect(x, y, x + 125, y + ROWH);
			drawTextInRect(canvas, state.items[i], rect, 3, cmdlist_color,
					shadow_color, ROWH, 0);
		}

		// A negative selected hides the arrow; 0 to 5 maps to entries 8 to 13, drawn 4 px lower.
		if (state.selected >= 0) {
			int cursor = state.selected + 8;
			image = BitmapFactory.decodeResource(res, R.drawable.cmd_arrow);
			canvas.drawBitmap(image, layout[cursor * 3 + 1] + ox,
					layout[cursor * 3 + 2] + oy + 4, paint);
			image.recycle();
		}

		int tx = layout[22] + ox;
		int ty = layout[23] + oy;
		Rect rtitle = new Rect(tx, ty, tx + 96, ty + 24);
		drawTextInRect(canvas, state.title, rtitle, 3, cmdlist_color,
				shadow_color, 24, 1);
	}
}
