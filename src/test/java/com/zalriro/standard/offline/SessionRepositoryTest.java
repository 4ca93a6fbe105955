/*
 * Tests SessionRepository on the sessions, students, answers, files and download records that
 * OfflineData.makeSessions saves before each test. One test walks through the repository's reads:
 * listing by user and role, access checks, counts, questions, results and statistics. It then
 * updates a status and deletes a session fully, checking table by table that only that session's
 * rows and files are gone. The other tests check that expired or partly downloaded sessions are
 * hidden, and that deleteSession also removes the other completed sessions while keeping answers
 * when its flag is false.
 */
package com.zalriro.standard.offline;

import static com.zalriro.standard.offline.OfflineData.ALICE;
import static com.zalriro.standard.offline.OfflineData.BOB;
import static com.zalriro.standard.offline.OfflineData.BOOK_LESSON;
import static com.zalriro.standard.offline.OfflineData.CAROL;
import static com.zalriro.standard.offline.OfflineData.ERIN;
import static com.zalriro.standard.offline.OfflineData.FRACTIONS;
import static com.zalriro.standard.offline.OfflineData.POEMS;
import static com.zalriro.standard.offline.OfflineData.QUIZ;
import static com.zalriro.standard.offline.OfflineData.SCHOOL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.vallevel.core.FileUtils;
import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;
import com.vallevel.standard.service.database.bean.FileBase;
import com.vallevel.standard.service.database.bean.SessionBase;
import com.vallevel.standard.service.database.bean.SessionBook;
import com.vallevel.standard.service.database.bean.SessionFile;
import com.vallevel.standard.service.database.bean.SessionMedia;
import com.vallevel.standard.service.database.bean.SessionProgress;
import com.vallevel.standard.service.database.bean.SessionRecord;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.SessionStudentHistoryBase;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.contract.SessionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.session.data.DatabaseHelper;
import app.session.data.SessionRepository;

@RunWith(RobolectricTestRunner.class)
public class SessionRepositoryTest {
    /**
     * Turns repository results into JSON so their fields can be matched as text.
     */
    static final Gson GSON = new Gson();
    Application app;
    SessionRepository repository;

