/*
 * Draws a flower badge with a label. The constructor builds fixed placement matrices and two petal
 * outlines once, and drawLabel paints both petals under the scale that fitText returns, then
 * writes the text. drawLabel and measure call fitText with the same 308.93 by 169 text box and
 * fontSize, so the size measure reports matches what drawLabel paints. The reversed flag picks
 * between baseMatrix and flipMatrix, and none of these fields is reassigned after the constructor.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Draws a two-layer flower badge behind a label: an outline petal and a fill-coloured petal,
 * placed in the same logical space that fitText scales to fit the text box.
 */
class FlowerLogo extends TextBaseDrawable {
    /**
     * In Matrix.setValues order these are x scale 1.25, x translate 28.25, y scale -1.25 and y
     * translate 870.77. The negative y scale turns the path's upward y into the canvas's downward
     * y.
     */
    final static private float baseValues[] = {
            1.25f,0,28.248861f,0,-1.25f,870.76636f,0,0,1
    };
    /**
     * Mirrors x (-1) about 565.33 while keeping y, so the normal variant draws the flower
     * flipped left to right.
     */
    final static private float flipValues[] = {
            -1,0,565.33405f,0,1,-522.74225f,0,0,1
    };

    /**
     * Upright placement, used when reversed is true.
     */
    private Matrix baseMatrix;
    /**
     * Mirrored placement, used when reversed is false.
     */
    private Matrix flipMatrix;
    private Path[] petalPaths;
    private Matrix[] petalMatrices;

    public FlowerLogo() {
        baseMatrix = new Matrix();

        baseMatrix.reset();
        baseMatrix.postTranslate(-110.380264f, -382.74225f);

        Matrix temp = new Matrix();
        temp.reset();
        temp.setValues(baseValues);

        // preConcat makes temp act on points first, then the earlier translate. The path origin
        // therefore lands at (28.25 - 110.38, 870.77 - 382.74) = (-82.13, 488.02).
        baseMatrix.preConcat(temp);

        flipMatrix = new Matrix();
        flipMatrix.reset();
        flipMatrix.setValues(flipValues);
        flipMatrix.preTranslate(-24.285713f, 140);
        // Points go through base values, then the translate (-24.29, 140), then the mirror. The
        // origin goes (28.25, 870.77) → (3.96, 1010.77) → (565.33 - 3.96, 1010.77 - 522.74) =
        // (561.37, 488.02), at the same height that baseMatrix gives.
        flipMatrix.preConcat(temp);

        // petalPaths and petalMatrices are indexed together: entry 0 is the outline colour, entry
        // 1 the fill colour. Both arrays must keep this length.
        final int petalCount = 2;
        petalMatrices = new Matrix[petalCount];

        for (int i = 0; i < petalCount; ++i) {
            petalMatrices[i] = new Matrix();
            petalMatrices[i].reset();
        }
        // Both petal paths start with rMoveTo(0,0), so these translations alone set where each
        // petal begins, before the variant matrix is applied.
        petalMatrices[0].postTranslate(409.0967f, 307.4043f);
        petalMatrices[1].postTranslate(439.5117f, 271.7925f);

        petalPaths = new Path[petalCount];
        for (int i = 0; i < petalCount; ++i) {
            petalPaths[i] = new Path();
        }

        Path p;
        p = petalPaths[0];

        // Every segment is relative, so each curve starts where the last one ended. Changing one
        // segment shifts all the points after it.
        p.rMoveTo(0,0);
        p.rCubicTo(-8.574f,11.902f,11.522f,36.737f,-10.0f,51.111f);
        p.rCubicTo(-22.137f,14.785f,-37.723f,-6.022f,-53.712f,-0.454f);
        p.rCubicTo(-14.342f,4.995f,-8.51f,24.899f,-38.511f,31.565f);
        p.rCubicTo(-27.202f,6.044f,-36.885f,-24.445f,-53.333f,-24.445f);
        p.rCubicTo(-16.447f,0,-18.382f,27.979f,-48.889f,22.223f);
        p.rCubicTo(-28.382f,-5.355f,-25.658f,-29.449f,-40.0f,-34.444f);
        p.rCubicTo(-15.988f,-5.569f,-32.738f,15.737f,-53.333f,-3.334f);
        p.rCubicTo(-21.523f,-19.931f,-0.315f,-36.987f,-8.889f,-48.889f);
        p.rCubicTo(-9.819f,-13.63f,-38.183f,-1.085f,-36.666f,-34.444f);
        p.rCubicTo(1.11f,-24.445f,24.625f,-20.815f,34.444f,-34.445f);
        p.rCubicTo(8.574f,-11.903f,-12.169f,-26.813f,12.633f,-46.596f);
        p.rCubicTo(12.792f,-10.204f,23.365f,-7.387f,33.615f,-5.753f);
        p.rCubicTo(-10.023f,-18.441f,-47.215f,-28.16f,-47.215f,-28.16f);
        p.rCubicTo(33.043f,1.909f,57.075f,12.04f,72.348f,21.123f);
        p.rCubicTo(6.559f,-7.787f,11.175f,-18.927f,33.669f,-20.414f);
        p.rCubicTo(34.874f,-2.306f,32.947f,23.133f,49.394f,23.133f);
        p.rCubicTo(16.448f,0,17.778f,-30,48.285f,-23.132f);
        p.rCubicTo(35.662f,8.027f,29.597f,31.471f,43.938f,36.466f);
        p.rCubicTo(15.988f,5.569f,32.548f,-21.635f,55.555f,-5.555f);
        p.rCubicTo(23.745f,16.596f,2.536f,35.874f,11.111f,47.777f);
        p.rCubicTo(9.819f,13.626f,35.556f,6.663f,35.556f,41.107f);
        p.rCubicTo(0,28.449f,-30.182f,21.926f,-40,35.556f);
        // The outline is left open, and filling closes it with a straight edge back to its start.
        // WINDING fills any loops where the curve crosses itself.
        p.setFillType(Path.FillType.WINDING);

        p = petalPaths[1];
        p.rMoveTo(0,0);
        p.rCubicTo(0,-32.722f,-24.451f,-26.107f,-33.778f,-39.056f);
        p.rCubicTo(-8.147f,-11.309f,12.003f,-29.621f,-10.556f,-45.389f);
        p.rCubicTo(-21.856f,-15.275f,-37.588f,10.569f,-52.777f,5.278f);
        p.rCubicTo(-13.625f,-4.745f,-7.863f,-27.017f,-41.742f,-34.643f);
        p.rCubicTo(-28.981f,-6.523f,-30.245f,21.977f,-45.87f,21.977f);
        p.rCubicTo(-15.624f,0,-13.794f,-24.168f,-46.924f,-21.978f);
        p.rCubicTo(-29.076f,1.923f,-26.704f,20.829f,-40.329f,25.575f);
        p.rCubicTo(-15.189f,5.289f,-28.858f,-8.876f,-47.468f,5.969f);
        p.rCubicTo(-23.561f,18.794f,-3.856f,32.959f,-12.001f,44.267f);
        p.rCubicTo(-9.328f,12.948f,-31.667f,9.5f,-32.722f,32.722f);
        p.rCubicTo(-1.44f,31.692f,25.505f,19.774f,34.833f,32.722f);
        p.rCubicTo(8.146f,11.307f,-12.002f,27.51f,8.444f,46.444f);
        p.rCubicTo(19.566f,18.118f,35.479f,-2.122f,50.667f,3.168f);
        p.rCubicTo(13.625f,4.745f,11.037f,27.634f,38,32.722f);
        p.rCubicTo(28.981f,5.468f,30.82f,-21.112f,46.445f,-21.112f);
        p.rCubicTo(15.625f,0,24.824f,28.964f,50.667f,23.222f);
        p.rCubicTo(28.5f,-6.332f,22.96f,-25.241f,36.584f,-29.986f);
        p.rCubicTo(15.191f,-5.29f,29.996f,14.476f,51.027f,0.431f);
        p.rCubicTo(20.444f,-13.657f,1.353f,-37.25f,9.499f,-48.557f);
        p.rCubicTo(9.327f,-12.948f,38,-6.752f,38,-33.778f);

        p.setFillType(Path.FillType.WINDING);
    }

