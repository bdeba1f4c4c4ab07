package com.melvoto.yantai.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Shows an action control (添加 / 保存) once its screen has given it its text; a read-only login
 * hides it again afterwards where the screen checks the limit.
 */
public class UiUtils {

    public static void setInvisibleViews(TextView view) {
        view.setVisibility(View.VISIBLE);
    }
}
