/*
 * Draws a star badge with a label. The constructor builds one placement matrix and two star
 * outlines once. drawLabel paints the outline star and then the smaller fill star under the scale
 * fitText returns for a 308.93 by 131.44 text box, then writes the label in unscaled canvas
 * pixels. measure turns that same scale into the full badge size, and unlike the flower there is a
 * single upright placement with no reversed variant.
 */
package com.evririx.gamecamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Star badge made of an outline star with a smaller fill-coloured star over it, sized by the same
 * fitText box rules.
 */
class StarLogo extends TextBaseDrawable {
    /**
     * In setValues order these are x scale 1.25, x translate 29.24, y scale -1.25 so that path y
     * points up, and y translate 870.72.
     */
    final static private float baseValues[] = {
            1.25f,0,29.23825f,0,-1.25f,870.71857f,0,0,1
    };

    private Matrix baseMatrix;
    private Matrix offsetMatrix;
    private Path[] starPaths;

    public StarLogo() {
        baseMatrix = new Matrix();

        baseMatrix.reset();
        baseMatrix.postTranslate(-56.5625f, -363.19656f);

        Matrix temp = new Matrix();
        temp.reset();
        temp.setValues(baseValues);

        // temp acts on points first, then the translate, so the path origin ends at (29.24 -
        // 56.56, 870.72 - 363.20) = (-27.32, 507.52).
        baseMatrix.preConcat(temp);

        offsetMatrix = new Matrix();
        offsetMatrix.reset();
        // Only starPaths[0] is drawn through this, because it starts at rMoveTo(0,0); starPaths[1]
        // has its start point built in instead.
        offsetMatrix.postTranslate(420.9824f, 270.6846f);

        final int starCount = 2;
        starPaths = new Path[starCount];

        for (int i = 0; i < starCount; ++i) {
            starPaths[i] = new Path();
        }

        Path p;
        p = starPaths[0];

        // The 28 relative segments each begin where the previous one ended and trace the star's
        // points in sequence, and close() joins the last point back to the start.
        p.rMoveTo(0,0);
        p.rLineTo(68.877f,-27.694f);
        p.rLineTo(-85.205f,-11.452f);
        p.rLineTo(44.807f,-45.232f);
        p.rLineTo(-90.553f,13.84f);
        p.rLineTo(4.507f,-51.391f);
        p.rLineTo(-70.615f,33.969f);
        p.rLineTo(-36.69f,-47.372f);
        p.rLineTo(-36.686f,47.372f);
        p.rLineTo(-70.615f,-33.969f);
        p.rLineTo(4.508f,51.391f);
        p.rLineTo(-90.554f,-13.84f);
        p.rLineTo(44.807f,45.232f);
        p.rLineTo(-85.711f,11.452f);
        p.rLineTo(69.382f,27.694f);
        p.rLineTo(-68.882f,30.806f);
        p.rLineTo(85.211f,8.34f);
        p.rLineTo(-44.807f,45.232f);
        p.rLineTo(90.554f,-13.839f);
        p.rLineTo(-4.507f,51.391f);
        p.rLineTo(70.614f,-33.97f);
        p.rLineTo(36.687f,47.373f);
        p.rLineTo(36.689f,-47.373f);
        p.rLineTo(70.615f,33.97f);
        p.rLineTo(-4.499f,-51.391f);
        p.rLineTo(90.553f,13.839f);
        p.rLineTo(-44.807f,-45.232f);
        p.rLineTo(86.705f,-8.34f);
        p.rLineTo(-70.377f,-30.806f);
        p.close();

        p.setFillType(Path.FillType.WINDING);

        p = starPaths[1];

        // The fill star's start (404.96, 270.68) is absolute rather than coming from offsetMatrix.
        // Its segments are about 0.90 times the outline's (62.161 / 68.877), so it draws smaller.
        p.rMoveTo(404.96f,270.68f);
        p.rLineTo(62.161f,-24.994f);
        p.rLineTo(-76.897f,-10.336f);
        p.rLineTo(40.438f,-40.822f);
        p.rLineTo(-81.724f,12.491f);
        p.rLineTo(4.068f,-46.38f);
        p.rLineTo(-63.731f,30.657f);
        p.rLineTo(-33.111f,-42.754f);
        p.rLineTo(-33.11f,42.754f);
        p.rLineTo(-63.73f,-30.657f);
        p.rLineTo(4.068f,46.38f);
        p.rLineTo(-81.724f,-12.491f);
        p.rLineTo(40.438f,40.822f);
        p.rLineTo(-77.354f,10.336f);
        p.rLineTo(62.617f,24.994f);
        p.rLineTo(-62.166f,27.802f);
        p.rLineTo(76.903f,7.527f);
        p.rLineTo(-40.438f,40.822f);
        p.rLineTo(81.724f,-12.49f);
        p.rLineTo(-4.067f,46.381f);
        p.rLineTo(63.729f,-30.658f);
        p.rLineTo(33.11f,42.753f);
        p.rLineTo(33.112f,-42.753f);
        p.rLineTo(63.73f,30.658f);
        p.rLineTo(-4.068f,-46.381f);
        p.rLineTo(81.724f,12.49f);
        p.rLineTo(-40.438f,-40.822f);
        p.rLineTo(78.251f,-7.527f);
        p.rLineTo(-63.515f,-27.802f);
        p.close();
        p.setFillType(Path.FillType.WINDING);
    }

    @Override
    public void drawLabel(Canvas canvas, String label) {
        Paint paint = new Paint();
        canvas.save();

        Rect bounds = new Rect();
        final float scale = fitText(paint, label, 308.93f, 131.44f, fontSize, bounds);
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
        canvas.drawPath(starPaths[0], paint);
        // This restore must come before the fill star is drawn; under offsetMatrix the fill star
        // would be shifted a second time by (420.98, 270.68).
        canvas.restore();

        paint.setColor(fillColor);
        paint.setAlpha(fillAlpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(starPaths[1], paint);
        canvas.restore();

        // Undoes the scale and baseMatrix so the text is not flipped; x and y below apply scale by
        // hand.
        canvas.restore();

        final float textHeight = 131.44f * scale;
        final float textWidth = 308.93f * scale;
        // Centres the text in the box, whose left edge is 146.04 logical units in. For example,
        // scale 1 and a text width of 200 give (308.93 - 200)/2 + 146.04 = 200.5, cast to 200.
        final int x = (int)((textWidth - bounds.width()) / 2 + scale * 146.04f);
        final int y = (int)((textHeight - bounds.height()) / 2 + scale * 101.01f);
        drawWrappedText(canvas, paint, label, x, y, (int)textWidth, (int)textHeight, textColor, fontSize);
    }

    @Override
    public void measure(String label, Rect bounds) {
        Paint paint = new Paint();

        float s = fitText(paint, label, 308.93f, 131.44f, fontSize, bounds);
        // Replaces fitText's bounds with the whole badge, 586.88 by 338.33 logical units times s,
        // with 1 added to cover the truncated fraction.
        bounds.set(0, 0, (int)(s * 586.88f) + 1, (int)(s * 338.33f) + 1);
    }
}
