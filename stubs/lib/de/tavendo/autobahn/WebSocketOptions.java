package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn websocket client, which can't be had here (see
 * {@link WebSocketConnection}): a connection's options. The session screen takes the defaults.
 */
public class WebSocketOptions {

    /** How long opening the connection may take, in milliseconds. */
    int connectTimeoutMillis = 10000;

    public WebSocketOptions() {
    }
}
