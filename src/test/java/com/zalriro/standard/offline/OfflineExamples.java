/*
 * Runs each public SessionRepository and SdCardStore call on the data OfflineData makes, printing
 * every call with its result. Each test runs as a Robolectric test, either from main or from a
 * JUnit run. sessionRepository makes the database rows and calls into the repository; its last
 * calls change data, so their order is fixed. sdCardStore makes the storage volumes and packages
 * in a temporary folder, then builds the store and queries it. show formats every result the same
 * way.
 */
package com.zalriro.standard.offline;

import static com.zalriro.standard.offline.OfflineData.ALICE;
import static com.zalriro.standard.offline.OfflineData.BOB;
import static com.zalriro.standard.offline.OfflineData.ERIN;
import static com.zalriro.standard.offline.OfflineData.FRACTIONS;
import static com.zalriro.standard.offline.OfflineData.QUIZ;
import static com.zalriro.standard.offline.OfflineData.SCHOOL;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.standard.service.common.sdcard.SdCardStore;
import com.vallevel.standard.service.database.contract.SessionResponse;
import com.vallevel.standard.service.database.contract.TagResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.session.data.SessionRepository;

/**
 * The README's examples (./examples): each public job of SessionRepository and SdCardStore that no
 * screen of the app reaches, run under Robolectric on the data OfflineData makes, printing what
 * it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineExamples {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * A new folder for each test, used as the root of both storage volumes, so packages from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Runs both tests and exits with 1 if either failed, after printing each failure's stack
     * trace.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(OfflineExamples.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Strings print bare; anything else prints as JSON, e.g. true as true, a list of titles as
     * ["Fractions","Poems"], and null as null.
     */
    static void show(String call, Object result) {
        System.out.println(call + "\n    -> " + (result instanceof String ? result : GSON.toJson(result)));
    }

    @Test
    public void sessionRepository() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The repository comes back already holding the four sessions and all their rows.
        SessionRepository r = OfflineData.makeSessions(app);
        System.out.println("== SessionRepository: sessions Fractions (FRAC-1: Alice, Bob), Poems (POEM-1: Carol),"
                + " Quiz (QUIZ-1, completed), Halves (BOOK-1, course book1, deck d1), stored with saveSessionBase");
        show("findSessionByCourseBookAndDeck(\"book1\", \"d1\")", r.findSessionByCourseBookAndDeck("book1", "d1"));
        show("getSessionsByCourseBook(\"book1\") titles", titles(r.getSessionsByCourseBook("book1")));
        show("getSessionByCode(\"FRAC-1\")", r.getSessionByCode("FRAC-1"));
        show("getSessionById(FRACTIONS).title", r.getSessionById(FRACTIONS).getTitle());
        show("findSessionById(QUIZ).title", r.findSessionById(QUIZ).getTitle());
        show("getAvailableSessions(ALICE) titles", titlesOf(r.getAvailableSessions(ALICE)));
        // BOB is linked to FRACTIONS (FRAC-1) but not to POEMS (POEM-1), so these two calls
        // compare access with and without a link.
        show("checkStudentAccess(\"FRAC-1\", BOB, \"Student\")", r.checkStudentAccess("FRAC-1", BOB, "Student"));
        show("checkStudentAccess(\"POEM-1\", BOB, \"Student\")", r.checkStudentAccess("POEM-1", BOB, "Student"));
        show("getUncompletedStudents(FRACTIONS)", r.getUncompletedStudents(FRACTIONS));
        show("hasStudentCompleted(FRACTIONS, ALICE)", r.hasStudentCompleted(FRACTIONS, ALICE));
        show("hasStudentCompleted(FRACTIONS, BOB)", r.hasStudentCompleted(FRACTIONS, BOB));
        show("getSessionQuestions(FRACTIONS, ALICE)", r.getSessionQuestions(FRACTIONS, ALICE));
        // BOOK_LESSON has no content rows, so whatever is printed comes through deck d1, which
        // holds only q1.
        show("getSessionQuestions(BOOK_LESSON, ALICE) (the questions of its deck)", r.getSessionQuestions(OfflineData.BOOK_LESSON, ALICE));
        show("getStudentQuestions(FRACTIONS, ALICE, \"Student\")", r.getStudentQuestions(FRACTIONS, ALICE, "Student"));
        // ALICE answered q1 twice, a minute apart, with different choices.
        show("getFirstStudentAnswer(FRACTIONS, \"q1\", ALICE, \"Student\")", r.getFirstStudentAnswer(FRACTIONS, "q1", ALICE, "Student"));
        show("getStudentAnswers(FRACTIONS, BOB, \"Student\")", r.getStudentAnswers(FRACTIONS, BOB, "Student"));
        show("getQuestionAnswers(FRACTIONS, \"q1\")", r.getQuestionAnswers(FRACTIONS, "q1"));
        show("getSessionResults(FRACTIONS)", r.getSessionResults(FRACTIONS));
        show("getSessionStatistics(FRACTIONS)", r.getSessionStatistics(FRACTIONS));
        show("countSessionsByOwner(ERIN, SelfPaced)", r.countSessionsByOwner(ERIN, SessionResponse.SessionType.SelfPaced));
        show("countActiveSessionsForGroup(ALICE, SelfPaced)", r.countActiveSessionsForGroup(ALICE, SessionResponse.SessionType.SelfPaced));
        show("countPublicSelfPacedSessions(SCHOOL)", r.countPublicSelfPacedSessions(SCHOOL));
        show("countCourseBookSessions(ALICE)", r.countCourseBookSessions(ALICE));
        // From here the calls change the data and their order matters. FRACTIONS is marked
        // completed, then the completed ids are listed, QUIZ is deleted, the list is taken again,
        // and FRACTIONS is looked up last. Moving any of these calls changes what is printed.
        show("updateSessionStatus(FRACTIONS, Completed)", r.updateSessionStatus(FRACTIONS, SessionResponse.SessionStatus.Completed));
        show("listCompletedSessionIds()", r.listCompletedSessionIds());
        show("deleteSession(QUIZ, true) (and the data of the other completed sessions)", r.deleteSession(QUIZ, true));
        show("listCompletedSessionIds()", r.listCompletedSessionIds());
        show("findSessionById(FRACTIONS)", r.findSessionById(FRACTIONS));
    }

    @Test
    public void sdCardStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Volumes, device id and packages are in place before the store is built; its deviceId is
        // read only afterwards.
        File folder = OfflineData.makePackages(app, storage.getRoot());
        SdCardStore s = new SdCardStore(app);
        System.out.println("== SdCardStore: this device is " + s.deviceId + "; on the SD card: "
                + Arrays.toString(folder.list()) + "; an empty EQLSDCard on the internal storage");
        show("getRootDir()", s.getRootDir());
        show("getDataDir()", s.getDataDir());
        show("findWritableDir()", s.findWritableDir());
        show("hasSummaryPackage()", s.hasSummaryPackage());
        // Asks this of the course book package, which holds no summary data.
        show("isSummaryZip(book_fractions.zip)", s.isSummaryZip(new File(folder, "book_fractions.zip")));
        // Each name fills %1$s, giving <folder>/book_missing.zip and then
        // <folder>/book_fractions.zip; only the second exists. getName() is called on the result
        // directly, so a null result would throw here.
        show("findFirstExisting([book_missing, book_fractions], <folder>/%1$s.zip)",
                s.findFirstExisting(Arrays.asList("book_missing", "book_fractions"), folder + "/%1$s.zip").getName());
        // Three logins: a student from this device's summary with the password it lists, this
        // summary's teacher with a wrong password, and a user found only in the other device's
        // package.
        show("checkLogin(\"alice\", \"alice123\", null, null, false)", s.checkLogin("alice", "alice123", null, null, false));
        show("checkLogin(\"erin\", \"wrong\", null, null, false)", s.checkLogin("erin", "wrong", null, null, false));
        show("checkLogin(\"zed\", \"zed123\", null, null, false) (zed is in the other device's package)",
                s.checkLogin("zed", "zed123", null, null, false));
        show("listAccountsFor(\"alice@school-a.example\")", s.listAccountsFor("alice@school-a.example"));
        show("listCoursesForUser(\"S-ALICE\")", s.listCoursesForUser("S-ALICE"));
        show("loadCourseBook(\"BOOK1\")", s.loadCourseBook("BOOK1"));
        // Asks for BOOK1 with the summary's teacher id and its one lesson, DECK1.
        SdCardStore.SummaryResult summary = s.loadCourseSummary("BOOK1", "T-ERIN", "DECK1");
        show("loadCourseSummary(\"BOOK1\", \"T-ERIN\", \"DECK1\").book.items", summary.book.getItems());
        show("loadCourseSummary(...).owner.userName", summary.owner.getUserName());
        List<TagResponse> tags = s.loadTagsForUser("S-ALICE");
        show("loadTagsForUser(\"S-ALICE\")", tags);
        show("findTagById(tags, \"T2\").name", s.findTagById(tags, "T2").getName());
        // Expects at least one tag, since tags.get(0) is read directly.
        show("mergeTags(children of T1)", s.mergeTags(tags.get(0).getChildren()));
        // Passes the same list twice; the first tag's icon is read after the call.
        s.attachTagIcons(tags, tags);
        show("attachTagIcons(tags, tags): icon of T1", tags.get(0).getIcon());
        show("getLanguages(\"SCHOOL-A\")", s.getLanguages("SCHOOL-A"));
        // Three kinds of path: one entry in the zip, one that climbs out of its folder and one web
        // address.
        show("unzipMissingFiles(book_fractions.zip, [images/book.png, ../x, http://a/b.png])",
                s.unzipMissingFiles(folder + "/book_fractions.zip", Arrays.asList("images/book.png", "../x", "http://a/b.png")));
    }

    /**
     * Two title helpers are needed because the repository returns lists of two different element
     * types.
     */
    static List<String> titles(List<? extends com.vallevel.standard.service.database.bean.SessionBase> sessions) {
        return sessions.stream().map(com.vallevel.standard.service.database.bean.SessionBase::getTitle).toList();
    }

    static List<String> titlesOf(List<SessionResponse> sessions) {
        return sessions.stream().map(SessionResponse::getTitle).toList();
    }
}
