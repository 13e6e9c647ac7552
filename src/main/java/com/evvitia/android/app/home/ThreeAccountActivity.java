/*
 * Lists third-party platform accounts fetched from the server, reloading on every resume and on
 * pull-to-refresh. onSuccess parses the "data" array into ThreeAccountBean items and builds a
 * fresh adapter for them. Taps route by authorization: authorized accounts open
 * ThreeEquipmentListActivity with the bean, and the rest go to LoginAuthActivity. onFinish ends
 * the refresh indicator.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.ThreeAccountBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreeAccountActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

	private ListView listView;
	private ThreeAccountBean threeAccountBean;
	RefreshLayout refreshLayout;

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_three_accout);
	}

	@Override
	public void findViewById() {
		setTitle(getResources().getString(R.string.three_flat), R.color.color_333333);

		refreshLayout = (RefreshLayout) getView(R.id.refresh_view);
		refreshLayout.setRefreshListener(this);

		listView = (ListView) getView(R.id.listView);

		threeAccountBean = (ThreeAccountBean) getIntent().getSerializableExtra(getClass().getSimpleName());

		// The layout is shared with the equipment list screen, so its unbind button is hidden
		// here.
		getView(R.id.tv_jcbd).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		postURL(4*1024+1, HomeUrl.THREE_ACCOUNT_LIST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means status changes made in screens opened from this list
		// show up on return.
		onRefresh();
	}
	
	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		if (requestCode==4*1024+1) {
			// optJSONArray gives null when "data" is missing or not an array, so a missing field
			// and an empty array both show the no-data area.
			final JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray!=null&&jsonArray.length()>0) {
				getView(R.id.area_no_data).setVisibility(View.GONE);
				// The same final list feeds both the adapter and the click listener, so a row
				// position indexes the bean shown in that row.
				final List<ThreeAccountBean>datas=JSON.parseArray(jsonArray.toString(),ThreeAccountBean.class);
				// A new adapter is set on each successful reply, replacing the previous rows.
				listView.setAdapter(new CommonAdapter<ThreeAccountBean>(ThreeAccountActivity.this, datas, R.layout.home_item_three_account) {
					
					@Override
					public void convert(ViewHolder holder, ThreeAccountBean item) {
						holder.initText(R.id.tv_name, item.getTcloudName());
						
						ImageUrlUtils.setImageRoundCorners(item.getTcloudIcon(), 19, R.mipmap.img_def, (ImageView)holder.getView(R.id.iv_logo));
						// The status label reads authorized or bind depending on isAuth, the same
						// flag the click handler uses.
						if (item.isAuth()) {
							holder.initText(R.id.tv_status, "已授权");
						}else
							holder.initText(R.id.tv_status, "去绑定");
					}
				});
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ThreeAccountBean bean= datas.get(position);
						if (bean.isAuth()) {//已授权情况
							Intent intent= new Intent(ThreeAccountActivity.this, ThreeEquipmentListActivity.class);
							// The key is ThreeEquipmentListActivity's simple name, which is the
							// key that activity reads its bean from.
							intent.putExtra(ThreeEquipmentListActivity.class.getSimpleName(), bean);
							startActivity(intent);
						}else {//未授权情况
							LoginAuthActivity.launch(datas.get(position), ThreeAccountActivity.this);
						}
					}
				});
				
				listView.setVisibility(View.VISIBLE);
			}else
				getView(R.id.area_no_data).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish(int requestCode) {
		super.onFinish(requestCode);
		// Ends the pull-to-refresh animation once the request finishes.
		refreshLayout.refreshComplete();
	}
}
