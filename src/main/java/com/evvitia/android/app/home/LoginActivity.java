/*
 * Runs the SMS-code login screen. A phone field unlocks the code button, the agreement checkbox
 * gates the network clicks, and a sixty-second CountDownTimer limits repeated code requests.
 * Clicks send request 4097 for a code or 4098 to log in through postURL, and onSuccess and
 * onFinish react to the same numbers. A successful login saves both tokens, then chains request
 * 4099 for the user profile, which is parsed into the shared HomeLogicUtil.infoModel before the
 * screen closes. HomeLogicUtil.NEED_LOGIN decides whether MainActivity is opened, both after login
 * and on back press.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CheckCode;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.UserInfoModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.wxapi.WeiXinUtils;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {

     private TextView tvGetCode;
     private EditText etPhone;
     private EditText et_code;
     /**
      * Created on the first successful code request and reused by later ones; set back to null in
      * onDestroy.
      */
     private TimeCount timeCount;
     /**
      * Milliseconds left in the current countdown, written by onTick and reset to 0 by
      * TimeCount.onFinish; a value above 0 with a live timer makes onClick ignore further code
      * requests.
      */
     private long countDownNum;
     /**
      * Agreement checkbox state, flipped by iv_agree or area_xieyi; the iv_wx, code and login
      * clicks all stop with a toast while it is false.
      */
     private boolean agree;

     @Override
     public void setContentView() {
          setContentView(R.layout.home_aty_login);
     }

     /**
      * 先找到各控件
      */
     @Override
     public void findViewById() {
          // The header's right text leads to LoginPasswordActivity, handled in the
          // aty_head_tv_right click.
          iniTextView(R.id.aty_head_tv_right, "密码登录", R.color.color_444444).setVisibility(View.VISIBLE);
          iniClickView(R.id.iv_clear);
          tvGetCode = (TextView) getView(R.id.tv_getCode);
          // Starts disabled until the phone field first reaches 11 characters; after the first
          // code is sent it is hidden and iv_count carries the countdown and resend.
          tvGetCode.setEnabled(false);
          etPhone = (EditText) getView(R.id.et_phone);
          et_code = (EditText) getView(R.id.et_code);
          etPhone.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {

               }

               @Override
               public void afterTextChanged(Editable s) {
                    // Exactly 11 characters brightens and enables the button; any other length
                    // sets half alpha without touching the enabled state, and the click handler
                    // re-checks the number with CheckCode.isMobileNO before sending.
                    if (s.toString().length() == 11) {
                         tvGetCode.setAlpha(1.0f);
                         tvGetCode.setEnabled(true);
                    } else {
                         tvGetCode.setAlpha(0.5f);
                    }
               }
          });
          // Sets up the server switcher from the build flag and the saved choice as soon as the
          // views are found.
          updateTestView();
     }

     @Override
     public void updateUi(int what, Object... obj) {
          super.updateUi(what, obj);
          // Message 6 is only logged here; everything else is left to BaseActivity.updateUi.
          if (what == 6) {
               LogAppUtil.Show("需要退出了");
          }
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
               case R.id.iv_clear://清空
                    etPhone.setText(null);
                    break;
               // iv_count shares this path, so the countdown label doubles as the resend button.
               case R.id.iv_count:
               case R.id.tv_getCode://获取验证码
                    if (!agree) {
                         AppUtils.showToast("请勾选下方隐私条款");
                         return;
                    }
                    if (CheckCode.isMobileNO(etPhone.getText().toString())) {
                         // Blocks a new request while a countdown runs; iv_count stays enabled
                         // during ticks, so this guard is what prevents a second send.
                         if (timeCount != null && countDownNum > 0) {
                              return;
                         }
                         // The pressed view stays disabled until onFinish(4097) enables both
                         // tv_getCode and iv_count again.
                         v.setEnabled(false);
                         showLoadingDialog();
                         postURL(4097, HomeUrl.LOGIN_GET_CODE, "userPhone", etPhone.getText().toString());
                    } else {
                         AppUtils.showToast("请输入正确的手机号码");
                    }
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
               case R.id.tv_yinsiXY://隐私协议
                    WebviewActivity.launch(this, "隐私政策", "https://smarthome.example/agreement/privacy.html");
                    break;
               case R.id.tv_yonhuXY://用户须知
                    WebviewActivity.launch(this, "用户须知", "https://smarthome.example/agreement/userCenter.html");
                    break;
               case R.id.aty_head_tv_right://密码登录
                    startActivity(new Intent(this, LoginPasswordActivity.class));
                    break;
               case R.id.tv_register://登录
                    // Checks run in the order number, code, agreement, so the first failing one
                    // decides the toast and nothing is sent.
                    if (!CheckCode.isMobileNO(etPhone.getText().toString())) {
                         AppUtils.showToast("手机号码无效");
                         return;
                    }
                    if (TextUtils.isEmpty(et_code.getText().toString())) {
                         AppUtils.showToast("请输入验证码");
                         return;
                    }

                    if (!agree) {
                         AppUtils.showToast("请勾选并同意隐私协议");
                         return;
                    }
                    // Re-enabled by onFinish(4098).
                    v.setEnabled(false);
                    showLoadingDialog();
                    postURL(4098, HomeUrl.LOGIN_SMS, "userPhone", etPhone.getText().toString(), "smsCode", et_code.getText().toString());
                    break;
               case R.id.host_release_image:
                    // Saves the release choice under "APP_BUILE_TYPE" and redraws the switcher;
                    // the toast asks the user to kill the app by hand after switching.
                    SharedPreferencesUtil.saveBoolean(this, "APP_BUILE_TYPE", true);
                    updateTestView();
                    AppUtils.showToast("切换正式服后，请手动杀死APP，否则后果很严重！");
                    break;
               case R.id.host_test_image:
                    SharedPreferencesUtil.saveBoolean(this, "APP_BUILE_TYPE", false);
                    updateTestView();
                    AppUtils.showToast("切换测试服后，请手动杀死APP，否则后果很严重！");
                    break;
          }
     }

     /**
      * 非正式包时显示测试服/正式服的切换选项
      */
     void updateTestView() {
          // A false BaseUrl.APP_BUILE_TYPE shows the switcher. The saved flag marks release when
          // true and test when false; for example, after a tap on host_release_image saves true,
          // the release image gets home_select_pre and the test image home_select_nor.
          if (!BaseUrl.APP_BUILE_TYPE) {
               getView(R.id.host_test_view).setVisibility(View.VISIBLE);
               ImageUrlUtils.setImageResource((ImageView) getView(R.id.host_test_image), !SharedPreferencesUtil.getBooleanData("APP_BUILE_TYPE") ? R.mipmap.home_select_pre : R.mipmap.home_select_nor);
               ImageUrlUtils.setImageResource((ImageView) getView(R.id.host_release_image), !SharedPreferencesUtil.getBooleanData("APP_BUILE_TYPE") ? R.mipmap.home_select_nor : R.mipmap.home_select_pre);
          } else {
               getView(R.id.host_test_view).setVisibility(View.GONE);
          }
     }

     /**
      * 接受到了网络的数据
      */
     @Override
     public void onSuccess(int what, JSONObject whatJson) {
          super.onSuccess(what, whatJson);
          switch (what) {
               case 4097://请求了验证码
                    // A successful code request swaps tvGetCode for area_code; iv_clear is shown
                    // only when the timer is first built.
                    tvGetCode.setVisibility(View.GONE);
                    getView(R.id.area_code).setVisibility(View.VISIBLE);
                    if (timeCount == null) {
                         getView(R.id.iv_clear).setVisibility(View.VISIBLE);
                         // 60,000 ms with a 1,000 ms interval; restarting the same instance on
                         // later successes begins a new 60-second count.
                         timeCount = new TimeCount(60 * 1000, 1000);
                         timeCount.start();
                    } else {
                         timeCount.start();
                    }
                    break;
               case 4098://登录
                    JSONObject data = whatJson.optJSONObject("data");
                    if (data != null) {
                         // Refresh and access tokens are both saved before the profile request
                         // 4099 is posted.
                         String t = data.optString("accessToken");
                         SharedPreferencesUtil.saveRefreshToken(data.optString("refreshToken"));
                         SharedPreferencesUtil.saveToken(t);
                         postURL(4099, HomeUrl.USER_INFO_GET);
                    }
                    break;
               case 4099://拿到用户信息
                    String str = whatJson.optString("data");
                    if (str != null) {
                         // fastjson fills the static HomeLogicUtil.infoModel, which LoginSuccess
                         // then receives.
                         HomeLogicUtil.infoModel = JSON.parseObject(str, UserInfoModel.class);
                         HomeLogicUtil.LoginSuccess(HomeLogicUtil.infoModel);
                         // For a forced login the flag is cleared and the screen just closes;
                         // otherwise MainActivity is opened first.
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
          switch (what) {
               case 4097:
                    // Re-enables both code views once request 4097 ends; stopping a resend during
                    // a running countdown is left to the onClick guard.
                    tvGetCode.setEnabled(true);
                    getView(R.id.iv_count).setEnabled(true);
                    break;
               case 4098:
                    getView(R.id.tv_register).setEnabled(true);
                    break;
          }
     }

     /**
      * 倒计时的对象类
      */
     class TimeCount extends CountDownTimer {
          public TimeCount(long millisInFuture, long countDownInterval) {
               super(millisInFuture, countDownInterval);
          }

          @Override
          public void onFinish() {//计时完毕时触发
               // Countdown over: the label shows the resend text, and countDownNum 0 lets onClick
               // send again.
               iniTextView(R.id.iv_count, "再次获取验证码").setEnabled(true);
               countDownNum = 0;
          }

          @Override
          public void onTick(long millisUntilFinished) {//计时过程显示
               countDownNum = millisUntilFinished;
               // Whole seconds come from integer division; for example, 59,400 ms left shows
               // "59秒".
               iniTextView(R.id.iv_count, (millisUntilFinished / 1000) + "秒").setEnabled(true);
          }
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          // Cancelling keeps the timer's ticks from reaching the views of a destroyed activity.
          if (timeCount != null) {
               timeCount.cancel();
               timeCount = null;
          }

     }

     @Override
     public void onBackPressed() {
          // On a forced login, backing out clears NEED_LOGIN, sends notify 16 through
          // InsideUpdate, opens MainActivity and closes this screen instead of a plain back.
          if (HomeLogicUtil.NEED_LOGIN) {//强制登录
               HomeLogicUtil.NEED_LOGIN = false;
               InsideUpdate.sendNotify(16);
               startActivity(new Intent(this, MainActivity.class));
               finish();
          } else {
               super.onBackPressed();
          }
     }
}
