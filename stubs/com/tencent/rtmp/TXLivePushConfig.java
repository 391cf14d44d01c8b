// Stand-in for the Tencent live SDK's push settings (com.tencent.rtmp.TXLivePushConfig).
package com.tencent.rtmp;

public class TXLivePushConfig {
    public boolean touchFocus = true;

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }
}
