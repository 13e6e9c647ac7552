/*
 * Lets the user browse devices filtered by room or by class, then pick one to produce either a
 * scene action (type "a") or a launch condition (type "e"). The first refresh loads the filter
 * entries, under tag 4097 for rooms or 4098 for classes. Each reply gets a synthetic "all" entry
 * in front, which is selected and triggers a device query under tag 4099. Tapping a filter chip
 * re-queries devices, and the dropdown switches between rooms and classes through deviceType. When
 * the device adapter reports a tap, submitData returns the adapter's built action or condition as
 * JSON with result code 101 or 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.HomeModel;
import com.evvitia.android.app.scene.adapter.SceneSelectDeviceAdapter;
import com.evvitia.android.app.scene.model.SceneEquipmentModel;
import com.evvitia.android.app.scene.utils.HorizontalListView;
import com.evvitia.android.app.scene.utils.PopShowTipSelect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneCreatDeviceAddAvtivity extends BaseActivity implements RefreshLayout.OnRefreshListener {


    private RefreshLayout refreshLayout;
    private CommonAdapter<SceneEquipmentModel> listViewAdapter;
    /**
     * The chip adapter holds either RoomModel or HomeModel items, depending on the current filter
     * mode, so convert and getDeviceList branch on instanceof.
     */
    private CommonAdapter<Object> gridViewAdapter;
    private NoScrollListView listView;
    private HorizontalListView horizontalListView;
    /**
     * The chip whose devices are shown. It is null until the first filter reply arrives, and
     * getDeviceList does nothing while it is null.
     */
    private Object selectTypeModel;
    String mSceneChildType = "";
    /**
     * This is a raw list shared by both filter modes, and onRefresh uses its emptiness to choose
     * between loading filters and loading devices.
     */
    List typeModelList = new ArrayList();
    /**
     * 0 means filter by room and 1 means filter by class. It matches the dropdown position and is
     * also passed back to the dropdown as its current entry.
     */
    private Integer deviceType = 0;

    public static void launch(String mSceneChildType, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatDeviceAddAvtivity.class);
        intent.putExtra(SceneCreatDeviceAddAvtivity.class.getSimpleName(), mSceneChildType);
        // The request code is 100. The result comes back as 101 with actionBeanJson or 102 with
        // launchBeanJson.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_device_add_avtivity);
        mSceneChildType = (String) getIntent().getSerializableExtra(SceneCreatDeviceAddAvtivity.class.getSimpleName());
    }

    @Override
    public void findViewById() {
        horizontalListView = (HorizontalListView) getView(R.id.fl_content);
        gridViewAdapter = new CommonAdapter<Object>(this, null, R.layout.scene_creat_select_device_room_item) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                TextView tapText = (TextView) holder.getView(R.id.tap_text);
                if (item instanceof RoomModel) {
                    tapText.setText(((RoomModel) item).getRoomName());
                } else if (item instanceof HomeModel) {
                    tapText.setText(((HomeModel) item).getClassName());
                }

                // Highlighting depends only on the adapter's select position, so a chip's colors
                // change only after setSelectPosition and notifyDataSetChanged.
                if (holder.getPosition() == gridViewAdapter.getSelectPosition()) {
                    tapText.setTextColor(getResources().getColor(R.color.white));
                    tapText.setBackgroundResource(R.drawable.round_room_selected_30);
                } else {
                    tapText.setTextColor(getResources().getColor(R.color.color_333333));
                    tapText.setBackgroundResource(R.drawable.round_room_unselected_30);
                }
                // The row position is stored on the view so the click handler can look up the
                // tapped item from the adapter data rather than from the captured variable.
                tapText.setTag(holder.getPosition());
                tapText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gridViewAdapter.setSelectPosition((Integer) v.getTag());
                        gridViewAdapter.notifyDataSetChanged();
                        if (item instanceof RoomModel) {
                            tapText.setText(((RoomModel) item).getRoomName());
                        } else if (item instanceof HomeModel) {
                            tapText.setText(((HomeModel) item).getClassName());
                        }
                        selectTypeModel = gridViewAdapter.getmDatas().get((Integer) v.getTag());
                        getDeviceList();
                    }
                });


            }
        };
        horizontalListView.setAdapter(gridViewAdapter);
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        listView = (NoScrollListView) getView(R.id.gv_equipment);
        listViewAdapter = new SceneSelectDeviceAdapter(this, null);
        ((SceneSelectDeviceAdapter) listViewAdapter).mSceneChildType = mSceneChildType;
        ((SceneSelectDeviceAdapter) listViewAdapter).setTapClickLitener(v -> {
            submitData();
        });
        listView.setAdapter(listViewAdapter);
        refreshLayout.autoRefresh();
    }

    private void submitData() {
        // Type "a" returns the action with code 101, and type "e" returns the condition with code
        // 102. Any other type reaches finish without setting a result. A missing action or
        // condition shows a toast and keeps the screen open.
        if (mSceneChildType.equals("a")) {
            if (((SceneSelectDeviceAdapter) listViewAdapter).mActionDTO == null) {
                AppUtils.showToast("执行任务不可为空");
                return;
            }
            String json = JSON.toJSONString(((SceneSelectDeviceAdapter) listViewAdapter).mActionDTO);
            Intent intent = new Intent();
            intent.putExtra("actionBeanJson", json);
            setResult(101, intent);
        } else if (mSceneChildType.equals("e")) {
            if (((SceneSelectDeviceAdapter) listViewAdapter).mLaunchDTO == null) {
                AppUtils.showToast("执行条件不可为空");
                return;
            }
            String json = JSON.toJSONString(((SceneSelectDeviceAdapter) listViewAdapter).mLaunchDTO);
            Intent intent = new Intent();
            intent.putExtra("launchBeanJson", json);
            setResult(102, intent);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_select_type:
                popShowTipSelect(v);
                break;


        }
    }

    private void popShowTipSelect(View v) {
        // This local list shadows the typeModelList field. It only feeds the dropdown's two fixed
        // entries, whose codes "0" and "1" line up with the deviceType values.
        List<PopShowTipSelect.PopShowSelectModel> typeModelList = new ArrayList<>();
        PopShowTipSelect.PopShowSelectModel e1 = new PopShowTipSelect.PopShowSelectModel();
        e1.setName("空间");
        e1.setCode("0");
        typeModelList.add(e1);
        PopShowTipSelect.PopShowSelectModel e2 = new PopShowTipSelect.PopShowSelectModel();
        e2.setName("分类");
        e2.setCode("1");
        typeModelList.add(e2);

        PopShowTipSelect mRepeatMode = new PopShowTipSelect(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((TextView) getView(R.id.device_type_select)).setText("空间");
                } else if (position == 1) {
                    ((TextView) getView(R.id.device_type_select)).setText("分类");
                }
                // The dropdown position becomes the new mode, and the filter chips are reloaded at
                // once, which replaces the chips and reselects the "all" entry.
                deviceType = position;
                getDeviceTypeList();
            }
        });

        mRepeatMode.setDatas(typeModelList);
        mRepeatMode.setCurrent(deviceType);
        mRepeatMode.showAsDropDown(v);
    }

    private void getDeviceTypeList() {
        if (deviceType == 0) {
            postURL(4097, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
        } else {

            postURL(4098, IpadUrl.CLASS_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
        }
    }

    private void getDeviceList() {
        if (selectTypeModel == null) return;
        if (selectTypeModel instanceof RoomModel) {
            String selectId = selectTypeModel == null ? "" : ((RoomModel) selectTypeModel).getRoomId();
            // The synthetic "all" entry sends the query without a roomId, so devices are not
            // filtered by room. For example, a room id of "r1" adds roomId=r1 to the request.
            if (selectId.equals("all")) {
                postURL(4099, HomeUrl.EQUIPMENT_SPACE_DEVICE_V2, "scene", mSceneChildType, "userId", HomeLogicUtil.infoModel.getId(), "homeId", HomeLogicUtil.HOME_ID);
            } else {
                postURL(4099, HomeUrl.EQUIPMENT_SPACE_DEVICE_V2, "scene", mSceneChildType, "userId", HomeLogicUtil.infoModel.getId(), "homeId", HomeLogicUtil.HOME_ID, "roomId", selectId);
            }
        } else if (selectTypeModel instanceof HomeModel) {
            String selectId = selectTypeModel == null ? "" : ((HomeModel) selectTypeModel).getClassId();
            // The same rule holds for classes: "all" leaves out classId, and any other id is sent
            // as the classId filter.
            if (selectId.equals("all")) {
                postURL(4099, HomeUrl.EQUIPMENT_SPACE_DEVICE_V2, "scene", mSceneChildType, "userId", HomeLogicUtil.infoModel.getId(), "homeId", HomeLogicUtil.HOME_ID);
            } else {
                postURL(4099, HomeUrl.EQUIPMENT_SPACE_DEVICE_V2, "scene", mSceneChildType, "userId", HomeLogicUtil.infoModel.getId(), "homeId", HomeLogicUtil.HOME_ID, "classId", selectId);
            }
        }
    }

    @Override
    public void onSuccess(int tag, JSONObject response) {
        super.onSuccess(tag, response);
        switch (tag) {
            case 4097:
                JSONArray roomData = response.optJSONArray("data");
                // An empty or missing room array leaves the chips and the field unchanged. In that
                // case onRefresh still sees an empty list and asks for the filter list again.
                if (null != roomData && roomData.length() > 0) {
                    typeModelList = JSON.parseArray(roomData.toString(), RoomModel.class);
                    if (typeModelList == null) {
                        typeModelList = new ArrayList();
                    }
                    RoomModel mRoomModel = new RoomModel();
                    mRoomModel.setRoomId("all");
                    mRoomModel.setRoomName("全部");

                    // The "all" entry goes at index 0 and becomes selectTypeModel, so the first
                    // device query after a filter load is always unfiltered.
                    typeModelList.add(0, mRoomModel);
                    gridViewAdapter.resetDatas(typeModelList);
                    selectTypeModel = typeModelList.get(0);
                    getDeviceList();
                }
                break;
            case 4098:
                JSONArray classData = response.optJSONArray("data");
                if (null != classData && classData.length() > 0) {
                    typeModelList = JSON.parseArray(classData.toString(), HomeModel.class);
                    if (typeModelList == null) {
                        typeModelList = new ArrayList();
                    }
                    HomeModel mHomeModel = new HomeModel();
                    mHomeModel.setClassId("all");
                    mHomeModel.setClassName("全部");

                    typeModelList.add(0, mHomeModel);
                    gridViewAdapter.resetDatas(typeModelList);
                    selectTypeModel = typeModelList.get(0);
                    getDeviceList();
                }
                break;
            case 4099:
                JSONArray jsonObject = response.optJSONArray("data");
                if (null != jsonObject) {
                    List<SceneEquipmentModel> mDeviceModelList = JSON.parseArray(jsonObject.toString(), SceneEquipmentModel.class);
                    for (SceneEquipmentModel item : mDeviceModelList) {
                        // Every loaded device is marked with its tick shown before it reaches the
                        // adapter.
                        item.setTapShow(true);
                    }
                    listViewAdapter.resetDatas(mDeviceModelList);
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

        // Only the device query (tag 4099) switches between the list and the empty-data view,
        // while every tag ends the pull-to-refresh indicator.
        switch (tag) {
            case 4099:
                if (listViewAdapter.getmDatas() != null && listViewAdapter.getmDatas().size() > 0) {
                    findViewById(R.id.area_no_data).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.area_no_data).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Until filter entries exist, a refresh loads them, which then chains into a device query.
        // After that, a refresh only reloads devices for the selected chip.
        if (typeModelList == null || typeModelList.size() < 1) {
            getDeviceTypeList();
        } else {
            getDeviceList();
        }

    }
}
