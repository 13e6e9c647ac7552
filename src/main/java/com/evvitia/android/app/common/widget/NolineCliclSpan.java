/*
 * A clickable text span drawn in the paint's link color with no underline, whose click does
 * nothing.
 */
package com.evvitia.android.app.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NolineCliclSpan extends ClickableSpan {
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
	@Override
	public void onClick(View widget) {
	}
}
