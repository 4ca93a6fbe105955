/*
 * Reads, saves and deletes classroom session records through two ORMLite DAOs, one for the full
 * Session entity and one for SessionBase, both taken from the shared DatabaseHelper, and turns
 * them into response, answer and report objects. Lookups lowercase ids and codes before querying,
 * and most public readers treat a session whose start/end window does not contain the current time
 * as if it did not exist. Deletion cascades: deleteSession removes every other completed session
 * and then the requested one through removeSessionData, which reads the ids it needs before it
 * deletes the rows that hold them. The report builders gather parent and child questions, sort
 * them by a numeric sequence, and fill per-student or per-option results from the latest answers
 * of the session. Most failures are printed or swallowed and come back as null, an empty list,
 * false or zero.
 */
package app.session.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.session.data.DatabaseHelper;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.Deck;
import com.vallevel.standard.service.database.bean.DeckContent;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;
import com.vallevel.standard.service.database.bean.Question;
import com.vallevel.standard.service.database.bean.Session;
import com.vallevel.standard.service.database.bean.SessionBase;
import com.vallevel.standard.service.database.bean.SessionContent;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.SessionStudentHistoryBase;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.contract.AnswerEntity;
import com.vallevel.standard.service.database.contract.AnswerOption;
import com.vallevel.standard.service.database.contract.AnswerOptionDetail;
import com.vallevel.standard.service.database.contract.AnswerStat;
import com.vallevel.standard.service.database.contract.BookBuilder;
import com.vallevel.standard.service.database.contract.ChoiceOption;
import com.vallevel.standard.service.database.contract.QuestionResponse;
import com.vallevel.standard.service.database.contract.QuestionBase;
import com.vallevel.standard.service.database.contract.QuestionWithResponse;
import com.vallevel.standard.service.database.contract.ReportAnswer;
import com.vallevel.standard.service.database.contract.ReportQuestion;
import com.vallevel.standard.service.database.contract.ReportQuestionDetail;
import com.vallevel.standard.service.database.contract.SessionResponse;
import com.vallevel.standard.service.database.contract.StudentRegistration;
import com.vallevel.standard.service.database.contract.StudentReport;
import com.vallevel.standard.service.database.contract.UserAccount;
import com.vallevel.standard.service.database.enums.EnumType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂会话数据仓库
 * 管理会话数据的统一访问，整合 Session 相关的多个表操作
 */
public class SessionRepository {

    /**
     * Filled once in the constructor. If getInstance or either getDao call throws SQLException,
     * the trace is only printed and the DAO fields stay null.
     */
    private DatabaseHelper dbHelper;
    /**
     * Used where the full Session graph is needed: deck, contents, students, histories and the
     * date window. Status, counting and deletion go through sessionBaseDao.
     */
    private Dao<Session, Integer> sessionDao;
    private Dao<SessionBase, Integer> sessionBaseDao;
    /**
     * Passed to every store and enrollment helper, which each method creates on demand rather than
     * keeping as fields.
     */
    private Context context;

