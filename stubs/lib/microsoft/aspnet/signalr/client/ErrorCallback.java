package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see {@link SignalRFuture}):
 * what a future or a connection calls with the error that ended it.
 */
public interface ErrorCallback {

    void onError(Throwable error);
}
