/*
 * Lets the user pick a gateway for the product id passed in the intent. onRefresh sends request
 * 4097 with that productId, and the results fill a grid. Tapping a gateway stores it in mItem and
 * sends request 4098 to open its network. When that succeeds, onSuccess opens
 * ScanWangGuanChildActivity for the stored mItem. mItem is the only state shared between the click
 * and the response.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WangguanListActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    RefreshLayout refreshLayout;
    private String productId;
    /**
     * Set on each grid tap and read when the 4098 response arrives. If two taps happen before a
     * response, the last tapped gateway is the one scanned.
     */
    EquipmentModel mItem;
    CommonAdapter<EquipmentModel> equipmentAdapter;
    private NoSlidingGridView gridView;

    public static void launch(Activity mContext, String productId) {
        Intent intent = new Intent(mContext, WangguanListActivity.class);
        intent.putExtra(WangguanListActivity.class.getSimpleName(), productId);
        mContext.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_three_accout);
    }

    @Override
    public void findViewById() {
        productId = getIntent().getStringExtra(getClass().getSimpleName());
        setTitle("选择网关", R.color.color_333333);
        getView(R.id.listView).setVisibility(View.GONE);

        refreshLayout = getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(this);
        gridView = getView(R.id.nsGv);
        // Tablets get three columns and phones get two, the same as the child list screen.
        if (AppUtils.isPad(this)) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }
        // Starts the first load before equipmentAdapter is assigned below. The adapter must exist
        // before a 4097 response reaches onSuccess.
        refreshLayout.autoRefresh();
        equipmentAdapter = new CommonAdapter<EquipmentModel>(this, new ArrayList<>(), R.layout.home_item_equipment) {
            @Override
            public void convert(ViewHolder holder, EquipmentModel item) {
                // A buttonType of 0 or 2 renders a device card, and 1 renders the add tile. Any
                // other value changes neither area's visibility, so a recycled row keeps its
                // earlier state.
                if (item.getButtonType() == 0 || item.getButtonType() == 2) {
                    holder.getView(R.id.area_content).setVisibility(View.VISIBLE);
                    // Stores the model on the content view under the R.id.area_content key, so
                    // code holding only the view can recover its item.
                    holder.getView(R.id.area_content).setTag(R.id.area_content, item);
                    holder.getView(R.id.area_add).setVisibility(View.GONE);
                    holder.initText(R.id.tv_name, item.getDeviceName());
                    holder.initText(R.id.tv_room, item.getRoomName());
                    ImageUrlUtils.setImageUrl(item.getDeviceIcon(), (ImageView) holder.getView(R.id.iv_logo), R.mipmap.img_def);
                    // Only an isOnline value of 1 shows the online dot and dark text; every other
                    // value shows the offline dot and grey text.
                    if (item.getIsOnline() == 1) {
                        holder.setImageResource(R.id.iv_status, R.drawable.dot_online_3);
                        holder.initText(R.id.tv_status, "在线").setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    } else {
                        holder.setImageResource(R.id.iv_status, R.drawable.dot_online_false_3);
                        holder.initText(R.id.tv_status, "离线").setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    }
                } else if (item.getButtonType() == 1) {
                    // The add tile hides the content area, so a recycled card does not show
                    // through it.
                    holder.getView(R.id.area_content).setVisibility(View.GONE);
                    holder.getView(R.id.area_add).setVisibility(View.VISIBLE);
                }
            }

        };
        getView(R.id.tv_jcbd).setVisibility(View.GONE);
        gridView.setAdapter(equipmentAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter position, so it matches the row the grid drew.
                mItem = equipmentAdapter.getItem(position);
                showLoadingDialog();
                // The open-network request runs on every tap with no guard against repeats, and
                // the loading dialog is shown first.
                postURL(4098, HomeUrl.EQUIPMENT_WANGGUAN_OPEN_NET, "deviceId", mItem.getDeviceId());
            }
        });
    }

    @Override
    public void onRefresh() {
        postURL(4097, HomeUrl.BIND_GATEWAY, "productId", productId);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONArray data = jsonObject.optJSONArray("data");
                // An empty or missing array hides the grid and shows the no-data area, and the
                // adapter keeps its old data.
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
                // Scans the gateway recorded by the most recent tap.
                ScanWangGuanChildActivity.launch(this, mItem);
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // onFinish runs for both request codes, so the refresh indicator is also completed after
        // the 4098 open-network call.
        refreshLayout.refreshComplete();
    }


}
