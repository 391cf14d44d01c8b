/*
 * Keeps JsBridgeTools.mWebView pointing at the WebView of the page in front. attach points it at
 * the given WebView immediately and remembers the activity–WebView pair. A per-activity resume
 * callback then points it back whenever that activity returns to the front.
 */
package common.lib.app.util;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.landavio.demo.JsModule.JsBridgeTools;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 让 JsBridgeTools 操作当前页面的 WebView：页面每次回到前台时重新指向它的 WebView
 */
public class WebViewHelper {
    /**
     * Weak keys keep this map from holding on to a destroyed activity and its WebView.
     */
    private static final Map<Activity, WebView> webViews = new WeakHashMap<>();

    private static final Utils.ActivityLifecycleCallbacks onResumed = new Utils.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            JsBridgeTools.mWebView = webViews.get(activity);
        }
    };

    public static void attach(Activity activity, WebView webView) {
        JsBridgeTools.mWebView = webView;
        // put returns null only for an activity not seen before. So the resume callback is added
        // once per activity, even if attach is called again later with a different WebView.
        if (webViews.put(activity, webView) == null) {
            ActivityUtils.addActivityLifecycleCallbacks(activity, onResumed);
        }
    }
}
