package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Forwards a click or long click on one of the session screen's views to the generated
 * activity's handler for that view.
 */
class SessionContentV3ViewListener implements View.OnClickListener, View.OnLongClickListener {
    final SessionContentV3Activity_ activity;

    SessionContentV3ViewListener(SessionContentV3Activity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onViewClicked(v.getId());
    }

    @Override
    public boolean onLongClick(View v) {
        // The handler's result is returned as is: true consumes the long click, so no click
        // follows it.
        return activity.onViewLongClicked(v.getId());
    }
}
