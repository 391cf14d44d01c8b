// Stand-in for the video compressor (c.k.a.b_2, obfuscated name kept). There is no transcoder
// here: a, b and c (the three qualities) copy the video on a worker thread and report progress on
// the main thread.
package c.k.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class b_2 {

    public interface a_2 {
        void onStart();

        void a(float percent);

        void onSuccess();

        void b();
    }

    public static void a(String src, String dst, a_2 listener) {
        copy(src, dst, listener);
    }

    public static void b(String src, String dst, a_2 listener) {
        copy(src, dst, listener);
    }

    public static void c(String src, String dst, a_2 listener) {
        copy(src, dst, listener);
    }

    private static void copy(String src, String dst, a_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            File in = new File(src);
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(dst)) {
                byte[] buf = new byte[65536];
                long done = 0, total = Math.max(1, in.length());
                for (int n; (n = is.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    done += n;
                    float percent = done * 100f / total;
                    main.post(() -> listener.a(percent));
                }
                main.post(listener::onSuccess);
            } catch (Exception e) {
                main.post(listener::b);
            }
        }).start();
    }
}
