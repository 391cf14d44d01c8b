// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model.HttpHeaders): the headers a request sends.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /**
     * A null key or value is stored here, while OkGo's HttpHeaders skips it.
     */
    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
