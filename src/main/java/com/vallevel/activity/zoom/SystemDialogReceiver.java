/*
 * Runs when one animation on a view finishes and immediately starts a second one on that same
 * view, so a fade-out is followed by a fade-in with no gap.
 */
package com.vallevel.activity.zoom;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the fade-out in animateSingle: tells the caller's fade-out callbacks, then fades the same
 * view back in with the caller's fade-in callbacks.
 */
class SystemDialogReceiver implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;
    final SessionContentV3Activity.AnimationCallbacks outCallbacks;
    final Animation inAnimation;
    final SessionContentV3Activity.AnimationCallbacks inCallbacks;
    final View view;

    SystemDialogReceiver(SessionContentV3Activity activity, SessionContentV3Activity.AnimationCallbacks outCallbacks,
                         Animation inAnimation, SessionContentV3Activity.AnimationCallbacks inCallbacks, View view) {
        this.activity = activity;
        this.outCallbacks = outCallbacks;
        this.inAnimation = inAnimation;
        this.inCallbacks = inCallbacks;
        this.view = view;
    }

    @Override
    public void End(boolean ended) {
        if (outCallbacks != null) {
            // The out-callbacks get null in place of the finished Animation object, so they must
            // not rely on that argument.
            outCallbacks.onAnimationEnd(null);
        }
        // The listener must be attached before startAnimation, or the fade-in's start event would
        // reach no one.
        inAnimation.setAnimationListener(inCallbacks);
        // Removes the finished fade-out from the view before the fade-in is attached.
        view.clearAnimation();
        view.startAnimation(inAnimation);
    }
}
