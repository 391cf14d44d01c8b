/*
 * Connects a WebView page to native bridge modules by running JavaScript through
 * loadUrl("JavaScript:...") and returns native results to callbacks the page supplied. Every
 * method shares the static mWebView, so injectMethodToWindow or injectMethodToWindowWithModeul
 * must run first; any other script-loading call before that throws NullPointerException. The
 * injected callNative function records each call in the page's calls object under an eventId and
 * evaluates JsBridge.<module>.<eventName>(options). The register methods define functions on
 * window.<protocolName> that route into callNative. The result methods look up a named callback
 * such as success, fail, complete or progress in a JBMap and apply the payload only when that
 * callback exists.
 */
package com.landavio.demo.JsModule;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JsStaticModule;

import java.util.List;
import java.util.Map;

public class JsBridgeTools extends JsStaticModule {
    public static WebView mWebView;

    /**
     * Names the page global that holds registered functions and injected properties; every
     * generated script builds window.<protocolName> from this value, so changing it changes the
     * page-side name.
     */
    public static String protocolName = "kuang";

    /**
     * Sends the kuang_is_ready event to the page window, then defines callNative again, which also
     * resets the page's calls object.
     */
    public static void isReady() {
        mWebView.loadUrl("JavaScript:" + "window.dispatchEvent(new CustomEvent('kuang_is_ready'));");
        injectMethodToWebView();
    }

    // 向H5 传递 收到推送 的标志
    public static void pushIsReady() {
        mWebView.loadUrl("JavaScript:" + "window.dispatchEvent(new CustomEvent('push_is_ready'));");
        injectMethodToWebView();
    }

    /**
     * Defines window.kuang.<methodName>(params, func), which wraps params as options and func as
     * the success callback for callNative; methodName is spliced into the script verbatim, so it
     * must be a valid JavaScript identifier, e.g. "share" yields window.kuang.share =
     * function(params,func){...callNative('share', objects)}.
     */
    public static void registerCallHandler(String methodName) {
        String js = methodName + " = function(params,func) {" +
                "            var objects = {options: params, success: func};" +
                "            callNative('" + methodName + "', objects);" +
                "          }";
        String str = "window." + protocolName + "." + js;
        mWebView.loadUrl("JavaScript:" + str);
    }

    /**
     * Like registerCallHandler, but it sets eventId to the current time in milliseconds and
     * returns {eventId} to the caller; callNative only fills eventId when it is undefined, so this
     * id becomes the key in calls.
     */
    public static void registerCallHandlerReturnValue(String methodName) {
        String js = methodName + " = function(params,func) {" +
                "            var eventId = new Date()*1; " +
                "            var objects = {options: params, success: func, eventId: eventId};" +
                "            callNative('" + methodName + "', objects);" +
                "            return { eventId: eventId };" +
                "          }";
        String str = "window." + protocolName + "." + js;
        mWebView.loadUrl("JavaScript:" + str);
    }

    /**
     * Passes options straight to callNative with no success wrapper; a missing argument becomes
     * {aa:'aa'}, so callNative always gets an object it can set eventId and eventName on.
     */
    public static void registerHandler(String methodName) {
        String js = methodName + " = function(options) {" +
                "           if(options === undefined){options = {aa:'aa'}};" +
                "            callNative('" + methodName + "', options);" +
                "          }";
        String str = "window." + protocolName + "." + js;
        mWebView.loadUrl("JavaScript:" + str);
    }

    /**
     * Applies a string to the page's success callback; nothing happens when the page supplied
     * none.
     */
    public static void callSuccessHandlerResutl(JBMap callback, final String inParams) {
        JBCallback jbCallback = callback.getCallback("success");
        if (jbCallback != null)
            jbCallback.apply(inParams);
    }

    public static void callSuccessHandlerResutl(JBMap callback, final JsonObject object) {
        JBCallback jbCallback = callback.getCallback("success");
        if (jbCallback != null)
            jbCallback.apply(object);
    }

    public static void callCompleteHandlerResutl(JBMap callback, final String inParams) {
        JBCallback jbCallback = callback.getCallback("complete");
        if (jbCallback != null)
            jbCallback.apply(inParams);
    }

