/*
 * Calls onScrolledToEnd on every scroll event after which the list cannot scroll further down. The
 * callback can therefore fire many times while the user stays at the bottom.
 */
package com.telrelia.liteforbiugo.utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToEnd();
        }
    }

    public abstract void onScrolledToEnd();
}
