// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: a wheel of the days of a month.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPicker extends WheelPicker<Integer> {
    private int mYear, mMonth;
    private int mSelectedDay;
    private long mMaxDate;
    private OnDaySelectedListener mOnDaySelectedListener;

    public DayPicker(Context context) {
        this(context, null);
    }

    public DayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorText("日");
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDay();
        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mSelectedDay = item;
                if (mOnDaySelectedListener != null) {
                    mOnDaySelectedListener.onDaySelected(item);
                }
            }
        });
    }

    /** month: 1-12 */
    public void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        updateDay();
    }

    /** 不能选到这个时间之后的日期 */
    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        updateDay();
    }

    private void updateDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mMaxDate > 0) {
            Calendar max = Calendar.getInstance();
            max.setTimeInMillis(mMaxDate);
            if (mYear == max.get(Calendar.YEAR) && mMonth == max.get(Calendar.MONTH) + 1) {
                endDay = max.get(Calendar.DAY_OF_MONTH);
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= endDay; i++) {
            list.add(i);
        }
        setDataList(list);
        mSelectedDay = Math.min(mSelectedDay, endDay);
        setCurrentPosition(mSelectedDay - 1);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener) {
        mOnDaySelectedListener = onDaySelectedListener;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(int day);
    }
}
