package app.session.data;

import android.content.Context;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.User;
import com.vallevel.standard.service.database.contract.UserAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The users' accounts on the device (table User) and the files of what students answered.
 */
public class SessionContentStore {
    public SessionContentStore(Context context) {
        DatabaseHelper.getInstance(context);
    }

    /**
     * The user's account, or null when the user is not on the device.
     */
    public UserAccount getUserAccount(String userId) {
        // The user id is normalized before the look-up.
        User user = DatabaseHelper.row(User.class, "Id", Utils.normalizeId(userId));
        if (user == null) {
            return null;
        }
        UserAccount account = new UserAccount();
        account.setId(user.getId());
        account.setUserName(user.getUserName());
        account.setFullName(user.getFullName());
        // Roles are stored comma-separated, e.g. "x,y" gives two roles; a null column gives an
        // empty array, never null.
        account.setRoles(user.getRoles() == null ? new String[0] : user.getRoles().split(","));
        return account;
    }

    /**
     * The paths of the files of these students' answers.
     */
    public List listContentFiles(List<String> studentIds) {
        List<String> paths = new ArrayList<>();
        for (String studentId : studentIds) {
            // Student ids are normalized here, but not in
            // SessionAnswerStore.deleteAnswersByStudents.
            for (AnswerBase answer : DatabaseHelper.rows(AnswerBase.class, "StudentId", Utils.normalizeId(studentId), null)) {
                // Answers without a file add no path.
                if (answer.getFileId() != null) {
                    paths.add(Utils.getFilePath(answer.getFileId()));
                }
            }
        }
        return paths;
    }

    /**
     * Deletes the files of these students' answers.
     */
    public void deleteContentByStudents(List<String> studentIds) {
        // Reads the answer rows, so it must run before the answers are deleted; a file already
        // gone is skipped without error.
        for (Object path : listContentFiles(studentIds)) {
            new File((String) path).delete();
        }
    }
}
