/*
 * Captures the current day once, at construction, and marks only a day equal to it. If the screen
 * stays open past midnight, the previous day stays highlighted.
 */
package com.evvitia.android.app.equipment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.evvitia.android.app.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Highlights today's date with a colored, bold and enlarged label
 */
public class TodayDecorator implements DayViewDecorator {

    /**
     * Fixed at construction; shouldDecorate compares every day against this value.
     */
    private final CalendarDay today;
    /**
     * A single color span instance is added to every decorated day.
     */
    private ForegroundColorSpan span;

    public TodayDecorator(Context context) {
        today = CalendarDay.today();
        span = new ForegroundColorSpan(context.getResources().getColor(R.color.bg_blue));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return today.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(span);
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // The 1.4f factor draws today's label at 140% of the normal text size.
        view.addSpan(new RelativeSizeSpan(1.4f));
    }
}
