/*
 * One shared store with two backends chosen by the type argument. LOCAL goes to the "localStorage"
 * preferences file; any other value goes to an in-memory map that lasts as long as the process.
 */
package com.app.base;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面存储：LOCAL 跨启动保存，SESSION 只在本次启动内有效
 */
public class StorageManager {
    public static final int LOCAL = 0;
    public static final int SESSION = 1;

    private static final StorageManager instance = new StorageManager();

    private final Map<String, String> session = new HashMap<>();

    public static StorageManager getInstance() {
        return instance;
    }

    private SPUtils local() {
        return SPUtils.getInstance("localStorage");
    }

    public String get(String key, String def, int type) {
        if (type == LOCAL) {
            return local().getString(key, def);
        }
        // A key stored with a null value returns null, not def.
        return session.containsKey(key) ? session.get(key) : def;
    }

    public boolean put(String key, String value, int type) {
        if (TextUtils.isEmpty(key)) {
            // Null or empty keys are refused with false and nothing is written.
            return false;
        }
        if (type == LOCAL) {
            // Written with commit set to true, so the value is on disk before this returns.
            local().put(key, value, true);
        } else {
            session.put(key, value);
        }
        return true;
    }

    public boolean remove(String key, int type) {
        if (type == LOCAL) {
            if (!local().contains(key)) {
                return false;
            }
            local().remove(key, true);
            return true;
        }
        // Returns false when the key was absent or held null.
        return session.remove(key) != null;
    }
}
