/*
 * Tests two rules behind the hotspot page: a scan split into parts covers the device's network,
 * and servers found are put in order. The first test binds servers on a random loopback network,
 * scans it in three parts and checks the merged, sorted result. The second sorts a mixed list of
 * addresses and names with HotspotComparator.
 */
package com.vallevel.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The rules the hotspot page rests on: how a scan's parts cover the device's network, and the
 * order of the servers found.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotScanRulesTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Servers bound by a test are closed after it, so their port is free again for the next test.
     */
    final List<ServerSocket> servers = new ArrayList<>();

    @After
    public void close() throws IOException {
        for (ServerSocket server : servers) {
            server.close();
        }
    }

    @Test
    public void theScansPartsFindEachServerOnceAtTheNetworksEndsButNotTheDevice() throws IOException {
        HotspotScanner scanner = new HotspotScanner(context);
        // Before any Wi-Fi address is set, a scan in a single part finds nothing.
        assertTrue(scanner.scan(0, 1, 8886).isEmpty());

        // A random 127.x.y. prefix, where x is from 1 to 254 and y from 0 to 255; all of it is
        // loopback, so servers can bind there.
        String network = "127." + (1 + new Random().nextInt(254)) + "." + new Random().nextInt(256) + ".";
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The device itself is given host 7 of that network.
        shadowOf(info).setInetAddress(InetAddress.getByName(network + "7"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        int port = 0;
        for (int host : new int[]{7, 1, 254}) {
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(network + host, port));
            port = server.getLocalPort();
            servers.add(server);
        }
        List<String> found = new ArrayList<>();
        // Scanning parts 0, 1 and 2 of 3 must together find hosts 1 and 254, the network's ends,
        // once each, and skip 7, the device's own address; the list comparison would also catch a
        // host found twice.
        for (int part = 0; part < 3; part++) {
            Set<HotspotScanner.DiscoveredHost> hosts = scanner.scan(part, 3, port);
            for (HotspotScanner.DiscoveredHost host : hosts) {
                found.add(host.getAddress());
            }
        }
        found.sort(new HotspotComparator(null));
        assertEquals(Arrays.asList(network + "1", network + "254"), found);
    }

    @Test
    public void serversAreOrderedByTheirNumberAndNamesComeLast() {
        List<String> hosts = new ArrayList<>(Arrays.asList("192.168.43.10", "server.school", "192.168.43.2", "10.0.0.1"));
        hosts.sort(new HotspotComparator(null));
        assertEquals(Arrays.asList("10.0.0.1", "192.168.43.2", "192.168.43.10", "server.school"), hosts);
    }
}
