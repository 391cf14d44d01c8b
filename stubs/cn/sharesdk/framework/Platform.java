// Stand-in for ShareSDK's Platform (see ShareSDK): share, sign-in and sign-out report, on the main
// thread, the service's error (or a test's answer) to the listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Never true here, since this stub's PlatformDb has no token; ShareSDK answers true after a
     * sign-in has stored one.
     */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * Empty here, so the flag does nothing; in ShareSDK, true turns off sign-in through the
     * platform's own app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        act(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        act(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        act(ACTION_SHARE);
    }

    public void removeAccount(boolean removeCookie) {
        act(ACTION_AUTHORIZING);
    }

    private void act(final int action) {
        final HashMap<String, Object> answer = ShareSDK.testAnswer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (answer != null) {
                listener.onComplete(this, action, answer);
            } else {
                listener.onError(this, action, new IOException(name + ": the share service can't be reached"));
            }
        });
    }

    public static class ShareParams {
        private String wxUserName, wxPath, title, text, imageUrl, url, titleUrl;
        private int shareType;

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
