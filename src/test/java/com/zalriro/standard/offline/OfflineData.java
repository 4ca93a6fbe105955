/*
 * Builds the fixture data for the offline examples and tests. makeSessions writes four sessions
 * through SessionRepository and every other row straight through DatabaseHelper.save, then writes
 * the files those rows name. makePackages registers an internal volume and an SD card volume, with
 * mountSdCard setting the device id that the packages list. It then puts three zip packages on the
 * card, whose JSON texts are the constants below. Each method writes into the context and folders
 * it is given and keeps no state of its own.
 */
package com.zalriro.standard.offline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.vallevel.core.FileUtils;
import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.Deck;
import com.vallevel.standard.service.database.bean.DeckContent;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;
import com.vallevel.standard.service.database.bean.FileBase;
import com.vallevel.standard.service.database.bean.Question;
import com.vallevel.standard.service.database.bean.SessionBase;
import com.vallevel.standard.service.database.bean.SessionBook;
import com.vallevel.standard.service.database.bean.SessionContent;
import com.vallevel.standard.service.database.bean.SessionFile;
import com.vallevel.standard.service.database.bean.SessionMedia;
import com.vallevel.standard.service.database.bean.SessionProgress;
import com.vallevel.standard.service.database.bean.SessionRecord;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.SessionStudentHistoryBase;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.bean.User;
import com.vallevel.standard.service.database.contract.SessionResponse;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.session.data.DatabaseHelper;
import app.session.data.SessionRepository;

/**
 * The data the offline examples and tests make: sessions with questions, students and answers in
 * the device's database, and an SD card and an internal storage with offline packages.
 */
public class OfflineData {
    /**
     * Fixed user ids, used both as User ids and as the student or owner ids of the session rows
     * below; ERIN is the owner of every session that session() builds.
     */
    public static final String ALICE = "a1111111-0000-4000-8000-000000000001";
    public static final String BOB = "b2222222-0000-4000-8000-000000000002";
    public static final String CAROL = "c3333333-0000-4000-8000-000000000003";
    public static final String ERIN = "e5555555-0000-4000-8000-000000000005";
    /**
     * The schoolId of every session built here, so per-school counts see all four sessions.
     */
    public static final String SCHOOL = "29f88ac1-6202-4cde-8c2c-1698b5caf11d";
    /** Alice and Bob's session, with five questions (one a child) and their answers. */
    public static final String FRACTIONS = "5e00000a-0000-4000-8000-00000000000a";
    /** Carol's session. */
    public static final String POEMS = "5e00000b-0000-4000-8000-00000000000b";
    /** A completed session of Alice's. */
    public static final String QUIZ = "5e00000c-0000-4000-8000-00000000000c";
    /** A session of a course book, with a deck. */
    public static final String BOOK_LESSON = "5e00000d-0000-4000-8000-00000000000d";
    /**
     * Stored as the device's ANDROID_ID by mountSdCard, so that id is set only once a card has
     * been mounted.
     */
    public static final String DEVICE = "device-42";

