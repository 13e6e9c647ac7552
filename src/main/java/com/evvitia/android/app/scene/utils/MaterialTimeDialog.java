/*
 * A DialogFragment that shows the platform TimePickerDialog in 24-hour mode, starting at a given
 * hour and minute. When the user confirms, it passes the chosen hour and minute to the registered
 * listener, together with a seconds value that is only carried through. Create it with
 * getInstance, then set the listener before the dialog is shown.
 */
package com.evvitia.android.app.scene.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.TimePicker;

/**
 * Material 风格的时间选择弹框(时:分，24小时制)
 */
public class MaterialTimeDialog extends DialogFragment {
    private Context mContext;
    private int mTimeType = 0;
    private String mTitle;

    //元数据
    private int mSelectHourOfDay;
    private int mSelectMinute;
    /**
     * The picker has no seconds field, so this value is returned exactly as passed in.
     */
    private int mSelectSecons;

    /**
     * Called when the user confirms. If none is set, the picked time is stored but reported to no
     * one.
     */
    private OnOkClickLitener OnokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener okClickLitener){
        OnokClickLitener = okClickLitener;
    }

    public interface OnOkClickLitener{
        void onOkClick(int hOfDay,int minute,int secons);
    }

    /**
     * The values are written straight into the new fragment's fields, and onCreateDialog reads
     * them as the picker's starting time.
     */
    public static MaterialTimeDialog getInstance(Context context, int timeType, String title, int hOfDay, int minute, int secons){
        MaterialTimeDialog fragment = new MaterialTimeDialog();
        fragment.mContext = context;
        fragment.mTimeType = timeType;
        fragment.mTitle = title;
        fragment.mSelectHourOfDay = hOfDay;
        fragment.mSelectMinute = minute;
        fragment.mSelectSecons = secons;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picked values overwrite the initial ones. If the same fragment is shown
                // again, it opens at this time.
                mSelectHourOfDay = hourOfDay;
                mSelectMinute = minute;
                //确定
                if(OnokClickLitener != null){
                    OnokClickLitener.onOkClick(mSelectHourOfDay, mSelectMinute, mSelectSecons);
                }
            }
        }, mSelectHourOfDay, mSelectMinute, true);
        // A null or empty title leaves the default TimePickerDialog title in place.
        if(!TextUtils.isEmpty(mTitle)){
            dialog.setTitle(mTitle);
        }
        return dialog;
    }
}
