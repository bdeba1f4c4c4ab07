/*
 * A service with no work of its own; START_STICKY asks the system to recreate it after a kill, and
 * onBind returns null.
 */
package com.melvoto.yantai.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 启动页开启的后台服务，保持应用进程存活
 */
public class KeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
