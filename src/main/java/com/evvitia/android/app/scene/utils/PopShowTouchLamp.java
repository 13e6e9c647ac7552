/*
 * Lets the user pick an integer between a minimum and a maximum on a SeekBar in a dialog anchored
 * to the bottom, and reports it as text with its unit. getInstance normalises the step, range and
 * start value into fields. onActivityCreated closes the dialog at once when no OK listener is set;
 * otherwise initView maps the range onto SeekBar progress. mSelectValue is shared: the SeekBar
 * listener rewrites it, updateValue shows it, and the OK button sends it.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvitia.android.app.R;

/**
 * 滑动选值(亮度、色温)
 */
public class PopShowTouchLamp extends DialogFragment {

    //确认与取消
    private Context mContext;
    private TextView mCancleBtn;
    private TextView mOkBtn;
    private String mTitle;
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener onokClickLitener) {
        this.onokClickLitener = onokClickLitener;
    }

    public interface OnOkClickLitener {
        void onOkClick(String value, String unit);
    }

    //传输来的参数
    private int mType = 0;          //0亮度 1色温
    private int mStep = 1;          //步长
    private String mUnit = "";      //单位
    private int mMin = 0;
    private int mMax = 100;
    private int mSelectValue = 0;

    /**
     * Parameters that are null keep the field defaults.
     */
    public static PopShowTouchLamp getInstance(Context mContext, Integer type, String step, String unit,
                                               Integer min, Integer max, Integer selectValue, String title) {
        PopShowTouchLamp instance = new PopShowTouchLamp();
        instance.mContext = mContext;
        instance.mTitle = title;
        if (type != null) {
            instance.mType = type;
        }
        try {
            // The step is parsed as a float and truncated, with 1 as the floor: "2.5" gives 2 and
            // "0.5" gives 1. A null or non-numeric step throws and also gives 1.
            instance.mStep = Math.max(1, (int) Float.parseFloat(step));
        } catch (Exception e) {
            instance.mStep = 1;
        }
        if (unit != null) {
            instance.mUnit = unit;
        }
        if (min != null) {
            instance.mMin = min;
        }
        // A maximum that is not above the minimum is ignored, and the default 100 stays.
        if (max != null && max > instance.mMin) {
            instance.mMax = max;
        }
        instance.mSelectValue = instance.mMin;
        if (selectValue != null) {
            // The start value is clamped into the range: min 10, max 50 and 70 give 50. With no
            // value, the minimum is used.
            instance.mSelectValue = Math.max(instance.mMin, Math.min(instance.mMax, selectValue));
        }
        return instance;
    }

    //UI显示
    private View myView;
    private TextView mValueTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置全屏
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myView = inflater.inflate(R.layout.pop_show_touch_lamp, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a listener nothing can receive the value, so the dialog closes before any view
        // is set up.
        if (onokClickLitener == null) {
            dismiss();
            return;
        }
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        window.setLayout(dm.widthPixels, dm.heightPixels);
        //设置dialog出现的位置
        window.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        TextView tvTitle = myView.findViewById(R.id.select_title);
        tvTitle.setText(mTitle);
        mValueTv = myView.findViewById(R.id.select_value);
        ((TextView) myView.findViewById(R.id.tv_min)).setText(mMin + mUnit);
        ((TextView) myView.findViewById(R.id.tv_max)).setText(mMax + mUnit);

        SeekBar seekBar = myView.findViewById(R.id.seek_bar);
        if (mType == 1) {
            //色温：暖光到冷光
            seekBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor("#FFFFB74D"), Color.parseColor("#FFE3F2FD")}));
        }
        // Progress counts steps from the minimum, using integer division. Min 0, max 100 and step
        // 3 give 33 positions past zero, so the top reachable value is 99. A start value between
        // steps is rounded down to the step below.
        seekBar.setMax((mMax - mMin) / mStep);
        seekBar.setProgress((mSelectValue - mMin) / mStep);
        // The listener is attached only after setProgress, so the starting text has to be written
        // here directly.
        updateValue();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to a value: min 10, step 5 and progress 3 give 25.
                mSelectValue = mMin + progress * mStep;
                updateValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //取消
        mCancleBtn = myView.findViewById(R.id.select_cancel);
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        mOkBtn = myView.findViewById(R.id.select_submit);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value goes out as a decimal string such as "25", with the unit passed
                // separately.
                dismiss();
                if (onokClickLitener != null) {
                    onokClickLitener.onOkClick(String.valueOf(mSelectValue), mUnit);
                }
            }
        });
    }

    private void updateValue() {
        mValueTv.setText(mSelectValue + mUnit);
    }
}
