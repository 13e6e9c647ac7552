/*
 * Edits one weather-based scene trigger that fires when the outdoor PM2.5 level at a chosen
 * location equals one of three grades. launch serializes an optional existing trigger into the
 * intent and setContentView parses it. findViewById substitutes a default first-grade trigger at
 * the home city, starts the address lookup and draws the selection. Row clicks and the address
 * result change the shared mLaunchDTO, and submit returns it as JSON with result code 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.WeatherUtil;
import com.evvitia.android.app.home.FamilyLocalActivity;
import com.evvitia.android.app.home.model.CityModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;

import java.util.Map;

public class SceneCreatLaunchPM25Activity extends BaseActivity {

    private SceneDetailModel.LaunchDTO mLaunchDTO;

    public static void launch(SceneDetailModel.LaunchDTO launchDTO, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatLaunchPM25Activity.class);
        if (launchDTO != null) {
            intent.putExtra("launchBean", JSON.toJSONString(launchDTO));
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_launch_pm25_activity);
        // launch stores the trigger as a JSON String, so the Serializable extra is that string; if
        // it is absent, mLaunchDTO stays null until findViewById supplies a default.
        String launchStr = (String) getIntent().getSerializableExtra("launchBean");
        if (launchStr != null) {
            mLaunchDTO = JSON.parseObject(launchStr, SceneDetailModel.LaunchDTO.class);
        }
    }

    @Override
    public void findViewById() {
        // Default trigger: type pm25State, condition eq, with the first grade as both name and
        // value.
        if (mLaunchDTO == null) {
            mLaunchDTO = new SceneDetailModel.LaunchDTO();
            mLaunchDTO.setSrc("weather");
            mLaunchDTO.setLaunchName("优");
            mLaunchDTO.setWeather(new SceneDetailModel.LaunchDTO.WeatherDTO());
            mLaunchDTO.getWeather().setType("pm25State");
            mLaunchDTO.getWeather().setCondition("eq");
            mLaunchDTO.getWeather().setValue("优");
            mLaunchDTO.getWeather().setCityCode(HomeLogicUtil.HOME_LOCAL_CITY_CODE);
        }
        // Falls back to the home city when the trigger has none. With both empty no lookup runs
        // and submit is refused.
        String cityCode = TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode()) ? HomeLogicUtil.HOME_LOCAL_CITY_CODE : mLaunchDTO.getWeather().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            // The callback overwrites the stored code with the resolved model's code and shows its
            // county.
            WeatherUtil.getAddressModelForCode(this, cityCode, new WeatherUtil.WeatherBack() {
                @Override
                public void modelBack(CityModel model) {
                    iniTextView(R.id.scene_address_text, model.getCounty());
                    mLaunchDTO.getWeather().setCityCode(model.getCode());
                }
            });
        }
        updataView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 with data counts as an address choice; the request code is ignored.
        if (resultCode == 101 && data != null) {
            //设置了地址
            String addressJson = data.getExtras().getString("addressJson");
            // The address JSON is read as a map whose province, city and country keys feed the
            // lookup.
            Map<String, String> address = JSON.parseObject(addressJson, Map.class);
            WeatherUtil.getAddressModelForAddress(this, address.get("province"), address.get("city"), address.get("country"), new WeatherUtil.WeatherBack() {
                @Override
                public void modelBack(CityModel model) {
                    iniTextView(R.id.scene_address_text, model.getCounty());
                    mLaunchDTO.getWeather().setCityCode(model.getCode());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_you_select:
                // Each grade row sets the same text as name and value. The condition stays eq,
                // taken from the default or the passed trigger.
                mLaunchDTO.setLaunchName("优");
                mLaunchDTO.getWeather().setValue("优");
                updataView();
                break;
            case R.id.item_liang_select:
                mLaunchDTO.setLaunchName("良");
                mLaunchDTO.getWeather().setValue("良");
                updataView();
                break;
            case R.id.item_wr_select:
                mLaunchDTO.setLaunchName("污染");
                mLaunchDTO.getWeather().setValue("污染");
                updataView();
                break;
            case R.id.item_address_select:
                // Opens the address picker, whose reply arrives in onActivityResult.
                FamilyLocalActivity.launch(this, 2, null, null);
                break;
            case R.id.bottom_submit: {
                //检查是否有值存在
                if (TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode())) {
                    AppUtils.showToast("请设置触发条件地理位置");
                    return;
                }
                // The name is rebuilt from the address label and the value on each submit, so no
                // earlier prefix survives; grade 良 at location A gives 'A | 良'.
                mLaunchDTO.setLaunchName(getTextView(R.id.scene_address_text).getText() + " | " + mLaunchDTO.getWeather().getValue());
                String launchJson = JSON.toJSONString(mLaunchDTO);
                Intent intent = new Intent();
                intent.putExtra("launchBeanJson", launchJson);
                setResult(102, intent);
                finish();
                break;
            }
        }

    }

    /**
     * Checks exactly the row whose text equals the stored value; a value matching none of the
     * three grades leaves all rows unchecked.
     */
    private void updataView() {
        getImageView(R.id.item_you_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("优") ? R.mipmap.scene_control_item_select : R.mipmap.scene_control_item_unselect);
        getImageView(R.id.item_liang_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("良") ? R.mipmap.scene_control_item_select : R.mipmap.scene_control_item_unselect);
        getImageView(R.id.item_wr_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("污染") ? R.mipmap.scene_control_item_select : R.mipmap.scene_control_item_unselect);
    }
}
