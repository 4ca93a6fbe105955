package com.vallevel.standard.service.api;

import android.content.Context;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.EQLApplication;

/**
 * The app's local service settings: which server its calls go to.
 */
public class EQLServiceUtils {
    final Context context;

    public EQLServiceUtils(Context context) {
        this.context = context;
    }

    /**
     * Moves the service to the given server, of the given kind (EQLApplication's SERVER_*): the
     * next call is built with this host and port, and the old server's cookies are dropped.
     */
    public void ResetServerSetting(String host, String port, int serverType, int customIndex) {
        // customIndex takes no part here.
        EQLApplication.getInstance().setServerType(serverType);
        EQLHelper.setPathSharedPreference(context, host, port);
        // Done last: the cookies of the old server are dropped so they are not sent to the new
        // one.
        EQLHelper.resetMyCookieStore(context);
    }

    /**
     * Ends the service's session with the server: its cookies are dropped.
     */
    public void ClearSession() {
        EQLHelper.resetMyCookieStore(context);
    }
}
