package com.oblatix.videotalk;

import android.os.HandlerThread;

/**
 * SDK内部任务线程
 */
public class TaskManager extends HandlerThread {

    public TaskManager() {
        super("EZVideoTalkTask");
        start();
    }
}
