// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: hour, minute and second wheels.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;

public class HourMinuteSecondPicker extends TimeWheels {
    private OnTimeSelectedListener mOnTimeSelectedListener;

    public HourMinuteSecondPicker(Context context) {
        this(context, null);
    }

    public HourMinuteSecondPicker(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{24, 60, 60}, new String[]{"时", "分", "秒"});
    }

    public void setTime(int hourOfDay, int minute, int second) {
        mWheels.get(0).setCurrentPosition(hourOfDay);
        mWheels.get(1).setCurrentPosition(minute);
        mWheels.get(2).setCurrentPosition(second);
    }

    @Override
    void onTimeChanged() {
        if (mOnTimeSelectedListener != null) {
            mOnTimeSelectedListener.onTimeSelected(value(0), value(1), value(2));
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        mOnTimeSelectedListener = onTimeSelectedListener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hourOfDay, int minute, int second);
    }
}
