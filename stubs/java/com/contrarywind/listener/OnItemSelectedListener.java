// Working replacement for the Android-PickerView wheel and options picker, written from the app's callers.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
