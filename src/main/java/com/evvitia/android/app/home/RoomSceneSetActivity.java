/*
 * Lists the scenes of one room and lets the user toggle each scene's shortcut label. findViewById
 * reads the RoomModel from the intent and requests the list (4097). Each row's toggle image
 * carries its SceneModel as a tag and sends clicks to onClick, which posts request 4098 with the
 * flipped value. The 4098 reply writes that value into the model and redraws the list, and
 * onFinish re-enables the toggle. A guide overlay stays visible until it is tapped, and that tap
 * is remembered in shared preferences under this class's simple name.
 */
package com.evvitia.android.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.ipad.model.SceneModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomSceneSetActivity extends BaseActivity {
    private RoomModel mItem;
    private CommonAdapter<SceneModel> adapter;
    private ListView listView;
    private  View area_no_data;
    private View mAreaFloat;
    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_room_scene_set);
    }

    @Override
    public void findViewById() {
        area_no_data = getView(R.id.area_no_data);
        listView = getView(R.id.listView);
        mAreaFloat = getView(R.id.area_float);
        mItem = (RoomModel)getIntent().getSerializableExtra(getClass().getSimpleName());
        // stId is always the string 15, and the room's homeId is sent as spaceId.
        postURL(4097, HomeUrl.ROOM_CJ_LIST,"roomId",mItem.getId(),"spaceId",mItem.getHomeId(),"stId","15");


        // Example of the overlay sizing: if AppUtils.getMinWorH() returns 1080 and 40dp is 120 px,
        // the width is 960 and the height is 960*370/382 = 929 after integer division.
        if(!SharedPreferencesUtil.getBooleanData(getClass().getSimpleName())) {
            mAreaFloat.setVisibility(View.VISIBLE);
            ImageView iv_float = getView(R.id.iv_float);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_float.getLayoutParams();
            layoutParams.width = AppUtils.getMinWorH()-AppUtils.dip2px(40);
            // height keeps the 382:370 proportion of the guide image
            layoutParams.height = layoutParams.width*370/382;
            iv_float.setLayoutParams(layoutParams);
            iv_float.setBackgroundResource(R.mipmap.space_cj_float);
        }else {
            mAreaFloat.setVisibility(View.GONE);
        }

    }

    /**
     * These three fields hold the latest toggle request, so the 4098 reply and onFinish know which
     * scene and view to update.
     */
    int jinYong;
    private View mCurrentView;
    SceneModel sceneModel;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.area_float:
                v.setVisibility(View.GONE);
                SharedPreferencesUtil.saveBoolean(this,getClass().getSimpleName(),true);
                break;
            case R.id.iv_1:
                mCurrentView = v;
                sceneModel = (SceneModel) v.getTag();
                // The new value is the opposite of the current one: 1 becomes 0, and any other
                // value becomes 1.
                if(sceneModel.getShortcutLabel()==1){
                    jinYong = 0;
                }else {
                    jinYong = 1;
                }
                // The tapped toggle stays disabled until onFinish re-enables it.
                mCurrentView.setEnabled(false);
                showLoadingDialog();
                postURL(4098, HomeUrl.ROOM_CJ_ENABLE,"sceneId",sceneModel.getSceneId(),"shortcutLabel",jinYong+"",
                        "spaceId",sceneModel.getSpaceId());
                break;
        }
    }

    @Override
    public void onSuccess(int responseCode, JSONObject resultObj){
        super.onSuccess(responseCode, resultObj);
        switch (responseCode){
            case 4097:
                JSONArray jsonarray = resultObj.optJSONArray("data");
                if(jsonarray != null && jsonarray.length() > 0){
                    area_no_data.setVisibility(View.GONE);
                    List<SceneModel> list = JSON.parseArray(jsonarray.toString(), SceneModel.class);
                    // A new adapter is built for each reply, and its rows pass clicks to this
                    // activity's onClick with the scene in the tag.
                    adapter = new CommonAdapter<SceneModel>(this, list, R.layout.home_item_space_cj_set) {
                        @Override
                        public void convert(ViewHolder holder, SceneModel item) {
                            holder.setText(R.id.tv_1,item.getSceneName());
                            ImageView iv_1 = (ImageView)holder.getView(R.id.iv_1);
                            // A label of 0 shows the open image, and any other value shows the
                            // close image.
                            if(item.getShortcutLabel()==0){
                                iv_1.setBackgroundResource(R.mipmap.scene_zx_open);
                            }else {
                                iv_1.setBackgroundResource(R.mipmap.scene_zx_close);
                            }
                            iv_1.setTag(item);
                            iv_1.setOnClickListener(RoomSceneSetActivity.this);
                        }
                    };
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(adapter);
                }else {
                    listView.setVisibility(View.GONE);
                    area_no_data.setVisibility(View.VISIBLE);
                }
                break;
            case 4098:
                // Only the local model is updated and redrawn; the reply body is not read.
                if(adapter != null){
                    sceneModel.setShortcutLabel(jinYong);
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs when any request finishes, the list request included, and re-enables the last
        // toggled view if there is one.
        if(mCurrentView != null){
            mCurrentView.setEnabled(true);
        }
    }
}
