/*
 * Lets the user choose a home location by drilling down through province, city and county lists
 * from a bundled asset, or use the address found by positioning. The showType extra decides what a
 * finished choice does: 1 stores it in application-wide hand-picked fields and sends notify 4, 2
 * returns it as JSON with result code 101, and any other value posts it to the home update URL and
 * closes once onSuccess reports the response. A single ListView is reused: each tap swaps in the
 * adapter and click listener for the next level. The province and city fields are filled by
 * earlier taps and read by the county tap.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.FileCacheUtil;
import com.evvitia.android.app.common.utils.GaodeLocationUtil;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.CityModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.manager.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置家庭位置 / 城市选择
 * 
 */
public class FamilyLocalActivity extends BaseActivity {

	private TextView tvProvince, tvCity, tvCountry;
	private ListView listView;
	/**
	 * Filled by the runnable posted in findViewById, and stays null if the asset JSON fails to
	 * parse.
	 */
	private List<CityModel> dataAll;

	private String homeId; //家庭的ID
	private String local;
	/**
	 * Any value other than 1 or 2, including the default 0 when the extra is missing, takes the
	 * server-update path.
	 */
	private int showType; //0设置家庭位置 1、2展示城市列表
	/**
	 * Each of these is set by a tap at its own level; countryCode is only sent in the server
	 * update request.
	 */
	private String province, city,country, countryCode;

