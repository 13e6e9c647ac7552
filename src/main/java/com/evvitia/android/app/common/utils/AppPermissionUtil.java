/*
 * Builds lists of Android runtime permissions for each feature type and runs one request flow over
 * them. requestPermissionForType turns a PermissionTypeEnum into a permission list, checks
 * location service and Bluetooth state where needed, and reports through OnPermissionResult right
 * away if everything is already held. Otherwise permissionTip shows a single shared dialog with
 * the text of the first missing permission. Its confirm button either opens the system settings
 * page or starts an AndPermission request, depending on a per-permission flag in
 * SharedPreferencesUtil that grants and permanent denials set. requestPermission is a plain
 * request with no dialog, checks or flags.
 */
package com.evvitia.android.app.common.utils;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPermissionUtil {
    /**
     * Eagerly created single instance; its only state is the tip dialog shared by every static
     * call.
     */
    private static final AppPermissionUtil mInstance = new AppPermissionUtil();
    /**
     * The tip currently shown; non-null from creation until either button is pressed, which lets
     * permissionTip refuse to stack a second tip.
     */
    private Dialog permissionDialog;
    /**
     * Raw permission names, so the arrays and PermissionEnum can refer to them; they are requested
     * only when SDK_INT is at least S.
     */
    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String BLUETOOTH_ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    /**
     * API level compared against SDK_INT in getBluetoothPermissions; from this level up, the three
     * Bluetooth permissions above are added.
     */
    public static final int S = 31;
    /**
     * Private so mInstance stays the only instance.
     */
    private AppPermissionUtil() {

    }

    public static AppPermissionUtil getInstance() {
        return mInstance;
    }

    /**
     * 获取SD卡读写权限
     */
    public static String[] getSdcardPermission() {
        // Each getter builds a new array on every call, so callers may change the result without
        // affecting later calls.
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return permission;
    }

    /**
     * 获取照相权限
     */
    public static String[] getCameraPermission() {
        String[] permission = {
                Manifest.permission.CAMERA
        };
        return permission;
    }

    /**
     * 获取拍照权限
     */
    public static String[] getCameraPhotoPermission() {
        String[] permission = {
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return permission;
    }

    /**
     * 获取定位权限
     */
    public static String[] getLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permission = {
                    Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
            return permission;
        }

        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
        };
        return permission;
    }
    public static String[] getLocationPermissionBackground() {
        // From Android 10 (Q) up, background location is added ahead of the two foreground
        // location permissions; below Q only the foreground pair is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permission = {
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
            return permission;
        }

        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
        };
        return permission;
    }
    /**
     * 获取蓝牙扫描权限
     */
    public static String[] getBluetoothPermissions() {
        // On API 31 and up, scan, advertise and connect are requested along with fine location;
        // below that only fine location is requested.
        if (Build.VERSION.SDK_INT >= S) {
            String[] permission = {
                    Manifest.permission.ACCESS_FINE_LOCATION
                    , AppPermissionUtil.BLUETOOTH_SCAN
                    , AppPermissionUtil.BLUETOOTH_ADVERTISE
                    , AppPermissionUtil.BLUETOOTH_CONNECT

            };
            return permission;
        }
        String[] permission = {
                Manifest.permission.ACCESS_FINE_LOCATION

        };
        return permission;
    }

    /**
     * 获取局域网扫描权限
     */
    public static String[] getWifiScanPermissions() {


            // The same pair is returned on every API level.
            String[] permission = {
                    Manifest.permission.BLUETOOTH
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
            return permission;

    }

    /**
     * 获取在线视频所需权限
     */
    public static String[] getPlayPermission() {

        // Background location is added only when SDK_INT equals Q exactly; every other level gets
        // the remaining six permissions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            String[] permission = {
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.CAMERA
                    , Manifest.permission.RECORD_AUDIO};
            return permission;
        }
        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO};
        return permission;
    }

    /**
     * Returns without any callback when a precondition fails. When all permissions are held, calls
     * onGranted with code 0 at once; after a runtime grant the code is 1. cancelClickListener is
     * passed to the tip dialog's cancel button.
     */
    public static void requestPermissionForType(Context mContext, PermissionTypeEnum permissionType, OnPermissionResult onPermissionResult, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener) {

        List<String> permissions = new ArrayList<>();
        switch (permissionType) {
            case STORAGE:
                permissions.addAll(Arrays.asList(getSdcardPermission()));
                break;
            case CAMERA:
                permissions.addAll(Arrays.asList(getCameraPermission()));
                break;
            case CAMERA_PHOTO:
                permissions.addAll(Arrays.asList(getCameraPhotoPermission()));
                break;
            case GPS:
                // Location service must be on; otherwise a toast is shown and no
                // OnPermissionResult method is called.
                if(!AppUtils.isOpenGPS(mContext)){
                    AppUtils.showToast("请开启定位服务");
                    return;
                }
                permissions.addAll(Arrays.asList(getLocationPermission()));
                break;
            case BLUETOOTH:
                // Bluetooth needs both the location service and an enabled adapter; a null adapter
                // from getDefaultAdapter is treated the same as Bluetooth being off.
                boolean gpsOpen = AppUtils.isOpenGPS(mContext);

                if(!gpsOpen){
                    AppUtils.showToast("请开启定位服务");
                    return;
                }

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
                    AppUtils.showToast("请开启蓝牙");
                    return;
                }
                permissions.addAll(Arrays.asList(getBluetoothPermissions()));
                break;
            case IM:
                permissions.addAll(Arrays.asList(getPlayPermission()));
                break;
            case WIFI_SCAN:
                permissions.addAll(Arrays.asList(getWifiScanPermissions()));
                break;
            default:
                break;

        }
        //找出第一个尚未授予的权限
        String currentPermission = "";
        // Picks the first missing permission in list order. For example, for CAMERA_PHOTO with
        // camera granted but storage not, this is WRITE_EXTERNAL_STORAGE, and its text fills the
        // dialog.
        for (String permission : permissions) {
            if (!AndPermission.hasPermissions(mContext, permission)) {
                currentPermission = permission;
                break;
            }
        }
        // The whole list is checked; the single permission found above is used only to choose the
        // dialog text.
        if (AndPermission.hasPermissions(mContext, permissions.toArray(new String[permissions.size()]))) {
            if (onPermissionResult != null) {
                try {
                    // An exception thrown by the callback is caught and turned into a toast, so it
                    // never reaches the caller.
                    onPermissionResult.onGranted(0, permissionType.getType(), permissions);
                } catch (Exception e) {
                    AppUtils.showToast("手机权限验证失败");
                }
            }
        } else {
            String finalCurrentPermission = currentPermission;
            // If another tip is already showing, permissionTip drops this one and neither button
            // listener will run.
            permissionTip(mContext, PermissionEnum.getDescribe(currentPermission), cancelClickListener, new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    //该权限已有记录时跳转到系统权限设置页
                    boolean isDenied = SharedPreferencesUtil.getBooleanData(finalCurrentPermission);
                    // The flag is stored when a permission is granted or permanently denied
                    // through this flow. When it is set, the user is sent to the settings page and
                    // onDenied gets the full list instead of a new request.
                    if (isDenied) {
                        PermissionPageManager.PermissionPageUtils(mContext).jumpPermissionPage();
                        if (onPermissionResult != null) {
                            try {
                                onPermissionResult.onDenied(permissionType.getType(), permissions);
                            } catch (Exception e) {
                                AppUtils.showToast("手机权限验证失败");
                            }
                        }
                    } else {
                        // Requests the whole list, not just the first missing permission;
                        // RuntimeRationale resumes the request at once.
                        AndPermission.with(mContext).runtime().permission(permissions.toArray(new String[permissions.size()])).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> grantedPermissions) {

                                if (onPermissionResult != null) {
                                    try {
                                        for (String permission : grantedPermissions) {
                                            // Flags are saved only while a callback is registered,
                                            // because this loop sits inside the null check.
                                            SharedPreferencesUtil.saveBoolean(mContext, permission, true);
                                        }
                                        onPermissionResult.onGranted(1, permissionType.getType(), grantedPermissions);
                                    } catch (Exception e) {
                                        AppUtils.showToast("手机权限验证失败");
                                    }
                                }
                            }
                        }).onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> deniedPermissions) {
                                if (onPermissionResult != null) {
                                    try {
                                        // Permanently denied permissions are flagged so that the
                                        // next confirm opens the settings page, since the system
                                        // will no longer prompt for them.
                                        boolean isRefuseWithNeverAskCheckOption = AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions);
                                        if (isRefuseWithNeverAskCheckOption) {
                                            for (String permission : deniedPermissions) {
                                                SharedPreferencesUtil.saveBoolean(mContext, permission, true);
                                            }
                                            onPermissionResult.onAlwaysDenied(permissionType.getType(), deniedPermissions);
                                        } else {
                                            onPermissionResult.onDenied(permissionType.getType(), deniedPermissions);

                                        }
                                    } catch (Exception e) {
                                        AppUtils.showToast("手机权限验证失败");
                                    }
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * 根据权限请求结果
     */
    public interface OnPermissionResult {
        /**
         * 允许权限
         *
         * @param code 请求方式
         * @param type 类型
         * @param list 结果
         */
        void onGranted(int code, int type, List<String> list);

        /**
         * 拒绝权限
         *
         * @param type 类型
         * @param list 结果
         */
        boolean onDenied(int type, List<String> list);

        /**
         * 永久拒绝权限
         *
         * @param type 类型
         * @param list 结果
         */
        boolean onAlwaysDenied(int type, List<String> list);
    }

    /**
     * 自定义rationale，直接继续权限请求
     */
    private static class RuntimeRationale implements Rationale<List<String>> {
        @Override
        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
            // Continues the paused request straight away, so no app-level explanation appears
            // between the tip dialog and the system prompt.
            executor.execute();
        }
    }

    /**
     * Asks for the given permissions directly, with no dialog, no GPS or Bluetooth checks and no
     * flags. code is passed back as the type argument, and onPermissionResult must not be null
     * because it is called without a check.
     */
    public static void requestPermission(Context mContext, int code, OnPermissionResult onPermissionResult, String... permissions) {

        AndPermission.with(mContext).runtime().permission(permissions).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                onPermissionResult.onGranted(1, code, permissions);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // If any returned permission was denied with "don't ask again", onAlwaysDenied is
                // called instead of onDenied.
                boolean isRefuseWithNeverAskCheckOption = AndPermission.hasAlwaysDeniedPermission(mContext, permissions);
                if (isRefuseWithNeverAskCheckOption) {
                    onPermissionResult.onAlwaysDenied(code, permissions);
                } else {
                    onPermissionResult.onDenied(code, permissions);

                }
            }
        }).start();
    }


    public static void permissionTip(Context context, String tip, View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener) {
        // Only one tip may be visible at a time; a second call while it is showing does nothing.
        if (getInstance().permissionDialog != null && getInstance().permissionDialog.isShowing()) {
            return;
        }
        // The dialog's window must contain the four views looked up below, or findViewById returns
        // null and the calls after it throw.
        getInstance().permissionDialog = AppUtils.getDialog(context);
        Window window = getInstance().permissionDialog.getWindow();
        TextView tv_expose_hint_dialog = window.findViewById(R.id.tv_expose_hint_dialog);
        // Hides the hint view and shows the content view, so the dialog shows only the tip text.
        tv_expose_hint_dialog.setVisibility(View.GONE);
        TextView tv_content = window.findViewById(R.id.tv_content);
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(tip);
        TextView but_expose_hint_cancel = window.findViewById(R.id.but_expose_hint_cancel);
        but_expose_hint_cancel.setText("取消");
        TextView but_expose_hint_confirm = window.findViewById(R.id.but_expose_hint_confirm);
        but_expose_hint_confirm.setText("开启");
        but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared reference is cleared before the listener runs, so the listener can
                // open a new tip.
                getInstance().permissionDialog.dismiss();
                getInstance().permissionDialog = null;
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInstance().permissionDialog.dismiss();
                getInstance().permissionDialog = null;
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });

        getInstance().permissionDialog.show();
    }

    /**
     * The type code is passed to OnPermissionResult as its type argument, and the text is a
     * display label.
     */
    public enum PermissionTypeEnum {
        STORAGE(0, "本地文件读取"),
        CAMERA(1, "相机"),
        CAMERA_PHOTO(2, "相机、相册"),
        GPS(3, "定位"),
        BLUETOOTH(4, "蓝牙"),
        IM(5, "在线视频"),
        WIFI_SCAN(6, "局域网扫描"),
        ;

        PermissionTypeEnum(int type, String describe) {
            this.type = type;
            this.describe = describe;
        }

        private int type;
        private String describe;

        public int getType() {
            return type;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Maps each permission name to the explanation shown in the tip dialog; each location
     * permission shares one text, and so does each Bluetooth permission.
     */
    public enum PermissionEnum {
        CAMERA(Manifest.permission.CAMERA, "请您授权\"相机权限\"，用于添加家电，上传房间图片，用户头像等功能。拒绝或取消授权不影响其他服务。"),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "请您授权\"本地文件读取权限\"，用于添加家电，上传房间图片，用户头像等功能。拒绝或取消授权不影响其他服务。"),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "请您授权\"本地文件写入权限\"，用于添加家电，上传房间图片，用户头像等功能。拒绝或取消授权不影响其他服务。"),
        ACCESS_BACKGROUND_LOCATION(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "请您授权\"定位权限\"，用于发现和添加家电，天气服务，场景服务等功能。拒绝或取消授权不影响其他服务。"),
        ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "请您授权\"定位权限\"，用于发现和添加家电，天气服务，场景服务等功能。拒绝或取消授权不影响其他服务。"),
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "请您授权\"定位权限\"，用于发现和添加家电，天气服务，场景服务等功能。拒绝或取消授权不影响其他服务。"),
        BLUETOOTH_SCAN(AppPermissionUtil.BLUETOOTH_SCAN, "请您授权发现\"附近设备\"，用于蓝牙配网，查找并连接附近设备的蓝牙设备等功能。拒绝或取消授权不影响其他服务。"),
        BLUETOOTH_ADVERTISE(AppPermissionUtil.BLUETOOTH_ADVERTISE, "请您授权发现\"附近设备\"，用于蓝牙配网，查找并连接附近设备的蓝牙设备等功能。拒绝或取消授权不影响其他服务。"),
        BLUETOOTH_CONNECT(AppPermissionUtil.BLUETOOTH_CONNECT, "请您授权发现\"附近设备\"，用于蓝牙配网，查找并连接附近设备的蓝牙设备等功能。拒绝或取消授权不影响其他服务。"),
        BLUETOOTH(Manifest.permission.BLUETOOTH, "请您授权\"蓝牙权限\"，用于蓝牙配网，查找并连接附近设备的蓝牙设备等功能。拒绝或取消授权不影响其他服务。"),
        BLUETOOTH_ADMIN(Manifest.permission.BLUETOOTH_ADMIN, "请您授权\"蓝牙权限\"，用于蓝牙配网，查找并连接附近设备的蓝牙设备等功能。拒绝或取消授权不影响其他服务。"),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "请您授权\"麦克风权限\"，用于使用远程对讲时访问麦克风功能。拒绝或取消授权不影响其他服务。")
        ;

        PermissionEnum(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private String value;
        private String describe;

        public String getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Searches values() one by one for an exact match. An unlisted permission gives "", so the
         * dialog would then show empty text.
         */
        public static String getDescribe(String type) {
            for (PermissionEnum e : PermissionEnum.values()) {
                if (e.getValue().equals(type)) {
                    return e.getDescribe();
                }
            }
            return "";
        }
    }
}
