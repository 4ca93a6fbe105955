/*
 * Converts stored beans into the response records the app passes around: sessions, students,
 * questions with their children, answers and course book entries. buildSessionResponse,
 * buildStudent and buildQuestion trigger further DatabaseHelper lookups through the beans'
 * getters. buildAnswer and buildResponse share answerTo, which returns null when the answer does
 * not belong to the given question.
 */
package com.vallevel.standard.service.database.contract;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.Question;
import com.vallevel.standard.service.database.bean.Session;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.bean.User;
import com.vallevel.standard.service.database.enums.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the device keeps (the database beans, the course books of the packages) into the
 * records the app works with.
 */
public class BookBuilder {

    /**
     * The session as a record: with its students' ids (withStudents), the user's progress in it
     * (withProgress), whether its download came down whole (withDownload).
     */
    public static SessionResponse buildSessionResponse(Session session, boolean withStudents, String userId,
                                                       boolean withProgress, boolean withDownload) {
        SessionResponse response = new SessionResponse();
        response.id = session.getId();
        response.setTitle(session.getTitle());
        response.setSessionCode(session.getSessionCode());
        response.setDeckId(session.getDeckId());
        response.setOwnerId(session.getOwnerId());
        response.setSchoolId(session.getSchoolId());
        // valueOf turns the stored int codes back into the enums whose value fields SessionBase's
        // constructor stored.
        response.setStatus(SessionResponse.SessionStatus.valueOf(session.getStatus()));
        response.setType(SessionResponse.SessionType.valueOf(session.getType()));
        response.setGroupType(SessionResponse.SessionGroupType.valueOf(session.getGroupType()));
        response.setSessionVisibility(SessionResponse.SessionVisibility.valueOf(session.getSessionVisibility()));
        response.setAllowEditAfterSubmit(session.isAllowEditAfterSubmit());
        response.setDateAdded(session.getDateAdded());
        // Ids are collected for every enrolled student even when withStudents is false, because
        // the same loop finds the user's progress.
        List<String> studentIds = new ArrayList<>();
        for (SessionStudent student : session.getSessionStudents()) {
            studentIds.add(student.getStudentId());
            // The user's row matches ignoring case; if the user is not enrolled or withProgress is
            // false, no percentage is set. Example: with students "A1" and "b2", userId "a1" and
            // withProgress true, the response takes A1's percentage.
            if (withProgress && student.getStudentId().equalsIgnoreCase(userId)) {
                response.setCompletePercentage(student.getCompletePercentage());
            }
        }
        // Without withStudents the list is built but not attached.
        if (withStudents) {
            response.setStudentIds(studentIds);
        }
        if (withDownload) {
            // downloadFileSuccess is the flag the loading list put on the Session, not a column of
            // the table.
            response.setDownload(true);
            response.setDownloadFileSuccess(session.isDownloadFileSuccess());
        }
        return response;
    }

    public static StudentRegistration buildStudent(Student student) {
        StudentRegistration registration = new StudentRegistration();
        // Student and user share one id, so both fields get it.
        registration.setStudentId(student.getId());
        registration.setUserId(student.getId());
        User user = student.getUserObj();
        // With no matching User row, the name fields stay unset.
        if (user != null) {
            registration.setUserName(user.getUserName());
            registration.setFullName(user.getFullName());
        }
        return registration;
    }

    /**
     * The question as a record, with its child questions.
     */
    public static QuestionResponse buildQuestion(Question question) {
        QuestionResponse record = new QuestionResponse();
        record.id = question.getId();
        record.title = question.getTitle();
        record.body = question.getBody();
        record.questionTypeId = EnumType.EnumQuestionType.valueOf(question.getQuestionTypeId());
        record.sequence = question.getSequence();
        record.noRightAnswerFlag = question.isNoRightAnswerFlag();
        record.canRecord = question.isCanRecord();
        record.childQuestions = new ArrayList<>();
        // Recurses once per child, and each level queries the database for its own children, so
        // the whole subtree of the question comes back nested.
        for (Question child : question.getChildQuestions()) {
            QuestionResponse childRecord = buildQuestion(child);
            record.childQuestions.add(childRecord);
        }
        return record;
    }

    /**
     * The answer as a record; null when it is no answer to this question.
     */
    public static AnswerEntity buildAnswer(AnswerBase answer, Question question) {
        // Matches on the question id only; the session and the student are copied, not checked.
        return answerTo(answer, question.getId());
    }

    /**
     * The answer as the response of a question with responses; null when it is no answer to it.
     */
    public static AnswerEntity buildResponse(AnswerBase answer, QuestionWithResponse question) {
        return answerTo(answer, question.getId());
    }

    static AnswerEntity answerTo(AnswerBase answer, String questionId) {
        // A null answer, or an answer to another question (ids compared ignoring case), gives null
        // rather than an entity.
        if (answer == null || !answer.getQuestionId().equalsIgnoreCase(questionId)) {
            return null;
        }
        // allowEditAfterSubmit stays false unless a caller sets it on the returned entity.
        AnswerEntity entity = new AnswerEntity();
        entity.setId(answer.getId());
        entity.setQuestionId(answer.getQuestionId());
        entity.setSessionId(answer.getSessionId());
        entity.setStudentId(answer.getStudentId());
        entity.setAnswerContent(answer.getAnswerContent());
        entity.setCorrect(answer.isCorrect());
        // The media address is built from the answer's own id; fileId only decides whether there
        // is one.
        entity.setAnswerMedia(answer.getFileId() == null ? null : Utils.getAnswerImageUrl(answer.getId()));
        return entity;
    }

    /**
     * The list entry of a package's course book, owned by ownerId, with its icon's address.
     */
    public static CourseEntry prepare(CourseBook book, String ownerId) {
        CourseEntry entry = new CourseEntry();
        entry.id = book.getId();
        entry.name = book.getName();
        // Passes the resource base directory and the book's icon path to
        // SessionResponse.resolveUrl.
        entry.iconUrl = SessionResponse.resolveUrl(Utils.getResourceBaseDir(), book.getIconPath());
        entry.ownerId = ownerId;
        return entry;
    }

    public static CourseBookResponse build(CourseEntry entry, List<String> categories, List<DeckResponse> decks,
                                           List<TagResponse> tags) {
        return new CourseBookResponse(entry, categories, decks, tags);
    }

    public static CourseEntry buildEntry(CourseEntry entry, List<String> categories, int deckCount) {
        // Fills the given entry in place and returns that same object, so anyone else holding it
        // sees the change.
        entry.categories = categories;
        entry.deckCount = deckCount;
        return entry;
    }
}
