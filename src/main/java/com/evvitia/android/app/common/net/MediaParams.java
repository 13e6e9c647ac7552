/*
 * Holds the file of an upload parameter; the file can be replaced after construction.
 */
package com.evvitia.android.app.common.net;

import java.io.File;

/**
 * 上传的文件参数
 */
public class MediaParams {

    private File file;

    public MediaParams(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
