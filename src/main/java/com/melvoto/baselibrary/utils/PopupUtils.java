/*
 * Shows two kinds of dialog through a shared instance: a list to pick one item from, and a text
 * input with a confirm button. Each result goes back through the listener passed in.
 */
package com.melvoto.baselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.melvoto.baselibrary.listenner.PopItemListener;

/**
 * 列表选择弹窗、输入弹窗
 */
public class PopupUtils {
    private static PopupUtils instance;

    /**
     * Created on first use and reused after that; the object holds no state.
     */
    public static PopupUtils getInstance() {
        if (instance == null) {
            instance = new PopupUtils();
        }
        return instance;
    }

    /**
     * 列表选择：选中后回调位置和文字
     */
    public void getData(Context context, String title, final String[] items, final PopItemListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title shows the list with no title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row, so items[which] is its text; for example,
                // tapping the second row gives 1 and items[1].
                listener.onSelected(which, items[which]);
            }
        });
        builder.show();
    }

    /**
     * 输入弹窗：点击确定后回调输入的文字
     */
    public void showInputConfirm(Activity activity, final OnInputConfirmListener listener) {
        // Created for each call and read only when the confirm button is pressed.
        final EditText editText = new EditText(activity);
        editText.setHint("请输入内容");
        new AlertDialog.Builder(activity)
                .setTitle("评论")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text goes out as typed, which can be an empty string.
                        listener.onConfirm(editText.getText().toString());
                    }
                })
                .show();
    }
}
