/*
 * Checks the app's first start from its launcher: the login screen's fields with their hints and
 * defaults, then leaving with back and starting again.
 */
package com.zalriro.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalriro.standard.activity.EQLExtendLoginActivity_;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

public class StartTest extends HostedTest {
    @Test
    public void appStartsFromItsLauncherToTheLoginScreen() {
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        String screen = host.screen();
        // Parentheses mark the hint of an empty field and [x] a checked box, so remembering starts
        // on.
        assertTrue(screen, screen.contains("usernameText: (User name)"));
        assertTrue(screen, screen.contains("passwordText: (Password)"));
        assertTrue(screen, screen.contains("rememberMeView: [x] Remember me"));
        assertTrue(screen, screen.contains("languageSpinner: English"));
        assertTrue(screen, screen.contains("submitTextBtn: Register"));
        assertTrue(screen, screen.contains("forgetBtn: Forgot password?"));

        // Back on the first screen leaves the app; restart starts it again.
        host.step("tap:button1");
        // With no activity left, the screen text's first line reads "== (no activity)".
        assertTrue(host.step("back").startsWith("== (no activity)"));
        host.step("restart");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
    }
}
