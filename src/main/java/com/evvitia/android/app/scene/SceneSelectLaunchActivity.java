/*
 * Shows the menu of scene trigger kinds and opens one of six setup screens, one per entry. Only
 * the device entry receives the child type; the others are started with null. Each child is
 * started for a result. Any result code above 100 is forwarded unchanged to this screen's caller
 * before it closes, so a completed trigger returns past this menu.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;

public class SceneSelectLaunchActivity extends BaseActivity {

    public static void launch(String sceneChildType, Activity activity) {
        Intent intent = new Intent(activity, SceneSelectLaunchActivity.class);
        // The child type is keyed by this class's simple name, which setContentView reads back.
        // The screen starts with request code 100.
        intent.putExtra(SceneSelectLaunchActivity.class.getSimpleName(), sceneChildType);
        activity.startActivityForResult(intent, 100);
    }
    String mSceneChildType="";
    @Override
    public void setContentView() {
        setContentView(R.layout.scene_select_launch_activity);
        mSceneChildType= (String) getIntent().getSerializableExtra(SceneSelectLaunchActivity.class.getSimpleName());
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
                SceneCreatLaunchTimingActivity.launch(null, this);
                break;
            case R.id.item_bg_three:
                SceneCreatLaunchSunActivity.launch(null, this);
                break;
            case R.id.item_bg_four:
                SceneCreatLaunchHumitureActivity.launch(null, this);
                break;
            case R.id.item_bg_five:
                SceneCreatLaunchPM25Activity.launch(null, this);
                break;
            case R.id.item_bg_six:
                SceneCreatLaunchWeatherActivity.launch(null, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of 100 or below, including RESULT_OK and RESULT_CANCELED, are ignored, so this
        // menu stays open.
        if (resultCode > 100) {
            setResult(resultCode, data);
            finish();
        }
    }
}
