/*
 * A full-screen popup with a dimmed background that offers camera, album and an optional third
 * button, plus a cancel button. The constructor inflates the layout, hides the third button and
 * its divider, and routes all three buttons to one caller-supplied listener. That listener must
 * tell the buttons apart by their views or ids. Tapping the cancel button or the dimmed area
 * dismisses the popup.
 */
package com.evvitia.android.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitia.android.app.R;

/**
 * 底部按钮
 *
 */
public class PopShowCamera extends PopupWindow {
	public TextView tvXc;
	public TextView tvPz;
	public TextView tvThree;
	private Activity activity;
	private final View pageView;
	public View lineXc,line_three;

	/**
	 * The activity supplies the inflater. The same listener is set on the camera, album and third
	 * buttons, and this popup does not dismiss itself after those clicks.
	 */
	public PopShowCamera(Activity context, View.OnClickListener listener) {
		activity=context;
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		pageView = layoutInflater.inflate(R.layout.popupwindow_show_camera, null);

		 pageView.findViewById(R.id.tv_cancel_pop).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 dismiss();
			 }
		 });

		tvPz= (TextView)pageView.findViewById(R.id.tv_camera_pop);
		tvXc = (TextView)pageView.findViewById(R.id.tv_album_pop);
		lineXc = pageView.findViewById(R.id.line_xc);
		tvThree = (TextView)pageView.findViewById(R.id.tv_three);
		// The third option and its divider start hidden, so callers must set tvThree and
		// line_three visible to offer it.
		tvThree.setVisibility(View.GONE);

		line_three = pageView.findViewById(R.id.line_three);
		line_three.setVisibility(View.GONE);

		tvXc.setOnClickListener(listener);
		tvPz.setOnClickListener(listener);

		tvThree.setOnClickListener(listener);

		// touching outside the buttons closes the popup
		pageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touches that the child buttons do not consume reach this root view, so any tap
				// outside them closes the popup; returning true consumes the event.
				dismiss();
				return true;
			}
		});

		
		setContentView(pageView);

		// Filling the whole window lets the translucent background dim the full screen and puts
		// every outside tap on pageView.
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		// The ARGB value has alpha 0x32, which is 50 of 255, so it gives a black overlay about 20
		// percent opaque.
		ColorDrawable dw = new ColorDrawable(0x32000000);
		setBackgroundDrawable(dw);

		
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);

	}
	/**
	 * Builds a centered, full-width text row; color is a color resource id resolved through the
	 * context, padding is in pixels and 18 is read as sp.
	 */
	public TextView getTextView(Context context, String content, int color) {
		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp1);
		textView.setPadding(25, 15, 25, 15);
		textView.setTextColor(context.getResources().getColor(color));
		textView.setTextSize(18);
		textView.setText(content);
		return textView;
	}

}
