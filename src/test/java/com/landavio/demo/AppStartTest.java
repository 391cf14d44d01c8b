/*
 * Robolectric tests of the start path. SplashActivity must hand over to MainActivity with a
 * fade-in and then finish, and MainActivity must load the start address into its WebView. Every
 * test reuses launch to replay that hand-off, so each test works on freshly built activities. The
 * tests also cover: the cached home page and the home button; the offline error layout and its
 * reload button; the double back press; and the close and back buttons.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.bellelia.huliantianxia.R;
import com.blankj.utilcode.util.SPUtils;
import com.landavio.demo.activity.MainActivity;
import com.landavio.demo.activity.MainApplication;
import com.landavio.demo.activity.SplashActivity;

import common.lib.app.AppUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The app's start: MainApplication, SplashActivity, then MainActivity and its page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds the splash screen and checks the intent it started, its enter animation and that it
     * is finishing. It then builds MainActivity with that same intent, so any extras the splash
     * adds reach it.
     */
    private static ActivityController<MainActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.cl_fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Run alone, this is the README's start command: it prints what opens and what it loads. */
    @Test
    public void startsFromSplashAndLoadsTheStartAddress() {
        MainActivity main = launch().get();
        // The shadow keeps the last url passed to loadUrl; with nothing cached, this is the start
        // address.
        String loaded = shadowOf(main.webView).getLastLoadedUrl();
        System.out.println("opened: " + main.getClass().getName());
        System.out.println("loads: " + loaded);
        assertEquals(AppUrls.RELEASE_URL, loaded);
        // The WebView's user agent must end with the Kuang token and its version.
        assertTrue(main.webView.getSettings().getUserAgentString().endsWith(" Kuang/2.2.3"));
        // Despite its name, "isFirst" holds a launch count, and starting the app must already have
        // recorded at least one launch.
        long launches = SPUtils.getInstance().getLong("isFirst");
        assertTrue(launches > 0);
        ((MainApplication) main.getApplication()).recordLaunch();
        // Each further recordLaunch call must add exactly one to the count.
        assertEquals(launches + 1, SPUtils.getInstance().getLong("isFirst"));
    }

    @Test
    public void cachedHomePageWinsAndTheHomeButtonClearsIt() {
        // A saved "homePage" is loaded at start in place of the release address.
        SPUtils.getInstance().put("homePage", "http://127.0.0.1/home");
        MainActivity main = launch().get();
        assertEquals("http://127.0.0.1/home", shadowOf(main.webView).getLastLoadedUrl());
        MainActivity.homeButton.performClick();
        // The home button empties the saved page and loads the release address instead.
        assertEquals("", SPUtils.getInstance().getString("homePage"));
        assertEquals(AppUrls.RELEASE_URL, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheErrorLayoutAndReloadHidesIt() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page starts with the error layout visible.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = launch().get();
        View error = main.findViewById(R.id.ll_net_err);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A connected Wi-Fi network is set before the click, so the reload button finds the
        // network back, hides the error layout and reloads the WebView.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebView webView = main.webView;
        // The count is taken before the click, so only the reload caused by the click is measured.
        int reloads = shadowOf(webView).getReloadInvocations();
        main.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backAsksTwiceBeforeLeavingAndCloseLeaves() {
        MainActivity main = launch().get();
        // The first back press only shows the "press again to exit" toast and keeps the activity
        // open.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // A second press straight after the first finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Each button is tried on a freshly launched activity, because the previous one is already
        // finishing.
        MainActivity other = launch().get();
        other.findViewById(R.id.iv_page_close).performClick();
        assertTrue(other.isFinishing());
        MainActivity third = launch().get();
        third.findViewById(R.id.iv_back).performClick();
        assertTrue(third.isFinishing());
    }
}
