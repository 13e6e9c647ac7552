/*
 * Collects the old password and a new password typed twice, checks them, and posts a change of the
 * device's encryption password to the /api/lapp/device/password/update endpoint through
 * RestfulUtils. The device and its play-state info, which supplies the access token, come in as
 * Intent extras read in setContentView. Text watchers on the two new-password fields pass the text
 * through AppUtils.removeNotRegularString with a pattern matching anything but ASCII letters and
 * digits, and they trim entries over six. onClick handles the clear, show/hide and submit buttons;
 * submit runs its checks in a fixed order before updateEncryptPassword starts a worker thread. On
 * success the screen closes with a toast.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;

public class YSYPlaySetEncryptPasswordActivity extends BaseActivity {

    private EditText et_password_old;//输入原密码
    private EditText et_password;//输入密码
    private EditText et_password_tow;//再次输入新密码

    private EquipmentModel mEquipmentModel;
    private YSYPlayStateInfo mPlayStateInfo;

    /**
     * Started with startActivity rather than for a result. The equipment model's key is this
     * class's simple name, which setContentView reads back through getClass().getSimpleName().
     */
    public static void launch(Activity activity, EquipmentModel equipmentModel,YSYPlayStateInfo playStateInfo) {
        Intent intent = new Intent(activity,YSYPlaySetEncryptPasswordActivity.class);
        intent.putExtra(YSYPlaySetEncryptPasswordActivity.class.getSimpleName(),equipmentModel);
        intent.putExtra("playStateInfo",playStateInfo);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ysy_play_set_encrypt_password);
        mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        mPlayStateInfo  = (YSYPlayStateInfo) getIntent().getSerializableExtra("playStateInfo");
    }

    @Override
    public void findViewById() {
        et_password_old = getView(R.id.et_password_old);
        et_password_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                  // The old-password clear button is shown only while the field has text; this
                  // field is neither filtered nor length-limited.
                  if (s.toString().length()>0) {
                      getView(R.id.iv_close_old).setVisibility(View.VISIBLE);
                  }else {
                      getView(R.id.iv_close_old).setVisibility(View.GONE);
                  }
            }
        });

        et_password = getView(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (content.length()>0) {
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                }else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }

                // 过滤表情符,及非正规符号
                String newChar = AppUtils.removeNotRegularString(content,
                        "[^a-zA-Z0-9]");

                // A non-empty filtered result replaces the field's text; if filtering yields an
                // empty string, the typed text is kept as it is.
                if (newChar.isEmpty() == false) {
                    et_password.setText(newChar);
                    content = newChar;
                }

                // When the size reported by AppUtils.getZijieSize is over 6, only the last
                // character is dropped, and setText then runs this watcher again on the shorter
                // text. If that size counts characters, typing abcdefg becomes abcdef.
                if (AppUtils.getZijieSize(content) > 6) {
                    newChar = content.substring(0,content.length()-1);
                    et_password.setText(newChar);
                }
            }
        });


        // The confirmation field gets the same clear-button, filtering and six-limit rules as the
        // new-password field, so onClick can compare the two as plain strings.
        et_password_tow = getView(R.id.et_password_tow);
        et_password_tow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (content.length()>0) {
                    getView(R.id.iv_close_tow).setVisibility(View.VISIBLE);
                }else {
                    getView(R.id.iv_close_tow).setVisibility(View.GONE);
                }
                // 过滤表情符,及非正规符号
                String newChar = AppUtils.removeNotRegularString(content,
                        "[^a-zA-Z0-9]");

                if (newChar.isEmpty() == false) {
                    et_password_tow.setText(newChar);
                    content = newChar;
                }

                if (AppUtils.getZijieSize(content) > 6) {
                    newChar = content.substring(0,content.length()-1);
                    et_password_tow.setText(newChar);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
       switch (view.getId()) {
           case R.id.iv_close:
               et_password.setText(null);
               break;
           case R.id.iv_close_old:
               et_password_old.setText(null);
               break;
           case R.id.iv_close_tow:
                 et_password_tow.setText(null);
               break;
           case R.id.iv_password_control:
               // The current mode is read from the field itself. HideReturnsTransformationMethod
               // means the text is visible, so it switches to masked with the closed-eye icon; any
               // other method switches to visible with the open-eye icon.
               if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                   //当前显示密码，改为隐藏
                   et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_close_img);
               }else{
                   //否则显示密码
                   et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_open_img);
               }
               break;
           case R.id.iv_password_control_old:
               // Same toggle as above, for the old-password field and its own icon.
               if (et_password_old.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                   //当前显示密码，改为隐藏
                   et_password_old.setTransformationMethod(PasswordTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_close_img);
               }else{
                   //否则显示密码
                   et_password_old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_open_img);
               }
               break;
           case R.id.iv_password_control_tow:
               // Same toggle again, for the confirmation field.
               if (et_password_tow.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                   //当前显示密码，改为隐藏
                   et_password_tow.setTransformationMethod(PasswordTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_close_img);
               }else{
                   //否则显示密码
                   et_password_tow.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                   ImageUrlUtils.setImageResource((ImageView) view,R.mipmap.yan_open_img);
               }
               break;
           case R.id.tv_register:
               // Checks run in this order, and the first failure shows its toast and stops: old
               // present, new present, confirmation present, new equal to confirmation, then new
               // exactly 6 characters. New abc123 with confirmation abc124 stops at the mismatch
               // before the length check. The old password gets only the emptiness check.
               if (TextUtils.isEmpty(et_password_old.getText().toString())) {
                   AppUtils.showToast("请输入旧密码");
                   return;
               }

               if (TextUtils.isEmpty(et_password.getText().toString())) {
                   AppUtils.showToast("请输入新密码");
                   return;
               }

               if (TextUtils.isEmpty(et_password_tow.getText().toString())) {
                   AppUtils.showToast("请再次输入新密码");
                   return;
               }

               if (!et_password.getText().toString().equals(et_password_tow.getText().toString())) {
                   AppUtils.showToast("新密码输入不一致");
                   return;
               }

               // Exactly 6 characters are required here, so a five-character abc12 is rejected
               // even though it passed every earlier check.
               if (et_password.getText().toString().length() != 6) {
                   AppUtils.showToast("请再次输入6位字符密码");
                   return;
               }

               //发送修改密码请求
               updateEncryptPassword(mPlayStateInfo.getToken(),mEquipmentModel.getMac(),et_password_old.getText().toString(),et_password.getText().toString());
               break;
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加密密码修改
     * @param aAccessToken accessToken
     * @param aOldPassword 旧密码
     * @param aNewPassword  新密码
     * @param aDeviceSerial 设备序列号
     */
    public void updateEncryptPassword(final String aAccessToken, final String aDeviceSerial, final String aOldPassword,final String aNewPassword) {
        showLoadingDialog();
        // The post runs on a new worker thread; the loading dialog is dismissed at the end of that
        // thread after success, after a failed result or after BaseException.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each @HttpParam field of the anonymous BaseInfo supplies one named request
                    // parameter from the method arguments. The argument order is token, serial,
                    // old, new, which matches the call in onClick even though the Javadoc lists
                    // them differently.
                    final Object object = RestfulUtils.getInstance().post(new BaseInfo() {

                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;

                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;

                        @HttpParam(name = "oldPassword")
                        private String oldPassword = aOldPassword;

                        @HttpParam(name = "newPassword")
                        private String newPassword = aNewPassword;

                    }, "/api/lapp/device/password/update", new ApiResponse() {
                        @Override
                        public Object parse(String data) throws BaseException, JSONException {
                            // parseCodeHttp turns the response body into the object checked below.
                            return parseCodeHttp(data);
                        }
                    });

                    // Only a Boolean true counts as success; null, any other type or false shows
                    // the failure toast and keeps the screen open for another try.
                    if (object == null || !(object instanceof Boolean) || (Boolean)object == false) {
                        AppUtils.showToast("加密状态修改失败");
                    } else {
                        // finish and the success toast run on the UI thread; mPlayStateInfo is
                        // left unchanged by a password change.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 finish();
                                 AppUtils.showToast("加密状态修改成功");
                            }
                        });

                        // Result code 101 with no data, the same code the encryption screen sets
                        // after a state change.
                        setResult(101,null);
                    }

                } catch (BaseException e) {
                    AppUtils.showToast(e.getMessage());
                }
                hideLodingDialog();
            }
        });
        thread.start();
    }

}
