package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.SessionMedia;

/**
 * The media students added in sessions (table of SessionMedia).
 */
public class SessionMediaStore extends ProgressPartStore {
    public SessionMediaStore(Context context) {
        super(context, SessionMedia.class);
    }
}
