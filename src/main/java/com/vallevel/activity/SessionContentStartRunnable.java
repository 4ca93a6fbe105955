/*
 * Runnable that, when run, calls the activity's base-class reloadContents body through the static
 * callSuperReloadContents accessor.
 */
package com.vallevel.activity;

import com.vallevel.activity.zoom.SessionContentV3Activity_;

public class SessionContentStartRunnable implements Runnable
{
    final SessionContentV3Activity_ activity;
    public SessionContentStartRunnable(SessionContentV3Activity_ activity)
    {
        this.activity = activity;
    }
    @Override
    public void run() {
        SessionContentV3Activity_.callSuperReloadContents(activity);
    }
}
