/*
 * Binds EquipmentModel items into one cell layout holding three areas and shows exactly one of
 * them according to buttonType: 0 for a real device, 1 for the add button, 2 for a trial device.
 * Each cell stores its model in the view tag and shares one click listener, which reads the model
 * back. When a TapClickLitener is set, every click goes to it and the built-in navigation is
 * skipped. Otherwise navigation depends on buttonType and, for real devices, on the setUpNet
 * value, with some routes needing a login or a network token first.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.equipment.BlueScanActivity;
import com.evvitia.android.app.equipment.EquipmentControlActivity;
import com.evvitia.android.app.equipment.WangGuanDetailActivity;
import com.evvitia.android.app.equipment.YSYPlayActivity;
import com.evvitia.android.app.equipment.model.PlatfromTokenModel;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.WebviewActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.EquipmentIpadControlActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页|公共设备适配器
 */
public class EquipmentAdapter extends CommonAdapter<EquipmentModel> {

    /**
     * Optional hook; when non-null it replaces all of the default click handling in listener.
     */
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public interface TapClickLitener {
        void tapClick(View view, EquipmentModel equipmentModel);
    }

    public EquipmentAdapter(Activity activity, List<EquipmentModel> list) {
        super(activity, list, R.layout.home_item_equipment);
    }

    /**
     * Each of the three handled branches sets the visibility of all three areas, because recycled
     * cells may still show the area from a previous item.
     */
    @Override
    public void convert(ViewHolder holder, EquipmentModel equipmentModel) {

        if (equipmentModel.getButtonType() == 0) {
            //显示设备
            holder.getView(R.id.area_content_ty).setVisibility(View.GONE);
            holder.getView(R.id.area_add).setVisibility(View.GONE);
            holder.getView(R.id.area_content).setVisibility(View.VISIBLE);

            holder.initText(R.id.tv_name, equipmentModel.getDeviceName());
            holder.initText(R.id.tv_room, equipmentModel.getRoomName());

            // An empty icon uses the default image, a URL is loaded remotely, and anything else is
            // taken as a mipmap name looked up by getIdentifier, e.g. "ic_lamp" resolves to
            // R.mipmap.ic_lamp and an unknown name gives 0.
            if (TextUtils.isEmpty(equipmentModel.getDeviceIcon())) {
                ImageUrlUtils.setImageResource((ImageView) holder.getView(R.id.iv_logo), R.mipmap.img_def);
            } else {
                if (AppUtils.isUrl(equipmentModel.getDeviceIcon())) {
                    ImageUrlUtils.setImageUrl(equipmentModel.getDeviceIcon(), (ImageView) holder.getView(R.id.iv_logo), R.mipmap.img_def);
                } else {
                    ImageUrlUtils.setImageResource((ImageView) holder.getView(R.id.iv_logo), mContext.getResources().getIdentifier(equipmentModel.getDeviceIcon(), "mipmap", mContext.getPackageName()));
                }
            }
            // Only an isOnline value of exactly 1 counts as online; every other value shows the
            // offline dot and grey text.
            if (equipmentModel.getIsOnline() == 1) {
                holder.setImageResource(R.id.iv_status, R.drawable.dot_online_3);
                holder.initText(R.id.tv_status, "在线").setTextColor(mContext.getResources().getColor(R.color.color_333333));
            } else {
                holder.setImageResource(R.id.iv_status, R.drawable.dot_online_false_3);
                holder.initText(R.id.tv_status, "离线").setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }
        } else if (equipmentModel.getButtonType() == 1) {
            //显示+按钮
            holder.getView(R.id.area_content).setVisibility(View.GONE);
            holder.getView(R.id.area_content_ty).setVisibility(View.GONE);
            holder.getView(R.id.area_add).setVisibility(View.VISIBLE);
        } else if (equipmentModel.getButtonType() == 2) {
            //体验版本的设备界面
            holder.getView(R.id.area_content).setVisibility(View.GONE);
            holder.getView(R.id.area_add).setVisibility(View.GONE);
            holder.getView(R.id.area_content_ty).setVisibility(View.VISIBLE);

            holder.initText(R.id.tv_name_ty, equipmentModel.getDeviceName());
            if (TextUtils.isEmpty(equipmentModel.getDeviceIcon())) {
                ImageUrlUtils.setImageResource((ImageView) holder.getView(R.id.iv_logo_ty), R.mipmap.img_def);
            } else {
                if (AppUtils.isUrl(equipmentModel.getDeviceIcon())) {
                    ImageUrlUtils.setImageUrl(equipmentModel.getDeviceIcon(), (ImageView) holder.getView(R.id.iv_logo_ty), R.mipmap.img_def);
                } else {
                    ImageUrlUtils.setImageResource((ImageView) holder.getView(R.id.iv_logo_ty), mContext.getResources().getIdentifier(equipmentModel.getDeviceIcon(), "mipmap", mContext.getPackageName()));
                }
            }
        }

        // Storing the model in the tag lets the single shared listener tell which item was tapped
        // without tracking positions.
        holder.getConvertView().setTag(equipmentModel);
        holder.getConvertView().setOnClickListener(listener);
    }

