/*
 * A full-screen popup listing the user's homes, marking which ones the user owns and which one is
 * current, and switching the current home when a row is tapped. The constructor inflates the
 * layout, makes a touch on the root view close the popup, and makes the manage link open
 * FamilialManagerActivity. setDatas must be called before the list has rows. A tap on a different
 * home writes the shared static HomeLogicUtil.HOME_ID, persists it along with an owner flag, sends
 * an in-app notification and closes the popup. Tapping the current home does nothing, and the
 * popup stays open.
 */
package com.evvitia.android.app.home.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.home.FamilialManagerActivity;
import com.evvitia.android.app.home.model.FamilyModel;

import java.util.List;

public class PopShowFamily extends PopupWindow {

    private final View pageView;
    private Activity activity;
    private NoScrollListView listView;

    public PopShowFamily(Activity activity) {
        this.activity = activity;
        pageView = activity.getLayoutInflater().inflate(R.layout.popupwindow_show_family, null);
        // Touches that reach the root view unconsumed, such as on the dimmed area, close the
        // popup; returning true consumes them.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        pageView.findViewById(R.id.tv_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The outer instance is named explicitly because inside the anonymous listener,
                // this refers to the listener.
                Intent intent = new Intent(PopShowFamily.this.activity, FamilialManagerActivity.class);
                PopShowFamily.this.activity.startActivity(intent);

            }
        });
        listView = (NoScrollListView) pageView.findViewById(R.id.listView);
        setContentView(pageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public void setDatas(final List<FamilyModel> datas) {
        // The adapter keeps the caller's list, and the click handler below indexes that same list
        // by row position.
        listView.setAdapter(new CommonAdapter<FamilyModel>(activity, datas, R.layout.home_item_jiating_home) {
            @Override
            public void convert(ViewHolder holder, FamilyModel data) {
                // Relation 1 marks a home the user owns (see the click handler), and only those
                // rows show the tv_create label.
                if (data.getRelation() == 1) {
                    holder.getView(R.id.tv_create).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_create).setVisibility(View.GONE);

                }
                // Compares against the static current home id; TextUtils.equals is null-safe and
                // treats two nulls as equal.
                if (TextUtils.equals(HomeLogicUtil.HOME_ID, data.getHomeId())) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
                holder.initText(R.id.tv_name, data.getHomeName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a different home triggers the switch; re-tapping the selected one leaves
                // everything unchanged and open.
                if (!TextUtils.equals(HomeLogicUtil.HOME_ID, datas.get(position).getHomeId())) {
                    FamilyModel familyModel = datas.get(position);
                    HomeLogicUtil.HOME_ID = familyModel.getHomeId();
                    SharedPreferencesUtil.saveHomeId(HomeLogicUtil.HOME_ID);
                    if (familyModel.getRelation() == 1) {
                        //拥有者
                        SharedPreferencesUtil.saveShowFamilyType(true);
                    } else {
                        //非拥有者
                        SharedPreferencesUtil.saveShowFamilyType(false);
                    }
                    // Sent after HOME_ID and the preferences are written, so any receiver already
                    // sees the new home.
                    InsideUpdate.sendNotify(6);
                    dismiss();
                }
            }
        });
    }
}
