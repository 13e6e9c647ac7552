/*
 * Lists a gateway's sub-devices in a grid. The gateway is passed in the intent under this class's
 * simple name. Pull-to-refresh and the initial autoRefresh call onRefresh, which sends request
 * 4097. onSuccess either fills the adapter or shows the no-data area, and onFinish ends the
 * refresh animation. Back navigation reopens the gateway detail while EquipmentLogic.TIYAN_COME is
 * set.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.adapter.EquipmentAdapter;
import com.evvitia.android.app.home.model.EquipmentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WangguanChildListActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    RefreshLayout refreshLayout;
    EquipmentModel mItem;
    private NoSlidingGridView gridView;
    EquipmentAdapter equipmentAdapter;

    public static void launch(Activity mContext, EquipmentModel item) {
        Intent intent = new Intent(mContext, WangguanChildListActivity.class);
        intent.putExtra(WangguanChildListActivity.class.getSimpleName(), item);
        mContext.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_three_accout);
    }

    @Override
    public void findViewById() {
        mItem = (EquipmentModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        setTitle("智能网关", R.color.color_333333);
        getView(R.id.listView).setVisibility(View.GONE);

        refreshLayout = getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(this);
        gridView = getView(R.id.nsGv);
        // Tablets get three columns and phones get two.
        if (AppUtils.isPad(this)) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
        // Sends the first load. equipmentAdapter is assigned on the next line, and onSuccess
        // dereferences it, so it must be in place before any 4097 response is handled.
        refreshLayout.autoRefresh();
        equipmentAdapter = new EquipmentAdapter(this, new ArrayList<>());
        getView(R.id.tv_jcbd).setVisibility(View.GONE);
        gridView.setAdapter(equipmentAdapter);
    }

    @Override
    public void onRefresh() {
        // Depends on mItem from the intent being non-null.
        postURL(4097, HomeUrl.EQUIPMENT_CHILD, "deviceId", mItem.getDeviceId());
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONArray data = jsonObject.optJSONArray("data");
                // An empty or missing array switches to the no-data view but does not clear the
                // adapter; the grid is only hidden.
                if (data != null && data.length() > 0) {
                    List<EquipmentModel> newData = JSON.parseArray(data.toString(), EquipmentModel.class);
                    equipmentAdapter.resetDatas(newData);
                    equipmentAdapter.notifyDataSetChanged();
                    gridView.setVisibility(View.VISIBLE);
                    getView(R.id.area_no_data).setVisibility(View.GONE);
                } else {
                    getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                break;
            case 4098:
                // Request code 4098 shows the "解除成功" toast and closes this list.
                AppUtils.showToast("解除成功");
                finish();
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Stops the pull-to-refresh indicator after every request, whether it succeeded or failed.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onBackPressed() {
        // With the flag set, back opens the gateway detail for the same item instead of returning
        // to the scan screen, which has already finished. The flag stays set here, and the detail
        // screen's back handler clears it.
        if (EquipmentLogic.TIYAN_COME) {
            WangGuanDetailActivity.launch(mItem, this);
        } else {
            super.onBackPressed();
        }
    }


}
