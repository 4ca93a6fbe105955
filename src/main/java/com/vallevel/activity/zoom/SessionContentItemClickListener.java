package com.vallevel.activity.zoom;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tap on a row of the menu's item list: that item opens.
 */
class SessionContentItemClickListener implements AdapterView.OnItemClickListener {
    final SessionContentV3Activity activity;

    SessionContentItemClickListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to showPage; the row id is ignored.
        activity.showPage(position);
    }
}
