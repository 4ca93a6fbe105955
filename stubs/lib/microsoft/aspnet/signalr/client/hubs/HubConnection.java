package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.InvalidStateException;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.CookieCredentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link SignalRFuture}): a connection to the hubs of one server.
 *
 * <p>The wire (this stand-in's own, kept small so that a test server can play the hub):
 * {@link #start()} opens a websocket at {@code <url>signalr} (a {@code /} is put between when the
 * URL lacks it; {@code http} becomes {@code ws}), sending the credentials' cookies in a
 * {@code Cookie} header. Each message is one JSON text frame; hub and method names are compared
 * without case.
 * <ul>
 * <li>a call of a hub method, client to server:
 * {@code {"id":1,"hub":"examhub","method":"StudentLogin","args":[...]}} ({@code id} counts up
 * from 1 on each connection);</li>
 * <li>its answer, server to client: {@code {"id":1}}, or {@code {"id":1,"error":"why"}} when it
 * failed;</li>
 * <li>a call of a client method, server to client: {@code {"hub":"examhub","method":"Notify",
 * "args":[...]}}, handed to what {@link HubProxy#on} registered, each argument converted by Gson
 * to the class given there.</li>
 * </ul>
 * A start that gets no websocket (nothing answers, or the server refuses the upgrade) ends its
 * future with the error and tells the {@link #error} handler; a connection that the server closes
 * or that breaks tells the {@link #error} handler, and the calls still waiting fail.
 */
public class HubConnection {

    private final String url;
    private final Gson gson = new Gson();
    private final Map<String, HubProxy> proxies = new HashMap<>();
    private final Map<Integer, SignalRFuture<Void>> waiting = new HashMap<>();
    private Runnable connectedHandler;
    private ErrorCallback errorHandler;
    private CookieCredentials credentials;
    private WebSocket socket;
    private boolean started;
    private boolean open;
    private int lastId;

    public HubConnection(String url) {
        this.url = url;
    }

    /** Runs the handler each time a start gets its connection. */
    public void connected(Runnable handler) {
        connectedHandler = handler;
    }

    /** Tells the handler of a start that failed and of a connection that broke. */
    public void error(ErrorCallback handler) {
        errorHandler = handler;
    }

    public void setCredentials(CookieCredentials credentials) {
        this.credentials = credentials;
    }

    public synchronized HubProxy createHubProxy(String hubName) throws InvalidStateException {
        if (started) {
            throw new InvalidStateException("A hub proxy cannot be created once the connection is started");
        }
        String key = hubName.toLowerCase(Locale.ROOT);
        HubProxy proxy = proxies.get(key);
        if (proxy == null) {
            proxy = new HubProxy(this, key);
            proxies.put(key, proxy);
        }
        return proxy;
    }

    /** Opens the connection; the future ends when the websocket is open or has failed. */
    public SignalRFuture<Void> start() {
        SignalRFuture<Void> future = new SignalRFuture<>();
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url + (url.endsWith("/") ? "" : "/") + "signalr");
            String cookies = credentials == null ? "" : credentials.getCookieHeader();
            if (!cookies.isEmpty()) {
                builder.header("Cookie", cookies);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            fail(future, e);
            return future;
        }
        synchronized (this) {
            started = true;
            socket = Platform.getHttpClient().newWebSocket(request, new Listener(future));
        }
        return future;
    }

    /** Closes the connection; the calls still waiting fail. Nothing is told to the error handler. */
    public void stop() {
        WebSocket closing;
        synchronized (this) {
            closing = socket;
            socket = null;
            started = false;
            open = false;
        }
        if (closing != null) {
            closing.close(1000, null);
        }
        failWaiting(new InvalidStateException("The connection was stopped"));
    }

    /** Sends a call of a hub method; the future ends with the server's answer. */
    SignalRFuture<Void> send(String hub, String method, Object[] args) {
        SignalRFuture<Void> future = new SignalRFuture<>();
        JsonObject message = new JsonObject();
        boolean sent = false;
        synchronized (this) {
            if (open) {
                int id = ++lastId;
                message.addProperty("id", id);
                message.addProperty("hub", hub);
                message.addProperty("method", method);
                message.add("args", gson.toJsonTree(args == null ? new Object[0] : args));
                waiting.put(id, future);
                sent = socket.send(message.toString());
                if (!sent) {
                    waiting.remove(id);
                }
            }
        }
        if (!sent) {
            future.triggerError(new InvalidStateException("The connection is not connected"));
        }
        return future;
    }

    private void fail(SignalRFuture<Void> future, Throwable error) {
        future.triggerError(error);
        ErrorCallback handler = errorHandler;
        if (handler != null) {
            handler.onError(error);
        }
    }

    private void failWaiting(Throwable error) {
        Map<Integer, SignalRFuture<Void>> failed;
        synchronized (this) {
            failed = new HashMap<>(waiting);
            waiting.clear();
        }
        for (SignalRFuture<Void> future : failed.values()) {
            future.triggerError(error);
        }
    }

    private void received(String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if (message.has("method")) {
            HubProxy proxy;
            synchronized (this) {
                proxy = proxies.get(message.get("hub").getAsString().toLowerCase(Locale.ROOT));
            }
            if (proxy != null) {
                JsonElement args = message.get("args");
                proxy.received(message.get("method").getAsString(), args == null ? new JsonArray() : args.getAsJsonArray());
            }
        } else if (message.has("id")) {
            SignalRFuture<Void> future;
            synchronized (this) {
                future = waiting.remove(message.get("id").getAsInt());
            }
            if (future != null) {
                JsonElement error = message.get("error");
                if (error == null || error.isJsonNull()) {
                    future.setResult(null);
                } else {
                    future.triggerError(new Exception(error.getAsString()));
                }
            }
        }
    }

    /** Listens to one websocket; once the connection has moved on, its events are dropped. */
    private class Listener extends WebSocketListener {

        private final SignalRFuture<Void> future;

        Listener(SignalRFuture<Void> future) {
            this.future = future;
        }

        private boolean current(WebSocket webSocket) {
            synchronized (HubConnection.this) {
                return socket == webSocket;
            }
        }

        /** Drops the websocket; true when it was this connection's current one. */
        private boolean drop(WebSocket webSocket) {
            synchronized (HubConnection.this) {
                if (socket != webSocket) {
                    return false;
                }
                socket = null;
                started = false;
                open = false;
                return true;
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (HubConnection.this) {
                if (socket != webSocket) {
                    return;
                }
                open = true;
                lastId = 0;
            }
            Runnable handler = connectedHandler;
            if (handler != null) {
                handler.run();
            }
            future.setResult(null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (current(webSocket)) {
                try {
                    received(text);
                } catch (RuntimeException e) {
                    // A message that is not of the format above is dropped.
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (drop(webSocket)) {
                IOException error = new IOException("The hub closed the connection (" + code + " " + reason + ")");
                failWaiting(error);
                fail(future, error);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (drop(webSocket)) {
                failWaiting(t);
                fail(future, t);
            }
        }
    }
}
