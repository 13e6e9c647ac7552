/*
 * A ListView that sizes its width to its widest item plus its padding instead of filling the width
 * it is given. On each measure it measures every item with no limit. It then passes that width
 * down as EXACTLY, capped by the parent's limit when one exists.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度自适应的列表：宽度取最宽的子项
 */
public class ListViewAdaptWidth extends ListView {

    public ListViewAdaptWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMaxItemWidth();
        // With no adapter or no items the width is 0, and the parent's spec is used unchanged.
        if (width > 0) {
            // Under AT_MOST or EXACTLY the width is capped by the spec size. For example, items
            // 300 wide plus 20 padding with a 250 limit give 250.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            // Forcing EXACTLY makes the ListView keep the computed width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //测量所有子项,返回最大宽度(含内边距)
    private int getMaxItemWidth() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        int maxWidth = 0;
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a new view for every item on each
            // measure pass, so the cost grows with the item count.
            View itemView = adapter.getView(i, null, this);
            itemView.measure(spec, spec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        // Padding is added once to the widest item, since the list's padding surrounds every row.
        return maxWidth + getPaddingLeft() + getPaddingRight();
    }
}
