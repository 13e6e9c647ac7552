/*
 * Base for screen fragments that inflates the subclass layout, applies the top safety-area setup,
 * lets the subclass bind its views, then calls a lazy-load hook. Views are fetched through a
 * per-fragment cache, so repeated lookups skip findViewById. Network calls go through SendUtil
 * with this fragment as the listener. Successful results reach onSuccess only while
 * AppUtils.canNextAty accepts the activity, failures show a toast, and onFinish hides the loading
 * dialog. The fragment registers for in-app update notices when its view is created and
 * unregisters in onDestroy.
 */
package com.evvitia.android.app.common.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.net.NetWorkListener;
import com.evvitia.android.app.common.net.SendUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, NetWorkListener, InsideUpdate.UpdateNotify {

    protected LayoutInflater mInflater;
    protected View mContentView;
    /**
     * Maps view id to view. It is rebuilt in every onCreateView, so views from an earlier layout
     * are never returned.
     */
    SparseArray<View> sparseArray;
    private LoadingDialog mLoadDlg;
    /**
     * Becomes true only after initView has run, so other code can tell that the views are bound.
     */
    public boolean mInitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InsideUpdate.addClientNotify(this);
        mInflater = inflater;
        sparseArray = new SparseArray<View>();
        // With no parent passed, the root element's layout_ attributes from the XML are not
        // applied.
        mContentView = inflater.inflate(getLayoutId(), null);
        setTopSafetyHeightType(2);
        initView(mContentView);
        mInitView = true;
        // Runs after initView, so lazyLoad can rely on bound views.
        lazyLoad();
        return mContentView;
    }

    public void setTopSafetyHeightType(int type) {
        AppUtils.setFullscreen(getActivity(), type, mContentView.findViewById(R.id.safety_content_view),
                mContentView.findViewById(R.id.safety_view_top));

    }

    /*
    中央视图
     */
    public abstract int getLayoutId();

    public abstract void initView(View v);

    /**
     * Empty by default. It is called once per onCreateView, after the views are ready.
     */
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    public <T extends View> T getView(int viewId) {
        View view = sparseArray.get(viewId);
        // An id missing from the layout yields null, which is looked up again on every call. The
        // unchecked cast means a wrong view type fails with ClassCastException at the caller.
        if (view == null) {
            view = mContentView.findViewById(viewId);
            sparseArray.append(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public EditText getEditView(int viewId) {
        return (EditText) getView(viewId);
    }

    public <T extends View> T iniClickView(int id) {
        View v = getView(id);
        // Clicks go to this fragment's onClick, which subclasses override.
        v.setOnClickListener(this);
        return (T) v;
    }

    public TextView iniTextView(int id, String text) {
        TextView tv = (TextView) getView(id);
        tv.setText(text);
        return tv;
    }

    public void showLoadingDialog() {
        // The dialog is built once and reused. It can be cancelled with back or an outside touch.
        if (mLoadDlg == null) {
            mLoadDlg = new LoadingDialog(getContext(), getResources().getString(R.string.ui_loading));

            // Looks up the platform title divider by name. If the dialog has no such view, the
            // lookup returns null and nothing is changed.
            int titleDividerId = mLoadDlg.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = mLoadDlg.findViewById(titleDividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }

            mLoadDlg.setCanceledOnTouchOutside(true);
            mLoadDlg.setCancelable(true);
        }
        mLoadDlg.show();
    }


    public void onSuccess(int code, JSONObject json) {

    }

    /**
     * 说明：post数据
     */
    public void postURL(int code, String url, String... params) {
        SendUtil.post(code, this, url, params);
    }


    public void postURL(int code, String url, JSONObject json) {
        SendUtil.post(code, this, url, json);
    }

    /**
     * 说明：get数据
     */
    @Override
    public void getURL(int code, String url, String... params) {
        SendUtil.get(code, this, url, params);
    }

    @Override
    public void updateUi(int id, Object... obj) {


    }

    /**
     * 隐藏加载条
     */
    public void hideLodingDialog() {
        // Does nothing if the dialog was never created.
        if (mLoadDlg != null)
            mLoadDlg.dismiss();
    }

    @Override
    public void onSuccessIntercept(int code, JSONObject json) {
        // Drops results that arrive once the activity can no longer proceed, so onSuccess never
        // runs against a closing screen.
        if (AppUtils.canNextAty(getActivity())) {
            onSuccess(code, json);
        } else {
            LogAppUtil.Show("Fragment:界面销毁被拦截");
        }
    }

    @Override
    public void onFailed(int code, String url, String retMessage) {
        if (AppUtils.canNextAty(getActivity())) {
            AppUtils.showToast(retMessage);
        }
    }

    @Override
    public void onNetError(int code) {
        // Unlike onFailed, this call is not gated on the activity state.
        AppUtils.showNetError(getActivity());
    }


    @Override
    public void onFinish(int code) {
        // Hides the dialog for any request code, even if another request is still running.
        hideLodingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        InsideUpdate.removeClientNotify(this);
    }
}
