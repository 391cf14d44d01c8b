/*
 * Keeps the latest bridge callback map for each kind of live event; registering again replaces it.
 * answer routes a result to that map's success or error handler, or drops it when nothing is
 * registered.
 */
package com.app.base.utils;

import com.apkfuns.jsbridge.module.JBMap;
import com.landavio.demo.JsModule.JsBridgeTools;

/**
 * 保存页面的直播回调：推流/拉流事件监听，开始/结束推流的结果
 */
public class LiveEventUtils {
    public static JBMap pushEventMap;
    public static JBMap playerEventMap;
    public static JBMap startPushMap;
    public static JBMap stopPushMap;

    public static void addPushEventListener(JBMap map) {
        pushEventMap = map;
    }

    public static void addPlayerEventListener(JBMap map) {
        playerEventMap = map;
    }

    public static void startPush(JBMap map) {
        startPushMap = map;
    }

    public static void stopPush(JBMap map) {
        stopPushMap = map;
    }

    /**
     * LivePushNotifier and WatchPlayerFragment call this with the stored maps, which may still be
     * null.
     */
    public static void answer(JBMap map, boolean success, String result) {
        if (map == null) {
            return;
        }
        if (success) {
            JsBridgeTools.callSuccessHandlerResutl(map, result);
        } else {
            JsBridgeTools.callErrorHandlerResutl(map, result);
        }
    }
}
