package com.melvoto.yantai.utils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 选图：打开系统相册（camera 为 true 时也可拍照），选中的图片路径以 IPickerEvent 经 EventBus 发出
 */
public class IPickerUtils {

    /**
     * @param max      最多选几张
     * @param camera   是否可拍照
     * @param selected 已选的图片（系统相册不能预选，未用）
     */
    public static void getPicker(Context context, int max, boolean camera, List<String> selected) {
        Intent intent = new Intent(context, IPickerActivity.class);
        intent.putExtra(IPickerActivity.MAX, max);
        intent.putExtra(IPickerActivity.CAMERA, camera);
        context.startActivity(intent);
    }
}
