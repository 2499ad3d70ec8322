/*
 * Single-method callback receiving the clicked View, its DateBean and a selection flag.
 */
package com.ll.flymouse.listener;

import android.view.View;

import com.ll.flymouse.bean.DateBean;

public interface OnMultiChooseListener {

    void onMultiChoose(View v, DateBean date, boolean isSelect);
}
