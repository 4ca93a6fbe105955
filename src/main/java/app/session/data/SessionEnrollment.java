/*
 * Reads and deletes the SessionStudent rows that link students to sessions, through
 * DatabaseHelper's static look-ups, with each id passed through Utils.normalizeId before it is
 * matched.
 */
package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.SessionStudent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which students are enrolled in which sessions on the device (table SessionStudent).
 */
public class SessionEnrollment {
    /**
     * Makes sure the shared DatabaseHelper exists, since the static rows and deleteIn calls below
     * go through its single instance.
     */
    public SessionEnrollment(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * The sessions the user is enrolled in as a student.
     */
    public List<String> listSessionIdsByUser(String userId) {
        List<String> ids = new ArrayList<>();
        // No column to order by is given, so the ids come in no set order; a user with no rows
        // gives an empty list, never null.
        for (SessionStudent row : DatabaseHelper.rows(SessionStudent.class, "StudentId", Utils.normalizeId(userId), null)) {
            ids.add(row.getSessionId());
        }
        return ids;
    }

    public List<String> listStudentIdsBySession(String sessionId) {
        List<String> ids = new ArrayList<>();
        for (SessionStudent row : DatabaseHelper.rows(SessionStudent.class, "SessionId", Utils.normalizeId(sessionId), null)) {
            ids.add(row.getStudentId());
        }
        return ids;
    }

    public boolean isStudentEnrolled(String sessionId, String userId) {
        // True only when the normalized user id is among the session's student ids as stored.
        return listStudentIdsBySession(sessionId).contains(Utils.normalizeId(userId));
    }

    public void deleteBySession(String sessionId) {
        DatabaseHelper.deleteIn(SessionStudent.class, "SessionId", Collections.singletonList(Utils.normalizeId(sessionId)));
    }
}
