package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Layout change of the item list in the menu: its scroll buttons follow the new height.
 */
class MenuLayoutListener implements View.OnLayoutChangeListener {
    final SessionContentV3Activity activity;

    MenuLayoutListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The old and new bounds are not compared, so every call rechecks both scroll buttons.
        activity.updateScrollButtons();
    }
}
