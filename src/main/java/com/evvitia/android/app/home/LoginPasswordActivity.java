/*
 * Runs the phone-and-password login screen, with the same agreement toggle, agreement links and
 * post-login flow as the SMS-code screen. A login click checks number, password and agreement,
 * disables itself and sends request 4097. Its success saves both tokens and chains request 4098
 * for the user profile. The parsed profile goes into HomeLogicUtil.infoModel, and
 * HomeLogicUtil.NEED_LOGIN decides whether MainActivity is opened before the screen closes. The
 * request numbers belong to this activity and mean different things in LoginActivity.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CheckCode;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.UserInfoModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.wxapi.WeiXinUtils;

import org.json.JSONObject;

/**
 * 密码登录
 *
 */
public class LoginPasswordActivity extends BaseActivity {

    /**
     * Agreement checkbox state; the iv_wx and login clicks stop with a toast while it is false.
     */
    private boolean agree;
    private EditText etPassword;
    private EditText etPhone;


    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_login_password);
    }

    @Override
    public void findViewById() {
        // The header's right text returns to code login by finishing this screen.
        iniTextView(R.id.aty_head_tv_right, "验证码登录", R.color.color_444444).setVisibility(View.VISIBLE);
        etPassword = (EditText) getView(R.id.et_password);
        etPhone = (EditText) getView(R.id.et_phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_wx:
                if (!agree) {
                    AppUtils.showToast("请勾选并同意隐私协议");
                    return;
                }
                WeiXinUtils.getToken();
                break;
            case R.id.iv_agree://切换是否同意协议
            case R.id.area_xieyi:
                if (agree) {
                    agree = false;
                    ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_agree), R.mipmap.home_select_nor);
                } else {
                    agree = true;
                    ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_agree), R.mipmap.home_select_pre);
                }
                break;
            case R.id.iv_password_control:
                // Compares with the shared HideReturns instance: shown text gets masked with the
                // closed-eye icon, otherwise it is revealed with the open-eye icon.
                if (etPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_close_img);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_open_img);
                }
                // Puts the cursor back at the end of the text after the switch.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.tv_forgetPassword://设置密码
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            case R.id.tv_yinsiXY://隐私协议
                WebviewActivity.launch(this, "隐私政策", "https://smarthome.example/agreement/privacy.html");
                break;
            case R.id.aty_head_tv_right://验证码登录
                // Closing returns to the screen that opened this one, such as LoginActivity's
                // password-login link.
                finish();
                break;
            case R.id.tv_register://登录
                String phone = etPhone.getText().toString();
                String password = etPassword.getText().toString();
                // Checks number, then password, then agreement; the first failure shows its toast
                // and nothing is sent.
                if (!CheckCode.isMobileNO(phone)) {
                    AppUtils.showToast("手机号码无效");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    AppUtils.showToast("请输入密码");
                    return;
                }
                if (!agree) {
                    AppUtils.showToast("请勾选并同意隐私协议");
                    return;
                }
                // Stays disabled until onFinish runs for the request.
                v.setEnabled(false);
                showLoadingDialog();
                postURL(4097, HomeUrl.PASSWORD_LOGON, "userPhone", phone, "userPassword", password);
                break;
            case R.id.tv_yonhuXY://用户须知
                WebviewActivity.launch(this, "用户须知", "https://smarthome.example/agreement/userCenter.html");
                break;
        }
    }

    /**
     * 接受到了网络的数据
     */
    @Override
    public void onSuccess(int what, JSONObject whatJson) {
        super.onSuccess(what, whatJson);
        switch (what) {
            case 4097://登录
                JSONObject data = whatJson.optJSONObject("data");
                if (data != null) {
                    // Both tokens are saved before request 4098 for the profile is posted.
                    String t = data.optString("accessToken");
                    SharedPreferencesUtil.saveRefreshToken(data.optString("refreshToken"));
                    SharedPreferencesUtil.saveToken(t);
                    postURL(4098, HomeUrl.USER_INFO_GET);
                }
                break;
            case 4098:
                String str = whatJson.optString("data");
                if (str != null) {
                    // fastjson fills the static HomeLogicUtil.infoModel, which LoginSuccess then
                    // receives.
                    HomeLogicUtil.infoModel = JSON.parseObject(str, UserInfoModel.class);
                    HomeLogicUtil.LoginSuccess(HomeLogicUtil.infoModel);
                    // A forced login clears NEED_LOGIN and only closes; a login the user chose
                    // opens MainActivity first.
                    if (HomeLogicUtil.NEED_LOGIN) {//强制登录
                        HomeLogicUtil.NEED_LOGIN = false;
                    } else {//主动点击我要登录
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        super.onFinish(what);
        // Enables tv_register for every finished request, so the chained 4098 call re-enables it
        // as well.
        getView(R.id.tv_register).setEnabled(true);
    }
}