    @Override
    public void drawLabel(Canvas canvas, String label) {
        Paint paint = new Paint();
        canvas.save();

        Rect bounds = new Rect();
        // bounds starts empty and is handed to fitText; the text placement below reads its width
        // and height. The returned scale sizes the whole badge.
        final float scale = fitText(paint, label, 308.93f, 169f, fontSize, bounds);
        canvas.scale(scale, scale);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Nested save calls let each transform be undone in turn: petal translation, then variant
        // matrix, then scale.
        canvas.save();
        // reversed selects the upright logo and normal selects the mirrored one, so the same label
        // can use either look.
        if (reversed) {
            canvas.concat(baseMatrix);
        } else {
            canvas.concat(flipMatrix);
        }

        canvas.save();
        // The outline petal is drawn first so the fill-coloured petal lies on top of it.
        canvas.concat(petalMatrices[0]);
        paint.setColor(outlineColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(petalPaths[0], paint);
        // Restoring here drops petal 0's translation, so petal 1's translation builds on the
        // variant matrix alone and is not added to the first.
        canvas.restore();

        canvas.save();
        canvas.concat(petalMatrices[1]);
        paint.setColor(fillColor);
        paint.setAlpha(fillAlpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(petalPaths[1], paint);
        canvas.restore();

        canvas.restore();

        // This restore also removes the scale and the flip, so the label is not mirrored or drawn
        // upside down. That is why the positions below multiply by scale themselves.
        canvas.restore();

        final float textHeight = 169f * scale;
        final float textWidth = 308.93f * scale;
        // Centres the text in the box, whose left edge is 87.189 logical units in. For example,
        // scale 0.5 and a text width of 100 px give (154.465 - 100)/2 + 43.59 = 70.83, cast to 70.
        final int x = (int)((textWidth - bounds.width()) / 2 + scale * 87.189f);
        // Same centring vertically, with the top of the box 65.661 logical units down.
        final int y = (int)((textHeight - bounds.height()) / 2 + scale * 65.661f);
        drawWrappedText(canvas, paint, label, x, y, (int)textWidth, (int)textHeight, textColor, fontSize);
    }

    @Override
    public void measure(String label, Rect bounds) {
        Paint paint = new Paint();

        float s = fitText(paint, label, 308.93f, 169f, fontSize, bounds);
        // bounds, first used by fitText, is replaced by the whole badge, 479.24 by 299.24 logical
        // units times s. The +1 covers the fraction the int cast drops; for example, s = 0.5 gives
        // 239.62 → 240 and 149.62 → 150.
        bounds.set(0, 0, (int)(s * 479.24f) + 1, (int)(s * 299.24f) + 1);
    }
}
