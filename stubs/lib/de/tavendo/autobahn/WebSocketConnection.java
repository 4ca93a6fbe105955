/*
 * Wraps one OkHttp websocket and calls the handler from OkHttp's own threads, whereas Autobahn
 * posts its events to the thread that made the connection.
 */
package de.tavendo.autobahn;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import org.apache.http.message.BasicNameValuePair;

/**
 * A small working stand-in for the Autobahn websocket client ({@code de.tavendo.autobahn}), which
 * no registry serves. Only the members that the session screen calls, written from its calls; the
 * websocket itself is OkHttp's. The messages are the app's own: {@link #sendBinaryMessage(byte[])}
 * sends a binary frame, {@link #sendRawTextMessage(byte[])} a text frame, and every frame the
 * server sends reaches {@link WebSocketHandler#onTextMessage(String)}.
 */
public class WebSocketConnection implements de.tavendo.autobahn.WebSocket {

    private WebSocket socket;
    private WebSocketHandler handler;
    private boolean open;

    public WebSocketConnection() {
    }

    @Override
    public void connect(String wsUri, String[] wsSubprotocols, WebSocketHandler handler, WebSocketOptions options,
            List<BasicNameValuePair> headers) throws WebSocketException {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(wsUri);
            if (wsSubprotocols != null && wsSubprotocols.length > 0) {
                builder.header("Sec-WebSocket-Protocol", String.join(", ", wsSubprotocols));
            }
            if (headers != null) {
                for (BasicNameValuePair header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
            request = builder.build();
        } catch (RuntimeException e) {
            throw new WebSocketException("Cannot connect to " + wsUri + ": " + e.getMessage(), e);
        }
        WebSocketOptions settings = options == null ? new WebSocketOptions() : options;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(settings.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        synchronized (this) {
            if (socket != null) {
                throw new WebSocketException("Already connected");
            }
            this.handler = handler;
            open = false;
            socket = client.newWebSocket(request, new Listener());
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return open;
    }

    @Override
    public void sendBinaryMessage(byte[] payload) {
        WebSocket current = current();
        if (current != null) {
            current.send(ByteString.of(payload));
        }
    }

    @Override
    public void sendRawTextMessage(byte[] payload) {
        WebSocket current = current();
        if (current != null) {
            current.send(new String(payload, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void disconnect() {
        WebSocket closing = drop(null);
        if (closing != null) {
            closing.close(WebSocketHandler.CLOSE_NORMAL, null);
            closed(WebSocketHandler.CLOSE_NORMAL, "Disconnected");
        }
    }

    private synchronized WebSocket current() {
        return open ? socket : null;
    }

    /** Forgets the websocket (the given one, or any when null); returns it, or null. */
    private synchronized WebSocket drop(WebSocket webSocket) {
        WebSocket dropped = socket;
        if (dropped == null || (webSocket != null && webSocket != dropped)) {
            return null;
        }
        socket = null;
        open = false;
        return dropped;
    }

    private void closed(int code, String reason) {
        WebSocketHandler told;
        synchronized (this) {
            told = handler;
            handler = null;
        }
        if (told != null) {
            told.onClose(code, reason);
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            WebSocketHandler told;
            synchronized (WebSocketConnection.this) {
                if (socket != webSocket) {
                    return;
                }
                open = true;
                told = handler;
            }
            if (told != null) {
                told.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            WebSocketHandler told;
            synchronized (WebSocketConnection.this) {
                told = socket == webSocket ? handler : null;
            }
            if (told != null) {
                told.onTextMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // A binary frame is decoded as UTF-8 and passed to onTextMessage, unlike Autobahn,
            // which hands binary messages to onBinaryMessage as bytes.
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(WebSocketHandler.CLOSE_NORMAL, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (drop(webSocket) != null) {
                closed(WebSocketHandler.CLOSE_NORMAL, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (drop(webSocket) != null) {
                closed(WebSocketHandler.CLOSE_CONNECTION_LOST, String.valueOf(t.getMessage()));
            }
        }
    }
}
