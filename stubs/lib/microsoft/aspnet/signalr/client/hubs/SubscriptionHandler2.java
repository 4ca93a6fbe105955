package microsoft.aspnet.signalr.client.hubs;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link microsoft.aspnet.signalr.client.SignalRFuture}): what a hub proxy runs when the hub calls
 * the client method it was registered for ({@link HubProxy#on}), with the call's 2 arguments.
 */
public interface SubscriptionHandler2<E1, E2> {

    void run(E1 p1, E2 p2);
}
