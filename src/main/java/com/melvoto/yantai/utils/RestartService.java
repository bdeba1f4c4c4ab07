package com.melvoto.yantai.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Started just before the app kills its own process (see PermissionUtils): after a short delay
 * it launches the package named by the "PackageName" extra again, then stops.
 */
public class RestartService extends Service {
    private final Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String packageName = intent.getStringExtra("PackageName");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                stopSelf();
            }
        }, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
