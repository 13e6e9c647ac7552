/*
 * Builds the device cards of the tablet home and category screens into a horizontal LinearLayout,
 * and wires each card's buttons to device-control requests. updateChild walks the device list and
 * picks an add method by the small-control-panel id, with a spacer view after each card. Devices
 * with ids 6 and 11 are collected and added afterwards as grids placed ahead of the other cards. A
 * control click checks the online flag, then posts CONTROL_EQUIPMENT with the device id and a JSON
 * "inputs" map. Only on success, and only when AppUtils.canNextAty allows, does it write the new
 * value back into the EquipmentModel and update the views, which keeps model and card in step.
 * Other taps go to startIpadMianBan, and the static YS_TOEKN keeps a platform token between
 * live-address lookups.
 */
package com.evvitia.android.app.ipad.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rendy.JZUtils;
import cn.rendy.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.DateTimeUtil;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.DialogOffLine;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.equipment.WangGuanDetailActivity;
import com.evvitia.android.app.equipment.YSYPlayActivity;
import com.evvitia.android.app.equipment.model.PlatfromTokenModel;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.ipad.EquipmentIpadControlActivity;
import com.evvitia.android.app.ipad.HomeIpadActivity;
import com.evvitia.android.app.ipad.SpaceListActivity;
import com.evvitia.android.app.ipad.iPadTypeDetailActivity;
import com.evvitia.android.app.ipad.model.ModelFunModel;
import com.evvitia.android.app.ipad.model.PropertyValueModel;
import com.evvitia.android.app.ipad.widgt.FingerIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, and no per-card state lives in the class itself: each add method keeps
 * its state in the final views and models its listeners capture. The only shared mutable value is
 * YS_TOEKN.
 */
public class HomeViewHelp {

