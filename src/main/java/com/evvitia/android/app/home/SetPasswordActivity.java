/*
 * Resets a password for a phone number that the user types in, rather than one taken from a stored
 * profile. Tapping iv_count checks the number with CheckCode.isMobileNO, then posts request 4097
 * for an SMS code and, on success, runs a 60-second TimeCount that blocks repeat requests through
 * countDownNum. tv_register validates phone, code and password in that order and posts request
 * 4098. onSuccess and onFinish dispatch on those request codes, and onDestroy cancels the timer.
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
import com.evvitia.android.app.common.ui.CheckCode;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private EditText etPassword, et_code, et_phone;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_login_find_password);

    }

    @Override
    public void findViewById() {
        etPassword = getView(R.id.et_password);
        et_code = getView(R.id.et_code);
        et_phone = getView(R.id.et_phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_count:
                String phone = et_phone.getText().toString();
                // The phone is checked before the timer guard, so a bad number always gets the
                // toast, even during a countdown.
                if (CheckCode.isMobileNO(phone)) {
                    if (timeCount != null && countDownNum > 0) {
                        LogAppUtil.Show("不可以重复申请");
                        return;
                    }
                    // Disabled until the request ends; the onFinish handler for 4097 re-enables
                    // it.
                    v.setEnabled(false);
                    showLoadingDialog();
                    postURL(4097, HomeUrl.LOGIN_GET_CODE,
                            "userPhone", phone);
                } else {
                    AppUtils.showToast("请输入正确的手机号码");
                }
                break;
            case R.id.iv_password_control:
                // Tapping toggles between the two shared transformation singletons: plain text
                // becomes masked with the closed-eye icon, and anything else becomes plain text
                // with the open-eye icon.
                if (etPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_close_img);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ImageUrlUtils.setImageResource((ImageView) v, R.mipmap.yan_open_img);
                }
                break;
            case R.id.tv_register:
                String phone1 = et_phone.getText().toString();
                String code = et_code.getText().toString();
                String password = etPassword.getText().toString();

                // Validation stops at the first failure, so the phone is re-checked here because
                // it may have been edited after the code was sent.
                if (!CheckCode.isMobileNO(phone1)) {
                    AppUtils.showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(code)) {
                    AppUtils.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(password)) {
                    AppUtils.showToast("请输入密码");
                } else {
                    showLoadingDialog();
                    postURL(4098, HomeUrl.SET_USER_PASSWORD,
                            "userPhone", phone1,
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
                // The first success creates a timer with a 60,000 ms total and 1,000 ms ticks;
                // later successes restart the same instance from the full minute.
                if (timeCount == null) {
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    timeCount.start();
                }
                break;
            case 4098:
                AppUtils.showToast("密码设置成功");
                // Tokens are read from the top level of the response, and optString yields an
                // empty string for a missing key, so both values are saved even when absent.
                if (data != null) {
                    String token = data.optString("accessToken");
                    String refreshToken = data.optString("refreshToken");
                    SharedPreferencesUtil.saveRefreshToken(refreshToken);
                    SharedPreferencesUtil.saveToken(token);

                }


                finish();
                break;
        }

    }

    /**
     * Each tick stores the remaining time in countDownNum and shows whole seconds on iv_count;
     * finishing resets the number to 0 and restores the resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            iniTextView(R.id.iv_count, "再次获取验证码")
                    .setEnabled(true);
            countDownNum = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            countDownNum = millisUntilFinished;
            // Example: 7,900 ms left shows 7 plus the seconds suffix, because the division
            // truncates.
            iniTextView(R.id.iv_count, millisUntilFinished / 1000 + "秒")
                    .setEnabled(true);
        }
    }

    private TimeCount timeCount;
    /**
     * Remaining milliseconds; a value above 0 together with a non-null timer makes onClick refuse
     * a new code request.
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
        // Stops the timer so that no tick touches views after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();//取消
            timeCount = null;
        }
    }
}
