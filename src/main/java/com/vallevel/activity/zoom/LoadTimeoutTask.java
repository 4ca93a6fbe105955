package com.vallevel.activity.zoom;

import java.util.TimerTask;

/**
 * Fires when a page has been loading for the client's timeout: the activity resets the client and
 * shows the page again, or the error page, unless it has finished meanwhile.
 */
class LoadTimeoutTask extends TimerTask {
    final SessionContentV3Activity.WebPageClient client;
    final String url;

    LoadTimeoutTask(SessionContentV3Activity.WebPageClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        // This runs on the Timer's thread, not the UI thread; SessionContentV3Activity_ posts
        // refreshWebView to the UI thread before it runs.
        client.getActivity().refreshWebView(client, url);
    }
}
