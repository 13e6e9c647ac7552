/*
 * Shows a bottom-anchored dialog, sized to the full display, with one wheel of three fixed
 * humidity ranges, and reports the chosen entry through a callback. getInstance resolves the
 * starting entry. onActivityCreated then finds the views, fills and styles the wheel, and wires
 * the listeners, in that order because the later steps use the views found first. mSelectValue is
 * shared state: the wheel listener writes it, updateBgView shows it and repositions the wheel from
 * it, and the confirm button hands it to the listener together with the view passed to
 * getInstance.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.ycuwq.datepicker.WheelPicker;

import java.util.Arrays;
import java.util.List;

public class PopShowPickerHumidity extends DialogFragment {

    private View myView;
    private Context mContext;
    private View mView;

    //滚轮控件
    private WheelPicker mTimepickerValue;
    private TextView mCancleBtn;    //取消
    private TextView mOkBtn;        //确定

    //元数据
    private List<String> mValueList = Arrays.asList("干燥（0%-50%）", "舒适（50%-70%）", "潮湿（70%-100%）");
    /**
     * Stays at the first entry when getInstance receives an empty or null value.
     */
    private String mSelectValue = "干燥（0%-50%）";     //选择的湿度

    private String mTitle;
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener okClickLitener){
        onokClickLitener = okClickLitener;
    }
    public interface OnOkClickLitener{
        void onOkClick(View view, String temperature);
    }

    public static PopShowPickerHumidity getInstance(Context context, View view, String temperature, String title){
        PopShowPickerHumidity fragment = new PopShowPickerHumidity();
        fragment.mContext = context;
        fragment.mView = view;
        fragment.mTitle = title;

        // A non-empty value is widened to the first list entry that contains it. For example,
        // "50%" resolves to the first entry because that entry contains "50%". A value found in no
        // entry is kept exactly as given.
        if(!TextUtils.isEmpty(temperature)){
            fragment.mSelectValue = temperature;
            //判断参数是否在列表内
            for(String value : fragment.mValueList){
                if(value.contains(fragment.mSelectValue)){
                    fragment.mSelectValue = value;
                    break;
                }
            }
        }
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
        myView = inflater.inflate(R.layout.pop_show_picker_humidity, container, false);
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
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        mTimepickerValue = (WheelPicker) myView.findViewById(R.id.picker_dialog_value);

        mCancleBtn = (TextView) myView.findViewById(R.id.select_cancel);
        mOkBtn = (TextView) myView.findViewById(R.id.select_submit);

        TextView titleTv = (TextView) myView.findViewById(R.id.select_title);
        titleTv.setText(mTitle);
    }

    private void initData() {
        //设置筛选列表数据
        mTimepickerValue.setDataList(mValueList);

        //应用于滚轮控件的属性api
        mTimepickerValue.setShowCurtainBorder(false);
        mTimepickerValue.setIndicatorTextSize(50);
        mTimepickerValue.setSelectedItemTextSize(60);
        mTimepickerValue.setTextColor(Color.parseColor("#1D1F24"));
        mTimepickerValue.setSelectedItemTextColor(Color.parseColor("#1D1F24"));
        mTimepickerValue.setCurtainColor(Color.TRANSPARENT);

        // Called once here so the label and the wheel reflect the starting value before any
        // scroll.
        updateBgView();
    }


    private void initEvent() {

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
                // Closes first, then reports the view passed to getInstance and the current entry,
                // which stays a raw string if the starting value matched no entry and the wheel
                // was never moved.
                dismiss();

                if(onokClickLitener != null){
                    onokClickLitener.onOkClick(mView, mSelectValue);
                }
            }
        });

        //滚动监听事件
        mTimepickerValue.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object item, int position) {
                // The position indexes mValueList, the same list given to the wheel, so the stored
                // value is always the full entry text.
                mSelectValue = mValueList.get(position);

                updateBgView();
            }
        });
    }

    private void updateBgView() {
        // Always sets the same background, then copies the selection into the label and moves the
        // wheel to it.
        View contentBgView = myView.findViewById(R.id.content_bg);
        contentBgView.setBackgroundResource(R.mipmap.pop_show_picker_bg_wdl);

        TextView mSelectTv = (TextView) myView.findViewById(R.id.select_value);
        mSelectTv.setText(mSelectValue);    //文本

        selectWheelPicker(mTimepickerValue, mSelectValue);
    }

    private void selectWheelPicker(WheelPicker picker, String value){
        // Matches by prefix and stops at the first hit; a null value, or one that starts no entry,
        // leaves the wheel where it is.
        if(value != null){
            for(int i=0; i<picker.getDataList().size(); i++){
                if(((String) picker.getDataList().get(i)).startsWith(value)){
                    picker.setCurrentPosition(i);
                    break;
                }
            }
        }
    }

}
