package util.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawableTest {

    private static final int ENABLED = android.R.attr.state_enabled;

    /** How many shapes the drawable paints. */
    private static int drawn(Drawable drawable) {
        int[] count = {0};
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                count[0]++;
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    private static MaterialShapeDrawable red() {
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(new ShapeAppearanceModel());
        drawable.setTint(Color.RED);
        return drawable;
    }

    @Test
    public void drawsOnlyWhileEnabledAndFocusedPressedOrHovered() {
        MaterialShapeDrawable drawable = red();
        assertEquals(0, drawn(drawable));
        assertTrue(drawable.setState(new int[] {ENABLED, android.R.attr.state_pressed}));
        assertEquals(1, drawn(drawable));
        drawable.setState(new int[] {android.R.attr.state_focused});
        assertEquals(0, drawn(drawable));
        drawable.setState(new int[] {ENABLED, android.R.attr.state_hovered});
        assertEquals(1, drawn(drawable));
        drawable.setState(new int[] {ENABLED, android.R.attr.state_checked});
        assertEquals(0, drawn(drawable));
    }

    @Test
    public void newDrawableCopiesTheStateAndLeavesTheOriginalAlone() {
        MaterialShapeDrawable drawable = red();
        drawable.setState(new int[] {ENABLED, android.R.attr.state_focused});
        Drawable copy = drawable.getConstantState().newDrawable();
        assertEquals(1, drawn(copy));
        assertFalse(copy.setState(new int[] {ENABLED, android.R.attr.state_focused}));
        copy.setState(new int[] {ENABLED});
        assertEquals(0, drawn(copy));
        assertEquals(1, drawn(drawable));
    }

    @Test
    public void sanitizeColorTurnsNullIntoTransparent() {
        assertEquals(Color.TRANSPARENT, RippleUtils.sanitizeColor(null).getDefaultColor());
    }
}
