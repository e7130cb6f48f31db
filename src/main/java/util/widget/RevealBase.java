package util.widget;

import android.widget.FrameLayout;

/** The layout that a circular reveal view draws over. */
public class RevealBase extends FrameLayout {

    protected RevealBase() {
        super(null);
    }
}
