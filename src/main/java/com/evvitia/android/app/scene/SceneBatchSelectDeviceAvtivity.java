/*
 * Shows the devices of one class so the user can tick which of them should receive a single batch
 * command. The caller passes the scene type, class name, class id and the command as JSON, and
 * gets back a JSON list of actions with result code 101. A refresh posts the device query under
 * tag 4097. onSuccess copies earlier tick states onto the fresh list by device id, and updateView
 * then redraws the select-all icon and enables submit. Submit turns each ticked device into one
 * action built from the command.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.adapter.SceneBatchSelectDeviceAdapter;
import com.evvitia.android.app.scene.model.SceneBatchModel;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.model.SceneEquipmentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneBatchSelectDeviceAvtivity extends BaseActivity implements RefreshLayout.OnRefreshListener {


    private RefreshLayout refreshLayout;
    private CommonAdapter<SceneEquipmentModel> adapter;
    private NoScrollListView listView;
    /**
     * These default to empty and are overwritten from the launch extras in setContentView, so they
     * can become null if an extra is absent.
     */
    private String mSceneChildType = "";
    private String mClassName = "";
    private String mClassId = "";
    /**
     * This is the command every chosen device will run. It stays null when launch was called
     * without one, because no JSON extra is put then.
     */
    private SceneBatchModel.CmdBean mCmdBean;
    /**
     * The tick state is kept on each item through getTapShow/setTapShow. After the first load this
     * field points to the same list object that was passed to adapter.resetDatas.
     */
    private List<SceneEquipmentModel> mSelectEquipmentlList = new ArrayList<>();

    public static void launch(String mSceneChildType, String mClassName, String mClassId, SceneBatchModel.CmdBean mCmdBean, Activity activity) {
        Intent intent = new Intent(activity, SceneBatchSelectDeviceAvtivity.class);
        // The key is another activity's simple class name, and setContentView reads the scene type
        // back with that same key.
        intent.putExtra(SceneBatchSelectActionAvtivity.class.getSimpleName(), mSceneChildType);
        intent.putExtra("className", mClassName);
        intent.putExtra("classId", mClassId);
        if (mCmdBean != null)
            intent.putExtra("cmdBeanJson", JSON.toJSONString(mCmdBean));
        // The request code is 100, and submit answers with result code 101 plus the
        // actionBeanListJson extra.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_batch_select_device);
        mSceneChildType = (String) getIntent().getSerializableExtra(SceneBatchSelectActionAvtivity.class.getSimpleName());
        mClassName = (String) getIntent().getSerializableExtra("className");
        mClassId = (String) getIntent().getSerializableExtra("classId");

        String cmdBeanJson = (String) getIntent().getSerializableExtra("cmdBeanJson");
        if (cmdBeanJson != null) {
            mCmdBean = JSON.parseObject(cmdBeanJson, SceneBatchModel.CmdBean.class);
        }

        // launch never puts this extra, so the list is restored only when the starting intent
        // carries it from somewhere else. Otherwise it stays an empty list.
        String selectEquipmentlListjson = (String) getIntent().getSerializableExtra("selectEquipmentlList");
        if (selectEquipmentlListjson != null) {
            mSelectEquipmentlList = JSON.parseArray(selectEquipmentlListjson, SceneEquipmentModel.class);
        }
    }

    @Override
    public void findViewById() {
        getTextView(R.id.tv_1).setText(mClassName);
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        listView = (NoScrollListView) getView(R.id.gv_equipment);
        adapter = new SceneBatchSelectDeviceAdapter(this, null);
        ((SceneBatchSelectDeviceAdapter) adapter).setTapClickLitener(new SceneBatchSelectDeviceAdapter.TapClickLitener() {
            @Override
            public void tapClick(View view, SceneEquipmentModel mSceneEquipmentModel) {
                updateView();
            }
        });
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    /**
     * Recomputes the two UI states from the adapter items. isAll needs a non-empty list with every
     * item ticked, while isSubmit needs at least one ticked item. For example, with 3 devices and
     * 2 ticked, isAll is false and isSubmit is true, so submit is enabled at full alpha and the
     * icon shows unselected.
     */
    void updateView() {
        boolean isAll = adapter.getmDatas() != null && adapter.getmDatas().size() > 0;
        boolean isSubmit = false;
        for (SceneEquipmentModel item : adapter.getmDatas()) {
            if (isAll && !item.getTapShow())
                isAll = false;
            if (item.getTapShow())
                isSubmit = true;
        }

        // The tag is the select-all flag that the tv_2/tv_3 click branch reads. null means "not
        // all selected", so it must stay in step with the icon.
        getImageView(R.id.tv_2).setTag(isAll ? "isSelectAll" : null);
        getImageView(R.id.tv_2).setImageResource(isAll ? R.mipmap.scene_control_item_select : R.mipmap.scene_control_item_unselect);
        adapter.notifyDataSetChanged();

        getTextView(R.id.bottom_submit).setEnabled(isSubmit);
        getTextView(R.id.bottom_submit).setAlpha(isSubmit ? 1.0f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_submit:
                List<SceneDetailModel.ActionDTO> actionBeanList = new ArrayList<>();
                // This loop reads mSelectEquipmentlList rather than the adapter. It depends on
                // that field being the list handed to the adapter, so ticks made in the list are
                // seen here.
                for (SceneEquipmentModel item : mSelectEquipmentlList) {
                    if (item.getTapShow()) {
                        SceneDetailModel.ActionDTO actionBean = new SceneDetailModel.ActionDTO();
                        // Every action gets type 2 and a delay of 0 seconds, and the model type is
                        // fixed to "PROP".
                        actionBean.setType(2);
                        actionBean.setSecond(0);
                        actionBean.setActionName(mCmdBean.getInstructName());
                        actionBean.setDeviceTpl(new SceneDetailModel.ActionDTO.ActionDeviceTplDTO());
                        actionBean.getDeviceTpl().setProductId(item.getProductId());
                        actionBean.getDeviceTpl().setDeviceId(item.getDeviceId());
                        actionBean.getDeviceTpl().setRoomName(item.getRoomName());
                        actionBean.getDeviceTpl().setDeviceName(item.getDeviceName());
                        actionBean.getDeviceTpl().setDeviceImg(item.getDeviceIcon());
                        actionBean.getDeviceTpl().setModelType("PROP");
                        actionBean.getDeviceTpl().setModelCode(mCmdBean.getModelCode());
                        // The value is a one-entry JSON object keyed by the command's model code.
                        // For example, code "k" with value "1" serializes to {"k":"1"}.
                        Map<String, String> m = new HashMap<>();
                        m.put(mCmdBean.getModelCode(), mCmdBean.getModelValue());
                        actionBean.getDeviceTpl().setValue(JSON.toJSONString(m));

                        actionBeanList.add(actionBean);
                    }
                }

                // Submitting with nothing ticked shows a toast and keeps the screen open without
                // setting a result.
                if (actionBeanList.size() < 1) {
                    AppUtils.showToast("请选择设备");
                    return;
                }

                String json = JSON.toJSONString(actionBeanList);

                Intent intent = new Intent();
                intent.putExtra("actionBeanListJson", json);
                setResult(101, intent);
                finish();

                break;
            case R.id.tv_2:
            case R.id.tv_3: {
                // This toggles on the tag rather than on the items. If the tag is null every item
                // is ticked, otherwise every item is cleared, and updateView then recomputes the
                // tag from the real states.
                if (getImageView(R.id.tv_2).getTag() == null) {
                    getImageView(R.id.tv_2).setTag("isSelectAll");
                    for (SceneEquipmentModel item : adapter.getmDatas()) {
                        item.setTapShow(true);
                    }
                } else {
                    getImageView(R.id.tv_2).setTag(null);
                    for (SceneEquipmentModel item : adapter.getmDatas()) {
                        item.setTapShow(false);
                    }
                }
                updateView();


            }

            break;


        }

    }

    private void getRoomList() {
        // Tag 4097 routes the reply to onSuccess. The query is limited to the current home, user,
        // scene type and the class id from the launch.
        postURL(4097, HomeUrl.EQUIPMENT_SPACE_DEVICE_V2, "scene", mSceneChildType, "userId", HomeLogicUtil.infoModel.getId(), "homeId", HomeLogicUtil.HOME_ID, "classId", mClassId);
    }

    @Override
    public void onSuccess(int tag, JSONObject response) {
        super.onSuccess(tag, response);
        switch (tag) {
            case 4097:
                JSONArray jsonObject = response.optJSONArray("data");
                if (null != jsonObject) {
                    List<SceneEquipmentModel> roomList = JSON.parseArray(jsonObject.toString(), SceneEquipmentModel.class);
                    // This restores earlier choices. Every previous item is matched by device id
                    // against the fresh list and its tick state is copied over, so devices no
                    // longer returned are dropped.
                    for (SceneEquipmentModel item1 : mSelectEquipmentlList) {
                        for (SceneEquipmentModel item2 : roomList) {
                            if (item1.getDeviceId().equals(item2.getDeviceId())) {
                                item2.setTapShow(item1.getTapShow());
                            }
                        }
                    }
                    // Switching the field to the fresh list makes later submits and merges use the
                    // objects the adapter now shows.
                    mSelectEquipmentlList = roomList;
                    adapter.resetDatas(roomList);
                    updateView();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int tag) {
        super.onFinish(tag);
        refreshLayout.refreshComplete();
        // This runs after every request, successful or not, so it also ends the pull-to-refresh
        // and swaps the list for the empty-data view when nothing is loaded.
        if (adapter.getmDatas().isEmpty()) {
            listView.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The first call comes from autoRefresh in findViewById, and each pull reloads the same
        // class query.
        getRoomList();
    }
}
