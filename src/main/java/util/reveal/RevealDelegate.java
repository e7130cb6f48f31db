package util.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/** Does the reveal drawing and keeps the reveal state for a CircularRevealLayout. */
public interface RevealDelegate {

    void onRevealStart();

    void onRevealEnd();

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    int getScrimColor();

    void setScrimColor(int color);

    Drawable getOverlayDrawable();

    void setOverlayDrawable(Drawable drawable);

    void draw(Canvas canvas);

    boolean isOpaque();
}
