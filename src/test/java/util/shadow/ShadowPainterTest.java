package util.shadow;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowPainterTest {

    private final ShadowPainter painter = new ShadowPainter();
    private int drawn;
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawRect(RectF rect, Paint paint) {
            drawn++;
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            drawn++;
        }
    };

    @Test
    public void solidPaintTakesTheLightShadeOfTheColor() {
        assertEquals(0x44FF0000, new ShadowPainter(Color.RED).getSolidPaint().getColor());
    }

    @Test
    public void edgeMovesUpByItsWidthAndIsPainted() {
        RectF rect = new RectF(0, 20, 10, 30);
        painter.drawEdge(canvas, new Matrix(), rect, 10);
        assertEquals(new RectF(0, 10, 10, 30), rect);
        assertEquals(1, drawn);
    }

    @Test
    public void outerCornerGrowsByTheShadowWidthAndIsPainted() {
        RectF rect = new RectF(10, 10, 30, 30);
        painter.drawCorner(canvas, new Matrix(), rect, 10, 180, 90);
        assertEquals(new RectF(0, 0, 40, 40), rect);
        assertEquals(1, drawn);
    }
}
