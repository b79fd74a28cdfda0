/*
 * Draws a rounded-rectangle speech bubble with its label text and reports its size. drawLabel
 * scales the canvas by the factor from fitText and applies one orientation. It fills the outer
 * shape in the outline color, fills the inner rounded rectangle in the fill color, then strokes
 * that same inner rectangle with a thin outline-colored border before laying out the wrapped text.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Rect;

class RectBubbleStyle extends TextBaseDrawable {

	private static final float[] baseMatrixValues = { 1.25f, 0.0f, 29.011375f,
			0.0f, -1.25f, 870.8246f, 0.0f, 0.0f, 1.0f };
	private static final float[] flipMatrixValues = { -1.0f, 0.0f, 580.5569f,
			0.0f, 1.0f, -424.67343f, 0.0f, 0.0f, 1.0f };

	private Matrix baseMatrix = new Matrix();
	private Matrix flipMatrix;

	private Matrix[] layerMatrices;

	private Path[] layerPaths;

	public RectBubbleStyle() {
		super();
		{
			baseMatrix.reset();
			baseMatrix.postTranslate(-119.44438f, -424.67343f);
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
			// flipMatrix maps x to −1.25x + 551.546 and baseMatrix maps it to 1.25x − 90.433.
			// Their sum is 461.11, the drawWidth in measure, so the two orientations mirror inside
			// one box.
			flipMatrix.preConcat(matrix);
		}
		{
			layerMatrices = new Matrix[2];
			for (int i = 0; i < layerMatrices.length; i++) {
				layerMatrices[i] = new Matrix();
				layerMatrices[i].reset();
			}
			layerMatrices[0].postTranslate(429.2354f, 356.9209f);
			layerMatrices[1].postTranslate(432.0137f, 223.1543f);
		}
		layerPaths = new Path[2];
		for (int i = 0; i < layerPaths.length; i++) {
			layerPaths[i] = new Path();
		}

		{
			Path path = layerPaths[0];
			path.rMoveTo(0.000f, 0.000f);
			// The outer body is 368.89 × 148.89 with corners of radius 12. One long edge is split
			// by a spur: 42.802 plus the spur's net 30.15 plus 271.94 gives back the 344.89 run.
			path.rLineTo(-344.890f, 0.000f);
			path.rCubicTo(-6.628f, 0.000f, -12.000f, -5.373f, -12.000f, -12.000f);
			path.rLineTo(0.000f, -124.890f);
			path.rCubicTo(0.000f, -6.628f, 5.372f, -12.000f, 12.000f, -12.000f);
			path.rLineTo(42.802f, 0.000f);
			path.rCubicTo(-13.196f, -14.996f, -42.384f, -23.413f, -42.384f,
					-23.413f);
			path.rCubicTo(33.545f, 2.787f, 57.540f, 13.836f, 72.534f, 23.413f);
			path.rLineTo(271.940f, 0.000f);
			path.rCubicTo(6.628f, 0.000f, 12.000f, 5.372f, 12.000f, 12.000f);
			path.rLineTo(0.000f, 124.890f);
			path.rCubicTo(0.000f, 6.627f, -5.372f, 12.000f, -12.000f, 12.000f);
			path.setFillType(FillType.WINDING);
		}
		{
			Path path = layerPaths[1];
			path.rMoveTo(0.000f, 0.000f);
			// The inner rectangle has corners of radius 11.4 and measures 350.44 × 141.44, so it
			// sits inside the outer body.
			path.rCubicTo(0.000f, -6.297f, -5.104f, -11.400f, -11.400f, -11.400f);
			path.rLineTo(-327.640f, 0.000f);
			path.rCubicTo(-6.296f, 0.000f, -11.400f, 5.103f, -11.400f, 11.400f);
			path.rLineTo(0.000f, 118.640f);
			path.rCubicTo(0.000f, 6.295f, 5.104f, 11.399f, 11.400f, 11.399f);
			path.rLineTo(327.640f, 0.000f);
			path.rCubicTo(6.296f, 0.000f, 11.400f, -5.104f, 11.400f, -11.399f);
			path.rLineTo(0.000f, -118.640f);
			// The contour already ends at its start, so close adds no length. It makes the stroke
			// pass below join at the start point instead of ending there in two butt caps.
			path.close();
			path.setFillType(FillType.WINDING);
		}
	}

	@Override
	public void drawLabel(Canvas canvas, String text) {
		Paint paint = new Paint();
		canvas.save();
		Rect textRect = new Rect();
		final float labelWidth = 406.74f;
		final float labelHeight = 146.43f;
		// fitText returns the label scale and writes the text bounds into textRect, which is used
		// below for centring.
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, textRect);
		canvas.scale(scaleLabel, scaleLabel);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.save();
		// The reversed setting selects which matrix is used, so it decides the bubble's
		// orientation here.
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

		// This stroke pass uses the same inner path and layer shift. Its 0.95 width is in path
		// units, so the border on screen grows with the 1.25 factor and with scaleLabel.
		canvas.save();
		canvas.concat(layerMatrices[1]);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeMiter(4.0f);
		paint.setColor(outlineColor);
		paint.setAlpha(alpha);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0.95f);
		canvas.drawPath(layerPaths[1], paint);
		canvas.restore();

		canvas.restore();
		canvas.restore();

		float drawWidth = labelWidth * scaleLabel;
		float drawHeight = labelHeight * scaleLabel;
		// At scale 1 with text 300 wide, x = (406.74 − 300) / 2 + 27.891 = 81.261, which truncates
		// to 81.
		int textX = (int) ((drawWidth - textRect.width()) / 2 + 27.891f * scaleLabel);
		int textY = (int) ((drawHeight - textRect.height()) / 2 + 20.143f
				* scaleLabel);
		drawWrappedText(canvas, paint, text, textX, textY, (int) drawWidth,
				(int) drawHeight, textColor, fontSize);
	}

	@Override
	public void measure(String text, Rect destRect) {
		final float labelWidth = 406.74f;
		final float labelHeight = 146.43f;
		Paint paint = new Paint();
		// Whatever fitText writes into destRect is replaced by the set call below.
		float scaleLabel = fitText(paint, text, labelWidth, labelHeight, fontSize, destRect);
		final float drawWidth = 461.11f;
		final float drawHeight = 215.38f;
		int x = 0;
		int y = 0;
		// Truncating and then adding 1 rounds up; at scale 1 the rect is 462 × 216.
		int r = x + (int) (drawWidth * scaleLabel) + 1;
		int b = y + (int) (drawHeight * scaleLabel) + 1;
		destRect.set(x, y, r, b);
	}
}
