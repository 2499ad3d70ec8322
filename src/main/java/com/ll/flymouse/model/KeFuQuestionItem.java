/*
 * Question and answer text pair with an id, for AppRecyclerAdapter lists.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class KeFuQuestionItem extends AppRecyclerAdapter.Item {
    public String id;
    public String question;// 问题
    public String answer;// 答案
}