    private View.OnClickListener listener = view -> {
        EquipmentModel equipmentModel = (EquipmentModel) view.getTag();
        if (tapClickLitener != null) {
            tapClickLitener.tapClick(view, equipmentModel);
            return;
        }
        // Real devices are routed by setUpNet: YsMonitorSdk devices need a platform token first,
        // HaoEnParent gateways open the gateway page, and all others open the generic control
        // screen.
        if (equipmentModel.getButtonType() == 0) {
            if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue()))
                ApiUrlUtil.postUrl(HomeUrl.PLATFROM_TOKEN, new NetBackImp() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // The token list comes from the response's data field and is matched
                        // against the device's vendorCode, which was also sent as platformCode.
                        PlatfromTokenModel model = JSON.parseObject(object.optString("data"), PlatfromTokenModel.class);
                        if (model.getTokenList() != null && model.getTokenList().size() > 0) {
                            for (PlatfromTokenModel.TokenListBean bean : model.getTokenList()) {
                                // A player is launched for every token whose ecologicalFlag
                                // matches, so several matches open several players and no match
                                // opens nothing.
                                if (bean.getEcologicalFlag().equals(equipmentModel.getVendorCode())) {
                                    YSYPlayActivity.launch(mContext, equipmentModel, bean.getFunToken(), null, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }, "platformCode", equipmentModel.getVendorCode());
            else if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.HaoEnParent.getValue())) {
                //浩恩bleu 网关
                WangGuanDetailActivity.launch(equipmentModel, mContext);
            } else {
                EquipmentControlActivity.launch((BaseActivity) mContext, equipmentModel);
            }
        } else if (equipmentModel.getButtonType() == 1) {
            //跳转去设备列表
            if (HomeLogicUtil.infoModel == null) {
                // Adding a device needs a logged-in user, shown by a non-null
                // HomeLogicUtil.infoModel; without one the login screen opens.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                // Even when logged in, scanning starts only if showMyFamily() allows it; otherwise
                // an error toast is shown.
                if (SharedPreferencesUtil.showMyFamily()) {
                    BlueScanActivity.launch(mContext, null);
                } else {
                    AppUtils.showToast(R.string.add_erroe);
                }
            }
        } else if (equipmentModel.getButtonType() == 2) {
            // With PAD_SYSTEM set, the trial opens the pad control screen and the web view below
            // is skipped.
            if (HomeLogicUtil.PAD_SYSTEM) {
                //跳转到IPAD体验界面
                EquipmentIpadControlActivity.launchTiyan(mContext, equipmentModel.getModelPkgAddress());
                return;
            }
            // The trial device's package address opens in a web view titled with the device name;
            // buttonType values other than 0, 1 and 2 go to EquipmentLogic instead.
            WebviewActivity.launch(mContext, equipmentModel.getDeviceName(), equipmentModel.getModelPkgAddress(), true);
        } else {
            //根据品类code去确定进哪个页面
            EquipmentLogic.startControlActivty(mContext, equipmentModel);
        }
    };
}
