// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: hour and minute wheels.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;

public class HourAndMinutePicker extends TimeWheels {
    private OnTimeSelectedListener mOnTimeSelectedListener;

    public HourAndMinutePicker(Context context) {
        this(context, null);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{24, 60}, new String[]{"时", "分"});
    }

    public void setTime(int hourOfDay, int minute) {
        mWheels.get(0).setCurrentPosition(hourOfDay);
        mWheels.get(1).setCurrentPosition(minute);
    }

    @Override
    void onTimeChanged() {
        if (mOnTimeSelectedListener != null) {
            mOnTimeSelectedListener.onTimeSelected(value(0), value(1));
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        mOnTimeSelectedListener = onTimeSelectedListener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hourOfDay, int minute);
    }
}
