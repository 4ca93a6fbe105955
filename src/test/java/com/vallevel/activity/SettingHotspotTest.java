/*
 * Checks the server settings reached from the framework login's settings row. Picking a cloud
 * region decides which server the next call goes to. A hotspot scan finds a server, and once it is
 * picked and saved the login goes there. A scan that finds nothing offers cancel or a custom
 * address. Each test opens the settings first, and the login helper signs in as alice.
 */
package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallevel.api.EQLHelper;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

/**
 * The server settings, opened from the framework login's settings row: a cloud region, a hotspot
 * server a scan finds, and the answers when a scan finds none.
 */
public class SettingHotspotTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        return "LoginByUserActivity_v3_";
    }

    @Before
    public void openSettings() {
        // Dismisses the first dialog, then taps the settings row, so each test starts on
        // SettingHotspotActivity_.
        host.step("tap:button1");
        host.step("tap:settingLayout");
    }

    String login() {
        return host.login("alice", "alice123");
    }

    @Test
    public void theRegionPickedIsWhereTheNextCallGoes() {
        // Index 1 of the cloud spinner is the Staging region.
        assertTrue(host.step("pick:cloudAddressSpinner_cloud=1").contains("cloudAddressSpinner_cloud: Region: Staging"));
        String screen = host.step("tap:saveBtn");
        assertTrue(screen, screen.contains("settingAddress: Server: beta.app-server.example\n"));
        // Staging maps to the beta host on port 80, and that address becomes the server for calls.
        assertTrue(screen, screen.contains("server: http://beta.app-server.example:80/"));
    }

    @Test
    public void aScanFindsTheHotspotServerAndTheLoginGoesThere() {
        // This step runs a hotspot server on the host, which the tab's scan then finds at
        // host.hotspotAddress().
        host.step("hotspot");
        host.step("tap:hotspotTab");
        String screen = host.step("tap:find_nearhotspot");
        assertTrue(screen, screen.contains("cloudAddressSpinner_hotspot: Hotspot server: " + host.hotspotAddress() + "\n"));
        // Picking index 0 selects that server, and after saving the login goes to it on port 8886.
        host.step("pick:cloudAddressSpinner_hotspot=0");
        screen = host.step("tap:saveBtn");
        assertTrue(screen, screen.contains("settingAddress: Hotspot: " + host.hotspotAddress() + "\n"));
        screen = login();
        assertEquals(screen, MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("server: http://" + host.hotspotAddress() + ":8886/"));
    }

    @Test
    public void aScanThatFindsNoneOffersToCancelOrToEnterTheAddress() {
        // The stored port is read first, so the custom address typed later names the same server
        // and the login at the end succeeds.
        String port = EQLHelper.getPortSharedPreference();
        host.step("tap:hotspotTab");
        assertTrue(host.step("tap:find_nearhotspot").contains("notFoundText: No lesson hotspot server was found on this network."));
        // Cancel closes the not-found notice and keeps the settings screen open.
        String screen = host.step("tap:cancelBtn");
        assertFalse(screen, screen.contains("notFoundText"));
        assertEquals(SettingHotspotActivity_.class, host.top().getClass());

        host.step("tap:find_nearhotspot");
        host.step("tap:setCustomIpBtn");
        host.step("type:customIpText=127.0.0.1:" + port);
        screen = host.step("tap:button1");
        assertTrue(screen, screen.contains("settingAddress: Custom server: 127.0.0.1:" + port + "\n"));
        screen = login();
        assertEquals(screen, MainActivity_.class, host.top().getClass());
    }
}
