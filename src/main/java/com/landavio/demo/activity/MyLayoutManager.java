/*
 * Vertical list layout manager that reports page changes to pageListener. scrollVerticallyBy
 * records the last scroll delta, whose sign the attach and detach callbacks use as a direction
 * flag. When scrolling stops, onScrollStateChanged asks pagerSnapHelper for the snapped view and
 * reports its position with a last-item flag. pagerSnapHelper must be assigned before the manager
 * is attached to a RecyclerView, because onAttachedToWindow attaches it there.
 */
package com.landavio.demo.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

import common.lib.app.ui.OnPageListener;

/**
 * 列表的布局管理器
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    //y轴上次的滑动距离
    public int lastScrollDy;
    //用于辅助RecyclerView进行跨页滚动的工具类；
    public PagerSnapHelper pagerSnapHelper;

    protected MyLayoutManager() {
        super(null);
    }

    //翻页监听
    public OnPageListener pageListener;

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Positive dy means scrolling toward later items.
        lastScrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        pagerSnapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // dy above 0 reports true and zero or negative reports false, while the detach callback
        // below treats zero as true.
        if (lastScrollDy > 0) {
            if (pageListener != null) {
                pageListener.onPageSelected(getPosition(view), true);
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageSelected(getPosition(view), false);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (lastScrollDy >= 0) {
            if (pageListener != null) {
                pageListener.onPageReleased(true, getPosition(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageReleased(false, getPosition(view));
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With 5 items and the snap view at position 4 the flag is true (4 == 5 - 1); at
            // position 2 it is false.
            int position = getPosition(pagerSnapHelper.findSnapView(this));
            if (pageListener != null) {
                pageListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
        super.onScrollStateChanged(state);
    }

}
