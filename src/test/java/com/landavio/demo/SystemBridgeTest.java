/*
 * Checks that module calls made from BridgeTestSupport pages act on Robolectric's shadow services:
 * clipboard, cache directory, vibrator, window attributes, status bar, settings intents, package
 * manager, notification manager and location manager. Each test starts a page and reads the JSON
 * text given to success. It either inspects the shadow state a call changed, or sets up shadow
 * state first and checks that the answer follows it.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Clipboard, cache, device, settings, push and location calls of the JS module, from the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class SystemBridgeTest {
    /**
     * Application context whose shadowed system services the tests set up and inspect.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void clipboardCacheAndUserAgent() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        assertEquals("\"success\"", page.call("module", "setClipboard", "{text:'copied'}").result("success"));
        assertEquals("\"copied\"", page.call("module", "getClipboard", "{}").result("success"));

        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // With only this file in the cache, 2048 / 1024 = 2 is shown with three decimals and a KB
        // unit. After clearCache the file is gone and 0 bytes show as 0.000B.
        assertEquals("{\"size\":\"2.000KB\"}", page.call("module", "cacheSize", "{}").result("success"));
        page.call("module", "clearCache", "{}");
        assertFalse(cached.exists());
        assertEquals("{\"size\":\"0.000B\"}", page.call("module", "cacheSize", "{}").result("success"));

        // The result is a JSON string, so the version suffix is followed by its closing quote.
        assertTrue(page.call("module", "userAgent", "{}").result("success").endsWith(" Kuang/2.2.3\""));
    }

    @Test
    public void vibratorBrightnessStatusBarAndMargin() {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "vibrator", "{}");
        assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        page.call("module", "setBrightness", "{value:0.5}");
        // 0.5 must arrive as 127/255, about 0.498, as 0.5 × 255 = 127.5 cut to 127 gives. The
        // 0.001 tolerance rejects 0.5 itself, which is about 0.002 away.
        assertEquals(127 / 255f, page.activity.getWindow().getAttributes().screenBrightness, 0.001);

        page.call("module", "setStatusBar", "{color:'#ff0000', mode:'dark-content'}");
        // The colour is read from the decor-view child tagged TAG_STATUS_BAR. '#ff0000' must give
        // opaque 0xffff0000 and 'dark-content' light mode, and themeColor must recolour the same
        // view and turn light mode off.
        View bar = page.activity.getWindow().getDecorView().findViewWithTag("TAG_STATUS_BAR");
        assertEquals(0xffff0000, ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(BarUtils.isStatusBarLightMode(page.activity));
        page.call("module", "themeColor", "{color:'#00ff00'}");
        assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());
        assertFalse(BarUtils.isStatusBarLightMode(page.activity));

        // marginTop 0 must leave a positive top padding on the content view, and -1 must remove
        // it, so the two values are not treated alike.
        page.call("module", "webViewMargin", "{marginTop:0}");
        View content = page.activity.findViewById(android.R.id.content);
        assertTrue(content.getPaddingTop() > 0);
        page.call("module", "webViewMargin", "{marginTop:-1}");
        assertEquals(0, content.getPaddingTop());
    }

    @Test
    public void settingsScreensAndInstalledWechat() {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "jumpToAppSystemSettings", "{}");
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        page.call("module", "jumpToSystemSettings", "{}");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // isWechatInstalled follows the package manager: it answers false until a package named
        // com.tencent.mm is installed in the shadow.
        assertEquals("false", page.call("module", "isWechatInstalled", "{}").result("success"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertEquals("true", page.call("module", "isWechatInstalled", "{}").result("success"));
    }

    @Test
    public void pushCallsAnswerWithoutRegistration() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // Notifications start enabled, as the first assertion expects, and turning them off in the
        // shadow must flip the answer to false. The other push calls answer fixed values with no
        // registration done.
        assertEquals("true", page.call("module", "checkPushPermission", "{}").result("success"));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("false", page.call("module", "checkPushPermission", "{}").result("success"));

        assertEquals("{\"provider\":\"MobTech\"}", page.call("module", "getNotificationToken", "{}").result("success"));
        assertEquals("\"success\"", page.call("module", "setNotificationTag", "{tag:'vip'}").result("success"));
        assertEquals("\"success\"", page.call("module", "deleteNotificationTag", "{tag:'vip'}").result("success"));
        assertEquals("\"success\"", page.call("module", "unregisterPush", "{}").result("success"));
    }

    @Test
    public void currentPositionIsTheLastFix() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call none = page.call("module", "getCurrentPosition", "{}");
        page.idle();
        // With no fix, the error still arrives through success, not fail. Once a GPS fix is
        // simulated, success carries its latitude and longitude.
        assertEquals("{\"error\":\"定位失败\"}", none.result("success"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        BridgeTestSupport.Call call = page.call("module", "getCurrentPosition", "{}");
        page.idle();
        String result = call.result("success");
        assertTrue(result, result.contains("\"latitude\":30.25") && result.contains("\"longitude\":120.5"));
    }
}
