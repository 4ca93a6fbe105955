package com.vallevel.activity.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flings over the pages, turned into the activity's action codes: 0 up, 1 down, 2 to the left
 * (next e-book page), 3 to the right (previous e-book page).
 */
class SessionGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SessionContentV3Activity activity;

    SessionGestureListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can pass a null first event when it missed the down; such a fling does
        // nothing.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The larger axis wins and a tie counts as vertical. For example, dx -120 and dy 40 give
        // 2.
        int action = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
        activity.handleEbookAction(action);
        return false;
    }
}
