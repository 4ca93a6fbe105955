package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.SessionStudentHistoryBase;

/**
 * What students opened in sessions (table of SessionStudentHistoryBase).
 */
public class HistoryStore extends ProgressPartStore {
    public HistoryStore(Context context) {
        // Rows are deleted by their ProgressId column through ProgressPartStore.
        super(context, SessionStudentHistoryBase.class);
    }
}
