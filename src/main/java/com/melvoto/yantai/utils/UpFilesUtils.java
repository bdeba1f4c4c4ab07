package com.melvoto.yantai.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.melvoto.baselibrary.listenner.UpFileListener;

import java.io.File;
import java.util.List;

/**
 * 多文件上传：all files in one multipart request, each under the field name key. The raw reply
 * (its path joins the stored paths with "|", in the order sent) goes to listener.Success.
 */
public class UpFilesUtils {

    public static UpFilesUtils getInstance() {
        return new UpFilesUtils();
    }

    public void getMessage(Context context, String url, List<File> files, String key, UpFileListener listener) {
        UpFileUtils.upload(OkGo.post(OkgosUtils.BASE_URL + url).addFileParams(key, files), listener);
    }
}
