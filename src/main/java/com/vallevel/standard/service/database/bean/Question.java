/*
 * Maps the Question table and reads around one question: its child questions and parent through
 * DatabaseHelper lookups, and the answers given to it. getAnswerLatestList queries the AnswerBase
 * table for a session, newest first, and keeps one answer per question and student. GetAnswers and
 * GetAnswerOfStudent then narrow an answer list already in memory to this question, the session
 * and, optionally, one student, comparing ids without regard to case.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import app.session.data.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A question (content) kept on the device; a child question names its parent. QuestionTypeId is
 * the code of EnumType.EnumQuestionType.
 */
@DatabaseTable(tableName = "Question")
public class Question {
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "ParentQuestionId")
    private String parentQuestionId;
    @DatabaseField(columnName = "Title")
    private String title;
    @DatabaseField(columnName = "Body")
    private String body;
    @DatabaseField(columnName = "QuestionTypeId")
    private int questionTypeId;
    @DatabaseField(columnName = "Sequence")
    private int sequence;
    @DatabaseField(columnName = "NoRightAnswerFlag")
    private boolean noRightAnswerFlag;
    @DatabaseField(columnName = "CanRecord")
    private boolean canRecord;

    public Question() {
    }

    public Question(String id, String parentQuestionId, String title, String body, int questionTypeId, int sequence) {
        this.id = id;
        this.parentQuestionId = parentQuestionId;
        this.title = title;
        this.body = body;
        this.questionTypeId = questionTypeId;
        this.sequence = sequence;
    }

    /**
     * The latest answer of each student to each question of the session (to one question when
     * questionId is given), the latest first.
     */
    public static List<AnswerBase> getAnswerLatestList(String sessionId, String questionId) {
        List<AnswerBase> latest = new ArrayList<>();
        try {
            QueryBuilder<AnswerBase, ?> builder = DatabaseHelper.dao(AnswerBase.class).queryBuilder();
            // False makes the order descending, so the newest answer of each question and student
            // comes first and is the one the loop below keeps.
            builder.orderBy("DateAdded", false);
            // SelectArg binds sessionId as a query parameter instead of writing it into the SQL
            // text.
            Where<AnswerBase, ?> where = builder.where().eq("SessionId", new SelectArg(sessionId));
            // With a null questionId the query spans every question of the session.
            if (questionId != null) {
                where.and().eq("QuestionId", new SelectArg(questionId));
            }
            // Keys lowercase both ids, so "Q1" with "S" and "q1" with "s" count as one pair.
            // Example: student s answered q1 at 10:00 and at 9:00; the 10:00 row arrives first and
            // adds "q1_s", so add returns false for the 9:00 row and it is dropped.
            Set<String> seen = new HashSet<>();
            for (AnswerBase answer : where.query()) {
                if (seen.add(answer.getQuestionId().toLowerCase() + "_" + answer.getStudentId().toLowerCase())) {
                    latest.add(answer);
                }
            }
        } catch (SQLException e) {
            // Wraps the checked SQLException in an unchecked one, so callers need not declare it.
            throw new IllegalStateException(e);
        }
        return latest;
    }

    /**
     * The answers among these to this question in the session by the student (by every student
     * when userId is empty).
     */
    public List<AnswerBase> GetAnswerOfStudent(List<AnswerBase> answers, String sessionId, String userId) {
        List<AnswerBase> result = new ArrayList<>();
        for (AnswerBase answer : GetAnswers(answers, sessionId)) {
            // A null or empty userId keeps every answer GetAnswers returns; otherwise the student
            // id must match ignoring case.
            if (userId == null || userId.isEmpty() || answer.getStudentId().equalsIgnoreCase(userId)) {
                result.add(answer);
            }
        }
        return result;
    }

    /**
     * The answers among these to this question in the session.
     */
    public List<AnswerBase> GetAnswers(List<AnswerBase> answers, String sessionId) {
        List<AnswerBase> result = new ArrayList<>();
        for (AnswerBase answer : answers) {
            // Both ids compare ignoring case; the order of the given list is kept.
            if (answer.getQuestionId().equalsIgnoreCase(id) && answer.getSessionId().equalsIgnoreCase(sessionId)) {
                result.add(answer);
            }
        }
        return result;
    }

    public Collection<Question> getChildQuestions() {
        return DatabaseHelper.rows(Question.class, "ParentQuestionId", id, "Sequence");
    }

    public Question getParentQuestionObj() {
        // A question with no parent id gets null without a database lookup.
        return parentQuestionId == null ? null : DatabaseHelper.row(Question.class, "Id", parentQuestionId);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isNoRightAnswerFlag() {
        return noRightAnswerFlag;
    }

    public boolean isCanRecord() {
        return canRecord;
    }
}
