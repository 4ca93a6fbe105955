package com.vallevel.activity.zoom;

import de.tavendo.autobahn.WebSocketHandler;

/**
 * The class websocket's events. Once open, the student logs in on it and the heartbeat starts;
 * each message from the server answers the heartbeat pings queued up to it, and the session
 * messages among them are handled; a connection that could not open or broke asks for a reconnect
 * after the delay.
 */
class SocketEventHandler implements WebSocketHandler {

    final SessionContentV3Activity activity;

    SocketEventHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        // The login goes out before the heartbeat starts.
        activity.sendStudentLogin();
        activity.sendHeartbeat();
    }

    @Override
    public void onClose(int code, String reason) {
        activity.isSocketReady = false;
        // Only an abnormal close asks for a reconnect; a normal close does not.
        if (code != CLOSE_NORMAL) {
            activity.connectHub(true);
        }
    }

    @Override
    public void onTextMessage(String payload) {
        // Pings are cleared before the message is handled, so every message counts as an answer.
        activity.removeQueueThrough(payload);
        activity.handleSocketMessage(payload);
    }
}
