/*
 * Shows a full-screen dialog pinned to the bottom where the user drags a marker over a colour
 * image, and returns the colour under the finger as an RGB integer on OK. Each touch scales the
 * finger position from view size to bitmap size and asks ColorCaptureUtil for the colour of one
 * pixel there. The result comes back through a Handler, which tints the marker and updates
 * mSelectValue. The OK button then reports whatever mSelectValue holds; if the user never touched,
 * that is the starting value.
 */
package com.evvitia.android.app.scene.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;

import java.util.ArrayList;

/**
 * 颜色选择
 */
public class PopShowTouchColor extends DialogFragment {

    //确认与取消
    private Context mContext;
    private TextView mCancleBtn;
    private TextView mOkBtn;
    private String mTitle;
    /**
     * Gets the chosen RGB value on OK; when it is null, OK only closes the dialog.
     */
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener onokClickLitener) {
        this.onokClickLitener = onokClickLitener;
    }

    //传输来的参数
    private Integer mSelectValue = Integer.valueOf("F36161",16);
    /**
     * The default RGB value, parsed from hex, is kept unless selectValue is non-null; all
     * arguments live only in fields.
     */
    public static PopShowTouchColor getInstance(Context mContext, Integer selectValue, String title) {
        PopShowTouchColor instance = new PopShowTouchColor();
        instance.mTitle = title;
        instance.mContext = mContext;
        if(selectValue!=null){
            instance.mSelectValue = selectValue;
        }
        return instance;
    }

    //UI显示
    private View myView;
    private View select_color_bg;
    private View color_touch_view;
    /**
     * Decoded once per initView and read by every touch to map touch points onto pixels.
     */
    Bitmap colorImage = null;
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
        myView = inflater.inflate(R.layout.pop_show_touch_color, container,false);
        return myView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    private void initView(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // inScaled false keeps the bitmap at the resource's own pixel size, so the touch-to-pixel
        // scale below uses those dimensions.
        colorImage = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.scene_select_color, options);



        TextView tvTitle = myView.findViewById(R.id.select_title);
        tvTitle.setText(mTitle);

        //取消
        mCancleBtn = myView.findViewById(R.id.select_cancel);
        //确定
        mOkBtn = myView.findViewById(R.id.select_submit);
        select_color_bg = myView.findViewById(R.id.select_color_bg);
        color_touch_view = myView.findViewById(R.id.color_touch_view);

        //取消
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports mSelectValue, which holds the last colour accepted by the result handler
                // or the starting value.
                dismiss();
                if(onokClickLitener != null){
                    onokClickLitener.onOkClick(mSelectValue);
                }
            }
        });


        select_color_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TAGTouch","onTouch："+v.getWidth()+"*"+v.getHeight()+"，"+event.getX()+"*"+event.getY());
                // The touch position becomes a fraction of the view size: a touch at x 300 in a
                // 600 px wide view gives 0.5.
                float mX = event.getX() / (float)v.getWidth();
                float mY = event.getY() / (float)v.getHeight();
                // The fractions are scaled to bitmap pixels: 0.5 of a 400 px wide bitmap gives
                // column 200.
                float mCX = (float) colorImage.getWidth() * mX;
                float mCY = (float) colorImage.getHeight() * mY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指落下
                        // The marker is offset by 17dp up and left of the touch point; ACTION_DOWN
                        // and ACTION_MOVE do the same work, so the colour follows the finger.
                        color_touch_view.setX(event.getX()-AppUtils.dip2px(17));
                        color_touch_view.setY(event.getY()-AppUtils.dip2px(17));
                        // Asks for the colour of the single pixel from (mCX, mCY) to (mCX+1,
                        // mCY+1); the answer comes back later through the handler below.
                        colorCaptureUtil.getBitmapColors(colorImage, (int)mCX, (int)mCY, (int)mCX + 1, (int)mCY + 1);
                        break;
                    case MotionEvent.ACTION_MOVE://手指在屏幕上滑动
                        color_touch_view.setX((int)event.getX()-AppUtils.dip2px(17));
                        color_touch_view.setY((int)event.getY()-AppUtils.dip2px(17));
                        colorCaptureUtil.getBitmapColors(colorImage, (int)mCX, (int)mCY, (int)mCX + 1, (int)mCY + 1);
                        break;
                }
                // Returning true consumes the touch, which is needed so this view keeps getting
                // the move events after the finger goes down.
                return true;
            }
        });

    }

    public interface OnOkClickLitener {
        void onOkClick(Integer date);
    }

    //取色结果回调
    private ColorCaptureUtil colorCaptureUtil = new ColorCaptureUtil(new Handler(){
        // The Handler is created along with the fragment and is bound to the looper of the thread
        // that constructs it. It only acts on what 1, with obj holding an ArrayList of colours,
        // and it uses the first entry.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                ArrayList<Integer> colors = (ArrayList<Integer>) msg.obj;
                if (colors.size() > 0) {
                    ((GradientDrawable)color_touch_view.getBackground()).setColor(colors.get(0));
                    // The colour is formatted as hex and a leading FF alpha is stripped:
                    // 0xFF336699 gives "#FF336699" and then "336699".
                    String resultColor = String.format("#%X",colors.get(0)).replace("#FF","");
                    // Only a six-digit result becomes the new value. A colour whose alpha is not
                    // FF keeps its "#" and alpha, fails this length check, and leaves mSelectValue
                    // unchanged.
                    if(!TextUtils.isEmpty(resultColor) && resultColor.length()==6){
                        mSelectValue = Integer.valueOf(resultColor,16);
                    }
                }
            }
        }
    });


}
