/*
 * Builds a photo path in the app's external Pictures directory and starts CameraActivity with it,
 * using the side code as request code so the caller can tell front from back in onActivityResult.
 */
package com.melvoto.identitycameralibrary.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

/**
 * 身份证拍照：打开 CameraActivity，由系统相机拍一张照片，存到应用的图片目录。
 * 请求码就是 openCamera 的 type（1 正面，2 反面）；照片路径放在 IMAGE_PATH 里，
 * 结果码为 RESULT_CODE 的返回 Intent 用 getImagePath 取出。
 */
public class IDCardCamera {
    public static final int RESULT_CODE = 17;
    public static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        // The name joins type and the current millisecond time, e.g. type 2 gives
        // idcard_2_<millis>.jpg, so shots taken at different milliseconds get different files.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(IMAGE_PATH, file.getAbsolutePath());
        activity.startActivityForResult(intent, type);
    }

    public static String getImagePath(Intent data) {
        // A null Intent, as on a cancelled result, yields null instead of throwing.
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