    /**
     * Stores the sessions through the repository and their rows beside them, with the files of
     * FRACTIONS (a kept file, a downloaded page, an answer picture) and of POEMS.
     */
    public static SessionRepository makeSessions(Context context) throws IOException {
        // Sessions go through the repository's own saveSessionBase, while all other rows below are
        // saved directly.
        SessionRepository repository = new SessionRepository(context);
        // The last argument is a sequence number, 0 to 3 in the order the sessions are stored.
        repository.saveSessionBase(session(FRACTIONS, "FRAC-1", "Fractions", "Active", "SelfPaced", null, 0));
        repository.saveSessionBase(session(POEMS, "POEM-1", "Poems", "Active", "Interactive", null, 1));
        repository.saveSessionBase(session(QUIZ, "QUIZ-1", "Quiz", "Completed", "SelfPaced", null, 2));
        // Only BOOK_LESSON has a deck (d1) and a course book id; the id is set before
        // saveSessionBase, so it is in place when the session is stored.
        SessionBase lesson = session(BOOK_LESSON, "BOOK-1", "Halves", "Active", "SelfPaced", "d1", 3);
        lesson.setCourseBookId("book1");
        repository.saveSessionBase(lesson);
        // ERIN is the only user with the Teacher role and has no Student row. The SessionStudent
        // links put ALICE in three sessions, BOB only in FRACTIONS and CAROL only in POEMS.
        DatabaseHelper.save(new User(ALICE, "alice", "Alice Tan", "Student"), new User(BOB, "bob", "Bob Lim", "Student"),
                new User(CAROL, "carol", "Carol Ng", "Student"), new User(ERIN, "erin", "Erin Wong", "Teacher"),
                new Student(ALICE), new Student(BOB), new Student(CAROL),
                new SessionStudent(FRACTIONS, ALICE, 50), new SessionStudent(FRACTIONS, BOB, 0),
                new SessionStudent(POEMS, CAROL, 10), new SessionStudent(QUIZ, ALICE, 100),
                new SessionStudent(BOOK_LESSON, ALICE, 0));
        // One download progress row per session; POEMS is the only one whose last value is 40
        // rather than 100.
        for (String id : new String[] {FRACTIONS, POEMS, QUIZ, BOOK_LESSON}) {
            DatabaseHelper.save(new DownloadProgressBase(id, DownloadProgressBase.DataTypeEnum.Session, 100, id.equals(POEMS) ? 40 : 100));
        }
        // q5 has parent q4 and no SessionContent row, so it belongs to FRACTIONS only through q4.
        // The FRACTIONS content rows are saved out of their order numbers (4, 2, 1, 3), so saving
        // order and content order differ. BOOK_LESSON has no content rows; its questions come from
        // deck d1, which holds only q1.
        DatabaseHelper.save(
                new Question("q1", null, "Which is one half?", "[{\"id\":\"a\",\"title\":\"1/2\",\"correct\":true},"
                        + "{\"id\":\"b\",\"title\":\"1/3\",\"correct\":false}]", 1, 1),
                new Question("q2", null, "Add them", "1/2 + 1/2 = [1]; 1/4 + 1/4 = [1/2]", 3, 2),
                new Question("q3", null, "Why is 2/4 the same as 1/2?", "", 4, 3),
                new Question("q4", null, "Colour one quarter", "", 5, 4),
                new Question("q5", "q4", "Which part is left?", "[{\"id\":\"x\",\"title\":\"3/4\",\"correct\":true}]", 1, 1),
                new Question("p1", null, "Write a haiku", "", 4, 1),
                new SessionContent(FRACTIONS, "q4", 4), new SessionContent(FRACTIONS, "q2", 2),
                new SessionContent(FRACTIONS, "q1", 1), new SessionContent(FRACTIONS, "q3", 3),
                new SessionContent(POEMS, "p1", 1), new Deck("d1", "Halves"), new DeckContent("d1", "q1", 1));
        // One minute before now. It gives ALICE two answers to q1: ans-a1-old (choice b, earlier)
        // and ans-a1 (choice a, now).
        Date earlier = new Date(System.currentTimeMillis() - 60000);
        // The q2 answers have two parts joined by '|', one for each bracketed blank in q2's text.
        // ans-a4 has empty text and the file id file-alice-q4, whose file is written below. The
        // media, record, book and history rows hang off the progress ids progress-alice and
        // progress-carol.
        DatabaseHelper.save(
                new AnswerBase("ans-a1-old", FRACTIONS, "q1", ALICE, "b", false, null, earlier),
                new AnswerBase("ans-a1", FRACTIONS, "q1", ALICE, "a", true, null, new Date()),
                new AnswerBase("ans-b1", FRACTIONS, "q1", BOB, "b", false, null, new Date()),
                new AnswerBase("ans-a2", FRACTIONS, "q2", ALICE, "1|1/2", false, null, new Date()),
                new AnswerBase("ans-b2", FRACTIONS, "q2", BOB, "1|1/4", false, null, new Date()),
                new AnswerBase("ans-a3", FRACTIONS, "q3", ALICE, "Both are two of four quarters.", true, null, new Date()),
                new AnswerBase("ans-a4", FRACTIONS, "q4", ALICE, "", true, "file-alice-q4", new Date()),
                new AnswerBase("ans-c1", POEMS, "p1", CAROL, "Old pond, a frog jumps", true, null, new Date()),
                new SessionProgress("progress-alice", FRACTIONS, ALICE), new SessionProgress("progress-carol", POEMS, CAROL),
                new SessionMedia("progress-alice", "photo.png"), new SessionRecord("progress-alice", "voice.m4a"),
                new SessionBook("progress-alice", "page 3"), new SessionMedia("progress-carol", "sketch.png"),
                new SessionStudentHistoryBase("progress-alice", FRACTIONS, "q1", ALICE, new Date()),
                new SessionStudentHistoryBase("progress-carol", POEMS, "p1", CAROL, new Date()),
                new FileBase("file-fractions", "fractions.pdf"), new SessionFile(FRACTIONS, "file-fractions"),
                new FileBase("file-poems", "poems.pdf"), new SessionFile(POEMS, "file-poems"));
        // Each file id gets a real file at its path, with the id itself as its content, so rows
        // naming these ids point at files that exist.
        for (String fileId : new String[] {"file-fractions", "file-poems", "file-alice-q4"}) {
            write(new File(Utils.getFilePath(fileId)), fileId);
        }
        // A downloaded page under the download path in a folder named by session id, only for
        // FRACTIONS and POEMS.
        write(new File(FileUtils.getDownloadPath(context), FRACTIONS + "/page.html"), "<p>Fractions</p>");
        write(new File(FileUtils.getDownloadPath(context), POEMS + "/page.html"), "<p>Poems</p>");
        return repository;
    }

