package microsoft.aspnet.signalr.client.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the old SignalR Java client, which can't be had here (see
 * {@link microsoft.aspnet.signalr.client.SignalRFuture}): the cookies that a connection sends when
 * it starts.
 */
public class CookieCredentials {

    private final Map<String, String> cookies = new LinkedHashMap<>();

    public CookieCredentials() {
    }

    public synchronized void addCookie(String name, String value) {
        cookies.put(name, value);
    }

    /** The cookies as one {@code Cookie} header value; empty when there are none. */
    public synchronized String getCookieHeader() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }
}