	/**
	 * 此Activity主要用于展示家庭的位置信息
	 * @param act 来自于哪个Activity
	 * @param showType 用于显示何种形式的城市信息
	 * @param homeId 家庭的ID
	 * @param local 家庭的城市信息
	 */
	public static void launch(Activity act, int showType, String homeId, String local){
		// Uses request code 100; the caller gets result code 101 with the addressJson extra only
		// in showType 2.
		Intent intent = new Intent(act, FamilyLocalActivity.class);
		intent.putExtra("showType", showType);
		intent.putExtra("homeId", homeId);
		intent.putExtra("localName", local);
		act.startActivityForResult(intent, 100);
	}


	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_family_local);
		// findViewById reads showType and local, so they are taken from the intent here.
		showType = getIntent().getIntExtra("showType", 0);
		homeId = getIntent().getStringExtra("homeId");
		local = getIntent().getStringExtra("localName");
	}

	@Override
	public void findViewById() {
		// Starts positioning; when updateUi later receives type 4, it shows the located county
		// again.
		GaodeLocationUtil.getInstanace().startLocation();
		// In showType 1 and 2 the current-address title and its divider line are hidden.
		getView(R.id.current_address_title).setVisibility(showType==1||showType==2?View.GONE:View.VISIBLE);
		getView(R.id.current_address_line).setVisibility(showType==1||showType==2?View.GONE:View.VISIBLE);
		iniTextView(R.id.tv_local, local);
		tvProvince=(TextView) getView(R.id.tv_province);
		tvCity=(TextView) getView(R.id.tv_city);
		tvCountry=(TextView) getView(R.id.tv_country);
		listView=(ListView) getView(R.id.listView);
		// The asset is parsed inside a Runnable posted to the title view. When parsing finishes,
		// sendNotify is called with the layout id, which updateUi matches to build the province
		// list.
		iniTextView(R.id.tv_title, (showType==1||showType==2)?"城市选择":"设置家庭位置",R.color.color_333333).post(new Runnable() {
			@Override
			public void run() {
				String json=FileCacheUtil.getAssetValue(FamilyLocalActivity.this, "provincelist.json");
				try {
					JSONObject jsonObject=new JSONObject(json);
					// Provinces come from the "list" key; each province model holds its cities
					// through getArray, and each city holds its counties through getArr.
					dataAll=JSON.parseArray(jsonObject.optString("list"), CityModel.class);
					InsideUpdate.sendNotify(R.layout.home_aty_family_local);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Shows the located county if positioning has already filled it in.
		if(MyApplication.application.gpsCounty!=null){
			iniTextView(R.id.tv_local_dingwei, MyApplication.application.gpsCounty);
		}
	}

	

	@Override
	public void updateUi(int type, Object... values) {
		super.updateUi(type, values);
		switch (type) {
		// Reached once the asset has been parsed, which fills the list with provinces.
		case R.layout.home_aty_family_local:
			initProvinceView(tvProvince, dataAll);
			break;
		// Type 4 is also sent by this activity itself after a showType 1 choice.
		case 4:
			iniTextView(R.id.tv_local_dingwei, MyApplication.application.gpsCounty);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.area_local:
			if(MyApplication.application.gpsCounty!=null){
				if (showType == 1) {
					// In showType 1 a located address clears the hand-picked province, city and
					// county before notifying and closing.
					MyApplication.application.handProvince=null;
					MyApplication.application.handCity=null;
					MyApplication.application.handCounty=null;
					InsideUpdate.sendNotify(4);
					finish();
				} else if (showType == 2) {
					Map<String, String> propertiesAddr = new HashMap<String, String>();
					propertiesAddr.put("province",MyApplication.application.gpsProvince);
					propertiesAddr.put("city",MyApplication.application.gpsCity);
					propertiesAddr.put("country",MyApplication.application.gpsCounty);
					String jsonAddr = JSON.toJSONString(propertiesAddr);
					Intent intentA = new Intent();
					intentA.putExtra("addressJson",jsonAddr);
					setResult(101, intentA);
					finish();
				}else {
					showLoadingDialog();
					//定位到的区县在城市列表里的编码，与手选时同一格式
					String gpsCountyCode = "";
					// The loops do not stop early, so if several counties match, the last one
					// wins. Names are compared by calling equals on the model values.
					for (CityModel p : dataAll) {
						if (!p.getProvince().equals(MyApplication.application.gpsProvince)) continue;
						for (CityModel c : p.getDatas(p.getArray())) {
							if (!c.getCity().equals(MyApplication.application.gpsCity)) continue;
							for (CityModel a : c.getDatas(c.getArr())) {
								if (a.getCounty().equals(MyApplication.application.gpsCounty)) {
									gpsCountyCode = a.getCountyCode();
								}
							}
						}
					}
					// homeLocation has the form code#province#city#county, for example "X#P#C#D"
					// for county code X. Request code 4097 marks the located-address path in
					// onSuccess.
					postURL(4097, HomeUrl.HOME_UPDATE,"homeId",homeId,"homeLocation", gpsCountyCode+"#"+MyApplication.application.gpsProvince+"#"+MyApplication.application.gpsCity+"#"+MyApplication.application.gpsCounty);
				}
			}else{
				showDingWeiTips();
			}
			break;
		}
	}

	//1牌展示

	void initProvinceView(TextView tvClick, final List<CityModel> dataAll) {

		CommonAdapter<CityModel> adapter=new CommonAdapter<CityModel>
		(FamilyLocalActivity.this, dataAll, R.layout.item_text) {
			@Override
			public void convert(ViewHolder holder, CityModel item) {
				TextView tv=holder.initText(R.id.tv_item, item.getProvince());
				tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setPadding(0, 30, 0, 30);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataAll directly because the adapter shows that same list.
				CityModel model=dataAll.get(position);
				tvProvince.setText(model.getProvince());
				province=model.getProvince();
				// Replacing the adapter turns the list into that province's cities, and
				// initCityView makes the city label visible.
				List<CityModel> data=model.getDatas(model.getArray());
				initCityView(tvCity, data);
			}
		});
	}

	//2牌展示

	void initCityView(TextView tvClick, final List<CityModel> dataACity) {
		tvClick.setVisibility(View.VISIBLE);
		CommonAdapter<CityModel> adapter=new CommonAdapter<CityModel>
		(FamilyLocalActivity.this, dataACity, R.layout.item_text) {
			@Override
			public void convert(ViewHolder holder, CityModel item) {
				TextView tv=holder.initText(R.id.tv_item, item.getCity());
				tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setPadding(0, 20, 0, 20);
			}
		};
		listView.setAdapter(adapter);
		// After a city is picked, the list shows its counties, which come from getArr.
		listView.setOnItemClickListener((parent,view,position,id)->{
			CityModel model=dataACity.get(position);
			city = model.getCity();
			tvCity.setText(model.getCity());
			List<CityModel> data=model.getDatas(model.getArr());
			initCountryView(tvCountry, data);
		});
	}

	//3牌展示

	void initCountryView(TextView tvClick, final List<CityModel> dataCounty) {

		tvClick.setVisibility(View.VISIBLE);
		CommonAdapter<CityModel> adapter=new CommonAdapter<CityModel>
		(FamilyLocalActivity.this, dataCounty, R.layout.item_text) {
			@Override
			public void convert(ViewHolder holder, CityModel item) {
				TextView tv=holder.initText(R.id.tv_item, item.getCounty());
				tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setPadding(0, 20, 0, 20);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This tap finishes the choice. The province and city used below are the values
				// left by the two earlier taps.
				CityModel model=dataCounty.get(position);
				tvCountry.setText(model.getCounty());
				country=model.getCounty();
				countryCode = model.getCountyCode();
				// These branches mirror the area_local ones, but they use the hand-picked values
				// instead of the located ones.
				if (showType == 1) {
					MyApplication.application.handProvince=province;
					MyApplication.application.handCounty=country;
					MyApplication.application.handCity=city;
					InsideUpdate.sendNotify(4);
					finish();
				} else if (showType == 2) {
					Map<String, String> propertiesAddr = new HashMap<String, String>();
					propertiesAddr.put("province",province);
					propertiesAddr.put("city",city);
					propertiesAddr.put("country",country);
					String jsonAddr = JSON.toJSONString(propertiesAddr);
					Intent intentA = new Intent();
					intentA.putExtra("addressJson",jsonAddr);
					setResult(101, intentA);
					finish();
				}else {
					//修改城市
					postURL(4098, HomeUrl.HOME_UPDATE,
							"homeId",homeId,"homeLocation", countryCode+"#"+province+"#"+city+"#"+country);

				}
			}
		});
	}
	
	
	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		super.onSuccess(requestCode, response);

		// Both request codes update HomeLogicUtil.SELECT_LOCAL, send notify 3 and close. 4097
		// stores the located county and 4098 stores the picked one.
		switch (requestCode){
			case 4097:
				AppUtils.showToast("修改成功");
				HomeLogicUtil.SELECT_LOCAL = MyApplication.application.gpsCounty;
				InsideUpdate.sendNotify(3);
				finish();
				//修改首页显示的城市位置
				break;
			case 4098:
				AppUtils.showToast("修改成功");
				HomeLogicUtil.SELECT_LOCAL = country;
				InsideUpdate.sendNotify(3);
				finish();
				break;
		}
	}



	/**
	 * Shown when the current-address row is tapped but no located county is known yet. "Allow"
	 * dismisses the dialog and asks for location permission, while "deny" only dismisses it.
	 */
	private void showDingWeiTips(){
		final Dialog tempDialog = AppUtils.getDialog(this);
		Window tempWindow = tempDialog.getWindow();
		final TextView title = (TextView) tempWindow.findViewById(R.id.tv_expose_hint_dialog);
		final TextView tvTipsContent = (TextView) tempWindow.findViewById(R.id.tv_content);
		tvTipsContent.setVisibility(View.VISIBLE);

		title.setText("允许“居然智慧家”使用您的位置");
		tvTipsContent.setText("用于发现和添加家电，天气服务，场景服务等功能。拒绝或取消授权不影响其他服务");

		// 取消
		final TextView cancel = (TextView) tempWindow.findViewById(R.id.but_expose_hint_cancel);
		cancel.setText("拒绝");
		// 确定
		final TextView confirm = (TextView) tempWindow.findViewById(R.id.but_expose_hint_confirm);
		confirm.setText("允许");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialog.dismiss();

			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialog.dismiss();
				startLocal();
			}
		});
		tempDialog.show();
	}


	private void startLocal() {

		// Positioning is restarted only when GPS permission is granted; both denial callbacks
		// return false and do nothing else.
		AppPermissionUtil.requestPermissionForType(
				this, AppPermissionUtil.PermissionTypeEnum.GPS,
				new AppPermissionUtil.OnPermissionResult() {

					@Override
					public boolean onDenied(int requestCode, List<String> permissionName) {
						return false;
					}

					@Override
					public boolean onAlwaysDenied(int requestCode, List<String> permissionName) {
						return false;
					}

					@Override
					public void onGranted(int requestCode, int permissionNum, List<String> permissionName) {
						GaodeLocationUtil.getInstanace().startLocation();
					}
				},
				null, null);

	}
}
