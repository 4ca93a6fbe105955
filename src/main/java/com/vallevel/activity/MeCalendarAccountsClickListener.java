package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the calendar-accounts button to showCalendarInfo.
 */
class MeCalendarAccountsClickListener implements View.OnClickListener {
    /**
     * Typed as MeFragment_, so this listener only works with the runtime subclass.
     */
    final MeFragment_ fragment;

    MeCalendarAccountsClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCalendarInfo();
    }
}
