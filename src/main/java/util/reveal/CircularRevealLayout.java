/*
 * A FrameLayout that passes reveal info, reveal start and end events, the overlay drawable and the
 * scrim color through to a RevealDelegate.
 */
package util.reveal;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public class CircularRevealLayout extends FrameLayout implements CircularReveal {
	
	/**
	 * Receives every reveal call. Only draw and isOpaque handle a null delegate, falling back to
	 * FrameLayout behaviour; the other methods dereference it directly.
	 */
	private RevealDelegate delegate;

	@Override
	public void setRevealInfo(RevealInfo revealInfo)
	{
		delegate.setRevealInfo(revealInfo);
	}
	
	@Override
	public RevealInfo getRevealInfo()
	{
		return delegate.getRevealInfo();
	}
	
	@Override
    public void onRevealStart() {
        delegate.onRevealStart();
    }

    @Override
    public void onRevealEnd() {
        delegate.onRevealEnd();
    }

    /**
     * super.draw is skipped whenever a delegate exists, so the delegate alone draws the view; the
     * lint check for the missing super call is suppressed for that reason.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
        else {
            super.draw(canvas);
        }
    }
    
    public Drawable getCircularRevealOverlayDrawable() {
    	return delegate.getOverlayDrawable();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
    	delegate.setOverlayDrawable(drawable);
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.getScrimColor();
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
    	delegate.setScrimColor(color);
    }

    @Override
    public boolean isOpaque() {
        if (delegate != null) {
            return delegate.isOpaque();
        }
        return super.isOpaque();
    }

    /**
     * Passes a null Context to FrameLayout.
     */
    protected CircularRevealLayout() {
        super(null);
    }
}
