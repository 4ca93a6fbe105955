/*
 * Tests the hidden server choice and the language choice on the login screen. Five quick taps on
 * serviceLayout reveal serviceSpinner, and a 2.1 second pause starts the count again. Both choices
 * are read again after a restart, so they outlast the app's process.
 */
package com.zalriro.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalriro.standard.core.SettingHelper;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

public class LoginChoicesTest extends HostedTest {
    @Before
    public void start() {
        host.step("tap:button1");
    }

    /**
     * Taps the given number of times and returns the last screen, or "" for zero taps. The app's
     * count carries across calls, so four taps then one make five.
     */
    String tapServiceLayout(int times) {
        String screen = "";
        for (int i = 0; i < times; i++) {
            screen = host.step("tap:serviceLayout");
        }
        return screen;
    }

    @Test
    public void fiveQuickTapsShowTheServerChoiceAndStagingMovesTheNextCall() {
        assertFalse(tapServiceLayout(4).contains("serviceSpinner"));
        assertTrue(tapServiceLayout(1).contains("serviceSpinner: My Server: Default"));

        String screen = host.step("pick:serviceSpinner=1");
        assertTrue(screen, screen.contains("server: http://beta.app-server.example:80/"));
        // Picking the second server also changes the registration channel id held in the app's
        // custom data.
        assertEquals("0e78a5f2-eb09-4797-9846-b5c3003496fb", SettingHelper.getCustomAppData().getRegChannelId());

        screen = host.step("restart");
        assertTrue(screen, screen.contains("server: http://beta.app-server.example:80/"));
        assertTrue(tapServiceLayout(5).contains("serviceSpinner: My Server: Staging"));
    }

    @Test
    public void aSlowTapStartsTheCountAgain() {
        tapServiceLayout(4);
        // Sleeps and moves the app's clock on by 2100 ms, so the four earlier taps no longer
        // count.
        host.step("wait:2100");
        assertFalse(tapServiceLayout(1).contains("serviceSpinner"));
        // The tap after the wait was the first of a new count; four more make five.
        assertTrue(tapServiceLayout(4).contains("serviceSpinner"));
    }

    @Test
    public void chosenLanguageRedrawsTheLoginScreenAndSurvivesARestart() {
        String screen = host.step("pick:languageSpinner=1");
        assertTrue(screen, screen.contains("mBtnGo: 登录"));
        assertTrue(screen, screen.contains("usernameText: (用户名)"));

        screen = host.step("restart");
        assertTrue(screen, screen.contains("mBtnGo: 登录"));
        assertTrue(screen, screen.contains("languageSpinner: 简体中文"));
    }
}
