/*
 * Shows the share screen for the home passed in through the launch Intent. findViewById draws
 * three QR code images from one join link built from the current user's id, the home's id and the
 * current time in milliseconds; two of them pass the logo_icon bitmap to ScanUtils.createImage.
 * onClick shows or hides the share area, saves the captured area_weixin view as an image, hands a
 * freshly saved image to WeiXinUtils, or posts a phone-number invitation. Saving and sharing both
 * ask for storage permission first and write a new file whose path is kept in pictureFile.
 * Long-pressing the share area opens a confirm dialog that reuses the save path. The invitation
 * uses request code 4097, which onSuccess matches.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.FileUtil;
import com.evvitia.android.app.common.widget.MyDialog;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.FamilyModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.wxapi.WeiXinUtils;
import com.jrzh.android.zxing_library.utils.ScanUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Describe：家庭 -分享
 */
public class FamilyShareActivity extends BaseActivity {

    private EditText etPhone;
    private ImageView ivEWM;
    private ImageView ivShareWeiXin;
    private ImageView ivShareEvm;
    /**
     * Home being shared, read in findViewById under the key launch writes; it is dereferenced
     * right away, so the activity needs this extra to start.
     */
    private FamilyModel mItem;
    /**
     * Path of the most recently written image, replaced on every save or share.
     */
    private String pictureFile;
    /**
     * The area_weixin view whose current drawing is turned into the saved or shared image.
     */
    private View pictureView;

