/*
 * Builds the user agent from the system WebView default plus the app version taken from AppConfig.
 */
package com.app.base.utils;

import android.webkit.WebSettings;

import com.blankj.utilcode.util.Utils;

import common.lib.app.util.AppConfig;

/**
 * 页面所用的 UserAgent：系统 WebView 的默认值加上 " Kuang/版本"（与 MainActivity 设置的一致）
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(Utils.getApp()) + " Kuang/" + AppConfig.VERSION;
    }
}
