package microsoft.aspnet.signalr.client.http.android;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link microsoft.aspnet.signalr.client.SignalRFuture}): the Android platform's part, the HTTP
 * client that the connections open their websockets with.
 */
public class AndroidPlatformComponent {

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    public AndroidPlatformComponent() {
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
