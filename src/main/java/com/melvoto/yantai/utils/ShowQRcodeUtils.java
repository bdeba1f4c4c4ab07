/*
 * Shows a cancelable dialog whose image view displays a QR code for a fixed download page address,
 * with the app logo drawn into the code.
 */
package com.melvoto.yantai.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melvoto.baselibrary.utils.QRCodeUtils;
import com.melvoto.yantai.R;

public class ShowQRcodeUtils {
    public static void getQRcode(final Context context) {
        final String string = "http://server.example:10086/bigdata/downloadAPP.html";
        // The logo is decoded from resources each time the dialog opens.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.show();
        View view = InflatUtils.inflate(R.layout.alert_code);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        ImageView iv_demand = view.findViewById(R.id.iv_picture);
        // The QR bitmap is generated on the calling thread after the dialog is already visible, so
        // it appears once generation finishes.
        Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(string, 500, logo, 0.2f);
        iv_demand.setImageBitmap(bitmap);
    }
}
