// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: a wheel of months (1-12).
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPicker extends WheelPicker<Integer> {
    private int mYear;
    private int mSelectedMonth;
    private long mMaxDate;
    private OnMonthSelectedListener mOnMonthSelectedListener;

    public MonthPicker(Context context) {
        this(context, null);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorText("月");
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        updateMonth();
        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mSelectedMonth = item;
                if (mOnMonthSelectedListener != null) {
                    mOnMonthSelectedListener.onMonthSelected(item);
                }
            }
        });
    }

    public void setYear(int year) {
        mYear = year;
        updateMonth();
    }

    /** 不能选到这个时间之后的月份 */
    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        updateMonth();
    }

    private void updateMonth() {
        int endMonth = 12;
        if (mMaxDate > 0) {
            Calendar max = Calendar.getInstance();
            max.setTimeInMillis(mMaxDate);
            if (mYear == max.get(Calendar.YEAR)) {
                endMonth = max.get(Calendar.MONTH) + 1;
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= endMonth; i++) {
            list.add(i);
        }
        setDataList(list);
        mSelectedMonth = Math.min(mSelectedMonth, endMonth);
        setCurrentPosition(mSelectedMonth - 1);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener onMonthSelectedListener) {
        mOnMonthSelectedListener = onMonthSelectedListener;
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(int month);
    }
}
