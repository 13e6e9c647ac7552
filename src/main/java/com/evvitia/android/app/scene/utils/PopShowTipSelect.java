/*
 * Shows a full-screen popup window containing a list of named options, placed near a target view,
 * with the current option drawn bold and marked. The caller builds it with a click listener, fills
 * it through setDatas and setCurrent, then opens it with showAsDropDown. showAsDropDown computes
 * the list's margins from the target's screen position before showing. Picking a row closes the
 * popup and forwards the click to the caller's listener, and touching outside the list closes it.
 */
package com.evvitia.android.app.scene.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

//下拉选择弹窗
public class PopShowTipSelect extends PopupWindow {
    public CommonAdapter<PopShowSelectModel> mAdapter;
    private Activity mActivity;
    /**
     * Full-screen root layout; the list sits inside it at margins set by showAsDropDown.
     */
    private final RelativeLayout mPageView;//弹窗主页面布局
    private ListViewAdaptWidth mListView;//列表布局
    private AdapterView.OnItemClickListener mListener;
    /**
     * Position of the row drawn as selected; it is public, so callers can read it after a pick,
     * and setCurrent redraws when it changes.
     */
    public int mCurrent = 0;//当前索引

    /**
     * The listener is called without a null check when a row is picked, so callers must pass one.
     */
    public PopShowTipSelect(Activity activity, AdapterView.OnItemClickListener listener) {
        mActivity = activity;
        mListener = listener;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        mPageView = (RelativeLayout) inflater.inflate(R.layout.pop_show_tip_select, null, false);
        // A touch on the root closes the popup and consumes the event, which makes the dimmed area
        // outside the list act as a close area.
        mPageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        setContentView(mPageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Turning clipping off lets the MATCH_PARENT window cover the whole screen, including the
        // system bar areas.
        setClippingEnabled(false);// 允许pop超出屏幕范围

        // The adapter starts without data; rows arrive through setDatas.
        mAdapter = new CommonAdapter<PopShowSelectModel>(mActivity, null, R.layout.pop_show_select_tip_item) {
            @Override
            public void convert(ViewHolder holder, PopShowSelectModel item) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                //当前选中项加粗并显示选中标记
                if (mCurrent == holder.getPosition()) {
                    tvName.setTextColor(Color.parseColor("#1D1F24"));
                    tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    tvName.setTextColor(Color.parseColor("#666666"));
                    tvName.setTypeface(tvName.getTypeface(), Typeface.NORMAL);
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
                holder.initText(R.id.tv_name, item.getName());
            }
        };
        // The layout's listView must be a ListViewAdaptWidth, or this cast throws.
        mListView = (ListViewAdaptWidth) mPageView.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the caller's listener sees the click, with the original
                // parent, view, position and id.
                dismiss();
                mListener.onItemClick(parent, view, position, id);
            }
        });
    }

    /*
     *弹窗位置过于目标控件
     * */
    @Override
    public void showAsDropDown(View target) {
        // The list opens on the side of the target that has more room. For a 1080 px wide screen
        // and a target at x 800 with width 100, x is in the right half, so the list aligns right
        // with rightMargin 1080 - 800 - 100 = 180, which lines its right edge up with the target's
        // right edge.
        int mScreenWidth = AppUtils.getScreenWidth(mActivity);//屏幕宽度
        int mScreenHeight = AppUtils.getScreenHeight(mActivity);//屏幕高度
        RelativeLayout.LayoutParams d = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        //获取在整个屏幕内的绝对坐标
        int x = location[0];
        int y = location[1];
        //控件位置未知,需要自行适配

        //左右
        if (x < mScreenWidth / 2) {//如果按钮左侧，避免反向弹出超出左边屏幕
            // In the left half, the list's left edge starts at the target's left edge.
            d.leftMargin = x;
        } else {
            d.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.listView);
            d.rightMargin = mScreenWidth - x - target.getWidth();
        }

        //上下
        if(y < mScreenHeight / 2){
            // In the top half, the list starts just below the target: target y 300 and height 60
            // give topMargin 360.
            d.topMargin = y + target.getHeight();
        }else{
            d.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.listView);
            // In the bottom half, the list is aligned to the bottom with a margin equal to the
            // distance from the target's top to the screen bottom, so it ends right above the
            // target.
            d.bottomMargin = mScreenHeight - y ;
        }
        //位置过于目标控件
        super.showAsDropDown(target);
    }

    /**
     * 设置选中
     *
     * @param current
     */
    public void setCurrent(int current) {
        // Redraws every row so that the bold text and mark move to the new position.
        mCurrent = current;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setDatas(List<PopShowSelectModel> list) {
        // A null list becomes an empty one, so the adapter always receives a list and the popup
        // shows no rows.
        if (list == null) {
            list = new ArrayList<>();
        }
        mAdapter.resetDatas(list);
    }



    public static class PopShowSelectModel {

        //名称
        private String name = "";
        //编码
        private String code = "";
        //是否选中
        private Boolean select = false;
        //数据
        private Object data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }



        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Boolean getSelect() {
            return select;
        }

        public void setSelect(Boolean select) {
            this.select = select;
        }
    }

}
