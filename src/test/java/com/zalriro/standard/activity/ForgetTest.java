/*
 * Exercises the forgot-password screen, opened from the login screen before each test. It covers a
 * known user's request with the mail notice and the server's record, then an unknown name, an
 * empty field and a stopped server, each with the message it brings.
 */
package com.zalriro.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;

public class ForgetTest extends HostedTest {
    @Before
    public void start() {
        host.step("tap:button1");
        host.step("tap:forgetBtn");
    }

    @Test
    public void knownUserGetsTheResetMailAndTheSchoolsContact() throws Exception {
        host.step("type:usernameEdit=alice@school-a.example");
        String screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("We have sent you an email to reset your password. If you need help, contact your school: office@school-a.example"));
        // The screen text lists only shown views, so submitBtn is absent once hidden.
        assertFalse(screen, screen.contains("submitBtn"));
        // data is the server's data file; the request is expected to leave the user's id in a
        // userId field there.
        assertTrue(Files.readString(data).contains("\"userId\": \"a1111111-0000-4000-8000-000000000001\""));

        host.step("tap:mBtnBack");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
    }

    @Test
    public void unknownUserEmptyFieldAndUnreachableServerAreReported() {
        host.step("type:usernameEdit=nobody");
        String screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("infoText: No user with this user name or email was found."));
        // No "window 1" means the message sits on the page itself, not in a dialog.
        assertFalse(screen, screen.contains("window 1"));

        host.step("type:usernameEdit=");
        screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("toast: Please enter your email."));

        // With the server stopped, the next submit cannot connect.
        host.stop();
        host.step("type:usernameEdit=alice");
        screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("Submit failed. Please try again."));
    }
}
