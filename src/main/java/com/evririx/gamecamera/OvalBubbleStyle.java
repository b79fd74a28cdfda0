/*
 * Draws an oval speech bubble with its label text and reports the size it needs. The constructor
 * builds the orientation matrices and two relative paths once. drawLabel scales the canvas by the
 * factor from fitText, applies one orientation, fills the outer shape, which has a pointed spur,
 * in the outline color, fills a smaller plain ellipse over it in the fill color, and then lays out
 * the text.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Rect;

class OvalBubbleStyle extends TextBaseDrawable {

	private static final float[] baseMatrixValues = { 1.25f, 0.0f, 29.904125f,
			0.0f, -1.25f, 871.56866f, 0.0f, 0.0f, 1.0f };
	private static final float[] flipMatrixValues = { -1.0f, 0.0f, 584.2919f,
			0.0f, 1.0f, -409.4453f, 0.0f, 0.0f, 1.0f };

	private Matrix baseMatrix = new Matrix();
	private Matrix flipMatrix;

	private Matrix[] layerMatrices;

	private Path[] layerPaths;

	public OvalBubbleStyle() {
		super();
		{
			baseMatrix.reset();
			// A point takes baseMatrixValues first and this shift second: x → 1.25x − 85.806, y →
			// −1.25y + 462.123.
			baseMatrix.postTranslate(-115.71062f, -409.4453f);
			Matrix matrix = new Matrix();
			{
				matrix.reset();
				matrix.setValues(baseMatrixValues);
			}
			baseMatrix.preConcat(matrix);
		}
		{
			flipMatrix = new Matrix();
			flipMatrix.reset();
			flipMatrix.setValues(flipMatrixValues);
			Matrix matrix = new Matrix();
			{
				matrix.reset();
				matrix.setValues(baseMatrixValues);
			}
			// flipMatrix gives x → −1.25x + 554.388. Added to baseMatrix's x this makes 468.58,
			// the drawWidth in measure, so the two orientations mirror each other inside one box.
			flipMatrix.preConcat(matrix);
		}
		{
			layerMatrices = new Matrix[2];
			for (int i = 0; i < layerMatrices.length; i++) {
				layerMatrices[i] = new Matrix();
				layerMatrices[i].reset();
			}
			layerMatrices[0].postTranslate(256.0762f, 369.6987f);
			layerMatrices[1].postTranslate(434.1367f, 271.3652f);
		}
		layerPaths = new Path[2];
		for (int i = 0; i < layerPaths.length; i++) {
			layerPaths[i] = new Path();
		}

		{
			Path path = layerPaths[0];
			path.rMoveTo(0.000f, 0.000f);
			// The relative segments return to within a few thousandths of the start point, so the
			// implicit close of the fill adds no visible edge.
			path.rCubicTo(-103.52f, 0.000f, -187.43f, -44.025f, -187.43f, -98.333f);
			path.rCubicTo(0.000f, -28.724f, 23.479f, -54.569f, 60.912f, -72.547f);
			path.rCubicTo(-13.740f, -14.088f, -41.104f, -21.934f, -41.104f, -21.934f);
			path.rCubicTo(23.920f, 1.947f, 42.982f, 8.109f, 57.405f, 14.945f);
			path.rCubicTo(30.935f, -11.819f, 69.020f, -18.798f, 110.220f,
					-18.798f);
			path.rCubicTo(103.520f, 0.000f, 187.430f, 44.025f, 187.430f,
					98.334f);
			path.rCubicTo(0.000f, 54.301f, -83.910f, 98.326f, -187.430f,
					98.326f);
			path.setFillType(FillType.WINDING);
		}
		{
			Path path = layerPaths[1];
			path.rMoveTo(0.000f, 0.000f);
			// Four cubics trace a full ellipse with half-axes 178.06 by 93.417. With this layer's
			// shift it shares the outer shape's centre, near (256.08, 271.37), leaving a rim of
			// outline color about 9.4 units wide at the sides.
			path.rCubicTo(0.000f, -51.593f, -79.721f, -93.417f, -178.060f,
					-93.417f);
			path.rCubicTo(-98.339f, 0.000f, -178.060f, 41.824f, -178.060f,
					93.417f);
			path.rCubicTo(0.000f, 51.593f, 79.720f, 93.417f, 178.060f, 93.417f);
			path.rCubicTo(98.339f, 0.000f, 178.060f, -41.824f, 178.060f,
					-93.417f);
			path.setFillType(FillType.WINDING);
		}
	}

	@Override
	public void drawLabel(Canvas canvas, String text) {
		Paint paint = new Paint();
		canvas.save();
		Rect textRect = new Rect();
		final float labelWidth = 298.0f;
		final float labelHeight = 157.4f;
		// fitText returns the label scale and writes the text bounds into textRect, which is read
		// below for centring.
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, textRect);
		canvas.scale(scaleLabel, scaleLabel);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.save();
		// The reversed flag selects the matrix, which decides the bubble's orientation; only fills
		// are drawn here, with no border stroke.
		if (reversed) {
			canvas.concat(baseMatrix);
		} else {
			canvas.concat(flipMatrix);
		}

		canvas.save();
		canvas.concat(layerMatrices[0]);
		paint.setColor(outlineColor);
		// setAlpha must follow setColor, because setColor replaces the paint's alpha.
		paint.setAlpha(alpha);
		paint.setStyle(Style.FILL);
		canvas.drawPath(layerPaths[0], paint);
		canvas.restore();

		canvas.save();
		canvas.concat(layerMatrices[1]);
		paint.setColor(fillColor);
		paint.setAlpha(fillAlpha);
		paint.setStyle(Style.FILL);
		canvas.drawPath(layerPaths[1], paint);
		canvas.restore();

		canvas.restore();
		canvas.restore();

		float drawWidth = labelWidth * scaleLabel;
		float drawHeight = labelHeight * scaleLabel;
		// At scale 2 with text 300 wide, x = (596 − 300) / 2 + 171.55 = 319.55, which truncates to
		// 319.
		int textX = (int) ((drawWidth - textRect.width()) / 2 + 85.775f * scaleLabel);
		int textY = (int) ((drawHeight - textRect.height()) / 2 + 44.214f
				* scaleLabel);
		drawWrappedText(canvas, paint, text, textX, textY, (int) drawWidth,
				(int) drawHeight, textColor, fontSize);
	}

	@Override
	public void measure(String text, Rect destRect) {
		final float labelWidth = 298.0f;
		final float labelHeight = 157.4f;
		Paint paint = new Paint();
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, destRect);
		final float drawWidth = 468.58f;
		final float drawHeight = 245.83f;
		final int x = 0;
		final int y = 0;
		// Truncating and then adding 1 rounds the size up; at scale 1 the rect is 469 × 246.
		int r = x + (int) (drawWidth * scaleLabel) + 1;
		int b = y + (int) (drawHeight * scaleLabel) + 1;
		destRect.set(x, y, r, b);
	}
}
