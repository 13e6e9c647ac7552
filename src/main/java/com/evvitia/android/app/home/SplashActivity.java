/*
 * Startup screen that loads the saved user into the shared HomeLogicUtil state and gates
 * third-party SDK setup on a stored consent flag. If consent was given earlier, it initialises the
 * SDKs and moves on at once. Otherwise it shows a consent panel whose text gets two clickable
 * agreement links, and the agree and refuse buttons in onClick either store consent and continue
 * or close the app screen. startMain then chooses between the guide and MainActivity by comparing
 * a stored version code with the current one.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.widget.NolineCliclSpan;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import org.json.JSONObject;

/**
 * 功能： 闪屏页
 **/
public class SplashActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_splash);
        AppUtils.hiddenStatusBar(this, true);
        AppUtils.getScreenWidth(this);
    }

    private boolean isUpdate = false;

    @Override
    public void findViewById() {
        // These shared statics are filled before anything else runs, so later screens can read the
        // user model and the pad flag.
        HomeLogicUtil.infoModel = SharedPreferencesUtil.getUserInfo();
        HomeLogicUtil.PAD_SYSTEM = AppUtils.isPad(this);
        areaTips = getView(R.id.area_tips);
        // The third-party SDKs are initialised only on a path where consent is stored, either here
        // or in the agree handler.
        if (SharedPreferencesUtil.getBooleanData(agree_keys)) {
            HomeLogicUtil.initThreeSDK(this);
            areaTips.setVisibility(View.GONE);
            startMain();
        } else {
            areaTips.setVisibility(View.VISIBLE);
            updateText();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agree:
                HomeLogicUtil.initThreeSDK(this);
                areaTips.setVisibility(View.GONE);
                // Consent is saved before navigation, so the next launch takes the direct path in
                // findViewById.
                SharedPreferencesUtil.saveBoolean(this, agree_keys, true);
                startMain();
                break;
            case R.id.tv_refuse:
                areaTips.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    private View areaTips;

    private void startMain() {
        String value = SharedPreferencesUtil.getStringData(agree_show_guide, "");
        // The guide is due when no version was stored or the stored one differs from the current
        // version code; for example, a stored "12" with current code 13 counts as due.
        if (TextUtils.isEmpty(value) || !value.equals(String.valueOf(AppUtils.getVersionCode()))) {
            // Pads never get the guide and go straight to MainActivity; this method does not write
            // the stored version.
            if (AppUtils.isPad(this)) {
                // The 150 ms delay is posted on the tv_1 view, so it runs on the main thread after
                // the layout is attached.
                findViewById(com.evvitia.android.app.R.id.tv_1).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, 150);
            } else {
                Intent intent = new Intent(this, GuidAppActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            findViewById(com.evvitia.android.app.R.id.tv_1).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }, 150);
        }

    }


    @Override
    public void onSuccess(int requestCode, JSONObject success) {
        super.onSuccess(requestCode, success);
    }


    /**
     * Public and static so that other classes can read and write the same preference key.
     */
    public static String agree_show_guide = "agree_guides_key";
    private final String agree_keys = "agree_keys_ehome";


    /**
     * Link ranges are fixed offsets counted back from the end of the layout text, so editing that
     * string moves them. Example: with a length of 100, the first link covers characters 55 to 63
     * and the second covers 64 to 70.
     */
    private void updateText() {
        TextView tv_v_content = (TextView) getView(R.id.tv_v_content);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tv_v_content.getText());
        int length = tv_v_content.getText().length();
        NolineCliclSpan userSpan = new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.launch(SplashActivity.this,
                        "《用户服务协议》", "https://smarthome.example/agreement/userCenter.html");
            }
        };
        builder.setSpan(userSpan, length - 45, length - 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        NolineCliclSpan proSpan = new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.launch(SplashActivity.this,
                        "《隐私协议》", "https://smarthome.example/agreement/privacy.html");
            }
        };
        builder.setSpan(proSpan, length - 36, length - 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_v_content.setText(builder);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_color));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.app_color));

        builder.setSpan(colorSpan, length - 45, length - 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan1, length - 36, length - 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the clickable spans; without it the links
        // would not respond.
        tv_v_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_v_content.setText(builder);

        // A transparent highlight hides the colored box that a pressed link would otherwise show.
        tv_v_content.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
}
