/*
 * Lists the members of one family, passed in as a FamilyModel, and lets its owner (relation 1)
 * invite family members or remove a member. Each resume or pull-down posts request 4097 for the
 * member list; the reply refills a single adapter that is built once in findViewById. Tapping
 * another member's row stores that row in equipmentModel, then opens a popup and a confirmation
 * dialog, which post request 4098; on success the same stored row is taken out of the adapter.
 * equipmentModel is the state shared across that tap, dialog and reply chain.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.widget.PopShowCamera;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.FamilyModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭成员
 */
public class FamilialMemberListActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {

    RefreshLayout refreshLayout;
    /**
     * Family passed in by launch; its relation decides whether the current user may invite or
     * remove members.
     */
    private FamilyModel mItem;
    private ListView listView;
    private CommonAdapter<EquipmentModel> adapter;
    PopShowCamera popShowCamera;
    /**
     * Member picked for removal; it is set on tap and cleared once the removal reply arrives.
     */
    private EquipmentModel equipmentModel;

    /**
     * The extra key is this class's simple name, which findViewById reads back with
     * getClass().getSimpleName().
     */
    public static void launch(FamilyModel item, Activity mContext) {
        Intent intent = new Intent(mContext, FamilialMemberListActivity.class);
        intent.putExtra(FamilialMemberListActivity.class.getSimpleName(), item);
        mContext.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_three_accout);
    }

    @Override
    public void findViewById() {
        setTitle("家庭成员", R.color.color_333333);
        refreshLayout = getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(this);
        listView = getView(R.id.listView);
        mItem = (FamilyModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        if (mItem.getRelation() == 1) {
            iniTextView(R.id.tv_jcbd, "邀请家人").setVisibility(View.VISIBLE);
        } else {
            iniTextView(R.id.tv_jcbd, "邀请家人").setVisibility(View.GONE);
        }

        // The adapter starts with an empty list and onSuccess fills it, so the same instance is
        // reused across refreshes.
        adapter = new CommonAdapter<EquipmentModel>(FamilialMemberListActivity.this, new ArrayList<EquipmentModel>(), R.layout.home_item_jiating_cy_v) {
            @Override
            public void convert(ViewHolder holder, final EquipmentModel item) {
                holder.initText(R.id.tv_name, item.getUserName());
                ImageUrlUtils.setImageRoundCorners(item.getUserAvatarPath(), 30, R.mipmap.user_default, (ImageView) holder.getView(R.id.iv_userImg));
                // An owner row gets a black badge and no arrow; a member row shows the arrow only
                // when the current user owns the family.
                if (item.getRelation() == 1) {
                    holder.initText(R.id.tv_type, "拥有者").setBackgroundResource(R.drawable.round_black_30);
                    holder.getView(R.id.iv_next).setVisibility(View.GONE);
                } else {
                    holder.initText(R.id.tv_type, "成员").setBackgroundResource(R.drawable.round_grey_30);
                    if (mItem.getRelation() == 1) {
                        holder.getView(R.id.iv_next).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_next).setVisibility(View.GONE);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        // Only owners get a click listener, so other users can't start a removal.
        if (mItem.getRelation() == 1) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    equipmentModel = adapter.getItem(i);
                    // Tapping one's own row does nothing, so an owner can't remove themselves.
                    if (TextUtils.equals(equipmentModel.getUserId(), HomeLogicUtil.infoModel.getId())) {
                        return;
                    }
                    // The popup is built on first use and reused after that; its camera button is
                    // relabelled as the remove action and its second option is hidden.
                    if (popShowCamera == null) {
                        popShowCamera = new PopShowCamera(FamilialMemberListActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.tv_cancel_pop:
                                        popShowCamera.dismiss();
                                        break;
                                    case R.id.tv_camera_pop:
                                        popShowCamera.dismiss();
                                        showDelDialog();
                                        break;
                                }

                            }
                        });
                        popShowCamera.tvPz.setText("移除此成员");
                        popShowCamera.tvXc.setVisibility(View.GONE);
                        popShowCamera.lineXc.setVisibility(View.GONE);
                    }
                    popShowCamera.showAsDropDown(FamilialMemberListActivity.this.getView(R.id.tv_title));
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Both the family id and the current user id are sent; the reply comes back in onSuccess
        // under code 4097.
        postURL(4097, HomeUrl.FAMILY_MEMBER, "homeId", mItem.getHomeId(), "userId", HomeLogicUtil.infoModel.getId());
    }

    /**
     * Asks for confirmation before removal; the removal targets the row stored in equipmentModel
     * by the last tap.
     */
    private void showDelDialog() {
        final Dialog dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();
        TextView tvHint = window.findViewById(R.id.tv_expose_hint_dialog);
        tvHint.setText("移除家人");
        TextView tvContent = window.findViewById(R.id.tv_content);
        tvContent.setText("确定将该家人移除家庭吗？");
        tvContent.setVisibility(View.VISIBLE);
        // The view with the cancel id is labelled and wired as the confirm button, and the confirm
        // id acts as cancel.
        TextView sure = window.findViewById(R.id.but_expose_hint_cancel);
        sure.setText("确定");
        TextView notSure = window.findViewById(R.id.but_expose_hint_confirm);
        notSure.setText("取消");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showLoadingDialog();
                // A loading dialog is shown, then request 4098 is posted with the chosen member's
                // userId and this family's homeId.
                postURL(4098, HomeUrl.FAMILY_REMOVE_MEMBER,
                        "userId", equipmentModel.getUserId(), "homeId", mItem.getHomeId());
            }
        });
        notSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * tv_jcbd is the invite button, visible only to owners, and it opens the share screen for this
     * family.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_jcbd) {
            FamilyShareActivity.launch(mItem, this);
        }
    }

    @Override
    public void onSuccess(int code, JSONObject rep) {
        super.onSuccess(code, rep);
        if (code == 4097) {
            JSONArray data = rep.optJSONArray("data");
            // An empty reply shows the no-data area and returns without clearing rows the adapter
            // already holds.
            if (data == null || data.length() <= 0) {
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                return;
            }
            getView(R.id.area_no_data).setVisibility(View.GONE);
            List<EquipmentModel> list = JSON.parseArray(data.toString(), EquipmentModel.class);
            adapter.resetDatas(list);
            adapter.notifyDataSetChanged();
        } else if (code == 4098) {
            AppUtils.showToast("删除成功");
            if (equipmentModel != null) {
                // Rows are removed by reference, so only the row that was tapped goes, even if
                // another row has the same data; no list reload is needed.
                adapter.getmDatas().removeIf(m -> m == equipmentModel);
                adapter.notifyDataSetChanged();
                // Clearing the field keeps a later reply from removing the same row again.
                equipmentModel = null;
            }
        }
    }

    /**
     * The refresh indicator is stopped after both 4097 and 4098 replies.
     */
    @Override
    public void onFinish(int code) {
        super.onFinish(code);
        refreshLayout.refreshComplete();
    }
}
