package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn websocket client, which can't be had here (see
 * {@link WebSocketConnection}): what hears a connection's events. They come on the connection's
 * own thread.
 */
public interface WebSocketHandler {

    /** Code of a close that either side asked for. */
    int CLOSE_NORMAL = 1000;
    /** Code of a connection that could not be opened, or that broke. */
    int CLOSE_CONNECTION_LOST = 1006;

    void onOpen();

    /**
     * Once per connection: {@link #CLOSE_NORMAL} or {@link #CLOSE_CONNECTION_LOST}, with the reason.
     */
    void onClose(int code, String reason);

    /** A message from the server; a binary one is given as its UTF-8 text. */
    void onTextMessage(String payload);
}
