package util.reveal;

import android.graphics.drawable.Drawable;
import android.util.Property;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/** A view that can be revealed by a circular clip animated over its RevealInfo. */
public interface CircularReveal {

    void onRevealStart();

    void onRevealEnd();

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(int color);

    void setCircularRevealOverlayDrawable(Drawable drawable);

    class RevealProperty extends Property<CircularReveal, RevealInfo> {

        public static final Property<CircularReveal, RevealInfo> REVEAL_INFO = new RevealProperty("revealInfo");

        private RevealProperty(String name) {
            super(RevealInfo.class, name);
        }

        @Override
        public RevealInfo get(CircularReveal object) {
            return object.getRevealInfo();
        }

        @Override
        public void set(CircularReveal object, RevealInfo value) {
            object.setRevealInfo(value);
        }
    }
}
