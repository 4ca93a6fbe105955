package app.session.data;

import android.content.Context;

import com.vallevel.core.FileUtils;
import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * How far each download to the device has come (table DownloadProgress), and the files a
 * session's download put in the app's download folder.
 */
public class DownloadProgressStore {
    final Context context;

    public DownloadProgressStore(Context context) {
        this.context = context;
        // Opens the shared database, so the static DatabaseHelper look-ups below have an instance.
        DatabaseHelper.getInstance(context);
    }

    public DownloadProgressBase getProgressById(String id) {
        // The id is normalized the same way as in deleteProgress, so both reach the same row.
        return DatabaseHelper.row(DownloadProgressBase.class, "Id", Utils.normalizeId(id));
    }

    /**
     * Drops the records of the downloads of this type that did not finish, but those of the ids
     * given.
     */
    public void clearProgress(DownloadProgressBase.DataTypeEnum type, List keepIds) {
        for (DownloadProgressBase row : DatabaseHelper.rows(DownloadProgressBase.class, "DataType", type, null)) {
            // Finished downloads always stay; keepIds is compared with the stored id as it is,
            // without normalizing.
            if (!row.CheckDataDownloadSuccess() && !keepIds.contains(row.getId())) {
                deleteProgress(row.getId());
            }
        }
    }

    /**
     * Deletes the session's folder in the download folder, and the files given (paths).
     */
    public void deleteProgressFiles(String sessionId, List files) {
        // The session's folder is named by its normalized id; a path in files that is already gone
        // is skipped without error.
        FileUtils.deleteRecursively(new File(FileUtils.getDownloadPath(context), Utils.normalizeId(sessionId)));
        for (Object path : files) {
            new File((String) path).delete();
        }
    }

    public void deleteProgress(String id) {
        DatabaseHelper.deleteIn(DownloadProgressBase.class, "Id", Collections.singletonList(Utils.normalizeId(id)));
    }
}