    public static void callErrorHandlerResutl(JBMap callback, final String inParams) {
        JBCallback jbCallback = callback.getCallback("fail");
        if (jbCallback != null)
            jbCallback.apply(inParams);
    }


    /**
     * Unlike the string overload, this one also skips delivery when the object is null.
     */
    public static void callErrorHandlerResutl(JBMap callback, final JsonObject object) {
        JBCallback jbCallback = callback.getCallback("fail");
        if ((jbCallback != null) && (object != null)) {
            jbCallback.apply(object);
        }
    }

    public static void callProgressHandlerResutl(JBMap callback, final Map inParams) {
        JBCallback jbCallback = callback.getCallback("progress");
        // The map is serialized to a string and parsed back as JsonObject before delivery. This conversion
        // runs even when no "progress" callback exists.
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls keeps map entries with null values as JSON null instead of dropping them,
        // so the page still sees those keys.
        builder.serializeNulls();
        Gson serializer = builder.create();
        String jsonString = serializer.toJson(inParams);
        JsonObject object = serializer.fromJson(jsonString, JsonObject.class);
        if (jbCallback != null)
            jbCallback.apply(object);
    }

    /**
     * A default eventId is the millisecond time joined with the event name, e.g. 1000 + 'share'
     * gives '1000share'; the options are stored in calls under that id and
     * JsBridge.module.<eventName>(options) is evaluated, so eventName must match a method on that
     * module.
     */
    public static void injectMethodToWebView() {
        mWebView.loadUrl("JavaScript:" + "var calls = {};" +
                "        function callNative(eventName, options) {" +
                "          console.log(eventName);" +
                "          if(options.eventId === undefined){options.eventId = new Date()*1 + eventName;}" +
                "          options.eventName = eventName;" +
                "          calls[options.eventId] = options;" +
                "          var js = 'JsBridge.module.'+eventName+'(options);';" +
                "          eval(js);" +
                "        }");
    }

    /**
     * Same dispatcher as injectMethodToWebView, with moduleName in place of "module" in the
     * evaluated path.
     */
    public static void injectMethodToWebViewWithModule(String moduleName) {
        mWebView.loadUrl("JavaScript:" + "var calls = {};" +
                "        function callNative(eventName, options) {" +
                "          console.log(eventName);" +
                "          if(options.eventId === undefined){options.eventId = new Date()*1 + eventName;}" +
                "          options.eventName = eventName;" +
                "          calls[options.eventId] = options;" +
                "          var js = 'JsBridge." + moduleName + ".'+eventName+'(options);';" +
                "          eval(js);" +
                "        }");
    }

    // 注入 vConsole 调试面板
    public static void injectVconsoleToWebView() {
        // Adds a script tag that loads the debug panel library and creates the panel once it
        // loads; document.body must already exist when this runs.
        mWebView.loadUrl("JavaScript:" + "(function () {" +
                " var script = document.createElement('script');" +
                " script.src='https://cdn.bootcss.com/vConsole/3.3.4/vconsole.min.js';" +
                " document.body.appendChild(script);" +
                " script.onload = function () { var vConsole = new VConsole(); }" +
                " })();");
    }

    //注入js函数监听
    public static void injectMethodToWindow(WebView webView) {
        // The WebView must be stored before any script is loaded, because every later call uses
        // this shared field.
        mWebView = webView;
        // Replaces window.kuang with a placeholder object so that later register and property
        // calls can attach members; any functions registered earlier are lost.
        mWebView.loadUrl("JavaScript:(function(){ window." + protocolName + " = { a: 1 };})();");
        injectMethodToWebView();
    }

    public static void injectMethodToWindowWithModeul(WebView webView, String moduleName) {
        mWebView = webView;
        mWebView.loadUrl("JavaScript:(function(){ window." + protocolName + " = { a: 1 };})();");
        injectMethodToWebViewWithModule(moduleName);
    }

