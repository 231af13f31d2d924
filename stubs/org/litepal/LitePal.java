/*
 * initialize must come first, since db throws without a context. The database opens on first use,
 * and each entity's table is created the first time db is asked for that class after opening.
 * query maps rows to objects by reflection: it builds each instance through its no-argument
 * constructor, fills every non-null column that matches a field and hands the row id to
 * LitePalSupport objects, which use db, table, columns, values and args to write.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal (org.litepal.guolindev:core, not served by any reachable registry): the
 * members this app calls, over a real SQLite database in the app's private storage. One table per
 * entity class (its simple name); columns are the entity's non-static int, float, boolean and
 * String fields, named as the fields; every row has an "id" primary key. Associations are not
 * served.
 */
public class LitePal {

    static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context && database != null) {
            // another application (a new test run in the same process): its own database
            database.close();
            database = null;
        }
        context = app;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, null, null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Query built by where(...): the first string is the SQL condition, the rest its arguments. */
    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            if (conditions == null || conditions.length == 0) {
                return query(modelClass, null, null);
            }
            return query(modelClass, conditions[0], args(conditions));
        }
    }

    // ---- shared by LitePalSupport ----

    public static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            created.clear();
        }
        // A table that already exists is kept as is, so a field added to an entity later has no
        // column and is skipped on read, unlike LitePal, which upgrades tables when the configured
        // version rises.
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT"
                        : f.getType() == float.class ? " REAL" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || f.isSynthetic()) continue;
                if (t == int.class || t == float.class || t == boolean.class || t == String.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The field values as columns; with skipDefaults, only values that differ from Java's default. */
    public static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (f.getType() == int.class) {
                    if (!skipDefaults || (Integer) v != 0) values.put(f.getName(), (Integer) v);
                } else if (f.getType() == float.class) {
                    if (!skipDefaults || (Float) v != 0f) values.put(f.getName(), (Float) v);
                } else if (f.getType() == boolean.class) {
                    if (!skipDefaults || (Boolean) v) values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v != null) {
                    values.put(f.getName(), (String) v);
                } else if (!skipDefaults) {
                    values.putNull(f.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = db(modelClass).query(table(modelClass), null, where, args, null, null, "id")) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    if (f.getType() == int.class) f.setInt(model, cursor.getInt(i));
                    else if (f.getType() == float.class) f.setFloat(model, cursor.getFloat(i));
                    else if (f.getType() == boolean.class) f.setBoolean(model, cursor.getInt(i) != 0);
                    else f.set(model, cursor.getString(i));
                }
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
