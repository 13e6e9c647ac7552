/*
 * Builds the profile screen: a header sized from the screen width, entries that open other
 * screens, and a user area that reflects whether HomeLogicUtil.infoModel holds a logged-in user.
 * Every entry except About opens LoginActivity instead of its target while infoModel is null.
 * updateUserInfo refreshes the user area from initView, onResume and updateUi code 6. setHorScreen
 * may be called before the view exists; it then sets horScreen so that initView applies the wide
 * margins once the layout is bound.
 */
package com.evvitia.android.app.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.home.AboutActivity;
import com.evvitia.android.app.home.FamilialManagerActivity;
import com.evvitia.android.app.home.FeedbackActivity;
import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.MineDetailActivity;
import com.evvitia.android.app.home.SettingActivity;
import com.evvitia.android.app.home.SystemMessageActivity;
import com.evvitia.android.app.home.ThreeAccountActivity;
import com.evvitia.android.app.home.ThreeVoiceActivity;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

public class MineFragment extends BaseFragment {
    private ImageView iv_user_logo;
    /**
     * Notification badge; showMessageTip toggles it, and updateUserInfo hides it when no user is
     * logged in.
     */
    private ImageView iv_notify_tip;

    private LinearLayout header_view;
    @Override
    public void initView(View view) {
        iv_user_logo = (ImageView) getView(R.id.iv_user_logo);
        iv_notify_tip = (ImageView) getView(R.id.iv_notify_tip);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getView(R.id.iv_bg).getLayoutParams();
        // Keeps a 414:284 width-to-height ratio; for a 1080 px wide screen, 1080*284=306720, and
        // integer division by 414 gives a height of 740.
        param.height = AppUtils.getScreenWidth(getActivity()) * 284 / 414;
        // Each id registered here has a matching case in onClick.
        iniClickView(R.id.area_user);
        iniClickView(R.id.tv_jtgl);
        iniClickView(R.id.tv_lldsf);
        iniClickView(R.id.tv_set);
        iniClickView(R.id.tv_help);
        iniClickView(R.id.iv_notify);
        iniClickView(R.id.tv_voice);
        iniClickView(R.id.tv_about);
        area_content = (LinearLayout) getView(R.id.area_content);
        header_view = (LinearLayout) getView(R.id.header_view);
        // Applies a landscape request that arrived before the view existed, then clears the flag
        // so it is applied only once.
        if (horScreen) {
            setHorScreen();
            horScreen = false;
        }

        updateUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_mine;
    }

    /**
     * Uses 16dp on all sides. Only area_content is null-checked because initView assigns
     * header_view right after it. Called before initView, it does nothing and keeps no flag,
     * unlike setHorScreen.
     */
    public void setVerticalScreen() {
        int magin = AppUtils.dip2px(16);
        if (area_content != null) {
            ((RelativeLayout.LayoutParams) area_content.getLayoutParams()).setMargins(magin, magin, magin, magin);
            ((RelativeLayout.LayoutParams) header_view.getLayoutParams()).setMargins(magin, magin, magin, magin);
        }

    }

    private LinearLayout area_content;
    /**
     * Set only by setHorScreen when the layout is not yet bound, and consumed by initView.
     */
    private boolean horScreen;

    public void setHorScreen() {
        int magin = AppUtils.dip2px(16);
        // Landscape adds a wider 80dp left margin while the other sides stay at 16dp.
        int leftMagin = AppUtils.dip2px(80);
        if (area_content != null) {
            ((RelativeLayout.LayoutParams) area_content.getLayoutParams()).setMargins(leftMagin, magin, magin, magin);
            ((RelativeLayout.LayoutParams) header_view.getLayoutParams()).setMargins(leftMagin, magin, magin, magin);
        } else horScreen = true;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 用户信息
            case R.id.area_user:
                // Login is checked at tap time, so an entry opens its target as soon as infoModel
                // is set, with no re-registration needed.
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), MineDetailActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));

                break;
            // 通知
            case R.id.iv_notify:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // 关于App
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // 反馈
            case R.id.tv_help:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // 家庭管理
            case R.id.tv_jtgl:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), FamilialManagerActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // 三方管理
            case R.id.tv_lldsf:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), ThreeAccountActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // 设置
            case R.id.tv_set:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // 三方语音
            case R.id.tv_voice:
                if (HomeLogicUtil.infoModel != null) {
                    startActivity(new Intent(getActivity(), ThreeVoiceActivity.class));
                } else startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void updateUi(int what, Object... args) {
        super.updateUi(what, args);
        switch (what) {
            // Code 6 is the only code handled here; other codes only reach super.
            case 6://    userInfo更新
                updateUserInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads on every resume, so the user area reflects the current infoModel after
        // returning from any launched screen, including login.
        updateUserInfo();
    }

    void updateUserInfo() {
        if (HomeLogicUtil.infoModel != null) {

            getView(R.id.tv_noLogin).setVisibility(View.GONE);
            getView(R.id.area_loginSucc).setVisibility(View.VISIBLE);
            iniTextView(R.id.tv_name, HomeLogicUtil.infoModel.getUserName());
            // An empty avatar path is passed as null; both branches use the same 30 and the
            // user_default placeholder.
            if (TextUtils.isEmpty(HomeLogicUtil.infoModel.getUserAvatarPath())) {
                ImageUrlUtils.setImageRoundCorners(null, 30, R.mipmap.user_default, iv_user_logo);
            } else
                ImageUrlUtils.setImageRoundCorners(HomeLogicUtil.infoModel.getUserAvatarPath(), 30, R.mipmap.user_default, iv_user_logo);
        } else {
            // Logging out also hides the notification badge, alongside switching to the
            // not-logged-in area.
            iv_notify_tip.setVisibility(View.GONE);
            getView(R.id.tv_noLogin).setVisibility(View.VISIBLE);
            getView(R.id.area_loginSucc).setVisibility(View.GONE);
            ImageUrlUtils.setImageRoundCorners(null, 30, R.mipmap.user_default, iv_user_logo);
        }
    }

    public void showMessageTip(boolean show) {
        // Does nothing before initView, because the badge view is not yet bound.
        if (iv_notify_tip != null) {
            if (show) {
                iv_notify_tip.setVisibility(View.VISIBLE);
            } else {
                iv_notify_tip.setVisibility(View.GONE);
            }
        }
    }
}
