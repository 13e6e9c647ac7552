/*
 * Lets the user pick a weather condition and a location as a scene trigger, and returns it to the
 * caller as JSON with result 102. launch passes any existing launch in as a JSON string, and
 * setContentView parses it. findViewById then either builds a default strong-wind trigger for the
 * home city or keeps the given one, and resolves the city code to a place name through
 * WeatherUtil. Condition clicks change the weather value, and updataView redraws the five check
 * icons. An address picked in the other screen replaces the city code in onActivityResult.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class SceneCreatLaunchWeatherActivity extends BaseActivity {

	/**
	 * Passes any existing launch as JSON under launchBean; the caller gets the result for request
	 * code 100.
	 */
	public static void launch(SceneDetailModel.LaunchDTO launchDTO, Activity activity){
		Intent intent=new Intent(activity,SceneCreatLaunchWeatherActivity.class);
		if(launchDTO!=null){
			intent.putExtra("launchBean", JSON.toJSONString(launchDTO));
		}

		activity.startActivityForResult(intent,100);
	}

	private SceneDetailModel.LaunchDTO mLaunchDTO;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.scene_creat_launch_weather_activity);

		Object launchSrc=getIntent().getSerializableExtra("launchBean");
		if(launchSrc!=null){
			mLaunchDTO = JSON.parseObject((String) launchSrc, SceneDetailModel.LaunchDTO.class);
		}

	}

	@Override
	public void findViewById() {
		// A new trigger tests type conditionState with condition "eq" against 强风. A passed-in
		// launch must already carry a weather object, since later lines use it directly.
		if (mLaunchDTO==null) {
			mLaunchDTO=new SceneDetailModel.LaunchDTO();
			mLaunchDTO.setSrc("weather");
			mLaunchDTO.setLaunchName("强风");
			mLaunchDTO.setWeather(new SceneDetailModel.LaunchDTO.WeatherDTO());
			mLaunchDTO.getWeather().setType("conditionState");
			mLaunchDTO.getWeather().setCondition("eq");
			mLaunchDTO.getWeather().setValue("强风");
			mLaunchDTO.getWeather().setCityCode(HomeLogicUtil.HOME_LOCAL_CITY_CODE);
		}
		// An empty stored code falls back to the home city code. If that is empty too, no lookup
		// runs and the address text stays as laid out.
		String cityCode = TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode()) ? HomeLogicUtil.HOME_LOCAL_CITY_CODE : mLaunchDTO.getWeather().getCityCode();
		if (!TextUtils.isEmpty(cityCode)) {
			WeatherUtil.getAddressModelForCode(this, cityCode, new WeatherUtil.WeatherBack() {
				@Override
				public void modelBack(CityModel cityModel) {
					iniTextView(R.id.scene_address_text,cityModel.getCounty());
					// Stores the code taken from the resolved CityModel.
					mLaunchDTO.getWeather().setCityCode(cityModel.getCode());
				}
			});
		}
		updataView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101: 地址选择返回
		if (resultCode==101&&data!=null) {
			Bundle bundle=data.getExtras();
			String addressJson=bundle.getString("addressJson");
			// The returned addressJson is read as a plain map with province, city and country
			// keys.
			Map selectedMap=JSON.parseObject(addressJson,Map.class);
			WeatherUtil.getAddressModelForAddress(this, (String) selectedMap.get("province"), (String) selectedMap.get("city"),(String) selectedMap.get("country"), new WeatherUtil.WeatherBack() {
				@Override
				public void modelBack(CityModel cityModel) {
					iniTextView(R.id.scene_address_text,cityModel.getCounty());
					mLaunchDTO.getWeather().setCityCode(cityModel.getCode());

				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		switch (viewId){
			case R.id.item_address_select:
				// The chosen address is expected back in onActivityResult.
				FamilyLocalActivity.launch(this,2,null,null);
				break;

			case R.id.bottom_submit: {
				// The trigger cannot be submitted without a resolved city code.
				if (TextUtils.isEmpty(mLaunchDTO.getWeather().getCityCode())) {
					AppUtils.showToast("请设置触发条件地理位置");
					return;
				}
				// Replaces the name set by condition clicks with the shown place text and the
				// value, for example the county followed by " | 雨天".
				mLaunchDTO.setLaunchName(getTextView(R.id.scene_address_text).getText()+" | "+mLaunchDTO.getWeather().getValue());
				String launchBeanJson = JSON.toJSONString(mLaunchDTO);
				Intent intent = new Intent();
				intent.putExtra("launchBeanJson", launchBeanJson);
				setResult(102, intent);
				finish();
				break;
			}

			case R.id.item_qf_select:
				mLaunchDTO.setLaunchName("强风");
				mLaunchDTO.getWeather().setValue("强风");
				updataView();
				break;

			case R.id.item_xt_select:
				mLaunchDTO.setLaunchName("雪天");
				mLaunchDTO.getWeather().setValue("雪天");
				updataView();
				break;

			case R.id.item_qt_select:
				mLaunchDTO.setLaunchName("晴天");
				mLaunchDTO.getWeather().setValue("晴天");
				updataView();
				break;

			case R.id.item_yt_select:
				mLaunchDTO.setLaunchName("雨天");
				mLaunchDTO.getWeather().setValue("雨天");
				updataView();
				break;

			case R.id.item_mt_select:
				mLaunchDTO.setLaunchName("霾天");
				mLaunchDTO.getWeather().setValue("霾天");
				updataView();
				break;
		}
	}

	private void updataView() {
		// One icon is checked when the value is one of the five conditions, and none otherwise.
		// The value must be non-null, or equals throws.
		getImageView(R.id.item_qf_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("强风")?R.mipmap.scene_control_item_select:R.mipmap.scene_control_item_unselect);
		getImageView(R.id.item_xt_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("雪天")?R.mipmap.scene_control_item_select:R.mipmap.scene_control_item_unselect);
		getImageView(R.id.item_yt_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("雨天")?R.mipmap.scene_control_item_select:R.mipmap.scene_control_item_unselect);
		getImageView(R.id.item_qt_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("晴天")?R.mipmap.scene_control_item_select:R.mipmap.scene_control_item_unselect);
		getImageView(R.id.item_mt_select_v2).setImageResource(mLaunchDTO.getWeather().getValue().equals("霾天")?R.mipmap.scene_control_item_select:R.mipmap.scene_control_item_unselect);
	}

}
