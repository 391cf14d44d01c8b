// Stand-in for the Tencent live SDK's TXLiveBase (com.tencent.rtmp): the licence is handed to a
// licence server that always refuses it, so no push is ever licensed here.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return instance;
    }

    public void setLicence(Context context, String url, String key) {
        // the licence server refuses every licence: nothing is licensed
    }
}
