// Stand-in for the zxing scanner screen (com.yzq.zxinglibrary). There is no camera here: a plain
// screen; leaving it gives no "codedContent".
package com.yzq.zxinglibrary.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
