/*
 * Builds an animator that drives a CircularReveal toward a target center and radius, and a
 * listener that reports reveal start and end to it. The animator and the listener are built
 * separately; nothing here attaches one to the other.
 */
package util.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {


	public static Animator createRevealAnimator(CircularReveal circularReveal, float x, float y, float radius) {
        // Animates the REVEAL_INFO property from its current value to the target circle, using the
        // material circular-reveal evaluator.
        Animator revealAnimator = ObjectAnimator
                .ofObject(circularReveal, CircularReveal.RevealProperty.REVEAL_INFO, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, 
                        new CircularRevealWidget.RevealInfo(x, y, radius));
        
        // On Lollipop and later, a native circular clip plays together with the property
        // animation. The clip starts from the current reveal radius, so a RevealInfo must already
        // be set; for example, radius 0 with a target of 120 grows the clip from 0 to 120 around
        // (x, y).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CircularRevealWidget.RevealInfo revealInfo = circularReveal.getRevealInfo();
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            // The cast requires the CircularReveal to be a View, and x and y are truncated to int,
            // so 10.7 becomes 10.
            Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal(((View)circularReveal), (int) x, (int) y, revealInfo.radius, radius);
            AnimatorSet revealSet = new AnimatorSet();
            revealSet.playTogether(revealAnimator, circularRevealAnimator);
            return revealSet;
        }
        // Below Lollipop, only the property animator runs.
        return revealAnimator;
    }

	/**
	 * Maps the animator's start and end callbacks to onRevealStart and onRevealEnd on the given
	 * reveal.
	 */
	public static Animator.AnimatorListener createRevealListener(final CircularReveal circularReveal) {
        return new AnimatorListenerAdapter()
        {
            @Override public void onAnimationStart(Animator animation)
            {
                circularReveal.onRevealStart();
            }
            @Override public void onAnimationEnd(Animator animation)
            {
                circularReveal.onRevealEnd();
            }
        };
    }
}
