/*
 * Category with title, image and colour strings plus a SuspensionTypeItem list that starts empty.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryParentsItem extends AppRecyclerAdapter.Item {
    public String id;
    public String title;
    public String img;
    public String color;
    public List<SuspensionTypeItem> list = new ArrayList<>();
}
