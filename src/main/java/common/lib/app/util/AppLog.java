/*
 * Initializes the utility library with the application context, which later Utils.getApp() calls
 * depend on, and sets the global tag that every LogUtils line carries.
 */
package common.lib.app.util;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 日志：初始化工具库并设置全局标签
 */
public class AppLog {
    public static void init(Context context, String tag) {
        Utils.init((Application) context.getApplicationContext());
        LogUtils.getConfig().setGlobalTag(tag);
    }
}
