/*
 * Lets the user name a just-added device and choose its room before opening its control screen.
 * findViewById fills the name field from the EquipmentModel passed in the Intent and asks for the
 * home's room list, and onSuccess turns each room into a tappable chip. Tapping a chip sends a
 * room change at once. The confirm button either saves a new name first or goes straight to the
 * control screen. Replies are told apart by request codes 4097 (rooms), 4098 (rename) and 4099
 * (room change).
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.net.HttpUtils;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.widget.FlowLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectSuccessActivity extends BaseActivity {

    /**
     * Device passed in by launch; after a rename its name is updated to match what was saved.
     */
    EquipmentModel mEquipment;


    /**
     * When a room is chosen, the ids of these devices are sent ahead of this device's id.
     */
    private List<EquipmentModel> nowRoomDatas = new ArrayList<>();

    private FlowLayout flowLayout;
    /**
     * Chip of the room currently chosen, or null before any tap.
     */
    private TextView tvRoom;
    private EditText etName;

    public static void launch(boolean addWifi, EquipmentModel equipmentModel, Activity activity) {
        Intent intent = new Intent(activity, ConnectSuccessActivity.class);
        intent.putExtra(ConnectSuccessActivity.class.getSimpleName(), addWifi);
        // The model travels as a Serializable extra and is read back with getSerializableExtra
        // under the same key.
        intent.putExtra("item", equipmentModel);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_connect_success);
    }

    @Override
    public void findViewById() {
        flowLayout = (FlowLayout) getView(R.id.fl_content);
        // The room label and chip area stay hidden until the room list arrives with at least one
        // room.
        getView(R.id.tv_1).setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
        mEquipment = (EquipmentModel) getIntent().getSerializableExtra("item");
        etName = (EditText) getView(R.id.et_name);
        etName.setText(mEquipment.getDeviceName());
        ImageUrlUtils.setImageUrl(HomeLogicUtil.connectDeviceModule.getCategoryModel().getImgPath(),
                (ImageView) getView(R.id.iv_logo), R.mipmap.img_def);
        getRoomList();
    }

    private void getRoomList() {
        postURL(4097, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_scan_repeat) {
            String newName = etName.getText().toString();
            // An empty name stops here with a toast, and nothing is sent.
            if (TextUtils.isEmpty(newName)) {
                AppUtils.showToast("请输入设备名称");
                return;
            }

            if (ButtionFastUtils.canNext()) {
                // The flag is set before either path to the control screen.
                EquipmentLogic.TIYAN_COME = true;
                // If the name is unchanged, no request is sent; if it changed, the rename (4098)
                // runs first and onSuccess opens the control screen.
                if (TextUtils.equals(newName, mEquipment.getDeviceName())) {
                    EquipmentLogic.startControlActivty(this, mEquipment);
                } else {
                    showLoadingDialog();
                    postURL(4098, HomeUrl.EQUIPMENT_MODIFY, "deviceId", mEquipment.getDeviceId(), "deviceName", newName);
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 4097://获取房间列表
                JSONArray object2 = result.optJSONArray("data");
                // Each room becomes a chip tagged with its RoomModel, which the listener reads
                // back. Chips are appended, so a second reply would add a second set.
                if (object2 != null && object2.length() > 0) {
                    getView(R.id.tv_1).setVisibility(View.VISIBLE);
                    flowLayout.setVisibility(View.VISIBLE);
                    List<RoomModel> models = JSON.parseArray(object2.toString(), RoomModel.class);
                    for (RoomModel model : models) {
                        TextView textView = getTextViewF(this, model.getRoomName(), R.color.color_333333);
                        textView.setTag(model);
                        textView.setOnClickListener(listener);
                        flowLayout.addView(textView);
                    }
                } else {
                    getView(R.id.tv_1).setVisibility(View.GONE);
                    flowLayout.setVisibility(View.GONE);
                }
                break;
            case 4098://修改数据
                // Reads the field again when the reply arrives, so the stored name is whatever the
                // field holds at that moment.
                mEquipment.setDeviceName(etName.getText().toString());
                EquipmentLogic.startControlActivty(this, mEquipment);
                break;
            case 4099://更改设备房间
                AppUtils.showToast("修改成功");
                break;
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous chip is reset first. If the tapped chip is the one already chosen, it
            // is only reset, and because tvRoom still points at it, later taps on it send nothing.
            if (tvRoom != null) {
                tvRoom.setTextColor(getResources().getColor(R.color.color_333333));
                tvRoom.setBackgroundResource(R.drawable.round_grey_30);
            }
            if (tvRoom != view) {
                tvRoom = (TextView) view;
                tvRoom.setTextColor(getResources().getColor(R.color.white));
                tvRoom.setBackgroundResource(R.drawable.app_color_oval);
                final RoomModel roomModel = (RoomModel) tvRoom.getTag();
                if (ButtionFastUtils.canNext()) {
                    // deviceIdList holds the nowRoomDatas ids followed by this device's id; with
                    // an empty list it is a single id, for example [deviceId].
                    JSONArray array = new JSONArray();
                    if (nowRoomDatas != null && nowRoomDatas.size() > 0) {
                        for (EquipmentModel string : nowRoomDatas) {
                            array.put(string.getDeviceId());
                        }
                    }
                    array.put(mEquipment.getDeviceId());
                    // homeId and roomId form the body and the id array is added to it; a
                    // JSONException here is only printed, and the request is still sent.
                    Map<String, String> map = HttpUtils.getParams("homeId", HomeLogicUtil.HOME_ID, "roomId", roomModel.getId());
                    JSONObject jsonObject = new JSONObject(map);
                    try {
                        jsonObject.put("deviceIdList", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showLoadingDialog();
                    postURL(4099, HomeUrl.ROOM_MODIFY, jsonObject);
                }
            }
        }
    };


    /**
     * Builds one room chip with wrap-content size, a grey rounded background and 14 sp text.
     * Margins and padding are in raw pixels. setMargins still takes effect after setLayoutParams
     * because the view holds the same params object.
     */
    private TextView getTextViewF(Context context, String text, int color) {
        TextView tv_content = new TextView(context);
        tv_content.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_content.setLayoutParams(params);
        params.setMargins(0, 0, 12, 12);
        tv_content.setPadding(28, 12, 28, 12);
        tv_content.setTextColor(context.getResources().getColor(color));
        tv_content.setTextSize(14);
        tv_content.setText(text);
        tv_content.setBackgroundResource(R.drawable.round_grey_30);
        return tv_content;

    }


}
