/*
 * Drives the framework's login screen through the hosted app and, after each step, checks which
 * activity is on top and what text the screen shows. Each test taps button1 before anything else.
 * It then logs in as an account that leads to a particular result: a school choice, a course-book
 * list, one of three refusals, a remembered login, or a sign-up that logs the new user in.
 */
package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallevel.standard.service.activity.CourseBookListActivity;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

/**
 * The framework's login screen, started from its own launcher entry.
 */
public class FrameworkLoginTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        // All tests in this class start from this launcher entry.
        return "LoginByUserActivity_v3_";
    }

    @Before
    public void start() {
        host.step("tap:button1");
    }

    @Test
    public void userChoosesHerSchoolAndReachesTheMainScreen() {
        // Bob's login shows a school list rather than going straight in, and SAMPLE SCHOOL B
        // appears in it with his student role.
        assertTrue(host.login("bob", "bob123").contains("SAMPLE SCHOOL B (student)"));
        // Picking item 1 of the list finishes the login on MainActivity_, which lists that
        // school's session.
        String screen = host.step("item:1");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("English B1 (ENG-B1)"));
    }

    @Test
    public void courseBookUserReachesHerCourseBooks() {
        String screen = host.login("fay", "fay123");
        assertEquals(screen, CourseBookListActivity.class, host.top().getClass());
    }

    @Test
    public void failedLoginSaysWhyForEachCode() {
        // Each account fails for a different reason and gets its own message: a wrong password, a
        // suspended account, and an account without the student role.
        assertTrue(host.login("alice", "wrong").contains("message: The user name or password is wrong."));
        // Each refusal is dismissed, with a one-second wait, before the next login is typed.
        host.step("tap:button1");
        host.step("wait:1000");
        String screen = host.login("dave", "dave123");
        assertTrue(screen, screen.contains("alertTitle: Login failed"));
        assertTrue(screen, screen.contains("Your account is suspended."));
        host.step("tap:button1");
        host.step("wait:1000");
        assertTrue(host.login("erin", "erin123").contains("This account has no student role."));
    }

    @Test
    public void rememberedLoginLogsInByItselfWithTheSchoolChosenBefore() {
        host.login("bob", "bob123");
        host.step("item:1");
        // After a login with a chosen school, a restart lands on the main screen with no school
        // list, so both the login and the school choice were kept.
        String screen = host.step("restart");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("English B1 (ENG-B1)"));
        assertFalse(screen, screen.contains("Choose your school"));
    }

    @Test
    public void signedUpUserIsLoggedInOnReturn() {
        // Only user name, password and email are filled; submitting logs the new account in, and
        // its main screen shows no sessions.
        host.step("tap:signUpV4Btn");
        host.step("type:userNameEdit=gina");
        host.step("type:passwordEdit=secret1");
        host.step("type:emailEdit=gina@school-a.example");
        String screen = host.step("tap:submitBtn");
        assertEquals(screen, MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("You have no sessions."));
    }
}
