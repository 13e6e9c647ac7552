/*
 * Shows the user's profile held in HomeLogicUtil.infoModel and lets the user edit nickname, sex,
 * birthday and avatar. Each edit posts one field to HomeUrl.UPDATE_USER_INFO under its own flag:
 * 4097 name, 4098 avatar, 4099 sex, 4100 birthday. onSuccess switches on that flag, copies the new
 * value into infoModel and saves it with SharedPreferencesUtil. The value travels from request to
 * reply through shared state: the edit text, mSexValue, uploadURl or the birthday TextView. Avatar
 * changes pass through onActivityResult: camera or photo picker, then PictureControlActivity, then
 * an OssUtils upload whose returned key builds the URL that is posted.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.widget.PopShowCamera;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.ImageInfo;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.home.utils.OssUtils;
import com.evvitia.android.app.home.utils.PopDaySelect;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineDetailActivity extends BaseActivity {
    private View area_modify;
    private EditText editText;
    /**
     * Both popups are PopShowCamera: popShowCamera picks the avatar source, popShowSex is the same
     * widget relabeled for choosing sex; both are created on first use and reused.
     */
    private PopShowCamera popShowCamera, popShowSex;
    private PopDaySelect popDaySelect;
    private ImageView ivLogo;
    /**
     * Path of the image currently being handled: camera file or picked image, then the clipped
     * result that is uploaded.
     */
    private String pictureFile;
    /**
     * Set by the OSS upload callback and read again in onSuccess(4098), so the saved avatar path
     * is the one that was posted.
     */
    private String uploadURl;
    private int mSexValue;//1男  2女

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_mine_detail);
    }

    @Override
    public void findViewById() {
        setTitle("个人信息").setTextColor(getResources().getColor(R.color.color_333333));
        area_modify = getView(R.id.area_modify);
        area_modify.setVisibility(View.GONE);

        editText = (EditText) getView(R.id.et_modify);
        // The nickname editor starts with the stored name, and the panel holding it stays hidden
        // until area_name is tapped.
        editText.setText(HomeLogicUtil.infoModel.getUserName());
        // Calling setText inside afterTextChanged fires this watcher again, so each cleanup or
        // trim below re-enters it on the new text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() > 0) {
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }
                //去除特殊字符
                if (AppUtils.checkTeShuZiFu(text)) {
                    LogAppUtil.Show("包含特殊字符");
                    text = AppUtils.removeTeshuzifu(text);
                    // Writing the cleaned text back re-runs the watcher, and the cursor is then
                    // moved to the end so typing continues after the last character.
                    editText.setText(text);
                    editText.setSelection(editText.getText().toString().length());
                }
                int zijie = AppUtils.getZijieSize(text);

                //大于20个字节，去掉最后一个字符
                if (zijie > 20) {
                    // Only one character is dropped per pass, but because setText re-enters the
                    // watcher, trimming repeats until the byte count is 20 or less; a paste that
                    // is 3 characters too long is cut back over 3 passes.
                    String substring = text.substring(0, text.length() - 1);
                    editText.setText(substring);
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
        // Puts the cursor after the prefilled name instead of at its start.
        editText.setSelection(editText.getText().toString().length());

        ivLogo = (ImageView) getView(R.id.iv_user_pic);
        // An empty avatar path shows the default image; otherwise the URL is loaded with 30
        // rounded corners and the default as a placeholder.
        if (TextUtils.isEmpty(HomeLogicUtil.infoModel.getUserAvatarPath())) {
            ImageUrlUtils.setImageResource(ivLogo, R.mipmap.user_default);
        } else {
            ImageUrlUtils.setImageRoundCorners(HomeLogicUtil.infoModel.getUserAvatarPath(), 30, R.mipmap.user_default, ivLogo);
        }
        iniTextView(R.id.tv_phone, AppUtils.getSecretPhone(HomeLogicUtil.infoModel.getUserPhone()));
        iniTextView(R.id.tv_name, HomeLogicUtil.infoModel.getUserName());
        // Any stored sex other than 1 is shown as female, including 0 or a missing value.
        iniTextView(R.id.tv_sex, HomeLogicUtil.infoModel.getUserSex()==1?"男":"女");
        iniTextView(R.id.tv_birthday, HomeLogicUtil.infoModel.getUserBirthday());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_birthday:
                if (popDaySelect == null) {
                    popDaySelect = new PopDaySelect(this, new PopDaySelect.OnOkClickListener() {
                        @Override
                        public void onOkClick(int year, int month, int day) {
                            // Month and day are zero padded to two digits, so month 3 and day 7
                            // become 03 and 07.
                            String time = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                            iniTextView(R.id.tv_birthday, time);
                            //出生日期上传
                            showLoadingDialog();
                            // The TextView is updated before the request; onSuccess(4100) reads
                            // the birthday back from it, not from this local string.
                            postURL(4100,HomeUrl.UPDATE_USER_INFO,"userBirthday",time);
                        }
                    });
                }
                popDaySelect.showAsDropDown(getView(R.id.tv_title));
                break;
            case R.id.area_name:
                area_modify.setVisibility(View.VISIBLE);
                break;
            case R.id.area_sex:
                if (popShowSex == null) {
                    popShowSex = new PopShowCamera(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // In this popup the camera row means male (1) and the album row
                                // means female (2), matching the labels set below.
                                case R.id.tv_camera_pop:
                                    popShowSex.dismiss();
                                    iniTextView(R.id.tv_sex, "男");
                                    mSexValue=1;
                                    break;
                                case R.id.tv_album_pop:
                                    popShowSex.dismiss();
                                    iniTextView(R.id.tv_sex, "女");
                                    mSexValue=2;
                                    break;
                            }
                            //性别上传
                            showLoadingDialog();
                            // The sex is sent as a string; mSexValue is stored in infoModel only
                            // when the 4099 reply succeeds.
                            postURL(4099,HomeUrl.UPDATE_USER_INFO,"userSex",""+mSexValue);
                        }
                    });
                    popShowSex.tvPz.setText("男");
                    popShowSex.tvXc.setText("女");
                }
                popShowSex.showAsDropDown(getView(R.id.tv_title));
                break;
            case R.id.tv_cancel:
                area_modify.setVisibility(View.GONE);
                break;
            case R.id.tv_sure:
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    AppUtils.showToast("请输入昵称");
                    return;
                }
                // The confirm button stays disabled until onFinish re-enables it, which blocks a
                // second nickname request while one is pending.
                v.setEnabled(false);
                showLoadingDialog();
                postURL(4097,HomeUrl.UPDATE_USER_INFO,"userName",text);
                break;
            case R.id.iv_user_pic:
                if (popShowCamera == null) {
                    // Passing this as the listener routes the popup's two rows to the
                    // tv_camera_pop and tv_album_pop cases of this method.
                    popShowCamera = new PopShowCamera(this, this);
                }
                popShowCamera.showAsDropDown(getView(R.id.tv_title));
                break;
            case R.id.tv_camera_pop:
                popShowCamera.dismiss();
                AppUtils.openCarmea(this);
                break;
            case R.id.tv_album_pop:
                popShowCamera.dismiss();
                PhotoPickerActivity.launch(this, 1, false, new ArrayList<>());
                break;
            case R.id.iv_close:
                // Clearing the text fires the watcher, which hides iv_close because the length is
                // now 0.
                editText.setText(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, picker or clip screen leaves pictureFile and the avatar untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 102:
                // Request 102 returns from the camera; the photo is the file held in
                // AppUtils.cameraFile, which is then sent to PictureControlActivity.
                pictureFile = AppUtils.cameraFile.getAbsolutePath();
                PictureControlActivity.launch(pictureFile, this);
                break;
            case 103:
                // Request 103 returns from the picker; only the first selected image is used, and
                // an empty or missing list does nothing.
                ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                if(list!=null&&list.size()>0){
                    pictureFile = list.get(0).getPath();
                    PictureControlActivity.launch(pictureFile, this);
                }
                break;
            case 104:
                //裁剪成功
                pictureFile = PictureControlActivity.CLIPPING_PATH;
                ImageUrlUtils.setImageRoundCorners(pictureFile, 24, R.mipmap.user_default, ivLogo);
                //发送图片
                area_modify.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                        OssUtils.sendPicture(pictureFile, new CallBackDiy() {
                            @Override
                            public void onSuccess(boolean isOk, Object demo) {
                                hideLodingDialog();
                                if (isOk) {
                                    // The URL is the bucket prefix plus the object key handed back
                                    // by OssUtils; the loading dialog is hidden before the update
                                    // request is posted.
                                    uploadURl = "https://media-bucket.example/" + demo.toString();
                                    postURL(4098,HomeUrl.UPDATE_USER_INFO,"userAvatarPath",uploadURl);
                                } else {
                                    AppUtils.showToast("上传失败");
                                }
                            }
                        });
                    }
                }, 200);
                break;
        }
    }

    @Override
    public void onSuccess(int flag, JSONObject json) {
        super.onSuccess(flag, json);
        switch (flag){
            case 4097:
                AppUtils.showToast("修改成功");
                // The saved name is read back from the edit text, so it reflects whatever the
                // field holds when the reply arrives.
                iniTextView(R.id.tv_name,editText.getText().toString());
                HomeLogicUtil.infoModel.setUserName(editText.getText().toString());
                SharedPreferencesUtil.saveUserInfo(HomeLogicUtil.infoModel);
                area_modify.setVisibility(View.GONE);
                break;
            case 4098:
                AppUtils.showToast("修改成功");
                HomeLogicUtil.infoModel.setUserAvatarPath(uploadURl);
                SharedPreferencesUtil.saveUserInfo(HomeLogicUtil.infoModel);
                break;
            case 4099:
                AppUtils.showToast("修改成功");
                HomeLogicUtil.infoModel.setUserSex(mSexValue);
                SharedPreferencesUtil.saveUserInfo(HomeLogicUtil.infoModel);
                break;
            case 4100:
                AppUtils.showToast("修改成功");
                HomeLogicUtil.infoModel.setUserBirthday(getTextView(R.id.tv_birthday).getText().toString());
                SharedPreferencesUtil.saveUserInfo(HomeLogicUtil.infoModel);
                break;
        }
    }

    @Override
    public void onFinish(int flag) {
        super.onFinish(flag);
        // Runs for every request flag, so any finished request re-enables the nickname confirm
        // button.
        getView(R.id.tv_sure).setEnabled(true);
    }


}
