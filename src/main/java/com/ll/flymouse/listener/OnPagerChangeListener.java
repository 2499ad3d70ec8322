/*
 * Single-method callback that receives a date as an int array.
 */
package com.ll.flymouse.listener;

public interface OnPagerChangeListener {

    void onPagerChanged(int[] date);
}
