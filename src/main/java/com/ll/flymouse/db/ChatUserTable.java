/*
 * Stores chat contact details in the chat_user table and looks up one contact by its user value,
 * returning a ChatUser filled from that row's columns.
 */
package com.ll.flymouse.db;

import android.database.Cursor;

import com.zcx.helper.db.SQLiteTable;
import com.zcx.helper.db.SQLiteTableInit;
import com.zcx.helper.entity.AppEntity;

@SQLiteTableInit(name = "chat_user", delete_field = "user", insert_filter = "user", update_field = "user", query_field = "user")
public class ChatUserTable extends SQLiteTable<ChatUserTable.ChatUser> {

    public ChatUser query(String user) {
        Cursor cursor = getSQLiteOpenHelper().getReadableDatabase().query(
                getSQLiteTableInit().name(), null, "user=?", new String[]{user}, null, null, null, null);
        ChatUser result = null;
        // If several rows share the user value, each pass overwrites result, so the last row wins;
        // with no match the loop never runs and null is returned.
        while (cursor.moveToNext()) {
            result = new ChatUser();
            // user comes from the argument instead of the cursor, because the where clause already
            // fixed it.
            result.user = user;
            result.nick = cursor.getString(cursor.getColumnIndex("nick"));
            result.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            result.user_type = cursor.getString(cursor.getColumnIndex("user_type"));
            result.shop_id = cursor.getString(cursor.getColumnIndex("shop_id"));
            result.good_id = cursor.getString(cursor.getColumnIndex("good_id"));
        }
        cursor.close();
        return result;
    }

    public static class ChatUser extends AppEntity {
        public String user;
        public String nick;
        public String avatar;
        public String shop_id;
        public String good_id;
        public String user_type;
    }

}
