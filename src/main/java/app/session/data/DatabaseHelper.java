package app.session.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.vallevel.standard.service.database.bean.AnswerBase;
import com.vallevel.standard.service.database.bean.Deck;
import com.vallevel.standard.service.database.bean.DeckContent;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;
import com.vallevel.standard.service.database.bean.FileBase;
import com.vallevel.standard.service.database.bean.Question;
import com.vallevel.standard.service.database.bean.SessionBase;
import com.vallevel.standard.service.database.bean.SessionBook;
import com.vallevel.standard.service.database.bean.SessionContent;
import com.vallevel.standard.service.database.bean.SessionFile;
import com.vallevel.standard.service.database.bean.SessionMedia;
import com.vallevel.standard.service.database.bean.SessionProgress;
import com.vallevel.standard.service.database.bean.SessionRecord;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.SessionStudentHistoryBase;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.bean.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's local database of classroom sessions (ORMLite on the device's SQLite): it creates the
 * table of each bean, and gives the beans and stores their look-ups, with every value passed as a
 * parameter.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    static final String DATABASE_NAME = "sessions.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table in TABLES, so all stored
     * rows are lost.
     */
    static final int DATABASE_VERSION = 1;
    /**
     * Every bean stored through this helper must be listed here, or its table is never created;
     * the same list is dropped on upgrade.
     */
    static final Class<?>[] TABLES = {SessionBase.class, SessionStudent.class, Student.class, User.class,
            Deck.class, DeckContent.class, SessionContent.class, Question.class, AnswerBase.class,
            SessionStudentHistoryBase.class, DownloadProgressBase.class, SessionFile.class, FileBase.class,
            SessionProgress.class, SessionMedia.class, SessionRecord.class, SessionBook.class};

    private static DatabaseHelper instance;
    private final Context context;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The database of the app that the context belongs to (a new app, as after a restart of the
     * process, opens its own).
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The static instance holds the application context, so an activity passed in is not kept
        // alive by it.
        Context app = context.getApplicationContext();
        // A different application context means another app instance; the old helper is closed
        // before it is replaced.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            for (Class<?> table : TABLES) {
                // Runs only when the database file is new, or after onUpgrade dropped the tables,
                // so no table exists yet.
                TableUtils.createTable(source, table);
            }
        } catch (SQLException e) {
            // Unchecked, so opening the database fails instead of going on with tables missing.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // true ignores errors, so a table that was never created does not stop the others
                // from being dropped.
                TableUtils.dropTable(source, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // The tables come back empty; nothing is carried over from the old version.
        onCreate(database, source);
    }

    /**
     * The table of a bean class in the open database.
     */
    public static <T> Dao<T, ?> dao(Class<T> type) {
        // Needs getInstance to have run first, as instance is set only there.
        try {
            return instance.getDao(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows whose column holds the value, ordered by orderBy (ascending) when it is given.
     */
    public static <T> List<T> rows(Class<T> type, String column, Object value, String orderBy) {
        try {
            QueryBuilder<T, ?> builder = dao(type).queryBuilder();
            if (orderBy != null) {
                // orderBy names a column; without it the row order is whatever SQLite returns.
                builder.orderBy(orderBy, true);
            }
            // SelectArg sends the value as a bound parameter, so quotes in it cannot change the
            // SQL.
            return builder.where().eq(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first row whose column holds the value, or null.
     */
    public static <T> T row(Class<T> type, String column, Object value) {
        List<T> rows = rows(type, column, value, null);
        // With several matches and no ordering, which one comes first is not fixed.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Deletes the rows whose column holds one of the values; returns how many.
     */
    public static <T> int deleteIn(Class<T> type, String column, Collection<?> values) {
        // A null or empty list runs no statement and returns 0, as an empty IN list is not sent.
        if (values == null || values.isEmpty()) {
            return 0;
        }
        List<SelectArg> args = new ArrayList<>();
        for (Object value : values) {
            // Each value is bound as its own parameter.
            args.add(new SelectArg(value));
        }
        try {
            DeleteBuilder<T, ?> builder = dao(type).deleteBuilder();
            builder.where().in(column, args);
            return builder.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates each row, or updates it when its id is there already.
     */
    @SuppressWarnings("unchecked")
    public static void save(Object... rows) {
        try {
            // The dao is picked by each row's runtime class, so rows of different tables can be
            // saved in one call.
            for (Object row : rows) {
                ((Dao<Object, ?>) dao(row.getClass())).createOrUpdate(row);
            }
        } catch (SQLException e) {
            // A failure stops the loop; rows saved before it stay, as no transaction wraps the
            // loop.
            throw new IllegalStateException(e);
        }
    }
}
