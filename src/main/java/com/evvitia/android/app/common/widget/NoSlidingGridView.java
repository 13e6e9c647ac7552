/*
 * GridView that always measures to the full height of all its rows, so that it fits inside a
 * scrolling parent.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoSlidingGridView extends GridView {
    public NoSlidingGridView(Context context) {
        super(context);
    }

    public NoSlidingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlidingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced with the largest size a MeasureSpec can hold; the width
        // spec from the parent is passed through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
