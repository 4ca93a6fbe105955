/*
 * Deletes the rows of table SessionFile that tie one session to its files, through the shared
 * DatabaseHelper.
 */
package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.SessionFile;

import java.util.Collections;

/**
 * Which files belong to which sessions (table SessionFile).
 */
public class SessionFileStore {
    public SessionFileStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * Only these link rows go; the File rows and the files on disk are not touched here.
     */
    public void deleteFilesForSession(String sessionId) {
        DatabaseHelper.deleteIn(SessionFile.class, "SessionId", Collections.singletonList(Utils.normalizeId(sessionId)));
    }
}
