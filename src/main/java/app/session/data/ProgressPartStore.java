package app.session.data;

import android.content.Context;

import java.util.List;

/**
 * A table whose rows belong to students' progress records: SessionMediaStore, SessionRecordStore,
 * SessionBookStore and HistoryStore delete them by record.
 */
class ProgressPartStore {
    final Class<?> table;

    ProgressPartStore(Context context, Class<?> table) {
        // Opens the shared database for the static DatabaseHelper calls.
        DatabaseHelper.getInstance(context);
        this.table = table;
    }

    /**
     * Deletes the rows of these progress records.
     */
    public void deleteByIds(List<String> progressIds) {
        // Ids are matched as given, not normalized; a null or empty list deletes nothing.
        DatabaseHelper.deleteIn(table, "ProgressId", progressIds);
    }
}
