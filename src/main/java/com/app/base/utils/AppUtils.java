/*
 * Static helpers behind page calls: storage goes through StorageManager's LOCAL store, and the
 * rest wraps clipboard, vibration, brightness, intents, album saving and push tags. Listeners are
 * kept in single static slots, so setting one replaces the previous one. App lifecycle states and
 * other state maps both reach the page through notifyState. The lifecycle hook in AppConfig stays
 * installed while at least one event id is registered.
 */
package com.app.base.utils;

import android.content.Intent;
import android.net.Uri;

import com.apkfuns.jsbridge.module.JBMap;
import com.app.base.StorageManager;
import com.bellelia.app.utils.DownloadImageUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BrightnessUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.mob.pushsdk.MobPush;

import common.lib.app.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 页面调用的存储、剪贴板、设备、链接与地图、相册、推送，以及状态事件的监听
 */
public class AppUtils {
    private static MapCallback stateListener;
    private static PageStateListener pageStateListener;
    private static final Set<String> appStateEvents = new HashSet<>();

    public interface MapCallback {
        void onResult(Map data);
    }

    public interface PageStateListener {
        void onPageStateChange(String msg);
    }

    public static String getStorage(String key) {
        // Missing keys come back as an empty string rather than null.
        return StorageManager.getInstance().get(key, "", StorageManager.LOCAL);
    }

    // 字符串原样保存，其他值存为 JSON
    public static void setStorage(String key, Object value) {
        StorageManager.getInstance().put(key, value instanceof String ? (String) value : GsonUtils.toJson(value), StorageManager.LOCAL);
    }

    public static void clearStorage(String key) {
        StorageManager.getInstance().remove(key, StorageManager.LOCAL);
    }

    public static String getClipboard() {
        return ClipboardUtils.getText().toString();
    }

    public static void setClipboard(String text) {
        ClipboardUtils.copyText(text);
    }

    public static void vibrate() {
        // Fixed vibration of 400 ms.
        VibrateUtils.vibrate(400);
    }

    // value 为 0~1
    public static void setBrightness(double value) {
        // Scaled to 0 to 255 and truncated, so 0.5 gives 127; only the top activity's window
        // changes, not the system setting.
        BrightnessUtils.setWindowBrightness(ActivityUtils.getTopActivity().getWindow(), (int) (value * 255));
    }

    public static void openLink(String link) {
        ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    // 打开地图应用；没有可用的地图应用时返回错误信息
    public static Map openMap(JBMap map) {
        // Both coordinates go in the path and the query, so 31.2 and 121.5 give
        // geo:31.2,121.5?q=31.2,121.5.
        String place = map.getDouble("latitude") + "," + map.getDouble("longitude");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place));
        // Checked first because starting an intent that no app can handle would throw; a null
        // return means the map opened.
        if (intent.resolveActivity(Utils.getApp().getPackageManager()) != null) {
            ActivityUtils.startActivity(intent);
            return null;
        }
        Map<String, Object> error = new HashMap<>();
        error.put("error", "未安装地图应用");
        return error;
    }

    // 逐个下载（本地文件复制到公共下载目录）并通知媒体库；全部完成回调“保存完成”，第一个失败回调“保存失败”
    public static void saveToAlbum(List<String> urls, boolean timestamp, MapCallback callback) {
        // The counter sits in an array so the callbacks can change it; an empty list starts at 0
        // and never calls back.
        int[] left = {urls.size()};
        for (String url : urls) {
            new DownloadImageUtil().donwloadImg(url, false, timestamp, (uri, bitmap) -> {
                // After a failure the counter is 0, so later downloads are ignored and the
                // callback fires at most once.
                if (left[0] <= 0) {
                    return;
                }
                Map<String, Object> data = new HashMap<>();
                // Anything not starting with "http" is treated as a local file that must be
                // copied; remote images count as saved once a uri comes back.
                boolean local = !url.startsWith("http");
                // With timestamp on, "a.jpg" becomes "<millis>_a.jpg" in the public downloads
                // folder.
                File saved = !local || uri == null ? null : new File(PathUtils.getExternalDownloadsPath(),
                        (timestamp ? System.currentTimeMillis() + "_" : "") + new File(uri.getPath()).getName());
                if (uri == null || local && !FileUtils.copy(new File(uri.getPath()), saved)) {
                    left[0] = 0;
                    data.put("msg", "保存失败");
                    callback.onResult(data);
                    return;
                }
                if (local) {
                    // Tells the media scanner about the copy so it appears in the gallery.
                    ActivityUtils.getTopActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                }
                if (--left[0] == 0) {
                    data.put("msg", "保存完成");
                    callback.onResult(data);
                }
            });
        }
    }

    public static void setNotificationTag(String tag) {
        MobPush.addTags(new String[]{tag});
    }

    public static void deleteNotificationTag(String tag) {
        MobPush.deleteTags(new String[]{tag});
    }

    public static void unregisterPush() {
        MobPush.stopPush();
    }

    public static void setStateListener(MapCallback listener) {
        stateListener = listener;
    }

    public static void setPageStateListener(PageStateListener listener) {
        pageStateListener = listener;
    }

    // 网络变化与页面前后台状态都交给同一个状态监听
    public static void notifyState(Map data) {
        if (stateListener != null) {
            stateListener.onResult(data);
        }
    }

    public static void notifyPageState(String msg) {
        if (pageStateListener != null) {
            pageStateListener.onPageStateChange(msg);
        }
    }

    public static void addAppStateEvent(String eventId) {
        appStateEvents.add(eventId);
        // Reinstalled on each add with the same behaviour; the state is wrapped as {"state":
        // state} and sent through notifyState.
        AppConfig.setLifecycleCallback(state -> {
            Map<String, Object> data = new HashMap<>();
            data.put("state", state);
            notifyState(data);
        });
    }

    public static void removeAppStateEvent(String eventId) {
        appStateEvents.remove(eventId);
        // Duplicate ids are kept once in the set, so one removal undoes several adds of the same
        // id; the hook is cleared only when no ids remain.
        if (appStateEvents.isEmpty()) {
            AppConfig.setLifecycleCallback(null);
        }
    }
}
