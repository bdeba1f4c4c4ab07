/*
 * Sends an empty POST to a path under a fixed server base address; both outcomes dismiss the
 * loading indicator, success calls the ExitListener, and failure shows the shared error toast.
 */
package com.melvoto.yantai.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melvoto.baselibrary.listenner.ExitListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;

public class SignOutUtils {

    public static SignOutUtils getInstance() {
        return new SignOutUtils();
    }

    /**
     * url is appended straight to the base, which ends with a slash, so callers pass a relative
     * path without a leading slash.
     */
    public void getData(String url, final ExitListener exitListener) {
        String defaultAddressString = "http://server.example:10086/bigdata/";
        // No parameters or headers are added, so the request carries only the path.
        OkGo.post(defaultAddressString + url)
                .execute(new StringCallback() {
                     @Override
                    public void onSuccess(Response<String> response) {
                        LoadingUtils.dismis();
                        // The response body is not read; any response the library reports as a
                        // success triggers the exit callback.
                        exitListener.Success();
                    }

                   @Override
                   public void onError(Response<String> response) {
                       // The listener is not called on failure, so the caller keeps its current
                       // state.
                       super.onError(response);
                       LoadingUtils.dismis();
                       ToastUtils.show(MyApplication.mContext, R.string.onError);
                   }
                });
    }


}
