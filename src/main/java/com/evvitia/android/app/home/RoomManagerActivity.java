/*
 * Lists the rooms of the home whose id is held in HomeLogicUtil.FAMILY_MODIFY_ID. It requests them
 * once when the views are bound and again on every pull-to-refresh. Each successful reply builds a
 * new adapter and a new item-click listener from the returned list. Tapping a row opens
 * RoomDetailActivity with that room, and onFinish ends the refresh spinner when a request
 * completes.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomManagerActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

    private NoScrollListView noScrollListView;
    private RefreshLayout refreshLayout;
    private CommonAdapter<RoomModel> adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_room_mananger);
    }

    @Override
    public void findViewById() {
        setTitle("空间管理").setTextColor(getResources().getColor(R.color.color_333333));
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        noScrollListView = (NoScrollListView) getView(R.id.lv_view);
        // The first load is started here; later loads come only from onRefresh.
        getRoomList();
    }

    private void getRoomList() {
        postURL(4097, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.FAMILY_MODIFY_ID, "userId", HomeLogicUtil.infoModel.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change:
                // Resets the shared static HomeLogicUtil.ADD_HOME_WALLP to null before opening
                // RoomAddActivity.
                HomeLogicUtil.ADD_HOME_WALLP = null;
                startActivity(new Intent(RoomManagerActivity.this, RoomAddActivity.class));
                break;
        }
    }

    /**
     * The click listener captures this same list, so each reload rebinds it and clicked positions
     * index into the list the adapter is showing.
     */
    private void iniAdaper(final List<RoomModel> datas) {
        adapter = new CommonAdapter<RoomModel>(this, datas, R.layout.home_item_three_account) {
            @Override
            public void convert(ViewHolder holder, RoomModel item) {
                holder.getView(R.id.iv_logo).setVisibility(View.GONE);
                holder.initText(R.id.tv_name, item.getRoomName());
                holder.initText(R.id.tv_status, item.getDeviceQuantity() + "个设备");
            }
        };
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RoomManagerActivity.this, RoomDetailActivity.class);
                // The room goes in under RoomDetailActivity's simple name, which is the key that
                // screen reads in findViewById.
                intent.putExtra(RoomDetailActivity.class.getSimpleName(), (Serializable) datas.get(position));
                startActivity(intent);
            }
        });
        noScrollListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        getRoomList();
    }

    @Override
    public void onSuccess(int requestType, JSONObject response) {
        super.onSuccess(requestType, response);
        switch (requestType) {
            case 4097:
                JSONArray array = response.optJSONArray("data");
                // An empty or absent array hides the list and shows the no-data area; the previous
                // adapter is kept but stays hidden.
                if (array != null && array.length() > 0) {
                    List<RoomModel> list = JSON.parseArray(array.toString(), RoomModel.class);
                    noScrollListView.setVisibility(View.VISIBLE);
                    getView(R.id.area_no_data).setVisibility(View.GONE);
                    iniAdaper(list);
                } else {
                    noScrollListView.setVisibility(View.GONE);
                    getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for the first load as well as for pull-to-refresh, so the refresh indicator is
        // always told that the request has ended.
        refreshLayout.refreshComplete();
    }
}
