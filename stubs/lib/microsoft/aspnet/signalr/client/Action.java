package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see {@link SignalRFuture}):
 * what a future runs with its result once it is done.
 */
public interface Action<E> {

    void run(E result);
}
