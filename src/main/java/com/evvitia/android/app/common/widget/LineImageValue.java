/*
 * Compound view inflated from layout_line_view, with a round image area, a square image area and
 * two line views. Callers toggle each line separately. Through setSqureImageView, callers switch
 * to the square area and load an image URL into it.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.ImageUrlUtils;

public class LineImageValue extends FrameLayout {

    private View areaRound;
    private View areaSqure;
    private ImageView ivRound;
    private ImageView ivSqure;
    private View v_line1;
    private View v_line2;

    public LineImageValue(Context context) {
        super(context);
    }

    public LineImageValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineImageValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Run by the two AttributeSet constructors; it finds the six child views that the setters use.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_line_view, this);
        areaRound = findViewById(R.id.view_round);
        areaSqure = findViewById(R.id.view_squre);
        ivRound = (ImageView) findViewById(R.id.iv_round);
        ivSqure = (ImageView) findViewById(R.id.iv_squre);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the first line only;
     * setLineSqureVisibility does the same for the second.
     */
    public void setLineRountVisibility(int visibility) {
        v_line1.setVisibility(visibility);
    }

    public void setLineSqureVisibility(int visibility) {
        v_line2.setVisibility(visibility);
    }

    /**
     * Shows the square area and hides the round one before loading, leaving only the square area
     * visible.
     */
    public void setSqureImageView(String url, int errorImage) {
        areaSqure.setVisibility(VISIBLE);
        areaRound.setVisibility(GONE);
        ImageUrlUtils.setImageUrlCommmon(url, ivSqure, errorImage);
    }
}
