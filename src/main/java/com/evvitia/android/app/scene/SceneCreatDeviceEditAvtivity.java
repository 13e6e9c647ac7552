/*
 * Edits one device entry of a scene: either an action, when the child type is "a", or a trigger
 * condition, when it is "e". launch passes the entry to the activity as JSON, and setContentView
 * parses it back. findViewById fills in defaults, sets the titles and hands the DTO to a
 * SceneControlAdapter. getControlList then posts the device and product ids, and onSuccess fills
 * the list with the reply. A tap reported by the adapter calls submitData, which returns the
 * adapter's DTO as JSON to the caller.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.scene.adapter.SceneControlAdapter;
import com.evvitia.android.app.scene.model.SceneControlModel;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneCreatDeviceEditAvtivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    private NoScrollListView noScrollListView;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;

    private String mSceneChildType = "";

    private SceneDetailModel.ActionDTO mActionDTO;
    private SceneDetailModel.LaunchDTO mLaunchDTO;

    /**
     * The child type is stored under the class's simple name as its key, and each DTO is sent as a
     * JSON string only when it is non-null. The caller receives the result under request code 100.
     */
    public static void launch(String sceneChildType, SceneDetailModel.ActionDTO actionDTO, SceneDetailModel.LaunchDTO launchDTO, Activity activity) {

        Intent intent = new Intent(activity, SceneCreatDeviceEditAvtivity.class);
        intent.putExtra(SceneCreatDeviceEditAvtivity.class.getSimpleName(), sceneChildType);

        if (actionDTO != null) {
            String json = JSON.toJSONString(actionDTO);
            intent.putExtra("actionDTO", json);
        }
        if (launchDTO != null) {
            String json = JSON.toJSONString(launchDTO);
            intent.putExtra("launchDTO", json);
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_device_edit_avtivity);
        // Reads back the extras that launch wrote; a String extra can be fetched through
        // getSerializableExtra because String is Serializable. Every later method branches on
        // mSceneChildType.
        mSceneChildType = (String) getIntent().getSerializableExtra(SceneCreatDeviceEditAvtivity.class.getSimpleName());
        String actionDTO = (String) getIntent().getSerializableExtra("actionDTO");
        if (actionDTO != null) {
            mActionDTO = JSON.parseObject(actionDTO, SceneDetailModel.ActionDTO.class);
        }
        String launchDTO = (String) getIntent().getSerializableExtra("launchDTO");
        if (launchDTO != null) {
            mLaunchDTO = JSON.parseObject(launchDTO, SceneDetailModel.LaunchDTO.class);
        }

    }

    @Override
    public void findViewById() {
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        noScrollListView = (NoScrollListView) getView(R.id.lv_view);

        // The title switches to the "modify" wording only when an existing action already carries
        // a device template. A brand-new action keeps the layout's default title.
        if (mSceneChildType.equals("a")) {
            if (mActionDTO != null) {
                if (mActionDTO.getDeviceTpl() != null) {
                    ((TextView) getView(R.id.nativity_title)).setText("修改执行任务");
                    ((TextView) getView(R.id.set_title)).setText(mActionDTO.getDeviceTpl().getDeviceName());
                }
            }
            ((TextView) getView(R.id.set_title_right)).setText("的执行任务");

            // A new action starts with type 2 and second 0.
            if (mActionDTO == null) {
                mActionDTO = new SceneDetailModel.ActionDTO();
                mActionDTO.setType(2);
                mActionDTO.setSecond(0);
            }
            // The template must be non-null, because getControlList reads deviceId and productId
            // from it without a null check.
            if (mActionDTO.getDeviceTpl() == null) {
                mActionDTO.setDeviceTpl(new SceneDetailModel.ActionDTO.ActionDeviceTplDTO());
            }

            // The adapter is given this same DTO object, so whatever it changes is what submitData
            // later serialises and returns.
            adapter = new SceneControlAdapter(this, null);
            ((SceneControlAdapter) adapter).mSceneChildType = mSceneChildType;
            ((SceneControlAdapter) adapter).mActionDTO = mActionDTO;
            noScrollListView.setAdapter(adapter);
        } else if (mSceneChildType.equals("e")) {
            if (mLaunchDTO != null) {
                if (mLaunchDTO.getDeviceTpl() != null) {
                    ((TextView) getView(R.id.nativity_title)).setText("修改触发条件");
                    ((TextView) getView(R.id.set_title)).setText(mLaunchDTO.getDeviceTpl().getDeviceName());
                }
            }
            ((TextView) getView(R.id.set_title_right)).setText("的触发条件");

            // A new trigger starts with src "device" and the condition "eq".
            if (mLaunchDTO == null) {
                mLaunchDTO = new SceneDetailModel.LaunchDTO();
                mLaunchDTO.setSrc("device");
                mLaunchDTO.getDeviceTpl().setCondition("eq");
            }
            if (mLaunchDTO.getDeviceTpl() == null) {
                mLaunchDTO.setDeviceTpl(new SceneDetailModel.LaunchDTO.LaunchDeviceTplDTO());
            }



            adapter = new SceneControlAdapter(this, null);
            ((SceneControlAdapter) adapter).mSceneChildType = mSceneChildType;
            ((SceneControlAdapter) adapter).mLaunchDTO = mLaunchDTO;
            noScrollListView.setAdapter(adapter);
        }

        ((SceneControlAdapter) adapter).setTapClickLitener(v -> {
            // A tap reported by the adapter ends the editing session by returning the current DTO
            // to the caller.
            submitData();
        });

        // Loads the control list for the first time; onRefresh sends the same request again.
        getControlList();
    }

    /**
     * Result code 101 marks an action and 102 marks a trigger. The code is set before the null
     * check, so an early finish still reports it, but with no JSON extra. For any other child
     * type, no result is set.
     */
    private void submitData() {
        Intent intent = new Intent();
        if (mSceneChildType.equals("a")) {
            setResult(101, intent);
            if (((SceneControlAdapter) adapter).mActionDTO == null) {
                finish();
                return;
            }

            intent.putExtra("actionBeanJson", JSON.toJSONString(((SceneControlAdapter) adapter).mActionDTO));
        } else if (mSceneChildType.equals("e")) {
            setResult(102, intent);
            if (((SceneControlAdapter) adapter).mLaunchDTO == null) {
                finish();
                return;
            }
            intent.putExtra("launchBeanJson", JSON.toJSONString(((SceneControlAdapter) adapter).mLaunchDTO));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    private void getControlList() {
        if (mSceneChildType.equals("a")) {
            // Request code 4097 is what lets onSuccess recognise the reply. A fresh template can
            // send null ids here, and the child type goes out as the "scene" parameter.
            postURL(4097, HomeUrl.SCENE_CONTROL_MODEL,
                    "deviceId", mActionDTO.getDeviceTpl().getDeviceId(),
                    "productId", mActionDTO.getDeviceTpl().getProductId(),
                    "scene", mSceneChildType);
        } else if (mSceneChildType.equals("e")) {
            postURL(4097, HomeUrl.SCENE_CONTROL_MODEL,
                    "deviceId", mLaunchDTO.getDeviceTpl().getDeviceId(),
                    "productId", mLaunchDTO.getDeviceTpl().getProductId(),
                    "scene", mSceneChildType);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        if (requestCode == 4097) {
            // A missing or empty "data" array leaves the adapter's earlier rows in place. For
            // example, a refresh that returns [] after a list of 3 still shows those 3 rows and no
            // empty view.
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null && array.length() > 0) {
                List<SceneControlModel> list = JSON.parseArray(array.toString(), SceneControlModel.class);
                adapter.resetDatas(list);
            }
            // The empty-state area is shown only when the adapter holds no rows at all, after any
            // reset above.
            if (adapter.getmDatas() == null || adapter.getmDatas().isEmpty()) {
                noScrollListView.setVisibility(View.GONE);
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
            } else {
                noScrollListView.setVisibility(View.VISIBLE);
                getView(R.id.area_no_data).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Stops the pull-to-refresh indicator for any request code, whether the request succeeded
        // or failed.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onRefresh() {
        getControlList();
    }
}
