// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/** A table (@SQLiteTableInit) with one TEXT column per public field of the entity T. */
public abstract class SQLiteTable<T> {

    SQLiteOpenHelper helper;

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return helper;
    }

    public SQLiteTableInit getSQLiteTableInit() {
        return getClass().getAnnotation(SQLiteTableInit.class);
    }

    /** Inserts the row; with insert_filter, a row with the same value in that column is replaced. */
    public void insert(T item) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String filter = getSQLiteTableInit().insert_filter();
        db.beginTransaction();
        try {
            if (!filter.isEmpty()) {
                Object key = value(item, filter);
                if (key != null) {
                    db.delete(quoted(getSQLiteTableInit().name()), quoted(filter) + "=?", new String[]{key.toString()});
                }
            }
            db.insert(quoted(getSQLiteTableInit().name()), null, values(item, true));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the rows whose update_field column equals the item's; null fields keep their stored values. */
    public void update(T item) {
        String key = getSQLiteTableInit().update_field();
        Object value = value(item, key);
        helper.getWritableDatabase().update(quoted(getSQLiteTableInit().name()), values(item, false),
                quoted(key) + "=?", new String[]{String.valueOf(value)});
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted(getSQLiteTableInit().name())).append(" (");
        List<Field> fields = fields();
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quoted(fields.get(i).getName())).append(" TEXT");
        }
        return sql.append(")").toString();
    }

    private static String quoted(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private List<Field> fields() {
        Class<?> entity = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        List<Field> fields = new ArrayList<>();
        for (Field field : entity.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private ContentValues values(T item, boolean withNulls) {
        ContentValues values = new ContentValues();
        for (Field field : fields()) {
            Object value = get(field, item);
            if (value != null) {
                values.put(field.getName(), value.toString());
            } else if (withNulls) {
                values.putNull(field.getName());
            }
        }
        return values;
    }

    private Object value(T item, String name) {
        for (Field field : fields()) {
            if (field.getName().equals(name)) {
                return get(field, item);
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }

    private static Object get(Field field, Object item) {
        try {
            return field.get(item);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
