package com.vallevel.activity;

import com.vallevel.activity.zoom.SessionContentV3Activity_;

import android.view.View;

/**
 * Forwards every click on the view it is attached to to the session content activity's
 * onContentClicked.
 */
public class SessionContentClickListener  implements View.OnClickListener {

    final SessionContentV3Activity_ activity;

    public SessionContentClickListener(SessionContentV3Activity_ activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onContentClicked();
    }
}
