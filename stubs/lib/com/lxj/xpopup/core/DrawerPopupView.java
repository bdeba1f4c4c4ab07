/*
 * Stand-in for XPopup's DrawerPopupView (com.lxj.xpopup.core): a popup shown full height at the side
 * its position names, as BasePopupView does.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }
}
