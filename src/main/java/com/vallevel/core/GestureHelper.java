package com.vallevel.core;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Makes the gesture detector that reads a screen's swipes and taps for a listener.
 */
public class GestureHelper {
    final GestureDetector detector;

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        // Uses the calling thread's Looper, so create it on a thread that has one, normally the UI
        // thread.
        detector = new GestureDetector(context, listener);
    }

    public GestureDetector getDetector() {
        return detector;
    }
}
