/*
 * Shows a full-screen popup listing categories, reusing the family-list layout with its divider
 * and manager entry hidden. The caller builds it with an item-click listener, fills it through
 * setDatas, marks the selected row with setmCurrent and opens it with showAsDropDown. Row clicks
 * go straight to the caller's listener, and the popup neither dismisses itself nor updates
 * mCurrent on a row click. Touching the page view itself dismisses it.
 */
package com.evvitia.android.app.equipment.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.home.FamilialManagerActivity;

import java.util.List;

/**
 * 分类选择 PopupWindow
 */
public class PopShowNetConfig extends PopupWindow {
    private final LinearLayout pageView;
    private Activity activity;
    private NoScrollListView listView;
    public CommonAdapter<CategoryModel> adapter;

    /**
     * Index of the row that shows the check mark. It starts at 0, so the first row is marked until
     * setmCurrent is called.
     */
    private int mCurrent;

    private AdapterView.OnItemClickListener mListener;

    public PopShowNetConfig(final Activity activity, AdapterView.OnItemClickListener mListener) {
        super();
        this.activity = activity;
        this.mListener = mListener;

        // The content is right-aligned with 16dp of right padding, and the divider and manager
        // text are hidden.
        pageView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popupwindow_show_family, null);
        pageView.setGravity(Gravity.RIGHT);
        pageView.setPadding(0, 0, AppUtils.dip2px(16), 0);
        pageView.findViewById(R.id.p_line).setVisibility(View.GONE);
        pageView.findViewById(R.id.tv_manager).setVisibility(View.GONE);
        // Returning true consumes the touch, so any touch that reaches the page view itself closes
        // the popup.
        pageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                PopShowNetConfig.this.dismiss();
                return true;
            }
        });

        pageView.findViewById(R.id.tv_manager).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopShowNetConfig.this.dismiss();

                // 跳转到 家庭管理 界面
                Intent intent = new Intent(activity, FamilialManagerActivity.class); // 家庭管理
                activity.startActivity(intent);
            }
        });

        listView = (NoScrollListView) pageView.findViewById(R.id.listView);

        // Filling the parent in both directions with a translucent dark background makes the popup
        // cover the screen behind the list.
        this.setContentView(pageView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x32000000));
    }

    public void showAsDropDown(View parent) {
        super.showAsDropDown(parent);
    }

    /**
     * Each call builds a new adapter over the given list and attaches the caller's click listener
     * again.
     */
    public void setDatas(List<CategoryModel> mlsit) {
        adapter = new CommonAdapter<CategoryModel>(activity, mlsit, R.layout.home_item_jiating_home) {
            @Override
            public void convert(ViewHolder holder, CategoryModel s) {

                // Row 0 always carries the "默认" label, and only the row whose position equals
                // mCurrent shows iv_select.
                if (holder.getPosition() == 0) {
                    holder.initText(R.id.tv_create, "默认").setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_create).setVisibility(View.GONE);
                }

                if (mCurrent == holder.getPosition()) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
                holder.initText(R.id.tv_name, s.getName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mListener);
    }

    /**
     * Only stores the index; rows reflect it when they are next bound, for example after setDatas.
     */
    public void setmCurrent(int mCurrent) {
        this.mCurrent = mCurrent;
    }
}
