/*
 * Gives every RecyclerView item the same fixed offsets on all four sides.
 */
package com.evvitia.android.app.common.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recyclerviewitem 间隔实现
 */
public class RecyclerViewDecortaion extends RecyclerView.ItemDecoration {

    int mBottom;
    int mRight;
    int mTop;
    int mLeft;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mLeft;
        outRect.right = mRight;
        outRect.bottom = mBottom;
        outRect.top = mTop;
    }

    /**
     * Arguments are in pixels, in the order left, top, right, bottom. For example, (0, 10, 0, 10)
     * leaves 20 pixels between two stacked items.
     */
    public RecyclerViewDecortaion(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

}