    public SessionRepository(Context context) {
        this.context = context;
        try {
            dbHelper = DatabaseHelper.getInstance(context);
            sessionDao = dbHelper.getDao(Session.class);
            sessionBaseDao = dbHelper.getDao(SessionBase.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据课本和册本查找课堂会话
     */
    public SessionBase findSessionByCourseBookAndDeck(String courseBookId, String deckId) {
        // Both ids are lowercased, so stored ids must be lowercase for a match. A null argument
        // throws NullPointerException, because only SQLException is caught.
        SessionBase session = null;
        try {
            // Returns the first row that matches both ids, or null. A SQLException is swallowed
            // silently, so a query error looks the same as no match.
            session = sessionBaseDao.queryBuilder().where().eq("CourseBookId", courseBookId.toLowerCase()).and().eq("DeckId", deckId.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            // ignore
        }
        return session;
    }

    /**
     * 根据课堂代码获取会话
     */
    public SessionResponse getSessionByCode(String sessionCode) {
        Session session = null;
        try {
            // The code is lowercased before the equality match. A null code throws
            // NullPointerException out of the method.
            session = sessionDao.queryBuilder().where().eq("SessionCode", sessionCode.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        SessionResponse sessionResponse = null;
        // A session outside its start/end window gives null, just like a missing one, so callers
        // cannot tell the two cases apart.
        if (session != null && Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            // Uses the same fixed flags as getSessionById and an empty third argument, so no
            // student-specific data is passed to the builder.
            sessionResponse = BookBuilder.buildSessionResponse(session, true, "", false, false);
        }

        return sessionResponse;
    }

    /**
     * 根据会话 ID 获取会话响应实体
     */
    public SessionResponse getSessionById(String sessionId) {
        Session session = null;
        try {
            // Same flow as getSessionByCode, but matching on the lowercased Id column.
            session = sessionDao.queryBuilder().where().eq("Id", sessionId.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        SessionResponse sessionResponse = null;
        if (session != null && Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            sessionResponse = BookBuilder.buildSessionResponse(session, true, "", false, false);
        }

        return sessionResponse;
    }

    /**
     * 根据会话 ID 查找会话实体
     */
    public Session findSessionById(String sessionId) {
        Session session = null;
        try {
            // No date-window check here, unlike getSessionById. Many methods below call this and
            // then apply the window themselves where they need it. A null id throws
            // NullPointerException.
            session = sessionDao.queryBuilder().where().eq("Id", sessionId.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return session;
    }

    /**
     * 获取会话中所有未完成的学生列表
     */
    public List<StudentRegistration> getUncompletedStudents(String sessionId) {
        // An empty list, not null, is returned when the session is missing, outside its window, or
        // has no uncompleted students.
        List<StudentRegistration> studentRegs = new ArrayList<StudentRegistration>();

        Session session = findSessionById(sessionId);

        if (session == null || !Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            return studentRegs;
        }

        // GetStudentsOfUncompleted may return null. That case is guarded below, and each student
        // is converted with BookBuilder.buildStudent.
        List<Student> students = session.GetStudentsOfUncompleted();

        if (students != null) {
            for (Student student : students) {
                studentRegs.add(BookBuilder.buildStudent(student));
            }
        }

        return studentRegs;
    }

    /**
     * 保存 SessionBase 会话实体（先删除同 ID 的旧记录）
     */
    public boolean saveSessionBase(SessionBase session) {
        try {
            // The delete and the create are two separate statements with no transaction. If the
            // delete fails, the error is printed and the create is still tried, which can leave
            // duplicates.
            DeleteBuilder<SessionBase, Integer> builder = sessionBaseDao.deleteBuilder();
            // The id is matched exactly as given, without the lowercasing that the finders use.
            builder.where().eq("Id", session.getId());
            int index = builder.delete();
            // The log shows how many rows the delete removed, for example SessionBase_1 when an
            // older copy was replaced.
            Log.d("delete", "SessionBase_" + index);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        boolean success = false;

        try {
            // create returns the number of rows inserted, so success means at least one row was
            // written. A SQLException leaves success false.
            int index = sessionBaseDao.create(session);
            if (index > 0) {
                success = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 获取学生所有可用的课堂会话列表
     * 包含数据已下载成功的会话
     */
    public List<SessionResponse> getAvailableSessions(String studentId) {
        // Stays null, not an empty list, when the student has no enrolled session ids or the query
        // throws. It becomes a list only once the session query returns.
        List<SessionResponse> sessionResponses = null;

        try {
            SessionEnrollment enr = new SessionEnrollment(context);
            // Enrollment ids limit the query below through an IN clause, so only sessions this
            // student is enrolled in can appear.
            List<String> sessionIds = enr.listSessionIdsByUser(studentId);
            if (sessionIds != null && sessionIds.size() > 0) {

                // Active, not tied to a course book, enrolled, and newest DateAdded first. The
                // later filters keep this order.
                List<Session> sessions = sessionDao.queryBuilder().orderBy("DateAdded", false).where()
                        .eq("Status", SessionResponse.SessionStatus.Active.value).and()
                        .isNull("CourseBookId").and()
                        .in("Id", sessionIds).query();

                if (sessions != null) {
                    DownloadProgressStore progressStore = new DownloadProgressStore(context);
                    sessionResponses = new ArrayList<SessionResponse>();
                    for (int index = 0; index < sessions.size(); index++) {
                        if (Utils.isNowBetween(sessions.get(index).getStartDate(), sessions.get(index).getEndDate())) {
                            boolean isDataSuccess = false;
                            boolean isFileSuccess = false;

                            // A session with no progress row counts as not downloaded and is
                            // skipped. Example: data succeeded and file failed gives a session
                            // that is listed with downloadFileSuccess false.
                            DownloadProgressBase downloadProgress = progressStore.getProgressById(sessions.get(index).getId());
                            if (downloadProgress != null) {
                                isDataSuccess = downloadProgress.CheckDataDownloadSuccess();
                                isFileSuccess = downloadProgress.CheckDataFileDownloadSuccess();
                            }

                            if (isDataSuccess) {
                                // The file flag is set on the Session entity before the response
                                // is built from it. A session whose data download failed is left
                                // out whatever the file state.
                                sessions.get(index).setDownloadFileSuccess(isFileSuccess);
                                sessionResponses.add(BookBuilder.buildSessionResponse(sessions.get(index), false, studentId, true, true));
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sessionResponses;
    }

    /**
     * 获取用户已下载的课堂会话列表
     * 包含数据已下载成功的会话
     */
    public List<Session> getDownloadedSessions(String userId, String role) {

        // Returned as an empty list rather than null, because the null case is normalized after
        // the queries.
        List<Session> sessions = null;

        SessionContentStore contentStore = new SessionContentStore(context);
        UserAccount userAccount = contentStore.getUserAccount(userId);
        if (userAccount != null) {
            if (!TextUtils.isEmpty(role)) {
                // A non-empty role replaces the account's roles array with that single role. This
                // changes the UserAccount object that getUserAccount returned.
                userAccount.setRoles(new String[]{role});
            }

            String[] roles = userAccount.getRoles();
            if (roles != null && roles.length > 0) {
                boolean found = false;
                for (String item : roles) {
                    // A Teacher role is matched case-insensitively anywhere in the roles array,
                    // and it switches the query from enrollment to ownership.
                    if ("Teacher".equalsIgnoreCase(item)) {
                        found = true;
                        break;
                    }
                }

                try {
                    if (found) {
                        // Teachers get every session they own without a course book, in ascending
                        // Sequence order and of any status.
                        sessions = sessionDao.queryBuilder().orderBy("Sequence", true).where()
                                .eq("OwnerId", userId.toLowerCase()).and()
                                .isNull("CourseBookId").query();
                    } else {
                        SessionEnrollment enr = new SessionEnrollment(context);
                        List<String> sessionIds = enr.listSessionIdsByUser(userId);
                        if (sessionIds != null && sessionIds.size() > 0) {
                            // Other roles get active enrolled sessions, newest first. Unlike the
                            // teacher query and getAvailableSessions, this one does not exclude
                            // sessions that have a course book.
                            sessions = sessionDao.queryBuilder().orderBy("DateAdded", false).where()
                                    .eq("Status", SessionResponse.SessionStatus.Active.value).and()
                                    .in("Id", sessionIds).query();
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Covers a missing account, an empty roles array, no enrollments and a failed query, so
        // the loop below always has a list to walk.
        if (sessions == null) {
            sessions = new ArrayList<Session>();
        }

        List<Session> downloadedSessions = new ArrayList<Session>();
        DownloadProgressStore store = new DownloadProgressStore(context);

        for (Session session : sessions) {
            // Sessions outside their window are dropped. The rest are kept only if their data
            // download succeeded, with the same rule as getAvailableSessions.
            if (!Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
                continue;
            }

            boolean isDataSuccess = false;
            boolean isFileSuccess = false;

            DownloadProgressBase downloadProgress = store.getProgressById(session.getId());
            if (downloadProgress != null) {
                isDataSuccess = downloadProgress.CheckDataDownloadSuccess();
                isFileSuccess = downloadProgress.CheckDataFileDownloadSuccess();
            }

            if (isDataSuccess) {
                session.setDownloadFileSuccess(isFileSuccess);
                downloadedSessions.add(session);
            }
        }

        return downloadedSessions;
    }

    /**
     * 检查学生是否有权限访问指定的课堂会话
     */
    public boolean checkStudentAccess(String sessionCode, String userId, String role) {
        // An empty role counts as a student. Any other non-student role is refused before the
        // database is touched.
        if (!TextUtils.isEmpty(role) && !"Student".equalsIgnoreCase(role)) {
            return false;
        }

        SessionBase session = null;
        try {
            // The lookup goes through SessionBase by lowercased code and has no date-window check,
            // so access is decided by enrollment alone.
            session = sessionBaseDao.queryBuilder().where().eq("SessionCode", sessionCode.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        boolean isStudent = false;
        if (session != null) {
            SessionEnrollment enr = new SessionEnrollment(context);
            // Returns false when no session has the code, as well as when the user is not enrolled
            // in it.
            isStudent = enr.isStudentEnrolled(session.getId(), userId);
        }

        return isStudent;
    }

    /**
     * 根据课本 ID 查询会话列表
     */
    public List<SessionBase> getSessionsByCourseBook(String courseBookId) {
        // This empty list is returned only when the query throws. Otherwise the list from the
        // query replaces it.
        List<SessionBase> sessions = new ArrayList<SessionBase>();
        try {
            sessions = sessionBaseDao.queryBuilder().where().eq("CourseBookId", courseBookId.toLowerCase()).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sessions;
    }

    /**
     * 删除会话基础数据
     */
    public boolean deleteSessionBase(String sessionId) {
        // Returns false both when no row matched and on any exception, including a
        // NullPointerException from a null id, because the catch takes every Exception.
        boolean flag = false;

        try {
            DeleteBuilder<SessionBase, Integer> builder = sessionBaseDao.deleteBuilder();

            builder.where().eq("Id", sessionId.toLowerCase());
            int index = builder.delete();
            if (index > 0) {
                flag = true;
            }
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * 更新会话状态
     */
    public boolean updateSessionStatus(String sessionId, SessionResponse.SessionStatus status) {

        SessionBase session = null;

        try {
            // Only the first row with this id is loaded and updated. The status is written as the
            // enum's numeric value.
            session = sessionBaseDao.queryBuilder().where().eq("Id", sessionId.toLowerCase()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (session != null) {
            session.setStatus(status.value);
            try {
                // update returns the number of rows changed, so true means the database accepted
                // the new status. A missing row or a SQLException gives false.
                int index = sessionBaseDao.update(session);
                if (index > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 删除课堂会话，同时删除其他已完成的会话数据
     *
     * @param deleteQuestionBook 是否删除学生相关数据
     */
    public boolean deleteSession(String sessionId, boolean deleteQuestionBook) {

        // Download progress for the Session data type is cleared, with an empty list as the second
        // argument, before any session is removed.
        new DownloadProgressStore(context).clearProgress(DownloadProgressBase.DataTypeEnum.Session, new ArrayList());

        // Every completed session except the requested one is fully removed with keepBase false.
        // The id comparison ignores case, so the requested session is not removed in this loop
        // even if its stored id differs in case.
        for (String completedId : listCompletedSessionIds()) {
            if (sessionId.equalsIgnoreCase(completedId)) {
                continue;
            }
            removeSessionData(completedId, false, deleteQuestionBook);
        }

        // The result only reflects the requested session. Failures while removing the other
        // completed sessions are not reported.
        return deleteSessionWithData(sessionId, deleteQuestionBook);
    }

    /**
     * 删除课堂会话及其关联数据
     */
    public boolean removeSessionData(String sessionId, boolean keepBase, boolean deleteQuestionBook) {

        // Each step runs in turn with no transaction. An exception stops the chain and returns
        // false, and the steps already done stay done.
        boolean isOK = false;

        try {

            SessionEnrollment enr = new SessionEnrollment(context);
            // Student ids and progress ids are read first, because enrollment rows and progress
            // rows are deleted further down and the later deletions rely on these lists.
            List<String> studentIds = enr.listStudentIdsBySession(sessionId);
            List answerFiles = null;

            // keepBase only chooses which content files go to deleteProgressFiles. The SessionBase
            // row is still deleted at the end in every case.
            if (deleteQuestionBook || !keepBase) {
                answerFiles = new ArrayList();
            } else {
                SessionContentStore answerStore = new SessionContentStore(context);
                // The enrolled students' content files are collected only when keepBase is true
                // and deleteQuestionBook is false. Otherwise an empty list is passed on.
                answerFiles = answerStore.listContentFiles(studentIds);
            }

            SessionProgressStore progressStore = new SessionProgressStore(context);
            List<String> progressIds = progressStore.listProgressIds(sessionId);

            // 删除会话文件
            deleteSessionFiles(sessionId);

            DownloadProgressStore fileStore = new DownloadProgressStore(context);
            fileStore.deleteProgressFiles(sessionId, answerFiles);

            SessionMediaStore mediaStore = new SessionMediaStore(context);
            // Media, record, book and history stores are all cleared by the progress ids collected
            // above, not by session id.
            mediaStore.deleteByIds(progressIds);

            SessionRecordStore recordStore = new SessionRecordStore(context);
            recordStore.deleteByIds(progressIds);

            SessionBookStore bookStore = new SessionBookStore(context);
            bookStore.deleteByIds(progressIds);

            SessionEnrollment sessionStudents = new SessionEnrollment(context);
            // Enrollment rows for the session go here, which is why studentIds had to be read
            // before this point.
            sessionStudents.deleteBySession(sessionId);

            progressStore.deleteProgressBySession(sessionId);

            HistoryStore histStore = new HistoryStore(context);
            histStore.deleteByIds(progressIds);

            if (deleteQuestionBook) {
                // With deleteQuestionBook, the session's students, their content rows and their
                // answers are removed as well. These deletions go by the students enrolled in this
                // session.
                StudentStore studentStore = new StudentStore(context);
                studentStore.deleteStudentsByIds(studentIds);

                SessionContentStore studAnswerStore = new SessionContentStore(context);
                studAnswerStore.deleteContentByStudents(studentIds);

                SessionAnswerStore sessionAnswerStore = new SessionAnswerStore(context);
                sessionAnswerStore.deleteAnswersByStudents(studentIds);
            }

            // 删除下载记录
            DownloadProgressStore downloadStore = new DownloadProgressStore(context);
            // The download progress row for this session is removed after the per-file progress
            // handled by deleteProgressFiles above.
            downloadStore.deleteProgress(sessionId);

            // 删除会话基础数据
            deleteSessionBase(sessionId);

            isOK = true;

        } catch (Exception e) {
            isOK = false;
        }

        return isOK;
    }

    /**
     * 删除课堂会话数据
     */
    public boolean deleteSessionWithData(String sessionId, boolean deleteQuestionBook) {
        // Passes keepBase as true, so enrolled students' content files reach deleteProgressFiles
        // unless deleteQuestionBook is set.
        return removeSessionData(sessionId, true, deleteQuestionBook);
    }

    /**
     * 删除会话文件（包括数据库记录和物理文件）
     */
    public void deleteSessionFiles(String sessionId) {

        // A null id does nothing. The file ids are read before deleteFilesForSession runs, so the
        // physical files can still be found afterwards.
        if (sessionId != null) {
            FilePathStore pathStore = new FilePathStore(context);

            List<String> filelist = pathStore.getFileIds(sessionId);
            SessionFileStore fileStore = new SessionFileStore(context);
            fileStore.deleteFilesForSession(sessionId);

            // 删除物理文件
            if (filelist != null) {
                for (String fileid : filelist) {
                    try {
                        // Each file id is mapped to a local path. An error on one file is ignored
                        // so that the other files are still handled.
                        String filepath = Utils.getFilePath(fileid);
                        File file = new File(filepath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    // 删除记录
                    pathStore.deleteFileRecord(fileid);
                }
            }

        }
    }

    /**
     * 获取学生答案的处理列表（包含问题以及学生回复的内容）
     */
    public List<QuestionWithResponse> getStudentQuestions(String sessionId, String userId, String role) {
        // There is no date-window check here, unlike getSessionQuestions. The method returns null
        // only when the session is not found.
        if (sessionId != null) {
            sessionId = sessionId.toLowerCase();
        }

        Session session = findSessionById(sessionId);
        if (session != null) {
            // An empty role keeps userId as given. Any non-student role blanks it, so only history
            // and answers stored with an empty student id can match.
            if (TextUtils.isEmpty(role)) {
            } else if (!"Student".equalsIgnoreCase(role)) {
                userId = "";
            }

            // A deck takes priority over the session's own contents. Each list is copied, sorted
            // with a comparator that receives this repository, and content entries whose question
            // is null are skipped.
            Deck deck = session.getDeckObj();
            List<Question> questions = new ArrayList<Question>();
            if (deck != null) {
                List<DeckContent> ds = new ArrayList<DeckContent>();
                ds.addAll(deck.getDeckContents());
                Collections.sort(ds, new StudentDeckOrderComparator(this));
                for (int index = 0; index < ds.size(); index++) {
                    Question questionObj = ds.get(index).getContentObj();
                    if (ds.get(index).getContentObj() != null) {
                        questions.add(questionObj);
                    }
                }
            } else {
                List<SessionContent> ss = new ArrayList<SessionContent>();
                ss.addAll(session.getSessionContents());
                Collections.sort(ss, new StudentSessionOrderComparator(this));
                for (int index = 0; index < ss.size(); index++) {
                    Question questionObj = ss.get(index).getContentObj();
                    if (ss.get(index).getContentObj() != null) {
                        questions.add(questionObj);
                    }
                }
            }

            List<SessionStudentHistoryBase> histories = new ArrayList<SessionStudentHistoryBase>();
            List<String> tempHistories = new ArrayList<String>();
            // Histories are kept only when all three ids are present, the session id matches the
            // lowercased sessionId and the student id equals userId. Both comparisons are
            // case-sensitive, and userId is not lowercased here.
            List<SessionStudentHistoryBase> latestHistories = session.getSessionStudentHistoryLatestList();
            if (latestHistories != null) {
                for (SessionStudentHistoryBase hist : latestHistories) {
                    String histSessionId = hist.getSessionId();
                    String contentId = hist.getContentId();
                    String histStudentId = hist.getStudentId();
                    if (histSessionId != null && contentId != null && histStudentId != null) {
                        if (!histSessionId.equals(sessionId)) {
                            continue;
                        }
                        if (!histStudentId.equals(userId)) {
                            continue;
                        }

                        // The key removes duplicates. Example: two history rows for content C by
                        // student S both give key sid_C_S, so only the first is kept.
                        String key = histSessionId + "_" + contentId + "_" + histStudentId;
                        if (!tempHistories.contains(key)) {
                            histories.add(hist);
                            tempHistories.add(key);
                        }
                    }
                }
            }

            List<QuestionWithResponse> qr = new ArrayList<QuestionWithResponse>();
            // The latest answers for the whole session are loaded once, since the question id is
            // null. They are then narrowed to this user for each question.
            List<AnswerBase> answers = Question.getAnswerLatestList(sessionId, null);

            for (int index = 0; index < questions.size(); index++) {
                Question questionObj = questions.get(index);
                QuestionResponse questionResponse = BookBuilder.buildQuestion(questionObj);

                // A question is marked read when any kept history row has its id as the content
                // id.
                if (histories.size() > 0) {
                    for (SessionStudentHistoryBase item : histories) {
                        if (item.getContentId().equals(questionObj.getId())) {
                            questionResponse.setRead(true);
                            break;
                        }
                    }
                }

                List<AnswerBase> answerBases = questionObj.GetAnswerOfStudent(answers, sessionId, userId);

                QuestionWithResponse item = new QuestionWithResponse(questionResponse);
                // The parent and each of its child questions look up their own response in the
                // parent's answer list, matching each answer's question id against their own id.
                attachAnswers(item, answerBases);
                if (item.getChildQuestions() != null) {
                    for (QuestionWithResponse child : item.getChildQuestions()) {
                        attachAnswers(child, answerBases);
                    }
                }

                qr.add(item);
            }

            return qr;
        } else {
            return null;
        }
    }

    /**
     * 获取会话题目列表，并标记学生已查看过的题目
     */
    public List<QuestionResponse> getSessionQuestions(String sessionId, String userId) {
        if (sessionId != null) {
            sessionId = sessionId.toLowerCase();
        }

        Session session = findSessionById(sessionId);
        // Unlike getStudentQuestions, this method applies the date window and needs no role. A
        // missing or expired session gives null.
        if (session != null && Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            Deck deck = session.getDeckObj();
            List<Question> questions = new ArrayList<Question>();
            if (deck != null) {
                List<DeckContent> ds = new ArrayList<DeckContent>();
                ds.addAll(deck.getDeckContents());
                // These comparators differ from the student variants used in getStudentQuestions,
                // so the two methods may order the same content differently.
                Collections.sort(ds, new DeckOrderComparator(this));
                for (int index = 0; index < ds.size(); index++) {
                    Question questionObj = ds.get(index).getContentObj();
                    if (ds.get(index).getContentObj() != null) {
                        questions.add(questionObj);
                    }
                }
            } else {
                List<SessionContent> ss = new ArrayList<SessionContent>();
                ss.addAll(session.getSessionContents());
                Collections.sort(ss, new SessionContentOrderComparator(this));
                for (int index = 0; index < ss.size(); index++) {
                    Question questionObj = ss.get(index).getContentObj();
                    if (ss.get(index).getContentObj() != null) {
                        questions.add(questionObj);
                    }
                }
            }

            List<SessionStudentHistoryBase> histories = new ArrayList<SessionStudentHistoryBase>();
            List<String> tempHistories = new ArrayList<String>();
            List<SessionStudentHistoryBase> latestHistories = session.getSessionStudentHistoryLatestList();
            if (latestHistories != null) {
                for (SessionStudentHistoryBase hist : latestHistories) {
                    String histSessionId = hist.getSessionId();
                    String contentId = hist.getContentId();
                    String histStudentId = hist.getStudentId();
                    if (histSessionId != null && contentId != null && histStudentId != null) {
                        // Same history filter and duplicate key as in getStudentQuestions: exact,
                        // case-sensitive matches on the lowercased session id and on userId as
                        // given.
                        if (!histSessionId.equals(sessionId)) {
                            continue;
                        }
                        if (!histStudentId.equals(userId)) {
                            continue;
                        }

                        String key = histSessionId + "_" + contentId + "_" + histStudentId;
                        if (!tempHistories.contains(key)) {
                            histories.add(hist);
                            tempHistories.add(key);
                        }
                    }
                }
            }

            // A raw list holds the QuestionBase objects that BookBuilder.buildQuestion returns,
            // and it is returned as the declared List of QuestionResponse.
            List questionList = new ArrayList();
            for (int index = 0; index < questions.size(); index++) {
                Question questionObj = questions.get(index);
                QuestionBase questionBase = BookBuilder.buildQuestion(questionObj);

                if (histories.size() > 0) {
                    for (SessionStudentHistoryBase item : histories) {
                        if (item.getContentId().equals(questionObj.getId())) {
                            questionBase.setRead(true);
                            break;
                        }
                    }
                }

                questionList.add(questionBase);
            }

            return questionList;
        }
        return null;
    }

    /**
     * 获取学生的第一个有效答案（包含问题以及学生回复的内容）
     */
    public List<AnswerEntity> getFirstStudentAnswer(String sessionId, String contentId, String userId, String role) {

        // All three ids are lowercased before use, unlike getStudentQuestions, which leaves userId
        // as given.
        if (sessionId != null) {
            sessionId = sessionId.toLowerCase();
        }

        if (contentId != null) {
            contentId = contentId.toLowerCase();
        }

        if (userId != null) {
            userId = userId.toLowerCase();
        }

        // An empty role keeps the user. A non-student role blanks userId, so only answers stored
        // with an empty student id can match.
        if (TextUtils.isEmpty(role)) {
        } else if (!"Student".equalsIgnoreCase(role)) {
            userId = "";
        }

        // Null is returned, not an empty list, for a missing or expired session, unknown content,
        // no answers, or answers that BookBuilder cannot build.
        List<AnswerEntity> answers = null;

        Session session = findSessionById(sessionId);
        if ((session == null) || !Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            return answers;
        }

        // GetContent resolves the lowercased content id to a question of this session.
        Question question = session.GetContent(contentId);
        if (question == null) {
            return answers;
        }

        // The latest answers are loaded for this one question only and then narrowed to the user.
        List<AnswerBase> answerBases = question.GetAnswerOfStudent(Question.getAnswerLatestList(sessionId, question.getId()), sessionId, userId);
        if (answerBases == null) {
            return answers;
        }

        for (AnswerBase item : answerBases) {
            // The first answer that builds into an entity is returned alone in a new list,
            // carrying the session's edit-after-submit flag. Answers that build to null are
            // skipped.
            AnswerEntity answerEntity = BookBuilder.buildAnswer(item, question);
            if (answerEntity != null) {
                answers = new ArrayList<AnswerEntity>();
                answerEntity.setAllowEditAfterSubmit(session.isAllowEditAfterSubmit());
                answers.add(answerEntity);
                return answers;
            }
        }

        return answers;
    }

    /**
     * 获取学生在会话中所有题目的答案列表
     */
    public List<AnswerEntity> getStudentAnswers(String sessionId, String userId, String role) {
        if (sessionId != null) {
            sessionId = sessionId.toLowerCase();
        }

        if (userId != null) {
            userId = userId.toLowerCase();
        }

        // Same role rule as the methods above, written as one condition: only a non-empty,
        // non-student role blanks userId.
        if (!TextUtils.isEmpty(role) && !"Student".equalsIgnoreCase(role)) {
            userId = "";
        }

        Session session = findSessionById(sessionId);
        // A missing or expired session gives null. A valid session with no answers gives an empty
        // list.
        if (session != null && Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
            List<Question> questions = session.GetAllContent();
            // One latest-answer list for the whole session is shared by every question from
            // GetAllContent, which avoids a query per question.
            List<AnswerBase> latestAnswers = Question.getAnswerLatestList(sessionId, null);
            for (Question question : questions) {
                List<AnswerBase> answerBases = question.GetAnswerOfStudent(latestAnswers, sessionId, userId);
                if (answerBases != null) {
                    for (AnswerBase item : answerBases) {
                        AnswerEntity answerEntity = BookBuilder.buildAnswer(item, question);
                        if (answerEntity != null) {
                            // Every answer that builds is kept and stamped with the session's
                            // edit-after-submit setting. Answers that build to null are dropped.
                            answerEntity.setAllowEditAfterSubmit(session.isAllowEditAfterSubmit());
                            answers.add(answerEntity);
                        }
                    }
                }
            }
            return answers;
        }
        return null;
    }

    /**
     * Only the first answer whose question id matches, ignoring case, becomes the response, so a
     * question carries at most one. A null list leaves the question unchanged.
     */
    private static void attachAnswers(QuestionWithResponse question, List<AnswerBase> answers) {
        if (answers != null) {
            for (AnswerBase item : answers) {
                if (question.getId().equalsIgnoreCase(item.getQuestionId())) {
                    question.setResponse(BookBuilder.buildResponse(item, question));
                    break;
                }
            }
        }
    }

    /**
     * 获取指定题目的学生答案列表
     */
    public List<AnswerEntity> getQuestionAnswers(String sessionId, String contentId) {

        // An empty list is returned for a missing or expired session or unknown content. The ids
        // are used as given, without lowercasing.
        List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
        Session session = findSessionById(sessionId);
        if ((session == null) || !Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
            return answers;
        }

        Question question = session.GetContent(contentId);
        if (question == null) {
            return answers;
        }

        // Unlike the per-student methods, this keeps the latest answers of every student for the
        // question, with no role or user filter.
        List<AnswerBase> answerBases = question.GetAnswers(Question.getAnswerLatestList(sessionId, question.getId()), sessionId);
        for (AnswerBase item : answerBases) {
            AnswerEntity answerEntity = BookBuilder.buildAnswer(item, question);
            answerEntity.setAllowEditAfterSubmit(session.isAllowEditAfterSubmit());
            answers.add(answerEntity);
        }

        return answers;
    }

    /**
     * 获取课堂会话下所有题目的学生答题详情列表
     */
    public List<StudentReport> getSessionResults(String sessionId) {
        // One StudentReport per uncompleted student is created first. Each question item is then
        // cloned into every report, so a report's questions follow the sorted question order.
        List<StudentReport> reports = new ArrayList<StudentReport>();

        try {
            List<ReportQuestion> questionInfos = new ArrayList<ReportQuestion>();

            // 查找会话
            Session session = findSessionById(sessionId);
            // An expired session leaves reports empty, so the loops below add nothing. A missing
            // session makes getSessionContents throw, and the catch below returns the empty list.
            if (session != null && Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {

                // 获取未完成的学生列表
                List<Student> students = session.GetStudentsOfUncompleted();
                if (students != null) {
                    for (Student student : students) {
                        StudentReport rpt = new StudentReport();
                        rpt.setStudent(BookBuilder.buildStudent(student));
                        rpt.setQuestions(new ArrayList<ReportQuestion>());
                        reports.add(rpt);
                    }
                }
            }

            // 创建题目列表
            Collection<SessionContent> contents = session.getSessionContents();
            if (contents != null) {
                for (SessionContent sc : contents) {
                    Question qust = sc.getContentObj();
                    if (qust != null) {
                        Collection<Question> subQusts = qust.getChildQuestions();

                        // 创建主题目数据
                        ReportQuestion qi = buildQuestionItem(qust);
                        if (qi != null) {
                            questionInfos.add(qi);
                        }

                        // 创建子题目数据
                        if (subQusts != null && subQusts.size() > 0) {
                            for (Question subQust : subQusts) {
                                qi = buildQuestionItem(subQust);
                                if (qi != null) {
                                    questionInfos.add(qi);
                                }
                            }
                        }
                    }
                }
            }

            // 排序
            Collections.sort(questionInfos, new QuestionSequenceComparator(this));

            // 获取答案
            List<AnswerBase> answers = Question.getAnswerLatestList(sessionId, null);

            // 循环填写学生答案
            for (ReportQuestion qInfo : questionInfos) {
                // Items whose id GetContent does not resolve are skipped for every student.
                Question qust = session.GetContent(qInfo.getId());
                if (qust == null) {
                    continue;
                }

                // Parsed once for each question. It holds option objects for choice types and
                // expected blank strings for fill-blank questions. For other types it stays null
                // and is not read.
                List answerOptions = null;

                if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)) {
                    answerOptions = Utils.getAnswerOptions(qust.getBody());
                } else if (qust.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) {
                    answerOptions = Utils.getBlankAnswers(qust.getBody());
                }

                // The latest answers of all students for this question. A null result becomes an
                // empty list, so every student still gets an unanswered entry.
                List<AnswerBase> bases = qust.GetAnswers(answers, sessionId);
                if (bases == null) {
                    bases = new ArrayList<AnswerBase>();
                }

                for (StudentReport student : reports) {
                    StudentRegistration studentReg = student.getStudent();
                    // Each student gets its own clone of the question item, and that clone is
                    // filled with the student's answer.
                    ReportQuestion studentQInfo = qInfo.clone();
                    AnswerBase answerBase = null;

                    for (AnswerBase item : bases) {
                        // The first answer whose student id matches the registration's user id,
                        // ignoring case, is used. Its correct count comes from Utils.countCorrect
                        // on the type, the answer's correctness and the clone's current content
                        // URL.
                        if (studentReg.getUserId().equalsIgnoreCase(item.getStudentId())) {
                            answerBase = item;

                            int count = Utils.countCorrect(EnumType.EnumQuestionType.valueOf(qust.getQuestionTypeId()), item.isCorrect(), studentQInfo.getContentUrl());
                            studentQInfo.setCorrectCount(count);
                            break;
                        }
                    }

                    if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)) {

                        for (AnswerOption item : (List<AnswerOption>) answerOptions) {

                            ChoiceOption option = new ChoiceOption();
                            option.setId(item.getId());
                            option.setTitle(item.getTitle());
                            option.setCorrect(item.isCorrect());

                            if (answerBase != null) {
                                // An option counts as selected when the answer content contains
                                // the option id as a substring. With no answer, every option is
                                // unselected.
                                option.setSelected(answerBase.getAnswerContent().contains(item.getId()));
                            } else {
                                option.setSelected(false);
                            }
                            studentQInfo.getOptions().add(option);
                        }

                    } else if (qust.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) {
                        // Answered fill-blank items link to a result page built from the question
                        // id, session id and the registration's user id. Unanswered ones get an
                        // empty URL.
                        studentQInfo.setContentUrl(answerBase == null ? "" : String.format("/content/html/%1$s?sessionId=%2$s&userId=%3$s&source=result", qust.getId(), sessionId, student.getStudent().getUserId()));

                        if (answerBase != null) {
                            // The count from countCorrect is replaced here. Example: blanks [a, b]
                            // and answer A|x split into [A, x], giving 1. The -1 limit keeps
                            // trailing empty parts, so a| splits into [a, ""].
                            String[] answerContents = answerBase.getAnswerContent().split("\\|", -1);
                            int correctCount = 0;
                            for (int index = 0; index < answerOptions.size(); index++) {
                                if (((String) answerOptions.get(index)).equalsIgnoreCase(answerContents[index])) {
                                    correctCount++;
                                }
                            }
                            studentQInfo.setCorrectCount(correctCount);
                        }
                    } else if (qust.getQuestionTypeId() == EnumType.EnumQuestionType.OpenEnded.value) {
                        // Open-ended items show the raw answer text, and paint items show an image
                        // URL built from the answer id. An empty string means the student did not
                        // answer.
                        studentQInfo.setOpenEndedAnswer(answerBase == null ? "" : answerBase.getAnswerContent());
                    } else if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintIn.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintOut.value)) {
                        studentQInfo.setImageUrl(answerBase == null ? "" : Utils.getAnswerImageUrl(answerBase.getId()));
                    }

                    student.getQuestions().add(studentQInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reports;
    }

    /**
     * 构建题目报告汇总数据项
     */
    private ReportQuestion buildQuestionItem(Question question) {
        // Returns null for question types other than the two choice types, fill blank, the two
        // paint types and open-ended, and callers drop those.
        ReportQuestion item = null;

        if ((question.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)
                || (question.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.PaintIn.value)
                || (question.getQuestionTypeId() == EnumType.EnumQuestionType.PaintOut.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.OpenEnded.value)) {
            item = new ReportQuestion();
            item.setId(question.getId());
            item.setTitle(question.getTitle());
            item.setQuestionType(EnumType.EnumQuestionType.valueOf(question.getQuestionTypeId()));
            item.setNoRightAnswer(question.isNoRightAnswerFlag());

            // The sort key is built as text. Top-level sequence 3 becomes 000003, which parses to
            // 3.0. Child 12 under parent 3 becomes 3.000012, so it sorts after its parent and
            // before parent 4.
            String sequence = String.format("%06d", question.getSequence());
            if (question.getParentQuestionObj() != null) {
                sequence = String.valueOf(question.getParentQuestionObj().getSequence()) + "." + sequence;
            }
            item.setSequence(Double.parseDouble(sequence));
            item.setOptions(new ArrayList<ChoiceOption>());
        }

        return item;
    }

    /**
     * 获取课堂会话下所有题目的学生答案结果列表
     */
    public List<ReportQuestionDetail> getSessionStatistics(String sessionId) {
        // Unlike getSessionResults, this aggregates all students' answers for each question. A
        // missing session makes the window check throw, and the catch returns the empty list.
        List<ReportQuestionDetail> questionInfos = new ArrayList<ReportQuestionDetail>();

        try {
            Session session = findSessionById(sessionId);
            if (!Utils.isNowBetween(session.getStartDate(), session.getEndDate())) {
                return questionInfos;
            }

            // 获取学生数量
            int studentCount = session.GetStudentCount();

            // 创建题目列表
            Collection<SessionContent> contents = session.getSessionContents();
            if (contents != null) {
                for (SessionContent sc : contents) {
                    Question qust = sc.getContentObj();
                    if (qust != null) {
                        Collection<Question> subQusts = qust.getChildQuestions();

                        // 创建主题目数据
                        ReportQuestionDetail qi = buildReportItem(qust);
                        if (qi != null) {
                            questionInfos.add(qi);
                        }

                        // 创建子题目数据
                        if (subQusts != null && subQusts.size() > 0) {
                            for (Question subQust : subQusts) {
                                qi = buildReportItem(subQust);
                                if (qi != null) {
                                    questionInfos.add(qi);
                                }
                            }
                        }
                    }
                }
            }

            // 排序
            Collections.sort(questionInfos, new ReportSequenceComparator(this));

            // 获取答案
            List<AnswerBase> answers = Question.getAnswerLatestList(sessionId, null);

            // 循环填写学生答案
            for (ReportQuestionDetail qInfo : questionInfos) {

                Question qust = session.GetContent(qInfo.getId());
                if (qust == null) {
                    continue;
                }

                List<AnswerBase> bases = qust.GetAnswers(answers, sessionId);
                if (bases == null) {
                    bases = new ArrayList<AnswerBase>();
                }
                int answerCount = bases.size();

                if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)) {

                    // The choice options are copied into AnswerOptionDetail objects and added
                    // through a raw List cast. The next loop reads them back as AnswerStat and
                    // casts them to AnswerOptionDetail to attach names.
                    List<AnswerOption> answerOptions = Utils.getAnswerOptions(qust.getBody());

                    for (AnswerOption item : answerOptions) {
                        AnswerOption option = new AnswerOptionDetail();
                        option.setId(item.getId());
                        option.setTitle(item.getTitle());
                        option.setCorrect(item.isCorrect());

                        ((List) qInfo.getStatistics()).add(option);
                    }

                    for (AnswerStat stat : qInfo.getStatistics()) {

                        int percentage = 0;
                        List<AnswerBase> selectedBases = new ArrayList<AnswerBase>();
                        List<String> userNames = new ArrayList<String>();

                        // Answers from students that GetStudentById does not find are skipped. An
                        // option is counted when the answer content contains its id.
                        for (AnswerBase base : bases) {
                            Student student = session.GetStudentById(base.getStudentId());
                            if (student == null) {
                                continue;
                            }

                            if (base.getAnswerContent().contains(stat.getId())) {
                                selectedBases.add(base);
                                userNames.add(student.getUserObj().getFullName());
                            }
                        }
                        ((AnswerOptionDetail) stat).setUserNames(userNames);

                        // 正确率
                        if (studentCount == 0) {
                            percentage = 0;
                        } else {
                            double ratio = (double) selectedBases.size() / (double) studentCount;
                            percentage = (int) Math.round(ratio * 100);
                        }
                        stat.setPercentage(Double.parseDouble(String.format("%.4f", (double) percentage)));
                        stat.setCountText(String.format("%1$s/%2$s", selectedBases.size(), studentCount));
                    }
                } else if (qust.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) {
                    List<String> answerOptions = Utils.getBlankAnswers(qust.getBody());

                    // 按答对空数统计人数
                    Map<Integer, Integer> correctCounts = new HashMap<Integer, Integer>();
                    for (int rightBlanks = 0; rightBlanks <= answerOptions.size(); rightBlanks++) {
                        correctCounts.put(rightBlanks, 0);
                    }

                    for (AnswerBase ab : bases) {
                        // Each answer is scored blank by blank, ignoring case, with the same split
                        // rule as getSessionResults, and its bucket is increased by one.
                        String[] answerContents = ab.getAnswerContent().split("\\|", -1);
                        int correctCount = 0;
                        for (int index = 0; index < answerOptions.size(); index++) {
                            if (answerOptions.get(index).equalsIgnoreCase(answerContents[index])) {
                                correctCount++;
                            }
                        }
                        correctCounts.put(correctCount, correctCounts.get(correctCount) + 1);

                        Student student = session.GetStudentById(ab.getStudentId());
                        if (student != null) {
                            ReportAnswer ans = new ReportAnswer();
                            ans.setUserName(student.getUserObj().getFullName());
                            // The result link uses the Student entity's id, while
                            // getSessionResults uses the registration's user id.
                            ans.setAnswer(String.format("/content/html/%1$s?sessionId=%2$s&userId=%3$s&source=result", qust.getId(), sessionId, student.getId()));
                            qInfo.getFillAnswers().add(ans);
                        }
                    }

                    for (int key : correctCounts.keySet()) {
                        int count = correctCounts.get(key);

                        AnswerStat stat = new AnswerStat();
                        stat.setLabel(String.valueOf(key));
                        stat.setCount(String.valueOf(count));
                        stat.setCountText(String.format("%1$s/%2$s", key, answerOptions.size()));

                        double percentage;
                        // Bucket percentages are relative to the number of answers, not to the
                        // number of students. Example: 4 answers with 1 fully correct gives 25 for
                        // bucket 2, with count text 2/2 and count 1.
                        if (bases.size() == 0) {
                            percentage = 0;
                        } else {
                            double ratio = (double) count / (double) bases.size();
                            percentage = Math.round(ratio * 100);
                        }
                        stat.setPercentage(Double.parseDouble(String.format("%.4f", percentage)));

                        qInfo.getStatistics().add(stat);
                    }
                } else if (qust.getQuestionTypeId() == EnumType.EnumQuestionType.OpenEnded.value) {
                    // Open-ended and paint answers are listed with the student's full name.
                    // Answers whose student is not found are skipped.
                    for (AnswerBase ab : bases) {
                        Student student = session.GetStudentById(ab.getStudentId());
                        if (student != null) {
                            ReportAnswer ans = new ReportAnswer();
                            ans.setUserName(student.getUserObj().getFullName());
                            ans.setAnswer(ab.getAnswerContent());
                            qInfo.getTextAnswers().add(ans);
                        }
                    }
                } else if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintIn.value)
                        || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintOut.value)) {
                    for (AnswerBase ab : bases) {
                        Student student = session.GetStudentById(ab.getStudentId());
                        if (student != null) {
                            ReportAnswer ans = new ReportAnswer();
                            ans.setUserName(student.getUserObj().getFullName());
                            ans.setAnswer(Utils.getAnswerImageUrl(ab.getId()));
                            qInfo.getImageAnswers().add(ans);
                        }
                    }
                }

                // 正确率
                int percentage = 0;
                if ((qust.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)
                        || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintIn.value)
                        || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.PaintOut.value) || (qust.getQuestionTypeId() == EnumType.EnumQuestionType.OpenEnded.value)) {
                    if (studentCount == 0) {
                        percentage = 0;
                    } else {
                        double ratio = (double) answerCount / (double) studentCount;
                        percentage = (int) Math.round(ratio * 100);
                    }
                    qInfo.setPercentage(Double.parseDouble(String.format("%.4f", (double) percentage)));
                    qInfo.setCountText(String.format("%1$s/%2$s", answerCount, studentCount));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionInfos;
    }

    /**
     * 构建题目报告数据项
     */
    private ReportQuestionDetail buildReportItem(Question question) {
        // Same type filter as buildQuestionItem, plus EBook questions that can record. The
        // sequence key uses the same parent.child rule.
        ReportQuestionDetail item = null;

        if ((question.getQuestionTypeId() == EnumType.EnumQuestionType.SingleChoice.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.MultipleChoice.value)
                || (question.getQuestionTypeId() == EnumType.EnumQuestionType.FillBlank.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.PaintIn.value) || (question.getQuestionTypeId() == EnumType.EnumQuestionType.PaintOut.value)
                || (question.getQuestionTypeId() == EnumType.EnumQuestionType.OpenEnded.value)
                || ((question.getQuestionTypeId() == EnumType.EnumQuestionType.EBook.value) && question.isCanRecord())) {
            item = new ReportQuestionDetail();
            item.setId(question.getId());
            item.setTitle(question.getTitle());
            item.setQuestionType(EnumType.EnumQuestionType.valueOf(question.getQuestionTypeId()));
            item.setNoRightAnswer(question.isNoRightAnswerFlag());

            String sequence = String.format("%06d", question.getSequence());
            if (question.getParentQuestionObj() != null) {
                sequence = String.valueOf(question.getParentQuestionObj().getSequence()) + "." + sequence;
            }
            item.setSequence(Double.parseDouble(sequence));
            // All five lists start empty, so the statistics code can add to them without null
            // checks.
            item.setTextAnswers(new ArrayList<ReportAnswer>());
            item.setImageAnswers(new ArrayList<ReportAnswer>());
            item.setFillAnswers(new ArrayList<ReportAnswer>());
            item.setOptions(new ArrayList<ChoiceOption>());
            item.setStatistics(new ArrayList<AnswerStat>());
        }

        return item;
    }

    /**
     * 查询用户创建的指定类型的会话数量（不含课本关联的会话）
     */
    public int countSessionsByOwner(String userId, SessionResponse.SessionType sessionType) {
        List<SessionBase> sessions = null;

        try {
            // The owner id goes through Utils.normalizeId instead of toLowerCase. All statuses
            // count, and sessions tied to a course book are excluded.
            sessions = sessionBaseDao.queryBuilder().where()
                    .eq("OwnerId", Utils.normalizeId(userId)).and()
                    .isNull("CourseBookId").and()
                    .eq("Type", sessionType.value).query();
        } catch (SQLException e) {
        }

        // A query failure is swallowed and counts as zero sessions.
        return sessions != null ? sessions.size() : 0;
    }

    /**
     * 查询学生关联的可用的会话数量
     */
    public int countActiveSessionsForGroup(String userId, SessionResponse.SessionType sessionType) {

        List<SessionBase> sessions = null;
        try {
            // Only sessions whose group type is a student group, a class or a class group are
            // counted.
            List<Integer> types = new ArrayList<>();
            types.add(SessionResponse.SessionGroupType.StudentGroup.value);
            types.add(SessionResponse.SessionGroupType.Class.value);
            types.add(SessionResponse.SessionGroupType.ClassGroup.value);

            sessions = sessionBaseDao.queryBuilder().where()
                    .eq("Status", SessionResponse.SessionStatus.Active.value).and()
                    .isNull("CourseBookId").and()
                    .eq("Type", sessionType.value).and()
                    .in("GroupType", types).query();
        } catch (SQLException e) {
        }

        int count = 0;
        if (sessions != null && sessions.size() > 0) {
            // 查询学生关联的会话列表
            SessionEnrollment enr = new SessionEnrollment(context);
            List<String> userSessionIds = enr.listSessionIdsByUser(userId);
            if (userSessionIds != null && userSessionIds.size() > 0) {
                for (SessionBase session : sessions) {
                    // A session counts only when its id is in the user's enrollment list. The ids
                    // must match exactly, including case.
                    if (userSessionIds.contains(session.getId())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 查询可用的公开的自习模式的会话数量
     */
    public int countPublicSelfPacedSessions(String schoolId) {

        List<SessionBase> sessions = null;
        try {
            // Active, self-paced, public with password, no course book, and the lowercased school
            // id. A null schoolId throws NullPointerException out of the method, because only
            // SQLException is caught.
            sessions = sessionBaseDao.queryBuilder().where()
                    .eq("Status", SessionResponse.SessionStatus.Active.value).and()
                    .isNull("CourseBookId").and()
                    .eq("Type", SessionResponse.SessionType.SelfPaced.value).and()
                    .eq("SessionVisibility", SessionResponse.SessionVisibility.PublicWithPwd.value).and()
                    .eq("SchoolId", schoolId.toLowerCase()).query();
        } catch (SQLException e) {
        }

        return sessions != null ? sessions.size() : 0;
    }

    /**
     * 查询可用的课本所关联的会话数量
     */
    public int countCourseBookSessions(String userId) {
        List<SessionBase> sessions = null;

        try {
            // Every session with a course book, of any status, is loaded. The count is then
            // limited to the user's enrollments.
            sessions = sessionBaseDao.queryBuilder().where().isNotNull("CourseBookId").query();
        } catch (SQLException e) {
        }

        int count = 0;
        if (sessions != null && sessions.size() > 0) {
            SessionEnrollment enr = new SessionEnrollment(context);
            List<String> sessionIds = enr.listSessionIdsByUser(userId);
            List<String> countedKeys = null;

            if (sessionIds != null && sessionIds.size() > 0) {
                countedKeys = new ArrayList<String>();
                for (SessionBase item : sessions) {
                    // Counts distinct course-book and owner pairs. Example: two enrolled sessions
                    // of book B from owner O count once, and the same book from a second owner
                    // counts again.
                    String bookKey = item.getCourseBookId() + "_" + item.getOwnerId();

                    if (sessionIds.contains(item.getId())) {
                        if (!countedKeys.contains(bookKey)) {
                            countedKeys.add(bookKey);
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 查询学生在指定会话中的完成进度是否大于零
     */
    public boolean hasStudentCompleted(String sessionId, String userId) {
        boolean flag = false;

        // No date-window or status check. The student id is compared case-sensitively, and any
        // completion above zero, including partial progress, returns true.
        Session session = findSessionById(sessionId);
        if (session != null) {
            for (SessionStudent student : session.getSessionStudents()) {
                if (student.getStudentId().equals(userId) && (student.getCompletePercentage() > 0)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * 查询已完成的会话 ID 列表
     */
    public List<String> listCompletedSessionIds() {
        List<String> completedIds = new ArrayList<>();

        List<SessionBase> sessions = null;
        try {
            // Completed sessions of any date window are included. deleteSession removes every id
            // in this list except the session it was asked to delete.
            sessions = sessionBaseDao.queryBuilder().where().eq("Status", SessionResponse.SessionStatus.Completed.value).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (sessions != null) {
            for (SessionBase session : sessions) {
                completedIds.add(session.getId());
            }
        }

        return completedIds;
    }
}
