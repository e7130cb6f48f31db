package util.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RippleDrawableTest {

    private static final int ENABLED = android.R.attr.state_enabled;

    private static int drawnPixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    private static MaterialShapeDrawable red() {
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(new ShapeAppearanceModel());
        drawable.setTint(Color.RED);
        return drawable;
    }

    @Test
    public void drawsOnlyWhileEnabledAndFocusedPressedOrHovered() {
        MaterialShapeDrawable drawable = red();
        assertEquals(0, drawnPixel(drawable));
        assertTrue(drawable.setState(new int[] {ENABLED, android.R.attr.state_pressed}));
        assertEquals(Color.RED, drawnPixel(drawable));
        drawable.setState(new int[] {android.R.attr.state_focused});
        assertEquals(0, drawnPixel(drawable));
        drawable.setState(new int[] {ENABLED, android.R.attr.state_hovered});
        assertEquals(Color.RED, drawnPixel(drawable));
        drawable.setState(new int[] {ENABLED, android.R.attr.state_checked});
        assertEquals(0, drawnPixel(drawable));
    }

    @Test
    public void newDrawableCopiesTheStateAndLeavesTheOriginalAlone() {
        MaterialShapeDrawable drawable = red();
        drawable.setState(new int[] {ENABLED, android.R.attr.state_focused});
        Drawable copy = drawable.getConstantState().newDrawable();
        assertEquals(Color.RED, drawnPixel(copy));
        copy.setTint(Color.BLUE);
        assertFalse(copy.setState(new int[] {ENABLED, android.R.attr.state_focused}));
        assertEquals(Color.BLUE, drawnPixel(copy));
        assertEquals(Color.RED, drawnPixel(drawable));
    }

    @Test
    public void sanitizeColorTurnsNullIntoTransparent() {
        assertEquals(Color.TRANSPARENT, RippleUtils.sanitizeColor(null).getDefaultColor());
    }
}
