/*
 * Lays out an adapter's item views side by side inside a scroll view by placing them in one
 * horizontal LinearLayout. A DataSetObserver registered on the current adapter calls fillViews on
 * every change. fillViews passes each existing child back to the adapter for reuse, replaces any
 * child the adapter swaps out, and drops children beyond the adapter's count.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动列表：按适配器数据依次横向排列子项，数据变化时刷新
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's only child. Item views live here, not directly under the scroll view.
     */
    private final LinearLayout mContainer;
    private ListAdapter mAdapter;

    /**
     * Change and invalidation are handled the same way: a full refill against the current count.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The wrap_content width lets the row grow wider than the scroll view, which is what makes
        // it scroll. The scroll bar is hidden above.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the previous adapter from triggering refills after it is
        // replaced. A null adapter clears every child through fillViews.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        fillViews();
    }

    //生成子项，已有的子项复用
    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at this index is offered as the convertView so the adapter can
            // rebind it instead of creating a new one.
            View oldView = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
            View itemView = mAdapter.getView(i, oldView, mContainer);
            // A view that differs from the one offered replaces it at the same index, keeping
            // child order equal to adapter order.
            if (itemView != oldView) {
                if (oldView != null) {
                    mContainer.removeViewAt(i);
                }
                mContainer.addView(itemView, i);
            }
        }
        // Trims leftover children. For example, with 5 children and a count of 3, index 3 is
        // removed twice.
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(count);
        }
    }
}
