package microsoft.aspnet.signalr.client.hubs;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link microsoft.aspnet.signalr.client.SignalRFuture}): what a hub proxy runs when the hub calls
 * the client method it was registered for ({@link HubProxy#on}), with the call's 1 argument.
 */
public interface SubscriptionHandler1<E1> {

    void run(E1 p1);
}
