/*
 * Reports push status and start or stop results to the page callback stored in LiveEventUtils, and
 * also to MainActivity.stringCallback when one is set.
 */
package app.media.core.util;

import com.apkfuns.jsbridge.module.JBMap;
import com.app.base.utils.LiveEventUtils;
import com.landavio.demo.activity.MainActivity;

/**
 * 推流状态和开始/结束推流的结果：交给页面的回调，以及 liveStatus 的结果回调
 */
public class LivePushNotifier {
    public static void notifyPushStatus(String status) {
        answer(LiveEventUtils.pushEventMap, true, status);
    }

    public static void notifyStartSucceeded(String result) {
        answer(LiveEventUtils.startPushMap, true, result);
    }

    public static void notifyStartFailed(String result) {
        answer(LiveEventUtils.startPushMap, false, result);
    }

    public static void notifyStopSucceeded(String result) {
        answer(LiveEventUtils.stopPushMap, true, result);
    }

    public static void notifyStopFailed(String result) {
        answer(LiveEventUtils.stopPushMap, false, result);
    }

    /**
     * The success flag only picks the page handler; stringCallback receives just the result text,
     * so it cannot tell success from failure.
     */
    private static void answer(JBMap map, boolean success, String result) {
        LiveEventUtils.answer(map, success, result);
        if (MainActivity.stringCallback != null) {
            MainActivity.stringCallback.onResult(result);
        }
    }
}
