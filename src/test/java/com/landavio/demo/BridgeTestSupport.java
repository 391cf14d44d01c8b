/*
 * A test harness that plays the page's side of the bridge. It builds MainActivity, sends the
 * finished-load progress, and then feeds bridge messages straight into the activity's
 * WebChromeClient. All answers come back as javascript urls kept by the RecordingWebView shadow,
 * so results are looked up in that growing list by the callback names each Call chose. Answers
 * produced on other threads only show up after idle has run the main looper.
 */
package com.landavio.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavio.demo.JsModule.JsBridgeModule;
import com.landavio.demo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives the JS bridge from the page, as the injected JavaScript does (H1).
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * &#64;Config(shadows = BridgeTestSupport.RecordingWebView.class)   // required: records every loadUrl
 * BridgeTestSupport page = BridgeTestSupport.start();
 *     // MainActivity (under MainApplication) opens "http://127.0.0.1/"; its own WebChromeClient gets
 *     // onProgressChanged(100): WebViewHelper.attach, registerKuang (bridge injected), kuang_is_ready.
 * BridgeTestSupport.Call c = page.call("module", "test", "{key:'a'}");
 *     // prompt("JsBridge:" + {module, method, args:[options]}) into MainActivity's onJsPrompt.
 *     // Options are JSON (lenient); success/fail/complete/progress are added as page functions unless
 *     // given. A window.kuang.x(params, func) handler sends {options: params, success: func}.
 * c.handled / c.returned      // onJsPrompt's answer; the confirmed value ("" for void methods)
 * c.result("success")         // JSON of the arguments of the latest call of that function, or null
 * c.results("progress")       // all of them, in order
 * page.loaded()               // every url loaded into the WebView so far, "javascript:..." included
 * page.idle()                 // runs what was posted to the main thread (answers from other threads)
 * page.controller, page.activity, page.webView, page.chrome   (start() also empties JsBridgeModule.cacheMap,
 *     the listeners of an earlier test, as a new process would)
 * </pre>
 */
public class BridgeTestSupport {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    public final WebChromeClient chrome;
    /**
     * Ids increase with every call, so callback names such as 1001_success are unique within one
     * harness.
     */
    private int seq = 1000;

    private BridgeTestSupport(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.webView;
        this.chrome = shadowOf(webView).getWebChromeClient();
        // Fails straight away when the shadow is not configured, because loaded() and every result
        // lookup cast the shadow to RecordingWebView.
        if (!(Shadow.extract(webView) instanceof RecordingWebView)) {
            throw new IllegalStateException("@Config(shadows = BridgeTestSupport.RecordingWebView.class) missing");
        }
    }

    public static BridgeTestSupport start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", "http://127.0.0.1/");
        JsBridgeModule.cacheMap.clear();
        BridgeTestSupport page = new BridgeTestSupport(Robolectric.buildActivity(MainActivity.class, intent).setup());
        // Robolectric never finishes loading a page, so the finished-load progress is delivered by
        // hand.
        page.chrome.onProgressChanged(page.webView, 100);
        return page;
    }

    public Call call(String module, String method, String options) {
        // The increment comes before use, so the first call gets id 1001.
        Call call = new Call(++seq);
        JsonObject args = new JsonParser().parse(options).getAsJsonObject();
        // Each missing callback gets a marker value such as [Function]1001_success, while any
        // callback the caller supplied is kept as given.
        for (String name : new String[] {"success", "fail", "complete", "progress"}) {
            if (!args.has(name)) {
                args.addProperty(name, "[Function]" + call.id + "_" + name);
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("module", module);
        message.addProperty("method", method);
        message.add("args", new JsonParser().parse("[" + args + "]"));
        // The listener of this result does nothing; only the confirmed string is read back.
        JsPromptResult result = new JsPromptResult(r -> { });
        // A prompt without the "JsBridge:" prefix is not handled, as JsBridgeTest checks.
        call.handled = chrome.onJsPrompt(webView, webView.getUrl(), "JsBridge:" + message, "", result);
        // This is read as soon as onJsPrompt returns, so it only holds a value that was confirmed
        // synchronously.
        call.returned = result.getStringResult();
        return call;
    }

    public List<String> loaded() {
        // Returns the live list, which keeps growing as the page receives answers.
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An inner class, so its lookups read the urls of the harness that created it.
     */
    public class Call {
        final int id;
        public boolean handled;
        public String returned;

        Call(int id) {
            this.id = id;
        }

        public List<String> results(String name) {
            // A callback url looks like
            // javascript:window.JsBridge.__callbacks['1001_success'](ARGS) followed by two closing
            // characters, and those two are cut off.
            String prefix = "javascript:window.JsBridge.__callbacks['" + id + "_" + name + "'](";
            List<String> found = new ArrayList<>();
            for (String url : loaded()) {
                if (url.startsWith(prefix)) {
                    found.add(url.substring(prefix.length(), url.length() - 2));
                }
            }
            return found;
        }

        public String result(String name) {
            List<String> found = results(name);
            // The latest answer wins, so a listener that was answered several times shows its
            // newest answer.
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    /** Keeps every url loaded into a WebView (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Only ever grows during the life of the WebView; nothing clears it.
         */
        public final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // The url is recorded before delegating, so Robolectric's own last-url tracking still
            // works.
            urls.add(url);
            super.loadUrl(url, headers);
        }
    }
}
