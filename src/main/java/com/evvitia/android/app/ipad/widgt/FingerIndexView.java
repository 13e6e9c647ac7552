/*
 * Draws a horizontal line that the user drags up and down, with a value label near the top, and
 * reports the released position as a fraction of the view height. setShowIdex stores a start
 * percentage that onMeasure turns into mY. Touches then move mY, and onDraw reads it for both the
 * line and the label. setTextSw or setTextLD pick the model that maps the position to the label
 * value.
 */
package com.evvitia.android.app.ipad.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.ipad.model.ModelFunModel;

public class FingerIndexView extends View {
    private Paint mPaintIndex;
    private Paint mPaintText;
    private float mX=0f;
    private float mY=0f;
    /**
     * Stroke width of the line in pixels (5dp), also used as the touch margin inside every edge.
     */
    private int mBorderWidth;
    private CallBackDiy mCallback;
    private String textValue;
    private View mConfigViw;
    private int showY;
    private boolean showSeWen;
    private ModelFunModel modelFunModel;

    public void addFingerListener(CallBackDiy mCallback) {
        this.mCallback = mCallback;
    }

    public FingerIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();


    }
    public void setConflictView(View vv){
        mConfigViw=vv;
    }
    public FingerIndexView(Context context) {
        this(context, null);
    }

    public FingerIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clamps to 0–100, so 150 becomes 100; the line only moves to the new value at the next
     * onMeasure.
     */
    public void setShowIdex(int idsds){
        if(idsds<0){
            idsds=0;
        }else if(idsds>100){
            idsds=100;
        }
        showY=idsds;
    }
    private void initPaint(){

        mPaintIndex = new Paint();
        mBorderWidth = AppUtils.dip2px(5);
        mPaintIndex.setStrokeWidth(mBorderWidth);
        mPaintIndex.setAntiAlias(true);
        mPaintIndex.setStyle(Paint.Style.STROKE);
        mPaintIndex.setColor(Color.parseColor("#ffffff"));

        mPaintText = new Paint();
        mPaintText.setColor(Color.parseColor("#000000"));
        mPaintText.setTextSize(AppUtils.dip2px(14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mX= (getMeasuredWidth()/2);
        // Maps showY onto the height minus two borders, in integer math, plus half a border:
        // height 400, border 10, showY 50 gives 380*50/100 + 5 = 195.
        mY=(getMeasuredHeight()-mBorderWidth*2)*showY/100+mBorderWidth/2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas) {
        // Converts the line's y into a 0–100 value counted up from the bottom: mY 195 in a 400px
        // view gives round(51.25) = 51.
        int dggdg=Math.round((1.0f-mY/getMeasuredHeight())*100.0f);
        String tvusice2="";
        if(modelFunModel!=null){
            if(showSeWen){
                tvusice2=modelFunModel.getRealValue(dggdg)+"k";
            }else {
                tvusice2=modelFunModel.getRealValue(dggdg)+"%";
            }
        }else {
            if(showSeWen){
                tvusice2="2088k";
            }else {
                tvusice2="80%";
            }
        }


        int unitsLen = tvusice2.length();
        // Shifts the label left by half a text size per pair of characters: '80%' has 3 chars, so
        // unitNum is 1 and x is width/2 minus textSize/2; the baseline is a fixed 50px.
        int unitNum = unitsLen / 2;
        canvas.drawText(tvusice2, getWidth()/2 - unitNum * mPaintText.getTextSize() / 2, 50, mPaintText);
        canvas.drawLine(0, mY, getWidth(), mY, mPaintIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogAppUtil.Show("widthMeasureSpec="+getMeasuredWidth()+";heightMeasureSpec="+getMeasuredHeight());
        LogAppUtil.Show("MX="+event.getX()+";MY="+event.getY());
        boolean isTouch=false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                // Keeps the parent from taking over the gesture so vertical drags reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                isTouch=true;
                break;
            case MotionEvent.ACTION_MOVE://手指滑动
                getParent().requestDisallowInterceptTouchEvent(true);
                isTouch=true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP://手指抬起
                // Release, cancel and outside events end the drag and reset the tag on the view
                // given to setConflictView.
                if(mConfigViw!=null){
                    mConfigViw.setTag(false);
                }
                isTouch=false;
                break;
        }
        // With the checks below, a touch moves the line only when it lies more than mBorderWidth
        // inside every edge; touches in that margin fall through to default handling.
        boolean diuhd= event.getY() + mBorderWidth < getMeasuredHeight() ;
        boolean dhtuh=event.getX() + mBorderWidth < getMeasuredWidth();
        if(isTouch){
            // 触点在边框内才移动指示线
            if( event.getY() - mBorderWidth > 0
                    && event.getY() > mBorderWidth
                    && event.getX() - mBorderWidth > 0
                    && event.getX() > mBorderWidth
                    && diuhd
                    && dhtuh
            ){
                mX=event.getX();
                mY = event.getY();
                invalidate();
                return true;
            }
        }else {
            // Without a listener a release is consumed but nothing is reported.
            if(mCallback==null){
                return true;
            }
            float dgfgdg=0;
            // Reports the line as a fraction up from the bottom: above the top gives 1, below the
            // bottom 0, otherwise 1 - mY/height, e.g. mY 100 of 400 gives 0.75.
            if(mY<=0){
                mCallback.onSuccess(true,1);
            }else if(mY>=getMeasuredHeight()){
                mCallback.onSuccess(true,0);
            }else {
                dgfgdg=(float)(1.0f-(mY/getMeasuredHeight()));
                if(dgfgdg<=0){
                    dgfgdg=0;
                }
                mCallback.onSuccess(true,dgfgdg);
            }

        }
        if(mConfigViw!=null){
            mConfigViw.setTag(false);
        }
        return super.onTouchEvent(event);
    }
    /**
     * Selects the 'k' suffix and white text, and stores the model that turns the 0–100 position
     * into the label value.
     */
    public void setTextSw(ModelFunModel modelFunModel) {
        this.showSeWen=true;
        this.modelFunModel=modelFunModel;
        mPaintText.setColor(getResources().getColor(R.color.white));

    }
    /**
     * Same as setTextSw but with a '%' suffix and black text.
     */
    public void setTextLD(ModelFunModel modelFunModel) {
        this.showSeWen=false;
        this.modelFunModel=modelFunModel;
        mPaintText.setColor(getResources().getColor(R.color.black));

    }
}
