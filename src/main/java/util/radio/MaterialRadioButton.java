package util.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import util.color.ColorUtils;
import util.res.AttrRes;
import util.res.StyleRes;
import util.res.StyleableRes;

public class MaterialRadioButton extends AppCompatRadioButton
{

  private static final int DEF_STYLE_RES = StyleRes.Widget_MaterialComponents_CompoundButton_RadioButton;
  
  private static final int[][] STATE_LIST = {{android.R.attr.state_enabled, android.R.attr.state_checked},
                                              {android.R.attr.state_enabled, -android.R.attr.state_checked},
                                              {-android.R.attr.state_enabled, android.R.attr.state_checked},
                                              {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

  private ColorStateList tintList;
  private boolean isUseMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, AttrRes.radioButtonStyle);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeEnforcement.createThemedContext(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            getContext(),
            attrs,
            StyleableRes.MaterialRadioButton,
            defStyleAttr,
            DEF_STYLE_RES);
    isUseMaterialThemeColors =
        attributes.getBoolean(StyleableRes.MaterialRadioButton_useMaterialThemeColors, false);
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int colorControlActivated = ColorUtils.resolveColor(this, AttrRes.colorControlActivated);
      int colorOnSurface = ColorUtils.resolveColor(this, AttrRes.colorOnSurface);
      int colorSurface = ColorUtils.resolveColor(this, AttrRes.colorSurface);

      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];

      int checkedIndex = 0;
      colors[checkedIndex] = ColorUtils.blendColors(
          colorSurface, colorControlActivated, 1.0f);
      int uncheckedIndex = 1;
      colors[uncheckedIndex] = ColorUtils.blendColors(
          colorSurface, colorOnSurface, 0.54f);
      int disabledIndex = 2;
      colors[disabledIndex] = ColorUtils.blendColors(
          colorSurface, colorOnSurface, 0.38f);
      int disabledCheckedIndex = 3;
      colors[disabledCheckedIndex] = ColorUtils.blendColors(
          colorSurface, colorOnSurface, 0.38f);

      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (isUseMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.isUseMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      CompoundButtonCompat.setButtonTintList((CompoundButton) this, (ColorStateList) null);
    }
  }
}
