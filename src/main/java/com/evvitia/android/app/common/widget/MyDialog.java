/*
 * Full-screen dialog with a transparent background built from expose_hint_dialog. It exposes its
 * title, content, two button views and divider lines as public fields. Callers fill the texts
 * through the setters, attach click handlers to the returned views and call show() themselves,
 * because the constructor never shows the dialog.
 */
package com.evvitia.android.app.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;

public class MyDialog extends Dialog {
    public View lineTop;
    public View vContent;
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvLeft;
    public TextView tvRight;
    public View lineBtm;

    public MyDialog(Context context) {
        super(context);
        Window win = getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        win.setContentView(R.layout.expose_hint_dialog);
        // The platform title divider is hidden only if the lookup by name finds it.
        View v = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        lineTop = win.findViewById(R.id.line_top);
        vContent = win.findViewById(R.id.area_content);
        tvTitle = (TextView) win.findViewById(R.id.tv_expose_hint_dialog);
        tvContent = (TextView) win.findViewById(R.id.tv_content);
        tvLeft = (TextView) win.findViewById(R.id.but_expose_hint_cancel);
        lineBtm = win.findViewById(R.id.line_bottom);
        tvRight = (TextView) win.findViewById(R.id.but_expose_hint_confirm);
    }

    /**
     * Each setter returns the view it changed so a caller can chain calls, e.g.
     * setTvRight("OK").setOnClickListener(listener).
     */
    public TextView setTvTitle(String content){
        tvTitle.setText(content);
        return tvTitle;
    }

    public TextView setTvContent(String content){
        tvContent.setText(content);
        return tvContent;
    }

    public TextView setTvLeft(String content){
        tvLeft.setText(content);
        return tvLeft;
    }

    public TextView setTvRight(String content){
        tvRight.setText(content);
        return tvRight;
    }
}
