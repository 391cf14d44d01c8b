// Stand-in for the JsBridge library (com.apkfuns.jsbridge): a function of the page. apply(..) runs it
// in the page's WebView with the arguments as JSON, on the main thread.
package com.apkfuns.jsbridge.module;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;

public class JBCallback {
    private final transient WebView webView;
    private final String protocol;
    private final String id;

    public JBCallback(WebView webView, String protocol, String id) {
        this.webView = webView;
        this.protocol = protocol;
        this.id = id;
    }

    public void apply(Object... args) {
        StringBuilder js = new StringBuilder("javascript:window.").append(protocol)
                .append(".__callbacks['").append(id).append("'](");
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(new Gson().toJson(args[i]));
        }
        final String url = js.append(");").toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(url));
        }
    }

    @Override
    public String toString() {
        return "function " + id;
    }
}
