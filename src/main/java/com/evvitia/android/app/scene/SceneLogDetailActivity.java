/*
 * Shows the jobs run by one scene execution, looked up by an execution id passed in the intent.
 * findViewById wires the refresh layout and calls onRefresh once, which posts the id. onSuccess
 * sets the scene name as the title, shows the manual or automatic panel by scene type and builds a
 * new adapter for the job list. When there are no jobs it shows the empty view instead. onFinish
 * stops the refresh spinner.
 */
package com.evvitia.android.app.scene;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.adapter.SceneLogDetailAdapter;
import com.evvitia.android.app.scene.model.SceneLogDetailModel;

import java.util.List;

import org.json.JSONObject;

public class SceneLogDetailActivity extends BaseActivity implements RefreshLayout.OnRefreshListener{

    private CommonAdapter<SceneLogDetailModel.ExecJobsBean> adapter;
    private NoScrollListView noScrollListView;
    private RefreshLayout refreshLayout;

    private String mExecId;

    /**
     * The id is stored under this class's simple name, the same key setContentView reads.
     */
    public static void launch(String execId, Context activity){
        Intent intent = new Intent(activity,SceneLogDetailActivity.class);
        intent.putExtra(SceneLogDetailActivity.class.getSimpleName(), execId);
        activity.startActivity(intent);
    }
    public static void launchNotify(String execId, Context activity){
        Intent intent = new Intent(activity,SceneLogDetailActivity.class);
        // NEW_TASK lets a context that is not an Activity start the screen. CLEAR_TOP removes
        // screens above an existing instance in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SceneLogDetailActivity.class.getSimpleName(), execId);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_log_detail_activity);
        // A String extra is Serializable, so reading it this way and casting gives the id back; it
        // is null if the screen was started without one.
        mExecId = (String) getIntent().getSerializableExtra(SceneLogDetailActivity.class.getSimpleName());
    }

    @Override
    public void findViewById() {
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);

        noScrollListView = (NoScrollListView) getView(R.id.lv_view);

        // The direct call loads data once on open; later pulls arrive through the listener set
        // above.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private void iniAdaper(List<SceneLogDetailModel.ExecJobsBean> list) {
        // A fresh adapter is made on every successful load, replacing the old one rather than
        // updating it.
        adapter = new SceneLogDetailAdapter(this, list);
        noScrollListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        getRoomList();
    }

    private void getRoomList() {
        // As in the log list, no current home means no request.
        if (HomeLogicUtil.infoModel == null || TextUtils.isEmpty(HomeLogicUtil.HOME_ID))
            return;

        // The id is sent as a single execId field.
        postURL(4097, HomeUrl.SCENE_LOG_DETAIL,"execId",mExecId);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        if (requestCode == 4097) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {

                SceneLogDetailModel sceneLogModel = JSON.parseObject(data.toString(), SceneLogDetailModel.class);
                if (sceneLogModel.getExecJobs() != null && !sceneLogModel.getExecJobs().isEmpty()){
                    noScrollListView.setVisibility(View.VISIBLE);
                    getView(R.id.area_no_data).setVisibility(View.GONE);

                    ((TextView)getView(R.id.nativity_title)).setText(sceneLogModel.getSceneName());
                    // stId 15 shows the manual panel and 30 the automatic one; any other value
                    // leaves both panels as the layout set them.
                    if (sceneLogModel.getStId() == 15){
                        //手动场景
                        getView(R.id.item_bg_hand).setVisibility(View.VISIBLE);
                        getView(R.id.item_bg_auto).setVisibility(View.GONE);
                    }
                    else if (sceneLogModel.getStId() == 30){
                        //自动场景
                        getView(R.id.item_bg_hand).setVisibility(View.GONE);
                        getView(R.id.item_bg_auto).setVisibility(View.VISIBLE);
                    }


                    iniAdaper(sceneLogModel.getExecJobs());
                } else {
                    noScrollListView.setVisibility(View.GONE);
                    getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Stops the pull-to-refresh spinner once the request ends, whether it succeeded or not.
        refreshLayout.refreshComplete();
    }
}
