package com.vallevel.activity;

import android.view.View;

/**
 * Forwards any click to the generated activity's onContentClicked.
 */
class SessionContentClickListener  implements View.OnClickListener {

    final SessionContentV3Activity_ activity;

    SessionContentClickListener(SessionContentV3Activity_ activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onContentClicked();
    }
}
