/*
 * Drives the Me page through the host's steps. Before each test the seeded user logs in and the Me
 * button is tapped, so every test starts on that page with the main activity underneath. Tests
 * read the screen text each step returns, or the class of the top activity. Several restart the
 * app or log out and in again, to see what a password change, the remember-me box or the clearing
 * of local data stored. Calendars answers every query with one calendar row.
 */
package com.zalriro.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.vallevel.activity.MainActivity_;
import com.vallevel.activity.PersonalFileListActivity_;
import com.vallevel.core.FileUtils;
import com.zalriro.standard.activity.EQLExtendLoginActivity_;
import com.zalriro.standard.host.HostedTest;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Executor;

public class MePageTest extends HostedTest {
    @Before
    public void start() {
        // button1 is the first button of the dialog over the login screen; tapping it closes that
        // dialog before the form is filled.
        host.step("tap:button1");
        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        host.step("tap:mBtnGo");
        host.step("tap:meBtn");
    }

    /** Changes the password on the Me page's change-password screen; returns that screen. */
    String changePassword(String password) {
        host.step("tap:changePassword");
        host.step("type:newPasswordEdit=" + password);
        host.step("type:confirmPasswordEdit=" + password);
        // Both fields always get the same text. The returned screen is the one after submit, so
        // its infoText tells the caller whether the change went through.
        return host.step("tap:submitBtn");
    }

    @Test
    public void theMePageKeepsAndRemembersTheChangedPassword() {
        // The first change moves the password on; changing it again from the Me page shows the
        // page still works after a change.
        changePassword("alice456");
        host.step("back");
        assertTrue(changePassword("alice789").contains("infoText: Your password has been changed."));
        host.step("back");
        // Two taps leave the box checked as before. The restart then reaching MainActivity_ by
        // itself shows that the login kept for the next start already uses the latest password.
        host.step("tap:rememberMeBoxLayout");
        host.step("tap:rememberMeBoxLayout");
        host.step("restart");
        assertEquals(MainActivity_.class, host.top().getClass());
    }

    @Test
    public void meButtonShowsTheUsersNameInTheConfigColour() {
        assertTrue(host.screen(), host.screen().contains("headName: Alice Tan"));
        // getCurrentTextColor is compared with Color.WHITE as an int, so only an exact ARGB match
        // passes.
        assertEquals(Color.WHITE, ((TextView) host.find("headName")).getCurrentTextColor());
    }

    @Test
    public void changePasswordChecksTheFieldAndChangesItOnTheServer() {
        host.step("tap:changePassword");
        // Submitting with the new-password field empty is refused with a prompt in infoText.
        assertTrue(host.step("tap:submitBtn").contains("infoText: Please enter the new password."));
        host.step("type:newPasswordEdit=alice456");
        host.step("type:confirmPasswordEdit=alice456");
        assertTrue(host.step("tap:submitBtn").contains("infoText: Your password has been changed."));
        host.step("back");
        // Logout keeps the user name in the form, so only the password is typed. The old one
        // leaves the login activity on top and the new one reaches MainActivity_.
        host.step("tap:logout_eql");
        host.step("type:passwordText=alice123");
        host.step("tap:mBtnGo");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        host.step("type:passwordText=alice456");
        host.step("tap:mBtnGo");
        assertEquals(MainActivity_.class, host.top().getClass());
    }

    @Test
    public void personalFileListsTheUsersFiles() {
        String screen = host.step("tap:personalFile");
        assertEquals(PersonalFileListActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("science-project.pdf") && screen.contains("essay-draft.docx"));
    }

    @Test
    public void certificatesShowInADialog() {
        String screen = host.step("tap:certificatesUserBtn");
        assertTrue(screen, screen.contains("message: Coding Basics (2024-05-17)"));
    }

    @Test
    public void calendarAccountsShowTheDevicesCalendars() {
        // Registers Calendars under the calendar authority so the app's query reaches it; create
        // also runs its onCreate.
        Robolectric.buildContentProvider(Calendars.class).create("com.android.calendar");
        String screen = host.step("tap:calendarAccounts");
        assertTrue(screen, screen.contains("alertTitle: Calendar Info"));
        // This line is built from the single row's three values: account name and account type in
        // parentheses, then the calendar's name.
        assertTrue(screen, screen.contains("message: (alice@school-a.example:com.google)School"));
    }

    @Test
    public void rememberMeBoxDecidesWhetherTheNextStartLogsIn() {
        // The box starts checked, so one tap turns remembering off and the restart stops at the
        // login activity.
        host.step("tap:rememberMeBoxLayout");
        host.step("restart");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());

        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        host.step("tap:mBtnGo");
        host.step("tap:meBtn");
        host.step("tap:rememberMeBoxLayout");
        host.step("tap:rememberMeBoxLayout");
        host.step("restart");
        assertEquals(MainActivity_.class, host.top().getClass());
    }

    @Test
    public void clearSessionDeletesLocalDataAndRestartsTheScreen() throws Exception {
        // Kept so the end of the test can show that clearing starts the screen again as a new
        // instance.
        Activity main = host.top();
        String[] paths = {FileUtils.getSessionCachePath(main), FileUtils.getDownloadPath(main),
                FileUtils.getContentPath(main), FileUtils.getTempPath(main), FileUtils.getStoragePath()};
        for (String path : paths) {
            // A subfolder and a file go inside each path, so the later check shows every folder
            // goes with its contents rather than only being emptied.
            new File(path, "sub").mkdirs();
            new File(path, "sub/file").createNewFile();
        }
        String screen = host.step("tap:clearSession");
        for (String path : paths) {
            assertFalse(path, new File(path).exists());
        }
        assertTrue(screen, screen.contains("toast: Local session data cleared."));
        assertEquals(MainActivity_.class, host.top().getClass());
        // Same class but a different instance: the main screen was started again, not kept.
        assertNotSame(main, host.top());
    }

    @Test
    public void clearingThatEndsAfterTheMePageWasLeftStillSaysItIsDone() {
        Activity main = host.top();
        // The clearing runs at once, and its end waits on the main thread while the user leaves the
        // page (Me again shows a new one).
        Executor pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor");
        // With Runnable::run the background clearing runs inside performClick on this thread. The
        // earlier executor is put back before meBtn, so later background work goes through it
        // again.
        BackgroundExecutor.setExecutor(Runnable::run);
        host.find("clearSession").performClick();
        BackgroundExecutor.setExecutor(pool);
        host.find("meBtn").performClick();
        // Commits the Me button's fragment change at once, before settle runs the clearing's
        // queued end, so that end meets a page that has already been replaced.
        main.getFragmentManager().executePendingTransactions();
        host.settle();
        String screen = host.screen();
        assertTrue(screen, screen.contains("toast: Local session data cleared."));
    }

    @Test
    public void logoutReturnsToLoginKeepingTheNameWithoutLoggingInAgain() {
        // usernameText stays filled, while passwordText shows only its hint in parentheses, which
        // is how the screen text marks an empty field.
        String screen = host.step("tap:logout_eql");
        assertEquals(EQLExtendLoginActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("usernameText: alice") && screen.contains("passwordText: (Password)"));
    }

    /** The device's calendar provider, with one calendar. */
    public static class Calendars extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller asked for, and addRow needs exactly as many
            // values, so the query must ask for three. The values fill those columns in order
            // (account name, account type, calendar name), whatever the selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"alice@school-a.example", "com.google", "School"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given, and the writes below change nothing: insert returns no Uri,
            // while delete and update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
