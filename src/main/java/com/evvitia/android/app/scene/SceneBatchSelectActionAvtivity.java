/*
 * Shows every instruction command from HomeUrl.INSTRUCT_CMD_ALL in a pull-to-refresh list and
 * passes a child's result back to its caller. launch starts it for result with the scene child
 * type, which the adapter receives. The automatic refresh sends request 4097, whose data array
 * replaces the list, and onFinish ends the refresh indicator.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.scene.adapter.SceneBatchSelectActionAdapter;
import com.evvitia.android.app.scene.model.SceneBatchModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneBatchSelectActionAvtivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

    private RefreshLayout refreshLayout;
    private NoScrollListView listView;
    private CommonAdapter<SceneBatchModel> adapter;


    String mSceneChildType = "";

    public static void launch(String mSceneChildType, Activity activity) {
        Intent intent = new Intent(activity, SceneBatchSelectActionAvtivity.class);
        // The extra is keyed by this class's simple name, the same key setContentView reads back.
        intent.putExtra(SceneBatchSelectActionAvtivity.class.getSimpleName(), mSceneChildType);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.scene_batch_select_action);
        mSceneChildType = (String) getIntent().getSerializableExtra(SceneBatchSelectActionAvtivity.class.getSimpleName());
    }

    @Override
    public void findViewById() {
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        listView = (NoScrollListView) getView(R.id.gv_equipment);
        adapter = new SceneBatchSelectActionAdapter(this, null);
        ((SceneBatchSelectActionAdapter) adapter).mSceneChildType = mSceneChildType;
        // The child type is handed to the adapter before it is bound; the list starts empty until
        // the first load.
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes above 100 are forwarded to the caller and close this screen; for
        // example RESULT_OK (-1) leaves it open.
        if (resultCode > 100) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void getRoomList() {
        getURL(4097, HomeUrl.INSTRUCT_CMD_ALL);
    }

    @Override
    public void onSuccess(int requestId, JSONObject response) {
        super.onSuccess(requestId, response);
        if (requestId == 4097) {
            JSONArray mJSONArray = response.optJSONArray("data");
            // A missing data array leaves the current list unchanged.
            if (mJSONArray != null) {
                List<SceneBatchModel> mRoomList = JSON.parseArray(mJSONArray.toString(), SceneBatchModel.class);
                adapter.resetDatas(mRoomList);
            }
        }
    }

    @Override
    public void onFinish(int requestId) {
        super.onFinish(requestId);
        // Runs for any request id without checking it.
        refreshLayout.refreshComplete();
    }


    @Override
    public void onRefresh() {
        // Each pull, including the automatic one started in findViewById, reloads the whole list.
        getRoomList();
    }
}
