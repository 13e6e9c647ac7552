/*
 * Shows a scene template, lets the user review its actions, and saves it as a scene for the
 * current home. Loading sends request 4097 with the template id and home id, both when the views
 * are set up and on pull-to-refresh. The response is parsed twice: a display copy, whose actions
 * feed the list adapter, and a separate submit copy. Saving collects the kept actions from the
 * display copy into the submit copy and posts it as request 4098. onSuccess dispatches on these
 * two codes, and onFinish ends the refresh indicator.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.adapter.SceneTJDetailAdapter;
import com.evvitia.android.app.scene.model.SceneTJDetailModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneTJDetailActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    /**
     * The template id travels under this class's simple name and is read back in setContentView.
     * The screen starts with request code 100.
     */
    public static void launch(String templateId, Activity activity) {
        Intent intent = new Intent(activity, SceneTJDetailActivity.class);
        intent.putExtra(SceneTJDetailActivity.class.getSimpleName(), templateId);
        activity.startActivityForResult(intent, 100);
    }
    private String mTemplateId;

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_tj_detail_activity);
        mTemplateId= (String) getIntent().getSerializableExtra(SceneTJDetailActivity.class.getSimpleName());
    }

    private NoScrollListView noScrollListView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;

    @Override
    public void findViewById() {
        setBackWhite();
        iniClickView(R.id.aty_head_ll_left);
        View area_right_container = getView(R.id.area_img_right);
        area_right_container.setVisibility(View.VISIBLE);
        refreshLayout= (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);

        noScrollListView = (NoScrollListView) getView(R.id.lv_view);
        // The adapter starts with no data and is filled in onSuccess once the detail arrives.
        adapter = new SceneTJDetailAdapter(this, null);
        noScrollListView.setAdapter(adapter);
        getRoomList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.bottom_submit) {
            sceneEdit();
        }
    }

    private SceneTJDetailModel sceneTJDetailModel ;
    /**
     * A second copy is parsed from the same JSON, so replacing its action list for submission
     * leaves the display copy and the adapter's list untouched.
     */
    private SceneTJDetailModel sceneTJDetailModelSubmit ;
    void updateView() {
        if (sceneTJDetailModel == null) {
            return;
        }
        ImageUrlUtils.setImageUrl(sceneTJDetailModel.getDetailImgPath(), ((ImageView) findViewById(R.id.iv_bg)));
        ((TextView) findViewById(R.id.tv_name)).setText(sceneTJDetailModel.getName());
        ((TextView) findViewById(R.id.tv_detail)).setText(sceneTJDetailModel.getDescription());
        ImageView tv_logo_one = (ImageView) findViewById(R.id.tv_logo_one);
        TextView tv_detail_one = (TextView) findViewById(R.id.tv_detail_one);
        TextView tv_detail_tow = (TextView) findViewById(R.id.tv_detail_tow);

        if (sceneTJDetailModel.getLaunch() != null && sceneTJDetailModel.getLaunch().size() > 0) {
            if (sceneTJDetailModel.getLaunch().get(0).getDeviceTpl() != null) {
                // The icon uses the device template image. stId 15 selects the manual-run
                // placeholder and any other id selects the timed-run one. When deviceTpl is
                // absent, the template device fields below are used instead.
                ImageUrlUtils.setImageRoundCorners(sceneTJDetailModel.getLaunch().get(0).getDeviceTpl().getDeviceImg(), 10, sceneTJDetailModel.getStId()==15? R.mipmap.scene_hand_run : R.mipmap.scene_run_time, tv_logo_one);
                tv_detail_one.setText(sceneTJDetailModel.getLaunch().get(0).getDeviceTpl().getDeviceName());
                tv_detail_tow.setText(sceneTJDetailModel.getLaunch().get(0).getLaunchName());
            } else {
                ImageUrlUtils.setImageRoundCorners(sceneTJDetailModel.getLaunch().get(0).getTmplDeviceTpl().getImage(), 10, sceneTJDetailModel.getStId()==15? R.mipmap.scene_hand_run : R.mipmap.scene_run_time, tv_logo_one);
                tv_detail_one.setText(sceneTJDetailModel.getLaunch().get(0).getTmplDeviceTpl().getName());
                tv_detail_tow.setText(sceneTJDetailModel.getLaunch().get(0).getLaunchName());
            }
        }

        // With no usable first trigger, the label falls back to manual or timed execution text by
        // the same stId 15 test.
        if (TextUtils.isEmpty(tv_detail_one.getText())) {
            if (sceneTJDetailModel.getStId() == 15) {//手动
                tv_detail_one.setText("手动执行");
            } else {
                tv_detail_one.setText("定时执行");
            }
        }
        // The save bar is shown only if at least one action has a device template, matching the
        // filter that sceneEdit applies.
        if (sceneTJDetailModel.getAction() != null) {
            for (SceneTJDetailModel.ActionDTO actionBean : sceneTJDetailModel.getAction()) {
                if (actionBean.getDeviceTpl() != null) {
                    findViewById(R.id.bottom_submit_bg).setVisibility(View.VISIBLE);
                    break;
                }
            }

        }
    }


    @Override
    public void onRefresh() {
        getRoomList();
    }

    private void getRoomList() {
        getURL(4097, HomeUrl.SCENE_TMPL_CONF_DETAIL,"tmplId",mTemplateId,"spaceId",HomeLogicUtil.HOME_ID);
    }
    private void sceneEdit() {
        // Starts from an empty list and adds the display copy's own action objects, so delete
        // flags set on the adapter's items decide what is sent. Actions without a device template
        // are dropped.
        sceneTJDetailModelSubmit.setAction(new ArrayList<SceneTJDetailModel.ActionDTO>());
        for (SceneTJDetailModel.ActionDTO action:sceneTJDetailModel.getAction()) {
            if(!action.isDelete()&&action.getDeviceTpl()!=null){
                sceneTJDetailModelSubmit.getAction().add(action);
            }
        }

        // When every action was removed or lacks a device, a toast asks for at least one usable
        // device and no request is sent.
        if(sceneTJDetailModelSubmit.getAction().size()<1){
            AppUtils.showToast("至少添加一个可用设备");
            return;
        }

        sceneTJDetailModelSubmit.setSpaceId(HomeLogicUtil.HOME_ID);
        // The template name is sent as the scene name, under the home id taken from HomeLogicUtil.
        sceneTJDetailModelSubmit.setSceneName(sceneTJDetailModelSubmit.getName());
        JSONObject jsonObject=null;
        try {
            // fastjson serializes the model and org.json reparses it, since postURL is given an
            // org.json JSONObject.
            jsonObject=new JSONObject(JSON.toJSONString(sceneTJDetailModelSubmit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog( );
        postURL(4098, HomeUrl.SCENE_CREAT_EDIT,jsonObject);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        if (requestCode == 4097) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if(dataJson!=null) {
                // Both copies come from the same data object. A response without data leaves the
                // screen as it was.
                sceneTJDetailModel = JSON.parseObject(dataJson.toString(), SceneTJDetailModel.class);
                sceneTJDetailModelSubmit = JSON.parseObject(dataJson.toString(), SceneTJDetailModel.class);
                adapter.resetDatas(sceneTJDetailModel.getAction());
                updateView();
            }
        }else if (requestCode == 4098) {
            AppUtils.showToast("保存成功");
            // After saving, a toast confirms the save and InsideUpdate is notified with code 18.
            InsideUpdate.sendNotify(18);
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Ends the pull-to-refresh indicator when a request finishes.
        refreshLayout.refreshComplete();
    }

}
