package com.ll.flymouse.db;

import com.zcx.helper.entity.AppEntity;

//自定义消息类
public class Message extends AppEntity {
    /**推送标题*/
    public String title;
    /**推送内容*/
    public String content;
    /**接收时间*/
    public String time;
    /**消息状态*/
    public String state;
}
