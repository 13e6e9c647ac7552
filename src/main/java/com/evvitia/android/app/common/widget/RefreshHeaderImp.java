/*
 * A pull-to-refresh header that switches between a static icon and an animated image. reset shows
 * the icon, and refreshing hides it and starts the animated image from a local drawable. complete
 * and pull do not change the views, so the animation stays visible until reset is called. Position
 * updates are turned into notifications.
 */
package com.evvitia.android.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;

/**
 * 下拉刷新头部容器实现类。
 *
 */

public class RefreshHeaderImp extends FrameLayout implements RefreshHeader {
	private ImageView imgNor;
	private ImageView imgRefresh;

	public RefreshHeaderImp(Context context) {
		this(context, null);
	}

	public RefreshHeaderImp(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.refresh_top_layout, this);
		imgRefresh = findViewById(R.id.refresh_anim);
		imgNor = findViewById(R.id.refresh_icon);
	}

	@Override
	public void reset() {
		imgNor.setVisibility(VISIBLE);
		imgRefresh.setVisibility(GONE);
		LogAppUtil.Show("reset");
	}

	@Override
	public void pull() {
	}

	@Override
	public void refreshing() {
		imgNor.setVisibility(GONE);
		imgRefresh.setVisibility(VISIBLE);
		ImageUrlUtils.seLocaltGif(imgRefresh, R.drawable.refresh_bg);
	}

	@Override
	public void complete() {
		LogAppUtil.Show("complete");
	}

	/**
	 * Only currentPos is read. It is checked on every move, so a position of 15 sends 1, while 10
	 * or less sends 2.
	 */
	@Override
	public void onPositionChange(float currentPos, float lastPos, float refreshHeight,
								 boolean touch, State currentState) {
		// 1 when pulled past the threshold, 2 otherwise
		if (currentPos > 10) {
			InsideUpdate.sendNotify(1);
		} else {
			InsideUpdate.sendNotify(2);
		}
	}

}
