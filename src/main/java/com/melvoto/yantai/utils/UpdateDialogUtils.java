/*
 * Builds and shows a fresh update prompt on each getMessage call; the caller's ClickListener runs
 * only from the positive button, and the class keeps no state between calls.
 */
package com.melvoto.yantai.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvoto.baselibrary.listenner.ClickListener;

/**
 * 版本更新提示："立即更新" calls the listener, "以后再说" only closes.
 */
public class UpdateDialogUtils {

    public static UpdateDialogUtils getInstance() {
        return new UpdateDialogUtils();
    }

    public void getMessage(Context context, final ClickListener clickListener) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setCancelable(false)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "以后再说" button has a null listener, so only this path reaches the
                        // caller.
                        clickListener.onClick();
                    }
                })
                .show();
    }
}
