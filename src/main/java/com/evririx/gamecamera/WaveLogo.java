/*
 * Draws a badge with wavy edges and a label in the same way as the star badge. Two outline paths
 * are built once: the outline shape is drawn through an extra offset and the fill shape without
 * it, both under the scale fitText returns for a 314.25 by 123.79 text box. The label is then
 * written in unscaled pixels, centred in that box, and measure turns the same scale into the
 * badge's full size.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Wavy-edged badge: an outline shape with a smaller fill-coloured shape over it, and a wider,
 * shorter text box than the other logos.
 */
class WaveLogo extends TextBaseDrawable {
    /**
     * In setValues order these are x scale 1.25, x translate 29.10, y scale -1.25 to turn the
     * path's upward y into canvas y, and y translate 870.91.
     */
    static private final float baseValues[] = {
            1.25f,0,29.102625f,0,-1.25f,870.9122f,0,0,1
    };

    private Matrix baseMatrix;
    private Matrix offsetMatrix;
    private Path[] wavePaths;

    public WaveLogo() {
        baseMatrix = new Matrix();

        baseMatrix.reset();
        baseMatrix.postTranslate(-80.555626f, -366.9078f);

        Matrix temp = new Matrix();
        temp.reset();
        temp.setValues(baseValues);

        // temp is applied to points first, then the translate, so the path origin ends at (29.10 -
        // 80.56, 870.91 - 366.91) = (-51.45, 504.00).
        baseMatrix.preConcat(temp);

        offsetMatrix = new Matrix();
        offsetMatrix.reset();
        // Positions wavePaths[0], which starts at rMoveTo(0,0); wavePaths[1] starts at its own
        // absolute point and is drawn without this offset.
        offsetMatrix.postTranslate(472.2734f, 257.6475f);

        final int waveCount = 2;
        wavePaths = new Path[waveCount];

        for (int i = 0; i < waveCount; ++i) {
            wavePaths[i] = new Path();
        }

        Path p;
        p = wavePaths[0];

        p.rMoveTo(0,0);
        // Each control point and end point is relative to where the previous curve ended. The
        // shape is left open, and filling closes it with a straight edge back to its start.
        p.rCubicTo(0,0,-63.074f,-9.931f,-75.426f,-27.188f);
        p.rCubicTo(-12.351f,-17.256f,6.537f,-58.368f,6.537f,-58.368f);
        p.rCubicTo(0,0,-55.403f,26.774f,-74.924f,20.61f);
        p.rCubicTo(-19.52f,-6.164f,-35.547f,-54.225f,-35.547f,-54.225f);
        p.rCubicTo(0,0,-22.21f,36.17f,-45.084f,36.949f);
        p.rCubicTo(-22.874f,0.778f,-52.668f,-36.947f,-52.668f,-36.947f);
        p.rCubicTo(0,0,-15.549f,35.334f,-40.665f,46.947f);
        p.rCubicTo(-25.117f,11.612f,-74.445f,-16.668f,-74.445f,-16.668f);
        p.rCubicTo(0,0,22.35f,44.52f,11.175f,61.705f);
        p.rCubicTo(-11.18f,17.187f,-50.07f,27.186f,-50.07f,27.186f);
        p.rCubicTo(0,0,39.021f,8.15f,50.066f,25.187f);
        p.rCubicTo(11.045f,17.035f,-23.399f,69.257f,-23.399f,69.257f);
        p.rCubicTo(0,0,78.015f,-37.44f,91.786f,-31.497f);
        p.rCubicTo(13.76f,5.942f,32.65f,57.053f,32.65f,57.053f);
        p.rCubicTo(0,0,29.082f,-45.666f,51.764f,-45.666f);
        p.rCubicTo(22.681f,0,62.68f,71.222f,62.68f,71.222f);
        p.rCubicTo(0,0,2.856f,-70.389f,25.556f,-78.889f);
        p.rCubicTo(22.7f,-8.501f,74.444f,24.444f,74.444f,24.444f);
        p.rCubicTo(0,0,-21.959f,-48.519f,-9.868f,-65.926f);
        p.rCubicTo(12.091f,-17.411f,75.424f,-25.189f,75.424f,-25.189f);
        p.setFillType(Path.FillType.WINDING);

        p = wavePaths[1];
        // This start point (244.67, 325.92) is in baseMatrix space with no offsetMatrix, so it
        // alone fixes where the fill shape sits.
        p.rMoveTo(244.67f,325.92f);
        p.rCubicTo(-21.547f,0,-52.175f,43.383f,-52.175f,43.383f);
        p.rCubicTo(0,0,-14.944f,-48.555f,-28.026f,-54.201f);
        p.rCubicTo(-13.082f,-5.645f,-88.196f,28.923f,-88.196f,28.923f);
        p.rCubicTo(0,0,33.722f,-45.611f,23.229f,-61.794f);
        p.rCubicTo(-10.493f,-16.18f,-47.562f,-23.92f,-47.562f,-23.92f);
        p.rCubicTo(0,0,36.944f,-9.498f,47.56f,-25.824f);
        p.rCubicTo(10.619f,-16.33f,-10.616f,-55.63f,-10.616f,-55.63f);
        p.rCubicTo(0,0,46.862f,23.865f,70.722f,12.834f);
        p.rCubicTo(23.861f,-11.033f,38.631f,-44.602f,38.631f,-44.602f);
        p.rCubicTo(0,0,28.305f,37.841f,50.035f,37.101f);
        p.rCubicTo(21.731f,-0.739f,42.83f,-37.101f,42.83f,-37.101f);
        p.rCubicTo(0,0,15.226f,47.657f,33.77f,53.512f);
        p.rCubicTo(18.545f,5.856f,71.177f,-21.578f,71.177f,-21.578f);
        p.rCubicTo(0,0,-17.943f,39.056f,-6.208f,55.449f);
        p.rCubicTo(11.734f,16.395f,71.654f,25.828f,71.654f,25.828f);
        p.rCubicTo(0,0,-60.167f,7.39f,-71.653f,23.927f);
        p.rCubicTo(-11.486f,16.537f,11.375f,60.629f,11.375f,60.629f);
        p.rCubicTo(0,0,-51.158f,-31.297f,-72.722f,-23.222f);
        p.rCubicTo(-21.565f,8.076f,-24.278f,73.945f,-24.278f,73.945f);
        p.rCubicTo(0,0,-37.999f,-67.661f,-59.547f,-67.661f);
        p.setFillType(Path.FillType.WINDING);

    }

