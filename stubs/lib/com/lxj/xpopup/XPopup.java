/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry here serves. The builder only passes the
 * position on to the popup it is given; the popup shows itself in a plain Dialog.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private PopupPosition popupPosition = PopupPosition.Left;

        public Builder(Context context) {
        }

        public Builder popupPosition(PopupPosition popupPosition) {
            this.popupPosition = popupPosition;
            return this;
        }

        /** The stand-in's plain dialog draws no status bar shadow, so this changes nothing. */
        public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupPosition = popupPosition;
            return popupView;
        }
    }
}
