package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallevel.core.EQLApplication;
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
        host.step("tap:qrCodeLayout");
        assertTrue(host.step("tap:mBtnGo").contains("Please enter the session code."));
        host.step("tap:button1");

        host.step("type:sessionCodeText=NOPE");
        assertTrue(host.step("tap:mBtnGo").contains("No session has this code on this server."));
        host.step("tap:button1");
        assertEquals(SettingHotspotActivity_.class, host.top().getClass());
        host.step("tap:saveBtn");
        host.step("wait:1000");
        assertEquals(LoginBySessionCodeActivity_v3_.class, host.top().getClass());

        host.step("type:sessionCodeText=eng-b1");
        String screen = host.step("tap:mBtnGo");
        assertTrue(screen, screen.contains("sessionTitle: English B1 (ENG-B1) - Mr. Lee"));
        screen = host.step("item:1");
        assertTrue(screen, screen.contains("SessionContentV3Activity_"));
        assertTrue(screen, screen.contains("sessionGoBackType=1"));
        assertEquals("Carol Ng", EQLApplication.getInstance().getSessionInfo().getFullName());
    }
}
