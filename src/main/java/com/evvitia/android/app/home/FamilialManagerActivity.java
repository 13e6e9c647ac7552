/*
 * Shows the families the current user belongs to in a pull-to-refresh list and opens a family's
 * details on tap. Each time the screen resumes or the user pulls down, request 4097 is posted;
 * onSuccess turns the "data" array into FamilyModel rows, and onFinish stops the refresh
 * indicator. The click listener reads the same list that built the adapter, so a row position maps
 * straight to its family.
 */
package com.evvitia.android.app.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.FamilyModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭管理
 */
public class FamilialManagerActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {


    RefreshLayout refreshLayout;
    private ListView listView;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_three_accout);
    }

    /**
     * The layout is shared with other list screens, so the tv_jcbd view it contains is hidden
     * here.
     */
    @Override
    public void findViewById() {
        setTitle("家庭管理", R.color.color_333333);
        refreshLayout = getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(this);
        listView = getView(R.id.listView);
        getView(R.id.tv_jcbd).setVisibility(View.GONE);
    }


    /**
     * Code 4097 tags this request so that onSuccess can match its reply.
     */
    @Override
    public void onRefresh() {
        postURL(4097, HomeUrl.FAMILY_LIST_MANAGER);
    }

    /**
     * Reloading on every resume makes the list reflect changes made on the details screen after
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onSuccess(int code, JSONObject rep) {
        super.onSuccess(code, rep);
        if (code == 4097) {
            JSONArray data = rep.optJSONArray("data");
            // A missing or empty array shows the no-data area and returns without replacing the
            // adapter.
            if (data == null || data.length() <= 0) {
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                return;
            }
            getView(R.id.area_no_data).setVisibility(View.GONE);
            // Each reply builds a new adapter; datas is final because the click listener below
            // captures it.
            final List<FamilyModel> datas = JSON.parseArray(data.toString(), FamilyModel.class);
            listView.setAdapter(new CommonAdapter<FamilyModel>(FamilialManagerActivity.this, datas, R.layout.home_item_jiating) {
                @Override
                public void convert(ViewHolder holder, final FamilyModel item) {
                    // Relation 1 marks the row with the tv_create label and hides it otherwise,
                    // since views are recycled between rows.
                    if (item.getRelation() == 1) {
                        holder.getView(R.id.tv_create).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_create).setVisibility(View.GONE);
                    }
                    holder.initText(R.id.tv_name, item.getHomeName());
                    holder.initText(R.id.tv_sb, item.getDeviceQuantity() + "设备");
                    holder.initText(R.id.tv_cy, item.getMemberQuantity() + "成员");
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    FamilyModel model = datas.get(i);
                    // The homeId is stored in the shared static field before the details screen is
                    // launched.
                    HomeLogicUtil.FAMILY_MODIFY_ID = model.getHomeId();
                    FamilyDetailsActivity.launch(model, FamilialManagerActivity.this);
                }
            });
        }
    }

    /**
     * Called once the base class reports that the request finished, so the refresh indicator stops
     * after every reply.
     */
    @Override
    public void onFinish(int code) {
        super.onFinish(code);
        refreshLayout.refreshComplete();
    }
}
