/*
 * Tracks pushed activities in a stack whose top is the current screen. Activities must call
 * pushActivity and popActivity themselves. showTargetAty and exitApp finish entries from the top
 * down. One lazily created instance is shared.
 */
package com.evvitia.android.app.common.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class AtyManager {

    private static AtyManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AtyManager getInstance() {
        if (instance == null) {
            instance = new AtyManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前显示的界面(栈顶)
     */
    public Activity currentActivity() {
        // Null when nothing has been pushed.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 回到栈中的目标界面，关闭其上面的界面；目标不在栈中时关闭全部并打开它
     */
    public void showTargetAty(Activity activity, Class<? extends Activity> cls) {
        // Finishes activities from the top until one of exactly class cls is found. Finished ones
        // stay in the stack until popped. If none matches, every activity is finished and cls is
        // started from the given activity.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity aty = activityStack.get(i);
            if (aty.getClass() == cls) {
                return;
            }
            aty.finish();
        }
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Finishes from the top down, then empties the stack at once instead of waiting for
        // popActivity.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activityStack.get(i).finish();
        }
        activityStack.clear();
    }
}
