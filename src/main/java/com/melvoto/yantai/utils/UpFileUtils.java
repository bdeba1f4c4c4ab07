package com.melvoto.yantai.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melvoto.baselibrary.listenner.UpFileListener;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;

import java.io.File;

/**
 * 上传文件：sends the file at path as multipart under the field name key to the API base plus url.
 * The server's raw reply (JSON such as {"path":"/userfiles/..."}) goes to listener.Success.
 */
public class UpFileUtils {

    public static UpFileUtils getInstance() {
        return new UpFileUtils();
    }

    public void getMessage(Context context, String url, String path, String key, UpFileListener listener) {
        upload(OkGo.post(OkgosUtils.BASE_URL + url).params(key, new File(path)), listener);
    }

    /**
     * Sends the request with the session cookie. The reply text reaches listener on the main
     * thread; a failure only toasts.
     */
    static void upload(PostRequest request, final UpFileListener listener) {
        request.headers("Cookie", OkgosUtils.getCookie())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listener.Success(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(MyApplication.mContext, R.string.onError);
                    }
                });
    }
}
