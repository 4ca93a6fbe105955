/*
 * Tests the registration screen, opened from the login screen before each test. It covers a new
 * user registering into a chosen school and landing logged in, and the refusals for an empty email
 * and a taken name. fill types the same password and names each time, with the given user name and
 * email.
 */
package com.zalriro.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallevel.activity.MainActivity_;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;

public class RegTest extends HostedTest {
    @Before
    public void start() {
        host.step("tap:button1");
        host.step("tap:submitTextBtn");
    }

    void fill(String user, String email) {
        host.step("type:userNameEdit=" + user);
        host.step("type:passwordEdit=secret1");
        host.step("type:firstNameEdit=Frank");
        host.step("type:lastNameEdit=Tan");
        host.step("type:emailEdit=" + email);
    }

    @Test
    public void newUserRegistersInTheChosenSchoolAndIsLoggedIn() throws Exception {
        fill("frank", "frank@school-b.example");
        host.step("tap:allowPdpaCheck");
        host.step("pick:schoolSpinner=1");
        String screen = host.step("tap:submitBtn");
        assertEquals(screen, MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("You have no sessions."));
        String stored = Files.readString(data);
        assertTrue(stored.contains("\"userName\": \"frank\""));
        // In the stored JSON the id is followed by a newline and the closing bracket, so it is the
        // last item of its array.
        assertTrue(stored.contains("65A778D0-3566-4105-BFA7-9D35BC35C9D7\"\n      ]"));
    }

    @Test
    public void emptyEmailAndTakenNameAreReportedAndBackFillsNothing() {
        fill("bob", "");
        String screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("toast: Please enter your email."));

        host.step("type:emailEdit=bob@school-a.example");
        screen = host.step("tap:submitBtn");
        assertTrue(screen, screen.contains("The user name is already taken"));
        // button1 closes the taken-name dialog so back reaches the form.
        host.step("tap:button1");

        screen = host.step("back");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        // The login form shows only its hint, so nothing typed during registration was carried
        // back.
        assertTrue(screen, screen.contains("usernameText: (User name)"));
    }
}
