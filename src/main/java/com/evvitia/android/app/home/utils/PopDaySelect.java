/*
 * A full-screen popup for picking a year, month and day, from 99 years back up to today, that
 * reports the choice to a callback. The constructor inflates the layout and then calls initView,
 * which seeds the pickers and the selection with today's date. It then calls initEvent, which
 * chains the pickers so a year change updates the month picker and a month change updates the day
 * picker. The picked values live in three int fields that the listeners overwrite. Pressing OK
 * dismisses the popup and passes those fields to the listener.
 */
package com.evvitia.android.app.home.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.ycuwq.datepicker.date.DayPicker;
import com.ycuwq.datepicker.date.MonthPicker;
import com.ycuwq.datepicker.date.YearPicker;

import java.util.Calendar;

/**
 * 年月日弹窗
 */

public class PopDaySelect extends PopupWindow {
    private TextView mCancleBtn, mOkBtn;
    private View myView;
    private DayPicker dayPicker;
    private YearPicker yearPicker;
    private MonthPicker monthPicker;
    private Activity mContext;
    private String mTitle;
    private OnOkClickListener onOkClickListener;
    private int mSelectYear;
    private int mSelectMonth;
    private int mSelectDay;
    private int mTimeType = 0;
    private String mTag;

    public PopDaySelect(Activity mContext, OnOkClickListener onOkClickListener) {
        this.mContext = mContext;
        this.onOkClickListener = onOkClickListener;
        LayoutInflater inflater = mContext.getLayoutInflater();
        myView = inflater.inflate(R.layout.dialog_time_nian_yue_ri, null);
        this.setContentView(myView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black fill, so the full-screen window dims whatever lies behind the picker
        // layout.
        this.setBackgroundDrawable(new ColorDrawable(0x32000000));
        // initView must run before initEvent, because initEvent attaches listeners to the picker
        // and button fields that initView looks up; in the other order those fields would be null.
        initView();
        initEvent();

    }

    private void initView() {
        TextView selectTitle = (TextView) myView.findViewById(R.id.select_title);
        selectTitle.setText(mTitle);

        yearPicker = (YearPicker) myView.findViewById(R.id.pk_year);
        monthPicker = (MonthPicker) myView.findViewById(R.id.pk_yue);
        dayPicker = (DayPicker) myView.findViewById(R.id.pk_day);

        mCancleBtn = (TextView) myView.findViewById(R.id.select_cancel);
        mOkBtn = (TextView) myView.findViewById(R.id.select_submit);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Offers 100 years ending at the current one: for current year Y the range is Y-99 through
        // Y.
        yearPicker.setYear(currentYear - 99, currentYear);
        monthPicker.setYear(currentYear);
        mSelectDay = currentDay;
        mSelectYear = currentYear;
        // Calendar.MONTH counts from zero, so it is shifted to 1-based; March arrives as 2 and is
        // stored as 3.
        mSelectMonth = currentMonth + 1;
        // Both pickers are capped at the current moment, which keeps the seeded default from
        // reaching past today.
        dayPicker.setMaxDate(System.currentTimeMillis());
        monthPicker.setMaxDate(System.currentTimeMillis());
    }

    private void initEvent() {
        yearPicker.setOnYearSelectedListener(new YearPicker.OnYearSelectedListener() {
            @Override
            public void onYearSelected(int year) {
                mSelectYear = year;
                monthPicker.setYear(year);
            }
        });
        monthPicker.setOnMonthSelectedListener(new MonthPicker.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int month) {
                mSelectMonth = month;
                // The day picker is rebuilt with the year last chosen. If the year picker has
                // never fired, this is still the current year set in initView.
                dayPicker.setMonth(mSelectYear, month);
            }
        });
        dayPicker.setOnDaySelectedListener(new DayPicker.OnDaySelectedListener() {
            @Override
            public void onDaySelected(int day) {
                mSelectDay = day;
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, so the popup is already closing when the callback runs; with a
                // null listener OK only closes it.
                dismiss();
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick(mSelectYear, mSelectMonth, mSelectDay);
                }
            }
        });

    }

    /**
     * Replaces the listener given to the constructor; passing null is allowed because the OK
     * handler checks for it.
     */
    public void setOnOkClickLitener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void onOkClick(int year, int month, int day);
    }
}
