// Stand-in for the school's class hub (the SignalR hub "ExamHub" that the teacher's program drives),
// which can't be had here: the app-server stand-in plays it, plainly, over a websocket served by
// Java-WebSocket, in the message format of the SignalR client stand-in (stubs/lib, HubConnection).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The class hub: keeps the students connected to each session (a student is in a session from its
 * StudentLogin, "sessionId,userId", to its StudentLogout or the end of its connection), records
 * what the students invoke (StudentLogin, StudentLogout, StudentReceivedQuestion, ReceiveAnswer)
 * and calls on a session's students the client methods that the teacher pushes ({@link #push}).
 */
final class ClassHub extends WebSocketServer {
    private static final String HUB = "examhub";

    private final List<String> record; // what the students invoked, shared with the app-server stand-in
    private final Map<WebSocket, String[]> students = new HashMap<>(); // connection -> {sessionId, userId}
    private final CountDownLatch started = new CountDownLatch(1);
    private Exception failure;

    ClassHub(String host, List<String> record) {
        super(new InetSocketAddress(host, 0));
        this.record = record;
        setDaemon(true);
    }

    /** Starts listening on a free port; returns once it listens. */
    void open() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
                throw new IOException("The class hub could not start", failure);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** Calls METHOD with the arguments on each student of the session; returns how many there are. */
    synchronized int push(String sessionId, String method, JsonArray args) {
        JsonObject call = new JsonObject();
        call.addProperty("hub", HUB);
        call.addProperty("method", method);
        call.add("args", args);
        int sent = 0;
        for (Map.Entry<WebSocket, String[]> student : students.entrySet()) {
            if (student.getValue()[0].equalsIgnoreCase(sessionId) && student.getKey().isOpen()) {
                student.getKey().send(call.toString());
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject call = JsonParser.parseString(text).getAsJsonObject();
            reply.add("id", call.get("id"));
            String method = call.get("method").getAsString();
            JsonArray args = call.has("args") ? call.getAsJsonArray("args") : new JsonArray();
            if (!HUB.equalsIgnoreCase(call.get("hub").getAsString())) {
                throw new IllegalArgumentException("No hub " + call.get("hub").getAsString());
            }
            synchronized (this) {
                switch (method.toLowerCase(Locale.ROOT)) {
                    case "studentlogin" -> students.put(conn, arg(args).split(",", 2));
                    case "studentlogout" -> students.remove(conn);
                    case "studentreceivedquestion", "receiveanswer" -> { }
                    default -> throw new IllegalArgumentException("No hub method " + method);
                }
                synchronized (record) {
                    record.add(method + " " + args);
                }
            }
        } catch (RuntimeException e) {
            reply.addProperty("error", String.valueOf(e.getMessage()));
        }
        conn.send(reply.toString());
    }

    /** The first argument as text; a call without one is refused. */
    private static String arg(JsonArray args) {
        JsonElement first = args.isEmpty() ? null : args.get(0);
        if (first == null || first.isJsonNull()) throw new IllegalArgumentException("The call has no argument");
        return first.getAsString();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        students.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { // the server itself failed (its port, say)
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
