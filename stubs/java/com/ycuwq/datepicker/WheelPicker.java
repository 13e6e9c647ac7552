// Stand-in for the ycuwq DatePicker library (com.ycuwq.datepicker), not served: a small scrollable wheel of values.
package com.ycuwq.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下拖动切换选中项, 松手时回调选中的值
 */
public class WheelPicker<T> extends View {
    private static final int VISIBLE_COUNT = 5;

    private List<T> mDataList = new ArrayList<>();
    private int mCurrentPosition;
    private String mItemFormat;
    private String mIndicatorText;

    private int mTextColor = Color.GRAY;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mIndicatorTextColor = Color.BLACK;
    private int mTextSize;
    private int mSelectedItemTextSize;
    private int mIndicatorTextSize;
    private int mCurtainColor = Color.TRANSPARENT;
    private boolean mShowCurtainBorder = true;

    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mOffset;
    private float mLastY;

    private OnWheelChangeListener<T> mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes are not read here, so sizes and colors come only from these defaults and the
     * setters; the library's wheel takes them from its styleable attributes.
     */
    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTextSize = (int) (15 * density);
        mSelectedItemTextSize = (int) (18 * density);
        mIndicatorTextSize = (int) (15 * density);
        mItemHeight = (int) (40 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        if (mCurrentPosition >= mDataList.size()) {
            mCurrentPosition = Math.max(0, mDataList.size() - 1);
        }
        invalidate();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = Math.max(0, Math.min(position, mDataList.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** 显示格式, 例如 "%02d" */
    public void setItemFormat(String itemFormat) {
        mItemFormat = itemFormat;
        invalidate();
    }

    /** 选中项右侧的单位文字 */
    public void setIndicatorText(String indicatorText) {
        mIndicatorText = indicatorText;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        mSelectedItemTextColor = selectedItemTextColor;
        invalidate();
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        mIndicatorTextColor = indicatorTextColor;
        invalidate();
    }

    public void setSelectedItemTextSize(int selectedItemTextSize) {
        mSelectedItemTextSize = selectedItemTextSize;
        invalidate();
    }

    public void setIndicatorTextSize(int indicatorTextSize) {
        mIndicatorTextSize = indicatorTextSize;
        invalidate();
    }

    public void setCurtainColor(int curtainColor) {
        mCurtainColor = curtainColor;
        invalidate();
    }

    public void setShowCurtainBorder(boolean showCurtainBorder) {
        mShowCurtainBorder = showCurtainBorder;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> onWheelChangeListener) {
        mOnWheelChangeListener = onWheelChangeListener;
    }

    private String itemText(int position) {
        T item = mDataList.get(position);
        return mItemFormat == null ? String.valueOf(item) : String.format(mItemFormat, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mSelectedItemTextSize * 4, widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_COUNT, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY - mItemHeight / 2f;
        if (mCurtainColor != Color.TRANSPARENT) {
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, top, getWidth(), top + mItemHeight, mPaint);
        }
        if (mShowCurtainBorder) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(0, top, getWidth(), top, mPaint);
            canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mPaint);
        }
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mCurrentPosition + i;
            if (position < 0 || position >= mDataList.size()) {
                continue;
            }
            boolean selected = i == 0;
            mPaint.setColor(selected ? mSelectedItemTextColor : mTextColor);
            mPaint.setTextSize(selected ? mSelectedItemTextSize : mTextSize);
            float baseline = centerY + i * mItemHeight + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
            String text = itemText(position);
            canvas.drawText(text, centerX, baseline, mPaint);
            if (selected && mIndicatorText != null) {
                float textWidth = mPaint.measureText(text);
                mPaint.setColor(mIndicatorTextColor);
                mPaint.setTextSize(mIndicatorTextSize);
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mIndicatorText, centerX + textWidth / 2 + 4, baseline, mPaint);
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半个条目时切换到相邻条目
                while (mOffset > mItemHeight / 2f && mCurrentPosition > 0) {
                    mCurrentPosition--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2f && mCurrentPosition < mDataList.size() - 1) {
                    mCurrentPosition++;
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2f, Math.min(mOffset, mItemHeight / 2f));
                invalidate();
                return true;
            // Releasing snaps straight onto the current item with no fling or settling scroll,
            // unlike the library's wheel, which keeps scrolling with the finger's velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelSelected(mDataList.get(mCurrentPosition), mCurrentPosition);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }
}
