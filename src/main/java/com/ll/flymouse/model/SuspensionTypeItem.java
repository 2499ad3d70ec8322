/*
 * Entry holding two id and content pairs plus an image, with a selection flag that starts false.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class SuspensionTypeItem extends AppRecyclerAdapter.Item {
    public String oneContent;
    public String img;
    public String oneId;
    public String twoContent;
    public String twoId;
    public boolean isSelect = false;
}
