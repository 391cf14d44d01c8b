// Stand-in for the JsBridge library (com.apkfuns.jsbridge): a JavaScript object handed to a module;
// its values are String, Integer/Long/Double, Boolean, JBMap, JBArray, JBCallback or null.
package com.apkfuns.jsbridge.module;

import java.util.HashMap;

public class JBMap extends HashMap<String, Object> {

    public boolean hasKey(String key) {
        return containsKey(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    private Number number(String key) {
        Object value = get(key);
        return value instanceof Number ? (Number) value : value == null ? 0 : Double.valueOf(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public JBMap getJBMap(String key) {
        Object value = get(key);
        return value instanceof JBMap ? (JBMap) value : null;
    }

    public JBArray getJBArray(String key) {
        Object value = get(key);
        return value instanceof JBArray ? (JBArray) value : null;
    }

    public JBCallback getCallback(String key) {
        Object value = get(key);
        return value instanceof JBCallback ? (JBCallback) value : null;
    }
}
