/*
 * Shows a screen for creating or editing an automatic scene, with its name, icon, room, in-force
 * time, trigger conditions and actions, and saves or deletes it on the server. One
 * SceneDetailModel holds all edits. It comes in through the launching Intent, is given defaults
 * for a new scene or refetched for an existing one, and is changed by dialogs, pickers and the
 * results of child activities. The three lists show the model's sub-lists through adapters, and
 * every change resets the adapter from the model and hides an empty list. Requests go through the
 * base class's postURL with a request type, and onSuccess switches on that type to refresh, close
 * or notify.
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
import android.widget.AdapterView;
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
import com.evvitia.android.app.scene.adapter.ScenePreviewLaunchAdapter;
import com.evvitia.android.app.scene.adapter.ScenePreviewStatusAdapter;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.model.SceneMyModel;
import com.evvitia.android.app.scene.utils.PopShowTapSceneAddress;
import com.evvitia.android.app.scene.utils.PopShowTapSceneLogo;
import com.evvitia.android.app.scene.utils.PopShowTipSelect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenePreviewAutoActivity extends BaseActivity  implements RefreshLayout.OnRefreshListener {


    /**
     * The one model this screen edits; trigger, action and time edits change it in place, and a
     * successful detail load replaces it with a new object.
     */
    private SceneDetailModel mSceneDetailModel;

    /**
     * Starts this screen. The model travels as a Serializable extra keyed by this class's simple
     * name, and the device list, when given, travels as a fastjson string so the list elements
     * need not be Serializable themselves.
     */
    public static void launch(SceneDetailModel mSceneDetailModel, List<SceneMyModel.SceneMyModelBean.SceneDevicesBean> sceneDevices, Activity activity) {
        Intent main = new Intent(activity, ScenePreviewAutoActivity.class);
        main.putExtra(ScenePreviewAutoActivity.class.getSimpleName(), mSceneDetailModel);
        if (sceneDevices != null) {
            main.putExtra("sceneDevices", JSON.toJSONString(sceneDevices));
        }
        activity.startActivity(main);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_preview_auto_activity);
        // Both extras must be read here, before findViewById, because that method dereferences the
        // model at once and would throw if it were still null.
        mSceneDetailModel = (SceneDetailModel) getIntent().getSerializableExtra(ScenePreviewAutoActivity.class.getSimpleName());
        // A String is Serializable, so getSerializableExtra returns the JSON text put in by
        // launch; it is null when launch got a null list.
        String stringExtra = (String)getIntent().getSerializableExtra("sceneDevices" );
        if(stringExtra != null){
            mSceneDevices = JSON.parseArray(stringExtra, SceneMyModel.SceneMyModelBean.SceneDevicesBean.class);
        }
    }

    @Override
    public void findViewById() {

        // An empty or null sceneId means create mode; any other value means edit mode, which shows
        // the delete button and fetches the stored detail.
        if (mSceneDetailModel.getSceneId() == null || mSceneDetailModel.getSceneId().isEmpty()) {
            isCreatScene=true;
            setTitle("新建自动场景").setTextColor(getResources().getColor(R.color.color_333333));
            //有默认值
            mSceneDetailModel.setInForceTime(new SceneDetailModel.InForceTimeDTO());
            // New scenes default to weekdays 1 to 7 from 00:00 to 23:59, so updateView has a time
            // title to show before the user opens the time picker.
            mSceneDetailModel.getInForceTime().setType(0);
            mSceneDetailModel.getInForceTime().setWeekday("1,2,3,4,5,6,7");
            mSceneDetailModel.getInForceTime().setStartTime("00:00");
            mSceneDetailModel.getInForceTime().setEndTime("23:59");
            mSceneDetailModel.getInForceTime().setTitle("每天 全天");

        } else {
            isCreatScene=false;
            iniTextView(R.id.aty_head_tv_right, "删除", R.color.color_999999).setVisibility(View.VISIBLE);
            setTitle("场景预览").setTextColor(getResources().getColor(R.color.color_333333));
            getSceneDetail();
        }

        // Limit on the size that AppUtils.getZijieSize reports for the typed name, not on the
        // character count.
        int maxInput = 20;
        et_modify = (EditText) getView(R.id.et_modify);
        et_modify.setText(mSceneDetailModel.getSceneName());
        et_modify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //去除特殊字符
                String inputStr = editable.toString();
                // The clear button shows only while the field has text; clicking it sets the text
                // to null, which brings the watcher back here and hides the button.
                if (inputStr.length() > 0) {
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }
                if (AppUtils.checkTeShuZiFu(inputStr)) {
                    LogAppUtil.Show("包含特殊字符");
                    inputStr = AppUtils.removeTeshuzifu(inputStr);
                    et_modify.setText(inputStr);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }

                // Only the last character is dropped per pass. For example, if pasted text sizes
                // at 23, the first pass removes one character and calls setText, the re-entered
                // watcher checks again, and this repeats until the size is 20 or less.
                if (AppUtils.getZijieSize(inputStr) > maxInput) {
                    inputStr = inputStr.substring(0, inputStr.length() - 1);
                    et_modify.setText(inputStr);
                    et_modify.setSelection(et_modify.getText().toString().length());

                }

            }
        });

        //触发条件 -----------------------------------------------------
        noScrollListViewLaunch = ((NoScrollListView) getView(R.id.lv_view_top));
        // Created with null data; rows arrive later through resetDatas from onActivityResult or
        // the detail response.
        adapterLaunch = new ScenePreviewLaunchAdapter(this, null);
        ((ScenePreviewLaunchAdapter) adapterLaunch).mSceneChildType = "e";
        ((ScenePreviewLaunchAdapter) adapterLaunch).setTapClickLitener((view, launchDTO) -> {
            // Only the delete icon inside a row is handled. Removing the DTO from the model first
            // and then resetting the adapter from that same list keeps the screen and the model in
            // step.
            int viewId = view.getId();
            if (viewId == R.id.iv_delete) {
                //执行删除
                mSceneDetailModel.getLaunch().remove(launchDTO);
                //列表
                adapterLaunch.resetDatas(mSceneDetailModel.getLaunch());
                // Hides the list when its last row is deleted, so no empty list frame stays on
                // screen.
                noScrollListViewLaunch.setVisibility(adapterLaunch.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
            }

        });

        noScrollListViewLaunch.setAdapter(adapterLaunch);

        /**
         * 点击状态列表
         */
        //设备状态 -----------------------------------------------------
        noScrollListViewStatus = ((NoScrollListView) getView(R.id.lv_view_status));
        // Rows of this list come from the same model as the other lists, but no method here calls
        // resetDatas on this adapter.
        adapterStatus = new ScenePreviewStatusAdapter(this, null);
        ((ScenePreviewStatusAdapter) adapterStatus).mSceneChildType = "e";
        ((ScenePreviewStatusAdapter) adapterStatus).setTapClickLitener((view, launchDTO) -> {
            // Like the trigger list, this removes the DTO from the model's launch list and then
            // redraws the trigger list.
            int viewId = view.getId();
            if (viewId == R.id.iv_delete) {
                //执行删除
                mSceneDetailModel.getLaunch().remove(launchDTO);
                //列表
                adapterLaunch.resetDatas(mSceneDetailModel.getLaunch());
                noScrollListViewLaunch.setVisibility(adapterLaunch.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
            }

        });

        noScrollListViewStatus.setAdapter(adapterStatus);

        //执行 -----
        noScrollListViewAction = ((NoScrollListView) getView(R.id.lv_view));
        // The action adapter is tagged "a", while the trigger and status adapters are tagged "e".
        adapterAction = new ScenePreviewActionAdapter(this, null);
        ((ScenePreviewActionAdapter) adapterAction).mSceneChildType = "a";
        ((ScenePreviewActionAdapter) adapterAction).setTapClickLitener((view, ActionDTO) -> {
            // Removing an action from the model also removes it from the body that sceneEdit posts
            // on save.
            int viewId = view.getId();
            if (viewId == R.id.iv_delete) {
                //执行删除
                mSceneDetailModel.getAction().remove(ActionDTO);
                //列表
                adapterAction.resetDatas(mSceneDetailModel.getAction());
                noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
            }

        });

        noScrollListViewAction.setAdapter(adapterAction);


        // Fills the header from the model at once; in edit mode the fetch started above will call
        // updateView again when its response arrives.
        updateView();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on each return to this screen; the data lists themselves are swapped
        // only in onActivityResult and onSuccess.
        adapterLaunch.notifyDataSetChanged();
        adapterAction.notifyDataSetChanged();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens return one of three result codes: 101 carries one action or a list of
        // actions, 102 carries one trigger, and 103 carries a new in-force time.
        if (resultCode == 101) {
            String actionBeanJson = (String) data.getSerializableExtra("actionBeanJson");
            String actionBeanListJson = (String) data.getSerializableExtra("actionBeanListJson");
            List<SceneDetailModel.ActionDTO> actionDTOS = new ArrayList<>();
            // A single action takes precedence over a list. If neither extra is present, nothing
            // changes.
            if (!TextUtils.isEmpty(actionBeanJson)) {
                SceneDetailModel.ActionDTO actionDTO = JSON.parseObject(actionBeanJson, SceneDetailModel.ActionDTO.class);
                actionDTOS.add(actionDTO);
            } else if (!TextUtils.isEmpty(actionBeanListJson)) {
                actionDTOS = JSON.parseArray(actionBeanListJson, SceneDetailModel.ActionDTO.class);
            } else {
                //未知错误
                return;
            }
            // An empty array from the list extra ends here, so the model and the list stay as they
            // were.
            if (actionDTOS.size() < 1) {
                return;
            }
            if (mSceneDetailModel.getAction() == null) {
                mSceneDetailModel.setAction(new ArrayList<>());
            }

            for (SceneDetailModel.ActionDTO item : actionDTOS) {
                if (TextUtils.isEmpty(item.getActionId())) {
                    // New actions get a local id so that a later edit can find them by id. For
                    // example, with two actions already in the list the id is "tempId_" plus the
                    // current milliseconds plus "_2". The count suffix keeps ids apart when
                    // several items are added within the same millisecond.
                    item.setActionId("tempId_" + (new Date()).getTime() + "_" + mSceneDetailModel.getAction().size());
                    mSceneDetailModel.getAction().add(item);

                } else {
                    //找到老对象
                    for (int i = 0; i < mSceneDetailModel.getAction().size(); i++) {
                        SceneDetailModel.ActionDTO actionDTO = mSceneDetailModel.getAction().get(i);
                        if (!TextUtils.isEmpty(actionDTO.getActionId())) {
                            if (actionDTO.getActionId().equals(item.getActionId())) {
                                //直接替换新对象
                                mSceneDetailModel.getAction().set(i, item);
                                break;
                            }
                        }

                    }

                }


            }
            //列表
            adapterAction.resetDatas(mSceneDetailModel.getAction());
            // The action list is redrawn once, after every returned item has been merged, rather
            // than once per item.
            noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
        } else if (resultCode == 102) {
            String launchBeanJson = (String) data.getSerializableExtra("launchBeanJson");
            if (launchBeanJson != null) {
                SceneDetailModel.LaunchDTO launchDTO = JSON.parseObject(launchBeanJson, SceneDetailModel.LaunchDTO.class);
                if (mSceneDetailModel.getLaunch() == null) {
                    mSceneDetailModel.setLaunch(new ArrayList<>());
                }

                // A trigger that comes back with an id replaces the matching entry in place; one
                // without an id is appended with a time-based local id.
                if (!TextUtils.isEmpty(launchDTO.getLaunchId())) {
                    //找到老对象
                    for (int i = 0; i < mSceneDetailModel.getLaunch().size(); i++) {
                        SceneDetailModel.LaunchDTO launchDTOitem = mSceneDetailModel.getLaunch().get(i);
                        if (!TextUtils.isEmpty(launchDTOitem.getLaunchId())) {
                            if (launchDTOitem.getLaunchId().equals(launchDTO.getLaunchId())) {
                                //直接替换新对象
                                mSceneDetailModel.getLaunch().set(i, launchDTO);
                                break;
                            }
                        }

                    }
                } else {
                    // The trigger id has no count suffix, unlike the action id; only a single
                    // trigger is returned per result.
                    launchDTO.setLaunchId("tempId_" + (new Date()).getTime());
                    mSceneDetailModel.getLaunch().add(launchDTO);
                }

                //列表
                adapterLaunch.resetDatas(mSceneDetailModel.getLaunch());
                noScrollListViewLaunch.setVisibility(adapterLaunch.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
            }
        } else if (resultCode == 103) {
            String inForceTimeDTO = (String) data.getSerializableExtra("inForceTimeDTO");
            if (inForceTimeDTO != null) {
                //直接替换新对象
                SceneDetailModel.InForceTimeDTO inForceTimeDTO1 = JSON.parseObject(inForceTimeDTO, SceneDetailModel.InForceTimeDTO.class);
                // The returned time replaces the old object entirely, and updateView then shows
                // its title.
                mSceneDetailModel.setInForceTime(inForceTimeDTO1);
                updateView();
            }
        }
    }

    /**
     * Set once in findViewById from whether a sceneId exists; after a successful save it decides
     * whether the screen closes.
     */
    private boolean isCreatScene = false;
    /**
     * One field is shared by the back and delete confirmation dialogs, so the click listeners
     * dismiss whichever of them was built last.
     */
    private Dialog dialog;
    //触发条件 -----------------------------------------------------
    private NoScrollListView noScrollListViewLaunch;
    private CommonAdapter<SceneDetailModel.LaunchDTO> adapterLaunch;
    //设备状态 -----------------------------------------------------
    private NoScrollListView noScrollListViewStatus;
    private CommonAdapter<SceneDetailModel.StatusDTO> adapterStatus;
    //执行的 -----------------------------------------------------
    private NoScrollListView noScrollListViewAction;
    /**
     * Each adapter is typed to the DTO of its list; delete clicks hand back those DTOs for removal
     * by object from the model.
     */
    private CommonAdapter<SceneDetailModel.ActionDTO> adapterAction;
    private EditText et_modify;
    /**
     * Filled only from the launch extra; no shown method reads it afterwards.
     */
    private List<SceneMyModel.SceneMyModelBean.SceneDevicesBean> mSceneDevices;

    @Override
    public void onBackPressed() {
        // When the static EquipmentLogic.TIYAN_COME flag is set, it is cleared and AtyManager
        // brings up SceneAddSelectActivity without asking. Clearing the flag first means later
        // back presses get the confirmation again.
        if (EquipmentLogic.TIYAN_COME) {
            EquipmentLogic.TIYAN_COME = false;
            AtyManager.getInstance().showTargetAty(this, SceneAddSelectActivity.class);
        } else {

            // In every other case back only asks whether to leave the unsaved scene; confirming
            // finishes the screen without saving.
            dialog = AppUtils.getDialog(ScenePreviewAutoActivity.this);
            Window window = dialog.getWindow();
            TextView tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
            tv_expose_hint_dialog.setText("场景未保存，是否退出？");
            TextView but_expose_hint_cancel = window.findViewById(R.id.but_expose_hint_cancel);
            but_expose_hint_cancel.setText("取消");
            TextView but_expose_hint_confirm = window.findViewById(R.id.but_expose_hint_confirm);
            but_expose_hint_confirm.setText("确定");
            //添加取消监听
            but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            //确定后退出页面
            but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ScenePreviewAutoActivity.this.finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_submit:
                // Validation and the request both happen in sceneEdit; this click only starts
                // them.
                sceneEdit();
                break;

            case R.id.aty_head_tv_right: {
                // Deletion happens only after the dialog is confirmed; cancelling just dismisses
                // it and sends no request.
                dialog = AppUtils.getDialog(ScenePreviewAutoActivity.this);
                Window window = dialog.getWindow();
                TextView tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
                tv_expose_hint_dialog.setText("确定删除此场景，执行中的任务不会中断！");
                TextView but_expose_hint_cancel = window.findViewById(R.id.but_expose_hint_cancel);
                but_expose_hint_cancel.setText("取消");
                TextView but_expose_hint_confirm = window.findViewById(R.id.but_expose_hint_confirm);
                but_expose_hint_confirm.setText("确定");
                //添加取消监听
                but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                //确定后删除场景
                but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        sceneDelete();
                    }
                });

                dialog.show();
                break;
            }

            //顶部修改 -----------------------------------------------------
            case R.id.scene_head_image://场景logo修改
                showSceneLogoSelect();
                break;
            case R.id.item_scene_name_icon:
            case R.id.item_scene_name_set://场景名称修改
                // Opens the inline name editor; the header label changes only after the confirm
                // button, and sceneEdit reads the name from that label.
                findViewById(R.id.area_modify).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close://关闭
                ((TextView) findViewById(R.id.et_modify)).setText(null);
                break;
            case R.id.scene_address_set://场景位置修改
                showSceneAddressSelect();
                break;
            case R.id.tv_cancel://取消修改场景名称
                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(this);

                break;
            case R.id.tv_sure://确定修改场景名称
                // Copies the field into the header label; an empty field puts the placeholder text
                // back and hides the name icon, and sceneEdit rejects that placeholder text.
                EditText et_modify = findViewById(R.id.et_modify);
                ((TextView) getTextView(R.id.item_scene_name_set)).setText(TextUtils.isEmpty(et_modify.getText()) ? "请输入场景名称" : et_modify.getText());
                ((TextView) getTextView(R.id.item_scene_name_icon)).setVisibility(TextUtils.isEmpty(et_modify.getText()) ? View.GONE : View.VISIBLE);
                findViewById(R.id.area_modify).setVisibility(View.GONE);


                AppUtils.hideKeyboard(this);
                break;


            //生效时间
            case R.id.timer_select://生效时间修改
                // Passes the current in-force time object; the chosen time comes back as result
                // code 103.
                SceneCreatEffectiveTimeActivity.launch(mSceneDetailModel.getInForceTime(), this);
                break;

            //设备状态
            case R.id.item_add_status:
                SceneSelectStatusActivity.launch("a", this);
                break;
            case R.id.item_bg_one://修改第一个触发条件
                SceneDetailModel.LaunchDTO selectLaunch = null;
                if (mSceneDetailModel.getLaunch() != null && mSceneDetailModel.getLaunch().size() > 0) {
                    // Passes the first trigger when one exists and null otherwise, so the timing
                    // screen can edit the first trigger or create a new one; the result returns as
                    // code 102.
                    selectLaunch = mSceneDetailModel.getLaunch().get(0);
                }
                SceneCreatLaunchTimingActivity.launch(selectLaunch, this);
                break;
            case R.id.item_add_task_top://触发条件
                SceneSelectLaunchActivity.launch("e", this);
                break;

            //执行列表
            case R.id.item_add_task:
                // The 30 passed here is the same value that sceneEdit writes with setStId before
                // saving; the chosen actions return as code 101.
                SceneSelectActionActivity.launch(30, "a", this);
                break;

            case R.id.status_select_title_text://状态选择
            case R.id.status_select_title_arrow://状态选择
                popShowTipSelect(v);
                break;
        }
    }

    /**
     * Writes the header from the model alone. Both a null and an empty name show the placeholder
     * and hide the name icon, and an empty room name shows the whole-house label.
     */
    private void updateView() {
        sceneLogoLoadImageUrl(mSceneDetailModel.getIcon());
        getTextView(R.id.item_scene_name_set).setText(TextUtils.isEmpty(mSceneDetailModel.getSceneName()) ? "请输入场景名称" : mSceneDetailModel.getSceneName());
        getTextView(R.id.item_scene_name_icon).setVisibility(TextUtils.isEmpty(mSceneDetailModel.getSceneName()) ? View.GONE : View.VISIBLE);
        getTextView(R.id.scene_address_set).setText(TextUtils.isEmpty(mSceneDetailModel.getRoomName()) ? "全屋" : mSceneDetailModel.getRoomName());
        // The time row is left as it is when no in-force time is set.
        if (mSceneDetailModel.getInForceTime() != null) {
            getTextView(R.id.timer_select_text).setText(mSceneDetailModel.getInForceTime().getTitle());
        }
    }


    //场景logo修改应用 start-----------------------------------------------------

    private void showSceneLogoSelect() {
        // The loading dialog is closed in onFinish, which runs after success and after failure.
        showLoadingDialog();
        ApiUrlUtil.getUrl(HomeUrl.SCENE_LOGO_LIST, new NetBackImp() {
            @Override
            public void onFinish() {
                hideLodingDialog();
            }

            @Override
            public void onSuccess(JSONObject retJson) {
                super.onSuccess(retJson);
                JSONArray data = retJson.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    // Each logo URL string is wrapped with its position, which the picker shows;
                    // the picker opens at index 0 whatever icon the scene already has.
                    List<String> stringList = JSON.parseArray(data.toString(), String.class);
                    List<PopShowTapSceneLogo.PopShowSceneLogoModel> popShowSceneLogoModels = new ArrayList<>();
                    for (int i = 0; i < stringList.size(); i++) {
                        PopShowTapSceneLogo.PopShowSceneLogoModel item = new PopShowTapSceneLogo.PopShowSceneLogoModel();
                        item.setIndex(i);
                        item.setImageUrl(stringList.get(i));
                        popShowSceneLogoModels.add(item);

                    }

                    PopShowTapSceneLogo popShowTapSceneLogo = PopShowTapSceneLogo.getInstance(ScenePreviewAutoActivity.this, 0, "选择场景图标", popShowSceneLogoModels);
                    popShowTapSceneLogo.setOnOkClickLitener(new PopShowTapSceneLogo.OnOkClickLitener() {
                        @Override
                        public void onOkClick(PopShowTapSceneLogo.PopShowSceneLogoModel popShowSelectModel) {

                            // Only the icon URL in the model changes; the server keeps the old
                            // icon until the scene is saved.
                            mSceneDetailModel.setIcon(popShowSelectModel.getImageUrl());
                            //加载选中的图标
                            sceneLogoLoadImageUrl(popShowSelectModel.getImageUrl());
                        }
                    });

                    popShowTapSceneLogo.show(getSupportFragmentManager(), "TAG");

                } else {
                    AppUtils.showToast("获取房间列表为空");
                }


            }
        });

    }

    private void sceneLogoLoadImageUrl(String imageUrl) {
        // Glide is given the application context, so the load is not tied to this activity's
        // lifecycle. An empty URL becomes an empty string, and the placeholder logo stays in the
        // image view.
        Glide.with(MyApplication.application)
                .load(TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                .placeholder(R.mipmap.scene_logo_1)
                .into((ImageView) getView(R.id.scene_head_image));
    }

    private void showSceneAddressSelect() {
        showLoadingDialog();

        // The room list is fetched for the current home and user, both taken from HomeLogicUtil
        // static state.
        ApiUrlUtil.postUrl(HomeUrl.ROOM_LIST, new NetBackImp() {
            @Override
            public void onFinish() {
                hideLodingDialog();
            }

            @Override
            public void onSuccess(JSONObject retJson) {
                super.onSuccess(retJson);
                JSONArray data = retJson.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    List<RoomModel> stringList = JSON.parseArray(data.toString(), RoomModel.class);

                    List<PopShowTapSceneAddress.PopShowSceneAddressModel> popShowSceneLogoModels = new ArrayList<>();
                    // The picker starts on the room whose id matches the scene's room. If no room
                    // matches or the scene has none, it starts at 0; if several match, the last
                    // one wins.
                    int selectIndex = 0;
                    for (int i = 0; i < stringList.size(); i++) {
                        RoomModel item = stringList.get(i);
                        PopShowTapSceneAddress.PopShowSceneAddressModel tag = new PopShowTapSceneAddress.PopShowSceneAddressModel();
                        tag.setIndex(i);
                        tag.setRoomId(item.getRoomId());
                        tag.setRoomName(item.getRoomName());
                        tag.setData(item);

                        //找到房间id匹配上的对应序号
                        if (!TextUtils.isEmpty(mSceneDetailModel.getRoomId()) && mSceneDetailModel.getRoomId().equals(item.getRoomId())) {
                            selectIndex = i;
                        }

                        popShowSceneLogoModels.add(tag);

                    }

                    PopShowTapSceneAddress popShowTapSceneLogo = PopShowTapSceneAddress.getInstance(ScenePreviewAutoActivity.this, selectIndex, "选择场景位置", popShowSceneLogoModels);
                    popShowTapSceneLogo.setOnOkClickLitener(new PopShowTapSceneAddress.OnOkClickLitener() {
                        @Override
                        public void onOkClick(PopShowTapSceneAddress.PopShowSceneAddressModel popShowSelectModel) {

                            // Id and name are stored together so that updateView and the saved
                            // body agree; the label is set directly rather than through
                            // updateView.
                            mSceneDetailModel.setRoomId(popShowSelectModel.getRoomId());
                            mSceneDetailModel.setRoomName(popShowSelectModel.getRoomName());
                            ((TextView) getView(R.id.scene_address_set)).setText(popShowSelectModel.getRoomName());
                        }
                    });

                    popShowTapSceneLogo.show(getSupportFragmentManager(), "TAG");

                } else {
                    AppUtils.showToast("获取房间列表为空");
                }


            }
        }, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
    }


    private void popShowTipSelect(View view) {

        // Both options carry the same code, and the click handler below goes by position, not by
        // code.
        List<PopShowTipSelect.PopShowSelectModel> popShowSelects = new ArrayList<>();
        PopShowTipSelect.PopShowSelectModel item1 = new PopShowTipSelect.PopShowSelectModel();
        item1.setName("全部状态");
        item1.setCode("1");
        popShowSelects.add(item1);

        PopShowTipSelect.PopShowSelectModel item2 = new PopShowTipSelect.PopShowSelectModel();
        item2.setName("任意状态");
        item2.setCode("1");
        popShowSelects.add(item2);


        PopShowTipSelect popShowTipSelect = new PopShowTipSelect(ScenePreviewAutoActivity.this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice only changes the label text; the model is not touched, so it has no
                // effect on what sceneEdit posts.
                if (position == 0) {
                    ((TextView) getView(R.id.status_select_title_text)).setText("全部状态");
                } else if (position == 1) {
                    ((TextView) getView(R.id.status_select_title_text)).setText("任意状态");

                }
            }
        });
        popShowTipSelect.setDatas(popShowSelects);
        // The list opens with its second entry marked as current.
        popShowTipSelect.setCurrent(1);
        popShowTipSelect.showAsDropDown(view);
    }

    //场景操作起始 ---------- =========start=========
    private void getSceneDetail() {
        // Tags the detail request, and onSuccess matches the response to it by this value. No
        // loading dialog is shown for this request.
        int retsponseType = 4097;
        postURL(retsponseType, HomeUrl.SCENE_DETAIL,
                "sceneId", mSceneDetailModel.getSceneId()
        );
    }

    //修改 or 创建场景
    private void sceneEdit() {

        // Every save writes these fixed values; the scene is sent with enabled set to 1 whatever
        // the server held before.
        mSceneDetailModel.setStId(30);
        //是否启用 1启用
        mSceneDetailModel.setEnabled(1);
        //场景名称
        mSceneDetailModel.setSceneName(getTextView(R.id.item_scene_name_set).getText().toString());
        mSceneDetailModel.setDescription(getTextView(R.id.item_scene_name_set).getText().toString());

        //验证必填
        if (TextUtils.isEmpty(mSceneDetailModel.getSceneName()) || mSceneDetailModel.getSceneName().equals("请输入场景名称")) {
            AppUtils.showToast("场景名称不可为空");

            return;
        }
        if (mSceneDetailModel.getLaunch() == null || mSceneDetailModel.getLaunch().isEmpty()) {
            AppUtils.showToast("最少添加一条触发条件");

            return;
        }
        if (mSceneDetailModel.getAction() == null || mSceneDetailModel.getAction().isEmpty()) {
            AppUtils.showToast("最少添加一条执行任务");
            return;
        }
        //修改tempId为空
        for (SceneDetailModel.LaunchDTO data :
                mSceneDetailModel.getLaunch()) {
            if (!TextUtils.isEmpty(data.getLaunchId())) {
                // Local ids exist only on this screen; blanking them before the post sends those
                // entries without an id. For example, "tempId_<millis>_0" becomes an empty string,
                // while ids from the server keep their values.
                if (data.getLaunchId().startsWith("tempId_")) {
                    data.setLaunchId("");
                }
            }

        }

        for (SceneDetailModel.ActionDTO data :
                mSceneDetailModel.getAction()) {
            if (!TextUtils.isEmpty(data.getActionId())) {
                if (data.getActionId().startsWith("tempId_")) {
                    data.setActionId("");
                }
            }

        }
        JSONObject sceneDetailModelJson = null;
        try {
            // The fastjson string is parsed into an org.json object because postURL takes the
            // request body in that form.
            sceneDetailModelJson = new JSONObject(JSON.toJSONString(mSceneDetailModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int retsponseType = 4098;
        showLoadingDialog();
        // This is reached only when validation passed, so the loading dialog opened just above is
        // closed by onFinish for this request type.
        postURL(retsponseType, HomeUrl.SCENE_CREAT_EDIT, sceneDetailModelJson);
    }

    //删除场景
    private void sceneDelete() {
        int retsponseType = 4099;
        showLoadingDialog();
        // The delete request sends the scene id along with the current home id as spaceId.
        postURL(retsponseType, HomeUrl.SCENE_DELETE,
                "sceneId", mSceneDetailModel.getSceneId(),
                "spaceId", HomeLogicUtil.HOME_ID
        );
    }


    //场景操作起始 ---------- =========end=========


    @Override
    public void onRefresh() {
        // A pull-to-refresh simply repeats the detail fetch; the result replaces the model in
        // onSuccess.
        getSceneDetail();
    }

    @Override
    public void onSuccess(int requestType, JSONObject retJson) {
        super.onSuccess(requestType, retJson);
        switch (requestType) {
            case 4097://场景详情
                JSONObject data = retJson.optJSONObject("data");
                if (data != null && data.length() > 0) {
                    // A missing or empty data object keeps the current model, and the lists below
                    // are still reset from it.
                    mSceneDetailModel = JSON.parseObject(data.toString(), SceneDetailModel.class);
                }
                adapterLaunch.resetDatas(mSceneDetailModel.getLaunch());
                noScrollListViewLaunch.setVisibility(adapterLaunch.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);

                // The lists must be reset from the new model object, because the adapters still
                // hold the lists of the object that was replaced.
                adapterAction.resetDatas(mSceneDetailModel.getAction());
                noScrollListViewAction.setVisibility(adapterAction.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
                //视图更新
                updateView();

                break;
            case 4098://场景编辑
                AppUtils.showToast("保存成功");
                // In create mode the save sends InsideUpdate notice 18 and returns, so this screen
                // stays open; in edit mode the screen closes.
                if (isCreatScene) {
                    InsideUpdate.sendNotify(18);
                    return;
                }
                ScenePreviewAutoActivity.this.finish();
                break;

            case 4099://场景删除
                AppUtils.showToast("删除成功");
                // After a delete, notice 18 is sent before the screen closes.
                InsideUpdate.sendNotify(18);
                ScenePreviewAutoActivity.this.finish();

                break;
            default:
                break;
        }


    }

    @Override
    public void onFinish(int requestType) {
        super.onFinish(requestType);
        // Runs after every request type, so it also closes the dialog opened by sceneEdit or
        // sceneDelete when the request fails.
        hideLodingDialog();

    }


}
