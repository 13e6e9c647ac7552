/*
 * Static helpers used across screens: toasts and a shared dialog, login and navigation, camera,
 * keyboard and WebView setup, status bar and size conversion, text drawables, bitmaps and string
 * checks. Toasts reuse one static Toast, so a new message replaces the last one. openCarmea stores
 * its output path in the static cameraFile, which the caller reads when result 102 arrives.
 * Helpers without a Context argument use MyApplication.application, which must already be set.
 */
package com.evvitia.android.app.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitia.android.app.BuildConfig;
import com.evvitia.android.app.R;
import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.RobotLaunchActivity;
import com.evvitia.android.app.manager.MyApplication;
import com.jrzh.android.zxing_library.CaptureActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 应用公共工具：提示、屏幕、状态栏、界面跳转、字符串处理
 */
public class AppUtils {

    /**
     * Overwritten on every openCarmea call, so it only refers to the latest photo request.
     */
    public static File cameraFile;//拍照保存的文件
    /**
     * Last toast shown by showToast; it is cancelled before the next one, so messages do not queue
     * up.
     */
    private static Toast toast;

    // ========================= 提示 =========================

    public static void showToast(String text) {
        showToast(MyApplication.application, text);
    }

    public static void showToast(int resId) {
        showToast(MyApplication.application, MyApplication.application.getString(resId));
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Called from another thread, the method posts itself to the main thread and runs again
        // there.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // 子线程里的提示转到主线程显示
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> showToast(context, text));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Using the application context keeps the toast from holding an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 每次新建提示(不覆盖上一个)
     */
    public static void showNewToast(String text) {
        // Not stored in toast, so showToast never cancels it, and several can queue.
        Toast.makeText(MyApplication.application, text, Toast.LENGTH_SHORT).show();
    }

    public static void showNetError(Context context) {
        showToast(context, "网络连接失败，请检查网络");
    }

