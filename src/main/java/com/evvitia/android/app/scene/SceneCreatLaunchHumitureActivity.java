/*
 * Edits one weather-based scene trigger that fires on outdoor temperature or humidity at a chosen
 * location. A caller starts it through launch, optionally passing an existing trigger as JSON;
 * setContentView parses it. findViewById then supplies a default below-zero temperature trigger
 * when none was passed, resolves the location and draws the selection. onClick, the two picker
 * popups and the address result all change the single shared mLaunchDTO, and updataView redraws
 * after each change. Submitting returns the trigger as JSON with result code 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.WeatherUtil;
import com.evvitia.android.app.home.FamilyLocalActivity;
import com.evvitia.android.app.home.model.CityModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.PopShowPickerHumidity;
import com.evvitia.android.app.scene.utils.PopShowPickerTemperature;

import java.util.Map;

public class SceneCreatLaunchHumitureActivity extends BaseActivity {

    /**
     * Trigger being edited. It is null only between setContentView and findViewById when no
     * trigger was passed in; every handler after that dereferences it and its weather object
     * without checks.
     */
    private SceneDetailModel.LaunchDTO mLaunchDTO;

    /**
     * Passing null opens the screen with a default trigger. The caller's onActivityResult sees
     * request code 100 and, on submit, result code 102 with the JSON under launchBeanJson.
     */
    public static void launch(SceneDetailModel.LaunchDTO launchDTO, Activity activity) {
        Intent intent = new Intent(activity, SceneCreatLaunchHumitureActivity.class);
        if (launchDTO != null) {
            intent.putExtra("launchBean", JSON.toJSONString(launchDTO));
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_creat_launch_humiture_activity);
        // launch puts the extra as a JSON String, so reading it through getSerializableExtra and
        // casting back to String yields that text; a missing extra leaves mLaunchDTO null for
        // findViewById to default.
        String launchStr = (String) getIntent().getSerializableExtra("launchBean");
        if (launchStr != null) {
            mLaunchDTO = JSON.parseObject(launchStr, SceneDetailModel.LaunchDTO.class);
        }
    }

    @Override
    public void findViewById() {
        // Default trigger: temperature below 0 with condition lt and value 0, at the home city
        // code.
        if (mLaunchDTO == null) {
            mLaunchDTO = new SceneDetailModel.LaunchDTO();
            mLaunchDTO.setSrc("weather");
            mLaunchDTO.setLaunchName("温度低于0°C");
            mLaunchDTO.setWeather(new SceneDetailModel.LaunchDTO.WeatherDTO());
            mLaunchDTO.getWeather().setType("temp");
            mLaunchDTO.getWeather().setCondition("lt");
            mLaunchDTO.getWeather().setValue("0");
            mLaunchDTO.getWeather().setCityCode(HomeLogicUtil.HOME_LOCAL_CITY_CODE);
        }
        // A trigger saved without a city falls back to the home city. If both are empty the lookup
        // is skipped, the address label stays blank and submit is blocked by the empty city code
        // check.
        String cityCode = TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode()) ? HomeLogicUtil.HOME_LOCAL_CITY_CODE : mLaunchDTO.getWeather().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            // The resolved model replaces the stored code with its own code and supplies the
            // county name shown as the address.
            WeatherUtil.getAddressModelForCode(this, cityCode, new WeatherUtil.WeatherBack() {
                @Override
                public void modelBack(CityModel model) {
                    iniTextView(R.id.scene_address_text, model.getCounty());
                    mLaunchDTO.getWeather().setCityCode(model.getCode());
                }
            });
        }
        // Draws the selection from the current trigger without waiting for the address lookup.
        updataView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the address picker's reply. requestCode is not checked, so any child returning
        // 101 with data is treated as an address choice.
        if (resultCode == 101 && data != null) {
            //设置了地址
            String addressJson = data.getExtras().getString("addressJson");
            // The JSON holds province, city and country keys, which are resolved to a CityModel
            // that updates both the label and the trigger's city code.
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
            case R.id.item_temperature_select:
                // Type fields are reset only when switching over from humidity, so reopening the
                // temperature row keeps the earlier threshold as the picker's starting value.
                if (!mLaunchDTO.getWeather().getType().equals("temp")) {
                    mLaunchDTO.setLaunchName("温度低于0°C");
                    mLaunchDTO.getWeather().setType("temp");
                    mLaunchDTO.getWeather().setCondition("lt");
                    mLaunchDTO.getWeather().setValue("0");
                }
                updataView();
                showItemTemperature(v);
                break;
            case R.id.item_humidity_select:
                // Switching to humidity resets to an equality match on the first humidity level;
                // an existing humidity choice is kept.
                if (!mLaunchDTO.getWeather().getType().equals("humidityState")) {
                    mLaunchDTO.setLaunchName("干燥（0%-50%）");
                    mLaunchDTO.getWeather().setType("humidityState");
                    mLaunchDTO.getWeather().setCondition("eq");
                    mLaunchDTO.getWeather().setValue("干燥（0%-50%）");
                }
                updataView();
                showItemHumidity(v);
                break;
            case R.id.item_address_select:
                // The chosen address comes back through onActivityResult with result code 101.
                FamilyLocalActivity.launch(this, 2, null, null);
                break;
            case R.id.bottom_submit: {
                //检查是否有值存在
                if (TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode())) {
                    AppUtils.showToast("请设置触发条件地理位置");
                    return;
                }
                // The stored name becomes address, separator, then condition. The greedy regex
                // strips everything up to the last ' | ', so re-editing a saved trigger does not
                // stack prefixes: 'A | 低于5°C' saved again at location B becomes 'B | 低于5°C'.
                mLaunchDTO.setLaunchName(getTextView(R.id.scene_address_text).getText() + " | " + mLaunchDTO.getLaunchName().replaceFirst("^.* \\| ", ""));
                String launchJson = JSON.toJSONString(mLaunchDTO);
                Intent intent = new Intent();
                intent.putExtra("launchBeanJson", launchJson);
                setResult(102, intent);
                finish();
                break;
            }
        }

    }

    private void showItemTemperature(View v) {
        // The picker gets the condition as its label and the value with °C appended, so lt with
        // value 0 opens at '低于' and '0°C'.
        PopShowPickerTemperature pop = PopShowPickerTemperature.getInstance(this, v, mLaunchDTO.getWeather().getCondition().equals("lt") ? "低于" : "高于", mLaunchDTO.getWeather().getValue() + "°C", "室外温度");
        pop.setOnOkClickLitener(new PopShowPickerTemperature.OnOkClickLitener() {
            @Override
            public void onOkClick(View view, String status, String temperature) {
                // Any status other than the below label maps to gt.
                if (status.equals("低于")) {
                    mLaunchDTO.getWeather().setCondition("lt");
                } else {
                    mLaunchDTO.getWeather().setCondition("gt");
                }
                mLaunchDTO.setLaunchName(status + temperature);
                // The name keeps the unit while the stored value drops it: '高于' with '25°C' gives
                // name '高于25°C', condition gt and value '25'.
                mLaunchDTO.getWeather().setValue(temperature.replace("°C", ""));
                updataView();
            }
        });
        pop.show(getSupportFragmentManager(), "TAG");
    }

    private void showItemHumidity(View v) {
        // For humidity the value is the state text itself, so it serves as the picker's
        // preselected item, and the picked state is stored unchanged as both name and value.
        PopShowPickerHumidity pop = PopShowPickerHumidity.getInstance(this, v, mLaunchDTO.getWeather().getValue(), "室外湿度");
        pop.setOnOkClickLitener(new PopShowPickerHumidity.OnOkClickLitener() {
            @Override
            public void onOkClick(View view, String state) {
                mLaunchDTO.setLaunchName(state);
                mLaunchDTO.getWeather().setValue(state);
                updataView();
            }
        });
        pop.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Marks the row that matches the trigger type and shows the trigger name under it, hiding the
     * other row's label. A type other than temp or humidityState leaves every view unchanged.
     */
    private void updataView() {
        if (mLaunchDTO.getWeather().getType().equals("temp")) {
            getImageView(R.id.item_temperature_select_v2).setImageResource(R.mipmap.scene_control_item_select);
            getImageView(R.id.item_humidity_select_v2).setImageResource(R.mipmap.scene_control_item_unselect);
            getView(R.id.item_temperature_select_v1).setVisibility(TextUtils.isEmpty(mLaunchDTO.getLaunchName()) ? View.GONE : View.VISIBLE);
            ((TextView) getView(R.id.item_temperature_select_v1)).setText(mLaunchDTO.getLaunchName());
            getView(R.id.item_humidity_select_v1).setVisibility(View.GONE);
        } else if (mLaunchDTO.getWeather().getType().equals("humidityState")) {
            getImageView(R.id.item_temperature_select_v2).setImageResource(R.mipmap.scene_control_item_unselect);
            getImageView(R.id.item_humidity_select_v2).setImageResource(R.mipmap.scene_control_item_select);
            getView(R.id.item_temperature_select_v1).setVisibility(View.GONE);
            getView(R.id.item_humidity_select_v1).setVisibility(TextUtils.isEmpty(mLaunchDTO.getLaunchName()) ? View.GONE : View.VISIBLE);
            ((TextView) getView(R.id.item_humidity_select_v1)).setText(mLaunchDTO.getLaunchName());
        }
    }
}
