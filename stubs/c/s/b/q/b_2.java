// Stand-in for the face check SDK (obfuscated names kept, as its callers use them): L() the
// singleton, m0/n0 the login (number model / the others), T0 the check, f_2 the input data. Its
// service can't be reached here: the login reports a network error on the main thread, and a check
// without a login fails.
package c.s.b.q;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 L() {
        return INSTANCE;
    }

    public void m0(Context context, Bundle inputData, c.s.b.p.b_2 listener) {
        login(listener);
    }

    public void n0(Context context, Bundle inputData, c.s.b.p.b_2 listener) {
        login(listener);
    }

    private void login(c.s.b.p.b_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.b(new c.s.b.o.a_2("WBFaceErrorDomainLoginNetwork",
                "-1", "网络异常", "the face check service can't be reached")));
    }

    public void T0(Context context, ResultListener listener) {
        listener.onFinish(new Result(new c.s.b.o.a_2("WBFaceErrorDomainNativeProcess", "-1", "未登录", "no login")));
    }

    public interface ResultListener {
        void onFinish(Result result);
    }

    /** The check's result: a() error, b() live rate, c() sign, d() similarity, e() user image, f() success. */
    public static class Result {
        private final c.s.b.o.a_2 error;

        Result(c.s.b.o.a_2 error) {
            this.error = error;
        }

        public c.s.b.o.a_2 a() {
            return error;
        }

        public String b() {
            return null;
        }

        public String c() {
            return null;
        }

        public String d() {
            return null;
        }

        public String e() {
            return null;
        }

        public boolean f() {
            return error == null;
        }
    }

    /** The input data of a check; it goes only to the face check service. */
    public static class f_2 implements Serializable {
        public f_2(String name, String idType, String idNo, String orderNo, String ip, String gps, String appId,
                   String appVersion, String nonce, String userId, String sign, c.s.b.r.a_2.c_2 mode, String keyLicence) {
        }

        public f_2(String faceId, String orderNo, String ip, String gps, String appId, String appVersion,
                   String nonce, String userId, String sign, c.s.b.r.a_2.c_2 mode, String keyLicence) {
        }
    }
}