    /**
     * Moves the two curtain panels outward by 67 dp each. With isShow true it sets negative
     * margins at once, with no animation; addCurtain uses this on screens where no motion is
     * wanted. With isShow false both panels slide for 800 ms, and the margins are then committed
     * in onAnimationEnd. Both views must sit in a RelativeLayout, or the LayoutParams cast throws
     * ClassCastException.
     */
    public static void openCurtain(final ImageView ivLeft, final ImageView ivRight, boolean isShow) {
        LogAppUtil.Show("打开动画" + isShow);
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
            // A negative left margin on the left panel and a negative right margin on the right
            // panel push each 67 dp past its own edge, so the gap between them opens by 134 dp.
            layoutParams.leftMargin = -AppUtils.dip2px(67);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
            layoutParams1.rightMargin = -AppUtils.dip2px(67);
            ivLeft.setLayoutParams(layoutParams);
            ivRight.setLayoutParams(layoutParams1);
        } else {
            // TranslateAnimation takes fromX, toX, fromY, toY in pixels relative to the view's
            // laid-out place. Here the left panel moves from 0 to minus 67 dp and the right panel
            // from 0 to plus 67 dp, with no vertical motion.
            Animation left = new TranslateAnimation(0, -AppUtils.dip2px(67), 0, 0);
            Animation right = new TranslateAnimation(0, AppUtils.dip2px(67), 0, 0);
            left.setDuration(800);
            right.setDuration(800);
            ivLeft.startAnimation(left);
            ivRight.startAnimation(right);
            // Fill-after holds the panels at their end offset between the end of the animation and
            // the margin change in onAnimationEnd, so they do not jump back for a frame.
            left.setFillAfter(true);
            right.setFillAfter(true);
            // Only the left animation gets a listener. Both animations start together and share
            // the 800 ms duration, so this one callback settles both panels.
            left.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
                    layoutParams.leftMargin = -AppUtils.dip2px(67);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
                    layoutParams1.rightMargin = -AppUtils.dip2px(67);
                    ivLeft.setLayoutParams(layoutParams);
                    ivRight.setLayoutParams(layoutParams1);
                    // Clearing the animations drops the fill-after transform. Without this the 67
                    // dp translation would stay on top of the new minus 67 dp margin, and each
                    // panel would end 134 dp out instead of 67.
                    ivLeft.clearAnimation();
                    ivRight.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Returns both panels to zero margin, the closed position. In both branches the margins are
     * reset first. With isShow false an 800 ms slide then plays from the open offset back to zero,
     * so the view already sits at its final layout while the transform supplies the motion.
     */
    public static void closeCurtain(final ImageView ivLeft, final ImageView ivRight, boolean isShow) {
        LogAppUtil.Show("关闭动画：" + isShow);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
        if (isShow) {
            layoutParams.leftMargin = 0;
            layoutParams1.rightMargin = 0;
            ivLeft.setLayoutParams(layoutParams);
            ivRight.setLayoutParams(layoutParams1);
        } else {
            // The layout is set to closed before the animation starts. The animation then runs
            // from minus 67 dp (left) and plus 67 dp (right) to 0, so it begins where an open
            // curtain was and ends on the new layout. No fill-after or clearAnimation is needed
            // because it ends at a zero offset.
            layoutParams.leftMargin = 0;
            layoutParams1.rightMargin = 0;
            ivLeft.setLayoutParams(layoutParams);
            ivRight.setLayoutParams(layoutParams1);
            Animation left = new TranslateAnimation(-AppUtils.dip2px(67), 0, 0, 0);
            Animation right = new TranslateAnimation(AppUtils.dip2px(67), 0, 0, 0);
            left.setDuration(800);
            right.setDuration(800);
            ivLeft.startAnimation(left);
            ivRight.startAnimation(right);
            left.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Re-applying zero margins at the end is redundant with the reset done before
                    // the animation, but it keeps the end state explicit if the margins were
                    // changed while the slide ran.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLeft.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
                    layoutParams1.rightMargin = 0;
                    ivLeft.setLayoutParams(layoutParams);
                    ivRight.setLayoutParams(layoutParams1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Fills mAreaChild with one card per device in list order. mDatas must not be null. Each card
     * is followed by a 20 dp spacer. Ids 6 and 11 are held back and drawn as grids once the loop
     * ends. video_compress_player is passed on only to lamp cards, and isSelect makes every card
     * show its selection toggle.
     */
    public static void updateChild(final BaseActivity activity, List<EquipmentModel> mDatas, LinearLayout mAreaChild, View video_compress_player, boolean isSelect) {
        List<EquipmentModel> monitoringList = new ArrayList<>();
        List<EquipmentModel> anfangList = new ArrayList<>();
        for (EquipmentModel data : mDatas) {
            EquipmentModel item = data;
            // The name trimming below changes the model itself and is stable when run again. For
            // example, "Living room lamp" (16 chars) becomes "Living ..." (10 chars), and a second
            // pass cuts that to its first 7 chars plus "...", giving the same text.
            switch (data.getSmallControlPanelId()) {
                case 1:
                    if (item.getDeviceName() != null && item.getDeviceName().length() > 7)
                        item.setDeviceName(item.getDeviceName().substring(0, 7) + "...");
                    addLamp(activity, item, mAreaChild, video_compress_player, isSelect);
                    break;
                case 2:
                    addCurtain(activity, item, mAreaChild, isSelect);
                    break;
                case 3:
                    addKongTiao(activity, item, mAreaChild, isSelect);
                    break;
                // This case trims at 4 chars instead of 7. For example, "Bedroom" becomes
                // "Bedr...", which also stays the same on a later pass.
                case 5:
                    //温湿度
                    if (item.getDeviceName() != null && item.getDeviceName().length() > 4)
                        item.setDeviceName(item.getDeviceName().substring(0, 4) + "...");
                    addTemperature(activity, item, mAreaChild, isSelect);
                    break;
                // continue, not break, so no spacer is added for a device that will be drawn in
                // the grid later.
                case 6:
                    monitoringList.add(item);
                    continue;
                case 8:
                    if (item.getDeviceName() != null && item.getDeviceName().length() > 7)
                        item.setDeviceName(item.getDeviceName().substring(0, 7) + "...");
                    addTV(activity, item, mAreaChild, isSelect);
                    break;
                case 10:
                    addRefrigerator(activity, item, mAreaChild, isSelect);
                    break;
                case 11:
                    anfangList.add(data);
                    continue;
                case 12:
                    addSanjian(activity, item, mAreaChild, isSelect);
                    break;
                // Any id not matched above, such as 4, 7 or 9, gets a plain card with no direct
                // controls, whose tap opens the detail screen.
                default:
                    if (item.getDeviceName() != null && item.getDeviceName().length() > 7)
                        item.setDeviceName(item.getDeviceName().substring(0, 7) + "...");
                    addWashing(activity, item, mAreaChild, isSelect);
                    break;
            }
            // The spacer follows every card, including the last one, so the row always ends with a
            // 20 dp gap after its last single card.
            mAreaChild.addView(getPadding(20, activity));
        }
        // The grids are added after the cards but inserted at index 0, and this grid goes in
        // first. With both lists non-empty the row ends up as monitoring grid, spacer, the grid
        // from this call, spacer, then the single cards.
        if (anfangList.size() > 0) {
            addAnfang(activity, anfangList, mAreaChild, isSelect);
        }
        if (monitoringList.size() > 0) {
            addMonitoring(activity, monitoringList, mAreaChild, isSelect);
        }
    }

    /**
     * Builds a TV card on the washing layout. The status text and the switch icon come from
     * powerControl, where "1" means on. The switch is shown only while on, and each tap sends
     * powerControl "0", so it acts as an off button that hides itself once the request succeeds. A
     * tap anywhere else on the card opens the detail screen.
     */
    private static void addTV(final Activity activity, final EquipmentModel item, LinearLayout area_child1, boolean isSelect) {
        final View include_yi = activity.getLayoutInflater().inflate(R.layout.ipad_item_washing, null);
        setTop(item, include_yi);
        ImageView iv_select = (ImageView) include_yi.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isSelect);
        ImageView iv_logo = (ImageView) include_yi.findViewById(R.id.iv_logo);
        ImageUrlUtils.setImageUrl(item.getDeviceIcon(), iv_logo);
        final ImageView iv_switch = (ImageView) include_yi.findViewById(R.id.iv_switch);
        final TextView tv_status = (TextView) include_yi.findViewById(R.id.tv_status);
        String switchTV = item.getPropertyValue("powerControl");
        // The status text is drawn at half opacity in both states. Offline dimming of the header
        // is done separately by setTop.
        tv_status.setAlpha(0.5f);
        if (TextUtils.equals("1", switchTV)) {
            iv_switch.setVisibility(View.VISIBLE);
            tv_status.setText("已开机");
            iv_switch.setImageResource(R.mipmap.ipad_light_open);
        } else {
            tv_status.setText("已关机");
            iv_switch.setVisibility(View.INVISIBLE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java allows default before other cases. Any view other than iv_switch, which
                // here can only be the card root, opens the detail screen.
                switch (v.getId()) {
                    default:
                        startIpadMianBan(item, activity);
                        break;
                    case R.id.iv_switch://开关机
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // A raw HashMap is serialised with JSONObject, so the posted inputs text
                        // is {"powerControl":"0"}.
                        Map map = new HashMap();
                        map.put("powerControl", "0");
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                // The model and views change only when canNextAty accepts the
                                // activity, so a reply that arrives after that check fails leaves
                                // both untouched.
                                if (AppUtils.canNextAty(activity)) {
                                    item.setPropertyValue("powerControl", "0");
                                    iv_switch.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                }
            }
        };
        iv_switch.setOnClickListener(onClickListener);
        include_yi.setOnClickListener(onClickListener);
        area_child1.addView(include_yi);
    }

    /**
     * Builds a three-key switch card. Each key button flips its own switch_N property. iv_left
     * sends powerState true and marks all three keys on; iv_right sends powerState false and marks
     * all three off. Every request shows the activity's loading dialog and hides it in onFinish.
     * The initial icons come from the model, and a missing key reads as off.
     */
    private static void addSanjian(final BaseActivity activity, final EquipmentModel item, LinearLayout area_child1, boolean isSelect) {
        final View include_yi = activity.getLayoutInflater().inflate(R.layout.ipad_item_3_kaiguan, null);
        setTop(item, include_yi);
        ImageView iv_select = (ImageView) include_yi.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isSelect);
        area_child1.addView(include_yi);
        final ImageView iv_1 = (ImageView) include_yi.findViewById(R.id.iv_1);
        final ImageView iv_2 = (ImageView) include_yi.findViewById(R.id.iv_2);
        final ImageView iv_3 = (ImageView) include_yi.findViewById(R.id.iv_3);
        ImageView iv_left = (ImageView) include_yi.findViewById(R.id.iv_left);
        ImageView iv_right = (ImageView) include_yi.findViewById(R.id.iv_right);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is made for each click, so one button's key never rides along with
                // another button's request.
                final Map map = new HashMap();
                switch (v.getId()) {
                    case R.id.iv_1:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        LogAppUtil.Show(item.getJsonList().toString());
                        // The new state is the inverse of the model's value, which defaults to
                        // false. For example, switch_1 stored as "true" gives isPower_1 false, and
                        // the body becomes {"switch_1":false} as a JSON boolean, since the map
                        // holds a Boolean.
                        final boolean isPower_1 = !item.getPropertyValue("switch_1", false);
                        map.put("switch_1", isPower_1);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    // The value is written back as text "true" or "false", the
                                    // same form the all-on and all-off branches write, so every
                                    // path leaves the model in one format for the next toggle.
                                    item.setPropertyValue("switch_1", String.valueOf(isPower_1));
                                    if (isPower_1)
                                        iv_1.setImageResource(R.mipmap.ipad_ajian_1_pre);
                                    else
                                        iv_1.setImageResource(R.mipmap.ipad_ajian_1_nor);
                                }
                            }

                            // Hides the dialog shown just before the post, again only while
                            // canNextAty allows touching the activity.
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_2:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        final boolean isPower_2 = !item.getPropertyValue("switch_2", false);
                        map.put("switch_2", isPower_2);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    item.setPropertyValue("switch_2", String.valueOf(isPower_2));
                                    if (isPower_2)
                                        iv_2.setImageResource(R.mipmap.ipad_ajian_2_pre);
                                    else
                                        iv_2.setImageResource(R.mipmap.ipad_ajian_2_nor);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_3:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        final boolean isPower_3 = !item.getPropertyValue("switch_3", false);
                        map.put("switch_3", isPower_3);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    item.setPropertyValue("switch_3", String.valueOf(isPower_3));
                                    if (isPower_3)
                                        iv_3.setImageResource(R.mipmap.ipad_ajian_3_pre);
                                    else
                                        iv_3.setImageResource(R.mipmap.ipad_ajian_3_nor);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    // All-off: one powerState false request stands in for three separate switch
                    // requests, and on success every key's property and icon is set to off.
                    case R.id.iv_right:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        map.put("powerState", false);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    item.setPropertyValue("switch_1", "false");
                                    item.setPropertyValue("switch_2", "false");
                                    item.setPropertyValue("switch_3", "false");
                                    iv_1.setImageResource(R.mipmap.ipad_ajian_1_nor);
                                    iv_2.setImageResource(R.mipmap.ipad_ajian_2_nor);
                                    iv_3.setImageResource(R.mipmap.ipad_ajian_3_nor);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    // All-on: the mirror of iv_right, sending powerState true and marking all
                    // three keys on after success.
                    case R.id.iv_left:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        map.put("powerState", true);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    item.setPropertyValue("switch_1", "true");
                                    item.setPropertyValue("switch_2", "true");
                                    item.setPropertyValue("switch_3", "true");
                                    iv_1.setImageResource(R.mipmap.ipad_ajian_1_pre);
                                    iv_2.setImageResource(R.mipmap.ipad_ajian_2_pre);
                                    iv_3.setImageResource(R.mipmap.ipad_ajian_3_pre);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    default:
                        startIpadMianBan(item, activity);
                        break;
                }
            }
        };
        include_yi.setOnClickListener(onClickListener);
        iv_1.setOnClickListener(onClickListener);
        iv_2.setOnClickListener(onClickListener);
        iv_3.setOnClickListener(onClickListener);
        iv_left.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);
        // The initial icons are set after the listeners, but nothing here depends on that order:
        // each icon only reads the model's switch_N value.
        if (item.getPropertyValue("switch_1", false)) {
            iv_1.setImageResource(R.mipmap.ipad_ajian_1_pre);
        } else {
            iv_1.setImageResource(R.mipmap.ipad_ajian_1_nor);
        }
        if (item.getPropertyValue("switch_2", false)) {
            iv_2.setImageResource(R.mipmap.ipad_ajian_2_pre);
        } else {
            iv_2.setImageResource(R.mipmap.ipad_ajian_2_nor);
        }
        if (item.getPropertyValue("switch_3", false)) {
            iv_3.setImageResource(R.mipmap.ipad_ajian_3_pre);
        } else {
            iv_3.setImageResource(R.mipmap.ipad_ajian_3_nor);
        }
    }

    /**
     * Builds an air-conditioner card. It shows wind speed, target temperature and mode, has plus
     * and minus buttons that step the temperature by one inside the range the device declares, and
     * a power button that shows or hides the controls. iv_left and iv_right have no case of their
     * own in the listener, so taps on them, like taps on the card, open the detail screen.
     */
    public static void addKongTiao(final BaseActivity activity, final EquipmentModel item, LinearLayout area_child1, boolean isSelect) {
        final View include_yi = activity.getLayoutInflater().inflate(R.layout.ipad_item_air_machine, null);
        setTop(item, include_yi);
        ImageView iv_select = (ImageView) include_yi.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isSelect);
        final ImageView iv_right = (ImageView) include_yi.findViewById(R.id.iv_right);
        final ImageView iv_left = (ImageView) include_yi.findViewById(R.id.iv_left);
        final ImageView iv_center = (ImageView) include_yi.findViewById(R.id.iv_center);
        ImageView iv_1 = (ImageView) include_yi.findViewById(R.id.iv_1);
        final View area_control = include_yi.findViewById(R.id.area_control);
        final ImageView iv_close = (ImageView) include_yi.findViewById(R.id.iv_close);
        ImageUrlUtils.setImageUrl(item.getDeviceIcon(), iv_close, R.mipmap.img_def);
        final TextView tv_type = (TextView) include_yi.findViewById(R.id.tv_type);
        TextView tv_fs = (TextView) include_yi.findViewById(R.id.tv_fs);
        tv_fs.setText("风速" + item.getPropertyValue("windSpeedPercentage") + "%");
        final TextView tv_value = (TextView) include_yi.findViewById(R.id.tv_value);
        String temp = item.getPropertyValue("targetTemperature");
        // Only the label falls back to "26" when targetTemperature is missing. The stored property
        // is left unset.
        tv_value.setText(temp == null ? "26" : temp);
        final View v_reduce = include_yi.findViewById(R.id.v_reduce);
        final View v_add = include_yi.findViewById(R.id.v_add);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map map = new HashMap();
                switch (v.getId()) {
                    case R.id.v_add:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // A step is allowed only when the device declares targetTemperature as a
                        // ranged action. Otherwise the user gets the range error toast and nothing
                        // is sent.
                        ModelFunModel modelFunSW = item.getActionItem("targetTemperature");
                        if (modelFunSW == null || !modelFunSW.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Worked example: stored 25 with max 30 sends "26" and shows it on
                        // success. At 30 the next value is 31, above max, so the request is
                        // skipped and only a log line is written.
                        int tempSW = item.getPropertyValue("targetTemperature", 0) + 1;
                        if (tempSW > modelFunSW.getMax()) {
                            LogAppUtil.Show("临界值");
                            return;
                        }
                        final String nowValue = String.valueOf(tempSW);
                        map.put("targetTemperature", nowValue);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tv_value.setText(nowValue);
                                    item.setPropertyValue("targetTemperature", nowValue);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.v_reduce:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        ModelFunModel functionItem = item.getActionItem("targetTemperature");
                        if (functionItem == null || !functionItem.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Worked example: stored 17 with min 16 sends "16". At 16 the next value
                        // 15 is below min, so the request is skipped.
                        int temp = item.getPropertyValue("targetTemperature", 0) - 1;
                        if (temp < functionItem.getMin()) {
                            LogAppUtil.Show("临界值");
                            return;
                        }
                        final String tempValue = String.valueOf(temp);
                        map.put("targetTemperature", tempValue);
                        activity.showLoadingDialog();
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tv_value.setText(tempValue);
                                    item.setPropertyValue("targetTemperature", tempValue);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (AppUtils.canNextAty(activity)) {
                                    activity.hideLodingDialog();
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_center:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // Toggles power from the powerState property, which defaults to false.
                        // Turning off posts without a loading dialog and has no onFinish; turning
                        // on shows the dialog and hides it in onFinish. On success both branches
                        // hide or show the side buttons, the control area and the closed-state
                        // icon.
                        if (item.getPropertyValue("powerState", false)) {
                            map.put("powerState", "false");
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setPropertyValue("powerState", "false");
                                        iv_center.setImageResource(R.mipmap.ipad_kt_close);
                                        iv_left.setVisibility(View.GONE);
                                        iv_right.setVisibility(View.GONE);
                                        area_control.setVisibility(View.GONE);
                                        iv_close.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        } else {
                            map.put("powerState", "true");
                            activity.showLoadingDialog();
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setPropertyValue("powerState", "true");
                                        iv_center.setImageResource(R.mipmap.ipad_kt_open);
                                        iv_left.setVisibility(View.VISIBLE);
                                        iv_right.setVisibility(View.VISIBLE);
                                        area_control.setVisibility(View.VISIBLE);
                                        iv_close.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (AppUtils.canNextAty(activity)) {
                                        activity.hideLodingDialog();
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        }
                        break;
                    default:
                        startIpadMianBan(item, activity);
                        break;
                }
            }
        };
        // One listener serves every clickable view, and the switch on view id picks the action.
        v_add.setOnClickListener(onClickListener);
        v_reduce.setOnClickListener(onClickListener);
        iv_left.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);
        iv_center.setOnClickListener(onClickListener);
        include_yi.setOnClickListener(onClickListener);
        // The initial layout mirrors the success handlers of the power toggle, so a freshly built
        // card and a toggled one look the same for the same powerState.
        if (item.getPropertyValue("powerState", false)) {
            iv_center.setImageResource(R.mipmap.ipad_kt_open);
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
            area_control.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        } else {
            iv_center.setImageResource(R.mipmap.ipad_kt_close);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
            area_control.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        }
        // workMode defaults to 0 when missing. Values 0 to 5 set the label, and only 4 uses the
        // alternate mode icon. Any other value leaves tv_type and iv_1 as the layout inflated
        // them.
        int modeType = item.getPropertyValue("workMode", 0);
        switch (modeType) {
            case 0://    自动
                tv_type.setText("自动");
                iv_1.setImageResource(R.mipmap.ipad_kt);
                break;
            case 1://    制冷
                tv_type.setText("制冷");
                iv_1.setImageResource(R.mipmap.ipad_kt);
                break;
            case 2://    除湿
                tv_type.setText("除湿");
                iv_1.setImageResource(R.mipmap.ipad_kt);
                break;
            case 3://    送风
                tv_type.setText("送风");
                iv_1.setImageResource(R.mipmap.ipad_kt);
                break;
            case 4://    制热
                tv_type.setText("制热");
                iv_1.setImageResource(R.mipmap.ipad_kt_pre);
                break;
            case 5:
                tv_type.setText("AI");
                iv_1.setImageResource(R.mipmap.ipad_kt);
                break;
        }
        area_child1.addView(include_yi);
    }

    /**
     * Display-only card: header, selection toggle and device icon, with img_def as the fallback
     * image. Any tap on it opens the detail screen.
     */
    public static void addWashing(final Activity activity, final EquipmentModel item, LinearLayout area_child1, boolean isSelect) {
        View include_yi = activity.getLayoutInflater().inflate(R.layout.ipad_item_washing, null);
        include_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIpadMianBan(item, activity);
            }
        });
        setTop(item, include_yi);
        ImageView iv_select = (ImageView) include_yi.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isSelect);
        ImageView iv_logo = (ImageView) include_yi.findViewById(R.id.iv_logo);
        ImageUrlUtils.setImageUrl(item.getDeviceIcon(), iv_logo, R.mipmap.img_def);
        area_child1.addView(include_yi);
    }

    /**
     * Builds a refrigerator card with two targets, coldStorageTemp (tv_lc) and coldFreezeTemp
     * (tv_ld). Each has plus and minus buttons that step by one within the range the device
     * declares for that property. These requests show no loading dialog. Any other tap on the card
     * opens the detail screen.
     */
    public static void addRefrigerator(final Activity activity, final EquipmentModel item, LinearLayout area_child, boolean isShowSelect) {
        View include = activity.getLayoutInflater().inflate(R.layout.ipad_item_refrigerator, null);
        setTop(item, include);
        ImageView iv_select = (ImageView) include.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isShowSelect);
        final ImageView iv_reduce_lc = (ImageView) include.findViewById(R.id.iv_reduce_lc);
        final ImageView iv_add_lc = (ImageView) include.findViewById(R.id.iv_add_lc);
        final ImageView iv_reduce_ld = (ImageView) include.findViewById(R.id.iv_reduce_ld);
        final ImageView iv_add_ld = (ImageView) include.findViewById(R.id.iv_add_ld);

        final ImageView iv_open = (ImageView) include.findViewById(R.id.iv_open);
        final ImageView iv_stop = (ImageView) include.findViewById(R.id.iv_stop);
        final ImageView iv_close = (ImageView) include.findViewById(R.id.iv_close);
        final TextView tvLD = (TextView) include.findViewById(R.id.tv_ld);
        final TextView tvLC = (TextView) include.findViewById(R.id.tv_lc);
        // Both values are read as ints with 0 as the default, so a device without the property
        // shows "0".
        tvLC.setText("" + item.getPropertyValue("coldStorageTemp", 0));
        tvLD.setText("" + item.getPropertyValue("coldFreezeTemp", 0));
        View.OnClickListener onTouchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map map = new HashMap();
                switch (v.getId()) {
                    case R.id.iv_add_lc://冷藏+ coldStorageTemp
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        ModelFunModel modelFunLC = item.getActionItem("coldStorageTemp");
                        if (modelFunLC == null || !modelFunLC.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Worked example: coldStorageTemp 5 with max 8 sends "6", then updates
                        // tv_lc and the model on success. At 8 the next value 9 exceeds max, so
                        // the method returns with no request and no toast.
                        int max = modelFunLC.getMax();
                        int nowValue = item.getPropertyValue("coldStorageTemp", 0) + 1;
                        if (nowValue > max) {
                            return;
                        }
                        final String finalNowValue = String.valueOf(nowValue);
                        map.put("coldStorageTemp", finalNowValue);
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tvLC.setText(finalNowValue);
                                    item.setPropertyValue("coldStorageTemp", finalNowValue);
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_add_ld://冷冻+ coldFreezeTemp
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        ModelFunModel modelFunLD = item.getActionItem("coldFreezeTemp");
                        LogAppUtil.Show(String.valueOf(modelFunLD));
                        if (modelFunLD == null || !modelFunLD.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Same rule for the freezer value. For example, stored -20 with max -16
                        // sends "-19", and at -16 the step to -15 is dropped.
                        int nowValueLD = item.getPropertyValue("coldFreezeTemp", 0) + 1;
                        if (nowValueLD > modelFunLD.getMax()) {
                            return;
                        }
                        final String finalNowValueLD = String.valueOf(nowValueLD);
                        map.put("coldFreezeTemp", finalNowValueLD);
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tvLD.setText(finalNowValueLD);
                                    item.setPropertyValue("coldFreezeTemp", finalNowValueLD);
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_reduce_lc:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        ModelFunModel modelFunLCR = item.getActionItem("coldStorageTemp");
                        LogAppUtil.Show(String.valueOf(modelFunLCR));
                        if (modelFunLCR == null || !modelFunLCR.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Stepping down stops at the declared min. For example, coldStorageTemp 2
                        // with min 2 gives 1, which is below min, so nothing is sent.
                        int nowValueLC2 = item.getPropertyValue("coldStorageTemp", 0) - 1;
                        if (nowValueLC2 < modelFunLCR.getMin()) {
                            return;
                        }
                        final String finalNowValueLC2 = String.valueOf(nowValueLC2);
                        map.put("coldStorageTemp", finalNowValueLC2);
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tvLC.setText(finalNowValueLC2);
                                    item.setPropertyValue("coldStorageTemp", finalNowValueLC2);
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    case R.id.iv_reduce_ld:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        ModelFunModel modelFunLDR = item.getActionItem("coldFreezeTemp");
                        LogAppUtil.Show(String.valueOf(modelFunLDR));
                        if (modelFunLDR == null || !modelFunLDR.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // Freezer decrement. For example, stored -22 with min -24 sends "-23", and
                        // at -24 the step to -25 is dropped.
                        int nowValueLDR2 = item.getPropertyValue("coldFreezeTemp", 0) - 1;
                        if (nowValueLDR2 < modelFunLDR.getMin()) {
                            return;
                        }
                        final String finalNowValueLDR2 = String.valueOf(nowValueLDR2);
                        map.put("coldFreezeTemp", finalNowValueLDR2);
                        ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                if (AppUtils.canNextAty(activity)) {
                                    tvLD.setText(finalNowValueLDR2);
                                    item.setPropertyValue("coldFreezeTemp", finalNowValueLDR2);
                                }
                            }
                        }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        break;
                    default:
                        startIpadMianBan(item, activity);
                        break;
                }
            }
        };
        iv_add_ld.setOnClickListener(onTouchListener);
        iv_reduce_lc.setOnClickListener(onTouchListener);
        iv_reduce_ld.setOnClickListener(onTouchListener);
        iv_add_lc.setOnClickListener(onTouchListener);
        include.setOnClickListener(onTouchListener);
        area_child.addView(include);
    }

    /**
     * Read-only card that shows the temperature and humidity property text as stored. A tap opens
     * the detail screen.
     */
    public static void addTemperature(final Activity activity, final EquipmentModel item, LinearLayout area_child, boolean isShowSelect) {
        View include = activity.getLayoutInflater().inflate(R.layout.ipad_item_temperature, null);
        TextView tv_wd = (TextView) include.findViewById(R.id.tv_wd);
        TextView tv_sd = (TextView) include.findViewById(R.id.tv_sd);
        tv_wd.setText(item.getPropertyValue("temperature"));
        tv_sd.setText(item.getPropertyValue("humidity"));
        setTop(item, include);
        ImageView iv_select = (ImageView) include.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isShowSelect);
        area_child.addView(include);
        include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIpadMianBan(item, activity);
            }
        });
    }


    /**
     * Builds a lamp card with a power switch and two slider modes on FingerIndexView: brightness
     * (iv_ld) and lightTemperature (iv_sw). The showLiangDu and showSeWen flags on the model
     * record which slider was open, so a rebuilt card reopens it. A device without a device id is
     * a demo entry: any tap opens a bundled asset page, and its looks are set from the device
     * name.
     */
    public static void addLamp(final BaseActivity activity, final EquipmentModel item, LinearLayout area_child, final View video_compress_player, boolean isShowSelect) {
        //灯
        final View include = activity.getLayoutInflater().inflate(R.layout.ipad_item_light, null);
        final FingerIndexView fiv_item = (FingerIndexView) include.findViewById(R.id.v_fiv);
        // The slider is handed the video player view passed into updateChild through
        // setConflictView.
        fiv_item.setConflictView(video_compress_player);
        final View v_index = include.findViewById(R.id.v_index);
        final TextView tv_value = (TextView) include.findViewById(R.id.tv_value);
        //初始化设置

        tv_value.setVisibility(View.GONE);
        final ImageView iv_ld = (ImageView) include.findViewById(R.id.iv_ld);
        final ImageView iv_sw = (ImageView) include.findViewById(R.id.iv_sw);
        final ImageView iv_switch = (ImageView) include.findViewById(R.id.iv_switch);
        final View viewLight = include.findViewById(R.id.area_lingdu);
        final ImageView iv_status = (ImageView) include.findViewById(R.id.iv_light_status);
        View.OnClickListener onTouchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No device id means a demo entry. Every tap on it, whichever view, opens the
                // bundled lamp page and sends nothing.
                if (item.getDeviceId() == null) {
                    EquipmentIpadControlActivity.launchTiyan(activity, "file:///android_asset/ipad_light/index.html");
                    return;
                }

                // Power is read from the model at tap time, so a change pushed into the model
                // after the card was built is seen by the next tap.
                final boolean isPowerOpen = item.getPropertyValue("powerState", false);//智能灯管状态
                LogAppUtil.Show("DeviceId:" + item.getDeviceId());
                switch (v.getId()) {
                    case R.id.iv_ld://亮度模式
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // The slider modes open only while the lamp is on. A tap while off does
                        // nothing, not even a toast.
                        if (!isPowerOpen)
                            return;
                        //设置亮度模式
                        item.showLiangDu = true;
                        item.showSeWen = false;
                        final ModelFunModel modelFunLD = item.getActionItem("brightness");
                        if (modelFunLD == null || !modelFunLD.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        // getPercentValue turns the stored brightness (default 100) into a
                        // percent, and the slider is given its complement. For example, 70 percent
                        // is shown at index 30.
                        int percentValueLD = modelFunLD.getPercentValue(item.getPropertyValue("brightness", 100));
                        LogAppUtil.Show("亮度_：" + modelFunLD);
                        LogAppUtil.Show("亮度_值：" + item.getJsonList().toString());
                        LogAppUtil.Show("亮度：" + percentValueLD);
                        viewLight.setVisibility(View.GONE);
                        v_index.setVisibility(View.VISIBLE);

                        fiv_item.setTextLD(modelFunLD);
                        fiv_item.setShowIdex(100 - percentValueLD);
                        fiv_item.setBackground(AppUtils.getGradientDrawable(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.black)));
                        iv_ld.setImageResource(R.mipmap.ipad_light_liangdu_pre);
                        iv_sw.setImageResource(R.mipmap.ipad_light_bankai_nor);
                        fiv_item.addFingerListener(new CallBackDiy() {
                            @Override
                            public void onSuccess(boolean isSuccess, Object voiceFinger) {
                                // The slider reports a fraction as text. For example, 0.374 gives
                                // index 37, which getRealValue maps back into the device's
                                // brightness range before sending.
                                float current = Float.parseFloat(voiceFinger.toString());
                                Map map = new HashMap();
                                final int index = Math.round(current * 100);
                                map.put("brightness", "" + modelFunLD.getRealValue(index));
                                activity.showLoadingDialog();
                                ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        if (AppUtils.canNextAty(activity)) {
                                            item.setPropertyValue("brightness", "" + modelFunLD.getRealValue(index));
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        if (AppUtils.canNextAty(activity)) {
                                            activity.hideLodingDialog();
                                        }
                                    }
                                }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                            }
                        });
                        break;
                    case R.id.iv_sw://色温模式
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        if (!isPowerOpen)
                            return;
                        item.showLiangDu = false;
                        item.showSeWen = true;
                        // The colour-temperature mode follows the same flow as brightness, with
                        // its own action item, a three-stop gradient, and the same complement
                        // between percent and slider index.
                        final ModelFunModel modelFunSw = item.getActionItem("lightTemperature");
                        if (modelFunSw == null || !modelFunSw.getRange()) {
                            AppUtils.showToast(R.string.fanwei_error);
                            return;
                        }
                        LogAppUtil.Show("取值范围" + modelFunSw);
                        LogAppUtil.Show("属性值：" + item.getJsonList().toString());

                        float propertyValueSw = item.getPropertyValue("lightTemperature", 100);
                        LogAppUtil.Show("色温：" + propertyValueSw);
                        // The stored value defaults to 100, is widened to float for the log, and
                        // is rounded back to int for getPercentValue. The percent is then rounded
                        // again for the slider.
                        float percentSw = modelFunSw.getPercentValue(Math.round(propertyValueSw));
                        LogAppUtil.Show("百分比：" + percentSw + "%");
                        viewLight.setVisibility(View.GONE);
                        v_index.setVisibility(View.VISIBLE);
                        fiv_item.setTextSw(modelFunSw);
                        fiv_item.setShowIdex(100 - Math.round(percentSw));
                        fiv_item.setBackground(AppUtils.getGradientDrawable(Color.parseColor("#7AB9FF"), Color.parseColor("#FFDCF6"), Color.parseColor("#E1BF70")));
                        iv_ld.setImageResource(R.mipmap.ipad_light_liangdu);
                        iv_sw.setImageResource(R.mipmap.ipad_light_bankai_pre);
                        fiv_item.addFingerListener(new CallBackDiy() {
                            @Override
                            public void onSuccess(boolean isSuccess, Object voiceFinger) {
                                // Same conversion as brightness. For example, 0.5 gives index 50,
                                // and getRealValue(50) is the value sent as lightTemperature.
                                float current = Float.parseFloat(voiceFinger.toString());
                                final int index = Math.round(current * 100);
                                LogAppUtil.Show("当前值：" + current);
                                Map map = new HashMap();
                                map.put("lightTemperature", "" + modelFunSw.getRealValue(index));
                                activity.showLoadingDialog();
                                ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        if (AppUtils.canNextAty(activity)) {
                                            item.setPropertyValue("lightTemperature", "" + modelFunSw.getRealValue(index));
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        if (AppUtils.canNextAty(activity)) {
                                            activity.hideLodingDialog();
                                        }
                                    }
                                }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                            }
                        });
                        break;
                    case R.id.iv_switch:
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // Pressing the switch closes whichever slider was open before the request
                        // goes out, whether or not the request succeeds.
                        item.showLiangDu = false;
                        item.showSeWen = false;
                        viewLight.setVisibility(View.VISIBLE);
                        v_index.setVisibility(View.GONE);
                        Map map = new HashMap();
                        // The direction comes from the isOpen field, not from powerState. The two
                        // are kept in step by the setup code and by both success handlers, which
                        // set isOpen and powerState together.
                        if (item.getIsOpen() == 1) {
                            map.put("powerState", "false");
                            activity.showLoadingDialog();
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setIsOpen(0);
                                        item.setPropertyValue("powerState", "false");
                                        iv_switch.setImageResource(R.mipmap.ipad_light_close);
                                        iv_status.setImageResource(R.mipmap.light_status_close);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (AppUtils.canNextAty(activity)) {
                                        activity.hideLodingDialog();
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        } else {
                            map.put("powerState", "true");
                            activity.showLoadingDialog();
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setIsOpen(1);
                                        item.setPropertyValue("powerState", "true");
                                        iv_switch.setImageResource(R.mipmap.ipad_light_open);
                                        iv_status.setImageResource(R.mipmap.light_status_open);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (AppUtils.canNextAty(activity)) {
                                        activity.hideLodingDialog();
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(map).toString());
                        }

                        break;
                    default:
                        startIpadMianBan(item, activity);
                        break;
                }
            }
        };
        // The listeners must be attached before the performClick calls further down. Otherwise
        // reopening the saved slider mode would do nothing.
        setTop(item, include);
        ImageView iv_select = (ImageView) include.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isShowSelect);
        include.setOnClickListener(onTouchListener);
        if (item.getDeviceId() != null) {
            iv_ld.setOnClickListener(onTouchListener);
            iv_sw.setOnClickListener(onTouchListener);
            iv_switch.setOnClickListener(onTouchListener);
            // isOpen is re-derived from powerState on every build, so the switch branch of the
            // listener starts from the current pushed state.
            final boolean isOpen = item.getPropertyValue("powerState", false);
            if (isOpen) {
                item.setIsOpen(1);
                iv_switch.setImageResource(R.mipmap.ipad_light_open);
                iv_status.setImageResource(R.mipmap.light_status_open);
                // Re-clicking the saved mode button rebuilds the slider exactly as a user tap
                // would. The two mode buttons set the flags so only one is true at a time, so at
                // most one of these two clicks does anything.
                if (item.showSeWen) {
                    LogAppUtil.Show("WebSocketService_色温：", item.getPropertyValue("brightness"));
                    iv_sw.performClick();
                }
                if (item.showLiangDu) {
                    LogAppUtil.Show("WebSocketService_亮度：", item.getPropertyValue("lightTemperature"));
                    iv_ld.performClick();
                }
            } else {
                item.setIsOpen(0);
                iv_switch.setImageResource(R.mipmap.ipad_light_close);
                iv_status.setImageResource(R.mipmap.light_status_close);

            }
        } else {
            // Demo entries send no requests, so their look is fixed. A device named "嵌入式灯" shows
            // the colour-temperature slider at index 20 with the lamp lit; every other demo lamp
            // shows the plain, closed view.
            iv_switch.setImageResource(R.mipmap.ipad_light_open);
            //嵌入式
            if (TextUtils.equals(item.getDeviceName(), "嵌入式灯")) {

                iv_status.setImageResource(R.mipmap.light_status_open);
                fiv_item.setBackground(AppUtils.getGradientDrawable(Color.parseColor("#7AB9FF"), Color.parseColor("#FFDCF6"), Color.parseColor("#E1BF70")));
                fiv_item.setShowIdex(20);
                iv_ld.setImageResource(R.mipmap.ipad_light_liangdu);
                iv_sw.setImageResource(R.mipmap.ipad_light_bankai_pre);
                viewLight.setVisibility(View.GONE);
                v_index.setVisibility(View.VISIBLE);
            } else {
                iv_ld.setImageResource(R.mipmap.ipad_light_liangdu);
                iv_sw.setImageResource(R.mipmap.ipad_light_bankai_nor);
                viewLight.setVisibility(View.VISIBLE);
                v_index.setVisibility(View.GONE);
                iv_status.setImageResource(R.mipmap.light_status_close);
            }
        }
        area_child.addView(include);
    }

    /**
     * Builds a curtain card with open and close buttons that set percentControl to "100" or "0"
     * and animate the two panels. When building, an online device is placed to match its state:
     * pushed updates arrive as a model in androidTag and animate, a category screen animates, and
     * other screens snap without motion. Offline devices keep the panels where the layout placed
     * them.
     */
    public static void addCurtain(final BaseActivity activity, final EquipmentModel item, LinearLayout area_child1, boolean isSelect) {
        View include_yi = activity.getLayoutInflater().inflate(R.layout.ipad_item_curtain, null);
        final ImageView iv_open = (ImageView) include_yi.findViewById(R.id.iv_open);
        final ImageView iv_close = (ImageView) include_yi.findViewById(R.id.iv_close);
        final ImageView iv_left = (ImageView) include_yi.findViewById(R.id.iv_left);
        final ImageView iv_right = (ImageView) include_yi.findViewById(R.id.iv_right);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // One map lives for the listener's lifetime. Both branches write only percentControl,
            // so each post carries just the latest value.
            Map<String, String> datas = new HashMap<>();

            @Override
            public void onClick(View v) {
                // As with the lamp, a device without an id is a demo entry that opens the bundled
                // curtain page for any tap.
                if (item.getDeviceId() == null) {
                    EquipmentIpadControlActivity.launchTiyan(activity, "file:///android_asset/ipad_curtain/index.html");
                    return;
                }

                switch (v.getId()) {
                    case R.id.iv_open://打开窗帘
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // The match is on text. A device already at "100" sends nothing and shows
                        // no loading dialog, so a second open tap does nothing.
                        if (!TextUtils.equals("100", item.getPropertyValue("percentControl"))) {
                            datas.put("percentControl", "100");
                            activity.showLoadingDialog();
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setPropertyValue("percentControl", "100");
                                        openCurtain(iv_left, iv_right, false);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (AppUtils.canNextAty(activity)) {
                                        activity.hideLodingDialog();
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(datas).toString());
                        }
                        break;
                    case R.id.iv_close://关闭
                        if (item.getIsOnline() != 1) {
                            showOffline(item, activity);
                            return;
                        }
                        // A close is skipped when percentControl is already "0". Any other value,
                        // including a missing one, sends the request.
                        if (!TextUtils.equals("0", item.getPropertyValue("percentControl"))) {
                            datas.put("percentControl", "0");
                            activity.showLoadingDialog();
                            ApiUrlUtil.postUrl(IpadUrl.CONTROL_EQUIPMENT, new NetBackImp() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    if (AppUtils.canNextAty(activity)) {
                                        item.setPropertyValue("percentControl", "0");
                                        closeCurtain(iv_left, iv_right, false);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (AppUtils.canNextAty(activity)) {
                                        activity.hideLodingDialog();
                                    }
                                }
                            }, "deviceId", item.getDeviceId(), "inputs", new JSONObject(datas).toString());
                        }
                        break;
                    default:
                        startIpadMianBan(item, activity);
                        break;
                }
            }
        };


        iv_open.setOnClickListener(onClickListener);
        iv_close.setOnClickListener(onClickListener);
        include_yi.setOnClickListener(onClickListener);

        String open = item.getPropertyValue("percentControl");
        //是否在线
        if (item.getIsOnline() == 1) {
            // androidTag carries a newer EquipmentModel pushed over the socket. If its
            // percentControl differs from the one the card holds, the panels animate toward it
            // ("100" opens, anything else closes) and the card adopts the pushed property list, so
            // the next build compares against the new state.
            if (item.getAndroidTag() != null) {
                LogAppUtil.Show("Socket更新");
                EquipmentModel androidTagModel = (EquipmentModel) item.getAndroidTag();
                String open_push = androidTagModel.getPropertyValue("percentControl");
                //Socket更新动画
                if (!TextUtils.equals(open_push, open)) {
                    if (TextUtils.equals(open_push, "100")) {
                        openCurtain(iv_left, iv_right, false);
                    } else {
                        closeCurtain(iv_left, iv_right, false);
                    }
                    item.setJsonList(androidTagModel.getJsonList());
                }
            } else {
                LogAppUtil.Show("刷新执行");
                // A refresh with no push animates only on the category screen. Elsewhere the
                // panels snap to place. Any value other than "100", null included, is drawn as
                // closed.
                if (activity instanceof iPadTypeDetailActivity) {
                    //类别刷新 显示动画
                    if (TextUtils.equals(open, "100")) {
                        openCurtain(iv_left, iv_right, false);
                    } else {
                        closeCurtain(iv_left, iv_right, false);
                    }
                } else {
                    //首页 不显示动画
                    if (TextUtils.equals(open, "100")) {
                        openCurtain(iv_left, iv_right, true);
                    } else {
                        closeCurtain(iv_left, iv_right, true);
                    }
                }
            }
        }
        //清除状态
        item.setAndroidTag(null);
        // The tag is cleared before this for every device, online or not, so a pushed model is
        // applied to only one build of the card.
        setTop(item, include_yi);
        ImageView iv_select = (ImageView) include_yi.findViewById(R.id.iv_select);
        showSelect(item, iv_select, isSelect);
        area_child1.addView(include_yi);
    }

    /**
     * Builds a GridView of live-video cells. In select mode, or on any activity other than the
     * home and space-list screens, the grid is 350 dp tall with one column per device. On those
     * two screens it is 300 dp tall with 20 dp vertical spacing and about half as many columns.
     * Its width is computed from the column count, and the grid goes to the front of the row.
     */
    public static void addMonitoring(final Activity activity, final List<EquipmentModel> dataMonitoring, LinearLayout area_child1, boolean isSelect) {
        GridView gridView = new GridView(activity);
        //去除gridView默认背景色
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        int gridHeight;
        int column = dataMonitoring.size();
        if (isSelect || !(activity instanceof HomeIpadActivity || activity instanceof SpaceListActivity)) {
            gridHeight = AppUtils.dip2px(350);
        } else {
            gridHeight = AppUtils.dip2px(300);

            gridView.setVerticalSpacing(AppUtils.dip2px(20));
            //两个设备单独占屏
            int oneBy = dataMonitoring.size() % 2;
            int twoBy = dataMonitoring.size() / 2;
            if (dataMonitoring.size() <= 2) {
                column = 1;
            } else if (oneBy == 1) {
                column = twoBy + 1;
            } else {
                column = twoBy;
            }
        }
        gridView.setNumColumns(column);
        View.OnClickListener onTouchListener = new View.OnClickListener() {
            // A single holder field serves all cells. It is reset from the tapped view's tag on
            // each click, so it never points at a stale row while the click is handled.
            ViewHolder holder;

            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.iv_float:
                        holder = (ViewHolder) v.getTag();
                        // The tag set in convert gives the cell's holder, whose getPosition picks
                        // the device in dataMonitoring.
                        final EquipmentModel itemEquipment = dataMonitoring.get(holder.getPosition());
                        if (itemEquipment.getIsOnline() != 1) {
                            showOffline(itemEquipment, activity);
                            return;
                        }
                        final JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) holder.getView(R.id.video_compress_player);
                        JZUtils.ZHI_BO = true;
                        // With no stored URL the play overlay asks getYingshiUrl to fetch one, and
                        // that method starts playback itself. Once a URL is stored, the tap just
                        // presses the player's start button.
                        if (TextUtils.isEmpty(itemEquipment.getVideoUrl())) {
                            getYingshiUrl(itemEquipment, holder);
                        } else {
                            videoPlayer.startButton.performClick();
                        }
                        break;
                }
            }
        };
        // Width is 235 dp per column plus 20 dp between columns. For example, 3 columns give 20 ×
        // 2 + 235 × 3 = 745 dp.
        int totalWidth = AppUtils.dip2px(20) * (column - 1) + AppUtils.dip2px(235) * column;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, gridHeight);
        gridView.setLayoutParams(params);
        // The adapter fills each cell with room and device name, online status with the same
        // half-opacity dimming as setTop, a full-screen action, the play overlay and the selection
        // toggle.
        CommonAdapter<EquipmentModel> commonAdapterMonitor = new CommonAdapter<EquipmentModel>(activity, dataMonitoring, R.layout.ipad_item_monitoring) {
            @Override
            public void convert(final ViewHolder holder, final EquipmentModel itemEquipment) {
                holder.initText(R.id.tv_room, itemEquipment.getRoomName());
                holder.initText(R.id.tv_e_name, itemEquipment.getDeviceName());
                //是否在线
                if (itemEquipment.getIsOnline() == 1) {
                    holder.getView(R.id.area_top_e).setAlpha(1);
                    holder.initText(R.id.tv_line_status, "在线");
                } else {
                    holder.initText(R.id.tv_line_status, "离线");
                    holder.getView(R.id.area_top_e).setAlpha(0.5f);
                }
                final JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) holder.getView(R.id.video_compress_player);
                videoPlayer.hengPing = true;
                // Full screen stops the current video and opens the player activity with YS_TOEKN
                // as it stands at tap time, which is null until getYingshiUrl has stored a token.
                videoPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JZUtils.stopVideo();
                        YSYPlayActivity.launch(activity, itemEquipment, YS_TOEKN, null, null);
                    }
                });
                // The overlay is shown only while the device has no URL. After a lookup stores
                // one, a rebuilt cell hides it.
                if (TextUtils.isEmpty(itemEquipment.getVideoUrl())) {
                    holder.getView(R.id.iv_float).setVisibility(View.VISIBLE);
                } else
                    holder.getView(R.id.iv_float).setVisibility(View.GONE);
                holder.getView(R.id.iv_float).setOnClickListener(onTouchListener);
                // The tag links the shared listener back to this cell's holder and, through its
                // position, to the device.
                holder.getView(R.id.iv_float).setTag(holder);
                showSelect(itemEquipment, (ImageView) holder.getView(R.id.iv_select), isSelect);
            }
        };
        gridView.setAdapter(commonAdapterMonitor);
        // If the row already has cards, the spacer and then the grid are each inserted at index 0,
        // giving grid, spacer, cards. An empty row gets the grid followed by the spacer, so there
        // is a 20 dp gap after the grid either way.
        if (area_child1.getChildCount() > 0) {
            area_child1.addView(getPadding(20, activity), 0);
            area_child1.addView(gridView, 0);
        } else {
            area_child1.addView(gridView);
            area_child1.addView(getPadding(20, activity));
        }
    }

    /**
     * Builds the grid for id 11 devices with the same sizing rules as addMonitoring, plus 20 dp
     * horizontal spacing to match the width formula. Each cell shows the first reported property
     * as display text with its time. A tap on a cell opens the device's control screen.
     */
    public static void addAnfang(final Activity activity, List<EquipmentModel> dataAnfang, LinearLayout area_child1, boolean isSelect) {
        GridView gridView = new GridView(activity);
        //去除gridView默认背景色
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        int height;
        gridView.setHorizontalSpacing(AppUtils.dip2px(20));
        int column = dataAnfang.size();
        if (isSelect || !(activity instanceof HomeIpadActivity || activity instanceof SpaceListActivity)) {
            height = AppUtils.dip2px(350);
        } else {
            height = AppUtils.dip2px(300);
            gridView.setVerticalSpacing(AppUtils.dip2px(20));
            //两个设备单独占屏
            int oneBy = dataAnfang.size() % 2;

            int twoBy = dataAnfang.size() / 2;
            if (dataAnfang.size() <= 2) {
                column = 1;
            } else if (oneBy == 1) {
                column = twoBy + 1;
            } else {
                column = twoBy;
            }
        }
        gridView.setNumColumns(column);
        int totalWidth = AppUtils.dip2px(20) * (column - 1) + AppUtils.dip2px(235) * column;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, height);
        gridView.setLayoutParams(params);
        final CommonAdapter<EquipmentModel> adapter = new CommonAdapter<EquipmentModel>(activity, dataAnfang, R.layout.ipad_item_anfang) {
            @Override
            public void convert(final ViewHolder holder, final EquipmentModel itemEquipment) {
                holder.initText(R.id.tv_room, itemEquipment.getRoomName());
                holder.initText(R.id.tv_e_name, itemEquipment.getDeviceName());
                //是否在线
                if (itemEquipment.getIsOnline() == 1) {
                    holder.getView(R.id.area_top_e).setAlpha(1);
                    holder.initText(R.id.tv_line_status, "在线");
                } else {
                    holder.initText(R.id.tv_line_status, "离线");
                    holder.getView(R.id.area_top_e).setAlpha(0.5f);
                }
                holder.setImageView(R.id.iv_logo, itemEquipment.getDeviceIcon());
                //属性
                if (itemEquipment.getJsonList() != null && itemEquipment.getJsonList().size() > 0) {
                    // Only the first entry of jsonList is shown, and it must be a
                    // PropertyValueModel. Its timestamp must be numeric text in milliseconds form
                    // for DateTimeUtil, or Long.parseLong throws NumberFormatException.
                    PropertyValueModel valueModel = (PropertyValueModel) itemEquipment.getJsonList().get(0);
                    ModelFunModel functionItem = itemEquipment.getActionItem(valueModel.getCode());
                    if (functionItem != null) {
                        // getCodeValue turns the raw value into display text. "-" means the device
                        // lists no action for that code, while "--" in both fields means it
                        // reported no properties at all.
                        String codeValue = functionItem.getCodeValue(valueModel.getValue());
                        holder.initText(R.id.tv_status, codeValue);
                    } else {
                        holder.initText(R.id.tv_status, "-");
                    }
                    holder.initText(R.id.tv_time, DateTimeUtil.getStrTime(Long.parseLong(valueModel.getTimestamp()), "HH:mm:ss"));
                } else {
                    holder.initText(R.id.tv_status, "--");
                    holder.initText(R.id.tv_time, "--");
                }
                showSelect(itemEquipment, (ImageView) holder.getView(R.id.iv_select), isSelect);
            }
        };
        gridView.setAdapter(adapter);
        if (area_child1.getChildCount() > 0) {
            area_child1.addView(getPadding(20, activity), 0);
            area_child1.addView(gridView, 0);
        } else {
            area_child1.addView(gridView);
            area_child1.addView(getPadding(20, activity));
        }
        // activity must be a BaseActivity here, or the cast throws ClassCastException on the first
        // tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EquipmentModel equipmentModel = (EquipmentModel) adapter.getItem(position);
                EquipmentIpadControlActivity.launch((BaseActivity) activity, equipmentModel);
            }
        });
    }

    /**
     * The selection toggle is visible only in select mode. Its background shows isDisplay == 1 as
     * selected. A tap flips isDisplay on the model itself, so the choice is read later from the
     * same EquipmentModel objects, not from the views.
     */
    private static void showSelect(final EquipmentModel item, final ImageView iv, boolean isSelect) {
        if (isSelect)
            iv.setVisibility(View.VISIBLE);
        else
            iv.setVisibility(View.GONE);
        if (item.getIsDisplay() == 1)
            iv.setBackgroundResource(R.mipmap.ipad_select_pre);
        else
            iv.setBackgroundResource(R.mipmap.ipad_select_nor);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIsDisplay() == 1) {
                    item.setIsDisplay(0);
                    iv.setBackgroundResource(R.mipmap.ipad_select_nor);
                } else {
                    item.setIsDisplay(1);
                    iv.setBackgroundResource(R.mipmap.ipad_select_pre);
                }
            }
        });
    }

    /**
     * Fills the card header that every single-device layout shares. The layout must contain
     * tv_room, tv_line_status, tv_e_name and area_top_e, or the lookups return null and the calls
     * throw. An offline device has its header drawn at half opacity.
     */
    private static void setTop(EquipmentModel item, View view) {
        TextView tv_room = (TextView) view.findViewById(R.id.tv_room);
        tv_room.setText(item.getRoomName());
        tv_room.setTextSize(14);
        TextView tv_line_status = (TextView) view.findViewById(R.id.tv_line_status);
        TextView tv_e_name = (TextView) view.findViewById(R.id.tv_e_name);
        tv_e_name.setText(item.getDeviceName());
        View area_top_e = view.findViewById(R.id.area_top_e);
        tv_line_status.setSingleLine(true);
        if (item.getIsOnline() == 1) {
            tv_line_status.setText("在线");
            area_top_e.setAlpha(1);
        } else {
            tv_line_status.setText("离线");
            area_top_e.setAlpha(0.5f);
        }
    }

    /**
     * Process-wide cache of the platform token used for live-address lookups. getYingshiUrl fills
     * it from the first matching token entry, and this class never clears it.
     */
    public static String YS_TOEKN;

    /**
     * Only devices whose setUpNet matches YsMonitorSdk are handled; for others the call does
     * nothing. Without a cached token it first fetches the platform token list, keeps the entry
     * whose ecologicalFlag equals the vendor code, then asks for the live address. With a cached
     * token it goes straight to the address request.
     */
    private static void getYingshiUrl(final EquipmentModel item, final ViewHolder holder) {
        //萤石播放
        if (TextUtils.equals(item.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())) {
            if (YS_TOEKN == null) {
                //第一步请求平台Token
                ApiUrlUtil.postUrl(HomeUrl.PLATFROM_TOKEN, new NetBackImp() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        PlatfromTokenModel tokenModel = JSON.parseObject(response.optString("data"), PlatfromTokenModel.class);
                        if (tokenModel.getTokenList() != null && tokenModel.getTokenList().size() > 0) {
                            for (PlatfromTokenModel.TokenListBean tokenListBean : tokenModel.getTokenList()) {
                                // Each matching entry both stores YS_TOEKN and starts its own
                                // address request with that entry's token, so the last match is
                                // the one left cached.
                                if (tokenListBean.getEcologicalFlag().equals(item.getVendorCode())) {
                                    //拿到萤石token
                                    YS_TOEKN = tokenListBean.getFunToken();
                                    //第二步请求url
                                    ApiUrlUtil.postThree(System.getProperty("ezviz.open.url", "https://open.ys7.com") + "/api/lapp/v2/live/address/get", new NetBackImp() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            super.onSuccess(response);
                                            LogAppUtil.Show(response.toString());

                                            // Success is judged by the code field in the JSON
                                            // body. On 200 the overlay is hidden and the URL is
                                            // stored on the model, which routes later taps through
                                            // the start button, and playback begins. Any other
                                            // code shows the server's msg as a toast and leaves
                                            // the overlay visible.
                                            if (response.optInt("code") == 200) {
                                                holder.getView(R.id.iv_float).setVisibility(View.GONE);
                                                JSONObject dataJson = response.optJSONObject("data");
                                                JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) holder.getView(R.id.video_compress_player);
                                                item.setVideoUrl(dataJson.optString("url"));
                                                videoPlayer.setUp(item.getVideoUrl(), 1);
                                                videoPlayer.startButton.performClick();
                                            } else {
                                                AppUtils.showToast(response.optString("msg"));
                                            }
                                        }
                                    }, "accessToken", tokenListBean.getFunToken(), "deviceSerial", item.getMac(), "channelNo", "1",
                                            "protocol", "2", "expireTime", "720");
                                }
                            }
                        }
                    }
                }, "platformCode", item.getVendorCode());

            } else {
                //第二步请求url
                ApiUrlUtil.postThree(System.getProperty("ezviz.open.url", "https://open.ys7.com") + "/api/lapp/v2/live/address/get", new NetBackImp() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        LogAppUtil.Show("播放地址2");
                        LogAppUtil.Show(response.toString());
                        // Same handling as the two-step path, but using the cached token.
                        if (response.optInt("code") == 200) {
                            JSONObject dataJson = response.optJSONObject("data");
                            holder.getView(R.id.iv_float).setVisibility(View.GONE);
                            JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) holder.getView(R.id.video_compress_player);
                            item.setVideoUrl(dataJson.optString("url"));
                            videoPlayer.setUp(item.getVideoUrl(), 1);
                            videoPlayer.startButton.performClick();
                        } else {
                            AppUtils.showToast(response.optString("msg"));
                        }
                    }
                }, "accessToken", YS_TOEKN, "deviceSerial", item.getMac(), "channelNo", "1",
                        "protocol", "2", "expireTime", "720");
            }
        }
    }

    /**
     * An empty TextView with a fixed width of w dp used as a horizontal gap in the row. Only its
     * width is set.
     */
    private static View getPadding(int w, Activity activity) {
        TextView textView = new TextView(activity);
        textView.setWidth(AppUtils.dip2px(w));
        return textView;
    }

    /**
     * Opens the detail screen chosen by setUpNet. YsMonitorSdk devices first fetch the platform
     * token list and launch the player activity for each entry whose ecologicalFlag matches the
     * vendor code; this path neither reads nor stores YS_TOEKN. HaoEnParent devices open the
     * gateway detail screen. All others open EquipmentIpadControlActivity, which needs activity to
     * be a BaseActivity for the cast.
     */
    public static void startIpadMianBan(EquipmentModel equipmentModel, Activity activity) {
        if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())) {
            //第一步请求平台Token
            ApiUrlUtil.postUrl(HomeUrl.PLATFROM_TOKEN, new NetBackImp() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    PlatfromTokenModel tokenModel = JSON.parseObject(response.optString("data"), PlatfromTokenModel.class);
                    if (tokenModel.getTokenList() != null && tokenModel.getTokenList().size() > 0) {
                        for (PlatfromTokenModel.TokenListBean tokenListBean : tokenModel.getTokenList()) {
                            if (tokenListBean.getEcologicalFlag().equals(equipmentModel.getVendorCode())) {
                                //拿到萤石token

                                YSYPlayActivity.launch(activity, equipmentModel, tokenListBean.getFunToken(), null, null);
                            }
                        }
                    }
                }

                // Both overrides only delegate to NetBackImp, so a failed token request opens
                // nothing here.
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            }, "platformCode", equipmentModel.getVendorCode());
        } else if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.HaoEnParent.getValue())) {
            WangGuanDetailActivity.launch(equipmentModel, activity);
        } else {
            LogAppUtil.Show(equipmentModel.toString());
            EquipmentIpadControlActivity.launch((BaseActivity) activity, equipmentModel);
        }
    }

    /**
     * Builds a DialogOffLine for the device and keeps no reference to it, so all visible behaviour
     * comes from that class's constructor.
     */
    public static void showOffline(EquipmentModel equipmentModel, Activity activity) {
        DialogOffLine offLine = new DialogOffLine(activity, equipmentModel);
    }
}
