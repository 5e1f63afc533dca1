/*
 * Gives every RecyclerView item the same offset of mSpace pixels on all four sides. Two
 * neighbouring items therefore end up 2 × mSpace apart, and outer items sit mSpace from the edge;
 * mSpace 8 gives 16 between items.
 */
package com.telrelia.liteforbiugo.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoThemeItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private Context context;

    public VideoThemeItemDecoration(Context context, int mSpace) {
        this.context = context;
        this.mSpace = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        outRect.top = mSpace;
    }
}
