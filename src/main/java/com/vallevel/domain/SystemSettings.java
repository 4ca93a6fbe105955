package com.vallevel.domain;

import com.vallevel.api.EQLHelper;

/**
 * Where a session's content comes from, online and offline: the server's address, the title of
 * its content, the query key its pages take the user by, and the page (if any) that shows
 * documents inside the screen. This app has one server setting (its host and port), used for
 * both, and no document page.
 */
public class SystemSettings {

    /**
     * Online and offline use the same base url, so the offline mode changes nothing here.
     */
    public String getOnlineBaseUrl() {
        return EQLHelper.getBaseUrl();
    }

    public String getOfflineBaseUrl() {
        return EQLHelper.getBaseUrl();
    }

    public String getOnlineContentTitle() {
        return "";
    }

    public String getOfflineContentTitle() {
        return "";
    }

    public String getOnlineUserKey() {
        return "userId";
    }

    public String getOfflineUserKey() {
        return "userId";
    }

    /**
     * Empty page urls mean documents are not shown inside the screen.
     */
    public String getOnlinePageUrl() {
        return "";
    }

    public String getOfflinePageUrl() {
        return "";
    }
}
