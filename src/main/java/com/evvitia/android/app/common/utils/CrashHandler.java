/*
 * Records every uncaught exception before normal crash handling runs. getInstance returns one
 * shared instance. init remembers the previous default handler and installs this one in its place.
 * On a crash, saveCrashInfo builds a report with the build version, device model, SDK level and
 * stack trace. It always logs the report at error level and writes it to a timestamped file under
 * the app's files/crash folder. The exception is then passed to the remembered handler.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.os.Build;

import com.evvitia.android.app.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入 crash 目录后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still receive the
     * same object.
     */
    private static CrashHandler instance;
    /**
     * The handler that was the default before init; it gets every exception after the report is
     * written, so the usual crash handling still follows.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run before a crash is handled, because saveCrashInfo needs this context to find the
     * files directory.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written first because the default handler may end the process.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("versionName=" + BuildConfig.VERSION_NAME + " versionCode=" + BuildConfig.VERSION_CODE);
        printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        // ShowE logs regardless of build type, unlike the Show methods.
        LogAppUtil.ShowE(writer.toString());
        try {
            File folder = new File(context.getFilesDir(), "crash");
            folder.mkdirs();
            // Second precision, giving names of the form crash-yyyy-MM-dd-HH-mm-ss.log.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
            FileWriter fileWriter = new FileWriter(new File(folder, "crash-" + time + ".log"));
            fileWriter.write(writer.toString());
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
