/*
 * Covers the bridge calls that open other screens: in-app web pages with an optional toolbar,
 * full-screen video, files through the FileProvider, links, maps, the image preview and the debug
 * console. Each test makes a module call from a started page, takes the intent it started, and
 * builds that activity from the intent. It then checks the views it set up from the extras. When a
 * call hands an intent to another app, viewerFor first registers a matching activity so the
 * package manager can resolve it. Video timing is driven by advancing the main looper's clock
 * against a fixed media duration.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.bellelia.huliantianxia.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.landavio.demo.JsModule.JsBridgeTools;
import com.landavio.demo.activity.FullScreenVideoActivity;
import com.landavio.demo.activity.WebViewActivity;
import com.landavio.demo.widget.CompleteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import c.o.PreviewActivity;
import xyz.doikki.videoplayer.player.VideoView;

/** New pages, video, files, links, maps, the image browser and the debug panel, from the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class PagesBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next(Class<?> type) {
        // Pops the application's next started intent and fails unless it targets the given class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Adds a ResolveInfo for exactly this intent so that resolution finds one activity, which
     * openLink and openMap need before they start anything.
     */
    private void viewerFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void webViewPagesShowTheirPageTitleAndBridgeAndClose() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        // The navigation variant shows a toolbar; colours given as "#112233" are read with full
        // alpha, giving 0xff112233.
        page.call("module", "openNavigationWebView",
                "{pageUrl:'http://127.0.0.1/a', title:'订单', navigationBarColor:'#112233', titleColor:'#445566'}");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next(WebViewActivity.class)).setup().get();
        assertEquals("http://127.0.0.1/a", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.toolbar.getVisibility());
        assertEquals("订单", web.titleView.getText().toString());
        assertEquals(0xff445566, web.titleView.getCurrentTextColor());
        assertEquals(0xff112233, ((ColorDrawable) web.toolbar.getBackground()).getColor());
        // The loading image stays visible until the page reports full progress.
        assertEquals(View.VISIBLE, web.loadingView.getVisibility());
        int reloads = shadowOf(web.webView).getReloadInvocations();
        // The reload button must cause exactly one more WebView reload.
        web.reloadButton.performClick();
        assertEquals(reloads + 1, shadowOf(web.webView).getReloadInvocations());

        // the page loads: the loading image goes, the bridge serves this page, which closes itself
        shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 100);
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "http://127.0.0.1/a");
        assertEquals(View.GONE, web.loadingView.getVisibility());
        // Once loaded, the static JsBridgeTools.mWebView points at this page's WebView, so the
        // prompt below is answered for this page.
        assertSame(web.webView, JsBridgeTools.mWebView);
        // The prompt text uses unquoted keys, and the bridge still parses it as the closeWebView
        // call.
        assertTrue(shadowOf(web.webView).getWebChromeClient().onJsPrompt(web.webView, "", "JsBridge:"
                + "{module:'module',method:'closeWebView',args:[{}]}", "", new JsPromptResult(r -> { })));
        assertTrue(web.isFinishing());

        page.call("module", "openWebView", "{pageUrl:'http://127.0.0.1/b'}");
        WebViewActivity bare = Robolectric.buildActivity(WebViewActivity.class, next(WebViewActivity.class)).setup().get();
        assertEquals("http://127.0.0.1/b", shadowOf(bare.webView).getLastLoadedUrl());
        // Without the navigation options the toolbar is hidden.
        assertEquals(View.GONE, bare.toolbar.getVisibility());
        // Glide loads the loading GIF asynchronously, so the loop idles the main looper for up to
        // about 2 s until the drawable arrives.
        for (int i = 0; i < 100 && !(bare.loadingView.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(bare.loadingView.getDrawable() instanceof GifDrawable);
        bare.backButton.performClick();
        assertTrue(bare.isFinishing());
        // Each exit path needs its own live activity, so fresh ones are built from the same intent
        // to check the close button and system back.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, bare.getIntent()).setup().get();
        other.closeButton.performClick();
        assertTrue(other.isFinishing());
        WebViewActivity third = Robolectric.buildActivity(WebViewActivity.class, bare.getIntent()).setup().get();
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }

    @Test
    public void videoPlaysFullScreenShowsCompletionAndGoesBack() {
        // Every data source gets a 1000 ms duration and no preparation delay, so playback timing
        // depends only on looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "openVideo", "{url:'http://127.0.0.1/v.mp4'}");
        ActivityController<FullScreenVideoActivity> controller =
                Robolectric.buildActivity(FullScreenVideoActivity.class, next(FullScreenVideoActivity.class)).setup();
        FullScreenVideoActivity video = controller.get();
        assertEquals("http://127.0.0.1/v.mp4", video.videoUrl);
        assertTrue(video.videoView.isFullScreen());
        // 100 ms of looper time is enough for preparation to finish and playback to start.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(VideoView.STATE_PLAYING, video.videoView.getCurrentPlayState());

        // The completion view is found as the parent of its container inside the controller.
        CompleteView complete = (CompleteView) video.controller.findViewById(R.id.complete_container).getParent();
        assertEquals(View.GONE, complete.getVisibility());
        // Advancing 2 s passes the 1000 ms duration, which completes playback and reveals the
        // completion view with its fullscreen button.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, video.videoView.getCurrentPlayState());
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals(View.VISIBLE, complete.fullscreenButton.getVisibility());
        // Replay hides the completion view, and after another 100 ms the video is playing again.
        complete.findViewById(R.id.iv_replay).performClick();
        assertEquals(View.GONE, complete.getVisibility());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(VideoView.STATE_PLAYING, video.videoView.getCurrentPlayState());

        controller.pause();
        // Pausing the activity pauses the player.
        assertEquals(VideoView.STATE_PAUSED, video.videoView.getCurrentPlayState());
        // The first back press only leaves full screen; the second one finishes the activity.
        video.onBackPressed();
        assertFalse(video.videoView.isFullScreen());
        assertFalse(video.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());
        controller.destroy();
        // Destroying the activity returns the player to idle.
        assertEquals(VideoView.STATE_IDLE, video.videoView.getCurrentPlayState());
    }

    @Test
    public void fileOpensInItsViewerThroughTheProvider() throws Exception {
        File file = new File(app.getFilesDir(), "doc.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes, so the provider must report a SIZE of 4.
            out.write("%PDF".getBytes());
        }
        // The pdf mapping is registered so that the extension lookup gives application/pdf as the
        // intent type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // The path arrives wrapped in double quotes inside the argument; the expected content URI
        // shows they are stripped.
        BridgeTestSupport.start().call("module", "openFile", "{path:'\"" + file.getPath() + "\"'}");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A file in the files directory maps to the "files" root of the provider authority.
        assertEquals("content://com.bellelia.huliantianxia.fileprovider/files/doc.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        // The read grant lets the viewer open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor found = app.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals(4, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void linkOpensInTheBrowser() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x"));
        viewerFor(link);
        // The URL is passed as the options string itself, and the started ACTION_VIEW intent must
        // carry the same data.
        BridgeTestSupport.start().call("module", "openLink", "{options:'https://example.com/x'}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link.getData(), opened.getData());
    }

    @Test
    public void mapOpensAtThePlaceOrTheFailGetsTheError() {
        BridgeTestSupport page = BridgeTestSupport.start();
        // With checkActivities on, starting an intent that nothing resolves throws, so openMap
        // answers with an error. Clearing the queue first makes the assertNull below see only what
        // openMap started.
        shadowOf(app).checkActivities(true);
        shadowOf(app).clearNextStartedActivities();
        String place = "{latitude:39.9, longitude:116.4}";
        assertEquals("{\"error\":\"未安装地图应用\"}", page.call("module", "openMap", place).result("fail"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The geo URI puts latitude then longitude both in the path and in the query, so once a
        // viewer matches it the second call succeeds.
        viewerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.9,116.4?q=39.9,116.4")));
        BridgeTestSupport.Call call = page.call("module", "openMap", place);
        assertNull(call.result("fail"));
        assertEquals("geo:39.9,116.4?q=39.9,116.4", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageBrowserShowsTheUrlsAtTheIndex() {
        BridgeTestSupport.start().call("module", "imageBrowser",
                "{urls:['http://127.0.0.1/1.png','http://127.0.0.1/2.png','http://127.0.0.1/3.png'], index:1}");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next(PreviewActivity.class)).setup().get();
        // Three URLs give three pages, and index 1 selects the second one.
        assertEquals(3, preview.pager.getAdapter().getCount());
        assertEquals(1, preview.pager.getCurrentItem());
    }

    @Test
    public void vconsoleIsInjectedIntoTheMainPageAfterASecondPageCloses() {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "openWebView", "{pageUrl:'http://127.0.0.1/b'}");
        // The main page is paused and stopped as it would be behind the second page, which then
        // loads and is destroyed, taking the bridge WebView as the pages test shows.
        page.controller.pause().stop();
        ActivityController<WebViewActivity> second = Robolectric.buildActivity(WebViewActivity.class, next(WebViewActivity.class)).setup();
        WebView other = second.get().webView;
        shadowOf(other).getWebChromeClient().onProgressChanged(other, 100);
        shadowOf(other).getWebViewClient().onPageFinished(other, "http://127.0.0.1/b");
        second.pause().stop().destroy();
        // Only after the main page restarts and resumes is openVconsole called. The script is read
        // from the main page's own loaded URLs, so the injection must reach it and not the closed
        // second page.
        page.controller.restart().resume();
        page.call("module", "openVconsole", "{}");
        String js = page.loaded().get(page.loaded().size() - 1);
        assertTrue(js.startsWith("JavaScript:(function () {"));
        assertTrue(js.contains("vconsole.min.js") && js.contains("new VConsole()"));
    }
}
