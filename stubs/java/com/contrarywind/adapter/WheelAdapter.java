// Working replacement for the Android-PickerView wheel and options picker, written from the app's callers.
package com.contrarywind.adapter;

/** 滚轮的数据源。 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
