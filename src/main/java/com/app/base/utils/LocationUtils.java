/*
 * Reports the newest position the system already holds, without asking for a new fix.
 * startLocation scans the enabled providers on the main thread and passes a map to the single
 * registered listener.
 */
package com.app.base.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位：系统 LocationManager 已有的最新位置，以 Map 交给监听
 */
public class LocationUtils {
    private static LocationListener listener;

    public interface LocationListener {
        void onLocation(Map map);
    }

    public static void setLocationListener(LocationListener locationListener) {
        listener = locationListener;
    }

    // 调用者在此之后才设置监听，所以结果在主线程的下一轮交出
    public static void startLocation() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Location fix = null;
            try {
                LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest fix by time: a gps fix at 1000 and a network fix at 2000
                    // leave the network one.
                    if (location != null && (fix == null || location.getTime() > fix.getTime())) {
                        fix = location;
                    }
                }
            } catch (SecurityException e) {
                // Without location permission the lookup throws; the exception is logged and the
                // result becomes the error map.
                LogUtils.e(e);
            }
            Map<String, Object> data = new HashMap<>();
            if (fix == null) {
                // Also reached when no enabled provider has a stored fix.
                data.put("error", "定位失败");
            } else {
                data.put("latitude", fix.getLatitude());
                data.put("longitude", fix.getLongitude());
                data.put("altitude", fix.getAltitude());
                data.put("accuracy", fix.getAccuracy());
                data.put("speed", fix.getSpeed());
                data.put("timestamp", fix.getTime());
            }
            // If the listener is still unset when the posted task runs, the result is lost.
            if (listener != null) {
                listener.onLocation(data);
            }
        });
    }
}
