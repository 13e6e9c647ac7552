/*
 * Offers the menu for adding an action to a scene. One entry opens the device-action picker, one
 * opens the batch picker, and one opens a delay picker handled here. Each child screen is started
 * for a result. Any result code above 100 is passed straight back to this screen's caller before
 * closing, so a finished pick returns through this menu without stopping on it. The delay path
 * builds the action itself and returns it as JSON under result code 101.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.PopShowPickerDelayTime;

public class SceneSelectActionActivity extends BaseActivity {

    /**
     * Starts with request code 100. The Integer stId selects the Serializable overload of
     * putExtra, so a null stId is allowed and is read back with getSerializableExtra.
     */
    public static void launch(Integer stId, String sceneChildType, Activity activity) {
        Intent intent = new Intent(activity, SceneSelectActionActivity.class);
        intent.putExtra("stId", stId);
        intent.putExtra("sceneChildType", sceneChildType);
        activity.startActivityForResult(intent, 100);
    }
    Integer mStId=15;
    String mSceneChildType="";
    @Override
    public void setContentView() {
        setContentView(R.layout.scene_select_action_activity);
        // Overwrites the default of 15; when no stId extra was put, this becomes null.
        mStId= (Integer) getIntent().getSerializableExtra("stId");
        mSceneChildType= (String) getIntent().getSerializableExtra("sceneChildType");
    }

    @Override
    public void findViewById() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_bg_one:
                SceneCreatDeviceAddAvtivity.launch(mSceneChildType, this);
                break;
            case R.id.item_bg_tow:
                SceneBatchSelectActionAvtivity.launch(mSceneChildType, this);
                break;
            case R.id.item_bg_three:
                selectRunTimer();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes above 100 carry a picked action. RESULT_OK (-1) and RESULT_CANCELED (0) fall
        // through and leave this menu open.
        if (resultCode > 100) {
            setResult(resultCode, data);
            finish();
        }
    }
    //选定时器
    private void selectRunTimer() {
        PopShowPickerDelayTime pop = PopShowPickerDelayTime.getInstance(this, 1, "设置延时", 0, 0, 0);
        pop.setOnOkClickLitener(new PopShowPickerDelayTime.OnOkClickLitener() {
            @Override
            public void onOkClick(int ht, int ht1, int ht2) {
                // Converts hours, minutes and seconds to total seconds, e.g. 1, 30, 0 gives 3600 +
                // 1800 = 5400. A zero total returns without setting a result.
                int runTime = ht * 60 * 60 + ht1 * 60 + ht2;
                if (runTime < 1) {
                    return;
                }
                String actionName = "延迟执行：";
                if (ht > 0) {
                    actionName = String.format("%s%s小时", actionName, ht);
                }
                if (ht1 > 0) {
                    actionName = String.format("%s%s分钟", actionName, ht1);
                }
                if (ht2 > 0) {
                    actionName = String.format("%s%s秒", actionName, ht2);
                }

                SceneDetailModel.ActionDTO actionDTO = new SceneDetailModel.ActionDTO();
                actionDTO.setType(1);
                actionDTO.setSecond(runTime);
                actionDTO.setActionName(actionName);

                String actionBeanJson = JSON.toJSONString(actionDTO);

                Intent data = new Intent();
                data.putExtra("actionBeanJson", actionBeanJson);
                setResult(101, data);
                finish();
            }


        });
        pop.show(getSupportFragmentManager(), "TAG");
    }
}
