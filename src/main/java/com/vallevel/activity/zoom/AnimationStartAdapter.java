package com.vallevel.activity.zoom;

/**
 * Start of the fade-out in animateSingle: hands the start on to the caller's own callbacks, which
 * may be null.
 */
class AnimationStartAdapter implements SessionContentV3Activity.AnimationStartListener {
    final SessionContentV3Activity activity;
    final SessionContentV3Activity.AnimationCallbacks callbacks;

    AnimationStartAdapter(SessionContentV3Activity activity, SessionContentV3Activity.AnimationCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public void Start() {
        // The caller's callbacks are optional. When they are present, the start is reported with a
        // null animation.
        if (callbacks != null) {
            callbacks.onAnimationStart(null);
        }
    }
}
