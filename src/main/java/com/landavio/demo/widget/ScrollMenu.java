/*
 * FrameLayout that, once horizontal sliding is turned on, can be dragged sideways by changing its
 * translationX. With sliding off it behaves like a normal FrameLayout.
 */
package com.landavio.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧边菜单：放主页按钮，打开横向滑动后可以左右拖动
 */
public class ScrollMenu extends FrameLayout {
    private boolean openHorizontalSlide;
    private float downX;
    private float startTranslation;
    private final int touchSlop;

    public ScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOpenHorizontalSlide(boolean open) {
        openHorizontalSlide = open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!openHorizontalSlide) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view itself moves during the drag, which
            // would shift its local coordinates.
            downX = event.getRawX();
            startTranslation = getTranslationX();
        }
        // Taps stay with the child buttons; the layout takes over only a move wider than the touch
        // slop.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!openHorizontalSlide) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Follows the finger from where the drag began: start -40, down at 300 and now at 360
            // give 20.
            setTranslationX(startTranslation + event.getRawX() - downX);
        }
        return true;
    }
}
