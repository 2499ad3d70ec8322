/*
 * Selectable entry with an id and text, unselected by default, for AppRecyclerAdapter lists.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class BusinessOrderTypeItem extends AppRecyclerAdapter.Item{
    public String id;
    public String content;
    public boolean isSelect = false;
}
