/*
 * Checks joining a session by its code from the framework's login screen. An empty code and an
 * unknown code each get a message. The unknown code's dialog leads to the server settings, and
 * saving there returns to the code screen. A known code shows the session's students, and picking
 * one opens the session screen as that student. A second test checks what the settings show when
 * no custom server is stored.
 */
package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

/**
 * Joining a session by its code from the framework's login screen.
 */
public class SessionCodeTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        return "LoginByUserActivity_v3_";
    }

    @Test
    public void anUnknownCodeLeadsThroughTheSettingsBackToTheCodeAndAGoodOneToTheStudentsSession() {
        host.step("tap:button1");
        // qrCodeLayout opens the code screen, LoginBySessionCodeActivity_v3_.
        host.step("tap:qrCodeLayout");
        // With no code typed, mBtnGo gives a prompt instead of a lookup.
        assertTrue(host.step("tap:mBtnGo").contains("Please enter the session code."));
        host.step("tap:button1");

        host.step("type:sessionCodeText=NOPE");
        assertTrue(host.step("tap:mBtnGo").contains("No session has this code on this server."));
        // Confirming the unknown-code message opens SettingHotspotActivity_, and saving there
        // returns to the code screen after a short wait.
        host.step("tap:button1");
        assertEquals(SettingHotspotActivity_.class, host.top().getClass());
        host.step("tap:saveBtn");
        host.step("wait:1000");
        assertEquals(LoginBySessionCodeActivity_v3_.class, host.top().getClass());

        // The code typed in lower case still finds the session whose code is ENG-B1.
        host.step("type:sessionCodeText=eng-b1");
        String screen = host.step("tap:mBtnGo");
        assertTrue(screen, screen.contains("sessionTitle: English B1 (ENG-B1) - Mr. Lee"));
        // Row 1 of the student grid opens the session screen as that student, as the userId and
        // the back label show.
        screen = host.step("row:mGVStudent=1");
        assertEquals(screen, SessionContentV3Activity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("mIVBackButton: Back to students"));
        assertTrue(screen, screen.contains("userId=c3333333-0000-4000-8000-000000000003"));
    }

    @Test
    public void withNoCustomServerStoredTheSettingsOfAnUnknownCodeOpenOnTheHotspotPageAndTheStatusLineNamesTheServerInUse() {
        host.step("tap:button1");
        host.step("tap:qrCodeLayout");
        host.step("type:sessionCodeText=NOPE");
        host.step("tap:mBtnGo");
        String screen = host.step("tap:button1");
        // With no custom server stored, the settings open on the hotspot page.
        assertTrue(screen, screen.contains("hotspotTab: [x] Hotspot"));
        // Saved with none picked, the server in use stays, and the status line names it as the custom server.
        screen = host.step("tap:saveBtn");
        assertTrue(screen, screen.matches("(?s).*settingAddress: Custom server: 127\\.0\\.0\\.1:(\\d+)\n.*server: http://127\\.0\\.0\\.1:\\1/.*"));
    }
}
