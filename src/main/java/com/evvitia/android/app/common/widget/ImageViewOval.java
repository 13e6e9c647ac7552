/*
 * Frame layout that inflates layout_wight_corner into itself and loads an image URL into the inner
 * ImageView through ImageUrlUtils.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.ImageUrlUtils;

public class ImageViewOval extends FrameLayout {

    private ImageView ivRound;

    public ImageViewOval(Context context) {
        super(context);
    }

    public ImageViewOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageViewOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from the two constructors that take an AttributeSet and caches ivRound, the view
     * setImageView loads into.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_wight_corner, this);
        ivRound = (ImageView) findViewById(R.id.iv_rl_img);
    }

    /**
     * The url and errorImage are passed unchanged to ImageUrlUtils.setImageUrl, with ivRound as
     * the target.
     */
    public void setImageView(String url, int errorImage) {
        ImageUrlUtils.setImageUrl(url, ivRound, errorImage);
    }
}
