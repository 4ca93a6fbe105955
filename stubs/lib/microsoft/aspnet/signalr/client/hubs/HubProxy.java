package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see {@link SignalRFuture}):
 * one hub of a {@link HubConnection}, whose methods the client calls and which calls the client's
 * methods registered with {@code on}. The messages are described on {@link HubConnection}.
 */
public class HubProxy {

    /** A registered client method: its handler, run with the arguments converted to its classes. */
    private interface Subscription {
        void run(Object[] args);
    }

    private final HubConnection connection;
    private final String hubName;
    private final Gson gson = new Gson();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final Map<String, Class<?>[]> argumentClasses = new HashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /** Calls the hub method; the future ends when the hub has answered. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    public <E1> void on(String eventName, final SubscriptionHandler1<E1> handler, Class<E1> class1) {
        subscribe(eventName, new Subscription() {
            @SuppressWarnings("unchecked")
            @Override
            public void run(Object[] args) {
                handler.run((E1) args[0]);
            }
        }, class1);
    }

    public <E1, E2> void on(String eventName, final SubscriptionHandler2<E1, E2> handler, Class<E1> class1, Class<E2> class2) {
        subscribe(eventName, new Subscription() {
            @SuppressWarnings("unchecked")
            @Override
            public void run(Object[] args) {
                handler.run((E1) args[0], (E2) args[1]);
            }
        }, class1, class2);
    }

    public <E1, E2, E3> void on(String eventName, final SubscriptionHandler3<E1, E2, E3> handler, Class<E1> class1, Class<E2> class2, Class<E3> class3) {
        subscribe(eventName, new Subscription() {
            @SuppressWarnings("unchecked")
            @Override
            public void run(Object[] args) {
                handler.run((E1) args[0], (E2) args[1], (E3) args[2]);
            }
        }, class1, class2, class3);
    }

    private synchronized void subscribe(String eventName, Subscription subscription, Class<?>... classes) {
        String key = eventName.toLowerCase(Locale.ROOT);
        // A second on for the same name, in any case, replaces the first handler in this stub,
        // unlike the SignalR client, which keeps both and runs each.
        subscriptions.put(key, subscription);
        argumentClasses.put(key, classes);
    }

    /** A call of a client method from the hub; arguments it lacks are null. */
    void received(String method, JsonArray args) {
        Subscription subscription;
        Class<?>[] classes;
        synchronized (this) {
            String key = method.toLowerCase(Locale.ROOT);
            subscription = subscriptions.get(key);
            classes = argumentClasses.get(key);
        }
        if (subscription == null) {
            return;
        }
        Object[] values = new Object[classes.length];
        for (int i = 0; i < classes.length && i < args.size(); i++) {
            values[i] = gson.fromJson(args.get(i), classes[i]);
        }
        subscription.run(values);
    }
}
