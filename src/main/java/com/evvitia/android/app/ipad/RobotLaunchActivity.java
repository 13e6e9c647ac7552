/*
 * Runs a QR-code login: it shows a QR code that carries the time and a fresh UUID, then polls the
 * server every three seconds with that UUID. A one-minute timer marks the code expired and dims
 * it, and tapping the expired overlay makes a new code. The requestLogin flag is set before each
 * poll and cleared in onFinish, so only one poll is out at a time. On success the tokens are
 * stored and the user info is fetched, and the screen then closes, opening MainActivity unless
 * HomeLogicUtil.NEED_LOGIN was set.
 */
package com.evvitia.android.app.ipad;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.model.UserInfoModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.jrzh.android.zxing_library.utils.ScanUtils;

import org.json.JSONObject;

public class RobotLaunchActivity extends BaseActivity {

    private ImageView iv_evm;
    private String mUuid;
    private TimerUtil timerUtil;
    /**
     * True while a login poll is in flight, so ticks that fire before the reply send nothing.
     */
    private boolean requestLogin;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_launch);
    }

    @Override
    public void findViewById() {
        iv_evm = (ImageView) getView(R.id.iv_evm);
        // poll the QR login state
        timerRequest = new TimerUtil(Integer.MAX_VALUE, 3000, new TimerUtil.TickBack() {
            @Override
            public void onTick(long l) {
                if (!requestLogin) {
                    requestLogin = true;
                    getData();
                }
            }

            @Override
            public void finish() {

            }
        });
        showEwm();
        timerRequest.start();
    }

    /**
     * Makes a new UUID and renders "?time=<ms>&uuid=<uuid>" as a 250dp QR image. Later polls send
     * this new UUID, so codes shown earlier stop matching.
     */
    private void showEwm() {
        // the QR code expires after one minute
        timerUtil = new TimerUtil(1000 * 60, 1000 * 60, new TimerUtil.TickBack() {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void finish() {
                timerUtil = null;

                getView(R.id.area_shiXiao).setVisibility(View.VISIBLE);
                iv_evm.setAlpha(0.1f);
            }
        });
        timerUtil.start();
        mUuid = AppUtils.getUUID();
        String str = "?time=" + System.currentTimeMillis() + "&uuid=" + mUuid;
        iv_evm.setImageBitmap(ScanUtils.createImage(str, AppUtils.dip2px(250), AppUtils.dip2px(250), null));
        iv_evm.setAlpha(1f);
        getView(R.id.area_shiXiao).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_login:
                startActivity(new Intent(RobotLaunchActivity.this, LoginActivity.class));
                break;
            case R.id.area_shiXiao:
                showEwm();
                break;
        }
    }

    @Override
    public void updateUi(int action, Object... datas) {
        super.updateUi(action, datas);
        // Action 6 closes this screen.
        if (action == 6) {
            finish();
        }
    }

    private TimerUtil timerRequest;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private final int LOGIN = 4097;
    /**
     * 0x1002 is 4098, one above LOGIN, so the two replies do not collide in onSuccess.
     */
    private final int USER_INFO = 0x1002;

    private void getData() {
        postURL(LOGIN, IpadUrl.PAD_LOGIN, "qrcode", mUuid);
    }

    private void stopTimer() {
        if (timerRequest != null) {
            timerRequest.cancel();
            timerRequest = null;
        }
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }


    @Override
    public void onSuccess(int requstCode, JSONObject object) {
        super.onSuccess(requstCode, object);

        switch (requstCode) {
            case LOGIN:

                // No "data" object means nobody has scanned yet. Nothing happens and the next tick
                // polls again.
                JSONObject data1 = object.optJSONObject("data");
                if (data1 != null) {

                    String accessToken = data1.optString("accessToken");
                    String refreshtoken = data1.optString("refreshToken");

                    SharedPreferencesUtil.saveRefreshToken(refreshtoken);
                    SharedPreferencesUtil.saveToken(accessToken);
                    postURL(USER_INFO, HomeUrl.USER_INFO_GET);

                }

                break;
            case USER_INFO:
                String data = object.optString("data");
                if (data != null) {
                    HomeLogicUtil.infoModel = JSON.parseObject(data, UserInfoModel.class);
                    HomeLogicUtil.LoginSuccess(HomeLogicUtil.infoModel);
                    // When NEED_LOGIN is set, the flag is cleared and the screen closes without
                    // opening MainActivity.
                    if (HomeLogicUtil.NEED_LOGIN) {
                        HomeLogicUtil.NEED_LOGIN = false;
                    } else {
                        startActivity(new Intent(RobotLaunchActivity.this, MainActivity.class));
                    }

                    finish();
                }

                break;
        }
    }

    /**
     * Runs after each request, so it reopens polling once a login reply or failure has been
     * handled.
     */
    @Override
    public void onFinish(int requstCode) {
        super.onFinish(requstCode);
        requestLogin = false;
    }

    @Override
    public void onFailed(int requestCode, String throwable, String msg) {

        switch (requestCode) {
            // Failed polls are silent while the code waits for a scan. Other failures go to the
            // base handler.
            case LOGIN:
                break;
            default:
                super.onFailed(requestCode, throwable, msg);
                break;
        }
    }
}
