package com.landavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.app.base.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Download and upload from the page through the bridge, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTestSupport.RecordingWebView.class)
public class HttpBridgeTest {
    private HttpServer server;
    private String base;
    private volatile String lastBody = "";
    private volatile String lastToken;
    /**
     * Twenty thousand zero bytes, served for any .apk path.
     */
    private final byte[] apk = new byte[20000];

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port, and base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            // Reads the whole request body before replying, so a finished upload is fully
            // recorded.
            for (int b; (b = body.read()) != -1; ) in.write(b);
            lastBody = in.toString("UTF-8");
            lastToken = exchange.getRequestHeaders().getFirst("X-Token");
            // The response depends on the path: .apk gives the byte array and .txt gives "hello".
            // /up/ok and /up/bad give JSON with code 0 or 3. The media path echoes a hash together
            // with the received body size. Any other path gets a 404.
            byte[] out = path.endsWith(".apk") ? apk : path.endsWith(".txt") ? "hello".getBytes()
                    : path.equals("/up/ok") ? "{\"code\":0,\"url\":\"u1\"}".getBytes()
                    : path.equals("/up/bad") ? "{\"code\":3}".getBytes()
                    : path.equals("/qiniu") ? ("{\"hash\":\"h\",\"size\":" + in.size() + "}").getBytes() : null;
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static BridgeTestSupport.Call await(BridgeTestSupport page, BridgeTestSupport.Call call) throws Exception {
        // Polls up to 500 times at 20 ms intervals, about ten seconds. After that it returns the
        // call even if unanswered, so the assertions report what is missing.
        for (int i = 0; i < 500 && call.result("success") == null && call.result("fail") == null; i++) {
            Thread.sleep(20);
            page.idle();
        }
        return call;
    }

