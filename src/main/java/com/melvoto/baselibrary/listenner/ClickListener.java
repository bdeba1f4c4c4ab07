package com.melvoto.baselibrary.listenner;

/**
 * Callback for a confirmed choice, such as the sure button of a dialog.
 */
public abstract class ClickListener {
    public abstract void onClick();
}
