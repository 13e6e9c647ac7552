/*
 * Shows the current home's scenes in two non-scrolling lists, manual and automatic, filled by one
 * request. Reloads come from pull-to-refresh, onResume and updateUi types 6 and 8. Each reload
 * calls getRoomList, which posts the home id with request code 4097. onSuccess parses the reply
 * into SceneMyModel and replaces the data of both adapters. onFinish ends the refresh indicator
 * and shows each section's background and the empty-state area according to what the adapters
 * hold.
 */
package com.evvitia.android.app.scene.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.SceneAddSelectActivity;
import com.evvitia.android.app.scene.adapter.SceneMyAdapter;
import com.evvitia.android.app.scene.model.SceneMyModel;

import org.json.JSONObject;

public class SceneMyFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    private RefreshLayout refreshLayout;

    @Override
    public void initView(View rootView) {
        refreshLayout = getView(R.id.rf_content);
        // The fragment itself is the refresh listener, so a pull runs onRefresh and reloads both
        // lists.
        refreshLayout.setRefreshListener(this);
        noScrollListViewHand = getView(R.id.lv_view_hand);
        noScrollListViewAuto = getView(R.id.lv_view_auto);
        iv_hand_bg = getView(R.id.iv_hand_bg);
        iv_auto_bg = getView(R.id.iv_auto_bg);
        iniClickView(R.id.tv_cj_room);
        iniClickView(R.id.tv_create_room);
        adapterHand = new SceneMyAdapter(getActivity(), null);
        noScrollListViewHand.setAdapter(adapterHand);
        adapterAuto = new SceneMyAdapter(getActivity(), null);
        noScrollListViewAuto.setAdapter(adapterAuto);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Asks the parent to switch to the template tab; the cast requires this fragment to be
            // hosted by SceneFragment.
            case R.id.tv_cj_room:
                ((SceneFragment) getParentFragment()).selectIndex(0);
                break;
            case R.id.tv_create_room:
                Intent intent = new Intent(getContext(), SceneAddSelectActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so scenes added in the activities launched from here appear on
        // return.
        onRefresh();
    }

    private View iv_hand_bg;
    private View iv_auto_bg;
    private CommonAdapter<SceneMyModel.SceneMyModelBean> adapterHand;
    private CommonAdapter<SceneMyModel.SceneMyModelBean> adapterAuto;
    private NoScrollListView noScrollListViewHand;
    private NoScrollListView noScrollListViewAuto;

    @Override
    public void updateUi(int type, Object... obj) {
        super.updateUi(type, obj);
        // Only update types 6 and 8 trigger a reload; other types are left to the base class.
        if (type == 6 || type == 8) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        getRoomList();
    }

    private void getRoomList() {
        // Without loaded home info and a home id no request is sent and the lists keep their
        // current data.
        if (HomeLogicUtil.infoModel == null || TextUtils.isEmpty(HomeLogicUtil.HOME_ID)) {
            return;
        }
        // Request code 4097 is matched in onSuccess; the home id is sent under the key spaceId.
        postURL(4097, HomeUrl.SCENE_LIST_MY, "spaceId", HomeLogicUtil.HOME_ID);
    }

    @Override
    public void onSuccess(int reqCode, JSONObject obj) {
        super.onSuccess(reqCode, obj);
        if (reqCode == 4097) {
            JSONObject data = obj.optJSONObject("data");
            // A reply without a data object leaves both lists unchanged.
            if (data != null) {
                SceneMyModel sceneMyModel = JSON.parseObject(data.toString(), SceneMyModel.class);
                // Both lists are replaced, not appended, since the reply holds the full set of
                // manual and automatic scenes.
                adapterHand.resetDatas(sceneMyModel.getManual());
                adapterAuto.resetDatas(sceneMyModel.getAutomatic());
            }
        }
    }

    @Override
    public void onNetError(int reqCode) {

    }

    @Override
    public void onFinish(int reqCode) {
        super.onFinish(reqCode);
        refreshLayout.refreshComplete();
        // A section's background is shown only when that section has at least one scene.
        if (adapterHand.getmDatas().isEmpty()) {
            iv_hand_bg.setVisibility(View.GONE);
        }else {
            iv_hand_bg.setVisibility(View.VISIBLE);
        }
        if (adapterAuto.getmDatas().isEmpty()) {
            iv_auto_bg.setVisibility(View.GONE);
        }else {
            iv_auto_bg.setVisibility(View.VISIBLE);
        }
        // The empty-state area appears only when both lists are empty.
        if (adapterHand.getmDatas().isEmpty()&&adapterAuto.getmDatas().isEmpty()) {
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_my_fragment;
    }
}
