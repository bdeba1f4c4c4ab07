package com.melvoto.yantai.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;

import java.util.Map;

/**
 * 静默请求：POSTs params to the API base plus url, with the session that login stored as the
 * Cookie header, and hands the reply, parsed with Gson into beanClass, to the listener on the main
 * thread. Shows no dialog; a failed request only toasts.
 */
public class OkgosUtils {
    public static final String BASE_URL = "http://server.example:10086/bigdata/";

    public static OkgosUtils getInstance() {
        return new OkgosUtils();
    }

    public <T> void getData(String url, Map<String, String> params, final Class<T> beanClass, final OkGoListener<T> listener) {
        OkGo.post(BASE_URL + url)
                .params(params)
                .headers("Cookie", getCookie())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        onReply();
                        listener.onResponse(JsonUtils.GsonToBean(response.body(), beanClass));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        onReply();
                        ToastUtils.show(MyApplication.mContext, R.string.onError);
                    }
                });
    }

    /**
     * The session login stored, such as "JSESSIONID=abc"; null before login, and then no Cookie
     * header is sent.
     */
    static String getCookie() {
        return ((MyApplication) MyApplication.mContext).getCookie();
    }

    /**
     * Runs when the reply or the failure arrives, before it is handed on.
     */
    protected void onReply() {
    }
}
