package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.SessionRecord;

/**
 * The recordings students made in sessions (table of SessionRecord).
 */
public class SessionRecordStore extends ProgressPartStore {
    public SessionRecordStore(Context context) {
        super(context, SessionRecord.class);
    }
}
