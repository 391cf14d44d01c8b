/*
 * Runs the module's media calls from the page through the bridge: picking, camera capture, file
 * choosing, compression, saving to the album, QR scanning and screenshots. Each test makes a call,
 * catches the activity it started for a result, and feeds back what a picker, camera, chooser or
 * scanner would return. It then reads the JSON answer on the call's success or fail callback.
 * Answers produced in the background are polled with await. Started activities are taken with
 * opened when the request code must be next in the queue, and with startedFor when permission
 * requests may come first. ShadowBitmapFactory.setAllowInvalidImageData(false) makes bytes that
 * are not an image decode to nothing, which is what produces the "size":0 answers for videos.
 */
package com.landavio.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.PathUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landavio.demo.activity.MainActivity;
import com.landavio.demo.activity.QRCodeActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.sun.net.httpserver.HttpServer;
import com.yzq.zxinglibrary.android.CaptureActivity;

import me.bzcoder.mediapicker.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Media calls of the JS module (pick, capture, compress, save, scan), from the page through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class MediaBridgeTest {

    @Before
    public void mountExternalStorage() {
        // The compress and save paths write under external storage directories, so every test
        // starts with that storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls for up to 500 rounds of 20 ms, about 10 s, idling the page each round so posted
     * answers run. It returns the call either way, so a timeout shows up as a null at the caller's
     * assertion.
     */
    private static BridgeTestSupport.Call await(BridgeTestSupport page, BridgeTestSupport.Call call) throws Exception {
        for (int i = 0; i < 500 && call.result("success") == null && call.result("fail") == null; i++) {
            Thread.sleep(20);
            page.idle();
        }
        return call;
    }

    private static Intent opened(Activity activity, int requestCode) {
        // Takes the very next activity started for a result and requires its request code, so
        // anything queued before it fails the test.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The next activity started for requestCode; permission requests may come before it, in either order. */
    private static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started;
        // Skips queued starts with other codes, such as permission requests. If none matches, the
        // queue runs dry and reading requestCode on the null entry ends the test with an
        // exception.
        do started = shadowOf(activity).getNextStartedActivityForResult(); while (started.requestCode != requestCode);
        return started;
    }

    private static String file(String name, byte[] bytes) throws Exception {
        // Writes into the app cache directory and returns the absolute path, which the tests then
        // expect to see echoed in the JSON answers.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    @Test
    public void pickMediaOpensTheCameraOrAnswersWithThePickedItemsOrNothingChosen() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call call = page.call("module", "pickMedia", "{type:'photo', multiple:true, maxFiles:3}");
        // The picker is expected under request code 188, and its result is delivered back under
        // the same code.
        opened(page.activity, 188);
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/7");
        media.setAndroidQToPath("/sdcard/DCIM/a.png");
        media.setMimeType("image/png");
        media.setWidth(40);
        media.setHeight(30);
        page.activity.onActivityResult(188, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        // The answer takes path and filename from the Android Q path rather than from the content
        // URI, and passes through mime, width and height.
        assertEquals("[{\"mime\":\"image/png\",\"filename\":\"a.png\",\"path\":\"/sdcard/DCIM/a.png\",\"width\":40,\"height\":30}]",
                call.result("success"));
        // a video decodes to no picture, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With includeBase64 on, the two-byte clip decodes to no bitmap, so the entry reports size
        // 0 instead of failing.
        BridgeTestSupport.Call video = page.call("module", "pickMedia", "{type:'video', multiple:false, includeBase64:true}");
        media.setAndroidQToPath(file("clip.mp4", new byte[] {4, 5}));
        media.setMimeType("video/mp4");
        page.activity.onActivityResult(188, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        assertTrue(video.result("success"), video.result("success").contains("\"size\":0"));

        BridgeTestSupport.Call none = page.call("module", "pickMedia", "{type:'video', multiple:false}");
        // A cancel with null data answers through the fail callback with the "未选择" string.
        page.activity.onActivityResult(188, Activity.RESULT_CANCELED, null);
        assertEquals("\"未选择\"", none.result("fail"));

        // as on a fresh start: no gallery has given PictureSelector its image engine, no click is recent
        PictureSelectionConfig.destroy();
        // PictureSelectionConfig and the DoubleUtils click guard are static, so they would
        // otherwise carry over from the earlier pickMedia calls in this process.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        page.call("module", "pickMedia", "{type:'photo', source:'camera', multiple:false}");
        // With source camera the picker opens PictureSelectorCameraEmptyActivity under the same
        // code 188, possibly after permission requests.
        ShadowActivity.IntentForResult camera = startedFor(page.activity, 188);
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void pickMediaFromTheCameraAnswersWithTheRecordedVideoCopiedOutOfTheMediaStore() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        PictureSelectionConfig.destroy();
        // The same static reset is needed here, because tests in one class share the process.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        BridgeTestSupport.Call call = page.call("module", "pickMedia", "{type:'video', source:'camera'}");
        ShadowActivity.IntentForResult picker = startedFor(page.activity, 188);
        // With all three permissions granted, the camera activity goes straight to launching a
        // recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName recorder = new ComponentName("com.example.camera", "com.example.camera.Record");
        IntentFilter recording = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        recording.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recorder);
        // The recorder is registered under ACTION_VIDEO_CAPTURE with the default category so the
        // camera activity's intent resolves, and it is then started under request code 909.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recorder, recording);
        PictureSelectorCameraEmptyActivity camera = Robolectric.buildActivity(PictureSelectorCameraEmptyActivity.class, picker.intent).setup().get();
        ShadowActivity.IntentForResult record = startedFor(camera, 909);
        // The recorder intent carries the MediaStore URI the clip must be written to, and the test
        // serves the bytes for exactly this URI.
        Uri output = record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app records into the MediaStore uri that it was given, as on Android 10 and later
        byte[] clip = "recorded video".getBytes();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(clip));
        shadowOf(camera).receiveResult(record.intent, Activity.RESULT_OK, new Intent());
        // The copy out of the MediaStore finishes asynchronously, so the loop idles for up to
        // about 10 s until the camera activity finishes.
        for (int i = 0; i < 500 && !camera.isFinishing(); i++) {
            Thread.sleep(20);
            page.idle();
        }
        // The camera activity's own result is forwarded to the page as the picker result for code
        // 188, which is how the answer reaches the page.
        page.activity.onActivityResult(188, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        String answer = call.result("success");
        String path = answer.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1");
        assertTrue(answer, answer.contains("\"mime\":\"video/mp4\""));
        // The path is cut out of the answer with a regex; equal bytes prove the answer points at a
        // copy of what the content resolver served.
        assertArrayEquals(answer, clip, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void openCameraRecordsForMaxDurationAndAnswersWithTheCapturedFile() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call call = page.call("module", "openCamera", "{maxDuration:5, includeBase64:true}");
        Intent camera = opened(page.activity, 101);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // maxDuration is given in seconds and reaches CameraActivity as milliseconds: 5 becomes
        // 5000.
        assertEquals(5000, camera.getIntExtra("maxVideoLength", 0));
        String shot = file("shot.jpg", new byte[] {1, 2, 3});
        page.activity.onActivityResult(101, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("CAMERA_PATH", new ArrayList<>(Collections.singletonList(shot))));
        String answer = call.result("success");
        // The mime comes from the .jpg extension, and includeBase64 adds a data field even for
        // these three bytes.
        assertTrue(answer, answer.contains("\"mime\":\"image/jpeg\",\"filename\":\"shot.jpg\"") && answer.contains("\"path\":\"" + shot + "\"")
                && answer.contains("\"data\":\""));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        BridgeTestSupport.Call video = page.call("module", "openCamera", "{includeBase64:true}");
        opened(page.activity, 101);
        page.activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putStringArrayListExtra("CAMERA_PATH",
                new ArrayList<>(Collections.singletonList(file("clip.mp4", new byte[] {4, 5})))));
        // The same capture path with a two-byte .mp4 yields size 0, as in pickMedia.
        assertTrue(video.result("success"), video.result("success").contains("\"size\":0"));
    }

    @Test
    public void pickFileAnswersWithThePathOfTheChosenFile() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call call = page.call("module", "pickFile", "{}");
        // pickFile opens a system chooser under request code 1009; the chosen file URI is answered
        // as its plain path in quotes.
        assertEquals(Intent.ACTION_CHOOSER, opened(page.activity, 1009).getAction());
        String doc = file("doc.pdf", new byte[] {9});
        page.activity.onActivityResult(1009, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(doc))));
        assertEquals("\"" + doc + "\"", call.result("success"));
    }

    @Test
    public void compressImageAndVideoAnswerWithTheOutputOrFail() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        String photo = file("big.png", new byte[] {1, 2, 3});
        BridgeTestSupport.Call image = page.call("module", "compressImage", "{path:'" + photo + "', quality:50, includeBase64:true}");
        String answer = image.result("success");
        String out = answer.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1");
        // The compressed image is written as a file under the external app cache path, even though
        // the input is only three bytes.
        assertTrue(answer, out.startsWith(PathUtils.getExternalAppCachePath() + "/") && new File(out).isFile());
        // With includeBase64 the data field is a string that begins with a brace.
        assertTrue(answer, answer.contains("\"data\":\"{"));

        byte[] clip = "not really a video".getBytes();
        BridgeTestSupport.Call video = await(page, page.call("module", "compressVideo", "{path:'" + file("clip.mp4", clip) + "', ratio:1}"));
        // The compressed video goes to a fixed name appended directly to the cache path. With
        // ratio 1 it holds the input bytes unchanged, and data is empty.
        String compressed = PathUtils.getExternalAppCachePath() + "Acme.mp4";
        assertEquals("{\"path\":\"" + compressed + "\",\"data\":\"\"}", video.result("success"));
        assertArrayEquals(clip, Files.readAllBytes(new File(compressed).toPath()));
        // A missing source answers through fail with an error object, again only after the
        // background work ends.
        BridgeTestSupport.Call missing = await(page, page.call("module", "compressVideo", "{path:'/no/such.mp4', ratio:0}"));
        assertEquals("{\"error\":\"压缩失败\"}", missing.result("fail"));
    }

    @Test
    public void saveToAlbumDownloadsOrCopiesEachFileWithTheMediaScanOrFails() throws Exception {
        byte[] picture = "picture bytes".getBytes();
        // Port 0 lets the OS choose a free port. The handler answers every path with the picture
        // bytes and a matching length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        try {
            BridgeTestSupport page = BridgeTestSupport.start();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.jpg";
            String local = file("local.jpg", picture);
            // One remote URL is downloaded and one local path is copied; with timestamp false each
            // saved file keeps its source name, as the checks below show.
            BridgeTestSupport.Call call = await(page, page.call("module", "saveToAlbum", "{urls:['" + url + "', '" + local + "'], timestamp:false}"));
            assertEquals("{\"msg\":\"保存完成\"}", call.result("success"));
            // The download and the local copy land in different folders: external storage's
            // download folder and PathUtils' downloads path.
            File saved = new File(Environment.getExternalStorageDirectory() + "/download/pic.jpg");
            assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
            ArrayList<String> scanned = new ArrayList<>();
            // Every file saved must also be announced with a media-scanner broadcast, so their
            // paths are collected from the sent intents.
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) scanned.add(sent.getData().getPath());
            }
            File copy = new File(PathUtils.getExternalDownloadsPath(), "local.jpg");
            assertArrayEquals(picture, Files.readAllBytes(copy.toPath()));
            assertTrue(scanned.toString(), scanned.containsAll(Arrays.asList(saved.getPath(), copy.getPath())));

            // Empty urls fail at once with a message, so no await is needed.
            assertEquals("{\"msg\":\"urls不能为空\"}", page.call("module", "saveToAlbum", "{urls:[]}").result("fail"));
        } finally {
            // The server is stopped even when an assertion throws, which frees the port and its
            // thread.
            server.stop(0);
        }
    }

    @Test
    public void scanQRCodeAsksForTheCameraAndHandsTheScanToThePage() {
        BridgeTestSupport page = BridgeTestSupport.start();
        BridgeTestSupport.Call call = page.call("module", "scanQRCode", "{}");
        // QRCodeActivity is started without a result code, so it is read from the plain started
        // queue.
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), open.getComponent().getClassName());
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, open).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(qr).getLastRequestedPermission();
        // On creation it asks for storage read and camera, in that order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(ask.requestedPermissions));
        // Robolectric records the permission request as an activity started for a result under the
        // same code; consuming it here means the capture screen is next in the queue.
        opened(qr, ask.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // Grant results 0 are PERMISSION_GRANTED for both, which lets the activity go on to start
        // CaptureActivity under code 99.
        qr.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0, 0});
        assertEquals(CaptureActivity.class.getName(), opened(qr, 99).getComponent().getClassName());
        // The scanned text in the "codedContent" extra is answered unchanged to the page, and the
        // QR activity then finishes.
        qr.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("codedContent", "kuang://pay/5"));
        assertEquals("\"kuang://pay/5\"", call.result("success"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void screenshotReadsTheCodeOnTheScreen() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        BitMatrix matrix = new QRCodeWriter().encode("kuang-42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        // Pixel i sits at x = i % 200, y = i / 200, so i = 201 reads the module at (1, 1); set
        // modules become opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        Bitmap code = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
        View shown = new View(page.activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(code, 0, 0, null);
            }
        };
        // The view joins MainActivity's static root layout so the screenshot includes it; the idle
        // lets it lay out and draw before the call.
        MainActivity.rootLayout.addView(shown, new RelativeLayout.LayoutParams(200, 200));
        page.idle();
        assertEquals("\"kuang-42\"", await(page, page.call("module", "screenshot", "{}")).result("success"));
    }
}
