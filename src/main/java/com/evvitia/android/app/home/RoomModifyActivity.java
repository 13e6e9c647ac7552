/*
 * Lets the user edit a room by renaming it, changing its wallpaper and moving devices between this
 * room and other rooms, then saving it all at once. findViewById reads the RoomModel passed in the
 * intent and fires two requests whose replies fill nowRoomDatas (4097) and otherRoomDatas (4098).
 * Device moves happen only in memory: the delete icon on a current device hands it to
 * addOtherRoomDatas, and the add icon on another room's device goes through the confirm dialog in
 * removeData. The save button posts name, wallpaper and the final device id list as request 4099,
 * and a successful reply closes the screen.
 */
package com.evvitia.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.net.HttpUtils;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomModifyActivity extends BaseActivity {
    private NoSlidingGridView nowRoomGv;
    CommonAdapter<EquipmentModel> roomAdapter;
    CommonAdapter<RoomModel> adapterOtherRoom;
    private NoScrollListView otherRoomListView;
    /**
     * Devices now assigned to this room; roomAdapter holds this same list instance, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<EquipmentModel> nowRoomDatas = new ArrayList<>();
    /**
     * Other rooms with their devices; stays null until a 4098 reply carries data or a device is
     * moved out, and each RoomModel's equipment list backs one nested grid.
     */
    private List<RoomModel> otherRoomDatas;
    private ImageView iv_bg;

    /**
     * Room being edited, read from the intent extra keyed by this class's simple name; its id and
     * homeId go into every request.
     */
    private RoomModel mItem;
    private EditText  et_modify;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_room_modify);
    }

    @Override
    public void findViewById() {
        iniTextView(R.id.tv_title,"编辑空间", R.color.white);
        setBackWhite();
        setWhiteStatusBar();
        nowRoomGv = getView(R.id.gv_equipment_current);
        // Tablets get three device columns and phones two; initOtherRoomInfo applies the same rule
        // to the nested grids.
        if(AppUtils.isPad(this)){
            nowRoomGv.setNumColumns(3);
        }else {
            nowRoomGv.setNumColumns(2);
        }
        // The adapter is attached while nowRoomDatas is still empty, so the 4097 reply only has to
        // refill the list and notify.
        setNowRoomAdapter();

        otherRoomListView = getView(R.id.lv_equipment_other);

        et_modify = getView(R.id.et_modify);
        et_modify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newString = s.toString();

                // The clear icon is visible only while the field holds text.
                if (newString.length() > 0){
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                }else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }

                // setText re-enters this watcher with the cleaned text, and the caret is moved to
                // the end so typing continues after the last character.
                if (AppUtils.checkTeShuZiFu(newString)){
                    LogAppUtil.Show("包含特殊字符");
                    newString = AppUtils.removeTeshuzifu(newString);
                    et_modify.setText(newString);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }

                // Size is measured with AppUtils.getZijieSize, not character count; above 12 the
                // last character is dropped, and setText re-runs this watcher on the shorter text,
                // which trims again while the size is still over 12.
                if (AppUtils.getZijieSize(newString) > 12){
                    newString = newString.substring(0, newString.length() - 1);
                    et_modify.setText(newString);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }
            }
        });


        // The caller must supply this extra, because the lines below dereference it directly.
        mItem = (RoomModel)getIntent().getSerializableExtra(getClass().getSimpleName());
        HomeLogicUtil.ADD_HOME_WALLP = mItem.getRoomWallpaper();//保存时送的壁纸：本空间的，不是上一个空间留下的

        et_modify.setText(mItem.getRoomName());

        iv_bg = getView(R.id.iv_bg);
        // With no wallpaper the default room background is shown; otherwise the URL loads with the
        // large placeholder.
        if(TextUtils.isEmpty(mItem.getRoomWallpaper())){
            ImageUrlUtils.setImageUrl(null,iv_bg,R.mipmap.room_detail_bg);
        }else {
            ImageUrlUtils.setImageUrl(mItem.getRoomWallpaper(),iv_bg,R.mipmap.img_def_big);
        }
        // Save reads tv_room_name, not et_modify, so an edit only counts once it is confirmed with
        // tv_sure.
        iniTextView(R.id.tv_room_name,mItem.getRoomName());
        getRoomInfo();
        getOtherRoomInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // area_modify is the name-editing panel: tv_sure copies the field into tv_room_name, and
        // tv_cancel hides the panel and keeps the old name.
        switch (v.getId()){
            case R.id.iv_close:
                et_modify.setText(null);
                break;
            case R.id.tv_room_name:
                getView(R.id.area_modify).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sure:
                String roomName = et_modify.getText().toString();
                if(TextUtils.isEmpty(roomName)){
                    AppUtils.showToast("空间名称不能为空哦！");
                    return;
                }
                iniTextView(R.id.tv_room_name,roomName);
                getView(R.id.area_modify).setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                getView(R.id.area_modify).setVisibility(View.GONE);
                break;
            // Resets the shared wallpaper value to this room's current one, which updateUi may
            // have changed, before opening the picker.
            case R.id.area_theme_select:
                HomeLogicUtil.ADD_HOME_WALLP = mItem.getRoomWallpaper();
                LogAppUtil.Show("传送壁纸值："+HomeLogicUtil.ADD_HOME_WALLP);
                startActivity(new Intent(this, WallpaperActivity.class));
                break;
            case R.id.tv_save:
                String msg = getTextView(R.id.tv_room_name).getText().toString();
                if(TextUtils.isEmpty(msg)){
                    AppUtils.showToast("空间名称不能为空哦！");
                    return;
                }

                // The save proceeds only when ButtionFastUtils.canNext() returns true; otherwise
                // the tap is ignored with no feedback.
                if(ButtionFastUtils.canNext()){
                    showLoadingDialog();
                    // Ids are sent in the current order of nowRoomDatas, and an empty room still
                    // sends an empty array.
                    JSONArray jsonArray = new JSONArray();
                    if(nowRoomDatas != null && nowRoomDatas.size() > 0){
                        for(EquipmentModel model : nowRoomDatas){
                            jsonArray.put(model.getDeviceId());
                        }
                    }
                    // The wallpaper is taken from the shared HomeLogicUtil.ADD_HOME_WALLP field,
                    // not from mItem, so the value that field holds at save time is what gets
                    // stored.
                    Map<String, String> params = HttpUtils.getParams("homeId", mItem.getHomeId(),
                            "roomId", mItem.getId(), "roomName", msg, "roomWallpaper",HomeLogicUtil.ADD_HOME_WALLP);
                    // The string params form the body, and deviceIdList is added as a real JSON
                    // array rather than as a string.
                    JSONObject jsonObject = new JSONObject(params);

                    // If put throws, the trace is printed and the body is sent without
                    // deviceIdList.
                    try {
                        jsonObject.put("deviceIdList",jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postURL(4099,HomeUrl.ROOM_MODIFY,jsonObject);
                }
                break;
        }
    }
    /**
     * The reply arrives in onSuccess as 4097 and supplies this room's wallpaper and device list.
     */
    private void getRoomInfo() {
        postURL(4097,HomeUrl.ROOM_INFO,"roomId", mItem.getId(),
                "userId", HomeLogicUtil.infoModel.getId(), "homeId", mItem.getHomeId());
    }

    /**
     * The reply arrives in onSuccess as 4098 with the list of other rooms and their devices.
     */
    private void getOtherRoomInfo() {
        postURL(4098,HomeUrl.ROOM_OTHER,"roomId", mItem.getId(),
                "userId", HomeLogicUtil.infoModel.getId(), "homeId", mItem.getHomeId());
    }


    /**
     * Set when updateUi receives a new wallpaper URL, so that onResume reloads the background once
     * this screen is visible again.
     */
    private boolean needSetPic;

    @Override
    public void updateUi(int requestCode, Object... params) {
        super.updateUi(requestCode, params);
        // Update code 7 with at least one parameter is taken as a new wallpaper URL. It is stored
        // on mItem and only flagged here, and the image is loaded in onResume.
        if(requestCode == 7){
            if(params != null && params.length > 0){
                String url = params[0].toString();
                mItem.setRoomWallpaper(url);
                needSetPic = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so each wallpaper change triggers only one reload.
        if(needSetPic){
            needSetPic =false;
            ImageUrlUtils.setImageUrl(mItem.getRoomWallpaper(),iv_bg,R.mipmap.img_def_big);
        }
    }

    @Override
    public void onSuccess(int responseCode, JSONObject resultObj) {
        super.onSuccess(responseCode, resultObj);
        switch (responseCode){
            case 4097:
                JSONObject jsonData=resultObj.optJSONObject("data");
                if(jsonData!=null){
                    // The server's wallpaper replaces the one loaded from the intent extra.
                    ImageUrlUtils.setImageUrl(jsonData.optString("roomWallpaper"),iv_bg,R.mipmap.room_detail_bg);
                    JSONArray array=jsonData.optJSONArray("deviceInfoList");
                    // A missing or empty device list leaves nowRoomDatas as it was;
                    // updateNowRoomView then decides between the grid and the placeholder.
                    if(array!=null&&array.length()>0){
                        getView(R.id.area_current_noData).setVisibility(View.GONE);
                        List<EquipmentModel>  list= JSON.parseArray(array.toString(), EquipmentModel.class);
                        // The list is cleared and refilled in place because roomAdapter is bound
                        // to this instance.
                        nowRoomDatas.clear();
                        nowRoomDatas.addAll(list);
                        roomAdapter.notifyDataSetChanged();
                    }
                }
                updateNowRoomView();
                break;
            case 4098:
                JSONArray rooms=resultObj.optJSONArray("data");
                if(rooms!=null){
                    // The whole list is replaced, so showOtherRoomList must build a new adapter
                    // around it; notifying the old adapter would not be enough.
                    otherRoomDatas=  JSON.parseArray(rooms.toString(),RoomModel.class);
                }
                showOtherRoomList();
                updateOtherRoomView();
                break;
            case 4099:
                AppUtils.showToast("修改成功");
                // Notifies InsideUpdate listeners with code 8 before closing the screen.
                InsideUpdate.sendNotify(8);
                finish();
                break;
        }
    }

    /**
     * Builds the grid of this room's devices. Every cell shows the delete icon, and tapping it
     * moves that device out to the other rooms.
     */
    private void setNowRoomAdapter(){
        roomAdapter = new CommonAdapter<EquipmentModel>(this,nowRoomDatas,
                R.layout.home_item_equipment) {
            @Override
            public void convert(ViewHolder holder, final EquipmentModel item) {
                holder.getView(R.id.area_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.area_add).setVisibility(View.GONE);
                holder.initText(R.id.tv_name,item.getDeviceName());
                holder.initText(R.id.tv_room,item.getRoomName());
                holder.getView(R.id.iv_control).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.iv_control,R.mipmap.equip_del);
                // The cast requires area_content's parent in home_item_equipment to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.getView(R.id.area_content).getLayoutParams();
                layoutParams.topMargin= AppUtils.dip2px(5);
                layoutParams.rightMargin=AppUtils.dip2px(5);
                // Only isOnline equal to 1 counts as online; any other value shows the offline dot
                // and grey text.
                if(item.getIsOnline()==1){
                    holder.setImageResource(R.id.iv_status,R.drawable.dot_online_3);
                    holder.initText(R.id.tv_status,"在线").setTextColor(mContext.getResources().getColor(R.color.color_333333));
                }else {
                    holder.setImageResource(R.id.iv_status,R.drawable.dot_online_false_3);
                    holder.initText(R.id.tv_status,"离线").setTextColor(mContext.getResources().getColor(R.color.color_999999));
                }
                ImageUrlUtils.setImageUrl(item.getDeviceIcon(),(ImageView) holder.getView(R.id.iv_logo),R.mipmap.img_def);

                holder.getView(R.id.iv_control).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Move order: drop the device from this room and refresh its grid and
                        // empty state, then file it under another room and refresh that list.
                        // addOtherRoomDatas builds adapterOtherRoom itself when no list exists
                        // yet.
                        nowRoomDatas.remove(item);
                        roomAdapter.notifyDataSetChanged();
                        updateNowRoomView();

                        addOtherRoomDatas(item);
                        if(adapterOtherRoom!=null){
                            adapterOtherRoom.notifyDataSetChanged();
                        }
                        updateOtherRoomView();
                    }
                });
            }
        };
        nowRoomGv.setAdapter(roomAdapter);
    }

    /**
     * Files a device taken out of this room under another room. It tries, in order, the first room
     * whose name equals the device's roomName, then the first room named 全屋, then a new 全屋 entry
     * carrying the device's roomId. Rooms with a null equipment list are skipped by both searches.
     * Example: a device whose roomName is Kitchen joins the Kitchen entry if one exists; with
     * neither Kitchen nor 全屋 listed, a new 全屋 entry is appended.
     */
    private void addOtherRoomDatas(EquipmentModel item) {
        // Only this null branch builds a new adapter; the other branches change lists in place and
        // leave the notify to the caller.
        if(otherRoomDatas==null){
            otherRoomDatas=new ArrayList<>();
            RoomModel roomModel=new RoomModel();
            roomModel.setRoomName("全屋");
            roomModel.setRoomId(item.getRoomId());
            List<EquipmentModel> list=new ArrayList<>();
            list.add(item);
            roomModel.setEquipmentModels(list);
            otherRoomDatas.add(roomModel);
            showOtherRoomList();
        }else {
            for (RoomModel model:otherRoomDatas){
                if(TextUtils.equals(model.getRoomName(),item.getRoomName()) && model.getEquipmentModels()!=null){
                    model.getEquipmentModels().add(item);
                    return;
                }
            }
            for (RoomModel model:otherRoomDatas){
                if(TextUtils.equals(model.getRoomName(),"全屋") && model.getEquipmentModels()!=null){
                    model.getEquipmentModels().add(item);
                    return;
                }
            }
            // A new 全屋 entry is appended only when neither search found a target.
            RoomModel roomModel=new RoomModel();
            roomModel.setRoomName("全屋");
            roomModel.setRoomId(item.getRoomId());
            List<EquipmentModel> list=new ArrayList<>();
            list.add(item);
            roomModel.setEquipmentModels(list);
            otherRoomDatas.add(roomModel);
        }
    }

    /**
     * Switches between the grid and the empty placeholder by list size; it is called after every
     * change to nowRoomDatas.
     */
    private void updateNowRoomView() {
        if(nowRoomDatas.size()>0){
            nowRoomGv.setVisibility(View.VISIBLE);
            getView(R.id.area_current_noData).setVisibility(View.GONE);
        }else {
            nowRoomGv.setVisibility(View.GONE);
            getView(R.id.area_current_noData).setVisibility(View.VISIBLE);
        }
    }

    private void updateOtherRoomView() {
        // Both null and empty show the placeholder.
        if(otherRoomDatas!=null&&otherRoomDatas.size()!=0){
            getView(R.id.area_other_noData).setVisibility(View.GONE);
            otherRoomListView.setVisibility(View.VISIBLE);
        }else {
            getView(R.id.area_other_noData).setVisibility(View.VISIBLE);
            otherRoomListView.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is created on each call because otherRoomDatas may now be a different list
     * instance. Each row builds its own nested device grid.
     */
    private void showOtherRoomList() {
        adapterOtherRoom = new CommonAdapter<RoomModel>(this,otherRoomDatas, R.layout.home_item_roome_list) {
            @Override
            public void convert(ViewHolder holder, final RoomModel item) {
                holder.initText(R.id.tv_title,item.getRoomName());
                NoSlidingGridView groupGridView=holder.getView(R.id.sg_room);
                initOtherRoomInfo(groupGridView,item.getEquipmentModels(),item);
            }
        };
        otherRoomListView.setAdapter(adapterOtherRoom);
    }

    /**
     * Binds one other room's devices into its nested grid, where each cell's add icon asks before
     * moving the device here. models1 is the room's own equipment list, so removals change that
     * RoomModel directly.
     */
    private void initOtherRoomInfo(final NoSlidingGridView groupGridView, final List<EquipmentModel> models1,
                                   final RoomModel mRoom) {
        if(AppUtils.isPad(this)){
            groupGridView.setNumColumns(3);
        }else {
            groupGridView.setNumColumns(2);
        }
        groupGridView.setAdapter(new CommonAdapter<EquipmentModel>(this,models1,
                R.layout.home_item_equipment) {
            @Override
            public void convert(ViewHolder holder, final EquipmentModel item) {
                holder.getView(R.id.area_content).setVisibility(View.VISIBLE);
                holder.getView(R.id.area_add).setVisibility(View.GONE);
                holder.initText(R.id.tv_name,item.getDeviceName());
                holder.initText(R.id.tv_room,item.getRoomName());
                if(item.getIsOnline()==1){
                    holder.setImageResource(R.id.iv_status,R.drawable.dot_online_3);
                    holder.initText(R.id.tv_status,"在线").setTextColor(mContext.getResources().getColor(R.color.color_333333));
                }else {
                    holder.setImageResource(R.id.iv_status,R.drawable.dot_online_false_3);
                    holder.initText(R.id.tv_status,"离线").setTextColor(mContext.getResources().getColor(R.color.color_999999));
                }
                holder.getView(R.id.iv_control).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.getView(R.id.area_content).getLayoutParams();
                layoutParams.topMargin=AppUtils.dip2px(5);
                layoutParams.rightMargin=AppUtils.dip2px(5);
                holder.setImageResource(R.id.iv_control,R.mipmap.equip_add);
                ImageUrlUtils.setImageUrl(item.getDeviceIcon(),(ImageView) holder.getView(R.id.iv_logo),R.mipmap.img_def);

                holder.getView(R.id.iv_control).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeData(item,models1,groupGridView,mRoom);
                    }
                });
            }
        });
    }

    /**
     * Confirm dialog for moving a device from another room into this one, where cancel only
     * dismisses. The dialog from AppUtils.getDialog must contain the three view ids used here.
     */
    private void removeData(final EquipmentModel item,final List<EquipmentModel> models1,
                            final NoSlidingGridView groupGridView, final RoomModel mRoom) {
        final Dialog dialog = AppUtils.getDialog(this);
        Window window =dialog.getWindow();
        TextView tv_1 = (TextView)window.findViewById(R.id.tv_expose_hint_dialog);
        tv_1.setText("确认将"+item.getDeviceName()+"移动到当前空间吗");
        TextView tv_2 =  (TextView)window.findViewById(R.id.but_expose_hint_cancel);
        tv_2.setText("取消");
        TextView tv_3 =  (TextView)window.findViewById(R.id.but_expose_hint_confirm);
        tv_3.setText("确定");

        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The removal uses EquipmentModel equality, and the nested grid is refreshed
                // through the adapter it currently holds.
                models1.remove(item);
                ((CommonAdapter)groupGridView.getAdapter()).notifyDataSetChanged();
                // A room left with no devices is dropped from the outer list so no empty row
                // remains.
                if(models1.size()==0){
                    otherRoomDatas.remove(mRoom);
                    adapterOtherRoom.notifyDataSetChanged();
                    updateOtherRoomView();
                }
                // The device is appended last, so its id also comes last in the list sent on save.
                nowRoomDatas.add(item);
                roomAdapter.notifyDataSetChanged();
                updateNowRoomView();
            }
        });
        dialog.show();
    }
}
