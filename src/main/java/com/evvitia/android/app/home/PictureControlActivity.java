/*
 * Shows the image whose path arrives in the intent, scaled to the screen size, in a crop view
 * locked to a fixed aspect ratio. Tapping the header's right-hand text saves the cropped bitmap to
 * a new file and closes with RESULT_OK. The path goes back through the static CLIPPING_PATH, not
 * through the result intent, so a caller started by launch with request code 104 reads that field
 * once it gets RESULT_OK.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.CompressImage;
import com.evvitia.android.app.common.utils.FileUtil;
import com.edmodo.cropper.CropImageView;

public class PictureControlActivity extends BaseActivity {
	CropImageView cropImageView;

	/**
	 * Static so the caller can read the saved crop's path after this activity finishes; it keeps
	 * the last value until another crop overwrites it.
	 */
	public static String CLIPPING_PATH;

	public static void launch(String imgPath, Activity activity) {
		Intent it = new Intent(activity, PictureControlActivity.class);
		// The extra key is the class's simple name, and findViewById reads it back with the same
		// key.
		it.putExtra(PictureControlActivity.class.getSimpleName(), imgPath);
		activity.startActivityForResult(it, 104);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_picture_jiancai);
		setBackWhite();
		getView(R.id.aty_head_top_rl).setBackgroundColor(
				getResources().getColor(R.color.black));
		setTitle("图片剪裁");
		TextView tv_done = iniTextView(R.id.aty_head_tv_right, "完成");
		tv_done.setTextColor(getResources().getColor(R.color.white));
		tv_done.setVisibility(View.VISIBLE);
	}

	@Override
	public void findViewById() {
		cropImageView = (CropImageView) findViewById(R.id.iv_view);
		String filePath = getIntent().getStringExtra(
				getClass().getSimpleName());
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setImageBitmap(CompressImage.getScaledBitmap(filePath,
				AppUtils.getScreenWidth(this),
				AppUtils.getScreenHeight(this)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.aty_head_tv_right:
			// Any exception from cropping or saving shows a toast and keeps the activity open, so
			// no result is set.
			try {
				Bitmap bitmap = cropImageView.getCroppedImage();
				String path = FileUtil.getNoFilePath(this);
				// Assigned before saving, so a failed save still leaves the field pointing at the
				// new path, though RESULT_OK is not sent.
				CLIPPING_PATH = path;
				CompressImage.saveBitmap(path, bitmap);

				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast("请在剪裁区域内选择");
			}
			break;
		}
	}
}
