/*
 * Declares the SQLite database fmouse.db at version 2. Its two tables are shared static instances,
 * which createSQLiteTables hands to the helper base class.
 */
package com.ll.flymouse.db;

import com.zcx.helper.app.AppApplication;
import com.zcx.helper.db.SQLite;
import com.zcx.helper.db.SQLiteInit;
import com.zcx.helper.db.SQLiteTable;

@SQLiteInit(name = "fmouse.db", version = 2)
public class BaseDB extends SQLite {
    public static ChatUserTable chatUserTable = new ChatUserTable();
    public static MessageTable messageTable = new MessageTable();

    public BaseDB(AppApplication application) {
    }

    @Override
    protected SQLiteTable[] createSQLiteTables() {
        return new SQLiteTable[]{chatUserTable,messageTable};
    }

}
