/*
 * GridView that lets its width grow to fit its content while keeping the parent's height spec.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoSlidingGridViewHor extends GridView {
    public NoSlidingGridViewHor(Context context) {
        super(context);
    }

    public NoSlidingGridViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlidingGridViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * 重写该方法，使GridView在宽度上完全展开
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        // Unlike NoSlidingGridView, the open AT_MOST spec goes to the width, and the parent's
        // height spec is passed through unchanged.
        super.onMeasure(expandSpec,heightMeasureSpec);
    }
}
