/*
 * Holds app-wide settings and state: the version and debug flag taken from KuangUtil, a snapshot
 * of the network, and one page lifecycle listener. init registers a connectivity receiver through
 * Utils.getApp(), and AppLog.init is what initializes Utils. On each change the receiver rebuilds
 * the snapshot with getNetworkInfo and passes it to AppUtils.notifyState. The lifecycle listener
 * sits in a single static slot, so setting a new one replaces the old one, and the getter returns
 * null until one has been set.
 */
package common.lib.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.base.utils.AppUtils;
import com.bellelia.app.utils.KuangUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 基础设置：调试标志、版本、网络状态与页面生命周期回调
 */
public class AppConfig {
    public static String VERSION = KuangUtil.kuangVersion;

    private static LifecycleCallback lifecycleCallback;

    public interface LifecycleCallback {
        void onResult(String state);
    }

    public static boolean isDebug() {
        return KuangUtil.isDebug();
    }

    // 网络变化时把新的网络信息交给页面的监听
    public static void init() {
        Utils.getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The JsonObject is written out as text and parsed back into a Map, so a Wi-Fi
                // change reaches notifyState as a map holding type = wifi.
                AppUtils.notifyState(GsonUtils.fromJson(getNetworkInfo().toString(), Map.class));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // 记录本次启动的时间
    public static void prepareLaunch() {
        // Stores milliseconds since the epoch under "launchTime", overwriting the value from the
        // previous start.
        SPUtils.getInstance().put("launchTime", System.currentTimeMillis());
    }

    public static JsonObject getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        JsonObject networkInfo = new JsonObject();
        // No active network and a network that exists but is not connected both report "no".
        if (info == null || !info.isConnected()) {
            networkInfo.addProperty("type", "no");
        } else {
            // Every connected type other than Wi-Fi, for example Ethernet, is reported as
            // "mobile".
            networkInfo.addProperty("type", info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        }
        return networkInfo;
    }

    public static LifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public static void setLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallback = callback;
    }
}
