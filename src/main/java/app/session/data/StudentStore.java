package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.database.bean.Student;

import java.util.List;

/**
 * The students of the sessions on the device (table Student).
 */
public class StudentStore {
    public StudentStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    public void deleteStudentsByIds(List<String> studentIds) {
        // Ids are matched as given, not normalized; a null or empty list deletes nothing.
        DatabaseHelper.deleteIn(Student.class, "Id", studentIds);
    }
}
