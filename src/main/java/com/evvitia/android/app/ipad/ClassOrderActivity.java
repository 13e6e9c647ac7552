/*
 * A screen for reordering a home's classes by dragging them in a grid and saving the new order.
 * findViewById sets up the grid and requests the class list with code 4097. onSuccess turns that
 * reply into the draggable adapter. The iv_finish button reads the adapter's items in their
 * current order and posts their classIds with code 4098; a successful reply to that closes the
 * screen. The request codes are what tie each postURL call to its branch in onSuccess.
 */
package com.evvitia.android.app.ipad;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.dynamicgrid.BaseDynamicGridAdapter;
import com.evvitia.android.app.ipad.dynamicgrid.DynamicGridView;
import com.evvitia.android.app.ipad.model.HomeModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassOrderActivity extends BaseActivity {
    DynamicGridView gridView;
    List<HomeModel> mDatas;
    private HomeModel mChangeItem;
    BaseDynamicGridAdapter<HomeModel> adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_class_order);
    }

    @Override
    public void findViewById() {
        setWhiteStatusBar();
        gridView = (DynamicGridView) getView(R.id.gridView);
        // The drag listener only logs where a drag starts; it does nothing when positions change.
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                LogAppUtil.Show("拖动位置:" + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press puts the grid into edit mode from the pressed cell; returning true
                // consumes the long click.
                gridView.startEditMode(position);
                return true;
            }
        });

        // Code 4097 is matched in onSuccess, where the reply becomes the grid adapter.
        postURL(4097, IpadUrl.CLASS_LIST, "homeId", HomeLogicUtil.HOME_ID);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_finish:
                // The adapter is null until a non-empty list has loaded, so tapping finish earlier
                // sends nothing.
                if (adapter == null) break;
                JSONArray jsonArray = new JSONArray();
                // The order of getItems is the order saved: items A, B, C dragged into C, A, B
                // send classId [C, A, B].
                for (HomeModel data : adapter.getItems()) {
                    jsonArray.put(data.getClassId());
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("homeId", HomeLogicUtil.HOME_ID);
                    jsonObject.put("classId", jsonArray);
                    showLoadingDialog();
                    // Code 4098 routes the reply to the branch that closes the screen.
                    postURL(4098, IpadUrl.CLASS_EDIT, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.v_back:
                finish();
                break;

        }
    }

    //请求成功
    @Override
    public void onSuccess(int requestCode, JSONObject data) {
        super.onSuccess(requestCode, data);
        switch (requestCode) {
            case 4097:
                JSONArray jsonArray = data.optJSONArray("data");
                // A missing or empty data array builds no adapter, leaving the grid empty and the
                // finish button inert.
                if (jsonArray != null && jsonArray.length() > 0) {
                    mDatas = JSON.parseArray(jsonArray.toString(), HomeModel.class);
                    adapter = new BaseDynamicGridAdapter<HomeModel>(this, mDatas, 5, R.layout.ipad_item_clas) {
                        @Override
                        public void convert(ViewHolder holder, HomeModel data) {
                            ImageView imageView = (ImageView) holder.getView(R.id.iv_type);
                            ImageUrlUtils.setImageUrl(data.getLogo(), imageView, R.mipmap.img_def);
                            holder.initText(R.id.tv_title, data.getClassName());
                        }
                    };
                    gridView.setAdapter(adapter);
                }
                break;
            case 4098:
                // The screen closes only after the server accepts the new order; a failed save
                // keeps it open.
                finish();
                break;


        }
    }


}
