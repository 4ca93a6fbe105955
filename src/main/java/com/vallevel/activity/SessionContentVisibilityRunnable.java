package com.vallevel.activity;

import com.vallevel.activity.zoom.SessionContentV3Activity;

/**
 * Runnable that carries a visibility flag captured at construction and, when run, passes it to the
 * activity's reconnectSocket.
 */
class SessionContentVisibilityRunnable implements Runnable
{
    final SessionContentV3Activity activity;
    final boolean visible;
    SessionContentVisibilityRunnable(SessionContentV3Activity activity, boolean visible)
    {
        this.activity = activity;
        this.visible = visible;
    }
    @Override
    public void run()
    {
        activity.reconnectSocket(visible);
    }
}
