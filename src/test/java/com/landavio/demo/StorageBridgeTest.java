/*
 * Checks the storage calls of the JS module and the homePage setting through BridgeTestSupport
 * pages. Answers are read straight after each call, with no idling, so these calls must answer
 * before call returns. Stored values outlive a page: the second test starts a new page and expects
 * it to load the home page that config set on the first.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellelia.huliantianxia.R;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Storage calls of the JS module, from the page through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class StorageBridgeTest {

    @Test
    public void localAndSessionStorageAnswerAndKeepApart() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call set = page.call("module", "setLocalStorage", "{key:'name', value:'kuang'}");
        assertEquals("true", set.result("success"));
        assertEquals("\"完成\"", set.result("complete"));
        assertEquals("\"kuang\"", page.call("module", "getLocalStorage", "{key:'name'}").result("success"));
        // A key set in local storage is not seen by session storage, and a missing key answers
        // success with an empty JSON string rather than fail.
        assertEquals("\"\"", page.call("module", "getSessionStorage", "{key:'name'}").result("success"));

        assertEquals("true", page.call("module", "setSessionStorage", "{key:'tab', value:'2'}").result("success"));
        assertEquals("\"2\"", page.call("module", "getSessionStorage", "{key:'tab'}").result("success"));
        assertEquals("true", page.call("module", "removeSessionStorage", "{key:'tab'}").result("success"));
        assertEquals("\"\"", page.call("module", "getSessionStorage", "{key:'tab'}").result("success"));

        assertEquals("true", page.call("module", "removeLocalStorage", "{key:'name'}").result("success"));
        // Removing a key that is already gone must fail with a fixed message, yet complete still
        // answers as it does after a success.
        BridgeTestSupport.Call again = page.call("module", "removeLocalStorage", "{key:'name'}");
        assertNull(again.result("success"));
        assertEquals("\"删除失败\"", again.result("fail"));
        assertEquals("\"完成\"", again.result("complete"));
        BridgeTestSupport.Call empty = page.call("module", "setLocalStorage", "{key:'', value:'x'}");
        assertEquals("\"保存失败\"", empty.result("fail"));
    }

    @Test
    public void storageKeepsValuesAndConfigSetsTheHomePage() {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "setStorage", "{key:'user', value:{id:7}}");
        page.call("module", "setStorage", "{key:'city', value:'Hangzhou'}");
        // The object value comes back as a JSON string that holds its JSON text, {"id":7} with the
        // inner quotes escaped, not as an object.
        assertEquals("\"{\\\"id\\\":7}\"", page.call("module", "getStorage", "{key:'user'}").result("success"));
        assertEquals("\"Hangzhou\"", page.call("module", "getStorage", "{key:'city'}").result("success"));
        page.call("module", "clearStorage", "{key:'user'}");
        assertEquals("\"\"", page.call("module", "getStorage", "{key:'user'}").result("success"));

        page.call("module", "config", "{homePage:'http://127.0.0.1/home'}");
        BridgeTestSupport next = BridgeTestSupport.start();
        assertTrue(next.loaded().contains("http://127.0.0.1/home"));
        next.activity.findViewById(R.id.homeButton).performClick();
        assertEquals("", SPUtils.getInstance().getString("homePage"));
        assertEquals("http://127.0.0.1/", next.webView.getUrl());
    }
}
