// Stand-in for SmartMediaPicker's camera screen (me.bzcoder.mediapicker). There is no camera here:
// a plain screen; leaving it gives no "CAMERA_PATH".
package me.bzcoder.mediapicker;

import android.app.Activity;

public class CameraActivity extends Activity {
}
