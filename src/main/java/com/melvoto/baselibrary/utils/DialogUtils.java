/*
 * Shows a two-button confirmation dialog built with NiftyDialogBuilder, using a shake effect and
 * fixed colours. The first button only closes the dialog. The second closes it and then calls the
 * caller's ClickListener, so the listener runs only on confirmation. getInstance returns a new
 * DialogUtils on each call, and the class holds no fields.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.view.View;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.dialoglibrary.dialog.Effectstype;
import com.melvoto.dialoglibrary.dialog.NiftyDialogBuilder;

/**
 * 简约的Dialog
 */

public class DialogUtils {
    public static DialogUtils getInstance() {
        return new DialogUtils();
    }

    public void getMessage(Context context, String title, String message, final ClickListener onclickListener) {
        final NiftyDialogBuilder dialogBuilder= NiftyDialogBuilder.getInstance(context);
        Effectstype effect= Effectstype.Shake;
        // Touching outside cancels the dialog, and that path never reaches the listener; the shake
        // effect runs for a duration of 700.
        dialogBuilder
                .withTitle(title)
                .withTitleColor("#FF0D0D0D")
                .withDividerColor("#FFFFFF")
                .withMessage(message)
                .withMessageColor("#FF333333")
                .withDialogColor("#FFFFFF")
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(effect)
                .withButton1Text("取消")
                .withButton2Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        onclickListener.onClick();
                    }
                }).show();
    }
}
