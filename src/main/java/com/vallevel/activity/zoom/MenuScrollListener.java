package com.vallevel.activity.zoom;

import com.vallevel.activity.view.CustomScrollView;

/**
 * Scroll of the menu's item list: its scroll buttons are enabled for the directions that are left.
 */
class MenuScrollListener implements CustomScrollView.OnScrollChangedListener {
    final SessionContentV3Activity activity;

    MenuScrollListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The scroll positions are not passed on; every step, however small, rechecks both
        // buttons.
        activity.updateScrollButtons();
    }
}
