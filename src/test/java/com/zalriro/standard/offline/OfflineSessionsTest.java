package com.zalriro.standard.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallevel.activity.OfflineSessionListActivity;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.session.data.DatabaseHelper;
import app.session.data.SessionRepository;

public class OfflineSessionsTest extends HostedTest {
    static final String MATH = "5e000001-0000-4000-8000-000000000001";
    static final String SCIENCE = "5e000002-0000-4000-8000-000000000002";

    @Test
    public void aDownloadedSessionIsDeletedOnceTheServerLetsItGoAndStaysWhenItDoesNot() {
        host.step("tap:button1");
        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        host.step("tap:mBtnGo");
        host.step("tap:meBtn");
        assertTrue(host.step("tap:offlineSessions").contains("No sessions are downloaded to this device."));
        String screen = host.step("tap:downloadSessions");
        assertEquals(List.of("Mathematics A1 (MATH-A1)", "Reading room (READ-A1)", "Science A1 (SCI-A1)"), rows(screen).stream().sorted().collect(Collectors.toList()));
        assertTrue(screen, screen.contains("toast: 3 sessions downloaded."));

        host.step("item:" + rows(screen).indexOf("Science A1 (SCI-A1)"));
        screen = host.step("tap:button1");
        assertEquals(List.of("Mathematics A1 (MATH-A1)", "Reading room (READ-A1)"), rows(screen).stream().sorted().collect(Collectors.toList()));
        assertTrue(screen, screen.contains("toast: The offline session was deleted."));
        SessionRepository repository = new SessionRepository(host.top());
        assertNull(repository.findSessionById(SCIENCE));
        assertEquals(0, DatabaseHelper.rows(SessionStudent.class, "SessionId", SCIENCE, null).size());

        host.step("back");
        host.step("tap:logout_eql");
        host.step("type:usernameText=bob");
        host.step("type:passwordText=bob123");
        host.step("tap:mBtnGo");
        host.step("item:0");
        host.step("tap:meBtn");
        host.step("tap:offlineSessions");
        host.step("item:0");
        screen = host.step("tap:button1");
        assertEquals(OfflineSessionListActivity.class, host.top().getClass());
        assertEquals(List.of("Mathematics A1 (MATH-A1)"), rows(screen));
        assertTrue(screen, screen.contains("toast: The offline session could not be deleted."));
        assertEquals("Mathematics A1", repository.findSessionById(MATH).getTitle());
        assertFalse(repository.getDownloadedSessions("b2222222-0000-4000-8000-000000000002", "student").isEmpty());
    }

    /** The list's rows, in order. */
    static List<String> rows(String screen) {
        return Arrays.stream(screen.split("\n")).filter(line -> line.startsWith("  text1: "))
                .map(line -> line.substring("  text1: ".length())).collect(Collectors.toList());
    }
}
