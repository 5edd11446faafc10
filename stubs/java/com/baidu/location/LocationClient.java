/*
 * Stand-in for Baidu Location's LocationClient (com.baidu.location, not served): no positioning is done. start()
 * delivers one fixed location (Beijing) to the listeners on the main looper. A test may set the place it
 * delivers (setLocation); nothing in the app calls it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static String province = "北京市";
    private static String city = "北京市";
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** For tests: the place every later start() delivers, until set again; a null province is a failed fix. */
    public static void setLocation(String province, String city) {
        LocationClient.province = province;
        LocationClient.city = city;
    }

    /** The stand-in has no positioning to tune, so the options are not read. */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(province, city);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