    /**
     * Builds a SessionResponse from a JSON text and wraps it with its sequence. Values are
     * formatted in as they are, so none may hold a single quote. A null deckId becomes a bare
     * null; otherwise it is quoted, e.g. "d1" gives 'deckId': 'd1'.
     */
    static SessionBase session(String id, String code, String title, String status, String type, String deckId, int sequence) {
        String json = String.format("{'id': '%s', 'sessionCode': '%s', 'title': '%s', 'deckId': %s, 'ownerId': '%s',"
                        + " 'schoolId': '%s', 'status': '%s', 'type': '%s', 'groupType': 'StudentGroup',"
                        + " 'sessionVisibility': 'PublicWithPwd'}",
                id, code, title, deckId == null ? "null" : "'" + deckId + "'", ERIN, SCHOOL, status, type);
        return new SessionBase(Utils.fromJson(json, SessionResponse.class), sequence);
    }

    /**
     * An SD card and the internal shared storage, both mounted, each with an EQLSDCard folder; the
     * packages lie on the SD card: a summary for this device (a teacher, a student, a course book),
     * a summary for another device, and the course book's package. Returns the SD card's folder.
     */
    public static File makePackages(Context context, File root) throws IOException {
        // The internal storage doubles as the external storage directory and is registered as a
        // mounted, non-removable volume; its EQLSDCard folder is created but left empty.
        File internal = new File(root, "internal");
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        StorageManager storage = context.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", internal, "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        new File(internal, "EQLSDCard").mkdirs();
        // The card's EQLSDCard folder is not created here; the first zip() call creates it through
        // mkdirs.
        File folder = mountSdCard(context, new File(root, "sdcard"));
        for (String name : new String[] {"summary_school_a", "summary_other_device", "book_fractions"}) {
            putPackage(folder, name);
        }
        return folder;
    }

    /**
     * Mounts an SD card at the given folder in this device, which has the id (DEVICE) that the
     * packages list; returns the card's EQLSDCard folder.
     */
    public static File mountSdCard(Context context, File card) {
        // Sets the device id before the card volume is added.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        StorageManager storage = context.getSystemService(StorageManager.class);
        // Marked removable, which is the only difference in how this volume and the internal one
        // are built.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Only a path: the folder may not exist yet.
        return new File(card, "EQLSDCard");
    }

