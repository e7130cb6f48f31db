package util.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;

public class MaterialRadioButton extends AppCompatRadioButton
{

  private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
  
  private static final int[][] STATE_LIST = {{android.R.attr.state_enabled, android.R.attr.state_checked},
                                              {android.R.attr.state_enabled, -android.R.attr.state_checked},
                                              {-android.R.attr.state_enabled, android.R.attr.state_checked},
                                              {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

  private ColorStateList tintList;
  private boolean isUseMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeEnforcement.createThemedContext(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            getContext(),
            attrs,
            R.styleable.MaterialRadioButton,
            defStyleAttr,
            DEF_STYLE_RES);
    isUseMaterialThemeColors =
        attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];

      int checkedIndex = 0;
      colors[checkedIndex] = MaterialColors.layer(
          colorSurface, colorControlActivated, 1.0f);
      int uncheckedIndex = 1;
      colors[uncheckedIndex] = MaterialColors.layer(
          colorSurface, colorOnSurface, 0.54f);
      int disabledIndex = 2;
      colors[disabledIndex] = MaterialColors.layer(
          colorSurface, colorOnSurface, 0.38f);
      int disabledCheckedIndex = 3;
      colors[disabledCheckedIndex] = MaterialColors.layer(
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
