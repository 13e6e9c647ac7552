/*
 * Lets the user pick manual or automatic scene creation for the current home, showing a disclaimer
 * panel until the user agrees once. Agreement is saved in SharedPreferences under
 * agree_keys_scene_creat, so later taps launch the matching preview screen directly. tapId
 * remembers which option opened the panel, so agreeing continues to that option.
 */
package com.evvitia.android.app.scene;

import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;

public class SceneAddSelectActivity extends BaseActivity {

    private SceneDetailModel sceneDetailModel;
    private final String agree_keys_scene_creat = "agree_keys_scene_creat";
    private int tapId;// 记录用户输入触发是手动还是自动

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_add_select_activity);
    }

    @Override
    public void findViewById() {
        // One model, bound to HomeLogicUtil.HOME_ID, is shared by both preview launches.
        sceneDetailModel = new SceneDetailModel();
        sceneDetailModel.setSpaceId(HomeLogicUtil.HOME_ID);

        iniTextView(R.id.tv_v_content, "1.本功能免费提供给用户体验，在阅读本声明后，如果用户进入试用界面，表明用户接受本声明的所有免责条款。\n" +
                "2.本功能处于试验阶段，请用户谨慎使用本功能。使用本功能可能造成损失，用户对这些损失承担责任，本公司不负责由于功能的不完善造成的损失。\n" +
                "3.由于设备离线、服务器故障、黑客攻击、设备自身状态、场景设定不当等原因，用户设置的场景可能不会触发或不能按照设定的动作执行，因此造成的损失本公司不承担任何责任，但将尽力完善功能，减少因此给用户造成的损失或影响。\n" +
                "4.功能场景执行是按照预先设定的规则执行。");
        iniTextView(R.id.tv_v_title, "用户须知");
        iniTextView(R.id.tv_refuse, "取消");
        iniTextView(R.id.tv_agree, "确认");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_bg_one:
                // Before agreement, records which option was tapped and shows the panel instead of
                // launching.
                if (!SharedPreferencesUtil.getBooleanData(agree_keys_scene_creat)) {
                    tapId = v.getId();
                    getView(R.id.area_tips).setVisibility(View.VISIBLE);
                } else {
                    ScenePreviewHandActivity.launch(sceneDetailModel, null, this);
                }
                break;
            case R.id.item_bg_tow:
                if (!SharedPreferencesUtil.getBooleanData(agree_keys_scene_creat)) {
                    tapId = v.getId();
                    getView(R.id.area_tips).setVisibility(View.VISIBLE);
                } else {
                    ScenePreviewAutoActivity.launch(sceneDetailModel, null, this);
                }
                break;
            case R.id.tv_agree:
                SharedPreferencesUtil.saveBoolean(this, agree_keys_scene_creat, true);
                getView(R.id.area_tips).setVisibility(View.GONE);
                // Launches the option that opened the panel; while tapId is still 0 neither branch
                // matches and nothing starts.
                if (tapId == R.id.item_bg_one) {
                    ScenePreviewHandActivity.launch(sceneDetailModel, null, this);
                } else if (tapId == R.id.item_bg_tow) {
                    ScenePreviewAutoActivity.launch(sceneDetailModel, null, this);
                }
                break;
            case R.id.tv_refuse:
                // Refusing only hides the panel without saving, so the next option tap shows it
                // again.
                getView(R.id.area_tips).setVisibility(View.GONE);
                break;
        }
    }
}
