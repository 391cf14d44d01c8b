package com.landavio.demo.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.s.d.j_2;

import common.lib.app.ui.OnPageListener;

/**
 * 列表的布局管理器
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.p {
    //y轴上次的滑动距离
    public int lastScrollDy;
    //用于辅助RecyclerView进行跨页滚动的工具类；
    public j_2 pagerSnapHelper;

    protected MyLayoutManager() {
        super(null);
    }

    //翻页监听
    public OnPageListener pageListener;

    @Override
    public boolean n() {
        return true;
    }

    @Override
    public int A1(int dy, RecyclerView.u recycler, RecyclerView.y state) {
        lastScrollDy = dy;
        return super.A1(dy, recycler, state);
    }

    @Override
    public void I0(RecyclerView view) {
        view.i(this);
        pagerSnapHelper.b(view);
        super.I0(view);
    }

    @Override
    public void a(View view) {
        if (lastScrollDy > 0) {
            if (pageListener != null) {
                pageListener.onPageSelected(j0(view), true);
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageSelected(j0(view), false);
            }
        }
    }

    @Override
    public void c(View view) {
        if (lastScrollDy >= 0) {
            if (pageListener != null) {
                pageListener.onPageReleased(true, j0(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageReleased(false, j0(view));
            }
        }
    }

    @Override
    public void g1(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = j0(pagerSnapHelper.c(this));
            if (pageListener != null) {
                pageListener.onPageSelected(position, position == a0() - 1);
            }
        }
        super.g1(state);
    }

}
