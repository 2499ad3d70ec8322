/*
 * Maps a parent View and its DateBean to an array of TextViews.
 */
package com.ll.flymouse.listener;

import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.bean.DateBean;

public interface CalendarViewAdapter {

    TextView[] convertView(View parent, DateBean data);
}