    /**
     * 通用提示框(expose_hint_dialog)：标题 tv_expose_hint_dialog、内容 tv_content、取消/确定按钮
     */
    public static Dialog getDialog(Context context) {
        // Callers fill in the title, content and buttons after this returns. The transparent
        // window lets the layout draw its own shape, and the width fills the screen.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = dialog.getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setContentView(R.layout.expose_hint_dialog);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    // ========================= 界面 =========================

    /**
     * 界面是否还可以继续处理(未销毁)
     */
    public static boolean canNextAty(Activity activity) {
        return !isDestroy(activity);
    }

    public static boolean isDestroy(Activity activity) {
        // Null counts as destroyed, so canNextAty returns false for it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 登录失效，重新登录(平板为扫码登录)
     */
    public static void showLogin(Activity activity) {
        // Nothing happens when already on a login screen, so login screens do not stack.
        if (isDestroy(activity) || activity instanceof LoginActivity || activity instanceof RobotLaunchActivity) {
            return;
        }
        // The session is cleared and NEED_LOGIN set before the login screen opens. Tablets, as
        // judged by isPad, go to RobotLaunchActivity and phones to LoginActivity.
        HomeLogicUtil.loginOut();
        HomeLogicUtil.NEED_LOGIN = true;
        if (isPad(activity)) {
            activity.startActivity(new Intent(activity, RobotLaunchActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * 打开扫一扫，结果在 onActivityResult 的 "scan_result_string"
     */
    public static void startQR(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /**
     * 浏览器打开链接
     */
    public static void startWebView(String url, Activity activity) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 拍照，结果码 102，照片保存在 cameraFile
     */
    public static void openCarmea(Activity activity) {
        // Prefers app-specific external storage and falls back to internal files when that is
        // unavailable; the file name is the current time in milliseconds plus ".jpg".
        File folder = activity.getExternalFilesDir("camera");
        if (folder == null) {
            folder = new File(activity.getFilesDir(), "camera");
        }
        folder.mkdirs();
        cameraFile = new File(folder, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to cameraFile; the caller reads it once request code 102
        // returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, 102);
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view, the decor view's window token is used, so the call still reaches
        // the window.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 通知相册扫描新文件
     */
    public static void notifyLocalMedia(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        // Sends the media-scanner broadcast for this one file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    public static void notifyLocalMedia(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            notifyLocalMedia(context, new File(path));
        }
    }

    // ========================= 屏幕、状态栏 =========================

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，顶部占位 topView 高度为状态栏高度
     *
     * @param type 1:白色状态栏文字 2:黑色状态栏文字
     */
    public static void setFullscreen(Activity activity, int type, View contentView, View topView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and system-bar drawing enabled so that setStatusBarColor
        // takes effect. The layout flags let content draw under the transparent bar. topView is
        // then sized to the bar height so the content below it clears the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarTextColor(activity, type);
        if (topView != null) {
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(activity);
                topView.setLayoutParams(params);
            }
        }
    }

    /**
     * @param type 1:白色文字 2:黑色文字
     */
    public static void setStatusBarTextColor(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Type 2 sets the light-status-bar flag, which gives dark text; any other value, 1
        // included, clears it for light text. Other UI flags are kept.
        if (type == 2) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 隐藏/显示状态栏
     */
    public static void hiddenStatusBar(Activity activity, boolean hidden) {
        if (hidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the system has no status_bar_height dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : dip2px(context, 24);
    }

    public static int dip2px(int dp) {
        return dip2px(MyApplication.application, dp);
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so
        // 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕宽高中较小的值(横竖屏不变)
     */
    public static int getMinWorH() {
        // The smaller side stays the same when the screen rotates; getMaxWorH returns the larger
        // side.
        DisplayMetrics dm = MyApplication.application.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getMaxWorH() {
        DisplayMetrics dm = MyApplication.application.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 是否是平板
     */
    public static boolean isPad(Context context) {
        // Large and xlarge screen layouts count as tablets; showLogin uses this to pick the login
        // screen.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Returns true when either the GPS or the network location provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    // ========================= 控件 =========================

    /**
     * 设置TextView的图标位置
     */
    public static TextView updateTextDrawable(TextView textView, int resId, boolean left, boolean top, boolean right, boolean bottom) {
        // The drawable is sized to its own minimum size, since setCompoundDrawables uses the
        // bounds as set; the same drawable instance goes to each chosen side.
        Drawable drawable = textView.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(left ? drawable : null, top ? drawable : null,
                right ? drawable : null, bottom ? drawable : null);
        return textView;
    }

    /**
     * 标题右侧的箭头图标
     */
    public static void updateLeftView(TextView textView, int resId) {
        // Puts the icon on the right side only.
        updateTextDrawable(textView, resId, false, false, true, false);
    }

    /**
     * 修改控件的宽高(0 表示不修改)
     */
    public static void setRelayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params gets MATCH_PARENT by WRAP_CONTENT. Sizes are in dp and converted
        // with dip2px; a value of 0 or less keeps the current size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width > 0) {
            params.width = dip2px(width);
        }
        if (height > 0) {
            params.height = dip2px(height);
        }
        view.setLayoutParams(params);
    }

    /**
     * 渐变背景(从左上到右下)
     */
    public static GradientDrawable getGradientDrawable(int... colors) {
        // Colors run from the top-left to the bottom-right, with 12dp rounded corners.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        drawable.setCornerRadius(dip2px(12));
        return drawable;
    }

    /**
     * 把控件画成图片
     */
    public static Bitmap getBitmapFromView(View view) {
        // Uses the measured size for a view that is not laid out yet, and at least 1 pixel per
        // side so the bitmap can be created. The white fill keeps transparent areas white.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 文字拼接，middle 用 color 颜色显示
     */
    public static Spanned textValueUpdate(String color, String start, String middle, String end) {
        // start, middle and end are HTML-escaped, so markup in them shows as text; color is
        // inserted as given. Example: "#FF0000", "Total ", "3", " items" shows 3 in red.
        String html = TextUtils.htmlEncode(start) + "<font color='" + color + "'>" + TextUtils.htmlEncode(middle)
                + "</font>" + TextUtils.htmlEncode(end);
        return Html.fromHtml(html);
    }

    // ========================= 字符串 =========================

    private static final String TESHUZIFU = "[^a-zA-Z0-9\\u4e00-\\u9fa5\\s_\\-]";

    /**
     * 是否包含特殊字符(表情、符号)
     */
    public static boolean checkTeShuZiFu(String text) {
        // A character is special unless it is an ASCII letter or digit, a CJK ideograph from
        // U+4E00 to U+9FA5, whitespace, an underscore or a hyphen; "a-b_1" has none, while "a!b"
        // has one.
        return text != null && Pattern.compile(TESHUZIFU).matcher(text).find();
    }

    public static String removeTeshuzifu(String text) {
        // Null becomes "", and removing the same class of characters that checkTeShuZiFu detects.
        return text == null ? "" : text.replaceAll(TESHUZIFU, "");
    }

    /**
     * 去掉不符合规则的字符，没有需要去掉的字符时返回空字符串
     */
    public static String removeNotRegularString(String content, String regex) {
        if (content == null) {
            return "";
        }
        String result = content.replaceAll(regex, "");
        // Example with regex "\\d": "a1b" gives "ab", but "abc" has nothing to remove and gives
        // "".
        return result.equals(content) ? "" : result;
    }

    /**
     * 字节长度(中文算2个)
     */
    public static int getZijieSize(String text) {
        if (text == null) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < text.length(); i++) {
            // Any char above 127 counts as 2, not only Chinese: "ab中" gives 4. Each UTF-16 unit
            // counts on its own, so a surrogate-pair emoji gives 4.
            size += text.charAt(i) > 127 ? 2 : 1;
        }
        return size;
    }

    /**
     * 手机号中间四位隐藏
     */
    public static String getSecretPhone(String phone) {
        // Null or shorter than 11 is returned unchanged. "13812345678" gives "138****5678"; longer
        // input keeps everything from index 7.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getUUID() {
        // 32 hex characters with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * 解析链接的参数: xxx?a=1&b=2
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf('?');
        // Without "?", the whole string is read as the query. Pairs without "=" or with an empty
        // key are skipped, values are URL-decoded but keys are not, and a repeated key keeps its
        // last value. Example: "x?a=1&b=%20" gives {a=1, b=" "}.
        String query = index >= 0 ? url.substring(index + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /**
     * 颜色值转成 #RRGGBB
     */
    public static String toHexEncoding(int color) {
        // Alpha is dropped: 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * 设备名是否符合配网规则(规则为正则，或以*结尾的前缀)
     */
    public static boolean setUpNetPatternMatch(String pattern, String name) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(name)) {
            return false;
        }
        // Rules are split on commas and semicolons. Each rule is tried as a full-match regex, then
        // as a prefix ending in "*", then as a plain prefix. Example: "AB*,X.\\d" matches "AB12"
        // through the "AB" prefix and "X12" through the regex.
        for (String rule : pattern.split("[,;]")) {
            rule = rule.trim();
            if (rule.isEmpty()) {
                continue;
            }
            try {
                if (Pattern.compile(rule).matcher(name).matches()) {
                    return true;
                }
            } catch (Exception e) {
                // 非正则，按前缀匹配
            }
            // A rule that is not a valid regex, such as "[", still reaches these prefix checks.
            if (rule.endsWith("*") && name.startsWith(rule.substring(0, rule.length() - 1))) {
                return true;
            }
            if (name.startsWith(rule)) {
                return true;
            }
        }
        return false;
    }
}
