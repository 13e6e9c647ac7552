/*
 * Shows the storage card capacity of one device and offers to format that card. launch passes an
 * equipment model and a play-state object as intent extras, and setContentView reads them back.
 * findViewById builds a one-row settings list and starts a refresh. onRefresh calls
 * deviceStorageInfo, which asks the disk capacity endpoint on a worker thread, using the
 * play-state token and the equipment mac. Tapping the row calls formatStorage, which formats the
 * card through EZOpenSDK on another worker thread.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.equipment.adapter.YSYPlaySetAdapter;
import com.evvitia.android.app.equipment.model.YSYPlayApiBaseOneModel;
import com.evvitia.android.app.equipment.model.YSYPlaySetModel;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 萤石云相关 特殊功能
 */
public class YSYPlaySetStorageActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    // 刷新大圆圈
    private RefreshLayout refreshLayout;
    private NoScrollListView noScrollListView;
    private CommonAdapter<YSYPlaySetModel> adapter;
    private EquipmentModel mEquipmentModel;
    private List<YSYPlaySetModel> mDatas;
    // 视频播放信息
    private YSYPlayStateInfo mPlayStateInfo;

    /**
     * The equipment extra is keyed by this class's simple name and the play state by
     * "playStateInfo"; setContentView reads them back under the same keys, so both sides must
     * change together.
     */
    public static void launch(Activity activity, EquipmentModel equipmentModel, YSYPlayStateInfo playStateInfo) {
        Intent i = new Intent(activity, YSYPlaySetStorageActivity.class);
        i.putExtra(YSYPlaySetStorageActivity.class.getSimpleName(), equipmentModel);
        i.putExtra("playStateInfo", playStateInfo);
        activity.startActivityForResult(i, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ysy_play_storage_info);
        mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(
                getClass().getSimpleName());
        mPlayStateInfo = (YSYPlayStateInfo) getIntent().getSerializableExtra("playStateInfo");
    }

    @Override
    public void findViewById() {
        refreshLayout = getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        // noScrollListView must be assigned before updateData, because iniAdaper sets the adapter
        // on it.
        noScrollListView = getView(R.id.lv_view);
        updateData();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a child screen's result code and data as this screen's own result, so the
        // caller of launch receives it when this screen finishes.
        setResult(resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        }
    }

    private void updateData() {
        mDatas = new ArrayList<>();
        // A single YSYPlaySetModel holds every row in its setDicList, so the adapter always gets a
        // list of exactly one section.
        YSYPlaySetModel yezbModel = new YSYPlaySetModel();
        yezbModel.setSetDicList(new ArrayList<>());
        mDatas.add(yezbModel);
        String[] arrys = {"格式化SD卡"};
        for (String temp : arrys) {
            YSYPlaySetModel.YSYPlaySetBean bean = new YSYPlaySetModel.YSYPlaySetBean();
            bean.setTitle(temp);
            // Only the format row has isNext set to "1"; any other title keeps the bean's default.
            if (temp.equals("格式化SD卡")) {
                bean.setIsNext("1");
            }
            yezbModel.getSetDicList().add(bean);
        }
        iniAdaper(mDatas);
    }

    private void iniAdaper(List<YSYPlaySetModel> datas) {
        adapter = new YSYPlaySetAdapter(this, datas);
        ((YSYPlaySetAdapter) adapter).setTapClickLitener((v, bean) -> {
            if (bean.getTitle().equals("格式化SD卡")) {
                formatStorage();
            } else if (bean.getTitle().equals("录像模式")) {

            }
        });
        noScrollListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // 获取存储
        deviceStorageInfo(mPlayStateInfo.getToken(), mEquipmentModel.getMac());
    }

    /**
     * 获取存储卡容量;是异步请求
     */
    public void deviceStorageInfo(final String token, String mac) {
        // The request runs off the main thread, and the text view is updated through
        // runOnUiThread.
        new Thread(() -> {
            try {
                {
                    String url = "/api/v3/device/diskCapacity" + "?accessToken=" + token
                            + "&deviceSerial=" + mac;
                    YSYPlayApiBaseOneModel baseModel = (YSYPlayApiBaseOneModel) RestfulUtils
                            .getInstance().get(url, new ApiResponse() {

                                @Override
                                public Object parse(String jsonStr) throws BaseException,
                                        JSONException {
                                    return JSON.parseObject(jsonStr, YSYPlayApiBaseOneModel.class);
                                }

                                @Override
                                public boolean parseCode(String code) throws BaseException {
                                    // Accepting every code here leaves the status check to the
                                    // "200" comparison on baseModel below.
                                    return true;
                                }

                            }, true);

                    if (baseModel != null && baseModel.getCode().equals("200")
                            && baseModel.getData() != null) {
                        String diskCapacity = (String) baseModel.getData().get("diskCapacity");
                        // A capacity value without a comma displays nothing; with a comma, only
                        // the first entry is shown.
                        if (!TextUtils.isEmpty(diskCapacity) && diskCapacity.contains(",")) {
                            String[] diskCapacityList = diskCapacity.split(",");
                            if (diskCapacityList.length > 0 && diskCapacityList[0].length() > 0) {
                                // The first entry is divided by 1024, e.g. "15200,…" gives
                                // 14.84375 and is shown as "14.84G".
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((TextView) findViewById(R.id.sd_text_one)).setText(String
                                                .format("%.2fG",
                                                        Integer.parseInt(diskCapacityList[0])
                                                                / 1024d));
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (BaseException e) {
            }
            // Reached after a success, after any failed check or after a caught BaseException, so
            // the refresh indicator is ended in each of these cases.
            refreshLayout.refreshComplete();
        }).start();
    }

    private void formatStorage() {
        // The dialog opened here is closed at the end of the worker thread.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Formats partition getPartitionIndex() of the device whose serial is the
                    // equipment mac; a false return and a BaseException both produce the same
                    // failure toast.
                    if (EZOpenSDK.getInstance().formatStorage(mEquipmentModel.getMac(), mPlayStateInfo.getPartitionIndex())) {
                        AppUtils.showToast("格式化内存卡成功");
                    } else {
                        AppUtils.showToast("格式化内存卡失败");
                    }
                } catch (BaseException e) {
                    AppUtils.showToast("格式化内存卡失败");
                }
                // Runs after success, failure or a caught BaseException, so the loading dialog is
                // closed in each of these cases.
                hideLodingDialog();
            }
        }).start();
    }
}
