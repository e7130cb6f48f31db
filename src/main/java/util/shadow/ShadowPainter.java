/*
 * Paints soft shadows on an Android Canvas: drawEdge fills a rectangle with a vertical linear
 * gradient, and drawCorner fills a pie-slice arc with a radial gradient, each under a
 * caller-supplied Matrix between canvas save and restore. setColors derives three alpha levels of
 * one colour, which form the gradient ramps. The stop and colour arrays are static, so every
 * painter shares them and each draw call rewrites them. Both draw methods change the caller's
 * RectF in place.
 */
package util.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int color) {
        setColors(color);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);

        solidPaint = new Paint();
        // Takes lightColor once at construction; a later setColors call does not update this
        // paint.
        solidPaint.setColor(lightColor);

        edgePaint = new Paint(cornerPaint);
    }

    private static final float[] linearStops = { 0.0f, 0.5f, 1.0f };
    private static final int[] linearColors = new int[linearStops.length];

    private static final float[] radialStops = {0.0f, 0.0f, 0.5f, 1.0f};
    private static final int[] radialColors = new int[radialStops.length];

    private final Paint solidPaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private final Path shadowPath = new Path();

    private int lightColor;
    private int midColor;
    private int darkColor;

    public void setColors(int color) {
        // Alphas 68, 20 and 0 out of 255: lightColor is the strongest and darkColor is fully
        // transparent.
        lightColor = ColorUtils.setAlphaComponent(color, 68);
        midColor = ColorUtils.setAlphaComponent(color, 20);
        darkColor = ColorUtils.setAlphaComponent(color, 0);
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int shadowWidth) {
        // Grows the rect by shadowWidth and then moves it up by the same amount: top 10, bottom 20
        // and width 4 give top 6, bottom 20. The gradient runs from transparent at the top to
        // lightColor at the bottom.
        rect.bottom += shadowWidth;
        rect.offset(0.0f, -shadowWidth);
        linearColors[0] = darkColor;
        linearColors[1] = midColor;
        linearColors[2] = lightColor;

        edgePaint.setShader(
                new LinearGradient(
                        rect.left, rect.top,
                        rect.left, rect.bottom,
                        linearColors, linearStops,
                        Shader.TileMode.CLAMP
                )
        );

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, edgePaint);
        canvas.restore();
    }

    public void drawCorner(
            Canvas canvas, Matrix matrix,
            RectF rect, int shadowWidth,
            float startAngle, float sweepAngle) {

        // A negative sweep means an inside corner: no wedge path or clip is built and the rect is
        // not enlarged.
        final boolean drawingInside = sweepAngle < 0.0f;
        final Path path = shadowPath;
        if (drawingInside) {
            radialColors[0] = 0x00000000;
            radialColors[1] = darkColor;
            radialColors[2] = midColor;
            radialColors[3] = lightColor;
        }
        else {
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, startAngle, sweepAngle);
            path.close();

            // Enlarges the rect by shadowWidth on every side, after the wedge path was taken from
            // the original bounds.
            rect.inset(-shadowWidth, -shadowWidth);
            radialColors[0] = 0x00000000;
            radialColors[1] = lightColor;
            radialColors[2] = midColor;
            radialColors[3] = darkColor;
        }

        // With a width of 40 after the inset and shadowWidth 4: radius 20, stop 1 - 4/20 = 0.8,
        // middle stop 0.9. The colour changes only over the outer 20 percent of the radius.
        float stop = 1.0f - shadowWidth / (rect.width() / 2.0f);
        radialStops[1] = stop;
        radialStops[2] = stop + ((1.0f - stop) / 2.0f);

        cornerPaint.setShader(
                new RadialGradient(
                        rect.centerX(), rect.centerY(),
                        rect.width() / 2.0f,
                        radialColors, radialStops,
                        Shader.TileMode.CLAMP
                )
        );

        canvas.save();
        canvas.concat(matrix);
        if (!drawingInside) {
            // Cuts the wedge out, so the shadow is painted only in the ring outside the original
            // corner.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        canvas.drawArc(rect, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    public Paint getSolidPaint() {
        return solidPaint;
    }
}
