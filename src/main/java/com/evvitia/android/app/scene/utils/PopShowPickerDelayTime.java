/*
 * Shows a bottom-anchored dialog, sized to the full display, that holds one of two wheel time
 * pickers and reports the chosen time through a callback. getInstance stores the title, picker
 * type and starting hour, minute and second in fields. onActivityCreated then looks up the views,
 * loads the starting time into the picker and wires the listeners, in that order because the later
 * steps use the views that initView found. Each wheel scroll overwrites the selected-time fields,
 * and the confirm button closes the dialog and passes those fields to the listener.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.ycuwq.datepicker.time.HourAndMinutePicker;
import com.ycuwq.datepicker.time.HourMinuteSecondPicker;

public class PopShowPickerDelayTime extends DialogFragment {
    private View myView;
    private Context mContext;
    /**
     * Chooses the picker: 0 shows the hour-minute wheel and 1 the hour-minute-second wheel. Any
     * other value shows neither, leaves both picker fields null, and makes initData and initEvent
     * skip the picker setup.
     */
    private int mTimeType = 0;

    //控件
    private HourAndMinutePicker mMinTimepicker;
    private HourMinuteSecondPicker mSenTimepicker;
    private TextView mCancleBtn;    //取消
    private TextView mOkBtn;        //确定

    //元数据
    private int mSelectHourOfDay;
    /**
     * Seeded by getInstance and overwritten by the scroll listeners; these are the values the
     * confirm button reports.
     */
    private int mSelectMinute;
    private int mSelectSecons;

    private String mTag;
    private String mTitle;

    /**
     * Optional; when it is null the confirm button only closes the dialog.
     */
    private OnOkClickLitener OnokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener okClickLitener){
        OnokClickLitener = okClickLitener;
    }

    public interface OnOkClickLitener{
        void onOkClick(int hOfDay,int minute,int secons);
    }

    /**
     * Writes every value straight into fields of the new instance. For type 0 no picker ever
     * changes the seconds value, so it goes back to the listener exactly as passed in here.
     */
    public static PopShowPickerDelayTime getInstance(Context context, int timeType,String title, int hOfDay, int minute, int secons){
        PopShowPickerDelayTime fragment = new PopShowPickerDelayTime();
        fragment.mContext = context;
        fragment.mTimeType = timeType;
        fragment.mTitle = title;
        fragment.mSelectHourOfDay = hOfDay;
        fragment.mSelectMinute = minute;
        fragment.mSelectSecons = secons;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //全屏,隐藏状态栏
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myView = inflater.inflate(R.layout.pop_show_picker_delay_time, container, false);

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //初始化数据
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置对话框的大小
        DisplayMetrics dm = new DisplayMetrics();
        // Sets the dialog window to the display's full width and height in pixels, with its
        // content anchored at the bottom.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        TextView titleTv = (TextView) myView.findViewById(R.id.select_title);
        titleTv.setText(mTitle);
         // Only the picker for the chosen type is looked up and made visible; the other picker's
         // field stays null.
         if(mTimeType == 0){
             mMinTimepicker = (HourAndMinutePicker) myView.findViewById(R.id.hour_min_picker_dialog);
             mMinTimepicker.setVisibility(View.VISIBLE);
         }else if(mTimeType == 1){
             mSenTimepicker = (HourMinuteSecondPicker) myView.findViewById(R.id.hour_second_picker_dialog);
             mSenTimepicker.setVisibility(View.VISIBLE);
         }
        mCancleBtn = (TextView) myView.findViewById(R.id.select_cancel);
        mOkBtn = (TextView) myView.findViewById(R.id.select_submit);
    }

    private void initData() {

        mTag = this.getTag();

        if(mTimeType == 0){
            //应用于滚轮控件的属性api
            mMinTimepicker.setShowCurtainBorder(false);
            mMinTimepicker.setTextColor(Color.parseColor("#FF999999"));
            mMinTimepicker.setSelectedItemTextColor(Color.parseColor("#FF1D1F24"));
            mMinTimepicker.setIndicatorTextColor(Color.parseColor("#FF1D1F24"));
            // Moves the wheel to the starting hour and minute; the seconds field is not used for
            // this type.
            mMinTimepicker.setTime(mSelectHourOfDay, mSelectMinute);
        }else if(mTimeType == 1){

            mSenTimepicker.setShowCurtainBorder(false);
            mSenTimepicker.setTextColor(Color.parseColor("#FF999999"));
            mSenTimepicker.setSelectedItemTextColor(Color.parseColor("#FF1D1F24"));
            mSenTimepicker.setIndicatorTextColor(Color.parseColor("#FF1D1F24"));
            mSenTimepicker.setTime(mSelectHourOfDay, mSelectMinute, mSelectSecons);
        }

    }

    private void initEvent() {
        if(mTimeType == 0){
            //滚动监听事件
             mMinTimepicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
                 @Override
                 public void onTimeSelected(int hourOfDay, int minute) {
                     mSelectHourOfDay = hourOfDay;
                     mSelectMinute = minute;

                 }
             });
        }else if(mTimeType == 1){
             mSenTimepicker.setOnTimeSelectedListener(new HourMinuteSecondPicker.OnTimeSelectedListener() {
                 @Override
                 public void onTimeSelected(int hourOfDay, int minute, int second) {
                     mSelectHourOfDay = hourOfDay;
                     mSelectMinute = minute;
                     mSelectSecons = second;
                 }
             });
        }

        //取消按钮事件
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //完成按钮事件
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes first, then reports the last values written by the scroll listeners, or
               // the getInstance values if the wheels were never moved.
               dismiss();
               if(OnokClickLitener != null){
                   OnokClickLitener.onOkClick(mSelectHourOfDay,mSelectMinute,mSelectSecons);
               }

            }
        });
    }


}
