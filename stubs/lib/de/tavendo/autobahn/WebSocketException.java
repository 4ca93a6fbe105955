package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn websocket client, which can't be had here (see
 * {@link WebSocketConnection}): a connection that cannot be started (already open, a bad address
 * or header).
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
