/*
 * Sets or resets the password of the user already held in HomeLogicUtil.infoModel, whose phone
 * number is shown masked and sent with each request. Tapping iv_count posts request 4097 for an
 * SMS code and, on success, starts a 60-second TimeCount that relabels that view and blocks repeat
 * requests through countDownNum. tv_register posts request 4098 with phone, code and password.
 * Both requests come back through onSuccess and onFinish, keyed by the same request codes, and
 * onDestroy cancels the timer.
 */
package com.evvitia.android.app.home;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import org.json.JSONObject;

public class SetPassword2Activity extends BaseActivity {

    private EditText etPassword, et_code;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_login_find_password_set);

    }

    @Override
    public void findViewById() {
        etPassword = getView(R.id.et_password);
        et_code = getView(R.id.et_code);
        // The title depends on whether the stored model says a password already exists, so a user
        // who has one sees the recovery wording.
        if (HomeLogicUtil.infoModel.getIsSetPassword()) {
            iniTextView(R.id.tv_title, "找回密码", R.color.color_333333);
        } else {
            iniTextView(R.id.tv_title, "设置密码", R.color.color_333333);
        }
        iniTextView(R.id.tv_phone, AppUtils.getSecretPhone(HomeLogicUtil.infoModel.getUserPhone()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_count:
                // A timer with time left means a code was sent less than a minute ago, so the tap
                // is only logged; once TimeCount.onFinish sets countDownNum to 0, a new request is
                // allowed.
                if (timeCount != null && countDownNum > 0) {
                    LogAppUtil.Show("不可以重复申请");
                    return;
                }
                // Kept disabled while the request runs; the onFinish handler for 4097 turns it
                // back on.
                v.setEnabled(false);
                showLoadingDialog();
                postURL(4097, HomeUrl.LOGIN_GET_CODE,
                        "userPhone", HomeLogicUtil.infoModel.getUserPhone());
                break;
            case R.id.iv_password_control:
                // Identity check against the shared singleton: plain text switches to masked with
                // the closed-eye icon, and any other method switches to plain text with the
                // open-eye icon.
                if (etPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_close_img);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_open_img);
                }
                break;
            case R.id.tv_register:
                String code = et_code.getText().toString();
                String password = etPassword.getText().toString();

                // Checks stop at the first empty field, so only one toast is shown; no length or
                // format rule is applied to the password here.
                if (TextUtils.isEmpty(code)) {
                    AppUtils.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(password)) {
                    AppUtils.showToast("请输入密码");
                } else {
                    showLoadingDialog();
                    postURL(4098, HomeUrl.SET_USER_PASSWORD,
                            "userPhone", HomeLogicUtil.infoModel.getUserPhone(),
                            "smsCode", code,
                            "userPassword", password);
                }
                break;
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject data) {
        super.onSuccess(requestCode, data);

        switch (requestCode) {
            case 4097:
                // The first success creates the timer with a 60 s total and 1 s ticks; later
                // successes restart the same instance from the full minute.
                if (timeCount == null) {
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    timeCount.start();
                }
                break;
            case 4098:
                AppUtils.showToast("密码设置成功");

                // The tokens sit in a nested "data" object, which optJSONObject returns as null
                // when absent; the password flag is saved to the model and preferences either way,
                // before the tokens.
                JSONObject loginModel = data.optJSONObject("data");
                HomeLogicUtil.infoModel.setIsSetPassword(true);
                SharedPreferencesUtil.saveUserInfo(HomeLogicUtil.infoModel);
                if (loginModel != null) {
                    String token = loginModel.optString("accessToken");
                    String refreshToken = loginModel.optString("refreshToken");
                    SharedPreferencesUtil.saveRefreshToken(refreshToken);
                    SharedPreferencesUtil.saveToken(token);

                }


                finish();
                break;
        }

    }

    /**
     * Counts down the resend wait and keeps countDownNum in step, which is the value the guard in
     * onClick reads.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            iniTextView(R.id.iv_count, "再次获取验证码")
                    .setEnabled(true);
            // Zero releases the guard in onClick.
            countDownNum = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Example: with 42,300 ms left the label reads 42 plus the seconds suffix, since
            // integer division drops the rest.
            countDownNum = millisUntilFinished;
            iniTextView(R.id.iv_count, millisUntilFinished / 1000 + "秒")
                    .setEnabled(true);
        }
    }

    private TimeCount timeCount;
    /**
     * Milliseconds left on the timer; 0 before the first tick and after the countdown ends.
     */
    private long countDownNum;

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        switch (requestCode) {
            case 4098:
                getView(R.id.tv_register).setEnabled(true);
                break;
            case 4097:
                getView(R.id.iv_count).setEnabled(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to the views of a destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();//取消
            timeCount = null;
        }
    }
}
