package com.melvoto.yantai.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.melvoto.baselibrary.listenner.UpFileListener;

import java.io.File;

/**
 * 病虫害识别：sends the picture at path with the account's useraccid and securelogin to the
 * recognition service. The raw reply ({header:{retCode,retMsg},body:{imagedesc}}) goes to
 * listener.Success.
 */
public class UpDiscernFileUtils {
    private static final String URL = "a/discern/upload";

    public static UpDiscernFileUtils getInstance() {
        return new UpDiscernFileUtils();
    }

    public void getMessage(Context context, String useraccid, String securelogin, String path, UpFileListener listener) {
        UpFileUtils.upload(OkGo.post(OkgosUtils.BASE_URL + URL)
                .params("useraccid", useraccid)
                .params("securelogin", securelogin)
                .params("image", new File(path)), listener);
    }
}
