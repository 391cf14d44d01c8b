// Stand-in for the Tencent live SDK's video view (com.tencent.rtmp.ui.TXCloudVideoView): a plain
// FrameLayout; there is no camera here to draw into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
