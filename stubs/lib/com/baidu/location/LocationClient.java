/*
 * Stand-in for LocationClient of the Baidu location SDK (com.baidu.location), which no registry here
 * serves (the real one needs native code). start() reports one position, read from the system
 * properties location.province, location.city, location.district, location.longitude and
 * location.latitude (defaults: 山东省 烟台市 芝罘区), to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                boolean address = option.isNeedAddress;
                BDLocation location = new BDLocation(
                        address ? System.getProperty("location.province", "山东省") : null,
                        address ? System.getProperty("location.city", "烟台市") : null,
                        address ? System.getProperty("location.district", "芝罘区") : null,
                        Double.parseDouble(System.getProperty("location.longitude", "121.4007")),
                        Double.parseDouble(System.getProperty("location.latitude", "37.5407")));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }
}
