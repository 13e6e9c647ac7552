/*
 * Shows the devices of one third-party platform in a grid and lets the user unbind that platform.
 * It reuses the account list layout, hiding the ListView and showing the unbind button. The bean
 * comes from the intent, and its flag is sent as platformCode on both requests. Request 4097 loads
 * devices into a single EquipmentAdapter, and request 4098 unbinds after a confirm dialog, then
 * shows a toast and closes.
 */
package com.evvitia.android.app.home;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.adapter.EquipmentAdapter;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.ThreeAccountBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreeEquipmentListActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
	private NoSlidingGridView gridView;

	EquipmentAdapter equipmentAdapter;
	private ThreeAccountBean mBean;
	RefreshLayout refreshLayout;

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_three_accout);
	}

	@Override
	public void findViewById() {
		// The bean extra must be present, since its name and flag are read straight away and on
		// every request.
		mBean = (ThreeAccountBean) getIntent().getSerializableExtra(getClass().getSimpleName());
		setTitle(mBean.getTcloudName(), R.color.color_333333);

		getView(R.id.listView).setVisibility(View.GONE);
		refreshLayout = (RefreshLayout) getView(R.id.refresh_view);
		refreshLayout.setRefreshListener(this);
		gridView = (NoSlidingGridView) getView(R.id.nsGv);
		// Tablets get three columns and phones two.
		if (AppUtils.isPad(this))
			gridView.setNumColumns(3);
		else
			gridView.setNumColumns(2);
		// Loading starts through the refresh listener; there is no onResume reload, so data
		// updates only on open or on a pull.
		refreshLayout.autoRefresh();
		// The adapter starts empty and is refilled in place by resetDatas on each load.
		equipmentAdapter = new EquipmentAdapter(this, new ArrayList<EquipmentModel>());
		getView(R.id.tv_jcbd).setVisibility(View.VISIBLE);
		gridView.setAdapter(equipmentAdapter);
	}

	@Override
	public void onRefresh() {
		postURL(4 * 1024 + 1, HomeUrl.THREE_ACCOUNT_EQUIPS, "platformCode", mBean.getTcloudFlag());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_jcbd:
			if (!ButtionFastUtils.canNext())
				return;
			showDeviceStatus();
			break;
		}
	}

	private void showDeviceStatus() {
		final Dialog dialog = AppUtils.getDialog(this);

		Window window = dialog.getWindow();
		// These ids belong to the layout inside the dialog built by AppUtils.getDialog.
		TextView tvHint = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView butCancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		TextView butOk = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		butCancel.setText("不允许");
		butOk.setText("好");
		tvHint.setText("解除绑定");
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setVisibility(View.VISIBLE);
		// The message names the platform being unbound.
		tvContent.setText("解除绑定后将无法在“居然智慧家”中使用\"" + mBean.getTcloudName() + "\"设备");
		butCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		butOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog closes before the loading dialog opens, so the two are never
				// shown together.
				dialog.dismiss();
				showLoadingDialog();
				// 4 * 1024 + 2 is 4098, which keeps the unbind reply apart from the device list
				// reply at 4097.
				postURL(4 * 1024 + 2, HomeUrl.THREE_ACCOUNT_JC, "platformCode", mBean.getTcloudFlag());
			}
		});
		dialog.show();
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		switch (requestCode) {
		case 4 * 1024 + 1:
			final JSONArray jsonArray = json.optJSONArray("data");
			// A missing or empty array hides the grid and shows the no-data area.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<EquipmentModel> list = JSON.parseArray(jsonArray.toString(), EquipmentModel.class);
				equipmentAdapter.resetDatas(list);
				// resetDatas swaps the data, and notifyDataSetChanged redraws the grid with it.
				equipmentAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.VISIBLE);
				getView(R.id.area_no_data).setVisibility(View.GONE);
			} else {
				getView(R.id.area_no_data).setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			break;

		case 4 * 1024 + 2:
			AppUtils.showToast("解除成功");
			// Closing returns to the account list, which reloads on resume and so reflects the
			// unbound status.
			finish();
			break;
		}
	}

	@Override
	public void onFinish(int requestCode) {
		super.onFinish(requestCode);
		// Ends the refresh animation once either request finishes.
		refreshLayout.refreshComplete();
	}
}
