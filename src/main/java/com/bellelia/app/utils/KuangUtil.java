/*
 * Supplies app-level details to the web layer: a debug check, a device and app description for the
 * page, and status bar styling. Every method depends on ActivityUtils having a current top
 * activity. getDeviceInfo gathers values from Build, the utility library and saved preferences
 * into a map, then converts the map through Gson into a JsonObject.
 */
package com.bellelia.app.utils;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.app.base.utils.UserAgentUtils;

import java.util.HashMap;

public class KuangUtil {
    /**
     * 当前是否为调试模式
     */
    public static boolean isDebug() {
        // Reads FLAG_DEBUGGABLE from the top activity's application info. Any exception, such as
        // when there is no top activity, makes the method return false.
        try {

            ApplicationInfo info = ActivityUtils.getTopActivity().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {
        }
        return false;

    }


    /**
     * Sent to the page as "kuangVersion" in getDeviceInfo.
     */
    public static String kuangVersion = "2.2.3";

    /**
     * The map is serialized to a JSON string and parsed back, so the result is a JsonObject and
     * not a map. DeviceLocale is the locale object as Gson serializes it, or "" when none is set.
     * StatusBarHeight is converted from pixels to dip. homeIndicatorHeight is always 0, and the H5
     * entries come from the default preferences.
     */
    public static JsonObject getDeviceInfo() {

        HashMap device = new HashMap();
        device.put("DeviceUniqueID", DeviceUtils.getUniqueDeviceId());
        device.put("DeviceName", Build.BOARD);
        device.put("DeviceManufacturer", Build.MANUFACTURER);
        device.put("DeviceBrand", Build.BRAND);
        device.put("DeviceModel", DeviceUtils.getModel());
        device.put("DeviceID", Build.ID);
        if (ActivityUtils.getTopActivity().getResources().getConfiguration().locale != null) {
            device.put("DeviceLocale", ActivityUtils.getTopActivity().getResources().getConfiguration().locale);
        } else {
            device.put("DeviceLocale", "");
        }
        device.put("SystemName", "Android");
        device.put("SystemVersion", DeviceUtils.getSDKVersionName());
        device.put("AppVersion", AppUtils.getAppVersionName());
        device.put("BundleId", AppUtils.getAppPackageName());
        device.put("buildVersion", AppUtils.getAppVersionCode());
        device.put("kuangVersion", kuangVersion);
        device.put("UserAgent", UserAgentUtils.getUserAgent());
        device.put("Timezone", Utils.getTimeZone());
        device.put("StatusBarHeight", Utils.px2dip(ActivityUtils.getTopActivity(), BarUtils.getStatusBarHeight()));
        device.put("IsEmulator", DeviceUtils.isEmulator());
        device.put("IsTablet", DeviceUtils.isTablet());
        device.put("homeIndicatorHeight", 0);
        device.put("H5OffLineCache", SPUtils.getInstance().getBoolean("H5OffLineCache"));
        device.put("H5ResourceVersion", SPUtils.getInstance().getString("H5ResourceVersion"));
        device.put("H5OffLineCacheUrl", SPUtils.getInstance().getString("H5OffLineCacheUrl"));
        String json =  GsonUtils.toJson(device);
        JsonObject jsonObject = GsonUtils.fromJson(json, JsonObject.class);
        return jsonObject;
    }

    /**
     * Both branches set the same color, and only the light-mode flag differs. "light-content"
     * turns light mode off; any other value, such as "dark-content", turns it on. mode must be
     * non-null, and bgcolor must be a string that ColorUtils.string2Int can parse.
     */
    public static void setStatusBarColor(String bgcolor, String mode) {
        if (mode.equals("light-content")) {
            BarUtils.setStatusBarColor(ActivityUtils.getTopActivity(), ColorUtils.string2Int(bgcolor), true);
            BarUtils.setStatusBarLightMode(ActivityUtils.getTopActivity(), false);
        } else {
            BarUtils.setStatusBarColor(ActivityUtils.getTopActivity(), ColorUtils.string2Int(bgcolor), true);
            BarUtils.setStatusBarLightMode(ActivityUtils.getTopActivity(), true);
        }
    }
}