    //动态注入属性（参数）
    public static void injectPropertyToWebView(Map<String, Object> maps) {
        // A null map injects nothing; an empty map still loads an empty script.
        if (maps == null)
            return;
        String js = "";
        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String v = "";
            // String values go in as raw script text, not quoted, so {"n":"1"} yields
            // window.kuang.n = 1; other values become JSON literals, e.g. a list [1,2] yields
            // [1,2].
            if (value instanceof String) {
                v = String.valueOf(value);
            } else {
                v = GsonUtils.toJson(value);
            }
            js += "window." + protocolName + "." + key + " = " + v + ";";
        }
        mWebView.loadUrl("JavaScript:" + js);
    }

    /**
     * Looks up a callback under any caller-chosen name and applies the map unchanged.
     */
    public static void callHandlerResutl(String methodName, JBMap callback, final Map inParams) {
        JBCallback jbCallback = callback.getCallback(methodName);
        if (jbCallback != null) {
            jbCallback.apply(inParams);
        }
    }

    public static void callHandlerResutl(String methodName, JBMap callback, final JsonObject inParams) {
        JBCallback jbCallback = callback.getCallback(methodName);
        if (jbCallback != null) {
            jbCallback.apply(inParams);
        }
    }

    /**
     * Converts the map to a JsonObject through GsonUtils before delivery; the conversion runs even
     * when no fail callback exists.
     */
    public static void callErrorHandlerResutl(JBMap callback, final Map inParams) {
        JBCallback jbCallback = callback.getCallback("fail");
        String json = GsonUtils.toJson(inParams);
        JsonObject object = GsonUtils.fromJson(json, JsonObject.class);

        if ((jbCallback != null) && (object != null)) {
            jbCallback.apply(object);
        }
    }

    /**
     * Uses the same null-preserving round trip as the progress overload, then delivers the
     * JsonObject to success.
     */
    public static void callSuccessHandlerResutl(JBMap callback, final Map inParams) {
        JBCallback jbCallback = callback.getCallback("success");
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson serializer = builder.create();
        String jsonString = serializer.toJson(inParams);
        JsonObject object = serializer.fromJson(jsonString, JsonObject.class);
        if (jbCallback != null)
            jbCallback.apply(object);
    }

    public static void callSuccessHandlerResutl(JBMap callback, final List list) {
        JBCallback jbCallback = callback.getCallback("success");
        if (jbCallback != null)
            jbCallback.apply(list);
    }

    public static void callSuccessHandlerResutl(JBMap callback, final JsonArray inParams) {
        JBCallback jbCallback = callback.getCallback("success");
        if (jbCallback != null)
            jbCallback.apply(inParams);
    }

    public static void callSuccessHandlerResutl(JBMap callback, final boolean inParams) {
        JBCallback jbCallback = callback.getCallback("success");
        if (jbCallback != null)
            jbCallback.apply(inParams);
    }

    // android 返回键
    public static void canGoBack() {
        // Replaces any key listener already set on the WebView.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener hears about every back key-down, before the code chooses between
                // navigating back and exiting.
                if (mListener != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    mListener.onMessage("您点击了返回键");
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        // WebView history is used up first; the double-press exit check runs only
                        // when there is no page to go back to.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // Two presses less than 2000 ms apart exit. With presses at 1000 and
                            // 2500 the gap is 1500, so AppUtils.exitApp() runs. At 3500 the gap is 2500, so
                            // the hint shows again and the timer restarts.
                            if (currentTime - lastClickAt < 2000) {
                                AppUtils.exitApp();
                                return false;
                            } else {
                                lastClickAt = currentTime;
                                ToastUtils.showShort("再次点击返回退出应用");
                            }
                        }
                    }
                }
                // Back key events are reported as handled; other keys go on to the WebView.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Removes the back handling, so keys reach the WebView with no custom listener.
     */
    public static void removeGobackListener() {
        mWebView.setOnKeyListener(null);
    }

    /**
     * Starts at 0, so the first gap equals the current time, far above 2000, and the first press
     * without history always shows the hint.
     */
    public static long lastClickAt = 0;

    /**
     * Optional; when null, back presses are handled without any notification.
     */
    public static MessageListener mListener;

    public static void setListener(MessageListener listener) {
        mListener = listener;
    }

    public interface MessageListener {
        void onMessage(String msg);
    }
}
