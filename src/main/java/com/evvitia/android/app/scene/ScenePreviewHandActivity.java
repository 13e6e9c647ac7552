/*
 * Lets the user create, edit or delete a manual scene held in one SceneDetailModel received
 * through the launching intent. A non-empty sceneId puts the screen in edit mode and fetches the
 * server copy (request 4097); otherwise it starts blank in create mode. The name, room, icon and
 * shortcut flag are edited in place on that shared model, and actions are added through another
 * screen whose result (code 101) is merged into the model's action list. Saving posts the whole
 * model as JSON (4098), deleting posts the sceneId (4099). Every reply is routed back through
 * onSuccess by those request codes, and onFinish hides the loading dialog.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.manager.MyApplication;
import com.evvitia.android.app.scene.adapter.ScenePreviewActionAdapter;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.model.SceneMyModel;
import com.evvitia.android.app.scene.utils.PopShowTapSceneAddress;
import com.evvitia.android.app.scene.utils.PopShowTapSceneLogo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a pull-to-refresh listener so a refresh re-requests the scene detail. findViewById reads
 * mSceneDetailModel without a null check, so the model must already have been read in
 * setContentView.
 */
public class ScenePreviewHandActivity extends BaseActivity  implements RefreshLayout.OnRefreshListener {

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_preview_hand_activity);
        // The model is keyed by this class's simple name, matching launch(); a missing extra
        // leaves it null, and findViewById then dereferences it.
        mSceneDetailModel = (SceneDetailModel) getIntent().getSerializableExtra(ScenePreviewHandActivity.class.getSimpleName());
        // launch sends the device list as a JSON string, so it is parsed back here only when
        // present; otherwise mSceneDevices stays null.
        String mSceneDevicesJson = (String) getIntent().getSerializableExtra("sceneDevices");
        if(mSceneDevicesJson != null){
            mSceneDevices = JSON.parseArray(mSceneDevicesJson,SceneMyModel.SceneMyModelBean.SceneDevicesBean.class);
        }
    }

    @Override
    public void findViewById() {
        // A non-empty sceneId means an existing scene: the title switches to preview, the right
        // header text becomes a delete action, and the detail is fetched.
        if(mSceneDetailModel.getSceneId() != null && !mSceneDetailModel.getSceneId().isEmpty()){
            isCreatScene = false;
            setTitle("场景预览").setTextColor(getResources().getColor(R.color.color_333333));
            iniTextView(R.id.aty_head_tv_right, "删除", R.color.color_999999).setVisibility(View.VISIBLE);
            // The fetch is asynchronous; its reply arrives in onSuccess case 4097, which replaces
            // mSceneDetailModel and redraws the list and header.
            getSceneDetail();
        }else{
            isCreatScene = true;
            setTitle("新建手动场景").setTextColor(getResources().getColor(R.color.color_333333));
        }

        noScrollListViewAction = (NoScrollListView) getView(R.id.lv_view);

        et_modify = (EditText) getView(R.id.et_modify);
        et_modify.setText(mSceneDetailModel.getSceneName());
        // Shows or hides the clear button and sanitizes the name as it is typed.
        et_modify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if(text.length()  >  0){
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                }else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }
                // Disallowed characters are stripped and written back. setText re-enters this
                // watcher with the cleaned text, and the cursor is moved to the end so typing
                // continues after it.
                if (AppUtils.checkTeShuZiFu(text)) {
                    LogAppUtil.Show("包含特殊字符");
                    text = AppUtils.removeTeshuzifu(text);
                    et_modify.setText(text);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }
                // When AppUtils.getZijieSize reports more than 20, only the last character is cut.
                // setText then re-runs this watcher, so a long paste is trimmed one character per
                // pass until the size is 20 or less.
                if (AppUtils.getZijieSize(text) > 20) {
                    String text_modify = text.substring(0, text.length() - 1);
                    et_modify.setText(text_modify);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }
            }
        });
        noScrollListViewAction = (NoScrollListView) getView(R.id.lv_view);
        // The adapter starts with no rows; resetDatas fills it whenever actions are added, removed
        // or loaded from the server.
        adapterAction = new ScenePreviewActionAdapter(this, null);
        ((ScenePreviewActionAdapter)adapterAction).mSceneChildType = "a";
        ((ScenePreviewActionAdapter)adapterAction).setTapClickLitener((v, dto) -> {
            // The delete icon removes that action from the model itself, the same list that
            // sceneEdit later submits, then re-feeds the adapter and hides the list when it
            // becomes empty.
            int id = v.getId();
            if(id == R.id.iv_delete){
                mSceneDetailModel.getAction().remove(dto);
                adapterAction.resetDatas(mSceneDetailModel.getAction());
                //0是可见！！！！！！！！！
                noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        noScrollListViewAction.setAdapter(adapterAction);
        // Fills the header from the intent's model right away; in edit mode it runs again once the
        // server detail arrives.
        updateView();
    }


    private EditText et_modify;
    private NoScrollListView noScrollListViewAction;
    private CommonAdapter<SceneDetailModel.ActionDTO> adapterAction;

    /**
     * The scene being edited. It is replaced wholesale when the detail loads, mutated in place by
     * the name, room, icon, shortcut and action handlers, and serialized on save.
     */
    private SceneDetailModel mSceneDetailModel;
    private List<SceneMyModel.SceneMyModelBean.SceneDevicesBean> mSceneDevices;

    /**
     * The model travels as a serializable extra under this class's simple name. The device list is
     * turned into a JSON string only when it is non-null.
     */
    public static void launch(SceneDetailModel sceneDetailModel,List<SceneMyModel.SceneMyModelBean.SceneDevicesBean> sceneDevices, Activity activity) {
        Intent intent = new Intent(activity, ScenePreviewHandActivity.class);
        intent.putExtra(ScenePreviewHandActivity.class.getSimpleName(), sceneDetailModel);
        if(sceneDevices != null){
            intent.putExtra("sceneDevices", JSON.toJSONString(sceneDevices));
        }
        activity.startActivity(intent);
    }
    /**
     * Set in findViewById: true when no sceneId was given. After a successful save it decides
     * between sending notification 18 and closing the screen.
     */
    private boolean isCreatScene = false;
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the action rows whenever the screen returns to the foreground.
        adapterAction.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {
        // The TIYAN_COME flag is one-shot: it is cleared and control jumps to
        // SceneAddSelectActivity without asking. Otherwise a confirmation dialog appears, and the
        // screen closes only if the user confirms.
        if(EquipmentLogic.TIYAN_COME){
            EquipmentLogic.TIYAN_COME = false;
            AtyManager.getInstance().showTargetAty(this, SceneAddSelectActivity.class);
        }else {
            // The dialog is kept in a field so the button listeners can dismiss it. The delete
            // confirmation shares this field, so it holds whichever dialog was shown last.
            dialog = AppUtils.getDialog(this);
            Window window = dialog.getWindow();
            TextView tv_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
            tv_dialog.setText("场景未保存，是否退出？");
            TextView but_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
            but_cancel.setText("取消");
            TextView but_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
            but_confirm.setText("确定");
            but_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            but_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * 添加任务
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 carries added or edited actions. The single-action JSON is checked
        // first, and the list JSON is read only when the single one is empty.
        if (resultCode == 101) {
            List<SceneDetailModel.ActionDTO> actionBeanList = new ArrayList<>();
            String serializableSingle = (String) data.getSerializableExtra("actionBeanJson");
            if (!TextUtils.isEmpty(serializableSingle)) {
                SceneDetailModel.ActionDTO actionBean = JSON.parseObject(serializableSingle,SceneDetailModel.ActionDTO.class);
                actionBeanList.add(actionBean);
            } else {
                String serializableGroup = (String) data.getSerializableExtra("actionBeanListJson");
                if (!TextUtils.isEmpty(serializableGroup)) {
                    actionBeanList = JSON.parseArray(serializableGroup,SceneDetailModel.ActionDTO.class);
                }
            }
            // If nothing was parsed, the model is left untouched.
            if (actionBeanList.size() < 1) return;
            if(mSceneDetailModel.getAction() == null){
                mSceneDetailModel.setAction(new ArrayList<SceneDetailModel.ActionDTO>());
            }
            for (SceneDetailModel.ActionDTO actionBean : actionBeanList) {
                // An action without an id is new. It gets a temporary id "tempId_" + current
                // millis + "_" + current list size and is appended. Because the size grows with
                // each append, two actions added in the same millisecond still differ, e.g.
                // "tempId_<millis>_2" and "tempId_<millis>_3".
                if(TextUtils.isEmpty(actionBean.getActionId())){
                    actionBean.setActionId("tempId_" + new Date().getTime() + "_" + mSceneDetailModel.getAction().size());
                    mSceneDetailModel.getAction().add(actionBean);
                }
                else {
                    // An action that has an id replaces the entry with the same id at its old
                    // position. If no entry matches, it is not added.
                    for(int i = 0; i < mSceneDetailModel.getAction().size();i++){
                        SceneDetailModel.ActionDTO actionBeanItem = mSceneDetailModel.getAction().get(i);
                        if(!TextUtils.isEmpty(actionBeanItem.getActionId()) && actionBeanItem.getActionId().equals(actionBean.getActionId())){
                            mSceneDetailModel.getAction().set(i,actionBean);
                            break;
                        }
                    }
                }
            }
            // Re-feeds the adapter from the model so the rows match the merged list.
            adapterAction.resetDatas(mSceneDetailModel.getAction());
            //0是可见！！！！！！！！！
            noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 编辑场景
     */
    private void sceneEdit() {
        // 15 is the same type value passed to SceneSelectActionActivity.launch. Name and
        // description are both copied from the name label, which shows a placeholder when no name
        // was confirmed.
        mSceneDetailModel.setStId(15);
        mSceneDetailModel.setSceneName(getTextView(R.id.item_scene_name_set).getText().toString());
        mSceneDetailModel.setDescription(getTextView(R.id.item_scene_name_set).getText().toString());
        // Any launch list that does not hold exactly one entry is replaced by a single manual
        // trigger (times 1, src "user"). This happens before validation, so the model is changed
        // even when the save is then refused.
        if (mSceneDetailModel.getLaunch() == null || mSceneDetailModel.getLaunch().size() != 1){
            //手动模式-执行条件
            SceneDetailModel.LaunchDTO dto1 = new SceneDetailModel.LaunchDTO();
            dto1.setTimes(1);
            dto1.setSrc("user");
            dto1.setLaunchName("手动执行");
            List<SceneDetailModel.LaunchDTO> launch = new ArrayList<>();
            launch.add(dto1);
            mSceneDetailModel.setLaunch(launch);
        }
        // The placeholder text counts as empty because the label shows it whenever the name is
        // blank.
        if (TextUtils.isEmpty(mSceneDetailModel.getSceneName()) || mSceneDetailModel.getSceneName().equals("请输入场景名称")) {
            AppUtils.showToast("场景名称不可为空");
            return;
        }
        if (mSceneDetailModel.getAction() == null || mSceneDetailModel.getAction().isEmpty()) {
            AppUtils.showToast("最少添加一条执行任务");
            return;
        }

        // Temporary ids exist only on the device, so they are blanked in the model before posting,
        // and locally created actions go out with an empty actionId.
        for(SceneDetailModel.ActionDTO actionBean : mSceneDetailModel.getAction()){
            if(!TextUtils.isEmpty(actionBean.getActionId()) && actionBean.getActionId().startsWith("tempId_")){
                actionBean.setActionId("");
            }
        }
        // The model is converted to a fastjson string and then to the org.json object that postURL
        // takes; a conversion error is only printed.
        JSONObject sceneJson = null;
        try {
            sceneJson = new JSONObject(JSON.toJSONString(mSceneDetailModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // Request code 4098 sends the reply to the save branch of onSuccess.
        postURL(4098, HomeUrl.SCENE_CREAT_EDIT, sceneJson);
    }

    /**
     * Sends the sceneId and the current home id as spaceId; the reply comes back under 4099.
     */
    private void sceneDelete() {
        showLoadingDialog();
        //删除场景
        postURL(4099, HomeUrl.SCENE_DELETE, "sceneId", mSceneDetailModel.getSceneId(),"spaceId", HomeLogicUtil.HOME_ID);
    }

    private Dialog dialog;

    /**
     * Calls super first, then dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bottom_submit: {
                sceneEdit();
            }
                break;
            case R.id.iv_close: {
                ((TextView) findViewById(R.id.et_modify)).setText(null);
            }
            break;
            case R.id.aty_head_tv_right:
                // The delete request is sent only after the user confirms this dialog.
                dialog = AppUtils.getDialog(this);
                Window window = dialog.getWindow();
                TextView tv_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
                tv_dialog.setText("确定删除此场景，执行中的任务不会中断！");
                TextView but_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
                but_cancel.setText("取消");
                TextView but_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
                but_confirm.setText("确定");
                but_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                but_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        sceneDelete();
                    }
                });
                dialog.show();
                break;
            case R.id.scene_address_set:
                showSceneAddressSelect();
                break;
            case R.id.item_scene_name_icon:
            case R.id.item_scene_name_set:
                // Opens the name editor; the label is updated only when tv_sure is pressed, and
                // tv_cancel closes it without copying.
                findViewById(R.id.area_modify).setVisibility(View.VISIBLE);

                break;
            case R.id.scene_head_image:
                showSceneLogoSelect();
                break;
            case R.id.scen_kj_switch:
                // Flips the shortcut flag between 0 and 1; 0 shows the open icon and 1 the closed
                // icon, matching updateView.
                mSceneDetailModel.setShortcutLabel(mSceneDetailModel.getShortcutLabel() == 0 ? 1:0);
                ImageUrlUtils.setImageUrl(null, ((ImageView) findViewById(R.id.scen_kj_switch)), mSceneDetailModel.getShortcutLabel() == 0 ? R.mipmap.scene_zx_open : R.mipmap.scene_zx_close);
                break;
            case R.id.tv_cancel:
                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(this);
                break;
            case R.id.tv_sure:
                EditText editText = (EditText) findViewById(R.id.et_modify);
                // An empty name puts the placeholder back and hides the name icon, keeping the
                // label consistent with the check in sceneEdit.
                getTextView(R.id.item_scene_name_set).setText(TextUtils.isEmpty(editText.getText()) ? "请输入场景名称" : editText.getText());
                getTextView(R.id.item_scene_name_icon).setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(this);
                break;
            case R.id.item_add_task: {
                // Opens the action picker with type 15 and child type "a", the same values used
                // for stId and the adapter. Its result arrives in onActivityResult.
                SceneSelectActionActivity.launch(15,"a",this);
            }
            break;
        }
    }

    /**
     * Redraws the icon, name, room and shortcut state from the model. An empty room name falls
     * back to a default room label.
     */
    private void updateView(){
        sceneLogoLoadImageUrl(mSceneDetailModel.getIcon());
        getTextView(R.id.item_scene_name_set).setText(TextUtils.isEmpty(mSceneDetailModel.getSceneName()) ? "请输入场景名称" : mSceneDetailModel.getSceneName());
        getTextView(R.id.item_scene_name_icon).setVisibility(TextUtils.isEmpty(mSceneDetailModel.getSceneName()) ? View.GONE : View.VISIBLE);
        ((TextView)findViewById(R.id.scene_address_set)).setText(TextUtils.isEmpty(mSceneDetailModel.getRoomName()) ? "全屋" : mSceneDetailModel.getRoomName());
        ImageUrlUtils.setImageUrl(null, ((ImageView) findViewById(R.id.scen_kj_switch)),mSceneDetailModel.getShortcutLabel() == 0?  R.mipmap.scene_zx_open : R.mipmap.scene_zx_close);
    }

    /**
     * The response's data array is a list of image URLs, each wrapped with its position and shown
     * in a popup that starts at index 0. Picking one sets the model icon and reloads the header
     * image. onFinish hides the loading dialog whether or not the list was empty.
     */
    private void showSceneLogoSelect(){
        showLoadingDialog();
        ApiUrlUtil.getUrl(HomeUrl.SCENE_LOGO_LIST, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                JSONArray jsonArray = object.optJSONArray("data");
                if(jsonArray != null && jsonArray.length() > 0){
                    List<String> sceneLogoList = JSON.parseArray(jsonArray.toString(),String.class);
                    List<PopShowTapSceneLogo.PopShowSceneLogoModel> popShowModelList = new ArrayList<>();
                    for(int i = 0; i < sceneLogoList.size() ; i++){
                        PopShowTapSceneLogo.PopShowSceneLogoModel popShowModel = new PopShowTapSceneLogo.PopShowSceneLogoModel();
                        popShowModel.setIndex(i);
                        popShowModel.setImageUrl(sceneLogoList.get(i));
                        popShowModelList.add(popShowModel);
                    }
                    PopShowTapSceneLogo popShow = PopShowTapSceneLogo.getInstance(ScenePreviewHandActivity.this,0,"选择场景图标",popShowModelList);
                    popShow.setOnOkClickLitener(new PopShowTapSceneLogo.OnOkClickLitener() {
                        @Override
                        public void onOkClick(PopShowTapSceneLogo.PopShowSceneLogoModel popSceneModel) {
                            mSceneDetailModel.setIcon(popSceneModel.getImageUrl());
                            sceneLogoLoadImageUrl(popSceneModel.getImageUrl());
                        }
                    });
                    popShow.show(getSupportFragmentManager(), "TAG");
                }else{
                    AppUtils.showToast("获取房间列表为空");
                }
            }
            @Override
            public void onFinish() {
                hideLodingDialog();
            }
        });
    }
    private void sceneLogoLoadImageUrl(String urlImage){
        // Uses the application context for the load, and shows scene_logo_1 until the image
        // arrives.
        Glide.with(MyApplication.application).load(urlImage).placeholder(R.mipmap.scene_logo_1).into((ImageView) getView(R.id.scene_head_image));
    }
    /**
     * Rooms are requested with the current home and user ids. The popup preselects the room whose
     * id equals the model's roomId; if none matches it starts at 0, and if several match the last
     * one wins.
     */
    private void showSceneAddressSelect(){
        showLoadingDialog();
        ApiUrlUtil.postUrl(HomeUrl.ROOM_LIST, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                JSONArray jsonArray = object.optJSONArray("data");
                if(jsonArray != null && jsonArray.length() > 0){
                    List<RoomModel> roomList = JSON.parseArray(jsonArray.toString(),RoomModel.class);
                    List<PopShowTapSceneAddress.PopShowSceneAddressModel> popShowTapSceneAddressModelList = new ArrayList<>();

                    int indexSet = 0;
                    for(int i = 0; i < roomList.size() ; i++){
                        RoomModel room = roomList.get(i);
                        PopShowTapSceneAddress.PopShowSceneAddressModel popShowModel = new PopShowTapSceneAddress.PopShowSceneAddressModel();
                        popShowModel.setIndex(i);
                        popShowModel.setRoomId(room.getRoomId());
                        popShowModel.setRoomName(room.getRoomName());
                        popShowModel.setData(room);
                        if(!TextUtils.isEmpty(mSceneDetailModel.getRoomId()) && mSceneDetailModel.getRoomId().equals(room.getRoomId())){
                            indexSet = i;
                        }
                        popShowTapSceneAddressModelList.add(popShowModel);
                    }
                    PopShowTapSceneAddress popShow = PopShowTapSceneAddress.getInstance(ScenePreviewHandActivity.this,indexSet,"选择场景位置",popShowTapSceneAddressModelList);
                    popShow.setOnOkClickLitener(new PopShowTapSceneAddress.OnOkClickLitener() {
                        @Override
                        public void onOkClick(PopShowTapSceneAddress.PopShowSceneAddressModel popSceneModel) {
                            // Both the id and the name are stored so that updateView and the saved
                            // JSON stay in agreement with the chosen room.
                            mSceneDetailModel.setRoomId(popSceneModel.getRoomId());
                            mSceneDetailModel.setRoomName(popSceneModel.getRoomName());
                            ((TextView)getView(R.id.scene_address_set)).setText(popSceneModel.getRoomName());
                        }
                    });
                    popShow.show(getSupportFragmentManager(), "TAG");
                }else{
                    AppUtils.showToast("获取房间列表为空");
                }
            }
            @Override
            public void onFinish() {
                hideLodingDialog();
            }
        },"homeId", HomeLogicUtil.HOME_ID,"userId", HomeLogicUtil.infoModel.getId());
    }

    /**
     * The reply is handled by onSuccess case 4097.
     */
    private void getSceneDetail(){
        //获取场景详情信息
        postURL(4097, HomeUrl.SCENE_DETAIL, "sceneId",mSceneDetailModel.getSceneId());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-requests the same scene detail.
        getSceneDetail();
    }
    @Override
    public void onSuccess(int type, JSONObject result) {
        super.onSuccess(type, result);
        switch (type) {
            case 4097: {
                //请求结果 - 场景详情
                JSONObject jsonObject = result.optJSONObject("data");
                // The model is replaced only when data is a non-empty object; otherwise the
                // existing model is kept, but the list and header are still redrawn.
                if(jsonObject != null && jsonObject.length() > 0){
                    mSceneDetailModel = JSON.parseObject(jsonObject.toString(),SceneDetailModel.class);
                }
                adapterAction.resetDatas(mSceneDetailModel.getAction());
                //0是可见！！！！！！！！！
                noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
                updateView();
            }
            break;
            case 4098: {
                //请求结果 - 保存场景成功
                AppUtils.showToast("保存成功");
                // A newly created scene sends notification 18 and the screen stays open; an edited
                // scene closes the screen.
                if(isCreatScene){
                    InsideUpdate.sendNotify(18);
                }else{
                    finish();
                }
            }
            break;
            case 4099: {
                //请求结果 - 场景删除
                AppUtils.showToast("删除成功");
                finish();
            }break;

        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs after every request code, so the loading dialog is hidden even for requests that
        // did not show it.
        hideLodingDialog();
    }

}
