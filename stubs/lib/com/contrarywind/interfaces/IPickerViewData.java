/*
 * Stand-in for IPickerViewData of Android-PickerView (com.contrarywind.interfaces): an item that gives
 * the picker the text to show for it. Items that do not implement it are shown by toString().
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
