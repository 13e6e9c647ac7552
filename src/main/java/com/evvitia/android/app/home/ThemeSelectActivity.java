/*
 * Lets the user pick one of five home themes and save it. The chosen index lives in the static
 * HomeLogicUtil.THEME_INDEX. updateBanner reads it on open to mark the current theme, and every
 * selection click writes to it at once, before anything is saved. Tapping tv_change posts the
 * index along with the home id. On success the screen sends an inside notification, shows a toast
 * and closes.
 */
package com.evvitia.android.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import org.json.JSONObject;

public class ThemeSelectActivity extends BaseActivity {

	private ImageView iv1, iv2, iv3, iv4, iv5;
	private ImageView currentImage;

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_theme);
	}

	@Override
	public void findViewById() {
		setTitle("主题设置").setTextColor(getResources().getColor(R.color.color_333333));
		iv1 = (ImageView) getView(R.id.iv_1);
		iv2 = (ImageView) getView(R.id.iv_2);
		iv3 = (ImageView) getView(R.id.iv_3);
		iv4 = (ImageView) getView(R.id.iv_4);
		iv5 = (ImageView) getView(R.id.iv_5);

		// Preview height keeps a 764:260 ratio over the screen width less 32dp. For example,
		// 1080px at density 3 gives 1080 - 96 = 984, and 984 * 260 / 764 = 334 after integer
		// division.
		int screenWidth = AppUtils.getScreenWidth(this);
		screenWidth -= AppUtils.dip2px(32);
		int height = screenWidth * 260 / 764;

		iniImage(iv1, height);
		iniImage(iv2, height);
		iniImage(iv3, height);
		iniImage(iv4, height);
		iniImage(iv5, height);
		updateBanner();
	}

	void updateBanner() {
		// An index outside 1 to 5 leaves every selector unmarked.
		switch (HomeLogicUtil.THEME_INDEX) {
		case 1:
			updateView(getImageView(R.id.iv_select_1));
			break;
		case 2:
			updateView(getImageView(R.id.iv_select_2));
			break;
		case 3:
			updateView(getImageView(R.id.iv_select_3));
			break;
		case 4:
			updateView(getImageView(R.id.iv_select_4));
			break;
		case 5:
			updateView(getImageView(R.id.iv_select_5));
			break;
		}
	}

	void iniImage(ImageView iv, int height) {
		// The cast requires each preview to sit in a RelativeLayout; the height is written into
		// the view's existing params object.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = height;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_select_1:
			// The shared static changes here, before the save request is sent.
			HomeLogicUtil.THEME_INDEX = 1;
			updateView((ImageView) v);
			break;
		case R.id.iv_select_2:
			HomeLogicUtil.THEME_INDEX = 2;
			updateView((ImageView) v);
			break;
		case R.id.iv_select_3:
			HomeLogicUtil.THEME_INDEX = 3;
			updateView((ImageView) v);
			break;
		case R.id.iv_select_4:
			HomeLogicUtil.THEME_INDEX = 4;
			updateView((ImageView) v);
			break;
		case R.id.iv_select_5:
			HomeLogicUtil.THEME_INDEX = 5;
			updateView((ImageView) v);
			break;
		case R.id.tv_change:
			// canNext blocks rapid repeat taps, so one tap sends one update request.
			if (!ButtionFastUtils.canNext())
				return;
			showLoadingDialog();
			updateHomeInfo();
			break;
		}
	}

	/**
	 * Swaps the selected and unselected icons between the old and new selector; tapping the
	 * current one does nothing.
	 */
	private void updateView(ImageView iv) {
		if (currentImage == iv)
			return;
		if (currentImage != null)
			ImageUrlUtils.setImageResource(currentImage, R.mipmap.home_select_nor);
		ImageUrlUtils.setImageResource(iv, R.mipmap.home_select_pre);
		currentImage = iv;
	}

	private void updateHomeInfo() {
		// The theme index is sent as a string; the reply comes back under request code 4097.
		postURL(4 * 1024 + 1, HomeUrl.HOME_UPDATE, "homeId", HomeLogicUtil.HOME_ID, "theme", HomeLogicUtil.THEME_INDEX + "");
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		// Only the update reply triggers the notification, toast and finish.
		if (requestCode == 4 * 1024 + 1) {
			InsideUpdate.sendNotify(5);
			AppUtils.showToast("修改成功");
			finish();
		}
	}
}
