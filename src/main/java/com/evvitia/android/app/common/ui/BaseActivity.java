/*
 * Base screen that the app's activities extend to share layout setup, cached view lookup, a
 * loading dialog and network callbacks. onCreate registers the activity with AtyManager and
 * InsideUpdate, then calls the subclass's setContentView and findViewById hooks once, in that
 * order. Requests go out through SendUtil with this activity as the listener. Successful responses
 * must pass the canNextAty check before reaching onSuccess, and onFinish hides the loading dialog.
 * onDestroy undoes both registrations.
 */
package com.evvitia.android.app.common.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.net.NetWorkListener;
import com.evvitia.android.app.common.net.SendUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import org.json.JSONObject;

/**
 * 说明：基础界面 用于实现其余界面都需要共有的功能
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, InsideUpdate.UpdateNotify, NetWorkListener {

    SparseArray<View> sparseArray;
    LoadingDialog mLoadDlg;
    public boolean mShow;

    /**
     * Resets the configuration to defaults on every call, so resources resolve with default values
     * such as a font scale of 1, whatever the system setting.
     */
    @Override
    public Resources getResources() {
        Resources localResources = super.getResources();
        Configuration localConfiguration = new Configuration();
        localConfiguration.setToDefaults();
        localResources.updateConfiguration(localConfiguration, localResources.getDisplayMetrics());
        return localResources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, so it comes before
        // setContentView below. Phones are locked to portrait while HomeLogicUtil.PAD_SYSTEM is
        // false.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(!HomeLogicUtil.PAD_SYSTEM){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The view cache must exist before the subclass's findViewById hook runs, because that
        // hook may call getView or iniClickView.
        sparseArray = new SparseArray<View>();
        AtyManager.getInstance().pushActivity(this);

        InsideUpdate.addClientNotify(this);

        // The layout must be set before setTopSafetyHeightType and findViewById, because both look
        // up views in it. Type 2 is the same setting that setBlackStatusBar applies.
        setContentView();
        setTopSafetyHeightType(2);
        findViewById();
    }

    /**
     * 设置顶部安全区域的显示类型
     */
    public void setTopSafetyHeightType(int type) {
        // Passes the type, the content view and the top safety view to AppUtils.setFullscreen.
        // setWhiteStatusBar uses type 1 and setBlackStatusBar uses type 2. Either view is null if
        // the layout lacks that id.
        AppUtils.setFullscreen(this, type, findViewById(R.id.safety_content_view), findViewById(R.id.safety_view_top));
    }

    /**
     * 状态栏白色
     */
    public void setWhiteStatusBar() {
        AppUtils.setFullscreen(this, 1, findViewById(R.id.safety_content_view), findViewById(R.id.safety_view_top));
    }

    /**
     * 状态栏黑色
     */
    public void setBlackStatusBar() {
        AppUtils.setFullscreen(this, 2, findViewById(R.id.safety_content_view), findViewById(R.id.safety_view_top));
    }

    /**
     * 说明：设置界面
     */
    public abstract void setContentView();

    /**
     * 说明：设置裝配view
     */
    public abstract void findViewById();

    /**
     * Only the header's left area is handled, and it acts as back. It fires only if that view was
     * registered through iniClickView. Subclasses that override onClick must call super to keep
     * this behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aty_head_ll_left:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    public void setBackWhite() {
        ImageUrlUtils.setImageResource(getImageView(R.id.aty_head_iv_left), R.mipmap.back_white);
    }

    /**
     * 说明：用于修改界面头部的text 显示内容
     */
    protected TextView setTitle(String strTitle) {
        return iniTextView(R.id.tv_title, strTitle);
    }

    /**
     * colorid is a color resource id, which is resolved through getResources().
     */
    protected TextView setTitle(String strTitle, int colorid) {
        return iniTextView(R.id.tv_title, strTitle, colorid);
    }

    /**
     * 说明：post数据
     */
    public void postURL(int code, String url, String... params) {
        // Results come back to this activity through the NetWorkListener callbacks below, matched
        // by code.
        SendUtil.post(code, this, url, params);
    }

    public void postURL(int code, String url, JSONObject json) {
        SendUtil.post(code, this, url, json);
    }

    /**
     * 说明：get数据
     */
    public void getURL(int code, String url, String... params) {
        SendUtil.get(code, this, url, params);
    }

    /**
     * 展示加载条
     */
    public void showLoadingDialog() {
        // The dialog is built once and reused, and later calls show it only if it is hidden. The
        // cancel-on-touch-outside value set here is overridden to false by LoadingDialog.onCreate
        // on the first show.
        if (mLoadDlg == null) {
            mLoadDlg = new LoadingDialog(this, getResources().getString(R.string.ui_loading));
            mLoadDlg.setCanceledOnTouchOutside(true);
            mLoadDlg.setCancelable(true);
        }
        if (!mLoadDlg.isShowing())
            mLoadDlg.show();
    }

    /**
     * If a dialog already exists, title is ignored. Use setDialogTip to change the text.
     */
    public void showLoadingDialog(String title) {
        if (mLoadDlg == null) {
            mLoadDlg = new LoadingDialog(this, title);
            mLoadDlg.setCanceledOnTouchOutside(true);
            mLoadDlg.setCancelable(true);
        }
        if (!mLoadDlg.isShowing())
            mLoadDlg.show();
    }

    /**
     * 改变对话框文字加载显示
     */
    public void setDialogTip(String title) {
        // Does nothing until showLoadingDialog has created a dialog.
        if (mLoadDlg != null) {
            mLoadDlg.setTitle(title);
        }
    }

    /**
     * 隐藏加载条
     */
    public void hideLodingDialog() {
        if (mLoadDlg != null) {
            mLoadDlg.dismiss();
        }
    }

    @Override
    public void updateUi(int id, Object... obj) {

    }

    protected void onStop() {
        super.onStop();

        this.mShow = false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left showing over a
        // destroyed activity. The removeClientNotify call pairs with addClientNotify in onCreate.
        hideLodingDialog();
        InsideUpdate.removeClientNotify(this);
        super.onDestroy();
        AtyManager.getInstance().popActivity(this);
    }

    /**
     * Looks up each view once and caches it by id. A missing id caches null, so later calls search
     * again. The cast to T is unchecked, so a wrong type fails at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = sparseArray.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            sparseArray.append(viewId, view);
        }
        return (T) view;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    /**
     * Uses the same cache as getView, then sets this activity as the click listener so onClick
     * receives the event. Throws NullPointerException when the id is not in the layout.
     */
    public <T extends View> T iniClickView(int id) {
        View view = sparseArray.get(id);
        if (view == null) {
            view = findViewById(id);
            sparseArray.append(id, view);
        }
        view.setOnClickListener(this);
        return (T) view;
    }

    public TextView iniTextView(int id, String text) {
        TextView tv = (TextView) getView(id);
        tv.setText(text);
        return tv;
    }

    public TextView iniTextView(int id, String text, int colorid) {
        TextView tv = (TextView) getView(id);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(colorid));
        return tv;
    }

    public EditText iniEditView(int id, String text) {
        EditText tv = (EditText) getView(id);
        tv.setText(text);
        return tv;
    }

    /**
     * Receives successful responses. onSuccess runs only when AppUtils.canNextAty accepts this
     * activity; otherwise the response is logged and dropped.
     */
    public void onSuccessIntercept(int code, JSONObject json) {
        if (AppUtils.canNextAty(this)) {
            onSuccess(code, json);
        } else {
            LogAppUtil.Show("Activity:界面销毁被拦截");
        }
    }

    @Override
    public void onFailed(int code, String url, String retMessage) {
        // The error text is toasted only under the same canNextAty check. onNetError below shows
        // its message without that check.
        if (AppUtils.canNextAty(this)) {
            AppUtils.showToast(this, retMessage);
        }
    }

    @Override
    public void onNetError(int code) {
        AppUtils.showNetError(this);
    }


    @Override
    public void onFinish(int code) {
        // Hides the shared dialog no matter which request code finished.
        hideLodingDialog();
    }

    /**
     * Empty hook for subclasses, reached from onSuccessIntercept.
     */
    public void onSuccess(int code, JSONObject json) {
    }

}
