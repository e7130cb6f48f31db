package util.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.prinetro.infotoken.ctbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MaterialCheckBox attached(AttributeSet attrs) {
        MaterialCheckBox box = new MaterialCheckBox(new ContextThemeWrapper(activity, R.style.AppTheme), attrs);
        activity.setContentView(box);
        return box;
    }

    private static int tint(MaterialCheckBox box) {
        return CompoundButtonCompat.getButtonTintList(box).getColorForState(box.getDrawableState(), 0);
    }

    @Test
    public void themeTintFollowsCheckedAndEnabledStates() {
        MaterialCheckBox box = attached(null);
        box.setChecked(true);
        assertEquals(0xFF2E7D32, tint(box));
        box.setChecked(false);
        assertEquals(0xFF757575, tint(box));
        box.setEnabled(false);
        assertEquals(0xFF9E9E9E, tint(box));
        box.setChecked(true);
        assertEquals(0xFF9E9E9E, tint(box));
    }

    @Test
    public void buttonTintFromTheLayoutWinsOverThemeColors() {
        MaterialCheckBox box = attached(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#FFFF0000").build());
        box.setChecked(true);
        assertEquals(0xFFFF0000, tint(box));
    }
}
