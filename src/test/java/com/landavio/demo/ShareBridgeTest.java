/*
 * Sends the sharing, sign-in, system-share, payment, WeChat and face-auth calls of the JS module
 * through BridgeTestSupport pages under Robolectric, then checks the JSON text each call holds
 * under success or fail. Each test starts a page and issues calls as a module name, a method name
 * and a JavaScript object literal. It then idles the page or advances the main looper before it
 * reads answers. ShareSDK.answerForTest sets static state that all tests share, so the @After hook
 * puts it back to null after every test, failed ones included.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class ShareBridgeTest {

    @After
    public void unreachableAgain() {
        ShareSDK.answerForTest(null);
    }

    /**
     * With no ShareSDK answer set, every share must fail, and its fail JSON must carry the
     * platformID pinned here. That is 23 for shareToWeChat with target 'WechatTimeline', 24 for
     * QQ, 1 for Weibo, and 22 with action 9 for the mini program, which must also give no success.
     */
    @Test
    public void sharesReachFailFromTheUnreachableService() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // The literal is left unclosed: each call appends its own fields and '}}' to close both
        // the data object and the outer object, giving for example
        // {data:{type:'link',...,target:'WechatTimeline'}}.
        String data = "data:{type:'link',title:'t',text:'x',link:'http://127.0.0.1/a',images:['http://127.0.0.1/i.png']";
        BridgeTestSupport.Call moments = page.call("module", "shareToWeChat", "{" + data + ",target:'WechatTimeline'}}");
        BridgeTestSupport.Call qq = page.call("module", "shareToQQ", "{" + data + "}}");
        BridgeTestSupport.Call weibo = page.call("module", "shareToSinaWeiBo", "{" + data + "}}");
        BridgeTestSupport.Call mini = page.call("module", "shareToMiniProgram", "{data:{wxUserName:'gh_1',wxPath:'/p'}}");
        page.idle();
        assertEquals(23, failed(moments).get("platformID").getAsInt());
        assertEquals(24, failed(qq).get("platformID").getAsInt());
        assertEquals(1, failed(weibo).get("platformID").getAsInt());
        assertEquals(22, failed(mini).get("platformID").getAsInt());
        assertEquals(9, failed(mini).get("action").getAsInt());
        assertNull(mini.result("success"));
    }

    /**
     * Parses a call's fail answer as a JSON object. With no fail answer, null reaches the parser,
     * which throws, so the test errors rather than failing an assertion.
     */
    private static JsonObject failed(BridgeTestSupport.Call call) {
        return new JsonParser().parse(call.result("fail")).getAsJsonObject();
    }

    /**
     * Without an answer every sign-in fails: wxLogin with a fixed msg text, the others with a
     * platformID (cancelling 'qq' gives 24, like qqLogin). Once a map is set, wxLogin must answer
     * success with exactly its JSON, {"nickname":"n"}, and give no fail.
     */
    @Test
    public void signInFailsUnlessTheServiceAnswers() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call wx = page.call("module", "wxLogin", "{isCancelAuthorized:true}");
        BridgeTestSupport.Call qq = page.call("module", "qqLogin", "{isCancelAuthorized:false}");
        BridgeTestSupport.Call weibo = page.call("module", "sinaWeiBoLogin", "{isCancelAuthorized:false}");
        BridgeTestSupport.Call cancel = page.call("module", "cancelAuthorize", "{platform:'qq'}");
        page.idle();
        assertEquals("失败", failed(wx).get("msg").getAsString());
        assertEquals(24, failed(qq).get("platformID").getAsInt());
        assertEquals(1, failed(weibo).get("platformID").getAsInt());
        assertEquals(24, failed(cancel).get("platformID").getAsInt());

        HashMap<String, Object> answer = new HashMap<>();
        answer.put("nickname", "n");
        ShareSDK.answerForTest(answer);
        BridgeTestSupport.Call signedIn = page.call("module", "wxLogin", "{isCancelAuthorized:false}");
        page.idle();
        assertEquals("{\"nickname\":\"n\"}", signedIn.result("success"));
        assertNull(signedIn.result("fail"));
    }

    @Test
    public void shareToSystemOpensTheChooserOnceAndAnswersOrFailsForABadImage() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call text = page.call("module", "shareToSystem", "{data:{type:'text',text:'hi',link:'http://127.0.0.1/a'}}");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Text and link are joined by a newline in EXTRA_TEXT of the wrapped intent, and the
        // chooser is already started before any idling. Success is read only after two simulated
        // seconds.
        assertEquals("hi\nhttp://127.0.0.1/a", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("\"分享成功\"", text.result("success"));

        BridgeTestSupport.Call images = page.call("module", "shareToSystem", "{data:{type:'images',images:['/sdcard/a.jpg','/sdcard/b.jpg']}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Intent> choosers = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop drains them all and
        // keeps only the choosers; a second chooser for the same call would make the size 2.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) choosers.add(next.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        assertEquals(1, choosers.size());
        assertEquals(2, choosers.get(0).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(1, images.results("success").size());
        BridgeTestSupport.Call one = page.call("module", "shareToSystem", "{data:{type:'image',images:['/sdcard/a.jpg']}}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("\"分享成功\"", one.result("success"));

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        BridgeTestSupport.Call image = page.call("module", "shareToSystem",
                "{data:{type:'image',images:['http://127.0.0.1:" + closed.getLocalPort() + "/x.jpg']}}");
        // Polls in real time, not only simulated time: up to 100 sleeps of 100 ms, about 10 s,
        // idling the page each round and stopping as soon as a fail answer appears.
        for (int i = 0; i < 100 && image.result("fail") == null; i++) {
            Thread.sleep(100);
            page.idle();
        }
        assertEquals("\"分享失败,文件地址有误\"", image.result("fail"));
    }

    /**
     * wxPay must start an activity for result with Pingpp.REQUEST_CODE_PAYMENT and the charge text
     * unchanged. Whatever result PaymentActivity sets is handed back to the page activity through
     * receiveResult, and the call must then answer the fixed fail message with no success.
     */
    @Test
    public void wxPayAnswersUnpaidThroughOnActivityResult() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call pay = page.call("module", "wxPay", "{charge:'{\"id\":\"ch_1\",\"channel\":\"wx\"}'}");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        assertEquals("{\"id\":\"ch_1\",\"channel\":\"wx\"}", started.intent.getStringExtra("charge"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("\"支付失败\"", pay.result("fail"));
        assertNull(pay.result("success"));
    }

    /**
     * Both requests must count as handled, and exactly two lines starting with 'sendReq failed'
     * must be logged under the tag MicroMsg.SDK.WXApiImplV10; other lines under that tag are not
     * counted.
     */
    @Test
    public void weChatRequestsGoNowhereWithoutWeChat() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call pay = page.call("module", "weChatPay",
                "{appId:'wx1',partnerId:'p',prepayId:'pp',nonceStr:'n',timeStamp:'1',sign:'s'}");
        BridgeTestSupport.Call mini = page.call("module", "openWXMini", "{miniId:'gh_1',path:'/p',type:0,extMsg:'m'}");
        assertTrue(pay.handled && mini.handled);
        int refused = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            refused += item.msg.startsWith("sendReq failed") ? 1 : 0;
        }
        assertEquals(2, refused);
    }

    @Test
    public void huiyanAuthFailsItsLoginInEachModel() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // These fields are shared, and each call closes them with ',model:N}}'. Both model 2 and
        // model 0 must fail with an error field holding the same fixed text, and neither may give
        // success.
        String data = "name:'n',idNo:'1',agreementNo:'o',clientIp:'127.0.0.1',openApiAppId:'a',openApiAppVersion:'1.0',"
                + "openApiNonce:'x',openApiUserId:'u',openApiSign:'s',keyLicence:'k',faceId:'f'";
        BridgeTestSupport.Call num = page.call("module", "huiyanAuth", "{data:{" + data + ",model:2}}");
        BridgeTestSupport.Call reflection = page.call("module", "huiyanAuth", "{data:{" + data + ",model:0}}");
        page.idle();
        for (BridgeTestSupport.Call call : new BridgeTestSupport.Call[] {num, reflection}) {
            assertNotNull(call.result("fail"));
            assertTrue(call.result("fail"), call.result("fail").contains("\"error\":\"登录刷脸sdk失败\""));
            assertNull(call.result("success"));
        }
    }
}
