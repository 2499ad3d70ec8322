// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zcx.helper.app.AppApplication;

/** A SQLite database (@SQLiteInit) holding the tables of createSQLiteTables(); an upgrade recreates them. */
public abstract class SQLite {

    protected SQLite() {
        SQLiteInit init = getClass().getAnnotation(SQLiteInit.class);
        final SQLiteTable[] tables = createSQLiteTables();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(AppApplication.INSTANCE, init.name(), null, init.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (SQLiteTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (SQLiteTable table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + table.getSQLiteTableInit().name() + "\"");
                }
                onCreate(db);
            }
        };
        for (SQLiteTable table : tables) {
            table.helper = helper;
        }
    }

    protected abstract SQLiteTable[] createSQLiteTables();
}
