/*
 * Shows the current home's rooms on a pull-to-refresh screen, spread over three grids. initView
 * sizes the grids and sends the room list request. onSuccess parses the returned data array with
 * fastjson. If any room has scenes, those rooms go to gridViewCj and the rest to gridViewNoCj;
 * otherwise every room goes to gridViewDef. Pull-to-refresh and updateUi codes 6 and 8 send the
 * request again, and onFinish ends the refresh animation. setHorScreen and setVerticalScreen set
 * margins for orientation; the horScreen flag holds the landscape layout until the views exist.
 */
package com.evvitia.android.app.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.RoomAddActivity;
import com.evvitia.android.app.home.adapter.KonjianAdapter;
import com.evvitia.android.app.home.adapter.KonjianDefAdapter;
import com.evvitia.android.app.home.adapter.KonjianNoCjAdapter;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives refresh callbacks itself. onClick, onSuccess, updateUi and onFinish each call the
 * BaseFragment version first.
 */
public class RoomFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    /**
     * Grid for rooms whose sceneBaseList has at least one entry.
     */
    private NoSlidingGridView gridViewCj;
    /**
     * Grid for rooms with a null or empty sceneBaseList. onSuccess fills it alongside the scene
     * grid, and updateUi fills it when a room loses its scenes.
     */
    private NoSlidingGridView gridViewNoCj;
    /**
     * Grid that lists every room, used only when no room has scenes.
     */
    private NoSlidingGridView gridViewDef;
    private RefreshLayout refreshLayout;
    /**
     * Both adapters stay null until their first list arrives. After that they are reused and their
     * data is reset.
     */
    private KonjianAdapter adapterCj;
    private KonjianNoCjAdapter adapterNoCj;
    private LinearLayout area_room_head;
    /**
     * Set when setHorScreen runs before initView has built the views, so that initView can apply
     * the landscape margins and clear the flag.
     */
    private boolean horScreen;


    @Override
    public void initView(View parentView) {
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        gridViewCj = (NoSlidingGridView) getView(R.id.lv_v);
        gridViewNoCj = (NoSlidingGridView) getView(R.id.nsl_noCj);
        gridViewDef = (NoSlidingGridView) getView(R.id.gridView_def);
        // These casts require each grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams params_cj = (LinearLayout.LayoutParams) gridViewCj.getLayoutParams();
        LinearLayout.LayoutParams params_nocj = (LinearLayout.LayoutParams) gridViewNoCj.getLayoutParams();
        LinearLayout.LayoutParams params_def = (LinearLayout.LayoutParams) gridViewDef.getLayoutParams();
        // The grids share one width: the AppUtils.getMinWorH() value minus 32dp. For example, 1080
        // minus a dip2px(32) of 96 gives 984.
        int dimenWidth = AppUtils.getMinWorH() - AppUtils.dip2px(32);
        params_cj.width = dimenWidth;
        params_nocj.width = params_cj.width;
        params_def.width = params_cj.width;
        gridViewCj.setLayoutParams(params_cj);
        gridViewNoCj.setLayoutParams(params_nocj);
        area_room_head = (LinearLayout) getView(R.id.area_room_head);
        // Applies a landscape request that arrived before the views existed, then clears it so the
        // request is used once.
        if (horScreen) {
            setHorScreen();
            horScreen = false;
        }
        iniClickView(R.id.iv_add_room);
        iniClickView(R.id.tv_create_room);
        // The first load happens here, so every view used by onSuccess must already be looked up
        // above this call.
        getRoomList();
        // When the refresh layout fires this callback, any delete controls in the scene adapter
        // are hidden. adapterCj is null until a list with scenes has been shown.
        refreshLayout.setFingerFinsh(new CallBackDiy() {
            @Override
            public void onSuccess(boolean success, Object obj) {
                if(adapterCj!=null){
                    adapterCj.hideDel();
                }
            }
        });
    }

    /**
     * Sends the request only when user info is loaded and the home id is non-empty. Otherwise it
     * returns without sending anything.
     */
    private void getRoomList() {
        if (HomeLogicUtil.infoModel != null) {
            if (!TextUtils.isEmpty(HomeLogicUtil.HOME_ID)) {
                // 4097: room list request
                postURL(4097, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
            }
        }
    }

    /**
     * Shows the scene grid and hides the fallback grid. Later loads reuse the same adapter with
     * new data.
     */
    private void initAdapterCj(List<RoomModel> list) {
        gridViewCj.setVisibility(View.VISIBLE);
        gridViewDef.setVisibility(View.GONE);
        // Pads get two columns and phones get one.
        if (HomeLogicUtil.PAD_SYSTEM) {
            gridViewCj.setNumColumns(2);
        } else {
            gridViewCj.setNumColumns(1);
        }
        if (adapterCj == null) {
            adapterCj = new KonjianAdapter(getActivity(), list);
            gridViewCj.setAdapter(adapterCj);
        } else {
            adapterCj.resetDatas(list);
            adapterCj.notifyDataSetChanged();
        }
    }

    /**
     * Hides both split grids and builds a new KonjianDefAdapter on every call. adapterCj and
     * adapterNoCj keep their old data.
     */
    private void initDef(List<RoomModel> list) {
        gridViewCj.setVisibility(View.GONE);
        gridViewNoCj.setVisibility(View.GONE);
        gridViewDef.setVisibility(View.VISIBLE);
        if (HomeLogicUtil.PAD_SYSTEM) {
            gridViewDef.setNumColumns(2);
        } else {
            gridViewDef.setNumColumns(1);
        }
        KonjianDefAdapter adapterdef = new KonjianDefAdapter(getActivity(), list);
        gridViewDef.setAdapter(adapterdef);
    }

    /**
     * Uses four columns on pads and two on phones. Like initAdapterCj, it creates the adapter once
     * and resets its data afterwards.
     */
    private void initAdapterNoCj(List<RoomModel> list) {
        gridViewNoCj.setVisibility(View.VISIBLE);
        if (HomeLogicUtil.PAD_SYSTEM) {
            gridViewNoCj.setNumColumns(4);
        } else {
            gridViewNoCj.setNumColumns(2);
        }
        gridViewDef.setVisibility(View.GONE);
        if (adapterNoCj == null) {
            adapterNoCj = new KonjianNoCjAdapter(getActivity(), list);
            gridViewNoCj.setAdapter(adapterNoCj);
        } else {
            adapterNoCj.resetDatas(list);
            adapterNoCj.notifyDataSetChanged();
        }
        // Links the no-scene adapter to the scene adapter on each call. When reached from updateUi
        // code 65556, adapterCj may still be null.
        adapterNoCj.setAdapter(adapterCj);
    }

    /**
     * Clears any pending landscape request. Once the views exist, it gives the header 16dp on
     * every side and the refresh area 16dp left and right.
     */
    public void setVerticalScreen() {
        int dimen = AppUtils.dip2px(16);
        horScreen = false;
        // A non-null refreshLayout is taken to mean that initView has also assigned
        // area_room_head.
        if (refreshLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) area_room_head.getLayoutParams();
            params.setMargins(dimen, dimen, dimen, dimen);
            params = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.setMargins(dimen, 0, dimen, 0);
        }
    }

    /**
     * Landscape layout: the header gets an 80dp left margin and 16dp elsewhere, and the refresh
     * area gets an 80dp left margin only. Before initView runs, it only records horScreen.
     */
    public void setHorScreen() {
        int dimen = AppUtils.dip2px(16);
        if (refreshLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) area_room_head.getLayoutParams();
            params.setMargins(AppUtils.dip2px(80), dimen, dimen, dimen);
            params = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.setMargins(AppUtils.dip2px(80), 0, 0, 0);
        } else {
            horScreen = true;
        }
    }

    @Override
    public void onRefresh() {
        getRoomList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int idFunction = view.getId();
        if (idFunction == R.id.iv_add_room
                || idFunction == R.id.tv_create_room) {
            // Prepares shared HomeLogicUtil state before the launch: the current home id is copied
            // into FAMILY_MODIFY_ID and ADD_HOME_WALLP is cleared.
            HomeLogicUtil.FAMILY_MODIFY_ID = HomeLogicUtil.HOME_ID;
            HomeLogicUtil.ADD_HOME_WALLP = null;
            startActivity(new Intent(getActivity(), RoomAddActivity.class));
        }
    }

    @Override
    public void onSuccess(int requstId, JSONObject jsonObject) {
        super.onSuccess(requstId, jsonObject);
        if (requstId == 4097) {
            // A missing or empty data array hides all three grids and shows the no-data area.
            JSONArray array = jsonObject.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                gridViewNoCj.setVisibility(View.GONE);
                gridViewCj.setVisibility(View.GONE);
                gridViewDef.setVisibility(View.GONE);
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
            } else {
                List<RoomModel> roomModels = JSON.parseArray(array.toString(), RoomModel.class);
                getView(R.id.area_no_data).setVisibility(View.GONE);
                List<RoomModel> roomModels_cj = new ArrayList<>();
                List<RoomModel> roomModel_nocj = new ArrayList<>();
                // Splits the rooms by scene count. For example, three rooms where one has two
                // scenes give one scene room and two plain rooms.
                for (RoomModel model : roomModels) {
                    if (model.getSceneBaseList() == null || model.getSceneBaseList().size() <= 0) {
                        roomModel_nocj.add(model);
                    } else {
                        roomModels_cj.add(model);
                    }
                }
                // With no scene rooms, the full parsed list goes to the fallback grid and the
                // split grids stay hidden.
                if (roomModels_cj.size() == 0) {
                    initDef(roomModels);
                } else {
                    initAdapterCj(roomModels_cj);
                    initAdapterNoCj(roomModel_nocj);
                }
            }
        }
    }

    @Override
    public void updateUi(int what, Object... obj) {
        super.updateUi(what, obj);
        switch (what) {
            // Code 8 only reloads; code 6 also shows the empty state first.
            case 8:
                onRefresh();
                break;
            case 6:
                // clear the room lists and reload
                gridViewNoCj.setVisibility(View.GONE);
                gridViewCj.setVisibility(View.GONE);
                gridViewDef.setVisibility(View.GONE);
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                onRefresh();
                break;
            case 65556:
                // a room without scenes moves from the scene list to the plain list
                if (obj != null && obj.length > 0) {
                    RoomModel roomModel = (RoomModel) obj[0];
                    // Rooms that still have scenes are ignored.
                    if (roomModel.getSceneBaseList() == null || roomModel.getSceneBaseList().size() == 0) {
                        if (adapterCj != null) {
                            // Removal depends on RoomModel's equals to find the entry in the scene
                            // adapter's data.
                            adapterCj.getmDatas().remove(roomModel);
                            adapterCj.notifyDataSetChanged();
                        }
                        // If no plain-room adapter exists yet, initAdapterNoCj creates one holding
                        // just this room and makes its grid visible.
                        if (adapterNoCj == null) {
                            List<RoomModel> roomModels = new ArrayList<>();
                            roomModels.add(roomModel);
                            initAdapterNoCj(roomModels);
                        } else {
                            adapterNoCj.getmDatas().add(roomModel);
                            adapterNoCj.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(int requstId) {
        super.onFinish(requstId);
        refreshLayout.refreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_room;
    }
}
