/*
 * Pages through scene templates in a load-more list. A pull-to-refresh resets pageIndex to 1 and
 * requests, while reaching the end of the list requests the current pageIndex. Each request posts
 * the page, a page size of 20 and a query with status 0 under code 4097. On reply, page 1 replaces
 * the list, later pages are appended, and pageIndex becomes the server's current page plus one.
 * onFinish ends both loading indicators and swaps the list for the empty-state area when nothing
 * is loaded.
 */
package com.evvitia.android.app.scene.fragment;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.adapter.SceneTJAdapter;
import com.evvitia.android.app.scene.model.SceneTJModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SceneTJFragment extends BaseFragment implements RefreshLayout.OnRefreshListener {

    private LoadMoreListView listView;
    private CommonAdapter<SceneTJModel.RecordsDTO> adapter;
    private RefreshLayout refreshLayout;
    /**
     * Page to request next: 1 after a pull-to-refresh, then the server's current page plus one
     * after each reply.
     */
    private int pageIndex = 0;

    @Override
    public void initView(View rootView) {
        listView = getView(R.id.listMoreView);
        // Loading more uses pageIndex as it stands, i.e. the page after the last one received.
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                getRoomList();
            }
        });
        adapter = new SceneTJAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        refreshLayout = getView(R.id.refresh_view);
        // The pull listener is this anonymous one rather than the fragment's own onRefresh, so
        // every pull restarts from page 1.
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getRoomList();
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * Unlike the pull listener registered in initView, this does not reset pageIndex.
     */
    @Override
    public void onRefresh() {
        getRoomList();
    }

    private void getRoomList() {
        if (HomeLogicUtil.infoModel == null || TextUtils.isEmpty(HomeLogicUtil.HOME_ID)) {
            return;
        }
        // The body has the form {"current":"1","size":"20","query":{"status":0}}, with the page
        // and size sent as strings.
        Map<String, Object> param = new HashMap<>();
        param.put("status", 0);
        Map<String, Object> params = new HashMap<>();
        //页码
        params.put( "current", String.valueOf(pageIndex));
        //步长
        params.put("size", "20");
        params.put("query", param);
        postURL(4097, HomeUrl.SCENE_TMPL_LIST, new JSONObject(params));
    }

    @Override
    public void onSuccess(int reqCode, JSONObject obj) {
        super.onSuccess(reqCode, obj);
        if (reqCode == 4097) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                SceneTJModel sceneSpaceModel = JSON.parseObject(data.toString(), SceneTJModel.class);
                // Page 1 replaces the list so a refresh does not duplicate rows; later pages are
                // appended.
                if (pageIndex == 1) {
                    adapter.resetDatas(sceneSpaceModel.getRecords());
                } else {
                    adapter.addDatas(sceneSpaceModel.getRecords());
                    // For example, with totalPage 3, appending page 3 leaves pageIndex at 3, so
                    // the "no more data" toast is shown.
                    if (pageIndex >= sceneSpaceModel.getTotalPage()) {
                        AppUtils.showToast("没有更多数据");
                    }
                }
                // The next page follows the server's current page, e.g. a reply with current 2
                // sets pageIndex to 3.
                pageIndex = sceneSpaceModel.getCurrent()+1;
            }
        }
    }

    @Override
    public void onNetError(int reqCode) {
        super.onNetError(reqCode);
    }

    @Override
    public void onFinish(int reqCode) {
        super.onFinish(reqCode);
        refreshLayout.refreshComplete();
        listView.loadCompleted();
        // With no rows the list is hidden and the empty-state area is shown in its place.
        if (adapter.getmDatas().isEmpty()) {
            listView.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_tj_fragment;
    }
}
