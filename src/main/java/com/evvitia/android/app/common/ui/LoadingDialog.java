/*
 * Dialog with a spinning image and a line of text, shown while requests run. The message is kept
 * from the constructor and written into the layout in onCreate, which Android runs on the first
 * show. show and dismiss start and stop the animation.
 */
package com.evvitia.android.app.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;

public class LoadingDialog extends Dialog {

    Animation hyperspaceJumpAnimation;
    private ImageView loadingIv;
    private TextView loadingTipTv;
    private Context context;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setVisibility(View.GONE);
        }
        loadingIv = (ImageView) findViewById(R.id.dialog_loading_iv);
        loadingTipTv = (TextView) findViewById(R.id.dialog_loading_tv);
        loadingTipTv.setText(message);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loding);
        getWindow().setBackgroundDrawableResource(R.color.half_black);
        // Runs at the first show, after any earlier call, so it overrides a caller's
        // setCanceledOnTouchOutside(true).
        setCanceledOnTouchOutside(false);
    }

    public void show() {
        super.show();
        // super.show runs onCreate the first time, so loadingIv is set before the animation
        // starts. Calling dismiss before any show finds it null.
        loadingIv.startAnimation(hyperspaceJumpAnimation);
    }

    public void dismiss() {
        super.dismiss();
        loadingIv.clearAnimation();
    }

    public void setTitle(String title) {
        // The dialog must have been shown once, because the text view is only created in onCreate.
        loadingTipTv.setText(title);
    }
}
