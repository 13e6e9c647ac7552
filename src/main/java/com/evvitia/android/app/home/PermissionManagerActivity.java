/*
 * System permission screen: for each permission group the app uses (camera, storage, location,
 * Bluetooth), shows whether every permission in the group is granted. Tapping any row opens the
 * system permission settings page. The states are refreshed in onResume, so changes made in system
 * settings show up when the user returns.
 */
package com.evvitia.android.app.home;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.PermissionPageManager;

/**
 * 系统权限管理: 列出应用用到的权限及其状态, 点击进入系统权限设置页
 */
public class PermissionManagerActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_permission_manager);
    }

    @Override
    public void findViewById() {
        setTitle("系统权限管理", R.color.color_333333);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从系统设置页回来时刷新状态
        showState(R.id.tv_camera_state, AppPermissionUtil.getCameraPermission());
        showState(R.id.tv_storage_state, AppPermissionUtil.getSdcardPermission());
        showState(R.id.tv_location_state, AppPermissionUtil.getLocationPermission());
        showState(R.id.tv_bluetooth_state, AppPermissionUtil.getBluetoothPermissions());
    }

    /**
     * A group counts as granted only if every permission in the array is granted. The loop stops
     * at the first denied one. An empty array leaves granted true and shows "已开启".
     */
    private void showState(int id, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        iniTextView(id, granted ? "已开启" : "去设置");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_camera:
            case R.id.area_storage:
            case R.id.area_location:
            case R.id.area_bluetooth:
                // All four rows open the same system page, because permissions are changed there
                // rather than requested from inside the app.
                PermissionPageManager.PermissionPageUtils(this).jumpPermissionPage();
                break;
        }
    }
}
