/*
 * Checks the three answers of the hotspot suggestion that the framework's login shows when the
 * server cannot be reached. No dismisses the dialog. What starts an outside VIEW intent. Yes opens
 * the hotspot settings, where a custom address typed after a scan is saved.
 */
package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

/**
 * With no server to reach, the framework's login screen suggests the lesson hotspot.
 */
public class HotspotSuggestionTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        return "LoginByUserActivity_v3_";
    }

    @Test
    public void eachAnswerDoesItsPart() {
        host.step("tap:button1");
        // Stopping the host leaves the login with no server to reach, which is what brings up the
        // suggestion on mBtnGo.
        host.stop();
        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        assertTrue(host.step("tap:mBtnGo").contains("dialog_intenet_suggest: Use the lesson hotspot instead?"));
        // After No, the dialog's yes button is no longer on screen.
        assertFalse(host.step("tap:btn_no").contains("btn_yes"));

        host.step("wait:1000");
        host.step("tap:mBtnGo");
        // What starts a VIEW intent, which the host reports as started rather than opening it.
        assertTrue(host.step("tap:btn_what").contains("started, not opened here: Intent { act=android.intent.action.VIEW"));
        String screen = host.step("tap:btn_yes");
        assertEquals(SettingHotspotActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("hotspotTab: [x] Hotspot"));
        // An address typed without a port is shown with port 8886 in the status line.
        host.step("tap:find_nearhotspot");
        host.step("tap:setCustomIpBtn");
        host.step("type:customIpText=127.0.0.1");
        screen = host.step("tap:button1");
        assertTrue(screen, screen.contains("settingAddress: Custom server: 127.0.0.1:8886"));
    }
}
