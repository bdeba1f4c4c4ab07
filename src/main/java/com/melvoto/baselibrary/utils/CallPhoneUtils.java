/*
 * Starts a direct phone call to the given number through ACTION_CALL.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话（调用前已申请 CALL_PHONE 权限）
 */
public class CallPhoneUtils {
    public static void getCall(Context context, String number) {
        // The number is appended to the tel: scheme unchanged.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // 上下文可能不是 Activity（如 JavascriptInterface）
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
