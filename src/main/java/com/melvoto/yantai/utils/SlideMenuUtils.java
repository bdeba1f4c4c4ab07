/*
 * Opens MyDrawerPopupView as a drawer that slides in from the left edge and shades the status bar.
 */
package com.melvoto.yantai.utils;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.melvoto.yantai.view.MyDrawerPopupView;

public class SlideMenuUtils {
    public static void getMenu(Context context) {
        new XPopup.Builder(context)
                .popupPosition(PopupPosition.Left)//左边
                .hasStatusBarShadow(true)
                .asCustom(new MyDrawerPopupView(context))
                .show();
    }
}
