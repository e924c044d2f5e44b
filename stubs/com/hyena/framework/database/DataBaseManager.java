/*
 * Stand-in for the maker's database framework (com.hyena.framework), which no registry serves:
 * the app's SQLite database and its tables.
 */
package com.hyena.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hyena.framework.utils.BaseApp;

import java.util.HashMap;
import java.util.Map;

public class DataBaseManager {

    private static DataBaseManager instance;
    private final Context context;
    private final SQLiteDatabase db;
    private final Map<Class<?>, BaseTable> tables = new HashMap<>();

    private DataBaseManager(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase("teacher.db", Context.MODE_PRIVATE, null);
    }

    /** One manager per application instance. */
    public static synchronized DataBaseManager getInstance() {
        if (instance == null || instance.context != BaseApp.getAppContext()) {
            instance = new DataBaseManager(BaseApp.getAppContext());
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseTable> T getTable(Class<T> cls) {
        T table = (T) tables.get(cls);
        if (table == null) {
            try {
                table = cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            table.db = db;
            db.execSQL(table.getCreateSql());
            tables.put(cls, table);
        }
        return table;
    }
}
