/*
 * Shows the current home's scene execution log as a paged list with pull to refresh and load more.
 * A refresh resets pageIndex to 1, and getRoomList posts a page request. onSuccess replaces or
 * appends the adapter data, advances pageIndex from the server's page number and marks the first
 * entry of each day for a date header. onFinish stops both spinners and swaps in the empty view
 * when no rows remain.
 */
package com.evvitia.android.app.scene;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.adapter.SceneLogAdapter;
import com.evvitia.android.app.scene.model.SceneLogModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SceneLogActivity extends BaseActivity {

    private CommonAdapter<SceneLogModel.SceneLogBean> adapter;
    private LoadMoreListView listView;
    private RefreshLayout refreshLayout;
    //分页 从1 开始
    private int pageIndex = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_log_activity);
    }

    @Override
    public void findViewById() {
        listView = (LoadMoreListView) getView(R.id.listMoreView);
        // Load more asks for whatever page pageIndex currently holds, which onSuccess sets to the
        // page after the last one received.
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                getRoomList();
            }
        });
        adapter = new SceneLogAdapter(this, null);
        listView.setAdapter(adapter);

        refreshLayout = (RefreshLayout) getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getRoomList();
            }
        });
        // autoRefresh triggers the refresh listener, so the first page loads on entry.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    private void getRoomList() {
        // Without a loaded home and a home id, no request is sent.
        if (HomeLogicUtil.infoModel == null || TextUtils.isEmpty(HomeLogicUtil.HOME_ID))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("spaceId", HomeLogicUtil.HOME_ID);

        // The body has the shape {"current": page, "size": "10", "query": {"spaceId": home id}},
        // with page and size sent as strings.
        Map<String, Object> params = new HashMap<>();
        params.put("current", String.valueOf(pageIndex));
        params.put("size", "10");

        params.put("query", map);

        postURL(4097, HomeUrl.SCENE_LOG, new JSONObject(params));
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        if (requestCode == 4097) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                SceneLogModel sceneLogModel = JSON.parseObject(data.toString(), SceneLogModel.class);

                // Page 1 replaces the list so a refresh drops old rows; later pages append.
                if (pageIndex == 1)
                    adapter.resetDatas(sceneLogModel.getData());
                else
                    adapter.addDatas(sceneLogModel.getData());

                // e.g. server page 2 with totalPage 3 sets pageIndex to 3, which reaches
                // totalPage, so the no-more-data toast shows.
                pageIndex = sceneLogModel.getPageNumber() + 1;
                if (pageIndex >= sceneLogModel.getTotalPage())
                    AppUtils.showToast("没有更多数据");

                // last starts empty for each response, so the first dated row of every page gets a
                // header even if the previous page ended on the same day.
                String last = "";
                for (SceneLogModel.SceneLogBean log : sceneLogModel.getData()) {
                    if (TextUtils.isEmpty(log.getExecTime())) {
                        log.setFirstDate(null);
                        continue;
                    }
                    String day = log.getExecTime();
                    // An execTime in "yyyy-MM-dd HH:mm:ss" form is cut to its day as "yyyy.MM.dd".
                    // If parsing fails, the raw string is kept and compared as it is.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
                        day = sdf1.format(sdf.parse(day));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first row of a run of equal days carries firstDate; rows without
                    // execTime get null.
                    if (!day.equals(last)) {
                        last = day;
                        log.setFirstDate(last);
                    } else
                        log.setFirstDate(null);
                }
            }
        }
    }


    @Override
    public void onNetError(int requestCode) {
        super.onNetError(requestCode);
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        refreshLayout.refreshComplete();
        listView.loadCompleted();

        // Runs after success or failure, so the empty view reflects whatever the adapter holds.
        if (adapter.getmDatas().isEmpty()) {
            listView.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }
}
