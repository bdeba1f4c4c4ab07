/*
 * Keeps one Handler in a static field, replaced by each setHandler call.
 */
package com.melvoto.yantai.utilsLive;

import android.os.Handler;

/**
 * 直播模块的异步消息：保存启动页给出的主线程 Handler
 */
public class AEvent {
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }
}
