/*
 * Lists third-party voice services fetched with a GET request, reloading on every resume and on
 * pull-to-refresh. It reuses the account list layout with the unbind button hidden. Each row shows
 * the service name, the company name shown in the subtitle, an image, and a blank status. Tapping
 * a row opens that service's authUrl in WebviewActivity.
 */
package com.evvitia.android.app.home;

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
import com.evvitia.android.app.home.model.VoiceModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音第三方服务
 */
public class ThreeVoiceActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

	private ListView listView;
	RefreshLayout refreshLayout;

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_three_accout);
	}

	@Override
	public void findViewById() {
		setTitle("语音第三方服务", R.color.color_333333);

		refreshLayout = (RefreshLayout) getView(R.id.refresh_view);
		refreshLayout.setRefreshListener(this);

		listView = (ListView) getView(R.id.listView);

		getView(R.id.tv_jcbd).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Uses a GET where the other account screens post, with the same request code 4097.
		getURL(4 * 1024 + 1, HomeUrl.THREE_ACCOUNT_VOICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onSuccess(int requestCode, final JSONObject json) {
		super.onSuccess(requestCode, json);
		if (requestCode == 4 * 1024 + 1) {
			// A missing field and an empty array both fall through to the no-data area.
			final JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				getView(R.id.area_no_data).setVisibility(View.GONE);
				// The final list is captured by both the adapter and the click listener, so
				// positions line up.
				final List<VoiceModel> models = JSON.parseArray(jsonArray.toString(), VoiceModel.class);
				listView.setAdapter(new CommonAdapter<VoiceModel>(ThreeVoiceActivity.this, models, R.layout.home_item_three_account) {

					@Override
					public void convert(ViewHolder holder, VoiceModel item) {
						holder.initText(R.id.tv_name, item.getServiceName());
						// initText returns the view, so the subtitle, which is unused on the
						// account screen, is made visible here.
						holder.initText(R.id.tv_title, item.getCorporateName()).setVisibility(View.VISIBLE);
						ImageUrlUtils.setImageUrl(item.getImgPath(), (ImageView) holder.getView(R.id.iv_logo), R.mipmap.img_def);
						// The status label is set to empty, so no authorization text appears for
						// voice services.
						holder.initText(R.id.tv_status, "");
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						VoiceModel model = models.get(position);
						// The title is passed as an empty string; only the service's authorization
						// URL is loaded.
						WebviewActivity.launch(ThreeVoiceActivity.this, "", model.getAuthUrl());

					}
				});

				listView.setVisibility(View.VISIBLE);
			} else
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
