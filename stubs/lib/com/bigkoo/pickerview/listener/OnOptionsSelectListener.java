/*
 * Stand-in for OnOptionsSelectListener of Android-PickerView (com.bigkoo.pickerview.listener): gets the
 * index chosen in each of the three columns (0 for an empty column).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
