/*
 * Forwards every click on the view it is attached to to the main activity's onButtonClicked.
 */
package com.vallevel.activity;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener {
    final MainActivity_ mainActivity;

    MainActivityClickListener(MainActivity_ mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.onButtonClicked();
    }
}
