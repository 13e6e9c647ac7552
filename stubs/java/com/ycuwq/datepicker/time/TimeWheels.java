// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: wheels side by side for a time.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 时、分、秒滚轮的共同部分
 */
abstract class TimeWheels extends LinearLayout {
    final List<WheelPicker<Integer>> mWheels = new ArrayList<>();

    TimeWheels(Context context, AttributeSet attrs, int[] counts, String[] indicators) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int w = 0; w < counts.length; w++) {
            WheelPicker<Integer> wheel = new WheelPicker<>(context);
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < counts[w]; i++) {
                list.add(i);
            }
            wheel.setDataList(list);
            wheel.setItemFormat("%02d");
            wheel.setIndicatorText(indicators[w]);
            wheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<Integer>() {
                @Override
                public void onWheelSelected(Integer item, int position) {
                    onTimeChanged();
                }
            });
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mWheels.add(wheel);
        }
    }

    abstract void onTimeChanged();

    int value(int wheel) {
        return mWheels.get(wheel).getCurrentPosition();
    }

    public void setShowCurtainBorder(boolean showCurtainBorder) {
        for (WheelPicker<Integer> wheel : mWheels) {
            wheel.setShowCurtainBorder(showCurtainBorder);
        }
    }

    public void setTextColor(int textColor) {
        for (WheelPicker<Integer> wheel : mWheels) {
            wheel.setTextColor(textColor);
        }
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        for (WheelPicker<Integer> wheel : mWheels) {
            wheel.setSelectedItemTextColor(selectedItemTextColor);
        }
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        for (WheelPicker<Integer> wheel : mWheels) {
            wheel.setIndicatorTextColor(indicatorTextColor);
        }
    }
}
