package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.table.DatabaseTable;

import app.session.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A session read with what belongs to it: its deck or contents, its students, their history and
 * answers (the same table as SessionBase).
 */
@DatabaseTable(tableName = "Session")
public class Session extends SessionBase {
    /**
     * This is not a database column, so it is false on every row read until the setter runs.
     */
    private boolean downloadFileSuccess;

    public void setDownloadFileSuccess(boolean downloadFileSuccess) {
        this.downloadFileSuccess = downloadFileSuccess;
    }

    /**
     * Whether the session's files came down too, as set by the list that read it.
     */
    public boolean isDownloadFileSuccess() {
        return downloadFileSuccess;
    }

    /**
     * The session's deck, or null when its contents are its own.
     */
    public Deck getDeckObj() {
        // A null deck id gives null without a query.
        return deckId == null ? null : DatabaseHelper.row(Deck.class, "Id", deckId);
    }

    public Collection<SessionContent> getSessionContents() {
        return DatabaseHelper.rows(SessionContent.class, "SessionId", id, "Sequence");
    }

    public Iterable<SessionStudent> getSessionStudents() {
        // No order is given, so enrolments come in whatever order the query returns.
        return DatabaseHelper.rows(SessionStudent.class, "SessionId", id, null);
    }

    /**
     * What the students opened in this session, the latest first.
     */
    public List<SessionStudentHistoryBase> getSessionStudentHistoryLatestList() {
        List<SessionStudentHistoryBase> list = DatabaseHelper.rows(SessionStudentHistoryBase.class, "SessionId", id, "DateAdded");
        // Reversing the DateAdded order puts the latest first; the list is reversed in place.
        Collections.reverse(list);
        return list;
    }

    /**
     * The students enrolled who have not completed the whole session.
     */
    public List<Student> GetStudentsOfUncompleted() {
        List<Student> students = new ArrayList<>();
        for (SessionStudent item : getSessionStudents()) {
            // Enrolments with no Student row are skipped, and 100 or more counts as completed.
            Student student = GetStudentById(item.getStudentId());
            if (student != null && item.getCompletePercentage() < 100) {
                students.add(student);
            }
        }
        return students;
    }

    public int GetStudentCount() {
        // This loads every enrolment row only to count them.
        return DatabaseHelper.rows(SessionStudent.class, "SessionId", id, null).size();
    }

    /**
     * The enrolled student with this id (any case), or null.
     */
    public Student GetStudentById(String studentId) {
        for (SessionStudent item : getSessionStudents()) {
            if (item.getStudentId().equalsIgnoreCase(studentId)) {
                // The student is loaded by the id as stored, not as passed, since the match
                // ignores case.
                return DatabaseHelper.row(Student.class, "Id", item.getStudentId());
            }
        }
        return null;
    }

    /**
     * Every question of the session (of its deck when it has one), children included.
     */
    public List<Question> GetAllContent() {
        List<Question> questions = new ArrayList<>();
        Deck deck = getDeckObj();
        // A deck's contents take the place of the session's own; the two are never mixed.
        Collection<? extends ContentLink> links = deck != null ? deck.getDeckContents() : getSessionContents();
        for (ContentLink link : links) {
            Question question = link.getContentObj();
            // A link whose question is not found is skipped.
            if (question != null) {
                questions.add(question);
                // Children follow their parent directly, one level down; grandchildren are not
                // listed.
                questions.addAll(question.getChildQuestions());
            }
        }
        return questions;
    }

    /**
     * The session's question (or child question) with this id (any case), or null.
     */
    public Question GetContent(String contentId) {
        // The full list is rebuilt on each call, and the first match wins.
        for (Question question : GetAllContent()) {
            if (question.getId().equalsIgnoreCase(contentId)) {
                return question;
            }
        }
        return null;
    }
}
