/*
 * Checks logins on the framework's screen with the network off, where accounts are checked against
 * the offline packages on the SD card. Before each test the first dialog is dismissed, the network
 * is turned off and the school A summary package is put on the card. Tests that need a course book
 * also add book_fractions, so the login opens the course-book list. Without that package, the
 * login reaches the main screen.
 */
package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallevel.core.EQLApplication;
import com.vallevel.standard.service.activity.CourseBookListActivity;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

/**
 * The framework's login screen on a device with no network: the account is checked against the
 * offline packages on its SD card.
 */
public class OfflineLoginTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        return "LoginByUserActivity_v3_";
    }

    @Before
    public void start() {
        host.step("tap:button1");
        host.step("network:off");
        host.step("sdcard:summary_school_a");
    }

    /**
     * Waits a second before each login so the previous screen or dismissed dialog has settled.
     */
    String login(String user, String password) {
        host.step("wait:1000");
        return host.login(user, password);
    }

    @Test
    public void theCardsAccountLogsInAndAWrongPasswordOrAnUnknownAccountIsTold() {
        host.step("sdcard:book_fractions");
        assertTrue(login("alice", "wrong").contains("message: The password is wrong."));
        host.step("tap:button1");
        assertTrue(login("nobody", "alice123").contains("message: The user name or password is wrong."));
        host.step("tap:button1");
        String screen = login("alice", "alice123");
        assertEquals(screen, CourseBookListActivity.class, host.top().getClass());
        // The session's user id is the one the card gives the account, not the name typed.
        assertEquals("S-ALICE", EQLApplication.getInstance().getSessionInfo().getUserId());
    }

    @Test
    public void aRememberedAccountLogsInByItselfOnTheNextStart() {
        host.step("sdcard:book_fractions");
        login("erin", "erin123");
        // After one offline login, a restart logs in again without any step from the test.
        String screen = host.step("restart");
        assertEquals(screen, CourseBookListActivity.class, host.top().getClass());
        // Still a login on the device: the card's book in its collection, nothing asked of the server.
        assertTrue(screen, screen.contains("courseBookListItemTag: Mathematics") && !screen.contains("toast"));
    }

    @Test
    public void withoutHerCourseBooksPackageSheReachesTheMainScreenWhichSaysTheServerIsOutOfReach() {
        // Alice's login still succeeds from the summary package alone, but with no course-book
        // package she lands on MainActivity_, whose list says the server cannot be reached.
        String screen = login("alice", "alice123");
        assertEquals(screen, MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("emptyText: Cannot reach the server. Please check your network."));
    }
}
