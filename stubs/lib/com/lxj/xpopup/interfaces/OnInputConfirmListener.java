/*
 * Stand-in for XPopup's OnInputConfirmListener (com.lxj.xpopup.interfaces): gets the text typed into an
 * input popup when it is confirmed.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
