package com.vallevel.fragment.setting;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

/**
 * Looks for servers on the device's Wi-Fi network: each address of the /24 that holds the
 * device's own address (the device left out) is asked for a connection on the server's port,
 * within a short timeout. A device with no Wi-Fi address finds nothing.
 */
public class HotspotScanner {
    /**
     * How long an address may take to answer.
     */
    static final int TIMEOUT_MS = 200;

    final Context context;

    public HotspotScanner(Context context) {
        this.context = context;
    }

    /**
     * The device's IPv4 address on its Wi-Fi, or null when it has none.
     */
    InetAddress getDeviceAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // An address of 0 means there is no Wi-Fi service, no connection info, or no connection.
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        // Wi-Fi gives the address with its first byte lowest.
        try {
            // For example, 0x022BA8C0 gives the bytes C0 A8 2B 02, which is 192.168.43.2.
            return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * One part of a scan split into parts: the host numbers n (1 to 254) with n % parts == part.
     */
    public Set<DiscoveredHost> scan(int part, int parts, int port) {
        Set<DiscoveredHost> found = new HashSet<DiscoveredHost>();
        InetAddress device = getDeviceAddress();
        if (device == null) {
            return found;
        }
        byte[] address = device.getAddress();
        // & 0xff is needed because Java bytes are signed: 192 would read as -64.
        int own = address[3] & 0xff;
        // Host numbers 0 and 255 are never asked. Each address asked may take up to TIMEOUT_MS, so
        // one part takes up to about 254 / parts * 200 ms (about 51 s when parts is 1).
        for (int n = 1; n < 255; n++) {
            // Part p asks the n with n % parts == p, so parts 0 to parts-1 cover 1..254 once. For
            // example, with parts 4, part 1 asks 1, 5, 9 and so on.
            if (n % parts != part || n == own) {
                continue;
            }
            // Only the last byte changes. The first three stay the device's.
            address[3] = (byte) n;
            try {
                InetAddress host = InetAddress.getByAddress(address);
                if (answers(host, port)) {
                    found.add(new DiscoveredHost(host.getHostAddress()));
                }
            } catch (UnknownHostException e) {
                // four bytes always make an address
            }
        }
        return found;
    }

    static boolean answers(InetAddress host, int port) {
        try (Socket socket = new Socket()) {
            // Only a connection accepted within TIMEOUT_MS counts. A refused, unreachable or slow
            // address counts as none, and the socket closes either way.
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A server found: its address.
     */
    public static class DiscoveredHost {
        private final String address;

        public DiscoveredHost(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public boolean equals(Object other) {
            // Equality is by address text only, so the set holds each address once.
            return other instanceof DiscoveredHost && ((DiscoveredHost) other).address.equals(address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }
}
