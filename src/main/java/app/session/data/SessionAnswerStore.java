package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.AnswerBase;

import java.util.List;

/**
 * The students' answers on the device (table Answer).
 */
public class SessionAnswerStore {
    public SessionAnswerStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * Deletes every answer of these students.
     */
    public void deleteAnswersByStudents(List<String> studentIds) {
        // Delete the answer files through SessionContentStore before this, as their paths are read
        // from these rows.
        DatabaseHelper.deleteIn(AnswerBase.class, "StudentId", studentIds);
    }
}
