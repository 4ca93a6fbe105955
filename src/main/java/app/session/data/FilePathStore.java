package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.FileBase;
import com.vallevel.standard.service.database.bean.SessionFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The files kept on the device (table File), found through the sessions they belong to.
 */
public class FilePathStore {
    public FilePathStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * The ids of the session's files.
     */
    public List<String> getFileIds(String sessionId) {
        List<String> ids = new ArrayList<>();
        // The session id is normalized before matching; the file ids are returned as stored.
        for (SessionFile row : DatabaseHelper.rows(SessionFile.class, "SessionId", Utils.normalizeId(sessionId), null)) {
            ids.add(row.getFileId());
        }
        return ids;
    }

    public void deleteFileRecord(String fileId) {
        // The file id is not normalized here, so pass it as stored, e.g. one returned by
        // getFileIds.
        DatabaseHelper.deleteIn(FileBase.class, "Id", Collections.singletonList(fileId));
    }
}
