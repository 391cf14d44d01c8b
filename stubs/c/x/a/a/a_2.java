// Stand-in for the audio recorder library's manager (d() the instance). No microphone here: it moves
// through its states, and on stop writes a mono WAV file of silence as long as the time spent
// recording into the record folder and hands it over on the main thread.
package c.x.a.a;

import android.app.Application;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import c.x.a.a.b.b_2.h_2;
import c.x.a.a.b.c.d_2;
import c.x.a.a.b.c.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private c.x.a.a.b.a_2 config = new c.x.a.a.b.a_2();
    private String dir;
    private e_2 stateListener;
    private d_2 resultListener;
    private h_2 state = h_2.STOP;
    private long since;
    private long elapsed;

    public static a_2 d() {
        return INSTANCE;
    }

    public void f(Application app, boolean debug) {
        // nothing to open without a microphone
    }

    public void a(c.x.a.a.b.a_2.a_3 format) {
        config.format = format;
    }

    public void c(String dir) {
        this.dir = dir;
    }

    public c.x.a.a.b.a_2 e() {
        return config;
    }

    public void b(c.x.a.a.b.a_2 config) {
        this.config = config;
    }

    public void j(e_2 listener) {
        stateListener = listener;
    }

    public void i(d_2 listener) {
        resultListener = listener;
    }

    public void k() {
        if (state != h_2.STOP) {
            return;
        }
        elapsed = 0;
        since = SystemClock.elapsedRealtime();
        state = h_2.RECORDING;
        // the recording reports itself once it runs
        new Handler(Looper.getMainLooper()).post(() -> notifyState(h_2.RECORDING));
    }

    public void g() {
        if (state == h_2.RECORDING) {
            elapsed += SystemClock.elapsedRealtime() - since;
            setState(h_2.PAUSE);
        }
    }

    public void h() {
        if (state == h_2.PAUSE) {
            since = SystemClock.elapsedRealtime();
            setState(h_2.RECORDING);
        }
    }

    public void l() {
        if (state == h_2.RECORDING) {
            elapsed += SystemClock.elapsedRealtime() - since;
        } else if (state != h_2.PAUSE) {
            return;
        }
        setState(h_2.STOP);
        try {
            File file = write();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (resultListener != null) {
                    resultListener.a(file);
                }
            });
        } catch (IOException e) {
            if (stateListener != null) {
                stateListener.onError(e.getMessage());
            }
        }
    }

    private void setState(h_2 state) {
        this.state = state;
        notifyState(state);
    }

    private void notifyState(h_2 state) {
        if (stateListener != null) {
            stateListener.a(state);
        }
    }

    private File write() throws IOException {
        int width = config.encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int size = (int) (elapsed * config.sampleRate / 1000) * width;
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, "record_" + System.currentTimeMillis() + "."
                + config.format.name().toLowerCase(Locale.ROOT));
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(config.sampleRate)
                .putInt(config.sampleRate * width).putShort((short) width).putShort((short) (8 * width))
                .put("data".getBytes()).putInt(size);
        if (width == 1) {
            Arrays.fill(wav.array(), 44, 44 + size, (byte) 0x80);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }
}
