package util.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

public class RippleUtils {
  public static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  static final String TAG = RippleUtils.class.getSimpleName();
  private static final int[] ENABLED_PRESSED_STATE_SET =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  private RippleUtils() {}

  /**
   * Returns the given color list, or a transparent one for null. On API 22 to 27 it warns when the
   * default color is transparent while the enabled and pressed color is not.
   */
  public static ColorStateList sanitizeColor(ColorStateList color) {
    if (color != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
        int defaultColor = color.getDefaultColor();
        int colorForPressedState = color.getColorForState(ENABLED_PRESSED_STATE_SET, 0);
        if (Color.alpha(defaultColor) == 0 && Color.alpha(colorForPressedState) != 0) {
          Log.w(
              TAG,
              "Use a non-transparent color for the default color as it will be used to finish"
                  + " ripple animations.");
        }
      }
      return color;
    } else {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
  }

  /**
   * This checks if the state set contains state_enabled together with at least one of
   * state_focused, state_pressed and state_hovered.
   *
   * @param stateSet the state set to be checked
   * @return {@code true} if state set contains state_enabled and one of focused, pressed or
   *     hovered and {@code false} otherwise
   */
  public static boolean hasEnabledFocusState(@NonNull int[] stateSet) {
    boolean hasEnabledState = false;
    boolean hasFocusState = false;
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        hasEnabledState = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        hasFocusState = true;
      }
    }
    return hasEnabledState && hasFocusState;
  }
}
