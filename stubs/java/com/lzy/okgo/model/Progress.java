// Stand-in for the OkGo HTTP library (com.lzy.okgo), not served: real requests on okhttp3.
package com.lzy.okgo.model;

/**
 * 上传进度
 */
public class Progress {
    public long currentSize;//已写出的字节数
    public long totalSize;//总字节数，未知时为-1
    public float fraction;//进度 0~1

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
