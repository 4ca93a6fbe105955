package de.tavendo.autobahn;

import java.util.List;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stand-in for the Autobahn websocket client, which no registry serves (see
 * {@link WebSocketConnection}): a websocket connection, with the members that the session screen
 * calls.
 */
public interface WebSocket {

    /**
     * Opens the websocket at {@code wsUri}, offering the subprotocols (none when null) and sending
     * each pair as a request header; {@code handler} hears the rest.
     */
    void connect(String wsUri, String[] wsSubprotocols, WebSocketHandler handler, WebSocketOptions options,
            List<BasicNameValuePair> headers) throws WebSocketException;

    /** Whether the websocket is open. */
    boolean isConnected();

    /** Sends the bytes as one binary message. */
    void sendBinaryMessage(byte[] payload);

    /** Sends the bytes (UTF-8 text) as one text message. */
    void sendRawTextMessage(byte[] payload);

    /** Closes the websocket after the messages already sent. */
    void disconnect();
}
