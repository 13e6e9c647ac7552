/*
 * Shows a home's operation log as a paged list of content and time rows. A refresh (4097) loads
 * page 1 and replaces the adapter data, or shows the empty view when no records come back;
 * scrolling to the end (4098) fetches the next page and appends it. pageIndex is shared by both
 * requests: refresh resets it to 1 and each load-more raises it first. The pull gesture is
 * disabled, but autoRefresh still triggers the first load.
 */
package com.evvitia.android.app.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.SystemMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyLogActivity extends BaseActivity implements RefreshLayout.OnRefreshListener{

    CommonAdapter<SystemMessageModel> mesageAdapter;
    private LoadMoreListView listView;
    RefreshLayout refreshLayout;
    private String homeId;


    
    public static void launchNotify(Context context, String homeId) {
        Intent intent = new Intent(context, FamilyLogActivity.class);
        // The NEW_TASK flag allows starting from a non-Activity context such as an application or
        // service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("homeId", homeId);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_list);
    }

    @Override
    public void findViewById() {
        setTitle("家庭操作记录", R.color.color_333333);
        refreshLayout=(RefreshLayout) getView(R.id.refresh_view);
        // Disables pull-to-refresh by the user; autoRefresh below still calls onRefresh once for
        // the first page.
        refreshLayout.setEnabled(false);
        listView=(LoadMoreListView) getView(R.id.listView);
        homeId =getIntent().getStringExtra("homeId");
        LogAppUtil.Show("HomeID:"+homeId);
        mesageAdapter=new CommonAdapter<SystemMessageModel>
                (FamilyLogActivity.this, new ArrayList<SystemMessageModel>(), R.layout.home_item_family_log) {

            @Override
            public void convert(ViewHolder viewHolder, SystemMessageModel item) {
                viewHolder.initText(R.id.tv_1, item.getContent());
                viewHolder.initText(R.id.tv_2, item.getCreateTime());
            }
        };
        listView.setAdapter(mesageAdapter);
        listView.setLoadListener(()->{
            getNextData();
        });
        refreshLayout.setRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    // 获取首页数据
    private int pageIndex = 1;
    @Override
    public void onRefresh() {
        getFirstData();
    }

    /**
     * Resets paging and requests page 1 with 20 rows for this homeId.
     */
    public void getFirstData() {
        pageIndex = 1;
        postURL(4097, HomeUrl.FAMILY_LOG,"pageCurrent", pageIndex+"","pageSize", "20" ,"homeId", homeId +"");
    }

    public void getNextData() {
        // Raised before the request, so right after a refresh the first load-more asks for page 2.
        pageIndex++;
        postURL(4098, HomeUrl.FAMILY_LOG,"pageCurrent", pageIndex+"","pageSize", "20" ,"homeId", homeId +"");
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch(requestCode) {
            case 4097:
                // Rows are read from data.records; an empty or absent array shows the no-data area
                // instead of the list.
                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("records");
                if (jsonArray!=null&&jsonArray.length()>0){
                    getView(R.id.area_no_data).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    List<SystemMessageModel> familyLogModels= JSON.parseArray(jsonArray.toString(), SystemMessageModel.class);
                    mesageAdapter.resetDatas(familyLogModels);
                } else {
                    getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 4098:
                JSONArray jsonArrayMore = response.optJSONObject("data").optJSONArray("records");
                if (jsonArrayMore!=null&&jsonArrayMore.length()>0){
                    List<SystemMessageModel> demoModels= JSON.parseArray(jsonArrayMore.toString(), SystemMessageModel.class);
                    // Appends into the adapter's own list, then notifyDataSetChanged redraws it.
                    mesageAdapter.getmDatas().addAll(demoModels);
                    mesageAdapter.notifyDataSetChanged();
                    listView.loadCompleted();
                } else {
                    // An empty page ends paging: closeLoad is called after loadCompleted.
                    listView.loadCompleted();
                    listView.closeLoad();
                }
                break;
        }

    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for both request codes, so the refresh indicator stops after any finished call.
        refreshLayout.refreshComplete();
    }

}
