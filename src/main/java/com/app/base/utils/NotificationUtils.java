/*
 * Holds one page listener for push data; deliver hands data to it and reports whether anyone
 * received it.
 */
package com.app.base.utils;

import java.util.Map;

/**
 * 把推送交给页面的 onNotification 监听
 */
public class NotificationUtils {
    private static AppUtils.MapCallback listener;

    public static void setNotificationListener(AppUtils.MapCallback notificationListener) {
        listener = notificationListener;
    }

    // 没有监听时返回 false，由调用者保存
    public static boolean deliver(Map data) {
        if (listener == null) {
            return false;
        }
        listener.onResult(data);
        return true;
    }
}
