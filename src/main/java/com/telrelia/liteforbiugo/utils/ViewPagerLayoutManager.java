/*
 * Extends a vertical LinearLayoutManager with a PagerSnapHelper and turns RecyclerView callbacks
 * into listener events. onLayoutCompleted reports setup once, onScrollStateChanged reports the
 * snapped page when scrolling stops, and a child-detach listener reports released pages.
 * scrolledBy keeps the last scroll delta, so a release can say which way the list was moving.
 * Setup is reported at the first completed layout that happens after the listener is set.
 */
package com.telrelia.liteforbiugo.utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that snaps one page at a time and reports to its OnViewPagerListener: setup
 * complete once the first page is laid out, a page selected when a scroll settles on it, and a
 * page released when it leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * The last dy passed to scrollVerticallyBy; a positive value moves toward later items.
     */
    private int scrolledBy;
    private boolean initComplete;

    public ViewPagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping is attached here because the manager has no RecyclerView until it is attached
        // to one.
        pagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (onViewPagerListener != null) {
                    // isNext is true when the last scroll was zero or forward, e.g. dy 40 gives
                    // true and dy -40 gives false.
                    onViewPagerListener.onPageRelease(scrolledBy >= 0, getPosition(child));
                }
            }
        });
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // initComplete makes this report fire at most once per manager.
        if (!initComplete && getChildCount() > 0 && onViewPagerListener != null) {
            initComplete = true;
            onViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && onViewPagerListener != null) {
            View snapView = pagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                // isBottom is true only for the final item, e.g. position 9 of 10 items.
                onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrolledBy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
