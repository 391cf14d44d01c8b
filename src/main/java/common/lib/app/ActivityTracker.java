/*
 * Singleton whose handle passes a page state text to the page state listener in AppUtils; with no
 * listener set, the text is dropped.
 */
package common.lib.app;

import com.app.base.utils.AppUtils;

/**
 * 页面栈跟踪：一个页面关闭后，告诉下面重新显示的页面
 */
public class ActivityTracker {
    public static final String DEFAULT = "show";
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void handle(String state) {
        AppUtils.notifyPageState(state);
    }
}
