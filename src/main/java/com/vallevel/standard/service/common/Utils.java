package com.vallevel.standard.service.common;

import android.content.Context;
import android.text.TextUtils;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FileUtils;
import com.vallevel.standard.service.database.contract.AnswerOption;
import com.vallevel.standard.service.database.enums.EnumType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The service's small helpers: time windows, where files and resources lie, the parts of a
 * question's body, and the account matches of the offline packages.
 */
public class Utils {
    /**
     * Group 1 is the text between a pair of brackets. "[]" gives "", and brackets don't nest.
     */
    static final Pattern BLANK = Pattern.compile("\\[([^\\]]*)\\]");

    /**
     * Whether now lies between start and end; a null side is open.
     */
    public static boolean isNowBetween(Date start, Date end) {
        Date now = new Date();
        // Both ends are inclusive: a now equal to start or end counts as inside.
        return (start == null || !now.before(start)) && (end == null || !now.after(end));
    }

    /**
     * The path of a file kept on the device, by its id.
     */
    public static String getFilePath(String fileId) {
        return new File(FileUtils.getStoragePath(), fileId).getPath();
    }

    /**
     * The address, on the app's local content pages, of the picture of an answer.
     */
    public static String getAnswerImageUrl(String answerId) {
        return "/content/answer/" + answerId;
    }

    /**
     * The options of a choice question, whose body lists them in JSON: [{"id", "title", "correct"}].
     */
    public static List<AnswerOption> getAnswerOptions(String body) {
        // The result is copied into an ArrayList because Arrays.asList is fixed-size and callers
        // may change the list. A null or empty body throws NullPointerException.
        return new ArrayList<>(Arrays.asList(fromJson(body, AnswerOption[].class)));
    }

    /**
     * The right answers of a fill-in question, whose body writes each blank's answer in square
     * brackets: "2 + 2 = [4]".
     */
    public static List<String> getBlankAnswers(String body) {
        List<String> blanks = new ArrayList<>();
        // A null body gives no blanks. "2 + 2 = [4], 3 = [x]" gives ["4", "x"].
        Matcher matcher = BLANK.matcher(body == null ? "" : body);
        while (matcher.find()) {
            blanks.add(matcher.group(1));
        }
        return blanks;
    }

    /**
     * How many right answers an answer counts for: 1 when it is right (a recorded book page once
     * it has its address), else 0. A fill-in answer is counted blank by blank by its caller.
     */
    public static int countCorrect(EnumType.EnumQuestionType type, boolean isCorrect, String url) {
        if (type == EnumType.EnumQuestionType.EBook) {
            // A book page counts by its address alone; isCorrect is ignored here.
            return TextUtils.isEmpty(url) ? 0 : 1;
        }
        // A null type counts 0 even when the answer is marked right.
        return type != null && isCorrect ? 1 : 0;
    }

    /**
     * An id as the device keeps it: lower-cased, "" for none.
     */
    public static String normalizeId(String id) {
        return id == null ? "" : id.toLowerCase();
    }

    /**
     * The folder that the resources of the offline packages are extracted to.
     */
    public static String getExtractDir() {
        return new File(EQLApplication.getInstance().getFilesDir(), "resources").getPath();
    }

    /**
     * The folder in which a resource's path is looked for: the one they are extracted to.
     */
    public static String getResourceRoot() {
        return getExtractDir();
    }

    /**
     * The address that resource paths are resolved against.
     */
    public static String getResourceBaseDir() {
        return "file://" + getExtractDir() + "/";
    }

    /**
     * The string in the screen's language (the context carries it).
     */
    public static String getString(int resId, Context context) {
        return FileUtils.getLocalizedString(resId, context);
    }

    /**
     * The file; with create, its folder is made first.
     */
    public static File resolveFile(File file, boolean create) {
        if (create) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return EQLHelper.gson.fromJson(json, type);
    }

    /**
     * Whether a login is this account: a social login (type given) by its social id against the
     * account's id or e-mail, any other by name (matchesLogin). One package holds one school, so
     * the school and role take no part.
     */
    public static boolean matchesAccount(String username, String idOrEmail, String schoolId, String role,
                                         String loginName, String socialId, String type) {
        if (!TextUtils.isEmpty(type)) {
            // A social login compares only the social id with the account's id or e-mail. User
            // name and login name are ignored.
            return !TextUtils.isEmpty(socialId) && socialId.equalsIgnoreCase(idOrEmail);
        }
        return matchesLogin(username, idOrEmail, loginName);
    }

    /**
     * Whether the login id is the account's user name, or its id or e-mail (in any case).
     */
    public static boolean matchesLogin(String username, String idOrEmail, String loginId) {
        // An empty login id never matches, even when the account's name is empty.
        return !TextUtils.isEmpty(loginId) && (loginId.equalsIgnoreCase(username) || loginId.equalsIgnoreCase(idOrEmail));
    }
}
