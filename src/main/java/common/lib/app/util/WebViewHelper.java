package common.lib.app.util;

import android.app.Activity;
import android.webkit.WebView;

import com.landavio.demo.JsModule.JsBridgeTools;

/**
 * 让 JsBridgeTools 操作当前页面的 WebView
 */
public class WebViewHelper {
    public static void attach(Activity activity, WebView webView) {
        JsBridgeTools.mWebView = webView;
    }
}
