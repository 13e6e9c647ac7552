// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: a wheel of years.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearPicker extends WheelPicker<Integer> {
    private int mStartYear, mEndYear;
    private int mSelectedYear;
    private OnYearSelectedListener mOnYearSelectedListener;

    public YearPicker(Context context) {
        this(context, null);
    }

    public YearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorText("年");
        mSelectedYear = Calendar.getInstance().get(Calendar.YEAR);
        setYear(1900, mSelectedYear);
        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelSelected(Integer item, int position) {
                mSelectedYear = item;
                if (mOnYearSelectedListener != null) {
                    mOnYearSelectedListener.onYearSelected(item);
                }
            }
        });
    }

    public void setYear(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
        List<Integer> list = new ArrayList<>();
        for (int i = startYear; i <= endYear; i++) {
            list.add(i);
        }
        setDataList(list);
        mSelectedYear = Math.max(startYear, Math.min(mSelectedYear, endYear));
        setCurrentPosition(mSelectedYear - startYear);
    }

    public void setOnYearSelectedListener(OnYearSelectedListener onYearSelectedListener) {
        mOnYearSelectedListener = onYearSelectedListener;
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }
}
