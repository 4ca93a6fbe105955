package com.vallevel.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer layout whose menu is opened and closed by the screen (not by a swipe), with or without
 * the slide.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With animate false, the menu opens or closes at once without sliding.
     */
    public void openMenuView(View menu, boolean animate) {
        openDrawer(menu, animate);
    }

    public void closeMenuView(View menu, boolean animate) {
        closeDrawer(menu, animate);
    }
}
