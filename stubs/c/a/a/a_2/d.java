// Stand-in for the screen scanner (c.a.a, obfuscated name kept): draws the given view to a bitmap
// and reads a QR code in it with zxing core on a worker thread; the result comes on the main thread.
package c.a.a.a_2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import c.a.a.b.d.c_2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void c(Activity activity, View view, c_2 listener) {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
                main.post(() -> listener.a(new c.a.a.b.a_2(text)));
            } catch (Exception e) {
                Log.w("ScreenScanner", "no code on screen: " + e);
            }
        }).start();
    }
}
