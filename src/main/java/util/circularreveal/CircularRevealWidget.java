package util.circularreveal;

import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/** A view whose circular reveal is drawn by Material's CircularRevealHelper. */
public interface CircularRevealWidget {

    void buildCircularRevealCache();

    void destroyCircularRevealCache();

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    int getCircularRevealScrimColor();

    void setCircularRevealScrimColor(int color);

    void setCircularRevealOverlayDrawable(Drawable drawable);
}