    /**
     * Puts the package of this name in the folder: summary_school_a (for this device: a teacher, a
     * student and their course book), summary_other_device (for another device), book_fractions
     * (the course book's own package).
     */
    public static void putPackage(File folder, String name) throws IOException {
        // Each package name maps to its entries, entry path to text. The image entries hold short
        // text rather than picture bytes.
        Map<String, String> entries = Map.of(
                "summary_school_a", Map.of("data.json", SUMMARY),
                "summary_other_device", Map.of("data.json", OTHER_DEVICE),
                "book_fractions", Map.of("data.json", BOOK, "images/book.png", "book icon",
                        "images/math.png", "maths icon", "images/fractions.png", "fractions icon")).get(name);
        // A name not in the table gets no file and throws.
        if (entries == null) {
            throw new IllegalArgumentException("no package " + name);
        }
        // Writes name.zip into the folder, e.g. book_fractions.zip, and creates the folder if
        // needed.
        zip(new File(folder, name + ".zip"), entries);
    }

    /**
     * Summary for this device, with teacher T-ERIN and student S-ALICE. Course book BOOK1 lists
     * book_missing before book_fractions, and only book_fractions is ever put on the card, so a
     * lookup of the first existing package has to pass over the first name. Tag T2 names T1 as its
     * parent.
     */
    static final String SUMMARY = """
            {"deviceType": "1", "devices": ["DEVICE-42"],
             "school": {"id": "SCHOOL-A", "schoolName": "Sample School A"},
             "teacher": {"id": "T-ERIN", "userId": "T-ERIN", "userName": "erin", "password": "erin123", "fullName": "Erin Wong"},
             "students": [{"userId": "S-ALICE", "userName": "alice", "email": "alice@school-a.example",
                           "password": "alice123", "fullName": "Alice Tan"}],
             "languages": [{"code": "en", "name": "English"}, {"code": "zh-CN", "name": "Chinese"}],
             "profiles": [], "resources": {"logo": "images/logo.png"},
             "courseBooks": [{"id": "BOOK1", "name": "Fractions Book", "packageNames": ["book_missing", "book_fractions"],
               "categories": ["Mathematics"], "lessons": [{"id": "DECK1", "deckTitle": "Halves"}],
               "bookTags": [{"id": "T2", "name": "Fractions", "parentTagId": "T1", "parentTag": {"id": "T1", "name": "Mathematics"}}],
               "items": [{"session": {"id": "S-HALVES", "title": "Halves", "deckId": "DECK1", "deck": {"id": "DECK1"}},
                          "contents": [{"id": "Q-HALF", "sourceId": "Q-HALF-SRC", "dataFile": "q-half.json"}]}]}]}
            """;

    /**
     * A summary listing only another device, with its own teacher and no course books.
     */
    static final String OTHER_DEVICE = """
            {"deviceType": "1", "devices": ["another-device"],
             "school": {"id": "SCHOOL-Z", "schoolName": "Other School"},
             "teacher": {"id": "T-ZED", "userId": "T-ZED", "userName": "zed", "password": "zed123"},
             "courseBooks": []}
            """;

    /**
     * The course book's own package. Its id and name differ from the summary's entry for BOOK1.
     * Its tag images match the zip entries images/math.png and images/fractions.png.
     */
    static final String BOOK = """
            {"courseBook": {"id": "old-id", "name": "old name", "iconPath": "images/book.png",
               "tags": [{"id": "T1", "name": "Mathematics", "image": "images/math.png",
                         "childTags": [{"id": "T2", "name": "Fractions", "image": "images/fractions.png", "parentTagId": "T1"}]}]},
             "items": [{"lessonId": "DECK1", "resources": {"q-half": "images/half.png"},
                        "contents": [{"id": "Q-HALF", "title": "What is half of 4?", "questionTypeId": "SingleChoice"}]}]}
            """;

    /**
     * Writes each map entry as one UTF-8 zip entry, in the map's iteration order. Map.of fixes no
     * order, so entry order in the file may vary; an existing file is overwritten.
     */
    static void zip(File file, Map<String, String> entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Creates missing parent folders, then writes the text, replacing any earlier content.
     */
    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