    /**
     * Writes UTF-8 text into the app's cache folder and returns the path that the bridge will
     * read.
     */
    private static String file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    @Test
    public void downloadsReportProgressFailAndHandTheApkToTheInstaller() throws Exception {
        // Downloads go to the public Downloads folder, which needs external storage reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BridgeTestSupport page = BridgeTestSupport.start();
        // fileName 'r' with a .txt url is saved as r.txt, so the extension is taken from the url.
        BridgeTestSupport.Call named = await(page, page.call("module", "downloadWithFileName", "{url:'" + base + "/f/report.txt', fileName:'r'}"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "r.txt");
        assertTrue(named.result("success"), named.result("success").contains(saved.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));
        // A complete download's progress reaches percent 100.
        assertTrue(named.result("progress").contains("\"percent\":100"));
        // The query string stays out of the saved name: report.txt?v=1 with fileName q becomes
        // q.txt.
        await(page, page.call("module", "downloadWithFileName", "{url:'" + base + "/f/report.txt?v=1', fileName:'q'}"));
        assertEquals("hello", new String(Files.readAllBytes(new File(saved.getParent(), "q.txt").toPath())));

        // An empty url fails with a message that mentions error.
        assertTrue(await(page, page.call("module", "download", "{url:''}")).result("fail").contains("error"));
        // A 404 never reaches success.
        assertNull(await(page, page.call("module", "download", "{url:'" + base + "/missing.bin'}")).result("success"));

        // no install permission yet: its settings screen, then the installer once it is granted
        BridgeTestSupport.Call apkCall = await(page, page.call("module", "download", "{url:'" + base + "/f/app.apk?v=2'}"));
        // The apk keeps the name from its url path, app.apk, with the query dropped.
        assertTrue(apkCall.result("success").endsWith("app.apk\"}"));
        assertFalse(apkCall.results("progress").isEmpty());
        // Without the install permission, the module first opens the app's unknown-sources
        // settings.
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(page.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Resuming the activity after permission is granted is what passes the apk on to the
        // installer.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(page.activity);
        Intent install = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is offered as a package archive through the app's file provider.
        assertEquals("com.bellelia.huliantianxia.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void uploadsSendHeadersAndAnswerByTheServersCode() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        // The file is not a real image; for the upload, only its .png extension matters.
        String photo = file("photo.png", "not really a picture");
        BridgeTestSupport.Call json = await(page, page.call("module", "uploadFile",
                "{data:{url:'" + base + "/up/ok', filePath:'" + photo + "', header:{'X-Token':'t1'}, formData:{a:1}}}"));
        assertTrue(json.result("success").contains("u1"));
        assertEquals("t1", lastToken);
        // uploadFile sends JSON carrying the file as base64, with its type taken from the
        // extension.
        assertTrue(lastBody.contains("\"base64Data\"") && lastBody.contains("\"type\":\"png\""));
        assertFalse(json.results("progress").isEmpty());
        // A reply with a non-zero code is answered through fail.
        assertNotNull(await(page, page.call("module", "uploadFile", "{data:{url:'" + base + "/up/bad', filePath:'" + photo + "'}}")).result("fail"));
        // Binding and then closing a socket leaves a port that nothing listens on, so the request
        // is refused and answered through fail.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/up/ok";
        assertNotNull(await(page, page.call("module", "uploadFile", "{data:{url:'" + refused + "', filePath:'" + photo + "'}}")).result("fail"));

        BridgeTestSupport.Call form = await(page, page.call("module", "uploadFileWithFormData",
                "{data:{url:'" + base + "/up/ok', filePath:'" + photo + "', fileKey:'avatar', header:{'X-Token':'t2'}, formData:{a:1}}}"));
        assertTrue(form.result("success").contains("u1"));
        assertEquals("t2", lastToken);
        // uploadFileWithFormData sends multipart, with the field name taken from fileKey and the
        // file's own name.
        assertTrue(lastBody.contains("name=\"avatar\"; filename=\"photo.png\"") && lastBody.contains("not really a picture"));
        assertNotNull(await(page, page.call("module", "uploadFileWithFormData", "{data:{url:'" + base + "/up/bad', filePath:'" + photo + "'}}")).result("fail"));
        // A name with a second dot, such as photo.v2.png, still gets the image/png part type from
        // its last extension.
        await(page, page.call("module", "uploadFileWithFormData", "{data:{url:'" + base + "/up/ok', filePath:'" + file("photo.v2.png", "x") + "'}}"));
        assertTrue(lastBody, lastBody.contains("Content-Type: image/png"));
    }

    @Test
    public void uploadMediaAnswersOnceAllFilesAreIn() throws Exception {
        BridgeTestSupport page = BridgeTestSupport.start();
        // uploadMedia posts to the static HttpUtils.uploadUrl, which is pointed here at the local
        // server.
        HttpUtils.uploadUrl = base + "/qiniu";
        String files = "[{path:'" + file("a.jpg", "aaa") + "', key:'k/a.jpg'}, {path:'" + file("b.mp4", "bbbb") + "', key:'k/b.mp4'}]";
        BridgeTestSupport.Call media = await(page, page.call("module", "uploadMedia", "{uptoken:'tok', files:" + files + "}"));
        // Success is an array holding the server's reply for each file, one entry per file.
        assertTrue(media.result("success"), media.result("success").matches("\\[\\{\"hash\":\"h\",\"size\":\\d+},\\{\"hash\":\"h\",\"size\":\\d+}]"));
        // Each file is sent as multipart, with the uptoken as token and the file's key.
        assertTrue(lastBody.contains("name=\"token\"") && lastBody.contains("tok") && lastBody.contains("name=\"key\""));
        // Progress is reported for the whole batch and ends at {"percent":100}.
        assertTrue(media.results("progress").contains("{\"percent\":100}"));

        HttpUtils.uploadUrl = base + "/missing";
        // When the server answers 404, the fail message carries that status code.
        assertTrue(await(page, page.call("module", "uploadMedia", "{uptoken:'tok', files:" + files + "}")).result("fail").contains("404"));
    }
}
