/*
 * Tests that page calls reach JsBridgeModule through MainActivity's onJsPrompt, and that the
 * module's answers and events come back as loaded javascript urls. Each test starts a fresh page
 * with BridgeTestSupport. Listeners subscribe with addEventListener, and the eventId they give is
 * the one removeEventListener needs later. Events are fired from outside the page: by a
 * connectivity broadcast, by pausing and resuming the activity, by a push receiver call, by
 * destroying another activity, by a back key and by an activity result.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;

import com.blankj.utilcode.util.SPUtils;
import com.landavio.demo.JsModule.JsBridgeTools;
import com.landavio.demo.activity.SplashActivity;
import com.mob.pushsdk.MobPushNotifyMessage;

import common.lib.app.util.AppPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The page's calls reach JsBridgeModule through MainActivity's onJsPrompt and are answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class JsBridgeTest {

    private static boolean anyLoaded(BridgeTestSupport page, String part) {
        for (String url : page.loaded()) {
            if (url.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same broadcast that AppConfig.init listens for; on receipt, its receiver reads the
     * network state again.
     */
    private static void networkChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void testAnswersSuccessAndOtherPromptsAreLeftToTheWebView() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // test answers success with the text "success", whatever options it is given.
        BridgeTestSupport.Call call = page.call("module", "test", "{options: {a: 1}}");
        assertTrue(call.handled);
        assertEquals("\"success\"", call.result("success"));
        // A prompt that lacks the "JsBridge:" prefix returns false, which leaves it to the
        // WebView's default handling.
        assertFalse(page.chrome.onJsPrompt(page.webView, "", "your name?", "", new JsPromptResult(r -> { })));
    }

    @Test
    public void afterLoadThePageHasKuangAndItsHandlersAndIsTold() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // Each fragment must appear in some url loaded after the finished-load progress. Together
        // they cover the method stubs, the kuang object, callNative, the listener helpers, the
        // ready flags and the device info.
        assertTrue(anyLoaded(page, "M.test=function(){return call('module','test',arguments);};"));
        assertTrue(anyLoaded(page, "window.kuang = { a: 1 };"));
        assertTrue(anyLoaded(page, "function callNative(eventName, options)"));
        assertTrue(anyLoaded(page, "window.kuang.addEventListener = function(params,func)"));
        assertTrue(anyLoaded(page, "window.kuang.is_ready = true;"));
        assertTrue(anyLoaded(page, "window.kuang.push_is_ready = true;"));
        assertTrue(anyLoaded(page, "window.kuang.deviceInfo = {\"Device"));
        // Order matters here: the ready event is dispatched in the second-to-last url, and
        // callNative is defined in the last one.
        String last = page.loaded().get(page.loaded().size() - 1);
        assertTrue(last.contains("function callNative("));
        assertTrue(page.loaded().get(page.loaded().size() - 2).contains("new CustomEvent('kuang_is_ready')"));
    }

    @Test
    public void injectPropertyToWebViewPutsTextAsScriptAndOtherValuesAsJson() {
        BridgeTestSupport page = BridgeTestSupport.start();
        int before = page.loaded().size();
        // null is ignored and nothing is loaded.
        JsBridgeTools.injectPropertyToWebView(null);
        assertEquals(before, page.loaded().size());
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("name", "'kuang'");
        values.put("size", 2);
        values.put("info", Collections.singletonMap("type", "wifi"));
        JsBridgeTools.injectPropertyToWebView(values);
        // Strings go in verbatim as script, so 'kuang' keeps its quotes, while numbers and maps
        // are written as JSON. The entries follow the map's order, and here the scheme is spelled
        // JavaScript:.
        assertEquals("JavaScript:window.kuang.name = 'kuang';window.kuang.size = 2;window.kuang.info = {\"type\":\"wifi\"};",
                page.loaded().get(before));
    }

    @Test
    public void networkChangeReachesTheListenerAndKuangNetworkInfo() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // The eventId given here is the id that removeEventListener must give back later.
        BridgeTestSupport.Call listen = page.call("module", "addEventListener", "{options: 'onNetworkChange', eventId: 1700000000001}");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the listener should hear type no.
        shadowOf(manager).setActiveNetworkInfo(null);
        networkChange();
        page.idle();
        assertEquals("{\"type\":\"no\"}", listen.result("success"));
        // The same change is also written into window.kuang.networkInfo.
        assertTrue(anyLoaded(page, "window.kuang.networkInfo = {\"type\":\"no\"};"));
    }

    @Test
    public void appStateChangeHearsPauseAndResume() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call listen = page.call("module", "addEventListener", "{options: 'onAppStateChange', eventId: 1700000000002}");
        // Pausing and then resuming the activity reach the listener as state pause and then state
        // resume.
        page.controller.pause();
        assertEquals("{\"state\":\"pause\"}", listen.result("success"));
        page.controller.resume();
        assertEquals("{\"state\":\"resume\"}", listen.result("success"));
    }

    @Test
    public void notificationGivesTheKeptOneFirstThenEachPush() {
        // A notification saved before any listener exists, as AppPushReceiver does when delivery
        // fails.
        SPUtils.getInstance().put("notification", "{\"title\":\"kept\"}");
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call listen = page.call("module", "addEventListener", "{options: 'onNotification', eventId: 1700000000003}");
        // Subscribing delivers the saved notification at once and empties the key, so it is heard
        // only once.
        assertEquals("{\"title\":\"kept\"}", listen.result("success"));
        assertEquals("", SPUtils.getInstance().getString("notification"));
        // A push opened later goes straight to the listener, which makes two success answers in
        // all.
        new AppPushReceiver().onNotifyMessageOpenedReceive(page.activity, new MobPushNotifyMessage("new", "body", new HashMap<>()));
        assertTrue(listen.result("success").contains("\"title\":\"new\""));
        assertEquals(2, listen.results("success").size());
    }

    @Test
    public void pageStateChangeHearsAClosedPage() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call listen = page.call("module", "addEventListener", "{options: 'onPageStateChange', eventId: 1700000000004}");
        // Building and destroying another activity sends "show" to the listener.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertEquals("\"show\"", listen.result("success"));
    }

    @Test
    public void backPressReachesThePageUntilItsListenerIsRemoved() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call back = page.call("module", "addEventListener", "{options: 'onBackPress', eventId: 1700000000005}");
        // the key that the WebView's own view delegate hands to its OnKeyListener on a phone
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page.webView, "mListenerInfo"), "mOnKeyListener");
        // With a back listener registered, the key is consumed (true) and the page is told that
        // the back key was pressed.
        assertTrue(keys.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("\"您点击了返回键\"", back.result("success"));
        // Other keys are not consumed.
        assertFalse(keys.onKey(page.webView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Removal passes the eventId inside success; after it, the WebView has no key listener at
        // all.
        page.call("module", "removeEventListener", "{options: 'onBackPress', success: {eventId: 1700000000005}}");
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(page.webView, "mListenerInfo"), "mOnKeyListener"));
    }

    @Test
    public void payReturningNoIntentIsAnsweredAsCancelled() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // wxPay starts an activity for a result. A cancelled result with no data is answered
        // through fail with the cancelled-payment text.
        BridgeTestSupport.Call pay = page.call("module", "wxPay", "{charge:'{}'}");
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        shadowOf(page.activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("\"取消支付\"", pay.result("fail"));
    }

    @Test
    public void removedListenersHearNothingMore() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // Each event is subscribed and removed straight away. The ids 1700000000010 to
        // 1700000000013 are formed by appending the index.
        String[] events = {"onNetworkChange", "onAppStateChange", "onPageStateChange", "onNotification"};
        BridgeTestSupport.Call[] calls = new BridgeTestSupport.Call[events.length];
        for (int i = 0; i < events.length; i++) {
            calls[i] = page.call("module", "addEventListener", "{options: '" + events[i] + "', eventId: 170000000001" + i + "}");
            page.call("module", "removeEventListener", "{options: '" + events[i] + "', success: {eventId: 170000000001" + i + "}}");
        }
        // Each event is then fired once, and none of the four calls may receive a success answer.
        networkChange();
        page.idle();
        page.controller.pause();
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        new AppPushReceiver().onNotifyMessageOpenedReceive(page.activity, new MobPushNotifyMessage("t", "c", new HashMap<>()));
        for (BridgeTestSupport.Call call : calls) {
            assertTrue(call.results("success").isEmpty());
        }
    }
}
