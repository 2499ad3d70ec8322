/*
 * Image, title and weight strings for one AppRecyclerAdapter entry.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class RunWeightItem extends AppRecyclerAdapter.Item {
    public String img;
    public String title;
    public String weight;
}
