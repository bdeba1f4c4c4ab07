package com.melvoto.yantai.utils;

import com.melvoto.baselibrary.utils.LoadingUtils;

/**
 * The request of OkgosUtils for callers that show LoadingUtils first: the loading dialog is
 * dismissed when the reply or the failure arrives.
 */
public class OkgoUtils extends OkgosUtils {

    public static OkgoUtils getInstance() {
        return new OkgoUtils();
    }

    @Override
    protected void onReply() {
        // A few callers request without showing the dialog, and dismis needs one shown.
        if (LoadingUtils.dialog != null) {
            LoadingUtils.dismis();
        }
    }
}
