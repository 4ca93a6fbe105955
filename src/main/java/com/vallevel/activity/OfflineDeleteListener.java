package com.vallevel.activity;

import android.content.DialogInterface;

import com.vallevel.api.EQLHelper;

/**
 * The delete of a downloaded session, confirmed in its dialog: it asks the server to let the
 * session go, and OfflineDeleteResponseHandler removes it from the device once the server agrees.
 */
class OfflineDeleteListener implements DialogInterface.OnClickListener {
    final OfflineSessionListFragment fragment;
    final String sessionId;

    OfflineDeleteListener(OfflineSessionListFragment fragment, String sessionId) {
        this.fragment = fragment;
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is removed from the device here; removal waits for the server's answer.
        fragment.getBaseHelper().showLoading();
        // Example: userId "u1" and sessionId "s9" give api/student/u1/offlineSessions/s9/delete.
        String path = "api/student/" + fragment.userId + "/offlineSessions/" + sessionId + "/delete";
        EQLHelper.request(fragment.getActivity(), "POST", EQLHelper.getBaseUrl() + path, null,
                new OfflineDeleteResponseHandler(this, sessionId));
    }
}
