package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see {@link SignalRFuture}):
 * holds the platform component that the connections take their HTTP client from.
 */
public final class Platform {

    private static AndroidPlatformComponent component;

    private Platform() {
    }

    public static synchronized void loadPlatformComponent(AndroidPlatformComponent platformComponent) {
        component = platformComponent;
    }

    /** The loaded component's client; a component of its own when none was loaded. */
    public static synchronized OkHttpClient getHttpClient() {
        if (component == null) {
            component = new AndroidPlatformComponent();
        }
        return component.getHttpClient();
    }
}
