/*
 * scan stores the page's callback map in the static pending slot and then opens QRCodeActivity.
 */
package com.app.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.apkfuns.jsbridge.module.JBMap;
import com.blankj.utilcode.util.ActivityUtils;
import com.landavio.demo.activity.QRCodeActivity;

/**
 * 扫描二维码：打开扫码页，结果由 ScanResultHandler 交给这次调用
 */
public class QrCodeScanner {
    public static JBMap pending;

    public static void scan(JBMap map) {
        // Set before the activity starts; a second scan replaces the first callback.
        pending = map;
        Activity activity = ActivityUtils.getTopActivity();
        activity.startActivity(new Intent(activity, QRCodeActivity.class));
    }
}
