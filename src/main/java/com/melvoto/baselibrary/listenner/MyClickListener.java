package com.melvoto.baselibrary.listenner;

/**
 * Callback with the text entered in an input dialog.
 */
public abstract class MyClickListener {
    public abstract void onClick(String message);
}
