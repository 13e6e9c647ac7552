/*
 * Shows a list of strings on a wheel in a full-screen dialog anchored to the bottom, and passes
 * the chosen string and its unit to a callback. getInstance stores the list, unit, title, default
 * and the caller's view in fields. The lifecycle then runs in order: onCreate, onCreateView,
 * onActivityCreated (views, then wheel data, then listeners) and onStart, which sizes the window.
 * mSelectValue is the shared state: getInstance seeds it, the wheel listener overwrites it, and
 * the OK button reads it.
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

/**
 * 滚轮单项选择(设备状态值)
 */
public class PopShowPickerData extends DialogFragment {

    private View myView;
    private Context mContext;
    /**
     * View handed over by the caller; it is not shown here but is returned unchanged as the first
     * argument of onOkClick.
     */
    private View mView;

    //滚轮控件
    private WheelPicker mTimepickerValue;
    private TextView mCancleBtn;    //取消
    private TextView mOkBtn;        //确定

    //元数据
    private List<String> mValueList = new ArrayList<>();
    /**
     * Currently selected string; it stays null only when the list is empty, and then OK just
     * closes the dialog.
     */
    private String mSelectValue;
    private String mUnit;           //单位

    private String mTitle;
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener okClickLitener){
        onokClickLitener = okClickLitener;
    }
    public interface OnOkClickLitener{
        void onOkClick(View view, Object value, String unit);
    }

    /**
     * The list is kept as given, not copied, and a null list leaves the empty default. The first
     * item is the fallback selection, replaced by defaultValue when that matches an item once the
     * unit is removed.
     */
    public static PopShowPickerData getInstance(Context context, View view, String unit, List<String> valueList, String defaultValue, String title){
        PopShowPickerData fragment = new PopShowPickerData();
        fragment.mContext = context;
        fragment.mView = view;
        fragment.mUnit = unit == null ? "" : unit;
        fragment.mTitle = title;
        if(valueList != null){
            fragment.mValueList = valueList;
        }
        if(!fragment.mValueList.isEmpty()){
            fragment.mSelectValue = fragment.mValueList.get(0);
        }
        //默认值(可能带单位)在列表内则选中
        if(!TextUtils.isEmpty(defaultValue)){
            // Example: unit "%" and default "40%" give "40", which is selected only if the list
            // contains "40". replace removes every occurrence of the unit, and with no unit the
            // default is compared as it is.
            String value = TextUtils.isEmpty(fragment.mUnit) ? defaultValue : defaultValue.replace(fragment.mUnit, "");
            if(fragment.mValueList.contains(value)){
                fragment.mSelectValue = value;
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
        myView = inflater.inflate(R.layout.pop_show_picker_data, container, false);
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
        // The window takes the full display width and height, with its content anchored to the
        // bottom edge.
        dialogWindow.setLayout(dm.widthPixels, dm.heightPixels);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        mTimepickerValue = (WheelPicker) myView.findViewById(R.id.picker_dialog_value);

        mCancleBtn = (TextView) myView.findViewById(R.id.select_cancel);
        mOkBtn = (TextView) myView.findViewById(R.id.select_submit);

        TextView titleTv = (TextView) myView.findViewById(R.id.select_title);
        titleTv.setText(mTitle);
        TextView unitTv = (TextView) myView.findViewById(R.id.select_unit);
        unitTv.setText(mUnit);
    }

    private void initData() {
        //设置筛选列表数据
        mTimepickerValue.setDataList(mValueList);

        //应用于滚轮控件的属性api
        mTimepickerValue.setShowCurtainBorder(false);
        mTimepickerValue.setTextColor(Color.parseColor("#FF999999"));
        mTimepickerValue.setSelectedItemTextColor(Color.parseColor("#FF1D1F24"));
        mTimepickerValue.setCurtainColor(Color.TRANSPARENT);

        // indexOf returns -1 when the selection is null or not in the list, and then the wheel
        // keeps its own starting position.
        int index = mValueList.indexOf(mSelectValue);
        if(index >= 0){
            mTimepickerValue.setCurrentPosition(index);
        }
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
                // The dialog closes first; the callback runs only when a listener is set and the
                // selection is not null.
                dismiss();
                if(onokClickLitener != null && mSelectValue != null){
                    onokClickLitener.onOkClick(mView, mSelectValue, mUnit);
                }
            }
        });

        //滚动监听事件
        mTimepickerValue.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(Object item, int position) {
                // The stored value is read from mValueList by position, so it is always one of the
                // caller's own strings.
                mSelectValue = mValueList.get(position);
            }
        });
    }
}
