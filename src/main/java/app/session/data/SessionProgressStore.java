/*
 * Lists and deletes one session's SessionProgress rows through the shared DatabaseHelper, matching
 * the session id after Utils.normalizeId.
 */
package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.SessionProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The students' progress records in the sessions (table SessionProgress).
 */
public class SessionProgressStore {
    public SessionProgressStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * The ids of the session's progress records.
     */
    public List<String> listProgressIds(String sessionId) {
        List<String> ids = new ArrayList<>();
        // These ids are the values of the ProgressId column that ProgressPartStore.deleteByIds
        // deletes by, so read them before deleteProgressBySession removes the rows they come from.
        for (SessionProgress row : DatabaseHelper.rows(SessionProgress.class, "SessionId", Utils.normalizeId(sessionId), null)) {
            ids.add(row.getId());
        }
        return ids;
    }

    public void deleteProgressBySession(String sessionId) {
        DatabaseHelper.deleteIn(SessionProgress.class, "SessionId", Collections.singletonList(Utils.normalizeId(sessionId)));
    }
}
