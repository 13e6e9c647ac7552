/*
 * A dialog fragment that shows a month calendar and hands the picked day to a listener.
 * getInstance stores the start date in plain fields rather than in the fragment arguments.
 * onCreateDialog preselects that date and scrolls to it. The positive button reads the calendar's
 * selection and passes its Date to the listener. After the system recreates the fragment, those
 * fields and the listener are empty, so onActivityCreated closes the dialog. For the same reason,
 * setOnOkClickLitener must be called before the dialog is shown, or it closes at once.
 */
package com.evvitia.android.app.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/**
 * Material 风格的日历选择弹框(选择某一天)
 */
public class MaterialCalendarDialog extends DialogFragment {
    private Context mContext;
    private Date mSelectDate;

    private OnOkClickLitener OnokClickLitener;

    public void setOnOkClickLitener(OnOkClickLitener okClickLitener) {
        OnokClickLitener = okClickLitener;
    }

    public interface OnOkClickLitener {
        void onOkClick(Date date);
    }

    /**
     * Values are assigned straight to the new instance, so they live only as long as this object
     * and are not restored when the fragment is rebuilt from saved state.
     */
    public static MaterialCalendarDialog getInstance(Context context, Date selectDate) {
        MaterialCalendarDialog fragment = new MaterialCalendarDialog();
        fragment.mContext = context;
        fragment.mSelectDate = selectDate;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //界面重建后没有日期与回调，关闭
        if (OnokClickLitener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MaterialCalendarView calendarView = new MaterialCalendarView(getActivity());
        // With a null date, the calendar opens on its default month with nothing selected.
        if (mSelectDate != null) {
            calendarView.setSelectedDate(mSelectDate);
            calendarView.setCurrentDate(mSelectDate);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(calendarView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no day is selected, nothing is delivered and the dialog still closes,
                        // because the button has no other effect.
                        CalendarDay day = calendarView.getSelectedDate();
                        //确定
                        if (day != null && OnokClickLitener != null) {
                            OnokClickLitener.onOkClick(day.getDate());
                        }
                    }
                })
                .create();
    }
}
