/*
 * Measures and empties both the internal and the external cache directories; the size is their
 * sum, formatted as a readable memory size.
 */
package com.app.base.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        return ConvertUtils.byte2FitMemorySize(FileUtils.getLength(context.getCacheDir()) + FileUtils.getLength(context.getExternalCacheDir()));
    }

    public static void clearCache(Context context) {
        // Removes the contents but keeps the directories themselves.
        FileUtils.deleteAllInDir(context.getCacheDir());
        FileUtils.deleteAllInDir(context.getExternalCacheDir());
    }
}
