/*
 * Static helpers that drive the page side of the bridge through one remembered WebView and deliver
 * native results back to it. An inject method must run first: it stores the WebView, creates
 * window.kuang and defines callNative. callNative stamps each call with eventName and an eventId,
 * keeps it in calls, and evals JsBridge.<module>.<eventName>(options). The register methods then
 * add named functions on window.kuang that forward to callNative. The call*HandlerResutl overloads
 * look up a named callback in a bridge method's JBMap and apply the result to it, doing nothing
 * when the page gave none.
 */
package com.bellelia.app.jsmodule;

import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JsStaticModule;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class JsBridgeTools extends JsStaticModule {
    /**
     * Set only by the two inject entry points. Every other script-loading method dereferences it,
     * so those methods throw if neither entry point has run.
     */
    private static WebView mWebView;
     /**
      * Every injected property and handler hangs on window.<protocolName>. The name is
      * concatenated into script source, so it must be a valid JavaScript identifier.
      */
     static String protocolName = "kuang";
    public static void  injectMethodToWindow(WebView webView) {
        mWebView = webView;
        // Assigning a fresh object replaces any earlier window.kuang, so properties and handlers
        // must be registered again after this call.
        String js = "JavaScript:(function(){ window." + JsBridgeTools.protocolName + " = { a: 1 };})();";
        webView.loadUrl(js);
        injectMethodToWebView();
    }
    public static void  injectMethodToWindowWithModeul(WebView webView,String module) {
        mWebView = webView;
        String js = "JavaScript:(function(){ window." + JsBridgeTools.protocolName + " = { a: 1 };})();";
        webView.loadUrl(js);
        // Same as injectMethodToWindow, except callNative dispatches to JsBridge.<module> instead
        // of JsBridge.module.
        injectMethodToWebViewWithModule(module);
    }


    public static void isReady() {
        String js = "window.dispatchEvent(new CustomEvent('kuang_is_ready'));";
        mWebView.loadUrl("JavaScript:" + js);
        // The ready event is dispatched first, then callNative is redefined. Redefining it resets
        // calls to an empty object and always targets JsBridge.module, even if the module variant
        // was injected before.
        injectMethodToWebView();

    }

    //推送相关的处理完成之后的通知
    public static void pushIsReady() {
        String js = "window.dispatchEvent(new CustomEvent('push_is_ready'));";
        mWebView.loadUrl("JavaScript:" + js);
        injectMethodToWebView();

    }

    /**
     * Each entry becomes window.kuang.<key> = <value>;. A String is inserted as raw script source,
     * so it must already be valid JavaScript; for example, "'abc'" gives window.kuang.token =
     * 'abc';. Other values are written as JSON. A null map does nothing.
     */
    public static void injectPropertyToWebView(Map<String, Object> jsMap) {
        if(jsMap == null){
            return;
        }
        String js = "";
        for (Map.Entry<String, Object> entry : jsMap.entrySet()){
            String mapKey = entry.getKey();
            Object mapValue = entry.getValue();
            if(mapValue instanceof String){
                mapValue = String.valueOf(mapValue);
            }else{
                mapValue = GsonUtils.toJson(mapValue);
            }
            js +=  "window."+JsBridgeTools.protocolName+"." + mapKey + " = " + mapValue+";";
        }
        mWebView.loadUrl("JavaScript:" + js);
    }

    //注入vconsole
    public static void injectVconsoleToWebView() {
        // Appends a script element that loads vConsole and creates a VConsole once it loads. It
        // needs document.body to exist when the script runs.
        String vConsole = "(function () { var script = document.createElement('script'); script.src='https://cdn.bootcss.com/vConsole/3.3.4/vconsole.min.js'; document.body.appendChild(script); script.onload = function () { var vConsole = new VConsole(); } })();";
        mWebView.loadUrl("JavaScript:"+vConsole);
    }


    public static void registerHandler(String handlerName) {
        // Defines window.kuang.<handlerName>(options) forwarding to callNative. A placeholder
        // object replaces a missing argument, because callNative writes eventId and eventName onto
        // options.
        String handlerJs = handlerName + " = function(options) {           if(options === undefined){options = {aa:'aa'}};            callNative('" + handlerName + "', options);          }";
        String js = "window." + JsBridgeTools.protocolName + "." + handlerJs;
        mWebView.loadUrl("JavaScript:" + js);
    }

    public static void registerCallHandler(String handlerName) {
        // Wraps the arguments as {options, success}, so the native method finds the page's
        // function under the "success" callback key.
        String handlerJs = handlerName + " = function(params,func) {            var objects = {options: params, success: func};            callNative('" + handlerName + "', objects);          }";
        String js = "window." + JsBridgeTools.protocolName + "." + handlerJs;
        mWebView.loadUrl("JavaScript:" + js);
    }

    public static void registerCallHandlerReturnValue(String handlerName) {
        // Like registerCallHandler, but it creates the eventId itself from the current time in
        // milliseconds and returns it. The page thereby keeps a handle to the call, and callNative
        // keeps this id instead of generating one.
        String handlerJs = handlerName + " = function(params,func) {            var eventId = new Date()*1;             var objects = {options: params, success: func, eventId: eventId};            callNative('" + handlerName + "', objects);            return { eventId: eventId };          }";
        String js = "window." + JsBridgeTools.protocolName + "." + handlerJs;
        mWebView.loadUrl("JavaScript:" + js);
    }

    public static void injectMethodToWebView() {
        // When no eventId is set, callNative uses time-in-ms concatenated with the event name; for
        // example, 123 + "pickMedia" gives "123pickMedia". Redefining this script also resets
        // calls.
        String jsMethod = "var calls = {};        function callNative(eventName, options) {          console.log(eventName);          if(options.eventId === undefined){options.eventId = new Date()*1 + eventName;}          options.eventName = eventName;          calls[options.eventId] = options;          var js = 'JsBridge.module.'+eventName+'(options);';          eval(js);        }";
        mWebView.loadUrl("JavaScript:" + jsMethod);
    }

    public static void injectMethodToWebViewWithModule(String module) {
        String jsMethod = "var calls = {};        function callNative(eventName, options) {          console.log(eventName);          if(options.eventId === undefined){options.eventId = new Date()*1 + eventName;}          options.eventName = eventName;          calls[options.eventId] = options;          var js = 'JsBridge." + module + ".'+eventName+'(options);';          eval(js);        }";
        mWebView.loadUrl("JavaScript:" + jsMethod);
    }

    public static void removeGobackListener() {
        mWebView.setOnKeyListener(null);
    }


    public static void callHandlerResutl(String msg, JBMap dataMap, JsonObject jsonObject) {
        // The callback name is chosen by the caller; the download methods pass "progress" here for
        // status JSON that carries neither error nor success.
        JBCallback successCallback = dataMap.getCallback(msg);
        if (successCallback != null) {
            successCallback.apply(jsonObject);
        }
    }

    public static void callHandlerResutl(String msg, JBMap dataMap, Map map) {
        JBCallback successCallback = dataMap.getCallback(msg);
        if (successCallback != null) {
            successCallback.apply(map);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, String string) {
        JBCallback successCallback = dataMap.getCallback("success");
        if (successCallback != null) {
            successCallback.apply(string);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, JsonObject jsonObject) {
        JBCallback successCallback = dataMap.getCallback("success");
        if (successCallback != null) {
            successCallback.apply(jsonObject);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, boolean b) {
        JBCallback successCallback = dataMap.getCallback("success");
        if (successCallback != null) {
            successCallback.apply(b);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, Map map) {
        JBCallback successCallback = dataMap.getCallback("success");
        // The map is round-tripped through a Gson with serializeNulls, so null entries reach the
        // page as null-valued keys instead of being dropped.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        JsonObject json = gson.fromJson(gson.toJson(map), JsonObject.class);
        if (successCallback != null) {
            successCallback.apply(json);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, List list) {
        JBCallback successCallback = dataMap.getCallback("success");
        if (successCallback != null) {
            successCallback.apply(list);
        }
    }

    public static void callSuccessHandlerResutl(JBMap dataMap, JsonArray jsonArray) {
        JBCallback successCallback = dataMap.getCallback("success");
        if (successCallback != null) {
            successCallback.apply(jsonArray);
        }
    }
    public static void callCompleteHandlerResutl(JBMap dataMap, String string) {
        JBCallback successCallback = dataMap.getCallback("complete");
        if (successCallback != null) {
            successCallback.apply(string);
        }
    }

    public static void callProgressHandlerResutl(JBMap dataMap, Map map) {
        JBCallback successCallback = dataMap.getCallback("progress");

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        // Converts progress maps the same null-preserving way as the success Map overload.
        JsonObject json = gson.fromJson(gson.toJson(map), JsonObject.class);

        if (successCallback != null) {
            successCallback.apply(json);
        }
    }



    public static void callErrorHandlerResutl(JBMap dataMap, String string) {
        // The string is passed to fail as is; callers use this for raw server replies and
        // "exception ..." texts.
        JBCallback failCallback = dataMap.getCallback("fail");
        if (failCallback != null) {
            failCallback.apply(string);
        }
    }

    public static void callErrorHandlerResutl(JBMap dataMap, JsonObject jsonObject) {
        JBCallback failCallback = dataMap.getCallback("fail");
        // Unlike the success overloads, this one also skips the callback when the object is null.
        if (failCallback != null && jsonObject != null) {
            failCallback.apply(jsonObject);
        }
    }

    public static void callErrorHandlerResutl(JBMap dataMap, Map map) {
        JBCallback failCallback = dataMap.getCallback("fail");
        // This conversion uses GsonUtils without serializeNulls. The callback is skipped when the
        // conversion yields null.
        JsonObject json = GsonUtils.fromJson(GsonUtils.toJson(map), JsonObject.class);
        if (failCallback != null && json != null) {
            failCallback.apply(json);
        }
    }
}
