/*
 * Shows a cancelable dialog with the alert_mergency layout on a transparent window and loads the
 * emergency image into its iv_apply view through GlideUtils.
 */
package com.melvoto.yantai.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.yantai.R;

public class ShowMergencyUtils {
    public static void getMergency(final Context context) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.show();
        View view = InflatUtils.inflate(R.layout.alert_mergency);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        ImageView iv_demand = view.findViewById(R.id.iv_apply);
        // The view comes from the inflated layout, so the image is loaded only after
        // setContentView.
        GlideUtils.showEmergencyImage(context, iv_demand);
    }


}
