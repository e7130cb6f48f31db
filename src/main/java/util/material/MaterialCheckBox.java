/*
 * Tints a compat check box's button with colors taken from the Material theme. The constructor
 * wraps the context in the default Material check-box style, applies any buttonTint attribute, and
 * stores the useMaterialThemeColors flag without acting on it. onAttachedToWindow installs the
 * theme tint only when that flag is on and no tint is already set. The theme tint list is built on
 * first use and cached, and setUseMaterialThemeColors can switch it on or clear the tint later.
 */
package util.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;

public class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Each row pairs by index with colors[0..3] in getMaterialThemeColorsTintList; a negated
     * attribute matches when that state is absent, and the first matching row wins.
     */
    private static final int[][] stateSpecs =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    private static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    private boolean useMaterialThemeColors;
    private ColorStateList themeTintList;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Computed only on first use; later calls return the cached list.
        if (themeTintList == null) {
            int[] colors = new int[stateSpecs.length];
            int colorActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            // Example: enabled and unchecked gets onSurface at 0.54 alpha layered over surface,
            // while both disabled rows use 0.38, so checked and unchecked share one color when
            // disabled.
            colors[0] = MaterialColors.layer(colorSurface, colorActivated, 1.0F);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            themeTintList = new ColorStateList(stateSpecs, colors);
        }
        return this.themeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already present, such as one from the buttonTint attribute, takes precedence over
        // the theme colors.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes every tint, including one set from XML.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context passed to super is wrapped with the default style, and getContext() on the
        // next line returns that wrapper so attributes resolve against it.
        super(ThemeEnforcement.createThemedContext(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        context = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defaultStyleRes);
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        // Only stored here; the tint is applied in onAttachedToWindow.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // Recycle after the last read; the TypedArray must not be used afterward.
        attributes.recycle();
    }
}
