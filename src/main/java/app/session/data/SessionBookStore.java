package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.SessionBook;

/**
 * The book pages students read in sessions (table of SessionBook).
 */
public class SessionBookStore extends ProgressPartStore {
    public SessionBookStore(Context context) {
        // Rows are deleted by their ProgressId column through ProgressPartStore.
        super(context, SessionBook.class);
    }
}
