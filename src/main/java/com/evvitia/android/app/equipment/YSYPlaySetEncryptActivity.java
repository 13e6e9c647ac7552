/*
 * Shows a two-row settings list for one device's video encryption: a switch row that turns
 * encryption on or off through EZOpenSDK, and a row that opens the password-change screen. The
 * device and its encryption state arrive as Intent extras read in setContentView, which must run
 * before findViewById builds the rows from mPlayStateInfo. Turning encryption off first reveals a
 * password area, and its confirm button makes the SDK call. After a successful call the stored
 * state is updated, the list is rebuilt on the UI thread and result code 101 is set.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.equipment.adapter.YSYPlaySetAdapter;
import com.evvitia.android.app.equipment.model.YSYPlaySetModel;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

public class YSYPlaySetEncryptActivity extends BaseActivity {

    private EquipmentModel mEquipmentModel;
    private YSYPlayStateInfo mPlayStateInfo;

    private List<YSYPlaySetModel> mDatas;
    private NoScrollListView noScrollListView;
    private CommonAdapter<YSYPlaySetModel> adapter;

    private RefreshLayout refreshLayout;

    /**
     * The equipment model's key is this class's simple name, which setContentView reads back
     * through getClass().getSimpleName(). Request code 100 lets the caller match the result.
     */
    public static void launch(Activity activity, EquipmentModel equipmentModel,YSYPlayStateInfo playStateInfo) {
        Intent intent = new Intent(activity,YSYPlaySetEncryptActivity.class);
        intent.putExtra(YSYPlaySetEncryptActivity.class.getSimpleName(),equipmentModel);
        intent.putExtra("playStateInfo",playStateInfo);
        activity.startActivityForResult(intent,100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ysy_play_set);
        mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        mPlayStateInfo  = (YSYPlayStateInfo) getIntent().getSerializableExtra("playStateInfo");
    }

    @Override
    public void findViewById() {
        ((TextView)findViewById(R.id.nativity_title)).setText("视频加密");
        refreshLayout = getView(R.id.rf_content);
        refreshLayout.setEnabled(false);
        noScrollListView = getView(R.id.lv_view);

        updateData();
    }

    /*
        刷新UI数据
     */
    private void updateData() {
        // A new list and a new adapter are built on every call, so the rows match mPlayStateInfo
        // at that moment; isEncrypt 1, for example, gives the switch row isOpen "1".
        mDatas = new ArrayList<>();

        YSYPlaySetModel.YSYPlaySetBean bean = new YSYPlaySetModel.YSYPlaySetBean();
        bean.setIsOpen(String.valueOf(mPlayStateInfo.getIsEncrypt()));
        // The tap listener in iniAdaper identifies rows by these exact title strings, so a title
        // changed here must be changed there too.
        bean.setTitle("视频加密");

        YSYPlaySetModel model = new YSYPlaySetModel();
        model.setSetDicList(new ArrayList<>());
        model.getSetDicList().add(bean);

        mDatas.add(model);

        model = new YSYPlaySetModel();

        bean = new YSYPlaySetModel.YSYPlaySetBean();
        bean.setIsNext("1");
        bean.setTitle("修改密码");

        model.setSetDicList(new ArrayList<>());
        model.getSetDicList().add(bean);
        mDatas.add(model);



        iniAdaper(mDatas);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_close:
                EditText editText = findViewById(R.id.et_modify);
                editText.setText(null);
                break;
            case R.id.tv_cancel:
                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(YSYPlaySetEncryptActivity.this);
                break;
            case R.id.tv_sure:
                 editText = findViewById(R.id.et_modify);
                // A password is required only for turning encryption off; empty input shows a
                // toast and leaves the area open.
                if (TextUtils.isEmpty(editText.getText())) {
                    AppUtils.showToast("加密密码不能为空");
                    return;
                }

                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(YSYPlaySetEncryptActivity.this);

                //关闭加密发送关闭 加密请求 加密密码填空
                setDeviceEncryptStatus(mEquipmentModel.getMac(),editText.getText().toString(),false);
                break;
        }
    }

    private void iniAdaper(List<YSYPlaySetModel> list) {
        adapter = new YSYPlaySetAdapter(YSYPlaySetEncryptActivity.this,list);
        ((YSYPlaySetAdapter)adapter).setTapClickLitener(new YSYPlaySetAdapter.TapClickLitener() {
            @Override
            public void tapClick(View view, YSYPlaySetModel.YSYPlaySetBean bean) {
                if (bean.getTitle().equals("视频加密")) {
                    // isEncrypt 1 means encrypted, so turning off needs the device password and
                    // the input area is shown; any other value turns encryption on at once with an
                    // empty code.
                    if (mPlayStateInfo.getIsEncrypt()==1) {
                        findViewById(R.id.area_modify).setVisibility(View.VISIBLE);
                    }else {
                        setDeviceEncryptStatus(mEquipmentModel.getMac(),"",true);
                    }

                } else if (bean.getTitle().equals("修改密码")) {
                    YSYPlaySetEncryptPasswordActivity.launch(YSYPlaySetEncryptActivity.this,mEquipmentModel,mPlayStateInfo);
                }
            }
        });
        noScrollListView.setAdapter(adapter);
    }

    /**
     * 加密　关闭互相影响, true加密　false关闭加密
     *
     * @param deviceSerial     设备序列号
     * @param validateCode     加密密码
     * @param isEncrypt        成功后记录的加密状态
     */
    private void setDeviceEncryptStatus(final String deviceSerial, final String validateCode, final boolean isEncrypt) {
        showLoadingDialog();
        // The SDK call runs on a new worker thread; the loading dialog is dismissed at the end of
        // that thread after success, after a false return or after BaseException.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The flag sent to the SDK comes from the current mPlayStateInfo, not from
                    // isEncrypt: state 1 sends false and any other state sends true, while
                    // isEncrypt only sets the stored value on success. For state 0 the caller
                    // passes true, so true is sent and 1 is stored.
                    if (EZOpenSDK.getInstance().setDeviceEncryptStatus(deviceSerial, validateCode,(mPlayStateInfo.getIsEncrypt() == 1) ? false : true)) {
                        mPlayStateInfo.setIsEncrypt((isEncrypt) ? 1 : 0);

                        // updateData touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData();
                            }
                        });

                        setResult(101,null);
                    }else {
                        AppUtils.showToast("加密状态修改失败");
                    }
                } catch (BaseException e) {
                    AppUtils.showToast(e.getMessage());
                }
                hideLodingDialog();
            }
        });
        thread.start();
    }

}
