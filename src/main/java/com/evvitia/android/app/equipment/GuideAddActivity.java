/*
 * Screen that walks the user through adding one product, picked by the product id passed in at
 * launch. On start it sends three requests for that id: the setup guides (tag 4097), the product
 * details (4098) and whether a manual exists (4100). onSuccess dispatches each reply by its tag
 * and fills the shared state: the list of setup modes, the chosen mode's code and the product
 * model. The start button checks that state, then goes to a QR scan, a Bluetooth scan or a gateway
 * check. When no gateway is bound, the screen reloads itself with the gateway's product. A timer
 * pages through the guide images and keeps the dot row in step.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.config.SetUpNetProtocolEnum;
import com.evvitia.android.app.equipment.adapter.GuidePageAdapter;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.equipment.model.ConnectDeviceModule;
import com.evvitia.android.app.equipment.utils.PopShowNetConfig;
import com.evvitia.android.app.equipment.utils.ysy.YSYUtils;
import com.evvitia.android.app.home.WebviewActivity;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加设备步骤界面
 */
public class GuideAddActivity extends BaseActivity {
    private ViewPager viewPager;

    /**
     * Dot in the bottom row currently drawn as selected, so the next page change can turn it back
     * to grey before lighting the new one.
     */
    private ImageView iv_bottom_current;

    private String categoryModelId;
    /**
     * Timer that moves the guide pager on by one page per tick; setViewPager replaces it, and the
     * add-gateway confirm and onDestroy cancel it.
     */
    private TimerUtil timerUtil;
    private LinearLayout areaIndexbottom;
    private Dialog dialog;
    /**
     * Product details from the 4098 reply; stays null until that reply arrives, and the start
     * button refuses to go on while it is null.
     */
    private CategoryModel productModel;
    /**
     * Setup protocol code of the mode now chosen: the first guide entry at load, then whatever the
     * user picks in the drop-down.
     */
    private String setUpNetCode;
    /**
     * Setup modes from the 4097 reply, in reply order; a drop-down position indexes straight into
     * this list.
     */
    private List<CategoryModel> configTypes = new ArrayList<>();
    /**
     * Drop-down of setup modes, built only when the guide reply has at least one entry, so the
     * switch click checks it for null.
     */
    PopShowNetConfig popShowFamily;
    /**
     * Whether the user has ticked the agreement box; the start button is dimmed to half alpha and
     * refuses to go on while this is false.
     */
    private boolean mSelect;

