package com.melvoto.baselibrary.listenner;

/**
 * Callback with the conditions chosen in a filter dialog: codes and names of the chosen items and area.
 */
public abstract class ConditionListener {
    public abstract void onSure(String options1, String options2, String options3, String content);
}
