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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.InvalidStateException;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.CookieCredentials;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link SignalRFuture}): a connection to the hubs of one server.
 *
 * <p>The wire (this stand-in's own, kept small so that a test server can play the hub):
 * {@link #start()} first asks the server where its hubs are, as SignalR's negotiation does:
 * {@code GET <url>signalr/negotiate} (a {@code /} is put between when the URL lacks it) answers
 * {@code {"url":"ws://host:port/path"}}; it then opens a websocket there. Both requests send the
 * credentials' cookies in a {@code Cookie} header. Each message is one JSON text frame; hub and
 * method names are compared without case.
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
 * A start that gets no websocket (nothing answers, the negotiation fails, or the server refuses the
 * upgrade) ends its future with the error and tells the {@link #error} handler; a connection that
 * the server closes or that breaks tells the {@link #error} handler, and the calls still waiting
 * fail.
 *
 * <p>{@link #busy()} and {@link #arrived()} let a host that drives the app (the test host) wait
 * until the connections have settled.
 */
public class HubConnection {

    private static final AtomicInteger BUSY = new AtomicInteger(); // starts and calls not yet ended, in all connections
    private static final AtomicInteger OPEN = new AtomicInteger(); // open connections
    private static final AtomicLong ARRIVED = new AtomicLong(); // client-method calls handed to their handlers

    private final String url;
    private final Gson gson = new Gson();
    private final Map<String, HubProxy> proxies = new HashMap<>();
    private final Map<Integer, SignalRFuture<Void>> waiting = new HashMap<>();
    private Runnable connectedHandler;
    private ErrorCallback errorHandler;
    private CookieCredentials credentials;
    private WebSocket socket;
    private Call negotiation;
    private SignalRFuture<Void> starting; // the future of the start under way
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

    /** Whether a start or a hub call of any connection has not yet ended. */
    public static boolean busy() {
        return BUSY.get() > 0;
    }

    /** How many connections are open; one that breaks counts until its error handler has run. */
    public static int connected() {
        return OPEN.get();
    }

    /** How many calls of client methods from the hubs have been handed to their handlers. */
    public static long arrived() {
        return ARRIVED.get();
    }

    /** Opens the connection; the future ends when the websocket is open or has failed. */
    public SignalRFuture<Void> start() {
        SignalRFuture<Void> future = new SignalRFuture<>();
        Request request;
        try {
            request = request(url + (url.endsWith("/") ? "" : "/") + "signalr/negotiate");
        } catch (RuntimeException e) {
            fail(future, e);
            return future;
        }
        synchronized (this) {
            started = true;
            endStart(starting);
            starting = future;
            BUSY.incrementAndGet();
            negotiation = Platform.getHttpClient().newCall(request);
            negotiation.enqueue(new Negotiation(future));
        }
        return future;
    }

    /** The start has ended (or been left), once its handlers have run: it no longer counts as busy. */
    private synchronized void endStart(SignalRFuture<Void> future) {
        if (future != null && starting == future) {
            starting = null;
            BUSY.decrementAndGet();
        }
    }

    private Request request(String address) {
        Request.Builder builder = new Request.Builder().url(address);
        String cookies = credentials == null ? "" : credentials.getCookieHeader();
        if (!cookies.isEmpty()) {
            builder.header("Cookie", cookies);
        }
        return builder.build();
    }

    /** Closes the connection; the calls still waiting fail. Nothing is told to the error handler. */
    public void stop() {
        WebSocket closing;
        synchronized (this) {
            closing = socket;
            if (negotiation != null) {
                negotiation.cancel();
            }
            negotiation = null;
            endStart(starting);
            if (open) {
                OPEN.decrementAndGet();
            }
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
        // Real SignalR hub calls use the short keys H, M, A and I; this stub's own keys are read
        // only by a hub that speaks this format.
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
                BUSY.incrementAndGet();
                sent = socket.send(message.toString());
                if (!sent) {
                    waiting.remove(id);
                    BUSY.decrementAndGet();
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
            BUSY.decrementAndGet();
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
            ARRIVED.incrementAndGet();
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
                BUSY.decrementAndGet();
            }
        }
    }

    /** The answer of a start's negotiation: where to open the websocket. */
    private class Negotiation implements Callback {

        private final SignalRFuture<Void> future;

        Negotiation(SignalRFuture<Void> future) {
            this.future = future;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            failStart(future, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try (response) {
                if (!response.isSuccessful()) {
                    throw new IOException("The hub's negotiation was answered " + response.code());
                }
                // Real SignalR's negotiate answer carries a connection token and a relative
                // address; this stub wants a full websocket address in "url".
                String address = JsonParser.parseString(response.body().string()).getAsJsonObject().get("url").getAsString();
                Request request = request(address);
                synchronized (HubConnection.this) {
                    if (starting != future) {
                        return;
                    }
                    negotiation = null;
                    socket = Platform.getHttpClient().newWebSocket(request, new Listener(future));
                }
            } catch (IOException | RuntimeException e) {
                failStart(future, e);
            }
        }
    }

    /** A start that failed before its websocket: told as the start's error, unless the start was left. */
    private void failStart(SignalRFuture<Void> future, Throwable error) {
        synchronized (this) {
            if (starting != future) {
                return;
            }
            negotiation = null;
            started = false;
        }
        fail(future, error);
        endStart(future);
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

        /** Drops the websocket: -1 when it was not this connection's current one, else 1 if it was open, 0 if not. */
        private int drop(WebSocket webSocket) {
            synchronized (HubConnection.this) {
                if (socket != webSocket) {
                    return -1;
                }
                int wasOpen = open ? 1 : 0;
                socket = null;
                started = false;
                open = false;
                return wasOpen;
            }
        }

        /** The websocket broke or was closed by the server: the waiting calls and the start fail. */
        private void broken(WebSocket webSocket, Throwable error) {
            int wasOpen = drop(webSocket);
            if (wasOpen >= 0) {
                failWaiting(error);
                fail(future, error);
                endStart(future);
                OPEN.addAndGet(-wasOpen);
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
                OPEN.incrementAndGet();
            }
            Runnable handler = connectedHandler;
            if (handler != null) {
                handler.run();
            }
            future.setResult(null);
            endStart(future);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (current(webSocket)) {
                try {
                    received(text);
                } catch (RuntimeException e) {
                    // A message that is not of the format above, or whose handler failed, is dropped.
                    System.err.println("[HubConnection] message dropped: " + e);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            broken(webSocket, new IOException("The hub closed the connection (" + code + " " + reason + ")"));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            broken(webSocket, t);
        }
    }
}