    @Before
    public void makeData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // makeSessions saves the fixtures and returns the repository that every test uses.
        repository = OfflineData.makeSessions(app);
    }

    @Test
    public void storedSessionsAreListedCheckedCountedAnsweredReportedAndDeleted() {
        // Alice's list is sorted before comparing because its order is not asserted; Erin's
        // teacher list must come back in the order Fractions, Poems, Quiz.
        assertEquals(List.of("Fractions", "Halves"), sorted(titles(repository.getDownloadedSessions(ALICE, "Student"))));
        assertEquals(List.of("Fractions", "Poems", "Quiz"), titles(repository.getDownloadedSessions(ERIN, "Teacher")));
        // Code matching ignores case, so "frac-1" passes for bob as Student. The same code fails
        // for the role Teacher, and bob has no access to POEM-1.
        assertTrue(repository.checkStudentAccess("frac-1", BOB, "Student"));
        assertFalse(repository.checkStudentAccess("POEM-1", BOB, "Student"));
        assertFalse(repository.checkStudentAccess("FRAC-1", BOB, "Teacher"));

        // Counts expected from the fixtures: Erin owns two self-paced sessions, alice's group has
        // one active self-paced session, the school has one public self-paced session and alice
        // has one course-book session.
        assertEquals(2, repository.countSessionsByOwner(ERIN, SessionResponse.SessionType.SelfPaced));
        assertEquals(1, repository.countActiveSessionsForGroup(ALICE, SessionResponse.SessionType.SelfPaced));
        assertEquals(1, repository.countPublicSelfPacedSessions(SCHOOL));
        assertEquals(1, repository.countCourseBookSessions(ALICE));

        // Alice's questions carry her current answer ans-a1 as the response, and neither
        // ans-a1-old nor ans-b1 appears.
        String questions = GSON.toJson(repository.getStudentQuestions(FRACTIONS, ALICE, "Student"));
        assertTrue(questions, questions.contains("\"response\":{\"id\":\"ans-a1\""));
        assertFalse(questions, questions.contains("ans-a1-old") || questions.contains("ans-b1"));
        // An unknown item id gives an empty list, not null.
        assertEquals(List.of(), repository.getQuestionAnswers(FRACTIONS, "no-such-item"));
        // Results name each student by userName and give each option's correct and selected flags.
        // A FillBlank question has no options and counts one correct answer.
        String results = GSON.toJson(repository.getSessionResults(FRACTIONS));
        assertTrue(results, results.contains("\"userName\":\"alice\"") && results.contains("\"userName\":\"bob\""));
        assertTrue(results, results.contains("{\"id\":\"a\",\"title\":\"1/2\",\"correct\":true,\"selected\":true}"));
        assertTrue(results, results.contains("\"questionType\":\"FillBlank\",\"noRightAnswer\":false,\"sequence\":2.0,\"options\":[],\"correctCount\":1"));
        // The first statistics entry counts choices per option. Option b, "1/3", was chosen by one
        // of two students, so it reads 1/2 at 50.0 percent and names Bob Lim; another option was
        // chosen by both, giving 2/2 at 100.0.
        String statistics = GSON.toJson(repository.getSessionStatistics(FRACTIONS).get(0));
        assertTrue(statistics, statistics.contains("\"userNames\":[\"Bob Lim\"],\"title\":\"1/3\",\"correct\":false,\"id\":\"b\",\"countText\":\"1/2\",\"percentage\":50.0"));
        assertTrue(statistics, statistics.contains("\"percentage\":100.0,\"countText\":\"2/2\""));

        // After Poems is marked Completed, the completed ids are Poems plus Quiz, which the
        // fixtures already hold as completed.
        assertTrue(repository.updateSessionStatus(POEMS, SessionResponse.SessionStatus.Completed));
        assertEquals(List.of(POEMS, QUIZ), sorted(repository.listCompletedSessionIds()));

        // Deleting Fractions with the flag true removes its answers along with everything else
        // tied to it.
        assertTrue(repository.deleteSessionWithData(FRACTIONS, true));
        assertNull(repository.findSessionById(FRACTIONS));
        // Each row gives a table, the column to look up, the deleted session's value, and
        // optionally a value from another session whose single row must survive; null skips that
        // survival check. Rows reached through alice's progress id, the session's files and
        // download record, alice's answers and bob's student record must all go, while carol's
        // remain.
        Object[][] gone = {{SessionStudent.class, "SessionId", FRACTIONS, POEMS}, {SessionProgress.class, "SessionId", FRACTIONS, POEMS},
                {SessionMedia.class, "ProgressId", "progress-alice", "progress-carol"}, {SessionRecord.class, "ProgressId", "progress-alice", null},
                {SessionBook.class, "ProgressId", "progress-alice", null}, {SessionStudentHistoryBase.class, "SessionId", FRACTIONS, POEMS},
                {SessionFile.class, "SessionId", FRACTIONS, POEMS}, {FileBase.class, "Id", "file-fractions", "file-poems"},
                {DownloadProgressBase.class, "Id", FRACTIONS, POEMS}, {AnswerBase.class, "StudentId", ALICE, CAROL},
                {Student.class, "Id", BOB, CAROL}};
        for (Object[] table : gone) {
            assertEquals(table[0] + " of the session", 0, DatabaseHelper.rows((Class<?>) table[0], (String) table[1], table[2], null).size());
            if (table[3] != null) {
                assertEquals(table[0] + " of another", 1, DatabaseHelper.rows((Class<?>) table[0], (String) table[1], table[3], null).size());
            }
        }
        // On disk, the session's file, alice's answer file and the session's folder under the
        // download path are removed, while Poems' file and page stay.
        assertFalse(new File(Utils.getFilePath("file-fractions")).exists());
        assertFalse(new File(Utils.getFilePath("file-alice-q4")).exists());
        assertFalse(new File(FileUtils.getDownloadPath(app), FRACTIONS).exists());
        assertTrue(new File(Utils.getFilePath("file-poems")).exists());
        assertTrue(new File(FileUtils.getDownloadPath(app), POEMS + "/page.html").exists());
        assertEquals("Poems", repository.findSessionById(POEMS).getTitle());
        // Alice is left with only Halves.
        assertEquals(List.of("Halves"), titles(repository.getDownloadedSessions(ALICE, "Student")));
    }

    @Test
    public void onlySessionsInTheirTimeWindowAndFullyDownloadedAreOffered() {
        // Saves Fractions again with an end date one second in the past, which makes it expired.
        SessionBase expired = OfflineData.session(FRACTIONS, "FRAC-1", "Fractions", "Active", "SelfPaced", null, 0);
        expired.setDates(null, new Date(System.currentTimeMillis() - 1000));
        repository.saveSessionBase(expired);
        // The expired session cannot be found by its code, its answers come back null and it drops
        // out of alice's list.
        assertNull(repository.getSessionByCode("FRAC-1"));
        assertNull(repository.getStudentAnswers(FRACTIONS, ALICE, "Student"));
        assertEquals(List.of("Halves"), titles(repository.getDownloadedSessions(ALICE, "Student")));

        // Saving this download record for BOOK_LESSON hides alice's remaining session, Halves, as
        // well, so her list becomes empty.
        DatabaseHelper.save(new DownloadProgressBase(BOOK_LESSON, DownloadProgressBase.DataTypeEnum.Session, 60, 0));
        assertEquals(List.of(), titles(repository.getDownloadedSessions(ALICE, "Student")));
    }

    @Test
    public void deletingASessionClearsTheOtherCompletedOnesAndKeepsAnswersUnlessAsked() {
        // Deleting Poems with the flag false also removes Quiz, the other completed session.
        // Fractions keeps its four questions for alice, and carol's answer stays.
        assertTrue(repository.deleteSession(POEMS, false));
        assertNull(repository.findSessionById(POEMS));
        assertNull(repository.findSessionById(QUIZ));
        assertEquals("Fractions", repository.findSessionById(FRACTIONS).getTitle());
        assertEquals(4, repository.getSessionQuestions(FRACTIONS, ALICE).size());
        assertEquals(1, DatabaseHelper.rows(AnswerBase.class, "StudentId", CAROL, null).size());
    }

    /**
     * Collects the titles in the order the sessions are given.
     */
    static List<String> titles(List<? extends SessionBase> sessions) {
        List<String> titles = new ArrayList<>();
        for (SessionBase session : sessions) {
            titles.add(session.getTitle());
        }
        return titles;
    }

    static List<String> sorted(List<String> ids) {
        List<String> copy = new ArrayList<>(ids);
        // A null comparator sorts by natural String order; sorting a copy leaves the caller's list
        // untouched.
        copy.sort(null);
        return copy;
    }
}
