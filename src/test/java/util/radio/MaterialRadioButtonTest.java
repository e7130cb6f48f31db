package util.radio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.prinetro.infotoken.ctbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MaterialRadioButton button =
            new MaterialRadioButton(new ContextThemeWrapper(activity, R.style.AppTheme), null);

    private int tint() {
        return CompoundButtonCompat.getButtonTintList(button).getColorForState(button.getDrawableState(), 0);
    }

    @Test
    public void themeTintFollowsCheckedAndEnabledStates() {
        activity.setContentView(button);
        button.setChecked(true);
        assertEquals(0xFF2E7D32, tint());
        button.setChecked(false);
        assertEquals(0xFF757575, tint());
        button.setEnabled(false);
        assertEquals(0xFF9E9E9E, tint());
        button.setChecked(true);
        assertEquals(0xFF9E9E9E, tint());
    }

    @Test
    public void tintSetBeforeAttachIsKept() {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(0xFF0000FF));
        activity.setContentView(button);
        button.setChecked(true);
        assertEquals(0xFF0000FF, tint());
    }
}
