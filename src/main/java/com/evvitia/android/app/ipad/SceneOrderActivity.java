/*
 * Shows the current home's scenes in a drag-reorderable grid and saves the new order. findViewById
 * sets up the long-press and drag handlers and requests the scene list as request 4097, whose
 * reply builds the grid adapter in onSuccess. Tapping the finish view sends the adapter's current
 * item order as a list of instruct ids (request 4098). When that succeeds, the screen sends an
 * InsideUpdate notification and closes.
 */
package com.evvitia.android.app.ipad;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.dynamicgrid.BaseDynamicGridAdapter;
import com.evvitia.android.app.ipad.dynamicgrid.DynamicGridView;
import com.evvitia.android.app.ipad.model.SceneModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneOrderActivity extends BaseActivity {
    DynamicGridView gridView;
    /**
     * Scene list parsed from the 4097 reply; it stays null until a non-empty list arrives, and the
     * adapter is built over it.
     */
    List<SceneModel> mDatas;
    /**
     * Null until scenes load, so the finish handler checks it and a tap on finish before data
     * arrives does nothing.
     */
    BaseDynamicGridAdapter<SceneModel> adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_class_order);
    }

    @Override
    public void findViewById() {
        setWhiteStatusBar();

        iniTextView(R.id.tv_title, "场景排序");
        gridView = (DynamicGridView) getView(R.id.gridView);
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int index) {
                LogAppUtil.Show("拖动位置:" + index);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {

            }
        });
        // A long press puts the grid into edit mode from the pressed cell, which is what allows
        // dragging; returning true consumes the event so no normal click follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });
        // Request id 4097 routes the reply to the scene-list branch of onSuccess.
        postURL(4097, IpadUrl.SEN_LISt, "spaceId", HomeLogicUtil.HOME_ID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
            case R.id.iv_finish:
                if (adapter == null) {
                    break;
                }
                // The order comes from adapter.getItems() after any drags, so an index in this
                // array is the new sort position; for example, dragging the third scene to the
                // front puts its instruct id first.
                JSONArray array = new JSONArray();
                for (SceneModel item : adapter.getItems()) {
                    array.put(item.getInstructId());
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("spaceId", HomeLogicUtil.HOME_ID);
                    obj.put("instructId", array);
                    showLoadingDialog();
                    postURL(4098, IpadUrl.SCENE_EDIT, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onSuccess(int postId, JSONObject data) {
        super.onSuccess(postId, data);
        switch (postId) {
            case 4097:
                JSONArray array = data.optJSONArray("data");
                // A missing or empty array leaves adapter null, so the grid stays empty and a
                // later save tap is ignored.
                if (array != null && array.length() > 0) {
                    mDatas = JSON.parseArray(array.toString(), SceneModel.class);
                    adapter = new BaseDynamicGridAdapter<SceneModel>(this, mDatas, 5, R.layout.ipad_item_clas) {

                        @Override
                        public void convert(ViewHolder holder, SceneModel item) {
                            holder.initText(R.id.tv_title, item.getInstructName());
                            ImageView type = (ImageView) holder.getView(R.id.iv_type);
                            // Items whose stId equals 15 get the drawable icon; every other value
                            // gets the mipmap icon.
                            if (item.getStId() == 15) {
                                type.setImageResource(R.drawable.ipad_sd);
                            } else {
                                type.setImageResource(R.mipmap.ipad_zd);
                            }
                        }
                    };
                    gridView.setAdapter(adapter);
                }
                break;
            case 4098:
                // A successful save sends notification code 65555 before this screen finishes.
                InsideUpdate.sendNotify(65555);
                finish();
                break;

        }
    }
}
