/*
 * Drives the live-video bridge calls end to end under Robolectric, from a page started by
 * BridgeTestSupport to the activity that page opens. Each test posts module calls, builds the
 * started activity from the intent it recorded, and then checks the fragment, its chat WebView and
 * the pending callbacks. Listener calls such as addPushEventListener, liveStatus and
 * addPlayerEventListener are made first and their Call objects are read again after later calls,
 * since result gives the latest answer to that callback. The push test walks one screen from
 * preview through a refused start, the controls, stop and close, then reopens it through
 * reStartPush; the watch test covers a bad launch, then play, pause, resume, a URL switch and
 * close.
 */
package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.core.feature.stream.ChatDialogFragment;
import app.media.core.feature.stream.WatchPlayerFragment;

import com.bellelia.huliantianxia.R;
import com.landavio.demo.activity.zhibo.WatchActivity;
import com.landavio.demo.activity.zhibo.ZhiboActivity;
import com.landavio.demo.activity.zhibo.ZhiboFragment;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Live video from the page: the push screen (camera, licence refused) and the watch screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class LiveBridgeTest {

    /** The screen the page started, built from its intent, once what it posted has run. */
    private static <T extends android.app.Activity> ActivityController<T> opened(BridgeTestSupport page, Class<T> type) {
        // getNextStartedActivity pops the application's queue, so each call to opened consumes one
        // start and checks it was the expected class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the page's own intent lets the activity read the extras the bridge call
        // put there, such as the room URL.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        page.idle();
        return screen;
    }

    /** The room's page shown over the screen's fragment. */
    private static ChatDialogFragment chatOf(Fragment fragment) {
        // The chat overlay sits in the child fragment manager under the tag "ChatFragment"; the
        // URL check proves it loaded the controlUrl the bridge call was given.
        ChatDialogFragment chat = (ChatDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ChatFragment");
        assertEquals("http://127.0.0.1/room", shadowOf(chat.webView).getLastLoadedUrl());
        return chat;
    }

    @Test
    public void pushScreenOpensWithTheRoomPageAndObeysThePage() {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "initLiveLicense", "{licenseUrl:'http://127.0.0.1/licence', licenseKey:'k'}");
        // Both listeners are registered before any push so that every later status change reaches
        // them.
        BridgeTestSupport.Call events = page.call("module", "addPushEventListener", "{}");
        BridgeTestSupport.Call status = page.call("module", "liveStatus", "{}");
        page.call("module", "previewCamera", "{controlUrl:'http://127.0.0.1/room', licenseUrl:'http://127.0.0.1/licence', licenseKey:'k'}");
        ActivityController<ZhiboActivity> screen = opened(page, ZhiboActivity.class);
        ZhiboFragment push = (ZhiboFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        ChatDialogFragment chat = chatOf(push);
        // A fresh push screen reports status 0 until a start is attempted.
        assertEquals(0, push.liveStatus);
        // Progress 100 goes to the chat page's chrome client; the status script checked below is
        // looked for only after this point.
        shadowOf(chat.webView).getWebChromeClient().onProgressChanged(chat.webView, 100);

        // the licence server refuses: the start fails with status 5, told to the room page
        BridgeTestSupport.Call start = page.call("module", "startPush", "{rtmpUrl:'rtmp://127.0.0.1/live/1'}");
        assertEquals(5, push.liveStatus);
        // The refusal answers both ways: startPush's fail callback gets "fail", and the liveStatus
        // listener gets "fail" through its success callback.
        assertEquals("\"fail\"", start.result("fail"));
        assertEquals("\"fail\"", status.result("success"));
        assertTrue(shadowOf(chat.webView).getLastLoadedUrl().contains("window.kuang.liveCurrentStatus = 5;"));

        // the room page is on the same bridge
        assertTrue(shadowOf(chat.webView).getWebChromeClient().onJsPrompt(chat.webView, "", "JsBridge:{\"module\":\"module\","
                + "\"method\":\"switchPushCamera\",\"args\":[{}]}", "", new JsPromptResult(r -> { })));
        assertFalse(push.pusher.frontCamera);
        page.call("module", "setMirror", "{mirrorFlag:true}");
        page.call("module", "setBeautyLevel", "{level:6}");
        page.call("module", "setWhitenessLevel", "{level:3}");
        page.call("module", "setQuality", "{quality:2}");
        page.call("module", "setPushPageScroll", "{flag:false}");
        page.call("module", "pausePush", "{}");
        // Each setter call lands on the pusher's own fields or on its beauty manager;
        // setPushPageScroll lands on the chat fragment instead.
        assertTrue(push.pusher.mirror && push.pusher.paused);
        assertEquals(6, push.pusher.getBeautyManager().beautyLevel);
        assertEquals(3, push.pusher.getBeautyManager().whitenessLevel);
        assertEquals(2, push.pusher.quality);
        assertFalse(chat.pageScroll);
        // After these calls the push listener's latest answer is "99901".
        assertEquals("\"99901\"", events.result("success"));
        BridgeTestSupport.Call stop = page.call("module", "stopPush", "{controlUrl:'http://127.0.0.1/room'}");
        assertEquals("\"success\"", stop.result("success"));
        // a start refused for another reason (an empty address) fails as well
        push.pusher = new TXLivePusher(push.getContext()) {
            @Override
            public int startPusher(String url) {
                return -1;
            }
        };
        page.call("module", "startPush", "{rtmpUrl:''}");
        assertEquals(5, push.liveStatus);
        page.call("module", "closePushContainer", "{}");
        assertTrue(screen.get().isFinishing());
        // The first screen is driven through destroy so that the next opened call finds only the
        // screen reStartPush starts.
        screen.pause().stop().destroy();

        // reStartPush opens the screen pushing at once: the room page starts with status 5
        BridgeTestSupport.Call restart = page.call("module", "reStartPush", "{controlUrl:'http://127.0.0.1/room', rtmpUrl:'rtmp://127.0.0.1/live/1'}");
        screen = opened(page, ZhiboActivity.class);
        push = (ZhiboFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        chat = chatOf(push);
        // Because reStartPush starts pushing before the room page exists, the status 5 reaches the
        // chat fragment through its arguments rather than through a script.
        assertEquals(5, chat.getArguments().getInt("liveStatus"));
        assertEquals("\"fail\"", restart.result("fail"));
        screen.recreate();
        // Recreating must not add a second fragment: exactly one remains after the restore.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        screen.pause().stop().destroy();
    }

    @Test
    public void watchScreenPlaysTheStreamAndObeysThePage() {
        // Built with no intent extras, the watch screen shows the refusal toast and finishes at
        // once.
        ActivityController<WatchActivity> bad = Robolectric.buildActivity(WatchActivity.class).setup();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("参数不正确，观看直播失败", toast.getText().toString());
        assertTrue(bad.get().isFinishing());

        // MediaInfo(60000, 0) gives the first stream a 60 s duration and no preparation delay, so
        // playback starts as soon as the loopers are idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live/1.flv"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call events = page.call("module", "addPlayerEventListener", "{}");
        page.call("module", "startPlayer", "{controlUrl:'http://127.0.0.1/room', playerUrl:'http://127.0.0.1/live/1.flv'}");
        ActivityController<WatchActivity> screen = opened(page, WatchActivity.class);
        WatchPlayerFragment player = (WatchPlayerFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.player_container);
        ChatDialogFragment chat = chatOf(player);
        assertTrue(player.videoView.isPlaying());
        // The player listener's latest answer follows each step: "3" after start and resume, "4"
        // after pause.
        assertEquals("\"3\"", events.result("success"));

        page.call("module", "pausePlay", "{}");
        assertEquals("\"4\"", events.result("success"));
        page.call("module", "resumePlay", "{}");
        assertEquals("\"3\"", events.result("success"));
        page.call("module", "setPlayerPageScroll", "{flag:false}");
        assertFalse(chat.pageScroll);
        page.call("module", "switchPlayerUrl", "{playerUrl:'http://127.0.0.1/live/2.flv'}");
        page.idle();
        // No MediaInfo is registered for the second URL, so after idling the listener's latest
        // answer is "-1".
        assertEquals("\"-1\"", events.result("success"));
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // closePlayer must finish the screen even after the recreate, which means the bridge
        // reaches the new activity.
        page.call("module", "closePlayer", "{}");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
