/*
 * Acts as a view that hands circular-reveal drawing and state to a CircularRevealHelper delegate.
 * Only draw and isOpaque check the delegate for null and fall back to RevealBase; every other
 * method calls it directly.
 */
package util.reveal2;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import util.circularreveal.CircularRevealWidget;
import util.widget.RevealBase;

public class RevealView extends RevealBase implements CircularRevealWidget {

  /**
   * Holds the reveal cache, overlay drawable, scrim color and reveal info. While it is null,
   * drawing and opacity behave like a plain RevealBase.
   */
  private CircularRevealHelper revealDelegate;

  @Override
  public void draw(Canvas canvas) {
    // Without a delegate the view draws normally and skips the reveal clipping.
    if (revealDelegate != null) {
      revealDelegate.draw(canvas);
    } else {
      super.draw(canvas);
    }
  }

  /**
   * This and the following accessors require a non-null delegate, or they throw
   * NullPointerException.
   */
  @Override
  public void buildCircularRevealCache() {
    revealDelegate.buildCircularRevealCache();
  }

  @Override
  public void destroyCircularRevealCache() {
    revealDelegate.destroyCircularRevealCache();
  }

  public Drawable getCircularRevealOverlayDrawable() {
    return revealDelegate.getCircularRevealOverlayDrawable();
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    revealDelegate.setCircularRevealOverlayDrawable(drawable);
  }

  @Override
  public int getCircularRevealScrimColor() {
    return revealDelegate.getCircularRevealScrimColor();
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    revealDelegate.setCircularRevealScrimColor(color);
  }

  @Override
  public RevealInfo getRevealInfo() {
    return revealDelegate.getRevealInfo();
  }

  @Override
  public void setRevealInfo(RevealInfo revealInfo) {
    revealDelegate.setRevealInfo(revealInfo);
  }

  @Override
  public boolean isOpaque() {
    // Follows the same null fallback as draw, so opacity is reported even before a delegate
    // exists.
    return revealDelegate != null ? revealDelegate.isOpaque() : super.isOpaque();
  }
}
