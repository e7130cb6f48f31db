/*
 * Lets shadow-drawing code read a host's shadow flag and set its padding and background.
 */
package util.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
    boolean isShadowEnabled();
    void setPadding(int left, int top, int right, int bottom);
    void setBackground(Drawable drawable);
}
