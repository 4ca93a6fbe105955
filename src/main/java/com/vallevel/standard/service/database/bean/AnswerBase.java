package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A student's answer to a question in a session. A choice answer holds the ids of the options
 * chosen, a fill-in answer its blanks joined by "|"; FileId names the answer's file (a picture or
 * a recording) when it has one.
 */
@DatabaseTable(tableName = "Answer")
public class AnswerBase {
    /**
     * Id is the primary key, so two answers can't share one.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "SessionId")
    private String sessionId;
    @DatabaseField(columnName = "QuestionId")
    private String questionId;
    @DatabaseField(columnName = "StudentId")
    private String studentId;
    @DatabaseField(columnName = "AnswerContent")
    private String answerContent;
    /**
     * A choice answer's right or wrong is stored here, read back by isCorrect.
     */
    @DatabaseField(columnName = "IsCorrect")
    private boolean correct;
    @DatabaseField(columnName = "FileId")
    private String fileId;
    /**
     * The date is stored as its milliseconds in a long column, not as text.
     */
    @DatabaseField(columnName = "DateAdded", dataType = DataType.DATE_LONG)
    private Date dateAdded;

    /**
     * ORMLite needs this empty constructor to build rows read from the table.
     */
    public AnswerBase() {
    }

    public AnswerBase(String id, String sessionId, String questionId, String studentId, String answerContent,
                      boolean correct, String fileId, Date dateAdded) {
        this.id = id;
        this.sessionId = sessionId;
        this.questionId = questionId;
        this.studentId = studentId;
        this.answerContent = answerContent;
        this.correct = correct;
        this.fileId = fileId;
        this.dateAdded = dateAdded;
    }

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getFileId() {
        return fileId;
    }
}
