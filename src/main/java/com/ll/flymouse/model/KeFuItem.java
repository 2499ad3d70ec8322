/*
 * Entry with three int flags that default to 0, content text that starts empty, and a
 * KeFuQuestionItem list that also starts empty.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class KeFuItem extends AppRecyclerAdapter.Item {
    public int indexPo = 0;//(0：第一个字0:知道了 1:问题)
    public int direction = 0;//（0：第一个，0：左，1：右）
    public int status = 0;//（0：第一个，0：知道了，1：问题）
    public String content = "";//（0：第一个字0:知道了1:问题）
    public List<KeFuQuestionItem> list = new ArrayList<>();
}
