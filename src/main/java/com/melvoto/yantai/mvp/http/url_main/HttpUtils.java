package com.melvoto.yantai.mvp.http.url_main;

import android.app.Application;

/**
 * Holds the application and the debug flag for the mvp http layer, set once by MyApplication.
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();

    public Application application;
    public boolean debug;

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }
}