    @Override
    public void drawLabel(Canvas canvas, String label) {
        Paint paint = new Paint();
        canvas.save();

        Rect bounds = new Rect();
        final float scale = fitText(paint, label, 314.25f, 123.79f, fontSize, bounds);
        canvas.scale(scale, scale);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.save();
        canvas.concat(baseMatrix);

        canvas.save();
        canvas.concat(offsetMatrix);
        paint.setColor(outlineColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(wavePaths[0], paint);
        // The restore comes before the fill shape so offsetMatrix does not move it; drawn before
        // the restore, the fill shape would shift by (472.27, 257.65).
        canvas.restore();

        paint.setColor(fillColor);
        paint.setAlpha(fillAlpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(wavePaths[1], paint);
        canvas.restore();

        // Undoes the scale and baseMatrix before the text is drawn, so the label is not upside
        // down.
        canvas.restore();

        final float textHeight = 123.79f * scale;
        final float textWidth = 314.25f * scale;
        // Centres the text in the box, whose left edge is 92.845 and top is 121.41 logical units
        // in. For example, scale 0.5 and text 120 by 30 px give x = (157.125 - 120)/2 + 46.42 =
        // 64.98 → 64 and y = (61.895 - 30)/2 + 60.705 = 76.65 → 76.
        final int x = (int)((textWidth - bounds.width()) / 2 + scale * 92.845f);
        final int y = (int)((textHeight - bounds.height()) / 2 + scale * 121.41f);
        drawWrappedText(canvas, paint, label, x, y, (int)textWidth, (int)textHeight, textColor, fontSize);

    }

    @Override
    public void measure(String label, Rect bounds) {
        Paint paint = new Paint();

        float s = fitText(paint, label, 314.25f, 123.79f, fontSize, bounds);
        // Replaces fitText's bounds with the whole badge: 538.89 by 330.91 logical units times s,
        // each truncated and raised by 1. For example, s = 1 gives 539 by 331.
        bounds.set(0, 0, (int)(s * 538.89f) + 1, (int)(s * 330.91f) + 1);
    }
}
