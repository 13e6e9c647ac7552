/*
 * Shows one gateway, passed in the intent under this class's simple name. Request 4097 fills in
 * the sub-device count and online state. The header icon opens settings, the sub-device area opens
 * the child list, and the add area sends request 4098 to open the gateway's network. When 4098
 * succeeds, the screen moves to ScanWangGuanChildActivity. onFinish re-enables the add area after
 * each request, and back navigation depends on EquipmentLogic.TIYAN_COME.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.model.EquipmentModel;

import org.json.JSONObject;

public class WangGuanDetailActivity extends BaseActivity {

    EquipmentModel mItem;

    public static void launch(EquipmentModel item, Activity mContext) {
        Intent intent = new Intent(mContext, WangGuanDetailActivity.class);
        // The extra key is the simple class name. findViewById reads it back with
        // getClass().getSimpleName(), so both must resolve to the same name.
        intent.putExtra(WangGuanDetailActivity.class.getSimpleName(), item);
        mContext.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_wangguan_detail);
    }

    @Override
    public void findViewById() {
        mItem = (EquipmentModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        // The detail request is sent as soon as the views are bound, using the deviceId of the
        // passed gateway.
        postURL(4097, HomeUrl.EQUIPMENT_DETAIL, "deviceId", mItem.getDeviceId());
        getView(R.id.area_img_right).setVisibility(View.VISIBLE);
        ImageUrlUtils.setImageResource(getImageView(R.id.iv_head_right), R.mipmap.mianban_set).setVisibility(View.VISIBLE);
        getView(R.id.area_netSet).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_img_right:
                EquipmentSettingActivity.launch(this, mItem);
                break;
            case R.id.area_netSet:
                GuideAddActivity.launch(this, mItem.getProductId(), mItem.getDeviceName());
                break;
            case R.id.area_zsb:
                WangguanChildListActivity.launch(this, mItem);
                break;
            case R.id.area_add_zsb:
                // Disabling the add area stops repeated taps from sending duplicate 4098 requests.
                // onFinish turns it back on whether the request succeeded or not.
                getView(R.id.area_add_zsb).setEnabled(false);
                showLoadingDialog();
                postURL(4098, HomeUrl.EQUIPMENT_WANGGUAN_OPEN_NET, "deviceId", mItem.getDeviceId());
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optString returns an empty string when the count is absent, so the label is
                    // blanked rather than failing.
                    iniTextView(R.id.tv_num, data.optString("subDeviceQuantity"));
                    // Only an isOnline value of 1 counts as online. A missing field reads as 0
                    // through optInt and shows the offline label and dot.
                    if (data.optInt("isOnline") == 1) {
                        iniTextView(R.id.tv_line, "在线");
                        getImageView(R.id.iv_online).setImageResource(R.drawable.dot_online_3);
                    } else {
                        iniTextView(R.id.tv_line, "离线");
                        getImageView(R.id.iv_online).setImageResource(R.drawable.dot_online_false_3);
                    }
                }
                break;
            case 4098:
                // The scan screen opens only after the server accepts the open-network request.
                ScanWangGuanChildActivity.launch(this, mItem);
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // onFinish runs for every request code, including 4097, so the add area is also re-enabled
        // after the detail load.
        getView(R.id.area_add_zsb).setEnabled(true);
    }


    @Override
    public void onBackPressed() {
        // When the flow came through the scan screen's "立即体验" button, back clears the flag and
        // returns to MainActivity instead of the previous screen.
        if (EquipmentLogic.TIYAN_COME) {
            EquipmentLogic.TIYAN_COME = false;
            AtyManager.getInstance().showTargetAty(this, MainActivity.class);
        } else {
            super.onBackPressed();
        }
    }


}
