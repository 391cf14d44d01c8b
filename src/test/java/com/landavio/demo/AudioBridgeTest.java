/*
 * Drives the module's audio methods from a page through BridgeTestSupport and checks what the page
 * hears back. Robolectric's main looper is paused, and pass advances its clock, so the length of a
 * recording follows the simulated time rather than real time. Playback uses ShadowMediaPlayer,
 * which must be given each data source's duration, or an exception, before the file is played.
 * Statuses are read from the callback urls that the bridge loads into the WebView.
 */
package com.landavio.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Audio record and play of the JS module, from the page through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class AudioBridgeTest {
    /**
     * The folder the recorder writes to; the test expects it to hold only the new recording.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "acme");

    /**
     * Collects, in order, the status field from every call of the named page function; for
     * example, {"status":"prepare"} adds prepare.
     */
    private static List<String> statuses(BridgeTestSupport page, String fn) {
        String prefix = "javascript:window.JsBridge.__callbacks['" + fn + "'](";
        List<String> found = new ArrayList<>();
        for (String url : page.loaded()) {
            if (url.startsWith(prefix)) {
                // Cuts the prefix and the last two characters, which leaves just the JSON
                // argument.
                String json = url.substring(prefix.length(), url.length() - 2);
                found.add(new JsonParser().parse(json).getAsJsonObject().get("status").getAsString());
            }
        }
        return found;
    }

    /**
     * Moves the main looper's clock forward, running any delayed work that falls due in that time.
     */
    private static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordingReportsItsStatusesAndStopHandsOverTheWav() throws IOException {
        BridgeTestSupport page = BridgeTestSupport.start();
        page.call("module", "recordAudio", "{onStatus:'[Function]rec'}");
        // Recorded time is 1000 ms before the pause plus 500 ms after the resume; the 5000 ms
        // spent paused adds nothing.
        pass(1000);
        page.call("module", "pauseRecordAudio", "{}");
        pass(5000);
        page.call("module", "resumeRecordAudio", "{}");
        pass(500);
        BridgeTestSupport.Call stop = page.call("module", "stopRecordAudio", "{}");
        // prepare and recording come from the start, pause and recording come from pause and
        // resume, and stop comes from the stop call.
        assertArrayEquals(new String[] {"prepare", "recording", "pause", "recording", "stop"},
                statuses(page, "rec").toArray());

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File wav = files[0];
        // 1.5 s recorded at 16 kHz, 8-bit mono: 16 bytes a millisecond after the 44-byte header
        assertEquals(44 + 24000, wav.length());
        ByteBuffer head = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(head.array(), 0, 4));
        // In a WAV header, offset 24 holds the sample rate.
        assertEquals(16000, head.getInt(24));
        // The duration given to the player is the data size over 16 bytes per millisecond: 24000 /
        // 16 = 1500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()),
                new MediaInfo((int) (wav.length() - 44) / 16, 0));
        // Runs the work posted back to the main thread, which is what answers the stop call.
        page.idle();
        JsonObject answer = new JsonParser().parse(stop.result("success")).getAsJsonObject();
        assertEquals(wav.getPath(), answer.get("path").getAsString());
        // The 1500 ms duration is reported as 1.5 seconds.
        assertEquals(1.5, answer.get("duration").getAsDouble(), 0);

        File outside = new File(Environment.getExternalStorageDirectory(), "keep.wav");
        assertTrue(outside.createNewFile());
        // A path that climbs out of the folder with .. must leave that file in place, while the
        // recording's own path is deleted.
        page.call("module", "deleteAudioFile", "{path:'" + dir + "/../keep.wav'}");
        page.call("module", "deleteAudioFile", "{path:'" + wav + "'}");
        assertTrue(outside.exists());
        assertFalse(wav.exists());
    }

    @Test
    public void playbackReportsPlayingThenFinishAndObeysPauseResumeStop() {
        BridgeTestSupport page = BridgeTestSupport.start();
        String wav = new File(dir, "play.wav").getPath();
        // A 2000 ms clip. Pausing straight after play holds playback, so 5000 ms of paused time
        // brings no finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new MediaInfo(2000, 0));
        page.call("module", "playAudio", "{path:'" + wav + "', onStatus:'[Function]play'}");
        page.call("module", "pauseAudioPlay", "{}");
        pass(5000);
        assertArrayEquals(new String[] {"playing"}, statuses(page, "play").toArray());
        page.call("module", "resumeAudioPlay", "{}");
        // After resuming, 2500 ms covers the 2000 ms clip, so finish follows playing.
        pass(2500);
        assertArrayEquals(new String[] {"playing", "finish"}, statuses(page, "play").toArray());

        page.call("module", "playAudio", "{path:'" + wav + "', onStatus:'[Function]again'}");
        // Stopping ends playback without any finish status.
        page.call("module", "stopAudioPlay", "{}");
        pass(5000);
        assertArrayEquals(new String[] {"playing"}, statuses(page, "again").toArray());

        // played twice in a row: the second plays to its end
        page.call("module", "playAudio", "{path:'" + wav + "', onStatus:'[Function]one'}");
        page.call("module", "playAudio", "{path:'" + wav + "', onStatus:'[Function]two'}");
        pass(2500);
        assertArrayEquals(new String[] {"playing", "finish"}, statuses(page, "two").toArray());

        String missing = new File(dir, "missing.wav").getPath();
        // A source that throws when loaded yields a single error status and never a playing
        // status.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
        page.call("module", "playAudio", "{path:'" + missing + "', onStatus:'[Function]bad'}");
        assertArrayEquals(new String[] {"error"}, statuses(page, "bad").toArray());
    }
}
