/*
 * Runtime permission helper shared through one lazily created instance. doCheckPermission stores
 * the label, force type and requested permissions, then checks them; when any is missing it shows
 * a custom dialog whose confirm button calls ActivityCompat.requestPermissions with request code
 * 0. The host Activity must forward its results to onRequestPermissionsResult, which passes
 * granted permissions to the registered listener and sends denied ones to a second dialog that
 * either asks again or opens the app's settings page. onResume repeats the stored check unless a
 * denial dialog was just shown. The cancel button of each dialog finishes the Activity or ends the
 * process, depending on the force type.
 */
package com.evvitia.android.app.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionCheckUtil {

    /**
     * Single shared instance built by getInstance, so the fields below hold the state of the most
     * recent check for every Activity that uses it.
     */
    private static PermissionCheckUtil instance;
    /**
     * Receives the permissions reported as granted by onRequestPermissionsResult; only one is
     * held, so a later setGrantedListener call replaces the earlier listener.
     */
    private OnPermissionGrantedListener grantedListener;

    /**
     * 权限名称集合
     */
    private Map<String, String> permValue = new HashMap<>();


    /**
     * Permissions of the pending check; null means nothing is pending. It is cleared once all are
     * granted or the user cancels a dialog, which stops onResume from checking again.
     */
    private String[] mPermissions;
    /**
     * Label put into dialog text; onPermissionsDenied reuses it for the denial dialog.
     */
    private String mFunctionName;
    /**
     * Currently built dialog; createDialog dismisses a showing one before replacing it, so these
     * dialogs do not stack on screen.
     */
    private Dialog mDialog;
    /**
     * Set from showPermission's result in onPermissionsDenied; true makes the next onResume skip
     * one re-check.
     */
    private boolean showDenied; //弹窗提示

    /**
     * One of the ForceType values, deciding what the cancel button does; onPermissionsDenied uses
     * the type from the last doCheckPermission call.
     */
    private String forceType = ForceType.NORMAL; //强制类型,退出应用、退出当前页面、普通提示


    /**
     * 强制类型，退出应用、当前页面、普通
     */
    public static class ForceType {
        /**
         * Cancel ends the whole process through System.exit(0).
         */
        public static final String EXIT = "exit";
        /**
         * Cancel finishes the current Activity.
         */
        public static final String BACK = "back";
        /**
         * Cancel only dismisses the dialog, and it is the only type whose cancel button gets the
         * cancel label instead of the exit label.
         */
        public static final String NORMAL = "normal";
    }


    /**
     * 注册权限回调
     *
     * @param onPermissionGrantedListener
     */
    public void setGrantedListener(OnPermissionGrantedListener onPermissionGrantedListener) {
        this.grantedListener = onPermissionGrantedListener;
    }

    /**
     * Maps each permission to the display name used by getPermissionName; permissions missing
     * here, such as READ_EXTERNAL_STORAGE, are left out of the dialog text.
     */
    private PermissionCheckUtil() {
        permValue.put(Manifest.permission.CAMERA, "相机");
        // ACCESS_BACKGROUND_LOCATION exists only from API 29, hence the check for levels above P.
        // All three location permissions share one name, which getPermissionName prints once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ){
            permValue.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "位置");
        }
        permValue.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
        permValue.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        permValue.put(Manifest.permission.READ_PHONE_STATE, "设备信息");
        permValue.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permValue.put(Manifest.permission.RECORD_AUDIO, "麦克风");

    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static PermissionCheckUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionCheckUtil.class) {
                if (instance == null) {
                    instance = new PermissionCheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Adds background location on API 29 and later (SDK_INT above 28, the same threshold as P in
     * the constructor); below that only coarse and fine location are returned.
     */
    public String[] getLocationPermissionBackground() {
        String[] strings;
        if (Build.VERSION.SDK_INT > 28){
            strings  = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }else{
            strings  = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return strings;
    }


    public String[] getLocationPermission() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public String[] getCameraPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    public String[] getSdcardPermission() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }


    public String[] getSdcardPhonePermission() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Location (with background on API 29+), both storage permissions, camera and microphone in
     * one array, built fresh on each call.
     */
    public String[] getChatPermission() {
        String[] strings;
        if (Build.VERSION.SDK_INT > 28){
            strings = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }else{
            strings = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
        return strings;
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON when isOpenLight is true and clears it otherwise; the flag affects
     * only this Activity's window.
     */
    public void keepScreenLongLight(Activity activity, boolean isOpenLight) {
        Window window = activity.getWindow();
        if (isOpenLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 权限检查
     *
     * @param activity
     * @param functionName 功能说明
     * @param permissions  申请的权限
     * @return 是否通过
     */
    public boolean doCheckPermission(Activity activity, String functionName, String... permissions) {
        // NORMAL force type, so cancelling only closes the dialog.
        return doCheckPermission(activity, functionName, ForceType.NORMAL, permissions);
    }


    /**
     * 权限检查
     * @param activity
     * @param functionName 功能说明
     * @param type 强制类型（退出应用、退出当前页面、一直弹窗口）
     * @param permissions 申请的权限
     * @return 是否通过
     */
    public boolean doCheckPermission(Activity activity, String functionName, String type, String... permissions) {
        // Stored in shared fields because onResume and onPermissionsDenied read them later to
        // repeat the check or to label the denial dialog.
        mFunctionName = functionName;
        forceType = type;
        mPermissions = permissions;
        return defaultCheckPermission(activity);
    }


    /**
     * 默认检查权限
     *
     * @param activity
     * @return 是否通过
     */
    private boolean defaultCheckPermission(Activity activity) {
        // Nothing pending, either because the last check passed or because it was cancelled, so
        // the repeat check from onResume just returns true.
        if (mPermissions == null) {
            return true;
        }
        if (hasPermissions(activity, mPermissions)) {
            mPermissions = null;
            return true;
        } else {
            // The lambda runs only on cancel and clears the pending set; confirming keeps it, so
            // onResume checks again. Returns false at once, and the outcome arrives later through
            // onRequestPermissionsResult.
            showPermissionTip(activity, mFunctionName, forceType, v -> mPermissions = null, mPermissions);
            return false;
        }
    }

    /**
     * No cancel callback, so cancelling leaves mPermissions as it was.
     */
    public void showPermissionTip(Activity activity, String functionName, String forceType, String... permissions) {
        showPermissionTip(activity, functionName, forceType, null, permissions);
    }


    /***
     * 隐藏dialog
     */
    private void hideDialog()
    {
        // Dismisses and forgets the dialog only while it is showing; a dialog that is not showing
        // stays referenced until createDialog overwrites it.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 显示权限提示
     *
     * @param activity
     * @param onClickListener 显示权限提示，是否强制性
     * @param permissions     申请的权限
     * @param forceType 强制类型（退出应用、退出当前页面、一直弹窗口）
     * @param functionName 功能说明
     */
    private void showPermissionTip(Activity activity,String functionName, String forceType, View.OnClickListener onClickListener, String... permissions) {
        // HTML text with the label, or a default word when the label is empty, in blue and the
        // joined permission names in red.
        String content = "<font color=\"#1367FF\">" + (TextUtils.isEmpty(functionName) ? "此" : functionName) + "</font>功能需要开启<font color=\"#FF0000\">【" + getPermissionName(Arrays.asList(permissions)) + "】</font>权限，是否立即申请？";
        Spanned html;
        // From API 24 Html.fromHtml takes a flags argument; the one-argument form is used below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24 android 7.0
            html = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(content);
        }

        // Cancel: dismiss, run the optional callback with a null view, then finish the Activity
        // for BACK or exit the process for EXIT; NORMAL does nothing more.
        createDialog(activity, forceType, html, view -> {
            mDialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(null);
            }
            if (ForceType.BACK.equals(forceType)) {
                activity.finish();
            } else if (ForceType.EXIT.equals(forceType)) {
                System.exit(0);
            }
        }, view -> {
            mDialog.dismiss();

            // Checked again at click time because permissions may have been granted while the
            // dialog was open; code 0 is what onRequestPermissionsResult later passes on to the
            // listener.
            boolean hasPermission = hasPermissions(activity, permissions);
            if (!hasPermission) {
                ActivityCompat.requestPermissions(activity, permissions, 0);
            }
        });
        mDialog.show();
    }

    private void createDialog(Activity activity, String forceType, Spanned html, View.OnClickListener onClickListener, View.OnClickListener onClickListener1) {
        // Only NORMAL gets the cancel label; BACK, EXIT or any other string gets the exit label.
        String cancelString = ForceType.NORMAL.equals(forceType) ? "取消" : "退出";
        // A still-showing previous dialog must be dismissed before mDialog is overwritten, or it
        // would stay on screen with no reference left to close it.
        hideDialog();
        mDialog = new Dialog(activity);
        // The layout must provide tv_name, tv_cancel and tv_ok.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.item_dialog_permission, null);
        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_name);
        TextView tvDialogCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvDialogConfirm = dialogView.findViewById(R.id.tv_ok);
        tvDialogTitle.setText(html);
        tvDialogCancel.setText(cancelString);
        mDialog.setContentView(dialogView);
        tvDialogCancel.setOnClickListener(onClickListener);
        tvDialogConfirm.setOnClickListener(onClickListener1);
        // The back key and outside taps cannot close it, so the user must press a button and the
        // force type always applies on cancel.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 显示提示权限
     *
     * @param activity
     * @param permissions 权限列表
     * @param forceType   强制类型
     * @param functionName 功能说明
     */
    public boolean showPermission(Activity activity,String functionName, List<String> permissions, String forceType) {
        // No cancel callback; returns whether a dialog was shown.
        return showPermission(activity, functionName,permissions, forceType, null);
    }


    /**
     * 提示被拒绝的权限
     *
     * @param activity
     * @param permissions
     * @param forceType
     * @param onClickListener
     */
    private boolean showPermission(Activity activity, String functionName, List<String> permissions, String forceType, View.OnClickListener onClickListener) {
        // Null or empty input shows nothing and returns false.
        if (permissions == null || permissions.size() == 0) {
            return false;
        }
        List<String> nonGrantedPerms = new ArrayList<>();
        List<String> shouldRequestPerms = new ArrayList<>();
        // Already granted permissions are skipped. A permission for which
        // shouldShowRequestPermissionRationale is true can still be requested; any other is
        // treated as blocked, for example after the user chose not to be asked again.
        for (String perm : permissions) {
            if (hasPermissions(activity, perm)) { // 已经获得权限
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                // 用户拒绝过但未勾选不再询问，可以再次申请
                shouldRequestPerms.add(perm);
            } else {
                // 不可以申请权限
                nonGrantedPerms.add(perm);
            }
        }
        // Any blocked permission decides the case: both lists are merged into the text and confirm
        // opens settings, because a blocked permission cannot be requested from here. Example:
        // CAMERA blocked and RECORD_AUDIO requestable lists both names and leads to settings.
        if (nonGrantedPerms.size() > 0) { // 如果大于0表示有一个或多个被勾选了，暂时不能申请权限
            nonGrantedPerms.addAll(shouldRequestPerms);
            // 取消、跳转到设置页面，立即申请权限弹窗提前，让用户自己去申请
            String content = "<font color=\"#1367FF\">" + (TextUtils.isEmpty(functionName) ? "此" : functionName)
                    + "</font>功能需要的<font color=\"#FF0000\">【" + getPermissionName(nonGrantedPerms) + "】</font>权限已被拒绝，为了您能正常使用，请开启相关权限！";
            Spanned html;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24 android 7.0
                html = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                html = Html.fromHtml(content);
            }

            createDialog(activity, forceType, html, view -> {
                mDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
                if (ForceType.BACK.equals(forceType)) {
                    activity.finish();
                } else if (ForceType.EXIT.equals(forceType)) {
                    System.exit(0);
                }
            }, view -> {
                mDialog.dismiss();

                // Opens this app's details page in system settings, addressed by a package URI
                // built from the app's package name.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            });

            mDialog.show();

            // True is stored in showDenied, so the next onResume does not rebuild a request dialog
            // over this one.
            return true;
        } else if (shouldRequestPerms.size() > 0) { // 再次申请权限
            // 取消、立即申请权限弹窗提前，再次申请权限弹窗
            String content = "为了您能正常使用<font color=\"#1367FF\">" + (TextUtils.isEmpty(functionName) ? "此" : functionName) + "</font>功能，请开启<font color=\"#FF0000\">【" + getPermissionName(shouldRequestPerms) + "】</font>权限";
            Spanned html;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24 android 7.0
                html = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                html = Html.fromHtml(content);
            }

            createDialog(activity, forceType, html, view -> {
                mDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
                if (ForceType.BACK.equals(forceType)) {
                    activity.finish();
                } else if (ForceType.EXIT.equals(forceType)) {
                    System.exit(0);
                }
            }, view -> {
                mDialog.dismiss();

                // Array form for requestPermissions; it holds only the permissions that were
                // missing in the loop above.
                String[] permArray = new String[shouldRequestPerms.size()];
                shouldRequestPerms.toArray(permArray);
                boolean hasPermission = hasPermissions(activity, permArray);
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(activity, permArray, 0);
                }
            });
            mDialog.show();

            return true;
        }

        // Every permission was already granted, so no dialog and false.
        return false;
    }

    /**
     * 判断这些权限是否都获得了
     *
     * @param context     上下文
     * @param permissions 权限
     * @return 是否获得了权限
     */
    private boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so every check passes; an empty list
        // also passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // android 版本小于6.0的直接返回true
            return true;
        }

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取权限名称
     *
     * @param permissions
     * @return
     */
    private String getPermissionName(List<String> permissions) {
        // Joins display names with a full-width comma, writes the shared location name once
        // however many location permissions appear, and skips permissions missing from permValue.
        // Example: FINE_LOCATION, COARSE_LOCATION, CAMERA, READ_EXTERNAL_STORAGE gives the
        // location name, a comma and the camera name.
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (String perm : permissions) {
            // 位置权限只显示一次
            if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(perm) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm) || Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
                if (!flag) {
                    flag = true;
                } else {
                    continue;
                }
            }
            if (permValue.containsKey(perm)) {
                // Separator only between entries; the result is empty when no permission has a
                // name.
                if (TextUtils.isEmpty(sb)) {
                    sb.append(permValue.get(perm));
                } else {
                    sb.append("，").append(permValue.get(perm));
                }
            }
        }
        return sb.toString();
    }

    /***
     *
     * @param activity
     * @param requestCode
     * @param permissions 请求的权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // permissions[i] pairs with grantResults[i]; empty arrays, as when a request is
        // interrupted, call neither handler.
        List<String> permissionGranted = new ArrayList<>();
        List<String> permissionDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted.add(permission);
            } else {
                permissionDenied.add(permission);
            }
        }
        // Granted ones reach the listener first, then denied ones may show a dialog; a mixed
        // result does both.
        if (!permissionGranted.isEmpty()) { // 有权限被允许了
            onPermissionsGranted(requestCode, permissionGranted);
        }
        if (!permissionDenied.isEmpty()) {
            onPermissionsDenied(activity, requestCode, permissionDenied);
        }
    }

    /**
     * 权限被允许
     *
     * @param requestCode
     * @param permissionGranted
     */
    private void onPermissionsGranted(int requestCode, List<String> permissionGranted) {
        // Without a listener, grants show up only in later checks.
        if (grantedListener != null) {
            grantedListener.onGranted(requestCode, permissionGranted);
        }
    }

    /**
     * Uses the label and force type of the last doCheckPermission call; its cancel callback clears
     * the pending set, and showDenied records whether a dialog appeared.
     */
    private void onPermissionsDenied(Activity activity, int requestCode, List<String> permissionDenied) {
        // 显示权限未开启
        showDenied = showPermission(activity, mFunctionName, permissionDenied, forceType, view -> mPermissions = null);
    }

    /**
     * 在activity的onResume中调用
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // The flag is consumed once: right after a denial dialog this call only resets it;
        // otherwise the pending check runs again, for example when the user comes back from the
        // settings page.
        if (showDenied) {
            showDenied = false;
        } else {
            defaultCheckPermission(activity);
        }
    }

    /**
     * Gets the request code given to requestPermissions (0 for requests made by this class) and
     * only the permissions that were granted.
     */
    public interface OnPermissionGrantedListener {
        /**
         * 获得权限回调
         *
         * @param requestCode
         * @param permissionGranted 获取到的权限
         */
        void onGranted(int requestCode, List<String> permissionGranted);
    }
}
