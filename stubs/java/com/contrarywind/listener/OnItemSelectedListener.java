// Stand-in for Android-PickerView's OnItemSelectedListener (the library is not served).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
