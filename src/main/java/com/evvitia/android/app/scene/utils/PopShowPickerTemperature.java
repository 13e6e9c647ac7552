/*
 * Shows a bottom-anchored dialog, sized to the full display, with two wheels: one picks a
 * comparison type from two fixed strings and the other picks a whole-degree temperature. Both
 * choices are reported through a callback. getInstance overrides the constructor defaults with any
 * non-empty arguments. onActivityCreated then finds the views, fills and positions both wheels,
 * and wires the listeners, an order the later steps depend on. mSelectType and mSelectValue are
 * shared state: the two wheel listeners write them, and updateBgView, which recolors the display,
 * and the confirm button read them.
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

import java.util.ArrayList;
import java.util.List;

public class PopShowPickerTemperature extends DialogFragment {

    private View myView;
    private Context mContext;
    private View mView;

    //滚轮控件
    private WheelPicker mTimepickerType;
    private WheelPicker mTimepickerValue;
    private TextView mCancleBtn;    //取消
    private TextView mOkBtn;        //确定

    //元数据
    private List<String> mTypeList = new ArrayList<>();
    /**
     * Both lists are rebuilt in initData. The listeners read them by position, so they must stay
     * the same lists the wheels were given.
     */
    private List<String> mValueList = new ArrayList<>();

    private String mSelectType;     //选择的类型（高于、低于）
    private String mSelectValue;     //选择的温度

    private String mTitle;
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener okClickLitener){
        onokClickLitener = okClickLitener;
    }
    public interface OnOkClickLitener{
        void onOkClick(View view, String type, String temperature);
    }

    /**
     * Defaults used when getInstance gets empty arguments; "0°C" sits at index 40 in the value
     * list.
     */
    public PopShowPickerTemperature() {
        mSelectType = "低于";
        mSelectValue = "0°C";
    }

    public static PopShowPickerTemperature getInstance(Context context, View view, String type, String temperature, String title){
        PopShowPickerTemperature fragment = new PopShowPickerTemperature();
        fragment.mContext = context;
        fragment.mView = view;
        fragment.mTitle = title;
        // Arguments are stored without checking them against the lists. A type outside the two
        // strings leaves the type wheel unmoved and makes updateBgView do nothing.
        if(!TextUtils.isEmpty(type)){
            fragment.mSelectType = type;
        }
        if(!TextUtils.isEmpty(temperature)){
            fragment.mSelectValue = temperature;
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
        myView = inflater.inflate(R.layout.pop_show_picker_temperature, container, false);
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
        mTimepickerType = (WheelPicker) myView.findViewById(R.id.picker_dialog_type);
        mTimepickerValue = (WheelPicker) myView.findViewById(R.id.picker_dialog_value);

        mCancleBtn = (TextView) myView.findViewById(R.id.select_cancel);
        mOkBtn = (TextView) myView.findViewById(R.id.select_submit);

        TextView titleTv = (TextView) myView.findViewById(R.id.select_title);
        titleTv.setText(mTitle);
    }

    private void initData() {
        //设置筛选列表数据
        mTypeList = new ArrayList<>();
        mTypeList.add("低于");
        mTypeList.add("高于");
        mTimepickerType.setDataList(mTypeList);

        //应用于滚轮控件的属性api
        mTimepickerType.setShowCurtainBorder(false);
        mTimepickerType.setIndicatorTextSize(50);
        mTimepickerType.setSelectedItemTextSize(60);
        mTimepickerType.setTextColor(Color.parseColor("#1D1F24"));
        mTimepickerType.setSelectedItemTextColor(Color.parseColor("#1D1F24"));
        mTimepickerType.setCurtainColor(Color.TRANSPARENT);

        //遍历匹配预选中的信息
        for(int i = 0; i< mTimepickerType.getDataList().size(); i++){
            if(mTimepickerType.getDataList().get(i).equals(mSelectType)){
                mTimepickerType.setCurrentPosition(i);
                break;
            }
        }

        mValueList = new ArrayList<>();
        // Builds 141 labels from -40 to 100 inclusive. A label's index is its degrees plus 40, so
        // "25°C" is at index 65.
        for(int i=-40; i<101; i++){
            String temp = i + "°C";
            mValueList.add(temp);
        }

        //设置筛选列表数据
        mTimepickerValue.setDataList(mValueList);

        //应用于滚轮控件的属性api
        mTimepickerValue.setShowCurtainBorder(false);
        mTimepickerValue.setIndicatorTextSize(50);
        mTimepickerValue.setSelectedItemTextSize(60);
        mTimepickerValue.setTextColor(Color.parseColor("#1D1F24"));
        mTimepickerValue.setSelectedItemTextColor(Color.parseColor("#1D1F24"));
        mTimepickerValue.setCurtainColor(Color.TRANSPARENT);

        //遍历匹配预选中的信息
        for(int i = 0; i< mTimepickerValue.getDataList().size(); i++){
            if(mTimepickerValue.getDataList().get(i).equals(mSelectValue)){
                mTimepickerValue.setCurrentPosition(i);
                break;
            }
        }

        // Runs after both wheels are filled so the label and background match the starting
        // selection.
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
                // Closes first, then reports the view passed to getInstance with the current type
                // and temperature strings.
                dismiss();

                if(onokClickLitener != null){
                    onokClickLitener.onOkClick(mView, mSelectType, mSelectValue);
                }
            }
        });

        //滚动监听事件
        mTimepickerType.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object item, int position) {
                // A type scroll also calls updateBgView, so the background and label color switch
                // at once. The value wheel is then repositioned to the unchanged temperature.
                mSelectType = mTypeList.get(position);

                updateBgView();
            }
        });

        //滚动监听事件
        mTimepickerValue.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object item, int position) {
                mSelectValue = mValueList.get(position);

                updateBgView();
            }
        });
    }

    private void updateBgView() {
        // The type picks the background image and the label color. Apart from that, both branches
        // do the same thing: show the temperature and move the value wheel to it.
        if(!TextUtils.isEmpty(mSelectType) && mSelectType.equals("低于")){
            View contentBgView = myView.findViewById(R.id.content_bg);
            contentBgView.setBackgroundResource(R.mipmap.pop_show_picker_bg_wdl);

            TextView mSelectTv = (TextView) myView.findViewById(R.id.select_value);
            mSelectTv.setTextColor(Color.parseColor("#36BBFC"));
            mSelectTv.setText(mSelectValue);    //文本

            selectWheelPicker(mTimepickerValue, mSelectValue);
        }else if(!TextUtils.isEmpty(mSelectType) && mSelectType.equals("高于")){
            View contentBgView = myView.findViewById(R.id.content_bg);
            contentBgView.setBackgroundResource(R.mipmap.pop_show_picker_bg_wdr);

            TextView mSelectTv = (TextView) myView.findViewById(R.id.select_value);
            mSelectTv.setTextColor(Color.parseColor("#FCA736"));
            mSelectTv.setText(mSelectValue);    //文本

            selectWheelPicker(mTimepickerValue, mSelectValue);
        }
    }

    /**
     * Works like the positioning loops in initData, using exact equality; a null or unmatched
     * value leaves the wheel in place.
     */
    private void selectWheelPicker(WheelPicker picker, String value){
        if(value != null){
            for(int i=0; i<picker.getDataList().size(); i++){
                if(picker.getDataList().get(i).equals(value)){
                    picker.setCurrentPosition(i);
                    break;
                }
            }
        }
    }

}
