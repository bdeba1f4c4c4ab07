package com.melvoto.yantai.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.JsonUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;

/**
 * 按城市编码查询当前天气和预报，结果在主线程解析成 clazz 交给 listener
 */
public class WeatherUtils {

    public static WeatherUtils getInstance() {
        return new WeatherUtils();
    }

    /**
     * Generic over T so one method serves any reply bean; clazz selects the type that GsonToBean
     * builds from the raw body.
     */
    public <T> void getData(String cityId, final Class<T> clazz, final OkGoListener<T> listener) {
        OkGo.get("http://server.example:10086/bigdata/f/gxtapp/weather")
                .params("cityId", cityId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listener.onResponse(JsonUtils.GsonToBean(response.body(), clazz));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The super call keeps the base callback's own error handling before the
                        // toast.
                        super.onError(response);
                        // The listener gets no call on error, so a caller waiting on it sees
                        // nothing beyond the toast.
                        ToastUtils.show(MyApplication.mContext, R.string.onError);
                    }
                });
    }
}