    /**
     * Puts the product id and display name into the intent; findViewById reads them back under the
     * same keys.
     */
    public static void launch(Activity activity, String categoryModelId, String productName) {
        Intent intent = new Intent(activity, GuideAddActivity.class);
        intent.putExtra("categoryModelId", categoryModelId);
        intent.putExtra("productName", productName);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_add_guide);
    }

    /**
     * Runs once the layout is set, so the views exist when the three product requests go out;
     * their replies may come back in any order.
     */
    @Override
    public void findViewById() {
        areaIndexbottom = (LinearLayout) getView(R.id.area_dot_bottom);
        viewPager = (ViewPager) getView(R.id.viewPager);

        categoryModelId = getIntent().getStringExtra("categoryModelId");
        String productName = getIntent().getStringExtra("productName");
        iniTextView(R.id.tv_name, productName);

        getNetGuide(categoryModelId);
        getProductInfo(categoryModelId);
        getProductDes(categoryModelId);
    }

    /**
     * The start button (tv_getCode) runs its checks in order: agreement ticked, setup code known,
     * product known. A sub-device then needs a gateway id and goes to the gateway check. The two
     * mode values named at 129 open the QR scanner, and every other mode goes to the Bluetooth
     * scan.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.area_switch:
                if (popShowFamily != null) {
                    popShowFamily.showAsDropDown(getView(R.id.tv_peiwang));
                }
                break;
            case R.id.area_agree:
                if (mSelect) {
                    mSelect = false;
                    // Alpha only dims the start button as a hint; the mSelect check under
                    // tv_getCode is what actually blocks it.
                    getView(R.id.tv_getCode).setAlpha(0.5f);
                    ImageUrlUtils.setImageResource(getImageView(R.id.iv_agree), R.mipmap.home_select_nor);
                } else {
                    mSelect = true;
                    getView(R.id.tv_getCode).setAlpha(1f);
                    ImageUrlUtils.setImageResource(getImageView(R.id.iv_agree), R.mipmap.home_select_pre);
                }
                break;
            case R.id.tv_getCode:
                if (!mSelect) {
                    AppUtils.showToast("请确认以上操作");
                    return;
                }
                if (setUpNetCode == null) {
                    AppUtils.showToast("配网协议为空");
                    return;
                }
                if (productModel == null) {
                    AppUtils.showToast("产品信息为空");
                    return;
                }
                // A "SubDevice" product cannot go on by itself; the 4099 reply decides between
                // asking the user to add a gateway and listing the gateways already bound.
                if (TextUtils.equals("SubDevice", productModel.getType())) {
                    if (TextUtils.isEmpty(productModel.getParentId())) {
                        AppUtils.showToast("网关设备信息不完整");
                        return;
                    }
                    showLoadingDialog();
                    getWangGuanParent(categoryModelId);
                    return;
                }
                // The chosen setup code is copied onto the model here because the model is what
                // the next screen receives.
                productModel.setSetUpNetCode(setUpNetCode);
                if (TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())
                        || TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsDoorSdk.getValue())) {
                    // Request code 105 is the one onActivityResult waits for to read the scanned
                    // text.
                    AppUtils.startQR(GuideAddActivity.this, 105);
                } else {
                    BlueScanActivity.launch(this, productModel);
                }
                break;
            case R.id.tv_productDes:
                // Opens the manual page for this product id; the link is only visible when the
                // 4100 reply says a manual exists.
                WebviewActivity.launch(GuideAddActivity.this,"产品说明书",BaseUrl.PRODUCT_URL + "?productId=" + categoryModelId);
                break;
        }
    }

    /**
     * The reply comes back to onSuccess as tag 4099.
     */
    private void getWangGuanParent(String categoryModelId) {
        postURL(4099, HomeUrl.BIND_GATEWAY, "productId", categoryModelId);
    }

    /**
     * Tag 4097; can be called again with the gateway's id when the user agrees to add a gateway
     * first.
     */
    private void getNetGuide(String categoryModelId) {
        postURL(4097, HomeUrl.EQUIPMENT_GUIDE, "productId", categoryModelId);
    }

    /**
     * Tag 4098; its reply replaces productModel with the details of the id passed here.
     */
    private void getProductInfo(String categoryModelId) {
        postURL(4098, HomeUrl.EQUIPMENT_PRODUCT_INFO, "productId", categoryModelId);
    }

    /**
     * Tag 4100, sent as a GET with the product id.
     */
    private void getProductDes(String categoryModelId){
        getURL(4100,HomeUrl.PRODUCT_DES,"productId",this.categoryModelId);
    }

    /**
     * Only a successful scan with request code 105 goes on. The scanned text must be non-empty,
     * the product's mode must be one of the two SDK values and the setup code must be SoftAp. Then
     * the text is parsed into three device fields and sent on for a device check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String scanResult = "";
        if (requestCode == 105 && resultCode == RESULT_OK) {
            scanResult = data.getExtras().getString("scan_result_string");
            LogAppUtil.Show("获取扫描的结果" + scanResult);
            if (scanResult.isEmpty()) {
                AppUtils.showToast("扫描失败");
                return;
            }
        } else {
            return;
        }
        if (TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())
                || TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsDoorSdk.getValue())) {
            // 萤石配网
            if (productModel.getSetUpNetCode().equals(SetUpNetProtocolEnum.SoftAp.getValue())) {
                // The three fields are cleared first, so a scan that does not parse leaves them
                // empty and hits the error toast below instead of reusing values from an earlier
                // scan.
                productModel.setTempSnCode(null);
                productModel.setTempDeviceCode(null);
                productModel.setTempDeviceType(null);
                if (TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())) {
                    // 萤石摄像头配网：获取信息
                    String[] items = scanResult.split("\r");
                    // The text must split on carriage return into exactly four parts. The first is
                    // ignored and the others become serial, device code and device type. For
                    // example "a\rb\rc\rd" gives serial "b", code "c", type "d", while three parts
                    // leave all three fields null.
                    if (items.length == 4) {
                        productModel.setTempSnCode(items[1]);
                        productModel.setTempDeviceCode(items[2]);
                        productModel.setTempDeviceType(items[3]);
                    }
                } else if (TextUtils.equals(productModel.getSetUpNet(), SetUpNetEnum.YsDoorSdk.getValue())) {
                    // 萤石可视门铃配网
                    String[] items = scanResult.split("\r");
                    if (items.length == 4) {
                        productModel.setTempSnCode(items[1]);
                        productModel.setTempDeviceCode(items[2]);
                        productModel.setTempDeviceType(items[3]);
                    }
                }
                if (TextUtils.isEmpty(productModel.getTempSnCode()) ||
                        TextUtils.isEmpty(productModel.getTempDeviceCode()) ||
                        TextUtils.isEmpty(productModel.getTempDeviceType())) {
                    AppUtils.showToast("获取设备信息错误");
                    return;
                }
                //保存相关信息
                HomeLogicUtil.connectDeviceModule = new ConnectDeviceModule();
                HomeLogicUtil.connectDeviceModule.setCategoryModel(productModel);

                // 检查设备信息
                YSYUtils ysyUtils = new YSYUtils();
                // The check answers through one of three callbacks: already bound opens
                // ConnectBluetoothActivity, setWifi opens WifisetActivity, and a failure does
                // nothing.
                ysyUtils.probeDeviceInfo(productModel.getVendorCode(), productModel.getTempSnCode(),
                        productModel.getTempDeviceCode(), productModel.getTempDeviceType(), new YSYUtils.YSYUtilsCallbackInterface() {
                            @Override
                            public void alreadyBound() {
                                // 已经被其他人绑定
                                Intent intent = new Intent(GuideAddActivity.this, ConnectBluetoothActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void setWifi() {
                                // 配网操作
                                Intent intent = new Intent(GuideAddActivity.this, WifisetActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void failCallBack() {
                                // 操作失败
                            }
                        });
            } else {
                AppUtils.showToast("不支持当前配网协议");
            }
        } else {
            AppUtils.showToast("不支持此二维码");
        }
    }

    /**
     * Each tag matches the request that sent it: 4097 guide, 4098 product details, 4099 gateway
     * check, 4100 manual flag.
     */
    @Override
    public void onSuccess(int tag, JSONObject results) {
        super.onSuccess(tag, results);
        switch (tag) {
            case 4097:
                // Each guide entry becomes one CategoryModel holding the mode label, the setup
                // code and the step data. Entry 0 also sets the current code and label and loads
                // the pager. A missing or empty array leaves the list, the code and the drop-down
                // untouched.
                JSONArray array2 = results.optJSONArray("data");
                if (array2 != null && array2.length() > 0) {
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject object = array2.optJSONObject(i);
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setName(object.optString("setUpNetKV"));
                        categoryModel.setSetUpNetCode(object.optString("setUpNet"));
                        categoryModel.setChildProduct(object.optString("step"));
                        configTypes.add(categoryModel);
                        if (i == 0) {
                            setUpNetCode = categoryModel.getSetUpNetCode();
                            iniTextView(R.id.tv_peiwang, categoryModel.getName());
                            setViewPager(configTypes.get(0).getChildData());
                        }
                    }
                    // Picking a position marks it in the drop-down, reloads the pager with that
                    // mode's steps and switches setUpNetCode, so the start button uses the mode
                    // last picked.
                    popShowFamily = new PopShowNetConfig(this, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            popShowFamily.setmCurrent(position);
                            popShowFamily.adapter.notifyDataSetChanged();
                            setViewPager(configTypes.get(position).getChildData());
                            setUpNetCode = configTypes.get(position).getSetUpNetCode();
                            popShowFamily.dismiss();
                        }
                    });
                    popShowFamily.setDatas(configTypes);
                }
                break;
            case 4098:
                JSONObject object = results.optJSONObject("data");
                if (object != null) {
                    // Only the first gateway id is kept, or null when the list is missing or
                    // empty. It is set after parsing, so it replaces any parentId the parse itself
                    // filled in.
                    JSONArray array = object.optJSONArray("productGatewayIds");
                    String parentId = null;
                    if (array != null && array.length() > 0) {
                        parentId = array.optString(0);
                    }
                    productModel = JSON.parseObject(object.toString(), CategoryModel.class);
                    productModel.setParentId(parentId);
                    // Only a supportBind of exactly 1 shows the start button and agreement row;
                    // INVISIBLE still keeps their space in the layout.
                    if (productModel.getSupportBind() == 1) {
                        getView(R.id.tv_getCode).setVisibility(View.VISIBLE);
                        getView(R.id.area_agree).setVisibility(View.VISIBLE);
                    }else {
                        getView(R.id.tv_getCode).setVisibility(View.INVISIBLE);
                        getView(R.id.area_agree).setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 4099:
                JSONArray array1 = results.optJSONArray("data");
                // A missing or empty list means no gateway is bound, so the user is asked to add
                // one; otherwise the bound gateways are listed for this product.
                if (array1 == null || array1.length() == 0) {
                    addWangGuan();
                } else {
                    WangguanListActivity.launch(this, categoryModelId);
                }
                break;
            case 4100:
                // optBoolean gives false when "data" is missing or not a boolean, which hides the
                // manual link.
                boolean data=results.optBoolean("data");
                if (data){
                    getView(R.id.tv_productDes).setVisibility(View.VISIBLE);
                }else {
                    getView(R.id.tv_productDes).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Existing dots are removed first, so switching modes does not stack rows. With zero or one
     * page the row is hidden. Otherwise one dot is made per page, the first drawn as selected and
     * remembered in iv_bottom_current.
     */
    private void initBottomViewpager(int length) {
        areaIndexbottom.removeAllViews();
        if (length <= 1) {
            areaIndexbottom.setVisibility(View.GONE);
        } else {
            areaIndexbottom.setVisibility(View.VISIBLE);
            for (int position = 0; position < length; position++) {
                if (position == 0) {
                    iv_bottom_current = getDots(true);
                    if (iv_bottom_current != null) {
                        areaIndexbottom.addView(iv_bottom_current);
                    }
                } else {
                    ImageView images = getDots(false);
                    if (images != null) {
                        areaIndexbottom.addView(images);
                    }
                }
            }
        }
    }

    /**
     * Builds an 8dp dot with a 10dp right margin, colored when selected and grey otherwise;
     * returns null if building throws, and callers then skip it.
     */
    private ImageView getDots(boolean select) {
        ImageView images = null;
        try {
            images = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    AppUtils.dip2px(this, 8),
                    AppUtils.dip2px(this, 8));
            images.setLayoutParams(lp);
            // The margin is set on the same params object just given to the view, so it still
            // applies.
            lp.setMargins(0, 0, AppUtils.dip2px(this, 10), 0);
            if (select)
                ImageUrlUtils.setLocalImgData(images, R.drawable.app_color_oval);
            else
                ImageUrlUtils.setLocalImgData(images, R.drawable.round_grey_30);
        } catch (Exception e) {
            Log.e("Common", "系统被强制回首 bug");
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Moves the pager one page forward, greys the old dot and colors the dot at (new page % dot
     * count). For example, on page 2 of 3 dots the next item is 3 and dot 0 lights. Nothing
     * happens with one page or no adapter, which also keeps the modulo from dividing by zero.
     */
    private void updateBottomIndex() {
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            int item = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(item);
            if (iv_bottom_current != null)
                ImageUrlUtils.setLocalImgData(iv_bottom_current, R.drawable.round_grey_30);
            int position = item % areaIndexbottom.getChildCount();
            ImageView current = (ImageView) areaIndexbottom.getChildAt(position);
            ImageUrlUtils.setLocalImgData(current, R.drawable.app_color_oval);
            iv_bottom_current = current;
        }
    }

    /**
     * Any running timer is cancelled first, so each load drives the pager from exactly one timer.
     * After that the adapter, the dot row and the selection listener are rebuilt for the new list.
     */
    private void setViewPager(final List<CategoryModel> data) {
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
        timerUtil = new TimerUtil(60000000, 5000, new TimerUtil.TickBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateBottomIndex();
            }

            @Override
            public void finish() {
            }
        });
        timerUtil.start();

        GuidePageAdapter adapter = new GuidePageAdapter(this, data);
        viewPager.setAdapter(adapter);

        initBottomViewpager(data.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is reduced modulo the list size to get a dot index; for example
                // page 4 with 3 steps lights dot 1.
                position = position % data.size();
                if (iv_bottom_current != null)
                    ImageUrlUtils.setLocalImgData(iv_bottom_current, R.drawable.round_grey_30);
                ImageView current = (ImageView) areaIndexbottom.getChildAt(position);
                ImageUrlUtils.setLocalImgData(current, R.drawable.app_color_oval);
                iv_bottom_current = current;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 添加网关
     */
    private void addWangGuan() {
        // Two-button prompt that asks the user to add a gateway first; cancel only closes it.
        dialog = AppUtils.getDialog(this);
        Window window1 = dialog.getWindow();
        TextView tv_context1 = (TextView) window1.findViewById(R.id.tv_expose_hint_dialog);
        tv_context1.setText("由于添加此设备必须先绑定网关，请先添加网关");
        TextView but_cancel1 = (TextView) window1.findViewById(R.id.but_expose_hint_cancel);
        but_cancel1.setText("取消");
        TextView but_sure1 = (TextView) window1.findViewById(R.id.but_expose_hint_confirm);
        but_sure1.setText("立即添加");

        but_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        but_sure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stops the pager timer and asks for guide and product details under the
                // gateway's id. It then clears the product, code, dot and mode list, so the
                // replies rebuild the screen for the gateway rather than adding to the old
                // product's data. The parent id is read before productModel is set to null.
                dialog.dismiss();
                if (timerUtil != null) {
                    timerUtil.cancel();
                    timerUtil = null;
                }
                getProductInfo(productModel.getParentId());
                getNetGuide(productModel.getParentId());
                productModel = null;
                setUpNetCode = null;
                iv_bottom_current = null;
                configTypes.clear();
            }
        });
        dialog.show();
    }

    /**
     * Cancelling the timer here stops further ticks from paging views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }
}
