package util.graphics;

import android.graphics.Canvas;
import android.os.Build;

/**
 * A compatibility shim for {@link android.graphics.Canvas}.
 *
 */
public class CanvasCompat {

    /**
     * Saves a layer with the given alpha, using the saveLayerAlpha() overload suited to the API level.
     * @param target The canvas to save the layer of.
     * @param left See same parameter in Canvas#saveLayerAlpha().
     * @param top See same parameter in Canvas#saveLayerAlpha().
     * @param right See same parameter in Canvas#saveLayerAlpha().
     * @param bottom See same parameter in Canvas#saveLayerAlpha().
     * @param alpha See same parameter in Canvas#saveLayerAlpha().
     * @return The value returned by Canvas#saveLayerAlpha().
     */
    @SuppressWarnings("deprecation")
    public static int saveLayer(Canvas target, float left, float top, float right, float bottom, int alpha) {
        if (Build.VERSION.SDK_INT > 21) {
            return target.saveLayerAlpha(left, top, right, bottom, alpha);
        }
        else {
            // API 21 and earlier: use the overload that takes save flags
            return target.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }


}
