package util.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowPainterTest {

    private final ShadowPainter painter = new ShadowPainter();
    private final Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

    private int alphaAt(int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void solidPaintTakesTheLightShadeOfTheColor() {
        assertEquals(0x44FF0000, new ShadowPainter(Color.RED).getSolidPaint().getColor());
    }

    @Test
    public void edgeMovesUpByItsWidthAndFadesTowardsTheTop() {
        RectF rect = new RectF(0, 20, 10, 30);
        painter.drawEdge(new Canvas(bitmap), new Matrix(), rect, 10);
        assertEquals(new RectF(0, 10, 10, 30), rect);
        assertTrue(alphaAt(5, 29) > 60);
        assertTrue(alphaAt(5, 20) > 15 && alphaAt(5, 20) < 25);
        assertTrue(alphaAt(5, 10) < 3);
        assertEquals(0, alphaAt(5, 31));
    }

    @Test
    public void outerCornerPaintsARingAroundTheArcOnly() {
        RectF rect = new RectF(10, 10, 30, 30);
        painter.drawCorner(new Canvas(bitmap), new Matrix(), rect, 10, 180, 90);
        assertEquals(new RectF(0, 0, 40, 40), rect);
        assertTrue(alphaAt(12, 12) > 40);
        assertEquals(0, alphaAt(18, 18));
        assertEquals(0, alphaAt(28, 12));
    }
}
