/*
 * Sets up the JavaScript bridge for a WebView. It injects the bridge scripts and registers the
 * native handler names that page code can call. Last, it publishes a set of ready flags and device
 * details to the page.
 */
package com.bellelia.app.jsmodule;

import android.webkit.WebView;

import com.apkfuns.jsbridge.JsBridge;
import com.bellelia.app.utils.KuangUtil;

import java.util.HashMap;

public class JsRegisterMethodUtils {

    /**
     * Order of steps: window methods and the bridge script are injected first, then every handler
     * name is registered, and the property map goes out last at the end of this method.
     */
    public static void registerKuang(JsBridge jsBridge, WebView webView) {
        JsBridgeTools.injectMethodToWindow(webView);
        jsBridge.injectJs(webView);
        // Filled in now but handed over only after all handlers are registered.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("is_ready", true);
        properties.put("push_is_ready", true);
        // The device info is a snapshot taken at registration, so it does not follow later changes
        // such as status bar height or cache settings. Building it needs a top activity to exist.
        properties.put("deviceInfo", KuangUtil.getDeviceInfo());
        // Three registration calls are used: "test" goes through registerCallHandler, most names
        // through registerHandler, and "addEventListener" through registerCallHandlerReturnValue.
        JsBridgeTools.registerCallHandler("test");
        JsBridgeTools.registerHandler("setStatusBar");
        JsBridgeTools.registerHandler("webViewMargin");
        JsBridgeTools.registerHandler("openNavigationWebView");
        JsBridgeTools.registerHandler("openCamera");
        JsBridgeTools.registerHandler("pickMedia");
        JsBridgeTools.registerHandler("uploadFile");
        JsBridgeTools.registerHandler("uploadFileWithFormData");
        JsBridgeTools.registerHandler("openFile");
        JsBridgeTools.registerHandler("download");
        JsBridgeTools.registerHandler("downloadWithFileName");
        JsBridgeTools.registerHandler("wxLogin");
        JsBridgeTools.registerHandler("qqLogin");
        JsBridgeTools.registerHandler("sinaWeiBoLogin");
        JsBridgeTools.registerHandler("shareToQQ");
        JsBridgeTools.registerHandler("shareToSinaWeiBo");
        JsBridgeTools.registerHandler("shareToSystem");
        JsBridgeTools.registerHandler("shareToWeChat");
        JsBridgeTools.registerHandler("loadUrl");

        JsBridgeTools.registerCallHandlerReturnValue("addEventListener");

        JsBridgeTools.injectPropertyToWebView(properties);
    }
}
