/*
 * Resizes the first child of a content view to the visible window height when the keyboard is up,
 * and back to full height when it goes.
 */
package common.lib.app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 软键盘弹出时，把内容区域缩到可见范围内
 */
public class LayoutHelper {
    public static void assist(View content) {
        // content must be a ViewGroup with at least one child, or this throws.
        final View child = ((ViewGroup) content).getChildAt(0);
        final int[] usedHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            child.getWindowVisibleDisplayFrame(frame);
            int visibleHeight = frame.bottom - frame.top;
            // Skips repeat passes with the same height, which also stops the requestLayout below
            // from looping.
            if (visibleHeight == usedHeight[0]) {
                return;
            }
            int fullHeight = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // 可见高度比整屏少四分之一以上，认为键盘已弹出
            params.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usedHeight[0] = visibleHeight;
        });
    }
}
