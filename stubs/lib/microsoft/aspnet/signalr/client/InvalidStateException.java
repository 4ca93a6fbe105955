package microsoft.aspnet.signalr.client;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see {@link SignalRFuture}):
 * thrown or reported when a connection is asked for something its state does not allow (a hub
 * proxy once it is started, a call while it is not connected).
 */
public class InvalidStateException extends Exception {

    public InvalidStateException(String message) {
        super(message);
    }
}
