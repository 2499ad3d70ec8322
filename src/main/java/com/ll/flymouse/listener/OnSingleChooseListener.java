/*
 * Single-method callback receiving the clicked View together with its DateBean.
 */
package com.ll.flymouse.listener;

import android.view.View;

import com.ll.flymouse.bean.DateBean;

public interface OnSingleChooseListener {

    void onSingleChoose(View v, DateBean date);
}
