package com.melvoto.baselibrary.listenner;

/**
 * Callback with the position and text of the item chosen in a list popup.
 */
public abstract class PopItemListener {
    public abstract void onSelected(int position, String text);
}
