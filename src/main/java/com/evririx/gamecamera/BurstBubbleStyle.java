/*
 * Draws a jagged, cloud-like burst speech bubble with its label text, and reports the size that
 * bubble needs. The constructor builds the orientation matrices and two relative paths once.
 * drawLabel scales the canvas by the factor from fitText, applies one orientation, fills the outer
 * shape in the outline color and the inner shape over it in the fill color, then lays out the text
 * in the scaled label box. measure repeats the fitText call to turn the same scale into a bounding
 * rect.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Rect;

class BurstBubbleStyle extends TextBaseDrawable {

	/**
	 * Used by both orientation matrices: it scales path coordinates by 1.25 and negates y before
	 * translating, so the paths are drawn with y pointing up.
	 */
	private static final float[] baseMatrixValues = { 1.25f, 0.0f, 29.573435f,
			0.0f, -1.25f, 868.34436f, 0.0f, 0.0f, 1.0f };
	private static final float[] flipMatrixValues = { -1.0f, 0.0f, 588.5516f,
			0.0f, 1.0f, -378.71616f, 0.0f, 0.0f, 1.0f };

	private Matrix baseMatrix = new Matrix();
	private Matrix flipMatrix;

	private Matrix[] layerMatrices;

	private Path[] layerPaths;

	public BurstBubbleStyle() {
		super();
		{
			baseMatrix.reset();
			// postTranslate followed by preConcat makes a point take baseMatrixValues first and
			// this shift second, so x maps to 1.25x − 81.875 and y maps to −1.25y + 489.628.
			baseMatrix.postTranslate(-111.44844f, -378.71616f);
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
			// This gives x → −1.25x + 558.978 and the same y mapping as baseMatrix. The two x
			// results add up to 477.1, which is the drawWidth in measure, so the two orientations
			// mirror each other inside the same box.
			flipMatrix.preConcat(matrix);
		}
		{
			layerMatrices = new Matrix[2];
			for (int i = 0; i < layerMatrices.length; i++) {
				layerMatrices[i] = new Matrix();
				layerMatrices[i].reset();
			}
			layerMatrices[0].postTranslate(447.166f, 273.6479f);
			layerMatrices[1].postTranslate(437.625f, 273.874f);
		}
		layerPaths = new Path[2];
		for (int i = 0; i < layerPaths.length; i++) {
			layerPaths[i] = new Path();
		}

		{
			Path path = layerPaths[0];
			// Every segment is relative, so the outline starts at the origin set by its layer
			// matrix and each cubic is an offset from the previous end point. The contour is left
			// open; a fill closes it implicitly.
			path.rMoveTo(0.000f, 0.000f);
			path.rCubicTo(-0.825f, 34.325f, -28.032f, 33.812f, -28.032f, 33.812f);
			path.rCubicTo(0.000f, 0.000f, 14.297f, 32.105f, -17.523f, 51.855f);
			path.rCubicTo(-32.222f, 20.000f, -54.555f, -4.557f, -54.555f,
					-4.557f);
			path.rCubicTo(0.000f, 0.000f, -3.223f, 27.779f, -38.779f, 34.446f);
			path.rCubicTo(-38.979f, 7.308f, -52.333f, -22.223f, -52.333f,
					-22.223f);
			path.rCubicTo(0.000f, 0.000f, -9.111f, 27.777f, -46.888f, 24.444f);
			path.rCubicTo(-34.871f, -3.076f, -40.890f, -35.555f, -40.890f,
					-35.555f);
			path.rCubicTo(0.000f, 0.000f, -25.555f, 25.555f, -57.000f, 2.445f);
			path.rCubicTo(-29.558f, -21.726f, -17.102f, -50.853f, -17.102f,
					-50.853f);
			path.rCubicTo(0.000f, 0.000f, -28.564f, -0.370f, -28.564f, -32.592f);
			path.rCubicTo(0.000f, -37.962f, 28.562f, -37.036f, 28.562f, -37.036f);
			path.rCubicTo(0.000f, 0.000f, -9.456f, -29.006f, 21.882f, -46.742f);
			path.rCubicTo(12.717f, -7.195f, 24.739f, -6.776f, 34.076f, -4.188f);
			path.rCubicTo(-11.937f, -23.705f, -50.742f, -41.035f, -50.742f,
					-41.035f);
			path.rCubicTo(34.561f, 1.998f, 61.230f, 19.256f, 78.117f, 34.207f);
			path.rCubicTo(5.929f, -6.146f, 15.733f, -12.185f, 31.882f, -14.318f);
			path.rCubicTo(27.325f, -3.606f, 47.320f, 18.557f, 47.320f, 18.557f);
			path.rCubicTo(0.000f, 0.000f, 16.014f, -25.223f, 50.459f, -18.557f);
			path.rCubicTo(36.410f, 7.047f, 37.600f, 30.461f, 37.600f, 30.461f);
			path.rCubicTo(0.000f, 0.000f, 24.510f, -21.350f, 54.510f, -2.461f);
			path.rCubicTo(28.224f, 17.771f, 19.966f, 44.074f, 19.966f, 44.074f);
			path.rCubicTo(-0.001f, 0.000f, 28.838f, 2.371f, 28.034f, 35.816f);
			path.setFillType(FillType.WINDING);
		}
		{
			// Inner burst filled with the fill color, drawn over the outer shape so only a rim of
			// the outline shows.
			Path path = layerPaths[1];
			path.rMoveTo(0.000f, 0.000f);
			path.rCubicTo(0.764f, -31.772f, -26.634f, -34.025f, -26.632f,
					-34.025f);
			path.rCubicTo(0.000f, 0.000f, 7.845f, -24.988f, -18.968f, -41.871f);
			path.rCubicTo(-28.500f, -17.943f, -48.785f, 2.338f, -48.785f, 2.338f);
			path.rCubicTo(0.000f, 0.000f, -4.130f, -22.243f, -38.719f, -28.937f);
			path.rCubicTo(-32.723f, -6.332f, -46.936f, 17.628f, -46.936f,
					17.628f);
			path.rCubicTo(0.000f, 0.000f, -19.997f, -21.054f, -45.955f,
					-17.628f);
			path.rCubicTo(-35.270f, 4.655f, -38.703f, 28.939f, -38.703f, 28.939f);
			path.rCubicTo(0.000f, 0.000f, -23.410f, -19.898f, -49.962f, -4.872f);
			path.rCubicTo(-29.772f, 16.849f, -20.789f, 44.406f, -20.789f,
					44.406f);
			path.rCubicTo(0.000f, 0.000f, -27.134f, -0.880f, -27.134f, 35.183f);
			path.rCubicTo(0.000f, 30.611f, 27.136f, 30.963f, 27.136f, 30.963f);
			path.rCubicTo(0.000f, 0.000f, -13.832f, 27.670f, 14.248f, 48.309f);
			path.rCubicTo(29.872f, 21.956f, 52.150f, -2.322f, 52.150f, -2.322f);
			path.rCubicTo(0.000f, 0.000f, 9.717f, 30.855f, 42.845f, 33.778f);
			path.rCubicTo(35.889f, 3.166f, 44.544f, -23.222f, 44.544f, -23.222f);
			path.rCubicTo(0.000f, 0.000f, 12.685f, 28.054f, 49.716f, 21.111f);
			path.rCubicTo(33.778f, -6.334f, 39.840f, -32.723f, 39.840f, -32.723f);
			path.rCubicTo(0.000f, 0.000f, 18.215f, 23.328f, 48.827f, 4.328f);
			path.rCubicTo(30.229f, -18.763f, 16.647f, -49.262f, 16.647f,
					-49.262f);
			path.rCubicTo(0.000f, 0.000f, 25.847f, 0.488f, 26.630f, -32.121f);
			path.setFillType(FillType.WINDING);
		}
	}

	@Override
	public void drawLabel(Canvas canvas, String text) {
		Paint paint = new Paint();
		canvas.save();
		Rect textRect = new Rect();
		final float labelWidth = 315.61f;
		final float labelHeight = 164.19f;
		// fitText returns the scale for the whole label and writes the text bounds into textRect,
		// which is read below for centring. The 315.61 × 164.19 box is the text area before
		// scaling.
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, textRect);
		canvas.scale(scaleLabel, scaleLabel);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.save();
		// The reversed flag selects the matrix and so the orientation; no border stroke is drawn
		// for this style.
		if (reversed) {
			canvas.concat(baseMatrix);
		} else {
			canvas.concat(flipMatrix);
		}

		canvas.save();
		canvas.concat(layerMatrices[0]);
		paint.setColor(outlineColor);
		// setAlpha has to come after setColor, because setColor replaces the paint's alpha with
		// the color's own alpha.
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
		// After this restore the canvas is as it was on entry, so the text is placed using
		// coordinates already multiplied by scaleLabel rather than through the canvas scale.
		canvas.restore();

		float drawWidth = labelWidth * scaleLabel;
		float drawHeight = labelHeight * scaleLabel;
		// The text is centred in the scaled box and then shifted by the box's offset inside the
		// bubble. With scaleLabel 1 and text 200 wide, x = (315.61 − 200) / 2 + 79.968 = 137.773,
		// which truncates to 137.
		int textX = (int) ((drawWidth - textRect.width()) / 2 + 79.968f * scaleLabel);
		int textY = (int) ((drawHeight - textRect.height()) / 2 + 62.656f
				* scaleLabel);
		drawWrappedText(canvas, paint, text, textX, textY, (int) drawWidth,
				(int) drawHeight, textColor, fontSize);
	}

	@Override
	public void measure(String text, Rect destRect) {
		final float labelWidth = 315.61f;
		final float labelHeight = 164.19f;
		Paint paint = new Paint();
		// Whatever fitText writes into destRect is replaced by the set call below; only the
		// returned scale is kept.
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, destRect);
		final float drawWidth = 477.1f;
		final float drawHeight = 307.29f;
		final int x = 0;
		final int y = 0;
		// 477.1 × 307.29 covers the whole burst, not just the text box. Truncating and then adding
		// 1 keeps the rect from falling short: at scale 0.5, 238.55 becomes 239.
		int r = x + (int) (drawWidth * scaleLabel) + 1;
		int b = y + (int) (drawHeight * scaleLabel) + 1;
		destRect.set(x, y, r, b);
	}
}
