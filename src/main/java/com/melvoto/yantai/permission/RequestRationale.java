/*
 * Supplies the dialog that AndPermission shows before asking again for permissions. It turns each
 * permission string into a Chinese label, lists the labels in a non-cancellable custom dialog, and
 * returns the user's choice to the library through the RequestExecutor. Confirm continues the
 * request, and cancel abandons it.
 */
package com.melvoto.yantai.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.utils.InflatUtils;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class RequestRationale implements Rationale {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        StringBuilder sb= new StringBuilder();
        for (String permission:permissions){
            // Same two-step lookup as PermissionUtils. For example,
            // "android.permission.RECORD_AUDIO" maps to 0 and then to "录音限权", while an unknown
            // string stays -1 and is listed unchanged.
            int permissionInt=-1;
            switch (permission){

                case "android.permission.ACCESS_FINE_LOCATION":
                    permissionInt=4;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    permissionInt=3;

                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionInt=2;

                    break;
                case "android.permission.CAMERA":
                    permissionInt=1;

                    break;
                case "android.permission.RECORD_AUDIO":
                    permissionInt=0;

                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                    permissionInt=5;

                    break;

                case "android.permission.CALL_PHONE":
                    permissionInt=6;

                    break;
            }

            switch (permissionInt){
                case 4:
                    permission="地理位置限权";
                    break;
                case 3:
                    permission="文件读取限权";
                    break;
                case 2:
                    permission="文件写入限权";
                    break;
                case 1:
                    permission="相机限权";
                    break;
                case 0:
                    permission="录音限权";
                    break;
                case 5:
                    permission="获取当前位置限权";
                    break;
                case 6:
                    permission="拨打电话限权";
                    break;

            }
            sb.append(permission+"\r\n");
        }

        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
        final AlertDialog dialog = alertDialog1.create();
        dialog.setCancelable(false);//点击灰色区域不消失
        // Shown without the isFinishing check that the denial dialog makes. Content is set after
        // show so AlertDialog's own layout does not replace it.
        dialog.show();
        // Uses alert_permission, a different layout from the alert_permissions used for the denial
        // dialog; both must contain tv_message, tv_cancle and tv_sure.
        View inflate = InflatUtils.inflate(R.layout.alert_permission);
        dialog.setContentView(inflate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //使圆角布局生效

        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        tv_message.setText("需要获取以下权限："+"\r\n" +sb+"请您允许！否则将影响该功能的正常使用！");
        TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) inflate.findViewById(R.id.tv_sure);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside cannot close the dialog, so these two buttons are the only way
                // the pending request gets resolved.
                executor.cancel();
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // execute resumes the pending request so the system permission prompt appears.
                executor.execute();
                dialog.dismiss();
            }
        });


    }
}
