/*
 * Bare test screen for the device setup library. On create it asks for any of the location and
 * storage permissions not yet granted. A button starts a device search filtered by a name pattern
 * and shows how many devices were found. Two handlers build a device description from an SSID or a
 * product key and pass it, with the Wi-Fi name, password and token typed on screen, to
 * ConfigNetActivity.
 */
package com.evvitia.android.app.equipment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.SearchCallBack;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppCompatActivity {
    /**
     * Permissions checked on create: fine location plus external storage read and write.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermission();
        tvText = (TextView) findViewById(R.id.tv_device);
        findViewById(R.id.tv_sm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAppUtil.Show("开始扫描中");
                tvText.setText("开始扫描中");
                // Searches with 20 and the name pattern; the find callback writes the count to the
                // screen, or "空" when the list is null.
                TCLConfigNetManager.getInstance().searchDevice(20, "tcl_[a-zA-Z0-9]+_t\\*ap_(.*)|tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+", new SearchCallBack() {
                    @Override
                    public void onFindDevice(SearchStatus searchStatus, List<TCLDeviceInfo> list) {
                        String s = "发现设备：" + (list == null ? "空" : list.size()) + "个";
                        LogAppUtil.Show("发现设备：" + s);
                        tvText.setText(s);
                    }

                    @Override
                    public void onBluetoothStatusChange(BluetoothStatus bluetoothStatus) {
                        LogAppUtil.Show("onBluetoothStatusChange");

                    }

                    @Override
                    public void onWifiStatusChange(WifiStatus wifiStatus) {
                        LogAppUtil.Show("onWifiStatusChange");

                    }

                    @Override
                    public void onProgressChange(int i) {
                        LogAppUtil.Show("onProgressChange");

                    }
                });

            }
        });
    }

    /**
     * Collects the permissions not yet granted; if any are missing it asks for the whole array
     * under request code 100, and if all are granted it asks nothing.
     */
    private void requestPermission() {
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(MainActivityTest.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(MainActivityTest.this, permissions, 100);
        }
    }

    /**
     * Describes the device only by the SSID typed in edt_ssid; the View argument is not read.
     */
    public void configNetFromSsid(View view) {
        EditText editText = (EditText) findViewById(R.id.edt_ssid);
        TCLDeviceInfo tclDeviceInfo = new TCLDeviceInfo();
        tclDeviceInfo.setSsid(editText.getText().toString());
        toConfigNet(tclDeviceInfo);
    }

    /**
     * Describes the device by the product key in edt_pk and marks it as a device group.
     */
    public void configNetFromPk(View view) {
        EditText editText = (EditText) findViewById(R.id.edt_pk);
        TCLDeviceInfo tclDeviceInfo = new TCLDeviceInfo();
        tclDeviceInfo.setProductKey(editText.getText().toString());
        tclDeviceInfo.setDeviceGroup(true);
        toConfigNet(tclDeviceInfo);
    }

    /**
     * Reads the Wi-Fi name, password and token from their fields and passes them to
     * ConfigNetActivity with the same name pattern the search uses.
     */
    private void toConfigNet(TCLDeviceInfo tclDeviceInfo) {
        EditText editText = (EditText) findViewById(R.id.etWifiName);
        EditText etWifiPwd = (EditText) findViewById(R.id.etWifiPwd);
        EditText etToken = (EditText) findViewById(R.id.edt_token);
        ConfigNetActivity.show(this, tclDeviceInfo, editText.getText().toString(), etWifiPwd.getText().toString(), etToken.getText().toString(), "tcl_[a-zA-Z0-9]+_t\\*ap_(.*)|tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+");
    }
}
