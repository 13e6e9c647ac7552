/*
 * Reads text from assets, and downloads a device control-panel zip over HTTP and unpacks it into a
 * per-panel folder under FileUtil's panel root. downLoadMianBan queues an OkHttp call, and on the
 * network thread the response stream goes straight into unZip. Once the request is queued, every
 * outcome reaches the CallBackDiy through back, on the main looper. A failed unpack deletes the
 * target folder, so no half-written panel is kept. copy and close are the stream helpers shared by
 * both paths.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.home.model.EquipmentModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 资源文件读取、控制面板下载
 */
public class FileCacheUtil {

    /**
     * Built on the first download and reused by every later one.
     */
    private static OkHttpClient client;

    /**
     * 读取assets中的文本
     */
    public static String getAssetValue(Context context, String fileName) {
        // Returns the whole asset decoded as UTF-8, or null if it cannot be opened or read; the
        // finally block closes the stream in both cases.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 下载设备的控制面板压缩包(modelPkgAddress)，解压到 FileUtil.getMianbanFolder()/modelPkgFolder
     * 回调在主线程：onSuccess(true, 面板目录) 或 onSuccess(false, 错误信息)
     */
    public static void downLoadMianBan(final EquipmentModel item, final BaseActivity activity, final CallBackDiy callBack) {
        // Main-looper handler, so results can be posted back from OkHttp's worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // When the address or folder name is missing, the callback runs at once on the calling
        // thread rather than through the handler, with success false.
        if (TextUtils.isEmpty(item.getModelPkgAddress()) || TextUtils.isEmpty(item.getModelPkgFolder())) {
            callBack.onSuccess(false, "控制面板地址为空");
            return;
        }
        // A folder name of "panelA" gives <panel root>/panelA, which unZip empties and refills.
        final File folder = new File(FileUtil.getMianbanFolder(activity), item.getModelPkgFolder());
        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder().url(item.getModelPkgAddress()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogAppUtil.Show("FileCacheUtil", "控制面板下载失败:" + e);
                back(handler, callBack, false, "下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The HTTP status is appended to the message, e.g. 404 for a missing
                        // package.
                        back(handler, callBack, false, "下载失败:" + response.code());
                        return;
                    }
                    // Unpacking runs on the OkHttp callback thread, and the folder path is
                    // reported only after the last entry is written.
                    unZip(response.body().byteStream(), folder, item.getModelPkgFolder());
                    LogAppUtil.Show("FileCacheUtil", "控制面板解压完成:" + folder);
                    back(handler, callBack, true, folder.getAbsolutePath());
                } catch (IOException e) {
                    // Read errors and the path check inside unZip both end here, so partial output
                    // is removed before the failure is reported.
                    FileUtil.deleteFile(folder);
                    back(handler, callBack, false, "解压失败");
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a non-success code.
                    response.close();
                }
            }
        });
    }

    /**
     * Posting makes callBack.onSuccess run on the main thread whichever thread reports.
     */
    private static void back(Handler handler, final CallBackDiy callBack, final boolean success, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(success, data);
            }
        });
    }

    /**
     * 解压到目标目录；压缩包内文件如果包在同名目录里则去掉这一层
     */
    private static void unZip(InputStream input, File folder, String folderName) throws IOException {
        // The old contents are removed first, so files from an earlier download cannot mix with
        // the new package.
        FileUtil.deleteFile(folder);
        folder.mkdirs();
        // The trailing separator stops the prefix test from accepting a sibling such as
        // "<folder>x" that shares the leading characters.
        String root = folder.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(input);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                // Drops one leading folderName level. With "panelA", the entry "panelA/index.html"
                // becomes "index.html", and the entry "panelA/" becomes empty and is skipped
                // below.
                if (name.startsWith(folderName + "/")) {
                    name = name.substring(folderName.length() + 1);
                }
                if (name.isEmpty()) {
                    continue;
                }
                File file = new File(folder, name);
                // Names that resolve outside the target folder, such as ones containing "../",
                // stop the whole unpack with an IOException.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("非法的压缩包路径:" + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent folders are created here because an archive can list a file without
                // its directory entry.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // ZipInputStream signals end of stream at the end of the current entry, so
                    // copy writes just this entry.
                    copy(zip, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
