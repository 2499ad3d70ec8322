/*
 * Id and text option with a selection flag that starts unselected.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class PopGoodsType extends AppRecyclerAdapter.Item {
    public String id;
    public String content;
    public boolean isSelect = false;
}
