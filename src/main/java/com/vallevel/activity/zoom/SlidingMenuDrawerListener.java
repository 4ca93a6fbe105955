package com.vallevel.activity.zoom;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Sliding menu opened: the scroll buttons of its item list follow the list's height, known only
 * once it is laid out.
 */
class SlidingMenuDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final SessionContentV3Activity activity;

    SlidingMenuDrawerListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Runs on open rather than at creation, since the list's height is known only after
        // layout.
        activity.updateScrollButtons();
    }
}
