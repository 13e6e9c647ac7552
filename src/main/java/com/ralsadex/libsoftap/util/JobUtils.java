/*
 * Lazily creates one job id per process: a random UUID with its four hyphens stripped, which
 * leaves 32 hex characters. Double-checked locking on the volatile field makes concurrent first
 * calls agree on one value.
 */
package com.ralsadex.libsoftap.util;

import java.util.UUID;

/**
 * 配网任务ID：同一进程内的配网请求使用同一个 jobId，便于云端关联
 */
public class JobUtils {

    private static volatile String sJobId;

    public static String getJobId() {
        if (sJobId == null) {
            synchronized (JobUtils.class) {
                if (sJobId == null) {
                    sJobId = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return sJobId;
    }
}
