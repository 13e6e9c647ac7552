/*
 * Shows the devices of one device class in the current home and lets the user control them or
 * choose which are displayed. The HomeModel passed in the intent supplies the title, logo and
 * class id. Each onResume re-fetches the class detail (request 4097), replaces mItem with the
 * reply and redraws the devices through HomeViewHelp. Four buttons send an execute request with a
 * fixed instruct id; the reply swaps that pair's images, records the button in currentId and
 * refreshes. Edit redraws with selection on. Finish posts the device list back (request 4098),
 * refuses when every device has isDisplay 0, and closes when the save succeeds.
 */
package com.evvitia.android.app.ipad;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.rendy.JZUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.widget.MyDialog;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.HomeModel;
import com.evvitia.android.app.ipad.utils.HomeViewHelp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iPadTypeDetailActivity extends BaseActivity {
    /**
     * Starts as the intent extra and is replaced by every 4097 reply; the edit and finish branches
     * always read whichever copy is current.
     */
    HomeModel mItem;
    private LinearLayout mContent;
    private HorizontalScrollView horizontalScrollView;
    /**
     * False until the edit button is tapped and never reset here, so every later redraw, refreshes
     * included, keeps selection on for the life of the screen.
     */
    private boolean showSelect;
    /**
     * View id of the last light or curtain button whose request succeeded, 0 before any. Both
     * pairs share it, so pressing iv_1, then iv_3, then iv_1 sends three requests, but iv_1 twice
     * in a row sends one.
     */
    private int currentId;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_type_detail);
    }

    @Override
    public void findViewById() {

        setWhiteStatusBar();
        // Precondition: the starting intent carries a HomeModel under this class's simple name;
        // without it mItem is null and the next line throws.
        mItem = (HomeModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        iniTextView(R.id.tv_title, mItem.getClassName());
        mContent = (LinearLayout) getView(R.id.child);
        horizontalScrollView = (HorizontalScrollView) getView(R.id.hs_view);
        ImageUrlUtils.setImageUrl(mItem.getLogo(), getImageView(R.id.iv_logo), R.mipmap.img_def);
        // The light buttons show only for one exact class name and the curtain buttons only for
        // another, so any other class shows neither pair.
        if (TextUtils.equals(mItem.getClassName(), "照明")) {
            getView(R.id.area_btnLight).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_btnLight).setVisibility(View.GONE);
        }
        if (TextUtils.equals(mItem.getClassName(), "窗帘")) {
            getView(R.id.area_btnCurtain).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_btnCurtain).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than once at creation reloads the device list each time the
        // screen returns to the foreground.
        refresh();
    }

    private void refresh() {
        postURL(4097, IpadUrl.CLASS_DETAIl, "classId", mItem.getClassId(), "homeId", HomeLogicUtil.HOME_ID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
            case R.id.iv_edit:
                // Swaps the edit icon for the finish icon and redraws the current mItem with
                // selection on; no request is sent.
                v.setVisibility(View.GONE);
                getImageView(R.id.iv_finish).setVisibility(View.VISIBLE);
                showSelect = true;
                mContent.removeAllViews();
                HomeViewHelp.updateChild(this, mItem.getDeviceInfoList(), mContent, horizontalScrollView, showSelect);
                break;
            case R.id.iv_1:
                // A tap is ignored when it hits the last confirmed button or when
                // ButtionFastUtils.canNext rejects it. The first execute argument picks the
                // onSuccess branch, and the second is the instruct id that is sent.
                if (currentId != v.getId()) {
                    if (ButtionFastUtils.canNext()) {
                        execute(4099, 2);
                    }
                }
                break;
            case R.id.iv_2:
                if (currentId != v.getId()) {
                    if (ButtionFastUtils.canNext()) {
                        execute(4100, 1);
                    }
                }
                break;
            case R.id.iv_3:
                if (currentId != v.getId()) {
                    if (ButtionFastUtils.canNext()) {
                        execute(4101, 4);
                    }
                }
                break;
            case R.id.iv_4:
                if (currentId != v.getId()) {
                    if (ButtionFastUtils.canNext()) {
                        execute(4102, 3);
                    }
                }
                break;
            case R.id.iv_finish:
                // Counts devices whose isDisplay is 0. If that equals the list size, the save is
                // refused with a tip; this includes an empty list, where 0 equals 0.
                int num = 0;
                for (EquipmentModel item : mItem.getDeviceInfoList()) {
                    if (item.getIsDisplay() == 0) {
                        num++;
                    }
                }
                if (num == mItem.getDeviceInfoList().size()) {
                    showTips();
                    return;
                }
                // The device list is serialised with fastjson and re-parsed into an org.json array
                // so it can be nested in the org.json object this postURL overload takes.
                String json = JSON.toJSONString(mItem.getDeviceInfoList());
                try {
                    JSONArray array = new JSONArray(json);
                    JSONObject obj = new JSONObject();
                    obj.put("homeId", HomeLogicUtil.HOME_ID);
                    obj.put("deviceList", array);
                    postURL(4098, IpadUrl.CLASS_DETAIl_EDIT, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private void execute(int type, int instructId) {
        showLoadingDialog();
        // instructId goes as a string and controlType is fixed at "0"; onFinish hides the loading
        // dialog shown just above.
        postURL(type, IpadUrl.SEN_EXECUTE, "controlType", "0", "instructId", instructId + "", "spaceId", HomeLogicUtil.HOME_ID);
    }


    @Override
    public void onSuccess(int postId, JSONObject data) {
        super.onSuccess(postId, data);
        switch (postId) {
            case 4097:
                // The reply replaces mItem entirely, so later edits and the finish save use the
                // freshly fetched device list.
                mItem = JSON.parseObject(data.optString("data"), HomeModel.class);
                mContent.removeAllViews();
                HomeViewHelp.updateChild(this, mItem.getDeviceInfoList(), mContent, horizontalScrollView, showSelect);
                break;
            case 4098:
                finish();
                break;
            case 4099:
                // Each success marks its button as current, sets new images on both buttons of its
                // pair (iv_1/iv_2 or iv_3/iv_4), then refreshes the device list.
                currentId = R.id.iv_1;
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_1), R.mipmap.ipad_detail_light_close_pre);
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_2), R.mipmap.ipad_detail_light_open_nor);
                refresh();
                break;
            case 4100:
                currentId = R.id.iv_2;
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_1), R.mipmap.ipad_detail_light_close);
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_2), R.mipmap.ipad_detail_light_open);
                refresh();
                break;
            case 4101:
                currentId = R.id.iv_3;
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_3), R.mipmap.ipad_detail_curain_close_pre);
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_4), R.mipmap.ipad_detail_curain_open_nor);
                refresh();
                break;
            case 4102:
                currentId = R.id.iv_4;
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_3), R.mipmap.ipad_detail_curtain_close);
                ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_4), R.mipmap.ipad_detail_curtain_open);
                refresh();
                break;
        }
    }

    private void showTips() {
        // Builds a single-button dialog 300dp wide with the bottom line and right button hidden;
        // its left button only dismisses it.
        final MyDialog dialog = new MyDialog(this);
        dialog.lineBtm.setVisibility(View.GONE);
        dialog.vContent.setBackground(getDrawable(R.drawable.ipad_equipment_dialog));
        dialog.setTvTitle("提示").setVisibility(View.VISIBLE);
        dialog.setTvContent("需选择一个设备在首页展示").setVisibility(View.VISIBLE);
        dialog.setTvLeft("确认").setVisibility(View.VISIBLE);
        dialog.tvRight.setVisibility(View.GONE);
        dialog.getWindow().setLayout(AppUtils.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.lineTop.setAlpha(0.2f);
        dialog.tvTitle.setTextColor(getResources().getColor(R.color.white));
        dialog.tvContent.setTextColor(getResources().getColor(R.color.white));
        dialog.tvLeft.setTextColor(Color.parseColor("#0CCAA9"));
        dialog.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JZUtils.stopVideo();
    }

    @Override
    public void onFinish(int postId) {
        super.onFinish(postId);
        // Runs for every request id, so it also hides the dialog after refresh and save, which
        // never showed one.
        hideLodingDialog();
    }
}
