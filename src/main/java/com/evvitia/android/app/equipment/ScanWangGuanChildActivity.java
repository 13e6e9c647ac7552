/*
 * Scans for sub-devices under a gateway. The gateway is the EquipmentModel passed under the key
 * "item". Found devices are shown in a grid. findViewById reads that model first, then sends
 * request 4097 and starts a TimerUtil. Each timer tick sends request 4097 again, and onSuccess
 * replaces the grid's list whenever the server returns a non-empty "data" array. When the timer
 * finishes, showScanView(false) chooses the timeout or result layout from whether the list is
 * empty. onDestroy cancels the timer so no tick fires after the screen is gone.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanWangGuanChildActivity extends BaseActivity {
    /**
     * Holds the devices found so far; showScanView reads its size to choose between the timeout
     * and result layouts.
     */
    CommonAdapter<EquipmentModel> adapter;
    private TimerUtil timerUtil;
    /**
     * Gateway being scanned; getChild reads its deviceId, so it must be set before the first
     * request.
     */
    private EquipmentModel mItem;
    private ImageView imageGif;
    private ImageView imageFloat;
    private GridView nsGv;

    public static void launch(Activity activity, EquipmentModel item) {
        Intent intent = new Intent(activity, ScanWangGuanChildActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_blue_scan);
    }

    /**
     * Asks the server for sub-devices of the gateway within the current home, using request code
     * 4097, which onSuccess handles.
     */
    private void getChild() {
        postURL(4097, HomeUrl.EQUIPMENT_SCAN_CHILD, "deviceId", mItem.getDeviceId(), "homeId", HomeLogicUtil.HOME_ID);
    }

    @Override
    public void findViewById() {
        getView(R.id.tv_tips).setVisibility(View.GONE);
        getView(R.id.area_bottom).setVisibility(View.GONE);

        imageGif = getView(R.id.iv_scan);
        imageFloat = getView(R.id.iv_float);
        nsGv = getView(R.id.nsGv);
        adapter = new CommonAdapter<EquipmentModel>(this, new ArrayList<>(), R.layout.home_item_equipment_scan) {
            @Override
            public void convert(ViewHolder holder, EquipmentModel item) {
                ImageUrlUtils.setImageUrl(item.getDeviceIcon(), (ImageView) holder.getView(R.id.iv_1), R.mipmap.img_def);
                holder.initText(R.id.tv_1, item.getDeviceName());
            }
        };
        nsGv.setAdapter(adapter);
        iniTextView(R.id.tv_pltj, "重新扫描");
        iniTextView(R.id.tv_pptj, "立即体验");
        iniTextView(R.id.tv_scan_btm, "请确保手机靠近设备，且设备为开机状态");
        // Must run before getChild on the next line, which dereferences mItem.
        mItem = (EquipmentModel) getIntent().getSerializableExtra("item");
        getChild();
        showScanView(true);
        // Builds the timer from 20 * 1000 and 5 * 1000. Each onTick re-polls, so devices that show
        // up later in the scan replace the grid contents, and finish() ends the scan phase.
        timerUtil = new TimerUtil(20 * 1000, 5 * 1000, new TimerUtil.TickBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                getChild();
            }

            @Override
            public void finish() {
                ScanWangGuanChildActivity.this.showScanView(false);
            }
        });
        timerUtil.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pltj:
            case R.id.tv_scan_repeat:
                // A rescan starts from an empty grid, so the final layout reflects only devices
                // found in the new scan.
                adapter.getmDatas().clear();
                adapter.notifyDataSetChanged();
                if (timerUtil != null) {
                    // The timer is restarted only when it is not running. A click while a scan is
                    // still in progress just clears the list and lets the current timer continue.
                    if (!timerUtil.start) {
                        timerUtil.start();
                        showScanView(true);
                    }
                }
                break;
            case R.id.tv_pptj:// 立即体验
                // This flag is read by the back handlers of WangGuanDetailActivity and
                // WangguanChildListActivity to change where back navigation leads.
                EquipmentLogic.TIYAN_COME = true;
                WangguanChildListActivity.launch(this, mItem);
                // Closing the scan screen means backing out of the child list never returns here.
                finish();
                break;
        }
    }

    /**
     * Scanning mode shows the animated gif and hides the results. Otherwise the scan area is
     * hidden, and an empty adapter gives the timeout view with a rescan button, while any devices
     * give the grid and bottom actions.
     */
    private void showScanView(boolean isScanActivity) {
        if (isScanActivity) {
            iniTextView(R.id.tv_status, "正在搜索");
            getView(R.id.area_bottom).setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
            getView(R.id.tv_scan_repeat).setVisibility(View.GONE);
            ImageUrlUtils.seLocaltGif(imageGif, R.drawable.gif_scan);
            imageGif.setVisibility(View.VISIBLE);
            getView(R.id.area_scan).setVisibility(View.VISIBLE);
            nsGv.setVisibility(View.GONE);
            imageFloat.setVisibility(View.GONE);
        } else {
            imageFloat.setVisibility(View.GONE);
            imageGif.setVisibility(View.VISIBLE);
            getView(R.id.area_scan).setVisibility(View.GONE);
            if (adapter.getmDatas().size() == 0) {
                iniTextView(R.id.tv_status, "搜索超时");
                getView(R.id.area_bottom).setVisibility(View.GONE);
                getView(R.id.tv_scan_repeat).setVisibility(View.VISIBLE);
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                nsGv.setVisibility(View.GONE);
            } else {
                iniTextView(R.id.tv_status, "添加设备");
                getView(R.id.tv_scan_repeat).setVisibility(View.GONE);
                getView(R.id.area_bottom).setVisibility(View.VISIBLE);
                getView(R.id.area_no_data).setVisibility(View.GONE);
                nsGv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Failed polls are ignored, so the timer keeps polling and the grid keeps its last good
     * result.
     */
    @Override
    public void onFailed(int requestCode, String errCode, String errMsg) {
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONArray data = jsonObject.optJSONArray("data");
                // An empty or missing array leaves the current list untouched, so a poll that
                // finds nothing does not wipe devices found by an earlier one.
                if (data != null && data.length() > 0) {
                    List<EquipmentModel> newData = JSON.parseArray(data.toString(), EquipmentModel.class);
                    adapter.getmDatas().clear();
                    adapter.getmDatas().addAll(newData);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after cancel also makes the null check in onClick skip any restart.
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }


}
