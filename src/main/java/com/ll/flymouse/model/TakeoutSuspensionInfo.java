/*
 * Wraps a SuspensionTypeItem list, initially empty, as one AppRecyclerAdapter item.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TakeoutSuspensionInfo extends AppRecyclerAdapter.Item{
    public List<SuspensionTypeItem> list = new ArrayList<>();
}
