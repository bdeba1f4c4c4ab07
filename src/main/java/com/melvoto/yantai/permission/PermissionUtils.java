/*
 * Wraps AndPermission so callers pass a context, one or more permission strings and a
 * PermissionListener. A RequestRationale dialog is attached to each request for when the library
 * asks for a rationale. A grant calls onSucess, and a denial sends the denied list to
 * checkAndShowDialog. That method either shows a blocking dialog naming the permanently denied
 * permissions, with a restart through RestartService, or toasts and finishes the activity. The
 * context is cast to Activity on the denial path, so it must be an Activity.
 */
package com.melvoto.yantai.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.RestartService;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtils {

    /**
     * Returns a new object on every call; the class has no fields, so any instance behaves the
     * same.
     */
    public static PermissionUtils getInstance() {
        return new PermissionUtils();
    }



    /**
     * 获取多个权限
     */
    public void getPermissions(final Context context, String[] permission,final PermissionListener permissionListener){
        // The rationale dialog is attached to this request; its two buttons decide whether the
        // system prompt goes ahead.
        AndPermission.with(context).permission(permission)//要请求的权限
                .rationale(new RequestRationale())
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //授权成功回调
                        permissionListener.onSucess();
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // Only the denied subset reaches the dialog, not the full requested array.
                checkAndShowDialog(context,permissions);
            }
        }).start();

    }

    /**
     * 获取单个权限
     */
    public void getPermission(final Context context, String permission, final PermissionListener permissionListener){
        // Same flow as getPermissions, for a single permission string.
        AndPermission.with(context).permission(permission)//要请求的权限
                .rationale(new RequestRationale())
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //授权成功回调
                        permissionListener.onSucess();
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                checkAndShowDialog(context,permissions);
            }
        }).start();

    }


    /**
     *弹出对话框，引导用户上去手动打开权限
     * @param permissions 被拒绝的权限
     */
    private void checkAndShowDialog(final Context context, List<String> permissions) {
        // True when at least one denied permission was refused permanently, so the system prompt
        // can no longer be shown and only the settings page can grant it.
        boolean has = AndPermission.hasAlwaysDeniedPermission(context, permissions);
        if (has) {
            StringBuilder sb= new StringBuilder();
            for (String permission:permissions){
                // Two-step lookup: the permission string maps to a code, then the code maps to a
                // Chinese label. For example, "android.permission.CAMERA" becomes 1 and then
                // "相机限权". An unlisted permission keeps -1, matches no label case and is appended
                // as its raw string.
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
                // Each entry ends with CRLF, so the message lists one permission per line.
                sb.append(permission+"\r\n");
            }
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
            final AlertDialog dialog = alertDialog1.create();
            dialog.setCancelable(false);//点击灰色区域不消失
            // Showing a dialog on a finishing activity can fail, so show is skipped then. The
            // content below is still set either way.
            if(!((Activity) context).isFinishing()){
                dialog.show();
            }
            View inflate = InflatUtils.inflate(R.layout.alert_permissions);
            // Content is set after show() because AlertDialog installs its own layout when first
            // shown, and that layout would replace a view set earlier.
            dialog.setContentView(inflate);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //使圆角布局生效

            TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
            tv_message.setText("获取以下权限失败："+"\r\n" +sb+"将导致该功能无法正常使用！请到设置页面手动授权！");
            TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
            TextView tv_sure = (TextView) inflate.findViewById(R.id.tv_sure);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; the listener is not called for this request.
                    dialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Confirm starts RestartService with this package name and then kills the
                    // current process, so nothing after killProcess runs.
                    Intent intent = new Intent(context, RestartService.class);
                    intent.putExtra("PackageName", context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startService(intent);
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {

            // Denied but not permanently: show a toast and close the calling activity instead of
            // leaving it open without the permission.
            ToastUtils.show(context,"您拒绝了该权限，导致该功能无法正常使用！");
            ((Activity)context).finish();
        }
    }




}
