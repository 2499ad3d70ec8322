/*
 * Message with id, title, time and body, all strings, as an AppRecyclerAdapter item.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class MessageItem extends AppRecyclerAdapter.Item {
    public String id;
    public String title;// 标题
    public String createTime;// 时间
    public String content;// 详情
}
