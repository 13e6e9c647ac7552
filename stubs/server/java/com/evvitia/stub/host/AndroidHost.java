// Stand-in for the Android host (launcher and activity manager) under Robolectric: starts the launcher
// activity of the manifest, starts each activity the app asks for, stops the ones it covers, hands a result back
// to a caller that asked for one, closes finished activities, lets the main looper and its clock run with real
// time while the app waits, and taps as a finger would. The phone's radios are Phone's.
package com.evvitia.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public class AndroidHost {

    static {
        // 应用绑定的服务(清单中声明的)由主机真正创建并交回其 Binder
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** 每个界面到达时打印(启动命令用) */
    public boolean print;

    /** 手机：定位、蓝牙、Wi-Fi 与授权 */
    public final Phone phone = new Phone();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** 每个界面被打开时的请求码(startActivity 打开的为 -1) */
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    /** 按清单启动入口界面 */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (name == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        open(main, -1);
        settle();
        return current();
    }

    /** 直接打开一个界面(如同从外部 Intent 打开) */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        open(intent, -1);
        settle();
        return cls.cast(current());
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (singleTask(intent)) {
            // singleTask：已有的实例回到最上面，它上面的界面关闭，新 Intent 交给它
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                        requestCodes.remove(requestCodes.size() - 1);
                        above.get().finish();
                        destroy(above);
                    }
                    ActivityController<? extends Activity> found = stack.get(i);
                    (stopped.contains(found) ? uncover(found) : found.pause()).newIntent(intent).resume();
                    if (print) {
                        System.out.println(describe());
                    }
                    return;
                }
            }
        }
        ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (covered != null) {
            covered.pause();
        }
        // 系统在界面之间传的是 Intent 的副本(序列化过)，附加的对象不与调用方共用
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        // 新界面盖住了下面的界面(新界面一创建就关闭的除外)
        if (covered != null && !controller.get().isFinishing()) {
            // On Android the covered activity is stopped only when the new one is opaque; a
            // translucent or dialog-themed activity leaves it merely paused, but here it is
            // stopped either way.
            covered.stop();
            stopped.add(covered);
        }
        if (print) {
            System.out.println(describe());
        }
    }

    private static boolean singleTask(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 让主线程运行，直到条件成立(网络回调从其它线程投递到主线程)；主线程的时钟随真实时间走，延时任务如在手机上一样到期 */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long last = System.currentTimeMillis(), end = last + millis;
        while (true) {
            phone.tick();
            long now = System.currentTimeMillis();
            advance(now - last);
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** 运行主线程已到期的任务，并处理界面的启动与关闭 */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // 与 next 一同记下的请求码
            ShadowActivity.IntentForResult asked = next == null || current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
            // Only intents that name a component are opened; Android would also resolve an
            // implicit intent to a matching activity, but here one that is not a camera request is
            // taken from the queue and dropped.
            if (next != null && next.getComponent() != null) {
                open(next, asked == null ? -1 : asked.requestCode);
                continue;
            }
            if (next != null && phone.camera(next)) {
                // 相机盖住请求的界面，拍完回来：界面重新开始，收到结果(RESULT_OK)，再继续
                ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
                caller.pause().stop();
                stopped.add(caller);
                // The camera always answers RESULT_OK with no data intent, as if every picture
                // were taken and kept; a user cancelling the camera does not happen here.
                returnTo(caller, asked == null ? -1 : asked.requestCode, Activity.RESULT_OK, null);
                continue;
            }
            if (phone.allow(current())) {
                continue;
            }
            if (!closeFinished() && !rotate()) {
                return;
            }
        }
    }

    /** 自己处理转屏(清单 configChanges 含 orientation)的界面要求横屏/竖屏时转动屏幕，界面收到 onConfigurationChanged */
    private boolean rotate() {
        Activity top = current();
        try {
            // Android honours a requested orientation for any activity and recreates those that do
            // not handle the change themselves; here only activities declaring orientation in
            // configChanges are turned, and only for the plain landscape and portrait values, so
            // sensor or reverse orientations are left alone.
            if (top == null || (top.getPackageManager().getActivityInfo(top.getComponentName(), 0).configChanges
                    & android.content.pm.ActivityInfo.CONFIG_ORIENTATION) == 0) {
                return false;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        int want = top.getRequestedOrientation(), have = top.getResources().getConfiguration().orientation;
        boolean land = want == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        boolean port = want == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if ((land && have != android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                || (port && have == android.content.res.Configuration.ORIENTATION_LANDSCAPE)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            stack.get(stack.size() - 1).configurationChange();
            return true;
        }
        return false;
    }

    /** 让时钟前进(延时任务、倒计时) */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Only a finishing top activity hands its result to the activity below; when one lower
            // in the stack finishes, its result code and data are discarded here, whereas Android
            // still delivers them to the activity that started it.
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            int requestCode = requestCodes.remove(i);
            destroy(controller);
            closed = true;
            if (top && !stack.isEmpty()) {
                returnTo(stack.get(stack.size() - 1), requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                if (print) {
                    System.out.println(describe());
                }
            }
        }
        return closed;
    }

    /** 回到下面的界面：停止过的重新开始；只有用 startActivityForResult(请求码 >= 0)打开上面界面的收到结果；再恢复 */
    private void returnTo(ActivityController<? extends Activity> caller, int requestCode, int resultCode, Intent data) {
        uncover(caller);
        if (requestCode >= 0) {
            shadowOf(caller.get()).callOnActivityResult(requestCode, resultCode, data);
        }
        caller.resume();
    }

    /** 销毁界面：未停止的先暂停、停止 */
    private void destroy(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** 被盖住的界面回到最上面：停止过的重新开始(onRestart、onStart) */
    private ActivityController<? extends Activity> uncover(ActivityController<? extends Activity> controller) {
        return stopped.remove(controller) ? controller.restart() : controller;
    }

    /** 关闭所有界面(应用退出) */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            try {
                controller.get().finish();
                destroy(controller);
            } catch (RuntimeException alreadyGone) {
                // 已在关闭途中
            }
        }
        stack.clear();
        requestCodes.clear();
        stopped.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 返回键 */
    public void back() {
        // The activity's onBackPressed is called directly, so a showing dialog or popup does not
        // take the back press first as it would on Android.
        current().onBackPressed();
        settle();
    }

    public void click(int id) {
        View view = current().findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + id + " on " + current().getClass().getSimpleName());
        }
        // performClick runs the click listener even for a view that is disabled, hidden or covered
        // by a dialog, which a finger could not tap; clickText checks these.
        view.performClick();
        settle();
    }

    /** 像手指一样点显示该文字的控件：最上面的界面显示着它自己的对话框或弹出窗时只能点到它；不可用的控件点了没反应(返回 false) */
    public boolean clickText(String text) {
        Dialog dialog = dialog(current());
        PopupWindow popup = popup(current());
        View root = dialog != null ? dialog.getWindow().getDecorView() : popup != null ? popup.getContentView() : current().getWindow().getDecorView();
        // "#n"：没有文字的格子(如相册里的照片)，点列表或网格里看得见的第 n 项
        View found = text.matches("#\\d+") ? item(root, Integer.parseInt(text.substring(1))) : findText(root, text);
        if (found == null) {
            return false;
        }
        // 文字本身不接收点击时，点击落到可点击的上层控件(如底部导航栏的一格)，或列表、网格的那一项
        while (!found.isClickable() && !(found.getParent() instanceof AdapterView) && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        if (!found.isEnabled()) {
            return false;
        }
        if (!found.isClickable() && found.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, list.getItemIdAtPosition(position));
        } else {
            found.performClick();
        }
        settle();
        return true;
    }

    /** 第一个有至少 n 项可见的列表或网格的第 n 项 */
    private static View item(View root, int n) {
        View list = find(root, view -> view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getChildCount() >= n);
        return list == null ? null : ((AdapterView<?>) list).getChildAt(n - 1);
    }

    /** 该界面自己正显示的对话框(最后显示的) */
    private static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** 该界面自己正显示的弹出窗(最后显示的) */
    private static PopupWindow popup(Activity activity) {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown != null && shown.isShowing() && owner(shown.getContentView().getContext()) == activity ? shown : null;
    }

    /** 在提示文字为 hint 的输入框里输入 text(键盘的部分) */
    public boolean type(String hint, String text) {
        // Only the activity's own window is searched, so a field inside a dialog or popup is not
        // found, though a user could type there.
        View found = findHint(current().getWindow().getDecorView(), hint);
        if (found == null) {
            return false;
        }
        ((TextView) found).setText(text);
        settle();
        return true;
    }

    private static View findHint(View root, String hint) {
        return find(root, view -> view instanceof android.widget.EditText && view.isShown() && hint.contentEquals(String.valueOf(((TextView) view).getHint())));
    }

    /** 显示该文字(或以它为内容描述，如图片)的可见控件 */
    public static View findText(View root, String text) {
        return find(root, view -> view.isShown() && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())));
    }

    /** 先序遍历控件树，第一个符合的控件 */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 界面名和可见文字 */
    public String describe() {
        Activity activity = current();
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append(":");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            out.append("\n   [dialog]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        PopupWindow popup = popup(activity);
        if (popup != null) {
            out.append("\n   [popup]");
            texts(popup.getContentView(), out);
        }
        return out.toString();
    }

    private static Object owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(" | ").append(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view.getContentDescription() != null) {
            out.append(" | (").append(view.getContentDescription()).append(")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
