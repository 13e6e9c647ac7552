/*
 * Lets the user choose a room wallpaper from the camera or the album, crop it, preview it and
 * upload it on save. Picking a photo leads to onActivityResult, which stores the path in
 * pictureFile and opens PictureControlActivity for cropping; the crop result then replaces
 * pictureFile and is shown in iv_select. Saving uploads pictureFile through OssUtils and writes
 * the resulting address into the static HomeLogicUtil.ADD_HOME_WALLP. That same static value is
 * read when the screen opens, so it is the state shared with the other screens.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.home.model.ImageInfo;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.home.utils.OssUtils;

import java.util.ArrayList;

/**
 * 上传房间的背景图片
 */
public class WallpaperActivity extends BaseActivity {

    /**
     * Shows the current wallpaper and opens the full-size preview when tapped; pictureFile below
     * stays null until a photo has been picked and cropped.
     */
    private ImageView iv_select;
    //最新选择的一张照片地址
    private String pictureFile;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_room_wallpaper);
    }


    @Override
    public void findViewById() {
        iniTextView(R.id.tv_title, "空间壁纸", R.color.color_333333);
        iv_select = getImageView(R.id.iv_select);

        // Both null and "" count as no wallpaper and fall back to the bundled room background;
        // otherwise the stored address is loaded with a large placeholder.
        if (TextUtils.isEmpty(HomeLogicUtil.ADD_HOME_WALLP)) {
            ImageUrlUtils.setImageUrl(null, iv_select, R.mipmap.room_detail_bg);
        } else {
            ImageUrlUtils.setImageUrl(HomeLogicUtil.ADD_HOME_WALLP, iv_select, R.mipmap.img_def_big);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                //保存照片到服务器
                if (pictureFile != null) {
                    // Only a locally picked photo is uploaded; with pictureFile null nothing
                    // changed, so the else branch just closes the screen.
                    showLoadingDialog("保存中");
                    OssUtils.sendPicture(pictureFile, new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean success, Object msg) {
                            // The dialog is hidden before success is checked, so a failed upload
                            // also clears it and leaves the screen open for another try.
                            hideLodingDialog();
                            if (success) {
                                // The returned object is treated as a storage key and prefixed
                                // into a full address, and the static field is updated so other
                                // screens see the new wallpaper.
                                HomeLogicUtil.ADD_HOME_WALLP = "https://storage.example/" + msg.toString();
                                LogAppUtil.Show("获取上传后的图片WActivity：" + HomeLogicUtil.ADD_HOME_WALLP);
                                // finish() only schedules the close, so the notify below still
                                // runs inside this callback.
                                finish();
                                //刷新详情页面信息
                                InsideUpdate.sendNotify(
                                        7,
                                        "https://storage.example/" + msg.toString());
                            }
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.tv_take_photo:
                //拍照
                AppUtils.openCarmea(WallpaperActivity.this);
                break;
            case R.id.tv_album:
                //相册
                PhotoPickerActivity.launch(WallpaperActivity.this, 1, false, new ArrayList<>());
                break;
            case R.id.iv_select:
                //放大图片
                if (pictureFile != null)
                    PhotoPreviewActivity.launch(WallpaperActivity.this, 0, pictureFile, null);
                else {
                    // Preview order is the freshly picked local file, then the saved wallpaper
                    // address, then the bundled default image.
                    if (HomeLogicUtil.ADD_HOME_WALLP != null) {
                        PhotoPreviewActivity.launch(WallpaperActivity.this, 0, HomeLogicUtil.ADD_HOME_WALLP, null);
                    } else {
                        PhotoPreviewActivity.launch(WallpaperActivity.this, 0, R.mipmap.room_detail_bg);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop leaves pictureFile as it was.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 103: //本地相册
                // Only the first selected image is used, even if the picker returns several.
                ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if (list != null && list.size() > 0) {
                    // pictureFile is set before cropping, so if the crop is cancelled it still
                    // holds the uncropped path and save uploads that file.
                    pictureFile = list.get(0).getPath();
                    PictureControlActivity.launch(pictureFile, WallpaperActivity.this);
                }
                break;
            case 102: //拍摄
                // The photo path is taken from the static AppUtils.cameraFile rather than from the
                // result intent.
                pictureFile = AppUtils.cameraFile.getAbsolutePath();
                PictureControlActivity.launch(pictureFile, WallpaperActivity.this);
                break;
            case 104: //裁剪
                // The cropped image is read from the static PictureControlActivity.CLIPPING_PATH,
                // and it replaces the picked path so save uploads the cropped version.
                pictureFile = PictureControlActivity.CLIPPING_PATH;
                ImageUrlUtils.setImageUrl(pictureFile, getImageView(R.id.iv_select));
                LogAppUtil.Show("获取到图片" + pictureFile);
                break;

        }
    }

}
