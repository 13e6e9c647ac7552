/*
 * ListView that always measures to the full height of all its rows, so that it fits inside a
 * scrolling parent.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public NoScrollListView(Context context) {
        super(context);
    }
    /**  
     * 重写该方法，达到使ListView适应ScrollView的效果  
    */ 
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so with AT_MOST the
        // height is limited only by the rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
