package com.vallevel.activity.zoom;

import android.view.MotionEvent;
import android.view.View;

import com.vallevel.standard.activity.sdk.R;

/**
 * Touch on any of the four web views: the view's touch tag says whether a finger is on it, and the
 * gesture detector sees the touch. The web view still handles it.
 */
class ContentTouchListener implements View.OnTouchListener {
    final SessionContentV3Activity activity;

    ContentTouchListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // True from the first touch until up or cancel, so other code can tell whether a finger is
        // on the view.
        v.setTag(R.id.tag_touch, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        activity.gestureDetector.onTouchEvent(event);
        // Returning true here would take the touch away from the web view.
        return false;
    }
}