    /**
     * The extra key is the simple class name, the same key findViewById reads with
     * getClass().getSimpleName(); since it is read back with getSerializableExtra, FamilyModel
     * must be Serializable.
     */
    public static void launch(FamilyModel item, Activity activity) {
        Intent intent = new Intent(activity, FamilyShareActivity.class);
        intent.putExtra(FamilyShareActivity.class.getSimpleName(), item);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_family_share);
    }

    @Override
    public void findViewById() {
        mItem = (FamilyModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        etPhone = (EditText) getView(R.id.et_phone);
        ivEWM = (ImageView) getView(R.id.iv_ewm);
        ivShareWeiXin = (ImageView) getView(R.id.iv_weixin_picture);
        pictureView = getView(R.id.area_weixin);
        // One timestamp is shared by all three images, so they encode exactly the same link.
        long time = System.currentTimeMillis();
        // QR code with the download link for joining this home
        Bitmap mBitmap = ScanUtils.createImage("https://smart-home.example/download/download.html?userId=" + HomeLogicUtil.infoModel.getId() + "&homeId=" + mItem.getHomeId() + "&time="
                +time, AppUtils.dip2px(120), AppUtils.dip2px(120), null);
        // 120dp code with no logo argument, shown in iv_ewm.
        ivEWM.setImageBitmap(mBitmap);
        ivShareEvm = (ImageView) getView(R.id.iv_ewm_share);
        // 110dp code with the logo for iv_ewm_share; the third call below builds a separate bitmap
        // of the same content for iv_weixin_picture rather than reusing this one.
        Bitmap mBitmap2 = ScanUtils.createImage("https://smart-home.example/download/download.html?userId=" + HomeLogicUtil.infoModel.getId() + "&homeId=" + mItem.getHomeId() + "&time="
                + time, AppUtils.dip2px(110), AppUtils.dip2px(110), BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon));
        ivShareEvm.setImageBitmap(mBitmap2);
        Bitmap mBitmap3 = ScanUtils.createImage("https://smart-home.example/download/download.html?userId=" + HomeLogicUtil.infoModel.getId() + "&homeId=" + mItem.getHomeId() + "&time="
                + time, AppUtils.dip2px(110), AppUtils.dip2px(110), BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon));

        ivShareWeiXin.setImageBitmap(mBitmap3);
        getView(R.id.area_share).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTips();
                return false;
            }
        });
    }

    /**
     * Confirm triggers performClick on tv_shareWe, so it goes through the same canNext gate,
     * permission request and save steps as tapping that button directly.
     */
    private void showTips() {
        final MyDialog dialog = new MyDialog(this);
        dialog.lineBtm.setVisibility(View.GONE);
        dialog.setTvTitle("保存图片").setVisibility(View.VISIBLE);
        dialog.setTvLeft("取消").setVisibility(View.VISIBLE);
        dialog.setTvRight("确认").setVisibility(View.VISIBLE);;
        // Fixed 300dp width, height wraps its content.
        dialog.getWindow().setLayout(AppUtils.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getView(R.id.tv_shareWe).performClick();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // iv_share opens the share area and tv_share_cancel closes it; both save and share
            // close it again once they finish.
            case R.id.iv_share:
                getView(R.id.area_share).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_share_cancel:
                getView(R.id.area_share).setVisibility(View.GONE);
                break;
            case R.id.tv_shareWe:
                // When ButtionFastUtils.canNext returns false the tap is dropped and no permission
                // request starts.
                if (ButtionFastUtils.canNext()) {
                    AppPermissionUtil.requestPermissionForType(this, AppPermissionUtil.PermissionTypeEnum.STORAGE, new AppPermissionUtil.OnPermissionResult() {
                        @Override
                        public void onGranted(int requestCode, int requestNum, List<String> permList) {
                            // A new timestamp goes into the QR code before the capture, so the
                            // saved image carries a link with the save time, not the time the
                            // screen opened.
                            long time = System.currentTimeMillis();
                            // refresh the QR code before capturing the view
                            Bitmap mBitmap = ScanUtils.createImage("https://smart-home.example/download/download.html?userId=" + HomeLogicUtil.infoModel.getId() + "&homeId=" +
                                    mItem.getHomeId() + "&time=" + time, AppUtils.dip2px(120), AppUtils.dip2px(120), null);
                            ivEWM.setImageBitmap(mBitmap);
                            Bitmap viewBitmap =  AppUtils.getBitmapFromView(pictureView);
                            // Each save gets a fresh path from getNoFilePath; the bitmap is
                            // written there and the path is then passed to notifyLocalMedia.
                            pictureFile = FileUtil.getNoFilePath(FamilyShareActivity.this);
                            FileUtil.saveMyBitmap(viewBitmap, pictureFile);
                            AppUtils.notifyLocalMedia(FamilyShareActivity.this, pictureFile);
                            getView(R.id.area_share).setVisibility(View.GONE);
                            AppUtils.showToast("保存成功");
                        }

                        @Override
                        public boolean onDenied(int requestCode, List<String> permList) {
                            // Both denial callbacks show the same prompt to grant storage in
                            // settings and return true.
                            AppUtils.showToast(FamilyShareActivity.this, "请在设置中开启授权存储");
                            return true;
                        }

                        @Override
                        public boolean onAlwaysDenied(int requestCode, List<String> permList) {
                            AppUtils.showToast(FamilyShareActivity.this, "请在设置中开启授权存储");
                            return true;
                        }
                    }, null, null);
                }
                break;
            case R.id.tv_shareWeiXin:
                if (ButtionFastUtils.canNext()) {
                    AppPermissionUtil.requestPermissionForType(this, AppPermissionUtil.PermissionTypeEnum.STORAGE, new AppPermissionUtil.OnPermissionResult() {
                        @Override
                        public void onGranted(int requestCode, int requestNum, List<String> permList) {
                            // getSharePath captures and writes the image synchronously inside
                            // onGranted, so the path handed over already points to the written
                            // file.
                            WeiXinUtils.sharePicture(getSharePath());
                            getView(R.id.area_share).setVisibility(View.GONE);

                        }

                        @Override
                        public boolean onDenied(int requestCode, List<String> permList) {
                            AppUtils.showToast(FamilyShareActivity.this, "请在设置中开启授权存储");
                            return true;
                        }

                        @Override
                        public boolean onAlwaysDenied(int requestCode, List<String> permList) {
                            AppUtils.showToast(FamilyShareActivity.this, "请在设置中开启授权存储");
                            return true;
                        }
                    }, null, null);
                }
                break;
            case R.id.tv_jcbd:
                String phone = etPhone.getText().toString();
                // Only the length is checked: an entry of 10 or 12 characters is rejected with a
                // toast, while any 11-character entry is sent.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    AppUtils.showToast("请输入正确的手机号码");
                    return;
                }
                showLoadingDialog();
                // Request 4097 carries homeId and phoneNumber; onSuccess shows the invitation-sent
                // toast for this code.
                postURL(4097, HomeUrl.FAMILY_PHONE_ADD, "homeId", mItem.getHomeId(), "phoneNumber", phone);
                break;
        }
    }

    @Override
    public void onSuccess(int what, JSONObject result) {
        super.onSuccess(what, result);
        // Only request 4097 gets handling beyond the base class.
        if (what == 4097) {
            AppUtils.showToast("邀请发送成功");
        }
    }

    /**
     * Repeats the save branch's capture, write and notify steps without redrawing iv_ewm first,
     * and returns the new file path.
     */
    private String getSharePath() {
        Bitmap viewBitmap =  AppUtils.getBitmapFromView(pictureView);
        pictureFile = FileUtil.getNoFilePath(FamilyShareActivity.this);
        FileUtil.saveMyBitmap(viewBitmap, pictureFile);
        AppUtils.notifyLocalMedia(FamilyShareActivity.this, pictureFile);
        return pictureFile;
    }
}
