package com.ll.flymouse.db;

import com.zcx.helper.db.SQLiteTable;
import com.zcx.helper.db.SQLiteTableInit;

//数据库表message
@SQLiteTableInit(name = "message",delete_field = "title")
public class MessageTable extends SQLiteTable<Message> {
}
