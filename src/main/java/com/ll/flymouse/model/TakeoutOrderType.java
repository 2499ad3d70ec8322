/*
 * Order type option with id and text, unselected by default.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class TakeoutOrderType extends AppRecyclerAdapter.Item {
    public String id;
    public String content;
    public boolean isSelect = false;
}
