/*
 * Tests the login screen once its opening dialog is closed. It covers where a good login leads
 * according to the user's school roles, the message for each kind of failure, and what the
 * remember-me box does at the next start. It also covers the one-time privacy notice and what a
 * fresh start loads. host.login types both fields and taps Go, returning the screen it reaches.
 */
package com.zalriro.standard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallevel.activity.MainActivity_;
import com.vallevel.core.EQLApplication;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends HostedTest {
    @Before
    public void start() {
        host.step("tap:button1");
    }

    @Test
    public void userWithOneSchoolRoleGoesStraightToHerSessionList() {
        String screen = host.login("alice", "alice123");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("Mathematics A1 (MATH-A1)"));
        assertTrue(screen, screen.contains("Science A1 (SCI-A1)"));
    }

    @Test
    public void userWithSeveralSchoolRolesChoosesOneAndCancelReturnsToTheScreen() {
        String screen = host.login("bob", "bob123");
        assertTrue(screen, screen.contains("SAMPLE SCHOOL B (student)"));
        // button2 cancels the school chooser and leaves the login activity on top with no chooser
        // shown.
        screen = host.step("tap:button2");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        assertFalse(screen, screen.contains("Choose your school"));

        // The fields still hold the login, so Go alone repeats it; item:1 then takes the chooser's
        // second row.
        host.step("tap:mBtnGo");
        screen = host.step("item:1");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("English B1 (ENG-B1)"));
        assertFalse(screen, screen.contains("Mathematics A1"));
    }

    @Test
    public void failedLoginSaysWhy() {
        assertTrue(host.login("alice", "wrong").contains("The user name or password is wrong."));
        // button1 closes the error dialog before the next attempt.
        host.step("tap:button1");
        assertTrue(host.login("erin", "erin123").contains("This account has no student role."));
        host.step("tap:button1");
        assertTrue(host.login("dave", "dave123").contains("Your account is suspended."));
        host.step("tap:button1");
        ((EQLExtendLoginActivity_) host.top()).loginFailed(500, "");
        host.settle();
        assertTrue(host.screen().contains("Login failed. Please try again."));
        host.step("tap:button1");
        // With the server stopped, the same good login cannot connect.
        host.stop();
        assertTrue(host.login("alice", "alice123").contains("Cannot reach the server."));
    }

    @Test
    public void rememberedLoginLogsInByItselfOnTheNextStart() {
        host.login("alice", "alice123");
        String screen = host.step("restart");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("Mathematics A1"));
    }

    @Test
    public void unrememberedLoginWaitsForTheUserOnTheNextStart() {
        // The box starts checked, so this tap turns remembering off.
        host.step("tap:rememberMeView");
        host.login("alice", "alice123");
        String screen = host.step("restart");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("usernameText: (User name)"));
    }

    @Test
    public void acceptedPdpaIsAskedOnlyOnce() {
        String screen = host.login("carol", "carol123");
        assertTrue(screen, screen.contains("pdpaText: Please read our Privacy Policy"));
        host.step("tap:btnOK");
        assertEquals(MainActivity_.class, host.top().getClass());

        // Back returns to the login activity with the form still filled; this second login goes
        // straight through without the notice.
        host.step("back");
        screen = host.step("tap:mBtnGo");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertFalse(screen, screen.contains("pdpaText"));
    }

    @Test
    public void startShowsANewerVersionAndLoadsTheAppConfig() {
        String screen = host.step("restart");
        assertTrue(screen, screen.contains("Version 1.1.0 is available."));
        assertEquals("#1E88E5", EQLApplication.getInstance().getAppConfig().getValue("LogoutColorConfig", "logoutBgColor"));
    }
}
