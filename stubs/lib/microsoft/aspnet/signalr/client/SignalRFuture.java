package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A small working stand-in for the old SignalR Java client ({@code microsoft.aspnet.signalr.client}
 * and its {@code hubs}, {@code http} and {@code http.android} packages), which no registry serves.
 * Only the members that the session screen calls, written from its calls. The transport is a
 * websocket of OkHttp; the message format is described on
 * {@link microsoft.aspnet.signalr.client.hubs.HubConnection}.
 *
 * <p>This class is the result of an asynchronous step (a start, a hub call): it ends once, with a
 * result or an error, and runs the {@code done} actions or the {@code onError} callbacks, at once
 * for those added after it has ended.
 */
public class SignalRFuture<V> {

    private final List<Action<V>> doneActions = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private boolean ended;
    private V result;
    private Throwable error;

    public SignalRFuture() {
    }

    public SignalRFuture<V> done(Action<V> action) {
        synchronized (this) {
            if (!ended) {
                doneActions.add(action);
                return this;
            }
        }
        if (error == null) {
            action.run(result);
        }
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback callback) {
        synchronized (this) {
            if (!ended) {
                errorCallbacks.add(callback);
                return this;
            }
        }
        if (error != null) {
            callback.onError(error);
        }
        return this;
    }

    /** Ends the future with its result; a future that has already ended stays as it was. */
    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            result = value;
            actions = new ArrayList<>(doneActions);
        }
        for (Action<V> action : actions) {
            action.run(value);
        }
    }

    /** Ends the future with an error; a future that has already ended stays as it was. */
    public void triggerError(Throwable throwable) {
        List<ErrorCallback> callbacks;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            error = throwable;
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (ErrorCallback callback : callbacks) {
            callback.onError(throwable);
        }
    }
}
