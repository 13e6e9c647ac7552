/*
 * Lists the current home's rooms as a horizontal tab strip and shows the selected room's equipment
 * below it. A placeholder first tab with no room id stands for the whole home. It is selected by
 * default and immediately requests equipment with no room filter. The room list (request 4097) is
 * appended after that tab when it arrives. Tapping a different tab updates mSelectIndex, redraws
 * the strip and requests that room's equipment (request 4098). HomeViewHelp renders equipment
 * replies into mContent, or an empty-state view is shown when none come back.
 */
package com.evvitia.android.app.ipad;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rendy.JZUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.BaseRecyclerAdapter;
import com.evvitia.android.app.common.ui.RecyclerViewDecortaion;
import com.evvitia.android.app.common.ui.RecyclerViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.utils.HomeViewHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpaceListActivity extends BaseActivity {
    private RecyclerView recyclerViewTop;
    private LinearLayout mContent;
    private HorizontalScrollView horizontalScrollView;
    private BaseRecyclerAdapter<RoomModel> adapterRoom;
    /**
     * Adapter position of the highlighted tab; 0 is the placeholder whole-home tab added in
     * findViewById.
     */
    private int mSelectIndex = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_space);
        // The room-list request goes out here, before findViewById builds adapterRoom, which the
        // 4097 branch of onSuccess appends to.
        postURL(4097, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
    }

    @Override
    public void findViewById() {
        setBlackStatusBar();
        recyclerViewTop = (RecyclerView) getView(R.id.recycleTop);
        mContent = (LinearLayout) getView(R.id.child);
        horizontalScrollView = (HorizontalScrollView) getView(R.id.hs_view);
        recyclerViewTop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewTop.addItemDecoration(new RecyclerViewDecortaion(0, 0, AppUtils.dip2px(40), 0));
        adapterRoom = new BaseRecyclerAdapter<RoomModel>(this, new ArrayList<RoomModel>(), R.layout.ipad_item_text_space) {

            @Override
            public void convert(RecyclerViewHolder holder, final RoomModel item, final int position) {
                TextView tv = holder.setText(R.id.tv_1, item.getRoomName());
                // Both branches set size, alpha, bold and underline because holders are recycled
                // and would otherwise keep the previous tab's look. Selected is 18 size, opaque,
                // bold and underlined; the rest are 16 size at 0.8 alpha.
                if (mSelectIndex == position) {
                    tv.setTextSize(18);
                    tv.setAlpha(1);
                    tv.getPaint().setFakeBoldText(true);
                    holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
                } else {
                    tv.setTextSize(16);
                    tv.setAlpha(0.8f);
                    tv.getPaint().setFakeBoldText(false);
                    holder.getView(R.id.tv_line).setVisibility(View.GONE);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-tapping the selected tab does nothing, so no duplicate request is
                        // sent. Old equipment views are cleared at once so the previous room's
                        // devices are not shown while the new request runs.
                        if (position != mSelectIndex) {
                            mSelectIndex = position;
                            adapterRoom.notifyDataSetChanged();
                            mContent.removeAllViews();
                            getEquipments(item);
                        }
                    }
                });
            }
        };
        // The placeholder tab has no room id, so getEquipments queries the whole home for it; this
        // makes it both the default selection and the first equipment request.
        RoomModel model = new RoomModel();
        model.setRoomName("全部");
        adapterRoom.addItems(model);
        recyclerViewTop.setAdapter(adapterRoom);
        getEquipments(model);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
        }
    }

    private void getEquipments(RoomModel item) {
        showLoadingDialog();
        // An empty or null roomId (only the placeholder tab) leaves out the roomId parameter, so
        // the query covers the whole home.
        if (TextUtils.isEmpty(item.getRoomId())) {
            postURL(4098, IpadUrl.SPACE_DETAIL, "homeId", HomeLogicUtil.HOME_ID);
        } else {
            postURL(4098, IpadUrl.SPACE_DETAIL, "homeId", HomeLogicUtil.HOME_ID, "roomId", item.getRoomId());
        }
    }


    @Override
    public void onSuccess(int postId, JSONObject data) {
        super.onSuccess(postId, data);
        switch (postId) {
            case 4097:
                JSONArray array = data.optJSONArray("data");
                // Rooms are appended after the placeholder, so the server's room i lands at
                // adapter position i+1. An empty reply leaves only the placeholder tab.
                if (array != null && array.length() > 0) {
                    List<RoomModel> mDatas = JSON.parseArray(array.toString(), RoomModel.class);
                    adapterRoom.addItems(mDatas);
                    adapterRoom.notifyDataSetChanged();
                }
                break;
            case 4098:
                JSONArray equipmentArray = data.optJSONArray("data");
                if (equipmentArray != null && equipmentArray.length() > 0) {
                    getView(R.id.hs_view).setVisibility(View.VISIBLE);
                    getView(R.id.area_nodata).setVisibility(View.GONE);
                    // Cleared again before rebuilding so two replies in a row never stack their
                    // views. The false argument is where iPadTypeDetailActivity passes its
                    // showSelect flag.
                    mContent.removeAllViews();
                    HomeViewHelp.updateChild(this, JSON.parseArray(equipmentArray.toString(), EquipmentModel.class), mContent, horizontalScrollView,false);
                } else {
                    getView(R.id.hs_view).setVisibility(View.GONE);
                    getView(R.id.area_nodata).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JZUtils.stopVideo();
    }
}
